/*
 * Lets the user change their nickname. The save button checks the input and sends it to the app
 * server. On success it also copies the name to the community profile, then closes the screen. The
 * UserInfoBean gets the new name before the request and is set back to the old name if the request
 * fails. A progress dialog covers the request and is dismissed in both callbacks.
 */
package com.quateren.meiyun.ui.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class NickNameEditActivty extends BaseActivity{

	/**
	 * The signed-in user, read at save time; both callbacks change its nickname.
	 */
	private UserInfoBean user; 
	
	private String nickName ;
	private ProgressDialog pd ;
	private String oldNickName ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_info);
		initTitlebar();
		
			
		// Created once here and reused for every save.
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading_en));
		pd.setCanceledOnTouchOutside(false);
		final EditText nickNameView = (EditText) findViewById(R.id.et_user_name);
		findViewById(R.id.tv_save_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickName = nickNameView.getText().toString().trim();
				// The old name is saved before the bean is changed, so a failed request can
				// restore it.
				oldNickName = GlobalManager.getManager().getUserInfoBean().getNickname();
				user = GlobalManager.getManager().getUserInfoBean();
				// Input that is empty, blank after trimming, or the literal text null is rejected.
				// Anything else must be at most 15 characters, so 16 characters shows the length
				// message and stops.
				if (!TextUtils.isEmpty(nickName) && !nickName.equals("null")) {
					
					if (nickName.length() > 0 && nickName.length() > 15) {
						Toast.makeText(NickNameEditActivty.this, "昵称长度不得超过15个字符", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					Toast.makeText(NickNameEditActivty.this, "请输入合法的用户名", Toast.LENGTH_SHORT).show();
					return;
				}
				pd.show();
				// The bean is renamed before sending, because modifyUserInfo receives the whole
				// user object.
				user.setNickname(nickName);
				GlobalManager.getManager().getRequestClient().modifyUserInfo(user,IRequestClient.ModifyUserInfoType.modifyNickName,new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						MyLog.i("msg = " + obj.toString()) ;
						JSONObject jsonObject = (JSONObject) obj ;
						// A non-zero point shows a reward prompt; for example, point 5 gives
						// 更改昵称+5精币. Otherwise a plain success toast appears.
						if(jsonObject.optInt("point") != 0){
							UIUtils.showAddCreditPrompt("更改昵称+" + jsonObject.optInt("point") + "精币", NickNameEditActivty.this);
						}else{
							Toast.makeText(getApplicationContext(), getString(R.string.set_succeed), Toast.LENGTH_SHORT).show();
						}
						MobclickAgent.onPageStart("task_changename_succeed");
						user.setNickname(nickName);
						
						if (pd != null) {
							pd.dismiss();
						}
						
						// Reads the field again rather than using nickName; both hold the same
						// trimmed text unless the field changed in the meantime.
						upDateUserInfo(nickNameView.getText().toString().trim());
						// The screen closes right after the community update starts; that update
						// finishes on its own callback.
						finish();
					}
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						MyLog.i("strMsg = " + strMsg) ;
						// Restores the old name so that the shared bean agrees with the server
						// again.
						user.setNickname(oldNickName);
						// Error code 1004 shows the nickname_reset message; every other code shows
						// the general failure message.
						if(1004 == errorNo){
							Toast.makeText(getApplicationContext(), getString(R.string.nickname_reset), Toast.LENGTH_SHORT).show();
						}else{
	 						Toast.makeText(getApplicationContext(), getString(R.string.nickname_set_fail), Toast.LENGTH_SHORT).show();
						}
	 					if (pd != null) {
							pd.dismiss();
						}
					}
				});
				
			}

		});
		
	}
	
	private void initTitlebar(){
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.mine_sub_title_user_info));
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	/**
	 * Syncs the new nickname to the community user profile.
	 * @param nickName
	 */
	private void  upDateUserInfo(final String nickName){
		// Without a network, the community profile is left as it was.
		if(NetworkUtil.isNetworkAvailable(this)){
			CommUser commUser = GlobalManager.getManager().getCommUser();
			// The shared community user is renamed before the upload. The success branch sets the
			// name again only when errCode is 0.
			commUser.name = nickName;
			GlobalManager.getManager().getUserRequestClient().upLoadUserInfo(commUser, new IUserRequestClient.RequestListener() {
				
				@Override
				public void onRequestSucceed(Object object) {
					Response response = (Response)object;
					if(response.errCode == 0){
						GlobalManager.getManager().getCommUser().name = nickName;
					}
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
		// Starts the page event, which onPause ends with the same name.
		MobclickAgent.onPageStart("昵称");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("昵称");
	}
	
	
}
