package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class BookmarkLoader$4 implements Func1 {
    BookmarkLoader$4() {
    }

    @Override
    public final Object call(Object obj) {
        // Expects a top-level "url" field; without one, this throws.
        return ((JsonElement) obj).getAsJsonObject().get("url").getAsString();
    }
}
