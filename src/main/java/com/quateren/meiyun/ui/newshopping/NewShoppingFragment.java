/*
 * Builds a shopping home page as a fragment whose view is inflated once and kept in a field; later
 * onCreateView calls detach it from its old parent and return it again instead of rebuilding.
 * initView sets up two horizontal recycler rows sharing one NewShoppingAdapter, a grid and the
 * goods containers. initData then adds three category items and three picture items. initListener
 * runs last because it attaches click handlers to the category children that initData created; the
 * handlers show toasts or open NewGoodsDetailActivity and NewShoppingSearchActivity.
 */
package com.quateren.meiyun.ui.newshopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.ShoppingHomeGridAdapter;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.view.FullyLinearLayoutManager;
import com.quateren.meiyun.view.MyGridView;
import com.quateren.yuejing.R;

@Deprecated
public class NewShoppingFragment extends BaseFragment {
	private View view;
	private RecyclerView recyclerView_recommend;
	private NewShoppingAdapter adapter;
	private MyGridView knowledgeGridview;
	private ShoppingHomeGridAdapter gridAdapter;
	private RecyclerView recyclerView_sale;
	private LinearLayout ll_goods_category;
	private LinearLayout ll_goods_pic;
	private ImageView ic_goods1;
	private ImageView ic_goods2;
	private ImageView ic_goods3;
	private ImageView ic_goods4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A View can have only one parent, so the cached view is removed from its previous
		// container before it is handed back to the new one.
		if (null != view) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (null != parent) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.frag_new_shopping, null);
			initView();
			initData();
			initListener();
		}
		return view;
	}

	private void initView() {
		recyclerView_recommend = (RecyclerView) view.findViewById(R.id.recycler_recommend);
		recyclerView_sale = (RecyclerView) view.findViewById(R.id.recycler_sales);

		// Each RecyclerView gets its own layout manager instance, since a layout manager can be
		// attached to only one RecyclerView at a time; the adapter, by contrast, is shared by both
		// rows.
		FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		FullyLinearLayoutManager linearLayoutManager1 = new FullyLinearLayoutManager(getActivity());
		linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

		recyclerView_recommend.setLayoutManager(linearLayoutManager);
		recyclerView_sale.setLayoutManager(linearLayoutManager1);

		adapter = new NewShoppingAdapter(getActivity());
		recyclerView_recommend.setAdapter(adapter);
		recyclerView_sale.setAdapter(adapter);

		knowledgeGridview = (MyGridView) view.findViewById(R.id.gridview_knowledge);
		gridAdapter = new ShoppingHomeGridAdapter(getActivity());
		knowledgeGridview.setAdapter(gridAdapter);

		ll_goods_category = (LinearLayout) view.findViewById(R.id.ll_goods_category);
		ll_goods_pic = (LinearLayout) view.findViewById(R.id.ll_goods_pic);
		ic_goods1 = (ImageView) view.findViewById(R.id.ic_goods_1);
		ic_goods2 = (ImageView) view.findViewById(R.id.ic_goods_2);
		ic_goods3 = (ImageView) view.findViewById(R.id.ic_goods_3);
		ic_goods4 = (ImageView) view.findViewById(R.id.ic_goods_4);
	}

	private void initListener() {
		view.findViewById(R.id.ic_shopping_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "商品分类", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(),NewGoodsDetailActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.ic_shopping_cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "购物车", Toast.LENGTH_SHORT).show();
			}
		});
		view.findViewById(R.id.search_edittext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShoppingSearchActivity.class);
				startActivity(intent);
			}
		});
		// initData must already have run so that the container has at least three children;
		// getChildAt returns null past the last child, and this call would then throw.
		for(int i = 0; i < 3;i ++){
			// The loop index is copied to a final local so the anonymous listener can capture it;
			// indices 0, 1 and 2 choose the three toast texts in the switch.
			final int finalI = i;
			ll_goods_category.getChildAt(finalI).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (finalI) {
						case 0:
							Toast.makeText(getActivity(), "秒杀", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(getActivity(), "有好货", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(getActivity(), "精币商城", Toast.LENGTH_SHORT).show();
							break;
					}
				}
			});
		}
	}

	private void initData() {
		int width = App.screenWidth;
		// Each category item is a third of App.screenWidth wide, for example 360 pixels on a
		// 1080-pixel screen.
		for (int i = 0; i < 3; i++) {
			View view = View.inflate(getActivity(), R.layout.view_shopping_home_goods_category, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(width/3, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll_goods_category.addView(view);
		}
		
		// The picture row subtracts two eight_dip margins before dividing by three; with width
		// 1080 and eight_dip at 24 px each picture item is (1080 - 48) / 3 = 344 pixels.
		int screenWidth = (int) (width - 2 * getActivity().getResources().getDimension(R.dimen.eight_dip));
		for (int i = 0; i < 3; i++) {
			View view = View.inflate(getActivity(), R.layout.view_shopping_home_goods_pis_item, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll_goods_pic.addView(view);
		}
		
		// Here view is the fragment's root field again, because the loop locals named view are out
		// of scope, so these lookups search the whole page.
		TextView tv_goods_name_1 = (TextView) view.findViewById(R.id.tv_goods_name_1);
		TextView tv_today_recommend_price_1 = (TextView) view.findViewById(R.id.tv_today_recommend_price_1);
		TextView tv_today_recommend_origin_price_1 = (TextView) view.findViewById(R.id.tv_today_recommend_origin_price_1);
		
		TextView tv_goods_name_2 = (TextView) view.findViewById(R.id.tv_goods_name_2);
		TextView tv_today_safe_price = (TextView) view.findViewById(R.id.tv_today_safe_price);
		TextView tv_today_safe_origin_price = (TextView) view.findViewById(R.id.tv_today_safe_origin_price);
	}
}
