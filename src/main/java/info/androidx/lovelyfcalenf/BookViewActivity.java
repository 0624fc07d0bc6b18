/*
 * Shows one month of entries as pages. onCreate loads preferences into FuncApp and takes the month
 * from KEY_HIDUKE. It then queries that month's entries, ordered by date, start time and id,
 * limited to the current profile unless the all-profiles setting is on. It keeps the entries that
 * are not marked Delosirase "Y" and that have text or a photo. showPage renders mPages[mPage], and
 * the prev/next listener moves mPage within bounds. With no pages, the scroll area is hidden and
 * an empty message is shown in its place.
 */
package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilImage;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * KEY_HIDUKE の月を本のように見せる. 内容 (content) か写真 (APPDIR + backid + "a1.jpg"/"a2.jpg")
 * のある予定を日付順に1ページずつ.
 */
public class BookViewActivity extends Activity {

	/**
	 * Pages in display order; mPage indexes this list and stays within 0..size-1.
	 */
	private List<Todo> mPages = new ArrayList<Todo>();
	private int mPage = 0;
	/**
	 * Month prefix "yyyy-MM"; it stays empty when the intent carries no KEY_HIDUKE.
	 */
	private String mNengetu = "";

	private TextView mTextPage;
	private TextView mTextDate;
	private TextView mTextTitle;
	private TextView mTextContent;
	private ImageView mImg1;
	private ImageView mImg2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookview);
		// Has to run before anything below reads FuncApp, because it loads mMulti, mIsAllorOne and
		// mIsVibrate and sets the MainActivity.APPDIR that photoPath uses.
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this), BookViewActivity.this);
		findViewById(R.id.main).setBackgroundColor(FuncApp.mBuyMainBackColor);

		mTextPage = (TextView) findViewById(R.id.TextviewPage);
		mTextDate = (TextView) findViewById(R.id.TextviewBookDate);
		mTextTitle = (TextView) findViewById(R.id.TextviewBookTitle);
		mTextContent = (TextView) findViewById(R.id.TextviewBookContent);
		mImg1 = (ImageView) findViewById(R.id.ImgBook1);
		mImg2 = (ImageView) findViewById(R.id.ImgBook2);
		findViewById(R.id.BtnPrevPage).setOnClickListener(pageClickListener);
		findViewById(R.id.BtnNextPage).setOnClickListener(pageClickListener);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("KEY_HIDUKE") != null) {
			// The first seven characters of a "yyyy-MM-dd" date are its "yyyy-MM".
			mNengetu = extras.getString("KEY_HIDUKE").substring(0, 7);
		}

		String where = "hiduke like ?";
		// The LIKE pattern month + "-%" matches every day of that month.
		String[] args = { mNengetu + "-%" };
		if (!FuncApp.mIsAllorOne) {
			where = where + " and idmulti = ?";
			// The array is rebuilt because the added placeholder needs a second value.
			args = new String[] { mNengetu + "-%", String.valueOf(FuncApp.mMulti) };
		}
		for (Todo todo : new TodoDao(this).list(where, args, "hiduke,jikanfrom,_id")) {
			if (todo.getDelosirase().equals("Y")) {
				continue;
			}
			// An entry qualifies through its text or either photo; content that is only whitespace
			// does not count.
			if (!todo.getContent().trim().equals("") || new File(photoPath(todo, 1)).exists()
					|| new File(photoPath(todo, 2)).exists()) {
				mPages.add(todo);
			}
		}

		// showPage is reached only with a non-empty list, so mPages.get(mPage) always has an
		// element to return.
		if (mPages.size() == 0) {
			findViewById(R.id.ScrollPage).setVisibility(View.GONE);
			TextView empty = (TextView) findViewById(R.id.TextviewEmpty);
			empty.setVisibility(View.VISIBLE);
			empty.setText(mNengetu + " " + getText(R.string.emptymemo).toString());
			mTextPage.setText(mNengetu);
		} else {
			showPage();
		}
	}

	private void showPage() {
		Todo todo = mPages.get(mPage);
		// The format gets the month, a 1-based page number and the total, so index 0 of 3 pages
		// shows as page 1 of 3.
		mTextPage.setText(getString(R.string.ui2_page, mNengetu, mPage + 1, mPages.size()));
		Calendar cal = UtilString.toCalendar(todo.getHiduke(), Calendar.getInstance());
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes the weekday-name array.
		mTextDate.setText(todo.getHiduke() + " " + getText(ConstApp.WEEKNANME[cal.get(Calendar.DAY_OF_WEEK) - 1]));
		mTextTitle.setText(todo.getTitle());
		mTextContent.setText(todo.getContent());
		setPhoto(mImg1, photoPath(todo, 1));
		setPhoto(mImg2, photoPath(todo, 2));
		// Resets the scroll so that each newly shown page starts at its top.
		findViewById(R.id.ScrollPage).scrollTo(0, 0);
	}

	private static String photoPath(Todo todo, int no) {
		// For example, backid "12" with no 1 gives APPDIR + "12a1.jpg".
		return MainActivity.APPDIR + todo.getBackid() + "a" + no + ".jpg";
	}

	/**
	 * 画面の幅に近い大きさで読み込む. ファイルがなければ隠す.
	 */
	private void setPhoto(ImageView img, String path) {
		Bitmap bitmap = null;
		if (new File(path).exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills only opts.outWidth and outHeight, without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			int width = getResources().getDisplayMetrics().widthPixels;
			// The sample size is the image width divided by the screen width, at least 1. For
			// example, a 3000-px photo on a 1080-px screen gives 2 by integer division. The inner
			// max keeps a zero width from dividing by zero.
			bitmap = UtilImage.sampleSizeOpenBitmap(path, Math.max(1, opts.outWidth / Math.max(1, width)), opts);
		}
		img.setImageBitmap(bitmap);
		// A missing file or a failed decode leaves bitmap null and hides the view, so a page
		// without photos shows no empty frame.
		img.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
	}

	private View.OnClickListener pageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(BookViewActivity.this, FuncApp.mIsVibrate);
			// Any id other than the next button steps back. A step that falls outside the list is
			// ignored, so at either end the button only vibrates.
			int page = mPage + (v.getId() == R.id.BtnNextPage ? 1 : -1);
			if (page >= 0 && page < mPages.size()) {
				mPage = page;
				showPage();
			}
		}
	};
}
