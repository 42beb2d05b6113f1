/*
 * Holds in-app purchase settings in public static fields, filled through a builder obtained from
 * getSingleBuilder. build creates the single instance with double-checked locking on the class,
 * and the constructor copies the builder's values into the static fields. Later build calls return
 * that first instance and leave the static values as they were.
 */
package com.quaterex.sdk.iab;

import android.content.Context;

@Deprecated
public class InappPurchase {

    /**
     * Volatile so a thread that sees a non-null instance also sees the static fields the
     * constructor wrote before it.
     */
    private static volatile InappPurchase instance = null;
    public static String[] SKU_IDs;
    public static String base64EncodedPublicKey = "";
    public static String noConsumeFlag;
    public static boolean log;

    private InappPurchase(SingletonBuilder builder) {
        base64EncodedPublicKey = builder.base64EncodedPublicKey;
        log = builder.log;
        noConsumeFlag = builder.noConsumeFlag;
        SKU_IDs = builder.SKU_IDs;
    }

    public String[] getSKU_IDs() {
        return SKU_IDs;
    }

    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }

    public String getNoConsumeFlag() {
        return noConsumeFlag;
    }

    public boolean getLog() {
        return log;
    }

    public static SingletonBuilder getSingleBuilder(Context context) {
        return new SingletonBuilder(context);
    }

    /**
     * Returns null until some builder's build has run.
     */
    public static InappPurchase getBuilderInstance() {
        return instance;
    }

    public static class SingletonBuilder {

        private Context context;
        private String[] SKU_IDs;
        private String base64EncodedPublicKey;
        private String noConsumeFlag;
        private boolean log;

        private SingletonBuilder(Context context) {
            // Keeps the application context, not the caller's, so an Activity passed in is not
            // held.
            this.context = context.getApplicationContext();
        }

        public  SingletonBuilder setSKU_IDS(String[] SKU_IDS) {
            this.SKU_IDs = SKU_IDS;
            return this;
        }

        public SingletonBuilder setbase64EncodedPublicKey(String base64EncodedPublicKey) {
            this.base64EncodedPublicKey = base64EncodedPublicKey;
            return this;
        }

        public SingletonBuilder setNoConsumeFlags(String noConsumeFlag) {
            this.noConsumeFlag = noConsumeFlag;
            return this;
        }

        public SingletonBuilder log(boolean log) {
            this.log = log;
            return this;
        }

        public InappPurchase build() {

            // The unsynchronised check skips locking once the instance exists; the second check
            // under the lock stops two racing builds from both constructing.
            if (instance == null) {
                synchronized (InappPurchase.class) {
                    if (instance == null) {
                        instance = new InappPurchase(this);
                    }
                }
            }
            return instance;
        }
    }

}
