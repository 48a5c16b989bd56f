/*
 * Stand-in for the Audience Network banner (an ad service, not rebuilt): an empty view that takes no
 * room, no ad is loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Loads nothing; the library requests a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
