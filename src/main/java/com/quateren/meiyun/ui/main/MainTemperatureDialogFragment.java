/*
 * Shows a dialog at the bottom of the screen where the user picks a temperature on three wheels
 * and gets it back as text through a callback. onCreateView inflates and binds the layout and
 * reads the record stored by getInstance. It then calls initData to fill the wheels and
 * bindEventListener to wire the buttons, and both of these need the bound views. The left wheel
 * gives the whole number, and the middle and right wheels give one decimal digit each.
 */
package com.quateren.meiyun.ui.main;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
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
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.RecordMoreTempActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

/**
 * 设置体温
 */
public class MainTemperatureDialogFragment extends DialogFragment {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_complete)
    ImageView ivComplete;
    @BindView(R.id.leftWv)
    WheelView leftWv;
    @BindView(R.id.middleWv)
    WheelView middleWv;
    @BindView(R.id.rightWv)
    WheelView rightWv;
    @BindView(R.id.tv_basic_temp)
    TextView tvBasicTemp;
    @BindView(R.id.tv_hardware_record)
    TextView tvHardwareRecord;
    @BindView(R.id.tv_batch_record)
    TextView tvBatchRecord;
    private CallBack mCallBack;
    private Context context;
    private DataRecord dataRecord;
    /**
     * Whole-number values shown on the left wheel, indexed by wheel position, so left[k] equals
     * PERIOD_MIN_DAY + k.
     */
    Integer[] left;
    int[] point;


    /**
     * Receives the chosen temperature as text. setCallBack must have been called before complete
     * is tapped, since the click handler calls mCallBack directly.
     */
    public interface CallBack{
        void getChoiced(String date);
    }

    public void setCallBack(CallBack callBack){
        this.mCallBack=callBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates the dialog with the record stored in its arguments Bundle under the key dataRecord.
     * onCreateView reads it back with the same key, so the two keys must stay identical.
     */
    public static MainTemperatureDialogFragment getInstance(DataRecord dataRecord){
        MainTemperatureDialogFragment dialogFragmentTest = new MainTemperatureDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable("dataRecord",dataRecord);
        dialogFragmentTest.setArguments(b);
        return dialogFragmentTest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog window exists. It pins the window to the bottom of the screen at
        // full width and makes its background transparent, so only the inflated layout's own
        // background shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.BOTTOM;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the layout is inflated into the dialog, because
        // window features can only be requested while the window has no content yet.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        View view = inflater.inflate(R.layout.view_record_main_temperature, container);
        ButterKnife.bind(this, view);
        context = getActivity();
        dataRecord = (DataRecord) getArguments().getSerializable("dataRecord");
        initData();
        bindEventListener();
        return view;
    }

    public void initData() {
        // The array length is PERIOD_MAX_DAY - PERIOD_MIN_DAY, matching the adapter's inclusive
        // range from MIN to MAX - 1, so each wheel index maps to exactly one entry in left.
        left=new Integer[MyConstants.PERIOD_MAX_DAY-MyConstants.PERIOD_MIN_DAY];
        for(int i=MyConstants.PERIOD_MIN_DAY;i<MyConstants.PERIOD_MAX_DAY;i++){
            left[i-MyConstants.PERIOD_MIN_DAY]=i;
        }
        leftWv.setViewAdapter(new NumericWheelAdapter(context, MyConstants.PERIOD_MIN_DAY, MyConstants.PERIOD_MAX_DAY-1));
        leftWv.setCyclic(false);
        // Position 36 - PERIOD_MIN_DAY is where the value 36 sits. Together with the middle wheel
        // at 5 and the right wheel at 0, this gives a starting reading of 36.50.
        leftWv.setCurrentItem(36-MyConstants.PERIOD_MIN_DAY);

        rightWv.setVisibility(View.VISIBLE);
        middleWv.setVisibility(View.VISIBLE);
        point=new int[10];
        for(int i=0;i<10;i++){
            point[i]=i;
        }

        middleWv.setViewAdapter(new NumericWheelAdapter(context, point[0],
                point[point.length - 1],".%d"));
        middleWv.setCyclic(false);
        middleWv.setLabel(null);
        middleWv.setCurrentItem(5);

        rightWv.setViewAdapter(new NumericWheelAdapter(context, point[0],
                point[point.length - 1],"%d"));
        rightWv.setCyclic(false);
        rightWv.setLabel(getResources().getString(R.string.temperlature_unit_text));
        rightWv.setCurrentItem(0);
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
                // Builds the text from left to right. Once the Integer is joined with ".", each
                // later + is string concatenation, so 36, 5 and 0 give "36.50" rather than a sum.
                // Float.valueOf then drops the trailing zero, and String.valueOf sends "36.5"; a
                // pick of 37, 0 and 0 would send "37.0".
                Float f = Float.valueOf(left[leftWv.getCurrentItem()]
                        + "." + point[middleWv.getCurrentItem()] + "" + point[rightWv.getCurrentItem()]);
                mCallBack.getChoiced(String.valueOf(f));
                dismiss();
            }
        });
        tvBasicTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens QuestionActivity with a title extra and closes the dialog. The two record
                // links below start their screens without dismissing the dialog.
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                intent.putExtra("title",getString(R.string.basic_temp_pregnant));
                startActivity(intent);
                dismiss();
            }
        });
        tvHardwareRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewReadDeviceActivity.class));
                MyConstants.onEvent(context, "temperature_hardware", "click");
            }
        });
        tvBatchRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(context, "temperature_quantities_click", "click");
                startActivity(new Intent(getActivity(), RecordMoreTempActivity.class));
            }
        });
    }
}
