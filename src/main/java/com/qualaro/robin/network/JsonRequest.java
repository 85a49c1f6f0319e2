/*
 * Sends one JSON POST on a new thread per call and reports back through ResponseCallback on the
 * main looper, so either callback may touch views. Every failure ends in onFailure with a message:
 * connecting, an error status, reading, or a reply that does not parse as a JSON object. Success
 * hands over the parsed object.
 */
package com.qualaro.robin.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POSTs a JSON body off the main thread and hands the JSON reply back on the main thread.
 */
public class JsonRequest {

    public static void send(String url, JSONObject body, ResponseCallback<JSONObject> callback) {
        // Created on the calling thread but bound to the main looper, so the posts below run on
        // the main thread whichever thread called send.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Connecting and reading each wait at most 15 seconds before throwing, and the
                // exception then reaches onFailure.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }

                int status = connection.getResponseCode();
                // Any status from 400 up is a failure; for example, 404 gives the message "HTTP
                // 404".
                if (status >= 400) {
                    connection.disconnect();
                    throw new Exception("HTTP " + status);
                }

                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        reply.write(buffer, 0, n);
                    }
                }
                JSONObject result = new JSONObject(reply.toString("UTF-8"));
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                // Some exceptions carry no message; toString then still gives at least the
                // exception's class name.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> callback.onFailure(message));
            }
        }).start();
    }
}
