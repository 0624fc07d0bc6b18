package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.ImageCache;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * TodoMonthListActivity
 * 月単位の一覧画面
 *
 */
public class TodoMonthListActivity extends Activity {

	//お知らせからの情報
	private Osirase mOsirase;
	//お知らせ
	private List<Osirase> mOsiraseList;
	//日付
	private String mHiduke;

	private Todo mTodo;

	/**
	 * Extra key for the date string, with a four-digit year at characters 0-3, the month at 5-6
	 * and the day at 8-9; onCreate reads the same literal, and the book button sends it on.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	
	//年、月、日
	private int year, month, day;
	
	//リスト表示モード（0のときリストを設定する）
	private int mListNum = 0;
    //選択したリスト
    private int mSeleHusen = 0;
	
	private Dialog mDialog;

	private ImageView mBtnBook;
	private ImageView mBtnPrevDay;
	private ImageView mBtnNextDay;
	private TextView mTextEmpty;
	
	/**
	 * Reused by the previous and next listeners, which refill it from mHiduke on each tap before
	 * adding or subtracting a month.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	
	//SharedPreferences
	private SharedPreferences sharedPreferences;
	
	//Dao
	private TodoDao mTodoDao;
	private OsiraseDao mOsiraseDao;
	
	//ExpandableListView
	private ExpandableListView mExapandlistView;
	//ExpandableListAdapter
    private ExpandableListAdapter mExpAdapter;
    
    /**
     * groupData and childData run in parallel: entry i of groupData is a date string and entry i
     * of childData holds that day's rows, so they must always be added together.
     */
    private ArrayList<String> groupData;  //グループ
    private ArrayList<ArrayList<Todo>> childData; //チャイルド
    
    private static Display mDisplay;

	/** カスタムキー */
	private final static String KEY1 = "GROUP";
	private final static String KEY2 = "CHILD";
	
	/**
	 * Search text from the tag dialog; an empty string means no content filter, and it stays in
	 * force across month changes until the dialog sets it again.
	 */
	private String mSeekWord;
	
	private EditText mEditTextTag;

