// Stand-in for the picker screens of Album 1.0.x (com.yanzhenjie.album): one activity with three
// modes, started by Album.album() / camera() / gallery(). It answers RESULT_OK with the chosen image
// paths (read back by Album.parseResult), or RESULT_CANCELED.
//  - album: a grid of the device's images (MediaStore, newest first), optionally led by a camera
//    cell; up to selectCount can be checked.
//  - camera: takes one picture with the camera app and returns its saved file.
//  - gallery: pages through the given images; with checkFunction each can be unchecked.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.album.task.LocalImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class AlbumActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private static final int DEFAULT_BAR_COLOR = 0xFF3F51B5;

    private int mode;
    private boolean zh;
    private final LocalImageLoader imageLoader = Album.getAlbumConfig().getImageLoader();
    /** Album: every image found (camera shots first); gallery: the images given. */
    private final ArrayList<String> images = new ArrayList<>();
    /** The images checked, in the order they were checked. */
    private final ArrayList<String> checked = new ArrayList<>();
    private int selectCount;
    private boolean camera;
    private int galleryPosition;
    private TextView titleView;
    private CheckBox galleryCheck;
    private BaseAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mode = intent.getIntExtra(Album.KEY_MODE, Album.MODE_ALBUM);
        zh = Album.getAlbumConfig().getLocale().getLanguage().equals(Locale.CHINESE.getLanguage());
        if (Build.VERSION.SDK_INT >= 21) {
            if (intent.hasExtra(Album.KEY_STATUS_COLOR)) {
                getWindow().setStatusBarColor(intent.getIntExtra(Album.KEY_STATUS_COLOR, 0));
            }
            if (intent.hasExtra(Album.KEY_NAVIGATION_COLOR)) {
                getWindow().setNavigationBarColor(intent.getIntExtra(Album.KEY_NAVIGATION_COLOR, 0));
            }
        }
        if (mode == Album.MODE_CAMERA) {
            if (savedInstanceState == null) {
                takePicture();
            }
            return;
        }
        ArrayList<String> given = intent.getStringArrayListExtra(Album.KEY_CHECKED_LIST);
        if (given != null) {
            checked.addAll(given);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar(intent.getIntExtra(Album.KEY_TOOLBAR_COLOR, DEFAULT_BAR_COLOR)));
        LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        if (mode == Album.MODE_GALLERY) {
            images.addAll(checked);
            galleryPosition = Math.max(0, Math.min(intent.getIntExtra(Album.KEY_CURRENT_POSITION, 0), images.size() - 1));
            galleryCheck.setVisibility(intent.getBooleanExtra(Album.KEY_CHECK_FUNCTION, false) ? View.VISIBLE : View.GONE);
            root.addView(galleryPager(), fill);
        } else {
            selectCount = intent.getIntExtra(Album.KEY_SELECT_COUNT, Integer.MAX_VALUE);
            camera = intent.getBooleanExtra(Album.KEY_CAMERA, false);
            images.addAll(scanImages());
            root.addView(grid(intent.getIntExtra(Album.KEY_COLUMN_COUNT, 3)), fill);
        }
        setContentView(root);
        updateTitle();
    }

    private String text(String chinese, String english) {
        return zh ? chinese : english;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- toolbar ----

    private View toolbar(int color) {
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(color);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setMinimumHeight(dp(48));
        bar.setPadding(dp(12), 0, dp(12), 0);

        TextView back = barText(text("返回", "Back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(back);

        titleView = barText("");
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        galleryCheck = new CheckBox(this);
        galleryCheck.setVisibility(View.GONE);
        galleryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String path = images.get(galleryPosition);
                if (isChecked && !checked.contains(path)) {
                    checked.add(path);
                } else if (!isChecked) {
                    checked.remove(path);
                }
            }
        });
        bar.addView(galleryCheck);

        TextView done = barText(text("完成", "Done"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(mode == Album.MODE_GALLERY ? stillChecked() : new ArrayList<>(checked));
            }
        });
        bar.addView(done);
        return bar;
    }

    private TextView barText(String s) {
        TextView view = new TextView(this);
        view.setText(s);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(8), dp(12), dp(8), dp(12));
        return view;
    }

    private void updateTitle() {
        if (mode == Album.MODE_GALLERY) {
            titleView.setText(images.isEmpty() ? "" : (galleryPosition + 1) + "/" + images.size());
            if (!images.isEmpty()) {
                galleryCheck.setChecked(checked.contains(images.get(galleryPosition)));
            }
        } else {
            String count = selectCount == Integer.MAX_VALUE ? String.valueOf(checked.size()) : checked.size() + "/" + selectCount;
            titleView.setText(text("图库", "Album") + " (" + count + ")");
        }
    }

    /** The given images that are still checked, in their order. */
    private ArrayList<String> stillChecked() {
        ArrayList<String> result = new ArrayList<>();
        for (String path : images) {
            if (checked.contains(path)) {
                result.add(path);
            }
        }
        return result;
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(Album.KEY_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    // ---- album grid ----

    private ArrayList<String> scanImages() {
        ArrayList<String> paths = new ArrayList<>();
        // All images come as one flat list, newest first, with no way to pick a folder. Album's
        // own picker lets the user switch between image folders.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    private View grid(int columns) {
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        gridAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (camera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return camera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = new FrameLayout(AlbumActivity.this) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
                String path = (String) getItem(position);
                if (path == null) {
                    cell.setBackgroundColor(Color.DKGRAY);
                    TextView label = barText(text("拍照", "Camera"));
                    label.setGravity(Gravity.CENTER);
                    cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return cell;
                }
                ImageView image = new ImageView(AlbumActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                int size = parent.getWidth() > 0 ? parent.getWidth() / ((GridView) parent).getNumColumns() : 0;
                imageLoader.loadImage(image, path, size, size);
                CheckBox check = new CheckBox(AlbumActivity.this);
                check.setChecked(checked.contains(path));
                check.setClickable(false);
                check.setFocusable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                return cell;
            }
        };
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) gridAdapter.getItem(position);
                if (path == null) {
                    takePicture();
                } else {
                    toggle(path);
                }
            }
        });
        return grid;
    }

    private void toggle(String path) {
        if (checked.contains(path)) {
            checked.remove(path);
        } else if (checked.size() >= selectCount) {
            Toast.makeText(this, zh ? "最多选择" + selectCount + "张图片" : "At most " + selectCount + " images", Toast.LENGTH_SHORT).show();
            return;
        } else {
            checked.add(path);
        }
        gridAdapter.notifyDataSetChanged();
        updateTitle();
    }

    // ---- gallery ----

    private View galleryPager() {
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(AlbumActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.loadImage(image, images.get(position), getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(galleryPosition);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                galleryPosition = position;
                updateTitle();
            }
        });
        return pager;
    }

    // ---- camera ----

    private void takePicture() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, text("没有可用的相机", "No camera app"), Toast.LENGTH_SHORT).show();
            if (mode == Album.MODE_CAMERA) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // The camera intent is sent without an output file, so camera apps return only a small
        // preview Bitmap in the "data" extra, and that thumbnail is what gets saved. Album itself
        // has the camera app write the full-size photo to a file.
        Object picture = resultCode == RESULT_OK && data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        String path = picture instanceof Bitmap ? save((Bitmap) picture) : null;
        if (mode == Album.MODE_CAMERA) {
            if (path != null) {
                ArrayList<String> result = new ArrayList<>();
                result.add(path);
                finishWithResult(result);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (path != null) {
            images.add(0, path);
            if (checked.size() < selectCount) {
                checked.add(path);
            }
            gridAdapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    /** Saves the camera's picture as a JPEG in the app's pictures folder; null if it can't be written. */
    private String save(Bitmap bitmap) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
