/*
 * Launches the app's launcher activity once under Robolectric and reports what it shows, as a
 * start command rather than a check. The ByArch runner keeps only one of the two entry methods,
 * chosen by NATIVE_GRAPHICS from os.arch, so the GraphicsMode on the method that runs is one the
 * machine can load. Both entry methods share start, which calls collectTexts to gather the visible
 * texts. Only the NATIVE path goes on to draw the decor view into a bitmap.
 */
package com.quateren.meiyun;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: the pom's include pattern leaves it out of the normal run):
 *   mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * starts the stub server, resolves the MAIN/LAUNCHER activity from the manifest, creates it,
 * prints its name and visible texts, and saves a screenshot to target/screens/ where native
 * graphics load (x86_64); elsewhere it says so and still prints.
 */
@RunWith(StartApp.ByArch.class)
public class StartApp extends AppTest {

    /**
     * x86_64 and amd64 are two spellings of the same 64-bit architecture; any other value, such as
     * aarch64, counts as no native graphics.
     */
    static final boolean NATIVE_GRAPHICS = "x86_64".equals(System.getProperty("os.arch"))
            || "amd64".equals(System.getProperty("os.arch"));

    /**
     * Drawing into a Bitmap renders real pixels only in NATIVE mode; ByArch runs this method only
     * where NATIVE_GRAPHICS is true.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startWithScreenshot() throws Exception {
        start(true);
    }

    /**
     * LEGACY mode loads no native graphics and runs on every other architecture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void startWithoutScreenshot() throws Exception {
        start(false);
    }

    private void start(boolean screenshot) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, so only its own manifest entries resolve.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher entry is required; with zero or several, the run stops here with a
        // failure.
        assertEquals("launcher activities in the manifest", 1, found.size());
        ActivityInfo info = found.get(0).activityInfo;
        // The explicit component makes the intent handed to the activity name it, as a real launch
        // would.
        launch.setClassName(info.packageName, info.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // A condition that is already true idles the main looper once, so posted work such as the
        // first layout runs before anything is read.
        waitFor(() -> true);

        View decor = activity.getWindow().getDecorView();
        System.out.println("Activity shown: " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        for (String text : texts) {
            System.out.println("  text: " + text);
        }
        if (!screenshot) {
            System.out.println("No screenshot: native graphics load only on x86_64 (os.arch is "
                    + System.getProperty("os.arch") + ")");
            return;
        }
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the process working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Walks the tree depth-first in child-index order, so texts are printed in that order.
     */
    private static void collectTexts(View view, List<String> texts) {
        // off-screen pager pages are attached and VISIBLE, but no part of them is on screen
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are skipped, but the kept text is added untrimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Runs only the start that fits this machine, so NATIVE graphics are never asked for elsewhere. */
    public static class ByArch extends RobolectricTestRunner {
        public ByArch(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * JUnit takes the runner's test methods from here, so the filtered-out method is never run
         * or reported.
         */
        @Override
        protected List<FrameworkMethod> getChildren() {
            List<FrameworkMethod> kept = new ArrayList<>();
            for (FrameworkMethod method : super.getChildren()) {
                if (method.getName().equals(NATIVE_GRAPHICS ? "startWithScreenshot" : "startWithoutScreenshot")) {
                    kept.add(method);
                }
            }
            return kept;
        }
    }
}
