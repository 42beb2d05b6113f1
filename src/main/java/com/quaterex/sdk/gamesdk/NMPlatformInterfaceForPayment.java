package com.quaterex.sdk.gamesdk;

public interface NMPlatformInterfaceForPayment {
    /** The code paymentCallback gets for a purchase that was paid and consumed. */
    int PAYMENT_SUCCESS = 1000;

    /** PAYMENT_SUCCESS, else the store's failure code. */
    void paymentCallback(int code);
}
