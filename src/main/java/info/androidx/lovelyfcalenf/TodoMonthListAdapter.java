package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.util.ImageCache;
import info.androidx.lovelyfcalenf.util.UtilImage;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * TodoMonthListAdapter
 * 月別TODO一覧のアダプタ
 *
 */
public class TodoMonthListAdapter extends BaseExpandableListAdapter {
	  private ArrayList<ArrayList<Todo>> children;
	  private ArrayList<String> groups;
	  private Context context;
	  private int mviewWidth = 0;
	  private int mviewHeight = 0;
	  private Calendar mTmpcal = Calendar.getInstance();
	  private CodeDao mCodeDao;
	  private OsiraseDao mOsiraseDao;
	  private boolean mBolAllorOne;

	  /**
	   * Decode options handed to UtilImage.sampleSizeOpenBitmap for each photo; RGB_565 stores 2
	   * bytes per pixel instead of ARGB_8888's 4.
	   */
	  private android.graphics.BitmapFactory.Options mOpts = new  android.graphics.BitmapFactory.Options();

	  public TodoMonthListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Todo>> children,boolean bolallorone) {
	    this.context = context;
	    this.groups = groups;
	    this.children = children;
	    Display currentDisplay = ((Activity) context).getWindowManager()
			.getDefaultDisplay();
        mviewWidth = currentDisplay.getWidth();
        mviewHeight = currentDisplay.getHeight();
        mCodeDao = new CodeDao(context);
        mOsiraseDao = new OsiraseDao(context);
        mBolAllorOne = bolallorone;

	    mOpts.inSampleSize =2;
	    mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	    
	  }

	  @Override
	  public Object getChild(int groupPosition, int childPosition) {
	    return children.get(groupPosition).get(childPosition);
	  }

	  @Override
	  public long getChildId(int groupPosition, int childPosition) {
	    // Ids are plain positions, which is why hasStableIds returns false.
	    return childPosition;
	  }

	  @Override
	  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	    Todo todo = (Todo) getChild(groupPosition, childPosition);
	    // A new row is inflated only when no recycled view is available; otherwise the old view's
	    // contents are overwritten below.
	    if (convertView == null) {
	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      convertView = inflater.inflate(R.layout.expandrow2, null);
	    }
	    
	    //行の表示
	    LinearLayout mLayout = (LinearLayout)convertView.findViewById(R.id.layoutrow);
	    
	    TextView mTitlePoint = (TextView)convertView.findViewById(R.id.TextviewTitle);
	    TextView mTimePoint = (TextView)convertView.findViewById(R.id.TextviewContents);
	    TextView mColorPoint = (TextView)convertView.findViewById(R.id.TextviewColor);
	    
	    // Rows flagged "Y" get a grey background and the hoff prefix. Both branches set the
	    // background because a recycled row may still be grey.
	    if(todo.getDelosirase().equals("Y")){
	    	mLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
	    	mTitlePoint.setText(context.getText(R.string.hoff) + "  " + todo.getTitle());
	    }else{
	    	mLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    	mTitlePoint.setText(todo.getTitle());
	    }
	    TextView mSelePoint = (TextView)convertView.findViewById(R.id.text_select);
	    if(mBolAllorOne){
	    	mSelePoint.setVisibility(View.VISIBLE);
		}else{
			mSelePoint.setVisibility(View.GONE);
		}
	    if(mBolAllorOne){
			String strWhere = "";
			strWhere = "nocode = ?";
			String[] strAry = new String[] {String.valueOf(todo.getIdmulti())};	
	        mSelePoint.setText(mCodeDao.load(strWhere, strAry).getName());
	        
	        // Hides the name when the row above in the same day has the same idmulti, so a run of
	        // consecutive rows shows it only once.
	        if(childPosition > 0){
	    	    Todo prevTodo = (Todo) getChild(groupPosition, childPosition-1);
			    if(prevTodo.getIdmulti() == todo.getIdmulti()){
			    	mSelePoint.setVisibility(View.GONE);
			    }
	        }
        }
	    
	    // Priority "1" shows red, "2" shows yellow, and any other value is transparent.
	    if(todo.getPriority().equals("1")){
	    	mColorPoint.setBackgroundColor(Color.RED);
	    }else if(todo.getPriority().equals("2")){
	    	mColorPoint.setBackgroundColor(Color.YELLOW);
	    }else{
	    	mColorPoint.setBackgroundColor(Color.TRANSPARENT);
	    }
	    
	    //時刻の表示
	    if(todo.getJikanFrom().equals("") && todo.getJikanTo().equals("")){
	    	mTimePoint.setVisibility(View.GONE);
	    }else{
	    	mTimePoint.setVisibility(View.VISIBLE);
	    	
	
				// The result is "from" when only a start time is set, " - to" when only an end
				// time is set, and "from - to" when both are set.
				String outstr = "";
				if(!todo.getJikanFrom().equals("")){
					outstr = UtilString.getHour12(todo.getJikanFrom(), FuncApp.mIs24Hours);
					
				}
				if(!todo.getJikanTo().equals("")){
					outstr = outstr + " - " + UtilString.getHour12(todo.getJikanTo(), FuncApp.mIs24Hours);
					
				}
				mTimePoint.setText(outstr);
	    	
	    }
	    
	    //チェック

	  			ImageView mImageCheck = (ImageView)convertView.findViewById(R.id.imgCheck);
			    if(todo.getCheckm().equals("Y")){
			    	mImageCheck.setBackgroundResource(R.drawable.check_on);
			    }else{
			    	// Resource 0 clears any check mark left on a recycled view.
			    	mImageCheck.setBackgroundResource(0);
			    }

	    
	    //アイコン
	    ImageView mDotCircle = (ImageView)convertView.findViewById(R.id.imgDot);
	    // An empty icon shows the alarm image when the row is linked to a notice (idmedicine > 0).
	    // Otherwise it shows the drawable named in column 2 of MainActivity.mMonthId at row
	    // getHidukem()-1, so getHidukem() must be at least 1. A non-empty icon is looked up as a
	    // drawable by name.
	    if(todo.getIcon().equals("")){
	    	//お知らせから作成されたもの
	    	if(todo.getIdmedicine() > 0){
	    		mDotCircle.setBackgroundResource(R.drawable.alarm);
	    	}else{
	    		mDotCircle.setBackgroundResource(this.context.getResources().getIdentifier(MainActivity.mMonthId[todo.getHidukem()-1][2], "drawable",
			   				  this.context.getPackageName()));
	    	}
	    }else{
	    	mDotCircle.setBackgroundResource(this.context.getResources().getIdentifier(todo.getIcon(), "drawable",
			   				  this.context.getPackageName()));
	    }

	   	
	    ImageView mImagea1 = (ImageView)convertView.findViewById( R.id.imgPhoto1);

	      
	    //画像1の読込み（キャッシュ優先）
	    String photoFilename1 = MainActivity.APPDIR + todo.getBackid() + "a1.jpg";
		Bitmap zbitmap1 = ImageCache.getImage(photoFilename1);
		if(zbitmap1 != null){
			mImagea1.setImageBitmap(zbitmap1);
		}else{
			File file = new File(photoFilename1);
		    if (file.exists()){
		    	zbitmap1 =  UtilImage.sampleSizeOpenBitmap(photoFilename1, 4,mOpts);
		    	ImageCache.setImage(photoFilename1, zbitmap1);
		    	mImagea1.setImageBitmap(zbitmap1);
		    } else {
		    	mImagea1.setImageBitmap(null);
		    }
		}

		ImageView mImagea2 = (ImageView)convertView.findViewById( R.id.imgPhoto2);
		
		  //画像2の読込み（キャッシュ優先）
	    String photoFilename2 = MainActivity.APPDIR + todo.getBackid() + "a2.jpg";
		Bitmap zbitmap2 = ImageCache.getImage(photoFilename2);
		if(zbitmap2 != null){
			mImagea2.setImageBitmap(zbitmap2);
		}else{
			File file = new File(photoFilename2);
		    if (file.exists()){
		    	zbitmap2 =  UtilImage.sampleSizeOpenBitmap(photoFilename2, 4,mOpts);
		    	ImageCache.setImage(photoFilename2, zbitmap2);
		    	mImagea2.setImageBitmap(zbitmap2);
		    } else {
		    	mImagea2.setImageBitmap(null);
		     }
		}
	    
	    return convertView;
	  }

	  @Override
	  public int getChildrenCount(int groupPosition) {
	    return children.get(groupPosition).size();
	  }

	  @Override
	  public Object getGroup(int groupPosition) {
	    return groups.get(groupPosition);
	  }

	  @Override
	  public int getGroupCount() {
	    return groups.size();
	  }

	  @Override
	  public long getGroupId(int groupPosition) {
	    return groupPosition;
	  }

	  @Override
	  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    String group = (String) getGroup(groupPosition);
	    if (convertView == null) {
	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      convertView = inflater.inflate(R.layout.expandrow1, null);
	    }
	    TextView mTextGroup = (TextView) convertView.findViewById(R.id.textgroup);
	    // The group string is split by position into year, month and day. DAY_OF_WEEK runs from 1
	    // (Sunday) to 7, hence week-1 as the index into ConstApp.WEEKNANME.
	    mTmpcal = UtilString.toCalendar(Integer.parseInt(group.substring(0,4)), 
	    							Integer.parseInt(group.substring(5,7)), 
	    							Integer.parseInt(group.substring(8,10)),
	    							mTmpcal);
	    int week = mTmpcal.get(Calendar.DAY_OF_WEEK);
	    mTextGroup.setText(group+ "(" + context.getText(ConstApp.WEEKNANME[week-1]) +")");
	    return convertView;
	  }
	  


	  
	  /**
	   * Converts HTML in which each img source names a drawable resource. Setting the bounds to
	   * the intrinsic size makes each image draw at its natural size.
	   */
	  private CharSequence changeHtml(String mTemplate){
			Html.ImageGetter mGet = new Html.ImageGetter() {
		        @Override
		        public Drawable getDrawable(String source)
		        {
		            int id;
		            id = context.getResources().getIdentifier(source,"drawable", context.getPackageName());
		            Drawable d = context.getResources().getDrawable(id);
		            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
		            return d;
		        }
		    };
			return Html.fromHtml(mTemplate,mGet,null);
	  }
  
	  @Override
	  public boolean hasStableIds() {
	    // Ids are positions, and positions change whenever the activity rebuilds the lists.
	    return false;
	  }
	  
	  @Override
	  public boolean isChildSelectable(int groupPosition, int childPosition) {
	    return true;
	  }
	  
	  @Override
	  public boolean areAllItemsEnabled() {
	    return true;
	  }

	}
