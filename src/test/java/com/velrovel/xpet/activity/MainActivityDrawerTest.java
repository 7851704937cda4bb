/*
 * Robolectric tests of the home screen's side drawer: the version text, the screen each item
 * opens, and the help page chosen by the phone's language. open clicks an item, checks the item
 * turned selected and returns whatever activity is then on top; host.back returns to the home
 * between items.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.lb.FileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /** Taps drawer item `item` on the home and returns the screen it opened. */
    private Activity open(int item) {
        Activity home = host.top();
        home.findViewById(item).performClick();
        host.run(300);
        // The tapped drawer item must mark itself selected before the new screen is checked.
        assertTrue(home.findViewById(item).isSelected());
        return host.top();
    }

    @Test
    public void drawerShowsVersionAndOpensPhotosFilesAndAbout() {
        host = Host.launch(6000);
        assertEquals("1.0", ((TextView) host.top().findViewById(R.id.text_version_name)).getText().toString());

        assertTrue(open(R.id.text_photo) instanceof ScreenshotActivity);
        host.back(300);
        assertTrue(open(R.id.text_record) instanceof FileActivity);
        host.back(300);
        Activity about = open(R.id.text_abort);
        assertTrue(about instanceof AboutActivity);
        assertEquals(about.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.text_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
        host.back(300);
        assertTrue(host.top() instanceof MainActivity);
        // After coming back to the home, the record item is no longer selected.
        assertTrue(!host.top().findViewById(R.id.text_record).isSelected());
    }

    @Test
    public void helpLoadsPageOfPhoneLanguageAndReleasesItsWebView() {
        host = Host.launch(6000);
        // Each pair is a language qualifier and the suffix the help URL must use. German has no
        // page of its own here and falls back to en.
        String[][] pages = {{"fr", "fr"}, {"zh", "cn"}, {"ja", "jp"}, {"de", "en"}};
        for (String[] page : pages) {
            // The qualifiers are changed before the help screen opens, so the screen reads the new
            // language when it builds its URL.
            RuntimeEnvironment.setQualifiers(page[0]);
            WebView web = open(R.id.text_help).findViewById(R.id.webview);
            assertEquals("http://help.example/xpet/xpetHelp-" + page[1] + ".html", shadowOf(web).getLastLoadedUrl());
            host.back(300);
            // Leaving the help screen must destroy its WebView, not just hide it.
            assertTrue(shadowOf(web).wasDestroyCalled());
        }
    }
}
