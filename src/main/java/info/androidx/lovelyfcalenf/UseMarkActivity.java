/*
 * Lets the user choose which marks stay hidden. The grid shows the marks of
 * SelectMarkAdapter.mThumbIds, and tapping one toggles it in the adapter's mHideImageList,
 * painting its cell black when hidden and white when shown. The two select buttons replace the
 * whole list. The register button joins it with commas into FuncApp.mNouseMark and the "nousemark"
 * preference, then closes the screen.
 */
package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import info.androidx.lovelyfcalenf.util.UtilEtc;

import java.util.ArrayList;
import java.util.List;

public class UseMarkActivity extends Activity implements AdapterView.OnItemClickListener {
	static final int REQUEST_OK = 1;
	/**
	 * Static; holds the application context from onCreate until onDestroy clears it.
	 */
	private static Context mContext;
	//preference
	private SharedPreferences sharedPreferences;
	private UseMarkAdapter mUseMarkAdapter;
	private Button mBtnSelectAll;
	private Button mBtnSelectNoAll;
	private Button mBtnRegist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usegallary);
		mContext= getApplicationContext();
		mBtnSelectAll = (Button)findViewById(R.id.BtnSelectAll);
		mBtnSelectAll.setOnClickListener(selectClickListener);
		mBtnSelectNoAll = (Button)findViewById(R.id.BtnSelectNoAll);
		mBtnSelectNoAll.setOnClickListener(selectClickListener);
		mBtnRegist = (Button)findViewById(R.id.BtnRegist);
		mBtnRegist.setOnClickListener(registClickListener);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);		   
		mUseMarkAdapter = new UseMarkAdapter(this);
		gridview.setAdapter(mUseMarkAdapter);
	}
		//ボタン登録：不使用マーク保存
	private View.OnClickListener registClickListener = new View.OnClickListener(){
		public void onClick(View v){
			UtilEtc.exeVibrator(UseMarkActivity.this, FuncApp.mIsVibrate);				

			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UseMarkActivity.this);
			SharedPreferences.Editor e = sharedPreferences.edit();
			
			String value = "";
			// Joins the hidden marks with commas, e.g. ["a","b"] becomes "a,b"; an empty list
			// saves an empty string.
			for(String str : mUseMarkAdapter.mHideImageList) {				
				if(!value.equals("")) {
					value+=",";
				}
				value+=str;
			}
			FuncApp.mNouseMark = value;
			e.putString("nousemark", FuncApp.mNouseMark);
			
			//保存
    	    e.commit();			
			
			finish();
		}
	};

	//ボタン登録：すべて不使用／すべて使用
	private View.OnClickListener selectClickListener = new View.OnClickListener(){
		public void onClick(View v){
			UtilEtc.exeVibrator(UseMarkActivity.this, FuncApp.mIsVibrate);				
			
			if(v == mBtnSelectNoAll){
				//すべて不使用
				mUseMarkAdapter.mHideImageList = new ArrayList<String>();
				for (int i=0; i<SelectMarkAdapter.mThumbIds.length; i++) {
					mUseMarkAdapter.mHideImageList.add(SelectMarkAdapter.mThumbIds[i]);
				}
			}
			if(v == mBtnSelectAll){
				//すべて使用				
				mUseMarkAdapter.mHideImageList = new ArrayList<String>();
			}
			// Makes the grid rebind its cells after the list was replaced.
			mUseMarkAdapter.notifyDataSetChanged();				
		}
	};
			
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// position is used as an index into SelectMarkAdapter.mThumbIds. The match is removed
		// after the loop, since removing inside it would throw ConcurrentModificationException;
		// break keeps at most one match, and remove drops the first equal entry.
		boolean ishit = false;
		List<String> removeval = new ArrayList<String>();
		for (String str : mUseMarkAdapter.mHideImageList) {
			if(str.equals(SelectMarkAdapter.mThumbIds[position])) {
				removeval.add(str);
				ishit = true;
				break;
			}
		}
		//あったので削除
		if (ishit == true) {
			for (String str : removeval) {
				mUseMarkAdapter.mHideImageList.remove(str);
			}
			view.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		//配列に存在しなかったので追加
		else {		
			view.setBackgroundColor(Color.parseColor("#000000"));
			mUseMarkAdapter.mHideImageList.add(SelectMarkAdapter.mThumbIds[position]);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shows the "TEXT" extra of a result returned for request code REQUEST_OK.
		if (requestCode == REQUEST_OK && resultCode == RESULT_OK){
			String text = data.getStringExtra("TEXT");
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext = null;
	}
	
	
}
