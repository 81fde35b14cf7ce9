/*
 * Builds the request headers the SDKs share, signs a request with an MD5 digest, and sends
 * form-encoded POSTs over HttpURLConnection. Callers take a fresh header map from getHeaderParams
 * and add an X-App-Sign entry that Sign computes over the request fields and those headers. They
 * then pass both maps to sendPost, which encodes the body and hands it to post. Every failure
 * inside sendPost and post ends as a null return, not an exception.
 */
package com.lorrato.sdk.utils;

import com.lorrato.sdk.SLSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** The SDK's requests: common headers, their signature, and POSTs. */
public class SLHttpUtils {

    /**
     * Returns a new mutable map on each call, so callers can add the signature to it. The
     * timestamp is in whole seconds, and the nonce is a random UUID's 32 hex digits.
     */
    public static Map<String, String> getHeaderParams() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Channel-Id", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        headers.put("X-Timestamp", Long.toString(System.currentTimeMillis() / 1000));
        headers.put("X-Nonce", UUID.randomUUID().toString().replace("-", ""));
        return headers;
    }

    /** MD5 (hex) of the params and headers sorted by key as "k=v&...", followed by the app key. */
    public static String Sign(Map<String, String> params, Map<String, String> headers, String appKey) {
        // Copying into a TreeMap sorts all keys by String order, and headers put after params win
        // on a shared key. For example, params {b=2, a=1} with headers {X-Nonce=n} give
        // "X-Nonce=n&a=1&b=2&" plus the app key, because 'X' sorts before lowercase letters.
        TreeMap<String, String> all = new TreeMap<>(params);
        all.putAll(headers);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // Masking with 0xff turns negative bytes into 0 to 255, and %02x pads each to two
                // digits, so the result is always 32 lowercase hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Only checked failures from the digest or the UTF-8 lookup land here, and they are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** POSTs the params form-encoded; the answer's body, or null when the request fails. */
    public static String sendPost(String url, Map<String, String> params, Map<String, String> headers) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs follow the map's own iteration order. The signature does not depend on
                // that order because Sign sorts.
                if (body.length() > 0) body.append('&');
                // Keys and values are URL-encoded, and a null value is sent as an empty one; for
                // example, {name="a b"} becomes "name=a+b".
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
        return post(url, body.toString(), "application/x-www-form-urlencoded", headers);
    }

    public static String post(String url, String body, String contentType, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Connecting may take up to 5 seconds and each read up to 10 seconds before a timeout
            // exception, which the catch turns into null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            // This is set before the caller's headers, so a Content-Type entry in headers replaces
            // it.
            connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, yields null, and the body is
            // not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on every failure path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
