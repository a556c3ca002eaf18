package com.ellelor.dongdong.model;

/**
 * What registration returns: the new account with its IM token, name and phone number.
 */
public class DDLoginInfo {

    private String account;

    private String token;

    private String name;

    private String phoneNo;

    public DDLoginInfo(String account, String token, String name, String phoneNo) {
        this.account = account;
        this.token = token;
        this.name = name;
        this.phoneNo = phoneNo;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
