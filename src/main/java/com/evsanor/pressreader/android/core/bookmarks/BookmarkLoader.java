package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRequest;
import com.evsanor.pressreader.android.core.json.ResponseParser;
import com.evsanor.pressreader.android.core.model.BookmarkItem;

import java.io.IOException;

import rx.Observable;

public class BookmarkLoader {
    // The service answers an error as {"Error": "message"}.
    public static boolean isErrorResponse(JsonObject response) {
        return response.has("Error");
    }

    public static Observable getErrorResult(JsonObject response) {
        return Observable.error(new IOException(response.get("Error").getAsString()));
    }

    /** Saves the item, sets its bookmarkId and gives the new bookmark's address. */
    public static Observable<String> saveBookmark(Service service, BookmarkItem bookmarkItem) {
        return new ServiceRequest("bookmarks", new Gson().toJsonTree(bookmarkItem)).execute(service).map(new ResponseParser()).flatMap(new BookmarkLoader$2(bookmarkItem, service));
    }

    /** Gives the address of the bookmark whose JSON holds its "id", or null for an error answer. */
    public static Observable<String> getBookmarkUrl(Service service, JsonElement bookmark) {
        return Observable.just(bookmark).flatMap(new BookmarkLoader$1(service)).map(new ResponseParser()).map(new BookmarkLoader$3());
    }
}
