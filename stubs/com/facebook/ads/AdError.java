/*
 * Stand-in for the Audience Network error (an ad service, not rebuilt): there is never an ad to fill.
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
