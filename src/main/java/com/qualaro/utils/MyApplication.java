/*
 * At process start, the application stores itself for static access and parses assets/config.json
 * into the static fields of AppConfig and AppSettings, which the rest of the app reads. Keys are
 * read in order, and a missing key or bad JSON stops reading at that point. Fields already
 * assigned keep their new values, the rest keep their defaults, and the error is only printed.
 */
package com.qualaro.utils;

import android.app.Application;

import com.qualaro.models.AppConfig;
import com.qualaro.models.AppSettings;
import com.qualaro.models.Language;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Application: loads the settings file assets/config.json into AppConfig and AppSettings once
 * at start.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before loadConfig and before any activity starts, since Preferences reaches
        // SharedPreferences through this instance.
        instance = this;
        loadConfig();
    }

    private void loadConfig() {
        try (InputStream in = getAssets().open("config.json")) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(text.toString("UTF-8"));

            AppConfig.configJson = json;
            AppSettings.appId = json.getString("app_id");
            AppSettings.baseUrl = json.getString("base_url");
            AppSettings.themeColor = json.getString("theme_color");
            AppSettings.textColor = json.getString("text_color");
            AppSettings.primaryColor = json.getString("primary_color");
            AppConfig.showProductVideo = json.getBoolean("show_product_video");

            // Cleared first so that loading again does not add each language twice.
            AppConfig.languages.clear();
            JSONArray languages = json.getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                JSONObject language = languages.getJSONObject(i);
                AppConfig.languages.add(new Language(language.getString("name"), language.getString("code")));
            }

            AppConfig.zapietConfig = json.getJSONObject("zapiet");
            // Read from the nested zapiet object, not from the top level; if that key is missing,
            // the flag keeps its false default.
            AppConfig.zapietEnabled = AppConfig.zapietConfig.getBoolean("enabled");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
