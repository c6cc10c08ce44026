/*
 * Tests the product detail screen reached from search results: its fields, the image slider and
 * full-screen viewer, the variant price handed to the order, and the partner contact screen.
 * openDetail is the shared entry point, and the order tests use it too. It runs a search, waits
 * for results and opens the first one.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.dordatro.activity.ContactPartnerActivity;
import com.dordatro.activity.LoginActivity;
import com.dordatro.activity.OrderActivity;
import com.dordatro.activity.ProductDetailActivity;
import com.dordatro.activity.searchresult.RentSearchResultActivity;
import com.dordatro.activity.searchresult.TripSearchResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

public class ProductDetailTest extends AppTest {

    /** Opens the detail of the first result of a search with that filter. */
    static ProductDetailActivity openDetail(Class<? extends Activity> resultClass, Map<String, String> filter) throws Exception {
        Activity result = searchResults(resultClass, filter);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        // The list fills only after the server answers; clicking row 0 before that would find no
        // item.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        item(list, 0).performClick();
        return next(result, ProductDetailActivity.class);
    }

    /** The product detail: images, the full-screen viewer, and the order button for a signed-out user. */
    @Test
    public void detailShowsTripOpensViewerAndAsksSignedOutUserToLogin() throws Exception {
        // The destination alone is enough for the results to return the trip that the assertions
        // below describe.
        ProductDetailActivity detail = openDetail(TripSearchResultActivity.class, Collections.singletonMap("destination", "3273"));
        assertEquals("Detail Produk", text(detail, R.id.page_header_title));
        assertEquals("Rp 350,000", text(detail, R.id.productDetailPrice));
        assertEquals("Open Trip", text(detail, R.id.productDetailSecondaryInfo));
        assertEquals("15 Orang", text(detail, R.id.productDetailCapacity));
        assertEquals("Homestay 1 malam \nBus pariwisata", text(detail, R.id.productDetailDescription));
        assertEquals("Nusantara Tour", text(detail, R.id.productDetailPartnerName));
        // This trip has no variants, so the spinner's container is hidden; the rent product in the
        // next test shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.variantContainer).getVisibility());

        ViewPager slider = detail.findViewById(R.id.imagePager);
        // Pages are added in order, the first two at once.
        waitUntil(() -> slider.getAdapter().getCount() == 3 && slider.getChildCount() == 2);
        // Clicking the second page's image opens the viewer at that index.
        slider.getChildAt(1).findViewById(R.id.draweeView).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The pager is the first child of the viewer dialog's content view.
        ViewPager viewerPager = (ViewPager) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, viewerPager.getAdapter().getCount());
        // The viewer opens on the clicked image, index 1, not on the first image.
        assertEquals(1, viewerPager.getCurrentItem());

        click(detail, R.id.actionButton);
        // While signed out, the order button leads to login rather than to the order form.
        next(detail, LoginActivity.class);
    }

    /** The variant spinner sets the price that the order gets; the partner's contact from the partner button. */
    @Test
    public void variantSetsOrderPriceAndPartnerCanBeContacted() throws Exception {
        signInNewUser();
        ProductDetailActivity detail = openDetail(RentSearchResultActivity.class, Collections.singletonMap("has_driver", "0"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.variantContainer).getVisibility());
        // This is the first variant's price, before any selection.
        assertEquals("Rp 300,000", text(detail, R.id.productDetailPrice));
        Spinner variants = detail.findViewById(R.id.variantSelector);
        // Index 1 is the second variant. The price text updates only after the selection callback
        // runs, hence the wait.
        variants.setSelection(1);
        waitUntil(() -> text(detail, R.id.productDetailPrice).equals("Rp 400,000"));

        click(detail, R.id.actionButton);
        // peek leaves the intent queued, so its extras can be read here.
        Intent order = shadowOf(detail).peekNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(400000L, order.getLongExtra("EXTRA_PRICE", 0));
        // Spinner position 1 maps to variant id 2 and the name 24 Jam; both are passed on together
        // with the selected price.
        assertEquals(2, order.getIntExtra("EXTRA_VARIANT_ID", 0));
        assertEquals("24 Jam", order.getStringExtra("EXTRA_VARIANT_NAME"));
        // Removes the order intent from the queue, so the next started-activity read sees the
        // partner screen instead.
        shadowOf(detail).getNextStartedActivity();

        click(detail, R.id.contactPartnerButton);
        ContactPartnerActivity partner = next(detail, ContactPartnerActivity.class);
        assertEquals("Hubungi Partner", text(partner, R.id.page_header_title));
        assertEquals("Rental Jaya", text(partner, R.id.nameText));
        assertEquals("6281322223333", text(partner, R.id.whatsappText));
        click(partner, R.id.emailText);
        // The email link carries a URL-encoded subject.
        assertEquals("mailto:sewa@rentaljaya.example?subject=Tanya%20Dordatro", shadowOf(partner).getNextStartedActivity().getDataString());
        click(partner, R.id.whatsappText);
        assertEquals("https://api.whatsapp.com/send?phone=6281322223333", shadowOf(partner).getNextStartedActivity().getDataString());
    }
}
