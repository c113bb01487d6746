/*
 * Shows one list of community users, either the users a given user follows or that user's fans,
 * and lets the viewer follow or unfollow each one from its row. A new instance comes from
 * getInstance, whose arguments hold the list kind and the user id. onCreateView inflates the
 * layout once, builds the adapter in initView and then starts the fetch in loadData, whose
 * callback hands the result to FriendsAdapter. Each row gets its own FansClickListener, which
 * sends the follow or unfollow request, flips the shared CommUser's isFollowed flag on success and
 * redraws the row only if it still shows that same user.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.beans.CommUser;

import java.util.List;

/**
 * 我的关注和粉丝
 */
public class CommunityFriendFrag extends BaseFragment {
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and the list fetched
     * only once per fragment instance.
     */
    private View view;
    private ListView listView;
    private FriendsAdapter adapter;
    /**
     * List from the last successful fetch; the row click listener indexes into it by position, and
     * it is the same list the adapter displays.
     */
    private List<CommUser> userList;
    private TextView tv_empty_text;
    /**
     * List kind read from the arguments in loadData: 0 for followed users, any other value for
     * fans. The row buttons also read it to pick the analytics event name.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the fragment's view is recreated, the cached root may still be attached to the old
        // container, and adding a view that already has a parent throws, so it is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_favorites_acticle, null);
            // initView must run before loadData because the fetch callbacks call
            // adapter.setUserList and listView.setOnItemClickListener.
            initView();
            loadData();
        }
        return view;
    }

    private void loadData() {
        type = getArguments().getInt("type");
        String uid = getArguments().getString("commuserId");
        // With an empty or missing user id nothing is requested, so the adapter count stays 0 and
        // the empty text shows.
        if (!TextUtils.isEmpty(uid)) {
            if (type != 0) {
                GlobalManager.getManager().getUserRequestClient().fetchFans(uid, new IUserRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object object) {
                        // The client returns an untyped result, cast here without a check; a null
                        // result reaches the adapter as a null list, which counts as zero rows.
                        userList = (List<CommUser>) object;
                        if(userList != null && userList.size() == 0){

                        }
                        adapter.setUserList(userList);
                        // The click listener is attached only after data arrives, so taps before
                        // that do nothing; position i maps straight to userList because no header
                        // row is added.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                CommUser commUser = userList.get(i);
                                if (commUser != null) {
                                    Intent in = new Intent(getActivity(), CommunityUserInfoActivity.class);
                                    in.putExtra("commenter", commUser);
                                    startActivity(in);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestFailed(String strMsg) {
                        // Failures are only logged, so the list keeps whatever it showed before,
                        // which is nothing on the first load.
                        MyLog.i(strMsg);
                    }
                });
            }else{
                // Type 0 fetches the users this uid follows; the success path mirrors the fans
                // branch above.
                GlobalManager.getManager().getUserRequestClient().fetchFollowedUser(uid, new IUserRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object object) {
                        userList = (List<CommUser>) object;
                        adapter.setUserList(userList);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                CommUser commUser = userList.get(i);
                                if (commUser != null) {
                                    Intent in = new Intent(getActivity(), CommunityUserInfoActivity.class);
                                    in.putExtra("commenter", commUser);
                                    startActivity(in);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestFailed(String strMsg) {
                        MyLog.i(strMsg);

                    }
                });
            }
        }

    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.lv_content_list);
        listView.setDividerHeight(0);
        adapter = new FriendsAdapter();
        listView.setAdapter(adapter);
        tv_empty_text = (TextView) view.findViewById(R.id.tv_empty_text);
        tv_empty_text.setText("空空一片吆～");
        tv_empty_text.setVisibility(View.GONE);
        // From here the list sets tv_empty_text's visibility from the adapter count: shown while
        // there are zero rows, hidden once users arrive.
        listView.setEmptyView(tv_empty_text);
    }

    /**
     * index must match the pager position: 0 builds the followed-users list and any other value
     * the fans list. A null or empty commuserId leaves the list empty.
     */
    public static CommunityFriendFrag getInstance(int index, String commuserId) {
        CommunityFriendFrag f = new CommunityFriendFrag();
        Bundle args = new Bundle();
        args.putInt("type", index);
        args.putString("commuserId", commuserId);
        f.setArguments(args);
        return f;
    }

