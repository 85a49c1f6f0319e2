/*
 * An immutable pair of title and message: both are set once in the constructor and have no
 * setters.
 */
package com.qualaro.models;

public class Notification {
    private String title;
    private String message;

    public Notification(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
