/*
 * Shows a bottom-docked dialog with three wheels for picking a body weight in kilograms, and hands
 * the result back as a string through CallBack. It follows the same flow as the temperature
 * picker: getInstance stores a DataRecord in the arguments, and onCreateView binds the views,
 * reads the record, and calls initData, then bindEventListener. Whole kilograms come from the left
 * wheel's item index plus 3, the decimal part comes from the pointStr array, and the right wheel
 * only shows the unit.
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

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

public class WeightDialogFragment extends DialogFragment {

    public static final String DIALOGFRAGMENTTEST = "dialogfragmenttest";
    private CallBack mCallBack;
    private Context context;
    DataRecord dataRecord;

    @BindView(R.id.iv_close)        ImageView ivClose;
    @BindView(R.id.iv_complete)     ImageView ivComplete;
    @BindView(R.id.tv_name)         TextView tvName;

    @BindView(R.id.leftWv)          WheelView leftWv;
    @BindView(R.id.middleWv)        WheelView middleWv;
    @BindView(R.id.rightWv)         WheelView rightWv;

    /**
     * Decimal labels ".0" to ".9"; pointStr[k] is the text at item k of middleWv and is copied
     * into the result as is.
     */
    String[] pointStr;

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


    public static WeightDialogFragment getInstance(DataRecord dataRecord) {
        WeightDialogFragment f = new WeightDialogFragment();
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
        // Docks the dialog at the bottom at full width over a transparent window background, once
        // the dialog window exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity=Gravity.BOTTOM;
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be requested before the dialog gets its content, which happens after this method
        // returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        View v = inflater.inflate(R.layout.view_record_weight, container);
        // Bound before initData and bindEventListener, which both use these views.
        ButterKnife.bind(this, v);
        context = getActivity();
        dataRecord = (DataRecord)getArguments().getSerializable("dataRecord");
        initData();
        bindEventListener();
        return v;
    }


    public void initData() {
        //体重3公斤-150公斤 
        leftWv.setViewAdapter(new NumericWheelAdapter(context, 3, 150));
        // Cyclic, so scrolling past 150 wraps back to 3.
        leftWv.setCyclic(true);
        leftWv.setLabel(null);
        // Items start at 3, so index 52 selects 55 kilograms.
        leftWv.setCurrentItem(52);


        //体重的小数点 0-9 1位小数
        int[] point = new int[10];
        pointStr = new String[10];
        String[] strUnit = new String[]{"公斤"};

        for (int i = 0; i < 10; i++) {
            point[i] = i;
            pointStr[i] = "."+i;
        }
        middleWv.setViewAdapter(new ArrayWheelAdapter<String>(context, pointStr));

        middleWv.setCyclic(true);
        middleWv.setLabel(null);
        middleWv.setCurrentItem(0);

        //单位
        rightWv.setViewAdapter(new ArrayWheelAdapter<String>(context, strUnit));
        rightWv.setCyclic(false);
        rightWv.setLabel(null);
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
                // Adding 3 to the index restores whole kilograms, and the decimal text is
                // appended, so index 52 with middle item 0 gives "55.0". Unlike the temperature
                // picker, the string is never parsed, so the trailing zero stays.
                String weight = String.valueOf(leftWv.getCurrentItem()+ 3)+ pointStr[middleWv.getCurrentItem()];
                mCallBack.getChoiced(weight);
                dismiss();
            }
        });
    }
}
