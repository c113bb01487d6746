/*
 * Lets a logged-in user choose a coupon from the shared static list MyConstants.couponInfos and
 * applies it through a server request. The choice is stored as a list index under the preference
 * key "select_coupon_info", with -1 meaning none. onCreate seeds it from the incoming "coupon_id"
 * extra, and useCoupon reads it back to find the coupon id to send. On success the fee figures and
 * the applied id go back to the caller with result code 1000, and the screen closes.
 */
package com.quateren.meiyun.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.NewCouponAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.meiyun.engine.model.PartChangeData;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class UseCouponActivity extends ShopBaseActivity{
	private TextView tv_use_coupon;		//使用优惠券按钮
	private ListView listView;			//优惠券列表
	private NewCouponAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_coupon);
		MyLog.i("coupons : "+MyConstants.couponInfos);
		initTitleBar();
		initView();
		initListener();
	}

	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.use_coupon));
		//关闭页面
		findViewById(R.id.image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						/**页面退出不使用优惠券*/
						App.getSharedPreferencesUtil().setValue("select_coupon_info", -1);
						finish();
					}
				});
	}

	private void initView() {
		tv_use_coupon = (TextView) findViewById(R.id.tv_use_coupon);
		listView = (ListView) findViewById(R.id.listview_use_coupon);
		findViewById(R.id.tv_no_coupon).setVisibility(View.GONE);

		adapter = new NewCouponAdapter(this, 4);
		listView.setAdapter(adapter);
		
		// A coupon_id of 0 means none was passed in. If the id is not found in the list, no
		// coupon is selected.
		App.getSharedPreferencesUtil().setValue("select_coupon_info", -1);
		// The stored value is a position in couponInfos, so the list must not change before
		// useCoupon reads it; for example, coupon_id 57 matching the element at index 2 stores 2.
		if(MyConstants.couponInfos != null &&
				MyConstants.couponInfos.size() != 0 &&
				getIntent().getIntExtra("coupon_id", 0) != 0){
			for(int i = 0; i < MyConstants.couponInfos.size(); i++){
				// The incoming id is compared with each coupon's user_coupon_id, and the first
				// match wins.
				if(getIntent().getIntExtra("coupon_id", 0) == MyConstants.couponInfos.get(i).user_coupon_id){
					App.getSharedPreferencesUtil().setValue("select_coupon_info", i);
					break;
				}
			}
		}
		// The adapter gets the same list that the stored index refers to.
		adapter.setCouponInfoList(MyConstants.couponInfos);
	}

	private void initListener() {
		findViewById(R.id.tv_coupon_use_rule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UseCouponActivity.this, CouponUseExplainActivity.class));
			}
		});
		
		tv_use_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// useCoupon reads the user id and token without a null check, so the login check
				// must come first.
				if(GlobalManager.getManager().getUserInfoBean() == null){
					Toast.makeText(UseCouponActivity.this, getString(R.string.unlogin_prompt), Toast.LENGTH_SHORT).show();
				}else{
					useCoupon();
				}
			}
		});
	}
	private void useCoupon() {
		// Defaults to -1 when nothing was stored.
		int position = App.getSharedPreferencesUtil().getValue("select_coupon_info", -1);

		final int useCouponId;
		if(position == -1){
			// Sends 0 as the coupon id when no coupon is selected.
			useCouponId = 0;
		}else{
			// The stored index is used directly as a position in couponInfos and must be within
			// its range.
			CouponInfo couponInfo = MyConstants.couponInfos.get(position);
			useCouponId = couponInfo.user_coupon_id;
		}
		GlobalManager.getManager().getRequestClient().useCoupon(useCouponId, GlobalManager.getManager().getUserInfoBean().getUserId(), GlobalManager.getManager().getUserInfoBean().getToken(), new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object obj) {
				PartChangeData partChangeData = (PartChangeData)obj;
				MyLog.i("partChangeData:"+partChangeData.total_fee+":"+partChangeData.product_fee+":"+partChangeData.post_fee+":"+partChangeData.discount);
				Intent intent = new Intent();
				intent.putExtra("total_fee", partChangeData.total_fee);
				intent.putExtra("post_fee", partChangeData.post_fee);
				intent.putExtra("product_fee", partChangeData.product_fee);
				intent.putExtra("discount", partChangeData.discount);
				intent.putExtra("use_coupon_id", useCouponId);
				// The caller receives the fee fields and use_coupon_id with result code 1000.
				setResult(1000, intent);
				finish();
			}

			@Override
			public void onRequestFailed(int errorNo, String msg) {
				// On failure the screen stays open and the error code is passed to
				// UIUtils.kickOut.
				UIUtils.kickOut(UseCouponActivity.this, errorNo);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started here and ended in onPause, so every page start has a matching end.
		MobclickAgent.onPageStart("使用月精代金券"); //统计页面
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("使用月精代金券");
	}
}
