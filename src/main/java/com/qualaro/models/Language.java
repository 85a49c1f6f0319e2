/*
 * A language choice as a display name and a code, which MyApplication reads from the config file's
 * languages array.
 */
package com.qualaro.models;

public class Language {
    private String name;
    private String code;

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
