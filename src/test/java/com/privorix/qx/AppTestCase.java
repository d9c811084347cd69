package com.privorix.qx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.NoDoubleClickUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts a fresh backend stand-in for each test and points the app at it (qx.server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // the click guard's last time outlives a test, while each test's clock starts again
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "mLastClickTime", 0L);
        // start() returns the base address, which each test publishes as qx.server before any
        // request is made.
        server = new BackendServer();
        System.setProperty("qx.server", server.start());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so no later test or run can reach a server that has already stopped.
        System.clearProperty("qx.server");
    }

    /** Runs the main looper until the condition holds, as the system would while a response arrives. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s of wall time. Idling runs what the app posted, and the short sleep
        // lets background HTTP threads deliver.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A load-more that fails: the app's requests go to a closed port until it has finished. */
    protected static void failLoadMore(SmartRefreshLayout sr) {
        String base = System.getProperty("qx.server");
        // Nothing listens on loopback port 1, so the load-more request fails at once.
        System.setProperty("qx.server", "http://127.0.0.1:1");
        sr.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits on SmartRefreshLayout's private mLoading flag. The base address comes back only
        // after the failed request has finished with the closed one.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(sr, "mLoading"));
        System.setProperty("qx.server", base);
    }

    /** Taps a view as a user would, past the double-click guard. */
    protected static void tap(View view) {
        // Reset before every tap, so two taps in quick succession both get through the guard.
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "mLastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of a list after a layout pass (id 0), or a view in it. */
    protected static View row(RecyclerView rv, int position, int id) {
        // An exact 1080 by 20000 px pass lays out many rows. A position that still isn't laid out
        // gives a null item, and then a non-zero id throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        View item = rv.getLayoutManager().findViewByPosition(position);
        return id == 0 ? item : item.findViewById(id);
    }

    protected static View row(View root, int rvId, int position, int id) {
        return row((RecyclerView) root.findViewById(rvId), position, id);
    }

    protected static View row(Activity activity, int rvId, int position, int id) {
        return row((RecyclerView) activity.findViewById(rvId), position, id);
    }

    /** The text of the latest toast (ToastUtils puts it in its own view). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Calls the stand-in through the app's HTTP layer and answers its envelope. */
    protected static ServerModel call(String path, Object... params) {
        HttpParams httpParams = new HttpParams();
        // Arguments are name/value pairs, and every value is sent as its String.valueOf. An odd
        // count throws out of bounds.
        for (int i = 0; i < params.length; i += 2) httpParams.put((String) params[i], String.valueOf(params[i + 1]));
        ServerModel[] answer = new ServerModel[1];
        Action.getInstance().get(RuntimeEnvironment.getApplication(), "https://forum.example/api/forum/" + path, new TypeToken<ServerModel>() {
        }.getType(), httpParams, new OnResponseListener<Object>() {
            public void onSuccess(ServerModel<Object> model) { answer[0] = model; }
            public void onError(ServerModel<Object> model) { answer[0] = model; }
            // onFail leaves answer empty, so the call ends only through waitFor's 10 s timeout.
            public void onFail() { }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Saves a login for a seeded user as the login screens do. */
    protected LoginPhoneBean login(int userId) {
        LoginPhoneBean bean = new LoginPhoneBean();
        bean.token = server.issueToken(userId);
        bean.user = new LoginPhoneBean.UserBean();
        bean.user.id = userId;
        // Callers that change the returned bean afterwards must put it under "login_info" again.
        Hawk.put("login_info", bean);
        return bean;
    }
}
