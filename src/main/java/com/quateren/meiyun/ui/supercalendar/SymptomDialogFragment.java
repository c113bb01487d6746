/*
 * Shows a bottom-anchored dialog of symptom check boxes, pre-checked from a DataRecord, and
 * returns the user's choice as a comma-separated code string. getInstance stores the record in the
 * arguments; onCreateView inflates, binds, reads the record back, then runs initData to tick boxes
 * and bindEventListener to wire the buttons. On confirm, getCheckList gathers the codes of checked
 * boxes in ascending order, and the joined text goes to the callback before the dialog closes.
 * With no box checked, confirm sends nothing and the dialog stays open.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.app.DialogFragment;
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
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class SymptomDialogFragment extends DialogFragment {

    public static final String DIALOGFRAGMENTTEST = "dialogfragmenttest";

    private CallBack mCallBack;

    public interface CallBack {
        /**
         * Receives text such as "3,12,29,", with a trailing comma, in the same format initData
         * reads back.
         */
        void getChoiced(String symptoms);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Passing the record through the arguments bundle lets it survive the fragment being recreated
     * by the system.
     */
    public static SymptomDialogFragment getInstance(DataRecord dataRecord) {
        SymptomDialogFragment dialogFragmentTest = new SymptomDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable("dataRecord",dataRecord);
        dialogFragmentTest.setArguments(b);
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
        // The window exists by onStart, so bottom gravity, full width and the transparent
        // background apply to the shown dialog.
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

        View view = inflater.inflate(R.layout.view_record_symptoms, container);
        ButterKnife.bind(this, view);
        // Arguments are read without a check, so the fragment should be created through
        // getInstance.
        dataRecord = (DataRecord) getArguments().getSerializable("dataRecord");
        initData();
        bindEventListener();

        return view;
    }
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_complete)
    ImageView ivComplete;
    @BindView(R.id.cb5)
    CheckBox cb5;
    @BindView(R.id.cb6)
    CheckBox cb6;
    @BindView(R.id.cb15)
    CheckBox cb15;
    @BindView(R.id.cb4)
    CheckBox cb4;
    @BindView(R.id.cb12)
    CheckBox cb12;
    @BindView(R.id.cb3)
    CheckBox cb3;
    @BindView(R.id.cb9)
    CheckBox cb9;
    @BindView(R.id.cb10)
    CheckBox cb10;
    @BindView(R.id.cb11)
    CheckBox cb11;
    @BindView(R.id.cb16)
    CheckBox cb16;
    @BindView(R.id.cb17)
    CheckBox cb17;
    @BindView(R.id.cb13)
    CheckBox cb13;
    @BindView(R.id.cb18)
    CheckBox cb18;
    @BindView(R.id.cb19)
    CheckBox cb19;
    @BindView(R.id.cb20)
    CheckBox cb20;
    @BindView(R.id.cb21)
    CheckBox cb21;
    @BindView(R.id.cb22)
    CheckBox cb22;
    @BindView(R.id.cb23)
    CheckBox cb23;
    @BindView(R.id.cb24)
    CheckBox cb24;
    /**
     * Reused across confirms: getCheckList clears and refills it and returns this same object.
     */
    private List<Integer> list = new ArrayList<>();
    @BindView(R.id.cb25)
    CheckBox cb25;
    @BindView(R.id.cb26)
    CheckBox cb26;
    @BindView(R.id.cb7)
    CheckBox cb7;
    @BindView(R.id.cb27)
    CheckBox cb27;
    @BindView(R.id.cb28)
    CheckBox cb28;
    @BindView(R.id.cb29)
    CheckBox cb29;
    /**
     * Read once in initData to decide which boxes start checked.
     */
    DataRecord dataRecord;

    /**
     * A null symptom, or one of a single character, leaves every box unchecked. Otherwise a box is
     * checked when its code appears in the stored text; a single-digit code must match a whole
     * comma-separated entry. Codes 1, 2, 8 and 14 have no box here.
     */
    public void initData() {
        String symptom = dataRecord.getSymptom();
        if (!TextUtils.isEmpty(symptom)&&symptom.length()>1){
            if (hasCode(symptom, "3")){
                cb3.setChecked(true);
            }
            if (hasCode(symptom, "4")){
                cb4.setChecked(true);
            }
            if (hasCode(symptom, "5")){
                cb5.setChecked(true);
            }
            if (hasCode(symptom, "6")){
                cb6.setChecked(true);
            }
            if (hasCode(symptom, "7")){
                cb7.setChecked(true);
            }
            if (hasCode(symptom, "9")){
                cb9.setChecked(true);
            }
            if (symptom.contains("10")){
                cb10.setChecked(true);
            }
            if (symptom.contains("11")){
                cb11.setChecked(true);
            }
            if (symptom.contains("12")){
                cb12.setChecked(true);
            }
            if (symptom.contains("13")){
                cb13.setChecked(true);
            }
            if (symptom.contains("15")){
                cb15.setChecked(true);
            }
            if (symptom.contains("16")){
                cb16.setChecked(true);
            }
            if (symptom.contains("17")){
                cb17.setChecked(true);
            }
            if (symptom.contains("18")){
                cb18.setChecked(true);
            }
            if (symptom.contains("19")){
                cb19.setChecked(true);
            }
            if (symptom.contains("20")){
                cb20.setChecked(true);
            }
            if (symptom.contains("21")){
                cb21.setChecked(true);
            }
            if (symptom.contains("22")){
                cb22.setChecked(true);
            }
            if (symptom.contains("23")){
                cb23.setChecked(true);
            }
            if (symptom.contains("24")){
                cb24.setChecked(true);
            }
            if (symptom.contains("25")){
                cb25.setChecked(true);
            }
            if (symptom.contains("26")){
                cb26.setChecked(true);
            }
            if (symptom.contains("27")){
                cb27.setChecked(true);
            }
            if (symptom.contains("28")){
                cb28.setChecked(true);
            }
            if (symptom.contains("29")){
                cb29.setChecked(true);
            }
        }

    }

    /**
     * Splits on commas and compares trimmed pieces, so "3" matches in "13,3," but not in "13,23,";
     * a trailing comma adds no piece because split drops trailing empty strings.
     */
    private static boolean hasCode(String symptom, String code) {
        for (String s : symptom.split(",")) {
            if (s.trim().equals(code)) {
                return true;
            }
        }
        return false;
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
                // Shadows the field but refers to the same list object returned by getCheckList.
                List<Integer> list = getCheckList();

                // With nothing checked, confirm does nothing and the dialog remains open; only the
                // close button dismisses it then.
                if (!list.isEmpty()) {
                    StringBuilder symptomStr = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        // Each code is followed by a comma, so checking 3 and 12 gives "3,12,".
                        symptomStr.append(String.valueOf(list.get(i)) + ",");
                    }
                    MyLog.i("symptom:"+symptomStr.toString());
                    // Any non-empty list yields at least two characters, such as "3,", so this
                    // passes whenever it is reached.
                    if (symptomStr.toString().length()>1){
                        // The callback must have been set through setCallBack before confirm is
                        // tapped.
                        mCallBack.getChoiced(symptomStr.toString());
                    }
                    dismiss();
                }
            }
        });
    }

    private List<Integer> getCheckList() {
        // Cleared first so codes from an earlier confirm are not repeated.
        if (list != null) {
            list.clear();
        }
        // The order of these checks fixes the output order: ascending codes, independent of layout
        // order or the order boxes were ticked.
        if (cb3.isChecked()) {
            list.add(3);
        }
        if (cb4.isChecked()) {
            list.add(4);
        }
        if (cb5.isChecked()) {
            list.add(5);
        }
        if (cb6.isChecked()) {
            list.add(6);
        }
        if (cb7.isChecked()) {
            list.add(7);
        }
        if (cb9.isChecked()) {
            list.add(9);
        }
        if (cb10.isChecked()) {
            list.add(10);
        }
        if (cb11.isChecked()) {
            list.add(11);
        }
        if (cb12.isChecked()) {
            list.add(12);
        }
        if (cb13.isChecked()) {
            list.add(13);
        }
        if (cb15.isChecked()) {
            list.add(15);
        }
        if (cb16.isChecked()) {
            list.add(16);
        }
        if (cb17.isChecked()) {
            list.add(17);
        }
        if (cb18.isChecked()) {
            list.add(18);
        }
        if (cb19.isChecked()) {
            list.add(19);
        }
        if (cb20.isChecked()) {
            list.add(20);
        }
        if (cb21.isChecked()) {
            list.add(21);
        }
        if (cb22.isChecked()) {
            list.add(22);
        }
        if (cb23.isChecked()) {
            list.add(23);
        }
        if (cb24.isChecked()) {
            list.add(24);
        }
        if (cb25.isChecked()) {
            list.add(25);
        }
        if (cb26.isChecked()) {
            list.add(26);
        }
        if (cb27.isChecked()) {
            list.add(27);
        }
        if (cb28.isChecked()) {
            list.add(28);
        }
        if (cb29.isChecked()) {
            list.add(29);
        }
        return list;
    }


}
