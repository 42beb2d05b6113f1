/*
 * Joins load callbacks and the close callback into one listener type.
 */
package com.quaterex.sdk.adhub;

public interface AdListener extends AdLoadListener, AdOpenListener {
}
