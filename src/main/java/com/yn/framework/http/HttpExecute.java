/*
 * Builds a URL-encoded form from the task's keys and values. It sends the form by GET in the
 * query, or otherwise as a POST body. It reads the whole answer as UTF-8 text, taking it from the
 * error stream when the status is 400 or more.
 */
package com.yn.framework.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Sends one request and returns the answer's text. */
public class HttpExecute {

    public static class NetworkTask {
        public String url;
        public String method;
        public String[] keys;
        public String[] values;
    }

    public static String execute(NetworkTask task) throws Exception {
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < task.keys.length; i++) {
            // keys set the count: a missing or null value becomes empty, so keys {"a","b"} with
            // values {"1"} give "a=1&b=".
            params.append(i == 0 ? "" : "&").append(URLEncoder.encode(task.keys[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(i < task.values.length && task.values[i] != null ? task.values[i] : "", "UTF-8"));
        }
        boolean get = "GET".equalsIgnoreCase(task.method);
        // Joins with "&" when the URL already has a query: "/list?t=1" becomes "/list?t=1&a=1&b=".
        String url = get && params.length() > 0 ? task.url + (task.url.contains("?") ? "&" : "?") + params : task.url;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Any method other than GET is sent as POST.
        if (!get) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // A null stream, as when no error body exists, yields an empty string.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
