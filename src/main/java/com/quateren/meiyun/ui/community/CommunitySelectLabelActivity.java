/*
 * Lets a logged-in user type up to three custom tags and returns them as a single string once the
 * server accepts them. initView pre-fills the three fields from the "feedTag" extra and seeds the
 * shared count. It then attaches one text watcher per field, and these keep count equal to the
 * number of fields holding two or more characters, reflected in the counter text and the colour of
 * the complete button. Tapping complete sends the trimmed fields to checkFeedTag, which sends the
 * qualifying tags to the request client. checkFeedTag then either returns RESULT_OK with
 * "lableStr", or clears the fields the server's reply left out.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

import org.json.JSONArray;

public class CommunitySelectLabelActivity extends BaseActivity {
    /**
     * Used only to hide the soft keyboard before the tags are submitted.
     */
    private InputMethodManager imm;
    private EditText et_lable1,et_lable2, et_lable3;
    private TextView tv_label_count;
    private TextView tv_complete;
    /**
     * Number of label fields currently holding at least two characters; seeded from the intent
     * extra, then moved up and down by the watchers.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_select_label);
        imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("自定义标签");
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "label_back_click", "click");
                finish();
            }
        });
    }

    private void initView(){
        tv_label_count = (TextView)findViewById(R.id.tv_add_lable_count);
        et_lable1 = (EditText)findViewById(R.id.tv_lable1);
        et_lable2 = (EditText)findViewById(R.id.tv_lable2);
        et_lable3 = (EditText)findViewById(R.id.tv_lable3);
        tv_complete = (TextView)findViewById(R.id.tv_complete);

        // The incoming tag string uses the same shape this screen returns: the marker prefix
        // followed by comma-separated tags.
        String feedTag = getIntent().getStringExtra("feedTag");
        if(!TextUtils.isEmpty(feedTag)){
            // Strips every '&' and the marker, so "<yuejingtag>travel,food" becomes "travel,food"
            // and splits into two tags.
            String tagStr = feedTag.replaceAll("&","").replaceAll("<yuejingtag>","");
            if(!TextUtils.isEmpty(tagStr)){
                String[] tags = tagStr.split(",");
                EditText[] eteTags = {et_lable1,et_lable2,et_lable3};
                // The count is seeded from the number of split parts, before the watchers exist,
                // so the setText calls below do not change it again.
                count = tags.length;
                tv_label_count.setText("已经添加标签(" + count + "/3)");
                for (int i=0;i<tags.length;i++){
                    if(!TextUtils.isEmpty(tags[i])){
                        // Tags are placed into the fields in order; an empty part leaves its field
                        // blank.
                        eteTags[i].setText(tags[i]);
                    }
                }

            }
        }

        // Watchers are attached only after pre-filling, so the initial setText calls are not
        // counted twice.
        et_lable1.addTextChangedListener(new AddTextChangerListener());
        et_lable2.addTextChangedListener(new AddTextChangerListener());
        et_lable3.addTextChangedListener(new AddTextChangerListener());

        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "label_done_click", "click");
                // Fields are trimmed before checking, so a tag of spaces counts as empty.
                checkFeedTag(et_lable1.getText().toString().trim(),et_lable2.getText().toString().trim(),et_lable3.getText().toString().trim());
            }
        });

    }

    private void checkFeedTag(String tag1,String tag2,String tag3){
        // Any of the three fields would do for the window token, since they share one window.
        imm.hideSoftInputFromWindow(et_lable1.getWindowToken(), 0);
        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
        // Without a logged-in user nothing is sent and only a prompt is shown.
        if (userInfoBean == null) {
            UIUtils.showPrompt("你还没有登录", this);
        }else if((!TextUtils.isEmpty(tag1)&& tag1.length()>=2)|| (!TextUtils.isEmpty(tag2)&& tag2.length()>=2)|| (!TextUtils.isEmpty(tag3)&& tag3.length()>=2)){
            // Without a network the request is skipped silently, with no prompt.
            if (NetworkUtil.isNetworkAvailable(this)) {
                GlobalManager.getManager().getRequestClient().checkFeedTag(userInfoBean.getUserId(), userInfoBean.getToken(), tag1, tag2, tag3, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object object) {
                        MyLog.i( "feedtag:" + object.toString());
                        JSONArray jsonArray = (JSONArray)object;
                        StringBuilder stringBuilder = new StringBuilder();
                        // A non-empty reply is joined with commas, so ["ab","cde"] becomes
                        // "ab,cde".
                        if(jsonArray.length()>0){
                            for (int i=0;i<jsonArray.length();i++){
                                if(i != jsonArray.length()-1){
                                    stringBuilder = stringBuilder.append(jsonArray.optString(i) + ",");
                                }else{
                                    stringBuilder = stringBuilder.append(jsonArray.optString(i));
                                }
                            }
                            // Concatenates the qualifying input tags with no separator and logs an
                            // event per qualifying field, to compare against the reply.
                            StringBuilder strTag = new StringBuilder();
                            if((!TextUtils.isEmpty(tag1)&& tag1.length()>=2)){
                                strTag = strTag.append(tag1);
                                MyConstants.onEvent(getApplicationContext(), "label_label1_type", "click");
                            }
                            if((!TextUtils.isEmpty(tag2)&& tag2.length()>=2)){
                                strTag = strTag.append(tag2);
                                MyConstants.onEvent(getApplicationContext(), "label_label2_type", "click");
                            }
                            if((!TextUtils.isEmpty(tag3)&& tag3.length()>=2)){
                                strTag = strTag.append(tag3);
                                MyConstants.onEvent(getApplicationContext(), "label_label3_type", "click");
                            }
                            // Accepts when the reply without commas is as long as the input: tags
                            // "ab" and "cde" with reply ["ab","cde"] give 5 == 5 and finish; a
                            // reply of only ["ab"] gives 2 != 5.
                            if(stringBuilder.toString().replaceAll(",","").length() == strTag.toString().length()){
                                Intent intent = new Intent();
                                // The joined reply, not the raw fields, is returned under the
                                // marker prefix, for example "<yuejingtag>ab,cde".
                                intent.putExtra("lableStr","<yuejingtag>" + stringBuilder.toString());
                                setResult(RESULT_OK,intent);
                                finish();
                            }else {
                                // Each non-empty field whose text is not a substring of the joined
                                // reply is cleared; clearing fires its watcher, which lowers
                                // count.
                                if((!TextUtils.isEmpty(tag1)) && !stringBuilder.toString().contains(tag1)){
                                    et_lable1.setText("");
                                }
                                if((!TextUtils.isEmpty(tag2)) && !stringBuilder.toString().contains(tag2)){
                                    et_lable2.setText("");
                                }
                                if((!TextUtils.isEmpty(tag3)) && !stringBuilder.toString().contains(tag3)){
                                    et_lable3.setText("");
                                }
                                UIUtils.showPrompt("您输入的内容涉及敏感词汇，请重新输入",CommunitySelectLabelActivity.this);
                            }

                        }else{
                            // An empty reply means nothing was accepted, so all three fields are
                            // cleared.
                            UIUtils.showPrompt("您输入的内容涉及敏感词汇，请重新输入",CommunitySelectLabelActivity.this);
                            et_lable1.setText("");
                            et_lable2.setText("");
                            et_lable3.setText("");
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        // Server failures leave the fields untouched and show the returned
                        // message.
                        UIUtils.showPrompt(strMsg, CommunitySelectLabelActivity.this);
                    }
                });
            }
        }else{
            UIUtils.showPrompt("请输入2-5个字的标签",this);
        }
    }

    /**
     * One instance per field, all updating the outer count; the method parameter named count
     * shadows it, hence the qualified access.
     */
    class AddTextChangerListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Here s is the text before the edit, so a field that held two or more characters is
            // taken out of the count before being re-evaluated.
            if(s.length()>=2){
                CommunitySelectLabelActivity.this.count--;
            }

            // The button colour is refreshed here as well; pink while any field qualifies, grey
            // otherwise.
            if(CommunitySelectLabelActivity.this.count >0){
                tv_complete.setTextColor(Color.parseColor("#fe6ea4"));
            }else{
                tv_complete.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Here s is the new text, so it is added back if it still qualifies: typing "ab" to
            // "abc" gives -1 then +1, while deleting "ab" to "a" gives -1 only.
            if(s.length()>=2){
                CommunitySelectLabelActivity.this.count ++;
            }
            tv_label_count.setText("已经添加标签(" + CommunitySelectLabelActivity.this.count + "/3)");
            if(CommunitySelectLabelActivity.this.count >0){
                tv_complete.setTextColor(Color.parseColor("#fe6ea4"));
            }else{
                tv_complete.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
