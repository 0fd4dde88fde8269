/*
 * Holds the figures of one payment: an order id and order type as strings, three float amounts and
 * a credit value kept as text. It has plain accessors only, and nothing here checks that the
 * amounts agree with each other.
 */
package com.prisalia.eatathome.model;

public class PayInfo {

    private String order_id;
    /**
     * Amounts are binary floats, so a value such as 0.1 is stored only approximately, and printing
     * or summing several of them can show small rounding differences.
     */
    private float total_cost;
    private float total_money;
    private String credit;
    private float exchange_money;
    private String order_type;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public float getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(float total_cost) {
        this.total_cost = total_cost;
    }

    public float getTotal_money() {
        return total_money;
    }

    public void setTotal_money(float total_money) {
        this.total_money = total_money;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public float getExchange_money() {
        return exchange_money;
    }

    public void setExchange_money(float exchange_money) {
        this.exchange_money = exchange_money;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
}
