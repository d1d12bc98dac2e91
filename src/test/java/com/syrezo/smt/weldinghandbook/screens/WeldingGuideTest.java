/*
 * Opens the welding guide from the drawer of an offline home screen and taps each topic row in
 * turn. For each row, opensPage checks that a web fragment replaces the topics in containerView,
 * that its title matches, that it loads the expected URL, and that the page exists in the assets.
 * It then presses back so the next row can be found.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.webkit.WebView;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WebFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeldingGuideTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private HomeActivity home;

    @Before
    public void setUp() {
        home = AppFixture.offlineHome();
        AppFixture.openFromDrawer(home, R.id.nav_welding_guide);
    }

    @Test
    public void eachTopicOpensItsPageWithItsTitle() throws Exception {
        // Each call pairs a topic row with its expected title and page URL string resources.
        opensPage(R.id.item_grade, R.string.wt_intro, R.string.wt_intro_url);
        opensPage(R.id.item_cladding, R.string.wt_guide, R.string.wt_guide_url);
        opensPage(R.id.item_shielding, R.string.wt_troubleshoot, R.string.wt_troubleshoot_url);
    }

    private void opensPage(int row, int title, int url) throws Exception {
        home.findViewById(row).performClick();
        AppFixture.idle();

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Home_WebFragment);
        assertEquals(home.getString(title), home.getSupportActionBar().getTitle());
        String loaded = shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(home.getString(url), loaded);
        // The asset path is the URL without its asset prefix; opening and reading one byte shows
        // the page ships with the app.
        try (InputStream page = home.getAssets().open(loaded.replace("file:///android_asset/", ""))) {
            assertTrue(page.read() >= 0);
        }

        // Back returns to the topics.
        home.onBackPressed();
        // Idling lets the fragment pop finish before the next row is looked up.
        AppFixture.idle();
    }
}
