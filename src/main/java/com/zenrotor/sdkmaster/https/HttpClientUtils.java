/*
 * Holds the SDK's shared OkHttp client and sends device, registration, login, custom-event, order
 * and payment data to servers as asynchronous form posts. The singleton's constructor first
 * decides whether debug logging is on, then builds the client whose interceptor chain the copy
 * methods share; registerData and postPayHttp use a fresh plain client instead. setmContext must
 * be called before any method that reaches appid, getPhoneId or postPayHttp, and setPayUrl and
 * setOnListenPay must be called before postPayHttp. The copy methods and registerData take the
 * base URL from manifest metadata through serverUrl and the product id from APP_ID metadata. When
 * no OAID is available, they fall back to a locally stored generated id.
 */
package com.zenrotor.sdkmaster.https;

import sdk.core.device.info.DeviceUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.game.sdk.storage.prefs.PrefsUtils;
import com.zenrotor.gamesdk.HuoApplication;
import com.google.gson.Gson;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.RetryIntercepter;
import com.zenrotor.sdkmaster.model.SignInterceptor;
import com.zenrotor.sdkpay.googlePay.PayPostData;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtils {

    /**
     * Read once by the constructor to decide on body logging; changing it later through
     * setNetDebug does not alter the client already built.
     */
    private boolean netDebug = false;
    private OkHttpClient httpClient;

    /**
     * checkLogOpen must run before the builder, because it sets netDebug, which decides whether
     * the logging interceptor is added. Interceptors run in the order added: connectivity check,
     * signing, retry, then logging.
     */
    private HttpClientUtils() {
        checkLogOpen();


        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (!NetworkUtils.isConnected()) {
                    // Throwing here ends the call before the signing, retry or logging
                    // interceptors run and before anything is sent.
                    throw new NoNetworkException();
                }
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response;
            }
        });
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new RetryIntercepter(3));

        if (netDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        httpClient = builder.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Logging turns on only when an activity with the given package and class exists on the
     * device; that enables LogUtils output, network body logging and WebView debugging. Otherwise
     * LogUtils output is switched off.
     */
    private void checkLogOpen() {
        final String OPEN_LOG_APP = "com.zenrotor.openlogapp";
        final String OPEN_LOG_APP_ENTRY = "com.zenrotor.openlogapp.MainActivity";

        if (ActivityUtils.isActivityExists(OPEN_LOG_APP, OPEN_LOG_APP_ENTRY)) {
            Log.e("zenrotorV8", "log is open!");
            LogUtils.getConfig().setLogSwitch(true);
            netDebug = true;
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            LogUtils.getConfig().setLogSwitch(false);
        }

    }

    public boolean isNetDebug() {
        return netDebug;
    }

    public void setNetDebug(boolean netDebug) {
        this.netDebug = netDebug;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance, which runs the constructor, and so checkLogOpen, exactly
         * once.
         */
        private static HttpClientUtils instance = new HttpClientUtils();
    }

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Posts device registration data with a newly created OkHttpClient, so none of the shared
     * interceptors apply: no connectivity check, signing, retry or logging, and not the 30-second
     * timeouts set above.
     */
    public void registerData() {
        String mOAID = HuoApplication.getOaid();
        // With no OAID, the id from getPhoneId is used instead, and that needs mContext.
        if (mOAID == null) {
            mOAID = getPhoneId();
        }
        Log.i("registerData", "mOAID:" + mOAID);
        RequestBody requestBody = new FormBody.Builder()
                .add("deviceId", mOAID)
                .add("osName", "android")
                .add("platform","1")
                .add("imei", "")
                .add("imsi", "")
                .add("androidId", "")
                .add("productId", appid())
                .add("channelCode", "123")
                .add("activeIp", "")
                .build();
        Log.i("registerData", requestBody.toString());
        final Request request = new Request.Builder()
                .url(serverUrl() + "copyFbData/copyDeviceData")
                .post(requestBody)
                .build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("registerData", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
            }
        });
    }

    /**
     * Sends the login record through the shared client. username and uid go out as given, and the
     * IP, IMEI and IDFA are read from DeviceUtils and the AppsFlyer id from InnerSdkManager at
     * call time.
     */
    public void copyLoginData(String username, String uid) {
        String afid =  InnerSdkManager.getInstance().getAppsflyerId();
        String mOAID = HuoApplication.getOaid();
        String imei = DeviceUtils.getImei();
        String ip = DeviceUtils.getIp();
        String idfa = DeviceUtils.getIdfa();
        if (mOAID == null) {
            mOAID = getPhoneId();
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("deviceId", mOAID)
                .add("username", username)
                .add("productId", appid())
                .add("channelCode", "1")
                .add("uid", uid)
                .add("loginIp", ip)
                .add("imei", imei)
                .add("idfa", idfa)
                .add("appsflyer_id", afid)
                .add("platform", "1")
                .build();

        Log.i("copyLoginData", requestBody.toString());

        final Request request = new Request.Builder()
                .url(serverUrl() + "copyFbData/copyLoginData")
                .post(requestBody)
                .build();
        // The shared client gives this post the connectivity check, signing, retry and 30-second
        // timeouts.
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("copyLoginData", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
                Log.i("copyLoginData", message.obj.toString());
            }
        });
    }

    /**
     * Same fields as copyLoginData, except that the IP goes in regIp and the post goes to the
     * copyRegData endpoint. GoogleLoginManager sends both for every Google login, with the account
     * id as username and uid.
     */
    public void copyRegData(String username, String uid) {
        Log.i("copyRegData","kaishihuoqushuju");
        String afid =  InnerSdkManager.getInstance().getAppsflyerId();
        String mOAID = HuoApplication.getOaid();
        String imei = DeviceUtils.getImei();
        String ip = DeviceUtils.getIp();
        String idfa = DeviceUtils.getIdfa();
        if (mOAID == null) {
            mOAID = getPhoneId();
        }
        RequestBody requestBody = new FormBody.Builder()
                .add("deviceId", mOAID)
                .add("username", username)
                .add("productId", appid())
                .add("channelCode", "1")
                .add("uid", uid)
                .add("regIp", ip)
                .add("imei", imei)
                .add("idfa", idfa)
                .add("appsflyer_id", afid)
                .add("platform", "1")
                .build();

        Log.i("copyRegData", requestBody.toString());
        final Request request = new Request.Builder()
                .url(serverUrl() + "copyFbData/copyRegData")
                .post(requestBody)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("copyRegData", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
                Log.i("copyRegData", message.obj.toString());
            }
        });
    }


    /**
     * contentId is sent as the field type and events_name as the field value. callback may be
     * null. When given, it is called on OkHttp's callback thread: with false on a transport
     * failure, and otherwise with whether the status was 2xx, so a 500 reply reports false.
     */
    public void copyCustomData(String username, String uid, String contentId, String events_name, final CustomDataCallback callback) {
        String afid =  InnerSdkManager.getInstance().getAppsflyerId();
        String mOAID = HuoApplication.getOaid();
        String imei = DeviceUtils.getImei();
        String ip = DeviceUtils.getIp();
        String idfa = DeviceUtils.getIdfa();
        if (mOAID == null) {
            mOAID = getPhoneId();
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("deviceId", mOAID)
                .add("username", username)
                .add("productId", appid())
                .add("channelCode", "1")
                .add("uid", uid)
                .add("ip", ip)
                .add("imei", imei)
                .add("idfa", idfa)
                .add("type", contentId)
                .add("value", events_name)
                .add("appsflyer_id", afid)
                .add("platform", "1")
                .build();

        Log.i("copyLoginData", requestBody.toString());

        final Request request = new Request.Builder()
                .url(serverUrl() + "copyFbData/copyCustomData")
                .post(requestBody)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onCustomDataCopied(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("copyLoginData", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
                Log.i("copyLoginData", message.obj.toString());
                if (callback != null) {
                    callback.onCustomDataCopied(response.isSuccessful());
                }
            }
        });
    }


    public interface CustomDataCallback {
        void onCustomDataCopied(boolean success);
    }

    /**
     * Each nullable input, including the device IP, IMEI and AppsFlyer id, is replaced with an
     * empty string so that every form field has a non-null value. productOrderNo, channelOrderNo
     * and idfa are always sent empty.
     */
    public void copyOrderData(String username, String uid, String orderId, String moneyType, String amount, String name, String serverName, String roleName) {
        String mOAID = HuoApplication.getOaid();
        if (mOAID == null) {
            mOAID = getPhoneId();
        }
        String ip_temp = DeviceUtils.getIp();
        String ip =  (ip_temp == null) ? "" : ip_temp;
        String afid_temp =  InnerSdkManager.getInstance().getAppsflyerId();
        String afid = (afid_temp == null) ? "" : afid_temp;
        String imei_temp = DeviceUtils.getImei();
        String imei = (imei_temp == null) ? "" : imei_temp;

        RequestBody requestBody = new FormBody.Builder()
                .add("deviceId", mOAID)
                .add("username", username != null ? username : "")
                .add("productId", appid())
                .add("channelCode", "1")
                .add("uid", uid != null ? uid : "")
                .add("orderNo", orderId != null ? orderId : "")
                .add("money_type", moneyType != null ? moneyType : "")
                .add("amount", amount != null ?  amount : "")
                .add("productOrderNo", "")
                .add("channelOrderNo", "")
                .add("orderSubject", name != null ?  name : "")
                .add("serverName", serverName != null ? serverName : "")
                .add("roleName", roleName != null ? roleName : "")
                .add("imei", imei)
                .add("idfa", "")
                .add("appsflyer_id", afid)
                .add("platform", "1")
                .add("ip", ip)
                .build();
        Log.i("copyOrderData", "Request Body: " + requestBody.toString());
        final Request request = new Request.Builder()
                .url(serverUrl() + "copyFbData/copyOrderData")
                .post(requestBody)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("copyOrderData", "Request failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("copyOrderData", "Unexpected response code: " + response.code());
                    // On a non-2xx status the response is closed without reading its body, which
                    // releases the connection.
                    response.close();
                    return;
                }
                // string() reads the whole body once and closes it, so the body cannot be read
                // again after this.
                String responseBody = response.body().string();
                Log.i("copyOrderData", "Response: " + responseBody);
                final Message message = Message.obtain();
                message.what = 1;
                message.obj = responseBody;
            }
        });
    }

    /**
     * Returns the id stored in preferences under the app's package name. The generating branch
     * joins the current epoch milliseconds to six random letters and stores the result under the
     * same key; for example, 12345 and "qwErty" give "12345qwErty".
     */
    private String getPhoneId() {
        String phoneId = PrefsUtils.getString(mContext, mContext.getPackageName());
        if (phoneId == "0") {
            Date curDate = new Date();
            long ms = curDate.getTime();
            String randomUUID = "";
            String str = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBN";
            for (int i = 0; i < 6; i++) {
                // Math.random() is below 1, so the truncated index runs from 0 to 50, covering the
                // 51-character string.
                randomUUID += str.charAt((int) (Math.random() * 51));
            }
            phoneId = ms + randomUUID;
            PrefsUtils.putString(mContext, mContext.getPackageName(), phoneId);

        }
        return phoneId;
    }

    /**
     * Posts the purchase to payUrl with a fresh plain client, outside the shared interceptors. A
     * JSON reply is parsed into PayPostData, given the token passed in here, and handed to the
     * onListenPay listener. A reply that fails the JSONObject check raises JSONException and is
     * only logged, so the listener is not called.
     */
    public void postPayHttp(String token, String productId, String serverId, String name, String itemName, String quantity, String money, String priType) {
        String packageName = mContext.getPackageName();
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("package_name", packageName)
                .add("product_id", productId)
                .add("server_id", serverId)
                .add("name", name)
                .add("itemname", itemName)
                .add("quantity", quantity)
                .add("money", money)
                .add("pritype", priType)
                .build();
        Log.i("postPayHttp3", "package_name:" + packageName +
                "  product_id:" + productId +
                "  server_id:" + serverId +
                "  name:" + name +
                "  itemname:" + itemName +
                "  quantity:" + quantity +
                "  money:" + money +
                "  pritype:" + priType);
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .url(payUrl)
                .post(requestBody)
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("postPayFailed", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("postPayHttp", request.toString());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = response.body().string();
                Log.i("postPayHttp1", message.obj.toString());
                Gson gson = new Gson();
                try {
                    // validates that the response is a JSON object
                    JSONObject jsonObj = new JSONObject(message.obj.toString());
                    PayPostData payPostData = gson.fromJson(message.obj.toString(), PayPostData.class);
                    payPostData.setToken(token);
                    Log.i("postPayHttp2 ", "" + payPostData.getPay_status());
                    Log.i("postPayHttp2", payPostData.getStatus());
                    HttpClientUtils.this.onListenPay.onPay(payPostData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface onListenPay {
        void onPay(PayPostData payPostData);
    }

    /**
     * Single listener for payment results. Set it before postPayHttp; it is called on OkHttp's
     * background thread, not the main thread.
     */
    private onListenPay onListenPay;

    public void setOnListenPay(onListenPay onListenPay) {
        this.onListenPay = onListenPay;
    }

    /**
     * Target of postPayHttp, and it must be set before that call because the request is built from
     * it.
     */
    private String payUrl;

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }


    /**
     * Context used for the package name, preferences and manifest metadata; it must be set through
     * setmContext before any request.
     */
    private Context mContext;

    /** The SDK server's base URL: the manifest's SDK_SERVER_URL setting. */
    private String serverUrl() {
        // An empty SDK_SERVER_URL value falls back to the built-in default. Endpoint paths such as
        // copyFbData/copyLoginData are appended directly, so a configured URL needs a trailing
        // slash.
        String url = InnerSdkManager.getInstance().getMetaData("SDK_SERVER_URL");
        return url.isEmpty() ? "https://api.sdkserver.example/" : url;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Reads APP_ID from the app's manifest metadata as a string. If the package lookup fails, it
     * returns an empty string, and the form carries an empty productId.
     */
    private String appid() {
        PackageManager pm = mContext.getPackageManager();
        String my_appid = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            my_appid = appInfo.metaData.get("APP_ID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return my_appid;
    }

}
