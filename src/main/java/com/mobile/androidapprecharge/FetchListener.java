package com.mobile.androidapprecharge;

public interface FetchListener {
    void onResponse(String response);

    void onError();
}
