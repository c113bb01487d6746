/*
 * Feeds an ExpandableListView of test-paper records. Each group is an OvipositPaperGroup whose
 * label heads the group and whose papers become the children. A child row shows the paper's image,
 * loaded from its URL through ImageLoader or else from a local file path resolved by the paper
 * DAO. It also shows the date and time, and an LH panel coloured by status. Tapping the panel
 * opens an action row: delete (handled by TestPaperDeleteActivity), hide, and marking the paper as
 * strongest or weaker. The mark and hide actions write to the FinalDb and then ask the host
 * TestPagerRecordActivity to refresh. The showlh and showReverse flags are read on every bind, so
 * their setters rebind the list.
 */
package com.quateren.meiyun.ui.testpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.OvipositPaper;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TestPaperRecordAdapter extends BaseExpandableListAdapter {
    /**
     * Controls whether the LH value panel, and so the action row behind it, is shown.
     */
    private boolean showlh;
    private Context context;
    private List<TestPagerRecordActivity.OvipositPaperGroup> paperMap;
    /**
     * Used only from getChildView to format the hour and minute of each paper.
     */
    private SimpleDateFormat sdfHour;
    private int normalColor;
    private int strongColor;
    private boolean showReverse;
    private int weekColor;

    /**
     * The constructor fills the static label fields below, so every adapter instance shares the
     * strings from the most recently constructed one.
     */
    public TestPaperRecordAdapter(Context context, List<TestPagerRecordActivity.OvipositPaperGroup> paperMap, boolean showlh) {
        tostrong=context.getString(R.string.set_most_strong);
        cancelstrong=context.getString(R.string.cancel_strong);
        toweak=context.getString(R.string.set_most_weaker);
        cancelweak=context.getString(R.string.cancel_weaker);
        this.context = context;
        this.showlh = showlh;
        this.paperMap = paperMap;
        sdfHour = new SimpleDateFormat("HH:mm");
        normalColor = context.getResources().getColor(R.color.translatent_bg);
        strongColor = Color.parseColor("#f1679b");
        weekColor = context.getResources().getColor(R.color.pink_title);
    }

    public void setShowlh(boolean showlh) {
        this.showlh = showlh;
        notifyDataSetChanged();
    }

    public void setShowReverse(boolean showReverse) {
        this.showReverse = showReverse;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list reference as is. Later changes to that list appear only after another
     * notifyDataSetChanged.
     */
    public void setPaperList(List<TestPagerRecordActivity.OvipositPaperGroup> paperMap) {
        this.paperMap = paperMap;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (paperMap == null) {
            return 0;
        } else {
            return paperMap.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group counts as having no children.
        if (paperMap == null || paperMap.get(groupPosition) == null) {
            return 0;
        } else {
            return paperMap.get(groupPosition).papers.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return paperMap.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return paperMap.get(groupPosition).papers.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Sums can collide: (0,1) and (1,0) both give 1. hasStableIds returns false, so the list
        // does not rely on these ids.
        return groupPosition + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a fresh view every time and ignores convertView, so no arrow or label state
        // carries over from another group.
        convertView = View.inflate(context, R.layout.view_test_paper_expandable_list_group_item, null);
        ImageView ic_arrow = (ImageView) convertView.findViewById(R.id.ic_arrow);
        TextView timeView = (TextView) convertView.findViewById(R.id.tv_month_time);
        if (isExpanded) {
            ic_arrow.setImageResource(R.drawable.ic_test_paper_arrow_down);
        } else {
            ic_arrow.setImageResource(R.drawable.ic_test_paper_arrow_right);
        }
        timeView.setText(paperMap.get(groupPosition).label);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are recycled, so every visibility, text, image and listener below is set on
        // each bind to overwrite the state left by whatever paper the row showed before.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_test_paper_expandable_list_child_item, null);
        }

        final List<OvipositPaper> ovipositPapers = paperMap.get(groupPosition).papers;
        final OvipositPaper paper = ovipositPapers.get(childPosition);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
        String url = paper.getUrl_path();
        // An empty URL means the image is local. Cancelling first stops a pending network load for
        // this recycled ImageView from replacing the local bitmap later.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            String path = GlobalManager.getManager().getPaperDao().getPath(paper.getFile_path());
            MyLog.i("path" + path + ",url" + paper.getUrl_path());
            File file = new File(path);
            Bitmap bitmap;
            // A missing file falls back to the bundled sample drawable, so the row never shows an
            // empty image from this branch.
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_test_paper_sample, null);
            }
            // Applied to the freshly decoded bitmap on every bind, so toggling showReverse and
            // rebinding never applies it twice to the same bitmap.
            if (showReverse) {
                bitmap = BitmapUtil.reverse(bitmap);
            }
            imageView.setImageBitmap(bitmap);
        } else {
            // The listener replaces the image ImageLoader has shown with one that has gone through
            // BitmapUtil.reverse. showReverse is read when loading completes, not when the load
            // starts.
            ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    ((ImageView) view).setImageBitmap(showReverse ? BitmapUtil.reverse(loadedImage) : loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }
        final LinearLayout ll_operator_result = (LinearLayout) convertView.findViewById(R.id.ll_operator_result);
        // Starts collapsed on every bind, so an action row opened on one paper does not stay open
        // on a recycled row showing another.
        ll_operator_result.setVisibility(View.GONE);
        TextView lhValueView = (TextView) convertView.findViewById(R.id.tv_lh_values);
        TextView tv_delete_record = (TextView) convertView.findViewById(R.id.tv_delete_record);
        final TextView tv_today_advise = (TextView) convertView.findViewById(R.id.tv_today_advise);
        final TextView tv_set_strong = (TextView) convertView.findViewById(R.id.tv_set_strong);
        final TextView toWeekView = (TextView) convertView.findViewById(R.id.tv_set_toweak);
        TextView setHideView = (TextView) convertView.findViewById(R.id.tv_set_hide);
        final TextView tv_day = (TextView) convertView.findViewById(R.id.tv_day_time);
        TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);
        final TextView tv_month = (TextView) convertView.findViewById(R.id.tv_day_month);
        // The paper time is in seconds. For example, 86400 becomes 86,400,000 ms, one day after
        // the epoch. The long literal keeps the product in long arithmetic.
        Date date = new Date(paper.getTime() * 1000L);
        tv_day.setText("" + date.getDate());
        tv_month.setText(date.getMonth() + 1 + context.getString(R.string.month));/*Java month 0 to 11*/
        timeView.setText(sdfHour.format(date));
        // Only the previous child is compared, so the day and month appear once at the start of
        // each run of adjacent same-day papers. The first child always shows them.
        if (childPosition >= 1) {
            OvipositPaper lastPaper = ovipositPapers.get(childPosition - 1);
            Date lastdate = new Date(lastPaper.getTime() * 1000L);
            if (TimeUtil.daysBetween(date, lastdate) == 0) {
                tv_day.setVisibility(View.GONE);
                tv_month.setVisibility(View.GONE);
            } else {
                tv_day.setVisibility(View.VISIBLE);
                tv_month.setVisibility(View.VISIBLE);
            }
        } else {
            tv_day.setVisibility(View.VISIBLE);
        tv_month.setVisibility(View.VISIBLE);
        }
        RelativeLayout rl_result = (RelativeLayout) convertView.findViewById(R.id.rl_lh_values);
        // Any other status shows as normal. The matching button switches to its "cancel" label.
        if (paper.getStatus() == OvipositPaper.state_to_week) {
            rl_result.setBackgroundColor(weekColor);
            toWeekView.setText(cancelweak);
            tv_set_strong.setText(tostrong);
            tv_today_advise.setVisibility(View.VISIBLE);
            tv_today_advise.setText(context.getString(R.string.love_tips1));
        } else if (paper.getStatus() == OvipositPaper.state_strongest) {
            rl_result.setBackgroundColor(strongColor);
            toWeekView.setText(toweak);
            tv_set_strong.setText(cancelstrong);
            tv_today_advise.setVisibility(View.VISIBLE);
            tv_today_advise.setText(context.getString(R.string.love_tips2));
        } else {            rl_result.setBackgroundColor(normalColor);
            toWeekView.setText(toweak);
            tv_set_strong.setText(tostrong);
            tv_today_advise.setVisibility(View.GONE);
        }
        // With showlh false, the panel and its click target are gone, so none of the actions below
        // can be reached.
        rl_result.setVisibility(showlh ? View.VISIBLE : View.GONE);
        // Appending "" makes this a String, so setText takes it as text rather than as a resource
        // id.
        lhValueView.setText(paper.getLh() + "");
        // Each tap toggles the action row open or closed.
        rl_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_operator_result.getVisibility() == View.GONE) {
                    ll_operator_result.setVisibility(View.VISIBLE);
                } else {
                    ll_operator_result.setVisibility(View.GONE);
                }
            }
        });
        tv_delete_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete itself happens in TestPaperDeleteActivity, which gets only the paper
                // id. This adapter does not refresh after starting it.
                Intent intent = new Intent(context, TestPaperDeleteActivity.class);
                intent.putExtra("paperId", paper.getId());
                context.startActivity(intent);
                ll_operator_result.setVisibility(View.GONE);
            }
        });

        // One listener class serves both mark buttons: false handles weaker, true handles
        // strongest.
        toWeekView.setOnClickListener(new MyClickListener(ovipositPapers, childPosition, tv_today_advise, ll_operator_result, false));

        tv_set_strong.setOnClickListener(new MyClickListener(ovipositPapers, childPosition, tv_today_advise, ll_operator_result, true));

        setHideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding sets is_hide to 1 on the in-memory paper and saves it. The list changes
                // only through the host's refreshData, which is called only when context is a
                // TestPagerRecordActivity.
                paper.setIs_hide(1);
                try {
                    GlobalManager.getManager().getFinalDb().saveOrUpdate(paper);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                ll_operator_result.setVisibility(View.GONE);
                if (context instanceof TestPagerRecordActivity) {
                    ((TestPagerRecordActivity) context).refreshData();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * These stay null until the first adapter is constructed, and getChildView reads them for the
     * mark button labels.
     */
    private static String tostrong = null;
    private static String cancelstrong = null;
    private static String toweak = null;
    private static String cancelweak = null;

    /**
     * Holds the group's paper list and the child index captured at bind time, and looks the paper
     * up again when clicked.
     */
    private class MyClickListener implements View.OnClickListener {
        private List<OvipositPaper> ovipositPapers;
        private int index;
        private View tv_today_advise;
        private View ll_operator_result;
        private boolean strong;

        public MyClickListener(List<OvipositPaper> ovipositPapers, int index, View tv_today_advise, View ll_operator_result, boolean strong) {
            this.ovipositPapers = ovipositPapers;
            this.index = index;
            this.tv_today_advise = tv_today_advise;
            this.ll_operator_result = ll_operator_result;
            this.strong = strong;
        }

        @Override
        public void onClick(View v) {
            OvipositPaper paper=ovipositPapers.get(index);
            try {
                if (strong) {
                    // A second tap on a paper already marked strongest resets it to normal and
                    // updates only its status column, matched by id.
                    if (paper.getStatus() == OvipositPaper.state_strongest) {
                        paper.setStatus(OvipositPaper.state_normal);
                        GlobalManager.getManager().getFinalDb().update(paper, WhereBuilder.b("id","=",paper.getId()), "status");
                        tv_today_advise.setVisibility(View.GONE);
                    } else {
                        // Otherwise exactly one paper in this group becomes strongest and every
                        // other paper, including one marked weaker, becomes normal. Example: A
                        // weaker, B and C normal; tapping strongest on B makes A normal, B
                        // strongest and C normal, with three status updates. Matching is by
                        // reference, not by id.
                        for (OvipositPaper paper1 : ovipositPapers) {
                            if (paper1 == paper) {
                                paper1.setStatus(OvipositPaper.state_strongest);
                            } else {
                                paper1.setStatus(OvipositPaper.state_normal);
                            }
                            GlobalManager.getManager().getFinalDb().update(paper1, WhereBuilder.b("id","=",paper1.getId()), "status");
                        }
                        tv_today_advise.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Mirrors the strongest branch: tapping weaker on a paper already marked
                    // weaker clears it back to normal.
                    if (paper.getStatus() == OvipositPaper.state_to_week) {
                        paper.setStatus(OvipositPaper.state_normal);
                        GlobalManager.getManager().getFinalDb().update(paper, WhereBuilder.b("id","=",paper.getId()), "status");
                        tv_today_advise.setVisibility(View.GONE);
                    } else {
                        // Marking weaker likewise makes every other paper in the group normal, so
                        // a group never holds both a strongest and a weaker paper after this loop.
                        for (OvipositPaper paper1 : ovipositPapers) {
                            if (paper1 == paper) {
                                paper1.setStatus(OvipositPaper.state_to_week);
                            } else {
                                paper1.setStatus(OvipositPaper.state_normal);
                            }
                            GlobalManager.getManager().getFinalDb().update(paper1,WhereBuilder.b("id","=",paper1.getId()), "status");
                        }
                        tv_today_advise.setVisibility(View.VISIBLE);
                    }
                }
                // Reached only if every update succeeded. When a DbException is thrown, the row
                // stays open, while updates already written and in-memory statuses already changed
                // remain as they are.
                ll_operator_result.setVisibility(View.GONE);
            } catch (DbException e) {
                e.printStackTrace();
                MyLog.i("exception"+e);
            }
            // The host refreshes even after a failed update, so the list redraws from whatever the
            // database now holds.
            if (context instanceof TestPagerRecordActivity) {
                ((TestPagerRecordActivity) context).refreshData();
            }
        }
    }
}
