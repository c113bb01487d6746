/*
 * Lets the user choose between two app states, stored as an int under "app_state" in shared
 * preferences. On open, the check mark is shown for the stored state, which falls back to
 * MyConstants.DEFAULT_APP_STATE. Tapping an option writes its value, swaps PlistLoader.modules to
 * the matching module set and closes the screen. The back button opens MainActivity before
 * finishing.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.manager.PlistLoader;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.yuejing.R;

@Deprecated
public class ChangeStateActivity extends BaseActivity {
	/**
	 * State codes written to "app_state": 0 for the pregnancy option and 1 for the contraception
	 * option.
	 */
	private static int state_pregnancy = 0;
	private static int state_contraception = 1;
	private View contraceptionBtn;
	private View contraceptionTag;
	private View pregnancyBtn;
	private View pregnancyTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_state);
		initTitlebar();
		contraceptionBtn = findViewById(R.id.ll_select_contraception);
		pregnancyTag=findViewById(R.id.iv_select_pregnancy);
		contraceptionTag=findViewById(R.id.iv_select_contraception); 
		// Only a stored 1 marks the contraception option; any other value, such as 0 or an unknown
		// 2, marks the pregnancy option.
		if(App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)==state_contraception)
		{
			contraceptionTag.setVisibility(View.VISIBLE);
			pregnancyTag.setVisibility(View.GONE);
		}
		else
		{
			contraceptionTag.setVisibility(View.GONE);
			pregnancyTag.setVisibility(View.VISIBLE);
		}
		contraceptionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				App.getSharedPreferencesUtil().setValue("app_state", state_contraception);
				contraceptionTag.setVisibility(View.VISIBLE);
				pregnancyTag.setVisibility(View.GONE);
				// modules is a static field, so this swap changes what every later reader of
				// PlistLoader.modules sees, with no reload.
				PlistLoader.modules =PlistLoader.biyun_modules;
				finish();
			}
		});
		pregnancyBtn=findViewById(R.id.ll_select_pregnancy);
		pregnancyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				App.getSharedPreferencesUtil().setValue("app_state", state_pregnancy);
				contraceptionTag.setVisibility(View.GONE);
				pregnancyTag.setVisibility(View.VISIBLE);
				// Mirror of the other option: it stores 0 and selects beiyun_modules.
				PlistLoader.modules =PlistLoader.beiyun_modules;
				finish();
			}
		});
	}

	private void initTitlebar() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.mine_sub_title_mystate));
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back explicitly starts MainActivity and then finishes, rather than only popping
				// this screen.
				startActivity(new Intent(activity, MainActivity.class));
				finish();
			}
		});
	}

}
