/*
 * Each execute starts one thread that sends a GET for the URL. It then posts either onResponse
 * with the UTF-8 body or onError to the main looper, so listeners can touch views.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Fetches a URL off the main thread and hands the body, or the failure, back on it
public class HttpTask {
    private final String url;
    private final FetchListener listener;

    public HttpTask(Context context, String url, FetchListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void execute() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Allows 15 s to connect and 30 s per read; going past either throws and ends in
                // onError.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // getInputStream throws for HTTP error statuses, so a 4xx or 5xx answer goes to
                // onError with no body.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                String response = body.toString("UTF-8");
                mainHandler.post(() -> listener.onResponse(response));
            } catch (Exception e) {
                mainHandler.post(listener::onError);
            }
        }).start();
    }
}
