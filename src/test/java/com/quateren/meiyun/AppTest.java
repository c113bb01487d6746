package com.quateren.meiyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Base of the job tests: the stub server runs on the port that yuejing.server names (surefire sets
 * it), and waitFor lets the main looper run until the answers of the worker threads have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        try {
            server = StubServer.start(URI.create(System.getProperty("yuejing.server")).getPort());
        } catch (IllegalStateException taken) {
            // another build on this machine holds the port: take a free one before the app reads it
            ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
            int port = socket.getLocalPort();
            socket.close();
            System.setProperty("yuejing.server", "http://127.0.0.1:" + port);
            server = StubServer.start(port);
        }
    }

    /**
     * Signs a user in the way the code-login screen does on success: the server issues a code for
     * the phone, the login answer becomes the current user and its id and token are stored.
     */
    protected static UserInfoBean logIn(String phone) throws Exception {
        final Object[] answer = new Object[1];
        IRequestClient client = GlobalManager.getManager().getRequestClient();
        client.newFetchVerifyCode(phone, listener(answer));
        waitFor(() -> answer[0] != null);
        answer[0] = null;
        client.newVerficationCodeLogin(phone, server.codeFor(phone), "android", listener(answer));
        waitFor(() -> answer[0] != null);
        UserInfoBean user = (UserInfoBean) answer[0];
        GlobalManager.getManager().setUserInfoBean(user);
        App.getSharedPreferencesUtil().setValue("user_id", user.getUserId());
        App.getSharedPreferencesUtil().setValue("user_token", user.getToken());
        return user;
    }

    /** A listener that keeps the answer, or fails with the server's message. */
    protected static IRequestClient.RequestListener listener(final Object[] answer) {
        return new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                answer[0] = result == null ? "" : result;
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        };
    }

    /**
     * The newest showing dialog that holds the view: a dialog that arrives on its own (the home
     * tab's pop-up) can stand above the one a click opened.
     */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Taps the view as a user would: it fails unless the view is shown, has a size and lies
     * inside its window, then performs the click.
     */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown: " + view);
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("no size: " + view);
        }
        Rect visible = new Rect();
        View root = view.getRootView();
        if (!view.getGlobalVisibleRect(visible)
                || !new Rect(0, 0, root.getWidth(), root.getHeight()).contains(visible)) {
            throw new AssertionError("outside the window: " + view + " at " + visible);
        }
        view.performClick();
    }

    /** Builds the activity that from started last, after checking it is the expected one. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps a list row as a user would: it must be on screen; the list then gets the item click. */
    protected static void tapRow(AdapterView<?> list, int position) throws Exception {
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        tap(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
