/*
 * Builds a slide-up sharing panel. It inflates share_panel, fills a horizontal RecyclerView with
 * the five platform entries from makeData, and turns a tapped position into a SHARE_MEDIA value
 * that it hands to the registered OnPlatFormSelectedListener. startShowSharePanel and
 * startHideSharePanel switch the panel and its cover together and play the bottom-to-top or
 * top-to-bottom animation, and tapping the cover hides both. After setFromInvite(true), hiding
 * also finishes the hosting Activity, so the Context must then be an Activity. The list order
 * built in makeData must stay in step with the position switch in the item click handler.
 */
package com.quateren.meiyun.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.yuejing.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends RelativeLayout {
    //分享平台的回调接口
    public interface OnPlatFormSelectedListener {
        /**
         * Receives the tapped list position together with the platform mapped from that position,
         * and is called only when a listener has been set.
         */
        void onItemSelectedListener(int position, SHARE_MEDIA media);
    }

    /**
     * Null until setOnPlatFormSelectedListener is called, and while it is null item taps do
     * nothing.
     */
    private OnPlatFormSelectedListener onPlatFormSelectedListener;

    private View shardPanel;
    private Animation showAnim;
    private Animation hideAnim;

    /**
     * Kept for the string lookups in makeData and for the Activity cast in startHideSharePanel.
     */
    private Context context;

    public void setOnPlatFormSelectedListener(OnPlatFormSelectedListener onPlatFormSelectedListener) {
        this.onPlatFormSelectedListener = onPlatFormSelectedListener;
    }

    public ShareView(Context context) {
        super(context);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor. It inflates share_panel into this view and wires the
     * list, animations and cover.
     */
    private void init(Context context) {

        this.context = context;

        // Passing this as the root attaches the panel's children to this view, which is what lets
        // the findViewById calls below find the list, panel and cover.
        LayoutInflater.from(context).inflate(R.layout.share_panel, this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // makeData reads the context field, so it must run after the assignment above.
        List<ShareSocial> datas = makeData();
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(context, datas);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the share entries out as a single scrolling row instead of a
        // column.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        shardPanel = findViewById(R.id.ll_shared_panel);
        showAnim = AnimationUtils.loadAnimation(context, R.anim.botton_to_top_in);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.top_to_botton_out);

        // rlCover is declared below init but assigned here. A tap on the cover runs the full hide
        // path, including finishing the Activity when fromInvite is set.
        rlCover = findViewById(R.id.rl_cover);
        rlCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startHideSharePanel();
            }
        });
    }

    private View rlCover;
    /**
     * Defaults to false, so the hosting Activity is finished on hide only after
     * setFromInvite(true).
     */
    private boolean fromInvite;//是否是来自邀请页面的分享

    public void setFromInvite(boolean fromInvite) {
        this.fromInvite = fromInvite;
    }

    /**
     * The add order fixes the list positions: 0 WeChat circle, 1 WeChat, 2 Weibo, 3 QQ zone, 4 QQ.
     * The click handler maps positions to SHARE_MEDIA in exactly this order, so reordering here
     * requires changing that switch too.
     */
    public List<ShareSocial> makeData() {
        List<ShareSocial> datas = new ArrayList<ShareSocial>();
        ShareSocial data5 = new ShareSocial(R.drawable.ic_meiyun_share_qq, context.getString(R.string.share_qq));
        ShareSocial data4 = new ShareSocial(R.drawable.ic_meiyun_share_qq_zone, context.getString(R.string.share_qq_zone));
        ShareSocial data3 = new ShareSocial(R.drawable.ic_meiyun_share_wechat, context.getString(R.string.share_weixin));
        ShareSocial data1 = new ShareSocial(R.drawable.ic_meiyun_share_wechat_c, context.getString(R.string.share_weixin_circle));
        ShareSocial data2 = new ShareSocial(R.drawable.ic_meiyun_share_weibo, context.getString(R.string.share_sina_weibo));

        datas.add(data1);
        datas.add(data3);
        datas.add(data2);
        datas.add(data4);
        datas.add(data5);

        return datas;
    }


    public class ShareSocial {
        public int iconResId;
        public String socialName;

        public ShareSocial(int iconResId, String socialName) {
            this.iconResId = iconResId;
            this.socialName = socialName;
        }
    }

    /**
     * 适配器
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

        private Context context;

        /**
         * The empty list is replaced by the constructor argument, so the adapter works on the same
         * list object it was given.
         */
        private List<ShareSocial> datas = new ArrayList<ShareSocial>();

        public RecyclerViewAdapter(Context context, List<ShareSocial> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // 实例化展示的view
            View view = View.inflate(context, R.layout.share_view_tab_item, null);

            // 实例化viewholder
            MyViewHolder viewHolder = new MyViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {

            // Only the first item gets 60 px on its left, and every item gets 60 px on its right.
            // For five items this leaves a 60 px gap before the first icon, between each pair of
            // icons and after the last one.
            if (position == 0) {
                myViewHolder.ll_item.setPadding(60, 0, 60, 0);
            } else {
                myViewHolder.ll_item.setPadding(0, 0, 60, 0);
            }

            // 绑定数据
            myViewHolder.iconView.setImageResource(datas.get(position).iconResId);
            myViewHolder.titleView.setText(datas.get(position).socialName);

            // 设置item的点击事件
            myViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WEIXIN is the fallback for any position above 4; positions 0 to 4 each pick
                    // their platform below.
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                    if (position == 0) {
                        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    } else if (position == 1) {
                        platform = SHARE_MEDIA.WEIXIN;
                    } else if (position == 2) {
                        platform = SHARE_MEDIA.SINA;
                    } else if (position == 3) {
                        platform = SHARE_MEDIA.QZONE;
                    } else if (position == 4) {
                        platform = SHARE_MEDIA.QQ;
                    }
                    // The listener field is read when the tap happens, so a listener set after
                    // binding still receives the tap.
                    if (onPlatFormSelectedListener != null) {
                        onPlatFormSelectedListener.onItemSelectedListener(position, platform);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView titleView;
            private LinearLayout ll_item;

            public MyViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.tab_item_icon);
                titleView = (TextView) itemView.findViewById(R.id.tab_item_text);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }

        }
    }

    /**
     * The panel and cover are made visible before showAnim starts, so the slide-in animation plays
     * on a view that is already shown.
     */
    public void startShowSharePanel() {
        shardPanel.setVisibility(VISIBLE);
        rlCover.setVisibility(VISIBLE);
        shardPanel.setAnimation(showAnim);
        shardPanel.startAnimation(showAnim);
    }

    /**
     * Visibility is set to GONE at once and hideAnim is started afterwards, so the cover
     * disappears immediately. When fromInvite is true, context is cast to Activity and finished,
     * which fails if the view was built with any other Context.
     */
    public void startHideSharePanel() {
        shardPanel.setVisibility(GONE);
        rlCover.setVisibility(GONE);
        shardPanel.setAnimation(hideAnim);
        shardPanel.startAnimation(hideAnim);

        //如果是从邀请页过来的，则隐藏面板时关闭当前页面
        if (fromInvite) {
            ((Activity) context).finish();
        }
    }

    /**
     * Gives the same ShareSocial entries to an AdapterView, inflating tab_spec_main and setting
     * its icon and text for each position.
     */
    private static class ShareGridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ShareSocial> datas = new ArrayList<ShareSocial>();

        public ShareGridViewAdapter(Context context, List<ShareSocial> datas) {
            inflater = LayoutInflater.from(context);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view. The icon and text views
            // are then looked up again on every call, because no holder is kept.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_spec_main, null);
            }
            ImageView iconView = (ImageView) convertView.findViewById(R.id.tab_item_icon);
            TextView titleView = (TextView) convertView.findViewById(R.id.tab_item_text);
            ShareSocial data = datas.get(position);
            iconView.setImageResource(data.iconResId);
            titleView.setText(data.socialName);
            return convertView;
        }
    }

}
