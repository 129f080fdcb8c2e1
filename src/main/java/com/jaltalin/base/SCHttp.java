/*
 * A lazily created shared instance that makes one blocking form POST and reports to the delegate
 * on the calling thread. Android forbids network work on the main thread, so call this from a
 * worker thread.
 */
package com.jaltalin.base;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SCHttp {
    private static SCHttp s_instance = null;

    public static SCHttp sharedInstance() {
        if (s_instance == null) {
            s_instance = new SCHttp();
        }
        return s_instance;
    }

    /**
     * Posts the form body and answers the delegate before returning: Success with the response
     * code and stream (the error stream for a failed code), or Error when the request fails.
     */
    public void HttpPost(String url, String body, SCHttpDelegate delegate) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The body is sent exactly as given, so callers must form-encode it themselves.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // The finally block disconnects right after this call, so Success must read the stream
            // before it returns. An exception thrown inside Success is caught below, and Error is
            // then called as well.
            delegate.Success(code, code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream());
        } catch (Exception e) {
            delegate.Error(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
