/*
 * Checks the home screen as the launcher starts it: featured promo banners loaded from the stub
 * server into the image slider, the slider's automatic advance, and a banner tap that opens the
 * promo detail. The second test drives ImageSliderView directly. It shows that a new list rebuilds
 * the pager from page 0, and that pause and resume restart sliding after an empty list has stopped
 * it.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordatro.activity.HomeActivity;
import com.dordatro.activity.PromoDetailActivity;
import com.dordatro.customview.imageslider.ImageSliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {

    /** The home screen, started as the launcher starts it; also the README's start command, which prints the screen. */
    @Test
    public void launcherShowsMenuAndSlidesFeaturedPromos() throws Exception {
        // Resolves the launch Intent from the manifest, so the test fails if another activity
        // becomes the entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        ViewPager pager = home.findViewById(R.id.imagePager);
        // Two is the number of banners the stub server returns.
        waitUntil(() -> pager.getAdapter().getCount() == 2);

        System.out.println("Home screen: " + texts(home.getWindow().getDecorView()));
        System.out.println("Promo banners from the server: " + pager.getAdapter().getCount());
        // A signed-out user sees the sign-in label on the profile tab, since AppTest clears the
        // user before each test.
        assertEquals("Masuk", text(home, R.id.bottomBarItemProfile));
        assertFalse(home.isFinishing());

        // Five seconds of looper time is enough for one automatic slide, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        pager.getChildAt(0).findViewById(R.id.draweeView).performClick();
        PromoDetailActivity detail = next(home, PromoDetailActivity.class);
        assertTrue(text(detail, R.id.promoDetailTitle).length() > 0);
    }

    /** A new banner list rebuilds the pages from its first image; a slide stopped by an empty list runs again on resume. */
    @Test
    public void bannerSliderTakesNewListsAndSlidesAgain() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ImageSliderView slider = controller.get().findViewById(R.id.imageSliderView);
        ViewPager pager = controller.get().findViewById(R.id.imagePager);
        waitUntil(() -> pager.getAdapter().getCount() == 2);
        // Moving off page 0 first shows that setting a new list resets to the first page.
        pager.setCurrentItem(1, false);
        View oldPage = pager.getChildAt(0);
        String images = context.getString(R.string.base_url) + "images/";
        List<String> urls = Arrays.asList(images + "a.png", images + "b.png");
        slider.setImageUrlList(urls);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        // The old page view has left the pager, so the pages were rebuilt rather than reused.
        assertEquals(-1, pager.indexOfChild(oldPage));

        // An empty list stops the slide. Setting the list again is followed by pause and resume,
        // which restart the timer, so the next five seconds advance to page 1.
        slider.setImageUrlList(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        slider.setImageUrlList(urls);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
    }
}
