package com.mobile.androidapprecharge;

public class ApiConfig {
    // The web API's address: the stand-in from stubs/ on this machine unless -Dapi.baseUrl names another
    public static String baseUrl = System.getProperty("api.baseUrl", "http://127.0.0.1:8080/");
    public static String domain = "localhost";
}
