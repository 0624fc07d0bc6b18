// Small stand-in for outside code (the maker's ads library) that no package registry serves.
// Ads are not rebuilt: nothing is shown and no status changes.
package info.androidx.libraryads.util;

import android.app.Activity;

public class AdsViewCmn {

    /** Shows no ad. app is the app's FuncApp; nothing is called on it. */
    public static void setAds(Activity activity, String free, Object app) {
    }

    /** Shows no closing ad. */
    public static void getEndViewsetAdsStatus(Activity activity, String free, Object app, boolean isOpenEnd) {
    }

    public static void execFinish(Activity activity) {
    }
}
