package com.mobile.androidapprecharge;

public interface FetchListener {
    // what a screen says when a call gets no answer
    String UNREACHABLE = "Internet connection is not available. Please check and try again";

    void onResponse(String response);

    void onError();
}
