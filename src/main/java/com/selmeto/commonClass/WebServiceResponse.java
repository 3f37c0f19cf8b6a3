package com.selmeto.commonClass;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP calls to the backend. Each returns the response body, or "" when the call fails.
 */
public class WebServiceResponse {
    private static final String TAG = LogUtils.makeLogTag(WebServiceResponse.class);
    private static final int TIMEOUT_MS = 15000;

    public static String getResponse(String url) {
        return call("GET", url, null);
    }

    public static String getDeviceId(String url) {
        return call("GET", url, null);
    }

    public static String getDelete(String url) {
        return call("DELETE", url, null);
    }

    public static String getPost(String url, List<NameValuePair> params) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                for (NameValuePair pair : params) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return "";
        }
        return call("POST", url, body.toString());
    }

    private static String call(String method, String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                result.write(buffer, 0, n);
            }
            return result.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, method + " " + url + ": " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
