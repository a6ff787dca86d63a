/*
 * Makes a blocking HTTP request through one shared HttpUtil. Params go in the body for POST or
 * onto the URL otherwise, headers are copied onto the connection, and the whole response body is
 * read into memory. Any exception becomes null, including the one raised when reading the input
 * stream of an error status. The finally block disconnects any connection that was opened.
 */
package com.caltavia.publics.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    private static final HttpUtil httpUtil = new HttpUtil();

    public static HttpUtil get() {
        return httpUtil;
    }

    /**
     * Sends params as the body of a POST, or as the query of any other method, with the given
     * headers, and returns the response body; null on any failure, an error status included.
     */
    public byte[] getNetBytes(String url, String method, String params, Map<String, String> headers, int timeoutSeconds) {
        HttpURLConnection conn = null;
        try {
            boolean post = "POST".equalsIgnoreCase(method);
            // A query is joined with '&' when the URL already has one: "/a?x=1" plus "y=2" gives
            // "/a?x=1&y=2".
            if (!post && params != null && params.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + params;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(post ? "POST" : "GET");
            // The timeout is given in seconds and applies separately to connecting and to each
            // read; 30 gives 30000 ms.
            conn.setConnectTimeout(timeoutSeconds * 1000);
            conn.setReadTimeout(timeoutSeconds * 1000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post && params != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("utf-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) body.write(buf, 0, len);
            in.close();
            return body.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
