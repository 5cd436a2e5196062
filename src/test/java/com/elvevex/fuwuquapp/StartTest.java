/*
 * Checks the first and second start of the app against the test backend: the agreement dialog, the
 * stored consent, and reaching the home screen with news loaded from the server.
 */
package com.elvevex.fuwuquapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.WelcomeActivity;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppTestCase {

    @Test
    public void firstLaunchAsksAgreementThenOpensHomeWithServerData() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = String.join(" ", texts(dialog.getWindow().getDecorView()));
        assertTrue(text, text.contains("用户协议") && text.contains("隐私政策"));

        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirming stores the consent value "1" and starts MainActivity, whose news list must
        // already hold rows from the server.
        assertEquals("1", MMKVUtils.decodeString("agree_xieyi"));
        Activity main = next(welcome);
        assertTrue(main instanceof MainActivity);
        RecyclerView news = main.findViewById(R.id.recycler_view_news);
        assertTrue(news.getAdapter().getItemCount() > 0);

        // the next start asks nothing and opens MainActivity after its delay
        int dialogs = ShadowDialog.getShownDialogs().size();
        WelcomeActivity again = launch(WelcomeActivity.class, new Intent());
        // The count of shown dialogs is unchanged, so the second start asks nothing.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Nothing starts before the welcome delay. Advancing the main looper by one second then
        // lets MainActivity start.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next(again) instanceof MainActivity);
    }
}
