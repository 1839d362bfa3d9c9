/*
 * Declares the SDK server's form-encoded POST endpoints as a Retrofit interface, each returning a
 * Call of Result wrapping the answer's data type. Callers get the proxy through getInstance, which
 * asks the nested Holder. Holder keeps the last proxy built and the base URL it was built for, and
 * rebuilds the proxy when the manifest setting read through InnerSdkManager differs. A caller then
 * enqueues the Call, and Retrofit delivers callbacks through the executor set in Holder.
 */
package com.zenrotor.sdkmaster.https;

import android.os.Handler;
import android.os.Looper;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.AccountInfo;
import com.zenrotor.sdkmaster.model.CheckOrder;
import com.zenrotor.sdkmaster.model.InitInfo;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.User;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The SDK server's calls. The base URL is the manifest's SDK_SERVER_URL; requests go through
 * HttpClientUtils' client, which signs them.
 */
public interface NetworkApi {

    /**
     * Each call reads the setting again and may return a new proxy, so callers fetch it here each
     * time rather than keep one.
     */
    static NetworkApi getInstance() {
        return Holder.get();
    }

    @FormUrlEncoded
    @POST("sdk/init")
    Call<Result<InitInfo>> init(@Field("app_id") String appId);

    @FormUrlEncoded
    @POST("user/login")
    Call<Result<User>> login(@Field("username") String username, @Field("password") String password);

    /**
     * The email travels in the "username" field; login sends its first argument in that same
     * field.
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<Result<User>> register(@Field("username") String email, @Field("password") String password);

    /**
     * InnerSdkManager.emailRegister uses this instead of register while a Facebook or Google
     * session is active, passing that session's token.
     */
    @FormUrlEncoded
    @POST("user/bindEmail")
    Call<Result<User>> bindEmail(@Field("user_token") String token, @Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/oauth")
    Call<Result<User>> oauthLogin(@Field("type") int type, @Field("open_id") String openId, @Field("access_token") String accessToken,
                                  @Field("nickname") String nickname, @Field("head_img") String headImg);

    @FormUrlEncoded
    @POST("user/account")
    Call<Result<AccountInfo>> accountInfo(@Field("username") String username);

    @FormUrlEncoded
    @POST("user/sendEmailCode")
    Call<Result<Object>> sendEmailCode(@Field("type") int type, @Field("email") String email);

    @FormUrlEncoded
    @POST("user/checkEmailCode")
    Call<Result<Object>> checkEmailCode(@Field("email") String email, @Field("code") String code);

    /**
     * InnerSdkManager.c sends the email and code that checkEmailCode last accepted through b, so b
     * must succeed first.
     */
    @FormUrlEncoded
    @POST("user/resetPassword")
    Call<Result<Object>> resetPassword(@Field("email") String email, @Field("code") String code,
                                       @Field("password") String password, @Field("repassword") String rePassword);

    @FormUrlEncoded
    @POST("user/logout")
    Call<Result<Object>> logout(@Field("user_token") String token);

    @FormUrlEncoded
    @POST("role/upload")
    Call<Result<Object>> uploadRole(@Field("user_token") String token, @Field("event") int event,
                                    @Field("server_id") String serverId, @Field("server_name") String serverName,
                                    @Field("role_id") String roleId, @Field("role_name") String roleName,
                                    @Field("role_level") int roleLevel, @Field("role_vip") int roleVip);

    /**
     * Retrofit writes the float price with its toString, so 0.99f goes out as "0.99".
     */
    @FormUrlEncoded
    @POST("pay/order")
    Call<Result<QueryOrder>> createOrder(@Field("user_token") String token, @Field("product_id") String productId,
                                         @Field("product_name") String productName, @Field("price") float price,
                                         @Field("currency") String currency, @Field("cp_order_id") String cpOrderId,
                                         @Field("ext") String ext, @Field("server_id") String serverId,
                                         @Field("role_id") String roleId);

    /**
     * The answer's CheckOrder carries the confirmed token, which notifyPaySuccess puts into
     * PaymentCallbackInfo.
     */
    @FormUrlEncoded
    @POST("pay/checkOrder")
    Call<Result<CheckOrder>> checkOrder(@Field("product_id") String productId, @Field("package_name") String packageName,
                                        @Field("token") String token, @Field("order_id") String orderId);

    /** One Retrofit proxy per base URL, made again when the setting changes. */
    final class Holder {
        private static String baseUrl;
        private static NetworkApi api;

        /**
         * Synchronized so that two threads asking at once build one proxy, not two, and never see
         * baseUrl and api out of step.
         */
        private static synchronized NetworkApi get() {
            String url = InnerSdkManager.getInstance().getMetaData("SDK_SERVER_URL");
            // Relative paths such as "sdk/init" resolve against this URL, so Retrofit needs it to
            // end in "/".
            if (api == null || !url.equals(baseUrl)) {
                api = new Retrofit.Builder()
                        .baseUrl(url)
                        .client(HttpClientUtils.getInstance().getHttpClient())
                        .addConverterFactory(GsonConverterFactory.create())
                        // answers on the main thread, as Retrofit does on Android by itself
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .build()
                        .create(NetworkApi.class);
                // Set only after build succeeds, so a builder exception leaves the previous proxy
                // and URL in place.
                baseUrl = url;
            }
            return api;
        }
    }
}
