/*
 * Lists the self-tests fetched from the server and opens a detail page for the one tapped.
 * onCreate sets up the title bar and the list, then calls initData. When online, initData shows
 * progress and requests the list. On success it fills the adapter and installs an item click
 * listener bound to that result list. When offline, it shows a no-network area whose retry button
 * calls initData again. onResume and onPause bracket analytics page tracking under one page name.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.PregnantSelfTestAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.PregnantTest;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.shopping.ShopBaseActivity;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 备孕自测
 * 
 */
public class PregnantSelfTestActivity extends ShopBaseActivity {
	/**
	 * The adapter is created empty here and filled only when the list request succeeds.
	 */
	private PregnantSelfTestAdapter myAdapter;
	private ListView listView;
	private LinearLayout ll_no_net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pregnant_self_test);

		initTitleBar();
		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		myAdapter = new PregnantSelfTestAdapter(activity);
		listView.setAdapter(myAdapter);

		ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
	}

	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.pregnant_self_test);
		ImageView ic_back = (ImageView) findViewById(R.id.image_back);
		ic_back.setImageResource(R.drawable.icon_back);

		ic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initData() {

		if (NetworkUtil.isNetworkAvailable(PregnantSelfTestActivity.this)) {
			ll_no_net.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			// The progress indicator is hidden in both the success and the failure callbacks, so
			// it never outlives the request.
			showProgerss();
			GlobalManager.getManager().getRequestClient().getPregnantSelfTestList(new IRequestClient.RequestListener() {

				@Override
				public void onRequestSucceed(Object result) {
					hideProgress();
					final List<PregnantTest> list = (List<PregnantTest>) result;
					myAdapter.setData(list);

					// The listener is set only once data arrives and captures this `list`. Each
					// success replaces it, so positions are always looked up in the newest result.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
							Intent intent = new Intent(PregnantSelfTestActivity.this, PregnantSelfTestDetailActivity.class);
							intent.putExtra("title", list.get(position).getPreName());
							intent.putExtra("url", list.get(position).getPreUrl());
							// Tells the detail screen which screen opened it.
							intent.putExtra("from", PregnantSelfTestActivity.class.getSimpleName());
							startActivity(intent);
						}
					});
				}

				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					// On failure the list keeps whatever it showed before, and no retry view
					// appears, unlike the offline branch.
					hideProgress();
				}
			});
		} else {
			ll_no_net.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			Toast.makeText(this, getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
			// The retry callback re-runs initData, which checks connectivity again before
			// requesting.
			addNetWorkDisbleView(ll_no_net, new NetDisableView.ConnectBtnClickListener() {

				@Override
				public void onConnectBtnClicked(View view) {
					initData();
				}
			});
		}
	}
	
	
	@Override
	public void onResume() {
        super.onResume();
        // The same page name is used in onPageStart and onPageEnd so analytics can pair them into
        // one visit.
        MobclickAgent.onPageStart("备孕自测");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("备孕自测");
    }
}
