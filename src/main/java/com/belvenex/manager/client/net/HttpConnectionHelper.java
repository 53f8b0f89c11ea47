package com.belvenex.manager.client.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP GET over HttpURLConnection.
 */
public class HttpConnectionHelper {

    /**
     * Applies to connecting and to each read on its own, so a slow body can take longer than 10 s
     * in total.
     */
    private static final int TIME_OUT_MILLIS = 10 * 1000;

    /**
     * Fetches the url and returns the body as UTF-8 text.
     *
     * @param params  query parameters appended to the url, or null
     * @param headers request headers, or null
     * @throws IOException on a network error or a status other than 2xx
     */
    public static String get(String url, Map<String, String> params, Map<String, String> headers)
            throws IOException {
        if (params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null key or value makes URLEncoder throw.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
            }
            // Drops the '&' added after the last pair.
            url = query.substring(0, query.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIME_OUT_MILLIS);
            connection.setReadTimeout(TIME_OUT_MILLIS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            // Any 2xx passes, e.g. 204; a 304 or a redirect the connection does not follow throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
