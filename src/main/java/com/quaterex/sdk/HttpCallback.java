package com.quaterex.sdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp callback split into success (a 2xx response) and failure (the non-2xx response or the
 * IOException). The response is closed once onHttpSuccess/onHttpFail returns.
 */
public abstract class HttpCallback implements Callback {

    public abstract void onHttpSuccess(Response response);

    public abstract void onHttpFail(Object e);

    @Override
    public void onFailure(Call call, IOException e) {
        onHttpFail(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.isSuccessful()) {
                onHttpSuccess(response);
            } else {
                onHttpFail(response);
            }
        } finally {
            response.close();
        }
    }
}
