package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Base of the app's tests: the backend replacement from stubs/ runs on the port that the app's
 * base_url setting names, and each test starts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    private static final AtomicInteger emailCounter = new AtomicInteger();

    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = BackendServer.start(URI.create(context.getString(R.string.base_url)).getPort());
        }
        UserData.setInstance(context, null);
    }

    @After
    public void signOut() {
        UserData.setInstance(context, null);
    }

    /** Runs the main looper until the condition holds, while the server answers on its thread. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Registers a new user on the server through the app's services and signs them in. */
    protected LoginResponseModel signInNewUser() {
        String email = "tamu" + emailCounter.incrementAndGet() + "-" + System.nanoTime() + "@example.com";
        SignupRequestModel signup = new SignupRequestModel();
        signup.setEmail(email);
        signup.setPassword("sandi123");
        signup.setFirstName("Sari");
        signup.setLastName("Dewi");
        signup.setTitle("Ny.");
        signup.setPhoneNumber("081299990000");
        RetrofitHelper.createRetrofit(context).create(SignUpService.class).signUp(signup).toBlocking().first();
        LoginRequestModel login = new LoginRequestModel();
        login.setEmail(email);
        login.setPassword("sandi123");
        LoginResponseModel user = RetrofitHelper.createRetrofit(context).create(LoginService.class)
                .login(login).toBlocking().first().getData();
        UserData.setInstance(context, user);
        return user;
    }

    /** Starts the activity that the given one started last, with the Intent it built. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every TextView text under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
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
