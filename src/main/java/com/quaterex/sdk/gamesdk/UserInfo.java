/*
 * Pairs a user id with a token; the constructor is the only way to create one.
 */
package com.quaterex.sdk.gamesdk;

/**
 * 用户信息
 *
 */
public class UserInfo {
    /**
     * 用户id
     */
    public String uid;
    /**
     * token
     */
    public String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
