package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dordatro.activity.HomeActivity;
import com.dordatro.activity.PromoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class HomeTest extends AppTest {

    /** Job 1, started as the launcher starts it; also the README's start command, which prints the screen. */
    @Test
    public void launcherShowsMenuAndSlidesFeaturedPromos() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        ViewPager pager = home.findViewById(R.id.imagePager);
        waitUntil(() -> pager.getAdapter().getCount() == 2);

        System.out.println("Home screen: " + texts(home.getWindow().getDecorView()));
        System.out.println("Promo banners from the server: " + pager.getAdapter().getCount());
        assertEquals("Masuk", text(home, R.id.bottomBarItemProfile));
        assertFalse(home.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        pager.getChildAt(0).findViewById(R.id.draweeView).performClick();
        PromoDetailActivity detail = next(home, PromoDetailActivity.class);
        assertTrue(text(detail, R.id.promoDetailTitle).length() > 0);
    }
}
