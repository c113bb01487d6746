/*
 * Shows one page of the home screen's shortcut grid and opens the screen or dialog behind each
 * tapped shortcut. onStart reads the saved app state and a comma-separated shortcut order from
 * shared preferences, then fetchSelectUtils fills the shared selectIndex list with the negative
 * entries and sets how many cells this page shows. The adapter reads that same list, turning each
 * stored value into a name, an icon and an ItemClickListener code. The first page (position 0)
 * shows at most the first four shortcuts; any other position shows the ones after them.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.RecordMoreTempActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.PhysicalTestResultActivity;
import com.quateren.meiyun.ui.main.QuestionActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.ui.testpaper.TestPagerRecordActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.CustomViewDialog;
import com.quateren.meiyun.view.MyGridView;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class CommonUsedUtilsFragment extends BaseFragment {

    private MyGridView gridView;
    private SharedPreferencesUtil sp;
    private UserInfoBean user;
    private PopupWindow popupWindow;
    private CommonUsedUtilsAdapter adapter;
    /**
     * Saved app state read in onStart: 0 selects the menstrual shortcut order, any other value the
     * pregnant one.
     */
    private int appState;

    /**
     * Builds one grid page; position 0 is the first page of up to four shortcuts, and any other
     * value makes it the page that holds the rest.
     */
    public static CommonUsedUtilsFragment getInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        CommonUsedUtilsFragment commonUsedUtilsFragment = new CommonUsedUtilsFragment();
        commonUsedUtilsFragment.setArguments(bundle);
        return commonUsedUtilsFragment;
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation; it must be detached from its old
        // parent first, because Android refuses to add a view that already has a parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.frag_home_common_used_utils, null);
        initView();
        return view;
    }


    private int fromPosition;
    private List<Integer> selectIndex;

    /**
     * Runs from onCreateView, so it comes before onStart; onStart depends on sp, selectIndex and
     * adapter being set here. The adapter gets appState before onStart has read it.
     */
    private void initView() {
        sp = App.getSharedPreferencesUtil();
        fromPosition = getArguments().getInt("position");
        // The adapter keeps a reference to this same list, so later clearing and refilling it in
        // onStart changes what the grid shows.
        selectIndex = new ArrayList<>();

        gridView = (MyGridView) view.findViewById(R.id.gridview_utils);

        adapter = new CommonUsedUtilsAdapter(activity, appState, fromPosition, selectIndex);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        user = GlobalManager.getManager().getUserInfoBean();
        // Re-read on every start so a changed state or shortcut order shows up when the user
        // returns.
        appState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        // Without clearing, each return to this fragment would append the shortcuts again and
        // duplicate them.
        selectIndex.clear();
        fetchSelectUtils(appState);
    }

    /**
     * Parses the saved order for the current state and sets this page's cell count. With the
     * menstrual default, "-4,-6,-7,-11,-5,-1,2,3,8,9,10" yields selectIndex [-4,-6,-7,-11,-5,-1],
     * so page 0 shows 4 cells and the other page 2.
     */
    private void fetchSelectUtils(int appState) {
        String selectUtilsSort;
        if (appState == 0) {
            selectUtilsSort = sp.getValue("selected_home_utils_sort_mentrual", "-4,-6,-7,-11,-5,-1,2,3,8,9,10");
        } else {
            selectUtilsSort = sp.getValue("selected_home_utils_sort_pregnant", "-1,-2,-4,-11,-5,-6,-7,-9,3,8,10");
        }

        String[] strIndex = selectUtilsSort.split(",");
        int size = strIndex.length;
        int index;
        for (int i = 0; i < size; i++) {
            // Skips empty tokens, such as those left by doubled or trailing commas; any token that
            // is not an integer makes Integer.valueOf throw NumberFormatException.
            if (TextUtils.isEmpty(strIndex[i])) {
                continue;
            }
            index = Integer.valueOf(strIndex[i]);
            // Only negative values are kept, in their saved order; non-negative ones never reach
            // the grid.
            if (index < 0) {
                selectIndex.add(index);
            }
        }
        //每页有4个item 大于4个 分为2页
        if (selectIndex.size() >= 4) {
            //为0 表示第一页
            if (fromPosition == 0) {
                adapter.setCount(4);
            } else {
                // Example: the pregnant default keeps 8 negatives (-1,-2,-4,-11,-5,-6,-7,-9),
                // giving 8 - 4 = 4 cells here.
                adapter.setCount(selectIndex.size() - 4);
            }
        } else {
            // With fewer than four shortcuts, all of them fit on the first page and any other page
            // is left empty.
            adapter.setCount(fromPosition == 0 ? selectIndex.size() : 0);
        }
    }

    /**
     * 转到查询医生页面
     */
    private void findAndGotoCyPage(String useId) {
        // Without a network connection nothing happens, and no message is shown.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            GlobalManager.getManager().getRequestClient().fetchChunyuUrl(useId, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    // The request client passes the consult page address as the result object, so
                    // it is cast to String here.
                    String url = (String) obj;
                    try {
                        CyWebViewActivity.jumptoCyWebViewActivity(activity, getString(R.string.doctor_consult), url);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }


                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 记录体重弹
     */
    private void recordWeightAert() {
        // A single PopupWindow is created lazily and reused on later taps.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
        }
        UIUtils.initWeightAlert(popupWindow, getContext(), new UIUtils.RecordTempAlertListener() {
            @Override
            public void onLeftButtonClickListener() {

            }

            @Override
            public void onRightButtonClickListener(String temp) {
                // Opens the data chart with currentIndex 1.
                Intent weightIntent = new Intent(getActivity(), NewDataLineActivity.class);
                weightIntent.putExtra("currentIndex", 1);
                startActivity(weightIntent);
            }
        });
    }

    /**
     * 测今天体温
     */
    private void recordTodayTempAlert() {
        MyConstants.onEvent(getContext(), "temperature_view", "click");

        String uid;
        // Records are keyed by user id when logged in, otherwise by the device UUID, so readings
        // taken before login are kept under the device.
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user == null) {
            uid = GlobalManager.getManager().getDeviceUuid();
        } else {
            uid = user.getUserId();
        }
        View alertView = View.inflate(getActivity(), R.layout.view_home_record_temp_alert_view, null);
        CustomViewDialog.Builder dialogBuild = new CustomViewDialog.Builder(getActivity());
        final CustomViewDialog dialog = dialogBuild.createDialog(alertView);
        dialog.setCanceledOnTouchOutside(true);
        //整数部分
        final WheelView left_View = (WheelView) alertView.findViewById(R.id.wheel_left);
        //小数部分
        final WheelView right_View = (WheelView) alertView.findViewById(R.id.wheel_right);
        //一个点
        final WheelView middle_View = (WheelView) alertView.findViewById(R.id.wheel_middle);
        // The integer wheel covers 34 to 42; item 2 is the starting value 36.
        left_View.setViewAdapter(new NumericWheelAdapter(getActivity(), 34, 42));
        left_View.setCyclic(false);
        left_View.setLabel(null);
        left_View.setCurrentItem(2);

        final int[] point = new int[10];
        final String[] pointStr = new String[10];
        for (int i = 0; i < 10; i++) {
            point[i] = i;
            if (i < 10) {
                pointStr[i] = "." + i;
            } else {
                pointStr[i] = "." + i;
            }
        }
        // Despite the comment above, this wheel shows ".0" to ".9" and so supplies the dot and the
        // tenths digit; item 2 starts it at ".2".
        middle_View.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), pointStr));
        middle_View.setCyclic(false);
        middle_View.setLabel(null);
        middle_View.setCurrentItem(2);

        // This wheel supplies the hundredths digit, starting at 0, so the dialog opens at 36.20.
        right_View.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 9));
        right_View.setCyclic(false);
        right_View.setLabel(null);
        right_View.setCurrentItem(0);


        // Final copy of uid so the anonymous confirm listener can capture it.
        final String s = uid;
        //初始基础体温
        alertView.findViewById(R.id.tv_basic_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                intent.putExtra("title", getString(R.string.basic_temp_pregnant));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        //取消
        alertView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyConstants.onEvent(getContext(), "temperature_byhand_clean", "click");
            }
        });
        //批量记录
        alertView.findViewById(R.id.tv_batch_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyConstants.onEvent(getContext(), "temperature_quantities_click", "click");
                startActivity(new Intent(getActivity(), RecordMoreTempActivity.class));
                dialog.dismiss();
            }
        });
        //读取硬件
        alertView.findViewById(R.id.tv_hardware_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewReadDeviceActivity.class));
                MyConstants.onEvent(getContext(), "temperature_hardware", "click");
                dialog.dismiss();
            }
        });
        //确定
        alertView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyConstants.onEvent(getContext(), "temperature_byhand_done", "click");
                // Built from the three wheels: left item 3, middle item 6 and right item 5 give
                // (3+34) + ".6" + "5" = "37.65", which is parsed as 37.65f.
                String tempString = (left_View.getCurrentItem() + 34) + pointStr[middle_View.getCurrentItem()] + String.valueOf(right_View.getCurrentItem());
                // Today's existing record is updated if there is one; otherwise a new one is
                // created, so other data stored for the day is kept.
                DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(s, TimeUtil.getToday());
                if (dataRecord == null) {
                    dataRecord = new DataRecord(s, TimeUtil.getToday());
                }
                dataRecord.setBbt(Float.valueOf(tempString));
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                dialog.dismiss();
                startActivity(new Intent(getActivity(), NewDataLineActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * Maps a tool code (1 to 11, the absolute value of a stored shortcut entry) to its action.
     * Codes outside that range match no case and do nothing.
     */
    class ItemClickListener implements View.OnClickListener {
        private int clickIndex;

        public ItemClickListener(int clickIndex) {
            this.clickIndex = clickIndex;
        }

        @Override
        public void onClick(View view) {
            switch (clickIndex) {
                case 1://测今日体温
                    recordTodayTempAlert();
                    MyConstants.onEvent(getContext(), "mainpage_temperature_record", "click");
                    break;
                case 2://排卵试纸
                    MyConstants.onEvent(getContext(), "mainpage_ovulationtest", "click");
                    startActivity(new Intent(getActivity(), TestPagerRecordActivity.class));
                    break;
                case 3://体温分析
                    MyConstants.onEvent(getContext(), "mainpage_analytics", "click");
                    startActivity(new Intent(getActivity(), NewDataLineActivity.class));
                    break;
                case 4://医院咨询
                    // user is refreshed in onStart; with no logged-in user, the tap goes to the
                    // login screen instead of the consult page.
                    if (user == null) {
                        startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
                    } else {
                        MyConstants.onEvent(getContext(), "mainpage_consult_doctor", "click");
                        findAndGotoCyPage(user.getUserId());
                    }
                    break;
                case 5://体重记录
                    recordWeightAert();
                    break;
                case 6://身体检查
                    MyConstants.onEvent(getContext(), "mainpage_health_check", "click");
                    startActivity(new Intent(getActivity(), HealthSelfCheckActivity.class));
                    break;
                case 7:// 孕期必读
                    startActivity(new Intent(getActivity(), MainArticleMoreActivity.class));
                    MyConstants.onEvent(getContext(), "mainpage_forpregnant_collection", "click");
                    break;
                case 8://试管宝宝
                    MyConstants.onEvent(getContext(), "MainP_testtube_click", "click");
                    Intent intent = new Intent(getActivity(), PregnantSelfTestDetailActivity.class);
                    intent.putExtra("title", getString(R.string.label_clone_baby));
                    // The tube-baby page is a web page on the app server; the "from" extra tells
                    // the detail screen which screen opened it.
                    intent.putExtra("url", IRequestClient.URLConstants.SERVER_URL + "/index.php/api/apiapp/tubebaby");
                    intent.putExtra("from", MainFragment.class.getSimpleName());
                    startActivity(intent);
                    break;
                case 9://孕期测试
                    // The preference defaults to 1, so someone who has never taken the test goes
                    // to the test home screen; any other stored value opens the results.
                    int isOverTest = App.getSharedPreferencesUtil().getValue("isOverTest", 1);
                    MyConstants.onEvent(getContext(), "mainpage_health_check", "click");
                    if (isOverTest == 1) {
                        //未做过相应检测，跳到孕期测试界面，继续检测
                        startActivity(new Intent(getActivity(), PregnantTestHomeActivity.class));
                    } else {
                        //做过测试，且有相应建议，跳到建议主页
                        startActivity(new Intent(getActivity(), PregnantTestResultActivity.class));
                    }
                    break;
                case 10://孕期话题
                    MyConstants.onEvent(getContext(), "mainpage_forpregnant_topics", "click");
                    startActivity(new Intent(getActivity(), MoreSubjectActivity.class));
                    break;
                case 11://身体素质
                    MyConstants.onEvent(getContext(), "mainpage_fitness_evaluation", "click");
                    startActivity(new Intent(getActivity(), PhysicalTestResultActivity.class));
                    break;
            }
        }
    }

    /**
     * Grid adapter whose cell count is set from outside through setCount rather than taken from
     * the list; getItem and getItemId return placeholders.
     */
    private class CommonUsedUtilsAdapter extends BaseAdapter {
        int appState;
        int fromPosition;
        List<Integer> selectIndex;
        Context context;
        private int count;
        /**
         * Indexed by |stored value| - 1, so the order must match MyConstants.uitlsItems; it has 11
         * entries, and a stored value whose absolute value is outside 1 to 11 throws
         * ArrayIndexOutOfBoundsException.
         */
        private int[] utilsIcons = new int[]{
                R.drawable.ic_home_basic_temp_icon, R.drawable.ic_home_health_self_check_icon,
                R.drawable.ic_home_data_analysis_icon, R.drawable.ic_home_health_consult_icon,
                R.drawable.ic_home_weight_icon, R.drawable.ic_home_health_self_check_icon,
                R.drawable.ic_home_pregnant_hand_book, R.drawable.ic_home_shiguan_child_icon,
                R.drawable.ic_home_pregnant_self_icon, R.drawable.ic_home_pregnant_subject_icon,
                R.drawable.ic_home_physics_text_icon
        };

        public CommonUsedUtilsAdapter(Context mcontext, int mappState, int mfromPosition, List<Integer> mselectIndex) {
            this.context = mcontext;
            this.appState = mappState;
            this.fromPosition = mfromPosition;
            this.selectIndex = mselectIndex;
        }

        /**
         * Calls notifyDataSetChanged so the grid redraws with the new count; fetchSelectUtils
         * relies on this after refilling selectIndex.
         */
        public void setCount(int count) {
            this.count = count;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.view_home_common_used_utils_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            int index;
            // Both branches run the same steps, so the captured appState does not change what is
            // shown.
            if (appState == 1) {

                if (fromPosition == 0) {
                    index = selectIndex.get(i);
                    index = Math.abs(index) - 1;
                    viewHolder.utilsName.setText(MyConstants.uitlsItems[index]);
                    viewHolder.utilsIcon.setImageResource(utilsIcons[index]);
                    view.setOnClickListener(new ItemClickListener(index + 1));
                } else {
                    // Cells on the second page map to entries after the first four: cell 0 reads
                    // selectIndex[4]. With count equal to size - 4, i + 4 stays below size.
                    if (i + 4 <= selectIndex.size()) {
                        index = selectIndex.get(i + 4);
                        index = Math.abs(index) - 1;
                        viewHolder.utilsName.setText(MyConstants.uitlsItems[index]);
                        viewHolder.utilsIcon.setImageResource(utilsIcons[index]);
                        view.setOnClickListener(new ItemClickListener(index + 1));
                    }
                }

            } else {
                if (fromPosition == 0) {
                    index = selectIndex.get(i);
                    index = Math.abs(index) - 1;
                    viewHolder.utilsName.setText(MyConstants.uitlsItems[index]);
                    viewHolder.utilsIcon.setImageResource(utilsIcons[index]);
                    view.setOnClickListener(new ItemClickListener(index + 1));
                } else {
                    if (i + 4 <= selectIndex.size()) {
                        index = selectIndex.get(i + 4);
                        index = Math.abs(index) - 1;
                        viewHolder.utilsName.setText(MyConstants.uitlsItems[index]);
                        viewHolder.utilsIcon.setImageResource(utilsIcons[index]);
                        view.setOnClickListener(new ItemClickListener(index + 1));
                    }
                }
            }

            return view;
        }

        /**
         * Caches the icon and name views of a recycled cell so getView avoids repeated lookups.
         */
        class ViewHolder {
            private ImageView utilsIcon;
            private TextView utilsName;

            public ViewHolder(View view) {
                utilsIcon = (ImageView) view.findViewById(R.id.ic_utils_icon);
                utilsName = (TextView) view.findViewById(R.id.tv_utils_name);
            }
        }
    }
}
