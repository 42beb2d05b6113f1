/*
 * Bridges the Egret game's JavaScript to the NMPlatform SDK, the TDGA analytics classes, and the
 * local notification and patch helpers. The constructor initializes the NMPlatform singleton,
 * registers one named handler per JS request, and finally registers this object as the SDK's
 * account and payment callback target. Requests go from JS to a handler to the SDK, and SDK
 * results come back through the interface methods below, which answer JS on names such as
 * loginCallback or topupCallback. The only state that changes is currentOrder, written by a topup
 * and read when paymentCallback reports success. MainActivity calls the lifecycle methods so the
 * SDK's tracking sees each activity transition.
 */
package com.garteria.goldencity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quaterex.sdk.DP;
import com.quaterex.sdk.gamesdk.GameTools;
import com.quaterex.sdk.gamesdk.NMPlatform;
import com.quaterex.sdk.gamesdk.NMPlatformInterface;
import com.quaterex.sdk.gamesdk.NMPlatformInterfaceForPayment;
import com.quaterex.sdk.gamesdk.PreferenceFile;
import com.quaterex.sdk.gamesdk.RoleInfo;
import com.quaterex.sdk.gamesdk.UserInfo;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileGamesPlatformImpl implements NMPlatformInterfaceForPayment, NMPlatformInterface {

    private Activity mainActivity;
    private EgretNativeAndroid egretNative;
    /**
     * Order ID of the most recent topup; a second topup before the first's paymentCallback
     * overwrites it, so only the latest order is recorded as charged.
     */
    private String currentOrder;
    private final PatchDownload patchDownload;

    /**
     * The activity is kept for UI-thread work and SDK lookups; NMPlatform is initialized before
     * any handler can reach it.
     */
    MobileGamesPlatformImpl(EgretNativeAndroid egretNative, Activity activity) {
        this.mainActivity = activity;
        NMPlatform.getInstance(activity).init();
        patchDownload = new PatchDownload();
        this.egretNative = egretNative;

        egretNative.setExternalInterface("login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Only starts the SDK login flow; its result arrives later in reloadGame.
                NMPlatform.getInstance(activity).login();
            }
        });

        egretNative.setExternalInterface("logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
            }
        });

        // Expects a JSON object whose order, id, roleID, gold and value fields are all strings; a
        // missing key is logged and ends the request with no purchase. Example:
        // {"order":"A1","id":"gem_pack","roleID":"r9","gold":"100","value":"0.99"} buys product
        // gem_pack for order A1 and records a charge request of 0.99 for 100 gold.
        egretNative.setExternalInterface("topup", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String order = "";
                String id = "";
                double gold = 0.0f;
                double value = 0.0f;

                try {
                    JSONObject object = new JSONObject(message);
                    order = object.getString("order");
                    id = object.getString("id");
                    // Reading roleID makes it required: without it getString throws and the
                    // purchase is skipped.
                    object.getString("roleID");
                    gold = Double.parseDouble(object.getString("gold"));
                    value = Double.parseDouble(object.getString("value"));
                }catch (JSONException e) {
                   Log.e("TOPUP", e.getMessage());
                    return;
                }

                Log.e("TOPUP", "id="+id);

                final String forder = order;
                final String finalid = id;
                final double fgold = gold;
                final double fvalue = value;
                // The purchase runs on the UI thread, and currentOrder is set there just before it
                // so paymentCallback reports this order.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentOrder = forder;
                        NMPlatform.getInstance(mainActivity).purchase(finalid, currentOrder,"USD");
                        // Currency is fixed to USD and the payment channel label to google_pay.
                        TDGAVirtualCurrency.onChargeRequest(currentOrder, finalid, fvalue, "USD", fgold, "google_pay");
                    }
                });
            }
        });

        //Event sent from JS, to response original game method
        egretNative.setExternalInterface("event", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Dispatches on the type field; unknown types are ignored, and bad JSON or a
                // missing field is logged and drops the event.
                try {
                    DP.E("event=" + message);
                    JSONObject object = new JSONObject(message);
                    String type = object.getString("type");
                    // level arrives as a numeric string, userName becomes the role name, and
                    // serverType is always all.
                    if (type.equals("setUserInfo")) {
                        String serverID = object.getString("serverID");
                        String serverName = object.getString("serverName");
                        String userName = object.getString("userName");//rolename
                        String roleID = object.getString("roleID");
                        String levelStr = object.getString("level");
                        int level = Integer.parseInt(levelStr);

                        RoleInfo role = new RoleInfo();
                        role.serverId = serverID;
                        role.serverName = serverName;
                        role.serverType = "all";
                        role.roleId = roleID;
                        role.roleName = userName;
                        role.roleLevel = level;

                        NMPlatform.getInstance(mainActivity).setRoleInfo(role);
                    } else if (type.equals("adjust")) {
                        // The value field is forwarded as an event name to the SDK with 0 as the
                        // second argument.
                        String param = object.getString("value");
                        NMPlatform.getInstance(mainActivity).logEvent(param, 0);
                    } else if (type.equals("setLevel")) {
                        String levelStr = object.getString("level");
                        int level = Integer.parseInt(levelStr);
                        String userID = object.getString("roleID");

                        TDGAAccount.setAccount(userID).setLevel(level);
                    } else if (type.equals("reward")) {
                        // reward and mission read level with getInt, which accepts a number or a
                        // numeric string, while the other branches parse a string.
                        int level = object.getInt("level");
                        String roleID = object.getString("roleID");
                        int reward = object.getInt("reward");
                        String rewardType = object.getString("rewardType");

                        TDGAAccount.setAccount(roleID).setLevel(level);
                        TDGAVirtualCurrency.onReward(reward, rewardType);
                    } else if (type.equals("consume")) {
                        String levelStr = object.getString("level");
                        int level = Integer.parseInt(levelStr);
                        String roleID = object.getString("roleID");
                        String numberStr = object.getString("itemCount");
                        int number = Integer.parseInt(numberStr);
                        String item = object.getString("itemID");
                        String costType = object.getString("costType");
                        String costStr = object.getString("cost");
                        int cost = Integer.parseInt(costStr);

                        TDGAAccount.setAccount(roleID).setLevel(level);
                        // Only the item ID and count reach TDGAItem.onUse.
                        TDGAItem.onUse(item, number);
                    } else if (type.equals("mission")) {
                        int level = object.getInt("level");
                        String roleID = object.getString("roleID");
                        String id = object.getString("id");
                        String missionType = object.getString("type");

                        TDGAAccount.setAccount(roleID).setLevel(level);
                        TDGAMission.onCompleted(id);
                    }
                }catch (JSONException e) {
                    Log.d("Event",e.getMessage());
                }
            }
        });

        // bindAccount, switchAccount and help move their SDK call to the UI thread; share calls
        // the SDK on the thread that delivered the message.
        egretNative.setExternalInterface("bindAccount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw message is passed through unchanged; the result returns through
                        // bindAccountCallback.
                        NMPlatform.getInstance(mainActivity).bindAccount(message);
                    }
                });

            }
        });

        egretNative.setExternalInterface("switchAccount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw message is passed through unchanged; the result returns through
                        // switchAccountCallback.
                        NMPlatform.getInstance(mainActivity).switchUser(message);
                    }
                });

            }
        });

        egretNative.setExternalInterface("share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // Expects {"link": url}; a missing link is logged and nothing is shared.
                    JSONObject object = new JSONObject(message);
                    String shareURL = object.getString("link");
                    NMPlatform.getInstance(mainActivity).share(shareURL);
                }catch (JSONException e) {
                    Log.e("Share", e.getMessage());
                }
            }
        });

        egretNative.setExternalInterface("help", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NMPlatform.getInstance(mainActivity).contactCustomerService();
                    }
                });

            }
        });

        egretNative.setExternalInterface("closeGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Only the exact string true closes the game; any other message is ignored.
                if (s.equals("true")) {
                    egretNative.exitGame();
                    mainActivity.finish();
                }
            }
        });

        egretNative.setExternalInterface("openUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String url) {
                GameTools.openUrl(mainActivity, url);
            }
        });

        egretNative.setExternalInterface("copy", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String text) {
                GameTools.copyToClipboard(mainActivity, text);
            }
        });

        egretNative.setExternalInterface("getVersion", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String versionName = GameTools.getVersionName(mainActivity.getApplicationContext());
                // Answers on getVersionCallback with the app's version name.
                egretNative.callExternalInterface("getVersionCallback", versionName);
            }
        });

        egretNative.setExternalInterface("downloadZip", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String url) {
                // The message is used as the download URL.
                patchDownload.preloadGame(egretNative, url, activity);
            }
        });

        egretNative.setExternalInterface("deleteDir", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // deleteDirCallback reports success whenever DeleteDownload returns.
                patchDownload.DeleteDownload(activity);
                egretNative.callExternalInterface("deleteDirCallback", "success");
            }
        });

        egretNative.setExternalInterface("addNotification", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The raw message is handed to NotificationUtils, which parses it.
                NotificationUtils.AddNotification(mainActivity, s);
            }
        });

        egretNative.setExternalInterface("removeNotification", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The message must be a decimal notification id; it cancels both the alarm and the
                // stored entry.
                int id = Integer.parseInt(s);
                NotificationUtils.RemoveNotification(mainActivity, id);
            }
        });

        egretNative.setExternalInterface("getAllNotification", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Replies with a JSON array string, [] when nothing is stored.
                String jsonArray = NotificationUtils.GetAllNotifications(mainActivity);
                egretNative.callExternalInterface("getAllNotificationCallback", jsonArray);
            }
        });

        // Registered last, after every handler exists.
        NMPlatform.getInstance(activity).setNMPlatformInterfaceImpl(this);
        NMPlatform.getInstance(activity).setNMPlatformInterfaceImplForPayment(this);
    }

    /**
     * Each lifecycle method forwards to the matching NMPlatform tracking call; MainActivity
     * invokes them from its own callbacks.
     */
    void onCreate(){
        NMPlatform.getInstance(mainActivity).trackOnCreate(mainActivity);
    }

    void onStart() {
        NMPlatform.getInstance(mainActivity).trackOnStart(mainActivity);
    }

    void onRestart() {
        NMPlatform.getInstance(mainActivity).trackOnRestart(mainActivity);
    }

    void onPause() {
        NMPlatform.getInstance(mainActivity).trackOnPause(mainActivity);
    }

    void onResume() {
        NMPlatform.getInstance(mainActivity).trackOnResume(mainActivity);
    }

    void onStop() {
        NMPlatform.getInstance(mainActivity).trackOnStop(mainActivity);
    }

    void onDestroy() {
        // Tracking is recorded before the SDK is torn down with destroy.
        NMPlatform.getInstance(mainActivity).trackOnDestroy(mainActivity);
        NMPlatform.getInstance(mainActivity).destroy(mainActivity);
    }

    /**
     * Activity results are offered to both the Google and FaceBook login helpers, skipping any the
     * SDK has not created.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (NMPlatform.getInstance(mainActivity).getGoogleLogin() != null) {
            NMPlatform.getInstance(mainActivity).getGoogleLogin().onActivityResult(requestCode, resultCode, data);
        }
        if (NMPlatform.getInstance(mainActivity).getFaceBookLogin() != null) {
            NMPlatform.getInstance(mainActivity).getFaceBookLogin().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends loginCallback a JSON object with uid, token, sdk set to waterfall and type set to the
     * stored login type; a JSONException is only logged, so JS then gets no reply.
     */
    @Override
    public void reloadGame(UserInfo userInfo) {
        Log.d("PLATFORM", userInfo.toString());

        JSONObject object = new JSONObject();

        try {
            object.put("uid", userInfo.uid);
            object.put("token", userInfo.token);
            object.put("sdk", "waterfall");
            object.put("type", PreferenceFile.getInstance(mainActivity).getLoginType());

            egretNative.callExternalInterface("loginCallback", object.toString());
        }catch (JSONException e) {
            Log.e("PLATFORM", e.getMessage());
        }
    }

    @Override
    public void connectGame(UserInfo userInfo){

    }

    @Override
    public void bindAccountCallback(boolean bindSuccess) {
        // Reports {"bindSuccess":true} or {"bindSuccess":false} on bindAccountCallback.
        JSONObject object = new JSONObject();
        try {
            object.put("bindSuccess", bindSuccess);
            egretNative.callExternalInterface("bindAccountCallback", object.toString());
        }catch (JSONException e) {
            Log.e("bindAccountCallback", e.getMessage());
        }
    }

    @Override
    public void switchAccountCallback(int switchSuccess) {
        // switchSuccess is passed through as an int code, e.g. {"switchSuccess":1}.
        JSONObject object = new JSONObject();
        try {
            object.put("switchSuccess", switchSuccess);
            egretNative.callExternalInterface("switchAccountCallback", object.toString());
        }catch (JSONException e) {
            Log.e("switchAccountCallback", e.getMessage());
        }
    }

    @Override
    public void paymentCallback(int code) {
        Log.e("paymentCallback", "code="+code);
        // Any code other than PAYMENT_SUCCESS is reported to JS as fail; only success records the
        // charge for currentOrder.
        if (code == PAYMENT_SUCCESS) {
            egretNative.callExternalInterface("topupCallback", "success");
            TDGAVirtualCurrency.onChargeSuccess(currentOrder);
        }
        else {
            egretNative.callExternalInterface("topupCallback", "fail");
        }
    }

    /**
     * Maps the default locale's language code to a currency code: vi to VND, th to THB, zh to CNY,
     * ja to JPY, ru to RUB, and pt, de and it to EUR. Any other language, for example fr, falls
     * back to USD.
     */
    private String GetLanguage() {
        String result = "USD";

        String language = Locale.getDefault().getLanguage();

        switch (language) {
            case "vi" : {
                result = "VND";
            }
            break;
            case "th" : {
                result =  "THB";
            }
            break;
            case "zh" : {
                result =  "CNY";
            }
            break;
            case "ja" : {
                result = "JPY";
            }
            break;
            case "pt" : {
                result = "EUR";
            }
            break;
            case "ru" : {
                result = "RUB";
            }
            break;
            case "de" : {
                result = "EUR";
                break;
            }
            case "it" : {
                result = "EUR";
                break;
            }
            default: {
                result = "USD";
                break;
            }
        }
        return result;
    }

}
