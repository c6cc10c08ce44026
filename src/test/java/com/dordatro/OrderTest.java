/*
 * Drives the order flow end to end under Robolectric. A product detail opened from search results
 * leads to the order form. Submitting the form creates a booking on the test server and opens the
 * order summary, then the payment instruction and the payment confirmation. openOrder moves from
 * detail to order form, placeRentOrder fills and submits a rent order, and lastBooking reads the
 * newest stored booking back so the tests can compare what the screens show with what the server
 * saved. Tests that create bookings sign a new user in first.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordatro.activity.HomeActivity;
import com.dordatro.activity.OrderActivity;
import com.dordatro.activity.OrderSummaryActivity;
import com.dordatro.activity.PaymentConfirmationActivity;
import com.dordatro.activity.PaymentInstructionActivity;
import com.dordatro.activity.ProductDetailActivity;
import com.dordatro.activity.searchresult.RentSearchResultActivity;
import com.dordatro.activity.searchresult.TripSearchResultActivity;
import com.dordatro.network.model.response.LoginResponseModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class OrderTest extends AppTest {

    /**
     * Seconds in a day, 86,400, used to round epoch seconds down to a whole day.
     */
    private static final long DAY_SECONDS = 24 * 60 * 60;

    /**
     * Needs a signed-in user, because for a signed-out user the same button leads to the login
     * screen instead. Callers therefore sign in first; the private-trip test avoids this by
     * starting OrderActivity directly.
     */
    private static OrderActivity openOrder(ProductDetailActivity detail) {
        click(detail, R.id.actionButton);
        return next(detail, OrderActivity.class);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the last element of the server's bookings array, which the tests treat as the booking
     * just created. An empty array would make get(-1) throw.
     */
    private JsonObject lastBooking() {
        JsonArray bookings = server.getData().getAsJsonArray("bookings");
        return bookings.get(bookings.size() - 1).getAsJsonObject();
    }

    /** Orders a rent of 3 days from tomorrow, with a promo code when one is given. */
    private OrderSummaryActivity placeRentOrder(String promoCode) throws Exception {
        HashMap<String, String> filter = new HashMap<>();
        filter.put("kabupaten", "3171");
        // Integer division drops the part of today that has passed, and +1 moves to the next whole
        // day. At 1,700,000,000 s the day index is 19,675, so book_date becomes 19,676 × 86,400 =
        // 1,700,006,400.
        filter.put("book_date", Long.toString((System.currentTimeMillis() / 1000 / DAY_SECONDS + 1) * DAY_SECONDS));
        filter.put("quantity", "3");
        filter.put("has_driver", "0");
        OrderActivity order = openOrder(ProductDetailTest.openDetail(RentSearchResultActivity.class, filter));
        // Three days at the 300,000 daily rate that the detail shows for an unfiltered rent give
        // 900,000.
        assertEquals("Rp 900,000", text(order, R.id.priceTextView));
        type(order, R.id.inputTextLocation, "Jl. Kemang Raya 5");
        // With a null code the promo field stays empty, so the order goes at full price.
        if (promoCode != null) type(order, R.id.promoCodeInputText, promoCode);
        click(order, R.id.actionButton);
        // The form finishes only after the server answers the booking request. Waiting on
        // isFinishing keeps next from looking for the summary before it has started.
        waitUntil(order::isFinishing);
        return next(order, OrderSummaryActivity.class);
    }

    /** A trip order: guests through the guest dialog, a promo checked on the server, the booking stored. */
    @Test
    public void tripOrderWithGuestsAndPromoCreatesBooking() throws Exception {
        LoginResponseModel user = signInNewUser();
        HashMap<String, String> filter = new HashMap<>();
        filter.put("destination", "3273");
        filter.put("capacity", "2");
        OrderActivity order = openOrder(ProductDetailTest.openDetail(TripSearchResultActivity.class, filter));
        assertEquals("Rp 700,000", text(order, R.id.priceTextView));
        // An open trip hides the pickup field; the private-trip test below checks that it is shown
        // there.
        assertEquals(View.GONE, order.findViewById(R.id.inputTextLocation).getVisibility());
        click(order, R.id.actionButton);
        // The guests have no names yet, so the form refuses the order with this toast and sends
        // nothing.
        assertEquals("Seluruh form harus diisi", ShadowToast.getTextOfLatestToast());

        RecyclerView guests = order.findViewById(R.id.guestRecyclerView);
        // One name and one ID number per guest row, in row order.
        String[][] entered = {{"Ani", "3273000000000001"}, {"Bayu", "3273000000000002"}};
        for (int i = 0; i < 2; i++) {
            // Each unfilled row shows a placeholder numbered from 1.
            assertEquals("Nama Tamu " + (i + 1), text(item(guests, i), R.id.nameText));
            item(guests, i).findViewById(R.id.nameText).performClick();
            // The dialog is added through the fragment manager, not at once, so the test waits for
            // its tag before reading its view.
            waitUntil(() -> order.getSupportFragmentManager().findFragmentByTag("TAG_FORM_INPUT_DIALOG") != null);
            View dialog = ((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("TAG_FORM_INPUT_DIALOG")).getView();
            assertEquals("Data Tamu " + (i + 1), text(dialog, R.id.dialogTitle));
            ((EditText) dialog.findViewById(R.id.namaInput)).setText(entered[i][0]);
            ((EditText) dialog.findViewById(R.id.noKTPInput)).setText(entered[i][1]);
            dialog.findViewById(R.id.saveButton).performClick();
            // Saving removes the dialog and then updates the row. Both waits must finish before
            // the next row's click, so that the click opens a fresh dialog.
            waitUntil(() -> order.getSupportFragmentManager().findFragmentByTag("TAG_FORM_INPUT_DIALOG") == null);
            // The lambda below needs an effectively final copy of the loop index.
            final int row = i;
            waitUntil(() -> text(item(guests, row), R.id.nameText).equals(entered[row][0]));
        }

        type(order, R.id.inputTextSpecialRequest, "Vegetarian");
        type(order, R.id.promoCodeInputText, "TRIPHEMAT");
        // The check button asks the server about the code without placing the order.
        click(order, R.id.promoCodeCheckButton);
        waitUntil(() -> text(order, R.id.promoCheckResultText).length() > 0);
        // This is the server's discount for the code on a 700,000 order: two guests at the 350,000
        // per-person price.
        assertEquals("Potongan Rp 70,000", text(order, R.id.promoCheckResultText));

        click(order, R.id.actionButton);
        waitUntil(order::isFinishing);
        OrderSummaryActivity summary = next(order, OrderSummaryActivity.class);
        // Start and end times come from the trip product; the rent summary hides them.
        assertEquals("07:00", text(summary, R.id.textStartTime));
        assertEquals("17:00", text(summary, R.id.textEndTime));
        JsonObject booking = lastBooking();
        assertEquals(user.getId(), booking.get("id_user").getAsInt());
        // price is the undiscounted total and amount is the total after the promo: 700,000 −
        // 70,000 = 630,000.
        assertEquals(700000, booking.get("price").getAsLong());
        assertEquals(630000, booking.get("amount").getAsLong());
        // The special request typed earlier is stored as catatan.
        assertEquals("Vegetarian", booking.get("catatan").getAsString());
        assertEquals(2, booking.getAsJsonObject("id_detail").get("quantity").getAsInt());
        // The guests are stored as a JSON string inside additional_info. A substring check
        // confirms that the second guest's name reached the server.
        assertTrue(booking.getAsJsonObject("id_detail").get("additional_info").getAsString().contains("\"name\":\"Bayu\""));
    }

    /** The rent order's summary, with the server's prices and the countdown to its due date. */
    @Test
    public void orderSummaryShowsPricesAndCountsDown() throws Exception {
        signInNewUser();
        OrderSummaryActivity summary = placeRentOrder("SEWAHEMAT");
        // The order id shown is the id the server gave to the newest booking.
        assertEquals("ID Pesanan: " + lastBooking().get("id").getAsInt(), text(summary, R.id.orderIdTextView));
        assertEquals("Rp 900,000", text(summary, R.id.textPrice));
        // SEWAHEMAT takes 20% with a cap of 150,000. 20% of 900,000 is 180,000, so the cap
        // applies, and 900,000 − 150,000 leaves 750,000.
        assertEquals("-Rp 150,000", text(summary, R.id.textAdjustment));
        assertEquals("Rp 750,000", text(summary, R.id.textTotalPayment));
        assertEquals("Transfer tepat sebesar Rp 750,000", text(summary, R.id.transfer_amount_reminder_text));
        assertTrue(text(summary, R.id.textGuest).startsWith("Ny. Sari Dewi\n"));
        // A rent booking has no trip times, so their fields are hidden.
        assertEquals(View.GONE, summary.findViewById(R.id.textStartTime).getVisibility());
        // The countdown's hour, minute and second fields are summed to seconds; for example,
        // 1:59:30 gives 3600 + 3540 + 30 = 7170.
        int seconds = Integer.parseInt(text(summary, R.id.hourText)) * 3600
                + Integer.parseInt(text(summary, R.id.minuteText)) * 60 + Integer.parseInt(text(summary, R.id.secondText));
        // The deadline is two hours after the order. The lower bound leaves 100 seconds for the
        // test's own running time.
        assertTrue(seconds > 7100 && seconds <= 7200);

        click(summary, R.id.actionButton);
        PaymentInstructionActivity instruction = next(summary, PaymentInstructionActivity.class);
        // The instruction screen gets the discounted total, not the list price.
        assertEquals("Rp 750,000", text(instruction, R.id.textPaymentAmount));
    }

    /** The payment instruction: order id and amount; confirm opens the confirmation, and home is the way back. */
    @Test
    public void paymentInstructionLeadsToConfirmationOrHome() throws Exception {
        signInNewUser();
        OrderSummaryActivity summary = placeRentOrder(null);
        click(summary, R.id.actionButton);
        PaymentInstructionActivity instruction = next(summary, PaymentInstructionActivity.class);
        assertEquals("ID Pesanan: " + lastBooking().get("id").getAsInt(), text(instruction, R.id.textOrderId));
        // Without a promo, the amount to pay is the full 900,000.
        assertEquals("Rp 900,000", text(instruction, R.id.textPaymentAmount));

        click(instruction, R.id.buttonBackToHome);
        // getNextStartedActivity removes the home intent from the queue. The intent read after the
        // second click is therefore the confirmation screen's.
        Intent home = shadowOf(instruction).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The two flags together clear the current task and start home in a new one, so going back
        // does not return to the payment screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        click(instruction, R.id.buttonConfirmPayment);
        PaymentConfirmationActivity confirmation = next(instruction, PaymentConfirmationActivity.class);
        assertEquals("ID Pesanan: " + lastBooking().get("id").getAsInt(), text(confirmation, R.id.textOrderId));
    }

    /** The payment confirmation: the bank from the local list; the server records the confirmation and completes the booking. */
    @Test
    public void paymentConfirmationIsRecordedAndReturnsHome() throws Exception {
        signInNewUser();
        OrderSummaryActivity summary = placeRentOrder(null);
        click(summary, R.id.actionButton);
        PaymentInstructionActivity instruction = next(summary, PaymentInstructionActivity.class);
        click(instruction, R.id.buttonConfirmPayment);
        PaymentConfirmationActivity confirmation = next(instruction, PaymentConfirmationActivity.class);
        // Each form field is a wrapper layout holding an inner formTextInput, so lookups go
        // through the wrapper's id first.
        EditText name = confirmation.findViewById(R.id.formInputName).findViewById(R.id.formTextInput);
        // The sender name is prefilled from the signed-in user.
        assertEquals("Sari Dewi", name.getText().toString());
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so flags such as capitalisation
        // don't change the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
        // The transfer total is prefilled as a bare number, without the currency prefix.
        assertEquals("900,000", text(confirmation.findViewById(R.id.formInputTotalTransfer), R.id.formTextInput));
        ((EditText) confirmation.findViewById(R.id.formInputAccNumber).findViewById(R.id.formTextInput)).setText("1234567890");
        pickOption(confirmation, confirmation.findViewById(R.id.formInputDestBank).findViewById(R.id.formTextInput), "MANDIRI");
        assertEquals("MANDIRI", text(confirmation.findViewById(R.id.formInputDestBank), R.id.formTextInput));

        click(confirmation, R.id.actionButton);
        // The home screen starts only after the server accepts the confirmation. The test waits
        // for a started intent before it reads the toast.
        waitUntil(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
        assertEquals("Konfirmasi pembayaran diterima", ShadowToast.getTextOfLatestToast());
        next(confirmation, HomeActivity.class);
        JsonArray confirmations = server.getData().getAsJsonArray("confirmations");
        JsonObject recorded = confirmations.get(confirmations.size() - 1).getAsJsonObject();
        assertEquals("MANDIRI", recorded.get("receiver_bank").getAsString());
        assertEquals("1234567890", recorded.get("sender_account_number").getAsString());
        assertEquals(lastBooking().get("id").getAsInt(), recorded.get("id_booking").getAsInt());
        // Recording the confirmation also sets the booking's status_id to 2 on the server.
        assertEquals(2, lastBooking().get("status_id").getAsInt());
    }

    /** A private trip is priced once whatever the guest count, and its pickup location is asked for. */
    @Test
    public void privateTripCountsOnceAndAsksForPickup() {
        HashMap<String, String> filter = new HashMap<>();
        filter.put("capacity", "3");
        // A bare Activity serves as host, so OrderActivity.moveTo can be called with chosen values
        // and no search or sign-in.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Among the arguments, 1500000 is the price, and the filter's capacity of 3 gives the
        // guest count.
        OrderActivity.moveTo(host, 2, "Private Trip Candi Borobudur", "dates", "Private Trip", "desc", 6, 1, "Nusantara Tour",
                0, 0, 0, filter, 1500000, 0, "");
        OrderActivity order = next(host, OrderActivity.class);
        // The price is shown as given, not multiplied by the three guests.
        assertEquals("Rp 1,500,000", text(order, R.id.priceTextView));
        assertEquals(View.VISIBLE, order.findViewById(R.id.inputTextLocation).getVisibility());
        // The form makes one guest row per unit of capacity, so there are three rows.
        assertEquals(3, ((RecyclerView) order.findViewById(R.id.guestRecyclerView)).getAdapter().getItemCount());
    }

    /** An unknown promo code is refused in red, and the order is not sent. */
    @Test
    public void unknownPromoCodeBlocksOrder() throws Exception {
        signInNewUser();
        // Booking count before the attempt; the last assertion compares against it to show that
        // nothing was stored.
        int bookings = server.getData().getAsJsonArray("bookings").size();
        HashMap<String, String> filter = new HashMap<>();
        filter.put("kabupaten", "3171");
        // A fixed book_date in epoch seconds, so the test doesn't depend on today's date.
        filter.put("book_date", "1900000000");
        filter.put("quantity", "1");
        OrderActivity order = openOrder(ProductDetailTest.openDetail(RentSearchResultActivity.class, filter));
        type(order, R.id.inputTextLocation, "Jl. Kemang Raya 5");
        type(order, R.id.promoCodeInputText, "NGAWUR");
        // The order button is pressed without using the check button, so the form checks the promo
        // itself before sending.
        click(order, R.id.actionButton);
        TextView result = order.findViewById(R.id.promoCheckResultText);
        waitUntil(() -> result.getText().length() > 0);
        assertEquals("Kode promo tidak berlaku", result.getText().toString());
        // A refused code is shown in red.
        assertEquals(Color.RED, result.getCurrentTextColor());
        // No summary screen was started.
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals(bookings, server.getData().getAsJsonArray("bookings").size());
    }
}
