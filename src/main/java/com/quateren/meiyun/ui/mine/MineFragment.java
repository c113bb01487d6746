/*
 * Builds and refreshes the "mine" profile screen: a header with login state, avatar, follow and
 * fan counts, and post, favorite, coin and coupon counters; three tabs that switch the app's mode;
 * and a column of menu rows that open other screens. onActivityCreated finds the views, wires the
 * listeners and builds the menu rows once from initMenuData. onResume then fills the header from
 * the global user and starts network requests whose callbacks write counters straight into the
 * views. Several helpers find menu rows by their index in ll_parent, so they depend on the order
 * that initMenuData returns.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.MineAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.meiyun.engine.model.CreditTask;
import com.quateren.meiyun.engine.model.OrderList;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.manager.PlistLoader;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.community.CommunityFriendsActivity;
import com.quateren.meiyun.ui.community.MyFeedActivity;
import com.quateren.meiyun.ui.community.NewCommunityMessageActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.SelectStateActivity;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestHomeActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestResultActivity;
import com.quateren.meiyun.ui.newmain.WebViewActivity;
import com.quateren.meiyun.ui.shopping.CouponInfoActivity;
import com.quateren.meiyun.ui.shopping.MyOrderActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.custompulltorefresh.CanRefreshLayout;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.MsgCountResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MineFragment
 * @Description: 我的
 * 
 */
