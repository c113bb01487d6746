/*
 * Drives the Bluetooth thermometer screens against a stub Thermometer device and the stub server
 * that AppTest starts. Each case signs in its own phone number, sets app_state to 1, and turns
 * Bluetooth on or off. It then reaches NewReadDeviceActivity either through the Mine tab's bind
 * row (clickBindRow) or the home tab's tools sheet (openMeasuring). After the device advertises
 * and accepts the connection, waitFor(() -> true) drains the main looper before the title,
 * preferences or stored DataRecord are checked. Follow-on screens are read from the intents the
 * activities started and built by hand.
 */
package com.quateren.meiyun.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.home.HomeTest;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.UserGuideActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.yuejing.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubdevice.Thermometer;

/** Measuring with the Bluetooth thermometer, binding it, its how-to. */
public class ThermometerTest extends AppTest {

    /** The Mine tab's "绑定设备" row, clicked. */
    private static MainActivity clickBindRow() throws Exception {
        // A new MainActivity is built on every call, so the second call in the bind test gets its
        // own activity and intents.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v4.app.FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        // Tab 4 is taken to be the Mine tab; if the order changes, the text search below finds
        // nothing and found.get(0) throws.
        tap(tabs.getTabWidget().getChildTabViewAt(4));
        // Idles the looper so the tab's fragment is attached before it is looked up.
        waitFor(() -> true);
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
        ArrayList<View> found = new ArrayList<>();
        // The text match may hit a label nested inside the row rather than the clickable row
        // itself.
        mine.getView().findViewsWithText(found, main.getString(R.string.mine_item_bind_device), View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The row goes through HomeTest.show before tap, whose checks require it to be shown,
        // sized and inside the window.
        tap(HomeTest.show(row));
        return main;
    }

    @Test
    public void bindsTheThermometerThenUnbindsIt() throws Exception {
        logIn("13820000001");
        // An empty stored address means no device is bound yet, so the row should open the binding
        // screen directly.
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        App.getSharedPreferencesUtil().setValue("bluetooth_device_address", "");
        Thermometer thermometer = new Thermometer("00:11:22:33:44:01");
        Thermometer.bluetoothOn();
        Intent bind = shadowOf(clickBindRow()).getNextStartedActivity();
        assertEquals(NewReadDeviceActivity.class.getName(), bind.getComponent().getClassName());
        NewReadDeviceActivity screen = Robolectric.buildActivity(NewReadDeviceActivity.class, bind).setup().get();
        // The device advertises and accepts only after the screen is set up; the idle that follows
        // lets the screen handle the connection before its title is read.
        thermometer.advertise();
        thermometer.acceptConnection();
        waitFor(() -> true);
        assertEquals("体温计已绑定", ((TextView) screen.findViewById(R.id.tv_display_state)).getText().toString());
        // Binding stores the device address under the same key that the unbind step later clears.
        assertEquals(thermometer.address(), App.getSharedPreferencesUtil().getValue("bluetooth_device_address", ""));

        // bound: the row asks first, then clears the address and opens the screen to bind again
        MainActivity main = clickBindRow();
        // Nothing is started yet: the next activity starts only after the dialog's unbind button.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ArrayList<View> unbind = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(unbind, "解除绑定", View.FIND_VIEWS_WITH_TEXT);
        // The text can match both a label and a button, so only views with click listeners are
        // tapped.
        for (View button : unbind) {
            if (button.hasOnClickListeners()) tap(button);
        }
        assertEquals("", App.getSharedPreferencesUtil().getValue("bluetooth_device_address", ""));
        Intent rebind = shadowOf(main).getNextStartedActivity();
        assertEquals(NewReadDeviceActivity.class.getName(), rebind.getComponent().getClassName());
        assertEquals("setting", rebind.getStringExtra("bluetooth_device_address_bind_from"));
    }

    /** Home tab → "基础体温" → "硬件记录": the measuring screen. */
    private static NewReadDeviceActivity openMeasuring() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HomeTest.clickRow finds the tools entry by its text in the rv_tools list.
        HomeTest.clickRow(main.findViewById(R.id.rv_tools), "基础体温");
        // The sheet is a platform DialogFragment, so it is looked up on getFragmentManager rather
        // than the support manager used for the tabs. It is waited for because it appears only
        // after the looper runs.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("") != null);
        android.app.DialogFragment sheet = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("");
        // The hardware-record entry in the sheet's dialog starts the measuring screen.
        tap(sheet.getDialog().findViewById(R.id.tv_hardware_record));
        Intent measure = shadowOf(main).getNextStartedActivity();
        assertEquals(NewReadDeviceActivity.class.getName(), measure.getComponent().getClassName());
        return Robolectric.buildActivity(NewReadDeviceActivity.class, measure).setup().get();
    }

