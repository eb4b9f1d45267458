/*
 * Lets Gson read a JsonObject field whose value arrives as "" or "null" by turning it into an
 * empty JsonObject, and passes real objects through unchanged. Writing is the identity: the same
 * JsonObject is returned as the tree.
 */
package com.dalvevan.ddz.rxretrofit.lib;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * JsonObject类型空字串适配
 * 目前后台返回的JSONObject字段有的是null,有的是"",而框架是不能直接解析的
 * 所以需要对这种字段进行适配.
 */
public class JsonObjectNullAdapter implements JsonDeserializer<JsonObject>, JsonSerializer<JsonObject> {

    @Override
    public JsonObject deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {

        // getAsString throws on objects and arrays, so that exception is swallowed and they fall
        // through. For example, "" gives an empty object, while {"a":1} goes on to the next step.
        try {
            if (json.getAsString().equals("") || json.getAsString().equals("null")) {//后台返回""或者null时返回空的JsonObject
                return new JsonObject();
            }
        } catch (Exception ignore) {
        }

        // Any other primitive, such as 5 or "abc", makes getAsJsonObject throw
        // IllegalStateException, which is reported to Gson as a JsonSyntaxException.
        try {
            return json.getAsJsonObject();
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(JsonObject src, Type typeOfSrc, JsonSerializationContext context) {
        return src;
    }
}
