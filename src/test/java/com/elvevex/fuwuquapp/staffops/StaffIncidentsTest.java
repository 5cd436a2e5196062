/*
 * Walks the staff incident screens end to end: filling in and submitting a report, then opening,
 * editing and deleting saved records, and viewing them from company-level accounts. Each test
 * starts from the staff home of a phone-number account and follows the screens that each click
 * starts. The helpers read list rows as sorted type/state/reporter strings and return the latest
 * toast after each press. The assertions expect one weather incident to be on record for the first
 * account before any test acts.
 */
package com.elvevex.fuwuquapp.staffops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.server.activitys.TuFaActivity;
import com.elvevex.fuwuquapp.server.activitys.TuFaDetailActivity;
import com.elvevex.fuwuquapp.server.activitys.TuFaListActivity;
import com.elvevex.fuwuquapp.server.activitys.ZhiShu_TuFaListActivity;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics gives real Bitmap pixels and PNG encoding, which pickPhoto needs to write an
 * actual image file for the screen to load.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaffIncidentsTest extends AppTestCase {

    /** Each record's row as its type, state and reporter. */
    private static List<String> rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            out.add(text(r, R.id.tv_type) + "/" + text(r, R.id.tv_state) + "/" + text(r, R.id.tv_person));
        }
        // Sorting makes the check independent of the adapter's order; String order puts 公共卫生事件
        // before 恶劣天气, which matches the expected lists.
        java.util.Collections.sort(out);
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so that queued work finishes before the toast is read; a click that
     * shows no new toast returns the previous toast's text.
     */
    private static String press(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a bottom list (type, state, grade) and taps one entry. */
    private static void choose(Activity a, int opener, String entry) {
        a.findViewById(opener).performClick();
        // Uses the most recently shown popup, so the opener must show a new PopupWindow; otherwise
        // an older list would be searched.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose whole text equals the entry,
     * so a label repeated elsewhere in the popup would be clicked too.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static String confirm(Activity a, int id) {
        a.findViewById(id).performClick();
        // The button must show an AlertDialog; pressing its positive button runs the action, and
        // idle lets the resulting work finish before the toast is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the album's result (a real image file) back to the screen that asked for it. */
    private static void pickPhoto(Activity a) throws Exception {
        RecyclerView pics = a.findViewById(R.id.recyclerView);
        // The last row of the picture list opens the album; after one photo is added the adapter
        // holds two rows, the photo and that row.
        row(pics, pics.getAdapter().getItemCount() - 1).performClick();
        Intent album = shadowOf(a).getNextStartedActivity();
        // Each call writes a new 40 by 30 red PNG to a temp file, so the path the screen receives
        // points to a decodable image.
        File file = File.createTempFile("scene", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(file.getPath()));
        // receiveResult answers the intent the screen started with RESULT_OK, placing the chosen
        // Photo list under the extra the screen reads.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
    }

    @Test
    public void reportIncidentThenItIsListed() throws Exception {
        Activity home = staffHome("13900000011");
        home.findViewById(R.id.ll_tufa).performClick();
        TuFaActivity report = (TuFaActivity) next(home);
        // The report form already shows the account's unit and reporter name before anything is
        // entered.
        assertEquals("郑州东服务区", text(report.getWindow().getDecorView(), R.id.tv_unit));
        assertEquals("卫巡查", text(report.getWindow().getDecorView(), R.id.tv_person));

        // Each press names the first missing field, so this sequence fixes the order of the
        // checks: type, then state, description, photo and grade.
        assertEquals("请选择事件类型", press(report, R.id.tv_submit));
        choose(report, R.id.ll_type, "公共卫生事件");
        assertEquals("请选择事件状态", press(report, R.id.tv_submit));
        choose(report, R.id.ll_state, "进行中");
        assertEquals("请输入描述信息", press(report, R.id.tv_submit));
        report.findViewById(R.id.ll_date).performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The year column is the first child of datePickerView; NumberPicker.setValue does not
        // notify its listener, so the test calls the listener directly, passing the maximum value
        // as the old value.
        NumberPicker year = (NumberPicker) ((ViewGroup) date.getContentView().findViewById(R.id.datePickerView)).getChildAt(0);
        year.setValue(2020);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getMaxValue(), 2020);
        date.getContentView().findViewById(R.id.tv_sure).performClick();
        assertTrue(text(report.getWindow().getDecorView(), R.id.tv_date).startsWith("2020-"));
        ((EditText) report.findViewById(R.id.et_des)).setText("北区餐厅多人腹泻");
        ((EditText) report.findViewById(R.id.et_note)).setText("已送医");
        assertEquals("请添加照片", press(report, R.id.tv_submit));
        pickPhoto(report);
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("请选择事件等级", press(report, R.id.tv_submit));
        ((RadioButton) report.findViewById(R.id.rbt1)).setChecked(true);
        // Picking rbt1 sets the grade that the detail screen later shows as 紧急.
        assertEquals("上报成功", press(report, R.id.tv_submit));

        Activity list = next(report);
        assertTrue(list instanceof TuFaListActivity);
        // The new record is listed beside the weather incident that was already on record.
        assertEquals(List.of("公共卫生事件/进行中/卫巡查", "恶劣天气/进行中/卫巡查"), rows(list));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Rows are found by type because the sorted strings above give no adapter position.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (text(r, R.id.tv_type).equals("公共卫生事件")) {
                r.performClick();
            }
        }
        View detail = next(list).getWindow().getDecorView();
        assertEquals("北区餐厅多人腹泻", text(detail, R.id.et_des));
        assertEquals("已送医", text(detail, R.id.et_note));
        assertEquals("紧急", text(detail, R.id.tv_dengji));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void editAndDeleteIncidentRecords() {
        Activity home = staffHome("13900000011");
        home.findViewById(R.id.ll_tufa).performClick();
        Activity report = next(home);
        // tv_jilu on the report screen opens the record list without submitting anything.
        report.findViewById(R.id.tv_jilu).performClick();
        TuFaListActivity list = (TuFaListActivity) next(report);
        assertEquals(List.of("恶劣天气/进行中/卫巡查"), rows(list));

        row(list.findViewById(R.id.recyclerView), 0).performClick();
        // peek leaves the start intent queued for next and keeps it for the receiveResult call
        // made later.
        Intent open = shadowOf(list).peekNextStartedActivity();
        TuFaDetailActivity detail = (TuFaDetailActivity) next(list);
        assertEquals("紧急", text(detail.getWindow().getDecorView(), R.id.tv_dengji));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ((EditText) detail.findViewById(R.id.et_des)).setText("");
        // The empty description is refused only after the dialog has been confirmed.
        assertEquals("请输入描述信息", confirm(detail, R.id.tv_submit));
        ((EditText) detail.findViewById(R.id.et_des)).setText("大雾已散");
        choose(detail, R.id.ll_state, "已结束");
        choose(detail, R.id.ll_dengji, "普通");
        assertEquals("修改成功", confirm(detail, R.id.tv_submit));
        assertTrue(detail.isFinishing());
        // Robolectric does not hand a finished activity's result back on its own, so the detail's
        // result code is delivered here, and idle lets the list reload.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), null);
        idle();
        assertEquals(List.of("恶劣天气/已结束/卫巡查"), rows(list));

        row(list.findViewById(R.id.recyclerView), 0).performClick();
        open = shadowOf(list).peekNextStartedActivity();
        detail = (TuFaDetailActivity) next(list);
        assertEquals("普通", text(detail.getWindow().getDecorView(), R.id.tv_dengji));
        assertEquals("删除成功", confirm(detail, R.id.iv_delete));
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), null);
        idle();
        // After the only record is deleted the list is empty and tv_empty is shown.
        assertEquals(List.of(), rows(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void companyRecordsByUnitAndAcrossUnits() {
        // For this account, ll_tufa goes straight to ZhiShu_TuFaListActivity instead of to the
        // report form.
        Activity zhishu = staffHome("13900000016");
        zhishu.findViewById(R.id.ll_tufa).performClick();
        Activity list = next(zhishu);
        assertTrue(list instanceof ZhiShu_TuFaListActivity);
        assertEquals(List.of("恶劣天气/进行中/卫巡查"), rows(list));
        row(list.findViewById(R.id.recyclerView), 0).performClick();
        Activity detail = next(list);
        assertEquals("大雾天气，能见度低于100米", text(detail.getWindow().getDecorView(), R.id.et_des));
        // Records opened from this list can be read, but iv_delete is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_delete).getVisibility());

        Activity all = staffHome("13900000020");
        all.findViewById(R.id.ll_tufa).performClick();
        // Besides the weather incident, the second account's list also holds a finished record by
        // another reporter.
        assertEquals(List.of("交通高峰时段/已结束/沈收费", "恶劣天气/进行中/卫巡查"), rows(next(all)));
    }
}