    @Test
    public void measuresTodaysTemperatureAndOffersTheChart() throws Exception {
        // The user id is kept to read back today's stored record after measuring.
        UserInfoBean user = logIn("13820000002");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        Thermometer thermometer = new Thermometer("00:11:22:33:44:02");
        Thermometer.bluetoothOn();
        NewReadDeviceActivity screen = openMeasuring();
        thermometer.advertise();
        thermometer.acceptConnection();
        waitFor(() -> true);
        TextView title = screen.findViewById(R.id.tv_display_state);
        assertEquals(screen.getString(R.string.connected_device), title.getText().toString());
        // the reading rises, then holds steady: the screen keeps the maximum
        for (int i = 0; i < 10; i++) thermometer.measure(36.0f + i * 0.06f);
        // Steady readings are sent until the title changes, capped at 80 so that a screen that
        // never finishes fails on the assertion below instead of looping.
        for (int i = 0; i < 80 && !title.getText().toString().equals("测量完成"); i++) thermometer.measure(36.6f);
        waitFor(() -> true);
        assertEquals("测量完成", title.getText().toString());
        DataRecord today = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(user.getUserId(), new Date());
        // The stored value is the maximum, 36.6, not the last of the rising readings; the
        // tolerance absorbs float rounding.
        assertEquals(36.6f, today.getBbt(), 0.001f);
        tap(screen.findViewById(R.id.tv_finish_device));
        // The finish button leads to NewDataLineActivity.
        assertEquals(NewDataLineActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void earlyFinishCancelsItsTimeoutSoARestartKeepsMeasuring() throws Exception {
        logIn("13820000005");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        Thermometer thermometer = new Thermometer("00:11:22:33:44:05");
        Thermometer.bluetoothOn();
        NewReadDeviceActivity screen = openMeasuring();
        thermometer.advertise();
        thermometer.acceptConnection();
        waitFor(() -> true);
        TextView title = screen.findViewById(R.id.tv_display_state);
        for (int i = 0; i < 80 && !title.getText().toString().equals("测量完成"); i++) thermometer.measure(36.6f);
        waitFor(() -> true);
        assertEquals("测量完成", title.getText().toString());
        // Idling spans both runs, 5 minutes after the finish and 6 after the restart, so a timeout
        // still queued from the first run has time to fire before the title is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        tap(screen.findViewById(R.id.measurement_again));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(screen.getString(R.string.start_measureing), title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    @Test
    public void bluetoothOffAsksToSwitchItOnAndLeavesOnNo() throws Exception {
        logIn("13820000003");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        // Switches off the shadow of the default adapter directly, instead of calling
        // Thermometer.bluetoothOn as the other cases do.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        NewReadDeviceActivity screen = openMeasuring();
        ArrayList<View> no = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(no, screen.getString(R.string.no), View.FIND_VIEWS_WITH_TEXT);
        // As in the unbind step, only matches with click listeners are tapped.
        for (View button : no) {
            if (button.hasOnClickListeners()) tap(button);
        }
        // Answering no finishes the measuring screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tipsOpenTheThermometerGuide() throws Exception {
        logIn("13820000004");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        Thermometer.bluetoothOn();
        NewReadDeviceActivity screen = openMeasuring();
        tap(screen.findViewById(R.id.tv_measure_temp_prompt));
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());
        UserGuideActivity shown = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
        // The guide must show the thermometer's own content string.
        assertEquals(shown.getString(R.string.thermometer_guide_content),
                ((TextView) shown.findViewById(R.id.tv_guide_content)).getText().toString());
    }
}
