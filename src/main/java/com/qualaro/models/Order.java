/*
 * An order as shown to the customer. Its id, date and status are kept as text, its total as a
 * float, and it has a url. Every field is fixed at construction and has no setter.
 */
package com.qualaro.models;

public class Order {
    private String orderId;
    /**
     * Kept exactly as given: nothing here parses or checks the date's format.
     */
    private String orderDate;
    private String status;
    private float total;
    private String url;

    public Order(String orderId, String orderDate, String status, float total, String url) {
        this.orderId = orderId;
        this.orderDate = orderDate;
        this.status = status;
        this.total = total;
        this.url = url;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getStatus() {
        return status;
    }

    public float getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }
}
