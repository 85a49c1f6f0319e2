package com.qualaro.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The app config, loaded once at start from assets/config.json by MyApplication.
 */
public class AppConfig {
    public static JSONObject configJson = new JSONObject();
    public static boolean zapietEnabled = false;
    public static JSONObject zapietConfig = new JSONObject();
    public static boolean showProductVideo = false;
    public static List<Language> languages = new ArrayList<>();
}
