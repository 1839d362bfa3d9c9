/*
 * Adds an HMAC-SHA256 signature header to each outgoing OkHttp request. It copies the body into a
 * buffer, reads the APP_KEY setting through InnerSdkManager, and signs with the static sign
 * method.
 */
package com.zenrotor.sdkmaster.model;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/** Signs each request: header "sign" is the hex HMAC-SHA256 of its body under the app's APP_KEY. */
public class SignInterceptor implements Interceptor {
    public static final String HEADER = "sign";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A request without a body, such as a GET, is signed over zero bytes.
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        String key = InnerSdkManager.getInstance().getMetaData("APP_KEY");
        // header() replaces any "sign" header already on the request instead of adding a second
        // one.
        return chain.proceed(request.newBuilder().header(HEADER, sign(key, body.readByteArray())).build());
    }

    public static String sign(String key, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                // %02x prints a negative byte as its unsigned value, so -1 becomes "ff", and each
                // byte gives exactly two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked crypto exceptions become unchecked, because sign is also called outside
            // intercept.
            throw new IllegalStateException(e);
        }
    }
}
