/*
 * Starts whatever activity the manifest resolves for the launcher intent, draws its window into a
 * 720×1280 bitmap saved as target/screen.png, prints every visible text, and checks that the
 * current year and day are among them.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * Starts the app as a fresh install: the manifest's launcher activity, prints the texts its
 * screen shows and writes the screen to target/screen.png (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void startsToTodaysMonth() throws Exception {
        TestApp.forgetFileRoots();
        // the holiday fetch goes to this machine, not to the calendar service
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("holidayurl_key", "http://127.0.0.1:9/").commit();
        // The launcher is looked up through the package manager, so a change of launcher in the
        // manifest is followed.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken as the launcher.
        Class<? extends Activity> launcher = Class.forName(ri.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        View root = activity.getWindow().getDecorView();
        // 720×1280 px is the configured 360×640 dp at xhdpi's factor of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(texts);

        Calendar today = Calendar.getInstance();
        String shown = texts.toString();
        assertTrue(shown, shown.contains(String.valueOf(today.get(Calendar.YEAR))));
        // Texts are newline-separated, so the day is matched as a whole text: day 1 does not match
        // inside 12 or the year.
        assertTrue(shown, shown.contains("\n" + today.get(Calendar.DAY_OF_MONTH) + "\n"));
    }

    /**
     * Depth-first, in child order; any view that is not VISIBLE is skipped with its whole subtree,
     * and empty texts add nothing.
     */
    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
