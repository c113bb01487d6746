/*
 * Presents a calendar of days flagged through DataRecord.setWhetherAuntlsCome. It maps a position
 * to a year and month for the view, reads the flagged dates for the signed-in user (or the device
 * UUID when no user is set), and rewrites flags when a day is toggled. Every lookup and write goes
 * through GlobalManager's user data manager one date at a time, mostly via saveRecordData. Runs of
 * consecutive flagged days are found by day-by-day walks in getAuntStartDateByRecord and
 * getAuntStopDateByRecord, bounded by MENSTRUATION_CYCLE_MAX. After a toggle is applied, an
 * EventBus message asks listeners to refresh the current cycle.
 */
package com.quateren.meiyun.ui.supercalendar.present;

import android.content.Context;

import com.alibaba.mtl.log.utils.Logger;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.supercalendar.contract.CalendarContract;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CalendarPresent implements CalendarContract.CalendarPresent {

    private static final String TAG = CalendarPresent.class.getSimpleName() + ":";
    /**
     * year_c and month_c hold the year and 1-based month read once at construction; every
     * getCurrentMonth call offsets from them, so they do not advance while this presenter lives.
     */
    private int year_c = 0;
    private int month_c = 0;
    private String currentDate = "";
    private Context context;
    private CalendarContract.CalendarView calendarView;

    public CalendarPresent(CalendarContract.CalendarView calendarView, Context context) {
        this.calendarView = calendarView;
        this.context = context;

        // The pattern gives unpadded month and day parts, so splitting on "-" yields the year at
        // index 0 and the 1-based month at index 1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(new Date());
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
    }

    @Override
    public void getCurrentMonth(int position) {
        // Position 12 maps to the current month and each step away moves one month, so gap is a
        // signed month offset.
        int gap = 0;
        gap += position - 12;
        int stepMonth = month_c + gap;
        int stepYear;
        // For positive stepMonth, exact multiples of 12 land on December: month_c 3 and position
        // 21 give stepMonth 12, so year_c and month 12, while stepMonth 15 gives year_c + 1 and
        // month 3.
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear = year_c + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }

        } else {
            // Java's truncating division and negative remainder combine here so that stepMonth 0
            // becomes December of year_c - 1, -9 (month_c 3, position 0) becomes month 3 of year_c
            // - 1, and -12 becomes December of year_c - 2.
            stepYear = year_c - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
        }

        calendarView.showCalendarMonth(stepYear, stepMonth);
    }

    @Override
    public Map<String, Boolean> getAllMenstrualDays() {
        String uid;
        // Records are keyed by the user id, falling back to the device UUID when there is no user
        // info; saveData picks the id the same way.
        if (GlobalManager.getManager().getUserInfoBean() != null){
            uid = GlobalManager.getManager().getUserInfoBean().getUserId();
        } else {
            uid = GlobalManager.getManager().getDeviceUuid();
        }
        List<String> allMentrualDays = DataRecordDao.allAuntDays(uid);
        // Each stored date string becomes a key mapped to true; with no stored dates the map is
        // empty rather than null.
        Map<String, Boolean> allMensDays = new HashMap();

        if (allMentrualDays != null && allMentrualDays.size() != 0) {
            for (String date : allMentrualDays) {
                allMensDays.put(date, true);
            }
        }
        return allMensDays;
    }

    /**
     * Writes each entry's flag to the record for that date, creating the record when missing, then
     * re-reads all flagged dates and flags the days between list neighbours that lie 2 to 5 days
     * apart.
     */
    public void saveData(Map<String, Boolean> allMensDays) {
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        String uid;
        if (user == null) {
            uid = GlobalManager.getManager().getDeviceUuid();
        } else {
            uid = user.getUserId();
        }
        Iterator<Map.Entry<String, Boolean>> entries = allMensDays.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Boolean> entry = entries.next();
            String key = entry.getKey();
            // Unboxing a null map value here would throw, so every value passed in must be
            // non-null.
            boolean value = entry.getValue();
            Logger.i("allMensDays" + key + "--" + value);
            DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid,
                    TimeUtil.getDateFromString(key));
            if (dataRecord == null) {
                dataRecord = new DataRecord(uid, key);
            }
            dataRecord.setWhetherAuntlsCome(value);
            dataRecord.setUploadState(0);
            GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
        }
        // Read only after all writes above, so gap filling sees the flags just saved.
        List<String> allMentrualDays = DataRecordDao.allAuntDays(uid);

        if (allMentrualDays != null && allMentrualDays.size() != 0) {
            int size = allMentrualDays.size();
            // Fill short gaps (up to 5 days) between recorded period days
            for (int i = 0; i < size - 1; i++) {
                Logger.i("allMensDays" + allMentrualDays.get(i));
                Date early = TimeUtil.getDateFromString(allMentrualDays.get(i));
                Date late = TimeUtil.getDateFromString(allMentrualDays.get(i + 1));
                // The fill loop runs k from 1 to days, so it also rewrites late itself: early on
                // day 10 and late on day 13 give days 3 and flag days 11, 12 and 13. A count of 0
                // or below makes the loop run zero times.
                int days = TimeUtil.daysBetween(early, late);
                if (days == 1 || days > 5) {
                    continue;
                } else {
                    for (int k=1;k<= days;k++){
                        Date date = TimeUtil.getAnyDayFromDay(k,early);
                        DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid,
                                date);
                        if (dataRecord == null) {
                            dataRecord = new DataRecord(uid, date);
                        }
                        dataRecord.setWhetherAuntlsCome(true);
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                    }
                }
            }
        }
    }

    /**
     * These strings serve both as keys of the map built by refreshSegmentData and as the section
     * names checkedStateChangedWithSectionName branches on.
     */
    public String AUNT_COME = "start";
    public String AUNT_GO = "end";

    /**
     * Builds the start/end switch state for one day from its own flag and its neighbours' flags; a
     * day after today returns an empty map. For a flagged day, "end" is true unless the next day
     * is flagged, and "start" is added as true only when the previous day is not flagged. An
     * unflagged day gets a single false entry: "end" if any of the 5 days before it is flagged,
     * else "start".
     */
    public HashMap refreshSegmentData(DataRecord record) {
        HashMap map = new HashMap();

        String userid = record.getUserid();
        String date = record.getRecordDate();

        Date recordDate = TimeUtil.convertToDate("yyyy-MM-dd", date);
        int offDays = TimeUtil.daysBetween(TimeUtil.getToday(), recordDate);
        if (offDays > 0) {
            return map;
        }


        if (record.isWhetherAuntlsCome()) {
            Date lastDay = TimeUtil.getAnyDayFromDay(-1, recordDate);
            DataRecord lastRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, lastDay);
            //是否上一天为经期
            Date nextDay = TimeUtil.getAnyDayFromDay(1, recordDate);
            DataRecord nextRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, nextDay);

            //是否下一天为经期

            if (lastRecord != null && lastRecord.isWhetherAuntlsCome()) {
                if (nextRecord != null && nextRecord.isWhetherAuntlsCome()) {
                    map.put(AUNT_GO, false);
                } else {
                    map.put(AUNT_GO, true);
                }
            } else {
                map.put(AUNT_COME, true);
                map.put(AUNT_GO, true);

                if (nextRecord != null && nextRecord.isWhetherAuntlsCome()) {
                    map.put(AUNT_GO, false);
                }
            }
        } else {
            String menstruationTitle;

            boolean isMenstruation = false;

            // All 5 earlier days are checked without breaking; one flagged day among them is
            // enough.
            int i = 0;
            while (i < 5) {
                Date mDay = TimeUtil.getAnyDayFromDay(-(i + 1), recordDate);
                DataRecord mrecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, mDay);
                if (mrecord != null && mrecord.isWhetherAuntlsCome()) {
                    isMenstruation = true;
                }
                i++;
            }

            if (isMenstruation) {
                menstruationTitle = AUNT_GO;
            } else {
                menstruationTitle = AUNT_COME;
            }
            map.put(menstruationTitle, false);
        }
        return map;
    }


    /**
     * These are package-private and not final, so changing one alters every loop bound and length
     * check below; with these values the forward scan for an AUNT_COME toggle ends at min(5 + 5,
     * 14) = 10 days ahead.
     */
    int MENSTRUATION_CYCLE_MAX = 14;            //经期最大天数
    int MENSTRUATION_CYCLE_MIN = 1;             //经期最小天数
    int MENSTRUATION_INTERVAL = 5;              //经期最小间隔天数
    int MENSTRUATION_CYCLE_CURRENT = 5;         //用户当前经期平均天数


    /**
     * Applies a switch toggle for the day in model. With isSelected true, AUNT_GO only shows the
     * end alert, and AUNT_COME clears flags from this day through the end of its run. With
     * isSelected false, AUNT_COME flags a run starting here, while AUNT_GO either extends or joins
     * nearby runs on an unflagged day or clears the days after a flagged one.
     */
    @Override
    public void checkedStateChangedWithSectionName(DataRecord model, String sectionName, boolean isSelected) {
        String userid = model.getUserid();
        String retDate = model.getRecordDate();
        Date currentDay = TimeUtil.convertToDate("yyyy-MM-dd", retDate);
        if (isSelected) {
            if (sectionName == AUNT_GO) {
                calendarView.showPeriodEndAlert();
                return;
            } else if (sectionName == AUNT_COME) {
                // A null stop means model is unflagged or its run reaches past the search window,
                // and nothing is saved or posted.
                Date oldAuntEndTime = getAuntStopDateByRecord(model);

                if (oldAuntEndTime == null) {
                    return;
                }
                // Example: model on day 10 in a run ending on day 14 gives len 5 and clears days
                // 10 through 14.
                int len = TimeUtil.daysBetween(currentDay, oldAuntEndTime) + 1;
                for (int i = 0; i < len; i++) {
                    Date date = TimeUtil.getAnyDayFromDay(i, currentDay);
                    saveRecordData(userid, date, false);
                }
            }
        } else {
            DataRecord beforeMenstruationModel = null;
            DataRecord afterMenstruationModel = null;

            if (sectionName == AUNT_COME) {
                //影响未来一个周期

                //：未来一个月的最大天数
                int len = Math.min(MENSTRUATION_CYCLE_CURRENT + MENSTRUATION_INTERVAL, MENSTRUATION_CYCLE_MAX);

                // The scan covers offsets 0 through len, 11 days with the defaults, and keeps the
                // last flagged record it meets because the loop never breaks.
                for (int i = 0; i <= len; i++) {
                    Date date = TimeUtil.getAnyDayFromDay(i, currentDay);
                    DataRecord record = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, date);
                    if (record != null && record.isWhetherAuntlsCome()) {
                        afterMenstruationModel = record;
                    }
                }

                // With no flagged day ahead, a new run of MENSTRUATION_CYCLE_CURRENT days is
                // flagged starting today, offsets 0 to 4 by default.
                if (afterMenstruationModel == null) {
                    for (int i = 0; i < MENSTRUATION_CYCLE_CURRENT; i++) { // 平均经期行经时长 0--5
                        Date date = TimeUtil.getAnyDayFromDay(i, currentDay);
                        saveRecordData(userid, date, true);
                    }
                } else if (afterMenstruationModel != null) {
                    // Joins today to the run holding the furthest flagged day found: with today on
                    // day 1 and a run on days 4 to 7, lastAuntLen is 7 and passes the 14-day
                    // check, then auntLen is 3 and days 1 to 3 are flagged.
                    Date auntStartDate = getAuntStartDateByRecord(afterMenstruationModel);
                    int auntLen = TimeUtil.daysBetween(currentDay, auntStartDate);
                    //验证黄经期长度
                    Date auntStoptDate = getAuntStopDateByRecord(afterMenstruationModel);
                    int lastAuntLen = TimeUtil.daysBetween(currentDay, auntStoptDate) + 1;
                    Logger.i("before len =" + auntLen);

                    if (lastAuntLen > MENSTRUATION_CYCLE_MAX) {
                        calendarView.showPeriodTooLongAlert();
                    } else {
                        for (int i = 0; i < auntLen; i++) {
                            Date date = TimeUtil.getAnyDayFromDay(i, currentDay);
                            saveRecordData(userid, date, true);
                        }
                    }
                }
            } else if (sectionName == AUNT_GO) {
                // For an unflagged day, this looks up to 5 days back and up to 5 days ahead, today
                // included, for the nearest flagged day on each side; both scans stop at the first
                // hit.
                if (!model.isWhetherAuntlsCome()) {
                    for (int i = 1; i <= MENSTRUATION_INTERVAL; i++) {
                        Date date = TimeUtil.getAnyDayFromDay(-i, currentDay);
                        DataRecord record = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, date);
                        if (record != null && record.isWhetherAuntlsCome()) {
                            beforeMenstruationModel = record;
                            break;
                        }
                    }
                    for (int i = 0; i <= MENSTRUATION_INTERVAL; i++) {
                        Date date = TimeUtil.getAnyDayFromDay(i, currentDay);
                        DataRecord record = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, date);
                        if (record != null && record.isWhetherAuntlsCome()) {
                            afterMenstruationModel = record;
                            break;
                        }
                    }

                    // Only a run behind: its length up to today is checked, then days from today
                    // back to that run's stop are flagged. Example: a run on days 1 to 3 with
                    // today on day 6 gives len 6, which passes, then auntLen 4, flagging days 6,
                    // 5, 4 and 3.
                    if (afterMenstruationModel == null) {
                        Date auntStartDateByRecord = getAuntStartDateByRecord(beforeMenstruationModel);
                        int len = TimeUtil.daysBetween(auntStartDateByRecord, currentDay) + 1;
                        Logger.i("before len =" + len);

                        if (len > MENSTRUATION_CYCLE_MAX) {
                            calendarView.showPeriodTooLongAlert();
                        } else {
                            Date auntStopDate = getAuntStopDateByRecord(beforeMenstruationModel);
                            int auntLen = TimeUtil.daysBetween(auntStopDate, currentDay) + 1;
                            for (int i = 0; i < auntLen; i++) {
                                Date date = TimeUtil.getAnyDayFromDay(-i, currentDay);
                                saveRecordData(userid, date, true);
                            }
                        }
                    }

                    if (afterMenstruationModel != null) {
                        // Runs on both sides: the merged span from the earlier run's start to the
                        // later run's stop must fit MENSTRUATION_CYCLE_MAX before the gap is
                        // filled from the earlier record's date. Example: before on day 3 and
                        // after on day 7 give len 5 and flag days 3 to 7.
                        Date auntStartDate = getAuntStartDateByRecord(beforeMenstruationModel);
                        Date auntStoptDate = getAuntStopDateByRecord(afterMenstruationModel);
                        //验证黄经期长度
                        int auntLen = TimeUtil.daysBetween(auntStartDate, auntStoptDate) + 1;
                        if (auntLen > MENSTRUATION_CYCLE_MAX) {
                            calendarView.showPeriodTooLongAlert();
                        } else {
                            Date auntStartDate2 = getAuntStopDateByRecord(beforeMenstruationModel);
                            Date auntStoptDate2 = getAuntStartDateByRecord(afterMenstruationModel);
                            int len = TimeUtil.daysBetween(auntStartDate2, auntStoptDate2) + 1;
                            for (int i = 0; i < len; i++) {
                                Date beforeDate = TimeUtil.getDateFromString(beforeMenstruationModel.getRecordDate());
                                Date date = TimeUtil.getAnyDayFromDay(i, beforeDate);
                                saveRecordData(userid, date, true);
                            }
                        }
                    }

                } else {
                    //明天
                    Date auntEndDate = getAuntStopDateByRecord(model);
                    // On a flagged day, the days after it through its run's stop are cleared while
                    // the day itself stays flagged: today on day 5 with the run ending on day 8
                    // gives auntLen 4 and clears days 6 to 8.
                    int auntLen = TimeUtil.daysBetween(currentDay, auntEndDate) + 1;
                    for (int i = 1; i < auntLen; i++) {
                        Date date = TimeUtil.getAnyDayFromDay(i, currentDay);
                        saveRecordData(userid, date, false);
                    }
                }
            }
        }
        // Every path reaches this post except the two early returns in the isSelected branch.
        EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_REFERSH_CURRENT_CYCLE));
    }


    /**
     * getAuntStartDateByRecord:获取当前记录所在经期开始时间.
     */
    Date getAuntStartDateByRecord(DataRecord model) {
        // Walks back from the record's own date, offset 0 included, and returns the last flagged
        // date before the first missing or unflagged day: a model on day 10 with days 8 to 10
        // flagged and day 7 not gives day 8. It returns null when model is null or unflagged, or
        // when all 15 days checked are flagged.
        Date date = null;
        if (model != null && model.isWhetherAuntlsCome()) {
            String userid = model.getUserid();
            String retDate = model.getRecordDate();

            Date recordDate = TimeUtil.convertToDate("yyyy-MM-dd", retDate);

            for (int i = 0; i < MENSTRUATION_CYCLE_MAX + 1; i++) {
                Date lastDay = TimeUtil.getAnyDayFromDay(-i, recordDate);
                DataRecord searchModel = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, lastDay);

                if (searchModel == null || !searchModel.isWhetherAuntlsCome()) {
                    return TimeUtil.convertToDate("yyyy-MM-dd", retDate);
                } else {
                    retDate = searchModel.getRecordDate();
                }
            }
        }

        return date;
    }

    /**
     * getAuntStopDateByRecord:获取当前记录所在经期结束时间.
     */
    Date getAuntStopDateByRecord(DataRecord model) {
        // Mirrors the start search walking forward, so it returns the last flagged date of the
        // run, or null under the same conditions.
        Date date = null;
        if (model != null && model.isWhetherAuntlsCome()) {
            String userid = model.getUserid();
            String retDate = model.getRecordDate();

            Date recordDate = TimeUtil.convertToDate("yyyy-MM-dd", retDate);

            for (int i = 0; i < MENSTRUATION_CYCLE_MAX + 1; i++) {
                Date lastDay = TimeUtil.getAnyDayFromDay(i, recordDate);
                DataRecord searchModel = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, lastDay);

                if (searchModel == null || !searchModel.isWhetherAuntlsCome()) {
                    return TimeUtil.convertToDate("yyyy-MM-dd", retDate);
                } else {
                    retDate = searchModel.getRecordDate();
                }
            }
        }

        return date;
    }

    /**
     * Looks up the record for date or creates one with the date formatted by
     * TimeUtil.getDateString, then sets the flag and resets the upload state to 0 before saving.
     */
    private void saveRecordData(String userid, Date date, boolean whetherAuntlsCome) {
        DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userid, date);
        if (dataRecord == null) {
            dataRecord = new DataRecord(userid, TimeUtil.getDateString(date));
        }
        dataRecord.setWhetherAuntlsCome(whetherAuntlsCome);
        dataRecord.setUploadState(0);
        Logger.i("DataRecordSave:" + dataRecord.getRecordDate());
        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
    }

    /**
     * Only a successful weight change updates the local user object, with info parsed by
     * Float.valueOf, which throws on non-numeric text; other types and failures change nothing
     * locally.
     */
    private void modifyUserInfo(IRequestClient.ModifyUserInfoType infoType, final UserInfoBean user, String info) {
        GlobalManager.getManager().getRequestClient().modifyUserInfo(user, infoType, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                if (infoType == IRequestClient.ModifyUserInfoType.modifyWeight) {
                    user.setWeight(Float.valueOf(info));
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
            }
        });
    }

    /***
     * getMenstrualName:(显示日历上经期状态).
     *
     * @param isPeriod
     * @param startSwitch
     * @param endSwitch
     * @param status
     * @return String
     */
    public String getMenstrualName(boolean isPeriod, Boolean startSwitch, Boolean endSwitch, int status) {
        String auntDes;

        // isPeriod chooses between the run-state text built from the two switches and the
        // predicted-status text.
        if (isPeriod) {
            auntDes = getAuntMenstrualName(startSwitch, endSwitch);
        } else {
            auntDes = getPerMenstrualName(status);
        }
        return auntDes;
    }

    public String getAuntMenstrualName(Boolean startSwitch, Boolean endSwitch) {
        String auntDes = null;
        // A non-null start with a non-null end reads as a run start, and a null start with end
        // false or true reads as mid-run or run end; every other combination, such as a null end,
        // returns null.
        if (startSwitch != null && endSwitch != null) {           //经期开始
            auntDes = "经期开始";
        } else if (startSwitch == null && endSwitch != null && false == endSwitch) {                                       //处于经期中
            auntDes = "处于经期中";
        } else if (startSwitch == null && endSwitch != null && true == endSwitch) {                                       //经期结束
            auntDes = "经期结束";
        }
        return auntDes;
    }


    public String getPerMenstrualName(int status) {
        String auntDes = null;
        // Statuses 0 to 4 map to fixed texts, and any other value returns null.
        switch (status) {
            case 0:
                auntDes = "当日处于预测经期中";
                break;
            case 1:
                auntDes = "推算当日处于卵泡期";
                break;
            case 2:
                auntDes = "推算当日处于排卵期（易孕）";
                break;
            case 3:
                auntDes = "推算当日处于黄体期";
                break;
            case 4:
                auntDes = "预测当日为排卵日";
                break;
            default:
                break;
        }

        return auntDes;
    }
}
