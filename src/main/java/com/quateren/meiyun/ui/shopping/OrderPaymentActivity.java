/*
 * Builds the order confirmation screen that turns the cart into a submitted order. On creation it
 * shows a loading dialog and fetches the cart summary for the current user. The summary fills in
 * the address, fee lines, coupon rows and goods list. The fields address_Id, use_coupon_id and
 * total_fee are set there and can be replaced by the address and coupon pickers through
 * onActivityResult. The pay button reads those fields plus the invoice choice, submits the order,
 * then hands the order id and total to PayWayActivity and closes this screen.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CartItem;
import com.quateren.meiyun.engine.model.CartList;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.mine.AddressListManagerActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderPaymentActivity extends ShopBaseActivity{

	private LinearLayout ll_order_list, ll_invoice_content, ll_no_net;
	private TextView tv_payment, tv_add_receive_goods_address, tv_people_name,
			tv_people_phone, tv_people_address, tv_default_address, tv_goods_fee,
			tv_post_fee, tv_total_fee, tv_coupon_fee, tv_useable_coupon_number,
			tv_reduce_fee_by_coupon;
	private EditText et_invoice_head;
	private RelativeLayout rl_order, rl_receive_address;
	private ImageView image_isNeedInvoice;
	/**
	 * Read only by the pay button, which derives fp_type, fp_content and fp_head from it; the
	 * invoice icon click flips it.
	 */
	private boolean isNeedInvoice = false; // 是否需要发票
	private Dialog loadingDialog;
	/**
	 * Both are first set from the server cart summary and later overwritten by the address or
	 * coupon picker results, so the pay button always sends the most recent choice.
	 */
	private int address_Id, use_coupon_id;
	/**
	 * Kept as an already formatted two-decimal string because it is passed unchanged to
	 * PayWayActivity as the "Total Fee" extra.
	 */
	private String total_fee;
	private UserInfoBean user;

	/**
	 * Used by both the add-address prompt and the address block click, so one branch in
	 * onActivityResult handles either; it also requires result code 1002.
	 */
	private int REQUEST_CODE = 1001; // 从AddressListManagerAvtivity选择地址请求结果码
	private PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment);
		// The user is read once here; its id and token are reused for both the cart request and
		// the order submission.
		user = GlobalManager.getManager().getUserInfoBean();
		// The dialog stays up until load_Data answers, the offline branch of initData runs, or
		// onPause dismisses it.
		loadingDialog = UIUtils.createLoadingDialog(this);
		loadingDialog.show();
		initTitleBar();
		initView();
		initData();
		initListener();
		MyLog.i("userinfo:"+user.getUserId());
	}

	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.order_payment));
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backCart();
			}
		});
	}

	private void initView() {
		ll_order_list = (LinearLayout) findViewById(R.id.ll_order_payment_goods_list);
		ll_invoice_content = (LinearLayout) findViewById(R.id.ll_invoice_info);
		image_isNeedInvoice = (ImageView) findViewById(R.id.image_is_need_invoice);
		tv_payment = (TextView) findViewById(R.id.tv_go_to_payment);
		rl_receive_address = (RelativeLayout) findViewById(R.id.rl_receive_address);
		tv_add_receive_goods_address = (TextView) findViewById(R.id.tv_add_receive_goods_address);
		tv_people_name = (TextView) findViewById(R.id.tv_receive_people_name);
		tv_people_phone = (TextView) findViewById(R.id.tv_receive_people_iphone);
		tv_people_address = (TextView) findViewById(R.id.tv_receive_people_address);
		tv_default_address = (TextView) findViewById(R.id.tv_default_address);// 是否设置为默认地址
		rl_order = (RelativeLayout) findViewById(R.id.rl_order_payment);
		ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
		tv_goods_fee = (TextView) findViewById(R.id.tv_goods_fee);
		tv_post_fee = (TextView) findViewById(R.id.tv_post_fee);
		tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
		et_invoice_head = (EditText) findViewById(R.id.et_invoice_info);
		tv_coupon_fee = (TextView) findViewById(R.id.tv_coupon_fee);
		// Coupon rows start hidden and are shown by load_Data only when the server reports at
		// least one usable coupon.
		tv_coupon_fee.setVisibility(View.GONE);
		findViewById(R.id.tv_coupon).setVisibility(View.GONE);
		tv_useable_coupon_number = (TextView) findViewById(R.id.tv_useable_coupon_number);// 优惠券数量
		tv_reduce_fee_by_coupon = (TextView) findViewById(R.id.tv_reduce_money_by_coupon);// 根据优惠券省去的金额
		tv_reduce_fee_by_coupon.setVisibility(View.GONE);
		image_isNeedInvoice
				.setImageResource(R.drawable.order_payment_unselected);
		ll_invoice_content.setVisibility(View.GONE);
		// Prefills the invoice header saved by the last pay click; an empty saved value leaves the
		// field blank.
		if (!TextUtils.isEmpty(App.getSharedPreferencesUtil().getValue(
				"fp_head", ""))) {
			et_invoice_head.setText(App.getSharedPreferencesUtil().getValue(
					"fp_head", ""));
		}
	}

	private void initData() {
		// Clearing first keeps a retry from the offline view from appending a second copy of the
		// goods list.
		ll_order_list.removeAllViews();
		if (NetworkUtil.isNetworkAvailable(this)) {
			ll_no_net.setVisibility(View.INVISIBLE);
			// Both panels stay hidden while the request is in flight; the success callback reveals
			// rl_order once everything is filled in.
			rl_order.setVisibility(View.INVISIBLE);
			load_Data();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Toast.makeText(this,
					getString(R.string.please_connect_net_again),
					Toast.LENGTH_SHORT).show();
			rl_order.setVisibility(View.INVISIBLE);
			ll_no_net.setVisibility(View.VISIBLE);
			// The retry button reruns initData, which checks the network again before loading.
			addNetWorkDisbleView(ll_no_net, new NetDisableView.ConnectBtnClickListener() {
				@Override
				public void onConnectBtnClicked(View v) {
					initData();
				}
			});
		}
	}

	private void load_Data() {
		GlobalManager
				.getManager()
				.getRequestClient()
				.getBalance(user.getUserId(), user.getToken(),
						new IRequestClient.RequestListener() {
							@Override
							public void onRequestSucceed(Object object) {
								// 有数据，同时更新界面
								MyLog.i("oeder payment = " + object.toString());
								CartList bean_carList = (CartList) object;
								// With no address on file, the add-address prompt replaces the
								// address block, and the pay button will then show the address
								// toast.
								if (bean_carList.getAddressData() == null) {
									tv_add_receive_goods_address
											.setVisibility(View.VISIBLE);
									rl_receive_address
											.setVisibility(View.INVISIBLE);
								} else {
									tv_default_address
											.setVisibility(View.VISIBLE);
									upDateAddress(
											bean_carList.getAddressData()
													.getName(),
											bean_carList.getAddressData()
													.getPhone(),
											bean_carList.getAddressData()
													.getAddress(),
											bean_carList
													.getAddressData().getId());
								}
								tv_useable_coupon_number.setText(String
										.valueOf(bean_carList.getCouponNum())
										+ "张可用");
								// Sums item counts, not rows: two rows with counts 2 and 3 give a
								// pay button label ending in "(5)".
								int item_number = 0;
								tv_goods_fee.setText("¥"
										+ String.format("%.2f",
												bean_carList.getProductFee()));
								tv_post_fee.setText("＋ ¥"
										+ String.format("%.2f",
												bean_carList.getPostFee()));

								// The server's default discount is shown only when coupons exist;
								// a zero count hides both the label and the discount line.
								if (bean_carList.getCouponNum() > 0) {
									tv_coupon_fee.setVisibility(View.VISIBLE);
									tv_coupon_fee
											.setText(String
													.format("－ ¥%.2f",
															bean_carList
																	.getDefaultDiscount()));
									findViewById(R.id.tv_coupon).setVisibility(
											View.VISIBLE);
									tv_reduce_fee_by_coupon
											.setVisibility(View.VISIBLE);
									tv_reduce_fee_by_coupon.setText(getString(R.string.offset)
											+ String.format(
													"%.2f",
													bean_carList
															.getDefaultDiscount())
											+ "元");
								} else {
									tv_reduce_fee_by_coupon
											.setVisibility(View.INVISIBLE);
									tv_coupon_fee.setVisibility(View.GONE);
									findViewById(R.id.tv_coupon).setVisibility(
											View.GONE);
								}
								// Formats to two decimals for display and for PayWayActivity, so
								// 12.5 becomes "12.50".
								total_fee = String.format("%.2f",
										bean_carList.getTotalFee());
								tv_total_fee.setText(getString(R.string.should_pay_total_fee)
										+ String.format("%.2f",
												bean_carList.getTotalFee()));
								// Stored in a shared static so the coupon row click and onResume
								// can test whether any coupon is usable.
								MyConstants.couponInfos = bean_carList
										.getCouponInfos();
								// The coupon id the server picked by default; it is what
								// submitOrder sends unless the coupon picker returns another.
								use_coupon_id = Integer.valueOf(bean_carList.getCouponId());
								List<CartItem> cartItems = bean_carList
										.getCartItemList();
								for (int i = 0; i < cartItems.size(); i++) {
									CartItem cartItem = cartItems.get(i);
									item_number += cartItem.getCount();
									ll_order_list.addView(UIUtils
											.initGoodsList(cartItem,
													OrderPaymentActivity.this,
													false));
								}
								tv_payment.setText(getString(R.string.paymen)
										+ "(" + item_number + ")");
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								// The order panel is revealed only after every field and the goods
								// list are populated.
								rl_order.setVisibility(View.VISIBLE);
							}

							@Override
							public void onRequestFailed(int errorNo,
									String strMsg) {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								// Any failure closes the dialog and passes the error number to
								// UIUtils.kickOut; rl_order stays hidden.
								UIUtils.kickOut(OrderPaymentActivity.this,
										errorNo);
							}
						});
	}

	/**
	 * Shared by the server response and the address picker result: it swaps the add prompt for the
	 * filled address block and records the id that submitOrder will send.
	 */
	private void upDateAddress(String name, String phone, String address,
			int address_ID) {
		tv_add_receive_goods_address.setVisibility(View.INVISIBLE);
		rl_receive_address.setVisibility(View.VISIBLE);
		tv_people_name.setText(getString(R.string.receive_goods_people) + name);
		tv_people_phone.setText(phone);
		tv_people_address.setText(address);
		address_Id = address_ID;
	}

	private void initListener() {

		// 是否需要发票
		image_isNeedInvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between invoice on and off, updating the icon, the flag and the
				// visibility of the header input together.
				if (isNeedInvoice) {
					image_isNeedInvoice
							.setImageResource(R.drawable.order_payment_unselected);
					isNeedInvoice = false;
					ll_invoice_content.setVisibility(View.GONE);
				} else {
					MobclickAgent.onEvent(OrderPaymentActivity.this,
							"Click_IfInvoice");
					image_isNeedInvoice
							.setImageResource(R.drawable.order_payment_selected);
					isNeedInvoice = true;
					ll_invoice_content.setVisibility(View.VISIBLE);
				}
			}
		});

		// 点击添加收货地址
		tv_add_receive_goods_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(OrderPaymentActivity.this,
						AddressListManagerActivity.class), REQUEST_CODE);
			}
		});

		// 支付按钮
		tv_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(OrderPaymentActivity.this,
						"Click_Pay");
				MyLog.i("user = " + user.toString());
				if (user != null) {
					// With an invoice, fp_type and fp_content are both 1 and fp_head is the
					// trimmed header text; without one they are 0, 0 and an empty string.
					int fp_type; // 是否需要发票
					if (isNeedInvoice) {
						fp_type = 1;
					} else {
						fp_type = 0;
					}
					int fp_content;
					if (isNeedInvoice) {
						fp_content = 1;
					} else {
						fp_content = 0;
					}
					String fp_head;
					if (isNeedInvoice) {
						fp_head = et_invoice_head.getText().toString().trim();
					} else {
						fp_head = "";
					}
					// Saved on every pay click, so turning the invoice off stores an empty header
					// and the next visit opens with a blank field.
					App.getSharedPreferencesUtil().setValue("fp_head", fp_head);
					// The address block's visibility acts as the "has an address" flag; it becomes
					// visible only through upDateAddress.
					if (rl_receive_address.getVisibility() == View.VISIBLE) {
						// If any address field is empty or the network is unavailable, the click
						// does nothing further.
						if (!TextUtils.isEmpty(tv_people_name.getText())
								&& !TextUtils.isEmpty(tv_people_phone.getText())
								&& !TextUtils.isEmpty(tv_people_address
										.getText())) {
							if (NetworkUtil.isNetworkAvailable(OrderPaymentActivity.this)) {
								MyLog.i("去支付!");
								MyLog.i("use_coupon_id:"+use_coupon_id);
								GlobalManager
										.getManager()
										.getRequestClient()
										.submitOrder(user.getUserId(), user.getToken(),
												address_Id, fp_type, fp_head,
												fp_content, use_coupon_id,
												new IRequestClient.RequestListener() {
													@Override
													public void onRequestSucceed(Object object) {
														// The broadcast is sent before PayWayActivity
														// starts; the order id comes from the response
														// object's string form.
														UIUtils.sendBroadCast(
																OrderPaymentActivity.this);
														Intent intent = new Intent(
																OrderPaymentActivity.this,
																PayWayActivity.class);
														intent.putExtra("Order ID",
																object.toString());
														intent.putExtra("Total Fee",
																total_fee);
														intent.putExtra("Is Finish", true);
														startActivity(intent);
														// Finishing here means going back from the payment
														// screen does not return to this confirmation page.
														OrderPaymentActivity.this
																.finish();
													}

													@Override
													public void onRequestFailed(int errorNo,
																				String strMsg) {
														MyLog.i("errorNo = " + errorNo+":"+strMsg);
														// Error 1005 adds a no-goods toast, and the same
														// code is still passed to kickOut afterwards.
														if (errorNo == 1005){
															Toast.makeText(OrderPaymentActivity.this,getString(R.string.no_goods_order),Toast.LENGTH_SHORT).show();
														}
														UIUtils.kickOut(
																OrderPaymentActivity.this, errorNo);
													}
												});
							}
						}
					} else {
						Toast.makeText(
								OrderPaymentActivity.this,
								getString(R.string.please_input_receive_goods_address),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 拨打电话
		findViewById(R.id.tv_call_service).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 可以拨打电话咨询，在构建对话框之前准备电话
						MobclickAgent.onEvent(OrderPaymentActivity.this,
								"Click_ContactCustomerService");
						final String sericeNumber = "4000000000";
						UIUtils.builderAlert(OrderPaymentActivity.this,
								getString(R.string.bluetooth_alert_title),
								getString(R.string.call_customer)
										+ sericeNumber, getString(R.string.warning_sure),
										getString(R.string.cancel),
										new UIUtils.AlertClickListener() {
									@Override
									public void onRightButtonClick() {
									}

									@Override
									public void onLeftButtonClick() {
										// Only the left button places the call; the right button
										// only closes the alert.
										CommonUtils.startActionCall(
												activity, sericeNumber);
									}
								});
					}
				});

		rl_receive_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderPaymentActivity.this,
						AddressListManagerActivity.class);
				MyLog.i("address_id =" + address_Id);
				// Passing the current id lets the address list know which entry is selected; the
				// result returns through REQUEST_CODE.
				intent.putExtra("address_id_select", address_Id);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// 优惠券列表
		findViewById(R.id.rl_use_coupon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null or empty shared coupon list shows a toast instead of opening the
						// picker.
						if (MyConstants.couponInfos == null
								|| MyConstants.couponInfos.size() == 0) {
							Toast.makeText(
									OrderPaymentActivity.this,
									getString(R.string.no_used_coupon),
									Toast.LENGTH_SHORT).show();
						} else {
							MobclickAgent.onEvent(OrderPaymentActivity.this,
									"Click_UseVouchers");
							// 每次打开优惠券选择界面，不记录之前被选择的信息
							App.getSharedPreferencesUtil()
									.setValue("select_coupon_info", -1);
							Intent intent = new Intent(
									OrderPaymentActivity.this,
									UseCouponActivity.class);
							MyLog.i("coupon_id : " + use_coupon_id);
							intent.putExtra("coupon_id", use_coupon_id);
							// Request code 1000 is matched in onActivityResult only together with
							// result code 1000.
							startActivityForResult(intent, 1000);
						}
					}
				});
	}

	// 返回购物车前的确认弹窗
	private void backCart() {
		// The popup object is created once and reused, but its content view is inflated again on
		// every back press.
		if (popupWindow == null) {
			MyLog.i("popupWindow 创建了!");
			popupWindow = new PopupWindow(this);
		}
		View view = View.inflate(this, R.layout.view_delete_goods_from_cart,
				null);
		RelativeLayout rl_alert_content = (RelativeLayout) view
				.findViewById(R.id.ll_alert_content);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_alert_content
				.getLayoutParams();
		// Each side margin is one sixth of the screen width, so a 1080-pixel screen gives 180 on
		// each side and a 720-pixel dialog body.
		params.leftMargin = App.screenWidth / 6;
		params.rightMargin = App.screenWidth / 6;
		rl_alert_content.setLayoutParams(params);
		TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
		TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent
						.onEvent(OrderPaymentActivity.this,
								"Click_ThinkAgain");
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(OrderPaymentActivity.this,
						"Click_SayGoodbye");
				// Leaves the page without submitting anything; the other button only closes the
				// popup.
				finish();
			}
		});
		UIUtils.initPopupWindow(popupWindow, view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so any coupon result is already applied when this
		// runs. The coupon rows are hidden only when select_coupon_info is still -1 and no coupon
		// is usable. On first start this also runs before load_Data returns, and load_Data shows the rows
		// again when coupons exist.
		if (App.getSharedPreferencesUtil().getValue("select_coupon_info", -1) == -1
				&& (MyConstants.couponInfos == null || MyConstants.couponInfos.size() == 0)) {
			tv_reduce_fee_by_coupon.setVisibility(View.GONE);
			tv_coupon_fee.setVisibility(View.GONE);
			findViewById(R.id.tv_coupon).setVisibility(View.GONE);
		}
		MobclickAgent.onPageStart("订单支付");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code from the address list is ignored, so the address shown stays
		// unchanged.
		if (requestCode == REQUEST_CODE && resultCode == 1002) {
			// 返回的数据有效
			if (data != null) {
				MyLog.i("onActivityResult 执行了:" + data.toString());
				// The default-address badge follows the picker's isDefault extra, which is treated
				// as false when missing.
				if (data.getBooleanExtra("isDefault", false)) {
					tv_default_address.setVisibility(View.VISIBLE);
				} else {
					tv_default_address.setVisibility(View.GONE);
				}
				// A missing id extra becomes 0, and that value is what submitOrder would then
				// send.
				upDateAddress(data.getStringExtra("people_name"),
						data.getStringExtra("people_phone"),
						data.getStringExtra("people_address"),
						data.getIntExtra("id", 0));
			}
		} else if (requestCode == 1000 && resultCode == 1000) {
			if (data != null) {
				MyLog.i("partChangeData:" + data.getDoubleExtra("discount", 0)
						+ ":" + data.getDoubleExtra("product_fee", 0) + ":"
						+ data.getDoubleExtra("post_fee", 0) + ":"
						+ data.getDoubleExtra("total_fee", 0));
				tv_reduce_fee_by_coupon.setVisibility(View.VISIBLE);
				tv_reduce_fee_by_coupon.setText(getString(R.string.offset)
						+ String.format("%.2f",
								data.getDoubleExtra("discount", 0)) + "元");
				tv_coupon_fee.setVisibility(View.VISIBLE);
				tv_coupon_fee.setText(String.format("－ ¥%.2f",
						data.getDoubleExtra("discount", 0)));
				findViewById(R.id.tv_coupon).setVisibility(View.VISIBLE);

				tv_goods_fee.setText("¥"
						+ String.format("%.2f",
								data.getDoubleExtra("product_fee", 0)));
				tv_post_fee.setText("＋ ¥"
						+ String.format("%.2f",
								data.getDoubleExtra("post_fee", 0)));

				total_fee = String.format("%.2f",
						data.getDoubleExtra("total_fee", 0));
				tv_total_fee.setText(getString(R.string.should_pay_total_fee)
						+ String.format("%.2f",
								data.getDoubleExtra("total_fee", 0)));
				MyLog.i("partChangeData:"
						+ tv_reduce_fee_by_coupon.getText().toString());
				// Replaces the server's default coupon id; a missing extra becomes 0 and is sent
				// as is with the order.
				use_coupon_id = data.getIntExtra("use_coupon_id", 0);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the loading dialog if it is still showing when the screen is paused.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		MobclickAgent.onPageEnd("订单支付");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.i("Order Payment is destroy!");
	}
}
