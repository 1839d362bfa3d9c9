/*
 * Wraps the Adjust SDK for the game. init fills a map from event type to Adjust event token using
 * the supplied config, then starts the SDK with verbose logging, success and failure listeners, an
 * optional Facebook app id and background sending. Both trackEvent overloads look up the token for
 * an EventType and send one event, with an optional deduplication id and, in the second overload,
 * revenue. trackAdRevenue copies an ad event parameter object field by field into an ad revenue
 * record. init must run before any trackEvent call, because the map starts empty and an unmapped
 * type raises IllegalArgumentException.
 */
package app.analytics;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.zenrotor.gamesdk.AdjustEventConfig;
import com.zenrotor.gamesdk.model.AdjustAdEventParam;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustTracker {
    /**
     * Adjust event token per EventType; empty until init, so a lookup before then returns null.
     */
    private final Map<EventType, String> eventTokens;

    /**
     * Lazy holder: the instance is built the first time getInstance touches this class, and class
     * initialisation makes that happen once across threads. The constructor is public too, so any
     * other instance has its own empty map and needs its own init.
     */
    private static class InstanceHolder {
        private static AdjustTracker INSTANCE = new AdjustTracker();
    }

    public static AdjustTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AdjustTracker() {
        this.eventTokens = new EnumMap<>(EventType.class);
    }

    /**
     * SDK 默认追踪事件类型
     */
    public enum EventType {
        REGISTER,   //注册
        PAYMENT,    //付费
        AD,         //广告
        ACTIVITY    //激活
    }

    /**
     * 初始化 adjust
     *
     * @param appToken   应用Token
     * @param environment 当前运行环境
     */
    public void init(Activity mainActivity, String appToken, String environment, String fb_appid, AdjustEventConfig adjustEventConfig) {
        // Tokens are stored exactly as given. A null token stays in the map, since EnumMap accepts
        // null values, and makes trackEvent for that type fail its lookup.
        eventTokens.put(EventType.REGISTER, adjustEventConfig.registerEventToken);
        eventTokens.put(EventType.PAYMENT, adjustEventConfig.paymentEventToken);
        eventTokens.put(EventType.AD, adjustEventConfig.adEventToken);
        eventTokens.put(EventType.ACTIVITY, adjustEventConfig.activityEventToken);
        AdjustConfig config = new AdjustConfig(mainActivity, appToken, environment);
        // environment must be non-null here or equals throws. A non-production environment only
        // logs a warning; initialisation still continues.
        if (!environment.equals(AdjustConfig.ENVIRONMENT_PRODUCTION)) {
            Log.e("", "您设置的当前Adjust运行环境不是线上模式，如果为测试模式请忽略！ \n 打正式包时，请使用以下代码设置为生产模式：AdjustConfig.ENVIRONMENT_PRODUCTION");
        }
        // Verbose SDK logging is set in every environment, not just in test builds.
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution data) {
                // Attribution changes reach parseAttribution, the same path requestAttribution
                // uses.
                parseAttribution(data);
            }
        });

        //设置监听事件追踪成功
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {

                // Success results are only logged; nothing is passed back to callers of
                // trackEvent.
                Log.d("AdjustSDK", "onEventTrackingSucceeded eventToken" + adjustEventSuccess.eventToken);
                Log.d("AdjustSDK", "onEventTrackingSucceeded adid" + adjustEventSuccess.adid);
                Log.d("AdjustSDK", "onEventTrackingSucceeded message" + adjustEventSuccess.message);
                Log.d("AdjustSDK", "onEventTrackingSucceeded callbackId" + adjustEventSuccess.callbackId);
                Log.d("AdjustSDK", "onEventTrackingSucceeded timestamp" + adjustEventSuccess.timestamp);
                Log.d("AdjustSDK", "onEventTrackingSucceeded jsonResponse" + adjustEventSuccess.jsonResponse);


            }
        });

        //设置监听事件追踪失败
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                // Failures are likewise only logged, so a caller cannot tell that an event was
                // rejected.
                Log.d("AdjustSDK", "onEventTrackingFailed eventToken" + adjustEventFailure.eventToken);
                Log.d("AdjustSDK", "onEventTrackingFailed adid" + adjustEventFailure.adid);
                Log.d("AdjustSDK", "onEventTrackingFailed message" + adjustEventFailure.message);
                Log.d("AdjustSDK", "onEventTrackingFailed callbackId" + adjustEventFailure.callbackId);
                Log.d("AdjustSDK", "onEventTrackingFailed timestamp" + adjustEventFailure.timestamp);
                Log.d("AdjustSDK", "onEventTrackingFailed jsonResponse" + adjustEventFailure.jsonResponse);
            }
        });

        // TextUtils.isEmpty treats both null and "" as empty, so neither one is passed to the
        // config.
        if (!TextUtils.isEmpty(fb_appid)) {
            config.setFbAppId(fb_appid);
        }

        // 追踪后台事件
        config.enableSendingInBackground();
        // 初始化 Adjust SDK
        Adjust.initSdk(config);
    }

    /**
     * 解析广告归因数据
     *
     * @param data 归因数据
     */
    JSONObject parseAttribution(AdjustAttribution data) {
        // Treats the attribution's Facebook install referrer as JSON text. Malformed text is
        // logged and the method returns null.
        try {
            return new JSONObject(data.fbInstallReferrer);
        } catch (JSONException e) {
            Log.d("example", e.getMessage());
        }
        return null;
    }

    /**
     * 请求广告归因
     */
    public void requestAttribution() {
        // Asynchronous: the SDK calls the listener later with its current attribution, and this
        // method returns at once.
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution data) {
                parseAttribution(data);
            }
        });
    }

    /**
     * 追踪应用内事件
     *
     * @param eventType   事件类型
     * @param orderId     订单编号
     */
    public void trackEvent(final EventType eventType, final String orderId) {
        // Unlike the revenue overload, this one lets the IllegalArgumentException for a missing
        // token reach the caller.
        String eventToken = eventTokens.get(eventType);
        if (eventToken == null) {
            throw new IllegalArgumentException("Invalid event type: " + eventType);
        }
        Log.d("AdjustSDK", "setAdjustEventWithRevenue eventType：" + eventToken);

        Log.d("AdjustSDK", "setAdjustEventWithRevenue：" + orderId);
        // No revenue is attached, so this overload suits plain events such as registration or
        // activation.
        AdjustEvent aEvent = new AdjustEvent(eventToken);

        //orderId 不为空时作为去重ID传递，避免adjust重复计算相同事件
        if (!TextUtils.isEmpty(orderId))
            aEvent.setDeduplicationId(orderId);

        // An empty orderId sends the event with no deduplication id, so repeated calls may each be
        // counted.
        Adjust.trackEvent(aEvent);
    }

    /**
     * 追踪应用内事件
     *
     * @param eventType   事件类型
     * @param orderId     订单编号
     * @param orderAmount 订单收入
     * @param currency    币种
     */
    public void trackEvent(final EventType eventType, final String orderId, final double orderAmount, final String currency) {
        // Every validation failure and SDK exception is caught and only logged, so a rejected
        // event is dropped without notice. Example: trackEvent(PAYMENT, "A1", -1.0, "USD") logs
        // "Revenue cannot be negative: -1.0" and sends nothing.
        try {

            String eventToken = eventTokens.get(eventType);
            if (eventToken == null) {
                throw new IllegalArgumentException("Invalid event type: " + eventType);
            }
            Log.d("AdjustSDK", "setAdjustEventWithRevenue eventType：" + eventToken);

            // 验证参数
            if (TextUtils.isEmpty(currency)){
                throw new IllegalArgumentException("Currency cannot be null or empty");
            }

            // Zero passes this check. NaN also passes, because NaN < 0 is false.
            if (orderAmount < 0){
                throw new IllegalArgumentException("Revenue cannot be negative: " + orderAmount);
            }

            Log.d("AdjustSDK", "setAdjustEventWithRevenue：" + orderId + "\n revenue = " + orderAmount + "\n currency = " + currency);
            AdjustEvent aEvent = new AdjustEvent(eventToken);

            //orderId 不为空时作为去重ID传递，避免adjust重复计算相同事件
            if (!TextUtils.isEmpty(orderId))
                aEvent.setDeduplicationId(orderId);

            //revenue必须大于等于0
            aEvent.setRevenue(orderAmount, currency);

            // Reached only after the token, currency and amount checks have all passed.
            Adjust.trackEvent(aEvent);
        }catch (Exception e){
            Log.d("AdjustEvent","上报行为付费事件异常，异常信息：" + e.getMessage());
        }

    }

    /**
     * 上传广告收入
     *
     * @param adjustAdEventParam 参数
     */
    public void trackAdRevenue(AdjustAdEventParam adjustAdEventParam) {
        // The source goes to the constructor; the other fields are copied as they are, with no
        // checks on revenue or currency, unlike trackEvent.
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(adjustAdEventParam.source);
        adjustAdRevenue.setRevenue(adjustAdEventParam.revenue, adjustAdEventParam.currency);
        adjustAdRevenue.setAdImpressionsCount(adjustAdEventParam.adImpressionsCount);
        adjustAdRevenue.setAdRevenueNetwork(adjustAdEventParam.revenueNetwork);
        adjustAdRevenue.setAdRevenueUnit(adjustAdEventParam.adUnit);
        adjustAdRevenue.setAdRevenuePlacement(adjustAdEventParam.adPlacement);

        // 可选字段
        if (adjustAdEventParam.callbackParams != null) {
            for (Map.Entry<String, String> entry : adjustAdEventParam.callbackParams.entrySet()) {
                adjustAdRevenue.addCallbackParameter(entry.getKey(), entry.getValue());
            }
        }

        // 可选字段
        if (adjustAdEventParam.partnerParams != null) {
            for (Map.Entry<String, String> entry : adjustAdEventParam.partnerParams.entrySet()) {
                adjustAdRevenue.addPartnerParameter(entry.getKey(), entry.getValue());
            }
        }


        Adjust.trackAdRevenue(adjustAdRevenue);
    }


}
