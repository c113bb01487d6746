/*
 * Fills a ListView with Article rows showing title, like and view counts, summary and an icon
 * loaded by Universal Image Loader. Recycled row views are reused through a ViewHolder kept in the
 * view tag. Hot articles get a marker image, and some rows also hand an ad container to
 * CommonUtils when GlobalManager holds an ad entry. setData swaps the list and redraws, and a null
 * list gives zero rows. The context given must be an Activity, because ad rows cast it to one.
 */
package com.quateren.meiyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.AdsBean;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class NewKnowLedgeTopicAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;
	public NewKnowLedgeTopicAdapter(Context context,List<Article> list) {
		this.context=context;
		this.list=list;
	}
	public void setData(List<Article> list) {
		this.list=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.new_knowledge_topic_fragment_list_item, null);
			holder.image_hot=(ImageView) convertView.findViewById(R.id.iv_hot);
			// The layout's own drawable is saved once per holder. The position 3 case below
			// replaces the image with another resource, and a later hot row in the same view must
			// be able to restore it.
			holder.hotDrawable=holder.image_hot.getDrawable();
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_look_num=(TextView) convertView.findViewById(R.id.tv_look_number);
			holder.tv_favorite_num=(TextView) convertView.findViewById(R.id.tv_favorite_number);
			holder.image_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_introduce=(TextView) convertView.findViewById(R.id.tv_introduce);
			holder.adRootView = (RelativeLayout)convertView.findViewById(R.id.rootview);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Article knowledge=list.get(position);
		holder.tv_title.setText(knowledge.getTitle());
		holder.tv_favorite_num.setText(String.valueOf(knowledge.getLikes()));
		holder.tv_look_num.setText(String.valueOf(knowledge.getViews()));
		// The summary goes through String.valueOf, so a null summary prints as the text "null"
		// rather than clearing the field.
		holder.tv_introduce.setText(String.valueOf(knowledge.getSummary()));
		ImageLoader.getInstance().displayImage(knowledge.getIcon(), holder.image_icon, new SimpleImageLoadingListener());
		if (knowledge.isHot) {
			holder.image_hot.setImageDrawable(holder.hotDrawable);
			holder.image_hot.setVisibility(View.VISIBLE);
		}else{
			// A non-hot row at position 3 gets the new_knowledge_topic_detail_new drawable instead
			// of the hot one, and every other non-hot row hides the marker.
			if (position == 3) {
				holder.image_hot.setImageResource(R.drawable.new_knowledge_topic_detail_new);
				holder.image_hot.setVisibility(View.VISIBLE);
			}else{
				holder.image_hot.setVisibility(View.GONE);
			}

		}
		// The ad container is hidden on every bind before ad rows call initAd, so a recycled view
		// that held an ad starts hidden in an ordinary row. Ad rows are positions 5, 10, 15 and so
		// on.
		holder.adRootView.setVisibility(View.GONE);
		// every fifth item (except the first) carries a native ad
		if(position != 0 && position % 5 == 0) {
			initAd((Activity)context, holder.adRootView);
		}
		return convertView;
	}
	class ViewHolder{
		ImageView image_hot;
		Drawable hotDrawable;
		TextView tv_title;
		TextView tv_look_num;
		TextView tv_favorite_num;
		ImageView image_icon;
		TextView tv_introduce;
		private RelativeLayout adRootView;
	}
	/**
	 * Passes the ad entry stored under MyConstants.AD_KONWLEDGE, together with this row's
	 * container, to CommonUtils.loadAds in native mode.
	 */
	private void initAd(Activity context, RelativeLayout adRootView) {
		// A null entry means no ad is loaded.
		AdsBean adsBean = GlobalManager.getManager().getAdsList().get(MyConstants.AD_KONWLEDGE);
		if(adsBean != null) {
			CommonUtils.loadAds(context, adsBean, CommonUtils.NativeAds, adRootView);
		}

	}
}
