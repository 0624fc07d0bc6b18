/*
 * Resolves intents through Robolectric's package manager, which is filled from the app manifest. A
 * filter that is dropped, or one that now matches a second component, changes the one-match counts
 * checked here.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The manifest hands a backup zip to the month screen and the boot broadcast to the alarm receiver. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void backupZipOpensMainAndBootReachesReceiver() {
        PackageManager pm = ctx.getPackageManager();
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse("content://x/backup.zip"), "application/zip");
        // Restricting the query to this package keeps handlers from other apps out of the count.
        view.setPackage(ctx.getPackageName());
        List<ResolveInfo> acts = pm.queryIntentActivities(view, 0);
        assertEquals(1, acts.size());
        assertEquals("info.androidx.lovelyfcalenf.MainActivity", acts.get(0).activityInfo.name);

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName());
        List<ResolveInfo> rcv = pm.queryBroadcastReceivers(boot, 0);
        // Requiring exactly one match also catches a second receiver registered for the boot
        // broadcast.
        assertTrue(rcv.size() == 1 && rcv.get(0).activityInfo.name.equals("info.androidx.lovelyfcalenf.TodoReceiver"));
    }
}
