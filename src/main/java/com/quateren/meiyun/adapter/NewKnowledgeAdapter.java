/*
 * Backs a sectioned ListView from one mixed list: String entries become section title rows, and
 * NewKnowledgeLibItem entries become content rows with title, description, icon and divider.
 * getItemViewType picks the row kind from the entry's class. getView uses that kind both to
 * inflate the right layout and to read the matching holder from a recycled view's tag. Because
 * getViewTypeCount reports two types, the ListView hands back only recycled views of the same kind
 * as the row. setData replaces the list and redraws; until then, or with null, there are no rows.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.NewKnowledgeLibItem;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class NewKnowledgeAdapter extends BaseAdapter {
	private Context context;
	private List<Object> data;
	private final int TYPE_TITLE = 0;
	private final int TYPE_CONTENT = 1;
	private final int TYPE_TOTAL = 2;
	private final int MODULE_NUM = 3;
	public List<Object> getData() {
		return data;
	}
	public void setData(List<Object> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	private LayoutInflater inflater;
	public NewKnowledgeAdapter(Context context) {
		this.context=context;
		this.data=null;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}
	@Override
	public int getItemViewType(int position) {
		// Any entry that is not a NewKnowledgeLibItem is treated as a title and cast to
		// String when bound.
		return (data.get(position) instanceof NewKnowledgeLibItem) ? TYPE_CONTENT : TYPE_TITLE;
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_TOTAL;
	}
	@Override
	public Object getItem(int i) {
		return null;
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder_Title holder_Title=null;
		ViewHolder_Content holder_Content=null;
		// The type is computed once and drives all three switches, so inflation, tag lookup and
		// binding agree for the row.
		int type=getItemViewType(i);
		if (view==null) {
			switch (type) {
			case TYPE_TITLE:
				holder_Title=new ViewHolder_Title();
				view=inflater.inflate(R.layout.new_knowledge_list_item_title, null);
				holder_Title.tv_title=(TextView) view.findViewById(R.id.new_fragment_list_title);
				view.setTag(holder_Title);
				break;
			case TYPE_CONTENT:
				holder_Content=new ViewHolder_Content();
				view=inflater.inflate(R.layout.new_knowledge_list_item_content, null);
				holder_Content.imageView_icon=(ImageView) view.findViewById(R.id.new_fragment_list_content_imageicon);
				holder_Content.tv_content_detail=(TextView) view.findViewById(R.id.new_fragment_tv_content_detail);
				holder_Content.tv_content_title=(TextView) view.findViewById(R.id.new_fragment_tv_content_title);
				holder_Content.tv_content_num=(TextView) view.findViewById(R.id.new_fragment_tv_content_number);
				holder_Content.view_line=view.findViewById(R.id.new_fragment_view_line);
				view.setTag(holder_Content);
				break;
			}
		}else{
			switch (type) {
			case TYPE_TITLE:
				holder_Title=(ViewHolder_Title) view.getTag();
				break;
			case TYPE_CONTENT:
				holder_Content=(ViewHolder_Content) view.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_TITLE:
			holder_Title.tv_title.setText((String)data.get(i));
			break;
		case TYPE_CONTENT:
			NewKnowledgeLibItem model=(NewKnowledgeLibItem)data.get(i);
			holder_Content.tv_content_title.setText(model.itemTitle);
			// The description is compared with the literal text "null", so entries whose
			// description arrived as that word show an empty line instead.
			if(!("null".equals(model.itemDesc))){
				holder_Content.tv_content_detail.setText(model.itemDesc);
			}else{
				holder_Content.tv_content_detail.setText("");
			}
			holder_Content.tv_content_num.setText(String.valueOf(model.count) + context.getString(R.string.piece));
			// The count text is built and then hidden on every bind, so the count does not appear
			// on screen.
			holder_Content.tv_content_num.setVisibility(View.GONE);
			// The divider is hidden only when the next entry is a section title. Example: for
			// ["A", item1, item2, "B", item3], item2 at index 2 loses its line because index 3 is
			// "B", while item1 and the last entry, item3, keep theirs.
			if (i<data.size()-1&&(data.get(i) instanceof NewKnowledgeLibItem)&&(data.get(i+1) instanceof String)) {
				holder_Content.view_line.setVisibility(View.GONE);
			}else{
				holder_Content.view_line.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(model.iconUrl, holder_Content.imageView_icon,new SimpleImageLoadingListener());
			break;
		}
		return view;
	}
	class ViewHolder_Title {
		TextView tv_title;
	}
	class ViewHolder_Content {
		TextView tv_content_title;
		ImageView imageView_icon;
		TextView tv_content_detail;
		TextView tv_content_num;
		View view_line;
	}
}
