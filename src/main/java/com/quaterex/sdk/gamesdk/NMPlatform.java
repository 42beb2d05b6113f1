package com.quaterex.sdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.quaterex.sdk.FBAnalytics;
import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.R;
import com.quaterex.sdk.iab.BillingManager;
import com.quaterex.sdk.iab.InappPurchase;
import com.quaterex.sdk.rate.Rater;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.UUID;

/**
 * The game platform of the process: accounts (guest, Google, Facebook), billing and the SDK's
 * services. There is no account server: accounts and bindings are kept in PreferenceFile.
 */
public class NMPlatform {
    public static final String GUEST = "guest";
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";

    private static NMPlatform instance;

    private Context context;
    private Activity activity;
    private GoogleLogin googleLogin;
    private FacebookLogin facebookLogin;
    private BillingManager billingManager;
    private NMPlatformInterface platformInterface;
    private NMPlatformInterfaceForPayment paymentInterface;
    private RoleInfo roleInfo;
    /** Provider of the sign-in under way (null when none), and whether it binds or switches. */
    private String pendingType;
    private boolean pendingBind;

    private NMPlatform() {
    }

    /**
     * The one platform of the process. An Activity passed in becomes the one it works with, with
     * new login helpers.
     */
    public static synchronized NMPlatform getInstance(Context context) {
        if (instance == null) {
            instance = new NMPlatform();
        }
        instance.context = context.getApplicationContext();
        if (context instanceof Activity && context != instance.activity) {
            instance.setActivity((Activity) context);
        }
        return instance;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
        pendingType = null;
        googleLogin = new GoogleLogin(activity) {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // GoogleLogin tells only a success; a sign-in answered without one failed
                if (requestCode == RC_SIGN_IN) {
                    signInFailed(GOOGLE);
                }
            }
        };
        googleLogin.setGoogleListener(new GoogleLogin.GoogleListener() {
            @Override
            public void onGoogleSuccess(String accountId) {
                signedIn(GOOGLE, accountId);
            }
        });
        facebookLogin = new FacebookLogin(activity);
        facebookLogin.setFacebookListener(new FacebookLogin.FacebookListener() {
            @Override
            public void facebookLoginSuccess(String userId) {
                signedIn(FACEBOOK, userId);
            }

            @Override
            public void facebookLoginFail(String message) {
                signInFailed(FACEBOOK);
            }

            @Override
            public void facebookLoginCancel() {
                signInFailed(FACEBOOK);
            }
        });
    }

    public GoogleLogin getGoogleLogin() {
        return googleLogin;
    }

    public FacebookLogin getFaceBookLogin() {
        return facebookLogin;
    }

    public void setNMPlatformInterfaceImpl(NMPlatformInterface platformInterface) {
        this.platformInterface = platformInterface;
    }

    public void setNMPlatformInterfaceImplForPayment(NMPlatformInterfaceForPayment paymentInterface) {
        this.paymentInterface = paymentInterface;
    }

    /**
     * Starts the SDK and billing. The billing key is the one built into InappPurchase when that
     * was built, else the app's configured key (string billing_public_key).
     */
    public void init() {
        Sdk.init(context, R.xml.remote_config_defaults, false);
        InappPurchase config = InappPurchase.getBuilderInstance();
        String publicKey = config != null ? config.getBase64EncodedPublicKey()
                : context.getString(R.string.billing_public_key);
        billingManager = new BillingManager(activity, publicKey, null);
        billingManager.setPurchaseFinishListener(new BillingManager.PurchaseFinishListener() {
            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                // answered when the purchase is consumed
            }

            @Override
            public void onPurchaseFail(int responseCode, String message) {
                paid(responseCode);
            }
        });
    }

    /**
     * Logs in with the last login type while its provider still holds the account, else as a
     * guest; the game gets the account through reloadGame.
     */
    public void login() {
        String type = PreferenceFile.getInstance(context).getLoginType();
        if (GOOGLE.equals(type) && googleLogin != null && googleLogin.isSignIn(activity)) {
            loginWith(GOOGLE, googleLogin.getAccountId(activity));
        } else if (FACEBOOK.equals(type) && facebookLogin != null && facebookLogin.isLogin()) {
            loginWith(FACEBOOK, facebookLogin.getTockenId());
        } else {
            loginWith(GUEST, getGuestId());
        }
    }

    /** message names the provider, google or facebook, whose account is bound to this one. */
    public void bindAccount(String message) {
        if (GOOGLE.equals(message) || FACEBOOK.equals(message)) {
            signIn(message, true);
        } else if (platformInterface != null) {
            platformInterface.bindAccountCallback(false);
        }
    }

    /** Records that the provider's account id is bound to the current account. */
    public void bindToServer(String type, String id) {
        PreferenceFile preferences = PreferenceFile.getInstance(context);
        String uid = preferences.getUid();
        preferences.setBinding(type, id, uid != null ? uid : getGuestId());
        if (platformInterface != null) {
            platformInterface.bindAccountCallback(true);
        }
    }

    /**
     * Signs in with the named provider, or as a guest for any other text; the other providers are
     * signed out once the switch succeeds, so a refused sign-in keeps the current account.
     */
    public void switchUser(String message) {
        if (GOOGLE.equals(message) || FACEBOOK.equals(message)) {
            signIn(message, false);
        } else {
            signOutExcept(GUEST);
            switched(NMPlatformInterface.SWITCH_SUCCESS);
            loginWith(GUEST, getGuestId());
        }
    }

    public void purchase(String sku, String order, String currency) {
        billingManager.launchInappPurchaseFlowAndConsume(sku, new BillingManager.ConsumeFinishCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                paid(NMPlatformInterfaceForPayment.PAYMENT_SUCCESS);
            }

            @Override
            public void onFail(int resultCode, String message, Purchase purchase) {
                paid(resultCode);
            }
        });
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /** An app event; the analytics take the name only. */
    public void logEvent(String name, int value) {
        FBAnalytics.get(context).logEvent(name);
    }

    public void share(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public void contactCustomerService() {
        Rater.rate(activity);
    }

    public void trackOnCreate(Activity activity) {
    }

    public void trackOnStart(Activity activity) {
    }

    public void trackOnRestart(Activity activity) {
    }

    /** Session start. */
    public void trackOnResume(Activity activity) {
        TalkingDataGA.onResume(activity);
    }

    /** Session end. */
    public void trackOnPause(Activity activity) {
        TalkingDataGA.onPause(activity);
    }

    public void trackOnStop(Activity activity) {
    }

    public void trackOnDestroy(Activity activity) {
    }

    /** Ends billing. */
    public void destroy(Activity activity) {
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }

    private void signIn(String type, boolean bind) {
        pendingType = type;
        pendingBind = bind;
        if (GOOGLE.equals(type)) {
            googleLogin.signIn(activity);
        } else {
            facebookLogin.login();
        }
    }

    private void signedIn(String type, String id) {
        if (!type.equals(pendingType)) {
            return;
        }
        pendingType = null;
        if (pendingBind) {
            bindToServer(type, id);
        } else {
            signOutExcept(type);
            switched(NMPlatformInterface.SWITCH_SUCCESS);
            loginWith(type, id);
        }
    }

    private void signOutExcept(String type) {
        if (!GOOGLE.equals(type)) {
            googleLogin.signOut();
        }
        if (!FACEBOOK.equals(type)) {
            facebookLogin.logout();
        }
    }

    private void signInFailed(String type) {
        if (!type.equals(pendingType)) {
            return;
        }
        pendingType = null;
        if (!pendingBind) {
            switched(NMPlatformInterface.SWITCH_FAIL);
        } else if (platformInterface != null) {
            platformInterface.bindAccountCallback(false);
        }
    }

    /** The account is the game account the provider's id is bound to, else that id itself. */
    private void loginWith(String type, String id) {
        PreferenceFile preferences = PreferenceFile.getInstance(context);
        String uid = preferences.getBinding(type, id);
        if (uid == null) {
            uid = id;
        }
        preferences.setLoginType(type);
        preferences.setUid(uid);
        if (platformInterface != null) {
            platformInterface.reloadGame(new UserInfo(uid, id));
        }
    }

    /** The device id (ANDROID_ID, else a random UUID), kept from the first use. */
    private String getGuestId() {
        PreferenceFile preferences = PreferenceFile.getInstance(context);
        String guestId = preferences.getGuestId();
        if (guestId == null) {
            guestId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(guestId)) {
                guestId = UUID.randomUUID().toString();
            }
            preferences.setGuestId(guestId);
        }
        return guestId;
    }

    private void switched(int code) {
        if (platformInterface != null) {
            platformInterface.switchAccountCallback(code);
        }
    }

    private void paid(int code) {
        if (paymentInterface != null) {
            paymentInterface.paymentCallback(code);
        }
    }
}
