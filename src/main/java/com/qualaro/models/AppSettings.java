package com.qualaro.models;

/**
 * The app's id, server and colours ("#RRGGBB"), loaded with AppConfig.
 */
public class AppSettings {
    public static String appId = "";
    public static String baseUrl = "";
    public static String themeColor = "";
    public static String textColor = "";
    public static String primaryColor = "";
}
