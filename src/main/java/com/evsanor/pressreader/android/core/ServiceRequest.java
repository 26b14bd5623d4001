/*
 * Wraps one HTTP call to the service's API in a lazy Observable. The path is appended to
 * service.apiUrl, a non-null JSON body is written as UTF-8, and the whole response body comes back
 * as one string, whatever the status. Nothing is sent until the Observable is subscribed, and each
 * subscription opens a fresh connection.
 */
package com.evsanor.pressreader.android.core;

import com.google.gson.JsonElement;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import rx.Observable;

public class ServiceRequest {
    private final String path;
    private final JsonElement body;

    public ServiceRequest(String path) {
        this(path, null);
    }

    /** A request with a JSON body is sent as a POST. */
    public ServiceRequest(String path, JsonElement body) {
        this.path = path;
        this.body = body;
    }

    public Observable<String> execute(Service service) {
        // Exceptions thrown inside the callable, such as an IOException while connecting, reach
        // subscribers as onError.
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(service.apiUrl + this.path).openConnection();
            if (this.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(this.body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error answers carry their message in the body too.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        });
    }
}
