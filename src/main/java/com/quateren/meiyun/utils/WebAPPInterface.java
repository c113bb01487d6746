/*
 * Bridges script running in a WebView to the host Activity and back. Page script calls the
 * @JavascriptInterface methods, which start other screens with Intent extras, send a broadcast or
 * close the host Activity. The category set through setData is read by both article methods.
 * calljsfunction goes the other way and runs a named page function with an optional string
 * argument. For the pregnancy test, jumpToTestResult decides from the answered count whether to
 * close, ask the user, or submit through getResult, which opens the result screen when the request
 * succeeds.
 */
package com.quateren.meiyun.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.ui.mine.CreditExchangeActivity;
import com.quateren.meiyun.ui.newmain.NewPregnantKnowledgeListActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestResultActivity;
import com.quateren.meiyun.ui.newmain.SharedActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;

import org.json.JSONObject;

public class WebAPPInterface {

	/**
	 * Held as an Activity, not a plain Context, because several bridge methods call finish() on it
	 * as well as starting screens from it.
	 */
	private Activity context;
	/**
	 * Stays 0 until setData is called; -1 is a special value that viewMoreRelatedArticle handles
	 * by closing the page.
	 */
	private int categoryID;
	
	/**
	 * doneResearch calls this without a null check, so it must be set before the page can report a
	 * finished survey.
	 */
	private OnSurveyCompleteListener onSurveyCompleteListener;
	
	public WebAPPInterface(Activity context) {
		this.context = context;
	}

	public void setData(int categoryID) {
		this.categoryID = categoryID;
	}
	
	@JavascriptInterface
	public void viewMoreRelatedArticle() {
		MyLog.i("categoryID:" + categoryID);
		// With -1, a "knowledge" broadcast is sent and the host closes; any other value opens the
		// list screen, passing the id as a String under "labelId".
		if(categoryID ==-1){
			Intent intent = new Intent();
			intent.setAction("knowledge");
			context.sendBroadcast(intent);
			context.finish();//结束Activity
		}else{
			Intent intent = new Intent(context, NewPregnantKnowledgeListActivity.class);
			intent.putExtra("labelId", String.valueOf(categoryID));
			context.startActivity(intent);
		}
	}

	@JavascriptInterface
	public void viewArticleDetail(int articleID, String imageUrl, String title, String article, int likeCount) {
		Intent intent = new Intent(context, NewKnowledgeDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", articleID);
		intent.putExtra("iconUrl", imageUrl);
		intent.putExtra("articleTitle", title);
		intent.putExtra("article", article);
		intent.putExtra("likes", likeCount);
		// Forwards the category last given to setData, so the detail screen gets the same category
		// as the list.
		intent.putExtra("categoryID", categoryID);
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public void viewSharemyfd(String url) {
		MyLog.i("viewSharemyfd"+url);
		Intent intent = new Intent(context, SharedActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void viewProduct(int proId) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("goods_id", proId);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void doneResearch() {
		onSurveyCompleteListener.onSurveyCompleteListener();
	}

	@JavascriptInterface
	public void viewBackMylibrary() {
		Intent intent = new Intent(context, CreditExchangeActivity.class);
		context.startActivity(intent);
		// The host is finished after the exchange screen starts, so Back from that screen does not
		// return to this page.
		context.finish();
	}

	@JavascriptInterface
	public void viewBackAppIndex() {
		context.finish();
	}

	/**
	 * With null data the function is called with no arguments; otherwise the text becomes one
	 * single-quoted argument.
	 */
	public void calljsfunction(WebView mWebView, String CallJSname, String jsonData2) {
		if (jsonData2 == null) {
			mWebView.loadUrl("javascript:" + CallJSname + "()");
		} else {
			// 转义后放入单引号字符串中
			String escaped = jsonData2.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			// Backslashes are escaped first so the backslashes added for quotes and line breaks
			// are not doubled; for example it's becomes fn('it\'s').
			mWebView.loadUrl("javascript:" + CallJSname + "('" + escaped + "')");
		}
	}

	@JavascriptInterface
	public void jumpToTestResult(final int num, final String jsonData) {
		MyLog.i("jumpToTestResult"+jsonData+",num="+num);
		// The alert text treats num as answered questions out of 17: 0 just closes, 17 submits at
		// once, and any other count asks first. The right button saves and exits with the partial
		// answers, and the left button only logs and keeps the test open.
		if (num == 0) {
			context.finish();
		} else if (num == 17) {
			MyConstants.onEvent(context, "forpregnant_test_finished", "click");
			getResult(num, jsonData);
		} else {
			UIUtils.builderAlert(context, "要暂时退出测试吗？", String.format("共17道题,已完成%s题,\n完成全部测试,获取更准确的测试结果", num), "继续测试", "保存并退出", new UIUtils.AlertClickListener() {
				
				@Override
				public void onRightButtonClick() {
					getResult(num, jsonData);
					MyConstants.onEvent(context, "forpregnant_test_intermit", "click");
				}
				
				@Override
				public void onLeftButtonClick() {
					MyConstants.onEvent(context, "forpregnant_test_continue", "click");
				}
			});
		}
	}

	/**
	 * With no logged-in user the host closes and nothing is sent. Otherwise the user id, token,
	 * answered count and answer data are submitted.
	 */
	private void getResult(final int num, final String jsonData) {
		if (GlobalManager.getManager().getUserInfoBean() == null) {
			context.finish();
		} else {
			UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
			GlobalManager.getManager().getRequestClient().getPregnancyResult(user.getUserId(), user.getToken(), num, jsonData, new IRequestClient.RequestListener() {
				
				@Override
				public void onRequestSucceed(Object object) {
					MyLog.i("jumpToTestResult succ"+object);
					if (object != null) {
						// Assumes the success object is a JSONObject; another type would throw
						// ClassCastException here. A null object leaves the page open.
						JSONObject jsonObject = (JSONObject) object;
						// The result is cached under "testResult2" and the same text is passed to
						// the result screen as "testdata".
						App.getSharedPreferencesUtil().setValue("testResult2", jsonObject.toString());
						Intent intent = new Intent(context, PregnantTestResultActivity.class);
						intent.putExtra("testdata", object.toString());
						context.startActivity(intent);
						Handler handler=new Handler();
						// The host finishes one second after the result screen is started, not at
						// once.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								context.finish();
							}
						}, 1000);
					}
				}
				
				@Override
				public void onRequestFailed(int statusCode, String response) {
					MyLog.i("jumpToTestResult fail"+response);
					// The prompt uses the application context because the host Activity has just
					// been told to finish.
					context.finish();
					UIUtils.showPrompt("提交错误", context.getApplicationContext());
				}
			});
		}
	}
	
	public void setOnSurveyCompleteListener(
			OnSurveyCompleteListener onSurveyCompleteListener) {
		this.onSurveyCompleteListener = onSurveyCompleteListener;
	}

	public interface OnSurveyCompleteListener {
		public void onSurveyCompleteListener();
	}

}
