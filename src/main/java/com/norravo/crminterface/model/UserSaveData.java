/*
 * Saved login entry: an account and the password string stored with it.
 */
package com.norravo.crminterface.model;

import java.util.Objects;

public class UserSaveData {

    public String account = null;//! 用户账号
    public String md5Pswd = null;//! md5后的密码

    public UserSaveData() {};

    public UserSaveData(String account, String md5Pswd){
        this.account = account;
        this.md5Pswd = md5Pswd;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class and compares account only, so two entries for one account
        // with different passwords are equal. Objects.equals lets two null accounts match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSaveData that = (UserSaveData) o;
        return Objects.equals(account, that.account);
    }

    @Override
    public String toString() {
        // Writes account,password; with the md5Pswd value included, e.g. acc,ab12;.
        return String.format("%s,%s;",account,md5Pswd);
    }
}
