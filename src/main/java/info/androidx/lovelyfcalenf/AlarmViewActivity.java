/*
 * Lists the Osirase rows that belong to the current entry (idmulti = FuncApp.mMulti), optionally
 * filtered by a search string over title and content. It shows them in a SortableListView, ordered
 * by sortno and then by title. Dragging reorders the in-memory list, and when the drag stops, each
 * row's index is saved as its sort value. Tapping a row opens AlarmEditActivity with that row's
 * id, and the add button opens it empty. Both return to onActivityResult and reload on RESULT_OK.
 * Menu item 0 sets the search string; item 1 edits the sort key and direction and stores them in
 * preferences.
 */
package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.util.UtilEtc;

import java.util.ArrayList;
import java.util.List;

public class AlarmViewActivity extends Activity {

	private static final int REQUEST_TEXT = 0;
	/**
	 * REQUEST_ID and EDIT_ID are both 0, so a result from the add button also reaches the EDIT_ID
	 * case and reloads the list.
	 */
	private static final int REQUEST_ID = 0;

	public static final int RESULT_OSIRASE = 1;

	private SortableListView mListView;
	private Display mDisplay;
	private ArrayAdapter<Osirase> mAdapter;
	private OsiraseDao mOsiraseDao;
	private Osirase  mOsirase;
	private String mSerachTodo;

	private List<Osirase> mOsiraseList = new ArrayList<Osirase>();

	// ドラッグ位置
	private int mDraggingPosition = -1;

	// バイブレータ
	private Vibrator vibrator;
	// ソート条件
	private Dialog mDialogsort;

	private Button mBtnOk;
	private Button mBtnCancel;

	private int mSort;
	private int mAscdesc;
	private RadioGroup mRadioGroupSort;
	private RadioGroup mRadioGroupAscdesc;


	// 設定読み込み
	private SharedPreferences sharedPreferences;

	// Key
	public static final String KEY_OSIRASE = "KEY_OSIRASE";

