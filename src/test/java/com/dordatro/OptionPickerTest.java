/*
 * Tests the option picker dialog that search and payment screens open from their form rows: where
 * its list comes from (the cache under demographic/kabupaten/all, or the stub server), how typing
 * filters it, how a pick fills the field, and how it behaves under recreation, dismissal before an
 * answer, and a stopped server. options builds picker rows from id and name pairs, which are
 * stored to the cache so the picker reads them instead of the server. kabupatenIdMap subscribes to
 * the district mapper and runs the looper until its first value arrives.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dordatro.activity.PaymentConfirmationActivity;
import com.dordatro.activity.PaymentInstructionActivity;
import com.dordatro.activity.search.TravelSearchActivity;
import com.dordatro.activity.search.TripSearchActivity;
import com.dordatro.dialogfragment.OptionPickerDialogFragment;
import com.dordatro.helper.CacheHelper;
import com.dordatro.helper.KabupatenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;

public class OptionPickerTest extends AppTest {

    private static List<OptionPickerDialogFragment.OptionPickerData> options(String... idsAndNames) {
        List<OptionPickerDialogFragment.OptionPickerData> list = new ArrayList<>();
        // Arguments are read in pairs, id then name; an odd count throws
        // ArrayIndexOutOfBoundsException on the last id.
        for (int i = 0; i < idsAndNames.length; i += 2) {
            OptionPickerDialogFragment.OptionPickerData option = new OptionPickerDialogFragment.OptionPickerData();
            option.setId(idsAndNames[i]);
            option.setName(idsAndNames[i + 1]);
            list.add(option);
        }
        return list;
    }

    private static HashMap<String, String> kabupatenIdMap() {
        AtomicReference<HashMap<String, String>> result = new AtomicReference<>();
        // The mapper emits asynchronously. The AtomicReference carries its value out of the
        // callback, and waitUntil runs the looper until the value arrives.
        KabupatenHelper.getKabupatenIdMapper(org.robolectric.RuntimeEnvironment.getApplication()).subscribe(result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** The option picker: the cached list, filtered by typed name, the empty view, and a pick that fills the field. */
    @Test
    public void pickerListsCachedOptionsFiltersAndFillsField() {
        // Three districts are cached under the key the picker reads, so the dialog shows them
        // without asking the server.
        CacheHelper.storeToCache(options("3273", "Bandung", "3204", "Kabupaten Bandung", "3471", "Yogyakarta"),
                "demographic/kabupaten/all", context);
        TripSearchActivity search = Robolectric.buildActivity(TripSearchActivity.class).setup().get();
        // Row 0 of the trip search form is the field whose picker is titled with the destination
        // label.
        formInput(search, 0).performClick();
        waitUntil(() -> search.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG") != null);
        View dialog = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG")).getView();
        RecyclerView list = dialog.findViewById(R.id.dialogRecyclerView);
        EditText searchInput = dialog.findViewById(R.id.searchInput);
        assertEquals("Tujuan", text(dialog, R.id.dialogTitle));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, searchInput.getVisibility());

        // Filtering ignores case: upper-case input still matches both names containing the word.
        searchInput.setText("BANDUNG");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kabupaten Bandung", text(item(list, 1), R.id.itemText));
        searchInput.setText("Surabaya");
        // No name matches, so the list is empty and the empty view shows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.emptyView).getVisibility());
        // Clearing the input restores the full list and hides the empty view again.
        searchInput.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.emptyView).getVisibility());

        // Picking the third row must close the dialog and write that option's name into the field.
        item(list, 2).performClick();
        waitUntil(() -> search.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG") == null);
        assertEquals("Yogyakarta", formInput(search, 0).getText().toString());
    }

    /** The district map: names from the server, then from the cache that the option picker writes. */
    @Test
    public void kabupatenMapComesFromServerElseCache() {
        HashMap<String, String> fromServer = kabupatenIdMap();
        assertEquals("Bandung", fromServer.get("3273"));
        // The stub server answers with four districts.
        assertEquals(4, fromServer.size());

        // Once the cache holds a list, the mapper reads it rather than the server, so only the
        // single cached entry comes back.
        CacheHelper.storeToCache(options("9999", "Kabupaten Uji"), "demographic/kabupaten/all", context);
        HashMap<String, String> fromCache = kabupatenIdMap();
        assertEquals(1, fromCache.size());
        assertEquals("Kabupaten Uji", fromCache.get("9999"));
    }

    private static DialogFragment picker(AppCompatActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG");
    }

    /** Opens the picker of the field, recreates its screen as a rotation does, and returns the new picker's view. */
    private static View recreatedPicker(ActivityController<? extends AppCompatActivity> controller, View field) {
        field.performClick();
        waitUntil(() -> picker(controller.get()) != null);
        // recreate destroys and rebuilds the activity. The fragment manager restores the dialog,
        // so the new picker must be looked up again through the new activity.
        controller.recreate();
        waitUntil(() -> picker(controller.get()) != null && picker(controller.get()).getView() != null);
        return picker(controller.get()).getView();
    }

    /** A picker recreated with its screen keeps its title and its server or local list. */
    @Test
    public void pickerRecreatedWithItsScreenKeepsItsOptions() {
        ActivityController<TripSearchActivity> search = Robolectric.buildActivity(TripSearchActivity.class).setup();
        View districts = recreatedPicker(search, formInput(search.get(), 0));
        assertEquals("Tujuan", text(districts, R.id.dialogTitle));
        RecyclerView districtList = districts.findViewById(R.id.dialogRecyclerView);
        // The recreated district picker still fills with the four server entries.
        waitUntil(() -> districtList.getAdapter().getItemCount() == 4);

        signInNewUser();
        PaymentInstructionActivity.DataModel order = new PaymentInstructionActivity.DataModel();
        order.setOrderId("7");
        order.setPaymentAmount(900000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The confirmation screen is built straight from the recorded Intent, without the Parcel
        // round trip that next performs.
        PaymentConfirmationActivity.moveTo(host, order);
        ActivityController<PaymentConfirmationActivity> confirmation = Robolectric
                .buildActivity(PaymentConfirmationActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        View banks = recreatedPicker(confirmation, confirmation.get().findViewById(R.id.formInputDestBank).findViewById(R.id.formTextInput));
        assertEquals("Pilih Bank", text(banks, R.id.dialogTitle));
        // The bank list is read without waiting, so its five entries are present as soon as the
        // recreated dialog has a view.
        assertEquals(5, ((RecyclerView) banks.findViewById(R.id.dialogRecyclerView)).getAdapter().getItemCount());
    }

    /** A picker dismissed before the server answers takes no answer, so nothing fails once it has gone. */
    @Test
    public void pickerDismissedBeforeAnswerIgnoresIt() {
        TripSearchActivity search = Robolectric.buildActivity(TripSearchActivity.class).setup().get();
        formInput(search, 0).performClick();
        // Pending transactions are run so the dialog is attached before dismiss and detached after
        // it, while its request is still outstanding.
        search.getSupportFragmentManager().executePendingTransactions();
        picker(search).dismiss();
        search.getSupportFragmentManager().executePendingTransactions();
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        // Errors thrown on this thread during the wait are collected rather than ending the test,
        // and the previous handler is restored in the finally block.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> errors.add(error));
        try {
            idleWhileServerAnswers();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(previous);
        }
        // Comparing with an empty list makes a failure print every collected error.
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    /** With the server down, the travel locations and a district list each stop loading and show the error. */
    @Test
    public void pickerStopsLoadingAndShowsErrorWhenServerFails() throws Exception {
        // Stopping the shared server and nulling it keeps startServer from reusing a stopped
        // instance; the finally block starts a new one for the tests that follow.
        server.stop();
        server = null;
        try {
            for (AppCompatActivity search : new AppCompatActivity[]{
                    Robolectric.buildActivity(TravelSearchActivity.class).setup().get(),
                    Robolectric.buildActivity(TripSearchActivity.class).setup().get()}) {
                // Toasts are reset for each screen so that each pass waits for its own error
                // toast.
                ShadowToast.reset();
                formInput(search, 0).performClick();
                waitUntil(() -> ShadowToast.getLatestToast() != null);
                View dialog = picker(search).getView();
                // After the failure the loading view is hidden and the list stays empty.
                assertEquals(View.GONE, dialog.findViewById(R.id.loadingView).getVisibility());
                assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.dialogRecyclerView)).getAdapter().getItemCount());
            }
        } finally {
            server = BackendServer.start(URI.create(context.getString(R.string.base_url)).getPort());
        }
    }
}
