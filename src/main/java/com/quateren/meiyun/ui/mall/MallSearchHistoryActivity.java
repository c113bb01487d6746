/*
 * Implements the mall search entry screen with two tag groups: hot terms fetched from the server,
 * and past terms read from shared preferences under "mall_search". onResume reloads both groups
 * each time the screen comes to the foreground, so a key saved just before opening the results
 * page is shown on return. Submitting a key, from the right-hand button or a keyboard action, goes
 * through searchResult, which stores the key at the front of the comma-separated history and then
 * opens MallSearchActivity. Tapping any tag opens MallSearchActivity directly without saving. A
 * text watcher switches the button label and the clear icon as the field fills and empties.
 */
package com.quateren.meiyun.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.MallHotSearch;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MallSearchHistoryActivity extends BaseActivity {

    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tag_group_hot)
    TagView tagGroupHot;
    @BindView(R.id.tag_group_his)
    TagView tagGroupHis;
    @BindView(R.id.tv_seach_clear)
    TextView tvSeachClear;
    @BindView(R.id.ll_search_hot)
    LinearLayout llSearchHot;
    @BindView(R.id.ll_search_history)
    LinearLayout llSearchHistory;
    /**
     * Hot tags, cleared and refilled on each successful hot-search response.
     */
    List<Tag> hot_list = new ArrayList<>();
    /**
     * History tags, cleared and rebuilt from the stored string on each resume.
     */
    List<Tag> his_list = new ArrayList<>();
    @BindView(R.id.ic_clean_content)
    ImageView icCleanContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_search_history);
        // Binding must come before initView and initListener, because both use the bound views.
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so both groups reflect changes made on other
        // screens.
        initHotData();
        initHisData();
    }

    private void initView() {
        etSearch.clearFocus();
        etSearch.setFocusable(false);
        etSearch.setFocusableInTouchMode(true);
        // setFocusableInTouchMode(true) makes the field focusable again after setFocusable(false),
        // so this request gives it focus.
        etSearch.requestFocus();
        // The field starts empty, so the clear icon starts hidden; INVISIBLE keeps its space, so
        // the layout does not shift when the watcher shows it.
        icCleanContent.setVisibility(View.INVISIBLE);
        tagGroupHot.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // Hot tags open the results page without adding the term to history.
                MallSearchActivity.jumptoMallSearchActivity(activity, tag.text);
            }
        });

        // his_list is still empty at this point; initHisData fills it in onResume, which runs
        // after onCreate.
        tagGroupHis.addTags(his_list);
        tagGroupHis.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                MallSearchActivity.jumptoMallSearchActivity(activity, tag.text);
            }
        });
    }

    @OnClick(R.id.rltitle_parent)
    public void back(View view) {
        finish();
    }

    private void initListener() {

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //向判断输入内容是否为空
                String searchKey = etSearch.getText().toString().trim();
                // The key is trimmed, so whitespace-only input counts as empty. An empty field
                // makes the button act as cancel and close the screen.
                if (searchKey.length() > 0) {
                    if (TextUtils.isEmpty(searchKey)) {
                        UIUtils.showPrompt("请输入搜索内容", activity);
                    }
                    searchResult(searchKey);

                } else {
                    //点击取消
                    finish();
                }
            }
        });
        icCleanContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this icon and sets the button
                // back to the cancel label.
                etSearch.setText("");

            }
        });
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.findFocus();

            }
        });
        tvSeachClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除历史记录
                App.getSharedPreferencesUtil().remove("mall_search");
                llSearchHistory.setVisibility(View.GONE);
            }
        });
        etSearch.addTextChangedListener(watcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // All four keyboard actions are treated as a search submit.
                if ((actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_SEARCH ||
                                actionId == EditorInfo.IME_ACTION_GO)) {
                    //向判断输入内容是否为空
                    String searchKey = etSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKey)) {
                        UIUtils.showPrompt("请输入搜索内容", activity);
                        // Returning true consumes the action, so the keyboard stays up for the
                        // user to type.
                        return true;
                    }
                    //搜索数据 //缓存
                    searchResult(searchKey);
                }
                // Returning false lets the system's default handling of the action go ahead, both
                // after a search and for other action ids.
                return false;
            }
        });
    }

    private void initHisData() {
        String search = App.getSharedPreferencesUtil().getValue("mall_search", "");
        if (!TextUtils.isEmpty(search)) {
            llSearchHistory.setVisibility(View.VISIBLE);
            // split drops trailing empty strings, so "bag,shoe," gives ["bag", "shoe"], shown
            // newest first.
            String[] strings = search.split(",");
            if (strings != null) {
                // Cleared before refilling, so repeated resumes do not stack copies of the same
                // entries.
                his_list.clear();
                for (int i = 0; i < strings.length; i++) {
                    Tag tag = new Tag(strings[i]);
                    tag.radius = 10f;
                    tag.layoutColor = getResources().getColor(R.color.colorIndicateLine);
                    his_list.add(tag);
                }
                tagGroupHis.addTags(his_list);
            }

        } else {
            llSearchHistory.setVisibility(View.GONE);
        }

    }

    private void initHotData() {
        // The request is asynchronous; the tags are filled in from the callback whenever it
        // arrives.
        GlobalManager.getManager().getRequestClient().hotSearch(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object data) {
                if (data != null) {
                    MyLog.i(data.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<MallHotSearch>>() {
                    }.getType();
                    // The response text is parsed as a JSON array of MallHotSearch, and each
                    // entry's hot tag becomes one Tag.
                    List<MallHotSearch> mlist = gson.fromJson(String.valueOf(data), type);
                    if (mlist != null) {
                        hot_list.clear();
                        for (MallHotSearch msearch : mlist) {
                            Tag tag = new Tag(msearch.getHotTag());
                            tag.radius = 10f;
                            tag.layoutColor = getResources().getColor(R.color.colorIndicateLine);
                            hot_list.add(tag);
                        }
                        tagGroupHot.addTags(hot_list);
                    }
                }
            }

            @Override
            public void onRequestFailed(int failCode, String fail) {

            }
        });
    }

    private void searchResult(String searchKey) {
        // The key is saved before the jump, so it is already in history when onResume runs on
        // return.
        saveSearchKey(searchKey);

        //跳转到搜索结果页面
        MallSearchActivity.jumptoMallSearchActivity(activity, searchKey);
    }

    /**
     * Each new key is put in front with a trailing comma. Starting empty, "shoe" gives "shoe,",
     * then "bag" gives "bag,shoe,". A key equal to a stored entry is removed from its old place
     * and moved to the front.
     */
    private void saveSearchKey(String searchKey) {
        String search = App.getSharedPreferencesUtil().getValue("mall_search", "");
        StringBuilder builder = new StringBuilder(searchKey).append(",");
        // "".split(",") gives [""]; the isEmpty test skips that entry, so a first save stores just
        // "key,".
        for (String key : search.split(",")) {
            if (!key.isEmpty() && !key.equals(searchKey)) {
                builder.append(key).append(",");
            }
        }
        App.getSharedPreferencesUtil().setValue("mall_search", builder.toString());

    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This test uses the untrimmed length, while afterTextChanged trims. With "  " the
            // label reads search but the clear icon stays hidden, and pressing the button closes
            // the screen.
            if (etSearch.getText().toString().length() > 0) {
                tvSearch.setText("搜索");
            } else {
                //改变右侧的控件
                tvSearch.setText("取消");
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (etSearch.getText().toString().trim().length() == 0) {
                icCleanContent.setVisibility(View.INVISIBLE);
            } else {
                // 设置右侧控件
                icCleanContent.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Starts this screen with no extras; everything it shows comes from preferences and the
     * hot-search request.
     */
    public static void jumptoMallSearchHistoryActivity(Context context) {
        Intent intent = new Intent(context, MallSearchHistoryActivity.class);
        context.startActivity(intent);
    }
}
