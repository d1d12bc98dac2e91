package com.syrezo.smt.weldinghandbook;

import android.content.Intent;
import android.os.Looper;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    @Test
    public void freshLaunchShowsTermsOfUseAfterTheSplashDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsofUseActivity.class.getName(), next.getComponent().getClassName());
    }
}
