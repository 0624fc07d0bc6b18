/*
 * Shows the settings screen built from the preference XML resource, whose values the framework
 * stores in the default shared preferences.
 */
package info.androidx.lovelyfcalenf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 設定画面. 値は FuncApp.getSharedPreferences が読み込む.
 */
public class PreferenceAppActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
