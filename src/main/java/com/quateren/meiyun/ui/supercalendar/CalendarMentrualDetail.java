/*
 * Shows an expandable calendar detail panel for one day's menstrual record, with three
 * single-choice radio groups and three checkboxes that read from and write back to a DataRecord.
 * initStatus must be called first, because it stores the record that every listener writes into.
 * It also checks the matching buttons, which fires those same listeners. Each radio choice goes
 * through setData, which stores a code in the record, marks it pending upload, saves it through
 * the user data manager and posts an EventBus message. Checkbox changes are tracked in a
 * three-slot boolean list and saved as a comma-separated string of one-based positions.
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
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalendarMentrualDetail extends FrameLayout {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView  tvName;
    @BindView(R.id.tv_value)
    TextView  tvValue;
    @BindView(R.id.iv_right)
    ImageView ivRight;

    @BindView(R.id.ll_root)
    LinearLayout     llRoot;
    @BindView(R.id.ll_extends)
    LinearLayout     llExtends;
    @BindView(R.id.radio_group0)
    RadioGroup       radioGroup0;
    @BindView(R.id.radio_group1)
    RadioGroup       radioGroup1;
    @BindView(R.id.radio_group2)
    RadioGroup       radioGroup2;
    @BindView(R.id.rbt31)
    CheckBox         rbt31;
    @BindView(R.id.rbt32)
    CheckBox         rbt32;
    @BindView(R.id.rbt33)
    CheckBox         rbt33;

    @BindView(R.id.iv_switch)
    ImageView        ivSwitch;


    private DataRecord dataRecord;
    /**
     * Holds one flag per checkbox, rbt31, rbt32 and rbt33 in that order. It stays empty until
     * initListener adds three false entries, and OnCheckedListener's set calls need all three
     * slots to exist.
     */
    private List<Boolean> list = new ArrayList<>(3);

    public CalendarMentrualDetail(Context context) {
        this(context, null);
    }

    public CalendarMentrualDetail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before initListener because the listeners are attached to views that init
     * binds.
     */
    public CalendarMentrualDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initListener(context);
    }

    public void init(Context context) {
        // The layout is inflated without a parent and only added to this frame by addView at the
        // end, so ButterKnife binds the fields against the inflated view.
        View view = View.inflate(context, R.layout.view_calendar_record_detail, null);
        ButterKnife.bind(this, view);
        ivIcon.setImageResource(R.mipmap.calendar_menstrual_details);
        tvName.setText("月精详情");
        // This placeholder stays until a value exists; setData and initStatus replace it with an
        // empty string once any choice is recorded.
        tvValue.setText("未记录");
        tvValue.setVisibility(VISIBLE);
        llRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header row toggles the extension area and swaps the arrow icon
                // between the down and right variants.
                if (llExtends.getVisibility() == GONE){
                    llExtends.setVisibility(VISIBLE);
                    ivRight.setImageDrawable(getResources().getDrawable(R.mipmap.icon_under));
                }else{
                    ivRight.setImageDrawable(getResources().getDrawable(R.mipmap.icon_right));
                    llExtends.setVisibility(GONE);
                }
            }
        });


        addView(view);
    }

    private void initListener(Context context) {
        radioGroup0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each button maps to a stored code: the first button stores 4, and the next three
                // store 1, 2 and 3. For an id not listed, num stays 0, so nothing is written.
                int num = 0;
                switch (checkedId) {
                    case R.id.rbt01:
                        num = 4;
                        break;
                    case R.id.rbt02:
                        num = 1;
                        break;
                    case R.id.rbt03:
                        num = 2;
                        break;
                    case R.id.rbt04:
                        num = 3;
                        break;
                    default:
                        break;
                }
                if (num > 0) {
                    setData(0, num);
                }
            }
        });
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int num = 0;
                // Uses the same mapping as group 0, plus a fifth button that stores 5.
                switch (checkedId) {
                    case R.id.rbt11:
                        num = 4;
                        break;
                    case R.id.rbt12:
                        num = 1;
                        break;
                    case R.id.rbt13:
                        num = 2;
                        break;
                    case R.id.rbt14:
                        num = 3;
                        break;
                    case R.id.rbt15:
                        num = 5;
                        break;
                    default:
                        break;
                }
                if (num > 0) {
                    setData(1, num);
                }

            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int num = 0;
                switch (checkedId) {
                    case R.id.rbt21:
                        num = 4;
                        break;
                    case R.id.rbt22:
                        num = 1;
                        break;
                    case R.id.rbt23:
                        num = 2;
                        break;
                    case R.id.rbt24:
                        num = 3;
                        break;
                    case R.id.rbt25:
                        num = 5;
                        break;
                    default:
                        break;
                }
                if (num > 0) {
                    setData(2, num);
                }

            }
        });
        // Fills the three checkbox slots before any checkbox listener is attached, so the first
        // set call finds an existing index.
        for (int i = 0; i < 3; i++) {
            list.add(false);
        }
        rbt31.setOnCheckedChangeListener(new OnCheckedListener());
        rbt32.setOnCheckedChangeListener(new OnCheckedListener());
        rbt33.setOnCheckedChangeListener(new OnCheckedListener());
    }


    /**
     * index picks the record field: 0 is bleeding amount, 1 is dysmenorrhea and 2 is bleed color.
     * Any other index writes no field but still marks and saves the record. dataRecord is assigned
     * only in initStatus, so initStatus must have run before any radio choice.
     */
    private void setData(int index, int num) {
        tvValue.setText("");
        if (index == 0) {
            dataRecord.setBleedingAmount(num);
            EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_bleedingAmount));
        } else if (index == 1) {
            dataRecord.setWhetherDysmenorrhea(num);
            EventBus.getDefault().post(new EventBusMessage(101));
        } else if (index == 2) {
            dataRecord.setBleedColor(num);
            EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_bleedColor));
        }
        //修改状态为待上传
        dataRecord.setUploadState(0);
        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
    }

    /**
     * Loads the record's values into the controls and keeps the record for later writes. A value
     * of zero or below leaves its group unchecked and the placeholder untouched.
     */
    public void initStatus(DataRecord dataRecord) {
        this.dataRecord = dataRecord;
        int bleedingAmount = dataRecord.getBleedingAmount();
        int whetherDysmenorrhea = dataRecord.getWhetherDysmenorrhea();
        int bleedColor = dataRecord.getBleedColor();
        String auntblood = dataRecord.getAuntblood();
        if (bleedingAmount > 0) {
            tvValue.setText("");
            // Turns the stored code back into a child position, reversing the listener mapping. A
            // stored 4 goes to position 0, the first button, while 1 to 3 keep their own position.
            // This relies on the group's children being the radio buttons in that order.
            if (bleedingAmount == 4) {
                bleedingAmount = 0;
            }
            RadioButton rbt = (RadioButton) radioGroup0.getChildAt(bleedingAmount);
            // Checking the button fires the group listener when the selection changes, which
            // writes the same code back through setData, saves the record and posts its message.
            rbt.setChecked(true);
        }
        if (whetherDysmenorrhea > 0) {
            tvValue.setText("");
            if (whetherDysmenorrhea == 4) {
                whetherDysmenorrhea = 0;
            }
            // In this five-button group a stored 5 maps to position 4, the last button; for
            // example, a stored 2 checks position 2.
            if (whetherDysmenorrhea == 5) {
                whetherDysmenorrhea = 4;
            }
            RadioButton rbt = (RadioButton) radioGroup1.getChildAt(whetherDysmenorrhea);
            rbt.setChecked(true);
        }
        if (bleedColor > 0) {
            tvValue.setText("");
            if (bleedColor == 4) {
                bleedColor = 0;
            } else if (bleedColor == 5) {
                bleedColor = 4;
            }
            RadioButton rbt = (RadioButton) radioGroup2.getChildAt(bleedColor);
            rbt.setChecked(true);
        }

        // Any stored selection is at least one digit and a comma, such as "2,", so a length above
        // 1 means something was chosen.
        if (!TextUtils.isEmpty(auntblood) && auntblood.length() > 1) {
            tvValue.setText("");
            if (auntblood.contains("1")) {
                // Each setChecked call here fires OnCheckedListener, which rebuilds and saves the
                // string from the boxes checked so far.
                rbt31.setChecked(true);
            }
            if (auntblood.contains("2")) {
                rbt32.setChecked(true);
            }
            if (auntblood.contains("3")) {
                rbt33.setChecked(true);
            }
        }
    }


    /**
     * Shared by all three checkboxes; it finds which one changed by comparing view ids.
     */
    class OnCheckedListener implements CompoundButton.OnCheckedChangeListener {


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            if (compoundButton.getId() == R.id.rbt31) {
                list.set(0, b);
            } else if (compoundButton.getId() == R.id.rbt32) {
                list.set(1, b);
            } else if (compoundButton.getId() == R.id.rbt33) {
                list.set(2, b);
            }

            //拼接已选中项的序号，如 "1,3,"
            StringBuilder auntBloodStr = new StringBuilder();
            // Writes positions one-based, so with the first and third boxes checked the string
            // becomes "1,3,".
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i)) {
                    auntBloodStr.append((i+1) + ",");
                }
            }
            //数值大于1 说明至少选了一个；全部取消时清空已存的值
            if (auntBloodStr.toString().length() > 1 || !TextUtils.isEmpty(dataRecord.getAuntblood())) {
                dataRecord.setAuntblood(auntBloodStr.toString());
                //修改状态为待上传
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                // The message is posted only after the save and only when the condition above
                // held, so an empty selection with nothing stored posts nothing.
                EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_auntblood));
            }
        }
    }
}
