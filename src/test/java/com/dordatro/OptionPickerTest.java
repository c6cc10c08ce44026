package com.dordatro;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dordatro.activity.search.TripSearchActivity;
import com.dordatro.dialogfragment.OptionPickerDialogFragment;
import com.dordatro.helper.CacheHelper;
import com.dordatro.helper.KabupatenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class OptionPickerTest extends AppTest {

    private static List<OptionPickerDialogFragment.OptionPickerData> options(String... idsAndNames) {
        List<OptionPickerDialogFragment.OptionPickerData> list = new ArrayList<>();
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
        KabupatenHelper.getKabupatenIdMapper(org.robolectric.RuntimeEnvironment.getApplication()).subscribe(result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** Job 7: the cached list, filtered by typed name, the empty view, and a pick that fills the field. */
    @Test
    public void pickerListsCachedOptionsFiltersAndFillsField() {
        CacheHelper.storeToCache(options("3273", "Bandung", "3204", "Kabupaten Bandung", "3471", "Yogyakarta"),
                "demographic/kabupaten/all", context);
        TripSearchActivity search = Robolectric.buildActivity(TripSearchActivity.class).setup().get();
        formInput(search, 0).performClick();
        waitUntil(() -> search.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG") != null);
        View dialog = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG")).getView();
        RecyclerView list = dialog.findViewById(R.id.dialogRecyclerView);
        EditText searchInput = dialog.findViewById(R.id.searchInput);
        assertEquals("Tujuan", text(dialog, R.id.dialogTitle));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, searchInput.getVisibility());

        searchInput.setText("BANDUNG");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kabupaten Bandung", text(item(list, 1), R.id.itemText));
        searchInput.setText("Surabaya");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.emptyView).getVisibility());
        searchInput.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.emptyView).getVisibility());

        item(list, 2).performClick();
        waitUntil(() -> search.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG") == null);
        assertEquals("Yogyakarta", formInput(search, 0).getText().toString());
    }

    /** Job 21: names from the server, then from the cache that the option picker writes. */
    @Test
    public void kabupatenMapComesFromServerElseCache() {
        HashMap<String, String> fromServer = kabupatenIdMap();
        assertEquals("Bandung", fromServer.get("3273"));
        assertEquals(4, fromServer.size());

        CacheHelper.storeToCache(options("9999", "Kabupaten Uji"), "demographic/kabupaten/all", context);
        HashMap<String, String> fromCache = kabupatenIdMap();
        assertEquals(1, fromCache.size());
        assertEquals("Kabupaten Uji", fromCache.get("9999"));
    }
}
