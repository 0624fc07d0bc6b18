package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import info.androidx.lovelyfcalenf.db.Iconhistory;
import info.androidx.lovelyfcalenf.db.IconhistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Number pad and mark picker. */
@RunWith(RobolectricTestRunner.class)
public class DialogUi1Test {

	public static class HostActivity extends Activity implements DialogCalcImple, DialogMarkImple {
		List<String> calls = new ArrayList<String>();
		public void execCalc(String rslt, String kbn, int requestCode) { calls.add(rslt + "|" + kbn + "|" + requestCode); }
		public void backCalc(int requestCode) { calls.add("back|" + requestCode); }
		public void execMark(String markname, int requestCode) { calls.add(markname + "|" + requestCode); }
	}

	private HostActivity host() {
		return Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	@Test
	public void calcPadTypesClearsAndCancels() {
		HostActivity a = host();
		DialogCalc d = new DialogCalc(a, "0", 5, false, "pw");
		d.show();
		for (int id : new int[] {R.id.BtnCalc1, R.id.BtnCalc2, R.id.BtnCalcBack, R.id.BtnCalc3, R.id.BtnOk}) {
			d.findViewById(id).performClick();
		}
		d = new DialogCalc(a, "12", 1);
		d.show();
		d.findViewById(R.id.BtnCalcClear).performClick();
		d.findViewById(R.id.BtnOk).performClick();
		d = new DialogCalc(a, "", 7);
		d.setEmpty(true);
		d.show();
		d.findViewById(R.id.BtnOk).performClick();
		d = new DialogCalc(a, "", 7);
		d.show();
		d.findViewById(R.id.BtnCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("13|013|5", "0|0|1", "||7", "back|7"), a.calls);
	}

	@Test
	public void markPickerPutsRecentFirstAndCallsBack() {
		HostActivity a = host();
		FuncApp.mImageList = new ArrayList<String>(Arrays.asList("mark01", "mark02", "mark03", "mark04"));
		IconhistoryDao dao = new IconhistoryDao(a);
		for (String[] h : new String[][] {{"mark02", "100"}, {"mark04", "300"}, {"mark09", "900"}}) {
			Iconhistory e = new Iconhistory();
			e.setMarkid(h[0]);
			e.setHidukei(Long.parseLong(h[1]));
			dao.save(e);
		}
		DialogMark d = new DialogMark(a, 0, 3);
		d.show();
		GridView grid = (GridView) d.findViewById(R.id.gridview);
		List<Object> order = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			order.add(grid.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList("mark04", "mark02", "mark01", "mark03"), order);
		grid.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("mark02|3"), a.calls);
		assertFalse(d.isShowing());
	}
}
