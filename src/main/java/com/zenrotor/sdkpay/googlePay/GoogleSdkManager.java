/*
 * Runs in-app purchases through the Play Billing client and feeds the results to analytics and the
 * game server. initGoogPay builds the client and its purchase listener and starts the connection.
 * openPay stores the pay parameters and server order id, then looks up the product, which ends in
 * the billing flow. When a purchase finishes, the listener acknowledges it, reports it and sends
 * its token to googleCheckOrder; after the server confirms, the purchase is consumed so it can be
 * bought again, and the order data is forwarded. All state sits in one singleton shared by these
 * async callbacks, and initGoogPay must run first because it sets billingClient and mActivity.
 */
package com.zenrotor.sdkpay.googlePay;

import app.analytics.AdjustTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.CheckOrder;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK主要入口类,供游戏/SDK调用
 */
public class GoogleSdkManager implements HttpClientUtils.onListenPay {
    /**
     * Set true only when onBillingSetupFinished reports OK, and set false on any other setup code
     * or on disconnect. While it is false, googlePay only logs and never opens the purchase
     * screen.
     */
    public boolean isGoogleInit = false;
    /**
     * Built in initGoogPay and null until then, so every method that uses it needs initGoogPay to
     * have run first.
     */
    private BillingClient billingClient;
    /**
     * Used for toasts, string resource lookups, the billing flow and the sign-in intent. It is
     * assigned in initGoogPay.
     */
    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Assigned only in openGoogleLogin, and recycle uses it.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by openPay or setCustomPayParam, or by queryPurchaseHistoryAsync when still null. The
     * purchase listener uses it to choose between reporting and verifying a purchase or showing a
     * delivery failure.
     */
    private CustomPayParam customPayParam;
    private String appPackageName;
    /**
     * Server order id from openPay. It is passed into the billing flow as the profile id, and the
     * listener later hands it to googleCheckOrder.
     */
    private String orderId;
    /**
     * Holds the details of the most recent googlePay call. It is read later for currency, price
     * and title in reports, so it always describes the last product launched, even if that launch
     * failed.
     */
    private SkuDetails skuDetails;

    /**
     * Returns the one shared instance, which SingletonHolder creates on first use.
     */
    public static GoogleSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 查询商品
     *
     * @param product_id
     */
    public void getSkuList(final String product_id, String externalAId, final String orderId) {
        // Only product_id goes into the query, so at most the first returned entry matters.
        // externalAId is not part of the query; it is passed on to googlePay as the account id.
        List<String> skuList = new ArrayList<>();
        skuList.add(product_id);

        final SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // The result arrives asynchronously. On success the flow continues in googlePay; every
        // failure path shows a toast and calls notifyPayFail with code 0.
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    // An OK response with an empty list means the store has no product with this
                    // id.
                    if (list.size() > 0) {
                        SkuDetails skuDetails = list.get(0);
                        googlePay(skuDetails, externalAId, orderId);
                        Log.i("商品id成功", skuDetails.getSku() + "   " + skuDetails.getTitle());
                    } else {
                        String error = StringUtils.getString(mActivity, "yl_query_product_details_fail_productid");
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                        InnerSdkManager.getInstance().notifyPayFail(0, error, 0);
                        Log.i("商品id查询商品详情失败没有该商品id", product_id);
                    }
                } else {
                    // Any non-OK response code lands here: the pay failure gets the query-failed
                    // text, while the toast shows the server-disconnected text.
                    String error = StringUtils.getString(mActivity, "yl_product_id_query_failed");
                    String  message = StringUtils.getString(mActivity, "yl_google_play_server_disconnected");
                    InnerSdkManager.getInstance().notifyPayFail(0, error, 0);
                    Log.i("商品id查询失败", product_id + "  " + "billingResult.getResponseCode():" + billingResult.getResponseCode());
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 谷歌下单逻辑
     */
    public void googlePay(final SkuDetails skuDetails, final String externalAId, final String orderId) {
        // The flag is set only after the async connection reports OK, so a call made right after
        // initGoogPay can still land in the else branch.
        if (isGoogleInit) {
            // externalAId fills the account id field and orderId fills the profile id field.
            // queryPurchaseHistoryAsync later reads the profile id back from a purchase to recover
            // the server order id.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(externalAId)
                    .setObfuscatedProfileId(orderId)
                    .build();
            // The return code only says whether the purchase screen opened. The purchase outcome
            // arrives later in purchasesUpdatedListener.
            int responseCode = billingClient.launchBillingFlow(mActivity, billingFlowParams).getResponseCode();
            // Stored whatever the launch code is, so the listener and submitPaymentData can read
            // the price, currency and title of this product.
            this.skuDetails = skuDetails;
            Log.i("googlePay", "skuDetails:" + this.skuDetails);
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Log.i("googlePay", "调起谷歌支付界面成功");
            } else {
                Log.i("googlePay", "调起谷歌支付界面失败,请查明原因:" + responseCode);
            }
        } else {
            Log.i("googlePay", "GooglePay SDK初始化失败");
        }
    }

