/*
 * Banner sizes; each value keys its own shared BannerAdFetcher.
 */
package com.quaterex.sdk.adhub;

public enum  BannerSize {
    Small,
    Large
}
