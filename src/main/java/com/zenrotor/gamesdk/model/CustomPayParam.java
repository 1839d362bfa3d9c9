/*
 * Holds one purchase as the game describes it: product, price, currency, the game's own order id,
 * extra data and the player's role. YLSDK.openPay reads it to create the server order and then
 * hands it to the store purchase. Being Serializable lets it be put into an Intent or Bundle.
 */
package com.zenrotor.gamesdk.model;

import java.io.Serializable;

public class CustomPayParam implements Serializable {

    private String cp_order_id;
    private String ext;
    private String product_desc;
    private String product_id;
    private String product_name;
    //支付的金额
    private float product_price;
    /**
     * Must be set before openPay, which reads the server and role ids from it.
     */
    private RoleInfo roleinfo;
    //货币类型
    private String currency = "USD";

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExt() {
        return ext;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public float getProduct_price() {
        return product_price;
    }

    public RoleInfo getRole() {
        return roleinfo;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public void setRole(RoleInfo role) {
        this.roleinfo = role;
    }


    @Override
    public String toString() {
        // Fields that were never set print as null, and the price prints inside quotes even though
        // it is a number.
        return "CustomPayParam{" +
                "currency='" + currency + '\'' +
                ", cp_order_id='" + cp_order_id + '\'' +
                ", product_price='" + product_price + '\'' +
                ", product_id=" + product_id +
                ", product_name=" + product_name +
                ", product_desc=" + product_desc +
                ", ext=" + ext +
                ", roleinfo=" + roleinfo +
                '}';
    }
}
