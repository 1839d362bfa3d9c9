/*
 * Sends asynchronous form POSTs through one shared OkHttp client, using base URLs built from
 * SLMConfig strings. checkUpdate posts the package name to the version endpoint and alternates
 * between two base hosts on each call. It parses the JSON reply and passes its fields to a
 * CheckUpCallBack. Callers obtain the single instance through getInstance, and results arrive on
 * OkHttp's callback threads rather than the caller's.
 */
package com.unity3d.player;

import android.util.Log;

import com.unity3d.player.callback.CheckUpCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    private static NetworkManager instance;
    private OkHttpClient client;
    private String updateStr = "g1/xxversion";
    private String activateStr = "quick/activate";
    private String registerStr = "quick/register";
    private String orderStr = "quick/order";

    /**
     * Starts false and is flipped by checkUpdate before each request, so the first check goes to
     * baseUrl, the second to baseNewUrl, and so on alternately.
     */
    private Boolean switchTag = false;

    private String baseUrl = getServerUrl();
    private String baseRUrl = getRServerUrl();
    private String baseNewUrl = getNetServerUrl();

    public String getServerUrl() {
        return SLMConfig.schema + SLMConfig.config_pre_url + SLMConfig.config_url;
    }
    public String getRServerUrl() {
        return SLMConfig.schema + SLMConfig.config_rpre_url + SLMConfig.config_url;
    }

    public String getNetServerUrl() {
        return SLMConfig.schema + SLMConfig.config_pre2_url + SLMConfig.config2_url;
    }

    private NetworkManager() {
        client = new OkHttpClient();
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two
     * clients.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Issues a plain GET and returns at once; the outcome is delivered only to the callback.
     */
    public void makeRequest(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public void networkBase(RequestBody requestBody, String prepareURL, Callback callback) {

        String urlString;

        if (switchTag) {
            urlString = baseUrl + "/" + prepareURL;
        } else {
            urlString = baseNewUrl + "/" + prepareURL;
        }
        Log.d("url", "url == " + urlString);
        Request request = new Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void networkRBase(RequestBody requestBody, String prepareURL, Callback callback) {
        // Unlike networkBase, always uses the baseRUrl host with no alternation.
        String urlString = baseRUrl + "/" + prepareURL;
        Request request = new Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void checkUpdate(String packageName, CheckUpCallBack checkUpCallBack) {
        switchTag = !switchTag;
        RequestBody formBody = new FormBody.Builder()
                .add("package_name", packageName)
                .build();
        networkBase(formBody, updateStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("errorReport", e.toString());
                checkUpCallBack.checkError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("errorReport", response.toString());
                try {
                    String responseStream = response.body().string();
                    int responseCode = response.code();
                    Log.i("pangolinSDKReward", responseStream);
                    // The keys below are all read with getString, so a reply missing any of them
                    // throws JSONException, which reaches checkError.
                    JSONObject object = new JSONObject(responseStream);

                    Log.i("pangolin object", String.valueOf(object));
                    String version = object.getString("version");
                    // 强制更新
                    String force = object.getString("force");
                    // r包版本
                    String rVersion = object.getString("rVersion");
                    // 更新地址
                    String gameURL = object.getString("gameURL");
                    // 更新内容
                    String modifyContent = object.getString("modifyContent");

                    // The status is checked only after parsing succeeds; a non-200 reply that
                    // still parses reaches checkError.
                    if (responseCode == 200) {
                        checkUpCallBack.checkSuccess(version, force, rVersion, gameURL, modifyContent);
                    } else {
                        checkUpCallBack.checkError(response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkUpCallBack.checkError(e.toString());
                }
            }
        });
    }

}
