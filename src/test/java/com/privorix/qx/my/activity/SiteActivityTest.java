/*
 * Tests the two ways SettingsActivity ends a login: sign-out, and cancelling the account after a
 * confirm dialog. Both finish with result code 2, which the My tab uses as its repaint signal.
 * Each test checks the local state first, then sends the old token straight to the server's
 * getUserInfo with OkHttp to show it no longer works.
 */
package com.privorix.qx.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.R;

import com.privorix.common.utils.NoDoubleClickUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SiteActivityTest extends AppTestCase {

    /** NoDoubleClickUtils keeps the last click time across tests, while each test's clock starts again. */
    private SiteActivity openSite() {
        // A plain build with no extras; the activity reads the login state from Hawk.
        return Robolectric.buildActivity(SiteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteActivity.class)).setup().get();
    }

    /** Whether the stand-in still knows a token. */
    private boolean tokenWorks(String token) throws IOException {
        // A direct synchronous call with the token in the XX-Token header, outside the app's own
        // client. A body starting with {"code":0 is read as a successful answer.
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/user/getUserInfo")
                .header("XX-Token", token).build()).execute().body().string();
        return body.startsWith("{\"code\":0");
    }

    @Test
    public void signOutEndsTheLogin() throws IOException {
        String token = login(1).token;
        // A placeholder profile is cached, so its removal can be seen.
        Hawk.put("user_info", "cached profile");
        SiteActivity site = openSite();
        site.findViewById(R.id.tv_sign_out).performClick();
        // What the My tab repaints from on result 2 is gone at once; the rest goes when the server answers.
        assertFalse(Hawk.contains("user_info"));
        // The result code and the finish are both set during the click itself. Only the
        // server-side logout is awaited.
        assertEquals(2, shadowOf(site).getResultCode());
        assertTrue(site.isFinishing());
        waitFor(() -> !User.isLogin());
        assertFalse(tokenWorks(token));
    }

    @Test
    public void cancelAccountAfterConfirming() throws IOException {
        String token = login(2).token;
        SiteActivity site = openSite();
        // The cancel entry first shows a confirm dialog. Idling lets it appear before the latest
        // dialog is fetched.
        site.findViewById(R.id.rl_log_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(site::isFinishing);
        assertEquals(2, shadowOf(site).getResultCode());
        assertFalse(User.isLogin());
        assertFalse(tokenWorks(token));
        // A token freshly issued for user 2 is rejected too. This shows the account itself is gone
        // on the server, not only the old session.
        assertFalse(tokenWorks(server.issueToken(2)));
    }
}
