/*
 * Tests the search forms and their result lists: filling the forms, the keys they put in the
 * filter map, and what the result screens show. A form is a list of rows reached by index through
 * formInput. Submitting it starts a result activity whose EXTRA_FILTER_MAP extra holds the filter,
 * which filterOf reads back. generateFilterMap is called reflectively to check the map a form
 * builds before submission. This covers how option picks with sections split into _category_id and
 * _id keys, and how clearing or rebinding rows changes the map.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.dordatro.activity.HomeActivity;
import com.dordatro.activity.ProductDetailActivity;
import com.dordatro.activity.search.GeneralSearchActivity;
import com.dordatro.activity.search.RentSearchActivity;
import com.dordatro.activity.search.TravelSearchActivity;
import com.dordatro.activity.search.TripSearchActivity;
import com.dordatro.activity.searchresult.GeneralSearchResultActivity;
import com.dordatro.activity.searchresult.RentSearchResultActivity;
import com.dordatro.activity.searchresult.TravelSearchResultActivity;
import com.dordatro.activity.searchresult.TripSearchResultActivity;
import com.dordatro.adapter.viewholder.FormTextViewHolder;
import com.dordatro.model.FormModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SearchTest extends AppTest {

    /**
     * Each call builds a fresh HomeActivity and follows one menu item to its search screen.
     */
    private <T extends android.app.Activity> T openFromHome(int menuItem, Class<T> searchClass) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, menuItem);
        return next(home, searchClass);
    }

    /**
     * The extra is stored as a Serializable, so the cast to HashMap is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static HashMap<String, String> filterOf(GeneralSearchResultActivity result) {
        return (HashMap<String, String>) result.getIntent().getSerializableExtra(GeneralSearchResultActivity.EXTRA_FILTER_MAP);
    }

    /**
     * Waits for an exact item count rather than a non-empty list, so the list is returned only
     * once it holds exactly count results.
     */
    private static RecyclerView results(GeneralSearchResultActivity result, int count) {
        RecyclerView list = result.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The trip search, with the empty required fields that the form checks first. */
    @Test
    public void tripSearchListsMatchingTripsAndOpensOne() {
        TripSearchActivity search = openFromHome(R.id.menuItemTrip, TripSearchActivity.class);
        assertEquals("Cari Trip", text(search, R.id.page_header_title));
        // Submitting the empty form only shows a toast; the assertNull below confirms that no
        // result screen was started.
        click(search, R.id.actionButton);
        assertEquals("Seluruh form harus diisi", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // On this form, rows 0, 1 and 2 are the destination, the date and the guest count.
        pickOption(search, formInput(search, 0), "Bandung");
        pickDate(formInput(search, 1), 10);
        formInput(search, 2).setText("2");
        assertEquals("Bandung", formInput(search, 0).getText().toString());
        click(search, R.id.actionButton);

        TripSearchResultActivity result = next(search, TripSearchResultActivity.class);
        // Exactly one trip matches this destination and date.
        RecyclerView list = results(result, 1);
        assertTrue(texts(item(list, 0)).contains("Open Trip Kawah Putih"));
        assertTrue(texts(item(list, 0)).contains("Rp 350,000"));
        item(list, 0).performClick();
        ProductDetailActivity detail = next(result, ProductDetailActivity.class);
        assertEquals("Open Trip Kawah Putih", text(detail, R.id.productDetailTitle));
    }

    /** The rent search: the toggle and the rent keys reach the server and the order screen. */
    @Test
    public void rentSearchListsVehiclesWithDriver() {
        RentSearchActivity search = openFromHome(R.id.menuItemRent, RentSearchActivity.class);
        pickOption(search, formInput(search, 0), "Jakarta Selatan");
        pickDate(formInput(search, 1), 1);
        formInput(search, 2).setText("3");
        // Row 3 is the driver toggle. Clicking the row, not the switch itself, must flip it.
        Switch driver = item(search.findViewById(R.id.recyclerView), 3).findViewById(R.id.buttonToggle);
        item(search.findViewById(R.id.recyclerView), 3).performClick();
        assertTrue(driver.isChecked());
        click(search, R.id.actionButton);

        RentSearchResultActivity result = next(search, RentSearchResultActivity.class);
        RecyclerView list = results(result, 1);
        assertTrue(texts(item(list, 0)).contains("Toyota Innova"));
        assertTrue(texts(item(list, 0)).contains("Tahun 2022"));
        Map<String, String> filter = filterOf(result);
        // The checked toggle is sent as has_driver 1. The quantity and the picked location's id
        // also travel as strings.
        assertEquals("1", filter.get("has_driver"));
        assertEquals("3", filter.get("quantity"));
        assertEquals("3171", filter.get("kabupaten"));
        long bookDate = Long.parseLong(filter.get("book_date"));
        // book_date is whole-day epoch seconds, a multiple of 86,400, for example 1,700,006,400.
        assertEquals(0, bookDate % (24 * 60 * 60));
        // The picked day, rounded to a day boundary, lies within two days (172,800 s) of now in
        // either direction.
        assertTrue(Math.abs(bookDate - System.currentTimeMillis() / 1000) < 2 * 24 * 60 * 60);
    }

    /** The travel search: locations from travel/travel-locations under their section headers. */
    @Test
    public void travelSearchFiltersOnPickedLocations() {
        TravelSearchActivity search = openFromHome(R.id.menuItemtravel, TravelSearchActivity.class);
        formInput(search, 0).performClick();
        // The picker is a dialog fragment added later, so it is found by its tag.
        waitUntil(() -> search.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG") != null);
        RecyclerView options = ((android.support.v4.app.DialogFragment) search.getSupportFragmentManager()
                .findFragmentByTag("OPTION_PICKER_DIALOG")).getView().findViewById(R.id.dialogRecyclerView);
        // Four options in two sections. The header shows only on the first option of each section.
        waitUntil(() -> options.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, item(options, 0).findViewById(R.id.sectionHeader).getVisibility());
        assertEquals("Kota", text(item(options, 0), R.id.sectionHeader));
        assertEquals(View.GONE, item(options, 1).findViewById(R.id.sectionHeader).getVisibility());
        assertEquals("Bandara", text(item(options, 2), R.id.sectionHeader));
        // Picks option 1, the second entry under the first header; the dialog then closes itself.
        item(options, 1).performClick();
        waitUntil(() -> search.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG") == null);

        pickOption(search, formInput(search, 1), "Bandara Soekarno-Hatta");
        pickDate(formInput(search, 2), 5);
        formInput(search, 3).setText("2");
        click(search, R.id.actionButton);

        TravelSearchResultActivity result = next(search, TravelSearchResultActivity.class);
        RecyclerView list = results(result, 1);
        assertTrue(texts(item(list, 0)).contains("Bandung - Bandara Soekarno-Hatta"));
        Map<String, String> filter = filterOf(result);
        // A sectioned pick sends its section as _category_id and the option as _id: the start is
        // in category 1 and the end in category 2.
        assertEquals("1", filter.get("start_point_category_id"));
        assertEquals("3273", filter.get("start_point_id"));
        assertEquals("2", filter.get("end_point_category_id"));
        assertEquals("1", filter.get("end_point_id"));
        // No bare start_point key is sent for a sectioned pick.
        assertFalse(filter.containsKey("start_point"));
    }

    /** A pick with a section gives _category_id and _id keys; clearing the row removes them. */
    @Test
    public void clearingAPickRemovesItsKeys() {
        TravelSearchActivity search = Robolectric.buildActivity(TravelSearchActivity.class).setup().get();
        pickOption(search, formInput(search, 0), "Jakarta Selatan");
        pickOption(search, formInput(search, 1), "Bandung");
        // A value without a section is stored under its own name.
        search.saveFormOptionIdValue("note", "7", null);
        Map<String, String> expected = new HashMap<>();
        expected.put("start_point_category_id", "1");
        expected.put("start_point_id", "3171");
        expected.put("end_point_category_id", "1");
        expected.put("end_point_id", "3273");
        expected.put("note", "7");
        // Both picks are in the first section, so both category ids are 1.
        assertEquals(expected, filterMapOf(search));

        // Clearing row 0 removes both of its keys and empties its text.
        item(search.findViewById(R.id.recyclerView), 0).findViewById(R.id.clearButton).performClick();
        // An empty value removes the key instead of storing an empty string.
        search.saveFormOptionIdValue("note", "", "");
        expected.remove("start_point_category_id");
        expected.remove("start_point_id");
        expected.remove("note");
        assertEquals(expected, filterMapOf(search));
        assertEquals("", formInput(search, 0).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> filterMapOf(GeneralSearchActivity search) {
        try {
            // generateFilterMap is reached by reflection, with setAccessible, so the test can call
            // it from outside the class.
            Method method = GeneralSearchActivity.class.getDeclaredMethod("generateFilterMap");
            method.setAccessible(true);
            return (Map<String, String>) method.invoke(search);
        } catch (ReflectiveOperationException e) {
            // Reflection failures fail the test as assertion errors, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /** A text row's holder, bound again to another text row, saves typing to that row alone. */
    @Test
    public void reboundFormRowSavesTypingToItsNewItemOnly() {
        TripSearchActivity search = Robolectric.buildActivity(TripSearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Minimal text-row JSON with a format slot for the row's name.
        String json = "{\"type\": \"text\", \"name\": \"%s\", \"icon_name\": \"icon_location\"}";
        FormModel.FormItem first = new Gson().fromJson(String.format(json, "first"), FormModel.FormItem.class);
        FormModel.FormItem second = new Gson().fromJson(String.format(json, "second"), FormModel.FormItem.class);
        // The holder is created straight from the adapter, outside the list's own binding, so the
        // test decides what it is bound to.
        FormTextViewHolder holder = (FormTextViewHolder) list.getAdapter().createViewHolder(list, FormTextViewHolder.LAYOUT);
        holder.bind(first);
        holder.bind(second);
        ((EditText) holder.itemView.findViewById(R.id.formTextInput)).setText("Lembang");
        // The first item's lastText stays null, which shows that the listener from the first bind
        // no longer writes to it.
        assertNull(first.getLastText());
        assertEquals("Lembang", second.getLastText());
        // The filter map holds only the second row's name and text, so the form's own empty rows
        // add no keys.
        assertEquals(Collections.singletonMap("second", "Lembang"), filterMapOf(search));
    }

    /** A search that finds nothing shows the empty view. */
    @Test
    public void searchWithoutMatchesShowsEmptyView() throws Exception {
        Map<String, String> filter = new HashMap<>();
        // A destination for which the server data has no trips.
        filter.put("destination", "5171");
        TripSearchResultActivity result = searchResults(TripSearchResultActivity.class, filter);
        View empty = result.findViewById(R.id.emptyView);
        // The empty view appears only after the empty answer arrives, hence the wait.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) result.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
