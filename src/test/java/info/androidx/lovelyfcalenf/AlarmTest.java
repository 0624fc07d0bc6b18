package info.androidx.lovelyfcalenf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.media.AudioManager.*;

import android.app.*;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import info.androidx.lovelyfcalenf.db.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

/** Recurring entries (AlarmViewActivity, AlarmEditActivity) and their alarms (TodoReceiver, SoundTask). */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Each test gets a fresh instance, so these DAOs and the players list never carry over between
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final OsiraseDao dao = new OsiraseDao(app);
    private final TodoDao todoDao = new TodoDao(app);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Filled in creation order, so players.get(0) is the first player the code under test made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestApp.forgetFileRoots();
        prefs.edit().putString("holidayurl_key", "http://127.0.0.1:9/").commit();
        // Profiles 1 and 2 must exist: the move dialog's item 1 is profile 2, and the list screen
        // filters by the current profile.
        for (int no = 1; no <= 2; no++) {
            Code c = new Code();
            c.setNocode(no);
            new CodeDao(app).save(c);
        }
        // AsyncTask bodies run inline, so their results are already posted when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source reports a 10 ms length and no preparation delay, so playback can start
        // without prepare errors.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10, 0));
        ShadowMediaPlayer.setCreateListener((mp, sh) -> players.add(sh));
    }

    @After
    public void tearDown() {
        // tenOClock changes the process-wide default zone; without this reset later tests would
        // run in the shifted zone.
        TimeZone.setDefault(zone);
    }

    // every weekday of every week, as a new entry starts
    private Osirase save(String title, int multi, int sort) {
        // Fills every day and week flag, so a weekly rule matches any date; multi is the profile
        // (idmulti) and sort the stored sortno. Returns the saved entry, which carries its rowid.
        Osirase o = new Osirase();
        o.setTitle(title); o.setIdmulti(multi); o.setSort(sort); o.setWeekkbn("Y");
        o.setSun("Y"); o.setMon("Y"); o.setTue("Y"); o.setWed("Y"); o.setThu("Y"); o.setFri("Y"); o.setSat("Y");
        o.setWeek1("Y"); o.setWeek2("Y"); o.setWeek3("Y"); o.setWeek4("Y"); o.setWeek5("Y"); o.setWeek6("Y");
        o.setKakusyu("1"); o.setNitigoto2("0");
        return dao.save(o);
    }

    /**
     * The unchecked cast lets the caller's variable type pick T, as in AudioManager audio =
     * service("audio").
     */
    private <T> T service(String name) {
        return (T) app.getSystemService(name);
    }

    /**
     * Joins titles in adapter order, for example C, B, D gives "CBD".
     */
    private static String titles(ListView list) {
        String s = "";
        for (int i = 0; i < list.getCount(); i++) {
            s += ((Osirase) list.getItemAtPosition(i)).getTitle();
        }
        return s;
    }

    /**
     * Touches at x 10 and the vertical middle of the given child row; row counts visible children,
     * not adapter positions.
     */
    private static void touch(ListView list, int action, int row) {
        View v = list.getChildAt(row);
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, (v.getTop() + v.getBottom()) / 2f, 0));
    }

    @Test
    public void listsProfileEntriesBySortnoAndDragStoresOrder() {
        ActivityController<AlarmViewActivity> c = Robolectric.buildActivity(AlarmViewActivity.class).setup();
        // No entries yet, so the empty view is shown.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.TextviewEmpty).getVisibility());
        // x is in profile 2 and stays hidden; the profile 1 entries by sortno 0, 1, 2 read C, B,
        // D.
        save("B", 1, 1); save("x", 2, 0); save("C", 1, 0); save("D", 1, 2);
        // Pausing and resuming makes the screen reload from the database.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        ListView list = c.get().findViewById(R.id.ListView01);
        assertEquals("CBD", titles(list));
        assertEquals("C", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());

        // long press on C, drag onto the last row, release
        touch(list, MotionEvent.ACTION_DOWN, 0);
        // Advancing one second lets the long-press timeout fire, which starts the drag before the
        // move.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(list, MotionEvent.ACTION_MOVE, 2);
        touch(list, MotionEvent.ACTION_UP, 2);
        String stored = "";
        for (Osirase o : dao.list("idmulti = 1", null, "sortno")) {
            stored += o.getTitle() + o.getSort();
        }
        // C dropped on the last row: the stored sortnos are renumbered 0..2 in the new order,
        // giving B0 D1 C2.
        assertEquals("B0D1C2", stored);
        c.pause().resume();
        assertEquals("BDC", titles(list));
    }

    @Test
    public void addSavesRuleArmsReceiverShowsItsDaysAndEditReopensIt() {
        ActivityController<AlarmViewActivity> c = Robolectric.buildActivity(AlarmViewActivity.class).setup();
        c.get().findViewById(R.id.BtnAdd).performClick();
        AlarmEditActivity e = Robolectric.buildActivity(AlarmEditActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        ((TextView) e.findViewById(R.id.EditTextTitle)).setText("Pay");
        // on the 10th and the month's last day, in February only, high priority, a mark, alarm slot a at 07:05
        for (int id : new int[] {R.id.radioWeekkbn2, R.id.radioPriorityh, R.id.CheckBox10, R.id.CheckBoxGetumatu, R.id.CheckBoxAlarma, R.id.BtnTuki}) {
            // BtnTuki is last because it opens the number pad dialog read next.
            e.findViewById(id).performClick();
        }
        Dialog pad = ShadowDialog.getLatestDialog();
        // Pad key 2 gives the month "02" seen in getTuki().
        pad.findViewById(R.id.BtnCalc2).performClick();
        pad.findViewById(R.id.BtnOk).performClick();
        e.findViewById(R.id.ImgIcon).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        e.findViewById(R.id.BtnJikana).performClick();
        AlertDialog tp = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) shadowOf(tp).getView()).setHour(7);
        ((TimePicker) shadowOf(tp).getView()).setMinute(5);
        tp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the picker's result reach the slot a time button before registering.
        ShadowLooper.idleMainLooper();
        // Taken just before registering so the trigger delay can be measured; the 2 s delta
        // absorbs the time the click takes.
        long saved = System.currentTimeMillis();
        e.findViewById(R.id.BtnRegist).performClick();
        assertTrue(e.isFinishing());
        Osirase o = dao.list().get(0);
        // radioWeekkbn2 stores weekkbn N, radioPriorityh priority "1", and the day checks store
        // days "10" and getumatu Y.
        assertEquals("Pay N 10 Y 02 1 " + FuncApp.mImageList.get(2) + " Y 07:05", o.getTitle() + " " + o.getWeekkbn() + " "
                + o.getDays() + " " + o.getGetumatu() + " " + o.getTuki() + " " + o.getPriority() + " " + o.getIcon()
                + " " + o.getAlarma() + " " + o.getJikana());
        // the receiver's pass is armed 55 s ahead
        ScheduledAlarm al = shadowOf((AlarmManager) service("alarm")).getNextScheduledAlarm();
        assertEquals(TodoReceiver.class.getName(), shadowOf(al.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(55, (al.triggerAtTime - saved) / 1000, 2);

        // the month list of next February shows it on exactly those days
        Calendar feb = Calendar.getInstance();
        // February of next year is always ahead, and getActualMaximum yields 28 or 29 for the
        // month-end day.
        feb.set(feb.get(Calendar.YEAR) + 1, Calendar.FEBRUARY, 1);
        String ym = new SimpleDateFormat("yyyy-MM").format(feb.getTime());
        ExpandableListView ev = Robolectric.buildActivity(TodoMonthListActivity.class,
                new Intent().putExtra("KEY_HIDUKE", ym + "-01")).setup().get().findViewById(R.id.ExpandableListView);
        String days = "";
        for (int i = 0; i < ev.getExpandableListAdapter().getGroupCount(); i++) {
            days += ev.getExpandableListAdapter().getGroup(i) + " ";
        }
        // The month list shows only the 10th and the month's last day.
        assertEquals(ym + "-10 " + ym + "-" + feb.getActualMaximum(Calendar.DAY_OF_MONTH) + " ", days);

        // a tap reopens it with its rule; saving updates the same row
        c.pause().resume();
        ((ListView) c.get().findViewById(R.id.ListView01)).performItemClick(null, 0, 0);
        e = Robolectric.buildActivity(AlarmEditActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        assertEquals(R.id.radioWeekkbn2, ((RadioGroup) e.findViewById(R.id.radioWeekkbn)).getCheckedRadioButtonId());
        assertEquals("02", ((TextView) e.findViewById(R.id.BtnTuki)).getText().toString());
        ((TextView) e.findViewById(R.id.EditTextTitle)).setText("Rent");
        e.findViewById(R.id.BtnRegist).performClick();
        // Saving an existing entry updates its row, so there is still one.
        assertEquals(1, dao.list().size());
        assertEquals("Rent", dao.list().get(0).getTitle());
    }

    @Test
    public void deleteAsksFirstAndMoveTakesStoredOccurrencesToTheProfile() {
        Osirase o = save("Gym", 1, 0);
        Todo t = new Todo();
        t.setIdmulti(1);
        // The occurrence is linked to the entry by idmedicine, so a move must carry it along.
        t.setIdmedicine(o.getRowid());
        t = todoDao.save(t);
        Intent edit = new Intent(app, AlarmEditActivity.class).putExtra("KEY_ROWID", o.getRowid());

        AlarmEditActivity e = Robolectric.buildActivity(AlarmEditActivity.class, edit).setup().get();
        e.findViewById(R.id.BtnMoveSche).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01)).performItemClick(null, 1, 1);
        // The entry, its stored occurrence and the current profile preference all become 2.
        assertEquals("2 2 2", dao.load(o.getRowid()).getIdmulti() + " " + todoDao.load(t.getRowid()).getIdmulti()
                + " " + prefs.getInt("multi_key", 1));

        e = Robolectric.buildActivity(AlarmEditActivity.class, edit).setup().get();
        // The negative button must leave the row, which the loop's second assertNotNull checks;
        // only the positive button deletes.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertNotNull(dao.load(o.getRowid()));
            e.findViewById(R.id.BtnDelete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertNull(dao.load(o.getRowid()));
        // Deleting ends the editor with RESULT_OK so the list can reload.
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertTrue(e.isFinishing());

        // a new entry moved to a profile, then registered, stays one row
        e = Robolectric.buildActivity(AlarmEditActivity.class).setup().get();
        e.findViewById(R.id.BtnMoveSche).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01)).performItemClick(null, 0, 0);
        e.findViewById(R.id.BtnRegist).performClick();
        assertEquals(1, dao.list().size());
    }

    // a zone where it is about 10 o'clock now, so the pass's window (now .. now + 6 h) stays in today
    private static void tenOClock() {
        // Hours to add to UTC to reach 10 o'clock. For UTC 15, (10-15+24)%24 is 19, and over 12 it
        // becomes -5, so GMT-05:00; for UTC 3 it gives GMT+07:00. Minutes stay as they are.
        int off = (10 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", off > 12 ? off - 24 : off)));
    }

    private static String at(int minutes) {
        // Clock time in the default zone, shifted by minutes; at(-30) is half an hour ago. With
        // the zone near 10 o'clock, ±60 minutes stays in today.
        return new SimpleDateFormat("HH:mm").format(System.currentTimeMillis() + minutes * 60000L);
    }

    // the pass as AlarmManager delivers it: with the alarm count
    private List<ScheduledAlarm> pass() {
        // Type "1" and an alarm count of 1 make this a delivered pass; the returned list holds
        // every alarm armed by then, the next pass included.
        new TodoReceiver().onReceive(app, new Intent(app, TodoReceiver.class).setType("1").putExtra(Intent.EXTRA_ALARM_COUNT, 1));
        return shadowOf((AlarmManager) service("alarm")).getScheduledAlarms();
    }

    @Test
    public void passArmsTodaysSlotsAndTheAlarmNotifiesVibratesPlaysUntilTheMonthScreenOpens() {
        tenOClock();
        // Sound 2 and vibrator setting "2" are what the checks below expect to see used.
        prefs.edit().putInt("selectsound_key", 2).putString("alermvibrator_key", "2").commit();
        AudioManager audio = service("audio");
        // Music volume 3 is the value the alarm should save and later restore.
        audio.setStreamVolume(STREAM_MUSIC, 3, 0);
        audio.setStreamVolume(STREAM_ALARM, audio.getStreamMaxVolume(STREAM_ALARM), 0);
        Osirase o = save("Pill", 1, 0);
        o.setContent("two\nwith water");
        // slot a in 30 min, slot b passed, slot c off
        o.setAlarma("Y"); o.setJikana(at(30));
        o.setAlarmb("Y"); o.setJikanb(at(-30));
        // Slot c has a time but alarmc is not Y, so nothing is armed for it.
        o.setJikanc(at(60));
        o = dao.save(o);

        List<ScheduledAlarm> alarms = pass();
        assertEquals(2, alarms.size()); // slot a and the next pass
        Intent slot = null;
        for (ScheduledAlarm al : alarms) {
            // Slot alarms carry a KEY extra; the pass alarm does not.
            if (shadowOf(al.operation).getSavedIntent().hasExtra("KEY")) {
                slot = shadowOf(al.operation).getSavedIntent();
                // The slot alarm is set for slot a's own time.
                assertEquals(o.getJikana(), new SimpleDateFormat("HH:mm").format(al.triggerAtTime));
            }
        }
        // Slot a's intent carries DAY "1"; test two fires with "2".
        assertEquals("1", slot.getStringExtra("DAY"));

        // Delivers the slot alarm by hand, as AlarmManager would at that time.
        new TodoReceiver().onReceive(app, slot);
        NotificationManager nm = service("notification");
        Notification n = shadowOf(nm).getNotification(o.getRowid().intValue());
        assertEquals("lovelyfcalen1", n.getChannelId());
        // The text is the title plus the first line of the content: "Pill" and "two\nwith water"
        // give "Pill two".
        assertEquals("Pill two", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With vibrator setting "2" the vibrator runs 2000 ms.
        assertEquals(2000, shadowOf((Vibrator) service("vibrator")).getMilliseconds());
        assertEquals(1, players.size());
        assertEquals(SoundTask.SOUNDS[2], players.get(0).getSourceResId());
        // While playing, music volume is raised to its maximum and the old value 3 is kept under
        // alermoldvolume_key.
        assertEquals(audio.getStreamMaxVolume(STREAM_MUSIC), audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(3, prefs.getInt("alermoldvolume_key", 0));

        // the tap opens the month screen, which takes the notification away and the music volume back
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Opening MainActivity with the notification's intent must cancel it and restore the music
        // volume.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, shadowOf(nm).size());
        assertEquals(3, audio.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void ringerOffInMannerModeAndCheckedOrHiddenDaysStaySilentAndTodoRemindersNotify() {
        tenOClock();
        // Manner mode on plus the vibrate ringer below should silence the alarm.
        prefs.edit().putInt("selectsound_key", 1).putBoolean("mannermode_key", true).commit();
        ((AudioManager) service("audio")).setRingerMode(RINGER_MODE_VIBRATE);
        NotificationManager nm = service("notification");
        Osirase o = save("Walk", 1, 0);
        // A slot alarm fired directly, without a pass before it.
        Intent fire = new Intent(app, TodoReceiver.class).putExtra("KEY", o.getRowid()).putExtra("DAY", "2");
        new TodoReceiver().onReceive(app, fire);
        assertEquals("lovelyfcalen2", shadowOf(nm).getNotification(o.getRowid().intValue()).getChannelId());
        // Firing a slot alarm arms nothing, not even the next pass.
        assertTrue(shadowOf((AlarmManager) service("alarm")).getScheduledAlarms().isEmpty()); // no pass is moved
        // Manner mode in vibrate ringer: no vibration and no player, only the notification.
        assertEquals(0, shadowOf((Vibrator) service("vibrator")).getMilliseconds());
        assertTrue(players.isEmpty());

        // today's occurrence checked, then hidden: no notification
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        Todo t = new Todo();
        t.setIdmedicine(o.getRowid()); t.setHiduke(today); t.setChecka("Y");
        t = todoDao.save(t);
        // Clears the first notification, so the count below covers only the two fires that follow.
        nm.cancelAll();
        new TodoReceiver().onReceive(app, fire);
        // Unchecked but hidden through delosirase, which must also keep it silent.
        t.setChecka(""); t.setDelosirase("Y");
        todoDao.save(t);
        new TodoReceiver().onReceive(app, fire);
        assertEquals(0, shadowOf(nm).size());

        // a todo reminder: the pass arms it and its alarm posts the todo's own notification
        Todo r = new Todo();
        r.setTitle("Dentist"); r.setHiduke(today); r.setRhiduke(today); r.setRjikan(at(20));
        r = todoDao.save(r);
        for (ScheduledAlarm al : pass()) {
            if (shadowOf(al.operation).getSavedIntent().hasExtra("TODO")) {
                new TodoReceiver().onReceive(app, shadowOf(al.operation).getSavedIntent());
            }
        }
        Notification n = shadowOf(nm).getNotification(r.getRowid().intValue());
        assertEquals("lovelyfcalen", n.getChannelId());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Dentist"));
    }

    @Test
    public void alarmMenuListsTheSoundsAndATapPlaysAndStoresOne() {
        prefs.edit().putInt("selectsound_key", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item id 3 opens the sound picker for a result.
        shadowOf(main).clickMenuItem(3);
        Intent it = shadowOf(main).getNextStartedActivity();
        SelectSoundActivity s = Robolectric.buildActivity(SelectSoundActivity.class, it).setup().get();
        ListView list = s.findViewById(R.id.ListSound);
        assertEquals(SoundTask.SOUNDS.length, list.getCount());
        assertEquals("None", list.getItemAtPosition(0));
        // The stored choice 2 is shown checked when the list opens.
        assertEquals(2, list.getCheckedItemPosition());

        // A tap stores the choice at once and plays it with the first player created.
        list.performItemClick(null, 3, 3);
        assertEquals(3, prefs.getInt("selectsound_key", 0));
        assertEquals(SoundTask.SOUNDS[3], players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        list.performItemClick(null, 0, 0); // none: stops the sound, plays nothing
        assertEquals(0, prefs.getInt("selectsound_key", 9));
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Choosing None creates no player.
        assertEquals(1, players.size());

        s.findViewById(R.id.BtnSoundOk).performClick();
        assertTrue(s.isFinishing());
        // Hands the picker's result back to MainActivity, which reloads FuncApp.mSelectSound.
        shadowOf(main).receiveResult(it, shadowOf(s).getResultCode(), null);
        assertEquals(0, FuncApp.mSelectSound);
    }
}
