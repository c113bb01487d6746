/*
 * Shows a feedback form where the user picks a category, enters an email address and a message,
 * and can attach images. The submit handler checks the fields, adds the device model and the app
 * version code, sends everything through the global request client, and closes the screen without
 * waiting for the reply. Login is checked in two places: `onCreate` opens the login page when no
 * user is stored, and every `onResume` after the first one closes the screen if there is still no
 * user. Image results come back in `onActivityResult` through the shared `BitmapUtil.imageUri`,
 * and each one is decoded and added as a thumbnail to the attachment row.
 */
package com.quateren.meiyun.ui.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AnswerQuestionActivity extends BaseActivity {

	/**
	 * Stays false through the first `onResume`, so the login page started from `onCreate` can
	 * open. After that it is true, so returning from that page without logging in closes this
	 * screen.
	 */
	private boolean isCheckLogin = false;
	private int verson;
	private RadioGroup mRadioGroup;
	/**
	 * Category code sent to the server as a string. It starts at 1 to match the `tool_question`
	 * button that is checked by default.
	 */
	private int choose_number = 1;
	private ProgressDialog pd;
	private LinearLayout attachView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.activity_answer_question);
		
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	    mRadioGroup.check(R.id.tool_question); //默认选中
	    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId==R.id.tool_question){
						choose_number = 1;
					}
					if(checkedId==R.id.shop_question){
						choose_number = 2;
					}
					if(checkedId==R.id.other_question){
						choose_number = 3;
					}				
				
			}
		
		});
	    
		attachView = (LinearLayout) findViewById(R.id.ll_attach_image);
		attachView.setVisibility(View.VISIBLE);

		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading_en));
		pd.setCanceledOnTouchOutside(false);

		initTitlebar();

		final EditText emailView = (EditText) findViewById(R.id.et_question_title);
		final EditText contentView = (EditText) findViewById(R.id.et_question_content);
		TextView btSubmit = (TextView) findViewById(R.id.bt_commit_question);
		emailView.requestFocus();

		btSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The user is read again at click time because a login may have finished after
				// `onCreate` ran.
				UserInfoBean user = GlobalManager.getManager()
						.getUserInfoBean();
				if (user == null) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.advise_send_failed),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					final String email = emailView.getText().toString();
					final String content = contentView.getText().toString();

					final String model = Build.MODEL;
					try {
						// The version is read on every click. If the package lookup throws,
						// `verson` keeps its previous value, which starts at 0.
						verson = getLocalVersionCode(AnswerQuestionActivity.this);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// The empty-field check runs before the email format check, so an empty email
					// shows only the "empty" message.
					if (TextUtils.isEmpty(email) || TextUtils.isEmpty(content)) {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.email_or_advise_null),
								Toast.LENGTH_SHORT).show();
					} else if (!StringUtil.isEmail(email)) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.email_format_error),
								Toast.LENGTH_LONG).show();
					} else {
						// An empty model only shows a toast. The submission below still goes
						// ahead.
						if(TextUtils.isEmpty(model)){
							Toast.makeText(getApplicationContext(),
									"请确定手机设置后重新尝试提交",
									Toast.LENGTH_SHORT).show();
						}							
						 
						 
						// The numbers are sent as strings, so version code 12 with category 2
						// becomes "12" and "2".
						GlobalManager.getManager().getRequestClient()
								.postUserAdvise(user, email, content, model,
										""+verson,""+choose_number, new IRequestClient.RequestListener() {

									@Override
									public void onRequestSucceed(Object obj) {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.advise_send_succeed),
												Toast.LENGTH_SHORT).show();
										MyLog.i("answerquestion"+model+"..."+verson+"-------"+choose_number);
									}

									@Override
									public void onRequestFailed(int errorNo,
											String strMsg) {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.advise_send_failed),
												Toast.LENGTH_SHORT).show();
									}
								});
						
						// Runs right after the request is sent, before any reply. The callbacks
						// show their toasts with the application context because this activity may
						// already be gone.
						finish();
					}
				}
			}
		});
		// No stored user at creation time opens the login page, tagged with the question-page
		// origin constant.
		UserInfoBean user = GlobalManager.getManager()
				.getUserInfoBean();
		if (user == null) {
			startLoginPage(MyConstants.from_question);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only from the second resume on: a user still missing after the login page closes this
		// screen.
		if (isCheckLogin) {
			UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
			if (user == null) {
				finish();
				MyLog.i("userData"+user);
				return;
			}
		}
		isCheckLogin = true;
		// Starts analytics page timing. `onPause` ends it with the same page name.
		MobclickAgent.onPageStart("意见反馈");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isCheckLogin = false;
	}

	private void initTitlebar() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.mine_sub_title_advice));

		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// `BitmapUtil.imageUri` is a shared field that holds the image source. If it is null, no
		// request code is handled.
		if (BitmapUtil.imageUri == null) {
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.load_image_fail), Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Code 1 and code 3 both upload the image directly. Code 1 does so only on `RESULT_OK`;
		// code 3 does so whatever the result code is. Code 2 first tries `cropPhoto` and uploads
		// the uncropped image only when the crop cannot start.
		if (requestCode == 1) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(this.getApplicationContext(),
						getString(R.string.load_image_fail), Toast.LENGTH_LONG)
						.show();
			} else {
				uploadHeader(BitmapUtil.imageUri);
				return;
			}
		} else if (requestCode == 2) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(this.getApplicationContext(),
						getString(R.string.load_image_fail), Toast.LENGTH_LONG)
						.show();
			} else {
				MyLog.i("camera=" + data);
				boolean canCrop = BitmapUtil.cropPhoto(this,
						BitmapUtil.imageUri, 1, 400);
				if (!canCrop) {
					uploadHeader(BitmapUtil.imageUri);
				}
			}

		} else if (requestCode == 3) {
			uploadHeader(BitmapUtil.imageUri);
		}
	}

	/**
	 * The argument is checked for null, but the stream is opened on `BitmapUtil.imageUri`.
	 */
	private void uploadHeader(Uri picturePath) {
		if (picturePath == null) {
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.load_image_fail), Toast.LENGTH_LONG)
					.show();
			return;
		}

		Bitmap bitmap = null;
		InputStream in = null;

		try {
			in = getContentResolver().openInputStream(BitmapUtil.imageUri);
			// `decodeStream` returns null for data that is not a decodable image. That case is
			// caught by the null check after the `finally` block.
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.load_image_fail), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		} finally {
			// Closes the stream whether the open succeeded or threw.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (bitmap == null) {
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.load_image_fail), Toast.LENGTH_LONG)
					.show();
		} else {
			// The bitmap is scaled to 400×400. The view is sized from the screen with integer
			// division: a 1080×1920 screen gives 270−5 = 265 by 480−5 = 475 pixels.
			bitmap = BitmapUtil.zoomImage(bitmap, 400, 400);
			ImageView attView = new ImageView(this);
			attView.setLayoutParams(new LinearLayout.LayoutParams(
					App.screenWidth/4-5,
					 App.screenHeight/4-5));
			attView.setImageBitmap(bitmap);
			// Each successful pick adds another view to the row. No view is ever removed.
			attachView.addView(attView);
		}

	}

	/**
	 * Returns `versionCode` for this app's own package, queried with flags 0.
	 */
	public int getLocalVersionCode(Context ctx) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = ctx.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
		
		return packInfo.versionCode;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈");
	}
	
	

}
