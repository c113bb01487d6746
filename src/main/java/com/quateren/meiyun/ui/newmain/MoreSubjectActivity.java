/*
 * Shows a grid of topics fetched from the server and opens SubjectBarActivity for the tapped
 * topic. initView shows the progress indicator, creates the adapter and sets up the click handler.
 * initData then checks the network: when online it requests the topic list, and on success swaps
 * in the result and attaches the adapter. When offline it shows a no-network view whose button
 * runs initData again. Each cell loads its picture through ImageLoader and resizes it to a width
 * derived from the screen width.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Subject;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.shopping.ShopBaseActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MoreSubjectActivity extends ShopBaseActivity {
    private GridView dissertation_gridview;
    /**
     * Starts empty and is replaced as a whole on success; the adapter and the click handler read
     * this field on each call, so they see the new list.
     */
    private List<Subject> list = new ArrayList<Subject>();
    private DissertationAdapter adapter;
    private LinearLayout ll_no_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dissertation);
        // initView must run first, because it creates the adapter and finds the views that
        // initData uses.
        initView();
        initData();
    }

    private void initData() {

        if (NetworkUtil.isNetworkAvailable(this)) {
            ll_no_net.setVisibility(View.INVISIBLE);
            dissertation_gridview.setVisibility(View.VISIBLE);
            GlobalManager.getManager().getRequestClient()
                    .getSubjectList(new IRequestClient.RequestListener() {

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            // On failure no adapter is attached, so the grid stays empty and the
                            // progress indicator is removed.
                            hideProgress();
                        }

                        @Override
                        public void onRequestSucceed(Object obj) {
                            hideProgress();
                            // Unchecked cast: the request result is assumed to be a List<Subject>.
                            list = (List<Subject>) obj;
                            // The adapter is attached only once the data has arrived, so the grid
                            // first reads the list when it is already filled.
                            dissertation_gridview.setAdapter(adapter);
                        }
                    });
        } else {
            hideProgress();
            ll_no_net.setVisibility(View.VISIBLE);
            dissertation_gridview.setVisibility(View.INVISIBLE);
            Toast.makeText(this, getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
            // The retry button runs initData again, which checks the network once more and picks a
            // branch.
            addNetWorkDisbleView(ll_no_net, new NetDisableView.ConnectBtnClickListener() {
                @Override
                public void onConnectBtnClicked(View view) {
                    initData();
                }
            });
        }

    }

    private void initView() {
        // Every branch of initData (success, failure, offline) hides this indicator again.
        showProgerss();
        adapter = new DissertationAdapter();
        dissertation_gridview = (GridView) findViewById(R.id.gv_dissertation);
        findViewById(R.id.image_back_zhuanti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);

        dissertation_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MoreSubjectActivity.this, SubjectBarActivity.class);
                // The id is passed as a String, built by concatenating it with an empty string.
                intent.putExtra("id", "" + list.get(position).getSubId());
                intent.putExtra("title", list.get(position).getSubName());
                intent.putExtra("iconUrl", list.get(position).getSubDetail_pic());

                startActivity(intent);
            }
        });
    }


    class DissertationAdapter extends BaseAdapter {
        /**
         * 20dp converted to pixels once when the adapter is created; for example, a density of 2
         * gives 40px.
         */
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MoreSubjectActivity.this)
                        .inflate(R.layout.activity_dissertation_item, null);

                holder.img = (ImageView) convertView
                        .findViewById(R.id.dissertation_img);
                holder.title = (TextView) convertView
                        .findViewById(R.id.dissertation_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each getView call starts a load for its position and adjusts the bitmap when loading
            // completes.
            ImageLoader.getInstance().displayImage(list.get(position).getSubList_pic(), holder.img, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        // Example: with screenWidth 1080 and margin 40, the width is (1080 - 160)
                        // / 2 = 460.
                        final int width = (App.screenWidth - margin * 4) / 2;
                        // Passes the loaded bitmap, its height and width, the factor 0.7 and the
                        // target width to BitmapUtil.
                        Bitmap bmp = BitmapUtil.getscaleBitmap(loadedImage, loadedImage.getHeight(), loadedImage.getWidth(), (float) 0.7, width);
                        ((ImageView) view).setImageBitmap(bmp);
                        loadedImage.recycle();
                    }
                }
            });
            holder.title.setText(list.get(position).getSubName());
            return convertView;
        }

        class ViewHolder {
            public ImageView img;
            public TextView title;
        }

    }
}
