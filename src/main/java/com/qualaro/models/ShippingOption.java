/*
 * A shipping choice whose name and price are both public, mutable text.
 */
package com.qualaro.models;

public class ShippingOption {
    public String name;
    public String price;

    public ShippingOption(String name, String price) {
        this.name = name;
        this.price = price;
    }
}
