/*
 * Wraps a Play Billing BillingClient bound to one Activity. The constructor connects and, once
 * setup reports OK, notifies the setup listener and runs an inventory query. Each purchase, query
 * and consume is wrapped in a Runnable and routed through executeServiceRequest, which posts it to
 * the main thread when connected or reconnects first. Purchase results come back through
 * onPurchasesUpdated, which checks each signature against the public key, consumes the SKU armed
 * by launchInappPurchaseFlowAndConsume, and reports to the PurchaseFinishListener. Query and
 * consume results go to per-call callbacks, with non-OK codes turned into short text by
 * billingResponseCodeStr.
 */
package com.quaterex.sdk.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.util.LogWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BillingClient整合类
 */

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /**
     * Key handed to Security.verifyPurchase for every signature check; the constructor rejects a
     * null or empty value and nothing else assigns it, so it is never blank afterwards.
     */
    private String base64PublicKey;

    /**
     * Sentinel held by mBillingClientResponseCode until the first setup callback arrives.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * Created in the constructor and set to null by destroy only when the client reported ready;
     * isReady and isFeatureSupported call it directly without checking the connection flag.
     */
    private BillingClient mBillingClient;
    /**
     * True only after a setup callback returned OK and until the service reports a disconnect;
     * executeServiceRequest reads it to choose between posting the request and reconnecting first.
     * A failed setup leaves it at its previous value.
     */
    private boolean mIsServiceConnected;
    private final Activity mActivity;
    /**
     * May be null; it is checked before the setup-finished notification.
     */
    private final BillingSetupListener mBillingSetupListener;
    /**
     * Bound to the main Looper, so requests issued while connected run on the UI thread in the
     * order they were posted.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Last code from onBillingSetupFinished, success or not. It is written after the success
     * runnable returns, so code inside that runnable still reads the previous value, -1 on the
     * first connection.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    //正在消费的商品
    private Map<String, Purchase> cachedConsumingTokenToPurchase = new HashMap<>();

    /**
     * Receives every result from onPurchasesUpdated; while it is null, results are only logged.
     */
    private PurchaseFinishListener mPurchaseFinishListener;

    /**
     * 存放消费时的监听
     */
    private ConsumeFinishCallback toConsumeListener;
    /**
     * Paired with toConsumeListener: set by launchInappPurchaseFlowAndConsume and cleared at the
     * end of every onPurchasesUpdated call, so at most one auto-consume request is pending and a
     * newer call replaces an older one.
     */
    private String toConsumeSku;

    /**
     * Fails with a RuntimeException on a null or empty key before any client is built. The client
     * registers this object as its PurchasesUpdatedListener, so every purchase flow reports back
     * to onPurchasesUpdated.
     */
    public BillingManager(Activity activity, String base64PublicKey, final BillingSetupListener listener) {
        LogWrapper.log(Sdk.LOG_IAB, TAG, "Creating Billing client.");
        if (base64PublicKey == null || base64PublicKey.equals("")) {
            throw new RuntimeException("Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
        }
        this.base64PublicKey = base64PublicKey;
        mActivity = activity;
        mBillingSetupListener = listener;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();

        LogWrapper.log(Sdk.LOG_IAB, TAG, "Starting setup.");

        // The success runnable runs only if setup returns OK. Its inventory query passes a null
        // callback, so owned purchases are validated and logged but not delivered anywhere.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                if (mBillingSetupListener != null) {
                    mBillingSetupListener.onBillingClientSetupFinished();
                }
                //查询所有购买记录
                LogWrapper.log(Sdk.LOG_IAB, TAG, "Setup successful. Querying inventory.");
                // mIsServiceConnected is already true at this point, so the query is posted to the
                // main handler instead of opening another connection.
                queryInAppPurchases(null);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops purchase results from being delivered.
     */
    public void setPurchaseFinishListener(PurchaseFinishListener purchaseFinishListener) {
        mPurchaseFinishListener = purchaseFinishListener;
    }

    /**
     * 初始化连接
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Each call starts a new connection attempt. executeOnSuccess runs inside the setup
        // callback only when the result is OK; on any other code it is dropped, so a request
        // routed here never reaches its own callback.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int resultCode) {
                LogWrapper.log(Sdk.LOG_IAB, TAG, "Setup finished. Response code: " + resultCode);
                if (resultCode == BillingClient.BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                mBillingClientResponseCode = resultCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared here; no reconnect happens until the next
                // executeServiceRequest call.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * 执行请求动作
     *
     * @param runnable 已连接时在主线程执行，否则连接成功后执行
     */
    private void executeServiceRequest(Runnable runnable) {
        // When connected, the runnable is queued on the main thread behind work already posted;
        // when not, it becomes the success action of a fresh startServiceConnection and runs
        // inside the setup callback.
        if (mIsServiceConnected) {
            mUIHandler.post(runnable);
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * 关闭连接
     */
    public void destroy() {
        LogWrapper.log(Sdk.LOG_IAB, TAG, "Destroying the manager.");
        // The connection is ended and the client dropped only when it reports ready; otherwise the
        // field keeps its client.
        if (mBillingClient != null) {
            if (mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        }
    }

    /**
     * 购买结果回调
     */
    @Override
    public void onPurchasesUpdated(int billingResponse, List<Purchase> purchases) {
        // Outcomes: OK with a valid signature reports success and consumes if armed; OK with a bad
        // signature reports ERROR with 'validate fail'; any other code, such as USER_CANCELED,
        // reports that code with its text, e.g. 'user cancelled'.
        if (billingResponse == BillingClient.BillingResponse.OK) {
            for (Purchase purchase : purchases) {
                // Each purchase in the batch is checked and reported separately, so one update
                // carrying two purchases can yield one success and one failure.
                if (validatePurchase(purchase)) {     //验证签名
                    //消费购买的东东
                    if (toConsumeSku != null && purchase.getSku().equals(toConsumeSku)) {
                        // Consumption runs only for the SKU armed by
                        // launchInappPurchaseFlowAndConsume, and the arming is cleared at once, so
                        // a second matching purchase in the same batch is not consumed.
                        consumeAsync(purchase, toConsumeListener);
                        toConsumeSku = null;
                        toConsumeListener = null;
                    }
                    LogWrapper.log(16, TAG, "purchase success : " + purchase.toString());
                    if (mPurchaseFinishListener != null) {
                        // Success is reported for every valid purchase, consumed or not; the
                        // consume result arrives separately through the ConsumeFinishCallback.
                        mPurchaseFinishListener.onPurchaseSuccess(purchase);
                    }
                } else {
                    LogWrapper.w(TAG, "purchase fail : " + billingResponseCodeStr(billingResponse));
                    if (mPurchaseFinishListener != null) {
                        mPurchaseFinishListener.onPurchaseFail(BillingClient.BillingResponse.ERROR, "validate fail");
                    }
                }
            }
        } else {
            LogWrapper.w(TAG, "purchase fail : " + billingResponseCodeStr(billingResponse));
            if (mPurchaseFinishListener != null) {
                mPurchaseFinishListener.onPurchaseFail(billingResponse, billingResponseCodeStr(billingResponse));
            }
        }
        //重置消费监听
        toConsumeListener = null;
        // Clearing here on every outcome means a cancelled or failed flow also drops the armed SKU
        // and listener, and that ConsumeFinishCallback never fires for the attempt.
        toConsumeSku = null;
    }

    /**
     * 执行购买操作
     */
    private void launchPurchaseFlow(final String skuId, final String oldSkus, @BillingClient.SkuType final String billingType) {
        // The flow is deferred into a Runnable so it can wait for a reconnect. oldSkus is null
        // except for a subscription change, where it names the SKU being replaced.
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                LogWrapper.log(Sdk.LOG_IAB, TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSku(skuId)
                        .setType(billingType).setOldSku(oldSkus).build();

                // Only opens the billing UI; the outcome arrives later in onPurchasesUpdated, not
                // as a return value here.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * 执行购买操作(商品型)
     */
    public void launchInappPurchaseFlow(String skuId) {
        launchPurchaseFlow(skuId, null, BillingClient.SkuType.INAPP);
    }

    /**
     * 执行购买操作，完成购买立即消费
     */
    public void launchInappPurchaseFlowAndConsume(String skuId, ConsumeFinishCallback listener) {
        // Both are stored before launching because the flow may start only after a reconnect;
        // onPurchasesUpdated compares this SKU with each returned purchase.
        toConsumeSku = skuId;
        toConsumeListener = listener;
        launchPurchaseFlow(skuId, null, BillingClient.SkuType.INAPP);
    }

    /**
     * 执行购买操作(订阅型)
     */
    public void launchSubsPurchaseFlow(String skuId) {
        launchPurchaseFlow(skuId, null, BillingClient.SkuType.SUBS);
    }

    /**
     * 订阅转换
     */
    public void launchSubsUpdatePurchaseFlow(String skuId, String oldSkuId) {
        // Passes oldSkuId as the subscription being replaced, for an upgrade or downgrade.
        launchPurchaseFlow(skuId, oldSkuId, BillingClient.SkuType.SUBS);
    }

    /**
     * 获取Activity
     */
    public Context getContext() {
        // Returns the Activity given to the constructor, the same one used to launch billing
        // flows.
        return mActivity;
    }

    /**
     * 检查某项功能是否受支持
     */
    public int isFeatureSupported(String feature) {
        // Calls the client without checking the connection; the return is a BillingResponse code,
        // with OK meaning supported.
        return mBillingClient.isFeatureSupported(feature);
    }

    /**
     * 根据Sku来查询商品信息
     */
    public void querySkuDetailAsync(String itemType, String sku, QuerySkuDetailCallback callback) {
        // The single SKU is wrapped in a one-element list because the details query takes a list.
        final List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // A null callback is allowed; the query still runs but its response is
                        // discarded.
                        if (callback != null) {
                            if (responseCode == BillingClient.BillingResponse.OK) {
                                // Only the first entry is passed on, which holds the details of
                                // the one SKU requested.
                                callback.onSuccess(skuDetailsList.get(0));
                            } else {
                                callback.onFail(responseCode, billingResponseCodeStr(responseCode));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据SkuList来查询商品信息
     */
    public void querySkuDetailListAsync(String itemType, final List<String> skuList, QuerySkuDetailListCallback callback) {
        // Same flow as querySkuDetailAsync, except the caller's list is passed through unchanged
        // and the whole result list reaches onSuccess.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (callback != null) {
                            if (responseCode == BillingClient.BillingResponse.OK) {
                                callback.onSuccess(skuDetailsList);
                            } else {
                                callback.onFail(responseCode, billingResponseCodeStr(responseCode));
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * 消耗商品
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishCallback callback) {
        // Tokens in cachedConsumingTokenToPurchase mark consumes still in flight; a repeat call
        // for the same token returns at once and its callback is never invoked.
        if (cachedConsumingTokenToPurchase.containsKey(purchase.getPurchaseToken())) {
            LogWrapper.log(Sdk.LOG_IAB, TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        // The token is recorded before the request is queued, so a duplicate arriving while a
        // reconnect is pending is skipped too.
        cachedConsumingTokenToPurchase.put(purchase.getPurchaseToken(), purchase);
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // The entry is removed on every response code, so a failed consume can be retried
                // with the same purchase.
                cachedConsumingTokenToPurchase.remove(purchaseToken);
                if (responseCode == BillingClient.BillingResponse.OK) {         //成功后的监听
                    LogWrapper.log(Sdk.LOG_IAB, TAG, "Token was already scheduled to be consumed - skipping...");
                    if (callback != null) {
                        callback.onSuccess(purchase);
                    }
                } else { //失败后的监听
                    LogWrapper.log(Sdk.LOG_IAB, TAG, "Token was already scheduled to be consumed - skipping...");
                    if (callback != null) {
                        // The original Purchase goes back with the failure so the caller has what
                        // it needs to retry.
                        callback.onFail(responseCode, billingResponseCodeStr(responseCode), purchase);
                    }
                }
            }
        };
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // The token is read from the purchase when the runnable runs; the response
                // listener receives it back and uses it to clear the in-flight entry.
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * Returns the most recent setup code, or BILLING_MANAGER_NOT_INITIALIZED (-1) before any setup
     * has finished.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * 验证购买数据是否合法
     */
    private boolean validatePurchase(Purchase purchase) {
        // The signature covers the original JSON exactly as returned, so that string is verified
        // rather than any re-serialised form.
        String signedData = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        // A false result covers both a signature mismatch and an IOException raised during
        // verification.
        if (!verifyValidSignature(signedData, signature)) {
            LogWrapper.log(16, TAG, "purchase: " + purchase + " signature is bad. Skipping...");
            return false;
        }

        LogWrapper.log(16, TAG, "Got a verified purchase: " + purchase);
        return true;
    }

    /**
     * 是否支持订阅
     */
    public boolean areSubscriptionsSupported() {
        // Queried live on each call; any non-OK code, FEATURE_NOT_SUPPORTED included, is logged
        // and returned as false.
        int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            LogWrapper.log(Sdk.LOG_IAB, TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }

    /**
     * 查询所有未消耗的可以消耗的商品
     */
    public void queryInAppPurchases(final QueryPurchaseCallback callback) {
        // queryPurchases runs synchronously inside the runnable; while connected that is on the
        // main thread through mUIHandler.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                LogWrapper.log(Sdk.LOG_IAB, TAG, "Querying inapp purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {    //查询成功
                    QueryResult pr = new QueryResult(BillingClient.SkuType.INAPP);
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    for (Purchase p : purchases) {
                        // Purchases that fail the signature check are left out silently and
                        // onSuccess still fires with the rest; three owned items with one bad
                        // signature give a result holding two.
                        if (validatePurchase(p)) {
                            // Entries are keyed by SKU.
                            pr.putPurchase(p.getSku(), p);
                        }
                    }
                    LogWrapper.log(Sdk.LOG_IAB, TAG, "query inApp purchase success");
                    if (callback != null) {
                        callback.onSuccess(pr);
                    }
                } else {        //查询失败
                    LogWrapper.log(Sdk.LOG_IAB, TAG, "query inApp purchase fail" + billingResponseCodeStr(purchasesResult.getResponseCode()));
                    if (callback != null) {
                        callback.onFail(purchasesResult.getResponseCode(), billingResponseCodeStr(purchasesResult.getResponseCode()));
                    }
                }
            }
        });
    }

    /**
     * 查询所有当前有效的订阅商品
     */
    public void querySubsPurchases(final QueryPurchaseCallback callback) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Support is checked on every query. When subscriptions are unsupported, the
                // callback gets FEATURE_NOT_SUPPORTED, which billingResponseCodeStr maps to "feature
                // not support".
                if (areSubscriptionsSupported()) {
                    long time = System.currentTimeMillis();
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    LogWrapper.log(Sdk.LOG_IAB, TAG, "Querying subs purchases  elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {   //查询成功
                        QueryResult pr = new QueryResult(BillingClient.SkuType.SUBS);
                        List<Purchase> purchases = purchasesResult.getPurchasesList();
                        for (Purchase p : purchases) {
                            // Same filtering as the in-app query: bad signatures are omitted and
                            // success is still reported.
                            if (validatePurchase(p)) {
                                pr.putPurchase(p.getSku(), p);
                            }
                        }
                        LogWrapper.log(Sdk.LOG_IAB, TAG, "query subs purchase success");
                        if (callback != null) {
                            callback.onSuccess(pr);
                        }
                    } else {     //查询失败
                        LogWrapper.log(Sdk.LOG_IAB, TAG, "query subs purchase fail" + billingResponseCodeStr(purchasesResult.getResponseCode()));
                        if (callback != null) {
                            callback.onFail(purchasesResult.getResponseCode(), billingResponseCodeStr(purchasesResult.getResponseCode()));
                        }
                    }
                } else {
                    if (callback != null) {
                        // This branch sends a fixed message instead of text from
                        // billingResponseCodeStr.
                        callback.onFail(BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED, "Sub is not supported");
                    }
                }
            }
        });
    }

    /**
     * 查询是否持有该商品
     */
    public void isHold(final String sku, final String type, final HoldQueryCallback callback) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // type is passed straight to queryPurchases, so it must be a BillingClient.SkuType
                // value such as INAPP or SUBS.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(type);
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                    boolean isHold = false;
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    // Unlike the inventory queries, this scan does not verify signatures: an
                    // exact, case-sensitive SKU match is enough, and the loop stops at the first
                    // one.
                    for (Purchase purchase : purchases) {
                        if (purchase.getSku().equals(sku)) {
                            isHold = true;
                            break;
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(isHold);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(purchasesResult.getResponseCode(), billingResponseCodeStr(purchasesResult.getResponseCode()));
                    }
                }
            }
        });
    }

    /**
     * Asks the client directly instead of reading mIsServiceConnected.
     */
    public boolean isReady() {
        return mBillingClient.isReady();
    }

    /**
     * 验证数据合法性.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // The stored key, the purchase's original JSON and its signature are passed to
            // Security.verifyPurchase.
            return Security.verifyPurchase(base64PublicKey, signedData, signature);
        } catch (IOException e) {
            // The exception is logged and treated as an invalid signature rather than propagated.
            LogWrapper.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Unlisted codes yield an empty string, never null. SERVICE_DISCONNECTED equals
     * BILLING_MANAGER_NOT_INITIALIZED, and FEATURE_NOT_SUPPORTED is the code querySubsPurchases sends
     * for unsupported subscriptions.
     */
    private String billingResponseCodeStr(int code) {
        String str = "";
        switch (code) {
            case BillingClient.BillingResponse.OK:
                str = "ok";
                break;
            case BillingClient.BillingResponse.USER_CANCELED:
                str = "user cancelled";
                break;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                str = "service unavailable";
                break;
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                str = "billing unavailable";
                break;
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                str = "item unavailable";
                break;
            case BillingClient.BillingResponse.DEVELOPER_ERROR:
                str = "developer error";
                break;
            case BillingClient.BillingResponse.ERROR:
                str = "error";
                break;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                str = "item already owned";
                break;
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
                str = "item not owned";
                break;
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                str = "service disconnected";
                break;
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
                str = "feature not support";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * 启动连接监听
     */
    public interface BillingSetupListener {
        /**
         * 连接成功
         */
        void onBillingClientSetupFinished();
    }

    /**
     * 购买完成监听
     */
    public interface PurchaseFinishListener {
        /**
         * 购买成功时-监听
         *
         * @param purchase 购买商品详情
         */
        void onPurchaseSuccess(Purchase purchase);

        /**
         * 购买失败时-监听
         *
         * @param responseCode 失败返回码
         * @param message      失败描述
         */
        void onPurchaseFail(int responseCode, String message);
    }

    /**
     * 消费完成监听
     */
    public interface ConsumeFinishCallback {
        /**
         * 消费成功时-监听
         *
         * @param purchase 消费商品详情
         */
        void onSuccess(Purchase purchase);

        /**
         * 消费失败时-监听
         *
         * @param resultCode 失败返回码
         * @param message    失败描述
         * @param purchase   消费商品详情
         */
        void onFail(int resultCode, String message, Purchase purchase);
    }

    /**
     * 查询Sku商品信息回调
     */
    public interface QuerySkuDetailCallback {
        /**
         * 查询成功时-回调
         *
         * @param skuDetails 商品信息
         */
        void onSuccess(SkuDetails skuDetails);


        /**
         * 查询失败时-回调
         *
         * @param resultCode 失败返回码
         * @param message    失败描述
         */
        void onFail(int resultCode, String message);
    }

    /**
     * 查询SkuList商品信息回调
     */
    public interface QuerySkuDetailListCallback {
        /**
         * 查询成功时-回调
         *
         * @param skuDetailsList 商品信息列表
         */
        void onSuccess(List<SkuDetails> skuDetailsList);

        /**
         * 查询失败时-回调
         *
         * @param resultCode 失败返回码
         * @param message    失败描述
         */
        void onFail(int resultCode, String message);
    }

    /**
     * 查询商品
     */
    public interface QueryPurchaseCallback {

        /**
         * 查询商品成功
         */
        void onSuccess(QueryResult queryResult);

        /**
         * 查询商品失败
         */
        void onFail(int resultCode, String message);
    }

    /**
     * HOld查询完成时回调
     */
    public interface HoldQueryCallback {

        /**
         * HOld查询成功
         */
        void onSuccess(boolean isHold);

        /**
         * HOld查询失败
         */
        void onFail(int resultCode, String message);
    }

}
