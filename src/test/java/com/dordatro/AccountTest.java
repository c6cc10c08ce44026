/*
 * Robolectric tests of the account screens: sign-in, sign-up, profile with logout, and profile
 * editing. Each test drives real activities by typing into fields and clicking view ids, then uses
 * waitUntil to wait for a button to be enabled again or for the activity to finish. It then checks
 * the latest toast, the activity result, the local UserData, and the users array in the server
 * data that AppTest provides. Two of the tests start from a user created by signInNewUser.
 */
package com.dordatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;

import com.dordatro.activity.EditProfileActivity;
import com.dordatro.activity.HomeActivity;
import com.dordatro.activity.LoginActivity;
import com.dordatro.activity.ProfileActivity;
import com.dordatro.activity.SignUpActivity;
import com.dordatro.model.UserData;
import com.dordatro.network.model.response.LoginResponseModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Reaches login the way a signed-out user does, through HomeActivity's profile tab. This
     * depends on no user being stored; with a signed-in user the same tab leads to ProfileActivity
     * instead.
     */
    private LoginActivity openLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.bottomBarItemProfile);
        return next(home, LoginActivity.class);
    }

    /**
     * Sets each text in a single call instead of typing it key by key.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Linear search of the server's users by email; returns null when no user matches.
     */
    private JsonObject storedUser(String email) {
        for (JsonElement user : server.getData().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equals(email)) return user.getAsJsonObject();
        }
        return null;
    }

    /** Sign-in, with a wrong password first and the show/hide password button. */
    @Test
    public void loginChecksPasswordOnServerAndStoresUser() {
        LoginActivity login = openLogin();
        EditText password = login.findViewById(R.id.passwordInputText);
        click(login, R.id.showPasswordButton);
        // Each click flips only the variation bits, from password to visible password and then
        // back.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, R.id.showPasswordButton);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        type(login, R.id.usernameInputText, "budi@example.com");
        type(login, R.id.passwordInputText, "salah");
        click(login, R.id.buttonLogin);
        // After a failed sign-in the button becomes enabled again, which shows the reply has been
        // handled before the toast is checked.
        waitUntil(() -> login.findViewById(R.id.buttonLogin).isEnabled());
        assertEquals("Login Gagal", ShadowToast.getTextOfLatestToast());
        // A rejected password must leave no user stored.
        assertNull(UserData.getInstance(login));

        type(login, R.id.passwordInputText, "rahasia123");
        click(login, R.id.buttonLogin);
        // On success the activity finishes with RESULT_OK and the server's user is stored with id
        // 1.
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Budi", UserData.getInstance(login).getFirstName());
        assertEquals(1, UserData.getInstance(login).getId());
    }

    /** Sign-up, with an empty field and an email already registered first. */
    @Test
    public void signUpRegistersUserOrShowsServerError() {
        LoginActivity login = openLogin();
        click(login, R.id.buttonSignUp);
        SignUpActivity signUp = next(login, SignUpActivity.class);
        // With every field empty the click is refused at once; the toast is checked without
        // waitUntil, so the refusal comes straight from the click.
        click(signUp, R.id.actionButton);
        assertEquals("Semua form harus diisi", ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.firstNameInputText, "Rina");
        type(signUp, R.id.lastNameInputText, "Wati");
        // The same email the sign-in test uses, so the server already has a user with it and must
        // refuse the sign-up.
        type(signUp, R.id.emailInputText, "budi@example.com");
        type(signUp, R.id.passwordInputText, "sandi456");
        type(signUp, R.id.phoneInputText, "081211112222");
        ((Spinner) signUp.findViewById(R.id.personTitle)).setSelection(2);
        click(signUp, R.id.actionButton);
        waitUntil(() -> signUp.findViewById(R.id.actionButton).isEnabled());
        assertEquals("Email sudah terdaftar", ShadowToast.getTextOfLatestToast());
        // After this error the form stays open, so the email can be changed and sent again.
        assertFalse(signUp.isFinishing());

        // nanoTime makes the email different on every run, so the sign-up is accepted even if the
        // server data keeps users from earlier runs.
        String email = "rina" + System.nanoTime() + "@example.com";
        type(signUp, R.id.emailInputText, email);
        click(signUp, R.id.actionButton);
        waitUntil(signUp::isFinishing);
        JsonObject user = storedUser(email);
        assertEquals("Nn.", user.get("title").getAsString());
        // The app builds the username from the first and last names with no space and sends admin
        // as false.
        assertEquals("RinaWati", user.get("username").getAsString());
        assertEquals("sandi456", user.get("password").getAsString());
        assertFalse(user.get("admin").getAsBoolean());
    }

    /** The profile and logout. */
    @Test
    public void profileShowsUserAndLogoutClearsSession() {
        LoginResponseModel user = signInNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With a user signed in, the tab reads "Profil" and opens ProfileActivity instead of
        // login.
        assertEquals("Profil", text(home, R.id.bottomBarItemProfile));
        click(home, R.id.bottomBarItemProfile);
        ProfileActivity profile = next(home, ProfileActivity.class);
        // The profile shows first and last name joined by a space.
        assertEquals("Sari Dewi", text(profile, R.id.usernameText));
        assertEquals(user.getEmail(), text(profile, R.id.emailText));

        click(profile, R.id.actionButton);
        waitUntil(profile::isFinishing);
        assertEquals("Logout Berhasil", ShadowToast.getTextOfLatestToast());
        // Logout finishes the screen with a toast and removes the stored user.
        assertNull(UserData.getInstance(profile));
    }

    /** Profile editing, with an emptied field first. */
    @Test
    public void editProfileSavesOnServerAndLocally() {
        LoginResponseModel user = signInNewUser();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.profileText);
        EditProfileActivity edit = next(profile, EditProfileActivity.class);
        assertEquals("Sari", ((EditText) edit.findViewById(R.id.firstNameInputText)).getText().toString());
        // The edit form is prefilled from the stored user, including the title selected in the
        // spinner.
        assertEquals("Ny.", ((Spinner) edit.findViewById(R.id.personTitle)).getSelectedItem());

        // Emptying a single field is enough to get the all-fields toast.
        type(edit, R.id.firstNameInputText, "");
        click(edit, R.id.actionButton);
        assertEquals("Semua form harus diisi", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.firstNameInputText, "Sekar");
        type(edit, R.id.phoneInputText, "081377778888");
        click(edit, R.id.actionButton);
        waitUntil(edit::isFinishing);
        assertEquals("Sekar", UserData.getInstance(edit).getFirstName());
        JsonObject stored = storedUser(user.getEmail());
        assertEquals("Sekar", stored.get("first_name").getAsString());
        assertEquals("081377778888", stored.get("phone_number").getAsString());
        // The password is not edited in this test, and the server still holds the one the user was
        // created with.
        assertEquals("sandi123", stored.get("password").getAsString());
    }
}
