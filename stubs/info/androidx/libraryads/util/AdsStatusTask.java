// Small stand-in for outside code (the maker's ads library) that no package registry serves.
// Ads are not rebuilt: the task fetches nothing and changes no status.
package info.androidx.libraryads.util;

import android.content.Context;

public class AdsStatusTask {

    /** free is FuncApp.mFree, app the app's FuncApp; neither is changed. */
    public AdsStatusTask(Context context, String free, Object app) {
    }

    public void execute() {
    }
}
