/*
 * Maps the four numeric load-failure codes delivered by the ad callbacks to readable descriptions,
 * which the network appends to its failure log lines.
 */
package com.quaterex.sdk.adhub.admob;

public class AdMobTestId {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Returns null for any code outside 0 to 3; because the result is joined into log text by
     * string concatenation, such a line then ends with the word null.
     */
    public static String errorCodeStr(int code) {
        String errDes = null;

        switch (code) {
            case ERROR_CODE_INTERNAL_ERROR:
                errDes = "AdMob des: Internal Error. Something happened internally; for instance, an invalid response was received from the ad server.";
                break;
            case ERROR_CODE_INVALID_REQUEST:
                errDes = "AdMob des: Invalid Request. The ad request was invalid; for instance, the ad unit ID was incorrect.";
                break;
            case ERROR_CODE_NETWORK_ERROR:
                errDes = "AdMob des: Network Error. The ad request was unsuccessful due to network connectivity.";
                break;
            case ERROR_CODE_NO_FILL:
                errDes = "AdMob des: No Fill. The ad request was successful, but no ad was returned due to lack of ad inventory.";
                break;
            default:
                break;
        }
        return errDes;
    }
}
