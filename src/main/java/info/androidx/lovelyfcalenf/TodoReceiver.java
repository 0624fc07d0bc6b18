package info.androidx.lovelyfcalenf;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoReceiver extends BroadcastReceiver {
	private SharedPreferences sharedPreferences;
	private TodoDao mTodoDao;
	private OsiraseDao mOsiraseDao;
	private List<Todo> mTodoList = new ArrayList<Todo>();
	private Todo mTodo;
	private Calendar mNowcalen;
	/**
	 * Today as a date string from UtilString.dateformat; it matches the hiduke column and is the
	 * prefix of each slot's HH:mm when alarm times are built.
	 */
	private String mNowdate;
	/**
	 * Created with the receiver object; getListSelecedAllTask takes the month length from it
	 * rather than from mNowcalen.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	private AudioManager audio;
	private SoundTask mSoundTask;
	private Osirase mOsirase;
	private MediaPlayer mp;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//preference
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Loads the stored settings into FuncApp's static fields; the vibration length and sound
		// choice read later come from there.
		FuncApp.getSharedPreferences(sharedPreferences, context);
		UtilEtc.logWrite("TodoReceiver.start");
		
		SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm");
		//db
	    mTodoDao = new TodoDao(context);
	    mOsiraseDao = new OsiraseDao(context); 
		mNowcalen = Calendar.getInstance();
		mNowdate = UtilString.dateformat(String.valueOf(mNowcalen.get(Calendar.YEAR)) + "-" +
				String.valueOf(mNowcalen.get(Calendar.MONTH)+ 1) + "-" +
				String.valueOf(mNowcalen.get(Calendar.DATE)));
		String checksql = "hiduke = ?";
		String[] idarr = new String[]{mNowdate};
		mTodoList = mTodoDao.list(checksql, idarr, "hiduke,priority,_id");
		
		//今日終了時刻を年月日時分秒準備
		Calendar endCalen = Calendar.getInstance();
		// The window runs from now to six hours ahead, but never past today. At 10:00 it ends at
		// 16:00. At 20:00 the +6h lands on 02:00 the next day, so it goes back one day, also over a
		// month's end, and the end becomes 23:59:59.
		endCalen.add(Calendar.HOUR_OF_DAY, 6);
		if(mNowcalen.get(Calendar.DATE) != endCalen.get(Calendar.DATE)) {
			//次の日を含めるときは23:59:59
			endCalen.add(Calendar.DATE, -1);
			endCalen.set(Calendar.HOUR_OF_DAY, 23);
			endCalen.set(Calendar.MINUTE, 59);
			endCalen.set(Calendar.SECOND, 59);
		}
		// An alarm time is kept only if it lies between these two instants, both ends included.
		long timefrom = mNowcalen.getTimeInMillis();
		long timeto = endCalen.getTimeInMillis();

		Bundle extra = intent.getExtras();
		// getExtras is null when the intent carries no extras; then nothing is shown or scheduled,
		// and only the next pass below is set.
		if(extra != null) 
		{
			if(extra.get("KEY") != null)
			{
				Long rowid = extra.getLong("KEY");
				if(extra.get("TODO") == null) {
					String daytype = "";
					if(extra.get("DAY") != null) {
						// Slot number "1", "2" or "3" set by the pass; it picks the notification
						// channel and keeps each slot's notification intent apart.
						daytype = extra.getString("DAY");
					}
					UtilEtc.logWrite("daytype:"+daytype);

					//それぞれのアラーム通知する
					mOsirase = mOsiraseDao.load(rowid);
					String title = ""+mOsirase.getTitle();
					String content = mOsirase.getContent();
					// split returns at least one element for any non-null string, so the first
					// content line is appended even when it is empty.
					String[] contentarr = content.split("\n");
					if(contentarr.length > 0) {
						title += " " + contentarr[0];
					}
					boolean isenable = true;
					
					if(mTodoList != null) {
						for (Todo tt : mTodoList) {
							if(mOsirase.getRowid().longValue() == tt.getIdmedicine().longValue()) {
								if(tt.getChecka().equals("Y")) {
									UtilEtc.logWrite("false a todo:"+tt.getTitle());
									isenable = false;
								}
								if (tt.getDelosirase().equals("Y")) {
									isenable = false;
								}
							}
						}
					}
				
					if(isenable) {
						//音鳴らす
						exeEcho(context);

						//通知バー表示
						NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder notifyBuilder;
						// From Android O a notification needs a channel; each slot has its own,
						// e.g. "lovelyfcalen2" for the second slot. Creating a channel that
						// already exists leaves its importance and lights as first set.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							final String CHANNEL_ID = "lovelyfcalen" + daytype;
							final String CHANNEL_NAME = "lovelyfcalen" + daytype;
							NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
							mChannel.enableLights(true);
							mChannel.setLightColor(Color.RED);
							nm.createNotificationChannel(mChannel);
							notifyBuilder = new NotificationCompat.Builder(context.getApplicationContext(), mChannel.getId());
						} else {
							notifyBuilder = new NotificationCompat.Builder( context.getApplicationContext() );
						}

						Intent noti_intent = new Intent(context, MainActivity.class);
						noti_intent.putExtra("0", true);
						// The row id becomes the notification id, so a new alarm for the same row
						// replaces its earlier notification.
						int notifyid = Integer.valueOf(String.valueOf(mOsirase.getRowid()));
						noti_intent.putExtra("2", notifyid);
						noti_intent.setType(mOsirase.getRowid()+daytype);
						// The data URI built from row id and slot makes each slot's intent
						// distinct, so request code 0 with FLAG_UPDATE_CURRENT gives a separate
						// PendingIntent per slot instead of overwriting a shared one.
						noti_intent.setData(Uri.parse("http://galleryapp/"+mOsirase.getRowid()+daytype));
						noti_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, noti_intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notifyBuilder.setContentIntent(contentIntent);

						notifyBuilder.setTicker(context.getText(R.string.app_name));
						notifyBuilder.setSmallIcon(R.drawable.icon);
						notifyBuilder.setContentTitle(context.getText(R.string.app_name));
						notifyBuilder.setContentText(title);
						notifyBuilder.setWhen(System.currentTimeMillis());
						if (FuncApp.mAlermVibrator > 0) {
							// The pattern is zero delay followed by the configured seconds; a
							// setting of 3 vibrates for 3000 ms.
							long[] vibrate = new long[]{0, FuncApp.mAlermVibrator * 1000};
							notifyBuilder.setVibrate(vibrate);
						}
						notifyBuilder.setAutoCancel(true);
						nm.notify(notifyid, notifyBuilder.build());
					}
				}
				else {
					//todoのアラームの場合
					mTodo = mTodoDao.load(rowid);
					if(mTodo != null) {
						if (!mTodo.getDelosirase().equals("Y")) {
							String title = "" + mTodo.getHiduke() + mTodo.getTitle();
							String content = mTodo.getContent();
							String[] contentarr = content.split("\n");
							if (contentarr.length > 0) {
								title += " " + contentarr[0];
							}
							if (!title.equals("")) {
								//通知バー表示
								NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
								NotificationCompat.Builder notifyBuilder;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
									final String CHANNEL_ID = "lovelyfcalen";
									final String CHANNEL_NAME = "lovelyfcalen";
									NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
									mChannel.enableLights(true);
									mChannel.setLightColor(Color.RED);
									nm.createNotificationChannel(mChannel);
									notifyBuilder = new NotificationCompat.Builder(context.getApplicationContext(), mChannel.getId());
								} else {
									notifyBuilder = new NotificationCompat.Builder(context.getApplicationContext());
								}
								Intent noti_intent = new Intent(context, MainActivity.class);
								noti_intent.putExtra("0", true);
								noti_intent.putExtra("1", mTodo.getHiduke());
								int notifyid = Integer.valueOf(String.valueOf(mTodo.getRowid()));
								noti_intent.putExtra("2", notifyid);
								noti_intent.setType(String.valueOf(mTodo.getRowid()));
								noti_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								PendingIntent contentIntent = PendingIntent.getActivity(context, 0, noti_intent, PendingIntent.FLAG_UPDATE_CURRENT);
								notifyBuilder.setContentIntent(contentIntent);

								notifyBuilder.setTicker(context.getText(R.string.app_name));
								notifyBuilder.setSmallIcon(R.drawable.icon);
								notifyBuilder.setContentTitle(context.getText(R.string.app_name));
								notifyBuilder.setContentText(title);
								notifyBuilder.setWhen(System.currentTimeMillis());
								if (FuncApp.mAlermVibrator > 0) {
									long[] vibrate = new long[]{0, FuncApp.mAlermVibrator * 1000};
									notifyBuilder.setVibrate(vibrate);
								}
								notifyBuilder.setAutoCancel(true);
								nm.notify(notifyid, notifyBuilder.build());

								//音
								exeEcho(context);
							}
						}
					}
				}
				// A slot's or todo's own alarm leaves the pending pass as it is; only a pass
				// moves it on.
				return;
			}
			else {

				//格アラームごとの時刻をループ
				List<Osirase> rows = getListSelecedAllTask();
				UtilEtc.logWrite("row:"+rows.toString());
				for(Osirase row : rows) {		
					// Each row has three slots, a, b and c, numbered "1" to "3" in daytype; an
					// empty time counts as 00:00.
					for(int jj=0; jj<3; jj++) {
						//3回分設定されているので表示
						String chk = "";
						String jikan = "";
						String daytype = "";
						if(jj == 0) {
							chk = row.getAlarma();
							daytype ="1";
							jikan = row.getJikana();//"HH:mm"
						}
						else if(jj == 1) {
							chk = row.getAlarmb();
							daytype ="2";
							jikan = row.getJikanb();//"HH:mm"
						}
						else if(jj == 2) {
							chk = row.getAlarmc();
							daytype ="3";
							jikan = row.getJikanc();//"HH:mm"
						}
						if(jikan.equals("")) {
							jikan = "00:00";
						}
						
						try {
							//当日用
							String alerm_day = mNowdate;
							Calendar basecalen = Calendar.getInstance();
							boolean isenable = false;
							long timecalen;
							// Only slots switched on ("Y") are tested; any other slot leaves
							// isenable false and schedules nothing.
							if (chk.equals("Y")) {
								Calendar calen = UtilString.toCalendar(mNowdate + " " + jikan, basecalen);
								timecalen = calen.getTimeInMillis();
								// When the window's end hour is earlier than the current hour, a
								// slot in another hour is taken as tomorrow's time and alerm_day
								// moves with it; a slot in the current hour keeps today's date.
								if (endCalen.get(Calendar.HOUR_OF_DAY) < mNowcalen.get(Calendar.HOUR_OF_DAY)) {
									if (calen.get(Calendar.HOUR_OF_DAY) != mNowcalen.get(Calendar.HOUR_OF_DAY)) {//現在の時刻と設定が同じであれば無視する
										//カレンダーを次の日に変更する
										calen = UtilString.toCalendar(mNowdate + " " + jikan, basecalen);
										calen.add(Calendar.DATE, 1);
										timecalen = calen.getTimeInMillis();
										alerm_day = UtilString.dateformat(String.valueOf(calen.get(Calendar.YEAR)) + "-" +
												String.valueOf(calen.get(Calendar.MONTH) + 1) + "-" +
												String.valueOf(calen.get(Calendar.DATE)));
									}
								}
								UtilEtc.logWrite(daytype + " medicine:" + row.getTitle() + " " + mNowdate + " " + jikan);
								// Example: at 10:00 the window runs to 16:00, so a 12:30 slot is
								// scheduled now, while an 08:00 or 18:00 slot is left for another
								// pass.
								if (timefrom <= timecalen && timeto >= timecalen) {
									//アラーム動作
									UtilEtc.logWrite("ok " + daytype + " osirase:" + row.getTitle());
									isenable = true;
								} else {
									UtilEtc.logWrite("NG " + daytype + " osirase:" + row.getTitle() + "timefrom:" + String.valueOf(timefrom) + " timecalen:" + String.valueOf(timecalen) + " timeto:" + String.valueOf(timeto));
								}
							}
							if (isenable == true) {
								UtilEtc.logWrite("ok osirase:" + row.getTitle());
								//アラーム動作
								Calendar nowcalen = Calendar.getInstance();
								AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
								//アラームに処理を渡すために有効にするアクションを設定
								Intent intentA = new Intent(context.getApplicationContext(), TodoReceiver.class);
								intentA.setType(String.valueOf(row.getRowid()) + daytype);
								// Row 5, slot 2 gives ".../52", so each slot has its own
								// PendingIntent; the KEY and DAY extras tell the fired alarm which
								// slot to show.
								intentA.setData(Uri.parse("http://galleryapp/" + row.getRowid() + daytype));
								intentA.putExtra("KEY", row.getRowid());
								intentA.putExtra("DAY", daytype);
								PendingIntent pendingIntentA = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
										intentA, PendingIntent.FLAG_UPDATE_CURRENT);
								// The alarm time is rebuilt from alerm_day and jikan with seconds
								// 00, so it fires on the minute.
								Calendar createtime = UtilString.toCalendar(alerm_day + " " + jikan + ":" + "00", nowcalen);
								//アラーム削除
								am.cancel(pendingIntentA);
								// From Android M the exact alarm may also fire in idle mode;
								// earlier versions use plain set.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, createtime.getTimeInMillis(), pendingIntentA);
								} else {
									am.set(AlarmManager.RTC_WAKEUP, createtime.getTimeInMillis(), pendingIntentA);
								}
							}
						}
						catch (Exception ex) {
							UtilEtc.logWrite(ex.toString());
							Log.e("DEBUGTAG", "Exception", ex);
						}
					}
				}
				//最後にtodoの時刻分も設定しなおし
				Calendar nowcalen = Calendar.getInstance();
				int year_todo = nowcalen.get(Calendar.YEAR);
				int month_todo = nowcalen.get(Calendar.MONTH) + 1;
				int date_todo = nowcalen.get(Calendar.DATE);
				int hour_todo = nowcalen.get(Calendar.HOUR_OF_DAY);
				int minute_todo = nowcalen.get(Calendar.MINUTE);
				String today_todo = UtilString.dateformat(year_todo, month_todo, date_todo);
				String jikan_todo = UtilString.timeFormat(hour_todo, minute_todo);
				String checksql_todo = "rhiduke >= ?" + " AND rjikan <> ''";
				String[] idarr_todo = new String[]{today_todo};
				//お知らせ取得
				List<Todo> todolist = mTodoDao.list(checksql_todo, idarr_todo, "hiduke,_id");
				for(Todo tt : todolist) {
					boolean enable = true;
					// Today's reminders earlier than the current HH:mm are skipped. Times compare
					// as strings, so "09:30" sorts before "10:00"; reminders on later dates are
					// all kept.
					if(tt.getRhiduke().equals(today_todo) && tt.getRjikan().compareTo(jikan_todo) < 0) {
						enable = false;
					}
					if(enable == true) {
						String alerm_day = tt.getRhiduke();
						String jikan = tt.getRjikan();
						String daytype = "@";
						nowcalen = UtilString.toCalendar(alerm_day + " " + jikan + ":" + "00", nowcalen);
						//アラームに処理を渡すために有効にするアクションを設定
						Intent intentA_todo = new Intent(context,TodoReceiver.class);
						intentA_todo.setType(String.valueOf(tt.getRowid()) + daytype);
						intentA_todo.putExtra("KEY", tt.getRowid());
						intentA_todo.putExtra("TODO", "Y");
						PendingIntent pendingIntentA_todo = PendingIntent.getBroadcast(context, 0,
								intentA_todo, PendingIntent.FLAG_UPDATE_CURRENT);

						AlarmManager amanager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
						amanager.cancel(pendingIntentA_todo);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							amanager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,nowcalen.getTimeInMillis(),pendingIntentA_todo);
						} else {
							amanager.set(AlarmManager.RTC_WAKEUP, nowcalen.getTimeInMillis(), pendingIntentA_todo);
						}
					}
				}
			}
		}
		
		Intent intentA = new Intent(context.getApplicationContext(), TodoReceiver.class);
		intentA.setType("1");
		PendingIntent pendingIntentA = PendingIntent.getBroadcast(context.getApplicationContext(),0,
				intentA,PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager amanager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		amanager.cancel(pendingIntentA);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The next pass fires at this window's end, so it picks up the span that lay beyond
			// the window of this pass.
			amanager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,endCalen.getTimeInMillis(),pendingIntentA);
		} else {
			amanager.set(AlarmManager.RTC_WAKEUP, endCalen.getTimeInMillis(), pendingIntentA);
		}
	}
	
	/**
	 * Rings the alert. Settings are reloaded, and when manner mode is on and the ringer is not
	 * normal, nothing happens. Otherwise it wakes the screen for up to 20 seconds, vibrates for
	 * the configured seconds and starts a SoundTask when a sound is selected. Any exception is
	 * logged and swallowed, and a notification already posted stays up.
	 */
	private void exeEcho(Context context) {
    	//音とバイブの設定に応じる
    	try {
			//preference
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			FuncApp.getSharedPreferences(sharedPreferences, context);

			boolean isenable = true;
			if (FuncApp.mMannermode) {
				audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					isenable = true;
				} else {
					isenable = false;
				}
			}
			if (isenable) {
				//画面点灯
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
								PowerManager.ACQUIRE_CAUSES_WAKEUP |
								PowerManager.ON_AFTER_RELEASE,
						"medi");
				// The timeout releases the wake lock after 20 seconds; ON_AFTER_RELEASE keeps the
				// screen on a while after release.
				wakelock.acquire(20000);

				Thread.sleep(500);
				UtilEtc.logWrite("vibrator:" + String.valueOf(FuncApp.mAlermVibrator));
				if (FuncApp.mAlermVibrator > 0) {
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// The setting is in seconds, and Vibrator.vibrate takes milliseconds.
					vibrator.vibrate(FuncApp.mAlermVibrator * 1000);
				}
				if (FuncApp.mSelectSound > 0) {
					mSoundTask = new SoundTask(context);
					mSoundTask.execute();
				}
			}
    	} catch (Exception e) {
			UtilEtc.logWrite("music a:" +e.toString());

    	}

	}

    /**
     * Keeps the rows with any slot on whose calendar rule CalenUtil.chkCalen accepts for today,
     * using date parts from mNowcalen. Example: on the 15th, lastweek is 3, as that day is the
     * third time its weekday occurs in the month.
     */
    private List<Osirase> getListSelecedAllTask() {
		List<Osirase> rows = new ArrayList<Osirase>();
		
		//アラーム判定
		int year = mNowcalen.get(Calendar.YEAR);
		int month = mNowcalen.get(Calendar.MONTH) + 1;
		int date = mNowcalen.get(Calendar.DATE);
		int week = mNowcalen.get(Calendar.DAY_OF_WEEK);//日が1、月が2、火が3、、土が7
		int weekrank= mNowcalen.get(Calendar.WEEK_OF_MONTH);//この月の中で何週目か
		int lastweek= mNowcalen.get(Calendar.DAY_OF_WEEK_IN_MONTH);//この月の中で同じ曜日の何回目か
		
		//存在する日以外の場合は、その月の最終日を取り出す
		int maxdate = mTmpcal.getActualMaximum (Calendar.DATE);
		
		//アラームがＯＮのもの全てある場合
		String checksql = "(" + "alarma = ?";
		checksql += " OR alarmb = ?";
		checksql += " OR alarmc = ?)";
		String[] idarr = new String[]{"Y","Y","Y"};
		
		List<Osirase> list = mOsiraseDao.list(checksql, idarr, "title,_id");

		// A null list from the DAO gives an empty result.
		if(list != null) {
			for(Osirase row : list) {
				boolean isalerm = CalenUtil.chkCalen(row, year, month, date, week, weekrank, lastweek, maxdate);
				if(isalerm == true){
					rows.add(row);
				}
			}
		}
		
		return rows;
	}	
}