	private static final int EDIT_ID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarmview);

	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AlarmViewActivity.this);

	    // FuncApp globals, including mMulti, are loaded here before setTitle and each setList read
	    // them.
	    FuncApp.getSharedPreferences(sharedPreferences,this);

		UtilEtc.setScreenOrientation(this);

		// バイブレータ
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		// 端末の画面の解像度を取得する
		 mDisplay = getWindowManager().getDefaultDisplay();

		// ソートキー等を取得
		setPreferences();
		//
		mSerachTodo = "";

		mBtnAdd = (Button)findViewById(R.id.BtnAdd);
		mBtnAdd.setOnClickListener(addClickListener);


		//　タイトル表示
		setTitle(getString(R.string.app_name) + " " + FuncApp.getNowCode(this).getName());
	}
	private Button mBtnAdd;

	// ソートキー等を取得
	private void setPreferences() {
		// SharedPreferencesのインスタンスを取得
		 sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AlarmViewActivity.this);
		// ソート条件を取得
		mSort = sharedPreferences.getInt("sort",0);
		// Both values default to 0 when nothing has been stored yet.
		mAscdesc = sharedPreferences.getInt("ascdesc",0);
	}

	// 画面再描写メソッド
	@Override
	public void onResume() {
		super.onResume();

		// リスト表示
		setList();
	}

	/**
	 * リスト表示
	 */
	private void setList() {

		// DB接続
		mOsiraseDao = new OsiraseDao(this);

		// The entry number is concatenated into the SQL, while the search text goes in as bound
		// arguments. For example, mMulti 5 and search "abc" give "idmulti = 5 and (title like ? or
		// content like ?)" with both arguments "%abc%".
		String where = "idmulti = " + FuncApp.mMulti;
		String[] conditions = null;
		if(!"".equals(mSerachTodo)){
			where =where + " and ("+ "title" + " like ?";
			where =where + " or "+ "content" + " like ?)";
			conditions = new String[] { "%"+ mSerachTodo + "%","%"+ mSerachTodo + "%" };
		}

		// ソート条件(並び順には未使用)
		int ascendingKey = mAscdesc;
		int sortKey = mSort;

		// sortno comes first because the drag handler rewrites it; title only breaks ties.
		String orders = "sortno,title";
		// The drag handlers reorder this same list in place, so it has to stay the list that backs
		// the adapter.
		mOsiraseList = mOsiraseDao.list(where,conditions,orders);

		//　アダプター設定
		mAdapter = new AlarmViewAdapter(this,R.layout.alarmview_row, mOsiraseList);

		//　リスト設定
		mListView = (SortableListView)findViewById(R.id.ListView01);

		// setList runs on every resume and after every search or sort change, so the DAO, adapter
		// and listeners are rebuilt each time.
		mListView.setDragListener(new DragListener());
		mListView.setSortable(true);

		// 内容がない場合の表示ビュー
		mListView.setEmptyView(findViewById(R.id.TextviewEmpty));

		// アダプタの参照をリストビューにセット
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(listOnItemClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case EDIT_ID:
			// A cancelled edit leaves the list as it is.
			if ( resultCode == RESULT_OK ) {
				// リスト表示
				setList();
			}
			break;
		}
	}

	/**
	 * リストアイテム選択時のイベント
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;
			// 選択したアイテムを取得
			mOsirase = (Osirase) listView.getAdapter().getItem(position);

			UtilEtc.exeVibrator(AlarmViewActivity.this,FuncApp.mIsVibrate);

			 Intent alarmIntent = new Intent(AlarmViewActivity.this, AlarmEditActivity.class);
			 // Only the row id is passed; the editor works from that id alone.
			 alarmIntent.putExtra("KEY_ROWID", mOsirase.getRowid());
			 startActivityForResult(alarmIntent,EDIT_ID);
		}
	};



	/**
	 *  +クリックリスナー
	 */
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(AlarmViewActivity.this,FuncApp.mIsVibrate);

			 Intent alarmIntent = new Intent(AlarmViewActivity.this, AlarmEditActivity.class);
			 //　アラーム登録画面起動
			 startActivityForResult(alarmIntent, REQUEST_ID);
		}
	};

	/**
	 * メニュー生成時処理
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * メニュー選択時処理
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		// Menu actions are keyed by the item ids 0 (search) and 1 (sort).
		switch (item.getItemId()) {
		case 0:
			final EditText editTextSearch = new EditText(this);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			LinearLayout layout = new LinearLayout(this);
			editTextSearch.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(editTextSearch);
			alert.setTitle(R.string.todosearch);
			alert.setView(layout);
			// The new text replaces the earlier search. An empty entry clears the filter, because
			// setList filters only on a non-empty string.
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 検索文字列でリストを再表示
					mSerachTodo = editTextSearch.getText().toString();
					setList();
				}
			});
			alert.show();
			break;
		// ソートメニュー
		case 1:
			mDialogsort = new Dialog(this);
			mDialogsort.setContentView(R.layout.dialogsort);
			mDialogsort.setTitle(R.string.sort);

			//	 DialogOKボタン
			mBtnOk = (Button)mDialogsort.findViewById(R.id.BtnOk);
			//	 DialogCancelボタン
			mBtnCancel = (Button)mDialogsort.findViewById(R.id.BtnCancel);

			mBtnOk.setOnClickListener(okClickListener);
			mBtnCancel.setOnClickListener(cancelClickListener);

			mRadioGroupSort = (RadioGroup)mDialogsort.findViewById(R.id.radiogroupSort);
			// SortKey
			mRadioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Sort1 maps to 0, Sort2 to 1, and any other button to 2.
				if(checkedId==R.id.radiobuttonSort1)
					mSort=0;
				else if(checkedId==R.id.radiobuttonSort2)
					mSort=1;
				else
					mSort=2;
			}
			});
			// The listener is attached before check is called, so pre-checking the button for the
			// current mSort fires it and writes back the same value.
			if(mSort==0){
				mRadioGroupSort.check(R.id.radiobuttonSort1);
			}
			else if(mSort==1){
				mRadioGroupSort.check(R.id.radiobuttonSort2);
			}
			else {
				mRadioGroupSort.check(R.id.radiobuttonSort3);
			}

			// AscDesc
			mRadioGroupAscdesc = (RadioGroup)mDialogsort.findViewById(R.id.radiogroupAscDesc);
			mRadioGroupAscdesc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The Asc button maps to 0, and any other button to 1.
				if(checkedId==R.id.radiobuttonAsc)
					mAscdesc=0;
				else
					mAscdesc=1;
			}
			});
			if(mAscdesc==0)
				mRadioGroupAscdesc.check(R.id.radiobuttonAsc);
			else
				mRadioGroupAscdesc.check(R.id.radiobuttonDesc);
			mDialogsort.show();
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	/**
	 * Turns drag events into list moves and, when the drag ends, into saved sort numbers.
	 */
	class DragListener extends SortableListView.SimpleDragListener {
		@Override
		public int onStartDrag(int itemIndex) {
			// ドラッグの開始位置
			mDraggingPosition = itemIndex;

			// ListViewの再描画
			mListView.invalidateViews();

			return itemIndex;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {
			// A position below zero, or no change in position, leaves the list untouched.
			if (positionFrom < 0 || positionTo < 0 || positionFrom == positionTo)
				return positionFrom;
			// 移動元の行を取得
			Osirase item = mAdapter.getItem(positionFrom);

			// 移動元→移動先の順番に移動
			mOsiraseList.remove(positionFrom);
			// Insertion uses the index after removal, so the item lands at positionTo. For
			// example, moving 0 to 2 in [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
			mOsiraseList.add(positionTo, item);

			// アダプター再設定
			mAdapter = new AlarmViewAdapter(AlarmViewActivity.this, R.layout.calen_row, mOsiraseList);

			// ドラッグしている位置
			mDraggingPosition = positionTo;

			// ListViewの再描画
			mListView.invalidateViews();

			// The returned position becomes positionFrom for the next move in the same drag.
			return positionTo;
		}

		@Override
		public boolean onStopDrag(int sourcePosition, int destPosition) {

			// アダプターからデータを取得
			for(int index = 0; index < mAdapter.getCount(); index++){
				// Every row gets its current index as its sort value and is saved, whether or not
				// it moved. After the move above, that is B=0, C=1, A=2, D=3.
				mAdapter.getItem(index).setSort(index);

				// DBを更新
				mOsiraseDao.save(mAdapter.getItem(index));
			}

			// ドラッグ位置のリセット
			mDraggingPosition = -1;
			// ListViewの再描画
			mListView.invalidateViews();

			return super.onStopDrag(sourcePosition, destPosition);
		}
	}
	 /**
	 * OKボタン押下時処理
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			SharedPreferences.Editor editor = sharedPreferences.edit();

			// The stored values are read back by setPreferences the next time onCreate runs.
			editor.putInt("sort", mSort);
			editor.putInt("ascdesc", mAscdesc);
			editor.commit();

			setList();
			mDialogsort.dismiss();
		}
	};
	/**
	 * Cancelボタン押下時処理
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel stores nothing, but radio changes have already updated mSort and mAscdesc in
			// memory, and those values remain.
			mDialogsort.dismiss();
			}
		};

	public static final boolean FREE = false;

}
