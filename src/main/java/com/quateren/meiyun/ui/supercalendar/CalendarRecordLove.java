/*
 * Builds one expandable row of a calendar day record: it inflates its layout, binds the child
 * views through ButterKnife and toggles a details panel when the row is tapped. setData(key,
 * record, listener) picks the row by key (3, 5, 6, 9, 10 or 11), sets its title and icon, shows
 * the matching option group and restores the stored choice from the DataRecord. Radio choices go
 * to the caller through onSelectListener as a 1-based index. Sports checkboxes instead write to
 * the record themselves, save it through the user data manager and post an EventBus message.
 * setData must run before the user touches any option, because every listener uses the record and
 * callback it stores.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalendarRecordLove extends FrameLayout {
    /**
     * Record shown and edited by this row, supplied by setData; the sports checkbox listener
     * changes and saves it directly.
     */
    private DataRecord dataRecord;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.radio_group3)
    RadioGroup radioGroup3;
    @BindView(R.id.radio_group5)
    RadioGroup radioGroup5;
    @BindView(R.id.radio_group6)
    RadioGroup radioGroup6;
    @BindView(R.id.radio_group9)
    RadioGroup radioGroup9;
    @BindView(R.id.radio_group11)
    RadioGroup radioGroup11;
    @BindView(R.id.ll_sports)
    LinearLayout llSports;
    @BindView(R.id.ll_extends)
    LinearLayout llExtends;
    @BindView(R.id.radio_group101)
    RadioGroup radioGroup101;



    @BindView(R.id.radio_group102)
    RadioGroup radioGroup102;
    @BindView(R.id.cb101)
    CheckBox cb101;
    @BindView(R.id.cb102)
    CheckBox cb102;
    @BindView(R.id.cb103)
    CheckBox cb103;
    @BindView(R.id.cb104)
    CheckBox cb104;
    @BindView(R.id.cb105)
    CheckBox cb105;
    @BindView(R.id.cb106)
    CheckBox cb106;
    @BindView(R.id.cb107)
    CheckBox cb107;
    @BindView(R.id.cb108)
    CheckBox cb108;


    private  String[] loveItem = {"无措施", "安全套", "避孕药", "自然避孕"};
    private   String[] contraceptionItem = {"长效避孕药", "短效避孕药", "紧急避孕药"};
    private   String[] sleepItem = {"良好", "一般", "多梦", "失眠"};
    /**
     * Callback for radio choices, assigned in setData and null before then.
     */
    private onSelectListener listener;

    /**
     * The other two constructors delegate here, so every instance inflates its layout and attaches
     * its listeners while it is being constructed.
     */
    public CalendarRecordLove(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CalendarRecordLove(Context context) {
        this(context, null);
    }

    public CalendarRecordLove(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void initView(Context context) {
        View view = View.inflate(context, R.layout.view_calendar_record_love, null);
        ButterKnife.bind(this, view);
        addView(view);
        bindEventListener();
    }

    private void bindEventListener(){

        // Tapping anywhere on the row toggles the details panel and switches the arrow icon
        // between the expanded and collapsed drawables.
        llRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               if (llExtends.getVisibility()==GONE){
                   llExtends.setVisibility(VISIBLE);
                   ivRight.setImageDrawable(getResources().getDrawable(R.mipmap.icon_under));
               }else {
                   ivRight.setImageDrawable(getResources().getDrawable(R.mipmap.icon_right));
                   llExtends.setVisibility(GONE);
               }
            }
        });
        radioGroup5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Maps the checked button id to a 1-based index, for example rbt53 becomes 3. Any
                // other id, such as -1 after the group's check is cleared, leaves index at 0 and
                // nothing is reported.
                int index = 0;
                switch (i) {
                    case R.id.rbt51:
                        index = 1;
                        break;
                    case R.id.rbt52:
                        index = 2;
                        break;
                    case R.id.rbt53:
                        index = 3;
                        break;
                    case R.id.rbt54:
                        index = 4;
                        break;
                }
                if (index>0){
                    // Clears the "未记录" placeholder that setData shows while nothing is chosen.
                    tvValue.setText("");
                    listener.onSelect("", index);
                }

            }
        });
        radioGroup6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                int index =0;
                switch (i) {
                    case R.id.rbt61:
                        index = 1;
                        break;
                    case R.id.rbt62:
                        index = 2;
                        break;
                    case R.id.rbt63:
                        index = 3;
                        break;
                }
                if (index>0){
                    tvValue.setText("");
                    listener.onSelect("", index);
                }

            }
        });


        radioGroup11.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                int index = 0;
                switch (i) {
                    case R.id.rbt111:
                        index = 1;
                        break;
                    case R.id.rbt112:
                        index = 2;
                        break;
                    case R.id.rbt113:
                        index = 3;
                        break;
                    case R.id.rbt114:
                        index = 4;
                        break;
                }
                if (index>0){
                    tvValue.setText("");
                    listener.onSelect("", index);
                }

            }
        });
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                int index =0;
                switch (i) {
                    case R.id.rbt31:
                        index = 1;
                        break;
                    case R.id.rbt32:
                        index = 2;
                        break;
                    case R.id.rbt33:
                        index = 3;
                        break;
                }

                if (index>0){
                    tvValue.setText("");
                    // Unlike the other groups, this one passes null as the value, not an empty
                    // string.
                    listener.onSelect(null, index);
                }
            }
        });

        // Mood has six buttons, mapped to indexes 1 through 6.
        radioGroup9.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                int index = 0;
                switch (i) {
                    case R.id.rbt91:
                        index = 1;
                        break;
                    case R.id.rbt92:
                        index = 2;
                        break;
                    case R.id.rbt93:
                        index = 3;
                        break;
                    case R.id.rbt94:
                        index = 4;
                        break;
                    case R.id.rbt95:
                        index = 5;
                        break;
                    case R.id.rbt96:
                        index = 6;
                        break;
                }
                if (index>0) {
                    tvValue.setText("");
                    listener.onSelect("", index);
                }

            }
        });

        // list must already hold eight entries, because OnCheckedListener only calls set(index)
        // and never add. The field initializer on list runs before the constructor body, so list
        // exists by the time this runs.
        for (int i = 0;i<8;i++){
            list.add(false);
        }
        cb101.setOnCheckedChangeListener(new OnCheckedListener());
        cb102.setOnCheckedChangeListener(new OnCheckedListener());
        cb103.setOnCheckedChangeListener(new OnCheckedListener());
        cb104.setOnCheckedChangeListener(new OnCheckedListener());
        cb105.setOnCheckedChangeListener(new OnCheckedListener());
        cb106.setOnCheckedChangeListener(new OnCheckedListener());
        cb107.setOnCheckedChangeListener(new OnCheckedListener());
        cb108.setOnCheckedChangeListener(new OnCheckedListener());

    }



    /**
     * One flag per sports checkbox: slot i belongs to cb10(i+1), so cb103 uses slot 2.
     */
    private List<Boolean> list = new ArrayList<>(8);
    /**
     * Shared by all eight sports checkboxes. Each box gets its own instance, but every instance
     * writes to the same list and then rebuilds and saves the sports value for the whole row.
     */
    class OnCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
           // Records the new state in the slot that belongs to the toggled box. Ids of other views
           // fall through unchanged, and the value is still rebuilt from list.
           if (compoundButton.getId()==R.id.cb101){
               list.set(0,b);
           }else if (compoundButton.getId()==R.id.cb102){
               list.set(1,b);
           }else if (compoundButton.getId()==R.id.cb103){
               list.set(2,b);
           }else if (compoundButton.getId()==R.id.cb104){
               list.set(3,b);
           }else if (compoundButton.getId()==R.id.cb105){
               list.set(4,b);
           }else if (compoundButton.getId()==R.id.cb106){
               list.set(5,b);
           }else if (compoundButton.getId()==R.id.cb107){
               list.set(6,b);
           }else if (compoundButton.getId()==R.id.cb108){
               list.set(7,b);
           }

            // Rebuilds the whole value from list, e.g. "1,3," when cb101 and cb103 are checked.
            // With no box checked it stays empty; that is saved only when a value was stored, so
            // clearing every box clears the stored value.
            StringBuilder sportsStr = new StringBuilder();
            for (int i = 0;i<list.size();i++){
                if(list.get(i)){
                    sportsStr.append(((i+1) + ","));
                }

            }
            MyLog.i("sports:"+sportsStr.toString());
            // A length above 1 means at least one box is checked, since the shortest value is "1,"
            // with length 2. This line dereferences dataRecord, so setData must have run first.
            if (sportsStr.toString().length()>1 || !TextUtils.isEmpty(dataRecord.getSports())){
                tvValue.setText("");

                dataRecord.setSports(sportsStr.toString());
                // The upload state is reset to 0 before the save, so the stored record carries it
                // with the new sports value.
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                // Posted only after the save, and only when the value was written.
                EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_sports));
            }
        }
    }

    /**
     * Resets the value text to the "未记录" placeholder, then configures the row for key. Keys other
     * than 3, 5, 6, 9, 10 and 11 only set the placeholder, record and listener. Stored radio
     * values are 1-based and 0 means none, so a stored mood of 4 checks child 3 of radioGroup9.
     */
    public void setData(int key, DataRecord data, onSelectListener listener) {
        tvValue.setText("未记录");
        tvValue.setVisibility(VISIBLE);
        this.dataRecord = data;
        // The listener is assigned before any button is checked. Restoring a stored radio choice
        // therefore fires that group's change listener, which clears the text again and calls
        // onSelect with the stored index.
        this.listener = listener;
        int index;
        if (key == 3) {//earlypregnancysex
            tvName.setText("早孕试纸");
            ivIcon.setImageResource(R.mipmap.early_pregnancy);
            radioGroup3.setVisibility(VISIBLE);
            index = dataRecord.getEarlyPregant();
            if (index > 0) {
                // A stored index larger than the number of buttons finds no child, so nothing is
                // checked and the placeholder stays.
                if (radioGroup3.getChildAt(index - 1) != null) {
                    ((RadioButton) radioGroup3.getChildAt(index - 1)).setChecked(true);
                    tvValue.setText("");
                }
            }

        } else if (key == 5) {//loveSex
            tvName.setText("爱爱");
            ivIcon.setImageResource(R.mipmap.love);
            radioGroup5.setVisibility(VISIBLE);
            index = dataRecord.getWhetherLove();
            if (index > 0) {
                if (radioGroup5.getChildAt(index - 1) != null) {
                    ((RadioButton) radioGroup5.getChildAt(index - 1)).setChecked(true);
                    tvValue.setText("");
                }
            }

        } else if (key == 6) {//contraception
            tvName.setText("避孕药");
            ivIcon.setImageResource(R.mipmap.contraceptive);
            radioGroup6.setVisibility(VISIBLE);
            index = dataRecord.getMedicine();
            if (index > 0) {
                if (radioGroup6.getChildAt(index - 1) != null) {
                    ((RadioButton) radioGroup6.getChildAt(index - 1)).setChecked(true);
                    tvValue.setText("");
                }
            }

        } else if (key == 9) {//mood
            tvName.setText("心情");
            ivIcon.setImageResource(R.mipmap.mood);
            radioGroup9.setVisibility(VISIBLE);
            index = dataRecord.getMood();
            if (index > 0) {
                if (radioGroup9.getChildAt(index - 1) != null) {
                    ((RadioButton) radioGroup9.getChildAt(index - 1)).setChecked(true);
                    tvValue.setText("");
                }
            }

        } else if (key == 10) {//sports
            tvName.setText("运动");
            ivIcon.setImageResource(R.mipmap.sport);
            llSports.setVisibility(VISIBLE);
            // The stored form is the one OnCheckedListener writes, for example "1,3,". Each digit
            // from 1 to 8 checks the matching box. Every setChecked(true) runs OnCheckedListener,
            // which rebuilds the value, saves the record and posts the sports event.
            String sports = dataRecord.getSports();
            MyLog.i("sports2:"+sports);
            if (!TextUtils.isEmpty(sports)){
                // A single character cannot be a full "n," entry, so such a value leaves every box
                // unchecked and the placeholder showing.
                if (sports.length()>1){
                    tvValue.setText("");
                    if (sports.contains("1")){
                        cb101.setChecked(true);
                    }
                    if (sports.contains("2")){
                        cb102.setChecked(true);
                    }
                    if (sports.contains("3")){
                        cb103.setChecked(true);
                    }
                    if (sports.contains("4")){
                        cb104.setChecked(true);
                    }
                    if (sports.contains("5")){
                        cb105.setChecked(true);
                    }
                    if (sports.contains("6")){
                        cb106.setChecked(true);
                    }
                    if (sports.contains("7")){
                        cb107.setChecked(true);
                    }
                    if (sports.contains("8")){
                        cb108.setChecked(true);
                    }

                }
            }
        } else if (key == 11) {//sleep
            tvName.setText("睡眠");
            ivIcon.setImageResource(R.mipmap.sleep);
            radioGroup11.setVisibility(VISIBLE);
            index = dataRecord.getSleep();
            if (index > 0) {
                if (radioGroup11.getChildAt(index - 1) != null) {
                    ((RadioButton) radioGroup11.getChildAt(index - 1)).setChecked(true);
                    tvValue.setText("");
                }
            }
       }
    }

    /**
     * Receives a radio choice as a 1-based index. The value argument is an empty string, or null
     * for the early pregnancy group.
     */
    public interface onSelectListener {
        void onSelect(String value,int index);
    }
}
