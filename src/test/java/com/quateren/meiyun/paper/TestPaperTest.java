/*
 * Robolectric tests of the test-strip feature, run on strip images built here: a pale 640-pixel
 * strip with a fixed C band and a T band whose depth can be set. One test feeds these bitmaps
 * straight to OvulateUtils.predict. The others walk the screens from the home tab to the history
 * list, and from the camera or gallery to the result and save. They reach the history either with
 * papers stored in the DAO or by way of the edit screen. Tests that sync with the server poll the
 * DAO with waitFor until the row changes.
 */
package com.quateren.meiyun.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.home.HomeTest;
import com.quateren.meiyun.engine.model.OvipositPaper;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.main.MainUtilsBoxActivity;
import com.quateren.meiyun.ui.testpaper.CameraActivity;
import com.quateren.meiyun.ui.testpaper.PhotoHandlerActivity;
import com.quateren.meiyun.ui.testpaper.TestPaperExplainActivity;
import com.quateren.meiyun.ui.testpaper.TestPagerRecordActivity;
import com.quateren.meiyun.ui.testpaper.TestPaperDeleteActivity;
import com.quateren.meiyun.ui.testpaper.TestPaperResultActivity;
import com.quateren.meiyun.ui.testpaper.lua.LuaOvResult;
import com.quateren.meiyun.ui.testpaper.lua.OvulateUtils;
import com.quateren.yuejing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The test-paper history, reading a strip from the camera or the gallery, editing a record. */
public class TestPaperTest extends AppTest {

    /** A strip 640 wide: pale background, a dark C line at x 400–407 and a T line at 250–257 of the given depth. */
    private static int stripColor(int x, int tDepth) {
        if (x >= 400 && x < 408) return Color.rgb(200, 60, 120);
        // The T band lowers green by the full depth and blue by half. Depth 40 gives
        // rgb(240,195,215) and depth 120 gives rgb(240,115,175), so a larger depth means a darker
        // band against the rgb(240,235,235) background.
        if (x >= 250 && x < 258) return Color.rgb(240, 235 - tDepth, 235 - tDepth / 2);
        return Color.rgb(240, 235, 235);
    }

    private static Bitmap strip(int tDepth) {
        // The pixels are row-major, and i % 640 is the column, so all 200 rows are identical.
        int[] px = new int[640 * 200];
        for (int i = 0; i < px.length; i++) px[i] = stripColor(i % 640, tDepth);
        return Bitmap.createBitmap(px, 640, 200, Bitmap.Config.ARGB_8888);
    }

