/*
 * Tests the promo screens reached from home, plus two other home paths: the forced-update dialog
 * and the contact screen. openPromo builds a HomeActivity, opens the promo list, waits for its
 * three promos and opens the one at the given position. That promo's action button then leads to
 * the search for the promo's category. The forced-update test changes the server's min_version and
 * restores it in finally.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.dordatro.activity.ContactUsActivity;
import com.dordatro.activity.HomeActivity;
import com.dordatro.activity.PromoActivity;
import com.dordatro.activity.PromoDetailActivity;
import com.dordatro.activity.search.RentSearchActivity;
import com.dordatro.activity.search.TravelSearchActivity;
import com.dordatro.activity.search.TripSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PromoTest extends AppTest {

    private PromoDetailActivity openPromo(int position) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.menuItemPromo);
        PromoActivity promos = next(home, PromoActivity.class);
        RecyclerView list = promos.findViewById(R.id.recyclerView);
        // The list loads from the server, and all three promos must be present before a position
        // is clicked.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        item(list, position).performClick();
        return next(promos, PromoDetailActivity.class);
    }

    /** The promos: the list, a promo's detail, copying its code and ordering from it. */
    @Test
    public void promoDetailShowsPromoCopiesCodeAndOpensItsSearch() {
        PromoDetailActivity detail = openPromo(1);
        assertEquals("Sewa Mobil Hemat", text(detail, R.id.promoDetailTitle));
        assertEquals("20% Discount", text(detail, R.id.promoDetailDiscount));
        assertEquals("SEWAHEMAT", text(detail, R.id.promoDetailVoucherCode));
        // Only the separator between the two dates is checked.
        assertTrue(text(detail, R.id.promoDetailPeriod).contains(" - "));
        assertEquals("Potongan 20% sewa mobil, maksimal Rp 150,000.", text(detail, R.id.promoDetailDescription));

        click(detail, R.id.promoDetailVoucherCodeCopyButton);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the voucher code as the first item of the clip.
        assertEquals("SEWAHEMAT", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(detail, R.id.actionButton);
        // Promo 1 is a rent promo, so its action opens the rent search.
        next(detail, RentSearchActivity.class);
    }

    /** The action button follows each promo's category. */
    @Test
    public void promoActionOpensSearchOfItsCategory() {
        // Positions 0 and 2 are the trip and travel promos. Each one builds a fresh home to reach
        // its own detail.
        PromoDetailActivity trip = openPromo(0);
        click(trip, R.id.actionButton);
        next(trip, TripSearchActivity.class);
        PromoDetailActivity travel = openPromo(2);
        click(travel, R.id.actionButton);
        next(travel, TravelSearchActivity.class);
    }

    /** The home screen's other branch: a version below the server's minimum gets the dialog, whose button closes the app. */
    @Test
    public void forceUpdateDialogClosesHome() {
        // A minimum version higher than the app's makes home show the update dialog when it
        // starts.
        server.getData().addProperty("min_version", "1.10.0");
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The dialog appears only after the version check returns, so the test waits for it.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(home.getString(R.string.force_update_dialog_text), text(dialog.getWindow().getDecorView(), android.R.id.message));
            // The neutral button is the dialog's only action, and it finishes home.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            waitUntil(home::isFinishing);
        } finally {
            // Restored in finally, so a failed assertion doesn't leave the raised minimum for
            // later reads of the same data.
            server.getData().addProperty("min_version", "1.0.0");
        }
    }

    /** The help button, the app's contact and its email and WhatsApp intents. */
    @Test
    public void contactUsOpensEmailAndWhatsapp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.page_header_help_button);
        ContactUsActivity contact = next(home, ContactUsActivity.class);
        assertEquals("Hubungi Kami", text(contact, R.id.page_header_title));
        assertEquals("Dordatro", text(contact, R.id.nameText));

        click(contact, R.id.emailText);
        Intent email = org.robolectric.Shadows.shadowOf(contact).getNextStartedActivity();
        // Email goes through ACTION_SENDTO with a mailto URI, so only mail apps handle it.
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:cs@dordatro.com?subject=Tanya%20Dordatro", email.getDataString());
        click(contact, R.id.whatsappText);
        Intent whatsapp = org.robolectric.Shadows.shadowOf(contact).getNextStartedActivity();
        // The chat link is a plain VIEW intent on a web URL.
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=6281200000000", whatsapp.getDataString());
    }
}
