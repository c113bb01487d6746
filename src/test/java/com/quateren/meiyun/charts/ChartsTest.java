/*
 * Robolectric tests of the data-line screen reached from the calendar's chart icon. They cover the
 * temperature chart's status, analysis text and shaded phase columns, and recording a temperature
 * as a guest who then logs in. They also cover batch entry of missed temperatures, the weight tab
 * with its weight, height, goal and delete actions, and the two landscape chart pages. openChart
 * stores the opened screen in the static chart field, which weightTab and each test read, so
 * openChart comes first. Private view state is read by reflection through field, and popups and
 * dialogs are taken as the latest one recorded, right after the tap that shows them.
 */
package com.quateren.meiyun.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.calendar.CalendarBase;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.ui.bluetoothdevice.RecordMoreTempActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.recorder.LandScapeTempLineActivity;
import com.quateren.meiyun.ui.recorder.LandScapeWeightLineActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.LandScapeLineChartView;
import com.quateren.meiyun.view.WeightLineView;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The temperature chart, recording by hand and in batch, the weight chart, landscape. */
public class ChartsTest extends CalendarBase {

    /**
     * Set by openChart and shared with the helpers; it holds the screen of whichever test called
     * openChart last.
     */
    static NewDataLineActivity chart;

    /** Calendar tab → chart icon → the data-line screen. */
    static void openChart(String phone, int... periodDays) throws Exception {
        // A null phone opens the chart without logging in, as the guest test relies on. periodDays
        // are passed through as day offsets from today.
        openCalendar(phone, periodDays);
        tap(find(R.id.iv_calendar_date));
        // The started page comes back as an activity object, so the helpers can call findViewById
        // on it directly.
        chart = next(main, NewDataLineActivity.class);
        waitFor(() -> true);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void saveBbt(int dayOffset, float bbt) {
        // Writes a temperature straight into the data layer for uid. For that reason the tests set
        // uid from logIn first and then open the chart with the same number.
        DataRecord r = new DataRecord(uid, TimeUtil.getAnyDayFromToday(dayOffset));
        r.setBbt(bbt);
        data().saveDataRecord(r);
    }

    static void wheel(View root, int id, int item) {
        ((WheelView) root.findViewById(id)).setCurrentItem(item);
    }

    /** Taps the data-line screen's weight tab. */
    static void weightTab() throws Exception {
        // The weight tab is the second child of the indicator's first child.
        ViewGroup indicator = chart.findViewById(R.id.tab_indicator);
        tap(((ViewGroup) indicator.getChildAt(0)).getChildAt(1));
        ViewPager pager = chart.findViewById(R.id.my_temperature_viewpager);
        // The loop advances the main looper 16 ms at a time and runs computeScroll until scrollX
        // equals one page width, meaning page 1 sits fully in view. It gives up after 100 frames,
        // 1.6 s of looper time.
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll(); // the display's frames slide the page in
        }
        waitFor(() -> chart.findViewById(R.id.tv_record_weight) != null && chart.findViewById(R.id.tv_record_weight).isShown());
    }

    static int orientation(Activity a) throws Exception {
        // Reads the orientation declared for the activity in its manifest entry, not the current
        // configuration.
        return a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation;
    }

