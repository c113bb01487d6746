/*
 * A compound row with an icon and a title that shows one of two trailing controls, chosen by
 * setData's itemLevel: a text value with a "more" arrow, or a yes/no image toggle. Taps on the
 * toggle flip isShowYes and report 1 or 0. A tap anywhere else on the row reports 0. Both go
 * through SelectIsRecordListener, which must be set before the user first taps.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.yuejing.R;

/*组合控件*/
public class CalendarRecordStatusItem extends RelativeLayout {
    /**
     * The current yes/no state. setData seeds it for rows that are not level 0, and each tap on
     * the yes image flips it.
     */
    private boolean isShowYes;
    private ImageView yesBtn;
    private TextView statusTitle;
    private ImageView statusIcon;
    private TextView tv_record_value;
    private SelectIsRecordListener selectIsRecordListener;
    /**
     * Both arrays are static, so all instances share them, and each constructor refills them from
     * its Context's resources. The text at index isShow-1 is the label, and leucorrhea's first
     * entry is a hard-coded literal.
     */
    private static String[] leucorrhea = null;
    private static String[] love = null;
    private ImageView ic_selected_item;

    public CalendarRecordStatusItem(Context context) {
        this(context, null);
    }

    public CalendarRecordStatusItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarRecordStatusItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leucorrhea = new String[]{"无白带", context.getString(R.string.leucorrhea_status0),
                context.getString(R.string.leucorrhea_status1),
                context.getString(R.string.leucorrhea_status2),
                context.getString(R.string.leucorrhea_status3),
                context.getString(R.string.leucorrhea_status4),
                context.getString(R.string.leucorrhea_status5),};
        love = new String[]{context.getString(R.string.love_status0), context.getString(R.string.love_status1),
                context.getString(R.string.love_status2), context.getString(R.string.love_status3)};
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_calendar_record_status_item, null);
        statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        yesBtn = (ImageView) view.findViewById(R.id.ic_yesBtn);
        statusTitle = (TextView) view.findViewById(R.id.status_name);
        ic_selected_item = (ImageView) view.findViewById(R.id.ic_selected_item);
        tv_record_value = (TextView) view.findViewById(R.id.tv_record_value);
        isShowYes = false;
        addView(view);
        setOnClickListener();
    }

    /**
     * itemLevel 0 makes a value row and any other level makes a toggle row. In a value row, value
     * 1.0 makes isShow an index into love and 2.0 makes it an index into leucorrhea. When isShow
     * is 0, a non-zero value is shown as a number with a unit chosen by the title.
     */
    public void setData(int itemLevel, int imageId, String status, int isShow, float value) {
        if (itemLevel == 0) {
            yesBtn.setVisibility(View.GONE);
            ic_selected_item.setVisibility(View.VISIBLE);

            ic_selected_item.setImageResource(R.drawable.ic_calendar_selected_more_item);
            // With isShow non-zero and value 0, the raw float is printed, which is "0.0".
            if (isShow != 0 && value == 0.0f) {
                tv_record_value.setVisibility(View.VISIBLE);
                tv_record_value.setText(String.valueOf(value));
            } else if (isShow != 0 && value != 0.0f) {
                tv_record_value.setVisibility(View.VISIBLE);
                if (value == 1.0) {
                    // Example: isShow 2 with value 1.0 shows love[1]. isShow must be within
                    // 1..array length, or the lookup throws.
                    tv_record_value.setText(love[isShow - 1]);
                } else if (value == 2.0) {
                    tv_record_value.setText(leucorrhea[isShow - 1]);
                }
            } else if (isShow == 0 && value != 0.0f) {
                // Example: the weight title with value 52.5 shows "52.5 kg". Any title other than
                // the two listed shows the not-recorded text.
                if(status.equals("体重")){
                    tv_record_value.setText(value+" kg");
                }else if(status.equals("基础体温")){
                    tv_record_value.setText(value+" ℃");
                }else {
                    tv_record_value.setText("未记录");
                }

            } else {
                tv_record_value.setText("未记录");
            }
        } else {
            // Only isShow 1 counts as yes. Every other value shows the "no" image.
            isShowYes = isShow == 1;
            ic_selected_item.setVisibility(View.GONE);
            tv_record_value.setVisibility(View.GONE);
            yesBtn.setVisibility(View.VISIBLE);
            yesBtn.setImageResource(isShow == 1 ? R.drawable.ic_mentrual_coming_yes : R.drawable.ic_mentrual_coming_no);
        }


        statusIcon.setImageResource(imageId);
        statusTitle.setText(status);
    }

    private void setOnClickListener() {

        yesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state first, then reports it: 1 for yes, 0 for no.
                isShowYes = !isShowYes;
                yesBtn.setImageResource(isShowYes ? R.drawable.ic_mentrual_coming_yes : R.drawable.ic_mentrual_coming_no);
                selectIsRecordListener.selecteIsRecordListener(isShowYes ? 1 : 0);
            }
        });

        // This resolves to View's one-argument overload, not this private method. A tap on the row
        // itself reports 0 whatever the level.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIsRecordListener.selecteIsRecordListener(0);
            }
        });
    }

    public void setSelectIsRecordListener(SelectIsRecordListener selectIsRecordListener) {
        this.selectIsRecordListener = selectIsRecordListener;
    }

    public interface SelectIsRecordListener {
        void selecteIsRecordListener(int isSelected);
    }
}
