/*
 * Holds the four credential strings that CloudCall.connect() reads from CloudCallService.mAccount
 * and hands to UCSService.connect. The class has only getters, setters and toString, with no
 * validation or defaults.
 */
package com.brirolor.call;

class Account {

    String Account;
    String PassWord;
    /**
     * Passed first to UCSService.connect, in the appName slot. YzxOpenPwd goes second, Account
     * third (unique) and PassWord fourth.
     */
    String YzxOpenName;
    String YzxOpenPwd;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getYzxOpenName() {
        return YzxOpenName;
    }

    public void setYzxOpenName(String yzxOpenName) {
        YzxOpenName = yzxOpenName;
    }

    public String getYzxOpenPwd() {
        return YzxOpenPwd;
    }

    public void setYzxOpenPwd(String yzxOpenPwd) {
        YzxOpenPwd = yzxOpenPwd;
    }

    @Override
    public String toString() {
        return "Account{" +
                "Account='" + Account + '\'' +
                ", PassWord='" + PassWord + '\'' +
                ", YzxOpenName='" + YzxOpenName + '\'' +
                ", YzxOpenPwd='" + YzxOpenPwd + '\'' +
                '}';
    }
}
