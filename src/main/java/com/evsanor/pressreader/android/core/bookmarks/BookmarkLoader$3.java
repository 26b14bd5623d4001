package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.JsonElement;

import rx.functions.Func1;

public final class BookmarkLoader$3 implements Func1 {
    @Override
    public final Object call(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        // Error responses map to null; getErrorResult's value is discarded here.
        if (BookmarkLoader.isErrorResponse(jsonElement.getAsJsonObject())) {
            BookmarkLoader.getErrorResult(jsonElement.getAsJsonObject());
            return null;
        } else if (jsonElement.getAsJsonObject().has("Data")) {
            return jsonElement.getAsJsonObject().get("Data").getAsJsonObject().get("BookmarkUrl").getAsString();
        } else {
            return jsonElement.getAsJsonObject().get("url").getAsString();
        }
    }
}
