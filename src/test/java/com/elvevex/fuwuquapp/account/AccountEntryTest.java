/*
 * Drives the account screens as a user would and checks what each screen shows and what gets
 * stored. Each request address is recorded through a replaced OkHttpClient, so tests can assert
 * that passwords and verification codes never appear in a URL. The helpers sign in, fill the
 * registration form, deliver a WeChat answer and open the app past its welcome delay. Each click
 * idles the main looper so server answers are handled before the next check.
 */
package com.elvevex.fuwuquapp.account;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BangDingPhoneActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.ResetPasswordActivity;
import com.elvevex.fuwuquapp.activity.WelcomeActivity;
import com.elvevex.fuwuquapp.activity.ZhuCeActivity;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** A1–A5, A12: agreement, sign-in, register, bind, reset password, About and legal pages. */
public class AccountEntryTest extends AppTestCase {

    /** The address of each request that the app sends in this test. */
    private final List<String> addresses = new ArrayList<>();

    @Before
    public void recordAddresses() {
        // Puts an OkHttpClient into RetrofitManager's static field client. Its interceptor adds
        // each request's full URL to addresses, then passes the request on unchanged.
        ReflectionHelpers.setStaticField(RetrofitManager.class, "client", new OkHttpClient.Builder().addInterceptor(chain -> {
            addresses.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
    }

    @After
    public void stopRecording() {
        // Clearing the static field keeps the next test from inheriting a client that writes into
        // this instance's list.
        ReflectionHelpers.setStaticField(RetrofitManager.class, "client", null);
    }

    /** Passwords and codes go in the request body, never in an address that logs keep. */
    private void assertNoAddressHolds(String... secrets) {
        // Without this check, a test whose requests bypassed the recording client would pass with
        // nothing inspected.
        assertFalse(addresses.isEmpty());
        for (String address : addresses) {
            for (String secret : secrets) {
                // A plain substring test over the whole URL. The entry "code=" catches a
                // verification code sent as a query parameter named code.
                assertFalse(address, address.contains(secret));
            }
        }
    }

    @Test
    public void firstLaunchAgreementLinksOpenBothPagesAndCancelLeavesUnagreed() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView xieyi = dialog.findViewById(R.id.tv_xieyi);
        Spanned text = (Spanned) xieyi.getText();
        String[][] pages = {{"用户协议", "userXieYi.html"}, {"隐私政策", "yinsiXieYi.html"}};
        for (String[] page : pages) {
            // Both labels are four characters long, so the range [at, at + 4) covers the label.
            // The span's onClick is called directly with the text view, as a tap on the link would
            // do.
            int at = text.toString().indexOf(page[0]);
            text.getSpans(at, at + 4, ClickableSpan.class)[0].onClick(xieyi);
            assertLegalPage(next(welcome), page[0], page[1]);
        }
        // Cancelling closes the welcome screen and leaves the consent unset, which reads back as
        // an empty string.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals("", MMKVUtils.decodeString("agree_xieyi"));
    }

    @Test
    public void signInShowsServerErrorThenStoresUserAndNextStartSignsInSilently() {
        MainActivity main = start();
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.tv_login).performClick();
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);
        // The seeded account is tried with a wrong password first. The server's error must reach a
        // toast, and no user id may be stored.
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "abc000000");
        click(login, R.id.tv_login);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", MMKVUtils.decodeString("userId"));

        // The seeded password signs in, closes the login screen and stores both the user id and
        // the password.
        type(login, R.id.et_pwd, "abc123456");
        click(login, R.id.tv_login);
        assertTrue(login.isFinishing());
        assertEquals("c1", MMKVUtils.decodeString("userId"));
        assertEquals("abc123456", MMKVUtils.decodeString("userPwd"));

