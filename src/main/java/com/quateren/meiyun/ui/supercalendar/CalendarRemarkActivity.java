/*
 * Edits the remark text of one day's record. The screen shows the record date and any existing
 * remark. On save, a non-empty text is written into the record, the upload state is set to 0, the
 * record is saved through the user data manager, EVENTBUS_tips is posted with the text and the
 * screen closes; empty text only shows a prompt.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CalendarRemarkActivity extends BaseActivity {

	@BindView(R.id.tv_title_text)
	TextView tvTitleText;
	@BindView(R.id.tv_right)
	TextView tvRight;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.et_remark)
	EditText etRemark;
	DataRecord dataRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_calendar_remark);
		ButterKnife.bind(this);
		// Must not be null, since onCreate reads its date and tips without a check.
		dataRecord = (DataRecord) getIntent().getSerializableExtra("dataRecord");
		tvTitleText.setText("添加备注");
		tvRight.setText("保存");
		tvRight.setVisibility(View.VISIBLE);
		String recordDate = dataRecord.getRecordDate();
		if (!TextUtils.isEmpty(recordDate)){
			Date date = TimeUtil.getDateFromString(recordDate);
			// The pattern formats the date as year, month and day in the Chinese style, followed
			// by the full weekday name.
			String timeYear = TimeUtil.convertToTime("yyyy年M月d日 EEEE", date);
			tvTime.setText(timeYear);
		}
		String tips = dataRecord.getTips();
		if (!TextUtils.isEmpty(tips)){
			etRemark.setText(String.valueOf(tips));
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.tv_right)
	public void save(View v) {
		String tips = etRemark.getText().toString();
		// Empty input shows the prompt and the screen stays open; nothing is saved or posted.
		if (TextUtils.isEmpty(tips)) {
			UIUtils.showPrompt("请填写内容", activity);
		} else {
			dataRecord.setTips(tips);
			dataRecord.setUploadState(0);

			//保存数据库
			GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
			// Posted before finish, while the calling record screen is still registered, so its
			// remark row and its copy of the record both receive the new text.
			EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_tips,tips));
			finish();
		}
	}

	public static void jumptoRemarkActivity(Context context, DataRecord dataRecord){
		Intent intent = new Intent(context, CalendarRemarkActivity.class);
		intent.putExtra("dataRecord", dataRecord);
		context.startActivity(intent);
	}

}
