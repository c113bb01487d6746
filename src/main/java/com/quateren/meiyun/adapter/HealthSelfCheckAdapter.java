/*
 * Shows each self-check entry as a centred, styled TextView built in code rather than inflated.
 * Tapping an entry opens BasicPregnantMethodActivity with the entry's URL under "jumpUrl" and its
 * tag under "fromWhere". The tag serves as both the row text and that extra.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.HealthSelfCheck;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.yuejing.R;

import java.util.List;

public class HealthSelfCheckAdapter extends BaseAdapter {
    private Context context;
    private List<HealthSelfCheck> mlist;

    public HealthSelfCheckAdapter(Context context, List<HealthSelfCheck> mlist) {
        this.context = context;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        return mlist==null? 0:mlist.size();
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
        ViewHolder holder;
        if(view == null){
            // The row itself is the TextView. The holder styles it once here, so recycled rows
            // keep that styling and only the text and click handler change.
            view = new TextView(context);
            holder = new ViewHolder((TextView) view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final HealthSelfCheck healthSelfCheck = mlist.get(i);
        holder.tv.setText(healthSelfCheck.getTag());
        // Replaced on each bind, so a recycled row opens the entry it now shows.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BasicPregnantMethodActivity.class);
                intent.putExtra("jumpUrl",healthSelfCheck.getUrl());
                intent.putExtra("fromWhere",healthSelfCheck.getTag());
                // The context given to the constructor is used to start the activity.
                context.startActivity(intent);
            }
        });
        return view;
    }


    /**
     * An inner, non-static class, because its styling reads resources through the adapter's
     * context.
     */
    class ViewHolder{
        private TextView tv;

        public ViewHolder(TextView view) {
            tv = view;
            tv.setBackground(context.getResources().getDrawable(R.drawable.view_main_pregnant_knowledge_handbook_item_bg));
            // Uses AbsListView.LayoutParams because the parent is a list; the width fills the list
            // and the height is 100 pixels.
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,100));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.circle_progress_color));
            // A plain float text size is taken in scaled pixels.
            tv.setTextSize(15);
        }
    }
}
