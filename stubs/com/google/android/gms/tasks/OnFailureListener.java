/* Stand-in for Google Play services' tasks OnFailureListener (not served by Maven): only the members this project calls. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