    static View popup() {
        // Fails unless the application's latest popup window is showing. Each call fetches it
        // afresh, so a popup opened by a later tap is picked up.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException here.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void temperatureChartShowsTodayAndThePredictedState() throws Exception {
        uid = logIn("13814000001").getUserId();
        saveBbt(0, 36.85f);
        openChart("13814000001", -10, -9, -8, -7, -6);
        waitFor(() -> "36.85℃".equals(shown(chart, R.id.tv_select_temp)));
        // Today's forecast state indexes names, states 0 to 4, where 1 and 3 both read as
        // period_safe. The status line prefixes that name with current_status.
        int state = data().changeOutPutData(uid).getForecastPysicalStates()[0];
        int[] names = {R.string.period_mentrual, R.string.period_safe, R.string.period_easy,
                R.string.period_safe, R.string.period_ovulation};
        assertEquals(chart.getString(R.string.current_status) + chart.getString(names[state]),
                shown(chart, R.id.tv_saliva_value));
        assertEquals(chart.getString(R.string.analyze) + "坚持测量70天，排卵日预测准确性可以提高到80%以上",
                shown(chart, R.id.tv_analytis_data));
        // the chart's columns: today is index copyLength-1, so the period 10..6 days ago is
        // shaded from index copyLength-11 on, not a day late
        List<?> columns = (List<?>) field(field(chart, "temperature_frg"), "output");
        int today = TimeUtil.getMonthTotalDay(TimeUtil.getToday().getYear(), TimeUtil.getToday().getMonth())
                + TimeUtil.getToday().getDate() - 1;
        // With the period recorded 10 to 6 days ago, index today - 10 is its first day and has
        // state 0. Index today - 5, the first day after it, has state 1.
        assertEquals(0, ((CylinderData) columns.get(today - 10)).state);
        assertEquals(1, ((CylinderData) columns.get(today - 5)).state);
        // and the chart itself shades those period days
        View line = (View) field(field(chart, "temperature_frg"), "lineView");
        waitFor(() -> field(line, "output") != null);
        List<Integer> shades = new ArrayList<>();
        // Draws the line view into a bitmap canvas whose drawRect(RectF, Paint) records each paint
        // colour. The period shading colour must appear among them; other drawRect overloads are
        // not recorded.
        line.draw(new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                shades.add(paint.getColor());
            }
        });
        assertTrue(shades.contains(Color.parseColor("#ffeaf2")));
    }

    @Test
    public void aGuestIsOfferedLoginThenRecordsTodayByHand() throws Exception {
        // As a guest, the record button shows a dialog with add_credit_prompt instead of a picker,
        // and its btn_neg starts the login page.
        openChart(null);
        tap(chart.findViewById(R.id.tv_mantral_record));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(chart.getString(R.string.add_credit_prompt),
                ((TextView) offer.findViewById(R.id.txt_msg)).getText().toString());
        // she takes the offer and signs in, then records from the chart
        tap(offer.findViewById(R.id.btn_neg));
        assertEquals(NewVerificationCodeLoginActivity.class.getName(),
                shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
        String user = logIn("13814000002").getUserId();
        // Once logged in, the same button opens the temperature sheet. Middle index 7 and right
        // index 5 give 36.75, stored for today under the new user.
        tap(chart.findViewById(R.id.tv_mantral_record));
        Dialog sheet = ShadowDialog.getLatestDialog();
        wheel(sheet.getWindow().getDecorView(), R.id.wheel_middle, 7);
        wheel(sheet.getWindow().getDecorView(), R.id.wheel_right, 5);
        tap(sheet.findViewById(R.id.tv_confirm));
        waitFor(() -> true);
        assertEquals(36.75f, data().getDataRecordByDate(user, TimeUtil.getToday()).getBbt(), 0.001f);
        assertEquals("36.75℃", shown(chart, R.id.tv_select_temp));
    }

    @Test
    public void missedTemperaturesAreEnteredInBatch() throws Exception {
        openChart("13814000003");
        // The selected-temperature text opens the batch page. Completing it with nothing entered
        // leaves the page open.
        tap(chart.findViewById(R.id.tv_select_temp));
        RecordMoreTempActivity batch = next(chart, RecordMoreTempActivity.class);
        // nothing entered: complete does nothing
        tap(batch.findViewById(R.id.tv_complete));
        assertFalse(batch.isFinishing());
        ListView days = batch.findViewById(R.id.record_more_temp_listview);
        waitFor(() -> days.getChildCount() > 0);
        // The first list row is today. Middle index 6 gives 36.60 with the unit, and completing
        // saves 36.6 to today's record and finishes the page.
        tap(days.getChildAt(0));
        Dialog picker = ShadowDialog.getLatestDialog();
        wheel(picker.getWindow().getDecorView(), R.id.middleWv, 6);
        tap(picker.findViewById(R.id.btn_neg));
        assertEquals("36.60" + batch.getString(R.string.temperlature_unit_text),
                ((TextView) days.getChildAt(0).findViewById(R.id.record_temp)).getText().toString());
        tap(batch.findViewById(R.id.tv_complete));
        assertTrue(batch.isFinishing());
        assertEquals(36.6f, record(0).getBbt(), 0.001f);
        // The batch page is already finishing, but its analysis link still starts the data-line
        // screen.
        tap(batch.findViewById(R.id.tv_data_analysis));
        Intent next = shadowOf(batch).getNextStartedActivity();
        assertEquals(NewDataLineActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void weightChartRecordsGoalHeightAndDeletesAPoint() throws Exception {
        openChart("13814000004");
        weightTab();
        tap(chart.findViewById(R.id.tv_record_weight));
        // The weight wheels start at 3: index 55 - 3 and decimal index 3 give 55.3.
        wheel(popup(), R.id.wheel_provice, 55 - 3);
        wheel(popup(), R.id.wheel_city, 3);
        tap(popup().findViewById(R.id.tv_comple_select));
        assertEquals("55.3", shown(chart, R.id.tv_weight));
        assertEquals(55.3f, record(0).getWeight(), 0.001f);

        tap(chart.findViewById(R.id.tv_height));
        // The height wheel starts at 30, so index 160 - 30 picks 160 cm. BMI = 55.3 / (1.60 ×
        // 1.60) = 55.3 / 2.56 ≈ 21.60, shown as 21.6.
        wheel(popup(), R.id.wheel_provice, 160 - 30);
        tap(popup().findViewById(R.id.tv_comple_select));
        assertEquals("21.6", shown(chart, R.id.tv_bmi));

        tap(chart.findViewById(R.id.tv_goal_weight));
        // Index 50 - 3 picks a goal of 50, kept as the float preference user_goal_weight.
        wheel(popup(), R.id.wheel_provice, 50 - 3);
        tap(popup().findViewById(R.id.tv_comple_select));
        assertEquals(50f, App.getSharedPreferencesUtil().getValue("user_goal_weight", 0f), 0.001f);

        // The delete is confirmed through the dialog's btn_neg. Afterwards no weight records
        // remain and the value reads 未记录.
        tap(chart.findViewById(R.id.ic_delete_weight));
        tap(dialogWith(R.id.btn_neg).findViewById(R.id.btn_neg));
        assertTrue(WeightRecordDao.getAllWeightRecord().isEmpty());
        assertEquals("未记录", shown(chart, R.id.tv_weight));
    }

    @Test
    public void bothChartsOpenFullScreen() throws Exception {
        uid = logIn("13814000005").getUserId();
        saveBbt(0, 36.4f);
        openChart("13814000005", -10, -9, -8, -7, -6);
        tap(chart.findViewById(R.id.iv_title_right_btn));
        LandScapeTempLineActivity temp = next(chart, LandScapeTempLineActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(temp));
        LinearLayout parent = temp.findViewById(R.id.ll_temperature_parent);
        LandScapeLineChartView line = null;
        // Keeps the last LandScapeLineChartView child of the parent. chartView is a final copy
        // because the lambda below cannot capture line, which the loop reassigns.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof LandScapeLineChartView) {
                line = (LandScapeLineChartView) parent.getChildAt(i);
            }
        }
        final LandScapeLineChartView chartView = line;
        waitFor(() -> field(chartView, "temps") != null && field(chartView, "output") != null);
        float[] temps = (float[]) field(chartView, "temps");
        int today = TimeUtil.getMonthTotalDay(TimeUtil.getToday().getYear(), TimeUtil.getToday().getMonth())
                + TimeUtil.getToday().getDate() - 1;
        // Compares the magnitude of today's entry, so the sign stored there does not affect the
        // check.
        assertEquals(36.4f, Math.abs(temps[today]), 0.001f);
        // the phase columns line up with the temperatures, as in the portrait chart
        List<?> columns = (List<?>) field(chartView, "output");
        // These are the same worked indexes as the portrait chart: today - 10 in state 0, today -
        // 5 in state 1.
        assertEquals(0, ((CylinderData) columns.get(today - 10)).state);
        assertEquals(1, ((CylinderData) columns.get(today - 5)).state);

        weightTab();
        tap(chart.findViewById(R.id.tv_record_weight));
        // Confirming the weight popup without moving its wheels records one weight, so the
        // landscape weight view holds exactly one point.
        tap(popup().findViewById(R.id.tv_comple_select));
        tap(chart.findViewById(R.id.iv_title_right_btn));
        LandScapeWeightLineActivity weight = next(chart, LandScapeWeightLineActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(weight));
        WeightLineView weights = weight.findViewById(R.id.weight_line);
        assertEquals(1, ((List<?>) field(weights, "weightPoints")).size());

        // at 470x320 the legend's second row shows under the chart: a curve goes on and off again
        RuntimeEnvironment.setQualifiers("+land");
        // A fresh page is built from the same intent under landscape qualifiers. The fourth child
        // of state_layout's second row is tapped twice, and the test has no assertion: it passes
        // as long as neither tap throws.
        View abortion = ((ViewGroup) ((ViewGroup) Robolectric.buildActivity(LandScapeTempLineActivity.class, temp.getIntent())
                .setup().get().findViewById(R.id.state_layout)).getChildAt(1)).getChildAt(3);
        tap(abortion);
        tap(abortion);
    }
}
