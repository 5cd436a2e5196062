/*
 * Covers the settings screens reached from the Me tab: password change with an SMS code, the
 * update check at start and from settings, and feedback. Each test gets a MainActivity from
 * start() and opens settings through the Me tab. It then types and clicks through the pages and
 * reads results from the latest toast, from MMKV and from server tables through rows. click idles
 * the main looper after each tap so replies are shown before the assertions run.
 */
package com.elvevex.fuwuquapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.ChangePasswordActivity;
import com.elvevex.fuwuquapp.activity.FeedBackActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.WelcomeActivity;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A8, A11, A13: change password, update check, feedback. */
public class SettingsTest extends AppTestCase {

    @Test
    public void changePasswordWithSmsCodeSignsOutAndOnlyTheNewPasswordSignsIn() {
        // Signed out, the change-password row leads to login instead of the change page.
        Activity setting = openSetting(start());
        click(setting, R.id.ll_changepwd);
        assertTrue(next(setting) instanceof LoginActivity);

        signIn("13800000001");
        setting = openSetting(start());
        click(setting, R.id.ll_changepwd);
        Activity change = next(setting);
        assertTrue(change instanceof ChangePasswordActivity);
        type(change, R.id.et_phone, "13800000001");
        type(change, R.id.et_pwd, "chg123456");
        type(change, R.id.et_pwd_again, "chg123456");
        // Submitting before a code is entered is refused with a toast.
        click(change, R.id.tv_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Tapping the code button fills the code field itself, so the real code is read back from
        // the field.
        click(change, R.id.btn_yzm);
        String code = ((EditText) change.findViewById(R.id.et_yzm)).getText().toString();
        assertFalse(code.isEmpty());
        // Picks a wrong code that cannot equal the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(change, R.id.et_yzm, "000000".equals(code) ? "111111" : "000000");
        click(change, R.id.tv_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // With the real code the change succeeds, the page finishes, login opens and the stored
        // user id is cleared.
        type(change, R.id.et_yzm, code);
        click(change, R.id.tv_btn);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertTrue(next(change) instanceof LoginActivity);
        assertEquals("", MMKVUtils.decodeString("userId"));

        // The old password must now fail and the new one must sign in as c1.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "abc123456");
        click(login, R.id.tv_login);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_pwd, "chg123456");
        click(login, R.id.tv_login);
        assertEquals("c1", MMKVUtils.decodeString("userId"));
    }

    @Test
    public void newerServerVersionOffersTheUpdateAtStartAndInSettingsAndDownloadsIt() throws Exception {
        // The update offer appears on start without any tap, and accepting it starts a background
        // download.
        MainActivity main = start();
        Dialog offer = updateDialog();
        offer.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("开始后台下载,请稍后...", ShadowToast.getTextOfLatestToast());
        // The download finishes off the main thread. The test polls up to 100 times at 50 ms,
        // about five seconds, until the file exists and is not empty, then checks that it contains
        // fuwuqu_2.apk.
        File apk = new File(main.getExternalCacheDir(), "app-release.apk");
        for (int i = 0; i < 100 && !(apk.exists() && apk.length() > 0); i++) {
            Thread.sleep(50);
        }
        assertTrue(new String(Files.readAllBytes(apk.toPath())).contains("fuwuqu_2.apk"));

        // The first offer is closed so that the dialog found afterwards must come from the
        // settings check; findUpdateDialog skips dialogs that are no longer showing.
        offer.dismiss();
        Activity setting = openSetting(main);
        click(setting, R.id.ll_update);
        assertTrue(updateDialog().isShowing());
    }

    @Test
    public void sameVersionAsServerShowsNoUpdate() {
        // Sets the installed versionCode to 2 through the package manager shadow. With that
        // version, neither the start-up check nor the settings check may show the update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        Activity setting = openSetting(start());
        assertTrue(findUpdateDialog() == null);
        click(setting, R.id.ll_update);
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
        assertTrue(findUpdateDialog() == null);
    }

    @Test
    public void feedbackNeedsTypeAndTextAndIsStored() throws Exception {
        signIn("13800000001");
        Activity setting = openSetting(start());
        click(setting, R.id.ll_guanyu);
        Activity about = next(setting);
        click(about, R.id.ll_feedback);
        Activity feedback = next(about);
        assertTrue(feedback instanceof FeedBackActivity);

        // Submitting with no type chosen names the type first. A description of only spaces is
        // refused as empty.
        click(feedback, R.id.submit);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        click(feedback, R.id.ll_type);
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> rows = new ArrayList<>();
        types.getContentView().findViewsWithText(rows, "订单问题", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        assertEquals("订单问题", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());
        type(feedback, R.id.et_feed, "   ");
        click(feedback, R.id.submit);
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_feed, "订单一直显示待处理");
        click(feedback, R.id.submit);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The first stored feedback row holds user c1, type 2 for the chosen entry, and the text
        // as typed.
        JsonObject stored = rows("feedback").get(0);
        assertEquals("c1", stored.get("userId").getAsString());
        assertEquals("2", stored.get("qestionType").getAsString());
        assertEquals("订单一直显示待处理", stored.get("qestionDesc").getAsString());
    }

    /**
     * Fails the test when no update dialog is currently showing.
     */
    private static Dialog updateDialog() {
        Dialog d = findUpdateDialog();
        assertTrue(d != null);
        return d;
    }

    /**
     * Scans every dialog shown so far for one that is still showing with the update message in
     * tv_msg. If several match, the last one wins; if none match, it returns null.
     */
    private static Dialog findUpdateDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.tv_msg);
            if (d.isShowing() && msg != null && "发现新版本！请及时更新".equals(msg.getText().toString())) {
                found = d;
            }
        }
        return found;
    }

    /** A table of the stand-in's state (package-private there). */
    @SuppressWarnings("unchecked")
    private List<JsonObject> rows(String table) throws Exception {
        // Reaches the server's private field st and its list method by reflection; renaming either
        // breaks every caller.
        Field f = server.getClass().getDeclaredField("st");
        f.setAccessible(true);
        Object st = f.get(server);
        Method list = st.getClass().getDeclaredMethod("list", String.class);
        list.setAccessible(true);
        return (List<JsonObject>) list.invoke(st, table);
    }

    /**
     * The Me tab has to be selected and idled first so that ll_setting is in the window.
     */
    private Activity openSetting(MainActivity main) {
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.ll_setting).performClick();
        return next(main);
    }

    /**
     * Accepts the agreement, lets the welcome delay pass on the main looper, and returns the
     * MainActivity it started.
     */
    private MainActivity start() {
        MMKVUtils.encodeString("agree_xieyi", "1");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (MainActivity) next(welcome);
    }

    /**
     * Sets the text only, without idling; the following click does the idling.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }
}
