package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRequest;

import rx.functions.Func1;

public final class BookmarkLoader$1 implements Func1 {
    final Service service;

    public BookmarkLoader$1(Service service) {
        this.service = service;
    }

    @Override
    public final Object call(Object obj) {
        // Expects a JSON object with an "id" field; if it is absent, Gson's get returns null and
        // this throws.
        return new ServiceRequest(String.format("bookmarks/%s/url", new Object[]{((JsonElement) obj).getAsJsonObject().get("id").getAsString()})).execute(this.service);
    }
}
