/*
 * Shows a bottom-docked dialog with three number wheels for picking a temperature, and hands the
 * picked value back as a string through CallBack. getInstance stores a DataRecord in the
 * arguments. onCreateView binds the views, reads the record back, then calls initData to fill the
 * wheels and bindEventListener to wire the close and complete buttons. The left wheel gives whole
 * degrees, and the middle and right wheels give the first and second decimal digits.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

public class TemperatureDialogFragment extends DialogFragment {

    public static final String DIALOGFRAGMENTTEST = "dialogfragmenttest";
    private CallBack mCallBack;
    private Context context;
    private DataRecord dataRecord;

    @BindView(R.id.iv_close)        ImageView ivClose;
    @BindView(R.id.iv_complete)     ImageView ivComplete;

    @BindView(R.id.leftWv)          WheelView leftWv;
    @BindView(R.id.middleWv)        WheelView middleWv;
    @BindView(R.id.rightWv)         WheelView rightWv;
    /**
     * left[k] and point[k] hold the value shown at item k of leftWv and of the two decimal wheels,
     * so a wheel index reads straight into a number.
     */
    Integer[] left;
    int[] point;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    //回调接口，把参数带回去
    public interface CallBack {
        void getChoiced(String values);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public static TemperatureDialogFragment getInstance(DataRecord dataRecord) {
        TemperatureDialogFragment f = new TemperatureDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataRecord", dataRecord);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by now; the background is cleared so
        // only the layout's own drawing shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity=Gravity.BOTTOM;
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before the dialog receives its content, which happens
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        View v = inflater.inflate(R.layout.view_record_temperature, container);
        // Must come before initData and bindEventListener, which use the bound wheels and buttons.
        ButterKnife.bind(this, v);
        context = getActivity();
        dataRecord = (DataRecord)getArguments().getSerializable("dataRecord");
        initData();
        bindEventListener();
        return v;
    }


    public void initData() {
        //整数部分
        left = new Integer[MyConstants.PERIOD_MAX_DAY - MyConstants.PERIOD_MIN_DAY];
        // Covers PERIOD_MIN_DAY to PERIOD_MAX_DAY minus one, the same range the adapter below
        // shows.
        for (int i = MyConstants.PERIOD_MIN_DAY; i < MyConstants.PERIOD_MAX_DAY; i++) {
            left[i - MyConstants.PERIOD_MIN_DAY] = i;
        }

        leftWv.setViewAdapter(new NumericWheelAdapter(context, MyConstants.PERIOD_MIN_DAY, MyConstants.PERIOD_MAX_DAY-1));
        leftWv.setCyclic(false);
        // The item index is the value minus PERIOD_MIN_DAY, so this selects 36 degrees; with the
        // middle wheel at 5 and the right at 0, the default reads 36.50.
        leftWv.setCurrentItem(36-MyConstants.PERIOD_MIN_DAY);


        //小数点及单位
        rightWv.setVisibility(View.VISIBLE);
        middleWv.setVisibility(View.VISIBLE);

        //小数点 1位小数
        point = new int[10];
        for (int i = 0; i < 10; i++) {
            point[i] = i;
        }

        // The ".%d" format shows each digit after a decimal point, such as ".5".
        middleWv.setViewAdapter(new NumericWheelAdapter(context, point[0], point[point.length - 1], ".%d"));
        middleWv.setCyclic(false);
        middleWv.setLabel(null);
        middleWv.setCurrentItem(5);

        //小数点单位
        rightWv.setViewAdapter(new NumericWheelAdapter(context, point[0], point[point.length - 1],"%d"));
        rightWv.setCyclic(false);
        rightWv.setLabel(getResources().getString(R.string.temperlature_unit_text));
        rightWv.setCurrentItem(0);

    }

    private void bindEventListener (){
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the picks as text, so 36, 5 and 0 give "36.50"; parsing to float and back
                // yields "36.5", which drops a trailing zero.
                float temperature = Float.valueOf(left[leftWv.getCurrentItem()] + "." + point[middleWv.getCurrentItem()] + "" + point[rightWv.getCurrentItem()]);
                mCallBack.getChoiced(String.valueOf(temperature));
                dismiss();
            }
        });
    }
}
