/*
 * Shows the result of a pre-pregnancy self-test. The result is read from a JSON string that was
 * saved earlier in shared preferences under "testResult2". onCreate first wires the views in
 * initView and then fills them in initData. initData picks the icon, headline and prompt from the
 * result code, stores the completion flag and passes the suggestion list to the adapter. It then
 * writes the "remind" entries to the database through saveTaskAlarm. If no result is saved, it
 * opens the test home screen instead, and the two buttons send the user to the web test with a
 * retest or continue flag.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.PregnantTestResultAdapter;
import com.quateren.meiyun.db.TaskRemindDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.AdsBean;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyListView;
import com.quateren.yuejing.R;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregnantTestResultActivity extends BaseActivity {

    private PregnantTestResultAdapter adapter;
    private TextView tv_prompt, tv_test_result, tv_finish_count;
    private ImageView ic_result, ic_pregnant_gift;
    private View continueView;

    /**
     * Headline phrases, indexed by result code minus one (codes 1 to 4), used together with
     * titleReult and imgRes in initPregnantTestResultIcon.
     */
    private String[] resultStrs = new String[]{
            "超适合怀宝宝呢!",
            "备孕3-6个月后怀孕最佳~",
            "备孕3-6个月后怀孕最佳",
            "先咨询医生，再备孕喔~"
    };
    private String titleReult = "当前测试结果%s";
    /**
     * Result icons in the same 1-to-4 order as resultStrs, so one index selects both.
     */
    private int[] imgRes = new int[]{
            R.drawable.ic_pregnant_test_very_suitable,
            R.drawable.ic_pregnant_test_suitable,
            R.drawable.ic_pregnant_test_unsuitable_recently,
            R.drawable.ic_pregnant_test_unsuitable
    };


    /**
     * Prompt texts chosen by result code in initData; the third entry takes the recommended month
     * count twice.
     */
    private String[] descStrs = new String[]{
            "恭喜你！已做好优生准备，保持规律作息、合理饮食、坚持锻炼。",
            "",
            "综合以下情况，建议备孕期为%s个月，%s个月后受孕最佳。",
            "患有糖尿病、心脏病、肝脏疾病、肾脏疾病、高血压、贫血、哮喘、肺结核、性病、白血病、甲亢等疾病，对妊娠影响较大，应咨询医生后再决定是否能怀孕。"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant_test_result);
        // initView must run before initData because initData writes into the views and the adapter
        // created there.
        initView();
        initData();
    }


    private void initView() {
        initTitleBar();
        MyListView listView = (MyListView) findViewById(android.R.id.list);
        adapter = new PregnantTestResultAdapter(this);
        listView.setAdapter(adapter);
        findViewById(R.id.tv_test_again).setOnClickListener(new DoTestListener(0));
        findViewById(R.id.tv_continue_test).setOnClickListener(new DoTestListener(1));

        tv_prompt = (TextView) findViewById(R.id.tv_pregnant_test_time);
        tv_test_result = (TextView) findViewById(R.id.tv_test_result);
        tv_finish_count = (TextView) findViewById(R.id.tv_finish_count);
        ic_result = (ImageView) findViewById(R.id.ic_pregnant_test_result);
        ic_pregnant_gift = (ImageView) findViewById(R.id.ic_pregnant_gift);
        ic_pregnant_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-double-click guard stops repeated taps from loading the ad more than
                // once.
                if (!CommonUtils.isFastDoubleClick(0))
                    initAd();
            }
        });
        continueView = findViewById(R.id.ll_continue);

    }

    /**
     * Every failure while parsing or saving is caught by the single catch below, so a bad field
     * leaves the remaining views in their layout state.
     */
    private void initData() {
        String savedResult = App.getSharedPreferencesUtil().getValue("testResult2", "");

        if (!TextUtils.isEmpty(savedResult)) {
            try {
                JSONObject jsonResult = new JSONObject(savedResult);
                int result = jsonResult.optInt("result");
                // Unlike the optInt reads, getInt throws when "month", "allnum" or "num" is
                // missing, which skips all of the UI setup below.
                int month = jsonResult.getInt("month");
                int allnum = jsonResult.getInt("allnum");
                int num = jsonResult.getInt("num");
                initPregnantTestResultIcon(result);
                // Codes 1 and 2 share the same text, code 3 uses month, and code 4 has its own
                // text. Any other code hides the prompt.
                if (result == 1 || result == 2) {
                    tv_prompt.setText(descStrs[0]);
                } else if (result == 3) {
                    // With month 6, both placeholders become 6, giving a prompt that recommends
                    // six months of preparation and conception after six months.
                    tv_prompt.setText(String.format(descStrs[2], month, month));
                } else if (result == 4) {
                    tv_prompt.setText(descStrs[3]);
                } else {
                    tv_prompt.setVisibility(View.GONE);
                }
                // A missing "is_over" reads as 0, which counts as unfinished and shows the
                // continue section with the counts, for example 20 questions with 12 done.
                int is_over = jsonResult.optInt("is_over");
                // The flag is stored so it can be read elsewhere from shared preferences under
                // "isOverTest".
                App.getSharedPreferencesUtil().setValue("isOverTest", is_over);
                if (is_over == 0) {
                    tv_finish_count.setText(String.format("共%s题，已完成%s题。\n完成全部测试，获得更准确的测试结果。", allnum, num));
                    continueView.setVisibility(View.VISIBLE);
                }
                JSONArray sugJsons = jsonResult.optJSONArray("suggest");
                MyLog.i("sugjson" + sugJsons);
                if (sugJsons != null) {
                    ArrayList<String> suggest = new ArrayList<>();
                    // optString turns a null entry into an empty string rather than throwing, so
                    // the list length always matches the JSON array.
                    for (int i = 0; i < sugJsons.length(); i++) {
                        suggest.add(sugJsons.optString(i));

                    }
                    adapter.setSuggest(suggest);

                }
                // Runs last, so a failure here still leaves the result text on screen.
                saveTaskAlarm(jsonResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(this, PregnantTestHomeActivity.class));
        }
    }

    /**
     * Walks every key of the "remind" object and reuses the stored TaskAlarm for that key when
     * TaskRemindDao finds one. Otherwise it builds a new one from the entry's JSON, then saves or
     * updates it in the database. If "remind" is absent, optJSONObject returns null and keys()
     * throws, which initData's catch absorbs.
     */
    private void saveTaskAlarm(JSONObject jsonResult) throws DbException {
        MyLog.i("AlarmsRemind:" + jsonResult.optJSONObject("remind"));
        JSONObject jsonAlarms = jsonResult.optJSONObject("remind");
        Iterator<String> keys = jsonAlarms.keys();
        ArrayList<TaskAlarm> taskAlarms = new ArrayList<>();
        while (keys.hasNext()) {
            String key = keys.next();
            TaskAlarm taskRemind = TaskRemindDao.getCurrentItem(key);
            if (taskRemind == null) {
                taskRemind = new TaskAlarm(jsonAlarms.optJSONObject(key));
            } else {
                taskRemind.setValue(jsonAlarms.optJSONObject(key));
            }
            taskAlarms.add(taskRemind);
            GlobalManager.getManager().getFinalDb().saveOrUpdate(taskRemind);
        }
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("备孕测试");
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PregnantTestResultActivity.this.finish();
            }
        });
        // Gives the title focus on entry, so no other view on the screen starts out focused.
        tv_title.setFocusable(true);
        tv_title.setFocusableInTouchMode(true);
        tv_title.requestFocus();
    }

    /**
     * Codes outside 1 to 4 leave the icon and headline unchanged. For code 3, imgRes[2] is shown
     * and the headline inserts resultStrs[2], which getStrBuilder receives again as its second
     * argument.
     */
    private void initPregnantTestResultIcon(int type) {
        if (type > 0 && type <= 4) {
            ic_result.setImageResource(imgRes[type - 1]);
            tv_test_result.setText(UIUtils.getStrBuilder(String.format(titleReult, resultStrs[type - 1]), resultStrs[type - 1]));
        }
    }

    /**
     * Type 0 is the retest button and type 1 the continue button; the value is logged as a
     * different event and written into the web test URL.
     */
    private class DoTestListener implements View.OnClickListener {
        private int type;

        public DoTestListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (type == 1) {
                MyConstants.onEvent(PregnantTestResultActivity.this, "test_result_page_continue", "click");
            } else {
                MyConstants.onEvent(PregnantTestResultActivity.this, "test_result_page_retest", "click");
            }
            // Without user info the click only logs the event; the web page opens only with a
            // non-empty user id, but the screen finishes whenever user info exists.
            if (GlobalManager.getManager().getUserInfoBean() != null) {
                String userId = GlobalManager.getManager().getUserInfoBean().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    String url = String.format(Locale.ENGLISH, IRequestClient.URLConstants.PREGNANT_SELF_TEST2, userId, type);
                    WebViewActivity.jumptoWebViewActivity(PregnantTestResultActivity.this.activity, "备孕测试", url);
                }
                PregnantTestResultActivity.this.finish();
            }
        }
    }

    private void initAd() {
        // Reads the test ad slot of the shared ad list. A null entry skips loading.
        AdsBean adsBean = GlobalManager.getManager().getAdsList().get(MyConstants.AD_TEST);
        if (adsBean != null)
            CommonUtils.loadAds(activity, adsBean, CommonUtils.SplashAds, null);
    }
}
