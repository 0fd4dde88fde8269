/*
 * Holds the wallet summary as parsed, with getters only; the three money figures are floats, while
 * credit is text.
 */
package com.prisalia.eatathome.model;

/**
 * The wallet summary. card_id, bank_name, last_four and bank_type describe the bound card and are
 * only meaningful when is_bankcard is true.
 */
public class WallertInfo {

    /**
     * A float; at 1000000, neighbouring float values are 0.0625 apart, so cents are not exact at
     * that size.
     */
    private float total_money;
    private float income;
    private float expenditure;
    /**
     * Text here as in UserInfo, so the value can be copied across without conversion.
     */
    private String credit;
    private boolean is_paypassword;
    private boolean is_bankcard;
    private String card_id;
    private String bank_name;
    private String last_four;
    private int bank_type;

    public float getTotal_money() {
        return total_money;
    }

    public float getIncome() {
        return income;
    }

    public float getExpenditure() {
        return expenditure;
    }

    public String getCredit() {
        return credit;
    }

    public boolean isIs_paypassword() {
        return is_paypassword;
    }

    public boolean isIs_bankcard() {
        return is_bankcard;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getLast_four() {
        return last_four;
    }

    public int getBank_type() {
        return bank_type;
    }
}
