/*
 * Shows subject labels in a grid and tracks which ones are selected. setData takes the label list
 * and rebuilds selectedLabelIds, and each tap handled in getView adds or removes a label id, flips
 * the label's isLike flag and redraws. Selected cells get a colored background chosen by position,
 * and unselected ones get label_shape_0. Taps keep a label's isLike value and its presence in
 * selectedLabelIds in step. Callers read the picks through getSelectedLabelIds.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.LabelItem;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of subject labels where the user picks up to three. selectedLabelIds holds the ids of the picked
 * labels.
 */
public class SelectSubjectAdapter extends BaseAdapter {
	private Context context;
	private List<LabelItem> labelItemList;
	private List<String> selectedLabelIds;
	//背景色定义
	private int[] labelBg = new int[]{R.drawable.label_shape_1, R.drawable.label_shape_2, R.drawable.label_shape_3, R.drawable.label_shape_4,
			R.drawable.label_shape_5, R.drawable.label_shape_6, R.drawable.label_shape_7, R.drawable.label_shape_8,
			R.drawable.label_shape_9, R.drawable.label_shape_1};

	public SelectSubjectAdapter(Context context){
		this.context = context;
		selectedLabelIds = new ArrayList<>();
	}
	public void setData(List<LabelItem> list){
		labelItemList = list;
		selectedLabelIds.clear();
		// 未登录时从本地保存的选择恢复标签，已登录时使用服务端的 isLike 标记
		String[] indexs = App.getSharedPreferencesUtil().getValue("pregnant_subject", "").trim().split(",");
		if(GlobalManager.getManager().getUserInfoBean() == null ) {
			if (indexs.length > 0) {
				for (int j = 0; j < indexs.length; j++) {
					for (int i = 0; i < list.size(); i++) {
						LabelItem model = list.get(i);
						if (model.getLabel_id().equals(indexs[j])) {
							model.setIsLike(1);
							// Ids are appended to selectedLabelIds, which setData clears before
							// restoring.
							selectedLabelIds.add(model.getLabel_id());
						}
					}
				}
			}
		}else{
			// Here the selection comes only from each label's isLike value as delivered in the
			// list.
			for (int i = 0; i < list.size(); i++) {
				LabelItem model = list.get(i);
				if(model.getIsLike() == 1) {
					selectedLabelIds.add(model.getLabel_id());
				}
			}
		}
		MyLog.i("label Str:" + selectedLabelIds.toString());
		notifyDataSetChanged();
	}
	public List<String> getSelectedLabelIds(){
		// The live list is returned, so a caller sees later taps, and any change it makes affects
		// the adapter's three-label check.
		return selectedLabelIds;
	}

	@Override
	public int getCount() {
		return labelItemList == null ? 0 : labelItemList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if(view == null){
			view = View.inflate(context,R.layout.view_select_label_grid_item,null);
			holder = new ViewHolder();
			holder.tv_subject = (TextView)view.findViewById(R.id.tv_subject);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		final LabelItem labelItem = labelItemList.get(i);
		holder.tv_subject.setText(labelItem.getLabel_name());
			if (labelItem.getIsLike() == 0) {
				holder.tv_subject.setBackgroundResource(R.drawable.label_shape_0);
			} else {
				// Colors cycle through the ten-entry labelBg by position: cell 12 uses index 2,
				// label_shape_3, and index 9 repeats label_shape_1.
				holder.tv_subject.setBackgroundResource(labelBg[i % labelBg.length]);
			}

		// A new listener is attached on each bind and captures this row's labelItem, so a recycled
		// cell acts on the label it currently shows.
		holder.tv_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: with ids a, b and c selected, tapping d only shows the prompt, while
				// tapping b removes it and leaves a and c.
				String index = labelItem.getLabel_id();
				// at most three labels may be selected
				if (selectedLabelIds.size() >= 3) {
					if (selectedLabelIds.contains(String.valueOf(index))) {
						selectedLabelIds.remove(String.valueOf(index));
						labelItem.setIsLike(0);
					} else {
						UIUtils.showPrompt(context.getString(R.string.more_selected_subject_prompt), context);

					}
				} else {
					if (selectedLabelIds.contains(String.valueOf(index))) {
						selectedLabelIds.remove(String.valueOf(index));
						labelItem.setIsLike(0);
					} else {
						selectedLabelIds.add(String.valueOf(index));
						labelItem.setIsLike(1);
					}
				}
				notifyDataSetChanged();
			}
		});
		MyLog.i("lable position" + selectedLabelIds.toString());
		return view;
	}
	class ViewHolder{
		private TextView tv_subject;
	}
}
