/*
 * Wraps the Facebook SDK for one activity: it logs app events (registration, tutorial, checkout,
 * rating, credit spend, purchases) and runs a Facebook login whose token is handed to the game's
 * own server. A single shared instance holds the activity, the CallbackManager and the
 * AppEventsLogger. init must run before any log or purchase method, and setCallbackManager must
 * run before onLoginListener. Login flows from logIn to the callback registered in
 * onLoginListener, then a Graph "me" request for the user's name, then handleLoginResult.
 * handleLoginResult stores the token, calls the server's OAuth login and, once completeLogin
 * succeeds, finishes the activity.
 */
package com.zenrotor.facebookSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenrotor.gamesdk.LoginState;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSdkManager {
    /**
     * Set true by init only when the Facebook SDK was already initialized; nothing here sets it
     * back to false.
     */
    public boolean fbInitialized;
    /**
     * Must be the same CallbackManager that the hosting activity passes its activity results to,
     * or the login callback registered in onLoginListener never receives the result.
     */
    private CallbackManager callbackManager;

    /**
     * Created in init only when the SDK is initialized; every log and purchase method dereferences
     * it, so they need init to have run first with the SDK up.
     */
    private AppEventsLogger eventLogger;
    /**
     * Intent action and package that isCustomTabsSupported uses to ask whether Chrome offers a
     * Custom Tabs service.
     */
    private static final String CUSTOM_TABS_ACTION = "android.support.customtabs.action.CustomTabsService";
    private static final String CHROME_PACKAGE = "com.android.chrome";
    /**
     * Set by init; logIn launches the dialog from it, and both the cancel path and a completed
     * server login finish it.
     */
    private Activity activity;
    private String userName = "";

    /**
     * Runs both checks even when the first fails, so the user can see two toasts in a row; returns
     * true only if the app settings are cached and a custom-tab redirect activity is declared.
     */
    private boolean isCustomTabsAllowed(Context context) {
        boolean allow=true;
        if(!hasFacebookAppSettings(context)){
            allow=false;
            Log.d("isCustomTabsAllowed", "应用程序的配置存在问题");
            showToast(context, StringUtils.getString(context,"yl_app_configuration_issue"));
        }
        if(!Validate.hasCustomTabRedirectActivity(context,"")){
            allow=false;
            showToast(context, StringUtils.getString(context,"yl_login_dialog_will_not_use_chrome_custom_tabs"));
            Log.d("isCustomTabsAllowed", "集成中存在一些问题，请验证是否正确执行了guide中指示的所有步骤。还要验证app_id是否与字符串facebook_app_id中使用的相同，否则登录对话框将不使用chrome自定义选项卡");
        }
        return allow;
    }

    /**
     * Reads the app id from the manifest metadata and looks up settings already fetched, without a
     * network query; null means none are cached for that id.
     */
    private boolean hasFacebookAppSettings(Context context) {
        String appId = Utility.getMetadataApplicationId(context);
        FetchedAppSettings settings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(appId);
        return (settings != null);
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class,
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static FacebookSdkManager instance = new FacebookSdkManager();
    }

    public static FacebookSdkManager getInstance() {
        return InstanceHolder.instance;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Logs the standard completed-registration event with the method as its only parameter.
     */
    public void logCompleteRegistrationEvent(String registrationMethod) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    public void logCompleteTutorialEvent(String contentData, String contentId, boolean success) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        // The success flag is sent as an integer, so true gives 1 and false gives 0.
        parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, parameters);
    }

    /**
     * Only content type, content id and currency go into the bundle; valueToSum becomes the
     * event's value, e.g. 4.99 with currency USD.
     */
    public void logInitiateCheckoutEvent(String str, String contentId, String contentType, int paramInt, boolean paramBoolean, String currency, double valueToSum, String paramString5) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content_id", contentId);
        parameters.putString("fb_currency", currency);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, valueToSum, parameters);
        Log.i("发起结账", parameters.toString());
    }

    /**
     * maxRatingValue travels as a parameter, while valueToSum is passed as the event's numeric
     * value.
     */
    public void logRateEvent(String contentType, String contentData, String contentId, int maxRatingValue, double valueToSum) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content", contentData);
        parameters.putString("fb_content_id", contentId);
        parameters.putInt("fb_max_rating_value", maxRatingValue);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_RATED, valueToSum, parameters);
    }

    /**
     * 支出事件
     * @param contentData
     * @param contentId
     * @param contentType
     * @param valueToSum
     */
    public void logSpendCreditsEvent(String contentData, String contentId, String contentType, double valueToSum) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, valueToSum, parameters);
    }
    /**
     * 登录监听器，使用registerCallback来注册示例化对象
     */
    public void onLoginListener() {
        // Registers a callback on the shared LoginManager with the stored CallbackManager; call
        // after setCallbackManager and before logIn so the result of logIn reaches it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(final LoginResult result) {
                        /**登錄成功嘗試調用getAccessToken()"意味着您已经获得了一个有效的AccessToken.**/
                        Log.i("MainActivity","登录成功: "+
                        "loginResult.getAccessToken().getApplicationId():"+ result.getAccessToken().getApplicationId()+
                        "loginResult.getAccessToken().getUserId():"+ result.getAccessToken().getUserId());
                        result.getAccessToken().getApplicationId();

                        // The request uses the SDK's current token, which the successful login has
                        // just set, and replies asynchronously; handleLoginResult runs from its
                        // callback, not from onSuccess directly.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        String name="";
                                        try {
                                            // Of the requested fields only name is read; a failed
                                            // request gives no object, and the login goes on
                                            // without a name.
                                            name = object == null ? "" : object.getString("name");
                                            handleLoginResult(result, name);
                                        } catch (JSONException e) {
                                            // Reached when the response object has no name; name
                                            // is still empty, so the login carries on with an
                                            // empty name.
                                            Log.d("object name", "facebook getName catch" + e.toString());
                                            handleLoginResult(result, name);
                                        }

                                    }

                                });

                        Bundle parameters = new Bundle();
                        // The fields parameter limits what the me request returns for this user.
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        // Returns at once; the profile lines below run before the Graph response
                        // arrives.
                        request.executeAsync();
                        //Facebook名
                        Profile profile = Profile.getCurrentProfile();
                        Log.d("facebook userName", "空值1");
                        Log.d("facebook profile","profile:"+profile);
                    }


                    @Override
                    public void onCancel() {
                        Log.i("MainActivity","登录取消");
                        AccessToken accessToken;
                        boolean isLoggedIn;
                        /**获取facebook账号信息**/
                        accessToken = AccessToken.getCurrentAccessToken();
                        // A cancelled dialog can still leave an earlier token; it counts only if
                        // present and not expired.
                        isLoggedIn = accessToken != null && !accessToken.isExpired();
                        Log.i("MainActivity","onCreate--------++++isLoggedIn:"+isLoggedIn);
                        if(isLoggedIn){
                            // With a usable token, its value and user id are handed to
                            // HttpClientUtils as login data and the activity stays open.
                            HttpClientUtils.getInstance().copyLoginData(accessToken.getToken(),accessToken.getUserId());
                            Log.i("MainActivity","onCancel--------++++accessToken.getUserId():"+accessToken.getUserId());
                        }
                        else {
                            // Without a usable token the activity is finished and the whole app
                            // process ends, so cancelling the login quits the game.
                            activity.finish();
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());

                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Errors are only logged; the activity stays open and LoginState is not
                        // touched.
                        Log.i("MainActivity","登录错误");
                    }
                }

        );

    }

    /**
     * 发起应用内购买事件
     */
    public void purchaseEvent(SkuDetails skuDetails){
        //价格以微单位给出，换算成货币单位
        BigDecimal purchaseAmount = BigDecimal.valueOf(skuDetails.getPriceAmountMicros(), 6);
        //得到货币, String转Currency
        Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
        // Micros with scale 6 give the price: 4990000 micros becomes 4.990000;
        // Currency.getInstance throws IllegalArgumentException for a code it does not know.
        Log.i("应用内购买完成", purchaseAmount.toString()+"   "+currency.toString());
        eventLogger.logPurchase(purchaseAmount,currency);
    }
    /**
     * 发起应用内购买事件
     */
    public void purchaseEvent(String amount,String currencyCanShu){
        // Parses the decimal text as given, e.g. "4.99" gives 4.99; text that is not a number
        // throws NumberFormatException, and an unknown currency code throws
        // IllegalArgumentException at the next step.
        BigDecimal purchaseAmount = new BigDecimal(amount);
        //得到货币, String转Currency
        Currency currency = Currency.getInstance(currencyCanShu);
        Log.i("应用内购买完成", purchaseAmount.toString()+"   "+currencyCanShu);
        eventLogger.logPurchase(purchaseAmount,currency);
    }

    /**
     * Must run before onLoginListener, which hands this manager to the LoginManager.
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }
    private boolean isCustomTabsSupported(Context context) {
        Intent serviceIntent = new Intent(CUSTOM_TABS_ACTION);
        serviceIntent.setPackage(CHROME_PACKAGE);
        // Asks the package manager for a Chrome service handling the Custom Tabs action; true when
        // at least one resolves, false when the list is null or empty.
        List <ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return !(resolveInfos == null || resolveInfos.isEmpty());
    }

    /**
     * 提示信息
     * @param context
     * @param message
     */
    public void showToast(Context context, String message) {
        // Builds a short toast; the next step places it at the bottom edge, raised by a y offset
        // of 100 pixels.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        //设置toast在屏幕的位置
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }


    /**
     * 初始化
     */
    public void init(Activity activity) {
        // Stores the activity even when the SDK is not yet initialized, so logIn can still use it;
        // only the logger depends on the SDK being up.
        this.activity = activity;
        if (FacebookSdk.isInitialized()) {
            fbInitialized = true;
            eventLogger = AppEventsLogger.newLogger(activity);
        }
        Log.i("FacebookSdkManager", "isFacebook:" + fbInitialized);

    }

    /**
     * 登录Facebook
     */
    public void logIn() {
        // Opens the Facebook login for public_profile and email from the stored activity; the
        // result arrives in the callback set up by onLoginListener.
        LoginManager.getInstance().logInWithReadPermissions(
                activity,
                Arrays.asList("public_profile", "email"));
    }
    /**
     * 处理Facebook Sdk登录成功之后返回的结果
     *
     */
    private void handleLoginResult(final LoginResult result,String name) {
        // name comes from the Graph callback and may be empty; it is only logged here.
        Log.d("facebook userName", "object name:" + name);
        // The same token and user id are stored as both registration and login data.
        HttpClientUtils.getInstance().copyRegData(result.getAccessToken().getToken(),result.getAccessToken().getUserId());
        //大小号登录数据一致
        HttpClientUtils.getInstance().copyLoginData(result.getAccessToken().getToken(),result.getAccessToken().getUserId());
        Oauth oauth = new Oauth();
        oauth.setType(2);
        //用户唯一标识
        String openId = result.getAccessToken().getUserId();
        //token令牌
        String token = result.getAccessToken().getToken();
        oauth.setOpen_id(openId);
        oauth.setAccess_token(token);
        // The nickname is the fixed text Facebook rather than the fetched name, and the head image
        // is left empty.
        oauth.setNickname("Facebook");
        oauth.setHead_img("");

        //调用登录方法
        InnerSdkManager.getInstance().oauthLogin(oauth, new BaseServerCallback<User>() {
            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                // Clears the login flag and shows the server's message; the activity stays open.
                LoginState.loginFlag = false;
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                Log.d("TAG", "code" + code);
                Log.d("TAG", "msg" + msg);
            }

            @Override
            public void onSuccess(User user, String msg) {
                //调用登陆后任务的地方
                InnerSdkManager.getInstance().completeLogin(user,"Facebook", new BaseServerCallback() {


                    @Override
                    public void onSuccess(Object data, String msg) {
                        // Login ends in two server steps: the OAuth call returns the user, then
                        // completeLogin runs the post-login work; only when that succeeds is the
                        // flag cleared and the activity closed.
                        LoginState.loginFlag = false;
                        activity.finish();
                    }
                });
            }
        });
    }

}
