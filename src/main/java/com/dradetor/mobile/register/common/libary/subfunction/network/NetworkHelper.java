/*
 * Each public method picks a method, content type and body, then delegates to the private request.
 * That method opens the connection, applies the optional certificate, headers and body, then reads
 * the status and, for 200, the body. Form POST encodes the params map with the TaskParams charset,
 * and JSON POST sends its string unchanged. Both GETs send no body and do not read the params map.
 * Failures such as timeouts or a bad certificate are thrown rather than stored in the TaskReturn,
 * and the connection is disconnected on every path.
 */
package com.dradetor.mobile.register.common.libary.subfunction.network;

import com.dradetor.mobile.register.common.libary.ApplicationShare;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTP and HTTPS requests for the worker threads: form POST, JSON POST and GET, optionally
 * trusting only a certificate from the app assets. Only status 200 carries a body.
 */
public class NetworkHelper {

    public static TaskReturn post(TaskParams taskParams) throws Exception {
        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> entry : taskParams.getParams().entrySet()) {
            if (paramString.length() > 0)
                paramString.append("&");
            // Example: {a: "x y"} gives a=x+y; pairs are joined with & in the map's iteration
            // order.
            paramString.append(URLEncoder.encode(entry.getKey(), taskParams.getCharsetString())).append("=");
            paramString.append(URLEncoder.encode(entry.getValue(), taskParams.getCharsetString()));
        }
        // The header names UTF-8, while the body bytes use the TaskParams charset, which is utf-8
        // by default.
        return request(taskParams, null, "POST", "application/x-www-form-urlencoded;charset=UTF-8", paramString.toString());
    }

    public static TaskReturn postJson(TaskParams taskParams, String json) throws Exception {
        return request(taskParams, null, "POST", "application/json;charset=UTF-8", json);
    }

    public static TaskReturn get(TaskParams taskParams) throws Exception {
        return request(taskParams, null, "GET", null, null);
    }

    public static TaskReturn get(TaskParams taskParams, String certFileName) throws Exception {
        return request(taskParams, certFileName, "GET", null, null);
    }

    private static TaskReturn request(TaskParams taskParams, String certFileName, String method,
                                      String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(taskParams.getUrlString()).openConnection();
        try {
            // Builds a keystore holding only the asset certificate, under the alias ca, for this
            // connection; the cast needs an https URL.
            if (certFileName != null) {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) initialises the empty keystore, which is required before
                // setCertificateEntry.
                keyStore.load(null, null);
                try (InputStream caInput = ApplicationShare.getContext().getAssets().open(certFileName)) {
                    keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(caInput));
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            }
            connection.setRequestMethod(method);
            // Connect and read each fail with an exception after 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Headers go on before the body is written, since request properties cannot change
            // once the connection is open.
            for (Map.Entry<String, String> entry : taskParams.getHeader().entrySet())
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            if (body != null) {
                connection.setRequestProperty("Content-Type", contentType);
                // Needed before getOutputStream on HttpURLConnection.
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body.getBytes(taskParams.getCharsetString()));
                }
            }
            TaskReturn ret = new TaskReturn();
            ret.setTag(taskParams.getTag());
            ret.setResponseCode(connection.getResponseCode());
            // Other codes leave responseMessage at TaskReturn's empty default; no error body is
            // read.
            if (ret.getResponseCode() == 200) {
                try (InputStream is = connection.getInputStream()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = is.read(buffer)) > 0; )
                        bos.write(buffer, 0, n);
                    // Decoded with the TaskParams charset, whatever charset the response declares.
                    ret.setResponseMessage(bos.toString(taskParams.getCharsetString()));
                }
            }
            return ret;
        } finally {
            connection.disconnect();
        }
    }
}
