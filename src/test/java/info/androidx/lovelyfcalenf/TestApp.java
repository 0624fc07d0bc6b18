package info.androidx.lovelyfcalenf;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** Setup shared by the tests that start the app's screens. */
final class TestApp {

	private TestApp() {
	}

	/**
	 * FileProvider keeps the first test's files folder in a static cache; each test has its own,
	 * so MainActivity's getUriForFile would not find it without this.
	 */
	static void forgetFileRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}
}
