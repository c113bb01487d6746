/*
 * Builds a fixed list of credit tasks, either daily or one-time as chosen in the constructor, and
 * renders each row with its coin reward icon. Once setData supplies a state map keyed by KeyTask,
 * each row also shows its progress text and completion icon. setData redraws the list. Taps on a
 * row's completion icon go to the registered OnTaskIsClickListener along with the position, the
 * task kind, the parsed state and the key.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.CreditTask.KeyTask;
import com.quateren.meiyun.engine.model.CreditTaskItem;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditTaskAdapter extends BaseAdapter {
    private List<CreditTaskItem> creditItemList;
    /**
     * Starts empty, so rows render without state until setData is called. Values are strings:
     * comma-separated counts for daily tasks and a single number for one-time tasks.
     */
    private Map<KeyTask, String> taskStateMap;
    private Context context;
    /**
     * Fixed at construction; it selects both the task list and how map values are parsed in
     * getView.
     */
    private boolean isFastTask;
    private OnTaskIsClickListener onTaskIsClickListener;

    public CreditTaskAdapter(Context context, boolean isFastTask) {
        this.context = context;
        this.isFastTask = isFastTask;
        taskStateMap = new HashMap<>();
        if (isFastTask) {
            creditItemList = getDailyTask();
        } else {
            creditItemList = getOnceTask();
        }
    }

    /**
     * Replaces the whole map rather than merging into it; a null map would make getView throw on
     * containsKey.
     */
    public void setData(Map<KeyTask, String> taskStateMap) {
        this.taskStateMap = taskStateMap;
        this.notifyDataSetChanged();
    }

    public void setOnTaskIsClickListener(OnTaskIsClickListener onTaskIsClickListener) {
        this.onTaskIsClickListener = onTaskIsClickListener;
    }

    @Override
    public int getCount() {
        // The list is filled in the constructor and never changed, so this returns the seven
        // entries of whichever set was built.
        return (creditItemList == null || creditItemList.size() == 0) ? 0 : creditItemList.size();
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.view_gold_coins_credit_item, null);
            holder.ic_credit_icon = (ImageView) convertView.findViewById(R.id.ic_credit_icon);
            holder.tv_credit_desc = (TextView) convertView.findViewById(R.id.tv_credit_desc);
            holder.tv_credit_name = (TextView) convertView.findViewById(R.id.tv_credit_name);
            holder.ic_complete_icon = (ImageView) convertView.findViewById(R.id.ic_credit_task_complete);
            holder.view_indicator = convertView.findViewById(R.id.view_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The indicator is hidden on every row, recycled ones included.
        holder.view_indicator.setVisibility(View.GONE);
        final CreditTaskItem creditItem = creditItemList.get(i);
        holder.tv_credit_desc.setText(creditItem.desc);

        if (isFastTask) {
            // Rows whose key is absent from the map get no name text, state icon or click handler
            // here, so a recycled row keeps those from the position it last showed.
            if (taskStateMap.containsKey(creditItem.mapKey)) {
                MyLog.i("taskKey:" + taskStateMap.get(creditItem.mapKey));
                // Daily values are split on commas: the first field is the state and the next two
                // are a done/total pair. For example, "1,2,5" gives state 1, the uncompleted icon
                // and the name suffix " (2/5)". A non-numeric first field makes Integer.valueOf
                // throw NumberFormatException.
                String[] taskStates = taskStateMap.get(creditItem.mapKey).split(",");
                int isComplete = Integer.valueOf(taskStates[0]);
                // For daily tasks a state of 0 selects the completed icon, and any other value the
                // uncompleted one.
                if (isComplete == 0) {
                    holder.ic_complete_icon.setImageResource(R.drawable.ic_credit_task_completed);
                } else {
                    holder.ic_complete_icon.setImageResource(R.drawable.ic_credit_task_uncompleted);
                }
                // With fewer than three fields, the name text is left as the recycled view had it.
                if (taskStates.length >= 3) {
                    holder.tv_credit_name.setText(creditItem.name + " (" + taskStates[1] + "/" + taskStates[2] + ")");
                }
                final int isComplete1 = isComplete;
                holder.ic_complete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLog.i("position:" + i + "---isDailyTask:" + isFastTask + "---isCompelted:" + isComplete1);
                        // setOnTaskIsClickListener must have been called before a tap, since the
                        // listener is invoked without a null check.
                        onTaskIsClickListener.onTaskIsClickListener(i, isFastTask, isComplete1, creditItem.mapKey);
                    }
                });
            }
        } else {
            if (taskStateMap.containsKey(creditItem.mapKey)) {
                MyLog.i("taskKey:" + taskStateMap.get(creditItem.mapKey));
                // One-time values are a single integer: 1 shows "(1/1)" with the completed icon,
                // and anything else shows "(0/1)" with the uncompleted icon.
                int isComplete = Integer.valueOf(taskStateMap.get(creditItem.mapKey));
                if (isComplete == 1) {
                    holder.tv_credit_name.setText(creditItem.name + " (1/1)");
                    holder.ic_complete_icon.setImageResource(R.drawable.ic_credit_task_completed);
                } else {
                    holder.tv_credit_name.setText(creditItem.name + " (0/1)");
                    holder.ic_complete_icon.setImageResource(R.drawable.ic_credit_task_uncompleted);
                }
                final int isComplete1 = isComplete;
                holder.ic_complete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLog.i("position:" + i + "---isDailyTask:" + isFastTask + "---isCompelted:" + isComplete1);
                        onTaskIsClickListener.onTaskIsClickListener(i, isFastTask, isComplete1, creditItem.mapKey);
                    }
                });
            }
        }
        // Reward icons exist only for 1, 2, 3, 5 and 100, the values used by the two task lists;
        // any other value leaves the previous image on a recycled row.
        switch (creditItem.creditValue) {
            case 1:
                holder.ic_credit_icon.setImageResource(R.drawable.ic_gold_coin_add_one);
                break;
            case 2:
                holder.ic_credit_icon.setImageResource(R.drawable.ic_gold_coin_add_two);
                break;
            case 3:
                holder.ic_credit_icon.setImageResource(R.drawable.ic_gold_coin_add_three);
                break;
            case 5:
                holder.ic_credit_icon.setImageResource(R.drawable.ic_gold_coin_add_five);
                break;
            case 100:
                holder.ic_credit_icon.setImageResource(R.drawable.ic_gold_coin_add_hundred);
                break;
        }

        return convertView;
    }

    public interface OnTaskIsClickListener {
        /**
         * Receives the row position, whether the adapter shows daily tasks, the state parsed in
         * getView and the task's key.
         */
        void onTaskIsClickListener(int position, boolean isDailyTask, int isCompelted, KeyTask key);
    }

    /**
     * Caches the row's child views on the view's tag, so findViewById runs only when a row is
     * first inflated.
     */
    class ViewHolder {
        private ImageView ic_credit_icon;
        private TextView tv_credit_desc;
        private TextView tv_credit_name;
        private ImageView ic_complete_icon;
        private View view_indicator;
    }

    /**
     * Returns the seven one-time tasks in display order; each entry holds the state-map key, name,
     * description and reward value that getView shows and switches on.
     */
    private List<CreditTaskItem> getOnceTask() {
        List<CreditTaskItem> creditTaskItemList = new ArrayList<>(8);

        creditTaskItemList.add(new CreditTaskItem(KeyTask.login, "账号登录", "首次使用手机或者第三方登录奖100精币！", 100));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.nickName, "修改昵称", "要想成名人，先得改人名", 1));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.avatar, "更换头像", "头可断，头像不可乱", 1));

        creditTaskItemList.add(new CreditTaskItem(KeyTask.phone, "绑定手机号", "子曰：避免丢数据最好的招就是绑手机", 2));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.WeiXin, "绑定微信", "绑定微信快速登录", 2));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.QQ, "绑定QQ", "绑定QQ快速登录", 2));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.sina, "绑定微博", "绑定微博快速登录", 2));

        return creditTaskItemList;
    }

    /**
     * Returns the seven daily tasks; their order here is the row order and the position reported
     * to the listener.
     */
    private List<CreditTaskItem> getDailyTask() {
        List<CreditTaskItem> creditTaskItemList = new ArrayList<>(7);

        creditTaskItemList.add(new CreditTaskItem(KeyTask.signin, "签到", "连续签到7天额外有精币惊喜", 5));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.appShare, "分享App", "分享后返回应用才能获得精币", 5));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.feedShare, "分享好贴", "分享后返回应用才能获得精币", 5));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.articleShare, "分享知识", "分享后返回应用才能获得精币", 5));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.proShare, "分享商品", "分享后返回应用才能获得精币", 5));

        creditTaskItemList.add(new CreditTaskItem(KeyTask.postFeed, "发布帖子", "传授经验，求助咨询，交流吐槽", 5));
        creditTaskItemList.add(new CreditTaskItem(KeyTask.postComment, "发表评论", "有评论才是王道", 3));

        return creditTaskItemList;
    }
}
