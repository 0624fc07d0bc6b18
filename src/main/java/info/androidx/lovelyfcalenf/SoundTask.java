/*
 * Plays the selected alarm sound once on a background thread and blocks that thread until playback
 * ends. Before playing, it saves the current music volume to FuncApp and to preferences. It then
 * scales the alarm stream level onto the music stream's range and sets that level. Selections out
 * of range, including 0, return before any volume is touched.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * アラーム音を鳴らす. FuncApp.mSelectSound (SOUNDS の位置、0 = なし) の音を STREAM_MUSIC で、
 * 音量をアラーム音量に合わせて鳴らす. 元の音量は FuncApp.mAlermOldVolume (と "alermoldvolume_key")
 * に残し、通知をタップしたとき MainActivity.init が戻す.
 */
public class SoundTask extends AsyncTask<Void, Void, Void> {

	// アプリの音 (0 はなし)
	public static final int[] SOUNDS = { 0, R.raw.sound_beep, R.raw.sound_double, R.raw.sound_chime };

	private Context mContext;

	public SoundTask(Context context) {
		mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (FuncApp.mSelectSound <= 0 || FuncApp.mSelectSound >= SOUNDS.length) {
			return null;
		}
		AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		FuncApp.mAlermOldVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putInt("alermoldvolume_key", FuncApp.mAlermOldVolume);
		editor.commit();

		// アラーム音量を音楽の段階に換算
		int alarmMax = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		int volume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
		// For example, alarm volume 5 of max 7 with a music max of 15 gives 5*15/7 = 10 by integer
		// division. A zero alarm max leaves the raw alarm level.
		if (alarmMax > 0) {
			volume = volume * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / alarmMax;
		}
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		MediaPlayer mp = MediaPlayer.create(mContext, SOUNDS[FuncApp.mSelectSound]);
		if (mp == null) {
			return null;
		}
		try {
			mp.start();
			// 鳴り終わるまで待つ
			long end = System.currentTimeMillis() + mp.getDuration() + 1000;
			// The wait is capped at the sound's duration plus one second, so the loop ends even if
			// isPlaying stays true.
			while (mp.isPlaying() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
			Log.e("SoundTask", e.toString(), e);
		} finally {
			// The player is released even after an interrupt or any other exception.
			mp.release();
		}
		return null;
	}
}
