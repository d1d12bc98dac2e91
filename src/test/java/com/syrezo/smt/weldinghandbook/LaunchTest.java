/*
 * Robolectric tests of how the splash screen hands over after launch. On a fresh app it starts the
 * terms-of-use screen only after about three seconds of main-looper time. With accepted terms, a
 * saved country and no network, it stays open and shows the no-network snackbar text instead. The
 * AppFixture rule resets the app before each test.
 */
package com.syrezo.smt.weldinghandbook;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.activities.SplashActivity;
import com.syrezo.smt.weldinghandbook.activities.TermsofUseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    @Test
    public void freshLaunchShowsTermsOfUseAfterTheSplashDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 2900 ms and then 200 ms more brackets the delay: nothing has started at 2.9 s,
        // and the terms screen has started by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsofUseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineLaunchWithAcceptedTermsShowsTheNoNetworkMessage() {
        AppFixture.acceptTerms();
        AppFixture.saveCountry("Sweden");
        AppFixture.noNetwork();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Not finishing shows the splash screen holds its place offline rather than moving to
        // another screen.
        assertFalse(splash.isFinishing());
        TextView message = splash.findViewById(R.id.snackbar_text);
        assertEquals(splash.getString(R.string.no_network), message.getText().toString());
    }
}
