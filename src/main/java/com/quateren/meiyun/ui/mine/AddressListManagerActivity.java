/*
 * Shows the signed-in user's shipping addresses from the server in a swipe-to-delete list, lets
 * the user pick, edit, add or delete one, and hands the picked address back to the caller on back.
 * Each onResume runs initData, which checks the network and then load_Data; a successful reply
 * replaces addressDatas and attaches MyAdapter. The selection is kept as a list position in shared
 * preferences under "selected_goods_address". getView reads that position and records the row
 * drawn there in the address field, which selectAddress returns. A delete changes the list only
 * after the server confirms it, and then shifts the stored position to match.
 */
package com.quateren.meiyun.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.AddressData;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.shopping.ShopBaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.meiyun.view.swipeview.SwipeMenu;
import com.quateren.meiyun.view.swipeview.SwipeMenuCreator;
import com.quateren.meiyun.view.swipeview.SwipeMenuItem;
import com.quateren.meiyun.view.swipeview.SwipeMenuListView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddressListManagerActivity extends ShopBaseActivity {
	private SwipeMenuListView listView;
	private MySwipeMenuCreator creator;
	private MyAdapter adapter;
	private TextView tv_add_new_address;
	/**
	 * Holds the list from the last successful request, and every reload replaces it. It stays null
	 * until the first reply arrives.
	 */
	private List<AddressData> addressDatas;
	private RelativeLayout rl_content;
	private LinearLayout ll_no_net;
	private Dialog loadingDialog;
	private UserInfoBean user;
	/**
	 * Set by getView when it draws the selected row. It is cleared by getCount on an empty list
	 * and by deleting the selected row, and selectAddress returns it.
	 */
	private AddressData address;
	/**
	 * True after the last list request failed, which lets selectAddress close without a selection.
	 */
	private boolean no_Address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_address_list);
		// The user is read only once here; when it is null, both loading and deleting do nothing.
		user = GlobalManager.getManager().getUserInfoBean();
		loadingDialog = UIUtils.createLoadingDialog(this);
		// Either request callback dismisses the dialog, and so does the offline branch of
		// initData.
		loadingDialog.show();
		initTitleBar();
		initView();
		initListener();
	}
	
	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.receive_goods_address));
		// The title-bar back button takes the same path as the system back key.
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAddress();
			}
		});
	}

	private void initView() {
		listView = (SwipeMenuListView) findViewById(R.id.listView_address);
		tv_add_new_address = (TextView) findViewById(R.id.tv_add_new_address);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
		// Every row gets the same single delete item. The adapter is built now but attached only
		// when data arrives, because getCount reads addressDatas.
		creator = new MySwipeMenuCreator();
		listView.setMenuCreator(creator);
		adapter = new MyAdapter();

	}
	
	private void initData() {
		// onResume calls this, so coming back from the add or edit screen reloads the list.
		if (NetworkUtil.isNetworkAvailable(this)) {
			ll_no_net.setVisibility(View.INVISIBLE);
			load_Data();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Toast.makeText(this,
					getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
			rl_content.setVisibility(View.INVISIBLE);
			ll_no_net.setVisibility(View.VISIBLE);
			// The retry button runs initData again, which checks the network again.
			addNetWorkDisbleView(ll_no_net, new NetDisableView.ConnectBtnClickListener() {
				@Override
				public void onConnectBtnClicked(View v) {
					initData();
				}
			});
		}
	}

	private void load_Data() {
		if (user != null) {
			GlobalManager.getManager().getRequestClient()
					.getAddressList(user.getUserId(), new IRequestClient.RequestListener() {
						@Override
						public void onRequestSucceed(Object resonpse) {
							// On success the failure flag is reset and the separator lines are
							// shown again, since a failure or an emptied list can hide them.
							no_Address = false;
							findViewById(R.id.view_indicate_line1).setVisibility(View.VISIBLE);
							findViewById(R.id.view_indicate_line2).setVisibility(View.VISIBLE);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							rl_content.setVisibility(View.VISIBLE);
							addressDatas = (List<AddressData>) resonpse;
							// Setting the adapter on each reload redraws the list from the new
							// data.
							listView.setAdapter(adapter);
						}

						@Override
						public void onRequestFailed(int statusCode, String msg) {
							no_Address = true;
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							// Only status 1005 hides the separator lines; every status is then
							// passed to UIUtils.kickOut.
							if (statusCode == 1005) {
								findViewById(R.id.view_indicate_line1).setVisibility(View.GONE);
								findViewById(R.id.view_indicate_line2).setVisibility(View.GONE);
							}
							UIUtils.kickOut(AddressListManagerActivity.this, statusCode);
						}
					});
		}
	}

	private void initListener() {
		tv_add_new_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddressListManagerActivity.this,
						AddressAddActivity.class));
			}
		});

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// The menu has one item, so index is not used; the swipe does nothing offline or
				// when there is no user.
				if (user != null) {
					if (NetworkUtil.isNetworkAvailable(AddressListManagerActivity.this)) {
						// The entry is captured now because the list can be reloaded before the
						// reply arrives.
						final AddressData removed = addressDatas.get(position);
						GlobalManager.getManager()
						.getRequestClient()
						.delAddress(removed.getId(),user.getUserId(), user.getToken(),
								new IRequestClient.RequestListener() {
									@Override
									public void onRequestSucceed(
											Object resonpse) {
										// The row is removed only after the server confirms, by
										// the address that was swiped, wherever it is now.
										int pos = addressDatas.indexOf(removed);
										// If the entry is no longer in the list, the reply changes
										// nothing.
										if (pos < 0) return;
										addressDatas.remove(pos);
										if (addressDatas.size() == 0) {
											findViewById(R.id.view_indicate_line1).setVisibility(View.GONE);
											findViewById(R.id.view_indicate_line2).setVisibility(View.GONE);
										}
										// keep the stored selection index in step with the shortened list
										int addressSelectIndex = App.getSharedPreferencesUtil().getValue("selected_goods_address", -1);
										// Example with stored position 3: deleting row 1 stores 2,
										// so the same address stays selected; deleting row 3
										// clears the selection; deleting row 4 leaves 3.
										if (addressDatas.size() == 0) {
											App.getSharedPreferencesUtil().setValue("selected_goods_address", -1);
										} else if(addressSelectIndex > pos) {
											App.getSharedPreferencesUtil().setValue("selected_goods_address", addressSelectIndex - 1);
										} else if (addressSelectIndex == pos) {
											App.getSharedPreferencesUtil().setValue("selected_goods_address", -1);
											address = null;
										}
										MyLog.i("address index : " + addressSelectIndex);
										adapter.notifyDataSetChanged();
										Toast.makeText(
												AddressListManagerActivity.this,
												getString(R.string.delete_succeed), Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onRequestFailed(
											int statusCode, String msg) {
										UIUtils.kickOut(AddressListManagerActivity.this, statusCode);
									}
								});
					}
				}
				return false;
			}
		});
	}

	/**
	 * Rows are read from addressDatas by position; getItem returns null and getItemId returns 0.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int sum = 0;
			// An empty list also drops the remembered address, so selectAddress finds none.
			if (addressDatas.size() == 0) {
				sum = 0;
				address = null;
			}else{
				sum = addressDatas.size();
			}
			return sum;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so each view is looked up only once.
			if (convertView == null) {
				convertView = View.inflate(AddressListManagerActivity.this,
						R.layout.receive_goods_address_item, null);
				holder = new ViewHolder();
				holder.image_isSelect = (ImageView) convertView
						.findViewById(R.id.image_select_address);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_receive_goods_people_name);
				holder.tv_iphone = (TextView) convertView
						.findViewById(R.id.tv_receive_goods_people_iphone);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_receive_goods_people_address);
				holder.image_edit_address = (ImageView) convertView
						.findViewById(R.id.image_edit_address);
				holder.tv_default = (TextView) convertView
						.findViewById(R.id.tv_default_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			final AddressData addressData = addressDatas.get(position);
			holder.tv_name.setText(addressData.getName());
			holder.tv_iphone.setText(addressData.getPhone());
			holder.tv_address.setText(addressData.getAddress());
			// The listener stores the position the row had when it was drawn, and it redraws only
			// when the selection actually changes.
			holder.image_isSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyLog.i("address is selected");
					if (App.getSharedPreferencesUtil().getValue("selected_goods_address", -1) != position) {
						App.getSharedPreferencesUtil().setValue("selected_goods_address", position);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			holder.image_edit_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyLog.i("=========================");
					Intent intent = new Intent(AddressListManagerActivity.this, AddressEditActivity.class);
					intent.putExtra("people_name", addressDatas.get(position).getName());
					intent.putExtra("people_phone", addressDatas.get(position).getPhone());
					// the area part is separated from the detailed address by the first blank
					int indexBlank = addressDatas.get(position).getAddress().indexOf(" ");
					intent.putExtra("people_area", addressDatas.get(position).getAddress().substring(0, indexBlank));
					// The detail part starts at the blank and so keeps it; for example, "AreaX
					// Road 5" gives area "AreaX" and address " Road 5".
					intent.putExtra("people_address", addressDatas.get(position).getAddress().substring(indexBlank, addressDatas.get(position).getAddress().length()));
					intent.putExtra("is_default", addressDatas.get(position).isDefault());
					intent.putExtra("address_id", addressDatas.get(position).getId());
					intent.putExtra("position", position);
					// Request code 1; the reply arrives in onActivityResult.
					startActivityForResult(intent, 1);
				}
			});
			
			// An id passed in by the caller becomes a stored position once per resume: the first
			// matching row drawn uses up the flag that onResume sets.
			if (getIntent().getIntExtra("address_id_select", 0) == addressData.getId()) {
				if (App.getSharedPreferencesUtil().getValue("useing_goods_address", false) == true) {
					MyLog.i("address_id = " + getIntent().getIntExtra("address_id_select", 0));
					App.getSharedPreferencesUtil().setValue("useing_goods_address", false);
					App.getSharedPreferencesUtil().setValue("selected_goods_address", position);
				}
			}
			
			// The stored position picks the checked icon, and drawing that row is what sets
			// address.
			if (App.getSharedPreferencesUtil().getValue("selected_goods_address", -1) == position) {
				holder.image_isSelect.setImageResource(R.drawable.order_payment_selected);
				address = addressData;
			} else {
				holder.image_isSelect.setImageResource(R.drawable.order_payment_unselected);
			}
			MyLog.i("address_id = " + addressData.getId());

			// INVISIBLE rather than GONE, so the row layout keeps the badge's space.
			if (addressData.isDefault() == true) {
				holder.tv_default.setVisibility(View.VISIBLE);
			} else {
				holder.tv_default.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image_isSelect;
			TextView tv_name;
			TextView tv_iphone;
			TextView tv_address;
			ImageView image_edit_address;
			TextView tv_default;
		}
		
	}

	class MySwipeMenuCreator implements SwipeMenuCreator {
		@Override
		public void create(SwipeMenu menu) {
			createMenu2(menu);
		}

		/**
		 * create the delete menu item
		 * 
		 * @param menu
		 */
		private void createMenu2(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(
					AddressListManagerActivity.this);
			openItem.setBackground(new ColorDrawable(Color.rgb(0xf1, 0x67,
					0x9b)));
			// 60 dp is converted to pixels for the current screen density.
			openItem.setWidth(dp2px(60));
			openItem.setTitle(R.string.delete);
			openItem.setTitleSize(16);
			openItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(openItem);
		}

	}

	/**
	 * For example, at density 2.0, 60 dp gives 120 px; the cast drops any fraction.
	 */
	public int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * With a selection, returns its fields under result code 1002 and closes. Without one, it
	 * closes only when started with fromSetting or after the list request failed; otherwise it
	 * stays open and shows a toast prompt.
	 */
	public void selectAddress() {
		if (address != null) {
			Intent intent = new Intent();
			intent.putExtra("id", address.getId());
			intent.putExtra("people_name",address.getName());
			intent.putExtra("people_phone", address.getPhone());
			intent.putExtra("people_address",address.getAddress());
			intent.putExtra("isDefault", address.isDefault());
			setResult(1002, intent);
			MyLog.i("addressData : " + address);
			finish();
		} else {
			boolean fromSetting = getIntent().getBooleanExtra("fromSetting", false);
			if (fromSetting) {
				finish();
			} else {
				if (no_Address) {
					finish();
				} else {
					Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onResume runs afterwards and reloads the list from the server.
		if (resultCode == RESULT_OK) {
			int id = data.getIntExtra("address_id", 0);
			addressDatas.remove(id);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		// Sets again the flag that lets getView turn address_id_select into a stored position
		// once.
		App.getSharedPreferencesUtil().setValue("useing_goods_address", true);
		MyLog.i("address_id = " + getIntent().getIntExtra("address_id_select", 0));
		// Page timing started here is ended in onPause.
		MobclickAgent.onPageStart("收货地址");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("收货地址");
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through selectAddress, so the screen can stay open when nothing is selected.
		selectAddress();
	}

}
