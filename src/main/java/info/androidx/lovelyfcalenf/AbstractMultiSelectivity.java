/*
 * Shows which code entry is currently selected, as a title and an image, and lets the user switch,
 * edit or add entries through a list dialog. onCreate builds the CodeDao and the preference
 * handle. onResume redraws the title and image from FuncApp.mMulti through setImagePet.
 * petClickListener builds the dialog and fills it with setCodeList. Picking a row stores its
 * number under "multi_key", reloads FuncApp from preferences, redraws the image, calls the
 * subclass's selectMulti and closes the dialog. Returning from the edit screen with MULTIEDIT_ID
 * reloads the list.
 */
package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.util.AbstractBaseActivity;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilImage;

import java.io.File;
import java.util.List;

public abstract class  AbstractMultiSelectivity  extends AbstractBaseActivity {
	private Context mContext;

	//	ListView用
	private ListView mlistCodeView;
	private ArrayAdapter<Code> mCodeAdapter;

	// 選択ダイアログ
	private Dialog mDialog;

	private ImageView mBtnSelePet;

	// タイトル表示
	private TextView	mApptext;

	// リターン値
	private int				mRet = 0;
	public static final int	RETURN_NOMAL = 0;
	public static final int	RETURN_SELE = 1;

	private SharedPreferences sharedPreferences;

	// 画像
	public ImageView mImagePet;
	public ImageView mImagePet1;
	private Bitmap		mBitmap;
	private BitmapFactory.Options	mOpts = new BitmapFactory.Options();

	/**
	 * Request code for MultiEditActivity, matched in onActivityResult so the dialog list reloads
	 * after an edit.
	 */
	public static final int MULTIEDIT_ID = 14;

	public CodeDao mCodeDao;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 mContext = this;
		 mCodeDao = new CodeDao(mContext);
		 sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();

		setImagePet();
	}


	/**
	 * Loads every Code row ordered by _id into a new adapter. The list view is attached only once
	 * the dialog exists, so a reload before the dialog is opened just builds the adapter.
	 */
	public void setCodeList()
	{
		List<Code> codeList = mCodeDao.list(null, null, "_id");
		// カスタムアレイアダプタ
		mCodeAdapter = new DialogMultiListAdapter(mContext,R.layout.dialogpet_row,codeList);
		// アダプタの参照をリストビューにセット

		if( mlistCodeView != null ){
			mlistCodeView.setAdapter(mCodeAdapter);
		}
	}

	// 画面遷移後の再描画
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only MULTIEDIT_ID is handled, and resultCode is not checked, so the list reloads even
		// when the edit screen is cancelled.
		switch (requestCode) {
		case AbstractMultiSelectivity.MULTIEDIT_ID:
			setCodeList();
			break;
		}
	}

	/*------------------------------------
	 * ペットイメージ設定処理
	 *----------------------------------*/
	public void setImagePet() {

		// ペット取得(選択ペット)
		String where = "" + "nocode = ?";
		// The selected number serves both as the query argument and in the image file name.
		String[] conditions = { String.valueOf(FuncApp.mMulti) };

		Code vCode = mCodeDao.load(where, conditions);

		// ペット名設定
		mApptext = (TextView)findViewById(R.id.apptext);
		mApptext.setText(getText(R.string.app_name).toString()+" "+vCode.getName());

		// ペットイメージの設定＆リサイズ
		mOpts.inSampleSize = 4; // 画像サイズ 1/4
		mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		// For example, mMulti 3 gives APPDIR + "C3.jpg".
		String inImageFullname = MainActivity.APPDIR + "C" + FuncApp.mMulti + ".jpg";
		File file = new File(inImageFullname);
		if(file.exists()){
			mBitmap = UtilImage.sampleSizeOpenBitmap(inImageFullname, mOpts);
			mImagePet.setImageBitmap(mBitmap);
		}else {
			// With no image file for the entry, the add drawable is shown in its place.
			mImagePet.setImageResource(R.drawable.add);
		}
	}

	/*****************************************************
	 * マルチ選択処理
	 *****************************************************/
	public abstract void selectMulti();

	/*****************************************************
	 * マルチ選択＆編集ダイアログ
	 *****************************************************/
	public View.OnClickListener petClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

			// ペットダイアログ画面へ
			 mDialog = new Dialog(mContext);
			 // The no-title feature has to be requested before setContentView.
			 mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 mDialog.setContentView(R.layout.dialogmulti);
			 mDialog.setTitle((AbstractMultiSelectivity.this).getText(R.string.multisave));

			// マルチ選択ボタン保存クリックリスナーの登録
			 mBtnSelePet = (ImageView) mDialog.findViewById(R.id.BtnSelePet);
			 mBtnSelePet.setOnClickListener(editPetClickListener);

			// ＬＩＳＴビュー登録
			mlistCodeView = (ListView) mDialog.findViewById(R.id.ListView01);

			mlistCodeView.setOnItemClickListener(petDialogClickListener);
			mlistCodeView.setOnItemLongClickListener(petDialogLongClickListener);

			// DB内のペットを取得し、リストに表示
			setCodeList();

			mDialog.show();
		}
	};

	// マルチ選択＆編集ダイアログボタン連動用
	public View.OnClickListener editPetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

			// getSelectedItem returns null when no row has keyboard or trackball focus; the editor
			// then gets an empty Code, which means a new entry.
			Code code =(Code) mlistCodeView.getSelectedItem();

			// 編集画面へ(未選択時は新規登録)
			 Intent multiIntent = new Intent(mContext, info.androidx.lovelyfcalenf.MultiEditActivity.class);
			if(code != null ){
			 multiIntent.putExtra("KEY_ROWID", code);
			} else {
			 multiIntent.putExtra("KEY_ROWID", new Code());
			}

			((Activity) mContext).startActivityForResult(multiIntent,MULTIEDIT_ID);
		}
	};

	// 長押しした項目を編集画面へ (a touch screen has no selected item for the edit button)
	public AdapterView.OnItemLongClickListener petDialogLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

			Intent multiIntent = new Intent(mContext, info.androidx.lovelyfcalenf.MultiEditActivity.class);
			multiIntent.putExtra("KEY_ROWID", mCodeAdapter.getItem(position));
			((Activity) mContext).startActivityForResult(multiIntent,MULTIEDIT_ID);
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};

	public AdapterView.OnItemClickListener petDialogClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

			// 選択したアイテムを取得
			Code code = mCodeAdapter.getItem(position);

			// グローバル変数設定
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The chosen number is committed first, and FuncApp is then reloaded from preferences,
			// so that mMulti holds the new value before setImagePet and selectMulti read it.
			editor.putInt("multi_key", code.getNocode());
			editor.commit();

			FuncApp.getSharedPreferences(sharedPreferences,mContext);
			// プロフィールのペットイメージの設定＆表示
			setImagePet();

			// マルチ選択処理
			selectMulti();

			// ペットダイアログを閉じる
			mDialog.dismiss();
		}
	};


}
