package com.quateren.meiyun.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.UserGuideActivity;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubdevice.Thermometer;

/** D1–D3: measuring with the Bluetooth thermometer, binding it, its how-to. */
public class ThermometerTest extends AppTest {

    /** The Mine tab's "绑定设备" row, clicked. */
    private static MainActivity clickBindRow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v4.app.FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(4).performClick();
        waitFor(() -> true);
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
        ArrayList<View> found = new ArrayList<>();
        mine.getView().findViewsWithText(found, main.getString(R.string.mine_item_bind_device), View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        return main;
    }

    @Test
    public void bindsTheThermometerThenUnbindsIt() throws Exception {
        logIn("13820000001");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        App.getSharedPreferencesUtil().setValue("bluetooth_device_address", "");
        Thermometer thermometer = new Thermometer("00:11:22:33:44:01");
        Thermometer.bluetoothOn();
        Intent bind = shadowOf(clickBindRow()).getNextStartedActivity();
        assertEquals(NewReadDeviceActivity.class.getName(), bind.getComponent().getClassName());
        NewReadDeviceActivity screen = Robolectric.buildActivity(NewReadDeviceActivity.class, bind).setup().get();
        thermometer.advertise();
        thermometer.acceptConnection();
        waitFor(() -> true);
        assertEquals("体温计已绑定", ((TextView) screen.findViewById(R.id.tv_display_state)).getText().toString());
        assertEquals(thermometer.address(), App.getSharedPreferencesUtil().getValue("bluetooth_device_address", ""));

        // bound: the row asks first, then clears the address and opens the screen to bind again
        MainActivity main = clickBindRow();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ArrayList<View> unbind = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(unbind, "解除绑定", View.FIND_VIEWS_WITH_TEXT);
        for (View button : unbind) {
            if (button.hasOnClickListeners()) button.performClick();
        }
        assertEquals("", App.getSharedPreferencesUtil().getValue("bluetooth_device_address", ""));
        Intent rebind = shadowOf(main).getNextStartedActivity();
        assertEquals(NewReadDeviceActivity.class.getName(), rebind.getComponent().getClassName());
        assertEquals("setting", rebind.getStringExtra("bluetooth_device_address_bind_from"));
    }
}