    /**
     * Binds CommUser rows with avatar, name, fan count and a follow toggle. It holds its own
     * reference to the list, which setUserList replaces wholesale before redrawing.
     */
    private class FriendsAdapter extends BaseAdapter {
        private List<CommUser> userList;

        public void setUserList(List<CommUser> userList) {
            this.userList = userList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, as before the first fetch or after a null result, counts as zero rows.
            return userList == null ? 0 : userList.size();
        }

        @Override
        public Object getItem(int i) {
            return userList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change whenever the list is replaced.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are, and every widget below is reset so nothing
            // from the previous user stays in this row.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_frag, null);
            }
            CommUser user = userList.get(i);
            ImageView headView = (ImageView) view.findViewById(R.id.iv_friend_head);
            final ImageView rateImageView = (ImageView) view.findViewById(R.id.iv_friend_add);
            final TextView rateTextView = (TextView) view.findViewById(R.id.tv_friend_add);
            final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
            TextView nameView = (TextView) view.findViewById(R.id.tv_friend_name);
            TextView countView = (TextView) view.findViewById(R.id.tv_friend_count);
            if(user.isFollowed){
                rateImageView.setImageResource(R.drawable.ic_already_rate);
                rateTextView.setText("已关注");
                rateTextView.setTextColor(getResources().getColor(R.color.list_text_read_count));
            }else{
                rateImageView.setImageResource(R.drawable.ic_add_rate);
                rateTextView.setText("加关注");
                rateTextView.setTextColor(getResources().getColor(R.color.circle_progress_color));
            }
            // The default avatar is set first so a recycled row does not keep the previous user's
            // picture while the new one loads or when iconUrl is empty.
            headView.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar_72));
            // RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT decodes at a size
            // reduced by a whole-number factor, which keeps avatar memory low. The default avatar
            // covers loading, failure and an empty URI.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(R.drawable.default_avatar_72)
                    .showImageForEmptyUri(R.drawable.default_avatar_72)
                    .showImageOnLoading(R.drawable.default_avatar_72)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            if (!TextUtils.isEmpty(user.iconUrl)) {
                // When loading succeeds, the shown bitmap is replaced by the result of
                // BitmapUtil.getCircleBitmap on the loaded image.
                ImageLoader.getInstance().displayImage(user.iconUrl, headView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ((ImageView) view).setImageBitmap(BitmapUtil.getCircleBitmap(loadedImage));
                    }
                });
            }
            nameView.setText(user.name);
            countView.setText("粉丝:" + user.fansCount);
            // A recycled row may have been mid-request with the spinner showing, so the idle state
            // is restored on every bind.
            progress.setVisibility(View.GONE);
            rateImageView.setVisibility(View.VISIBLE);
            rateTextView.setVisibility(View.VISIBLE);
            // The tag marks which user this row currently shows. Request callbacks compare it by
            // identity to skip redrawing a row that has since been reused for another user.
            rateTextView.setTag(user);
            // A fresh listener per bind captures this user and these views; both the icon and the
            // text trigger it.
            FansClickListener fansClickListener = new FansClickListener(user, rateImageView, rateTextView, progress);
            rateImageView.setOnClickListener(fansClickListener);
            rateTextView.setOnClickListener(fansClickListener);
            return view;
        }

        /**
         * Handles a tap on the follow toggle: opens login if nobody is signed in, otherwise
         * follows or unfollows and shows a spinner in place of the button until the request
         * returns.
         */
        private class FansClickListener implements View.OnClickListener {
            private CommUser commUser;
            ImageView rateImageView;
            TextView rateTextView;
            ProgressBar progress;

            public FansClickListener(CommUser commUser, ImageView rateImageView, TextView rateTextView, ProgressBar progress) {
                this.commUser = commUser;
                this.rateImageView = rateImageView;
                this.rateTextView = rateTextView;
                this.progress = progress;
            }

            @Override
            public void onClick(View view) {
                // A null user info bean means nobody is signed in, so the login screen is opened
                // and no request is sent.
                if (GlobalManager.getManager().getUserInfoBean() == null) {
                    getActivity().startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
                } else {
                    // The current state is read from the button's text, not from
                    // commUser.isFollowed; the two agree because getView and the success callbacks
                    // set both from the same outcome.
                    if ("已关注".equals(rateTextView.getText().toString())) {
                        // type 0 is the followed-users tab and any other value the fans tab, which
                        // picks the analytics event name.
                        if(type == 0){
                            MyConstants.onEvent(getActivity(),"likes_followers_like_unlike","click");
                        }else{
                            MyConstants.onEvent(getActivity(),"likes_followers_followers_unlike","click");
                        }
                        // Hiding the button while the request is pending also keeps it from being
                        // tapped a second time.
                        progress.setVisibility(View.VISIBLE);
                        rateImageView.setVisibility(View.GONE);
                        rateTextView.setVisibility(View.GONE);
                        GlobalManager.getManager().getUserRequestClient().cancelFollowUser(commUser, new IUserRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object object) {
                                // The flag is updated before the activity check, so a later
                                // getView draws the right state even if the fragment has gone or
                                // the row was reused.
                                commUser.isFollowed = false;
                                // A null activity means the fragment is detached; getResources and
                                // the prompt both need it, so only the flag change takes effect.
                                if(getActivity() != null){
                                    // Only redraws when the row still shows this same user;
                                    // otherwise the row belongs to another user and its getView
                                    // has already drawn it.
                                    if(rateTextView.getTag() == commUser){
                                        progress.setVisibility(View.GONE);
                                        rateImageView.setVisibility(View.VISIBLE);
                                        rateTextView.setVisibility(View.VISIBLE);
                                        rateImageView.setImageResource(R.drawable.ic_add_rate);
                                        rateTextView.setText("加关注");
                                        rateTextView.setTextColor(getResources().getColor(R.color.circle_progress_color));
                                    }
                                    UIUtils.showPrompt("取消关注", getActivity());
                                }
                            }

                            @Override
                            public void onRequestFailed(String strMsg) {
                                // On failure the flag is left unchanged, the button comes back
                                // with its old look, and the server message is shown as a toast.
                                if(getActivity() != null){
                                    if(rateTextView.getTag() == commUser){
                                        progress.setVisibility(View.GONE);
                                        rateImageView.setVisibility(View.VISIBLE);
                                        rateTextView.setVisibility(View.VISIBLE);
                                    }
                                    Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        if(type == 0){
                            MyConstants.onEvent(getActivity(),"likes_followers_like_like","click");
                        }else{
                            MyConstants.onEvent(getActivity(),"likes_followers_followers_like","click");
                        }
                        progress.setVisibility(View.VISIBLE);
                        rateImageView.setVisibility(View.GONE);
                        rateTextView.setVisibility(View.GONE);
                        // Follow path, the mirror of the unfollow branch above, ending with
                        // isFollowed set to true and the followed look.
                        GlobalManager.getManager().getUserRequestClient().followUser(commUser, new IUserRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object object) {
                                commUser.isFollowed = true;
                                if(getActivity() != null){
                                    if(rateTextView.getTag() == commUser){
                                        progress.setVisibility(View.GONE);
                                        rateImageView.setVisibility(View.VISIBLE);
                                        rateTextView.setVisibility(View.VISIBLE);
                                        rateImageView.setImageResource(R.drawable.ic_already_rate);
                                        rateTextView.setText("已关注");
                                        rateTextView.setTextColor(getResources().getColor(R.color.list_text_read_count));
                                    }
                                    UIUtils.showPrompt("关注成功", getActivity());
                                }
                            }

                            @Override
                            public void onRequestFailed(String strMsg) {
                                if(getActivity() != null){
                                    if(rateTextView.getTag() == commUser){
                                        progress.setVisibility(View.GONE);
                                        rateImageView.setVisibility(View.VISIBLE);
                                        rateTextView.setVisibility(View.VISIBLE);
                                    }
                                    Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