public class MineFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

	/**
	 * Tab indices used by switchState and changeState. They index the event, string, view and
	 * indicator arrays there, so the 0, 1, 2 order must match those arrays.
	 */
	private static int state_pregnancy = 0;
	private static int state_contraception = 1;
	private static int state_menturals_day = 2;

	private View view;

	private ImageView setting;

	protected TextView titleView;

	private TextView post_count;

	private TextView tv_fans_focus;

	private TextView collect_count;

	private TextView tv_mine_for_pregnancy;

	private TextView tv_mine_for_contraception;

	private TextView tv_mine_for_peroide;

	private ImageView headerView;

	private TextView nameView;

	private LinearLayout ll_parent;

	private TextView bt_login;

	private TextView bt_register;

	private CanRefreshLayout refresh;
	/**
	 * Per-source favorite counts. collection_count resets them to 0, and each request callback
	 * sets one of them and shows the sum of all three.
	 */
	private int knowledgeCollect;
	private int subjectCollect;
	private int feedItemCollect;
	/**
	 * collection_count only sends its three favorite requests while this is 0.
	 */
	private int collectCount = 0;
	private TextView tv_coupon_count;
	private TextView tv_credit_count;
	/**
	 * Views paired index-for-index with the three tab TextViews. changeState marks the pair for
	 * the active state as selected.
	 */
	private View tv_mine_for_pregnancy_view;
	private View tv_mine_for_contraception_view;
	private View tv_mine_for_peroide_view;
	private TextView tv_message_count;

	/**
	 * Opens the user info screen whenever it is clicked, without checking whether a user is logged
	 * in. It is attached to the nickname view in loginOrRegisterListener.
	 */
	private View.OnClickListener userClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(intent);
		}
	};

	/**
	 * One menu row. id is the key that the row click handler dispatches on, not the row's position
	 * in the list.
	 */
	public class MineMenuItem {
		public int id;
		public boolean hasnew;
		public String title;
		/**
		 * Holds a drawable resource id, for example R.drawable.mine_data, not a URL.
		 */
		public int imageUrl;

		public MineMenuItem(final int id, final String title, final int imageUrl) {
			this.id = id;
			this.title = title;
			this.imageUrl = imageUrl;
		}
	}

	/**
	 * Returns the nine rows in display order. Because updateBindState and load_Data read rows back
	 * by index from ll_parent (0 state, 1 test, 4 buy, 5 bind), reordering these adds moves those
	 * badges and labels to other rows.
	 */
	private List<MineMenuItem> initMenuData(final Context context) {
		List<MineMenuItem> datas = new ArrayList<MineMenuItem>();

		MineMenuItem faq = new MineMenuItem(4, context.getString(R.string.mine_sub_title_advice),
				R.drawable.meiyun_mine_fag_new);
		MineMenuItem data = new MineMenuItem(6, context.getString(R.string.mine_data), R.drawable.mine_data);
		MineMenuItem buy_hardware = new MineMenuItem(9, context.getString(R.string.mine_item_buy_device), R.drawable.buy_hardware_new);
		MineMenuItem bind_hardware =
				new MineMenuItem(10, context.getString(R.string.mine_item_bind_device), R.drawable.binderhardware_new);
		MineMenuItem my_integeral = new MineMenuItem(11, "精币换礼", R.drawable.myintegeral_new);
		MineMenuItem my_feed = new MineMenuItem(5, context.getString(R.string.encourage), R.drawable.encourage);
		MineMenuItem invitation = new MineMenuItem(12, "邀请好友得礼券", R.drawable.invitation_friend);
		MineMenuItem selectState = new MineMenuItem(14, "记录经期", R.drawable.ic_record_mentrual_icon);
		MineMenuItem pregnantTest = new MineMenuItem(15, "备孕测试", R.drawable.ic_pregnant_test_state_icon);
		// The order of these add calls, not the ids, decides each row's position. For example,
		// bind_hardware has id 10 but sits at index 5.
		datas.add(selectState);
		datas.add(pregnantTest);
		datas.add(my_integeral);
		datas.add(data);
		datas.add(buy_hardware);
		datas.add(bind_hardware);
		datas.add(invitation);
		datas.add(my_feed);
		datas.add(faq);
		return datas;
	}

	/**
	 * Inflates the layout only on the first call and returns the same View afterward. A View can
	 * have only one parent, so a cached view still attached to an old container is detached first.
	 * Otherwise, adding it again would throw.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// Inflating with a null root means the layout's root gets no LayoutParams from a
			// parent here.
			view = inflater.inflate(R.layout.fragment_mine, null);
		}
		return view;
	}

	/**
	 * Runs after onCreateView, so view is non-null. It must finish before onResume, whose
	 * updateBindState reads the rows built here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setting = (ImageView) view.findViewById(R.id.setting);
		this.tv_message_count=(TextView)view.findViewById(R.id.tv_community_home_message_count);
		post_count = (TextView) view.findViewById(R.id.post_count);
		collect_count = (TextView) view.findViewById(R.id.collect_count);
		tv_fans_focus = (TextView) view.findViewById(R.id.tv_fans_focus);
		headerView = (ImageView) view.findViewById(R.id.iv_user_head_icon);
		nameView = (TextView) view.findViewById(R.id.tv_meiyu_name);
		tv_mine_for_pregnancy = (TextView) view.findViewById(R.id.tv_mine_for_pregnancy);
		tv_mine_for_contraception = (TextView) view.findViewById(R.id.tv_mine_for_contraception);
		tv_mine_for_peroide = (TextView) view.findViewById(R.id.tv_mine_for_peroide);
		
		tv_mine_for_pregnancy_view = view.findViewById(R.id.tv_mine_for_pregnancy_view);
		tv_mine_for_contraception_view = view.findViewById(R.id.tv_mine_for_contraception_view);
		tv_mine_for_peroide_view = view.findViewById(R.id.tv_mine_for_peroide_view);

		bt_register = (TextView) view.findViewById(R.id.register);
		bt_login = (TextView) view.findViewById(R.id.login);
		tv_coupon_count = (TextView) view.findViewById(R.id.ccoupon_count);
		tv_credit_count = (TextView) view.findViewById(R.id.credit_count);
		ImageView iv_bg = (ImageView) view.findViewById(R.id.ic_bg);
		iv_bg.setImageResource(R.drawable.main_banner);

		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh_layout);
		// Both pull gestures only end the spinner after a delay; see onRefresh.
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
		// Must come after the findViewById calls above, because the listener setup dereferences
		// those fields.
		initListener();
		ll_parent = (LinearLayout) view.findViewById(R.id.ll_mine_parent);
		// The cached view may come back with rows from an earlier pass, so they are cleared to
		// avoid adding a second copy of each row.
		ll_parent.removeAllViews();
		final List<MineMenuItem> menuItems = initMenuData(getActivity());
		final MineAdapter adapter = new MineAdapter(getActivity(), menuItems);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The adapter is used only to inflate and bind each row. The rows go straight into the
			// LinearLayout rather than into an AdapterView.
			View child = adapter.getView(i, null, null);
			final MineMenuItem item = menuItems.get(i);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					// Dispatches on the item's id. The nine items built above carry ids 14, 15,
					// 11, 6, 9, 10, 12, 5 and 4.
					final int position = item.id;
					if (position == 0) {
						if (GlobalManager.getManager().getUserInfoBean() != null) {
							Intent intent = new Intent(getActivity(), PasswordMgrActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							getActivity().startActivity(intent);
						} else {
							enterLoginUI();
						}
					} else if (position == 1) {
						MobclickAgent.onEvent(getActivity(), "Click_Clock_MyPage");
						Intent intent = new Intent(getActivity(), AlarmSetActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getActivity().startActivity(intent);
					} else if (position == 2) {
						// 使用说明,版权申明
						Intent intent = new Intent(getActivity(), CopyRightActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getActivity().startActivity(intent);
					} else if (position == 3) {
						Intent intent = new Intent(getActivity(), AboutUsActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getActivity().startActivity(intent);
					} else if (position == 4) {
						MobclickAgent.onEvent(getActivity(), "Click_SubmitFeedback");
						// 意见反馈
						Intent intent = new Intent(getActivity(), AnswerQuestionActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getActivity().startActivity(intent);
					} else if (position == 5) {
						MobclickAgent.onEvent(getActivity(), "my_score");
						// 给我们评分
						try {
							// Tries an app store intent first. If starting it throws, for example
							// ActivityNotFoundException when no store app exists, the catch below
							// falls back to a web page.
							Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							MyLog.i("没有找到android市场，");
							e.printStackTrace();
							// Second fallback chain: open the URL in an external viewer. If that
							// also throws, it is shown in the in-app WebViewActivity.
							String url = "http://sj.qq.com/myapp/detail.htm?apkName=" + getActivity().getPackageName();
							try {
								CommonUtils.startActionView(activity,url);
							} catch (Exception ex) {
								ex.printStackTrace();
								WebViewActivity.jumptoWebViewActivity(activity,
										null, url);
							}
						}
					} else if (position == 6) {
						Intent intent = new Intent(getActivity(), MentrualDaysActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getActivity().startActivity(intent);

					} else if (position == 7) {

					} else if (position == 8) {
					} else if (position == 9) {
						// A logged-in user goes to the order list. Otherwise the login screen gets
						// a "shopping" extra. The Buy_Yuejing_MyPage event below is sent in both
						// cases.
						if (GlobalManager.getManager().getUserInfoBean() != null) {
							MobclickAgent.onEvent(getActivity(), "Click_MyOrder");
							// Stores 0 under "viewpager_current_item" before the order screen
							// starts.
							App.getSharedPreferencesUtil().setValue("viewpager_current_item", 0);
							startActivity(new Intent(getActivity(), MyOrderActivity.class));
						} else {
							Intent intent = new Intent(getActivity(), NewVerificationCodeLoginActivity.class);
							intent.putExtra("shopping", "shopping");
							startActivity(intent);
						}
						MobclickAgent.onEvent(getActivity(), "Buy_Yuejing_MyPage");
					} else if (position == 10) {
						// An empty stored address means nothing is bound, so the bind screen opens
						// directly. Otherwise a confirmation dialog is shown first.
						if (App.getSharedPreferencesUtil().getValue("bluetooth_device_address", "")
								.equals("")) {
							Intent i = new Intent(getActivity(), NewReadDeviceActivity.class);
							i.putExtra("bluetooth_device_address_bind_from", "setting");
							startActivity(i);
						} else {
							UIUtils.builderAlert(getActivity(),
									getString(R.string.bluetooth_alert_title),
									getString(R.string.remove_bind_prompt),
									"解除绑定", "考虑一下", new UIUtils.AlertClickListener() {

										@Override
										public void onRightButtonClick() {

										}

										@Override
										public void onLeftButtonClick() {
											// Unbinding clears the stored address before
											// disconnecting and closing the BLE device, then
											// reopens the bind screen. updateBindState reads the
											// same key on the next resume and shows the unbound
											// label.
											App.getSharedPreferencesUtil().setValue("bluetooth_device_address", "");
											GlobalManager.getManager().getBleService().disConnectDevice();
											GlobalManager.getManager().getBleService().closeDevice();
											Intent intent1 = new Intent(getActivity(), NewReadDeviceActivity.class);
											intent1.putExtra("bluetooth_device_address_bind_from", "setting");
											startActivity(intent1);
											adapter.notifyDataSetChanged();
										}
									});
						}
					} else if (position == 11) {
						MobclickAgent.onEvent(getActivity(), "my_vault");
						if (GlobalManager.getManager().getUserInfoBean() != null) {
							Intent intent = new Intent(getActivity(), CreditExchangeActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							getActivity().startActivity(intent);
						} else {
							enterLoginUI();
						}
					} else if (position == 12) {
						MobclickAgent.onEvent(getActivity(), "my_invite_friends");
						if (GlobalManager.getManager().getUserInfoBean() != null) {
							// Needs a logged-in user because the request sends that user's id and
							// token. On success, the returned object's toString is used as the
							// page URL.
							GlobalManager.getManager().getRequestClient()
									.invitationFriend(GlobalManager.getManager().getUserInfoBean().getUserId(),
											GlobalManager.getManager().getUserInfoBean().getToken(),
											new IRequestClient.RequestListener() {

										@Override
										public void onRequestSucceed(Object obj) {
											Intent intent = new Intent(getActivity(), BasicPregnantMethodActivity.class);
											intent.putExtra("jumpUrl", obj.toString());
											intent.putExtra("title", "邀请好友得礼券");
											startActivity(intent);
										}

										@Override
										public void onRequestFailed(int errorNo, String strMsg) {
											Toast.makeText(getActivity(), "分享失败" + strMsg, Toast.LENGTH_SHORT).show();
										}
									});
						} else {
							enterLoginUI();
						}
					} else if (position == 13) {
						if (GlobalManager.getManager().getUserInfoBean() == null) {
							enterLoginUI();
						} else {
							GlobalManager.getManager().getRequestClient()
									.fetchChunyuUrl(GlobalManager.getManager().getUserInfoBean().getUserId(),
											new IRequestClient.RequestListener() {

											@Override
											public void onRequestSucceed(Object obj) {
												String url = (String)obj;
												try {
													CommonUtils.startActionView(activity,url);

												} catch (Exception ex) {
													ex.printStackTrace();
													WebViewActivity.jumptoWebViewActivity(activity,
															null, url);
												}
											}

											@Override
											public void onRequestFailed(int errorNo, String strMsg) {
												Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
											}
										});

						}
					}else if(position==14){
						MobclickAgent.onEvent(getActivity(), "my_select_state" );
						// fromType 0 is passed to the state selection screen.
						Intent intent = new Intent(getActivity(), SelectStateActivity.class);
						intent.putExtra("fromType", 0);
						startActivity(intent);
					}else if(position==15){
						// updateBindState, which runs on every resume, replaces this row's click
						// listener, so taps on the test row are handled there.
						MobclickAgent.onEvent(getActivity(), "my_forpregnant_test" );
					}
				}
			});
			// Every row fills the parent's width. Only the margins differ by index.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.MATCH_PARENT);
			// Rows 0, 2 and 6 start a visual group with a 15dip top gap. Both branches below do
			// the same thing.
			if (i == 6 || i == 0 || i == 2) {
				if (i == 0) {
					params.topMargin = (int) getResources().getDimension(R.dimen.fifteen_dip);
					ll_parent.addView(child,params);
				} else {
					params.topMargin = (int) getResources().getDimension(R.dimen.fifteen_dip);
					ll_parent.addView(child,params);
				}
			} else {
				params.topMargin = (int) getResources().getDimension(R.dimen.one_dip);
				// The other rows get a 1dip gap. The last row, index 8 for nine items, also gets a
				// 20dip bottom margin.
				if (i == count - 1) {
					params.bottomMargin = (int) getResources().getDimension(R.dimen.twenty_dip);
				}
				ll_parent.addView(child,params);
			}
		}
	}
	/**
	 * Shows or hides the unread badge. When logged out the badge is hidden. When logged in without
	 * a network nothing is sent, and the badge keeps its previous state.
	 */
	private void fetchUserMessageCount() {
		if(GlobalManager.getManager().getUserInfoBean()==null){
			tv_message_count.setVisibility(View.GONE);
		}else {
			if(NetworkUtil.isNetworkAvailable(getActivity())){
				GlobalManager.getManager().getUserRequestClient().fetchUnReadMessageCount(getActivity(), new IUserRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object object) {
						MsgCountResponse msgCountResponse=(MsgCountResponse)object;
						MyLog.i("msgCountResponse="+msgCountResponse);
						JSONObject mJsonObject=msgCountResponse.mJsonObject;
						if(mJsonObject != null) {
							int unReadCommentsCount = mJsonObject.optInt("comment");
							int unReadLikesCount = mJsonObject.optInt("like");
							int unReadNotificationCount = mJsonObject.optInt("notice");
							int unReadAdminMessageCount = mJsonObject.optInt("private_msg");
							// optInt yields 0 for a missing key. For example, comment 2, like 3,
							// notice 0 and private_msg 1 gives a badge of 6.
							int unReadTotal=unReadCommentsCount+unReadLikesCount+unReadNotificationCount+unReadAdminMessageCount;
							if(unReadTotal==0){
								tv_message_count.setVisibility(View.GONE);
							}else {
								tv_message_count.setText(String.valueOf(unReadTotal));
								tv_message_count.setVisibility(View.VISIBLE);
							}
						} else {
							tv_message_count.setVisibility(View.GONE);
						}
					}
					@Override
					public void onRequestFailed(String strMsg) {
						// A failure message is shown as a prompt. The badge is left unchanged.
						UIUtils.showPrompt(strMsg, getActivity());
					}
				});
			}
		}
	}
	/**
	 * 更新用户信息.
	 */
	private void updateUserInfo() {
		// Called from onResume. It switches the header between the logged-in and logged-out
		// layouts and, when logged in, starts the profile, favorites, orders, coins and coupon
		// requests.
		UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
		if (user != null) {
			showUserInfo(1);
			String username = user.getNickname();
			// A nickname that is empty or the literal text "null" falls back to the default label.
			nameView.setText(TextUtils.isEmpty(username) || username.equals("null") ? getString(R.string.me)
					: username);
			String avatar = user.getAvatar();

			if (!TextUtils.isEmpty(avatar)) {
				// RGB_565 and IN_SAMPLE_INT keep the avatar bitmap small. The default avatar is
				// shown while loading, on failure and for an empty URI.
				DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
						.showImageOnFail(R.drawable.meiyun_profile_avatar)
						.showImageForEmptyUri(R.drawable.meiyun_profile_avatar)
						.showImageOnLoading(R.drawable.meiyun_profile_avatar)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

				// When loading finishes, the listener replaces the square image with a circular
				// copy from BitmapUtil.getCircleBitmap.
				ImageLoader.getInstance().displayImage(avatar, headerView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						super.onLoadingComplete(imageUri, view, loadedImage);
						((ImageView)view).setImageBitmap(BitmapUtil.getCircleBitmap(loadedImage));
					}
				});
			} else {
				headerView.setImageResource(R.drawable.meiyun_profile_avatar);
			}

			//获取关注粉丝情况
			if (GlobalManager.getManager().getUserInfoBean().getCommUser() != null) {
				// The follow and fan lookup runs only when the user has a CommUser. It uses the id
				// of the user logged in through CommConfig.
				String cuid = CommConfig.getConfig().loginedUser.id;
				if (cuid == null) {
					// Returning here also skips load_Data below, so in that case the orders badge,
					// coin count and coupon count are not requested on this resume.
					return;
				}
				getFansFocus(cuid);
			}
			load_Data(user);
		} else {
			// Logged out: the header resets to zero counters and the default avatar.
			showUserInfo(0);
			headerView.setImageResource(R.drawable.meiyun_profile_avatar);
		}
	}

	/**
	 * type 0 is the logged-out layout and any other value is the logged-in one. The logged-in
	 * branch leaves counters untouched, because the request callbacks fill them.
	 */
	private void showUserInfo(int type) {
		if (type == 0) {
			view.findViewById(R.id.view).setVisibility(View.VISIBLE);
			bt_login.setVisibility(View.VISIBLE);
			bt_register.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.INVISIBLE);
			tv_fans_focus.setVisibility(View.INVISIBLE);
			// INVISIBLE rather than GONE keeps the hidden views' space, so the header layout does
			// not shift between states.
			collect_count.setText(String.valueOf(0));
			post_count.setText(String.valueOf(0));
			tv_credit_count.setText(String.valueOf(0));
			tv_coupon_count.setText(String.valueOf(0));
		} else {
			view.findViewById(R.id.view).setVisibility(View.INVISIBLE);
			bt_login.setVisibility(View.INVISIBLE);
			bt_register.setVisibility(View.INVISIBLE);
			nameView.setVisibility(View.VISIBLE);
			tv_fans_focus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing without a network. On success it fills the follow, fan and post counts and then
	 * refreshes favorites. The favorite count is therefore only refreshed after the profile
	 * request succeeds.
	 */
	private void getFansFocus(final String uid) {
		if(NetworkUtil.isNetworkAvailable(getActivity())){
			GlobalManager.getManager().getUserRequestClient().fetchUserProfile(uid, new IUserRequestClient.RequestListener() {
				@Override
				public void onRequestSucceed(Object object) {
					final CommUser commUser = (CommUser) object;
					MyLog.i("关注：" + commUser.followCount + "---粉丝:" + commUser.fansCount);
					tv_fans_focus.setText("关注  " + commUser.followCount + "  |   粉丝  " + commUser.fansCount);
					post_count.setText(""+commUser.feedCount);
					// The listener is attached only once the profile has loaded, because it needs
					// the CommUser id for the friends screen. type 0 is passed along with it.
					tv_fans_focus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MyConstants.onEvent(getContext(), "profile_likes_followers", "click");
							Intent intent = new Intent(getActivity(),CommunityFriendsActivity.class);
							intent.putExtra("type", 0);
							intent.putExtra("commuser",commUser.id);
							startActivity(intent);
						}
					});

					collection_count();
				}
				@Override
				public void onRequestFailed(String strMsg) {
				}
			});

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is tracked under two names; both end in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// updateBindState relies on the menu rows that onActivityCreated built, which already
		// exist by the time the fragment resumes.
		updateUserInfo();
		// 重新绑定
		updateBindState();
		fetchUserMessageCount();
		MobclickAgent.onPageStart("我的");
	}

	@Override
	public void onPause() {
		// Ends both page names started in onResume, in the reverse order.
		super.onPause();
		MobclickAgent.onPageEnd("我的");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/**
	 * Refreshes the labels and the click behavior of the rows at indices 0, 1 and 5, which are the
	 * state, test and bind rows from initMenuData. getChildAt returns null for a missing index, so
	 * the row count must stay at six or more.
	 */
	private void updateBindState() {
		View bindItemView = ll_parent.getChildAt(5);
		TextView bind_hardwre = (TextView) bindItemView.findViewById(R.id.bind_hardware);
		bind_hardwre.setVisibility(View.VISIBLE);
		String deviceName = App.getSharedPreferencesUtil().getValue("bluetooth_device_address", "");
		// An empty stored device address means unbound. This is the same key the bind row's unbind
		// action clears.
		if(deviceName.equals("")) {
			bind_hardwre.setText(getString(R.string.click_binded));
		} else {
			bind_hardwre.setText(getString(R.string.already_binded));
		}
		View mentrualItemView = ll_parent.getChildAt(0);
		TextView tv_name = (TextView) mentrualItemView.findViewById(R.id.tv_item_sign);
		// app_state is written by switchState as 1 for the pregnancy tab and 0 otherwise. Here 0
		// selects the period-recording label, and any other value selects the other label.
		final int appState=App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE);
		if(appState==0) {
			tv_name.setText("记录经期");
		}else{
			tv_name.setText("我在备孕");
		}
		// Row 0 reuses the bind_hardware TextView as a side label telling the user they can switch
		// state.
		TextView tvSelectState = (TextView) mentrualItemView.findViewById(R.id.bind_hardware);
		tvSelectState.setVisibility(View.VISIBLE);
		tvSelectState.setText("切换状态");

		//备孕测试状态
		View pregnantTestView = ll_parent.getChildAt(1);
		// The listeners set below replace the one given to this row in onActivityCreated.
		final TextView tvTestStatus = (TextView) pregnantTestView.findViewById(R.id.bind_hardware);
		tvTestStatus.setVisibility(View.VISIBLE);
		// The saved test result is a JSON string with an int "num" and an optional "is_over". An
		// empty string means no test has been started.
		String savedResult = App.getSharedPreferencesUtil().getValue("testResult2","");
		if(!TextUtils.isEmpty(savedResult)) {
			try {
				JSONObject jsonResult = new JSONObject(savedResult);
				// getInt throws JSONException when "num" is missing or not a number. The catch
				// then leaves this row's status text and click listener as they were before this
				// call.
				final int num = jsonResult.getInt("num");
				int is_over = jsonResult.optInt("is_over");
				// When is_over is missing, optInt gives 0, so the test counts as unfinished. For
				// example, {"num":3} shows unfinished, and a click opens the result screen, or the
				// login screen when logged out.
				if(is_over == 0) {
					tvTestStatus.setText("未完成");
					pregnantTestView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// num 0 means no answers are recorded yet, so the test starts from its
							// home screen. Any other value goes to the results, which need a
							// logged-in user.
							if(num != 0) {
								if(GlobalManager.getManager().getUserInfoBean() == null) {
									startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
								} else {
									startActivity(new Intent(getActivity(), PregnantTestResultActivity.class));
								}
							} else {
								startActivity(new Intent(getActivity(), PregnantTestHomeActivity.class));
							}
							MyConstants.onEvent(getContext(), "mainpage_tool_forpregnant_test", "click");
						}
					});
				} else {
					// Any nonzero is_over counts as finished. A click then always goes to the
					// results, or to login when logged out.
					tvTestStatus.setText("已完成");
					pregnantTestView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(GlobalManager.getManager().getUserInfoBean() == null) {
								startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
							} else {
								startActivity(new Intent(getActivity(), PregnantTestResultActivity.class));
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// No saved result: the row shows unfinished and always opens the test home, whatever
			// the login state.
			tvTestStatus.setText("未完成");
			pregnantTestView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(getActivity(), PregnantTestHomeActivity.class));
				}
			});
		}

	}

	/**
	 * The shared login jump for the login-gated actions in this class. SINGLE_TOP keeps a second
	 * copy of the login screen from being stacked on top of an existing one.
	 */
	private void enterLoginUI() {
		Intent intent = new Intent(getActivity(), NewVerificationCodeLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * The login and register buttons only log different events and both open the same login
	 * screen. The avatar checks login before opening the profile screen.
	 */
	private void loginOrRegisterListener() {
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MobclickAgent.onEvent(getActivity(), "my_login");
				enterLoginUI();
			}
		});

		bt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MobclickAgent.onEvent(getActivity(), "my_signup");
				enterLoginUI();
			}
		});
		nameView.setOnClickListener(userClickListener);
		headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                MobclickAgent.onEvent(getActivity(), "my_data");
                if (GlobalManager.getManager().getUserInfoBean() != null) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(intent);
                } else {
                	enterLoginUI();
                }
            }
        });

	}

	/**
	 * Wires the header, the message badge, the three state tabs, and the favorites, feed, coupon
	 * and coin panels. Every panel except settings and the tabs sends a logged-out user to login.
	 */
	private void initListener() {
		loginOrRegisterListener();
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				MobclickAgent.onEvent(getActivity(), "my_setting");
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getActivity().startActivity(intent);
			}
		});
		view.findViewById(R.id.rl_message_count).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(), "my_message");
				if(GlobalManager.getManager().getUserInfoBean()!=null) {
					startActivity(new Intent(getActivity(), NewCommunityMessageActivity.class));
				}else{
					startActivity(new Intent(getActivity(),NewVerificationCodeLoginActivity.class));
				}
			}
		});
		// Each tab passes its index to switchState, which updates the selection, the stored state
		// and analytics.
		tv_mine_for_pregnancy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchState(state_pregnancy);
			}
		});
		tv_mine_for_contraception.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchState(state_contraception);
			}
		});
		tv_mine_for_peroide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchState(state_menturals_day);
			}
		});
		// 添加收藏列表的健听
		view.findViewById(R.id.ll_my_favorites).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				MobclickAgent.onEvent(getActivity(), "my_collection" );
				if (GlobalManager.getManager().getUserInfoBean() != null) {
					Intent intent = new Intent(getActivity(), NewFavoritesActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getActivity().startActivity(intent);
				} else {
					enterLoginUI();
				}
			}
		});

		LinearLayout myFeed_ll = (LinearLayout) view.findViewById(R.id.ll_my_feed);
		myFeed_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "my_feed" );
				if (GlobalManager.getManager().getUserInfoBean() == null) {
					enterLoginUI();
				} else {
					Intent intent = new Intent(getActivity(), MyFeedActivity.class);
					startActivity(intent);
				}
			}
		});

		LinearLayout ll_coupon = (LinearLayout) view.findViewById(R.id.ll_mine_coupon);
		ll_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(), "my_coupon" );
				if (GlobalManager.getManager().getUserInfoBean() == null) {
					enterLoginUI();
				} else {
					startActivity(new Intent(getActivity(), CouponInfoActivity.class));
				}
			}
		});

		LinearLayout ll_credit = (LinearLayout) view.findViewById(R.id.ll_mine_ctrdit);
		ll_credit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(), "my_coins" );
				if (GlobalManager.getManager().getUserInfoBean() == null) {
					enterLoginUI();
				} else {
					startActivity(new Intent(getActivity(), MyGoldCoinsActivity.class));
				}
			}
		});
	}
	/**
	 * Applies a tab choice. state must be 0, 1 or 2, because it indexes the event and string
	 * arrays directly.
	 */
	private void switchState(int state){
		String []envents = {"Click_PrePregnant_Mypage","Click_Contraception_Mypage","Click_PeriodManaging_Mypage"};
		int []contents = {R.string.tv_mine_for_pregnancy,R.string.tv_mine_for_contraception,R.string.tv_mine_for_peroide};
		// Only the pregnancy tab loads the pregnancy module set. Both the contraception and the
		// period tabs share the other set.
		if(state==state_pregnancy){
			PlistLoader.modules = PlistLoader.beiyun_modules;
		}else{
			PlistLoader.modules = PlistLoader.biyun_modules;
		}
		changeState(state);
		// Analytics reports the state as 1 to 3, so tab 0 is reported as "1".
		stateAgent(state+1);
		MobclickAgent.onEvent(getActivity(),envents[state]);
		// Only two app states are stored. Tab 0 saves 1, and tabs 1 and 2 both save 0.
		// updateBindState reads this value back for the row 0 label.
		App.getSharedPreferencesUtil().setValue("app_state", state==state_pregnancy?1:0);
		Toast toast = Toast.makeText(getActivity(), contents[state], Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * Sends the "user_app_state_select" event with a single "state" attribute set to type as a
	 * decimal string.
	 */
	private void stateAgent(int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("state", String.valueOf(type));
		MobclickAgent.onEvent(getActivity(), "user_app_state_select", map);
	}

	/**
	 * Marks the matching underline and tab as selected and clears the others. For example, state 1
	 * selects the contraception pair and deselects the pregnancy and period pairs.
	 */
	private void changeState(int state) {
		View []stateView = {tv_mine_for_pregnancy_view,tv_mine_for_contraception_view,tv_mine_for_peroide_view};
		View []indicator = {tv_mine_for_pregnancy,tv_mine_for_contraception,tv_mine_for_peroide};
		for(int i=0;i<stateView.length;i++) {
			stateView[i].setSelected(i == state);
			indicator[i].setSelected(i == state);
		}
	}
	/**
	 * No data is reloaded. The pull-up spinner is ended 2000 ms later by a Runnable posted on the
	 * refresh layout.
	 */
	@Override
	public void onLoadMore() {
		refresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				refresh.refreshComplete();
			}
		}, 2000);
	}

	/**
	 * Also reloads nothing. The pull-down spinner simply ends after 2000 ms.
	 */
	@Override
	public void onRefresh() {
		refresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				refresh.refreshComplete();
			}
		}, 2000);
	}

	/**
	 * Resets the favorite total to 0 and then sends three independent requests. Each success
	 * overwrites its own counter and redraws the sum, so the number grows as replies arrive in any
	 * order. For example, knowledge 3 shows 3, then feeds 2 show 5, then subjects 4 show 9.
	 */
	public void collection_count() {
		UserInfoBean userbean = GlobalManager.getManager().getUserInfoBean();
		knowledgeCollect = 0;
		subjectCollect = 0;
		feedItemCollect = 0;
		collect_count.setText(String.valueOf(0));

		// Nothing is requested without a user id, so the display stays at the 0 set above.
		if(userbean != null && userbean.getUserId() != null) {
			if (collectCount == 0) {
				GlobalManager.getManager().getRequestClient()
						.getNewFavoritesKnowledgeList(GlobalManager.getManager().getUserInfoBean().getUserId(),
								new IRequestClient.RequestListener() {

							@SuppressWarnings("unchecked")
							@Override
							public void onRequestSucceed(Object obj) {
								List<Article> datas = (List<Article>) obj;
								// A null or empty list leaves knowledgeCollect at 0 and does not
								// redraw the total.
								if (datas != null && datas.size() > 0) {
									knowledgeCollect = datas.size();
									collect_count.setText(
											String.valueOf(knowledgeCollect + subjectCollect + feedItemCollect));
								}
							}

							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
							}
						});
				GlobalManager.getManager().getUserRequestClient()
						.fetchFavoritesFeed(new IUserRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object object) {
						FeedsResponse feedsResponse = (FeedsResponse) object;
						// An empty or null feed result leaves feedItemCollect at 0 and the
						// displayed total unchanged.
						if (feedsResponse.result == null || feedsResponse.result.size() == 0) {
						} else {
							List<FeedItem> feedItemList = feedsResponse.result;
							feedItemCollect = feedItemList.size();
							collect_count.setText(String.valueOf(knowledgeCollect + subjectCollect + feedItemCollect));
						}

					}

					@Override
					public void onRequestFailed(String strMsg) {

					}
				});
				GlobalManager.getManager().getRequestClient()
						.getNewFavoritesSubjectList(GlobalManager.getManager().getUserInfoBean().getUserId(),
								new IRequestClient.RequestListener() {

							@SuppressWarnings("unchecked")
							@Override
							public void onRequestSucceed(Object obj) {
								// Of the three favorite callbacks, only this one checks that the
								// fragment is still attached before touching views.
								if (getActivity() != null) {
									List<Article> datas = (List<Article>) obj;
									if (datas != null && datas.size() > 0) {
										subjectCollect = datas.size();
										MyLog.i("countMine knowledge:" + datas.size());
										collect_count.setText(
												String.valueOf(knowledgeCollect + subjectCollect + feedItemCollect));
									}

								}

							}

							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
								MyLog.i("get fail, reson = " + strMsg);
							}
						});
			}
		}
	}

	/**
	 * Without a network none of the three requests is sent, and the order badge, coin count and
	 * coupon count keep their earlier values. Each request updates only its own view.
	 */
	private void load_Data(final UserInfoBean user) {
		if(NetworkUtil.isNetworkAvailable(getActivity())){
			GlobalManager.getManager().getRequestClient().getOrderList(user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
				@Override
				public void onRequestSucceed(Object obj) {
					if(getActivity()!=null) {
						MyLog.i("My Order = " + obj.toString());
						OrderList orderList = (OrderList) obj;
						// A non-null, non-empty needPayList shows the new marker. Otherwise the
						// marker is hidden.
						boolean hasnew = (orderList.needPayList != null) && (orderList.needPayList.size() > 0);
						// Looks up the row by index in ll_parent, which is the fifth row added in
						// initMenuData, so changing that list's order changes which row shows this
						// marker.
						ImageView iv_new_msg = (ImageView) ll_parent.getChildAt(4).findViewById(R.id.iv_new_msg);
						iv_new_msg.setVisibility(hasnew ? View.VISIBLE : View.INVISIBLE);
					}
				}
				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
				}
			});

			GlobalManager.getManager().getRequestClient().fetchCreditTask(user.getUserId(), user.getToken(),
					new IRequestClient.RequestListener() {
						@Override public void onRequestSucceed(Object obj) {
							MyLog.i("categoryData:" + obj.toString());
							// Any other result type is ignored, and the coin count keeps its
							// previous text.
							if (obj instanceof CreditTask) {
								CreditTask creditTask = (CreditTask) obj;
								tv_credit_count.setText(String.valueOf(creditTask.allPonits));
							}
						}

						@Override public void onRequestFailed(int errorNo, String strMsg) {
						}
					});

			GlobalManager.getManager().getRequestClient()
					.fetchMyCoupon(user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onRequestSucceed(Object obj) {
							// Only the list stored under key 0 is counted. If it is missing or
							// empty the count shows 0. For example, four coupons under key 0
							// display 4, no matter what other keys hold.
							SparseArray<List<CouponInfo>> hasussed_coupons = (SparseArray<List<CouponInfo>>) obj;
							List<CouponInfo> list = hasussed_coupons.get(0);
							int couponCount = 0;
							if (list != null && list.size() > 0) {
								couponCount += list.size();
							}
							tv_coupon_count.setText(String.valueOf(couponCount));
						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {

						}
					});
		}
	}

}
