/*
 * Drives MainActivity the way the game script does: each test calls a named interface on the
 * engine through game(), lets the main looper run, then reads what the app sent back under a
 * callback name through GameSide. Sign-in tests use answer(), which pops the next activity the app
 * started for a result, checks its action and feeds a result back, so a test must trigger a
 * sign-in before answering it. Analytics checks read TalkingDataGA records from an index taken
 * before the call, because the record list is not cleared here. start() logs both providers out
 * before building the activity, so each test begins with no remembered account.
 */
package com.garteria.goldencity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.quaterex.sdk.gamesdk.NMPlatform;
import com.quaterex.sdk.gamesdk.RoleInfo;
import com.quaterex.sdk.iab.InappPurchase;
import com.quaterex.sdk.rate.RateActivity;
import com.tendcloud.tenddata.TalkingDataGA;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/** The game calls MainActivity's interfaces on the engine stand-in and reads the answers. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private MainActivity activity;
    /**
     * The engine object that MainActivity built, read from its private field; tests call into it
     * and read the messages it recorded as sent to the game.
     */
    private EgretNativeAndroid engine;

    @Before
    public void start() throws Exception {
        // Logging out Facebook and Google first keeps an account left by an earlier test from
        // turning the guest answers below into provider answers.
        LoginManager.getInstance().logOut();
        signOutGoogle();
        // setup() runs the activity through create, start and resume, so the engine field is
        // filled before GameSide reads it on the next line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = GameSide.engine(activity);
    }

    /**
     * Clears the Google account that a later login would otherwise find;
     * loginUsesLastProviderWhileItHoldsTheAccountElseGuest also calls it mid-test to drop the
     * account.
     */
    private static void signOutGoogle() {
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /**
     * Fails with the interface name as the message if the engine reports the call unhandled;
     * idling the main looper afterwards runs work the app posted, so its answers are in place
     * before the caller reads them.
     */
    private void game(String name, String message) {
        assertTrue(name, engine.callFromGame(name, message));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every message sent under name, oldest first; empty when none was sent.
     */
    private List<String> sent(String name) {
        return GameSide.sent(engine, name);
    }

    /**
     * The newest answer under name; with nothing sent, get(-1) throws and the test fails.
     */
    private String last(String name) {
        List<String> all = sent(name);
        return all.get(all.size() - 1);
    }

    /** The host answers the sign-in activity the app started for a result (action names the provider). */
    private void answer(String action, int resultCode, Intent data) {
        // The request is taken off the queue here, so each sign-in is answered once and answers
        // match the order the sign-ins were started; with none started this throws and fails the
        // test.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        // receiveResult hands the same request, the code and the data back to the activity as its
        // activity result; the idle after it lets the app post its callbacks.
        shadowOf(activity).receiveResult(request, resultCode, data);
        ShadowLooper.idleMainLooper();
    }

    private void facebookAnswers(String userId) {
        // The user id extra comes back as both uid and token in the login expectations below.
        answer(LoginManager.LOGIN_ACTION, Activity.RESULT_OK, new Intent().putExtra("user_id", userId));
    }

    private void googleAnswers(String accountId) {
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra("account_id", accountId));
    }

    /**
     * Builds the loginCallback text the app is expected to send; answers are compared as whole
     * strings, so the key order uid, token, sdk, type matters.
     */
    private static String login(String uid, String token, String type) throws Exception {
        return new JSONObject().put("uid", uid).put("token", token).put("sdk", "waterfall").put("type", type).toString();
    }

    /**
     * Records added since index from; taking the size before a call keeps earlier records out of
     * the comparison.
     */
    private List<String> recordsSince(int from) {
        List<String> records = TalkingDataGA.getRecords();
        return records.subList(from, records.size());
    }

    @Test
    public void backKeyTellsTheGame() {
        // Only the back key reaches the game: a volume key sends nothing, and back sends
        // keycode_back once under androidKeyDown.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(sent("androidKeyDown").isEmpty());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("keycode_back"), sent("androidKeyDown"));
    }

    @Test
    public void loginAnswersGuestAccount() throws Exception {
        // With no provider signed in, login answers a guest whose non-empty uid is also its token,
        // with sdk waterfall and type guest.
        game("login", "");
        JSONObject answer = new JSONObject(last("loginCallback"));
        assertFalse(answer.getString("uid").isEmpty());
        assertEquals(login(answer.getString("uid"), answer.getString("uid"), "guest"), answer.toString());
    }

    @Test
    public void topupFailsUnpaidAndRecordsChargeRequest() throws Exception {
        int from = TalkingDataGA.getRecords().size();
        game("topup", "{\"order\":\"o1\",\"id\":\"gold_100\",\"roleID\":\"r1\",\"gold\":\"100\",\"value\":\"0.99\"}");
        // await keeps idling the looper until one answer arrives, giving up after 500 rounds of 10
        // ms sleeps, about five seconds. The single record holds order, product id, value,
        // currency USD, gold as a float (100 becomes 100.0) and the pay channel.
        assertEquals(Arrays.asList("fail"), GameSide.await(engine, "topupCallback", 1));
        assertEquals(Arrays.asList("onChargeRequest:o1,gold_100,0.99,USD,100.0,google_pay"), recordsSince(from));

        // A cut-off JSON and a message lacking roleID, gold and value are both taken as handled
        // calls but answer nothing and record nothing, so the lists still hold the single fail and
        // the single record.
        game("topup", "{\"order\":\"o2\",\"id\":");
        game("topup", "{\"order\":\"o3\",\"id\":\"gold_100\"}");
        // One more idle lets any late work run before checking that nothing new arrived.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("fail"), sent("topupCallback"));
        assertEquals(1, recordsSince(from).size());
    }

    @Test
    public void topupPaidWithVerifiedPurchaseSucceeds() throws Exception {
        // A fresh 1024-bit RSA pair lets the test sign a purchase with a key whose public half the
        // app is given.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // the app's key comes from InappPurchase once built; the shipped key is a placeholder
        InappPurchase.getSingleBuilder(activity).build();
        InappPurchase.base64EncodedPublicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        // The activity is rebuilt after the key is set so its purchase setup sees the test key;
        // the engine is read again because it belongs to the new activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = GameSide.engine(activity);

        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gold_100\",\"purchaseToken\":\"tok-o9\"}";
        // SHA1withRSA over the UTF-8 bytes of exactly this json string; the Purchase carries the
        // json and the base64 signature together, so changing the string after signing would no
        // longer match.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        Purchase purchase = new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
        // Placing the purchase among held in-app purchases lets the billing query find it; the
        // finally block takes it out again so later tests do not see it.
        List<Purchase> held = BillingClient.heldPurchases(BillingClient.SkuType.INAPP);
        held.add(purchase);
        try {
            int from = TalkingDataGA.getRecords().size();
            game("topup", "{\"order\":\"o9\",\"id\":\"gold_100\",\"roleID\":\"r1\",\"gold\":\"100\",\"value\":\"0.99\"}");
            // Success also consumes the purchase, removing it from the held list, and records the
            // request followed by onChargeSuccess for the same order.
            assertEquals(Arrays.asList("success"), GameSide.await(engine, "topupCallback", 1));
            assertFalse("consumed", held.contains(purchase));
            assertEquals(Arrays.asList("onChargeRequest:o9,gold_100,0.99,USD,100.0,google_pay", "onChargeSuccess:o9"),
                    recordsSince(from));
        } finally {
            held.remove(purchase);
        }
    }

    @Test
    public void eventsKeepRoleLogAppEventAndRecordAnalytics() {
        int from = TalkingDataGA.getRecords().size();
        // setUserInfo stores the role on the platform: ids and names as given, server type all,
        // and the level string parsed to the int 7.
        game("event", "{\"type\":\"setUserInfo\",\"serverID\":\"s1\",\"serverName\":\"North\",\"userName\":\"Hero\","
                + "\"roleID\":\"r1\",\"level\":\"7\"}");
        RoleInfo role = NMPlatform.getInstance(activity).getRoleInfo();
        assertEquals(Arrays.asList("s1", "North", "all", "r1", "Hero", 7),
                Arrays.<Object>asList(role.serverId, role.serverName, role.serverType, role.roleId, role.roleName, role.roleLevel));

        // adjust logs its value as an app event name.
        game("event", "{\"type\":\"adjust\",\"value\":\"af_tutorial_done\"}");
        List<String> appEvents = AppEventsLogger.getLoggedEvents();
        assertEquals("af_tutorial_done", appEvents.get(appEvents.size() - 1));

        // Each role event records setAccount and setLevel for the role before its own entry;
        // setLevel alone records just those two. A reward of 50 is recorded as 50.0, consume as
        // onUse with item and count, mission as onCompleted, and the level may arrive as a string
        // or a number.
        game("event", "{\"type\":\"setLevel\",\"roleID\":\"r1\",\"level\":\"8\"}");
        game("event", "{\"type\":\"reward\",\"roleID\":\"r1\",\"level\":8,\"reward\":50,\"rewardType\":\"daily\"}");
        game("event", "{\"type\":\"consume\",\"roleID\":\"r1\",\"level\":\"8\",\"itemID\":\"potion\",\"itemCount\":\"2\","
                + "\"costType\":\"gold\",\"cost\":\"30\"}");
        game("event", "{\"type\":\"mission\",\"roleID\":\"r1\",\"level\":8,\"id\":\"m5\"}");
        // The cut-off setLevel message records nothing, so the expected list has eleven entries:
        // two, then three for each of the other three events.
        game("event", "{\"type\":\"setLevel\",\"roleID\":");
        assertEquals(Arrays.asList("setAccount:r1", "setLevel:r1,8",
                "setAccount:r1", "setLevel:r1,8", "onReward:50.0,daily",
                "setAccount:r1", "setLevel:r1,8", "onUse:potion,2",
                "setAccount:r1", "setLevel:r1,8", "onCompleted:m5"), recordsSince(from));
    }

    @Test
    public void bindAndSwitchAccountThroughHostLogins() throws Exception {
        // bindAccount starts the Facebook login; an OK result answers bindSuccess true, a
        // cancelled one answers false.
        game("bindAccount", "facebook");
        facebookAnswers("fb-7");
        game("bindAccount", "facebook");
        answer(LoginManager.LOGIN_ACTION, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("{\"bindSuccess\":true}", "{\"bindSuccess\":false}"), sent("bindAccountCallback"));

        // A successful switch answers switchSuccess 1 and also sends a loginCallback as the new
        // provider, using the account id as both uid and token.
        game("switchAccount", "google");
        googleAnswers("g-1");
        assertEquals(Arrays.asList("{\"switchSuccess\":1}"), sent("switchAccountCallback"));
        assertEquals(Arrays.asList(login("g-1", "g-1", "google")), sent("loginCallback"));
    }

    @Test
    public void shareOpensChooserWithLinkAndHelpOpensFeedback() throws Exception {
        // share wraps an ACTION_SEND with the link as its text inside a chooser; help starts
        // RateActivity.
        game("share", "{\"link\":\"https://example.com/invite\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://example.com/invite", send.getStringExtra(Intent.EXTRA_TEXT));

        game("help", "");
        assertEquals(new ComponentName(activity, RateActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void closeGameOpenUrlAndCopy() {
        String url = "https://example.com/news";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for this exact VIEW intent, so the intent resolves in the test
        // package manager before openUrl runs.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        game("openUrl", url);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());

        game("copy", "CODE-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // closeGame false leaves the engine and activity running; true exits the engine and
        // finishes the activity.
        game("closeGame", "false");
        assertFalse(engine.isExited() || activity.isFinishing());
        game("closeGame", "true");
        assertTrue(engine.isExited());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testActivityButtonsReachPlatform() throws Exception {
        // The buttons on TestActivity reach the same platform: login sends a guest, bind answers
        // success with no host result, and switch answers 1 and resends the guest login.
        Activity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        screen.findViewById(R.id.login).performClick();
        JSONObject guest = new JSONObject(last("loginCallback"));
        assertEquals("guest", guest.getString("type"));
        screen.findViewById(R.id.bindaccount).performClick();
        screen.findViewById(R.id.switchaccount).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("{\"bindSuccess\":true}"), sent("bindAccountCallback"));
        assertEquals(Arrays.asList("{\"switchSuccess\":1}"), sent("switchAccountCallback"));
        // Two identical guest answers, one from the login button and one from the switch.
        assertEquals(Arrays.asList(guest.toString(), guest.toString()), sent("loginCallback"));
    }

    // Rules the jobs rest on.

    @Test
    public void loginUsesLastProviderWhileItHoldsTheAccountElseGuest() throws Exception {
        game("login", "");
        // The first guest answer is kept to show that later fallbacks return the same guest
        // identity.
        String guest = last("loginCallback");
        game("switchAccount", "google");
        // After switching to Google, login answers with that account until Google signs out, then
        // with the guest again.
        googleAnswers("g-2");
        game("login", "");
        assertEquals(login("g-2", "g-2", "google"), last("loginCallback"));
        signOutGoogle();
        game("login", "");
        assertEquals(guest, last("loginCallback"));

        game("switchAccount", "facebook");
        facebookAnswers("fb-2");
        game("login", "");
        assertEquals(login("fb-2", "fb-2", "facebook"), last("loginCallback"));
        // A Facebook token that expired at the epoch counts as no Facebook account, so login falls
        // back to the guest.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "fb-2", new Date(0)));
        game("login", "");
        assertEquals(guest, last("loginCallback"));
    }

    @Test
    public void refusedSwitchKeepsTheAccountAndAcceptedOneSignsOutTheOther() throws Exception {
        game("switchAccount", "facebook");
        facebookAnswers("fb-5");
        game("switchAccount", "google");
        // A cancelled Google switch keeps the Facebook account, so login still answers as
        // Facebook.
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        game("login", "");
        assertEquals(login("fb-5", "fb-5", "facebook"), last("loginCallback"));
        game("switchAccount", "google");
        // An accepted Google switch clears the Facebook token.
        googleAnswers("g-5");
        assertEquals(null, AccessToken.getCurrentAccessToken());
    }

    @Test
    public void boundProviderIdLogsIntoBoundAccount() throws Exception {
        game("login", "");
        String guestUid = new JSONObject(last("loginCallback")).getString("uid");
        // Binding ties fb-3 to the guest uid: switching to Facebook with that id later answers the
        // guest uid with fb-3 as token, while the unbound g-3 answers as its own uid.
        game("bindAccount", "facebook");
        facebookAnswers("fb-3");
        game("switchAccount", "google");
        googleAnswers("g-3");
        assertEquals(login("g-3", "g-3", "google"), last("loginCallback"));
        game("switchAccount", "facebook");
        facebookAnswers("fb-3");
        assertEquals(login(guestUid, "fb-3", "facebook"), last("loginCallback"));
    }

    @Test
    public void failedOrUnknownSignInsAnswerFailure() {
        // An unknown provider answers bindSuccess false at once, with no sign-in started to
        // answer.
        game("bindAccount", "twitter");
        assertEquals(Arrays.asList("{\"bindSuccess\":false}"), sent("bindAccountCallback"));
        game("bindAccount", "google");
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("{\"bindSuccess\":false}", "{\"bindSuccess\":false}"), sent("bindAccountCallback"));

        game("switchAccount", "facebook");
        // Any result other than OK fails the switch, here RESULT_FIRST_USER; an OK Google result
        // without account data fails too. A failed switch sends no loginCallback.
        answer(LoginManager.LOGIN_ACTION, Activity.RESULT_FIRST_USER, null);
        game("switchAccount", "google");
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("{\"switchSuccess\":0}", "{\"switchSuccess\":0}"), sent("switchAccountCallback"));
        assertTrue(sent("loginCallback").isEmpty());
    }
}
