/*
 * Shows the detail screen of a community topic: a header with name, description, icon and a follow
 * button, and a two-page ViewPager of feed fragments. onCreate builds the views and the pager.
 * Each onStart sends four separate requests keyed by the "topicID" intent extra, for topic
 * details, pinned feeds, latest feeds and hot feeds, and their callbacks fill the header or pass
 * lists to the fragments. The loaded Topic is stored in a field shared by the post button, the
 * follow button and focusTopic, which do nothing while it is still null. Posting and following
 * need a logged-in user from GlobalManager, or else the login screen opens.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.TopicItemResponse;

import java.util.List;

/**
 * 圈子详情
 */
public class NewCircleDetailsActivity extends BaseActivity {
    private TextView details_name_textview;
    private TextView details_desc_textview;
    private TextView details_feedcount_textview;
    private SelectableRoundedImageView details_icon_img;
    private TextView attentioned;
    /**
     * Tab titles, built in onCreate before initView because getPageTitle reads this array by page
     * position.
     */
    private String[] order_status=null;
    private ViewPager viewPager;
    private TabPageIndicator tabPageIndicator;
    private CircleDetailsAdapter adapter;
    /**
     * Stays null until the topic-detail request succeeds; click handlers check it before using it.
     */
    private Topic topic;
    /**
     * Page 0 receives pinned and latest feeds, page 1 receives hot feeds. Both slots are filled at
     * the end of initView, before any request callback can write to them.
     */
    private NewCircleDetailsFragment[] fragments = new NewCircleDetailsFragment[2];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_details);
        order_status=new String[]{getString(R.string.all),getString(R.string.latest)};
        initView();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refetches everything each time the activity becomes
        // visible again, such as after returning from the post screen.
        load_Data();
    }

    private void initView() {
        ImageView postFeed=(ImageView)findViewById(R.id.postfeed);
        postFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(NewCircleDetailsActivity.this,"bbs_new_feed_btn_clicked");
                    if(GlobalManager.getManager().getUserInfoBean()!=null) {
                        // A click that arrives before the topic details have loaded does nothing.
                        if(topic==null) return;
                        Intent intent =new Intent();
                        intent.setClass(NewCircleDetailsActivity.this, NewPostFeedActivity.class);
                        intent.putExtra("TopicName",topic.name);
                        intent.putExtra("TopicId", topic.id);
                        startActivity(intent);
                    }else{
                        startActivity(new Intent(NewCircleDetailsActivity.this,NewVerificationCodeLoginActivity.class));
                    }


            }
        });

        String name=getIntent().getStringExtra("topicName");
        TextView title = (TextView) findViewById(R.id.tv_title);
        // Drops the first and last characters of the "topicName" extra, so "#Travel#" is shown as
        // "Travel". The extra must be present and at least two characters long for this call to
        // succeed.
        title.setText(name.substring(1,name.length()-1));

         adapter=new CircleDetailsAdapter();
        ImageView imageView= (ImageView) findViewById(R.id.image_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        details_name_textview=(TextView)findViewById(R.id.details_name);
        details_desc_textview=(TextView)findViewById(R.id.details_desc);
        details_feedcount_textview=(TextView)findViewById(R.id.details_feedcount);
        details_icon_img=(SelectableRoundedImageView)findViewById(R.id.details_icon);
        attentioned=(TextView)findViewById(R.id.attentioned);
        attentioned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GlobalManager.getManager().getUserInfoBean()==null){
                    Toast.makeText(NewCircleDetailsActivity.this,getString(R.string.warning_not_login),Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(NewCircleDetailsActivity.this,NewVerificationCodeLoginActivity.class));
                }else if(topic!=null){
                    focusTopic(topic,attentioned);
                }
            }
        });

        tabPageIndicator = (TabPageIndicator)this.findViewById(R.id.tab_indicator);
        viewPager = (ViewPager)findViewById(R.id.circle_details_viewpager);
        viewPager.setAdapter(adapter);
        // Opens on the page saved under "viewpager_current_item", or on page 0 when nothing is
        // stored. This class only reads that key.
        viewPager.setCurrentItem(App.getSharedPreferencesUtil().getValue("viewpager_current_item",0));
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);

        // FragmentPagerAdapter tags its fragments "android:switcher:<pagerId>:<position>". After
        // the activity is recreated, the fragment manager already holds these instances, so they
        // are reused. That way the data setters reach the fragments that are actually displayed,
        // and new ones are made only when none are found.
        for(int i=0;i<2;i++){
            Fragment restored=getSupportFragmentManager().findFragmentByTag("android:switcher:"+viewPager.getId()+":"+i);
            fragments[i]=restored instanceof NewCircleDetailsFragment?(NewCircleDetailsFragment)restored:NewCircleDetailsFragment.newInstance(i);
        }

    }
    /**
     * Serves the two prebuilt fragments from the fragments array instead of creating them in
     * getItem. That is why initView has to fill the array.
     */
    public class CircleDetailsAdapter extends FragmentPagerAdapter {
        public CircleDetailsAdapter() {
            super(getSupportFragmentManager());
        }

        public CharSequence getPageTitle(int position) {
            // Position 0 uses the "all" title and position 1 uses the "latest" title.
            return order_status[position];
        }

        public Fragment getItem(int position) {
            return fragments[position];
        }

        public int getCount() {
            // This is fixed at two, matching the sizes of the fragments and order_status arrays.
            return 2;
        }
    }

    private void load_Data() {

        // The progress indicator is shown once, but each of the four callbacks hides it. The first
        // response to arrive, whether it succeeds or fails, therefore ends the indicator.
        showProgerss();
        //根据话题ID获取话题详细
        GlobalManager.getManager().getTopicRequestClient().getFetchTopicWithId(getIntent().getStringExtra("topicID"), new ITopicRequestClient.RequestListener() {
            @Override
            public void onRequestSccceed(Object object) {
                hideProgress();
                TopicItemResponse topicItemResponse = (TopicItemResponse) object;
                // A missing or wrongly typed result leaves the header and the topic field
                // unchanged.
                if (topicItemResponse.result == null || !(topicItemResponse.result instanceof Topic))
                    return;
                 topic = topicItemResponse.result;
                if (TextUtils.isEmpty(topic.name)){
                    details_name_textview.setText("no title");
                }else {
                    details_name_textview.setText(topic.name);
                    // This overwrites the full name set just above with the same trimmed form used
                    // for the title. A name shorter than two characters cannot be trimmed this
                    // way.
                    details_name_textview.setText(topic.name.substring(1,topic.name.length()-1));
                }
                details_desc_textview.setText(topic.desc);

                //如话题图标为null，给个默认头像
                if (topic.icon == null) {
                    details_icon_img.setBackgroundResource(R.drawable.meiyun_profile_avatar);
                } else {
                    ImageLoader.getInstance().displayImage(topic.icon, details_icon_img);
                }
                // The same drawable and text pair is applied in focusTopic after a toggle, so both
                // places need to stay in step.
                if (topic.isFocused) {
                    attentioned.setBackground(ContextCompat.getDrawable(NewCircleDetailsActivity.this, R.drawable.community_circle_focused_gray));
                    attentioned.setText(getString(R.string.already_focus));
                } else {
                    attentioned.setBackground(ContextCompat.getDrawable(NewCircleDetailsActivity.this,R.drawable.attention));
                    attentioned.setText(getString(R.string.attention));
                }
            }

            @Override
            public void onRequestFailed(String strMsg) {
                hideProgress();;
                UIUtils.showPrompt(strMsg,NewCircleDetailsActivity.this);
            }
        });
        //获取置顶feed
        GlobalManager.getManager().getTopicRequestClient().getfetchTopFeedsWithTopicId(getIntent().getStringExtra("topicID"), new ITopicRequestClient.RequestListener() {
            @Override
            public void onRequestSccceed(Object object) {
                hideProgress();
                FeedsResponse feedsResponse = (FeedsResponse) object;
                // An empty or null pinned list is skipped, so whatever pinned data the fragment
                // already has is kept.
                if (feedsResponse.result == null || feedsResponse.result.size() == 0) return;
                List<FeedItem> lists = feedsResponse.result;
                // Pinned feeds go to page 0 through setTopData, and latest feeds go to the same
                // fragment through setData.
                fragments[0].setTopData(lists);


            }

            @Override
            public void onRequestFailed(String strMsg) {
                hideProgress();

            }
        });

        //获取圈子最近更新的feed
        GlobalManager.getManager().getTopicRequestClient().getfetchTopicFeed(getIntent().getStringExtra("topicID"), new ITopicRequestClient.RequestListener() {
            @Override
            public void onRequestSccceed(Object object) {
                hideProgress();

                FeedsResponse feedsResponse = (FeedsResponse) object;
                // Unlike the pinned and hot callbacks, an empty but non-null list is still passed
                // on here, so the page is replaced with nothing.
                if(feedsResponse.result!=null){
                    List<FeedItem> list = feedsResponse.result;
                    MyLog.i("feedsResponse:"+list.toString());
                    fragments[0].setData(list);
                }
            }
            @Override
            public void onRequestFailed(String strMsg) {
                hideProgress();
                // Latest-feed and topic-detail failures show the server message. Pinned-feed and
                // hot-feed failures only hide the progress indicator.
                UIUtils.showPrompt(strMsg,NewCircleDetailsActivity.this);;
            }
        });

        //获得热门的feed
        GlobalManager.getManager().getTopicRequestClient().getfetchTopicHotestFeeds(getIntent().getStringExtra("topicID"), new ITopicRequestClient.RequestListener() {
            @Override
            public void onRequestSccceed(Object object) {
                hideProgress();
                FeedsResponse feedsResponse = (FeedsResponse) object;
                if (feedsResponse.result == null ||feedsResponse.result.size() ==0) return;
                List<FeedItem> list = feedsResponse.result;
                // Hot feeds fill page 1. An empty result is skipped, just as for pinned feeds.
                fragments[1].setData(list);



            }

            @Override
            public void onRequestFailed(String strMsg) {
                hideProgress();
            }
        },7,1);
    }

    /**
     * Sends a follow request for the given topic and, on success, flips its isFocused flag and
     * restyles the button. Because the caller passes the topic field itself, the next click starts
     * from the updated state.
     */
    private void focusTopic(final Topic topic, final TextView tv_focus) {
        // With no network available, the method returns without sending anything or showing a
        // message.
        if (NetworkUtil.isNetworkAvailable(this)) {
            GlobalManager.getManager().getTopicRequestClient().getFollowTopic(topic, new ITopicRequestClient.RequestListener() {
                @Override
                public void onRequestSccceed(Object object) {
                    // The success payload is an Integer error code, and only 0 counts as success.
                    // For example, a topic with isFocused false becomes true and shows "already
                    // focus".
                    int errorCode = (Integer) object;
                    if (errorCode == 0) {
                        topic.isFocused = !topic.isFocused;
                        if (topic.isFocused) {
                            tv_focus.setBackground(ContextCompat.getDrawable(NewCircleDetailsActivity.this, R.drawable.community_circle_focused_gray));
                            tv_focus.setText(getString(R.string.already_focus));
                            UIUtils.showPrompt(getString(R.string.focus_succeed),NewCircleDetailsActivity.this);

                        } else {
                            tv_focus.setBackground(ContextCompat.getDrawable(NewCircleDetailsActivity.this,R.drawable.attention));
                            tv_focus.setText(getString(R.string.attention));
                            UIUtils.showPrompt(NewCircleDetailsActivity.this.getString(R.string.cancel)+
                                    NewCircleDetailsActivity.this.getString(R.string.care_feed),
                                    NewCircleDetailsActivity.this);
                        }
                    } else {
                        // A nonzero code leaves isFocused and the button as they were and only
                        // shows the failure prompt.
                        UIUtils.showPrompt(getString(R.string.post_failed),NewCircleDetailsActivity.this);
                    }
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    // A transport-level failure shows the client's message, and the follow state
                    // is left unchanged.
                    UIUtils.showPrompt(strMsg,NewCircleDetailsActivity.this);
                }
            });
        }
    }
}
