package info.androidx.lovelyfcalenf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import info.androidx.lovelyfcalenf.db.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.*;

/** The todo editor as the month screen opens it: save, photos, moves, reminder, delete/hide, mail, link, voice, header. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TodoEditTest {

    private Context app;
    private MainActivity main;
    private TodoDao dao;

    @Before
    public void setUp() throws Exception {
        TestApp.forgetFileRoots();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("holidayurl_key", "http://127.0.0.1:9/").putBoolean("time24_key", false).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dao = new TodoDao(app);
    }

    /** A new entry, as the month screen's add button starts it. */
    private ActivityController<TodoEditActivity> add() {
        click(main, R.id.BtnAdd);
        // The intent is taken from the month screen's queue and the editor built from it.
        return Robolectric.buildActivity(TodoEditActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** A stored entry, started with KEY_TODO as the month screen's list does. */
    private ActivityController<TodoEditActivity> open(String hiduke, String title, String content, long idmedicine) {
        Todo t = new Todo();
        t.setHiduke(hiduke);
        t.setTitle(title);
        t.setContent(content);
        t.setIdmedicine(idmedicine);
        // backid is the next free id; photo files are named from it, as backid + "a1.jpg".
        t.setBackid(dao.getMaxId() + 1L);
        return edit(dao.save(t));
    }

    private ActivityController<TodoEditActivity> edit(Todo t) {
        Intent it = new Intent(main, TodoEditActivity.class).putExtra(TodoEditActivity.KEY_TODO, t);
        return Robolectric.buildActivity(TodoEditActivity.class, it).setup();
    }

    private long repeat() {
        // Saves an empty notice and returns its rowid; open passes it as idmedicine, making the
        // entry an occurrence of a repeating notice.
        return new OsiraseDao(app).save(new Osirase()).getRowid();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static View dlg(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Depth-first search returning the first view of the type in pre-order, the root itself
     * included, or null if none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The ViewGroup check is part of the loop test, so a plain view skips the loop and gives
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Sets the time (a:b) or date (a-b-c) of the latest picker dialog and presses OK. */
    private static void pick(int a, int b, int c) {
        // The decor view is the root of the dialog's whole window, so the picker is found wherever
        // the layout puts it.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TimePicker tp = find(root, TimePicker.class);
        if (tp != null) {
            tp.setHour(a);
            tp.setMinute(b);
        } else {
            // DatePicker months start at 0, so pick(2024, 5, 20) sets 20 May 2024; for a time
            // dialog c is ignored.
            find(root, DatePicker.class).updateDate(a, b - 1, c);
        }
        ok();
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the OK press.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String size(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        // Width and height as "WxH", for example "60x40".
        return o.outWidth + "x" + o.outHeight;
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Zero-padded yyyy-MM-dd, the form of the stored hiduke.
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void newEntrySavedOnLeaveShownAndEdited() {
        ActivityController<TodoEditActivity> c = add();
        // Leaving a new entry with nothing entered stores no row.
        c.pause().stop().destroy();
        assertEquals("nothing entered, nothing saved", 0, dao.list().size());

        c = add();
        TodoEditActivity a = c.get();
        type(a, R.id.EditTextTitle, "Dentist");
        type(a, R.id.EditContent, "bring card");
        click(a, R.id.BtnJikanfrom);
        // The time picker follows the 12-hour setting from setUp.
        assertFalse("12-hour setting", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TimePicker.class).is24HourView());
        // 9:05 is shown as "9:05 AM" but stored as "09:05" below.
        pick(9, 5, 0);
        assertEquals("9:05 AM", text(a.findViewById(R.id.BtnJikanfrom)));
        click(a, R.id.BtnJikanto);
        pick(10, 0, 0);
        // High priority is stored as "1" and the check mark as "Y".
        click(a, R.id.radioPriorityh);
        click(a, R.id.imageCheck);
        click(a, R.id.ImgIcon);
        AdapterView<?> grid = (AdapterView<?>) dlg(R.id.gridview);
        // Icon item 1 is chosen, cleared, then chosen again, so the stored icon is the grid's item
        // at 1.
        grid.performItemClick(null, 1, 1);
        click(a, R.id.BtnIconClear);
        assertNull(((ImageView) a.findViewById(R.id.ImgIcon)).getDrawable());
        click(a, R.id.ImgIcon);
        ((AdapterView<?>) dlg(R.id.gridview)).performItemClick(null, 1, 1);
        c.pause().stop().destroy();

        List<Todo> rows = dao.list();
        assertEquals(1, rows.size());
        Todo t = rows.get(0);
        assertEquals(Arrays.asList(today(), "Dentist", "bring card", "09:05", "10:00", "1", "Y", grid.getItemAtPosition(1)),
                Arrays.asList(t.getHiduke(), t.getTitle(), t.getContent(), t.getJikanFrom(), t.getJikanTo(),
                        t.getPriority(), t.getCheckm(), t.getIcon()));

        // the month screen lists it; tapping it opens it again with KEY_TODO
        main.onResume();
        ((ListView) main.findViewById(R.id.ListView01)).performItemClick(null, 0, 0);
        // Reopening and leaving the stored entry keeps a single row.
        a = Robolectric.buildActivity(TodoEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().get();
        assertEquals("Dentist|9:05 AM", text(a.findViewById(R.id.EditTextTitle)) + "|" + text(a.findViewById(R.id.BtnJikanfrom)));
        assertEquals(1, dao.list().size());
    }

    @Test
    public void photosFromGalleryAndCameraRotatedCroppedDeleted() throws Exception {
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "crop.app";
        crop.activityInfo.name = "crop.app.Crop";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
        // A new entry takes the next free id as backid, so its slot files are backid + "a1.jpg"
        // and "a2.jpg".
        long backid = dao.getMaxId() + 1L;
        File f1 = new File(MainActivity.APPDIR + backid + "a1.jpg");
        File f2 = new File(MainActivity.APPDIR + backid + "a2.jpg");
        ActivityController<TodoEditActivity> c = add();
        TodoEditActivity a = c.get();

        // slot 1 from the gallery (a content Uri), then rotated and cropped
        click(a, R.id.imgPhoto1);
        dlg(R.id.BtnPicture).performClick();
        Intent get = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] pic = jpeg(60, 40);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(pic));
        shadowOf(a).receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
        // The gallery picture is stored in slot 1 at its full 60x40.
        assertEquals("60x40", size(f1));
        assertTrue(((ImageView) a.findViewById(R.id.imgPhoto1)).getDrawable() instanceof BitmapDrawable);
        dlg(R.id.BtnRotationR).performClick();
        // Rotating right swaps the sides to 40x60.
        assertEquals("40x60", size(f1));
        dlg(R.id.BtnClip).performClick();
        Intent clip = shadowOf(a).getNextStartedActivity();
        // The crop gets slot 1's file as a FileProvider Uri under the app's authority.
        assertEquals(FileProvider.getUriForFile(app, "info.androidx.lovelyfcalenf.fileprovider", f1), clip.getData());
        Uri trim = clip.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://info.androidx.lovelyfcalenf.fileprovider/appdir/trim.jpg", trim.toString());
        // The output Uri is also set as the first ClipData item.
        assertEquals(trim, clip.getClipData().getItemAt(0).getUri());
        try (FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + "trim.jpg")) {
            out.write(jpeg(20, 30));
        }
        shadowOf(a).receiveResult(clip, Activity.RESULT_OK, null);
        // The crop result, trim.jpg at 20x30, replaces slot 1's file.
        assertEquals("20x30", size(f1));

        // slot 2 from the camera, which writes to the FileProvider Uri
        click(a, R.id.imgPhoto2);
        dlg(R.id.BtnPhoto).performClick();
        Intent cam = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        assertEquals("content://info.androidx.lovelyfcalenf.fileprovider/work/ini.jpg",
                cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The file is written where the camera's FileProvider Uri points, files/work/ini.jpg.
        try (FileOutputStream o = new FileOutputStream(new File(app.getFilesDir(), "work/ini.jpg"))) {
            o.write(jpeg(80, 40));
        }
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        // 80x40 read at a quarter gives 20x10.
        assertEquals("read at a quarter size", "20x10", size(f2));

        // slot 2 deleted after the confirmation
        click(a, R.id.imgPhoto2);
        dlg(R.id.BtnClear).performClick();
        // OK on the delete confirmation removes slot 2's file.
        ok();
        assertFalse(f2.exists());

        // a photo alone makes the entry worth saving; the day list shows it
        c.pause().stop().destroy();
        // The row is stored with the backid its photo files were named from.
        assertEquals(backid, (long) dao.list().get(0).getBackid());
        main.onResume();
        ListView list = (ListView) main.findViewById(R.id.ListView01);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((ImageView) row.findViewById(R.id.imgPhoto1)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void movesOneDayButNotARepeatOccurrence() {
        // -1 as idmedicine marks a plain entry.
        TodoEditActivity a = open("2024-12-31", "Party", "", -1).get();
        click(a, R.id.BtnNextMove);
        ok();
        // Moving 2024-12-31 one day forward crosses the year to 2025-01-01, and back again
        // restores it.
        assertEquals("2025-01-01", dao.list().get(0).getHiduke());
        click(a, R.id.BtnPrevMove);
        ok();
        assertEquals("2024-12-31", dao.list().get(0).getHiduke());

        // The same move on a repeat occurrence only shows the notmove toast; the second row's date
        // stays.
        open("2024-12-31", "Gym", "", repeat()).get().findViewById(R.id.BtnNextMove).performClick();
        assertEquals(app.getString(R.string.notmove), ShadowToast.getTextOfLatestToast());
        assertEquals("2024-12-31", dao.list().get(1).getHiduke());
    }

    @Test
    public void changeDateMovesOrCopies() {
        TodoEditActivity a = open("2024-05-10", "Trip", "", -1).get();
        long id = dao.list().get(0).getRowid();
        // Menu item 2 opens the change-date dialog; its move and copy buttons are taken before the
        // date picker becomes the latest dialog.
        shadowOf(a).clickMenuItem(2);
        View move = dlg(R.id.BtnMove);
        dlg(R.id.BtnHiduke).performClick();
        pick(2024, 5, 20);
        move.performClick();
        // Move changes the stored row's date in place.
        assertEquals("2024-05-20", dao.load(id).getHiduke());

        shadowOf(a).clickMenuItem(2);
        View copy = dlg(R.id.BtnCopy);
        dlg(R.id.BtnHiduke).performClick();
        pick(2024, 6, 1);
        copy.performClick();
        Todo orig = dao.load(id);
        Todo dup = dao.list().get(1);
        assertEquals("2024-05-20", orig.getHiduke());
        assertEquals(Arrays.asList("2024-06-01", "Trip"), Arrays.asList(dup.getHiduke(), dup.getTitle()));
        // Copy adds a second row with the new date and the same title but its own backid, and
        // leaves the original as it was.
        assertNotEquals(orig.getBackid(), dup.getBackid());
    }

    @Test
    public void movesToAnotherProfile() {
        Code mom = new Code();
        mom.setNocode(2);
        new CodeDao(app).save(mom);
        ActivityController<TodoEditActivity> c = open(today(), "Visit", "", -1);
        click(c.get(), R.id.BtnMoveSche);
        ListView lv = (ListView) dlg(R.id.ListView01);
        // The profile list's order is not assumed: the row whose nocode is 2 is picked.
        lv.performItemClick(null, ((Code) lv.getAdapter().getItem(0)).getNocode() == 2 ? 0 : 1, 0);
        c.pause();
        assertEquals(2, (int) dao.list().get(0).getIdmulti());
        // Moving the entry also makes profile 2 the current one in multi_key.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("multi_key", 1));
    }

    @Test
    public void reminderSetsAlarmThatNotifiesAndClearingRemovesIt() {
        ActivityController<TodoEditActivity> c = open(today(), "Call Ann", "about the trip\nand more", 0);
        long id = dao.list().get(0).getRowid();
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 1);
        // Tomorrow at 10:30:00; the milliseconds are zeroed as well, because the trigger time is
        // compared exactly.
        when.set(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DATE), 10, 30, 0);
        when.set(Calendar.MILLISECOND, 0);
        click(c.get(), R.id.ImgAlarm);
        // Regist and time buttons are taken before the date picker replaces the reminder dialog as
        // the latest dialog.
        View regist = dlg(R.id.BtnRegist);
        View jikan = dlg(R.id.BtnJikan);
        dlg(R.id.BtnHiduke).performClick();
        pick(when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH));
        jikan.performClick();
        pick(10, 30, 0);
        regist.performClick();
        // The reminder time is stored as "10:30" even with the 12-hour setting.
        assertEquals("10:30", dao.load(id).getRjikan());

        ScheduledAlarm alarm = alarmOf(id);
        assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
        new TodoReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(today() + "Call Ann about the trip", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        click(c.get(), R.id.ImgAlarm);
        regist = dlg(R.id.BtnRegist);
        dlg(R.id.BtnHidukeClear).performClick();
        regist.performClick();
        c.pause();
        // Clearing the reminder date empties rhiduke and cancels the alarm, so none is found for
        // the row.
        assertEquals("", dao.load(id).getRhiduke());
        assertNull(alarmOf(id));
    }

    private ScheduledAlarm alarmOf(long id) {
        for (ScheduledAlarm s : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // An entry's alarm is the one whose intent type is its rowid plus "@", for example
            // "5@" for row 5; null if none matches.
            if ((id + "@").equals(shadowOf(s.operation).getSavedIntent().getType())) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void deletesPlainEntryWithPhotosOrHidesOccurrence() throws Exception {
        ActivityController<TodoEditActivity> c = open(today(), "Old", "", -1);
        File photo = new File(MainActivity.APPDIR + dao.list().get(0).getBackid() + "a1.jpg");
        // An empty file in slot 1 is enough to check that deleting the entry removes its photos.
        new FileOutputStream(photo).close();
        click(c.get(), R.id.BtnDelete);
        ok();
        // Deleting a stored entry finishes the editor; after destroy the row and its photo are
        // gone.
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertEquals(0, dao.list().size());
        assertFalse(photo.exists());

        // a new entry, never saved, is not saved on leaving after the delete
        c = add();
        // A new entry with a title is deleted before its first save; leaving then stores nothing.
        type(c.get(), R.id.EditTextTitle, "Draft");
        click(c.get(), R.id.BtnDelete);
        ok();
        c.pause();
        assertEquals(0, dao.list().size());

        // an occurrence of a repeating entry is hidden for the day, then shown again
        c = open(today(), "Gym", "", repeat());
        long id = dao.list().get(0).getRowid();
        View btn = c.get().findViewById(R.id.BtnDelete);
        // For a repeat occurrence the delete button reads hon and only hides the day: delosirase
        // becomes "Y", the button then reads hoff, and pressing it again sets delosirase to "".
        assertEquals(app.getString(R.string.hon), text(btn));
        btn.performClick();
        ok();
        assertEquals("Y", dao.load(id).getDelosirase());
        btn = edit(dao.load(id)).get().findViewById(R.id.BtnDelete);
        assertEquals(app.getString(R.string.hoff), text(btn));
        btn.performClick();
        ok();
        assertEquals("", dao.load(id).getDelosirase());
    }

    @Test
    public void mailSendsTitleTimeAndMemoOnScreen() {
        TodoEditActivity a = open(today(), "Lunch", "at noon", 0).get();
        // Title and times are changed on screen but not saved, so the mail uses what the screen
        // shows.
        type(a, R.id.EditTextTitle, "Lunch with Bo");
        click(a, R.id.BtnJikanfrom);
        pick(12, 0, 0);
        click(a, R.id.BtnJikanto);
        pick(13, 0, 0);
        // Menu item 3 sends a mail: the title as subject and the text "Time:" from - to, then a
        // new line and the memo, in 24-hour form despite the 12-hour setting.
        shadowOf(a).clickMenuItem(3);
        Intent m = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, m.getAction());
        assertEquals("Lunch with Bo", m.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Time:12:00 - 13:00\nat noon", m.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkButtonShowsClickableAddress() {
        View link = open(today(), "Shop", "see https://example.org/sale", 0).get().findViewById(R.id.BtnLink);
        // The link button shows only when the content holds an address.
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        TextView shown = (TextView) dlg(R.id.TextViewContent);
        // The dialog shows title and content on two lines, with the address turned into a URLSpan.
        assertEquals("Shop\nsee https://example.org/sale", text(shown));
        URLSpan[] spans = ((Spanned) shown.getText()).getSpans(0, shown.length(), URLSpan.class);
        assertEquals("https://example.org/sale", spans[0].getURL());
        assertEquals(View.GONE, open(today(), "Plain", "no address", 0).get().findViewById(R.id.BtnLink).getVisibility());
    }

    @Test
    public void voiceFillsTitle() {
        TodoEditActivity a = add().get();
        click(a, R.id.BtnSound);
        Intent speak = shadowOf(a).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speak.getAction());
        // The recognizer returns two guesses; the first fills the title.
        shadowOf(a).receiveResult(speak, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("buy milk", "by milk"))));
        assertEquals("buy milk", text(a.findViewById(R.id.EditTextTitle)));
    }

    @Test
    public void headerImagesOpenPagesAndMenu() {
        TodoEditActivity a = add().get();
        click(a, R.id.imageApp);
        // The header images open the app page and the help page as view intents with those
        // addresses.
        assertEquals(app.getString(R.string.appurl), shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.imageHelp);
        assertEquals(app.getString(R.string.helpurl), shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.imageMenu);
        // The menu button opens the options menu, whose item 3 is the mail item.
        assertEquals(app.getString(R.string.mail), shadowOf(a).getOptionsMenu().findItem(3).getTitle().toString());
    }
}
