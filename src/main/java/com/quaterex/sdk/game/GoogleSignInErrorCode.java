/*
 * Declares an empty class with no members.
 */
package com.quaterex.sdk.game;

public class GoogleSignInErrorCode {}
