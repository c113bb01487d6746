/*
 * Shows the user's stored weight records as a curve with a goal-weight line, and details for the
 * selected point: weight, time, BMI, a body-type verdict and the change from the neighbouring
 * record. onCreateView inflates the layout only once and reads the height in metres, from the user
 * bean or else from shared preferences. initView wires the point-selection listener and calls
 * upDateWeightLine, which reloads every record from WeightRecordDao and rescales them into screen
 * points. Click handlers open popups to record a weight, set a goal weight, set the height, or
 * delete the selected record, and refresh the curve where they change its data. One PopupWindow is
 * shared by all the popups, and onStop uploads records through WeightRecordDao when a user bean
 * exists.
 */
package com.quateren.meiyun.ui.recorder;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.GoalWeightLineView;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.WeightLineView;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 体重曲线页面
 */
public class WeightLineFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls, so the fragment reuses one inflated hierarchy and its
     * listeners instead of rebuilding them.
     */
    private View view;
    private WeightLineView weightLineView;
    private GoalWeightLineView goalWeightLineView;
    private TextView tv_goal_weight; // 目标体重
    private TextView tv_record_weight; // 记录体重
    private TextView tv_height; // 身高
    private TextView tv_weight; // 体重
    private TextView tv_record_time; // 记录时间
    private TextView tv_bmi; // BMI
    private TextView tv_weight_gap; // 体重变化幅度
    private ImageView ic_weight_arrow;
    private TextView tv_weight_result; // 体型结果描述
    private TextView tv_weight_prompt; // 体型描述提示
    /**
     * Screen coordinates built in the same order as weightRecordList, so an index chosen on the
     * curve also indexes the record list.
     */
    private List<WeightLineView.Point> weightPoints; // 点集
    /**
     * Pixel height of the drawing area (170dp), used to turn a 0..1 weight ratio into a y pixel.
     */
    private int totalHeight; // view高度

    private List<WeightRecord> weightRecordList; // 用户记录

    /**
     * Margin in kilograms added below the lowest and above the highest weight, so extreme points
     * do not sit on the view's edges.
     */
    private int extraHeight = 10;
    private PopupWindow popupWindow;
    /**
     * Index into weightRecordList of the last selected point; the delete action and the height
     * popup read it.
     */
    private int currentPosition; // 当前选中的点
    private SharedPreferencesUtil sp;
    private SimpleDateFormat sdf;
    /**
     * Height in metres; a value near zero means no height is known, and BMI is then shown as not
     * recorded.
     */
    private double userHeight; // 用户身高

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned for reattachment.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_weight_line, null);
            MobclickAgent.onEvent(getActivity(), "weight_curve_data_analysis");
            // Converts 170dp to pixels for this screen's density, e.g. 510px at density 3.
            totalHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 170, getResources()
                            .getDisplayMetrics());
            // Height is kept in centimetres and divided by 100.0 to get metres, e.g. 165 becomes
            // 1.65; the preference value is the fallback when the bean is missing or holds 0.
            if (GlobalManager.getManager().getUserInfoBean() != null && GlobalManager.getManager().getUserInfoBean().getHeight() != 0) {
                userHeight = GlobalManager.getManager().getUserInfoBean().getHeight() / 100.0;
            } else {
                userHeight = App.getSharedPreferencesUtil().getValue("user_height", 0) / 100.0;
            }
            initView();
            initListener();
        }
        return view;
    }

    private void initView() {
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        sp = App.getSharedPreferencesUtil();
        weightRecordList = new ArrayList<WeightRecord>();
        weightPoints = new ArrayList<WeightLineView.Point>();

        weightLineView = ((WeightLineView) view.findViewById(R.id.weightLine));
        goalWeightLineView = (GoalWeightLineView) view
                .findViewById(R.id.goal_weight);
        tv_goal_weight = (TextView) view.findViewById(R.id.tv_goal_weight);
        tv_record_weight = (TextView) view
                .findViewById(R.id.tv_record_weight);
        tv_height = (TextView) view.findViewById(R.id.tv_height);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
        tv_bmi = (TextView) view.findViewById(R.id.tv_bmi);
        tv_weight_gap = (TextView) view.findViewById(R.id.tv_weight_gap);
        ic_weight_arrow = (ImageView) view.findViewById(R.id.ic_weight_arrow);
        tv_weight_result = (TextView) view.findViewById(R.id.tv_weight_result);
        tv_weight_prompt = (TextView) view.findViewById(R.id.tv_weight_prompt);
        // 个体选中监听
        weightLineView
                .setOnWeightSelectedListener(new WeightLineView.OnWeightSelectedListener() {
                    @Override
                    public void onWeightSelectedListener(int currentIndex) {
                        // Remembered so later deletes and height edits act on the point the user
                        // last tapped.
                        currentPosition = currentIndex;
                        float weight = weightRecordList.get(currentIndex)
                                .getWeight();
                        tv_weight.setText(String.valueOf(weight));
                        tv_record_time
                                .setText(sdf
                                        .format(weightRecordList
                                                .get(currentIndex)
                                                .getRecordTime()));
                        // 计算bmi
                        MyLog.i("userHeight:" + userHeight);
                        // Compared against a small epsilon rather than 0, so no division by a zero
                        // height happens.
                        if (Math.abs(userHeight) < 0.001) {
                            tv_bmi.setText(String.valueOf("未记录"));
                            tv_weight_result.setText("体型：未知");
                            tv_weight_prompt.setText(getString(R.string.record_height_prompt));
                        } else {
                            // BMI is kg / m², e.g. 60 / (1.65 × 1.65) = 22.04, shown as "22.0" and
                            // classed as normal.
                            double weightResult = weight
                                    / (userHeight * userHeight);
                            tv_bmi.setText(String.valueOf(String.format("%.1f", weightResult)));
                            // Cut points: up to 18.5 is thin, strictly between 18.5 and 23.9 is
                            // normal, 23.9 or more is heavy.
                            if (weightResult <= 18.5) {
                                tv_weight_result.setText("体型：偏瘦");
                                tv_weight_prompt.setText("体型有点偏瘦了，补充营养啊");
                            } else if (weightResult > 18.5
                                    && weightResult < 23.9) {
                                tv_weight_result.setText("体型：正常");
                                tv_weight_prompt.setText("太棒了，好好保持啊");
                            } else if (weightResult >= 23.9) {
                                tv_weight_result.setText("体型：偏胖");
                                tv_weight_prompt.setText("为了您的健康，适当控制饮食和增加运动哦");
                            }
                        }
                        // 计算两次间体重变化
                        if (currentIndex < weightRecordList.size() - 1) {
                            float weightGap = weight
                                    - weightRecordList.get(currentIndex + 1)
                                    .getWeight();
                            MyLog.i("weightGap:" + weightGap);
                            // E.g. 60.0 - 61.2 = -1.2 gives the down arrow and the text "1.2"; a
                            // zero gap gets the up arrow.
                            if (weightGap < 0) {
                                ic_weight_arrow
                                        .setImageResource(R.drawable.weight_down);
                            } else {
                                ic_weight_arrow
                                        .setImageResource(R.drawable.weight_up);
                            }
                            tv_weight_gap.setText(String.valueOf(String.format("%.1f", Math.abs(weightGap))));
                        } else {
                            ic_weight_arrow
                                    .setImageResource(R.drawable.weight_down);
                            tv_weight_gap.setText("未记录");
                        }
                    }
                });
        // 刷新数据
        upDateWeightLine(0, 0);
    }

    // 刷新体重曲线
    private void upDateWeightLine(int offset, int currentPosition) {
        // weightPoints is appended to below, so it must be emptied first or old points would be
        // drawn again; weightRecordList is then replaced by a fresh DAO result.
        if (weightRecordList != null && weightRecordList.size() > 0) {
            weightRecordList.clear();
        }
        if (weightPoints != null && weightPoints.size() > 0) {
            weightPoints.clear();
        }
        weightRecordList = WeightRecordDao.getAllWeightRecord();
        float minWeight;
        // Without stored records the bounds fall back to 3 and 150 kg, the same range the
        // goal-weight wheel offers.
        if (WeightRecordDao.getMinWeight() != null) {
            minWeight = WeightRecordDao.getMinWeight().getWeight();
        } else {
            minWeight = 3;
        }
        float maxWeight;
        if (WeightRecordDao.getMaxWeight() != null) {
            maxWeight = WeightRecordDao.getMaxWeight().getWeight();
        } else {
            maxWeight = 150;
        }

        float goalWeight = sp.getValue("user_goal_weight", 0f);
        MyLog.i("maxWeight:" + maxWeight + "----minWeight:" + minWeight);

        // Widens the range to include the goal weight, so the goal line stays inside the drawing
        // area.
        if (goalWeight > maxWeight) {
            maxWeight = goalWeight;
        }
        if (goalWeight < minWeight) {
            minWeight = goalWeight;
        }
        // Vertical span in kilograms including both margins, e.g. min 50 and max 60 give 10 + 2 ×
        // 10 = 30.
        float distance = maxWeight - minWeight + extraHeight * 2;
        float x, y;
        if (weightRecordList != null && weightRecordList.size() > 0) {
            // 初始化点集，纵向缩放为(0,1)
            for (int i = 0; i < weightRecordList.size(); i++) {
                WeightRecord weightRecord = weightRecordList.get(i);
                // Index 0 sits at half the screen width and each later record one sixth of the
                // width further left, so from index 4 on the x value is negative.
                x = (3 - i) * App.screenWidth / 6;
                // Normalises the weight into 0..1 from the padded minimum, e.g. 55 kg with min 50
                // and span 30 gives (55 - 40) / 30 = 0.5.
                y = (weightRecord.getWeight() - (minWeight - extraHeight))
                        / distance;
                // Flipped with 1 - y because screen y grows downward, so heavier weights are drawn
                // higher; 0.5 lands mid-height.
                WeightLineView.Point point = weightLineView.new Point(x,
                        (1 - y) * totalHeight);
                weightPoints.add(point);
            }
        } else {
            // With no records the detail texts are reset to placeholders, and an empty point list
            // is handed to the view below.
            tv_bmi.setText(String.valueOf("未记录"));
            tv_weight.setText(String.valueOf("未记录"));
            tv_weight_gap.setText(String.valueOf("未记录"));
            tv_record_time.setText("");
        }

        // The goal line uses the same scale as the points; it is drawn only when the stored goal,
        // cut to an int, is not 0, which is the preference default.
        y = (goalWeight - (minWeight - extraHeight)) / distance;
        if ((int) sp.getValue("user_goal_weight", 0f) != 0) {
            goalWeightLineView.setGoalWeightY((1 - y) * totalHeight);
            goalWeightLineView.postInvalidate();
        }
        // Passes the rebuilt points and the index to mark as selected; postInvalidate schedules a
        // redraw of the curve.
        weightLineView.setWeightPoint(weightPoints, currentPosition);
        weightLineView.postInvalidate();

    }

    private void initListener() {
        // 记录体重
        tv_record_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),
                        "record_weight_data_analysis");
                // Type 0 means recording a new weight; the callback in initWeightAlert acts only
                // for this type.
                initWeightAlert(0);
            }
        });
        // 目标体重
        tv_goal_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),
                        "target_weight_data_analysis");
                recordGoalWeight();
            }
        });
        // 记录身高
        tv_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "record_height_data_analysis");
                selectHeightAlert();
            }
        });
        // The dialog's positive button carries the cancel label and has no listener; only the
        // negative button, labelled as confirmation, runs the deletion.
        view.findViewById(R.id.ic_delete_weight).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            MyAlertDialog dialog = new MyAlertDialog(getActivity());
                            dialog.builder().setTitle(getString(R.string.warm_prompt))
                                    .setMsg("是否确定要删除记录？")
                                    .setPositiveButton(getString(R.string.cancel), null)
                                    .setNegativeButton(getString(R.string.alert_btn_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The size check keeps currentPosition inside the
                                            // list. The record is first saved through the DAO with
                                            // its state set to deleted, then removed from the
                                            // FinalDb table by its id; a database failure is only
                                            // printed.
                                            if (weightRecordList != null && weightRecordList.size() > currentPosition) {
                                                WeightRecord weightRecord = weightRecordList.get(currentPosition);
                                                weightRecord.setSaveState(WeightRecord.state_delete);
                                                WeightRecordDao.saveWeightRecord(weightRecord);
                                                try {
                                                    GlobalManager
                                                            .getManager().getFinalDb()
                                                            .deleteById(WeightRecord.class, weightRecord.getwId());
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Reloads the records from the DAO and redraws,
                                            // passing the same index as the selected point.
                                            upDateWeightLine(currentPosition * (App.screenWidth / 6), currentPosition);
                                        }
                                    });
                            dialog.show();
                        }
                    }
                });
    }

    // 记录-修改体重
    public void initWeightAlert(final int type) {
        // Created lazily and shared by all three popups; each popup sets its own content view
        // before showing it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
        }
        UIUtils.initWeightAlert(popupWindow, getActivity(),
                new UIUtils.RecordTempAlertListener() {

                    @Override
                    public void onRightButtonClickListener(String result) {
                        // The entered weight is written into the in-memory user bean before the
                        // server request is sent; the curve is then reloaded with the first point
                        // selected.
                        if (type == 0) {
                            UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                            if (user != null) {
                                user.setWeight(Float.valueOf(result));
                                modifyUserInfo(IRequestClient.ModifyUserInfoType.modifyWeight, user, String.valueOf(result));
                            }
                            upDateWeightLine(0, 0);
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onLeftButtonClickListener() {
                    }
                });
    }

    // 目标体重
    private void recordGoalWeight() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
        }
        // Reuses a three-wheel picker layout: the first wheel holds whole kilograms, the second
        // the tenths, the third the unit label.
        View view = View.inflate(getActivity(),
                R.layout.view_popupwindow_select_address, null);
        final WheelView mViewProvince = (WheelView) view
                .findViewById(R.id.wheel_provice);
        final WheelView mViewCity = (WheelView) view
                .findViewById(R.id.wheel_city);
        final WheelView mViewDistric = (WheelView) view
                .findViewById(R.id.wheel_district);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close_select);
        TextView tv_complet = (TextView) view
                .findViewById(R.id.tv_comple_select);

        // Wheel index i stands for i + 3 kg, so the start item 52 shows 55 kg.
        mViewProvince.setViewAdapter(new NumericWheelAdapter(getActivity(), 3,
                150));
        mViewProvince.setCyclic(true);
        mViewProvince.setLabel(null);
        mViewProvince.setCurrentItem(52);
        int[] point = new int[10];
        // Labels ".0" to ".9"; the chosen one is appended to the whole-kilogram text.
        final String[] pointStr = new String[10];
        String[] strUnit = {"公斤"};
        for (int i = 0; i < 10; i++) {
            point[i] = i;
            pointStr[i] = "." + i;
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), pointStr));
        mViewCity.setCyclic(true);
        mViewCity.setLabel(null);
        mViewCity.setCurrentItem(0);

        mViewDistric.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), strUnit));
        mViewDistric.setCyclic(false);
        mViewDistric.setLabel(null);
        mViewDistric.setCurrentItem(0);
        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

        });
        tv_complet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // E.g. item 52 on the first wheel and item 5 on the second give "55" + ".5" =
                // "55.5", stored as 55.5f.
                String result = (mViewProvince.getCurrentItem() + 3)
                        + pointStr[mViewCity.getCurrentItem()];
                // upDateWeightLine reads this preference for both the axis range and the goal
                // line, so it must be saved before the refresh.
                App.getSharedPreferencesUtil().setValue("user_goal_weight",
                        Float.valueOf(result).floatValue());
                // 刷新数据
                upDateWeightLine(0, 0);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

        });
        UIUtils.initPopupWindow(popupWindow, view);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    // 选择身高：30-242cm
    private void selectHeightAlert() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
        }
        View view = View
                .inflate(getActivity(), R.layout.view_select_height_alert, null);
        final WheelView mViewProvince = (WheelView) view
                .findViewById(R.id.wheel_provice);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close_select);
        TextView tv_complet = (TextView) view
                .findViewById(R.id.tv_comple_select);
        // Wheel index i stands for i + 30 cm; the start item 130 shows 160 cm.
        mViewProvince.setViewAdapter(new NumericWheelAdapter(getActivity(), 30,
                242));
        mViewProvince.setCyclic(true);
        mViewProvince.setLabel(null);
        mViewProvince.setCurrentItem(130);
        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

        });
        tv_complet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // E.g. item 140 gives 170 cm.
                int result = mViewProvince.getCurrentItem() + 30;
                UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                if (userInfoBean != null) {
                    userInfoBean.setHeight(result);
                    modifyUserInfo(IRequestClient.ModifyUserInfoType.modifyHeight, GlobalManager.getManager()
                            .getUserInfoBean(), String.valueOf(result));
                }
                // Saved locally even when there is no user bean, so onCreateView can fall back to
                // it next time.
                sp.setValue("user_height", result);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Stored in metres, e.g. 170 becomes 1.7. Only the BMI text of the selected record
                // is recomputed here; the curve is not reloaded.
                userHeight = result / 100f;
                if (weightRecordList != null && weightRecordList.size() != 0 && currentPosition < weightRecordList.size()) {
                    double weightResult = weightRecordList.get(currentPosition)
                            .getWeight() / (userHeight * userHeight);
                    MyLog.i("weightResult" + weightResult + ",height = "
                            + userHeight + ",weight="
                            + weightRecordList.get(currentPosition).getWeight());
                    tv_bmi.setText(String.valueOf(String.format("%.1f", weightResult)));
                }
            }
        });
        UIUtils.initPopupWindow(popupWindow, view);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    // 修改用户身高、体重
    private void modifyUserInfo(final IRequestClient.ModifyUserInfoType infoType, final UserInfoBean user, final String info) {
        // Sends the changed bean to the server; on success the value is parsed back from its
        // string and written into the bean again, and a failure is ignored.
        GlobalManager.getManager().getRequestClient().modifyUserInfo(user, infoType, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object _data) {
                if (infoType == IRequestClient.ModifyUserInfoType.modifyHeight) {
                    user.setHeight(Integer.valueOf(info));
                } else if (infoType == IRequestClient.ModifyUserInfoType.modifyWeight) {
                    user.setWeight(Float.valueOf(info));
                }
            }

            @Override
            public void onRequestFailed(int responseCode, String requestErrorMessage) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause under the same page name, so the two
        // calls stay paired.
        MobclickAgent.onPageStart("数据分析（体重）");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("数据分析（体重）");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uploads weight records with the user's id and token each time the fragment stops, when a
        // user bean exists.
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user != null) {
            WeightRecordDao.uploadData(user.getUserId(), user.getToken());
        }
    }
}
