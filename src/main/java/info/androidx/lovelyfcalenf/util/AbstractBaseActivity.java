/*
 * Base Activity that, in onCreate, records the screen size, a text scale factor and an estimated
 * status bar height in public fields for subclasses. The two setTextSize overloads rescale a
 * view's text using that factor. Both remember each view in mIniViewList, so a view is resized at
 * most once per activity instance. Subclasses must run super.onCreate before reading these fields,
 * since they are filled only there.
 */
package info.androidx.lovelyfcalenf.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.androidx.library.util.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全Activityの基底クラス。<br>
 */
public abstract class AbstractBaseActivity extends Activity {

	public Resources mResources;
	public int mviewWidth = 0;
	public int mviewHeight = 0;
	/**
	 * Status bar height in pixels, set in onCreate.
	 */
	public int intstatusbar = 0;
	/**
	 * Width plus height, used only as a key to pick a known status bar height.
	 */
	public int intTotal = 0;
	/**
	 * Factor applied to text sizes; 1 means text is left unchanged.
	 */
	public double mScaledDensity = 0;
	public static final int mCompresssize = 80;
	
	/**
	 * Views whose text size has already been set, compared by identity.
	 */
	public List<View> mIniViewList = new ArrayList<View>();

    public Configuration mConfig;

	  @Override
	    public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        
	        ErrorReporter.setup(this);
	        
	        Display display = getWindowManager().getDefaultDisplay();
	        mConfig = this.getResources().getConfiguration();
	        
	        this.mviewWidth = display.getWidth();
	      	this.mviewHeight = display.getHeight();
			 
	 		intTotal = this.mviewWidth + this.mviewHeight;
	 		
			  DisplayMetrics metrics = new DisplayMetrics();
		      display.getMetrics(metrics); 	
		     
		      float mScaledDensityFlo = metrics.scaledDensity;
		     
		      // The base factor scales text toward what a 1.5 scaled density would show: at 3.0 it
		      // is 1.5 / 3.0 = 0.5. The overrides below then apply. A screen up to 1000 px tall
		      // with density below 1.5 uses 1, and a taller screen with density above 2 uses 0.75,
		      // so density 3.0 on a 1920 px tall screen ends at 0.75.
		      mScaledDensity = 1.5 / metrics.scaledDensity;
		     
		      if (mviewHeight <= 1000) {
		    	if (metrics.scaledDensity < 1.5) {
		    		mScaledDensity = 1;
		    	}
		      }
		      else {
		    	if (metrics.scaledDensity > 2) {
		    		mScaledDensity = 0.75;
		    	}
		      }	      
			    mResources = getResources();
	            
			    //ステータス　バーの高さ
		      	intstatusbar = 0;
				// Exact width-plus-height sums map to fixed heights; any other sum falls through
				// to measuring a system drawable.
				if (intTotal == 560){
					intstatusbar = 19;
				}	else if (intTotal == 800) {
					intstatusbar = 25;					
				}	else if (intTotal == 1280) {
					intstatusbar = 38;
				}	else if (intTotal == 1334) {
					intstatusbar = 29;
				}	else {
					//ステータス　バーの高さ取得
					int resourceId = getResources().getIdentifier("stat_notify_sync_noanim", "drawable", "android");
					// The height of a built-in notification icon bitmap stands in for the status
					// bar height.
					intstatusbar = BitmapFactory.decodeResource(getResources(), resourceId).getHeight();
					
						// Devices whose model name contains the checked string get fixed heights
						// by orientation in place of the measured one; all others are capped.
						if (Build.MODEL.indexOf("Kindle") >= 0) {	
					    	if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							 	intstatusbar = 64;
							}
					    	else {
					    		 intstatusbar = 52;
					    	}
					    }
					    else {
					    	 if (intstatusbar > 44) {//上限は44
						    	 intstatusbar = 44;
					    	 }
					    }     
				}
          
	    }
	  
	/**
	 * Multiplies the view's current text size by mScaledDensity, so 24 px becomes 18 px at 0.75.
	 * Does nothing when the factor is 1 or the view is already in mIniViewList. Views that are
	 * neither TextView nor Button are recorded without being changed.
	 */
	public void setTextSize(View mview){
		// 主な作成中に使用する、ボタン、ウィッジット
    	if (mScaledDensity == 1) return ;
		int intOnFlg = 0;
		for(View sizedView : mIniViewList){
			
			if (mview == sizedView) {//一度サイズ変更したコントロールまたは原版と違うコントロールはサイズ変換を行わない
				intOnFlg = 1;
				break;
			} 
		}
		if (intOnFlg > 0) return ;
		if (mview instanceof TextView) {
			TextView textView = (TextView) mview;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textView.getTextSize() * mScaledDensity ));
		} else if (mview instanceof Button) {
			Button button = (Button) mview;
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(button.getTextSize() * mScaledDensity ));
		}
		mIniViewList.add(mview);
		return ;
    		
	}
  	
  	/**
  	 * Sets the text size from a base pixel size instead of the current size: intPx times the user
  	 * scale chosen by strSize times mScaledDensity. For intPx 30, strSize "2" and a factor of
  	 * 0.75, the result is 30 × 0.8 × 0.75 = 18 px. strSize must not be null, and unlike the
  	 * one-argument overload this runs even when the factor is 1.
  	 */
  	public void setTextSize(View mview,int intPx,String strSize){
         /* ユーザー設定の文字サイズによる倍率
         * 1: 0.6倍
         * 2: 0.8倍
         * 4: 1.2倍
         * 5: 1.4倍
         * その他: 等倍
         */
		int intOnFlg = 0;
		for(View sizedView : mIniViewList){
			
			if (mview == sizedView) {//一度サイズ変更したコントロールまたは原版と違うコントロールはサイズ変換を行わない
				intOnFlg = 1;
			}			
		}
		float mScaling = 1;
		
		if (strSize.equals("1")) {
			mScaling = 0.6f;
		} else if (strSize.equals("2")) {
			mScaling = 0.8f;
		} else if (strSize.equals("4")) {
			mScaling = 1.2f;
		}else if (strSize.equals("5")) {
			mScaling = 1.4f;
		}
		
		if (intOnFlg == 0 ) {	
			if (mview instanceof EditText) {
				EditText editText = (EditText) mview;
				editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(intPx * mScaling * mScaledDensity));
			}
			if (mview instanceof TextView) {
				TextView textView = (TextView) mview;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(intPx * mScaling * mScaledDensity ));
			}
			if (mview instanceof Button) {
				Button button = (Button) mview;
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(intPx * mScaling * mScaledDensity ));
			}
			mIniViewList.add(mview);
		}
     		
	}
  	
   @Override
   public void onResume() {
       super.onResume();

   }

   @Override
   public void onDestroy() {
       super.onDestroy();
   }
  	
}
