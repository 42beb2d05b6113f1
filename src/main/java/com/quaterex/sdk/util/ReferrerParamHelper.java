/*
 * Parses referrer strings made of key=value pairs joined by &, and appends ad_id and from_package
 * pairs to a URL's referrer query parameter.
 */
package com.quaterex.sdk.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ReferrerParamHelper {

    public static final String FROM_PACKAGE = "from_package";
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_COMPAIGN = "utm_campaign";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";
    public static final String AD_ID = "ad_id";

    private static final String EQUAL_ENCODED = "%3D";
    private static final String EQUAL = "=";
    private static final String AND_ENCODED = "%26";
    private static final String AND = "&";
    private static final String SEPERATOR_ENCODED = "%252B";
    private static final String KEY_REFERRER = "referrer";

    /**
     * Null gives an empty map; pairs without = are skipped, a repeated key keeps its last value,
     * and text after a second = is dropped, so a=1&b&c=2=3 gives a=1 and c=2. Values are not
     * URL-decoded.
     */
    public static Map<String, String> parseReferrer(String referrer) {
        Map<String, String> map = new HashMap<String, String>();
        if (referrer == null) return map;

        String[] pairs = referrer.split(AND);
        for (String pair : pairs) {
            String[] split = pair.split(EQUAL);
            if (split.length < 2) continue;
            map.put(split[0], split[1]);
        }

        return map;
    }

    /**
     * Appends ad_id and from_package to the referrer parameter and rebuilds the query with other
     * parameters in their original order. Example: referrer=utm_source%3Dx, adid 7 and package p
     * yield the referrer utm_source=x&ad_id=7&from_package=p, re-encoded by the builder.
     */
    public static String addAdIdPackage(String url, int adid, String packageName) {
        Uri uri = Uri.parse(url);
        String referrer = uri.getQueryParameter(KEY_REFERRER);
        referrer = (referrer == null ? "" : referrer + AND) +
                AD_ID + EQUAL + adid + AND +
                FROM_PACKAGE + EQUAL + packageName;
        Set<String> parameters = new LinkedHashSet<>(uri.getQueryParameterNames());
        parameters.add(KEY_REFERRER); // a URL without a referrer gets one
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String para : parameters) {
            // A repeated parameter name is written once, with its first value.
            builder.appendQueryParameter(para, para.equals(KEY_REFERRER) ? referrer : uri.getQueryParameter(para));
        }

        return builder.build().toString();
    }
}