	/**
	 * Year-and-month prefix of mHiduke (its first seven characters), shown in the empty-list text.
	 */
	private String mNengetu;
	/**
	 * Request code used when starting BookViewActivity.
	 */
	private static final int BOOK_ID = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.todomonthlist);

        mDisplay = getWindowManager().getDefaultDisplay();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Runs before this method reads FuncApp fields such as mBuyMainBackColor and mIsAllorOne.
		FuncApp.getSharedPreferences(sharedPreferences, TodoMonthListActivity.this);
        mListNum = 0;
        mTodoDao = new TodoDao(this);
        mOsiraseDao = new OsiraseDao(this);
        mSeekWord = "";
        //背景色設定
	 	LinearLayout mMain = (LinearLayout) findViewById(R.id.main);
	 	mMain.setBackgroundColor(FuncApp.mBuyMainBackColor);
	 	mExapandlistView = (ExpandableListView) findViewById(R.id.ExpandableListView);
	 	// The empty view appears when the adapter has no groups, meaning no day in the month has
	 	// entries; setList fills in its text.
	 	mExapandlistView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mBtnBook = (ImageView) findViewById(R.id.BtnBook);
		mBtnBook.setOnClickListener(bookClickListener);
		mBtnPrevDay = (ImageView) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevClickListener);
		mBtnNextDay = (ImageView) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextClickListener);
		
		mTextEmpty = (TextView) findViewById(R.id.TextviewEmpty);
		
		//キャッシュクリア
		ImageCache.clearCache();
		// setList takes substring(0, 7) of this field, so the activity expects the KEY_HIDUKE
		// extra to supply a full date before the first onResume.
		mHiduke = "";
		
		final Bundle extras = getIntent().getExtras();
  		if(extras != null){
  			if(extras.get("KEY_HIDUKE") != null){
  				mHiduke = extras.getString("KEY_HIDUKE");
  				mNengetu = mHiduke.substring(0, 7);
  				//現在日付設定
  				year = Integer.parseInt(mHiduke.substring(0,4));
  				month = Integer.parseInt(mHiduke.substring(5,7));
  				day = Integer.parseInt(mHiduke.substring(8,10));
  				
  			}
  		}
  		
  	
	 	// In single mode (mIsAllorOne false), the title adds the name returned by
	 	// FuncApp.getNowCode.
	 	if(!FuncApp.mIsAllorOne){
	 		//タイトル設定
		 	setTitle(getString(R.string.app_name) + " " + FuncApp.getNowCode(TodoMonthListActivity.this).getName());
	 	}
	 	
	}
	
    @Override
	public void onResume(){
		super.onResume();
		outList();
	}
	
    /**
     * mListNum is only ever set to 0 in this class, so every call rebuilds the list.
     */
    public void outList(){
		//リストをセットする
		if(mListNum == 0) setList();
	}
	
	
	public void setList(){
		
		// Recomputed here because the previous and next buttons change mHiduke.
		mNengetu = mHiduke.substring(0, 7);
		mTextEmpty.setText(mNengetu + " " + getText(R.string.emptymemo).toString());
				
		Calendar cal = Calendar.getInstance();
		String strWhere = "";
		String[] argsWhere = null;
		
		//タグ設定がある場合
		if(!mSeekWord.equals("")){
			// The search word is bound as a parameter wrapped in % wildcards, so it matches
			// anywhere in content; for example, "abc" becomes "%abc%".
			strWhere = "content like ?";
			argsWhere = new String[]{"%"+mSeekWord+"%"};
		}
		
		//個別モードの場合
		if(!FuncApp.mIsAllorOne){
			// " and " is added only when the search clause is already there, so the combined
			// clause stays valid whichever filters apply.
			if(!strWhere.equals(""))strWhere = strWhere + " and ";
			strWhere = strWhere + "idmulti = "+ FuncApp.mMulti;
		}
		String strOrder = "idmulti,jikanfrom,title,_id";
		
		//お知らせ
		mOsiraseList = mOsiraseDao.list(strWhere, argsWhere, strOrder);

		groupData = new ArrayList<String>();
		childData = new ArrayList<ArrayList<Todo>>();

		int gousei;
		final String strWhere2 = "hiduke = ?";
		Todo tmposirase;
		List<Todo> mTodoList;
		
		final Calendar mKyo = Calendar.getInstance();
		mKyo.clear();
		// clear() removes the time fields, and Calendar months are zero-based, hence month-1.
		// getActualMaximum gives the month's length, for example 29 for February in a leap year.
		mKyo.set(year, month-1, 1);
		int pmax = mKyo.getActualMaximum(Calendar.DAY_OF_MONTH);
						
		boolean bolChk;
		for(int i = 1;i <= pmax;i++){
			
			//カレンダー作成
			cal = UtilString.toCalendar(year, month, i, cal);

			int dayofweek = 0;
			int kweek = 0;
			int kyoweek = 0;
			try{
				// The weekday, the week of the month and the weekday's ordinal in the month are
				// passed to chkCalen. For example, the 15th is the third such weekday, since
				// (15-1)/7+1 = 3.
				dayofweek = cal.get(Calendar.DAY_OF_WEEK);
				kweek = cal.get(Calendar.WEEK_OF_MONTH);
				kyoweek = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			}catch(Exception e){
				dayofweek = cal.get(Calendar.DAY_OF_WEEK);
				kweek = cal.get(Calendar.WEEK_OF_MONTH);
				kyoweek = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			}

			//日付
			gousei = i;
			String strhiduke = UtilString.dateformat(year, month, gousei);

			String strWhere3 = strWhere2;
			String[] args2 = null;
			// The placeholder order is the date first and then the optional search pattern, which
			// matches the order in which args2 is built below.
			if(!FuncApp.mIsAllorOne){
				strWhere3 = strWhere3 + " AND idmulti = "+ FuncApp.mMulti;
			}
			if(!mSeekWord.equals("")){
				strWhere3 = strWhere3 + " AND content like ?";
				args2 =  new String[]{strhiduke, "%"+mSeekWord+"%"};
			}else{
				args2 =  new String[]{strhiduke};
			}
			mTodoList = mTodoDao.list(strWhere3, args2, "idmulti,hiduke,jikanfrom,_id");

			ArrayList<Todo> mList = new ArrayList<Todo>();
	        // Set when this day gets at least one row, which decides whether the day gets a group
	        // at all.
	        bolChk = false;

			//お知らせチェック
			if(mOsiraseList != null){
				for (Iterator iter = mOsiraseList.iterator(); iter.hasNext();) {
					 Osirase osirase = (Osirase) iter.next();
					//カレンダーチェック
					boolean bolok = CalenUtil.chkCalen(osirase, year, month, gousei, dayofweek, kweek, kyoweek, pmax);
					  if(bolok){
						  Todo zOsirase = new Todo();
						  zOsirase.setTitle(osirase.getTitle());
						  zOsirase.setIdmulti(osirase.getIdmulti());
						  zOsirase.setIdmedicine(osirase.getRowid());
						  zOsirase.setHiduke(strhiduke);
						  zOsirase.setJikanFrom(osirase.getJikanFrom());
						  zOsirase.setJikanTo(osirase.getJikanTo());
						  zOsirase.setIcon(osirase.getIcon());
						  boolean bolche = false;
						 
						  //TODOの内容がある場合はそのTODOを設定
						 for (Iterator iter2 = mTodoList.iterator(); iter2.hasNext();) {
						   tmposirase = (Todo) iter2.next();
						   if(tmposirase.getIdmedicine().equals(osirase.getRowid())){
							   //拡張１に内容を設定
							   tmposirase.setExtension1(osirase.getContent());
							   mList.add(tmposirase);
							   bolche = true;
							   break;
						   }
						 }
						 if(!bolche){
							 mList.add(zOsirase);
						 }
						 bolChk = true;
					}
				}
			}
			
			//TODOチェック
			if(mTodoList != null){
				// Second pass over the day's to-dos. Rows linked to a fetched notice are skipped,
				// whether or not chkCalen accepted that notice for the day, so only unlinked rows
				// are added here. If no notice list was returned, every to-do is added.
				for(int k=0;k< mTodoList.size();k++){

					boolean bolcheck2 = false;
					//お知らせチェック
					if(mOsiraseList != null){
						for (Iterator iter = mOsiraseList.iterator(); iter.hasNext();) {
						  Osirase osirase = (Osirase) iter.next();
						  if(mTodoList.get(k).getIdmedicine().equals(osirase.getRowid())){
							  bolcheck2 = true;
							  break;
						  }
						}
					}
					if(!bolcheck2){
						mList.add(mTodoList.get(k));
						bolChk = true;
					}

				}
			}
			
			// Days with no rows get no group. Rows from notices come first in notice order, and
			// the remaining to-dos follow in query order.
			if(bolChk){
		        groupData.add(strhiduke);
				childData.add(mList);
			}
		}

        //アダプタの生成
        mExpAdapter = new TodoMonthListAdapter(TodoMonthListActivity.this,groupData, childData,FuncApp.mIsAllorOne);
        //アダプターの設定
        mExapandlistView.setAdapter(mExpAdapter);
        //チャイルドクリック
        mExapandlistView.setOnChildClickListener(childClickListener);
        
        //表示展開
        for(int i = 0; i < mExpAdapter.getGroupCount(); i++){
            // Every group is expanded so that all days show their rows without a tap.
            if(!mExapandlistView.isGroupExpanded(i)){
            	mExapandlistView.expandGroup(i);
            }
        }
	}

	/* （非 Javadoc）
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// The single menu item, id 0, opens the search dialog handled in onMenuItemSelected.
    	menu.add(0,0,0,R.string.tagtitle).setIcon(android.R.drawable.ic_menu_search);
		return true;
    }

    /* （非 Javadoc）
     * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	super.onMenuItemSelected(featureId, item);
    	if(item.getItemId() == 0){
    		mDialog = new Dialog(this);
    		mDialog.setContentView(R.layout.dialogtag);
    		mDialog.setTitle(R.string.tagtitle);
    		
    		//色指定
    		TableRow mRow = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
    		mRow.setBackgroundColor(FuncApp.mBuyMainBackColor);
    		
    		// The EditText is kept in a field because seekDialogClickListener reads it after the
    		// dialog is shown.
    		mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
    		Button regist_btn = (Button) mDialog.findViewById(R.id.BtnRegist);
    		regist_btn.setText(R.string.todosearch);
    		Button regist_cancel = (Button) mDialog.findViewById(R.id.BtnCancel);
    		//イベント設定
    		regist_btn.setOnClickListener(seekDialogClickListener);
    		regist_cancel.setOnClickListener(cancelDialogClickListener);
    		mDialog.show();
    		
    	}
    	return true;
    }
	
    /**
     * onDestroy
     * 終了
     */
    @Override
    public void onDestroy() {
    	//キャッシュクリア
    	ImageCache.clearCache();
    	super.onDestroy();
    }

	
	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, 
				View v, int groupPosition, int childPosition, long id) {
				//振動させる
				UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);
				Todo mTodo = (Todo)mExpAdapter.getChild(groupPosition,childPosition);
				Intent aIntent = new Intent(TodoMonthListActivity.this,TodoEditActivity.class);
				aIntent.putExtra("KEY_TODO", mTodo);
				startActivityForResult(aIntent, 0);
			return false;
		}
	};
	
	private View.OnClickListener seekDialogClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			// Entering empty text clears the filter, because setList treats "" as no search.
			mSeekWord = mEditTextTag.getText().toString();
			//リストを設定する
			setList();
			mDialog.dismiss();
		}};
		
		private View.OnClickListener cancelDialogClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}};
			
		private View.OnClickListener nextClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);
				//カレンダーセット
				mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
				mTmpcal.add(Calendar.MONTH, 1);
				year = mTmpcal.get(Calendar.YEAR);
				month = mTmpcal.get(Calendar.MONTH) + 1;
				day = mTmpcal.get(Calendar.DATE);
				mHiduke = UtilString.dateformat(year, month, day);
				//リスト設定
				setList();
			}
		};

		private View.OnClickListener prevClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);
				//カレンダーセット
				mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
				// Same as the next button, but one month back; for example, the 31st moved back
				// into a 30-day month becomes the 30th.
				mTmpcal.add(Calendar.MONTH, -1);
				year = mTmpcal.get(Calendar.YEAR);
				month = mTmpcal.get(Calendar.MONTH) + 1;
				day = mTmpcal.get(Calendar.DATE);
				mHiduke = UtilString.dateformat(year, month, day);
				//リスト設定
				setList();
			}
		};

		private View.OnClickListener bookClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);
				Intent wintent = new Intent(TodoMonthListActivity.this,BookViewActivity.class);
				// Sends the date currently shown, formatted from the year, month and day fields.
				wintent.putExtra(KEY_HIDUKE, UtilString.dateformat(year, month, day));
		        startActivityForResult(wintent,BOOK_ID);
			}
		};

}
