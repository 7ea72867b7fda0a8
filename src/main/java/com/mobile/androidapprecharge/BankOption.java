/*
 * Holds a bank's name and id; only the id has a getter.
 */
package com.mobile.androidapprecharge;

public class BankOption {
    private String name;
    private String id;

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
