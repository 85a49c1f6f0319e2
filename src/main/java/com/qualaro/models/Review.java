/*
 * A customer review holding a title, text, author name and float rating, all set once. The float
 * rating fits CustomRatingBar.setScore, which hands it straight to RatingBar.setRating.
 */
package com.qualaro.models;

public class Review {
    private String title;
    private String content;
    private String customerName;
    private float rating;

    public Review(String title, String content, String customerName, float rating) {
        this.title = title;
        this.content = content;
        this.customerName = customerName;
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomerName() {
        return customerName;
    }

    public float getRating() {
        return rating;
    }
}
