/*
 * Lets the user edit a day record that it borrows from the static NewRecordFragment.dataRecord
 * field and hands back when it pauses. onCreate takes that shared record, or finishes at once if
 * there is none. onPause writes the record back into the same static field, so NewRecordFragment
 * sees the edits after this screen closes. The back button ends the screen with RESULT_OK.
 * combineData turns an array of check flags into RecordStatus items, and createDialog builds a
 * list dialog that marks one item as selected.
 */
package com.quateren.meiyun.ui.recorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.RecordStatus;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录界面，多项记录Activity
 */
@Deprecated
public class RecordMoreActivity extends BaseActivity {
    /**
     * The position of each label becomes the id of its RecordStatus in combineData, so reordering
     * these labels changes the ids.
     */
    private static final String[] record_items = new String[] { "排卵痛", "饮酒",
            "宫颈粘液", "乳房疼痛", "点滴出血", "腹胀", "情绪", "恶心", "消化不良", "便秘", "疲劳", "头晕", "失眠" };
    private static final String[] emotionState = new String[] { "开心",
            "自信", "精神焕发", "生气", "焦虑", "困惑", "平静", "紧张", "压力", "沮丧", "饥饿", "健忘" };
    private static final String[] cervicalMucusState = new String[] { "干燥",
            "清澈", "浑浊" };

    private DataRecord record;

    /**
     * Holds the last result the back button passed to setResult.
     */
    private int result = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_more);
        // The caller sees OK unless something sets a different result before finish.
        setResult(RESULT_OK);
        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result = RESULT_OK;
                setResult(result);
                finish();
            }
        });

        // With no shared record the screen closes and the record field stays null, so onPause
        // writes null back into a static field that was already null.
        if (NewRecordFragment.dataRecord == null) {
            // 没有记录数据时返回
            finish();
        } else {
            record = NewRecordFragment.dataRecord;
        }
    }

    /**
     * Any nonzero flag counts as selected. For example, checked {0, 2, 0, ...} gives item 0
     * unselected and item 1 selected. checked needs at least 13 entries, one per label, or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    private List<RecordStatus> combineData(int[] checked) {
        List<RecordStatus> status = new ArrayList<RecordStatus>();
        for (int i = 0; i < RecordMoreActivity.record_items.length; i++) {
            RecordStatus item = new RecordStatus(i,
                    RecordMoreActivity.record_items[i]);
            item.isSelected = (checked[i] == 0) ? false : true;
            status.add(item);
        }
        return status;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one after finish. It overwrites whatever another
        // screen stored in the shared field in the meantime.
        NewRecordFragment.dataRecord = record;
    }

    /**
     * Choosing any entry has the same effect: the selected icon, status.isSelected set to true,
     * and the button background cleared. The index that was chosen is not kept.
     */
    private Dialog createDialog(final Context context,
                                final CharSequence[] items, final ImageView itemView,
                                final int type, final TextView button, final RecordStatus status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                itemView.setImageResource(R.drawable.record_selected);
                status.isSelected = true;
                button.setBackgroundDrawable(null);
            }
        });
        Dialog dialog = builder.create(); // 获取dialog
        return dialog;
    }

}
