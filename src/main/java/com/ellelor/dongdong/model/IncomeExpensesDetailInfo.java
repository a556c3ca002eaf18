/*
 * One line of income or expense history: a nickname, date, price, type code and description, all
 * set by the single constructor.
 */
package com.ellelor.dongdong.model;

public class IncomeExpensesDetailInfo {
	private String mNickName;
	private String mDate;
	/**
	 * The price is kept as display text, not a number, so nothing here does arithmetic on it.
	 */
	private String mPrice;
	private int mType;
	private String mDesc;

	public IncomeExpensesDetailInfo(String nickName, String date, String price, int type, String desc) {
		super();
		mNickName = nickName;
		mDate = date;
		mPrice = price;
		mType = type;
		mDesc = desc;
	}

	public String getDate() {
		return mDate;
	}

	public String getDesc() {
		return mDesc;
	}

	public String getNickName() {
		return mNickName;
	}

	public String getPrice() {
		return mPrice;
	}

	public int getType() {
		return mType;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public void setDesc(String desc) {
		mDesc = desc;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public void setType(int type) {
		mType = type;
	}
}
