/*
 * Shows hot search terms under a header row and opens a knowledge list for the term that is
 * tapped. onCreateView builds the list, header, adapter and click handling, then requests the
 * terms from the server. The success callback replaces the shared list's contents in place and
 * notifies the adapter. A failure is only logged.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quateren.meiyun.adapter.SearchHotAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Search;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class HotSearchFragment extends Fragment {

    private View hotSearch_view;
    private SearchHotAdapter adapter;
    private Context context;
    private ListView listView;
    /**
     * Shared with the adapter by reference, so updates must change this instance rather than
     * assign a new list.
     */
    List<String> list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          hotSearch_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hotsearch, null);
          listView = (ListView) hotSearch_view.findViewById(R.id.hotsearch_listview);
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.hotsearch_listview_head, null);
        listView.addHeaderView(headview);
        adapter = new SearchHotAdapter(getActivity(),list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view added above, so the term index is position - 1; a
                // tap at position 1 opens list.get(0).
                if (position != 0) {
                    Intent intent = new Intent(HotSearchFragment.this.getActivity(), NewPregnantKnowledgeListActivity.class);
                    intent.putExtra("title", list.get(position -1));
                    getActivity().startActivity(intent);
                }
            }
        });
        initData();
         return hotSearch_view;
    }

    private void initData() {
        GlobalManager.getManager().getRequestClient().search(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object model) {
                MyLog.i("category search:"+model.toString());
                Search search = (Search) model;
                List<String> list_hot =search.getHotItemList();
                if(list_hot!=null){
                    // Clearing first means a repeated response replaces the terms instead of
                    // duplicating them, and a null hot list leaves the current terms untouched.
                    list.clear();
                    list.addAll(list_hot);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onRequestFailed(int code, String msg) {
                // Nothing is retried and the list keeps its current contents.
                MyLog.i("category search:"+msg.toString()+code);
            }
        });
    }
}
