/*
 * Runs BillingManager against the BillingClient held-purchase lists. Purchases are signed by an
 * RSA key pair generated for each test, so signature checks pass only for data signed with the key
 * the manager was built with. A purchase flow for a sku with a held purchase succeeds; one without
 * reports user cancelled. Rec turns every callback into a short log line, so whole sequences of
 * setup, failures, purchases, consumption and queries are compared as one string.
 */
package com.quaterex.sdk.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/** BillingManager against the store stand-in, with purchases signed by a key made here. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private KeyPair key;
    private final Rec rec = new Rec();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The held lists are reached through static calls, so they are cleared before each test as
        // well as after it.
        clearStore();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new 1024-bit pair for each test.
        generator.initialize(1024);
        key = generator.generateKeyPair();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearStore() {
        BillingClient.heldPurchases(SkuType.INAPP).clear();
        BillingClient.heldPurchases(SkuType.SUBS).clear();
    }

    private BillingManager manager() {
        // The manager takes the public key as Base64 of its encoded form, without line breaks.
        String publicKey = Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
        BillingManager manager = new BillingManager(activity, publicKey, rec);
        manager.setPurchaseFinishListener(rec);
        // Setup finishes on the main looper; idle() puts "setup" in the log before any test step.
        idle();
        return manager;
    }

    private Purchase purchase(String sku, KeyPair signer) throws Exception {
        // Order id, product id and token are all derived from the sku, e.g. gold_2 gives o-gold_2
        // and t-gold_2.
        String json = "{\"orderId\":\"o-" + sku + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\"}";
        // Signs the exact UTF-8 bytes of that JSON with SHA1withRSA, which the manager checks
        // against the key given in manager().
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.DEFAULT));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidPurchaseIsCanceledAndPaidOneIsVerifiedAndConsumed() throws Exception {
        BillingManager manager = manager();
        assertEquals("[setup]", rec.log.toString());
        assertEquals(BillingResponse.OK, manager.getBillingClientResponseCode());

        // No purchase is held for gold_1, so the flow fails with code 1 and "user cancelled".
        manager.launchInappPurchaseFlowAndConsume("gold_1", rec);
        idle();
        assertEquals("[setup, fail 1 user cancelled]", rec.log.toString());

        Purchase paid = purchase("gold_2", key);
        // Holding the signed purchase first makes the flow succeed; the manager then consumes it,
        // which removes it from the held list.
        BillingClient.heldPurchases(SkuType.INAPP).add(paid);
        manager.launchInappPurchaseFlowAndConsume("gold_2", rec);
        idle();
        assertEquals("[setup, fail 1 user cancelled, success gold_2, consumed gold_2]", rec.log.toString());
        assertTrue(BillingClient.heldPurchases(SkuType.INAPP).isEmpty());
    }

    @Test
    public void badSignaturesAreRefusedAndLeftOutOfQueries() throws Exception {
        // An empty public key makes construction throw.
        assertThrows(RuntimeException.class, () -> new BillingManager(activity, "", rec));
        BillingManager manager = manager();
        List<Purchase> held = BillingClient.heldPurchases(SkuType.INAPP);
        // Signed by a different key pair, so the signature does not match the manager's key.
        held.add(purchase("forged", KeyPairGenerator.getInstance("RSA").generateKeyPair()));
        // A signature string that isn't Base64 at all.
        held.add(new Purchase("{\"productId\":\"garbled\",\"purchaseToken\":\"t\"}", "%%not base64%%"));
        held.add(purchase("gold", key));
        BillingClient.heldPurchases(SkuType.SUBS).add(purchase("vip", key));
        // Drops the setup entry, so the log below holds only this part.
        rec.log.clear();

        manager.launchInappPurchaseFlowAndConsume("forged", rec);
        manager.launchInappPurchaseFlowAndConsume("garbled", rec);
        idle();
        // Both bad purchases fail with code 6 "validate fail" and neither is consumed, so all
        // three stay held.
        assertEquals("[fail 6 validate fail, fail 6 validate fail]", rec.log.toString());
        assertEquals(3, held.size());
        rec.log.clear();

        manager.queryInAppPurchases(rec);
        manager.querySubsPurchases(rec);
        // The sku-details answer comes last in the log, failing with 4 "item unavailable" after
        // both hold checks.
        manager.querySkuDetailAsync(SkuType.INAPP, "gold", rec);
        manager.isHold("forged", SkuType.INAPP, rec);
        manager.isHold("vip", SkuType.INAPP, rec);
        idle();
        QueryResult inapp = rec.results.get(0);
        // The in-app result keeps gold and leaves out both the forged and the garbled purchase.
        assertNotNull(inapp.getPurchase("gold"));
        assertNull(inapp.getPurchase("forged"));
        assertNull(inapp.getPurchase("garbled"));
        // The second result comes from the subs query and carries vip.
        assertEquals(SkuType.SUBS, rec.results.get(1).getType());
        assertNotNull(rec.results.get(1).getPurchase("vip"));
        assertEquals("[query, query, hold true, hold false, fail 4 item unavailable]", rec.log.toString());
    }

    private static class Rec implements BillingManager.BillingSetupListener, BillingManager.PurchaseFinishListener,
            BillingManager.ConsumeFinishCallback, BillingManager.QueryPurchaseCallback,
            BillingManager.QuerySkuDetailCallback, BillingManager.HoldQueryCallback {
        /**
         * One line per callback, e.g. "fail 1 user cancelled" or "success gold_2".
         */
        final List<String> log = new ArrayList<>();
        /**
         * Query results in arrival order, kept for checks on their contents.
         */
        final List<QueryResult> results = new ArrayList<>();

        public void onBillingClientSetupFinished() { log.add("setup"); }
        public void onPurchaseSuccess(Purchase p) { log.add("success " + p.getSku()); }
        /**
         * Purchase failures reuse the plain onFail format, so they log as "fail code message" too.
         */
        public void onPurchaseFail(int code, String message) { onFail(code, message); }
        public void onSuccess(Purchase p) { log.add("consumed " + p.getSku()); }
        /**
         * A consume failure logs only its code.
         */
        public void onFail(int code, String message, Purchase p) { log.add("consume fail " + code); }
        public void onSuccess(QueryResult result) { log.add("query"); results.add(result); }
        public void onSuccess(SkuDetails details) { log.add("details"); }
        public void onSuccess(boolean hold) { log.add("hold " + hold); }
        public void onFail(int code, String message) { log.add("fail " + code + " " + message); }
    }
}
