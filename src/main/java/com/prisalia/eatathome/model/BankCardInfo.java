package com.prisalia.eatathome.model;

import java.io.Serializable;

/**
 * A bound bank card. checked is local only and marks the card picked in SelectBankCardActivity;
 * bank_type chooses the icon in ShowBanckIconUtils.
 */
public class BankCardInfo implements Serializable {

    private String id;
    private String bank_name;
    private String last_four;
    private int bank_type;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getLast_four() {
        return last_four;
    }

    public void setLast_four(String last_four) {
        this.last_four = last_four;
    }

    public int getBank_type() {
        return bank_type;
    }

    public void setBank_type(int bank_type) {
        this.bank_type = bank_type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
