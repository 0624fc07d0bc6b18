package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The manifest entries and the resources the code looks up by name. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private int drawable(String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    @Test
    public void picturesLoadedByNameExist() {
        // names of MainActivity.mMonthId and of the mark picker
        String[] months = {"jan", "feb", "mar", "april", "may", "june", "july", "aug", "sep", "oct", "nov", "dec"};
        for (String m : months) {
            for (int i = 1; i <= 3; i++) {
                assertNotEquals(m + "_" + i, 0, drawable(m + "_" + i));
            }
        }
        for (int i = 1; i <= 20; i++) {
            assertNotEquals("mark" + i, 0, drawable(String.format("mark%02d", i)));
        }
        assertEquals("Y", ctx.getString(R.string.FREE));
        assertEquals(4, ctx.getResources().getStringArray(R.array.impexp_entries).length);
    }

    @Test
    public void fileProviderSharesFilesWork() {
        File f = new File(ctx.getFilesDir(), "work/ini.jpg");
        Uri uri = FileProvider.getUriForFile(ctx, "info.androidx.lovelyfcalenf.fileprovider", f);
        assertEquals("content://info.androidx.lovelyfcalenf.fileprovider/work/ini.jpg", uri.toString());
    }

    @Test
    public void backupZipOpensMainAndBootReachesReceiver() {
        PackageManager pm = ctx.getPackageManager();
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse("content://x/backup.zip"), "application/zip");
        view.setPackage(ctx.getPackageName());
        List<ResolveInfo> acts = pm.queryIntentActivities(view, 0);
        assertEquals(1, acts.size());
        assertEquals("info.androidx.lovelyfcalenf.MainActivity", acts.get(0).activityInfo.name);

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName());
        List<ResolveInfo> rcv = pm.queryBroadcastReceivers(boot, 0);
        assertTrue(rcv.size() == 1 && rcv.get(0).activityInfo.name.equals("info.androidx.lovelyfcalenf.TodoReceiver"));
    }
}
