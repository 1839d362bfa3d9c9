/*
 * Hosts the Unity player in an Android activity and bridges Unity to the YLSDK game SDK for init,
 * login, logout, payment, role reporting and rewarded ads. Unity calls the public yl* methods,
 * which parse a JSON argument, call the SDK and answer through UnitySendMessageAction as
 * "action|json" strings. ylInit must run first: initSDK sets up the helper SDKs and registers this
 * activity as listener, and a successful init opens login on the UI thread. Lifecycle, input and
 * memory events are forwarded to the Unity player, and most also go to sdkManager while it is
 * non-null; onDestroy nulls it, which turns the later null-checked calls into no-ops.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.AdjustEventConfig;
import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.OnRewardedAdLoadCallback;
import com.zenrotor.gamesdk.listener.OnRewardedFullScreenCallback;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.googleSDK.GoogleLoginManager;
import com.zenrotor.sdkpay.googlePay.FirebaseManger;
import com.zenrotor.toponAD.YLRewardedAd;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.utils.Untils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, OnInitSdkListener, OnLoginListener, OnLogoutListener {
    /**
     * Log tag used by most of the Unity-facing methods; some callbacks log under their own tags
     * instead.
     */
    private String TAG = "UnityPlayerActivity";
    /**
     * Created in onCreate, so every lifecycle and input override below expects onCreate to have
     * run.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Same singleton as YLSDK.getInstance(); set in onCreate and nulled in onDestroy, so null
     * checks elsewhere mean the activity is being torn down.
     */
    private YLSDK sdkManager;
    /**
     * Created only in initSDK, so it is null until Unity has called ylInit.
     */
    private CallbackManager callbackManager;
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";

    // ---- Adjust tokens ----
    private String appToken = "YOUR_ADJUST_APP_TOKEN";
    /**
     * These four tokens go into AdjustEventConfig in initSDK in the order register, payment,
     * showAD, activity, which differs from the order declared here.
     */
    private String registerToken = "YOUR_REGISTER_EVENT_TOKEN";
    private String showADToken = "YOUR_SHOW_AD_EVENT_TOKEN";
    private String paymentToken = "YOUR_PAYMENT_EVENT_TOKEN";
    private String activityToken = "YOUR_ACTIVITY_EVENT_TOKEN";

    // ****** AD *********
    private String GG_ADID = "YOUR_AD_UNIT_ID";
    private String AD_SlotId="";

    /**
     * Ad slot from the last ylShowAd call, stored so the runnable posted to the UI thread can read
     * it later.
     */
    private String mExtra= "";
    private static boolean isReward;
    private boolean isAdInitialized = false;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        sdkManager = YLSDK.getInstance();

        // 申请通知权限
        YLSDK.getInstance().requestPushNotificationPermission(this);

        // The launch argument is passed through the overridable hook and written back into the
        // intent before the UnityPlayer is built; a missing extra passes through as null.
        String command_line = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", command_line);
       mUnityPlayer = new UnityPlayer(this,this);
       setContentView(mUnityPlayer);
       mUnityPlayer.requestFocus();

        // Crash reporting starts only after the player view is in place; false is the debug flag.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
    private static void checkUpdate(Context context, String versionName, boolean changeLogFlag) {
        if (StringUtils.isEmpty(versionName)) {
            return;
        }
    }

    // Quit Unity
    @Override public void onUnityPlayerQuitted ()
    {
    }

    /**
     * When Unity unloads, the task moves to the background instead of the activity finishing.
     */
    @Override public void onUnityPlayerUnloaded ()
    {
        moveTaskToBack(true);
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is destroyed before super.onDestroy, and sdkManager is released last and
        // nulled so the delayed init retry and the other null-checked calls stop touching it.
        mUnityPlayer.destroy();
        super.onDestroy();
        if (sdkManager != null) {
            sdkManager.onDestroy();
            sdkManager = null;
        }
    }

    @Override protected void onStop()
    {
        super.onStop();

        // A stopped activity pauses the SDK too, the same call onPause makes.
        mUnityPlayer.onStop();
        if (sdkManager != null) {
            sdkManager.onPause();
        }
    }

    @Override protected void onStart()
    {
        super.onStart();

        mUnityPlayer.onStart();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();

        mUnityPlayer.onPause();
        if (sdkManager != null) {
            sdkManager.onPause();
        }
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();

        // Unity resumes before the SDK so the player is running when SDK callbacks arrive.
        mUnityPlayer.onResume();
        Log.d("onResume", "sdkManager onResume");
        if (sdkManager != null) {
            sdkManager.onResume();
        }
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();

        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

        // Only the running-critical trim level is treated as low memory; other levels reach the
        // super call alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected straight into Unity; down and up events take
        // the normal dispatch path and reach onKeyDown and onKeyUp, which forward them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.onKeyUp(keyCode, event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back shows the exit dialog and is still forwarded to Unity, so the game also sees the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAPP("Are you sure to quit the game？");
        }
        return mUnityPlayer.onKeyDown(keyCode, event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.onTouchEvent(event);
    }

    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.onGenericMotionEvent(event);
    }
    @Override
    public void onBackPressed() {
        exitAPP("Are you sure to quit the game？");
    }

    /**
     * Nothing is shown once sdkManager is null, so after onDestroy back presses do nothing here;
     * confirm finishes the activity and cancel leaves it running.
     */
    private void exitAPP(String msg) {
        if (sdkManager != null) {
            sdkManager.showExitDialog(this, msg, new OnDialogListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
        }

    }

    // -----------------------------------Unity调用方法 -----------------------------------
    // YL Init
    public void ylInit() {
        Log.d(TAG, "YlInit:");
        // The init message below is sent right after SDK init starts, not after initSuccess, so
        // Unity gets the version data even if init later fails.
        initSDK();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionCode", Untils.getVersionCode(this));
            jsonObject.put("versionName", Untils.getVersionName(this));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Unity receives for example "OnYLInit|{"versionCode":...,"versionName":...}" with both
        // values read from the installed package.
        UnitySendMessageAction("OnYLInit",jsonObject.toString());
    }


    // YL Login
    public void ylLogin() {
        Log.d(TAG, "ylLogin:");
        // Works only after onCreate; ylInit normally needs no separate call here because
        // initSuccess already opens login.
        sdkManager.openLogin();
    }

    // YL Pay 充值

    public void ylPay(String json) {
        Log.d(TAG, "ylPay:"+json);
        try {
            final CustomPayParam customPayParam = new CustomPayParam();
            // Every key below is required. A missing key throws JSONException, which is caught at
            // the end, so no payment opens and Unity gets a failed OnYLPayResult.
            JSONObject jsonObject = new JSONObject(json);
            customPayParam.setProduct_id(jsonObject.getString("productId"));
            customPayParam.setProduct_name(jsonObject.getString("productName"));
            customPayParam.setProduct_desc(jsonObject.getString("productDesc"));
            // The price is read as a double and narrowed to float, so 0.99 becomes 0.99f.
            customPayParam.setProduct_price((float) jsonObject.getDouble("price"));
            // 订单ID
            customPayParam.setCp_order_id(jsonObject.getString("orderID"));
            customPayParam.setExt(jsonObject.getString("extension"));
            customPayParam.setCurrency(jsonObject.getString("currency"));
            RoleInfo role = new RoleInfo();
            // 游戏内服务器ID
            role.setServer_id(jsonObject.getString("serverId"));
            // 游戏内服务器名称
            role.setServer_name(jsonObject.getString("serverName"));
            // 游戏内角色ID
            role.setRole_id(jsonObject.getString("roleId"));
            // 游戏内角色名称
            role.setRole_name(jsonObject.getString("roleName"));
            String rolelevel = jsonObject.getString("roleLevel");
            String vip = jsonObject.getString("vip");
            int roleInt = 1;
            int vipInt = 1;
            // An empty level or vip falls back to 1, e.g. "" becomes 1 and "12" becomes 12.
            // Non-numeric text throws NumberFormatException, which is handled below as a missing
            // key is.
            roleInt = Integer.parseInt(rolelevel.equals("") ? "1" : rolelevel);
            vipInt = Integer.parseInt(vip.equals("") ? "1" : vip);
            // 游戏内角色等级
            role.setRole_level(roleInt);
            // 游戏内vip等级
            role.setRole_vip(vipInt);
            customPayParam.setRole(role);
            // Both callbacks send OnYLPayResult with the same cpOrderID, and status is the string
            // "true" or "false", not a JSON boolean.
            sdkManager.openPay(customPayParam, new OnPaymentListener() {
                @Override
                public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                    // On success the toast is shown before Unity is told; on error Unity is told
                    // first and the SDK message is toasted after.
                    Toast.makeText(UnityPlayerActivity.this,"充值成功", Toast.LENGTH_LONG).show();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cpOrderID", customPayParam.getCp_order_id());
                        jsonObject.put("status", "true");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    UnitySendMessageAction("OnYLPayResult",jsonObject.toString());
                }

                @Override
                public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cpOrderID", customPayParam.getCp_order_id());
                        jsonObject.put("status", "false");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    UnitySendMessageAction("OnYLPayResult",jsonObject.toString());
                    Toast.makeText(UnityPlayerActivity.this, paymentErrorMsg.msg, Toast.LENGTH_LONG).show();

                }
            });
        } catch (JSONException | NumberFormatException e) {
            // The text is parsed again only to echo orderID; optString gives "" when the key is
            // absent, e.g. an unparsable roleLevel in {"orderID":"A1",...} sends
            // {"status":"false","cpOrderID":"A1"}.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", "false");
                jsonObject.put("cpOrderID", new JSONObject(json).optString("orderID"));
            } catch (JSONException notJson) {
                // Text that is no JSON has no order id to echo.
            }
            UnitySendMessageAction("OnYLPayResult",jsonObject.toString());
        }
    }

    // 游戏数据提交
    public void ylSubmitGameData(String json) {
// {"event":"1","server_id":"sid","server_name":"sname","role_id":"rid","role_name":"rname","role_level":"rlevel","vip":"vip"}

        try {
            // Keys here are snake_case (server_id, role_level) unlike the camelCase keys ylPay
            // reads, so Unity must send each shape to the matching method.
            JSONObject jsonObject = new JSONObject(json);
            RoleInfo role = new RoleInfo();

            String event = jsonObject.getString("event");
            String serverId = jsonObject.getString("server_id");
            String serverName = jsonObject.getString("server_name");
            String roleId = jsonObject.getString("role_id");
            String roleName = jsonObject.getString("role_name");
            String rolelevel = jsonObject.getString("role_level");
            String vip = jsonObject.getString("vip");


            int roleInt = 1;
            int vipInt = 1;

            int eventInt = 1;
            // Empty event, level or vip strings default to 1. Any exception here, including a
            // non-numeric value, is logged as a submit failure and nothing is uploaded.
            eventInt = Integer.parseInt(event.equals("") ? "1" : event);
            // 上报类型
            role.setEvent(eventInt);
            roleInt = Integer.parseInt(rolelevel.equals("") ? "1" : rolelevel);
            vipInt = Integer.parseInt(vip.equals("") ? "1" : vip);
            // 游戏内服务器ID
            role.setServer_id(serverId);
            // 游戏内服务器名称
            role.setServer_name(serverName);
            // 游戏内角色ID
            role.setRole_id(roleId);
            // 游戏内角色名称
            role.setRole_name(roleName);
            // 游戏内角色等级
            role.setRole_level(roleInt);
            // 游戏内vip等级
            role.setRole_vip(vipInt);

            // The result is only logged; Unity gets no message either way.
            sdkManager.uploadRole(role, new SubmitRoleInfoCallBack() {
                @Override
                public void submitSuccess() {
                    Log.d(TAG, "submitSuccess");
                }

                @Override
                public void submitFail(String s) {
                    Log.d(TAG, "submitFail:"+s);
                }
            });
        } catch (Exception e) {
            // The broad catch also covers a null sdkManager, so a call after onDestroy just logs a
            // failure.
            Log.d(TAG, "submitFail:"+e);
        }
    }
    // 广告预加载
    public void ylPreloadAD(String json) {
        Log.d(TAG, "ylPreloadAD:"+json);
        try {
            // Malformed JSON or a missing "extra" key escapes as a RuntimeException before any
            // load is posted.
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.getString("extra");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The load always uses GG_ADID and runs on the UI thread; both load callbacks are
                // empty, so Unity learns nothing of the outcome.
                YLRewardedAd.getInstance().loadAD(UnityPlayerActivity.this, GG_ADID, new OnRewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                });
            }
        });
    }

    // 广告展示
    public void ylShowAd(String json) {
        // Cleared at the start of every show request.
        isReward = false;
        Log.d(TAG, "ylShowAd:"+json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "extra" escapes as a RuntimeException, and mExtra keeps its previous
            // value.
            String adSlot = jsonObject.getString("extra");
            mExtra = adSlot;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mExtra is read when the runnable runs on the UI thread, not when it was posted.
                YLRewardedAd.getInstance().showAd(UnityPlayerActivity.this, mExtra, new OnRewardedFullScreenCallback() {
                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Unity is sent "true" only from onAdUserEarnedReward and "false" from the
                        // two failure callbacks; a dismiss without a reward sends nothing.
                        adPlayResult("false");

                    }

                    @Override
                    public void onAdUserEarnedReward(RewardItem rewardItem) {
                        adPlayResult("true");
                    }

                    @Override
                    public void onAdShowError(String s) {
                        adPlayResult("false");
                    }
                });
            }
        });
    }


    // 退出游戏
    private void ylQuitGame() {
        // Ends only this activity; the SDK's own cleanup happens in onDestroy.
        finish();
    }

    // 切换账号
    // 第一步:调用SDK的退出登录方法.
    // 第二步:退出success的回调中执行openLogin方法.
    private void ylLogout() {
        // Switching account relies on logoutSuccess, which reopens login.
        sdkManager.logout();
    }
    private void ylApplyUpdate(String json) {
        Log.d(TAG, "ylApplyUpdate:"+json);
        // The argument is a raw URI string, not JSON, despite the parameter name.
        Uri uri = Uri.parse(json);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW); //打开网页的固定写法
        intent.setData(uri); // 调用系统浏览器
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI, so
        // startActivity is reached only when a handler exists.
        boolean canOpenBrowser = intent.resolveActivity(getPackageManager()) != null;//用于检测是否存在浏览器

        if (canOpenBrowser)//如果存在
        {
            intent.resolveActivity(getPackageManager());
            startActivity(intent);
        } else//如果不存在
        {
            Toast.makeText(getApplicationContext(),"请下载浏览器",Toast.LENGTH_SHORT).show();
        }

    }

    // -----------------------------------------给Unity 发送消息 -----------------------------------

    private void UnitySendMessageAction(String action, String message) {
        // Every message goes to the GetMsg method of the YlKit GameObject, e.g.
        // adPlayResult("true") sends "OnYLAdPlayResult|{"status":"true"}"; Unity must split on the
        // first "|".
        UnityPlayer.UnitySendMessage("YlKit", "GetMsg", action +"|"+ message);
    }

    // YL Ad Play Result 广告播放结果
    // 客户端发送”true“表示广告播放成功，发送”false“表示广告播放失败。
    private void adPlayResult(String status) {
        // The status stays a string, matching the "true" and "false" values sent by the ad
        // callbacks.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d("adPlayResult", "jsonObject:"+jsonObject.toString());
        UnitySendMessageAction("OnYLAdPlayResult",jsonObject.toString());
    }

    // --------------------------- Call YLSDK --------------------------

    // 初始化YLSDK
    private void initSDK() {
        // onActivityResult forwards to this callbackManager, so ylInit must have run before any
        // activity result arrives.
        callbackManager = CallbackManager.Factory.create();
        FacebookSdkManager.getInstance().setCallbackManager(callbackManager);
        FacebookSdkManager.getInstance().onLoginListener();
        // 初始化firebase
        FirebaseManger.getInstance().initSDK(this, FirebaseAnalytics.getInstance(this));
        // 初始化google账号管理器
        GoogleLoginManager.getInstance().initGoogleSDK(this, SERVER_CLIENT_ID);

        // 设置屏幕方向
        sdkManager.setScreenOrientation(0);
        // 添加登录监听
        sdkManager.addLoginListener(this);
        // 添加退出登录监听
        sdkManager.addLogoutListener(this);
        // 初始化FACEBOOK
        sdkManager.initFacebook(this);
        // 初始化AppsFlyer
        sdkManager.initAppsFlyerSDK(this, "");

        // 初始化Adjust  传入token
        sdkManager.initAdjustSDK(this, appToken, "production", "YOUR_APP_ID",
                new AdjustEventConfig(registerToken, paymentToken, showADToken, activityToken));
        // The activity is both context and OnInitSdkListener, so the result comes back in
        // initSuccess or initError.
        sdkManager.initSDK(this, this);
    }

    @Override
    public void initSuccess(String code, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login opens on the UI thread because the init callback's thread is not
                // guaranteed here.
                sdkManager.openLogin(); 
            }
        });
    }

    @Override
    public void initError(String code, String msg) {
        // On failure only the server is asked again, 3 s later; the listeners and the other SDKs
        // stay as set up, and once the activity is destroyed nothing is asked.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sdkManager != null) {
                    sdkManager.requestInit(UnityPlayerActivity.this);
                }
            }
        }, 3000);
        // Only the code is logged; the message text is dropped.
        Log.d(TAG, "s" + code);
    }

    // 游戏登录
    @Override
    public void loginSuccess(LogincallBack logincallBack) {
        // These three values are copied into OnYLLoginResult; "code" and "agentgame" are always
        // sent empty.
        String token = logincallBack.user_token;
        String mem_id = logincallBack.mem_id;
        String uuid = logincallBack.uuid;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginType", "android");
            jsonObject.put("code", "");
            jsonObject.put("token", token);
            jsonObject.put("mem_id", mem_id);
            jsonObject.put("uuid", uuid);
            jsonObject.put("agentgame", "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        UnitySendMessageAction("OnYLLoginResult",jsonObject.toString());
        Toast.makeText(this, "登入成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void loginError(LoginErrorMsg loginErrorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Failure keeps the same keys as success so Unity can parse one shape, marked by
            // loginType "loginFailed" with the other fields empty.
            jsonObject.put("loginType", "loginFailed");
            jsonObject.put("code", "");
            jsonObject.put("token", "");
            jsonObject.put("mem_id", "");
            jsonObject.put("uuid", "");
            jsonObject.put("agentgame", "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        UnitySendMessageAction("OnYLLoginResult",jsonObject.toString());
        // The SDK error text is shown to the player; Unity gets only the failure marker.
        Toast.makeText(this, "登入失敗"+loginErrorMsg.msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both the Facebook and the Google handlers, and each handles its own
        // request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // 退出登录成功后重新打开登录
    @Override
    public void logoutSuccess(int code, String msg, String detail) {
        Log.d("logoutSuccess", "s:" + msg +"\n s1:"+detail);
        // Reopening login right after logout is the second step of the account switch started in
        // ylLogout.
        sdkManager.openLogin();
    }

    @Override
    public void logoutError(int code, String msg, String detail) {
        Log.d("logoutError", "s:" + msg +"\n s1: "+detail);
        // Only detail is toasted; Unity gets no message on logout failure.
        Toast.makeText(this, detail, Toast.LENGTH_LONG).show();
    }


    private void loadAd(String adId,String slotId) {
    }

    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // Returns the argument unchanged, including null; subclasses can override it to edit the
        // command line before the player starts.
        return cmdLine;
    }
}
