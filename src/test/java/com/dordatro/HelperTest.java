/*
 * Exercises the pure helpers with fixed inputs: the cache and its expiry, GMT date parsing and
 * formatting with the server clock offset, price formatting, and the mapping from Gson-parsed
 * server responses into the models that lists and detail screens bind. Responses are written as
 * JSON strings and parsed into the app's response classes through TypeToken, so their field names
 * match what the server sends. Extending AppTest provides a Robolectric context for
 * SharedPreferences and string resources; these tests never call the server.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordatro.helper.BookingHelper;
import com.dordatro.helper.CacheHelper;
import com.dordatro.helper.DateTimeHelper;
import com.dordatro.helper.PriceHelper;
import com.dordatro.helper.SearchResultHelper;
import com.dordatro.model.BookingModel;
import com.dordatro.model.SearchResultModel;
import com.dordatro.model.TimeDiffModel;
import com.dordatro.network.model.response.BookingResponseModel;
import com.dordatro.network.model.response.TravelResponseModel;
import com.dordatro.network.model.response.TripResponseModel;
import com.dordatro.network.model.response.VehicleResponseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The rules that the screens rest on, in the helpers that carry them. */
public class HelperTest extends AppTest {

    /**
     * HOUR is a long, so products such as 26 * HOUR are computed in long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private static <T> List<T> parse(String json, Type type) {
        // Gson builds the list from the caller's TypeToken, so the unchecked generic return is
        // only as correct as that token.
        return new Gson().fromJson(json, type);
    }

    @Test
    public void cacheIsReadBackUntilItsExpiry() {
        // An empty list reads back as an empty list, which is distinct from the null returned for
        // a key never stored.
        CacheHelper.storeToCache(Collections.emptyList(), "a/b", context);
        assertEquals(0, CacheHelper.loadFromCache(context, "a/b").size());
        assertNull(CacheHelper.loadFromCache(context, "never/stored"));

        // The test writes to the file a_b, so the helper is expected to store the key a/b with the
        // slash turned into an underscore. Overwriting expired_time with a moment already past
        // makes the load return null.
        context.getSharedPreferences("a_b", Context.MODE_PRIVATE).edit()
                .putString("expired_time", new Date(System.currentTimeMillis() - 1000).toString()).commit();
        assertNull(CacheHelper.loadFromCache(context, "a/b"));
        // An expiry that cannot be parsed as a date is treated as expired as well.
        context.getSharedPreferences("a_b", Context.MODE_PRIVATE).edit().putString("expired_time", "tomorrow").commit();
        assertNull(CacheHelper.loadFromCache(context, "a/b"));
    }

    @Test
    public void dateTimesParseFormatAndDiffInGmt() {
        // The Z suffix marks the string as UTC.
        Date start = DateTimeHelper.parseDateTime("2026-01-02T23:30:00Z");
        assertEquals(1767396600000L, start.getTime());
        // Input that does not fit the format falls back to the current time, which is checked
        // within one minute.
        assertTrue(Math.abs(DateTimeHelper.parseDateTime("2 Jan").getTime() - System.currentTimeMillis()) < 60000);

        // Starting at 23:30 GMT, an end ten minutes later stays on the same day and prints one
        // date, while an end one hour later reaches 00:30 of the next day and prints both.
        assertEquals("02 Jan 2026", DateTimeHelper.formatIntervalDate(start, new Date(start.getTime() + 10 * 60000)));
        assertEquals("02 Jan 2026 - 03 Jan 2026", DateTimeHelper.formatIntervalDate(start, new Date(start.getTime() + HOUR)));
        // When a duration label is given, it follows the single date in parentheses.
        assertEquals("02 Jan 2026 (12 Jam)", DateTimeHelper.formatIntervalDate(start, start, "12 Jam"));
        // Seven hours after 23:30 is 06:30 on the next day, shown in parentheses after that date.
        assertEquals("03 Jan 2026 (06:30)", DateTimeHelper.formatDateTimeToString(new Date(start.getTime() + 7 * HOUR)));
        // WIB is seven hours ahead of GMT, so 23:30 GMT reads 06:30.
        assertEquals("06:30 WIB", DateTimeHelper.formatTimeToStringInWIB(start));
        // The month argument 0 follows Calendar's zero-based months.
        assertEquals(1767312000L * 1000, DateTimeHelper.getMillis(2026, 0, 2));

        // Times 26 h 5 min 3 s apart give hour 2, minute 5 and second 3, so whole days are dropped
        // from the hour field.
        TimeDiffModel diff = DateTimeHelper.getTimeDiff(start, new Date(start.getTime() + 26 * HOUR + 5 * 60000 + 3000));
        assertEquals(Arrays.asList(2, 5, 3), Arrays.asList(diff.getHour(), diff.getMinute(), diff.getSecond()));

        Date now = new Date();
        // Reporting a server time one hour ahead sets the offset that convertToServerTime then
        // adds. The one-second tolerance covers time passing between the calls.
        DateTimeHelper.updateServerTimeOffset(new Date(now.getTime() + HOUR));
        try {
            assertTrue(Math.abs(DateTimeHelper.convertToServerTime(now).getTime() - now.getTime() - HOUR) < 1000);
        } finally {
            // The offset is a static field shared by every test, so it is reset even when the
            // assertion fails.
            DateTimeHelper.serverTimeOffsetMillis = 0;
        }
    }

    @Test
    public void pricesAreGroupedWithCommas() {
        // Digits are grouped in threes from the right. An empty input gives an empty string rather
        // than a bare currency prefix.
        assertEquals("Rp 1,234,567", PriceHelper.formatPrice("1234567"));
        assertEquals("", PriceHelper.formatPrice(""));
        assertEquals("-Rp 70,000", PriceHelper.formatMinusPrice(70000));
        assertEquals("900,000", PriceHelper.formatPriceWithoutCurrency(900000));
    }

    @Test
    public void rentBookingEndsQuantityMinusOneDaysAfterItsStart() {
        // Fields shared by both bookings; only the category, the detail and the product differ.
        String common = "\"status\": {\"id_status\": 1, \"name\": \"Menunggu\"}, \"due_date\": \"2026-01-09T10:00:00Z\", \"amount\": 5, ";
        List<BookingModel> models = BookingHelper.parseFromResponse(parse("["
                + "{\"id\": 4, " + common + "\"id_category\": {\"id_category\": 2, \"category\": \"Rent\"},"
                + " \"id_detail\": {\"start_date\": \"2026-01-10T08:00:00Z\", \"end_date\": \"2026-01-10T08:00:00Z\", \"quantity\": 3,"
                + " \"vehicle_variant_price\": {\"id\": 1, \"name\": \"12 Jam\", \"price\": 3}}, \"rent\": {\"nama\": \"Avanza\", \"partner\": {\"name\": \"Jaya\"}}},"
                + "{\"id\": 5, " + common + "\"id_category\": {\"id_category\": 1, \"category\": \"Trip\"},"
                + " \"id_detail\": {\"start_date\": \"2026-01-10T08:00:00Z\", \"end_date\": \"2026-01-11T17:00:00Z\", \"quantity\": 3},"
                + " \"trip\": {\"name\": \"Kawah Putih\", \"id_partner\": {\"name\": \"Nusantara\"}}}]",
                new TypeToken<List<BookingResponseModel>>() {}.getType()));
        long start = DateTimeHelper.parseDateTime("2026-01-10T08:00:00Z").getTime();
        // The rent booking has quantity 3 and starts at 08:00, so it ends 3 - 1 = 2 days later,
        // whatever end_date the server sent.
        assertEquals(start + 2 * 24 * HOUR, models.get(0).getEndDateMillis());
        // A rent booking takes its hour label from the vehicle variant's name, while the trip,
        // which has no variant, gets an empty string.
        assertEquals("12 Jam", models.get(0).getHour());
        assertEquals("Jaya", models.get(0).getPartnerName());
        // A trip keeps the end_date from the server.
        assertEquals(DateTimeHelper.parseDateTime("2026-01-11T17:00:00Z").getTime(), models.get(1).getEndDateMillis());
        assertEquals("", models.get(1).getHour());
        assertEquals("Kawah Putih", models.get(1).getOrderName());
    }

    @Test
    public void searchResultsMapEachCategory() {
        // The same partner JSON is reused in every product so that only category-specific fields
        // vary.
        String partner = "{\"name\": \"P\", \"image\": \"http://127.0.0.1/p.png\", \"email\": \"p@x\", \"phone_number\": \"62\"}";
        List<SearchResultModel> trips = SearchResultHelper.parseFromTripResponse(parse("["
                + "{\"id\": 1, \"name\": \"T\", \"image\": \"i\", \"harga\": 5, \"kuota\": 4, \"is_open\": 0, \"id_partner\": " + partner + ","
                + " \"start_date\": \"2026-01-10T08:00:00Z\", \"end_date\": \"2026-01-11T08:00:00Z\"},"
                + "{\"id\": 2, \"name\": \"U\", \"image\": \"i\", \"images\": [\"a\", \"b\"], \"harga\": 5, \"kuota\": 4, \"is_open\": 1,"
                + " \"id_partner\": " + partner + ", \"start_date\": \"2026-01-10T08:00:00Z\", \"end_date\": \"2026-01-10T09:00:00Z\"}]",
                new TypeToken<List<TripResponseModel>>() {}.getType()), context);
        // A trip without an images array falls back to its single image; when the array is
        // present, it is used instead.
        assertEquals(Collections.singletonList("i"), trips.get(0).getImageUrlList());
        // is_open 0 maps to the private label and 1 to the open one.
        assertEquals("Private Trip", trips.get(0).getSecondaryInfo());
        // For trips, the primary info is the start-to-end date range in GMT.
        assertEquals("10 Jan 2026 - 11 Jan 2026", trips.get(0).getPrimaryInfo());
        assertEquals(Arrays.asList("a", "b"), trips.get(1).getImageUrlList());
        assertEquals("Open Trip", trips.get(1).getSecondaryInfo());
        assertEquals(1, trips.get(1).getProductCategory());

        SearchResultModel vehicle = SearchResultHelper.parseFromVehicleResponse(parse("[{\"id\": 7, \"nama\": \"V\", \"image\": \"v\","
                + " \"price_per_day\": 9, \"tahun\": \"2021\", \"partner\": " + partner + ","
                + " \"price_per_hour\": [{\"id\": 1, \"name\": \"12 Jam\", \"price\": 3}, {\"id\": 2, \"name\": \"24 Jam\", \"price\": 4}]}]",
                new TypeToken<List<VehicleResponseModel>>() {}.getType()), context).get(0);
        // Vehicles are category 2 and take their price from price_per_day. Their variants come
        // from price_per_hour in the order received.
        assertEquals(2, vehicle.getProductCategory());
        assertEquals(9, vehicle.getPrice());
        assertEquals("24 Jam", vehicle.getVariants().get(1).getName());
        assertEquals(4, vehicle.getVariants().get(1).getPrice());

        SearchResultModel travel = SearchResultHelper.parseFromTravelResponse(parse("[{\"id\": 3, \"name\": \"S\", \"image\": \"s\", \"price\": 8,"
                + " \"capacity\": 10, \"travel_variant_id\": 11, \"id_partner\": " + partner + ","
                + " \"start_point\": {\"id\": 1, \"name\": \"A\"}, \"end_point\": {\"id\": 2, \"name\": \"B\"},"
                + " \"departure_date\": \"2026-01-10T08:00:00Z\", \"arrival_date\": \"2026-01-10T11:00:00Z\"}]",
                new TypeToken<List<TravelResponseModel>>() {}.getType()), context).get(0);
        // Travel is category 3. The primary info joins the start and end point names, the
        // secondary info is the departure date and time, and the end millis come from
        // arrival_date.
        assertEquals(3, travel.getProductCategory());
        assertEquals("A - B", travel.getPrimaryInfo());
        assertEquals("10 Jan 2026 (08:00)", travel.getSecondaryInfo());
        assertEquals(11, travel.getTravelVariantId());
        assertEquals(DateTimeHelper.parseDateTime("2026-01-10T11:00:00Z").getTime(), travel.getEndDateMillis());
    }
}
