package com.melredor.sdk.manling;

/** An order being polled, and how many times it was asked for. */
public class OrderFind {
    private final String orderId;
    private int count;

    public OrderFind(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
