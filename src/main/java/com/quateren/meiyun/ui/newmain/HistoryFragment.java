/*
 * Lists saved search keywords under a header row and opens a knowledge list for the keyword that
 * is tapped. The view and adapter are built in onCreateView with no data yet. Each onResume
 * reloads every SearchHistKey from the local database in descending id order and hands the list to
 * the adapter. Because the list is read on every resume, keywords saved elsewhere show up when the
 * user comes back.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.SearchHistoryAdapter;
import com.quateren.meiyun.engine.model.SearchHistKey;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.yuejing.R;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class HistoryFragment extends Fragment {
    private View history_view;
    private ListView history_listView;
    private SearchHistoryAdapter adapter;
    /**
     * Null until the first onResume, so the adapter is first built with null and only receives
     * data through setSearchHistKeys.
     */
    private List<SearchHistKey> searchHistKeys = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        history_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_history, null);
        initView();
        initListener();//设置监听
        return history_view;
    }

    private void initListener() {
        history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, so data rows are offset by one: a tap at position
                // 3 opens searchHistKeys.get(2).
                if (position != 0) {
                    Intent intent = new Intent(HistoryFragment.this.getActivity(), NewPregnantKnowledgeListActivity.class);
                    intent.putExtra("title", searchHistKeys.get(position - 1).getKey());
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        history_listView = (ListView) history_view.findViewById(R.id.history_listview);
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.hotsearch_listview_head, null);
        TextView textView = (TextView) headview.findViewById(R.id.text_head);//  headview相当于listview的headview
        textView.setText(getString(R.string.search_history));
        history_listView.addHeaderView(headview);
        adapter = new SearchHistoryAdapter(getActivity(), searchHistKeys);
        history_listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The second argument asks for descending order on the id column, so the highest ids
            // come first.
            searchHistKeys = GlobalManager.getManager().getFinalDb().findAll(Selector.from(SearchHistKey.class).orderBy("id", true));
            adapter.setSearchHistKeys(searchHistKeys);
        } catch (DbException e) {
            // On a database error the adapter keeps whatever list it last received.
            e.printStackTrace();
        }

    }
}
