/*
 * Holds one payment's fields as a mutable bean. The game fills in the product, price and role
 * fields, and SLGamePay sends several of them to the server. SLGamePay then writes the returned
 * order id and ext back into the same object before the plug-in's pay receives it.
 */
package com.lorrato.sdk;

/**
 * One payment. The price is in fen (cents). The SL server's order id and ext are filled in by
 * SLGamePay; extension carries the game's own order id.
 */
public class SLPayParams {
    /**
     * Null until the order request succeeds; it is then set from the server's data.orderId.
     */
    private String orderID;
    /**
     * Set from the server's data.ext; optString makes it an empty string when that field is
     * absent.
     */
    private String orderExt;
    private String productId;
    private String productName;
    private String productDesc;
    private int buyNum;
    private int coinNum;
    /**
     * Whole fen, so 600 means 6.00 in the main unit; it is sent to the server as the text "600".
     */
    private int price;
    private int ratio;
    /**
     * Sent as "extension"; String.valueOf turns a null value into the text "null".
     */
    private String extension;
    private String payNotifyUrl;
    /**
     * Sent as "roleId", and serverId as "serverId"; as with extension, a null value becomes the
     * text "null" in the request.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderExt() {
        return orderExt;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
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

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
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

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
