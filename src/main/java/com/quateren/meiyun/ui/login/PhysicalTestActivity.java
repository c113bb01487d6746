/*
 * Runs a questionnaire and hands its answers to the result screen. Each question from the plist
 * loader's evaluation tests becomes a PhysicalTest with score -1. TestAdatper builds one row per
 * question and writes the chosen answer's position into that PhysicalTest. It also counts
 * questions answered for the first time, and the listener uses that count to switch the submit
 * button's background. On submit, every score is copied into the static answers array, which
 * PhysicalTestResultActivity reads in onResume. onNewIntent clears all scores, the count and the
 * button so a new round can start.
 */
package com.quateren.meiyun.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.model.EvaluationTests;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PhysicalTestActivity extends BaseActivity {

    /**
     * Static, so it outlives this activity and stays set for the rest of the process. It holds one
     * answer position per question, and PhysicalTestResultActivity.onResume reads it directly
     * because no extras are passed.
     */
    public static int[] answers;


    /**
     * 显示体质测评数据的listView
     */
    private ListView lv;
    private TextView tv_submmt_test;
    private TestAdatper adatper;
    /**
     * 体质测评的数据
     */
    private ArrayList<PhysicalTest> physicalTests;

    /**
     * 顶部弹出的界面,确认是否离开体质测评页面
     */
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_physical_test);

        initTitleBar();

        tv_submmt_test = (TextView) findViewById(R.id.tv_submmit_test);
        /**
         * 从读取到的数据中初始化测试需要的"physicalTest"
         */
        physicalTests = initPhysicalExecsize(GlobalManager.getManager().getPlistLoader().initEvaluationTests());
        // The adapter holds this same list, so scores it writes are the ones the submit handler
        // reads.
        adatper = new TestAdatper(physicalTests);
        adatper.setOnAnswerSelectListener(new OnAnswerSelectListener() {
            @Override
            public void onAnswerSelected(int index, int answer) {
                MyLog.i("index= " + index + ",answer= " + answer);
            }

            /**
             * 选中答案时的回调:所有的答案都有了以后,更换提交按钮的背景
             * @param count
             */
            @Override
            public void onAnswerSelected(int count) {
                //当选中的答案的数量不为0且是physicalTest数量的倍数时,表示所有的答案都选完了
                if (count != 0 && count % physicalTests.size() == 0) {
                    // The count goes back to 0 when onNewIntent resets the form, so with 10
                    // questions the button turns active at count 10 in each round.
                    tv_submmt_test.setBackgroundResource(R.drawable.share_login_start_btn);
                }
            }
        });

        tv_submmt_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static array is replaced before validation. An incomplete submit therefore
                // leaves a new array with zeros from the first unanswered question onward.
                answers = new int[physicalTests.size()];
                for (int i = 0; i < physicalTests.size(); i++) {
                    // -1 marks an unanswered question, and the first one found stops the submit
                    // with a toast.
                    if (physicalTests.get(i).score == -1) {
                        Toast.makeText(PhysicalTestActivity.this, getString(R.string.physical_test_no_complete), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    answers[i] = physicalTests.get(i).score;
                }
                // The intent carries no data, so the result screen depends on answers having just
                // been assigned.
                Intent intent = new Intent(PhysicalTestActivity.this, PhysicalTestResultActivity.class);
                MyLog.i("answers : " + answers);
                startActivity(intent);
            }
        });
        lv = (ListView) findViewById(R.id.lv_content_list);
        lv.setAdapter(adatper);
        MyLog.i("EvaluationTests : " + physicalTests);
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.physical_test));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow asks for confirmation through the top popup instead of finishing
                // at once.
                initFinishAlert();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing scores back to -1 makes every row render unchecked and lets each question count
        // again on its next first answer.
        for (int i = 0; i < physicalTests.size(); i++) {
            physicalTests.get(i).score = -1;
        }
        // Resetting the counter is needed because the listener tests count modulo the question
        // total. A leftover count would make the button activate at the wrong time.
        adatper.count = 0;
        adatper.notifyDataSetChanged();
        // Puts back the background used while the form is incomplete.
        tv_submmt_test.setBackgroundResource(R.drawable.submmit_test_btn);

    }

    //顶部弹出提示框
    private void initFinishAlert() {
        // One PopupWindow is shared by this alert and the knowledge alert. It is created once, and
        // each call gives it freshly inflated content.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(PhysicalTestActivity.this);
        }
        View view = View.inflate(PhysicalTestActivity.this, R.layout.view_delete_address_popupwindow, null);
        TextView tv_alert_content = (TextView) view.findViewById(R.id.tv_alert_content);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_alert_content.setText(getResources().getString(R.string.abandon_physical_test));
        tv_left.setText(getString(R.string.continue_complete));
        tv_right.setText(getString(R.string.free_leave));

        // The left button keeps the user on the test and only closes the popup.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button leaves the test, discarding any selected answers.
                finish();
            }
        });
        UIUtils.initPopupWindow(popupWindow, view);
    }

    /**
     * 从读取到的数据中初始化测试需要的"physicalTest"
     *
     * @param mEvaluationTestses
     */
    private ArrayList<PhysicalTest> initPhysicalExecsize(List<EvaluationTests> mEvaluationTestses) {
        // Builds one entry per evaluation test in loader order, with index equal to its position
        // and score -1 as unanswered.
        ArrayList<PhysicalTest> physicalTests = new ArrayList<PhysicalTest>(mEvaluationTestses.size());

        for (int i = 0; i < mEvaluationTestses.size(); i++) {
            PhysicalTest test = new PhysicalTest();
            test.title = mEvaluationTestses.get(i).getQuestion(); //测试的问题
            test.index = i;
            test.explain = mEvaluationTestses.get(i).getExplain();  //显示在右侧的解释
            test.score = -1; //分数初始化为-1
            test.answers = mEvaluationTestses.get(i).getAnswers();//存放radioButton的string值
            physicalTests.add(test);
        }
        return physicalTests;

    }

    /**
     * 初始化小知识的popupWindow
     *
     * @param knowledge
     */
    private void initKnoeledgeAlert(String knowledge) {
        View view = View.inflate(PhysicalTestActivity.this, R.layout.view_physical_test_knowledge_alert, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_alert_content);
        textView.setText(knowledge);
        view.findViewById(R.id.rl_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is normally set by this point, because the knowledge icon's click
                // handler creates it before calling here.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        UIUtils.initPopupWindow(popupWindow, view);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the default back handling, so pressing back skips the confirmation
        // popup shown by the title bar arrow.
        finish();
    }

    /**
     * listView数据的适配器类
     */
    public class TestAdatper extends BaseAdapter {
        private AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        /**
         * 记录选中radioButton的个数
         */
        private int count;

        /**
         * 答案选择的事件监听器
         */
        private OnAnswerSelectListener onAnswerSelectListener;
        private ArrayList<PhysicalTest> physicalTests;

        //监听方法设置
        public void setOnAnswerSelectListener(OnAnswerSelectListener selectlistener) {
            onAnswerSelectListener = selectlistener;
        }

        public TestAdatper(ArrayList<PhysicalTest> physicalTests) {
            this.physicalTests = physicalTests;
        }


        @Override
        public int getCount() {
            return physicalTests.size();
        }

        @Override
        public Object getItem(int position) {
            return physicalTests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * listView 布局的刷新
         *
         * @param position
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are reused, but the radio buttons inside are always rebuilt below.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhysicalTestActivity.this).inflate(R.layout.item_physical_test, null);
            }
            TextView tv_label = (TextView) convertView.findViewById(R.id.tv_label);

            //加载小知识的图片
            ImageView image_small_knowledge = (ImageView) convertView.findViewById(R.id.image_small_knowledge);

            image_small_knowledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow == null) {
                        popupWindow = new PopupWindow(PhysicalTestActivity.this);
                    }
                    //初始化PopupWindow
                    initKnoeledgeAlert(physicalTests.get(position).explain);

                }

            });
            // Numbering is 1-based, so position 0 shows as "1." followed by the title.
            tv_label.setText(position + 1 + "." + physicalTests.get(position).title);

            RadioGroup rg_answer = (RadioGroup) convertView.findViewById(R.id.rg_answer);
            // A reused row still holds the previous question's buttons, so they are removed before
            // adding new ones.
            rg_answer.removeAllViews();
            List<String> answers = physicalTests.get(position).answers;
            final PhysicalTest test = physicalTests.get(position);
            test.index = position;
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);
            for (int i = 0; i < answers.size(); i++) {
                RadioButton radiobutton = new RadioButton(PhysicalTestActivity.this);
                radiobutton.setButtonDrawable(R.drawable.radiobutton_drawable);
                radiobutton.setTextSize(15);
                radiobutton.setGravity(Gravity.CENTER_VERTICAL);
                radiobutton.setPadding(20, 0, 0, 0);
                radiobutton.setLayoutParams(params);
                radiobutton.setTextColor(Color.parseColor("#666666"));
                radiobutton.setText(answers.get(i));
                // The checked state is restored before the listener is attached, so redrawing a
                // row never fires the callback or changes count.
                radiobutton.setChecked(i == test.score);
                final int answerId = i;
                //radioButton的点击事件
                radiobutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // This fires both for the button being checked and for the group's previously
                    // checked button being unchecked. count rises only while score is still -1, so
                    // only a question's first answer counts. For example, with 3 questions, first
                    // answers give counts 1, 2 and 3, and at 3 the listener sees 3 % 3 == 0.
                    // Changing an answer later doesn't count again, because score has already been
                    // set.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //回调接口的应用,利用接口实现对判断状态的监听
                        if (test.score == -1) {
                            count++;
                            onAnswerSelectListener.onAnswerSelected(count);
                        }
                        if (isChecked) {
                            test.score = answerId;
                            // Rebuilding every row keeps each radio group in step with the stored
                            // scores.
                            notifyDataSetChanged();
                        }
                    }
                });
                rg_answer.addView(radiobutton, i, params);
            }
            return convertView;
        }
    }

    /**
     * Only the count overload triggers any effect. The index and score overload is declared, but
     * this adapter never calls it.
     */
    public interface OnAnswerSelectListener {
        void onAnswerSelected(int index, int score);

        void onAnswerSelected(int count);

    }


    /**
     * score is the position of the chosen string in answers, not a point value, and -1 means no
     * answer yet.
     */
    private class PhysicalTest {
        public int index;
        public String title;
        public String explain;
        public int score;
        public List<String> answers;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing starts here and is closed by onPageEnd in onPause.
        MobclickAgent.onPageStart("体质测评");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("体质测评");
    }
}
