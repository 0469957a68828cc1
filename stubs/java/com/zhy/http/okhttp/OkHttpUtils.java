/** Stand-in for okhttputils, which no registry serves: posts a form through OkHttp. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.*;

public class OkHttpUtils {
    private final FormBody.Builder form = new FormBody.Builder();
    private String url;

    public static OkHttpUtils post() { return new OkHttpUtils(); }
    public OkHttpUtils url(String url) { this.url = url; return this; }
    public OkHttpUtils addParams(String key, String value) { form.add(key, value); return this; }
    public OkHttpUtils build() { return this; }

    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            // This stub hands every body to onResponse whatever the status code, whereas
            // okhttputils first validates the response and reports a non-2xx status through
            // onError.
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    main.post(() -> callback.onResponse(text, 0));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
