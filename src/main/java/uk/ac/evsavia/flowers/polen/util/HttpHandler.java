package uk.ac.evsavia.flowers.polen.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Sends HTTP requests and returns the bodies of their responses.
 */
public final class HttpHandler {

    public static String post(String uri, Map<String, String> parameters) throws IOException {
        StringJoiner form = new StringJoiner("&");
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            form.add(URLEncoder.encode(parameter.getKey(), StandardCharsets.UTF_8) + "="
                    + URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream body = connection.getOutputStream()) {
            body.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    public static String get(String uri) throws IOException {
        return read((HttpURLConnection) new URL(uri).openConnection());
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream body = connection.getInputStream()) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
