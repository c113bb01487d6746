/*
 * Supplies a fixed 50 rows to a RecyclerView, each inflating the same recycler item layout and
 * showing the launcher icon. The view holder records the icon's left margin from the layout so
 * that binding can restore it.
 */
package com.quateren.meiyun.ui.newshopping;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quateren.yuejing.R;

@Deprecated
public class NewShoppingAdapter extends RecyclerView.Adapter<NewShoppingAdapter.MyViewHolder> {
	private Context context;

	public NewShoppingAdapter(Context context) {
		this.context = context;
	}

	@Override
	public NewShoppingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.view_shopping_home_recycler_item, null);
		NewShoppingAdapter.MyViewHolder myViewHolder = new NewShoppingAdapter.MyViewHolder(view);
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(NewShoppingAdapter.MyViewHolder holder, int position) {
		// Only the first row gets the ten_dip left margin; every other position restores the
		// margin saved in the holder, because a holder that once showed position 0 can be rebound
		// to a later position and would otherwise keep the wider margin.
		if (position == 0) {
			// This cast needs the icon's parent in the item layout to be a LinearLayout.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ic.getLayoutParams();
			linearParams.leftMargin = (int) context.getResources().getDimension(R.dimen.ten_dip);
			holder.ic.setLayoutParams(linearParams);
		} else {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.ic.getLayoutParams();
			marginParams.leftMargin = holder.defaultLeftMargin;
			holder.ic.setLayoutParams(marginParams);
		}
		holder.ic.setImageResource(R.mipmap.ic_launcher);
	}
	
	@Override
	public int getItemCount() {
		return 50;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		private ImageView ic;
		private int defaultLeftMargin;

		public MyViewHolder(View itemView) {
			super(itemView);
			ic = (ImageView) itemView.findViewById(R.id.ic_shopping);
			// Read once at construction, before any binding changes it, so it holds the margin the
			// layout itself declares.
			defaultLeftMargin = ((ViewGroup.MarginLayoutParams) ic.getLayoutParams()).leftMargin;
		}
	}

	/**
	 * 点击与长按
	 */
	public interface OnItemClickListener {
		void onLongItemClickListener(View view, int position);

		void onItemClickListener(View view, int position);
	}

}
