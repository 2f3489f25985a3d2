/*
 * Reads an HTTP response body as UTF-8 text and parses it into a JSONObject, which can then be
 * mapped onto any type described by a Gson TypeToken. specialPackageMsg goes through transToJson,
 * so in both paths the body must be a JSON object.
 */
package com.sysavio.api.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtil {

    /**
     * 将请求到的http response 转换成JsonObject
     *
     * @param response 要转换的http respose
     * @return 转换后的JsonObject
     * @throws IOException
     * @throws JSONException
     */
    public static JSONObject transToJson(HttpResponse response) throws IOException, JSONException {
        HttpEntity resEntity = response.getEntity();
        InputStream is = resEntity.getContent();
        BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();

        try {
            // readLine drops line breaks, so a body such as {\n"a":1\n} is joined into {"a":1}
            // before parsing.
            for (String s = bReader.readLine(); s != null; s = bReader.readLine()) {
                sb.append(s);
            }
        } finally {
            // Closing the reader also closes the entity's content stream, even when reading
            // throws.
            bReader.close();
        }

        // The whole body is logged at debug level under the tag "HTTP RESPONSE".
        Log.d("HTTP RESPONSE", sb.toString());
        return new JSONObject(sb.toString());
    }

    /**
     * 封装返回的json消息
     *
     * @param <T>
     * @return
     * @throws IOException        http response转换IO异常
     * @throws JSONException      Json转换异常
     * @throws JsonParseException GSON转换异常
     */
    public static <T> T specialPackageMsg(HttpResponse response, TypeToken<T> typeToken) throws IOException, JSONException, JsonParseException {
        JSONObject json = transToJson(response);
        Gson gson = new Gson();
        // The parsed object is turned back into text for Gson; JSON that does not fit the target
        // type raises JsonParseException.
        String jsonString = json.toString();
        return gson.fromJson(jsonString, typeToken.getType());
    }

}
