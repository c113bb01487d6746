/*
 * A bottom-anchored dialog that lets the user pick a year and a month on two wheels and hands the
 * choice to a registered callback. onCreateView inflates the layout and binds the views, then
 * initData fills the wheels and bindEventListener wires the close and confirm buttons. onStart
 * stretches the window to full width at the bottom of the screen with a transparent background.
 * The year wheel offers the previous, current and next year, and the month wheel offers 1 to 12;
 * both start on today's values. setCallBack must be called before confirm is tapped, since the
 * handler calls the callback directly.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import java.util.Calendar;

public class SelectTimeDialogFragment extends DialogFragment {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_complete)
    ImageView ivComplete;

    /**
     * Receives the picked year as a full year and the month numbered 1 to 12, not zero-based.
     */
    public interface CallBack {
        void getChoiced(int year, int month);
    }

    public static final String DIALOGFRAGMENTTEST = "dialogfragmenttest";
    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static SelectTimeDialogFragment getInstance() {
        SelectTimeDialogFragment dialogFragmentTest = new SelectTimeDialogFragment();
        return dialogFragmentTest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true); //点击边缘或者返回键是否关闭弹出框
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart, so attributes set here apply to the window
        // as shown.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);

        View view = inflater.inflate(R.layout.view_record_time, container);
        ButterKnife.bind(this, view);
        // Must be set before initData, which passes it to both wheel adapters.
        context = getActivity();
        initData();
        bindEventListener();
        return view;
    }

    @BindView(R.id.leftWv)
    WheelView leftWv;
    @BindView(R.id.middleWv)
    WheelView middleWv;
    @BindView(R.id.rightWv)
    WheelView rightWv;
    /**
     * A wheel's current index selects the entry at the same index here, so each array must stay in
     * step with its adapter's range: three years in left, twelve months in middle.
     */
    Integer[] left;
    Integer[] middle;
    private Context context;

    public void initData() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the wheel index: in March it is 2, and index
        // 2 maps to middle[2] = 3.
        int month = calendar.get(Calendar.MONTH);
        left = new Integer[3];
        left[0] = year - 1;
        left[1] = year;
        left[2] = year + 1;
        middle = new Integer[12];
        for (int i = 0; i < middle.length; i++) {
            middle[i] = i + 1;
        }
        leftWv.setViewAdapter(new NumericWheelAdapter(context, left[0], left[left.length - 1], "%02d"));
        leftWv.setCyclic(false);
        leftWv.setLabel("年");
        // Index 1 is the current year, the middle of {year - 1, year, year + 1}.
        leftWv.setCurrentItem(1);
        middleWv.setViewAdapter(new NumericWheelAdapter(context, middle[0], middle[middle.length - 1], "%02d"));
        middleWv.setCyclic(true);
        middleWv.setLabel("月");
        middleWv.setCurrentItem(month);

        // Only year and month are chosen, so the third wheel is hidden.
        rightWv.setVisibility(View.GONE);
    }

    private void bindEventListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ivComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps wheel indices back through the arrays; indices 0 and 11 give the previous
                // year and month 12.
                mCallBack.getChoiced(left[leftWv.getCurrentItem()], middle[middleWv.getCurrentItem()]);
                dismiss();
            }
        });
    }
}
