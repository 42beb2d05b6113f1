/* Stand-in for the Facebook SDK's FacebookCallback (sign-in service, not served by Maven): only the members this project calls. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
