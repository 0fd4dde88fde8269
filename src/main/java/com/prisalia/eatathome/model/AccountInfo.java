package com.prisalia.eatathome.model;

/**
 * The account state read by the account-security screen.
 */
public class AccountInfo {

    private String mobile;
    private boolean is_paypassword;

    public String getMobile() {
        return mobile;
    }

    public boolean isIs_paypassword() {
        return is_paypassword;
    }
}
