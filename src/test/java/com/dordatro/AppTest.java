/*
 * Shared base for the Robolectric tests. Before each test it starts one stub backend per JVM, on
 * the port taken from the base_url string, and clears the signed-in user; after each test it
 * clears the user again. The helpers drive the app as a user would. waitUntil alternates short
 * real sleeps, which give the server thread time to reply, with advancing the main looper, and
 * every other helper that waits for a view, dialog or list is built on it. next passes a started
 * Intent through a Parcel before building the target activity. signInNewUser talks to the server
 * directly through the app's Retrofit services.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dordatro.helper.RetrofitHelper;
import com.dordatro.model.UserData;
import com.dordatro.network.model.request.LoginRequestModel;
import com.dordatro.network.model.request.SignupRequestModel;
import com.dordatro.network.model.response.LoginResponseModel;
import com.dordatro.network.service.LoginService;
import com.dordatro.network.service.SignUpService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Base of the app's tests: the backend replacement from stubs/ runs on the port that the app's
 * base_url setting names, and each test starts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test in the JVM. startServer creates it only while it is
     * null, so a test that stops it must either null it or start it again.
     */
    protected static BackendServer server;
    /**
     * Folded into sign-up emails so that two registrations in one run never share an address, even
     * within one nanoTime tick.
     */
    private static final AtomicInteger emailCounter = new AtomicInteger();

    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = BackendServer.start(URI.create(context.getString(R.string.base_url)).getPort());
        }
        // Clearing the stored user here means no screen starts with a session left over from an
        // earlier test.
        UserData.setInstance(context, null);
    }

    @After
    public void signOut() {
        UserData.setInstance(context, null);
    }

    /** Runs the main looper until the condition holds, while the server answers on its thread. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The condition is checked before each wait, so one that already holds returns at once.
        // After 1000 rounds, each with at least 10 ms of real sleep, the helper fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Advancing 20 ms of simulated time delivers posted callbacks, including those
            // carrying server replies, and moves delayed runnables such as timers forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper for half a second, long enough for the server to answer what was asked. */
    protected static void idleWhileServerAnswers() {
        // The counter sits in an array because the lambda can only capture effectively final
        // locals.
        int[] rounds = {0};
        // The check first holds at rounds 51, after 50 rounds: 500 ms of real sleep and one second
        // of looper time.
        waitUntil(() -> ++rounds[0] > 50);
    }

    /** The view of the list's item at that position, once the list has laid it out. */
    protected static View item(RecyclerView list, int position) {
        // Scrolling makes the list bind the row; findViewHolderForAdapterPosition returns null for
        // a position that is not laid out.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the option picker of a form row and picks the option of that name. */
    protected static void pickOption(AppCompatActivity activity, View field, String name) {
        field.performClick();
        // The dialog is added by a fragment transaction, so it exists only after the looper has
        // run.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG") != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG");
        RecyclerView options = picker.getView().findViewById(R.id.dialogRecyclerView);
        // The options may come from the server, so the helper waits for a non-empty list before
        // searching it.
        waitUntil(() -> options.getAdapter().getItemCount() > 0);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            // contains compares whole strings, so the name must equal the text of one TextView in
            // the row; the first matching row wins.
            if (texts(item(options, i)).contains(name)) {
                item(options, i).performClick();
                // Waiting for the dialog to go ensures the caller reads the field only after the
                // pick has been applied.
                waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("OPTION_PICKER_DIALOG") == null);
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    /** Opens the date picker of a form row and sets the GMT day that many days from today. */
    protected static void pickDate(View field, int daysFromToday) {
        // The day is counted in GMT rather than the JVM's default zone, so near midnight it can
        // differ from the local date; Calendar.add carries over month and year ends.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        day.add(Calendar.DATE, daysFromToday);
        field.performClick();
        // Assumes the click opened a DatePickerDialog at once, since getLatestDialog returns the
        // most recently shown dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, like DatePicker's, so MONTH is passed unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !picker.isShowing());
    }

    /** The input of the search form's row at that position. */
    protected static EditText formInput(Activity search, int position) {
        // position counts the search form's rows in adapter order, and the row must contain a
        // formTextInput view.
        return item(search.findViewById(R.id.recyclerView), position).findViewById(R.id.formTextInput);
    }

    /** Starts a result screen with the filter map as its search screen hands it on. */
    protected static <T extends Activity> T searchResults(Class<T> resultClass, Map<String, String> filter) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each result class must have a static moveTo(Context, HashMap). Reflection lets this one
        // helper serve every result class, and the filter is copied into the HashMap that
        // signature takes.
        resultClass.getMethod("moveTo", Context.class, HashMap.class).invoke(null, host, new HashMap<>(filter));
        return next(host, resultClass);
    }

    /** Registers a new user on the server through the app's services and signs them in. */
    protected LoginResponseModel signInNewUser() {
        // The counter plus nanoTime keeps each address unique, both within a run and across runs
        // against the same server.
        String email = "tamu" + emailCounter.incrementAndGet() + "-" + System.nanoTime() + "@example.com";
        SignupRequestModel signup = new SignupRequestModel();
        signup.setEmail(email);
        signup.setPassword("sandi123");
        signup.setFirstName("Sari");
        signup.setLastName("Dewi");
        signup.setTitle("Ny.");
        signup.setPhoneNumber("081299990000");
        // toBlocking().first() waits on this thread for the sign-up reply, so the login below
        // finds the new account; the reply body is discarded.
        RetrofitHelper.createRetrofit(context).create(SignUpService.class).signUp(signup).toBlocking().first();
        LoginRequestModel login = new LoginRequestModel();
        login.setEmail(email);
        login.setPassword("sandi123");
        LoginResponseModel user = RetrofitHelper.createRetrofit(context).create(LoginService.class)
                .login(login).toBlocking().first().getData();
        // Storing the login data makes later screens act as this user until the @After hook clears
        // it.
        UserData.setInstance(context, user);
        return user;
    }

    /** Starts the activity that the given one started last, with the Intent it built. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Compares by class name, so starting the wrong screen fails here before any building
        // happens.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The Intent crosses a Parcel, as it does between Android's processes.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so the read begins where the write began.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test classes' loader, Parcelable extras of app types in the copy could not
        // be unmarshalled.
        delivered.setExtrasClassLoader(expected.getClassLoader());
        // setup runs create, start and resume, so the returned activity has already made its
        // initial requests.
        return Robolectric.buildActivity(expected, delivered).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every TextView text under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // EditText and Button extend TextView, so their texts are collected too. The walk is
        // depth-first and does not descend into a TextView.
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
