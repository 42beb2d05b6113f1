/*
 * Single callback fired when a shown ad closes.
 */
package com.quaterex.sdk.adhub;

public interface AdOpenListener {
    void onClose();
}
