/*
 * Stand-in for the ad network, which is not rebuilt here: it shows a plain "Ad" and no real ad,
 * so that the app's ad code runs.
 */
package com.cylerix.jporolibs.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class AdsManager {
    public static final AdsDisplay adsInstance = new AdsDisplay();

    public static class AdsDisplay {
        /** Puts a plain "Ad" into the view, if it is a view group, and says whether it did */
        public boolean showAdsInView(Activity activity, View view, boolean large) {
            if (!(view instanceof ViewGroup))
                return false;
            TextView ad = new TextView(activity);
            ad.setText("Ad");
            ((ViewGroup) view).addView(ad);
            return true;
        }

        /** Kotlin's default-argument form: mask bit 4 gives the third argument its default */
        public static boolean showAdsInView$default(AdsDisplay ads, Activity activity, View view, boolean large, int mask, Object marker) {
            if ((mask & 4) != 0)
                large = false;
            return ads.showAdsInView(activity, view, large);
        }

        /** The popup ad: a plain "Ad" message */
        public boolean showPopup(Activity activity) {
            Toast.makeText(activity.getApplicationContext(), "Ad", Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
