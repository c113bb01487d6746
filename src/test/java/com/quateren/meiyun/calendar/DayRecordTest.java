/*
 * Robolectric tests of the per-day record rows under the calendar. Each test that uses showItems
 * calls it before openCalendar, choosing which items show through the
 * selected_calendar_status_item_v3 preference. It then works a row's expanding options, wheel
 * sheet, tick boxes or remark page. Finally it checks both the row's displayed value, read by
 * value from tv_value, and the DataRecord stored for that day.
 */
package com.quateren.meiyun.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.ui.supercalendar.CalendarMentrualDetail;
import com.quateren.meiyun.ui.supercalendar.CalendarRemarkActivity;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A day's period details, temperature, weight, symptoms, lifestyle items and remark. */
public class DayRecordTest extends CalendarBase {

    static void showItems(String items) {
        App.getSharedPreferencesUtil().setValue("selected_calendar_status_item_v3", items);
    }

    static String value(View row) {
        return ((TextView) row.findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void periodDetailsAreSavedAndMarkTheDay() throws Exception {
        openCalendar("13812000001", -3, -2, -1);
        tapDay(TimeUtil.getAnyDayFromToday(-2));
        LinearLayout rows = (LinearLayout) find(R.id.ll_data_record);
        View detail = null;
        // The loop has no break, so if several rows were CalendarMentrualDetail the last one would
        // be kept.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof CalendarMentrualDetail) {
                detail = rows.getChildAt(i);
            }
        }
        // Tapping ll_root expands the option groups. Each radio tap below stores one field of day
        // -2's record: rbt03 gives bleeding amount 2, rbt13 dysmenorrhea 2, rbt21 colour 4, and
        // rbt31 the list "1,".
        click(detail, R.id.ll_root);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_extends).getVisibility());
        click(detail, R.id.rbt03);
        click(detail, R.id.rbt13);
        click(detail, R.id.rbt21);
        click(detail, R.id.rbt31);
        DataRecord r = record(-2);
        assertEquals(2, r.getBleedingAmount());
        assertEquals(2, r.getWhetherDysmenorrhea());
        assertEquals(4, r.getBleedColor());
        assertEquals("1,", r.getAuntblood());
        // The stored details put the day's date into the calendar library's mark data, while the
        // detail row's own value text stays empty.
        assertTrue(Utils.getMarkData().contains(r.getRecordDate()));
        assertEquals("", value(detail));
        // Tapping rbt31 a second time clears that list back to an empty string.
        click(detail, R.id.rbt31);
        assertEquals("", record(-2).getAuntblood());
    }

    @Test
    public void temperatureIsPickedOnTheWheels() throws Exception {
        showItems("-1,2,3,4,5,6,7,8,9,10,11,12");
        openCalendar("13812000002");
        View row = row("基础体温");
        assertEquals("未记录", value(row));
        tapShown(row);
        waitFor(() -> dialog() != null);
        // The left wheel starts at 34, so index 37 - 34 picks 37. Middle index 2 and right index 5
        // add the tenths and hundredths, giving 37.25 ℃.
        wheel(R.id.leftWv, 37 - 34);
        wheel(R.id.middleWv, 2);
        wheel(R.id.rightWv, 5);
        click(dialog().getView(), R.id.iv_complete);
        assertEquals("37.25 ℃", value(row));
        assertEquals(37.25f, record(0).getBbt(), 0.001f);
        assertTrue(Utils.getMarkData().contains(record(0).getRecordDate()));
    }

    @Test
    public void weightIsPickedOnTheWheels() throws Exception {
        showItems("1,2,3,4,5,6,-7,8,9,10,11,12");
        openCalendar("13812000003");
        View row = row("体重");
        tapShown(row);
        waitFor(() -> dialog() != null);
        // The weight wheel starts at 3, so index 55 - 3 picks 55, and middle index 3 adds .3,
        // giving 55.3 kg.
        wheel(R.id.leftWv, 55 - 3);
        wheel(R.id.middleWv, 3);
        click(dialog().getView(), R.id.iv_complete);
        assertEquals("55.3 kg", value(row));
        assertEquals(55.3f, record(0).getWeight(), 0.001f);
    }

    @Test
    public void symptomsAreTickedAndNamed() throws Exception {
        showItems("1,2,3,4,5,6,7,-8,9,10,11,12");
        openCalendar("13812000004");
        View row = row("身体症状");
        tapShown(row);
        waitFor(() -> dialog() != null);
        View sheet = dialog().getView();
        // nothing ticked: the sheet stays and nothing is stored
        click(sheet, R.id.iv_complete);
        assertTrue(dialog().getDialog().isShowing());
        assertEquals("未记录", value(row));
        // Ticking cb5 and cb12 stores "5,12,", each number followed by a comma, and the row joins
        // their names with a comma.
        click(sheet, R.id.cb5);
        click(sheet, R.id.cb12);
        click(sheet, R.id.iv_complete);
        assertEquals("头痛,乳房胀痛", value(row));
        assertEquals("5,12,", record(0).getSymptom());
    }

    @Test
    public void symptomThirteenDoesNotTickSymptomThree() throws Exception {
        showItems("1,2,3,4,5,6,7,-8,9,10,11,12");
        openCalendar("13812000008");
        View row = row("身体症状");
        tapShown(row);
        waitFor(() -> dialog() != null);
        // Symptom 13 is stored as "13,". On reopening, the sheet must rebuild its ticks from that
        // string without reading the 3 inside 13 as symptom 3, and confirming again must leave the
        // stored value unchanged.
        click(dialog().getView(), R.id.cb13);
        click(dialog().getView(), R.id.iv_complete);
        assertEquals("13,", record(0).getSymptom());
        tapShown(row);
        waitFor(() -> dialog() != null && dialog().getView() != null);
        assertFalse(((CheckBox) dialog().getView().findViewById(R.id.cb3)).isChecked());
        click(dialog().getView(), R.id.iv_complete);
        assertEquals("13,", record(0).getSymptom());
    }

    /** Opens a lifestyle row and taps one of its choices. */
    static void choose(String name, int id) throws Exception {
        click(row(name), R.id.ll_root);
        click(row(name), id);
    }

    @Test
    public void lifestyleItemsAreRecorded() throws Exception {
        showItems("1,2,-3,-4,-5,-6,7,8,-9,-10,-11,12");
        openCalendar("13812000005");
        // For each lifestyle choice here, the stored number is the last digit of the choice's id:
        // rbt52 gives 2, rbt91 gives 1, rbt113 gives 3, and cb101 gives the list "1,". The 吃叶酸
        // switch stores 1.
        choose("爱爱", R.id.rbt52);
        choose("早孕试纸", R.id.rbt32);
        choose("避孕药", R.id.rbt62);
        choose("心情", R.id.rbt91);
        choose("运动", R.id.cb101);
        choose("睡眠", R.id.rbt113);
        click(row("吃叶酸"), R.id.iv_switch);
        DataRecord r = record(0);
        assertEquals(2, r.getWhetherLove());
        assertEquals(2, r.getEarlyPregant());
        assertEquals(2, r.getMedicine());
        assertEquals(1, r.getMood());
        assertEquals("1,", r.getSports());
        assertEquals(3, r.getSleep());
        assertEquals(1, r.getFolicacid());
        assertTrue(Utils.getMarkData().contains(r.getRecordDate()));
    }

    @Test
    public void remarkIsWrittenOnItsOwnPage() throws Exception {
        showItems("1,2,3,4,5,6,7,8,9,10,11,-12");
        openCalendar("13812000006");
        View row = row("备注");
        tapShown(row);
        // The remark row starts CalendarRemarkActivity, built here from the started intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarRemarkActivity.class.getName(), next.getComponent().getClassName());
        CalendarRemarkActivity page = Robolectric.buildActivity(CalendarRemarkActivity.class, next).setup().get();
        // Saving with an empty field only shows the toast and writes no record for today.
        tapShown(page.findViewById(R.id.tv_right));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertEquals("请填写内容", toast.getText().toString());
        assertNull(record(0));
        ((EditText) page.findViewById(R.id.et_remark)).setText("多喝水");
        tapShown(page.findViewById(R.id.tv_right));
        // The test waits until today's record exists, then checks that the page is finishing and
        // that both the tips field and the calendar row hold the text.
        waitFor(() -> record(0) != null);
        assertTrue(page.isFinishing());
        assertEquals("多喝水", record(0).getTips());
        assertEquals("多喝水", value(row));
    }
}