    private static byte[] jpeg(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy at quality 95, so decoded colours drift slightly from stripColor.
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void luaFindsTheLinesAndReadsTStrength() throws Exception {
        LuaOvResult weak = OvulateUtils.predict(strip(40));
        LuaOvResult strong = OvulateUtils.predict(strip(120));
        // The C band spans 400–407 and the T band 250–257, so their centres are near 404 and 254,
        // and a tolerance of 2 absorbs rounding.
        assertEquals(404, weak.xLeft, 2);
        assertEquals(254, weak.xRight, 2);
        assertTrue(weak.lh > 0 && strong.lh > weak.lh);
        // A strip with background only and no bands must read an LH of 0.
        int[] blank = new int[640 * 200];
        Arrays.fill(blank, Color.rgb(240, 235, 235));
        assertEquals(0, OvulateUtils.predict(Bitmap.createBitmap(blank, 640, 200, Bitmap.Config.ARGB_8888)).lh);
    }

    /** Home tab → "月精宝箱" → "排卵试纸": the history screen. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private ActivityController<TestPagerRecordActivity> openRecords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tools = main.findViewById(R.id.rv_tools);
        // the server's tool is inserted into the row once it arrives
        waitFor(() -> tools.getAdapter().getItemCount() == 8);
        HomeTest.clickRow(tools, "月精宝箱");
        // Robolectric records started intents without launching them, so each next screen is built
        // here from the intent it was given.
        Intent box = shadowOf(main).getNextStartedActivity();
        assertEquals(MainUtilsBoxActivity.class.getName(), box.getComponent().getClassName());
        MainUtilsBoxActivity boxActivity = Robolectric.buildActivity(MainUtilsBoxActivity.class, box).setup().get();
        tap(boxActivity.findViewById(R.id.ll_test_page));
        Intent records = shadowOf(boxActivity).getNextStartedActivity();
        assertEquals(TestPagerRecordActivity.class.getName(), records.getComponent().getClassName());
        // The controller is returned rather than the activity, so a caller can drive the lifecycle
        // later, as the upload test does with pause and stop.
        return Robolectric.buildActivity(TestPagerRecordActivity.class, records).setup();
    }

    private static OvipositPaper storePaper(String uid, int lh) {
        // The time is in seconds, one minute in the past.
        long time = System.currentTimeMillis() / 1000 - 60;
        GlobalManager.getManager().getPaperDao().save(uid, -1, time, 1, time, 0, "plsz_" + uid + "_" + time + ".jpg", null, lh, 0);
        // The last entry of the user's unsent list is taken as the paper just saved.
        List<OvipositPaper> list = GlobalManager.getManager().getPaperDao().getNotUploadList(uid);
        return list.get(list.size() - 1);
    }

    /** The shown row of the paper (the first group's header is the list's child 0). */
    private static View childRow(TestPagerRecordActivity records, int child) {
        // Idling runs the posted list updates and layout before any child view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ExpandableListView) records.findViewById(R.id.expandable_listview)).getChildAt(1 + child);
    }

    @Test
    public void historyShowsPapersTogglesLhAndUploadsOnLeaving() throws Exception {
        UserInfoBean user = logIn("13810000001");
        OvipositPaper paper = storePaper(user.getUserId(), 45);
        ActivityController<TestPagerRecordActivity> screen = openRecords();
        TestPagerRecordActivity records = screen.get();
        ExpandableListView list = records.findViewById(R.id.expandable_listview);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The one stored paper makes one group, and its row shows the stored LH of 45 as text.
        assertEquals("45", ((TextView) childRow(records, 0).findViewById(R.id.tv_lh_values)).getText().toString());
        View lhToggle = records.findViewById(R.id.iv_title_right_second_btn);
        // The first tap hides the LH block in the row and the second shows it again, so the later
        // steps start from the shown state.
        tap(lhToggle);
        assertEquals(View.GONE, childRow(records, 0).findViewById(R.id.rl_lh_values).getVisibility());
        tap(lhToggle);

        // hide it, then show hidden papers again
        tap(childRow(records, 0).findViewById(R.id.rl_lh_values));
        // After the row's actions are opened, tv_set_hide hides the only paper, which leaves no
        // groups; tv_hidden then brings it back.
        tap(childRow(records, 0).findViewById(R.id.tv_set_hide));
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        tap(records.findViewById(R.id.tv_hidden));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        // leaving uploads the new paper: the server accepts it and the row is marked synced
        tap(records.findViewById(R.id.iv_back_btn));
        // The back tap alone does not upload; the upload runs while the screen is paused and
        // stopped.
        screen.pause().stop();
        // A saveState of -1 is the synced mark the test waits for.
        waitFor(() -> GlobalManager.getManager().getPaperDao().getPagerById(paper.getId()).getSaveState() == -1);
    }

    /** Runs the result screen until the scan animation has ended and shows its reading. */
    private static TestPaperResultActivity showResult(Intent intent) throws Exception {
        assertEquals(TestPaperResultActivity.class.getName(), intent.getComponent().getClassName());
        TestPaperResultActivity result = Robolectric.buildActivity(TestPaperResultActivity.class, intent).setup().get();
        // Twenty milliseconds of idling runs the work the screen posts at startup before the scan
        // view is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        TextView reading = result.findViewById(R.id.tv_result);
        View scan = result.findViewById(R.id.ic_test_paper_result);
        Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Each draw advances the sweep while the text still shows the checking string. The loop
        // stops after 500 draws so that a stalled animation cannot hang the test; in that case a
        // caller's parseInt fails.
        for (int i = 0; i < 500 && reading.getText().toString().equals(result.getString(R.string.checking)); i++) {
            scan.draw(new Canvas(frame)); // the display's frames drive the sweep
        }
        return result;
    }

    @Test
    public void cameraPhotoIsReadAndSaved() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The offset makes the local hour 15: local = UTC + (39 − UTC) mod 24. For example, UTC 10
        // gives GMT+5, which is 15:00, and UTC 0 gives GMT+15, which is also 15:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (39 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24));
        try {
            cameraPhotoIsReadAndSavedAt3pm();
        } finally {
            // The old default zone is restored even on failure, so later tests keep their clock.
            TimeZone.setDefault(zone);
        }
    }

