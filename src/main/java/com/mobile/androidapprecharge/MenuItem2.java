/*
 * Holds one menu entry's display and lookup fields as plain strings, each set and read through
 * simple accessors with no checks. iconUrl is kept as text, so any loading of the image is left to
 * the code that uses it.
 */
package com.mobile.androidapprecharge;

public class MenuItem2 {
    private String title;
    private String code;
    private String name;
    private String iconUrl;
    /**
     * Kept as a string, so ids are compared as text rather than as numbers.
     */
    private String id;
    private String app;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
