/*
 * Lets the user pick an image from the gallery, shows it in a zoomable TouchImageView and, on
 * confirm, sends the displayed picture as JPEG bytes to TestPaperResultActivity. onCreate opens
 * the picker on first creation. onActivityResult turns the returned Intent into a bitmap by
 * whatever route its Uri allows, and any other outcome closes the screen. The picked Intent is
 * kept in pickedData and saved in instance state, so a recreated screen replays it through
 * onActivityResult instead of opening the picker again.
 */
package com.quateren.meiyun.ui.testpaper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.TouchImageView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PhotoHandlerActivity extends BaseActivity {

    private final static int REQUEST_CODE_PICK_IMAGE = 1;

    private final static int REQUEST_CODE_TAKE_PHOTO = 2;

    /**
     * Path handed to decodeFile: the file Uri's path, or the media store's data column when the
     * content route fails.
     */
    private String capturePath;
    /**
     * Picture shown in photoView, replaced by each new pick and recycled in onDestroy.
     */
    private Bitmap bitmap = null;
    private TouchImageView photoView;
    /**
     * Last successful pick result, written to instance state so the image can be rebuilt after
     * recreation.
     */
    private Intent pickedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_album);
        photoView = (TouchImageView) findViewById(R.id.photoView);
        View sure = findViewById(R.id.iv_title_right_btn);
        sure.setVisibility(View.VISIBLE);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ByteArrayOutputStream baos=null;
                Bitmap newbmp = null;
                try {
                    Intent intent = new Intent(PhotoHandlerActivity.this, TestPaperResultActivity.class);
                    // The bitmap from photoView is compressed to JPEG at quality 50 and sent as
                    // "bmpData" with islandscape false. Unlike the camera screen, no fromCamera
                    // extra is set, and this screen finishes at once instead of waiting for a
                    // result.
                    newbmp=BitmapUtil.getBitmap(photoView,false);
                    baos = new ByteArrayOutputStream();
                    newbmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] bmpData = baos.toByteArray();
                    intent.putExtra("bmpData", bmpData);
                    intent.putExtra("islandscape", false);
                    startActivity(intent);
                    PhotoHandlerActivity.this.finish();
                } finally {
                    // newbmp can be recycled here because only its compressed bytes, copied out by
                    // toByteArray, go into the Intent.
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (newbmp != null) {
                        newbmp.recycle();
                    }
                }
            }
        });
        View back = findViewById(R.id.iv_back_btn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoHandlerActivity.this.finish();
            }
        });
        // The gallery opens at once on first creation. Cancelling it closes this screen through
        // onActivityResult.
        if (savedInstanceState == null) {
            chooseImage(this);
        } else {
            Intent saved = savedInstanceState.getParcelable("pickedData");
            if (saved != null) {
                // Treats the saved Intent as a fresh successful pick, so the image is decoded and
                // shown again.
                onActivityResult(REQUEST_CODE_PICK_IMAGE, Activity.RESULT_OK, saved);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pickedData may be null when nothing was picked yet; the restore path then skips the
        // replay.
        outState.putParcelable("pickedData", pickedData);
    }

    private void chooseImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a successful pick, including a cancelled picker, finishes the
        // screen.
        if (REQUEST_CODE_PICK_IMAGE == requestCode && resultCode == Activity.RESULT_OK) {
            pickedData = data;
            MyLog.i("data=" + data);
            Uri imageUri = data.getData();
            // Without a Uri the picker may put the bitmap itself in the "return-data" extra, which
            // can also be null.
            if (imageUri == null) {
                MyLog.i("data=" + data.getExtras());
                bitmap = (Bitmap) data.getParcelableExtra("return-data");
            } else if (imageUri.getScheme().equals("file")) {
                capturePath = imageUri.getPath();
                bitmap = BitmapFactory.decodeFile(capturePath);
            } else if (imageUri.getScheme().equals("content")) {
                capturePath = imageUri.getPath();
                bitmap = null;
                try {
                    // Content Uris are read through the content resolver first; on IOException the
                    // DATA column is queried and the file at that path is decoded. Any other
                    // scheme leaves bitmap as it was.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = null;
                    try {
                        cursor = this.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) {
                                capturePath = cursor.getString(columnIndex);
                                bitmap = BitmapFactory.decodeFile(capturePath);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            // Bitmap is null when every route failed, and it is still handed to the view.
            photoView.setImageBitmap(bitmap);
        } else {
            this.finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the same analytics page name as the camera screen, started here and ended in
        // onPause.
        MobclickAgent.onPageStart("录入（拍照）");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("录入（拍照）");
    }
}
