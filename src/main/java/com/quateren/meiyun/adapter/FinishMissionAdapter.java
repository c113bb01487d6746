/*
 * Lists finished missions; each row shows the mission's name with a selected mark and a detail
 * link that passes the mission's id to TaskRemindDao.showRemindWebDetail. setFinishItems swaps in
 * a new list and redraws.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.db.TaskRemindDao;
import com.quateren.meiyun.engine.model.MissionItem;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class FinishMissionAdapter extends BaseAdapter {

    Context context;
    List<MissionItem> finishItems = new ArrayList<>();
    /**
     * Keeps the caller's list reference, so later changes to that list appear only after another
     * notifyDataSetChanged.
     */
    public void setFinishItems(ArrayList<MissionItem> items){
        this.finishItems = items;
        notifyDataSetChanged();
    }
    public FinishMissionAdapter(Context context, List<MissionItem> finishItems) {
        this.context = context;
        this.finishItems = finishItems;
    }
    @Override
    public int getCount() {
        // A null list, which the constructor accepts, counts as empty.
        return finishItems == null? 0 : finishItems.size();
    }

    @Override
    public Object getItem(int i) {
        return finishItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // There is no view holder: child views are looked up on every call, and the mark and click
        // handler are reset each time, so recycled rows carry nothing over.
        if (view == null) {
            view = View.inflate(context, R.layout.view_main_today_remind_item, null);
        }
        TextView tv_remind_name = (TextView) view.findViewById(R.id.tv_remind_name);
        ImageView ic_isSeleted = (ImageView) view.findViewById(R.id.ic_isSelected);
        ic_isSeleted.setImageResource(R.drawable.pink_selected);
        tv_remind_name.setText(finishItems.get(i).name);
        TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        // Held in a final local so the click handler opens the detail for this row's mission.
        final int id = finishItems.get(i).id;
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskRemindDao.showRemindWebDetail(context, id);
            }
        });
        return view;
    }
}
