/*
 * Search screen with three tabs: recommended labels, hot searches and history, each shown in one
 * fragment container. It restores existing fragments by tag and selects the recommend tab. When a
 * non-empty key is submitted from the keyboard, it calls the text search; on success it opens the
 * knowledge list titled with the key and records the key in the history table only if it is not
 * already stored. The close button goes back to the main activity.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.SearchHistKey;
import com.quateren.meiyun.engine.model.SearchText;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SearchActivity extends BaseActivity {
    private TextView tv_recommend, tv_search, tv_history;
    private RecommendFragment recommendFragment;
    private HotSearchFragment hotSearchFragment;
    private HistoryFragment historyFragment;
    private ArrayList<Fragment> frg_list;
    private EditText search_edittext;
    private String searchkey;
    private List<SearchText.SearchData> list;

    /**
     * Returned by the static getter so other classes can read it without an instance.
     */
    private static List<SearchHistKey> searchHistKeys = null;

    public static List<SearchHistKey> getSearchHistKeys() {
        return searchHistKeys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // After recreation, the framework has already re-added the fragments, so taking them back
        // by tag lets selectFragment show them instead of adding second copies.
        if (savedInstanceState != null) {
            FragmentManager fm = getFragmentManager();
            recommendFragment = (RecommendFragment) fm.findFragmentByTag("recommend");
            hotSearchFragment = (HotSearchFragment) fm.findFragmentByTag("hot");
            historyFragment = (HistoryFragment) fm.findFragmentByTag("history");
        }
        initView();
        initListener();
    }

    //初始化布局组件的值
    private void initView() {
        // Holds whatever fragment references exist at this moment, which are null on a first start
        // because selectFragment creates them later.
        frg_list = new ArrayList<Fragment>();
        frg_list.add(recommendFragment);
        frg_list.add(hotSearchFragment);
        frg_list.add(historyFragment);
        tv_recommend = (TextView) findViewById(R.id.search_activity_recommend);
        tv_search = (TextView) findViewById(R.id.search_activity_search);
        tv_history = (TextView) findViewById(R.id.search_activity_history);
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        // Opens the recommend tab, and the next two lines give its label the selected look.
        selectFragment(0);
        tv_recommend.setBackgroundResource(R.drawable.search_textview_s);
        tv_recommend.setTextColor(Color.WHITE);
    }

    private void initListener() {
        // Each tab shows its fragment and then resets the colours and backgrounds of all three
        // labels, so only the tapped one looks selected.
        tv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(0);
                tv_recommend.setTextColor(Color.WHITE);
                tv_search.setTextColor(Color.BLACK);
                tv_history.setTextColor(Color.BLACK);
                tv_recommend.setBackgroundResource(R.drawable.search_textview_s);
                tv_search.setBackgroundResource(R.color.white);
                tv_history.setBackgroundResource(R.drawable.search_textview2);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(1);
                tv_search.setTextColor(Color.WHITE);
                tv_history.setTextColor(Color.BLACK);
                tv_recommend.setTextColor(Color.BLACK);
                tv_search.setBackgroundResource(R.color.search_textview);
                tv_recommend.setBackgroundResource(R.drawable.search_textview);
                tv_history.setBackgroundResource(R.drawable.search_textview2);
            }
        });
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(2);
                tv_history.setTextColor(Color.WHITE);
                tv_recommend.setTextColor(Color.BLACK);
                tv_search.setTextColor(Color.BLACK);
                tv_history.setBackgroundResource(R.drawable.search_textview2_s);
                tv_recommend.setBackgroundResource(R.drawable.search_textview);
                tv_search.setBackgroundResource(R.color.white);
            }
        });

        findViewById(R.id.search_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MainActivity.class));
                SearchActivity.this.finish();
            }
        });
        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only these four IME actions start a search; other actions fall through to return
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    searchkey = search_edittext.getText().toString();
                    // An empty key shows a prompt and consumes the action without a request.
                    if (TextUtils.isEmpty(searchkey)) {
                        UIUtils.showPrompt(getString(R.string.please_input_search_content), getApplicationContext());
                        return true;
                    }
                    // The key is copied so the response uses the key it was requested with.
                    final String key = searchkey;
                    GlobalManager.getManager().getRequestClient().searchText(key, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            Intent intent = new Intent(activity, NewPregnantKnowledgeListActivity.class);
                            intent.putExtra("title", key);
                            startActivity(intent);
                            SearchHistKey searchHistKey = new SearchHistKey();
                            searchHistKey.setKey(key);
                            List<SearchHistKey> searchHistKeys;
                            try {
                                // Looks up history rows with the same key; a new row is saved only
                                // when none exist, so repeated searches do not duplicate history.
                                searchHistKeys = GlobalManager.getManager().getFinalDb().findAll(Selector.from(SearchHistKey.class).where("key", "=", key).orderBy("id", true));
                                if (searchHistKeys == null || searchHistKeys.size() == 0) {
                                    GlobalManager.getManager().getFinalDb().save(searchHistKey);
                                }
                            } catch (DbException e) {
                                MyLog.i("exception" + e);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            MyLog.i("the title message!!!!" + strMsg.toString() + errorNo);
                            // Shows the server's failure message as a short toast.
                            Toast.makeText(activity, strMsg.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Returning false after a started search lets the editor's default handling run as
                // well.
                return false;
            }
        });
    }


    /**
     * Hides every existing fragment and then adds the chosen one under its tag if it does not
     * exist yet, or shows it if it does. This way exactly one tab is visible and each fragment is
     * created only once.
     */
    private void selectFragment(int i) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hidtFragment(ft);
        switch (i) {
            case 0:
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                    ft.add(R.id.home_content, recommendFragment, "recommend");
                } else {
                    ft.show(recommendFragment);
                }

                break;

            case 1:
                if (hotSearchFragment == null) {
                    hotSearchFragment = new HotSearchFragment();
                    ft.add(R.id.home_content, hotSearchFragment, "hot");
                } else {
                    ft.show(hotSearchFragment);
                }

                break;
            case 2:
                if (historyFragment == null) {
                    historyFragment = new HistoryFragment();
                    ft.add(R.id.home_content, historyFragment, "history");
                } else {
                    ft.show(historyFragment);
                }

                break;
        }
        // All the hide, add and show steps take effect together on this single commit.
        ft.commit();// 事务提交
    }

    /**
     * Null checks skip fragments that have not been created, because only visited tabs have
     * instances.
     */
    private void hidtFragment(FragmentTransaction ft) {
        if (recommendFragment != null) {
            ft.hide(recommendFragment);
        }
        if (hotSearchFragment != null) {
            ft.hide(hotSearchFragment);
        }
        if (historyFragment != null) {
            ft.hide(historyFragment);
        }
    }
}
