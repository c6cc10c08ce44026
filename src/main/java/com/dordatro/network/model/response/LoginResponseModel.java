/*
 * Gson target for the signed-in user, which is also kept locally. The setters let an edited
 * profile be written back into the same object, and getProfileSummary joins its fields into one
 * text for display.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the server returns it. UserData stores it as JSON.
 */
public class LoginResponseModel {
    /**
     * There is no setter for id, so it keeps the value Gson read, or 0 when the key is missing.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * @return title and full name, email and phone number, one to a line; shown for a rent order.
     */
    public String getProfileSummary() {
        // Concatenation turns a null field into the text "null". Spaces join title, first name and
        // last name, so a title of "Ny." with first name A and last name B gives the line "Ny. A
        // B".
        return title + " " + firstName + " " + lastName + "\n" + email + "\n" + phoneNumber;
    }
}
