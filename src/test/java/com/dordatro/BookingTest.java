/*
 * Tests the bookings list, the booking detail and the hand-off to payment against the stub server.
 * bookTrip posts an order straight through BookingService, so each test starts from server-side
 * bookings of a freshly registered user. openBookings reaches the list as a user does, from the
 * home screen's bottom bar. The tests then wait for the ViewPager's two RecyclerView tabs to fill
 * from the server before checking the texts bound into their rows.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordatro.activity.BookingActivity;
import com.dordatro.activity.BookingDetailActivity;
import com.dordatro.activity.HomeActivity;
import com.dordatro.activity.PaymentInstructionActivity;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.model.BookingModel;
import com.dordatro.network.model.request.ConfirmPaymentRequestModel;
import com.dordatro.network.model.request.OrderRequestModel;
import com.dordatro.network.service.BookingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BookingTest extends AppTest {

    /** Books trip 1 for two guests on the server, as the order screen sends it; returns its id. */
    private int bookTrip(int userId) {
        OrderRequestModel.IdDetail detail = new OrderRequestModel.IdDetail();
        detail.setQuantity(2);
        // The start date is in epoch seconds: 10 * 24 * 60 * 60 = 864000 seconds, or ten days,
        // added to the current time.
        detail.setStartDate(System.currentTimeMillis() / 1000 + 10 * 24 * 60 * 60);
        detail.setDetailLoc("");
        // The guests travel as a JSON string of name and ID-number pairs. The detail test expects
        // both pairs printed, each followed by a blank line.
        detail.setAdditionalInfo("[{\"name\":\"Ani\",\"noKTP\":\"3273000000000001\"},{\"name\":\"Bayu\",\"noKTP\":\"3273000000000002\"}]");
        OrderRequestModel order = new OrderRequestModel();
        order.setIdUser(userId);
        order.setIdCategory(1);
        order.setIdPack(1);
        // The payment instruction test later expects this amount formatted with grouping commas.
        order.setPrice(700000);
        order.setCatatan("Vegetarian");
        order.setIdDetail(detail);
        // Blocks until the order reply arrives and returns the id the server assigned to it.
        return RetrofitHelper.createRetrofit(context).create(BookingService.class).submitOrder(order).toBlocking().first().getData().getId();
    }

    private BookingActivity openBookings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.bottomBarItemBooking);
        return next(home, BookingActivity.class);
    }

    private static RecyclerView page(BookingActivity bookings, int position) {
        ViewPager pager = bookings.findViewById(R.id.pager);
        // The pager is usable only once its adapter is set and both tab pages are attached. Pages
        // are then taken by child index, which relies on the children keeping tab order.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        return (RecyclerView) pager.getChildAt(position);
    }

    /** The bookings: active and completed tabs from the server, and the empty view for a user without bookings. */
    @Test
    public void bookingsListActiveAndCompletedTabs() {
        int userId = signInNewUser().getId();
        BookingActivity empty = openBookings();
        View emptyView = empty.findViewById(R.id.emptyView);
        // A user without bookings gets the empty view once the server's empty answer has been
        // delivered.
        waitUntil(() -> emptyView.getVisibility() == View.VISIBLE);

        // Two orders: one stays unpaid for the active tab, and the other is confirmed below so
        // that it moves to the completed tab.
        bookTrip(userId);
        int paid = bookTrip(userId);
        RetrofitHelper.createRetrofit(context).create(BookingService.class)
                .confirmPayment(Integer.toString(paid), new ConfirmPaymentRequestModel()).toBlocking().first();
        // A fresh screen is opened because the first one has already loaded the empty list.
        BookingActivity bookings = openBookings();
        RecyclerView active = page(bookings, 0);
        RecyclerView completed = page(bookings, 1);
        // Both counts are awaited together, since the two tabs may fill at different times.
        waitUntil(() -> active.getAdapter().getItemCount() == 1 && completed.getAdapter().getItemCount() == 1);
        assertEquals("Aktif", bookings.<android.support.design.widget.TabLayout>findViewById(R.id.tabs).getTabAt(0).getText());
        assertEquals("Open Trip Kawah Putih", text(item(active, 0), R.id.textOrderName));
        assertEquals("Menunggu Pembayaran", text(item(active, 0), R.id.textOrderStatus));
        // The row's info shows the quantity of two guests that bookTrip ordered.
        assertEquals("2", text(item(active, 0), R.id.textOrderInfo));
        assertEquals("Selesai", text(item(completed, 0), R.id.textOrderStatus));
        assertEquals(View.GONE, bookings.findViewById(R.id.emptyView).getVisibility());
    }

    /** Bookings left before the server answers: the answer no longer reaches the destroyed screen. */
    @Test
    public void bookingsLeftBeforeAnswerStayUntouched() {
        signInNewUser();
        // Only create() runs, so the screen sends its request and is destroyed before the looper
        // delivers the answer.
        ActivityController<BookingActivity> controller = Robolectric.buildActivity(BookingActivity.class).create();
        controller.destroy();
        idleWhileServerAnswers();
        // Both views still being GONE shows that the late answer changed neither.
        assertEquals(View.GONE, controller.get().findViewById(R.id.contentContainer).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.emptyView).getVisibility());
    }

    /** The booking detail: an unpaid booking's details, guests and countdown, and its payment button. */
    @Test
    public void bookingDetailCountsDownAndOpensPayment() {
        int id = bookTrip(signInNewUser().getId());
        BookingActivity bookings = openBookings();
        RecyclerView active = page(bookings, 0);
        waitUntil(() -> active.getAdapter().getItemCount() == 1);
        item(active, 0).performClick();
        BookingDetailActivity detail = next(bookings, BookingDetailActivity.class);
        assertEquals("ID Pesanan: " + id, text(detail, R.id.textOrderId));
        assertEquals("Open Trip Kawah Putih", text(detail, R.id.textProductName));
        assertEquals("Nusantara Tour", text(detail, R.id.textPartnerName));
        assertEquals("Vegetarian", text(detail, R.id.textSpecialRequest));
        assertEquals("Ani\n3273000000000001\n\nBayu\n3273000000000002\n\n", text(detail, R.id.textGuestList));
        // The countdown ticks, so the text is matched by pattern rather than by equality, and an
        // hour field of 01 or 02 is accepted.
        assertTrue(text(detail, R.id.textWaitingPayment).matches("Menunggu pembayaran 0[12] : \\d\\d : \\d\\d"));

        click(detail, R.id.actionButton);
        PaymentInstructionActivity instruction = next(detail, PaymentInstructionActivity.class);
        assertEquals("Rp 700,000", text(instruction, R.id.textPaymentAmount));
    }

    /** Past its due date an unpaid booking shows the expired label in red, without the payment button. */
    @Test
    public void overdueBookingShowsExpiredLabel() {
        signInNewUser();
        // The model is built by hand rather than fetched, so its due date can be set one second in
        // the past.
        BookingModel model = new BookingModel();
        model.setOrderId("7");
        model.setOrderCategoryId(2);
        model.setStatusId(1);
        // One second before now is enough to count as overdue.
        model.setPaymentDueDateMillis(System.currentTimeMillis() - 1000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // moveTo only records the start on the host; next then builds the detail screen from that
        // Intent.
        BookingDetailActivity.moveTo(host, model);
        BookingDetailActivity detail = next(host, BookingDetailActivity.class);
        TextView label = detail.findViewById(R.id.textWaitingPayment);
        assertEquals("Batas waktu pembayaran telah habis", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertEquals(View.GONE, detail.findViewById(R.id.actionButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.textStartTime).getVisibility());
        // With no guest data in the model, the guest list starts with the signed-in user's title
        // and names as set in signInNewUser.
        assertTrue(text(detail, R.id.textGuestList).startsWith("Ny. Sari Dewi\n"));
    }
}
