package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRequest;
import com.evsanor.pressreader.android.core.model.BookmarkItem;
import com.evsanor.pressreader.android.core.json.ResponseParser;

import rx.functions.Func1;

public final class BookmarkLoader$2 implements Func1 {
    final BookmarkItem bookmarkItem;
    final Service service;

    public BookmarkLoader$2(BookmarkItem bookmarkItem, Service service) {
        this.bookmarkItem = bookmarkItem;
        this.service = service;
    }

    @Override
    public final Object call(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        // Error responses return early, before bookmarkItem is changed.
        if (BookmarkLoader.isErrorResponse(jsonElement.getAsJsonObject())) {
            return BookmarkLoader.getErrorResult(jsonElement.getAsJsonObject());
        }
        // On success "Data" holds the new bookmark id, stored on the item before its URL is
        // requested.
        String asString = jsonElement.getAsJsonObject().get("Data").getAsString();
        this.bookmarkItem.bookmarkId = asString;
        Service service = this.service;
        // Each response of the URL request is reduced to its "url" string by BookmarkLoader$4.
        return new ServiceRequest("bookmarks/" + asString + "/url").execute(service).map(new ResponseParser()).map(new BookmarkLoader$4());
    }
}
