/*
 * A product whose name, price, quantity and image url are fixed at construction. Its video list is
 * public and mutable, starts empty and is filled from outside. The nested holders carry either an
 * image url or a video's embedding HTML.
 */
package com.qualaro.models;

import java.util.ArrayList;
import java.util.List;

public class Product {
    private String name;
    private float price;
    /**
     * Boxed, so it can be null; a caller that unboxes it into an int must check first, or it gets
     * a NullPointerException.
     */
    private Integer quantity;
    private String imageUrl;
    public List<ProductVideo> videos = new ArrayList<>();

    public Product(String name, float price, Integer quantity, String imageUrl) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public static class ProductImage {
        public String url;

        public ProductImage(String url) {
            this.url = url;
        }
    }

    /**
     * A video as the HTML that embeds it.
     */
    public static class ProductVideo {
        public String html;

        public ProductVideo(String html) {
            this.html = html;
        }
    }
}
