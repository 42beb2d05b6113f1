package com.quaterex.sdk.gamesdk;

/**
 * What the platform answers the game with.
 */
public interface NMPlatformInterface {
    /** switchAccountCallback codes. */
    int SWITCH_SUCCESS = 1;
    int SWITCH_FAIL = 0;

    /** The account logged in (or switched to): the game reloads with it. */
    void reloadGame(UserInfo userInfo);

    void connectGame(UserInfo userInfo);

    void bindAccountCallback(boolean bindSuccess);

    /** SWITCH_SUCCESS or SWITCH_FAIL. */
    void switchAccountCallback(int switchSuccess);
}
