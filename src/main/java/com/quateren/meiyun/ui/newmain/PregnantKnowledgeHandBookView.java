/*
 * A home-page card that inflates a handbook layout with an "all" link and a grid of knowledge
 * items. knowledgeList is the same list instance that the adapter was built with, so setKnowledge
 * refills it in place and then notifies the adapter. Tapping an item logs an event and opens the
 * topic screen with that item's subject id, title, count and its labels as parallel arrays. The
 * "all" link opens MainArticleMoreActivity.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.quateren.meiyun.adapter.PregnantKnowledgeHandBookAdapter;
import com.quateren.meiyun.engine.model.NewKnowledgeLibItem;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeTopicActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PregnantKnowledgeHandBookView extends FrameLayout{

    private PregnantKnowledgeHandBookAdapter adapter;
    private GridView gridView;
    /**
     * Shared with the adapter, so it must be changed in place and never reassigned, or the grid
     * would keep showing the old list.
     */
    private List<NewKnowledgeLibItem> knowledgeList;
    private Context context;
    private MissonCallback callback;

    public void setCallback(MissonCallback callback) {
        this.callback = callback;
    }

    public PregnantKnowledgeHandBookView(Context context) {
        this(context, null);
    }

    public PregnantKnowledgeHandBookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PregnantKnowledgeHandBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        knowledgeList = new ArrayList<>();
        // The layout is inflated without a parent and attached to this FrameLayout through addView
        // at the end of initView.
        View view = View.inflate(context, R.layout.view_main_pregnant_knowledge_handbook, null);
        view.findViewById(R.id.tv_pregnant).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MainArticleMoreActivity.class));
                MyConstants.onEvent(context, "mainpage_forpregnant_handbook_all", "click");

            }
        });

        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setSelector(R.drawable.view_main_pregnant_knowledge_handbook_item_bg);

        adapter = new PregnantKnowledgeHandBookAdapter(context, knowledgeList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MyConstants.onEvent(context, "mainpage_forpregnant_handbook_sort", "click");

                // The position indexes the same list the adapter was given, so it matches the
                // tapped cell.
                NewKnowledgeLibItem item = knowledgeList.get(position);
                item.removeNew();

                Intent intent = new Intent(context,
                        NewKnowledgeTopicActivity.class);
                intent.putExtra("subId", item.subId);
                intent.putExtra("subItemTitle", item.itemTitle);
                intent.putExtra("count", item.count);
                // Names and ids go into two arrays of equal length that the receiver pairs by
                // index. For example, two labels give labelName[0] with labelId[0] and
                // labelName[1] with labelId[1].
                String[] labelName = new String[item.getKnowledgeLabels().size()];
                int[] labelId = new int[item.getKnowledgeLabels().size()];
                for (int j = 0; j < item.getKnowledgeLabels().size(); j++) {
                    labelName[j] = item.getKnowledgeLabels().get(j).labelName;
                    labelId[j] = item.getKnowledgeLabels().get(j).labelId;
                }
                intent.putExtra("subItemLabelName", labelName);
                intent.putExtra("subItemLabelId", labelId);
                context.startActivity(intent);
            }
        });

        addView(view);

    }

    /**
     * Replaces the contents rather than appending. A null argument makes addAll throw
     * NullPointerException after the list has already been cleared.
     */
    public void setKnowledge(List<NewKnowledgeLibItem> knowledge) {
        if (knowledgeList != null) {
            knowledgeList.clear();
        }
        knowledgeList.addAll(knowledge);
        // The adapter holds the same list, so this notification alone is enough to redraw the grid
        // with the new items.
        adapter.notifyDataSetChanged();

    }


    public interface MissonCallback{
        void onItemClicked(int position);
    }
}
