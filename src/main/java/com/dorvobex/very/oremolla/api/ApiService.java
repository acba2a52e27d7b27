/*
 * Retrofit interface whose two calls both POST form fields to PATH_API, and the server tells them
 * apart by the job field, JOB_FAVOR or JOB_FLIKE. favor takes a free map of fields, while
 * getFavorLike sends job, id and user_id.
 */
package com.dorvobex.very.oremolla.api;

import com.dorvobex.very.oremolla.Code;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    public static final String JOB_FLIKE = "flike";
    public static final String JOB_FAVOR = "favor";

    @FormUrlEncoded
    @POST(Code.PATH_API)
    Call<ResponseBody> favor(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(Code.PATH_API)
    Call<ResponseBody> getFavorLike(@Field("job") String job, @Field("id") int storeId, @Field("user_id") long userId);

}
