/*
 * Shows a bottom-sheet dialog that adds a to-do item to the date of a DataRecord passed in the
 * arguments. initData builds three wheels: a single fixed entry for the date, plus hour and minute
 * wheels. For today's date these start at the current hour and minute, and the minute range widens
 * to 0–59 once a later hour is chosen. The complete button requires a non-empty title, builds an
 * "HH:mm" string from the wheel positions, hands the text, date and time to the callback and
 * closes the dialog.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.OnWheelChangedListener;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import java.util.Date;

public class PlanDialogFragment extends DialogFragment {
    public static final String DIALOGFRAGMENTTEST = "dialogfragmenttest";
    private Context context;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_complete)
    ImageView ivComplete;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.leftWv)
    WheelView leftWv;
    @BindView(R.id.middleWv)
    WheelView middleWv;
    @BindView(R.id.rightWv)
    WheelView rightWv;
    @BindView(R.id.ll_extends)
    LinearLayout llExtends;


    /**
     * Each array is a run of consecutive values, so wheel position i is read as middle[i] or
     * right[i] when the time is built.
     */
    Integer[] right, middle;

    /**
     * Must be set through setCallBack before the complete button is tapped, because that handler
     * calls it directly.
     */
    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The dialog must be created here, because onCreateView reads the "dataRecord" argument that
     * this method stores.
     */
    public static PlanDialogFragment getInstance(DataRecord dataRecord) {
        PlanDialogFragment dialogFragmentTest = new PlanDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataRecord", dataRecord);
        dialogFragmentTest.setArguments(bundle);
        return dialogFragmentTest;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置该DialogFragment可以被Cancel
        setCancelable(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        //params内可以自定义弹出Dialog的位置
        Window window = getDialog().getWindow();
        // The window is pinned to the bottom at full width with a transparent background, so the
        // inflated layout shows as a bottom sheet.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //隐藏顶部Title区域
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //规定了该DialogFragment进入及弹出动画
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);

        View view = inflater.inflate(R.layout.view_record_add_todo, container);
        ButterKnife.bind(this, view);

        context = getActivity();
        // The record comes from the arguments bundle set in getInstance. Its date drives the wheel
        // ranges.
        dataRecord = (DataRecord) getArguments().getSerializable("dataRecord");

        initData();
        //绑定监听器
        bindEventListener();
        return view;
    }

    private DataRecord dataRecord;

    public void initData() {

        Date date = new Date();
        // The current time is read as "HH:mm" and split into whole hour and minute values.
        String currentTime = TimeUtil.convertToTime("HH:mm", date);
        final String[] currentTimes = currentTime.split(":");
        final int initHour = Integer.valueOf(currentTimes[0]);
        final int initMinute = Integer.valueOf(currentTimes[1]);


        String dateText = dataRecord.getRecordDate();
        // The record date must be in "yyyy-MM-dd" form to parse.
        Date date1 = TimeUtil.convertToDate("yyyy-MM-dd", dateText);

        boolean isToday = TimeUtil.isToday(date1);
        if (isToday) {
            // For example, at 14:37 on the record's own date, middle becomes 14..23 (10 entries)
            // and right becomes 37..59 (23 entries). On any other date, they are the full 0..23
            // and 0..59.
            middle = new Integer[24 - initHour];
            for (int j = 0; j < middle.length; j++) {
                middle[j] = initHour + j;
            }
            right = new Integer[60 - initMinute];
            for (int k = 0; k < right.length; k++) {
                right[k] = initMinute + k;
            }
        } else {
            middle = new Integer[24];
            for (int j = 0; j < middle.length; j++) {
                middle[j] = j;
            }
            right = new Integer[60];
            for (int k = 0; k < right.length; k++) {
                right[k] = k;
            }
        }

        // The left wheel has one entry, the record date as month and day, so the date cannot be
        // changed here.
        String strTime = TimeUtil.convertToTime("M月d日", date1);

        tvTime.setVisibility(View.GONE);
        String[] leftUnit = {strTime};
        leftWv.setVisibility(View.VISIBLE);
        leftWv.setViewAdapter(new ArrayWheelAdapter<String>(context, leftUnit));
        leftWv.setCyclic(false);
        leftWv.setLabel("");
        leftWv.setCurrentItem(0);

        middleWv.setVisibility(View.VISIBLE);
        // The adapter range comes from the first and last array entries. This matches the array
        // only because the entries are consecutive.
        middleWv.setViewAdapter(new NumericWheelAdapter(context, middle[0], middle[middle.length - 1], "%02d"));
        middleWv.setCyclic(true);
        middleWv.setLabel(context.getResources().getString(R.string.hour));
        middleWv.setCurrentItem(0);

        rightWv.setVisibility(View.VISIBLE);
        rightWv.setViewAdapter(new NumericWheelAdapter(context, right[0], right[right.length - 1], "%02d"));
        rightWv.setCyclic(true);
        rightWv.setLabel(context.getResources().getString(R.string.minute));
        rightWv.setCurrentItem(0);

        middleWv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // This only applies when the record date is today. Going back to the starting hour
                // limits the minutes again to the current minute and later, while any other hour
                // offers all 60.
                if (isToday) {
                    String scrollHour = String.format("%02d", middle[newValue]);
                    if (scrollHour.equals(String.format("%02d", initHour))) {
                        right = new Integer[60 - initMinute];
                        for (int k = 0; k < right.length; k++) {
                            right[k] = initMinute + k;
                        }
                    } else {
                        right = new Integer[60];
                        for (int k = 0; k < right.length; k++) {
                            right[k] = k;
                        }
                    }
                    rightWv.setViewAdapter(new NumericWheelAdapter(context, right[0], right[right.length - 1], "%02d"));
                    // The minute wheel returns to its first entry, so its position stays within
                    // the new array's length.
                    rightWv.setCurrentItem(0);
                }
            }
        });


    }

    private void bindEventListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming is refused with a prompt while the title is empty; the dialog stays
                // open.
                String content = etTitle.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    UIUtils.showPrompt("请填写待办事项", context);
                    return;
                }

                int index1 = middleWv.getCurrentItem();
                int index2 = rightWv.getCurrentItem();
                // For example, wheel positions 1 and 0, with middle starting at 14 and right reset
                // to 0..59, give "15:00".
                String time = String.format("%02d", middle[index1]) + ":" + String.format("%02d", right[index2]);
                String date = dataRecord.getRecordDate();
                mCallBack.getChoiced(content, date, time);
                dismiss();
            }
        });
    }

    /**
     * Receives the entered text, the record's "yyyy-MM-dd" date and the chosen "HH:mm" time.
     */
    public interface CallBack {
        void getChoiced(String content, String date, String time);
    }

}
