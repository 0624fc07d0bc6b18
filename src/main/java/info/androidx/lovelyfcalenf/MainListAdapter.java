package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.UtilImage;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MainListAdapter extends ArrayAdapter<Todo> {

	private Context mcontext;
    private int mViewResourceId;

	private List<Todo> items;		// 全ての予定
	private LayoutInflater inflater;

    private int mviewWidth = 0; 	// ディスプレイサイズ
	private int mviewHeight = 0;
	/**
	 * Photo file names, keyed like backid plus "a1.jpg", used in place of a file-system check;
	 * when null, getView checks each photo file on disk.
	 */
	private Map mPicmap;  // 画像ファイル名のマップ
	/**
	 * Overwritten by each getView call with the row being bound.
	 */
	private Todo item;
	private boolean mBolAllorOne;	// false:1日分のリスト、true:全項目のリスト

    private TextView textviewMemo; 
    private SharedPreferences sharedPreferences;
    private boolean mIs24Hours;

	// 画像読み込み用オプション
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	
    // データベースアダプター
	private OsiraseDao mMedicineDao;
	private CodeDao mCodeDao;
	private TodoDao mTodoDao;
    
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_CATEGORI = "KEY_CATEGORI";

	public static final int ACTIVITY_EDIT = 0;

	/**
	 * The context must be an Activity, since it is cast to reach the window manager; this form
	 * leaves mPicmap null, so photos are found by checking the disk.
	 */
	public MainListAdapter(Context context, int textViewResourceId, List<Todo> objects, boolean bolallorone) {
		super(context, textViewResourceId, objects);
		mcontext = context;
        mViewResourceId = textViewResourceId;
       	Display display = ((Activity)mcontext).getWindowManager().getDefaultDisplay();
    	mviewWidth = display.getWidth();
    	mviewHeight = display.getHeight();
    	
    	// Photos are decoded at half width and height with 16-bit pixels to keep bitmap memory
    	// down.
    	mOpts.inSampleSize = 2;
    	mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

    	mTodoDao = new TodoDao(context);
    	mCodeDao = new CodeDao(context);
    	mMedicineDao = new OsiraseDao(context);
    	
    	mBolAllorOne = bolallorone;

    	items = objects;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	public MainListAdapter(Context context, int textViewResourceId, List<Todo> objects, boolean bolallorone, Map<String, String> picmap ) {
		super(context, textViewResourceId, objects);
		mcontext = context;
        mViewResourceId = textViewResourceId;
       	Display display = ((Activity)mcontext).getWindowManager().getDefaultDisplay();
    	mviewWidth = display.getWidth();
    	mviewHeight = display.getHeight();
    	
    	mPicmap = picmap;
    	
    	mOpts.inSampleSize = 2;
    	mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

    	mTodoDao = new TodoDao(context);
    	mCodeDao = new CodeDao(context);
    	mMedicineDao = new OsiraseDao(context);
    	
    	mBolAllorOne = bolallorone;

    	items = objects;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
		
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
                v = inflater.inflate(mViewResourceId, null);
        }

        item = items.get(position);
       	
        TextView textname = (TextView) v.findViewById(R.id.text_select);
        if (mBolAllorOne) {
        	textname.setVisibility(View.VISIBLE);
        } else {
        	textname.setVisibility(View.GONE);
        }
        // In the all-items list each row may show its group name, looked up with the item's
        // idmulti as the code number. The name is hidden when the previous row has the same
        // idmulti, so consecutive items show it once: idmulti 3, 3, 5 show it on rows 0 and 2.
        if (mBolAllorOne) {
	        String where="";
	        where += "nocode = ?";
	        String[] whereArgs={
				String.valueOf(item.getIdmulti())};
	        textname.setText(mCodeDao.load(where,whereArgs).getName());
	        // 同じならグループを隠す
	        if (position > 0) {
	        	if ( items.get(position-1).getIdmulti() == item.getIdmulti() ) {
	        		textname.setVisibility(View.GONE);
	        	}
	        }
        }
      
        TextView textTitle = (TextView) v.findViewById(R.id.TextviewTitle);
        TextView textContents = (TextView) v.findViewById(R.id.TextviewContents);
        TextView textColor = (TextView) v.findViewById(R.id.TextviewColor);
        // 優先度で色を設定
        if (item.getPriority().equals("1")) {
        	textColor.setBackgroundColor(Color.RED);
        } else if (item.getPriority().equals("2")) {
        	textColor.setBackgroundColor(Color.YELLOW);
        } else {
        	textColor.setBackgroundColor(Color.TRANSPARENT);
        }
        textTitle.setText(item.getTitle());
        
    	boolean bolPic = false;
        // The second line is hidden only when the memo, the extension text and both times are all
        // empty.
        if (item.getContent().equals("") && item.getExtension1().equals("")
        										&& item.getJikanFrom().equals("")
        										&& item.getJikanTo().equals("")) {
           	textContents.setVisibility(View.GONE);
        } else {
        	String tjikan = "";
			if (!item.getJikanFrom().equals("")) {
				tjikan += UtilString.getHour12(item.getJikanFrom(),FuncApp.mIs24Hours);
			}
			if (!item.getJikanTo().equals("")) {
				tjikan += " - "+UtilString.getHour12(item.getJikanTo(),FuncApp.mIs24Hours);
			}
			textContents.setVisibility(View.VISIBLE);
			// The memo text wins over the extension text when both are set.
			String tmpInfo = item.getExtension1();

			if (!item.getContent().equals("")) {
				tmpInfo = item.getContent();
			}
			// With full detail on, the whole text follows the time range, either on a new line
			// (skipped when there is no time) or flattened with line breaks turned into spaces.
			// Otherwise only the first line is kept: a time range with memo "a\nb" gives the
			// range, a space, then "a".
			if (FuncApp.mSyosaiout) {
				if (FuncApp.mIsMsgkaigyo) {
					if (!tjikan.trim().equals("")) {
						tjikan += "\n";
					}
					tjikan += tmpInfo;
				} else {
					tjikan += " "+tmpInfo.replaceAll("\n", " ");
				}
			} else {
				String[] arr = tmpInfo.split("\n");
				if (arr.length > 0) {
					// 複数行の場合、1行目のみ表示する。
					tjikan = tjikan + " " + arr[0];
				} else {
					tjikan = tjikan + " " +tmpInfo;
				}
			} 
           	textContents.setText(tjikan);
        }
        // チェックマーク
        ImageView img = (ImageView) v.findViewById(R.id.imgCheck);
        // Only the value "Y" shows the mark; resource 0 clears the background left by a recycled
        // row.
        if (item.getCheckm().equals("Y")) {
        	img.setBackgroundResource(R.drawable.check_on);
        } else {
          	img.setBackgroundResource(0);
        }
        
		img = (ImageView) v.findViewById(R.id.imgDot);
		// The item's own icon name comes first. Without one, an item whose idmedicine is above 0
		// shows the alarm icon. Others get the month icon from the month table, indexed with
		// hidukem minus one because months count from 1.
		if (item.getIcon().equals("")) {
			if (item.getIdmedicine() > 0) {
          		img.setBackgroundResource(R.drawable.alarm);		// アラームアイコン表示
			} else {
				int iconid = mcontext.getResources().getIdentifier( MainActivity.mMonthId[item.getHidukem()-1][2], "drawable", mcontext.getPackageName() ); 
				img.setBackgroundResource(iconid); 
			}
		} else {
			int iconid = mcontext.getResources().getIdentifier( item.getIcon(), "drawable", mcontext.getPackageName() ); 
			img.setBackgroundResource(iconid); 
		}
        img = (ImageView) v.findViewById(R.id.imgPhoto1);
        
		// Each photo slot is a file named from the item's backid plus a1.jpg or a2.jpg in the app
		// directory; a slot is cleared when its photo is missing, and bolPic records whether
		// either photo loaded.
		String AppdirAndId = MainActivity.APPDIR + item.getBackid() + "a1.jpg";    	
	    	if (mPicmap == null) {
				
				File ftmp = new File(AppdirAndId);
				if (!ftmp.exists()) {
					img.setImageBitmap(null);	
				} else {
		  	    	Bitmap mPicBitmap = UtilImage.sampleSizeOpenBitmapKotei(
				    		AppdirAndId, 8,
							mOpts);
		  	    	img.setImageBitmap(mPicBitmap);		  
		  	    	bolPic = true;
				}
		    } else {
		    	if( !mPicmap.containsKey(item.getBackid() + "a1.jpg") ) {
		    		img.setImageBitmap(null);
		    	} else {
		  	    	Bitmap mPicBitmap = UtilImage.sampleSizeOpenBitmapKotei(
				    		AppdirAndId, 8,
							mOpts);
		  	    	img.setImageBitmap(mPicBitmap);
		  	    	bolPic = true;
		    	}
	    	}
        img = (ImageView) v.findViewById(R.id.imgPhoto2);
        
		AppdirAndId = MainActivity.APPDIR + item.getBackid() + "a2.jpg";    	
	    	if (mPicmap == null) {
				
				File ftmp = new File(AppdirAndId);
				if (!ftmp.exists()) {
					img.setImageBitmap(null);	
				} else {
			         	Bitmap mPicBitmap = UtilImage.sampleSizeOpenBitmapKotei(
					    		AppdirAndId, 8,
								mOpts);
			         	img.setImageBitmap(mPicBitmap);		  
			         	bolPic = true;
				}
		    } else {
		    	if( !mPicmap.containsKey(item.getBackid() + "a2.jpg") ) {
		    		img.setImageBitmap(null);
		    	} else {
	  	    		Bitmap mPicBitmap = UtilImage.sampleSizeOpenBitmapKotei(
		    				AppdirAndId, 8,
		    				mOpts);
	  	    		img.setImageBitmap(mPicBitmap);		  
	  	    		bolPic = true;
	  	    	}
	    	} 
    	
        // Only the week-list layout has the photo strip, which is collapsed when neither photo
        // loaded.
        if (mViewResourceId == R.layout.weeklist_row) {
        	LinearLayout layoutpic = (LinearLayout) v.findViewById(R.id.layoutpic);
        	if (!bolPic) {
           		layoutpic.setVisibility(View.GONE);
        	} else {
           		layoutpic.setVisibility(View.VISIBLE);
        	}
        }
        
        return v;
    }

	@Override
	public int getCount() {
		return items.size();		// 全件数
	}
		
	@Override
	public int getPosition(Todo item) {
	    for (int i = 0; i < items.size(); i++) {
	        if (items.get(i).getRowid().equals(item.getRowid())) {
	            return i;
	        }
	    }
	    return -1;
	}
	
	@Override
	public void remove(Todo item) {
	    // Removes only the first item with a matching row id and leaves the list unchanged when
	    // none matches.
	    for (int i = 0; i < items.size(); i++) {
	        if (items.get(i).getRowid().equals(item.getRowid())) {
	        	items.remove(i);
	        	break;
	        }
	    }
	}	
	
	@Override
	public Todo getItem(int position) {
		return items.get(position);
	}

}
