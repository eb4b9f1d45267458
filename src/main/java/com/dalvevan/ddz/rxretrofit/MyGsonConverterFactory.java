/*
 * Retrofit converter that reads the body as a JSON object, removes data when status is not 200,
 * and maps the rest to the requested type. Its Gson handles JsonObject values through
 * JsonObjectNullAdapter.
 */
package com.dalvevan.ddz.rxretrofit;

import com.dalvevan.ddz.rxretrofit.lib.JsonObjectNullAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter that leaves data unparsed when the status is not 200, so that a failure's
 * message reaches RxApiException instead of a parse error on its data.
 */
public class MyGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * The only way to build the factory, since the constructor is private.
     */
    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory(new GsonBuilder()
                .registerTypeAdapter(JsonObject.class, new JsonObjectNullAdapter())
                .create());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type and annotation set, so Retrofit never asks a
        // converter factory added after this one.
        return (Converter<ResponseBody, Object>) body -> {
            try {
                // The whole body is read as one string; a body that is not a JSON object makes
                // getAsJsonObject throw, and that error reaches the subscriber.
                JsonObject json = new JsonParser().parse(body.string()).getAsJsonObject();
                // Without a status field the body is mapped as is. Example: a reply with status
                // 503, a msg and a data array loses data and maps to a BaseModel with null data,
                // even when the array does not fit T.
                if (json.has("status") && json.get("status").getAsInt() != 200) {
                    json.remove("data");
                }
                return gson.fromJson(json, type);
            } finally {
                // Closes the body whether mapping succeeded or threw.
                body.close();
            }
        };
    }
}
