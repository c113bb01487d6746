/*
 * Shows the user's coin total and a list of credit tasks, and fetches both again from the request
 * client each time the screen starts. The list has a header and a footer. The header holds the
 * total and a rules link. The footer row opens the fast-task screen, and its label shows the
 * one-off task counts. When a task row is tapped, the adapter calls back into initListener. That
 * method either claims the first task's reward through completeCreditTask or opens the screen
 * where the task is done. The task map from the last fetch is kept in tasKMap, so a claimed reward
 * can be marked in place without fetching again.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.CreditTaskAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CreditTask;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.NewPostFeedActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.newmain.MainArticleMoreActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class MyGoldCoinsActivity extends BaseActivity {
	private ListView listView ;
	private CreditTaskAdapter adapter;
	private TextView tv_TotalCoins ;
	private TextView tv_OnceTask;
	/**
	 * Task states from the last successful fetch. This stays null until the callback in loadData
	 * sets it, and completeCreditTask writes into it after a claim.
	 */
	private Map<CreditTask.KeyTask, String> tasKMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gold_coins);
		initTitlebar();
		initView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the total and the task states each time
		// the user comes back from a task screen.
		loadData();
	}

	private void initTitlebar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title) ;
		tv_title.setText("我的精币");
		View backView = findViewById(R.id.image_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView() {
		listView= (ListView)findViewById(android.R.id.list);
		adapter = new CreditTaskAdapter(this,true);
		listView.setAdapter(adapter);
		// Must run after listView is assigned, because initHeadFootView adds the header and footer
		// to it.
		initHeadFootView();
		adapter.setOnTaskIsClickListener(new CreditTaskAdapter.OnTaskIsClickListener() {
			
			@Override
			public void onTaskIsClickListener(int position, boolean isDailyTask,
					int isCompleted, CreditTask.KeyTask keyTask) {
				MyLog.i("position:" + position + "---isDailyTask:" + isDailyTask + "---isCompelted:" + isCompleted);
				// Position is the row index that the adapter reports; initListener matches indexes
				// 0 to 6 to specific tasks.
				initListener(position,isDailyTask,isCompleted,keyTask,MyGoldCoinsActivity.this);
				
			}
		});
	}
	private void initHeadFootView() {
		View headView = View.inflate(this, R.layout.view_my_gold_coins_listhead, null);
		tv_TotalCoins = (TextView)headView.findViewById(R.id.tv_coins_value);

		// The footer reuses the credit item row layout. Its icon, end arrow and texts are
		// overwritten so the row acts as the entry to the fast-task screen.
		View footView = View.inflate(this, R.layout.view_gold_coins_credit_item, null);
		ImageView iv_footIcon = (ImageView)footView.findViewById(R.id.ic_credit_icon);
		iv_footIcon.setImageResource(R.drawable.ic_gold_coin_add_fast);
		ImageView iv_footItemComplete = (ImageView)footView.findViewById(R.id.ic_credit_task_complete);
		iv_footItemComplete.setImageResource(R.drawable.arrow_red_right);
		TextView tv_credit_desc = (TextView)footView.findViewById(R.id.tv_credit_desc);
		tv_credit_desc.setText("快速加分，精币嗖嗖上涨~");
		headView.findViewById(R.id.tv_credit_rule).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyGoldCoinsActivity.this,BasicPregnantMethodActivity.class);
				intent.putExtra("jumpUrl", IRequestClient.URLConstants.CREDIT_RULE);
				intent.putExtra("title", "精币规则");
				startActivity(intent);
				
			}
		});
		
		
		
		// Kept as a field so that loadData can later rewrite the label with the done and total
		// counts of one-off tasks.
		tv_OnceTask = (TextView)footView.findViewById(R.id.tv_credit_name);
		tv_OnceTask.setText("快速任务通道");
		footView.findViewById(R.id.view_top_line).setVisibility(View.INVISIBLE);
		footView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onPageStart("task_smalltaskentrance");
				Intent intent = new Intent(MyGoldCoinsActivity.this,FastTaskActivity.class);
				startActivity(intent);
			}
		});
		
		// The header is added as not selectable, so tapping it does nothing; only its rules link
		// responds.
		listView.addHeaderView(headView,null,false);
		listView.addFooterView(footView);

	}
	private void initListener(int position,boolean isDailyTask,int isCompleted,CreditTask.KeyTask keyTask,Context context){
		//按钮分为完成前和完成后，完成前应该到相应的界面进行任务完成，完成后应该领取精币||领取精币直接请求网络，并且更新tasKMap          		 	
		if(isDailyTask){
			// Only rows flagged as daily with a non-zero completion value react; any other tap
			// falls through and does nothing.
			if(isCompleted != 0){
				if(position == 0){
					// Row 0 claims its reward on the server directly, as task type 1, instead of
					// opening a screen.
					completeCreditTask(1, keyTask);
				}else if(position == 1){
					MobclickAgent.onPageStart("task_shareapp");
					MobclickAgent.onPageStart("task_shareapp_succeed");
					// With no signed-in user, the invite link is not requested and the tap has no
					// effect.
					if (GlobalManager.getManager().getUserInfoBean() != null) {
						GlobalManager.getManager()
								.getRequestClient()
								.invitationFriend(
										GlobalManager.getManager().getUserInfoBean()
												.getUserId(),
												GlobalManager.getManager().getUserInfoBean()
												.getToken(),
												new IRequestClient.RequestListener() {
													@Override
													public void onRequestSucceed(
															Object obj) {
														Intent intent = new Intent(context,
																BasicPregnantMethodActivity.class);
														// The string form of the request result is opened as
														// the page URL.
														intent.putExtra("jumpUrl", obj.toString());
														intent.putExtra("title", "邀请好友得礼券");
														startActivity(intent);
													}

													@Override
													public void onRequestFailed(
															int errorNo,
															String strMsg) {
														Toast.makeText(MyGoldCoinsActivity.this,"分享失败" + strMsg,Toast.LENGTH_SHORT).show();
													}
												});
					}
				}else if(position == 2){
					MobclickAgent.onPageStart("task_sharefeed");
					MobclickAgent.onPageStart("task_sharefeed_succeed");
					Intent intent = new Intent(context , MainActivity.class);
					// Rows 2 and 6 both open the main screen with the same share_feed extra.
					intent.putExtra("share_feed","share_feed");
					startActivity(intent);
				}else if(position == 3){
					MobclickAgent.onPageStart("task_shareknowledge");
					MobclickAgent.onPageStart("task_shareknowledge_succeed");
					Intent intent = new Intent(context , MainArticleMoreActivity.class);
					startActivity(intent);
				}else if(position == 4){
					MobclickAgent.onPageStart("task_sharegoods");
					MobclickAgent.onPageStart("task_sharegoods_succeed");
					Intent intent = new Intent(context , MainActivity.class);
					intent.putExtra("pay_Success", "success");
					startActivity(intent);
				}else if(position == 5){
					MobclickAgent.onPageStart("task_postfeed");
					MobclickAgent.onPageStart("task_postfeed_succeed");
					if (GlobalManager.getManager().getUserInfoBean() == null) {
						// Posting needs a signed-in user, so the login screen opens instead when
						// there is none.
						startActivity(new Intent(this, NewVerificationCodeLoginActivity.class));
					} else {
						startActivity(new Intent(this, NewPostFeedActivity.class));
					}
				}else if(position == 6){
					MobclickAgent.onPageStart("task_postcomment");
					MobclickAgent.onPageStart("task_postcomment_succeed");
					Intent intent = new Intent(context , MainActivity.class);
					intent.putExtra("share_feed","share_feed");
					startActivity(intent);
				}
			}
		}
	}
	private void loadData(){
		UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
		if (userInfoBean != null) {
			// With no user or no network, nothing is fetched and the views keep whatever they
			// showed before.
			if (NetworkUtil.isNetworkAvailable(this)) {
				GlobalManager.getManager().getRequestClient().fetchCreditTask(userInfoBean.getUserId(), userInfoBean.getToken(), new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						MyLog.i("categoryData:" + obj.toString());
						// Results of any other type are ignored, and failures below also leave the
						// views unchanged.
						if (obj instanceof CreditTask) {
							CreditTask creditTask = (CreditTask)obj;
							// For example, onceTaskNum 2 and onceTaskAllNum 5 give the label
							// 快速任务通道(2/5).
							tv_OnceTask.setText("快速任务通道(" + creditTask.onceTaskNum + "/" + creditTask.onceTaskAllNum + ")");
							tv_TotalCoins.setText(String.valueOf(creditTask.allPonits));
							tasKMap = creditTask.taskMap ;
							adapter.setData(creditTask.taskMap);
						}
					}
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
					}
				});
			}
		}
	}
	
	private void completeCreditTask(final int type , final CreditTask.KeyTask keyTask){
		UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
		if(user != null){
			// The progress indicator appears before the network check, so the no-network branch
			// has to hide it again.
			showProgerss();
			if(NetworkUtil.isNetworkAvailable(this)){
				GlobalManager.getManager().getRequestClient().completeCreditTask(user.getUserId(), user.getToken(), type, new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj){
						hideProgress();
						MyLog.i("creditTask:" + obj.toString());
						JSONObject json = (JSONObject)obj;
						int point = json.optInt("point");
						if(type == 1){
							// Marks the claimed task in the cached map with the fixed state string
							// and passes the map back to the adapter, so the row redraws without a
							// new fetch.
							tasKMap.put(keyTask, "0,0,1");
							adapter.setData(tasKMap);
						}
						if(point != 0){
							UIUtils.showSignAlert(MyGoldCoinsActivity.this, point, json.optString("des"));
	     					// Adds the reward to the number already on screen. For example, a
	     					// shown total of 120 and a point of 10 display 130.
	     					tv_TotalCoins.setText(String.valueOf(Integer.valueOf(tv_TotalCoins.getText().toString().trim())+point));
						}
					}
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						hideProgress();
					}
				});
			} else {
				hideProgress();
			}
		}
	}
}
