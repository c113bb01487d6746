/*
 * Shows a list of search-history strings in a RecyclerView, one fragment_hotsearchitem row per
 * string. Each bind writes the string into the row's text and tags the row with its position. A
 * click hands that position to the listener set with setOnItemClickListener, so the caller looks
 * the string up in its own list.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

public class MallSearchHistoryAdapter extends RecyclerView.Adapter<MallSearchHistoryAdapter.ViewHolder> {

    private List<String> mDatas;
    private Context context;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MallSearchHistoryAdapter(Context context, List<String> datats) {
        this.context = context;
        this.mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_hotsearchitem, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The tag holds the current position, which is read back as an int when the row is
        // clicked.
        viewHolder.itemView.setTag(i);

        String searchHistKey = mDatas.get(i);
        // A null entry is not written to the text view.
        if (searchHistKey != null) {
            viewHolder.hotsearchText.setText("" + searchHistKey);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
                }
            }
        });
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.hotsearch_text)
        TextView hotsearchText;

        /**
         * ButterKnife.bind fills hotsearchText from the row view through the matching binding
         * class.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