    /**
     * 初始化支付sdk配置
     * @param activity
     */
    public void initGoogPay(Activity activity)
    {
        // Returning here leaves billingClient and mActivity unset, so later calls that depend on
        // them cannot work.
        if (activity == null) {
            Log.e("Payment", "initGoogPay failed: activity is null");
            return;
        }
        // Registers this object to receive onPay results from HttpClientUtils.
        HttpClientUtils.getInstance().setOnListenPay(this);

        // 在方法开始时初始化 mActivity
        this.mActivity = activity;
        // If the package name cannot be read it becomes empty, and that empty value is what
        // googleCheckOrder sends to the server.
        try {
            appPackageName = activity.getPackageName();
            Log.d("Payment", "Package name: " + appPackageName);
        } catch (Exception e) {
            Log.e("Payment", "Failed to get package name", e);
            appPackageName = "";
        }

        //【必须启动的】初始化 purchasesUpdatedListener ，该监听器主要用来监听支付结果
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                /**
                 * 谷歌支付响应码：
                 * ITEM_ALREADY_OWNED //要购买的商品已拥有,每个账号只允许在同一时间内拥有单件商品
                 * DEVELOPER_ERROR //对Google Play的api的使用不正确
                 * SERVICE_DISCONNECTED //没有可用服务
                 * ITEM_UNAVAILABLE //商品不可买
                 * ERROR //错误
                 * SERVICE_TIMEOUT //操作超时
                 * FEATURE_NOT_SUPPORTED //不支持Listener中的请求
                 * ITEM_NOT_OWNED //没有获得商品
                 * USER_CANCELED //取消交易
                 * OK //交易成功/初始化成功
                 */
                Log.d("billingResult", "getResponseCode : " + billingResult.getResponseCode());
                Log.d("billingResult", "purchases : " + purchases);
                // Handles only PURCHASED items that are not yet acknowledged. Pending purchases
                // and ones acknowledged earlier pass through without reporting or a server check.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    //支付完成
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                //必须启动：消耗型商品请勿屏蔽该行代码，避免出现重复发货逻辑《未确认/消费订单》
                                acknowledgePurchase(purchase);

                                // 先获取属性的默认值
                                String priceCurrencyCode = "";
                                String gPrice = "";
                                String gOrPrice = "";

                                // 如果 skuDetails 对象存在，则获取其属性值
                                if (skuDetails != null) {
                                    // These store values are logged only; the reported amount and
                                    // currency come from customPayParam.
                                    priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                                    gPrice = skuDetails.getPrice();
                                    gOrPrice = skuDetails.getOriginalPrice();
                                }

                                // Reporting uses the currency from customPayParam, not the store's
                                // currency code.
                                String currency = customPayParam != null ? customPayParam.getCurrency() : "";
                                Log.d("reportTest", "currency2:" + priceCurrencyCode + "\n currency:" + currency);
                                Log.d("reportTest", "gPrice:" + gPrice + "\n gOrPrice:" + gOrPrice);
                                Log.d("reportTest", "Price:" + (customPayParam != null ? customPayParam.getProduct_price() : ""));

                                // The product id and price for reporting and the server check come
                                // from customPayParam. Without it, the purchase has already been
                                // acknowledged above but is never sent to the server.
                                if (customPayParam != null) {
                                    // Facebook SDK上报 payment 数据
                                    // 参数1：回传给Facebook的货币值
                                    FacebookSdkManager.getInstance().purchaseEvent(String.valueOf(customPayParam.getProduct_price()), currency);
                                    // Firebase SDK上报 payment 数据
                                    FirebaseManger.getInstance().addPaymentInfo(customPayParam.getProduct_price(), currency);
                                    // 上报GooglePlay订单给自己服务器去认证校验
                                    googleCheckOrder(customPayParam.getProduct_id(), appPackageName, purchase.getPurchaseToken(), orderId);

                                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                    // 判断token有没有过期，有效则已经登录facebook
                                    boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                                    String userFaceBookToken = InnerSdkManager.getInstance().getFacebookToken();
                                    if (isLoggedIn) {
                                        Profile profile = Profile.getCurrentProfile();
                                        // The profile is fetched apart from the login, and may
                                        // not have come.
                                        if (profile != null) {
                                            profile.getName();
                                        }
                                    }
                                    // TODO 进一步使用token、用户名信息
                                    String AdId = InnerSdkManager.getInstance().getAdId();
                                    boolean isEmpty = TextUtils.isEmpty(AdId);
                                }
                                else
                                {
                                    // Shown only when no pay parameters were set before the
                                    // purchase arrived.
                                    String error = StringUtils.getString(mActivity, "yl_delivery_failed_tips");
                                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                                    InnerSdkManager.getInstance().notifyPayFail(0, error, 0);
                                }
                            }
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // A cancel is reported to the game as a failure with code 0.
                    Log.i("onPurchasesUpdated", "用户取消购买");
                    String error = StringUtils.getString(mActivity, "yl_user_cancelled_purchase");
                    InnerSdkManager.getInstance().notifyPayFail(0, error, 0);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    //订单已经支付过了
                    Log.i("onPurchasesUpdated1111", "onPurchasesUpdated111");
                    // When the result carries purchases and pay parameters are set, each one goes
                    // through the server check with the order id it was bought for, as in
                    // queryPurchaseHistoryAsync; a verified purchase is then consumed, so the
                    // product can be bought again.
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            String priceCurrencyCode = "";
                            if (skuDetails != null) {
                                priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                            }
                            if (customPayParam != null) {
                                googleCheckOrder(purchase.getProducts().get(0), appPackageName, purchase.getPurchaseToken(),
                                        purchase.getAccountIdentifiers().getObfuscatedProfileId());
                            }
                        }
                    }
                    Log.i("onPurchasesUpdated", "购买失败，因为该物品已被拥有，该商品需要被消耗");
                } else {
                    // Every other response code is reported with code -1, unlike the 0 used
                    // elsewhere.
                    String error = StringUtils.getString(mActivity, "yl_order_not_paid");
                    InnerSdkManager.getInstance().notifyPayFail(-1, error, 0);
                    Log.i("onPurchasesUpdated", billingResult.getResponseCode() + "");
                }
            }
        };

        // 1）配置 billingClient，绑定监听器 purchasesUpdatedListener
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(purchasesUpdatedListener).build();

        // 2）连接 GP
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //建立连接成功以后就可以查询交易记录
                    isGoogleInit = true;
                     Log.i("PayDiamondActivity", "谷歌支付链接成功");
                } else {
                     Log.i("PayDiamondActivity", billingResult.getResponseCode() + "");
                    isGoogleInit = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // 连接出现异常
                isGoogleInit = false;
            }
        });
    }

    /**
     * 查询异常订单
     *
     * @param customPayParam
     */
    public void queryPurchaseHistoryAsync(CustomPayParam customPayParam) {
        // Fills the field only when it is empty, so parameters set earlier by openPay or
        // setCustomPayParam take priority.
        if (this.customPayParam == null) {
            this.customPayParam = customPayParam;
        }

        //初始化查询数据
        HttpClientUtils.getInstance().setOnListenPay(this);
        //查询已经购买的商品
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (int i = 0; i < list.size(); i++) {
                        Purchase purchase = list.get(i);
                        // Recovers the server order id that googlePay stored as the profile id
                        // when the purchase was launched.
                        String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                        String priceCurrencyCode = "";
                        String price = "";
                        if (skuDetails != null) {
                            priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                            price = skuDetails.getPrice();
                        }
                        // Purchased items go through the same server check as new purchases, using
                        // their first product id. Any other state only shows a toast.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            //订单还没消耗
                            //上报GooglePlay订单给自己服务器去认证校验
                            googleCheckOrder(purchase.getProducts().get(0),appPackageName, purchase.getPurchaseToken(), orderId);
                        } else {
                            //订单尚未完成支付
                            String error = StringUtils.getString(mActivity, "yl_order_not_paid");
                            Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                     Log.i("PayDiamondActivity", billingResult.getResponseCode() + "");
                }
            }
        });
    }

    /**
     * Closes the billing connection and revokes sign-in access. It expects openGoogleLogin to have
     * run so that mGoogleSignInClient is set.
     */
    public void recycle() {
        billingClient.endConnection();
        mGoogleSignInClient.revokeAccess();
    }

    /**
     * 设置支付的相关参数
     *
     * @param customPayParam
     */
    public void setCustomPayParam(CustomPayParam customPayParam) {
        // Overwrites the parameters every time, unlike queryPurchaseHistoryAsync, which only fills
        // them when empty.
        this.customPayParam = customPayParam;
    }

    /**
     * 消除已购商品，只有消除后才可以进行多次购物
     *
     * @param token
     */
    private void consumePurchase(String token) {
        // Consuming the token frees the product to be bought again. If the client is not
        // connected, a toast is shown and no retry is scheduled.
        if (billingClient.isReady()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(token) //即订单号
                            .build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //核销成功
                        Log.i("onConsumeResponse", "交易核销成功");

                    } else {
                        //5s后开启轮询
                        // Each failed consume schedules the same consume again 5000 ms later on
                        // the main thread, so retries continue until a result is OK or the client
                        // is no longer ready.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //TODO 轮询调用直到成功即可
                                consumePurchase(token);
                            }
                        }, 5000);
                    }
                }
            });
        } else {
            String error = StringUtils.getString(mActivity, "yl_game_disconnected_from_google_server");
            Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acknowledges the purchase so the store keeps it as completed. The outcome is only logged,
     * and a failure is not retried.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //确认成功
                    Log.i("acknowledgePurchase", "确认购买成功");
                } else {
                    Log.i("acknowledgePurchase", "确认购买失败,code=" + billingResult.getResponseCode() + ",\n errorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    // ===================================查询商品价格+币种类型======================================
    public void queryPriceCode(final String product_id) {
        // 创建 QueryProductDetailsParams 对象
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Builds a one-product INAPP query. The results are only logged; nothing is stored or
        // returned.
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product_id)
                        .setProductType(BillingClient.SkuType.INAPP) // 限制为 INAPP 类型
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // 查询商品详情
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (productDetailsList != null && !productDetailsList.isEmpty()) {
                    // 取第一个商品的订阅定价信息
                    ProductDetails productDetails = productDetailsList.get(0); // 假设只查询了一个商品
                    // Reads the first pricing phase of the first subscription offer, or else the
                    // one-time offer's price. If neither is present, only a log line is written.
                    if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                        ProductDetails.PricingPhase firstPricingPhase = productDetails.getSubscriptionOfferDetails().get(0)
                                .getPricingPhases().getPricingPhaseList().get(0);

                        // 获取并打印价格详细信息
                        Log.d("PricingPhase", "getPriceCurrencyCode:" + firstPricingPhase.getPriceCurrencyCode());  // 货币
                        Log.d("PricingPhase", "getPriceAmountMicros:" + firstPricingPhase.getPriceAmountMicros());  // 价格
                        Log.d("PricingPhase", "getFormattedPrice:" + firstPricingPhase.getFormattedPrice());        // 格式化的价格（包含二级单位）
                        Log.d("PricingPhase", "getBillingPeriod:" + firstPricingPhase.getBillingPeriod());          // 周期
                        Log.d("PricingPhase", "getBillingCycleCount:" + firstPricingPhase.getBillingCycleCount());  // 付款重复次数
                        Log.d("PricingPhase", "getRecurrenceMode:" + firstPricingPhase.getRecurrenceMode());        // 循环周期
                    } else if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        // An in-app product has its one price here instead.
                        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
                        Log.d("PricingPhase", "getPriceCurrencyCode:" + offer.getPriceCurrencyCode());  // 货币
                        Log.d("PricingPhase", "getPriceAmountMicros:" + offer.getPriceAmountMicros());  // 价格
                        Log.d("PricingPhase", "getFormattedPrice:" + offer.getFormattedPrice());        // 格式化的价格（包含二级单位）
                    } else {
                        // 没有订阅定价信息
                        Log.d("queryPriceCode", "No subscription offer details found for productId: " + product_id);
                    }
                } else {
                    // 没有查询到任何商品
                    Log.d("queryPriceCode", "No product details found for productId: " + product_id);
                }
            }
        });
    }


    // ===================================手动测试用======================================
    public void testGooglePay(String productId, String externalAId, String orderId) {
        // The catch only sees exceptions thrown synchronously by getSkuList; failures inside the
        // async callbacks go through notifyPayFail instead.
        try {
            // 继续执行商品查询和支付逻辑
            getSkuList(productId, externalAId, orderId);
            Log.d("testGooglePay", "product_id" + productId);
            Log.d("testGooglePay", "ext" + externalAId);
            Log.d("testGooglePay", "orderId" + orderId);
        } catch (Exception e) {
            Log.d("testGooglePay", "Exception");
            Log.d("testGooglePay", "Exception:" + e.getMessage());
        }
    }


    /**
     * 拉起支付后获取支付状态结果
     *
     * @param payPostData
     */
    @Override
    public void onPay(PayPostData payPostData) {
        // An empty QueryOrder is sent with the success notice.
        QueryOrder queryOrder = new QueryOrder();
        //支付状态：1为成功
        if (payPostData.getPay_status() == 1) {
            //核销订单
            consumePurchase(payPostData.getToken());
            // Success is reported as soon as the consume is queued, without waiting for it to
            // finish. Only pay_status 1 counts as success; any other status is a failure with code
            // 0.
            String error = StringUtils.getString(mActivity, "yl_payment_successful");
            InnerSdkManager.getInstance().notifyPaySuccess(error, 0, queryOrder, "");
        } else {
            Log.i("onPay", "失败");
            String error = StringUtils.getString(mActivity, "yl_failed");
            InnerSdkManager.getInstance().notifyPayFail(0, error, 0);
        }
    }

    // ====================================== 谷歌登录=================================================
    public void openGoogleLogin() {
        // The sign-in result returns to the host activity's onActivityResult with request code
        // 1000. mActivity must already be set by initGoogPay.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        Intent signinIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signinIntent, 1000);
    }

    // ================================谷歌支付=========================================
    public void openPay(CustomPayParam customPayParam, String orderId) {
        // Both values are stored before the lookup starts, because the purchase listener reads
        // them when the result arrives.
        this.customPayParam = customPayParam;
        this.orderId = orderId;

        String ext = "";
        // The account id sent to the store becomes {"o":<cp order id>,"p":<price>} built from
        // customPayParam.
        JSONObject extJson = new JSONObject();
        try {
            extJson.put("o", customPayParam.getCp_order_id());
            extJson.put("p", customPayParam.getProduct_price());
            ext = extJson.toString();
            Log.d("openPay", "ext : " + ext);
            getSkuList(this.customPayParam.getProduct_id(), ext, this.orderId);
        } catch (JSONException e) {
            // On a JSON error, the lookup still starts with the raw ext from customPayParam, and
            // then the exception is rethrown as a RuntimeException.
            getSkuList(this.customPayParam.getProduct_id(), this.customPayParam.getExt(), this.orderId);
            Log.d("openPay","JSONException");
            Log.d("openPay","JSONException"+e.getMessage());
            throw new RuntimeException(e);
        }

    }
    /**
     * Repeats the last purchase using the stored parameters and order id with the raw ext. It
     * needs openPay or setCustomPayParam to have run first.
     */
    public void openPay() {
        getSkuList(this.customPayParam.getProduct_id(), this.customPayParam.getExt(), this.orderId);
    }
    /**
     * ===========================上报谷歌支付后的订单数据到自己服务器去验证============================
     * @param product_id
     * @param packageName
     * @param token
     * @param orderId
     */
    private void googleCheckOrder(final String product_id, String packageName, String token, String orderId) {
        // Sends the product, package name, purchase token and order id to the server for
        // verification. On error, the server message is appended to the failure text.
        Log.d("googleCheckOrder", "token" + token);
        // 提交订单到服务器
        NetworkApi.getInstance().checkOrder(
                product_id,
                packageName,
                token,
                orderId
        ).enqueue(new BaseServerCallback<CheckOrder>() {
            @Override
            public void onError(int code, String msg) {
                String error = StringUtils.getString(mActivity, "yl_failed");
                InnerSdkManager.getInstance().notifyPayFail(0, error + msg, 0);
                Log.d("Google order", "Google onError order:" + code);
                Log.d("Google order", "Google onError msg:" + msg);
            }

            @Override
            public void onSuccess(CheckOrder result, String msg) {
                String AdId = InnerSdkManager.getInstance().getAdId();
                boolean isEmpty = TextUtils.isEmpty(AdId);
                // 消耗已校验的订单
                consumePurchase(result.getToken());
                String error = StringUtils.getString(mActivity, "yl_payment_successful");
                InnerSdkManager.getInstance().notifyPaySuccess(error, 0, result, "");
                // 上报订单数据到服务器
                submitPaymentData(orderId);
                Log.d("googleCheckOrder", "result.token" + result.getToken());
            }
        });
    }
    /**
     * Public variant of googleCheckOrder with the same flow, plus an extra log of the whole result
     * on success.
     */
    public void googleCheckOrderTest(final String product_id, String packageName, String token, String orderId) {
        Log.d("googleCheckOrder", "token" + token);
        // Submit order token to server
        NetworkApi.getInstance().checkOrder(
                product_id,
                packageName,
                token,
                orderId
        ).enqueue(new BaseServerCallback<CheckOrder>() {
            @Override
            public void onError(int code, String msg) {

                String error = StringUtils.getString(mActivity, "yl_failed");
                InnerSdkManager.getInstance().notifyPayFail(0, error + msg, 0);
                Log.d("Google order", "Google onError order:" + code);
                Log.d("Google order", "Google onError msg:" + msg);
            }

            @Override
            public void onSuccess(CheckOrder result, String msg) {
                Log.d("Google order", "Google onSuccess order:" + result);
                String AdId = InnerSdkManager.getInstance().getAdId();
                boolean isEmpty = TextUtils.isEmpty(AdId);
                // 消耗已校验的订单
                consumePurchase(result.getToken());
                String error = StringUtils.getString(mActivity, "yl_payment_successful");
                InnerSdkManager.getInstance().notifyPaySuccess(error, 0, result, "");
                // 上报订单数据到服务器
                submitPaymentData(orderId);
                Log.d("googleCheckOrder", "result.token" + result.getToken());
            }
        });
    }

    /**
     * 执行上报订单数据到服务器
     */
    public void submitPaymentData(String orderId) {
        // Needs both the pay parameters and their role; without either it logs and returns, so
        // nothing is reported.
        if (customPayParam == null) {
           Log.e("submitPaymentData", "customPayParam is null");
            return;
        }
        if (customPayParam.getRole() == null) {
             Log.e("submitPaymentData", "customPayParam.getRole() is null");
            return;
        }
        // 获取商品名称
        String title = "";
        // The product name comes from the last launched product's title and stays empty when no
        // product has been launched.
        if (skuDetails != null) {
            title = skuDetails.getTitle();
        }

        // Each value passed to copyOrderData is replaced by an empty string when it is null.
        String pamsRoleName = getNonNullValue(customPayParam.getRole().getRole_name(), "");
        String pamsAdid = getNonNullValue(InnerSdkManager.getInstance().getAdId(), "");
        String pamsOrderId = getNonNullValue(orderId, "");
        String pamsProductCurrency = getNonNullValue(customPayParam.getCurrency(), "");
        String pamsProductPrice = String.valueOf(customPayParam.getProduct_price());
        String pamsProductName = getNonNullValue(title, "");
        String pamsServerName = getNonNullValue(customPayParam.getRole().getServer_name(), "");
        //上报支付事件
        AdjustTracker.getInstance().trackEvent(AdjustTracker.EventType.PAYMENT, orderId, customPayParam.getProduct_price(), pamsProductCurrency);
        HttpClientUtils.getInstance().copyOrderData(
                pamsRoleName,
                pamsAdid,
                pamsOrderId,
                pamsProductCurrency,
                pamsProductPrice,
                pamsProductName,
                pamsServerName,
                pamsRoleName
        );
    }

    /**
     * 静态内部类
     */
    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call; the JVM's class initialization makes this creation happen once.
         */
        private static GoogleSdkManager instance = new GoogleSdkManager();
    }

    /**
     * Returns value unless it is null, otherwise defaultValue. For example, a null role name with
     * default "" gives "".
     */
    private <T> T getNonNullValue(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
