package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.LinedEditText;
import info.androidx.lovelyfcalenf.util.RecodeDateTime;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.util.Calendar;
import java.util.List;

/**
 * 
 *メモ、タイトル、付箋編集画面
 */
public class MemoEditActivity extends Activity {
	
	
	public static final int REQUEST_EDIT = 0;

	private Button mBtnOk;
	private Button mBtnDelete;
	
	private static final String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/lovelycalen/";
	public static final String SCREENFILE = APPDIR + "pic.png";

    /**
     * Reused by setTitleEx as the calendar that the stored date is parsed into.
     */
    private final Calendar mTmpcal = Calendar.getInstance();
	
	public static final int NUM_SUMPRICE = 0;

	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	private EditText mEditTextTag;	
	private TableRow mTableLayoutTitle;
	private LinedEditText mEditTextMemo;	
	private Dialog mDialog;

	/**
	 * Stays null unless a row id arrives in the intent.
	 */
	private Long mrowid;
	
	private Todo mTodo;
	private boolean mIs24Hours = true;

	private SharedPreferences sharedPreferences;
	
	private TodoDao mTodoDao;
    
    private int mPosition = -1;

	private static Display mDisplay;
	private int mviewWidth = 0;
	private int mviewHeight = 0; 

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memoedit);
		
    	mDisplay = getWindowManager().getDefaultDisplay();
    	mviewWidth = mDisplay.getWidth();
    	mviewHeight = mDisplay.getHeight();


    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	// Loads settings such as mMulti and the colours into FuncApp before any of them are read
    	// below.
    	FuncApp.getSharedPreferences(sharedPreferences, this);
    	UtilEtc.setScreenOrientation(this);

    	mrowid = null;
    	mTodoDao = new TodoDao(this);
    	// テキスト
    	mEditTextMemo = (LinedEditText) findViewById(R.id.EditTextContent);
    	    	
    	mTodo = new Todo();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get(KEY_ROWID) != null) {		// 選択項目のidを取得 
                mrowid = extras.getLong(KEY_ROWID);
                mTodo = mTodoDao.load(mrowid);		// 選択項目の明細データを取得
                mEditTextMemo.setText(mTodo.getContent());            	
            }

            if (extras.get(KEY_HIDUKE) != null) {  // 新規な時複数付箋データかチェック
                String tmpdate = extras.getString(KEY_HIDUKE);
                
    	        // The group number is written into the clause, while the date goes in as a bound
    	        // argument.
    	        String where="";
    	        where = "idmulti = "+FuncApp.mMulti;
    	        where += " and ";
    	        where += "hiduke = ?";
    	        
    	        
    	        String[] whereArgs={
    				tmpdate};
    	        
    	        String sortby = "hiduke"; // 日付ソート
    	        // 件数確認リスト
    	        List<Todo> todoList = mTodoDao.list(where, whereArgs, sortby);  
    	        if (todoList.size() > 0) {
    	        	mTodo = todoList.get(0);
    	        	mEditTextMemo.setText(mTodo.getContent());
    	        } else {
    	        	mTodo.setHiduke(tmpdate);
    	        }

            }
        }
    	// タイトル
		setTitleEx();
        
	}

	/**
	 * タイトル制御
	 */
	private void setTitleEx() {
        // タイトル
		if (!mTodo.getHiduke().equals("")) {
			// The title shows the app name and the item's date; with an empty date the title is
			// left unchanged.
			setTitle(getString(R.string.app_name) 
					+ " "
					+ RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mTodo.getHiduke(),mTmpcal).getTimeInMillis())
			);
		}
	}
	
	private void saveMemo() {
		if (!mEditTextMemo.getText().toString().equals("")) {
	    	mTodo.setIdmulti(FuncApp.mMulti);
	    	mTodo.setContent(mEditTextMemo.getText().toString());
	        mTodo = mTodoDao.save(mTodo);
		}
	}
	
    /**
     * キー処理
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event){
        // Saves when the back key goes down, before the default key handling runs; the key-up
        // event does not save again.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
    		saveMemo();
        }
        return super.dispatchKeyEvent(event);
    }
	
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		saveMemo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 保存処理
		saveMemo();
	}

	
	/* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        super.onCreateOptionsMenu(menu);

        return true;
    }	

    /* Handles item selections */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        // Item 0 opens the tag dialog, item 2 sends mail, and other ids do nothing.
        switch (item.getItemId()) {
        case 0:		// 付箋入力 

            mDialog = new Dialog(this);
            mDialog.setContentView(R.layout.dialogtag);
            mDialog.setTitle(R.string.tagtitle);

	        mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle); 		
	        // The title row takes the app's main background colour from FuncApp.
	        mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);       	

        	mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
        	mEditTextTag.setText(mTodo.getContent());
            
			Button dlgbtnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button dlgbtnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);

			dlgbtnRegist.setOnClickListener(registDialogClickListener);
			dlgbtnCancel.setOnClickListener(cancelDialogClickListener);
			mDialog.show();
        	
	      break;  
        	
        case 2:		// メール送信 
      		this.execMail();
      		break;
         }

        return true;
    }

    /**
     * 削除ボタンのOnClickListener。確認後に削除して画面を閉じる。
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Asks for confirmation, showing the item's title, before deleting; No just closes the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(MemoEditActivity.this);
            builder.setTitle(mTodo.getTitle());
            builder.setMessage(R.string.deleteMsg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mTodoDao.delete(mTodo);
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    };

    /**
     * 登録ボタンのOnClickListener。保存して画面を閉じる。
     */
    private View.OnClickListener newClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Vibrates only when the setting held in FuncApp allows it.
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
            saveMemo();
            finish();
        }
    };

    /**
     * DialogのOnClickListener。入力後の処理を行います。
     */
	private View.OnClickListener registDialogClickListener = new View.OnClickListener() {
		public void onClick(View v){
			// Copies the dialog text into the editor first, because saveMemo reads the editor, not
			// the dialog.
			mEditTextMemo.setText(mEditTextTag.getText());
			saveMemo();
			mDialog.dismiss();
        }
	
	};

    /**
     * Dialogのキャンセル時のOnClickListener。
     * キャンセルを選択された場合の処理を行う。
     */
    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 選択値は、変更しない
           	// ダイアログを閉じる
        	mDialog.dismiss();
        }
    };
	
	/**
	 * Mail送信.
	 */
	private void execMail() {

		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("text/plain");
		mailIntent.putExtra(Intent.EXTRA_TEXT, mEditTextMemo.getText().toString());
		// Needed when starting the send activity as a new task. The memo text on screen is sent as
		// plain text.
		mailIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity(mailIntent);
	}
        
}
