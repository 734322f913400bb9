/*
 * Runs one GET per call on a new thread and reports back through a Handler bound to the main
 * looper. The listener is therefore called on the main thread whichever thread called
 * sendHttpRequest.
 */
package com.example.likun.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** A GET on a worker thread; the answer or the error is delivered on the main thread. */
public class HttpUtil {

    public static void sendHttpRequest(final String address, final HttpCallBackListener listener) {
        // Bound to the main looper explicitly, so calls from a thread without a looper still work.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setRequestMethod("GET");
                    // Connect and read each time out after 8 seconds, and the timeout reaches the
                    // listener as an error.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    final StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so a body of "a\nb" arrives as "ab".
                        response.append(line);
                    }
                    reader.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(response.toString());
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
