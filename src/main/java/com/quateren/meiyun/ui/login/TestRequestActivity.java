/*
 * An Android test screen whose buttons each fire one call on the request client held by
 * GlobalManager and write the success result or the error to MyLog. Many handlers first read the
 * signed-in user's id and token from GlobalManager's user bean and send nothing when that bean is
 * null. A list dialog passes the tapped index of commands to sendPackets, whose switch cases 0 to
 * 22 match the array positions one for one. Other buttons open a translucent custom alert, parse a
 * bundled plist and log its sections, log prediction rates for a user id, or fill a date field
 * from a wheel picker dialog.
 */
package com.quateren.meiyun.ui.login;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient.RequestListener;
import com.quateren.meiyun.engine.model.AddressData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EvaluationResults;
import com.quateren.meiyun.engine.model.EvaluationTests;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.engine.model.WeixinJson;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.manager.PlistLoader;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.recorder.TemperlatureLineActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.PlistHandler;
import com.quateren.meiyun.utils.PlistReader;
import com.quateren.meiyun.utils.ScreenInfo;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.SinkView;
import com.quateren.meiyun.view.WheelMain;
import com.quateren.yuejing.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TestRequestActivity extends BaseActivity {

	/**
	 * Gauge that check() updates from its background thread, one temperature value every 100 ms.
	 */
	private SinkView sinkView;

	/**
	 * Labels shown by showCommandAlert; each label's position is the case number sendPackets runs,
	 * so index 4 sends getAddressList and index 22 sends couponExchange. Reordering or inserting a
	 * label without renumbering the switch makes a label send the wrong request.
	 */
	String[] commands = { "手动记录温度", "添加地址", "修改地址", "删除地址", "获取地址列表", "获取默认地址", "获取商品列表",
			"获取商品详情", "添加购物车", "删除商品", "购物总数", "购物列表", "获取订单列表", "获取订单详情", "选中商品", "选择所有商品",
			"订单结算", "提交订单", "支付订单", "删除订单", "所有代金券", "我的代金券", "兑换精币" };
	/**
	 * Shared callback for every sendPackets request. Both branches only log; success calls
	 * toString on the result, so the client must deliver a non-null object.
	 */
	private RequestListener listener = new RequestListener() {

		@Override
		public void onRequestSucceed(Object result) {
			MyLog.i("result = " + result.toString());
		}

		@Override
		public void onRequestFailed(int errorNo, String strMsg) {
			MyLog.i("error message =" + strMsg + "error code =" + errorNo);
		}
	};

	/**
	 * Shows the command list; a tap toasts the chosen label and sends the matching request with
	 * that same index.
	 */
	private void showCommandAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择操作").setItems(commands, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getApplicationContext(), "send request = " + commands[which], Toast.LENGTH_SHORT)
						.show();

				sendPackets(which);
			}

		});
		builder.create();
		builder.show();
	}

	/**
	 * Dispatches one request by picker index, using the current user's id and token. With no user
	 * bean it returns before sending anything. Every case reports to the shared listener, so
	 * results appear only in the log.
	 */
	private void sendPackets(int which) {
		UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
		if (bean == null)
			return;
		String uid = bean.getUserId();
		String token = bean.getToken();
		switch (which) {

		// Sends a fixed reading of 36.5 with the fixed date string "20050125", passing the user
		// bean fetched again from GlobalManager.
		case 0:
			GlobalManager.getManager().getRequestClient().analysisRecordByHandState(GlobalManager.getManager().getUserInfoBean(), token,
					36.5f, "20050125", listener);
			break;
		// The braces give each case its own addressData local, so case 2 can declare a variable
		// with the same name.
		case 1: {
			AddressData addressData = new AddressData(uid, "testuser", "188888888888", "示例市示例路1号", false);
			addressData.setIsDefault(true);
			GlobalManager.getManager().getRequestClient().addAddress(token, addressData, listener);
		}
			break;

		case 2: {
			AddressData addressData = new AddressData(uid, "testuser", "188888888888", "示例市示例路1号c -7d", false);
			// The fixed id 8 is sent along with the edited fields.
			addressData.setId(8);
			GlobalManager.getManager().getRequestClient().modifyAddress(token, addressData, listener);
		}
			break;

		case 3:
			// Deletes the record with the fixed id 1.
			GlobalManager.getManager().getRequestClient().delAddress(1, uid, token, listener);
			break;

		case 4:
			// Only the user id is sent here, without the token; the same holds for cases 5, 10 and
			// 11.
			GlobalManager.getManager().getRequestClient().getAddressList(uid, listener);
			break;
		case 5:
			GlobalManager.getManager().getRequestClient().getDefaultAddress(uid, listener);
			break;

		case 6:
			GlobalManager.getManager().getRequestClient().getGoodsList(listener);
			break;
		case 7:
			GlobalManager.getManager().getRequestClient().getGoodsDetail(2, listener);
			break;
		case 8:
			GlobalManager.getManager().getRequestClient().addGoodsToCart(2, uid, token, listener);
			break;
		case 9:
			GlobalManager.getManager().getRequestClient().removeGoodsFromCart(2, uid, token, listener);
			break;
		case 10:
			GlobalManager.getManager().getRequestClient().getCartCount(uid, listener);
			break;
		case 11:
			GlobalManager.getManager().getRequestClient().getCartList(uid, listener);
			break;
		case 12:
			GlobalManager.getManager().getRequestClient().getOrderList(uid, token, listener);
			break;
		case 13:
			// An empty string is passed as the third argument.
			GlobalManager.getManager().getRequestClient().getOrderItem(uid, token, "", listener);
			break;

		case 14:
			GlobalManager.getManager().getRequestClient().selectGood(uid, token, 2, 1, listener);
			break;

		case 15:
			GlobalManager.getManager().getRequestClient().selectAll(uid, token, 1, listener);
			break;
		case 16:
			GlobalManager.getManager().getRequestClient().getBalance(uid, token, listener);
			break;
		case 17:
			// All order fields are fixed values, including the string "sampleco".
			GlobalManager.getManager().getRequestClient().submitOrder(uid, token, 8, 2, "sampleco", 1, 	0,listener);
			break;
		case 18:
			// Pays and deletes (case 19) use the same order number, so running 18 and then 19 acts
			// on one order.
			GlobalManager.getManager().getRequestClient().payOrder(uid, token, "1000000014", 1, listener);
			break;
		case 19:
			GlobalManager.getManager().getRequestClient().delOrder(uid, token, "1000000014", listener);
			break;
		case 20:
			GlobalManager.getManager().getRequestClient().getcouponList(listener);
			break;
		case 21:
			GlobalManager.getManager().getRequestClient().getMycouponList(uid, token, listener);
			break;
		case 22:
			GlobalManager.getManager().getRequestClient().couponExchange(uid, token, 1, listener);
			break;
		// Any index above 22 sends nothing.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every findViewById below depends on the layout set on the next line, so this order must
		// stay.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		// Declared final so the anonymous pay callback below can capture it; one instance serves
		// every click.
		final ThirdPartyHandler third = new ThirdPartyHandler(this);
		
		findViewById(R.id.bt_knowledge_category).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCommandAlert();
			}
		});

		findViewById(R.id.bt_status_category).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
				if (bean == null)
					return;
				String uid = bean.getUserId();
				String token = bean.getToken();
				// Pays the fixed order "1000000013". On success the result is cast to WeixinJson
				// and handed to weixinPay, so any other result type throws ClassCastException.
				GlobalManager.getManager().getRequestClient().payOrder(uid, token, "1000000013", 1, new RequestListener() {
					
					@Override
					public void onRequestSucceed(Object result) {
						MyLog.i(result.toString());
						third.weixinPay((WeixinJson)result);
					}
					
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						MyLog.i("error message =" + strMsg + "error code =" + errorNo);
					}
				});
			}
		});

		/*
		 * 获取知识列表
		 */
		findViewById(R.id.bt_knowledge_list).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// No user check runs before this call, so it is sent even when nobody is signed
				// in.
				GlobalManager.getManager().getRequestClient().knowledgeCategory(10, null, 0, 11, new RequestListener() {

					@Override
					public void onRequestSucceed(Object result) {
						MyLog.i("result = " + result.toString());
						List list = (List) result;

					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						MyLog.i("error message =" + strMsg);

					}
				});

			}
		});

		findViewById(R.id.bt_topic_detail).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user bean goes in directly and may be null, since no check comes first.
				GlobalManager.getManager().getRequestClient().fetchKnowTopicDetail(GlobalManager.getManager().getUserInfoBean(),
						"1", new RequestListener() {

							@Override
							public void onRequestSucceed(Object result) {
								MyLog.i("result = " + result.toString());
							}

							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
								MyLog.i("error message =" + strMsg);

							}
						});
			}
		});
		
		findViewById(R.id.bt_promote_zhongchou).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalManager.getManager().getRequestClient().promoteZhongChou(new RequestListener() {
					
					@Override
					public void onRequestSucceed(Object result) {
						MyLog.i("result = " + result.toString());
					}
					
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						MyLog.i("error message =" + strMsg);
						
					}
				});
			}
		});

		findViewById(R.id.bt_thrid_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the custom alert with a fixed message.
				showCustomAlert(" 自定义alert");
			}
		});

		findViewById(R.id.bt_upload_avatar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the temperature line screen; this button does not upload anything.
				startActivity(new Intent(TestRequestActivity.this, TemperlatureLineActivity.class));

			}
		});

		findViewById(R.id.bt_init_prefore).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				testPlistPaser();
			}
		});
		findViewById(R.id.bt_get_data).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// User id comes from the "userId" preference; when it is empty the device UUID
				// stands in, the same fallback that createTable uses.
				String uid = new SharedPreferencesUtil(TestRequestActivity.this).getValue("userId", "");
				if (TextUtils.isEmpty(uid))
					uid = GlobalManager.getManager().getDeviceUuid();
				DataRecord data = new DataRecord(uid, new Date());

				// Both rate arrays are logged one element per line, with forecast values first and
				// past values second.
				PreDiction dd = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
				for (int i = 0; i < dd.getForeCastConceptionRates().length; i++)
					MyLog.i("forE =" + dd.getForeCastConceptionRates()[i]);
				for (int i = 0; i < dd.getLastConceptionRates().length; i++)
					MyLog.i("past =" + dd.getLastConceptionRates()[i]);
			}
		});

		// Must run after setContentView because it looks up the date field and its button.
		setTimeWheel();

		findViewById(R.id.bt_all_topic).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arguments 0 and 5 are fixed; no user data is sent.
				GlobalManager.getManager().getRequestClient().fetchTopicList(0, 5, new RequestListener() {

					@Override
					public void onRequestSucceed(Object result) {
						MyLog.i("result = " + result.toString());

					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						MyLog.i("error message =" + strMsg);
					}
				});
			}
		});

		findViewById(R.id.bt_favorites_list).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
				// The request is skipped silently when no user is signed in; the handlers below
				// use the same guard.
				if (bean != null)
					GlobalManager.getManager().getRequestClient().getAllFavoritesTopic(bean.getUserId(), bean.getToken(), 2, new RequestListener() {

						@Override
						public void onRequestSucceed(Object result) {
							MyLog.i("result = " + result.toString());

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("error message =" + strMsg);
						}
					});
			}
		});

		findViewById(R.id.bt_question_detail).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
				if (bean != null)
					GlobalManager.getManager().getRequestClient().fetchTopicDetails("35", bean.getUserId(), 0, 5, new RequestListener() {

						@Override
						public void onRequestSucceed(Object result) {
							MyLog.i("result = " + result.toString());

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("error message =" + strMsg);
						}
					});
			}
		});

		findViewById(R.id.bt_reply_comment).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
				if (bean != null)
					GlobalManager.getManager().getRequestClient().commentTopic(bean, "35", "test text", null, new RequestListener() {

						@Override
						public void onRequestSucceed(Object result) {
							MyLog.i("result = " + result.toString());

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("error message =" + strMsg);
						}
					});
			}
		});

		findViewById(R.id.bt_delete_comments).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
				if (bean != null)
					GlobalManager.getManager().getRequestClient().deleteTopicComment(bean, "35", "8", new RequestListener() {

						@Override
						public void onRequestSucceed(Object result) {
							MyLog.i("result = " + result.toString());

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("error message =" + strMsg);
						}
					});
			}
		});

		findViewById(R.id.bt_like_comments).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
				if (bean != null)
					GlobalManager.getManager().getRequestClient().likeComment(bean, "8", true, new RequestListener() {

						@Override
						public void onRequestSucceed(Object result) {
							MyLog.i("result = " + result.toString());

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("error message =" + strMsg);
						}
					});
			}
		});

		findViewById(R.id.bt_collect_topic).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
				if (bean != null)
					GlobalManager.getManager().getRequestClient().markTopicPageFavorites(bean.getUserId(), bean.getToken(), "35", true, new RequestListener() {

						@Override
						public void onRequestSucceed(Object result) {
							MyLog.i("result = " + result.toString());

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("error message =" + strMsg);
						}
					});
			}
		});

		findViewById(R.id.bt_like_acticle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
				if (bean != null)
					GlobalManager.getManager().getRequestClient().markTopicPageLike(bean.getUserId(), bean.getToken(), "35", true, new RequestListener() {

						@Override
						public void onRequestSucceed(Object result) {
							MyLog.i("result = " + result.toString());

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("error message =" + strMsg);
						}
					});
			}
		});

		findViewById(R.id.bt_test_bluetooth).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.bt_analysis_forecast).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.bt_analysis_temp).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token is the literal "xxx", so the preference fallback under
				// "regisiter_token" runs only if that literal is made empty.
				String token = "xxx";
				if (TextUtils.isEmpty(token))
					token = App.getSharedPreferencesUtil().getValue("regisiter_token", "");

				// Sends the possibly null user bean, the token and the fixed reading 37.235.
				GlobalManager.getManager().getRequestClient().analysisHardwareUseState(GlobalManager.getManager().getUserInfoBean(), 0,
						token, 0, 37.235f, new RequestListener() {

							@Override
							public void onRequestSucceed(Object result) {
								MyLog.i("result = " + result.toString());
							}

							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
								MyLog.i("error message =" + strMsg);
							}
						});

			}
		});
	}

	/**
	 * Written only by the worker thread in check() as it steps the gauge value.
	 */
	private float mPercent;

	/**
	 * Starts a thread that raises the gauge from 32.0 in steps of 0.1 every 100 ms, stopping once
	 * the value passes 42.6. That is about 106 steps, or roughly ten and a half seconds. Because
	 * 0.1f is not exact in binary, the sums drift slightly from round tenths.
	 */
	private void check() {

		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				mPercent = 32.0f;
				while (mPercent <= 42.6f) {
					sinkView.setTempelature(mPercent);
					mPercent += 0.1f;
					// 两次数值改变中间间隔时间
					try {
						// Sets the pace of the sweep; an interrupt is only printed and the loop
						// keeps going.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mThread.start();
	}

	/**
	 * Builds an AlertDialog with no builder content, then puts the inflated custom_alert layout in
	 * its window. The message goes into tv_alert_content, and both custom buttons simply dismiss.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showCustomAlert(String msg) {
		View dialogview = getLayoutInflater().inflate(R.layout.custom_alert, null);

		// 创建提示框
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = dialog_builder.create();

		TextView num = (TextView) dialogview.findViewById(R.id.tv_alert_content);

		num.setText(msg);

		TextView positive_btn = (TextView) dialogview.findViewById(R.id.tv_positive_btn);
		TextView negative_btn = (TextView) dialogview.findViewById(R.id.tv_negative_btn);

		Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();

		// Alpha 0.6 draws the entire dialog window at 60 percent opacity, content included.
		lp.alpha = 0.6f; // 透明度

		window.setAttributes(lp);

		// 显示对话框
		dialog.show();

		// 加载布局
		dialog.getWindow().setContentView(dialogview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A touch outside the dialog also closes it, in addition to the two buttons.
		dialog.setCanceledOnTouchOutside(true);

		positive_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		negative_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reads PhysiqueHealth.plist in three passes: the EvaluationResults list, then the
	 * EvaluationTests list, then seven strings under EvaluationRefer. Each list entry becomes a
	 * model object built from its map and is logged. If either list is missing, the plist root is
	 * logged and the method returns, so every later section is skipped.
	 */
	private void testPlistPaser() {
		PlistHandler plistHandler = PlistLoader.readPlist(getApplicationContext(), "PhysiqueHealth.plist");

		Map<String, ?> root = plistHandler.getMapResult();

		// *************************测试evaluationresults目录********************************
		List<Map<String, ?>> datas = (List<Map<String, ?>>) PlistReader.get(root, "EvaluationResults");
		// A missing or unreadable section comes back as null here, and that ends the parse early.
		if (datas == null) {
			MyLog.i("plistHandler =" + plistHandler.getRoot());
			return;
		}
		List<EvaluationResults> evaluationResults = new ArrayList<EvaluationResults>();
		for (int i = 0; i < datas.size(); i++) {
			Map<String, ?> data = datas.get(i);
			EvaluationResults results = new EvaluationResults(data);
			evaluationResults.add(results);
			MyLog.i("EvaluationResults =" + results.toString());
		}

		// *************************测试EvaluationTests目录********************************
		datas = (List<Map<String, ?>>) PlistReader.get(root, "EvaluationTests");
		// If this check fails, none of the EvaluationRefer strings below are logged.
		if (datas == null) {
			MyLog.i("plistHandler =" + plistHandler.getRoot());
			return;
		}
		List<EvaluationTests> tests = new ArrayList<EvaluationTests>();
		for (int i = 0; i < datas.size(); i++) {
			Map<String, ?> data = datas.get(i);
			EvaluationTests results = new EvaluationTests(data);
			tests.add(results);
			MyLog.i("EvaluationResults =" + results.toString());
		}

		// *************************测试EvaluationRefer目录********************************
		MyLog.i("References =" + PlistReader.optString(root, "EvaluationRefer", "References"));
		MyLog.i("statement =" + PlistReader.optString(root, "EvaluationRefer", "statement"));
		MyLog.i("testFalse =" + PlistReader.optString(root, "EvaluationRefer", "testFalse"));
		MyLog.i("testData =" + PlistReader.optString(root, "EvaluationRefer", "testData"));
		MyLog.i("testDate =" + PlistReader.optString(root, "EvaluationRefer", "testDate"));
		MyLog.i("testTrue =" + PlistReader.optString(root, "EvaluationRefer", "testTrue"));
		MyLog.i("New item =" + PlistReader.optString(root, "EvaluationRefer", "New item"));

	}

	/**
	 * Clamps stateSum to 0..15 and returns it as exactly four binary digits. For example, 5 gives
	 * "101" and is padded to "0101"; 20 is clamped to 15 and gives "1111"; -3 becomes 0 and gives
	 * "0000".
	 */
	public String get4String(int stateSum) {
		if (stateSum < 0)
			stateSum = 0;
		if (stateSum > 15)
			stateSum = 15;
		String newString = Integer.toBinaryString(stateSum);
		// The guard matters because do-while always runs once; without it an input like 8, already
		// "1000", would gain a fifth digit.
		if (newString.length() < 4) {
			do {
				newString = "0" + newString;
			} while (newString.length() < 4);
		}

		return newString;
	}

	private void createTable() {
		// Uses the same user id resolution as the get-data button: the "userId" preference first,
		// then the device UUID.
		String uid = (new SharedPreferencesUtil(this)).getValue("userId", "");
		if (TextUtils.isEmpty(uid))
			uid = GlobalManager.getManager().getDeviceUuid();

		// The record gets today's date string from TimeUtil and the resolved user id.
		String dateString = TimeUtil.getTodayStr();
		DataRecord record = new DataRecord();
		record.setUserid(uid);
		record.setRecordDate(dateString);
	}

	/**
	 * 设置时间滚轮
	 */
	private void setTimeWheel() {

		final EditText txttime = (EditText) findViewById(R.id.txttime);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1. Parts are not zero-padded, so month index
		// 2 and day 7 come out as "3" and "7".
		txttime.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE));

		Button btnselecttime = (Button) findViewById(R.id.bt_show_time_wheel);
		btnselecttime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(TestRequestActivity.this);
				final View timepickerview = inflater.inflate(R.layout.dialog_timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(TestRequestActivity.this);
				// A new picker is built for each click and given the screen height from
				// ScreenInfo.
				final WheelMain wheelMain = new WheelMain(timepickerview, TestRequestActivity.this);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = txttime.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// The field text is parsed only when it matches yyyy-MM-dd; otherwise, or on a
				// ParseException, the picker starts from the current date.
				if (TimeUtil.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(TimeUtil.getFormat().parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				// The month is passed zero-based, just as Calendar returns it.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);
				new AlertDialog.Builder(TestRequestActivity.this).setTitle("选择时间")
						.setView(timepickerview)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Writes the wheel's time back to the field, so the next click
								// starts from it when it matches the date format.
								txttime.setText(wheelMain.getTime());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							// Does nothing more; the dialog closes on its own when the button is
							// pressed.
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.show();
			}
		});
	}
}
