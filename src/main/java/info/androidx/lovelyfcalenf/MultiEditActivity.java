/*
 * Edits one Code record and keeps its picture, reminder and linked rows in step. onCreate takes
 * the Code passed in the intent, or starts a new one with the next free nocode, and outInfo copies
 * it into the views. The date pickers write dates straight into mCode, while save reads the name
 * and both radio groups when Add is pressed, stores the record, then creates or updates its
 * birthday Osirase. The picture is always the file "C" + nocode + ".jpg" under
 * MainActivity.APPDIR. The gallery, camera, icon, rotation and trim paths all rewrite that file
 * and redraw both image views. Delete removes the record's rows in four other tables, the record
 * itself and its picture. mCode, mOpts, mBitmap and the image dialog's view fields are shared by
 * all these handlers.
 */
package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.DayMemoDao;
import info.androidx.lovelyfcalenf.db.MemoDao;
import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.AbstractBaseActivity;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilFile;
import info.androidx.lovelyfcalenf.util.UtilImage;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MultiEditActivity extends AbstractBaseActivity implements DialogMarkImple {
    public static final int ACTIVITY_EDIT = 0;

    public static final int NUM_MARK = 0;

    /**
     * Intent extra key; onCreate casts its value to a whole Code object, not to a row id.
     */
    public static final String KEY_ROWID = "KEY_ROWID";

    public static final int REQUEST_EDIT = 0;

    public final static int REQUEST_PHOTO = 0;
    public final static int REQUEST_GALLERY = 2;
    public final static int REQUEST_PHOTON = 3;

    private EditText mEditName;
    private Button mBtnBirthday;
    private Button mBtnBirthdayClear;
    private Button mBtnTanjyobiitu;
    private Button mBtnTanjyobiituClear;
    private RadioGroup mRadioSex;
    private RadioGroup mRadioTanjyobia;
    private TextView mTxtNenrei;

    private Button mBtnImgClear;
    /**
     * Preview inside the image dialog, looked up again each time imageClickListener builds that
     * dialog.
     */
    private ImageView mImageImage;
    private ImageView mImagePhoto1;

    private Button mBtnPicture;
    private Button mBtnPhoto;
    private Button mBtnIconsele;
    private Button mBtnRotationL;
    private Button mBtnRotationR;
    private Button mBtnClip;

    private CodeDao mCodeDao;
    private TodoDao mTodoDao;
    private OsiraseDao mOsiraseDao;
    private MemoDao mMemoDao;
    private DayMemoDao mDayMemoDao;

    private Long mCodeid;
    private Code mCode;

    private static Display mDisplay;

    /**
     * Set to "1" when the image dialog opens and passed to createThumbnail after each new picture
     * is written.
     */
    private String mImageType;

    private Button btnAdd;
    private Button btnCancel;
    private Button btnDelete;
    private String mHibetu;
    /**
     * Path of the picture that the image dialog shows. While it is still empty, the clear-image
     * confirmation deletes nothing.
     */
    private String mDetailfile = "";

    public final static String INIFILE = "ini";
    /**
     * Where the camera app is told to write its full-size photo; onActivityResult reads the same
     * file back through a path that it builds the same way.
     */
    private Uri mImageUri;

    private boolean mBolPhoto = false;
    /**
     * Decode options shared by every handler. outInfo sets sample size 2, the camera result sets 4
     * and RGB_565, and the rotation and trim handlers replace the object, so a later decode that
     * passes mOpts inherits whatever was set last.
     */
    private BitmapFactory.Options mOpts = new BitmapFactory.Options();
    private Bitmap mBitmap;

    private Dialog mDialog;

    private SharedPreferences sharedPreferences;

    /**
     * False while outInfo checks radio buttons in code, so that loading a record does not vibrate
     * as a user tap would.
     */
    private boolean mIsRadioUpdate;

    /**
     * Builds the screen, binds listeners, picks the record to edit and fills the views. The Code
     * must be settled before outInfo runs, because outInfo and every image path use its nocode.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.petedit);
        this.setTitle(R.string.multisave);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences, this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File filep =new File(this.getFilesDir() + "/work");
            if(!filep.exists())
                filep.mkdirs();

            File file =new File(this.getFilesDir() + "/work");
            mImageUri = FileProvider.getUriForFile(this, "info.androidx.lovelyfcalenf.fileprovider", new File(file + "/" + INIFILE + ".jpg"));
        } else {
            mImageUri = Uri.fromFile(new File(MainActivity.APPDIR + INIFILE + ".jpg"));
        }

        // Default record used when no Code comes in the extras, so later calls never see a null
        // mCode.
        mCode = new Code();

        mCodeDao = new CodeDao(this);
        mTodoDao = new TodoDao(this);
        mOsiraseDao = new OsiraseDao(this);
        mMemoDao = new MemoDao(this);
        mDayMemoDao = new DayMemoDao(this);

        btnAdd = findViewById(R.id.BtnAdd);
        btnAdd.setOnClickListener(addClickListener);
        btnCancel = findViewById(R.id.BtnCancel);
        btnCancel.setOnClickListener(cancelClickListener);
        btnDelete = findViewById(R.id.BtnDelete);
        btnDelete.setOnClickListener(deleteClickListener);
        // Delete starts disabled and is enabled only when the record already has a database row.
        btnDelete.setEnabled(false);

        mEditName = findViewById(R.id.EditName);
        mRadioSex = findViewById(R.id.RadioSex);
        mRadioSex.setOnCheckedChangeListener(checkChangedListener);
        mRadioTanjyobia = findViewById(R.id.RadioTanjyobia);
        mRadioTanjyobia.setOnCheckedChangeListener(checkChangedListener);
        mBtnBirthday = findViewById(R.id.BtnBirthday);
        mBtnBirthday.setOnClickListener(hidukeClickListener);
        mBtnBirthdayClear = findViewById(R.id.BtnBirthdayClear);
        mBtnBirthdayClear.setOnClickListener(hidukeClearClickListener);
        mTxtNenrei = findViewById(R.id.TxtNenrei);
        mBtnTanjyobiitu = findViewById(R.id.BtnTanjyobiitu);
        mBtnTanjyobiitu.setOnClickListener(hidukeClickListener);
        mBtnTanjyobiituClear = findViewById(R.id.BtnTanjyobiituClear);
        mBtnTanjyobiituClear.setOnClickListener(hidukeClearClickListener);
        mImagePhoto1 = findViewById(R.id.imgPhoto1);
        mImagePhoto1.setOnClickListener(imageClickListener);
        mImagePhoto1.setOnLongClickListener(picLongClickListener);
        mImagePhoto1.setImageResource(R.drawable.photo);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.get(KEY_ROWID) != null) {
            mCode = (Code) extras.get(KEY_ROWID);
        }

        if (mCode.getRowid() != null) {
            btnDelete.setEnabled(true);
        } else {
            mCode.setNocode(mCodeDao.getMaxNocode() + 1);
        }

        if (!mEditName.getText().toString().equals("")) {
            mEditName.requestFocus();
        }

        // The flag is lowered around outInfo and raised again afterwards, so only later user taps
        // on the radio groups vibrate.
        mIsRadioUpdate = false;

        outInfo();

        mIsRadioUpdate = true;
    }

    /**
     * Copies mCode into the views. "Y" and "N" select the first or second button of each radio
     * group, and any other value clears the group with check(-1).
     */
    private void outInfo() {
        mEditName.setText(mCode.getName());

        if (mCode.getSeibetu().equals("Y")) {
            mRadioSex.check(R.id.radioSex1);
        } else if (mCode.getSeibetu().equals("N")) {
            mRadioSex.check(R.id.radioSex2);
        } else {
            mRadioSex.check(-1);
        }

        setHideuke(mBtnBirthday, mCode.getTanjyobi());
        setHideuke(mBtnTanjyobiitu, mCode.getTanjyobiitu());
        if (mCode.getTanjyobia().equals("Y")) {
            mRadioTanjyobia.check(R.id.radioOn);
        } else if (mCode.getTanjyobia().equals("N")) {
            mRadioTanjyobia.check(R.id.radioOff);
        } else {
            mRadioTanjyobia.check(-1);
        }

        // Sample size 2 is stored in the shared options before the decode below; in a
        // BitmapFactory decode it halves width and height, so a 2000x1500 file comes back as
        // 1000x750.
        mOpts.inSampleSize = 2;

        // The picture path depends only on nocode; nocode 7 gives APPDIR + "C7.jpg". Without that
        // file the placeholder drawable is shown.
        String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
        if (new File(fname).exists()) {
            mBitmap = UtilImage.sampleSizeOpenBitmap(fname, mOpts);
            mImagePhoto1.setImageBitmap(mBitmap);
        } else {
            mImagePhoto1.setImageResource(R.drawable.pet_selection);
        }
    }

    /**
     * Moves the name and both radio choices from the views into mCode, then stores it. The two
     * dates are not read from the buttons here because the date picker has already written them
     * into mCode.
     */
    private void save() {
        mCode.setName(mEditName.getText().toString());

        int radiosex = mRadioSex.getCheckedRadioButtonId();
        if (radiosex == R.id.radioSex1) {
            mCode.setSeibetu("Y");
        } else if (radiosex == R.id.radioSex2) {
            mCode.setSeibetu("N");
        } else {
            mCode.setSeibetu("");
        }

        // Both date buttons are redrawn from mCode; setHideuke on the birthday button also
        // refreshes the age text.
        mBtnBirthday.setText(mCode.getTanjyobi());
        setHideuke(mBtnBirthday, mCode.getTanjyobi());

        setHideuke(mBtnTanjyobiitu, mCode.getTanjyobiitu());

        int radio = mRadioTanjyobia.getCheckedRadioButtonId();
        if (radio == R.id.radioOn) {
            mCode.setTanjyobia("Y");
        } else if (radio == R.id.radioOff) {
            mCode.setTanjyobia("N");
        } else {
            mCode.setTanjyobia("");
        }

        // The DAO's return value replaces mCode, so the object held afterwards is the one the DAO
        // produced from the saved record.
        mCode = mCodeDao.save(mCode);

            // Looks up the existing birthday reminder for this record by idmulti and birthdayk;
            // nocode 7 gives the arguments {"7", "Y"}.
            String where = "";

            where += "idmulti = ?";
            where += " and birthdayk = ?";

            final String[] whereArgs = {String.valueOf(mCode.getNocode()), "Y"};
            Osirase osirase = mOsiraseDao.load(where, whereArgs);

            // An existing reminder row is handed to FuncApp.getPetBirthday to be filled in again;
            // otherwise null is passed so a new one is built.
            if (osirase != null && osirase.getRowid() != null) {
                osirase = FuncApp.getPetBirthday(MultiEditActivity.this, mCode.getNocode(), osirase);
            } else {
                osirase = FuncApp.getPetBirthday(MultiEditActivity.this, mCode.getNocode(), null);
            }
            // When getPetBirthday returns null, no reminder is written. The alarm is switched to
            // "Y" only when the flag radio is on; when it is off, whatever getPetBirthday left in
            // alarma is kept.
            if (osirase != null) {
                osirase.setBirthdayk("Y");
                if (mCode.getTanjyobia().equals("Y")) {
                    osirase.setAlarma("Y");
                }

                mOsiraseDao.save(osirase);
            }
    }

    /**
     * Shows the rotate and clip buttons only while the picture file exists. Until the image dialog
     * has been built the buttons are null and nothing happens.
     */
    private void setVisibleEditBtn() {
        if (mBtnRotationL != null) {
            String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
            if (new File(fname).exists()) {
                mBtnRotationL.setVisibility(View.VISIBLE);
                mBtnRotationR.setVisibility(View.VISIBLE);
                mBtnClip.setVisibility(View.VISIBLE);
            } else {
                mBtnRotationL.setVisibility(View.GONE);
                mBtnRotationR.setVisibility(View.GONE);
                mBtnClip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes a drawable resource name and a record number. Only NUM_MARK, the number
     * iconClickListener gives its DialogMark, is handled. The named drawable is decoded and
     * written over the record's picture with savePicturePng at mCompresssize, and then the
     * thumbnail and the dialog preview are refreshed.
     */
    @Override
    public void execMark(String text, int recNo) {
        if (recNo == MultiEditActivity.NUM_MARK) {
            UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);


            // getIdentifier turns the name into a resource id in this package's drawable set, so
            // text must match a drawable resource name.
            final Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
                    this.getResources().getIdentifier(text, "drawable", this.getPackageName()));

            ImageView imageV = mImagePhoto1;

            String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
            UtilImage.savePicturePng(bmp, fname, mCompresssize);
            createThumbnail(mImageType);

            fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
            if (new File(fname).exists()) {
                mBitmap = UtilImage.sampleSizeOpenBitmap(fname, new BitmapFactory.Options());
                imageV.setImageBitmap(mBitmap);
                // The dialog preview is scaled from the decoded drawable itself rather than from
                // the file just read back.
                setImageViewFromFile(mImageImage, bmp);
            } else {
                imageV.setImageResource(R.drawable.photo);
                mImageImage.setImageResource(0);
            }
        }
    }

    /**
     * Scales a bitmap for display to at most three quarters of mviewWidth and keeps its aspect
     * ratio. With mviewWidth 800 the limit is 600, so a 1200x900 bitmap becomes 600 by
     * 600/1200*900 = 450, while a 400x300 bitmap stays 400x300. The math is done in double and
     * cast only at the end. The view shows the resized bitmap, which is also returned.
     */
    public Bitmap setImageViewFromFile(ImageView imageView, Bitmap bitmap) {
        int pixcelx = (int) ((double) mviewWidth * 3 / 4);

        int pixcely;
        if (pixcelx < bitmap.getWidth()) {
            pixcelx = (int) ((double) mviewWidth * 3 / 4);
            pixcely = (int) ((double) mviewWidth * 3 / 4 / bitmap.getWidth() * bitmap.getHeight());
        } else {
            pixcely = bitmap.getHeight();
            pixcelx = bitmap.getWidth();
        }

        BitmapResizable bmpResize = new BitmapResizable(bitmap);
        bmpResize.resize(pixcelx, pixcely);

        imageView.setImageBitmap(bmpResize.getBitmapResize());

        return bmpResize.getBitmapResize();
    }

    /**
     * Saves and closes only when the name is not empty; with an empty name the tap changes nothing
     * and the screen stays open.
     */
    private OnClickListener addClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            final Code tempCode = new Code();

            if (!mEditName.getText().toString().equals("")) {
                save();
                finish();
            }
        }
    };

    /**
     * Closes without saving. Dates picked since the screen opened live only in mCode, so they are
     * lost too.
     */
    private OnClickListener cancelClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            finish();
        }
    };

    private OnClickListener deleteClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            AlertDialog.Builder dialog = new AlertDialog.Builder(MultiEditActivity.this);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage(R.string.deleall);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mTodoDao.DeleteIdMulti(mCode.getNocode());
                    mOsiraseDao.DeleteIdMulti(mCode.getNocode());
                    mMemoDao.DeleteIdMulti(mCode.getNocode());
                    mDayMemoDao.DeleteIdMulti(mCode.getNocode());
                    mCodeDao.delete(mCode);
                    String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
                    final File fd = new File(fname);

                    if (fd.exists()) {
                        fd.delete();
                    }

                    // When other records remain, the first one in the DAO's list becomes the
                    // current multi and is written to the "multi_key" preference with commit. When
                    // none remain, FuncApp.mMulti and the preference keep their old value.
                    final List<Code> lstCode = mCodeDao.list();
                    if (lstCode.size() > 0) {
                        FuncApp.mMulti = lstCode.get(0).getNocode();
                        SharedPreferences.Editor sharedPreferenceseditor = sharedPreferences.edit();
                        sharedPreferenceseditor.putInt("multi_key", FuncApp.mMulti);
                        sharedPreferenceseditor.commit();
                    }

                    finish();
                }
            });
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.create().show();
        }
    };

    /**
     * Builds a new image dialog on each tap and rebinds the dialog's view fields to it, so the
     * rotation, clip and clear handlers act on the dialog that is showing now.
     */
    private final View.OnClickListener imageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            mImageType = "1";

            mDialog = new Dialog(MultiEditActivity.this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialogimagesele);
            mDialog.setTitle(getText(R.string.imageupload));

            mBtnPicture = mDialog.findViewById(R.id.BtnPicture);
            mBtnPicture.setOnClickListener(pictureClickListener);
            mBtnPhoto = mDialog.findViewById(R.id.BtnPhoto);
            mBtnPhoto.setOnClickListener(photoClickListener);
            mBtnIconsele = mDialog.findViewById(R.id.BtnIconsele);
            mBtnIconsele.setOnClickListener(iconClickListener);
            mBtnIconsele.setVisibility(View.VISIBLE);
            final TextView txtIconsele = mDialog.findViewById(R.id.TxtIconsele);
            txtIconsele.setVisibility(View.VISIBLE);

            mBtnImgClear = mDialog.findViewById(R.id.BtnClear);
            mBtnImgClear.setOnClickListener(imgClearClickListener);
            mImageImage = mDialog.findViewById(R.id.imageImage);

            mBtnRotationL = mDialog.findViewById(R.id.BtnRotationL);
            mBtnRotationR = mDialog.findViewById(R.id.BtnRotationR);
            mBtnClip = mDialog.findViewById(R.id.BtnClip);

            // Called before checkClip below, so on opening a negative checkClip result hides the
            // clip button even when a picture exists.
            setVisibleEditBtn();
            mBtnRotationL.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

                    final Matrix matrix = new Matrix();
                    final String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";

                    // A fresh options object is used so that outWidth and outHeight describe this
                    // decode at sample size 1. createBitmap then covers the whole image, and a -90
                    // degree turn makes a 1200x900 picture 900x1200.
                    mOpts = new BitmapFactory.Options();
                    mBitmap = UtilImage.sampleSizeOpenBitmap(fname, 1, mOpts);

                    matrix.setRotate(-90.0f);

                    Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);
                    // The turned bitmap replaces the same file at quality 100, so each tap turns
                    // the stored picture a further quarter turn.
                    UtilImage.savePicturePng(bmp, fname, 100);

                    if (new File(fname).exists()) {
                        try {
                            setImageViewFromFile(mImageImage, bmp);
                            mImagePhoto1.setImageBitmap(bmp);
                        } catch (Exception e) {
                            Log.e("error -- ", e.toString(), e);
                        }
                    }
                }
            });
            mBtnRotationR.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

                    final Matrix matrix = new Matrix();
                    final String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";

                    // Same steps as the left turn but with +90 degrees, which rotates clockwise.
                    mOpts = new BitmapFactory.Options();
                    mBitmap = UtilImage.sampleSizeOpenBitmap(fname, 1, mOpts);

                    matrix.setRotate(90.0f);

                    Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);
                    UtilImage.savePicturePng(bmp, fname, 100);

                    if (new File(fname).exists()) {
                        try {
                            setImageViewFromFile(mImageImage, bmp);
                            mImagePhoto1.setImageBitmap(bmp);
                        } catch (Exception e) {
                            Log.e("error -- ", e.toString(), e);
                        }
                    }
                }
            });

            // The clip button is looked up again and hidden when UtilImage.checkClip reports a
            // negative value.
            mBtnClip = mDialog.findViewById(R.id.BtnClip);
            if (UtilImage.checkClip(MultiEditActivity.this) < 0) {
                mBtnClip.setVisibility(View.INVISIBLE);
            }
            mBtnClip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

                    String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
                    final File fileBitmap = new File(fname);

                    // Clipping is started only when the picture file is present.
                    if (fileBitmap.exists()) {
                        UtilImage.clipPicture(MultiEditActivity.this, fname);
                    }
                }
            });

            // Records the current picture path so that the clear button knows which file to
            // delete.
            mDetailfile = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
            if (new File(mDetailfile).exists()) {
                try {
                    // Decoded with the shared options, so the sample size is whatever an earlier
                    // handler left in mOpts.
                    mBitmap = UtilImage.sampleSizeOpenBitmap(mDetailfile, mOpts);
                    setImageViewFromFile(mImageImage, mBitmap);
                } catch (Exception e) {
                    Log.e("error -- ", e.toString(), e);
                }
            } else {
                mImageImage.setImageResource(0);
            }

            mDialog.show();
        }
    };

    /**
     * Opens the icon picker with record number NUM_MARK; a choice arrives in execMark.
     */
    private OnClickListener iconClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            final DialogMark dialogMark = new DialogMark(MultiEditActivity.this, -1, NUM_MARK);
            dialogMark.show();
        }
    };
    /**
     * After confirmation, deletes the file in mDetailfile, blanks the dialog preview, shows the
     * placeholder in the main view and closes the image dialog. The Code row itself is not
     * changed.
     */
    private OnClickListener imgClearClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            AlertDialog.Builder dialog = new AlertDialog.Builder(MultiEditActivity.this);
            dialog.setTitle(getText(R.string.delete));
            dialog.setMessage(R.string.deleteMsg);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (!mDetailfile.equals("")) {
                        UtilFile.deleteFile(mDetailfile);
                        mImageImage.setImageBitmap(null);
                        mImagePhoto1.setImageResource(R.drawable.pet_selection);

                        mDialog.dismiss();
                    }
                }
            });
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.create().show();
        }
    };

    private OnClickListener pictureClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, MainActivity.GALLERY_ID);
        }
    };
    /**
     * Starts the camera with EXTRA_OUTPUT set to mImageUri, so the full-size photo is written to
     * the ini.jpg work file; the result comes back under PHOTON_ID.
     */
    private OnClickListener photoClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            mBolPhoto = true;
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent, MainActivity.PHOTON_ID);
        }
    };

    /**
     * Opens the record's picture in a viewer chosen by the user, through a FileProvider Uri with a
     * read grant. If no viewer exists the exception is swallowed. Returning false leaves the long
     * press unconsumed, so releasing the touch can still deliver a click to imageClickListener.
     */
    private OnLongClickListener picLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            Uri u = FileProvider.getUriForFile(MultiEditActivity.this, "info.androidx.lovelyfcalenf.fileprovider", new File(MainActivity.APPDIR + "C" + mCode.getNocode() + ".jpg"));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(u, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(Intent.createChooser(intent, null));
            } catch (ActivityNotFoundException e) {
            }
            return false;
        }
    };

    /**
     * Opens a date picker for the tapped button, seeded with the stored date. When parsing throws
     * or gives null, today is used instead.
     */
    private final View.OnClickListener hidukeClickListener = new View.OnClickListener() {
        public void onClick(View seleView) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            Calendar calen = Calendar.getInstance();

            try {
                if (seleView == mBtnBirthday) {
                    calen = UtilString.toCalendar(mCode.getTanjyobi(), calen);
                } else if (seleView == mBtnTanjyobiitu) {
                    calen = UtilString.toCalendar(mCode.getTanjyobiitu(), calen);
                }
            } catch (java.lang.Exception ex) {
                Log.e("error -- ", ex.toString(), ex);
                calen = Calendar.getInstance();
            }

            if (calen == null) {
                calen = Calendar.getInstance();
            }

            int year = calen.get(Calendar.YEAR);
            int month = calen.get(Calendar.MONTH);
            int date = calen.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePicker;
            OnDateSetListener dateSetListener = new OnDateSetListener() {
                // Builds a zero-padded "yyyy-MM-dd" string by prefixing zeros and keeping the last
                // digits. Year 987 gives "0987", month index 0 gives "01" and day 5 gives "05".
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    String syear = year + "";
                    syear = "0000" + syear;
                    syear = syear.substring(syear.length() - 4);
                    // DatePicker months run from 0 to 11, so one is added before padding.
                    String smonth = (month + 1) + "";
                    smonth = "00" + smonth;
                    smonth = smonth.substring(smonth.length() - 2);
                    String sdate = dayOfMonth + "";
                    sdate = "00" + sdate;
                    sdate = sdate.substring(sdate.length() - 2);

                    // The stored text is always ISO-shaped whatever the locale; only setHideuke
                    // turns it into the device's display format.
                    final String hiduke = syear + "-" + smonth + "-" + sdate;

                    if (seleView == mBtnBirthday) {
                        mCode.setTanjyobi(hiduke);
                    } else if (seleView == mBtnTanjyobiitu) {
                        mCode.setTanjyobiitu(hiduke);
                    }
                    setHideuke(seleView, hiduke);

                    seleView.requestFocus();
                    seleView.requestFocusFromTouch();
                }
            };

            datePicker = new DatePickerDialog(MultiEditActivity.this, dateSetListener, year, month, date);

            datePicker.onCreatePanelView(year);
            datePicker.onCreatePanelView(month);
            datePicker.onCreatePanelView(date);

            datePicker.show();

        }
    };

    /**
     * Blanks the matching date button and its field in mCode. For the birthday, setBirthdaySub
     * runs afterwards, and because the date is now empty the age text is blanked as well.
     */
    private final View.OnClickListener hidukeClearClickListener = new View.OnClickListener() {
        public void onClick(View seleView) {
            UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);

            final Button btnClear = (Button)seleView;
            btnClear.setText("");

            if (seleView == mBtnBirthdayClear) {
                mBtnBirthday.setText("");
                mCode.setTanjyobi("");
                setBirthdaySub();
            } else if (seleView == mBtnTanjyobiituClear) {
                mBtnTanjyobiitu.setText("");
                mCode.setTanjyobiitu("");
            }
        }
    };

    /**
     * Does nothing but vibrate, and only once mIsRadioUpdate is true; the choices themselves are
     * read in save.
     */
    private OnCheckedChangeListener checkChangedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (mIsRadioUpdate) {
                UtilEtc.exeVibrator(MultiEditActivity.this, FuncApp.mIsVibrate);
            }
        }
    };


    /**
     * Handles three results on their own: 9998 (trimmed picture in trim.jpg), camera (PHOTO_ID or
     * PHOTON_ID) and gallery (GALLERY_ID). Each writes the record's picture file and then redraws
     * the thumbnail and the dialog preview.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 9998) {
            if (new File(MainActivity.APPDIR + "trim.jpg").exists()) {
                final String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";

                mOpts = new BitmapFactory.Options();
                final Bitmap bmap = UtilImage.sampleSizeOpenBitmap(MainActivity.APPDIR + "trim.jpg", 1, mOpts);

                // The trimmed image replaces the record's picture at quality 100.
                UtilImage.savePicture(bmap, fname, 100);

                setImageViewFromFile(mImageImage, bmap);
                mImagePhoto1.setImageBitmap(bmap);
            }
        }
        if (resultCode == Activity.RESULT_OK && (requestCode == MainActivity.PHOTO_ID || requestCode == MainActivity.PHOTON_ID)) {
            int rotation = 0;

            try {
                // RGB_565 uses two bytes per pixel instead of four, and sample size 4 quarters
                // each side, so a 4000x3000 photo decodes near 1000x750. Both settings stay in
                // mOpts for later decodes.
                mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                mOpts.inSampleSize = 4;

                String inifname;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    inifname = this.getFilesDir() + "/work/" + INIFILE + ".jpg";
                } else {
                    inifname = MainActivity.APPDIR + INIFILE + ".jpg";
                }

                Bitmap bmap;
                // When the camera app returns a Uri, its media path is decoded first. If that
                // fails, or no Uri came back, the work file named in EXTRA_OUTPUT is used, and
                // only on that path is its stored rotation read.
                if (intent != null && intent.getData() != null) {
                    final String filePath = UtilImage.getMediaPath(intent.getData(), this);
                    bmap = UtilImage.sampleSizeOpenBitmap(filePath, 4, mOpts);
                    if (bmap == null) {
                        rotation = UtilImage.getDegreesPhoto(inifname);
                        bmap = UtilImage.sampleSizeOpenBitmap(inifname, 4, mOpts);
                    }
                } else {
                    rotation = UtilImage.getDegreesPhoto(inifname);
                    bmap = UtilImage.sampleSizeOpenBitmap(inifname, 4, mOpts);
                }

                // A positive rotation, such as 90, turns the bitmap with preRotate so the saved
                // picture is upright; 90 swaps width and height.
                if (rotation > 0) {
                    final Matrix matrix = new Matrix();
                    if (rotation != 0f) {
                        matrix.preRotate(rotation);
                    }
                    bmap = Bitmap.createBitmap(bmap, 0, 0, bmap.getWidth(), bmap.getHeight(), matrix, false);
                }

                ImageView imageV = mImagePhoto1;

                String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
                // Saved at mCompresssize, and then the file is read back to fill the thumbnail.
                UtilImage.savePicture(bmap, fname, mCompresssize);
                createThumbnail(mImageType);

                fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
                if (new File(fname).exists()) {
                    mBitmap = UtilImage.sampleSizeOpenBitmap(fname, mOpts);
                    imageV.setImageBitmap(mBitmap);
                    setImageViewFromFile(mImageImage, bmap);
                } else {
                    imageV.setImageResource(R.drawable.photo);
                    mImageImage.setImageResource(0);
                }
            } catch (Exception e) {
                Log.e("error -- ", e.toString(), e);
            }

            setVisibleEditBtn();
        }

        if (resultCode == RESULT_OK && requestCode == MainActivity.GALLERY_ID) {
            try {
                // The gallery item is opened as a stream and decoded at sample size 2.
                final InputStream in = getContentResolver().openInputStream(intent.getData());
                mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                mBitmap = UtilImage.sampleSizeOpenBitmap(in, 2, mOpts);
                in.close();

                // Small results are decoded again at full size from a second stream, because the
                // first stream has been consumed. For an 800x600 source the first pass gives
                // 400x300 = 120000 pixels, below 500*500 = 250000, so the full 800x600 is kept.
                if ((mBitmap.getWidth() * mBitmap.getHeight()) < 500 * 500) {
                    final InputStream in2 = getContentResolver().openInputStream(intent.getData());
                    mBitmap = UtilImage.sampleSizeOpenBitmap(in2, 1, mOpts);
                    in2.close();
                }
                ImageView imageV = mImagePhoto1;

                final String fname = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg";
                // The old file is deleted first, so although the stream opens in append mode the
                // new JPEG, at quality 70, starts an empty file.
                UtilFile.deleteFile(fname);
                final FileOutputStream out = new FileOutputStream(fname, true);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

                out.close();

                createThumbnail(mImageType);

                if (new File(fname).exists()) {
                    mBitmap = UtilImage.sampleSizeOpenBitmap(fname, mOpts);
                    imageV.setImageBitmap(mBitmap);
                    setImageViewFromFile(mImageImage, mBitmap);
                } else {
                    imageV.setImageResource(R.drawable.photo);
                    mImageImage.setImageResource(0);
                }
            } catch (Exception e) {
                Log.e("error -- ", e.toString(), e);
            }

            setVisibleEditBtn();
        }

    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // -1 marks a record that has no row yet; onRestoreInstanceState then starts from a new
        // Code with the saved nocode. The dates are kept in mCode only, so they are saved too.
        if (mCode != null && mCode.getRowid() != null) {
            outState.putLong("rowid", mCode.getRowid());
        } else {
            outState.putLong("rowid", -1);
        }
        if (mCode != null && mCode.getRowid() != null) {
            outState.putLong("rowidd", mCode.getRowid());
            outState.putInt("nocode", mCode.getNocode());
        } else {
            outState.putLong("rowidd", -1);
            outState.putInt("nocode", mCode != null ? mCode.getNocode() : -1);
        }
        if (mCode != null) {
            outState.putString("tanjyobi", mCode.getTanjyobi());
            outState.putString("tanjyobiitu", mCode.getTanjyobiitu());
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // "rowidd" decides: a saved record is reloaded from the database, a new one starts from a
        // new Code. Either gets the saved nocode and the dates as they were on screen.
        final long rowid = savedInstanceState.getLong("rowidd");

        if (rowid >= 0) {
            mCode = mCodeDao.load(rowid);
            mCode.setNocode(savedInstanceState.getInt("nocode"));
        } else {
            mCode = new Code();
            mCode.setNocode(savedInstanceState.getInt("nocode"));
        }
        // getString with a default keeps the loaded value when the key is absent, as happens when
        // mCode was null at save time.
        mCode.setTanjyobi(savedInstanceState.getString("tanjyobi", mCode.getTanjyobi()));
        mCode.setTanjyobiitu(savedInstanceState.getString("tanjyobiitu", mCode.getTanjyobiitu()));
        // Redraws both date buttons from the restored record; for the birthday this also
        // recomputes the age text.
        setHideuke(mBtnBirthday, mCode.getTanjyobi());
        setHideuke(mBtnTanjyobiitu, mCode.getTanjyobiitu());
    }

    /**
     * Shows a stored "yyyy-MM-dd" date in the device's own short date format, from
     * android.text.format.DateFormat. Any exception while parsing or formatting, for example on an
     * empty date, leaves the button blank. For the birthday button the age text is refreshed
     * first.
     */
    private void setHideuke(final View seleView, String hiduke) {
        if (seleView == mBtnBirthday) {
            setBirthdaySub();
        }

        final String format = "yyyy-MM-dd";
        java.text.DateFormat df;
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        Button btn = (Button) seleView;

        try {
            Calendar calen = Calendar.getInstance();
            calen = UtilString.toCalendar(hiduke, calen);
            sdf.applyPattern(format);

            df = DateFormat.getDateFormat(this);
            btn.setText(df.format(calen.getTime()));
        } catch (Exception ex) {
            btn.setText("");
            Log.e("error -- ", ex.toString(), ex);
        }
    }

    /**
     * Writes the elapsed time since the birthday into the age text via UtilString.getKeikaNen,
     * passing the umarey and umared strings. With no birthday the text is left empty.
     */
    private void setBirthdaySub() {
        mTxtNenrei.setText("");
        if (!mCode.getTanjyobi().equals("")) {
            mTxtNenrei.setText(UtilString.getKeikaNen(mCode.getTanjyobi(),
                    getText(R.string.umarey).toString(), getText(R.string.umared).toString()));
        }
    }

    private void createThumbnail(String imageType) {


    }

}
