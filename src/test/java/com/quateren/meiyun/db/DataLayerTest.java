/*
 * Robolectric tests for the local data layer, each calling DAO static methods directly or
 * launching MainActivity and then reading back what was stored. The cases cover joining marked
 * period days, leaving out weight records by their state flag, and storing the default reminders
 * with an alarm set for the one that is on.
 */
package com.quateren.meiyun.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The local data layer on the xUtils stand-in. */
public class DataLayerTest extends AppTest {

    @Test
    public void periodStartJoinsTheNextPeriodWithinAThirdOfTheCycle() {
        String uid = GlobalManager.getManager().getDeviceUuid();
        // Marks are made for the device's own uuid, not a signed-in user.
        DataRecordDao.markAuntDay(new DataRecord(uid, "2026-11-10"), DataRecordDao.RecordSaveState.mentrual_come_deselect);
        // 11-03 is seven days before the marked 11-10: the days between are marked too
        DataRecordDao.markAuntDay(new DataRecord(uid, "2026-11-03"), DataRecordDao.RecordSaveState.mentrual_come_deselect);

        // 11-08 falls between the two marked days, so it is marked too.
        assertTrue(DataRecordDao.getDataRecordByDate(uid, "2026-11-08").isWhetherAuntlsCome());
        assertEquals(12, DataRecordDao.allAuntDays(uid).size());
        assertFalse(DataRecordDao.isAuntComeCurrent(uid, "2026-11-15"));
    }

    @Test
    public void weightListLeavesOutRecordsWaitingToBeDeleted() {
        String uid = GlobalManager.getManager().getDeviceUuid();
        // The last argument is each record's state; the record with state 1 is the one left out
        // below.
        WeightRecordDao.saveWeightRecord(new WeightRecord(uid, "20261101", 1000L, 52.5f, 0));
        WeightRecordDao.saveWeightRecord(new WeightRecord(uid, "20261102", 2000L, 53.0f, 1));
        WeightRecordDao.saveWeightRecord(new WeightRecord(uid, "20261103", 3000L, 53.5f, 2));

        List<WeightRecord> list = WeightRecordDao.getAllWeightRecord();
        assertEquals(2, list.size());
        // The two kept records come back latest first: 20261103 before 20261101.
        assertEquals(53.5f, list.get(0).getWeight(), 0.001f);
        assertEquals(52.5f, list.get(1).getWeight(), 0.001f);
    }

    @Test
    public void homeScreenStoresTheDefaultRemindersAndSetsTheOpenOne() {
        // Launch state 0 is set before the activity is built, and 200 ms of main-looper time lets
        // posted setup run.
        App.getSharedPreferencesUtil().setValue("app_state", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        List<Integer> ids = new ArrayList<>();
        for (TaskAlarm alarm : TaskRemindDao.alarmList()) {
            ids.add(alarm.getId());
        }
        // Reminder ids are compared as one string, so both their order and their values must
        // match.
        assertEquals("[2, 6, 7, 13, 14]", ids.toString());
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // only "运动" (id 7) is on by default; it repeats every two days
        assertEquals(1, alarms.size());
        // Two days in milliseconds: 2 × 86,400,000 = 172,800,000.
        assertEquals(2 * 86400000L, alarms.get(0).getIntervalMs());
    }
}
