/*
 * Holds one payment's fields in mutable form, with a getter and setter per field and no checks on
 * any value. MelreDorPay reads productId, productName and price to request an order. It then
 * stores the server's order id back with setOrderID before the same object goes to SLMLSDK.pay.
 */
package com.melredor.sdk;

/** One payment of the game; the price is in fen (cents). orderID is the ML server's order. */
public class MLPayParams {
    /**
     * Null until toGetOrder sets it from the order answer's data.orderId.
     */
    private String orderID;
    /**
     * An unset id stays null, and sendPost then sends an empty productId value.
     */
    private String productId;
    /**
     * Like productId, this is sent as an empty value by sendPost when null.
     */
    private String productName;
    private String productDesc;
    private int buyNum;
    private int coinNum;
    /**
     * Whole fen, so a price of 6 yuan is 600. toGetOrder sends it as the text "600", and an unset
     * price is sent as "0".
     */
    private int price;
    private int ratio;
    private String extension;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;

    public String getOrderID() {
        return orderID;
    }

    /**
     * Overwrites any earlier order id, so reusing the object for a second order replaces the first
     * id.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
