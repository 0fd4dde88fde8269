/*
 * Holds the signed-in user. id, token and the chat name and password come only from the parsed
 * reply. username, user_pic, mobile, login_type, credit, is_paypass and total_money have setters
 * and can be changed on the kept object. No serialVersionUID is declared, so adding, removing or
 * retyping a field changes the computed one, and a copy stored earlier then no longer
 * deserializes.
 */
package com.prisalia.eatathome.model;

import java.io.Serializable;

/**
 * The signed-in user, parsed from the login and register replies and kept by Tools.saveUserInfo
 * through Java serialization. login_type is set locally: "0" own account, "1" QQ, "2" WeChat,
 * "3" Sina. is_hx is "1" when the user has a chat account.
 */
public class UserInfo implements Serializable {

    private String id;
    private String token;
    private String username;
    private String user_pic;
    private String mobile;
    private String hx_username;
    private String hx_password;
    private String login_type;
    private String is_hx;
    private String credit;
    /**
     * Named is_paypass, while WallertInfo and AccountInfo use is_paypassword, so a parser that
     * matches field names fills each one only from its own key.
     */
    private boolean is_paypass;
    /**
     * Held as a float, like the totals in WallertInfo.
     */
    private float total_money;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHx_username() {
        return hx_username;
    }

    public String getHx_password() {
        return hx_password;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getIs_hx() {
        return is_hx;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public boolean isIs_paypass() {
        return is_paypass;
    }

    public void setIs_paypass(boolean is_paypass) {
        this.is_paypass = is_paypass;
    }

    public void setTotal_money(float total_money) {
        this.total_money = total_money;
    }
}
