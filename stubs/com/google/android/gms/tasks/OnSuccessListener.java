/* Stand-in for Google Play services' tasks OnSuccessListener (not served by Maven): only the members this project calls. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
