/*
 * Parses each raw response string into a Gson JsonElement; malformed JSON throws, which a map step
 * turns into onError.
 */
package com.evsanor.pressreader.android.core.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import rx.functions.Func1;

public final class ResponseParser implements Func1<String, JsonElement> {
    @Override
    public final JsonElement call(String response) {
        return JsonParser.parseString(response);
    }
}
