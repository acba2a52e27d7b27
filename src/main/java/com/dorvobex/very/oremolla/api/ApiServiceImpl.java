/*
 * Lazily builds one Retrofit client on Code.API_HOST and wraps its ApiService calls. Each call
 * runs asynchronously and reports through a ProcessListener: the raw body string on a 2xx reply,
 * the error body on other replies, and the throwable's message when the request itself fails.
 * Bodies are passed on as text, not parsed into Response. getInstance must run first, since it
 * also sets the static apiService that both calls use.
 */
package com.dorvobex.very.oremolla.api;

import android.util.Log;

import com.google.gson.Gson;
import com.dorvobex.very.oremolla.Code;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceImpl {

    private static final String TAG = ApiServiceImpl.class.toString();
    private static ApiService apiService;
    private static ApiServiceImpl instance;
    private static final Gson gson = new Gson();
    private static final String RESULT_MSG_OK = "OK";
    private static final String RESULT_CODE_SUCCESS = "0000";

    /**
     * The base URL is read only on the first call; later changes to Code.API_HOST do not reach the
     * existing client.
     */
    public static ApiServiceImpl getInstance() {
        if (instance == null) {
            Log.d(TAG, "getInstance: " + Code.API_HOST);
            instance = new ApiServiceImpl();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Code.API_HOST)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            apiService = retrofit.create(ApiService.class);
        }

        return instance;
    }

    /**
     * onFail receives an error body or a transport message; onException is used when reading a
     * body or an error body throws.
     */
    public interface ProcessListener<T> {
        void onSuccess(T object);

        void onException(Throwable e);

        void onFail(String errorMessage);
    }

    public void favor(final ProcessListener<String> listener, FavorLike favorLike) {

        Log.d(TAG, "favor: favor");
        Log.d(TAG, "favor: " + favorLike.id);
        Log.d(TAG, "favor: " + favorLike.userId);
        Log.d(TAG, "favor: " + favorLike.type);

        // The map becomes form fields: id 12, userId 5 and type FAVOR send job=favor, id=12,
        // user_id=5, type=FAVOR.
        Map<String, Object> params = new HashMap<>();
        params.put("job", ApiService.JOB_FAVOR);
        params.put("id", favorLike.id);
        params.put("user_id", favorLike.userId);
        params.put("type", favorLike.type);

        apiService.favor(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                // isSuccessful covers codes 200 to 299; string() reads the whole body, which can
                // be consumed only once.
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        listener.onSuccess(body);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onException(e);
                    }
                } else {
                    // A non-2xx reply still carries an error body, which is handed to onFail as
                    // text.
                    try {
                        String errorMessage = response.errorBody().string();
                        listener.onFail(errorMessage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called on network errors or cancellation; getMessage may be null, so onFail can
                // receive null.
                Log.d(TAG, "onFailure: " + t);
                listener.onFail(t.getMessage());
            }
        });
    }

    /**
     * Uses only id and userId from favorLike; its type field is not sent.
     */
    public void getFavorLike(final ProcessListener<String> listener,
                             FavorLike favorLike) {

        apiService.getFavorLike(ApiService.JOB_FLIKE, favorLike.id, favorLike.userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                // Same three-way handling as favor, so callers see identical success, fail and
                // exception paths.
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        listener.onSuccess(body);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onException(e);
                    }
                } else {
                    try {
                        String errorMessage = response.errorBody().string();
                        listener.onFail(errorMessage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t);
                listener.onFail(t.getMessage());
            }
        });
    }
}
