/*
 * Runs a screen for writing and publishing a community post with a title, a body, one topic picked
 * from a list fetched at start, optional tags chosen on another screen, and up to eight local
 * images from the album or camera. Tapping publish checks the input, builds a FeedItem in
 * prepareFeed, and hands it to PostFeedTask. That task uploads the images off the UI thread, swaps
 * the local paths for the uploaded items, then submits the feed. On success the screen records the
 * tags, broadcasts "update" with the caller's position, and closes. The handlers share mImageList,
 * topicList with topicPosition, and feedTag.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.DividerGridItemDecoration;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.image.ImageUploader;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.sdkmanager.ImageUploaderManager;
import com.umeng.comm.core.utils.DeviceUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.task.LocalImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewPostFeedActivity extends BaseActivity{

    /**
     * Request codes let onActivityResult tell results apart: an album pick or a preview replaces
     * mImageList, a camera shot appends to it, and the tags code updates feedTag.
     */
    private static final int ACTIVITY_REQUEST_SELECT_PHOTO = 100;

    private static final int ACTIVITY_REQUEST_TAKE_PICTURE = 101;

    private static final int ACTIVITY_REQUEST_PREVIEW_PHOTO = 102;

    private static final int REQUSET_CODE_TAGS = 1003;


    private PopupWindow popupWindow;
    private EditText editTitle, editContent;
    private TextView tv_topic,post_tv, tv_select_label;
    /**
     * Local paths of the chosen images, shown by the grid adapter and uploaded by PostFeedTask;
     * onActivityResult may replace this list object, so readers must use the field, not a saved
     * reference.
     */
    private ArrayList<String> mImageList;
    private ImageView ic_arrow;

    private List<Topic> topicList;
    /**
     * Index into topicList; -1 blocks publishing and keeps the publish text gray, and prepareFeed
     * reads topicList.get(topicPosition), so it must only be set after topicList is loaded.
     */
    private int topicPosition = -1; //话题编号，默认-1


    private InputMethodManager imm;
    RecyclerView mRecyclerView;
    private FeedBackGridAdapter mGridAdapter;

    /**
     * Image cap, passed both to the grid adapter and to the album picker's selectCount.
     */
    private static final int MAXSIZX = 8;

    /**
     * Raw label string returned by CommunitySelectLabelActivity under "lableStr"; it may contain
     * the marker "<yuejingtag>" and comma-separated tags, is appended unchanged to the post text,
     * and is parsed again in collectFeedTag.
     */
    private String feedTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyConstants.onEvent(getApplicationContext(),"post_view", "view");
        this.setContentView(R.layout.activity_postfeed);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The album library is configured before any picker call, since fromAlbum, fromCamera and
        // previewImage all depend on it.
        Album.initialize(new AlbumConfig.Build()
                .setImageLoader(new LocalImageLoader())
                .setLocale(Locale.getDefault())
                .build());

        // Order matters: initView creates mImageList and the views that initListener wires up, and
        // the topic callback started by loadData writes to tv_topic.
        initView();
        initListener();
        loadData();
    }

    private void initView() {

        mImageList = new ArrayList<String>();

        ImageView img = (ImageView) findViewById(R.id.umeng_comm_post_back_btn);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(),"post_back_click","click");
                finish();
            }
        });

        //标题
        TextView textView=(TextView)findViewById(R.id.umeng_comm_post_tv);
        textView.setText(R.string.post_feed);

        editTitle = (EditText) findViewById(R.id.postfeed_title);
        editContent = (EditText) findViewById(R.id.postfeed_text);
        editContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_topic = (TextView) findViewById(R.id.tv_selected_subject);
        post_tv = (TextView) findViewById(R.id.post);
        ic_arrow = (ImageView) findViewById(R.id.ic_arrow);
        tv_select_label = (TextView) findViewById(R.id.tv_select_label);
        popupWindow = new PopupWindow();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Four-column image grid; the adapter reports taps through onCompatItemClickListener,
        // which treats positions at or past the image count as the add cell.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(activity);
        mRecyclerView.addItemDecoration(dividerGridItemDecoration);

        // onCompatItemClickListener is an instance field, so it is already set when onCreate runs
        // and is not null here.
        mGridAdapter = new FeedBackGridAdapter(this, onCompatItemClickListener, MAXSIZX);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    private void initListener() {

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes readiness after each edit: the trimmed body must have at least 10
                // characters, the trimmed title at least 4, and a topic must be chosen, e.g. a
                // 3-character title keeps the gray color whatever the body holds.
                if(editContent.getText().toString().trim().length()>=10 && editTitle.getText().toString().trim().length()>=4 && topicPosition != -1){
                    post_tv.setTextColor(Color.parseColor("#fe6ea4"));
                }else {
                    post_tv.setTextColor(Color.parseColor("#999999"));
                }
            }
        });

        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same readiness rule as the body watcher, so editing either field updates the
                // publish text color.
                if(editContent.getText().toString().trim().length()>=10 && editTitle.getText().toString().trim().length()>=4 && topicPosition != -1){
                    post_tv.setTextColor(Color.parseColor("#fe6ea4"));
                }else {
                    post_tv.setTextColor(Color.parseColor("#999999"));
                }
            }
        });


        post_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(),"post_publish_click","click");
                String text = editContent.getText().toString().trim();
                int textlen = text.length();
                String title = editTitle.getText().toString().trim();
                int titlelen = title.length();
                // Checks run in order and only the first failing rule is shown: topic, empty
                // title, title under 4, empty body, body under 10, body over 300; e.g. a
                // 5-character title with a 301-character body gets the too-much-content prompt.
                if (topicPosition == -1) {
                    UIUtils.showPrompt("请选择话题", getApplicationContext());
                }else if (titlelen == 0) {
                    UIUtils.showPrompt("请输入标题", getApplicationContext());
                }else if(titlelen < 4){
                    UIUtils.showPrompt("请输入标题不少于4个字", getApplicationContext());
                } else if (textlen == 0) {
                    UIUtils.showPrompt("请输入正文", getApplicationContext());
                }else if(textlen < 10){
                    UIUtils.showPrompt("请输入正文不少于10个字", getApplicationContext());
                }else if(textlen > 300){

                    UIUtils.showPrompt("内容过多", getApplicationContext());

                }else{
                    // The progress dialog is dismissed in the postFeedListener callbacks, or in
                    // onPostExecute when the feed is not posted.
                    pd.show();

                    MobclickAgent.onEvent(NewPostFeedActivity.this,"bbs_post_new_feeds_clicked");

                    // The feed goes through postNewFeed, executeRealPostFeed and executePostFeed,
                    // which sets type 0 and starts PostFeedTask.
                    FeedItem newFeed = prepareFeed();
                    postNewFeed(newFeed);
                }
            }
        });

        tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(),"post_select_topics_click","click");
                // Toggles the topic dropdown, and the arrow icon follows the popup's state.
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    ic_arrow.setImageResource(R.drawable.gray_arrow_right);
                }else{
                    selectTopic();
                    ic_arrow.setImageResource(R.drawable.ic_select_topic_down_arrow);
                }
            }
        });

        tv_select_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(),"post_label_click","click");
                Intent intent = new Intent(NewPostFeedActivity.this, CommunitySelectLabelActivity.class);
                intent.putExtra("feedTag",feedTag);
                // The current feedTag is sent as extra "feedTag"; the chosen labels return in
                // onActivityResult under REQUSET_CODE_TAGS.
                startActivityForResult(intent,REQUSET_CODE_TAGS);
            }
        });

    }


    private void loadData() {
        // Without a network it returns before fetching, so topicList stays unset and no topic can
        // be picked.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        // Fetches the topics of a fixed category id; a null or empty result leaves topicList
        // unchanged.
        GlobalManager.getManager().getTopicRequestClient().getFetchCategoryTopics("581c9216bab05ad7704266ac", new ITopicRequestClient.RequestListener() {
            @Override
            public void onRequestSccceed(Object object) {
                TopicResponse topicResponse = (TopicResponse)object;
                if (topicResponse.result != null && topicResponse.result.size() != 0) {
                    topicList = topicResponse.result;

                    //按传入的话题名预选话题
                    String forHelp = getIntent().getStringExtra("forHelp");
                    // Preselects a topic when the caller passed "forHelp": each topic name is
                    // compared with its '#' characters removed, e.g. name "#abc#" matches "abc".
                    // The loop does not break, so if several names match the last one wins.
                    MyLog.i("forHelp:"+forHelp);
                    if (!TextUtils.isEmpty(forHelp)) {
                        for (int i = 0; i < topicList.size(); i++) {
                            if (forHelp.equals(topicList.get(i).name.replaceAll("#", ""))) {
                                tv_topic.setText(forHelp);
                                topicPosition = i;
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(String strMsg) {
                UIUtils.showPrompt(strMsg,getApplicationContext());
            }
        });

    }



    /**
     * Assumes topicList is loaded and topicPosition is valid, which the publish click checks.
     * Images become ImageItems holding only local paths, which PostFeedTask later replaces with
     * uploaded items.
     */
    protected FeedItem prepareFeed() {
        FeedItem mNewFeed = new FeedItem();
        if (!TextUtils.isEmpty(feedTag)) {
            mNewFeed.text = editContent.getText().toString().trim()+feedTag;
        }else {
            mNewFeed.text = editContent.getText().toString().trim();
        }
        mNewFeed.title = editTitle.getText().toString(); //标题
        if (mImageList != null && mImageList.size() != 0) {
            for (String url:mImageList) {
                mNewFeed.imageUrls.add(new ImageItem("", "", url));
            }
        }
        MyLog.i("feedItem:"+mImageList.toString());
        // A fresh Topic copies only the id and name of the selected entry.
        Topic topic = new Topic();
        topic.id = topicList.get(topicPosition).id;
        topic.name = topicList.get(topicPosition).name;

        // Handles both a FeedItem that already has a topics list and one whose list is null.
        if (mNewFeed.topics != null) {
            mNewFeed.topics.add(topic);
        } else {
            List<Topic> topics = new ArrayList<Topic>();
            topics.add(topic);
            mNewFeed.topics = topics;
        }

        mNewFeed.creator = GlobalManager.getManager().getCommUser();

        return mNewFeed;
    }
    public void postNewFeed(FeedItem feedItem) {
        executeRealPostFeed(feedItem, false);
    }


    private void executeRealPostFeed(FeedItem feedItem, boolean isbulletin) {
        executePostFeed(feedItem, isbulletin);
    }

    private void executePostFeed(FeedItem feedItem, boolean isbulletin) {
        // postNewFeed always passes false, so feeds posted from this screen get type 0.
        feedItem.type = isbulletin ? 1 : 0;
        new PostFeedTask(feedItem).execute();
    }
    /**
     * doInBackground uploads the images and onPostExecute then runs on the UI thread. The progress
     * dialog is dismissed on every failure branch there; on the posting path postFeedListener
     * dismisses it.
     */
    class PostFeedTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The uploader is fetched when the task is constructed, on the UI thread.
         */
        ImageUploader mImageUploader = ImageUploaderManager.getInstance().getCurrentSDK();

        List<ImageItem> uploadedImageItems = new ArrayList<ImageItem>();

        FeedItem mFeedItem;

        public PostFeedTask(FeedItem feedItem) {
            mFeedItem = feedItem;
        }

        /**
         * Returns false with no network. When images exist, it uploads mImageList (the activity
         * field) and fails if the number of uploaded items differs from imageItems, e.g. 3 paths
         * with 2 returned fails. With no images it returns true and uploadedImageItems stays
         * empty.
         */
        private boolean uploadFeedImages(List<ImageItem> imageItems) {
            boolean uploadSucceeded = true;
            if (!DeviceUtils.isNetworkAvailable(NewPostFeedActivity.this)) {
                uploadSucceeded = false;
            } else {
                if (mImageList != null && mImageList.size() != 0) {
                    uploadedImageItems = mImageUploader.upload(mImageList);

                    if(imageItems.size() != uploadedImageItems.size()){
                        uploadSucceeded = false;
                    }
                }

            }
            return uploadSucceeded;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread; only the upload happens here.
            return uploadFeedImages(mFeedItem.imageUrls);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Swaps the local-path items for the uploaded ones; with no images both lists are
                // empty.
                mFeedItem.imageUrls.clear();
                mFeedItem.imageUrls.addAll(uploadedImageItems);
                // The network is checked again because time may have passed during the upload.
                if (NetworkUtil.isNetworkAvailable(NewPostFeedActivity.this)) {
                    GlobalManager.getManager().getFeedRequestClient().postFeed(mFeedItem, postFeedListener);
                }else{
                    pd.dismiss();
                    UIUtils.showPrompt("请连接网络后，重新发布", NewPostFeedActivity.this);
                }
            } else {
                pd.dismiss();
                UIUtils.showPrompt("图片上传失败，请重新发布", NewPostFeedActivity.this);
            }
        }
        /**
         * Both callbacks dismiss the progress dialog; a success response with a null result closes
         * the dialog but leaves the screen open with no prompt.
         */
        IFeedRequestClient.RequestListener postFeedListener = new IFeedRequestClient.RequestListener() {

            @Override
            public void onRequestSucceed(Object object) {
                pd.dismiss();
                FeedItemResponse feedItemResponse = (FeedItemResponse) object;
                if (feedItemResponse.result != null) {
                    // Reports a completed credit task with the success prompt before the tags are
                    // recorded and the screen closes.
                    UIUtils.completeCreditTask(NewPostFeedActivity.this, 6, true,"发布成功");
                    FeedItem item = feedItemResponse.result;

                    // Uses the server-assigned id of the new feed, which exists only in the
                    // response.
                    collectFeedTag(item.id);

                    Intent broadCast = new Intent();
                    broadCast.setAction("update");
                    // Sends back the "position" extra this screen was started with, or -1 if none
                    // was given.
                    broadCast.putExtra("position",NewPostFeedActivity.this.getIntent().getIntExtra("position",-1));
                    NewPostFeedActivity.this.sendBroadcast(broadCast);

                    finish();
                    MyConstants.onEvent(getApplicationContext(),"posted_feed_succeed","click");
                }
            }

            @Override
            public void onRequestFailed(String strMsg) {
                MyLog.i("strMsg:" + strMsg);
                UIUtils.showPrompt(strMsg, NewPostFeedActivity.this);

                pd.dismiss();
                Toast.makeText(NewPostFeedActivity.this, "图片路径不合法,请重新选择图片", Toast.LENGTH_SHORT).show();
            }
        };

    }

    /**
     * 收集帖子标签
     * @param feed_id
     */
    private void collectFeedTag(String feed_id) {

        // Needs both a logged-in user and a non-empty tag string; otherwise nothing is sent.
        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
        if (!TextUtils.isEmpty(feedTag)) {
            // Strips the marker, splits on commas and fills at most three fixed slots, leaving the
            // rest null, e.g. "a,b" gives {a, b, null} and "a,b,c,d" gives {a, b, c}.
            String tag = feedTag.replaceAll("<yuejingtag>","");
            if (userInfoBean != null && !TextUtils.isEmpty(tag)) {
                String[] tags = new String[3];


                for (int i = 0; i < (tag.split(",").length <= 3? tag.split(",").length: 3); i++) {
                    tags[i] = tag.split(",")[i];
                }

                if (NetworkUtil.isNetworkAvailable(NewPostFeedActivity.this)) {

                    // The result of recording the tags is only logged, so a failure does not
                    // affect the post.
                    GlobalManager.getManager().getRequestClient().collectFeedTag(userInfoBean.getUserId(), userInfoBean.getToken(),feed_id,tags[0], tags[1], tags[2], new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            MyLog.i("Object:"+obj.toString());
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            MyLog.i("Object:"+errorNo);
                        }
                    });
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is paired: started here and ended in onPause under the same page name.
        MobclickAgent.onPageStart("发帖");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发帖");
    }

    /**
     * 选择话题
     */
    private void selectTopic() {
        // Rebuilds the list view and adapter each time it opens, from topicList as loadData set
        // it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }

        View alertView = View.inflate(this, R.layout.view_post_feed_select_topic, null);
        ListView listView = (ListView) alertView.findViewById(android.R.id.list);

        PostTopicAdapter myadapter = new PostTopicAdapter(activity, topicList);
        listView.setAdapter(myadapter);
        myadapter.setTopicList(topicList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position is used directly as the topicList index, since the adapter is
                // built from that list.
                topicPosition = i;
                tv_topic.setText(topicList.get(i).name.replaceAll("#",""));

                // Only turns the highlight on, because picking a topic can never make the post
                // less ready.
                if(editContent.getText().toString().trim().length()>=10 && editTitle.getText().toString().trim().length()>=4 && topicPosition != -1){
                    post_tv.setTextColor(Color.parseColor("#fe6ea4"));
                }

                UIUtils.closePopupWindow(popupWindow);
                ic_arrow.setImageResource(R.drawable.gray_arrow_right);
            }
        });

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable and dismissible by outside touches, so the edit fields stay usable while
        // it shows.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(alertView);
        popupWindow.showAsDropDown(tv_topic, 0, 0);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The topic popup is also closed when leaving with back.
        UIUtils.closePopupWindow(popupWindow);
    }


    /**
     * 从相册选择图片
     */
    private void fromAlbum() {
        // Preselects the current images and caps the selection at MAXSIZX; the returned list
        // replaces mImageList.
        Album.album(this)
                .requestCode(ACTIVITY_REQUEST_SELECT_PHOTO)
                .toolBarColor(ContextCompat.getColor(this, R.color.colorAccent))
                .statusBarColor(ContextCompat.getColor(this, R.color.colorAccent))
                .navigationBarColor(ActivityCompat.getColor(this, R.color.colorPrimaryBlack))
                .selectCount(MAXSIZX)
                .columnCount(4)
                .camera(true)
                .checkedList(mImageList)
                .start();
    }
    /**
     * 打开相机
     */
    private void fromCamera() {
        // Photos taken here are appended to mImageList on return.
        Album.camera(this)
                .requestCode(ACTIVITY_REQUEST_TAKE_PICTURE)
                .start();
    }

    private void delteImage(int position) {
        // Positions outside the list are ignored; the grid is told about the removal and the
        // shifted items.
        if (mImageList != null && position < mImageList.size()) {
            mImageList.remove(position);
            mGridAdapter.notifyItemRemoved(position);
            mGridAdapter.notifyItemRangeChanged(0,mImageList.size() - position);
        }
    }

    OnCompatItemClickListener onCompatItemClickListener = new OnCompatItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Only the add cell at or past the image count reacts, by opening PopupWindows
            // anchored to editTitle; taps on existing images do nothing here.
            if (position >= mImageList.size()) {
                //选择图片
                new PopupWindows(NewPostFeedActivity.this,editTitle);

            }
        }

        @Override
        public void onItemDelClick(View v, int position) {
            delteImage(position);//删除图片
        }
    };

    //预览图片
    private void previewImage(int position) {
        // Opens the gallery at the tapped position with the current images; the returned list
        // replaces mImageList.
        Album.gallery(this)
                .requestCode(ACTIVITY_REQUEST_PREVIEW_PHOTO)
                .toolBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .statusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .navigationBarColor(ActivityCompat.getColor(this, R.color.colorPrimaryBlack))
                .checkedList(mImageList)
                .currentPosition(position)
                .checkFunction(true)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image results count only with RESULT_OK, while the tags result needs only non-null data.
        // When the label string is empty after removing the marker, feedTag is still updated but
        // the label text stays as it was.
        switch (requestCode) {

            case ACTIVITY_REQUEST_SELECT_PHOTO://图片选择
                if (resultCode == RESULT_OK) {
                    mImageList = Album.parseResult(data);
                    refreshImage();
                }

                break;
            case ACTIVITY_REQUEST_TAKE_PICTURE: //拍照
                if (resultCode == RESULT_OK) {
                    List<String> imageList = Album.parseResult(data);
                    mImageList.addAll(imageList);
                    refreshImage();
                }

                break;
            case ACTIVITY_REQUEST_PREVIEW_PHOTO:
                if (resultCode == RESULT_OK) {
                    mImageList = Album.parseResult(data);
                    refreshImage();
                }
                break;
            case REQUSET_CODE_TAGS:  //选择标签
                if (data != null) {
                    feedTag= data.getStringExtra("lableStr");
                    MyLog.i("feedTag:"+feedTag);

                    if (!TextUtils.isEmpty(feedTag)&&!TextUtils.isEmpty(feedTag.replaceAll("<yuejingtag>",""))) {
                        String[] tags = feedTag.replaceAll("<yuejingtag>","").split(",");

                        if (tags != null && tags.length > 0) {
                            String tag = "";
                            for (int i = 0; i < tags.length; i++) {
                                // Each tag is followed by three spaces, e.g. "a,b" after stripping
                                // the marker shows as "a   b   ".
                                tag += tags[i] + "   ";
                            }
                            tv_select_label.setText(tag);
                        }else {
                            tv_select_label.setText("为帖子添加标签更容易获得关注");
                        }
                    }
                }
                break;
        }
    }
    private void refreshImage() {
        // The current list is passed to the adapter because onActivityResult may have replaced
        // mImageList with a new object.
        mGridAdapter.notifyDataSetChanged(mImageList);
    }





    /**
     * Shows itself from the constructor, full screen at the bottom of parent. Tapping the
     * background or cancel dismisses it, and the camera and album buttons start their picker, then
     * dismiss.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            RelativeLayout parents = (RelativeLayout) view.findViewById(R.id.parent_view);
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            parents.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fromCamera();//打开相机拍照
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fromAlbum();//打开相册
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

}
