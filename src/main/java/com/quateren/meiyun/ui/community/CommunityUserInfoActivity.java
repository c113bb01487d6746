/*
 * Shows a community user's profile, taken from the "commenter" parcelable extra, with that user's
 * feeds listed below. initView wires the list, avatar, name, report button and follow/fans links
 * only when the extra is present. It then calls initData, which appends fetched feeds to
 * feedItemList, the list the adapter reads. Each onResume refetches the profile and replaces
 * commUser, so its follow and fans counts refresh. The follow and fans links open a friends
 * screen, and the report button opens an action sheet whose first item calls spamUser.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.ActionSheetDialog;
import com.quateren.meiyun.view.MyListView;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

public class CommunityUserInfoActivity extends BaseActivity {


    private com.quateren.meiyun.view.MyListView listView;
    private CommUser commUser;
    private TextView tv_spammer;
    /**
     * Labels for the report sheet, filled in onCreate before initListener reads them.
     */
    private String[] items = null;
    private MyFeedListAdapter adapter;
    private String guanzhu = "关注 ";
    private String fensi = "粉丝 ";
    private TextView attendView;
    private TextView fansView;
    /**
     * Shared with the adapter; initData appends to it and then notifies the adapter, so both
     * always read the same list.
     */
    private List<FeedItem> feedItemList = new ArrayList<FeedItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyConstants.onEvent(getApplicationContext(), "profile_view", "click");
        setContentView(R.layout.activity_community_user_info);
        items = new String[] {this.getString(R.string.spammer_user), this.getString(R.string.cancel)};
        // initView must run first because initListener uses tv_spammer, which initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        commUser = getIntent().getParcelableExtra("commenter");
        if(commUser!=null){
            listView = (MyListView)findViewById(R.id.listView_my_feed);
            View emptyView = findViewById(R.id.empty_text);
            // The empty view stays visible until fetched feeds make the list non-empty.
            listView.setEmptyView(emptyView);
            adapter  = new MyFeedListAdapter(this,feedItemList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes feedItemList directly because the adapter was built on
                    // that same list.
                    FeedItem feedItem = feedItemList.get(position);
                    if(feedItem!=null){
                        CommunityFeedDetailActivity.jumpDetail(CommunityUserInfoActivity.this, feedItem, null,-1);
                    }
                }
            });

            SelectableRoundedImageView ic_user_avatar = (SelectableRoundedImageView)findViewById(R.id.user_avatar);
            ic_user_avatar.setVisibility(View.VISIBLE);
            // The default avatar is shown while loading, on failure and for an empty URL; RGB_565
            // stores two bytes per pixel instead of four.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(R.drawable.default_avatar_72)
                    .showImageForEmptyUri(R.drawable.default_avatar_72)
                    .showImageOnLoading(R.drawable.default_avatar_72)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

            // When loading succeeds, the shown bitmap is replaced with the result of
            // BitmapUtil.getCircleBitmap.
            ImageLoader.getInstance().displayImage(commUser.iconUrl,ic_user_avatar,options,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    ((ImageView)view).setImageBitmap(BitmapUtil.getCircleBitmap(loadedImage));
                }
            });

            TextView tv_user_name = (TextView)findViewById(R.id.tv_user_name);
            tv_user_name.setText(commUser.name);

            tv_spammer =(TextView)findViewById(R.id.tv_spammer);
            tv_spammer.setFocusable(true);
            tv_spammer.setFocusableInTouchMode(true);
            // The report text takes focus as soon as the screen opens.
            tv_spammer.requestFocus();

            attendView = (TextView)findViewById(R.id.tv_user_attend);
            fansView = (TextView)findViewById(R.id.tv_user_fans);
            // 0: follows, 1: fans
            attendView.setOnClickListener(new FansClickListener(0));
            fansView.setOnClickListener(new FansClickListener(1));
            // Feeds are fetched once here, while follow and fans counts come from onResume.
            initData();
        }
    }

    /**
     * Runs after onCreate and again on every return to the screen, so counts changed on the
     * friends screen are reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 获取该用户的资料
        GlobalManager.getManager().getUserRequestClient().fetchUserProfile(commUser.id, new IUserRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object data) {
                // The fetched profile replaces the one from the intent, so later clicks use this
                // object's id.
                commUser = (CommUser) data;
                MyLog.i("关注："+commUser.followCount+"---粉丝:"+commUser.fansCount);
                attendView.setText(guanzhu+ commUser.followCount);
                fansView.setText(fensi + commUser.fansCount);

            }

            @Override
            public void onRequestFailed(String errMsg) {
                UIUtils.showPrompt(errMsg,CommunityUserInfoActivity.this);
            }
        });
    }
    /**
     * Sends the list type and the user's id to CommunityFriendsActivity as the "type" and
     * "commuser" extras.
     */
    private class FansClickListener implements View.OnClickListener {
        private int type;
        public FansClickListener(int type) {
            this.type = type;
        }
        @Override
        public void onClick(View v) {
            MyConstants.onEvent(getApplicationContext(), "profile_likes_followers", "click");
            Intent intent = new Intent(CommunityUserInfoActivity.this, CommunityFriendsActivity.class);
            intent.putExtra("type",this.type);
            intent.putExtra("commuser",commUser.id);
            startActivity(intent);
        }
    }


    private void initListener() {
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "profile_back", "click");
                finish();
            }
        });
        tv_spammer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "profile_report", "click");
                // The sheet has two items: the first reports the user, and the second has an empty
                // handler.
                ActionSheetDialog bottonSelectDialog = new ActionSheetDialog(CommunityUserInfoActivity.this);
                bottonSelectDialog.builder();
                bottonSelectDialog.addSheetItem(items[0], ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int witch) {
                        GlobalManager.getManager().getUserRequestClient().spamUser(commUser.id, new IUserRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object data) {
                                SimpleResponse response = (SimpleResponse) data;
                                // An errCode of 0 counts as success; any other code shows the
                                // failure text.
                                if(response.errCode == 0){
                                    MyLog.i("simpleResponse:"+response.errCode);
                                    UIUtils.showPrompt(getString(R.string.spammer_succeed),CommunityUserInfoActivity.this);
                                }else{
                                    UIUtils.showPrompt(getString(R.string.spammer_failed),CommunityUserInfoActivity.this);
                                }

                            }

                            @Override
                            public void onRequestFailed(String errMsg) {
                                UIUtils.showPrompt(errMsg,CommunityUserInfoActivity.this);
                            }
                        });
                    }
                });
                bottonSelectDialog.addSheetItem(items[1], ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int witch) {

                    }
                });
                bottonSelectDialog.show();
            }
        });
    }

    private void initData(){
        if(NetworkUtil.isNetworkAvailable(this)){
            // Offline, nothing is fetched and no prompt appears; a null result leaves the list
            // unchanged.
            GlobalManager.getManager().getFeedRequestClient().fetchUserFeeds(commUser.id, new IFeedRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object data) {
                    FeedsResponse response = (FeedsResponse) data;
                    if(response.result!=null){
                        List<FeedItem> xfeedItemList = response.result;
                        MyLog.i("response feeditem:"+xfeedItemList.toString());
                        // Results are appended, not replacing earlier items, and the adapter is
                        // told to redraw.
                        feedItemList.addAll(xfeedItemList);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onRequestFailed(String errMsg) {
                    UIUtils.showPrompt(errMsg,CommunityUserInfoActivity.this);
                }
            });
        }

    }
}
