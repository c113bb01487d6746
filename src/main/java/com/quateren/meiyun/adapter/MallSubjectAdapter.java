/*
 * Fills RecyclerView rows from a list of SubjectBean items: a cover image, title, summary and an
 * author line with a round avatar and nickname. onCreateViewHolder inflates view_mall_subject_item
 * and binds its views through ButterKnife. onBindViewHolder sets every view for one position and
 * tags the row with it. Cover images are loaded through Universal Image Loader and avatars through
 * Picasso. Row clicks reach the listener set with setOnItemClickListener, together with the tagged
 * position.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.engine.model.SubjectBean;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.picasso.CircleTransform;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MallSubjectAdapter extends RecyclerView.Adapter<MallSubjectAdapter.ViewHolder> {

    /**
     * The caller's list, kept by reference; null gives zero rows.
     */
    private List<SubjectBean> mDatas;
    private Context context;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MallSubjectAdapter(Context context, List<SubjectBean> datats) {
        this.context = context;
        this.mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_mall_subject_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position is written on every bind because recycled rows move between positions, and
        // the click handler reads it back.
        viewHolder.itemView.setTag(i);

        SubjectBean listDataBean = mDatas.get(i);
        String img = listDataBean.getSmall_img();
        // With no cover URL, the pending load is cancelled and the view is cleared and collapsed.
        // A recycled row then neither shows nor later receives the previous item's image.
        if (!TextUtils.isEmpty(img)) {
            viewHolder.ivSpe.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(img, viewHolder.ivSpe);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivSpe);
            viewHolder.ivSpe.setImageDrawable(null);
            viewHolder.ivSpe.setVisibility(View.GONE);
        }
        // The label above the cover is hidden for every item.
        viewHolder.tvSpe.setVisibility(View.GONE);
        // An empty title or summary clears the text.
        if (!TextUtils.isEmpty(listDataBean.getTitle())) {
            viewHolder.tvSpeTitle.setText(""+listDataBean.getTitle());
        } else {
            viewHolder.tvSpeTitle.setText("");
        }
        if (!TextUtils.isEmpty(listDataBean.getSum())) {
            viewHolder.tvSpeContent.setText(""+listDataBean.getSum());
        } else {
            viewHolder.tvSpeContent.setText("");
        }
        String avatar = listDataBean.getAvatar();
        String nickname = listDataBean.getNickname();
        // The author row is made visible only when both avatar and nickname are non-empty, and is
        // hidden otherwise.
        if(!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(nickname)){
            viewHolder.llUserInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llUserInfo.setVisibility(View.GONE);
        }
        // The avatar is loaded only when a URL exists, and a failed load shows the default avatar.
        // The round crop comes from CircleTransform.
        if(!TextUtils.isEmpty(avatar)){
            Picasso.with(context).load(avatar).error(R.drawable.meiyun_profile_avatar).transform(new CircleTransform()).into(viewHolder.ivAvatar);
        }
        if(!TextUtils.isEmpty(nickname)){
            viewHolder.tvNickname.setText(""+nickname);
        }

        // The handler checks the listener at click time, so clicks made before
        // setOnItemClickListener are dropped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_spe)
        TextView tvSpe;
        @BindView(R.id.iv_spe)
        ImageView ivSpe;
        @BindView(R.id.tv_spe_title)
        TextView tvSpeTitle;
        @BindView(R.id.tv_spe_content)
        TextView tvSpeContent;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.ll_user_info)
        LinearLayout llUserInfo;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
