/*
 * Record of one balance change: the amount moved, when it happened as text, and the balance that
 * followed.
 */
package com.ellelor.dongdong.model;

public class ExchangeDetailInfo {

	private int amount;
	private String changeTime;
	private int balance;

	/**
	 * This is the only constructor, so every instance starts with all three values supplied.
	 */
	public ExchangeDetailInfo(int amount, String changeTime, int balance) {
		super();
		this.amount = amount;
		this.changeTime = changeTime;
		this.balance = balance;
	}

	public int getAmount() {
		return amount;
	}

	public int getBalance() {
		return balance;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

}