        // a stale cache is refreshed by the silent sign-in at the next start
        MMKVUtils.encodeString("jifen", "0");
        MMKVUtils.encodeString("userName", "");
        start();
        assertEquals("800", MMKVUtils.decodeString("jifen"));
        assertEquals("张三", MMKVUtils.decodeString("userName"));
        // Both the wrong and the right password were sent during this test, and neither may appear
        // in any address.
        assertNoAddressHolds("abc000000", "abc123456");
    }

    @Test
    public void registerWithSmsCodeThenTheNewAccountSignsIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.tv_zhuce);
        Activity zhuce = next(login);
        assertTrue(zhuce instanceof ZhuCeActivity);

        // Checks the validation order: an empty phone, then a seven-digit number rejected before
        // any code is requested, then a number that already has an account.
        click(zhuce, R.id.tv_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(zhuce, R.id.et_phone, "1371234");
        click(zhuce, R.id.btn_yzm);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(zhuce, R.id.et_phone, "13800000002");
        click(zhuce, R.id.btn_yzm);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        fillNewAccount(zhuce, "13712345678", "pass1234");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(zhuce.isFinishing());
        assertTrue(signInWith("13712345678", "pass1234"));
        assertNoAddressHolds("pass1234", "code=");
    }

    @Test
    public void weixinSignInOpensBindPhoneWhoseAccountSignsIn() {
        MainActivity main = start();
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.tv_login).performClick();
        // No WeChat app is installed here, so the button only shows a toast. The answers below are
        // handed to WXEntryActivity directly.
        click(next(main), R.id.tv_weixin);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        assertEquals(null, weixinAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, "w1"));
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        // An empty code makes the token exchange fail, so WXEntryActivity shows the token answer's
        // errmsg and opens nothing.
        assertEquals(null, weixinAnswer(BaseResp.ErrCode.ERR_OK, ""));
        assertEquals("invalid code", ShadowToast.getTextOfLatestToast());
        // A valid code leads through the token and profile requests to the bind-phone screen. Its
        // form creates an account that can then sign in.
        Activity bind = weixinAnswer(BaseResp.ErrCode.ERR_OK, "w2");
        assertTrue(bind instanceof BangDingPhoneActivity);
        fillNewAccount(bind, "13912345678", "bind1234");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertTrue(signInWith("13912345678", "bind1234"));
    }

    /** WeChat's answer to the sign-in request, handed to the app as WeChat does (the host's part); what it opens. */
    private Activity weixinAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = new Bundle();
        // The answer is written into a Bundle addressed to this app's package. This lets
        // handleIntent in onCreate accept it and call onResp.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // MMessageActV2.send starts an activity on the application. That recorded intent is
        // launched as WXEntryActivity, which must finish once it has answered.
        Activity entry = launch(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        // Returns null when the answer opened no screen.
        return next(entry);
    }

    @Test
    public void resetPasswordWithSmsCodeThenOnlyTheNewPasswordSignsIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.tv_forget);
        Activity reset = next(login);
        assertTrue(reset instanceof ResetPasswordActivity);
        assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());

        type(reset, R.id.et_phone, "13800000002");
        click(reset, R.id.btn_yzm);
        // The app fills the code field itself from the server's answer, so the real code is read
        // back from it.
        String code = ((EditText) reset.findViewById(R.id.et_yzm)).getText().toString();
        assertFalse(code.isEmpty());
        type(reset, R.id.et_pwd, "new123456");
        type(reset, R.id.et_pwd_again, "new123456");
        // Picks a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(reset, R.id.et_yzm, "000000".equals(code) ? "111111" : "000000");
        click(reset, R.id.tv_btn);
        // A wrong code keeps the screen open, and the toast must name the verification code.
        assertFalse(reset.isFinishing());
        String wrongCode = ShadowToast.getTextOfLatestToast();
        assertTrue(wrongCode, wrongCode.contains("验证码"));

        type(reset, R.id.et_yzm, code);
        click(reset, R.id.tv_btn);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        // After the reset, the old password is refused and only the new one signs in.
        assertFalse(signInWith("13800000002", "abc123456"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(signInWith("13800000002", "new123456"));
        assertNoAddressHolds("new123456", "code=");
    }

    @Test
    public void aboutOpensTheLegalPagesAndFeedbackAsksSignedOutUserToSignIn() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.ll_setting).performClick();
        Activity setting = next(main);
        click(setting, R.id.ll_guanyu);
        Activity about = next(setting);
        click(about, R.id.ll_xieyi);
        assertLegalPage(next(about), "用户协议", "userXieYi.html");
        click(about, R.id.ll_xieyi_yinsi);
        assertLegalPage(next(about), "隐私政策", "yinsiXieYi.html");
        // Feedback needs a signed-in user, so with none it opens the login screen instead.
        click(about, R.id.ll_feedback);
        assertTrue(next(about) instanceof LoginActivity);
    }

    /**
     * Checks the title bar and the asset URL loaded in the WebView. It also checks that the asset
     * file's own text contains the title, so a swapped page would fail.
     */
    private void assertLegalPage(Activity page, String title, String file) throws Exception {
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/web/" + file, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("web/" + file)) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains(title));
        }
    }

    /** Phone, SMS code (filled in by the app from getCode), password twice, submit. */
    private void fillNewAccount(Activity screen, String phone, String pwd) {
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.btn_yzm);
        // The code request must succeed and put a non-empty code into the form before the
        // passwords are typed.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(((EditText) screen.findViewById(R.id.et_yzm)).getText().toString().isEmpty());
        type(screen, R.id.et_pwd, pwd);
        type(screen, R.id.et_pwd_again, pwd);
        click(screen, R.id.tv_btn);
    }

    private boolean signInWith(String phone, String pwd) {
        // Clearing the stored user id first makes the result reflect only this attempt.
        MMKVUtils.encodeString("userId", "");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.tv_login);
        return !MMKVUtils.decodeString("userId").isEmpty();
    }

    /** The program's start with the agreement already given: Welcome waits 1 s, then MainActivity. */
    private MainActivity start() {
        // Stored consent skips the agreement dialog. The cast fails if anything other than
        // MainActivity was started.
        MMKVUtils.encodeString("agree_xieyi", "1");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (MainActivity) next(welcome);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Idling after the click runs the server answers posted to the main looper, so the next
        // assertion sees their effect.
        a.findViewById(id).performClick();
        idle();
    }
}
