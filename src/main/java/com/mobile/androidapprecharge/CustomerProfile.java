/*
 * Holds one customer's profile details as nine plain strings, each read and written through its
 * own getter and setter. No value is checked, trimmed or converted, so null, empty or badly
 * formatted input is stored and returned exactly as given. It carries data only and has no
 * behavior of its own.
 */
package com.mobile.androidapprecharge;

public class CustomerProfile {
    private String fullName;
    private String address;
    private String pan;
    private String userName;
    private String password;
    private String email;
    /**
     * Kept as text like every other field here, so no date format is enforced.
     */
    private String dob;
    private String gender;
    /**
     * Stored as a string, which keeps any leading zeros or a '+' prefix that a numeric type would
     * lose.
     */
    private String mobile;

    public String getFullName() {
        return fullName;
    }

    public String getAddress() {
        return address;
    }

    public String getPan() {
        return pan;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * None of the setters validate anything; the caller must check values before storing them.
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
