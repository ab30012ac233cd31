/*
 * Small HTTP client over HttpURLConnection: post form-encodes a parameter map into the request
 * body, get sends a plain request, and both pass the connection to read, which returns the whole
 * response body decoded as UTF-8.
 */
package uk.ac.evsavia.flowers.polen.util;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Sends HTTP requests and returns the bodies of their responses.
 */
public final class HttpHandler {

    public static String post(String uri, Map<String, String> parameters) throws IOException {
        StringJoiner form = new StringJoiner("&");
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // Keys and values are percent-encoded with spaces as plus, so colour and "red & white"
            // become colour=red+%26+white; a null key or value throws NullPointerException, and
            // fields follow the map's iteration order.
            form.add(URLEncoder.encode(parameter.getKey(), UTF_8) + "="
                    + URLEncoder.encode(parameter.getValue(), UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setRequestMethod("POST");
        // Output must be enabled before getOutputStream is called, and the body stream is closed
        // before read asks for the response.
        connection.setDoOutput(true);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(form.toString().getBytes(UTF_8));
        }
        return read(connection);
    }

    public static String get(String uri) throws IOException {
        return read((HttpURLConnection) new URL(uri).openConnection());
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // A status of 400 or above makes getInputStream throw an IOException instead of returning
        // a body.
        try (InputStream body = connection.getInputStream()) {
            return new String(body.readAllBytes(), UTF_8);
        }
    }
}