    private void cameraPhotoIsReadAndSavedAt3pm() throws Exception {
        UserInfoBean user = logIn("13810000002");
        TestPagerRecordActivity records = openRecords().get();
        tap(records.findViewById(R.id.rl_start_record));
        ViewGroup sheet = dialogWith(R.id.lLayout_content).findViewById(R.id.lLayout_content);
        // Child 0 of the sheet opens the camera, and child 1, used in the gallery test, opens the
        // photo handler.
        tap(sheet.getChildAt(0));
        Intent cameraIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        CameraActivity cameraActivity = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();

        // the host's camera: the preview surface comes up, the shutter delivers a landscape JPEG
        SurfaceView surface = cameraActivity.findViewById(R.id.sv_surfaceView);
        // The fake holder does not raise surface events itself, so the callbacks are called by
        // hand with a 640×480 surface to bring the preview up.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
            c.surfaceChanged(surface.getHolder(), 0, 640, 480);
        }
        tap(cameraActivity.findViewById(R.id.takePhoto));
        Camera camera = ReflectionHelpers.getField(cameraActivity, "camera");
        // The picture is 200 wide and 640 tall. Row sy takes strip column 639 − sy, so the strip
        // runs down the height in reverse, and the LH check below shows the reading still finds
        // both bands.
        int[] landscape = new int[200 * 640];
        for (int sy = 0; sy < 640; sy++) {
            for (int sx = 0; sx < 200; sx++) landscape[sy * 200 + sx] = stripColor(639 - sy, 120);
        }
        // The JPEG callback handed to the camera is called directly with the bytes, as the shutter
        // would call it.
        Camera.PictureCallback jpegCallback = ReflectionHelpers.getField(camera, "mJpegCallback");
        jpegCallback.onPictureTaken(jpeg(Bitmap.createBitmap(landscape, 200, 640, Bitmap.Config.ARGB_8888)), camera);

