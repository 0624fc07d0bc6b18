package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.util.LinedEditText;
import info.androidx.lovelyfcalenf.util.LinedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layouts hold each looked-up id as the view type the code casts it to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutOtherTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private void has(int layout, Class<?> type, int... ids) {
        View root = LayoutInflater.from(ctx).inflate(layout, null);
        String name = ctx.getResources().getResourceEntryName(layout);
        for (int id : ids) {
            View v = root.findViewById(id);
            assertTrue(name + "/" + ctx.getResources().getResourceEntryName(id) + " is " + type.getSimpleName(),
                    type.isInstance(v));
        }
    }

    @Test
    public void alarmEdit() {
        has(R.layout.alarm, Button.class, R.id.BtnRegist, R.id.BtnDelete, R.id.BtnMoveSche, R.id.BtnHidukeFrom,
                R.id.BtnHidukeTo, R.id.BtnHidukeToClear, R.id.BtnJikana, R.id.BtnJikanbClear, R.id.BtnJikanc,
                R.id.BtnJikanfrom, R.id.BtnJikantoClear, R.id.BtnIconClear, R.id.BtnTuki);
        has(R.layout.alarm, CheckBox.class, R.id.CheckBoxSun, R.id.CheckBoxSat, R.id.CheckBoxWeek6,
                R.id.CheckBoxGetumatu, R.id.CheckBoxAlarmc);
        for (int day = 1; day <= 31; day++) {   // AlarmEditActivity.mdayIds
            has(R.layout.alarm, CheckBox.class, ctx.getResources().getIdentifier("CheckBox" + day, "id", ctx.getPackageName()));
        }
        has(R.layout.alarm, RadioGroup.class, R.id.radioWeekkbn, R.id.radioPriority, R.id.radioKakusyu, R.id.radioNitigoto);
        has(R.layout.alarm, RadioButton.class, R.id.radioWeekkbn2, R.id.radioPriorityh, R.id.radioKakusyu4, R.id.radioNitigoto3);
        has(R.layout.alarm, ImageView.class, R.id.ImgIcon, R.id.imgLbl1, R.id.imgLbl9);
        has(R.layout.alarm, EditText.class, R.id.EditTextTitle, R.id.EditTextContent);
    }

    @Test
    public void alarmList() {
        has(R.layout.alarmview, SortableListView.class, R.id.ListView01);
        has(R.layout.alarmview, Button.class, R.id.BtnAdd);
        has(R.layout.alarmview_row, TextView.class, R.id.txtTitle, R.id.txtKikan);
        has(R.layout.calen_row, ImageView.class, R.id.imgIcon);
        has(R.layout.dialogsort, RadioGroup.class, R.id.radiogroupSort, R.id.radiogroupAscDesc);
        has(R.layout.dialogsort, Button.class, R.id.BtnOk, R.id.BtnCancel);
    }

    @Test
    public void todoEditAndDialogs() {
        has(R.layout.todoedit, LinedEditText.class, R.id.EditContent);
        has(R.layout.todoedit, LinearLayout.class, R.id.main, R.id.LinearLayout01);
        has(R.layout.todoedit, Button.class, R.id.ImgAlarm, R.id.BtnSound, R.id.BtnLink, R.id.BtnPrevMove, R.id.BtnNextMove);
        has(R.layout.todoedit, ImageView.class, R.id.imageCheck, R.id.imageApp, R.id.imageHelp, R.id.imageMenu,
                R.id.imgPhoto1, R.id.imgPhoto2, R.id.imgLbl6);
        has(R.layout.dialogdaychange, TableRow.class, R.id.TableRowTitle);
        has(R.layout.dialogdaychange, Button.class, R.id.BtnMove, R.id.BtnCopy, R.id.BtnCancel, R.id.BtnHiduke);
        has(R.layout.dialogreminder, Button.class, R.id.BtnRegist, R.id.BtnHidukeClear, R.id.BtnJikan);
        has(R.layout.dialogmemoshow, LinedTextView.class, R.id.TextViewContent);
        has(R.layout.dialogtag, TableRow.class, R.id.TableRowTitle);
        has(R.layout.dialogtag, EditText.class, R.id.EditTextTag);
        has(R.layout.memoedit, LinedEditText.class, R.id.EditTextContent);
    }

    @Test
    public void otherScreens() {
        has(R.layout.todomonthlist, LinearLayout.class, R.id.main);
        has(R.layout.todomonthlist, ExpandableListView.class, R.id.ExpandableListView);
        has(R.layout.todomonthlist, ImageView.class, R.id.BtnBook, R.id.BtnPrevDay, R.id.BtnNextDay);
        has(R.layout.expandrow1, TextView.class, R.id.textgroup);
        has(R.layout.expandrow2, LinearLayout.class, R.id.layoutrow);
        has(R.layout.expandrow2, ImageView.class, R.id.imgCheck, R.id.imgDot, R.id.imgPhoto2);
        has(R.layout.petedit, RadioGroup.class, R.id.RadioSex, R.id.RadioTanjyobia);
        has(R.layout.petedit, Button.class, R.id.BtnAdd, R.id.BtnBirthdayClear, R.id.BtnTanjyobiitu);
        has(R.layout.usegallary, GridView.class, R.id.gridview);
        has(R.layout.graph, WebView.class, R.id.web_view);
    }
}
