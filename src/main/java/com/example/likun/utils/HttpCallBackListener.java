/*
 * Receives HttpUtil's result, the body text or the exception, on the main thread.
 */
package com.example.likun.utils;

public interface HttpCallBackListener {
    void onFinish(String response);

    void onError(Exception e);
}
