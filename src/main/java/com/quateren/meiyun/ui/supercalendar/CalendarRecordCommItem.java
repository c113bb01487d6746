/*
 * Shows a reusable calendar record row with an icon, a name and, depending on a type code, either
 * a value text with a right arrow or an on/off switch image. setData fills the row from a
 * DataRecord. The caller learns of taps through the SelectIsRecordListener given to
 * setSelectIsRecordListener, which must be set before any tap. The row keeps only the isShowYes
 * switch state, which setData and setSwitch change and a switch tap reports back.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

public class CalendarRecordCommItem extends FrameLayout {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView  tvName;
    @BindView(R.id.tv_value)
    TextView  tvValue;
    @BindView(R.id.iv_right)
    ImageView ivRight;

    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    private SelectIsRecordListener selectIsRecordListener;

    /**
     * This is the state a switch tap reports; only setData and setSwitch change it, not the taps
     * themselves.
     */
    private boolean isShowYes = false;

    public CalendarRecordCommItem(Context context) {
        this(context, null);
    }

    public CalendarRecordCommItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarRecordCommItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Listeners are bound after the view is added, once ButterKnife has filled the fields they
     * use.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_calendar_record_top, null);
        ButterKnife.bind(this,view);
        addView(view);
        bindEventListener();
    }

    /**
     * The log line reads dataRecord for every type, so dataRecord must not be null. Types not
     * handled below keep their previous visibility and value, and only the icon and name are
     * updated.
     */
    public void setData(int type,int resId,String name,boolean isShowYes, DataRecord dataRecord) {
        MyLog.i("type:"+type+"====weight:"+dataRecord.getWeight());
        this.isShowYes = isShowYes;
        // Types -1 and -2 show only the switch, drawn from the isShowYes argument.
        if (type == -1 || type == -2) {
            ivSwitch.setVisibility(VISIBLE);
            ivRight.setVisibility(GONE);
            tvValue.setVisibility(GONE);
            ivSwitch.setImageResource(isShowYes?R.mipmap.calendar_on:R.mipmap.calendar_off);
        }
        if (type==1){
            ivSwitch.setVisibility(GONE);
            ivRight.setVisibility(VISIBLE);
            tvValue.setVisibility(VISIBLE);
            // A temperature of 0 or below counts as not recorded and shows the placeholder; a
            // stored 36.5 shows "36.5 ℃".
            float bbt = dataRecord.getBbt();
            if (bbt > 0){
                tvValue.setText(bbt+" ℃");
            }else {
                tvValue.setText("未记录");
            }
        }else if (type==2){
            ivSwitch.setVisibility(GONE);
            tvValue.setVisibility(GONE);
            ivRight.setVisibility(VISIBLE);
        }else if (type==4) {
            tvValue.setVisibility(GONE);
            ivSwitch.setVisibility(VISIBLE);
            ivRight.setVisibility(GONE);
            // Folic acid shows as on only when the stored flag is exactly 1; isShowYes still keeps
            // the passed argument here.
            boolean flag = dataRecord.getFolicacid() == 1;
            ivSwitch.setImageResource(flag?R.mipmap.calendar_on:R.mipmap.calendar_off);
        }else if (type==7){
            ivSwitch.setVisibility(GONE);
            ivRight.setVisibility(VISIBLE);
            tvValue.setVisibility(VISIBLE);
            float weight = dataRecord.getWeight();
            if (weight > 0){
                tvValue.setText(weight+" kg");
            }else {
                tvValue.setText("未记录");
            }
        }else if (type==8){
            ivSwitch.setVisibility(GONE);
            ivRight.setVisibility(VISIBLE);
            tvValue.setVisibility(VISIBLE);
            String symptom = dataRecord.getSymptom();
            if (TextUtils.isEmpty(symptom)){
                tvValue.setText("未记录");
            }else {
                // If the converted text is empty, the value view keeps whatever text it had
                // before.
                String symptomText = CommonUtils.getSymptom(symptom);
                if (!TextUtils.isEmpty(symptomText)){
                    tvValue.setText(symptomText);
                }
            }

        }else if (type==12){
            ivSwitch.setVisibility(GONE);
            ivRight.setVisibility(VISIBLE);
            tvValue.setVisibility(VISIBLE);
            String tips = dataRecord.getTips();
            if (TextUtils.isEmpty(tips)){
                tvValue.setText("未记录");
            }else {
                tvValue.setText(tips);
            }
        }
        ivIcon.setImageResource(resId);
        tvName.setText(name);

    }

    private void bindEventListener() {
        ivSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch passes the current isShowYes without flipping it, so a new state
                // shows only after setSwitch or setData.
                selectIsRecordListener.selecteIsRecordListener(isShowYes);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere else on the row always reports true.
                selectIsRecordListener.selecteIsRecordListener(true);
            }
        });
    }

    /**
     * Empty or null text is ignored, leaving the previous value shown.
     */
    public void setTvValue(String time){
        if (!TextUtils.isEmpty(time)){
            tvValue.setText(time);
        }
    }

    /***
     *  直接传入isShowYes状态
     * @param aSwitch
     */
    public void setSwitch(boolean aSwitch){
        isShowYes = aSwitch;
        ivSwitch.setImageResource(isShowYes?R.mipmap.calendar_on:R.mipmap.calendar_off);
    }

    public void setSelectIsRecordListener(SelectIsRecordListener selectIsRecordListener) {
        this.selectIsRecordListener = selectIsRecordListener;
    }

    public interface SelectIsRecordListener {
        void selecteIsRecordListener(boolean isShow);
    }
}
