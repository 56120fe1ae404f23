// Stand-in for the ad service: shows no ad (see the class comment).
package com.pelvavex.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad service: it shows no ad. A banner request leaves the banner area as it is,
 * and an interstitial request reports at once that no ad was shown, so flows waiting on an ad go on.
 */
public class Ads {

    public static void banner(View adLayout) {
    }

    /** Returns whether an ad is now on screen; never. */
    public static boolean interstitial(Activity activity) {
        return false;
    }
}