        TestPaperResultActivity result = showResult(shadowOf(cameraActivity).getNextStartedActivity());
        String lh = ((TextView) result.findViewById(R.id.tv_result)).getText().toString();
        // A T depth of 120 must read above 50.
        assertTrue(Integer.parseInt(lh) > 50);
        // the test time as picked on the time wheel, left at now (an afternoon hour in this zone)
        tap(result.findViewById(R.id.tv_camera_detail_time));
        tap(dialogWith(R.id.btn_neg).findViewById(R.id.btn_neg));
        tap(result.findViewById(R.id.rl_save));
        assertTrue(result.isFinishing());
        List<OvipositPaper> saved = GlobalManager.getManager().getPaperDao().getNotUploadList(user.getUserId());
        // A freshly logged-in user has exactly this one unsent paper.
        assertEquals(1, saved.size());
        // The stored time is in seconds and must be within two minutes of now.
        assertEquals(System.currentTimeMillis() / 1000.0, saved.get(0).getTime(), 120);
        assertEquals(Integer.parseInt(lh), saved.get(0).getLh());
        // The photo file named in the record must exist and be non-empty.
        assertTrue(new File(GlobalManager.getManager().getPaperDao().getPath(saved.get(0).getFile_path())).length() > 0);
    }

    @Test
    public void galleryPhotoIsRead() throws Exception {
        logIn("13810000003");
        TestPagerRecordActivity records = openRecords().get();
        tap(records.findViewById(R.id.rl_start_record));
        ViewGroup sheet = dialogWith(R.id.lLayout_content).findViewById(R.id.lLayout_content);
        tap(sheet.getChildAt(1));
        Intent handlerIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(PhotoHandlerActivity.class.getName(), handlerIntent.getComponent().getClassName());
        PhotoHandlerActivity handler = Robolectric.buildActivity(PhotoHandlerActivity.class, handlerIntent).setup().get();
        // The handler asks for a picture with ACTION_PICK and waits for its result.
        Intent pick = shadowOf(handler).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the gallery answers with the file of a strip photo (a content URI would go through
        // ImageDecoder, which Robolectric's legacy graphics can only decode to a blank 100x100 image)
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "strip.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg(strip(120)));
        }
        Uri uri = Uri.fromFile(photo);
        // The pick result is delivered as the gallery would deliver it, and idling then lets the
        // handler load the file.
        shadowOf(handler).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        // The right title button confirms the photo and starts the result screen.
        tap(handler.findViewById(R.id.iv_title_right_btn));
        TestPaperResultActivity result = showResult(shadowOf(handler).getNextStartedActivity());
        assertTrue(Integer.parseInt(((TextView) result.findViewById(R.id.tv_result)).getText().toString()) > 50);
    }

    @Test
    public void recordIsDeletedFromItsEditScreen() throws Exception {
        UserInfoBean user = logIn("13810000004");
        OvipositPaper paper = storePaper(user.getUserId(), 30);
        TestPagerRecordActivity records = openRecords().get();
        tap(childRow(records, 0).findViewById(R.id.rl_lh_values));
        // The row's delete action opens the edit screen rather than deleting in place.
        tap(childRow(records, 0).findViewById(R.id.tv_delete_record));
        Intent edit = shadowOf(records).getNextStartedActivity();
        assertEquals(TestPaperDeleteActivity.class.getName(), edit.getComponent().getClassName());
        TestPaperDeleteActivity delete = Robolectric.buildActivity(TestPaperDeleteActivity.class, edit).setup().get();
        tap(delete.findViewById(R.id.tv_delete));
        // The private popup is read by reflection to reach its confirm button.
        PopupWindow popup = ReflectionHelpers.getField(delete, "popupWindow");
        tap(popup.getContentView().findViewById(R.id.tv_confirm));
        assertTrue(ShadowToast.showedToast("删除成功"));
        // the server takes the deletion, then the row goes
        waitFor(() -> GlobalManager.getManager().getPaperDao().getPagerById(paper.getId()) == null);
    }

    @Test
    public void editScreenOfAMissingRecordSaysSoAndCloses() {
        // No paper has id 987654 and no one is logged in, so the screen cannot load a record.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), TestPaperDeleteActivity.class).putExtra("paperId", 987654);
        TestPaperDeleteActivity delete = Robolectric.buildActivity(TestPaperDeleteActivity.class, edit).setup().get();
        assertTrue(ShadowToast.showedToast("获取用户信息失败"));
        assertTrue(delete.isFinishing());
    }

    @Test
    public void helpTabsShowTheirOwnPictures() {
        Intent help = new Intent(RuntimeEnvironment.getApplication(), TestPaperExplainActivity.class);
        TestPaperExplainActivity explain = Robolectric.buildActivity(TestPaperExplainActivity.class, help).setup().get();
        int[] tabs = {R.id.tv_sample, R.id.tv_skills};
        int[] pictures = {R.drawable.image_test_paper_sample, R.drawable.image_test_paper_skill};
        for (int i = 0; i < 2; i++) {
            tap(explain.findViewById(tabs[i]));
            // Each tab selects a pager page, looked up by the tag the pager adapter gives it. The
            // pages sit at positions 1 and 2, hence i + 1.
            View page = explain.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (i + 1)).getView();
            ImageView picture = page.findViewById(R.id.ic_test_paper_expalin);
            // The check is on the drawable resource the picture was created from, not on its
            // pixels.
            assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }
}
