/*
 * Lists alarm sounds as a single-choice list, saves the tapped row index under selectsound_key at
 * once, and plays that sound as a preview. Row position doubles as the index into
 * SoundTask.SOUNDS, so the entries string array and SOUNDS have to stay in the same order. The
 * result is always RESULT_OK. The OK button only finishes, because the choice is already saved.
 */
package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import info.androidx.lovelyfcalenf.util.UtilEtc;

/**
 * アラーム音の選択. 行の位置 = SoundTask.SOUNDS の位置 (0 = なし). タップで鳴らして
 * "selectsound_key" に保存する. 戻った MainActivity がプリファレンスを読み直す.
 */
public class SelectSoundActivity extends Activity {

	private SharedPreferences sharedPreferences;
	private ListView mListView;
	private MediaPlayer mPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectsound);
		setTitle(R.string.alarm);
		findViewById(R.id.main).setBackgroundColor(FuncApp.mBuyMainBackColor);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		int sele = sharedPreferences.getInt("selectsound_key", 0);

		mListView = (ListView) findViewById(R.id.ListSound);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.ui2_sound_entries)));
		// A stored index outside SOUNDS leaves no row checked.
		if (sele >= 0 && sele < SoundTask.SOUNDS.length) {
			mListView.setItemChecked(sele, true);
		}
		mListView.setOnItemClickListener(itemClickListener);

		Button ok = (Button) findViewById(R.id.BtnSoundOk);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setResult(RESULT_OK);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UtilEtc.exeVibrator(SelectSoundActivity.this, FuncApp.mIsVibrate);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("selectsound_key", position);
			editor.commit();
			// The previous preview is released before a new one starts, so at most one player
			// exists at a time. Row 0 maps to 0 in SOUNDS and plays nothing.
			stopSound();
			if (SoundTask.SOUNDS[position] != 0) {
				mPlayer = MediaPlayer.create(SelectSoundActivity.this, SoundTask.SOUNDS[position]);
				if (mPlayer != null) {
					mPlayer.start();
				}
			}
		}
	};

	private void stopSound() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		// Releasing the player here stops any preview when the screen leaves the foreground.
		stopSound();
		super.onPause();
	}
}
