/*
 * Exercises the login flows: phone login with an image code and an SMS code, profile completion
 * for a new account, sign-in through WXEntryActivity, and the agreement links. Screens are built
 * one at a time and chained by hand. The intent a screen started is taken from its shadow, the
 * next screen is built from that intent, and that screen's result is handed back with
 * receiveResult. Expected codes come from the inherited server. Outcomes are read from Hawk's
 * login_info, from toasts, from started intents and from the server's getUserInfo.
 */
package com.privorix.qx.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.MainActivity;
import com.privorix.qx.R;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.bean.ShareBean;
import com.privorix.qx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.privorix.common.utils.NoDoubleClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginActivityTest extends AppTestCase {

    /**
     * The toast expected when login is tapped before the agreement box is ticked.
     */
    private static final String AGREE = "请认真阅读屏幕下方的《用户协议》和《隐私政策》，并勾选。";

    /** NoDoubleClickUtils keeps the last click time across tests, while each test's clock starts again. */
    private LoginActivity openLogin() {
        // Builds LoginActivity from an explicit intent and runs it to resumed.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /** blankj's ToastUtils shows its text in a view of its own. */
    private static void click(Activity activity, int id) {
        // Advancing 600 ms before each tap moves the looper clock well past the previous tap.
        // Idling afterwards runs the work the click posted, so callers can assert right away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Phone, "get code", the image code screen, its result sent back: the SMS code the stand-in sent. */
    private String requestSms(Activity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.tv_verification);
        // Tapping the get-code button starts the image-code screen for a result, carrying the
        // phone number.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(phone, started.intent.getStringExtra("phone"));
        // The image screen is built from that same intent, so it receives the phone extra.
        GraphicVerificationActivity graphic = Robolectric.buildActivity(GraphicVerificationActivity.class, started.intent).setup().get();
        ImageView picture = graphic.findViewById(R.id.iv_graphic);
        // The picture loads asynchronously, so the test waits until it is set before typing the
        // expected code from the server.
        waitFor(() -> picture.getDrawable() != null);
        type(graphic, R.id.et_graphic, server.imageCode(phone));
        click(graphic, R.id.bt_confirm);
        // The send happens only once the calling screen receives the image screen's result code
        // and intent through receiveResult.
        shadowOf(screen).receiveResult(started.intent, shadowOf(graphic).getResultCode(), shadowOf(graphic).getResultIntent());
        // The SMS code is polled because the send completes asynchronously.
        waitFor(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    @Test
    public void phoneLoginWithImageAndSmsCode() {
        LoginActivity login = openLogin();
        type(login, R.id.et_verification, requestSms(login, "13800000001"));
        TextView countdown = login.findViewById(R.id.tv_verification);
        // the countdown's first tick comes a second after the send's answer reaches the screen
        waitFor(() -> {
            // Each poll advances the clock 100 ms, so the one-second tick is reached without a
            // fixed long wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "59秒".equals(countdown.getText().toString());
        });
        // The agreement box must be ticked before login is tapped.
        click(login, R.id.ll_privacy_and_protocol);
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        // A successful login stores the account under login_info and finishes the screen.
        LoginPhoneBean saved = Hawk.get("login_info");
        assertEquals(1, saved.user.id);
        assertEquals("林晓", saved.user.user_nickname);
    }

    /** A code asked for again within a second of a send runs one countdown, which ends. */
    @Test
    public void aCodeAskedForAgainAtOnceRunsOneCountdown() {
        // each request runs on the calling thread, so its answer is on the main looper when the call returns
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The io scheduler handler is swapped only inside this try block, and reset in finally.
        try {
            // Both the login screen and the registration screen must follow the same rule.
            Activity[] screens = {openLogin(), Robolectric.buildActivity(InforRegisteredActivity.class).setup().get()};
            for (Activity screen : screens) {
                requestSms(screen, "13800000001");
                shadowOf(Looper.getMainLooper()).idle();
                requestSms(screen, "13800000001"); // its tap comes 600 ms after the first answer
                shadowOf(Looper.getMainLooper()).idle();
                // Seventy seconds outlasts a countdown whose first tick reads 59秒, so the label
                // must read 重新获取 by the end.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
                assertEquals("重新获取", ((TextView) screen.findViewById(R.id.tv_verification)).getText().toString());
            }
        } finally {
            // Resetting in finally keeps the trampoline io scheduler from carrying over into later
            // tests, even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void loginNeedsAgreementAndRightCodes() {
        LoginActivity login = openLogin();
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_verification, "123456");
        click(login, R.id.bt_login);
        // Without the agreement ticked, login stops at this toast.
        assertEquals(AGREE, toast());
        click(login, R.id.ll_privacy_and_protocol);
        click(login, R.id.bt_login);
        // The code 123456 was never requested for this phone, so the expected answer is the
        // code-error toast.
        waitFor(() -> "验证码错误".equals(toast()));
        // An image code the stand-in never drew sends no SMS, and no countdown starts.
        click(login, R.id.tv_verification);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Feeds back result code 2 with graphic 0000, an image code that was never drawn, without
        // building the image screen.
        shadowOf(login).receiveResult(started.intent, 2, new Intent().putExtra("graphic", "0000"));
        waitFor(() -> "图形验证码错误".equals(toast()));
        // Two further seconds would have shown a tick had a countdown started, yet the label still
        // reads 获取验证码.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.tv_verification)).getText().toString());
        assertFalse(login.isFinishing());
        assertNull(Hawk.get("login_info"));
    }

    @Test
    public void newAccountCompletesProfile() {
        LoginActivity login = openLogin();
        type(login, R.id.et_verification, requestSms(login, "13900000009"));
        click(login, R.id.ll_privacy_and_protocol);
        click(login, R.id.bt_login);
        // An unknown number is not finished. Instead it opens a screen for result with request
        // code 3.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        PerfectPersonalDataActivity profile = Robolectric.buildActivity(PerfectPersonalDataActivity.class, started.intent).setup().get();
        type(profile, R.id.et_name, "许诺");
        type(profile, R.id.et_company_name, "北岸诊所");
        click(profile, R.id.bt_login);
        waitFor(profile::isFinishing);
        assertEquals(4, shadowOf(profile).getResultCode());
        // Handing the profile screen's result 4 back to the login screen is what makes login
        // finish.
        shadowOf(login).receiveResult(started.intent, 4, null);
        assertTrue(login.isFinishing());
        // The saved login is the new account's, and the stand-in now knows its name and company.
        LoginPhoneBean saved = Hawk.get("login_info");
        assertEquals("13900000009", saved.user.mobile);
        // userInfo reads the server's current state, so this confirms that the typed name reached
        // it.
        assertEquals("许诺", userInfo(saved.token).get("user_nickname").getAsString());

        // The new account's shares are credited when the main screen starts.
        ShareBean share = new ShareBean();
        share.phone = "13900000009";
        share.shareCode = "s9";
        // A pending share for this phone is stored before MainActivity starts. The list becoming
        // empty marks the credit as done, and score_str must then read 5.
        Hawk.put("share_bean_list", new ArrayList<>(Arrays.asList(share)));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Hawk.<List<ShareBean>>get("share_bean_list").isEmpty());
        assertEquals("5", userInfo(saved.token).get("score_str").getAsString());
    }

    private com.google.gson.JsonObject userInfo(String token) {
        // Calls getUserInfo on the server directly and synchronously, sending the token in the
        // XX-Token header, and returns data.user_info. An IOException becomes an AssertionError,
        // so the test fails with its cause.
        try {
            okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(server.url() + "/api/user/getUserInfo")
                    .header("XX-Token", token).build()).execute();
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("user_info");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent WeChat delivers to the app's WXEntryActivity after the user allows the login. */
    private static Intent wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "privorix";
        Bundle bundle = new Bundle();
        // The SendAuth response is written into a Bundle, and the _mmessage extras below name the
        // sending package and SDK version.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
    }

    @Test
    public void wechatLoginRegistersNewAccount() {
        LoginActivity login = openLogin();
        // The login screen stays open while the entry activity handles the code. For a new
        // account, the next screen is built as InforRegisteredActivity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswers("code_o_chenyu")).setup().get();
        waitFor(entry::isFinishing);
        Intent next = shadowOf(entry).getNextStartedActivity();
        InforRegisteredActivity register = Robolectric.buildActivity(InforRegisteredActivity.class, next).setup().get();
        EditText name = register.findViewById(R.id.et_name);
        // The name field is filled asynchronously after the code is handled.
        waitFor(() -> "陈雨".equals(name.getText().toString()));
        type(register, R.id.et_company_name, "南山药房");
        type(register, R.id.et_verification, requestSms(register, "13900000010"));
        click(register, R.id.ll_privacy_and_protocol);
        click(register, R.id.bt_confirm);
        waitFor(register::isFinishing);
        // Completing registration also closes the login screen that was opened first.
        assertTrue(login.isFinishing());
        LoginPhoneBean saved = Hawk.get("login_info");
        assertEquals("陈雨", saved.user.user_nickname);
        assertEquals("南山药房", saved.user.company);
    }

    @Test
    public void wechatPathsBesideRegistration() {
        // WeChat is not installed under Robolectric: the user is told, and no request goes out.
        LoginActivity login = openLogin();
        click(login, R.id.ll_privacy_and_protocol);
        click(login, R.id.ll_weixin_login);
        assertEquals("您还未安装微信客户端", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A code WeChat's API refuses: its message, and no registration screen.
        WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswers("code_nobody")).setup().get();
        waitFor(refused::isFinishing);
        // The refused code's message is shown as a toast.
        assertEquals("invalid code", toast());
        assertNull(shadowOf(refused).getNextStartedActivity());
        // An account already bound to this WeChat logs in as itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswers("code_o_linxiao")).setup().get();
        // A code linked to an existing account still passes through the registration screen, with
        // that account's name prefilled.
        waitFor(entry::isFinishing);
        InforRegisteredActivity register = Robolectric.buildActivity(InforRegisteredActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        EditText name = register.findViewById(R.id.et_name);
        waitFor(() -> "晓晓".equals(name.getText().toString()));
        type(register, R.id.et_company_name, "青溪医院");
        type(register, R.id.et_verification, requestSms(register, "13800000001"));
        click(register, R.id.ll_privacy_and_protocol);
        click(register, R.id.bt_confirm);
        waitFor(register::isFinishing);
        // User id 1 matches the account that phoneLoginWithImageAndSmsCode logs into with
        // 13800000001.
        assertEquals(1, ((LoginPhoneBean) Hawk.get("login_info")).user.id);
    }

    @Test
    public void agreementLinksOpenProtocolPages() {
        LoginActivity login = openLogin();
        TextView text = login.findViewById(R.id.tv_privacy_and_protocol);
        // links[i] is matched to urls[i], so the spans must come back in agreement-then-privacy
        // order.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {"/protocol", "/protocol?type=privacy"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent started = shadowOf(login).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("url"));
            // Both pages are opened with a title bar, so showTitle must be true.
            assertTrue(started.getBooleanExtra("showTitle", false));
        }
    }
}
