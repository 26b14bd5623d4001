/*
 * Saves bookmarks and looks up their addresses by chaining ServiceRequest Observables. Each raw
 * answer is parsed by ResponseParser into a JsonElement, and then the Func1 steps below inspect
 * it. saveBookmark posts the item, and SaveResultHandler either turns an Error answer into an
 * error Observable or stores the new id on the item and requests that id's url. getBookmarkUrl
 * starts from bookmark JSON: UrlRequest fetches the url answer, and BookmarkUrlReader reads it.
 * The Func1 steps are raw types, so inputs are cast, and JSON of the wrong shape throws inside map
 * or flatMap, which reaches the subscriber as onError.
 */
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
import rx.functions.Func1;

public class BookmarkLoader {
    // The service answers an error as {"Error": "message"}.
    public static boolean isErrorResponse(JsonObject response) {
        return response.has("Error");
    }

    /**
     * Returns an Observable that emits no items and only signals onError with an IOException
     * carrying the service's message. Returned from a flatMap step, this error flows down the
     * stream.
     */
    public static Observable getErrorResult(JsonObject response) {
        return Observable.error(new IOException(response.get("Error").getAsString()));
    }

    /** Saves the item, sets its bookmarkId and gives the new bookmark's address. */
    public static Observable<String> saveBookmark(Service service, BookmarkItem bookmarkItem) {
        // Gson serializes the item's public fields into the POST body and leaves out null ones, so
        // an item with nothing set is sent as {}. Nothing runs until the result is subscribed, so
        // bookmarkId is set at that time, not on return.
        return new ServiceRequest("bookmarks", new Gson().toJsonTree(bookmarkItem)).execute(service).map(new ResponseParser()).flatMap(new SaveResultHandler(bookmarkItem, service));
    }

    /** Gives the address of the bookmark whose JSON holds its "id", or null for an error answer. */
    public static Observable<String> getBookmarkUrl(Service service, JsonElement bookmark) {
        // Flow: just(bookmark) is flatMapped by UrlRequest into a GET bookmarks/{id}/url, then
        // parsed and read by BookmarkUrlReader.
        return Observable.just(bookmark).flatMap(new UrlRequest(service)).map(new ResponseParser()).map(new BookmarkUrlReader());
    }

    /**
     * flatMap step of getBookmarkUrl that turns bookmark JSON into the Observable of the raw url
     * answer.
     */
    public static final class UrlRequest implements Func1 {
        final Service service;

        public UrlRequest(Service service) {
            this.service = service;
        }

        /**
         * The id is formatted into the path as it is, for example id "42" gives
         * "bookmarks/42/url".
         */
        @Override
        public final Object call(Object obj) {
            // Expects a JSON object with an "id" field; if it is absent, Gson's get returns null and
            // this throws.
            return new ServiceRequest(String.format("bookmarks/%s/url", new Object[]{((JsonElement) obj).getAsJsonObject().get("id").getAsString()})).execute(this.service);
        }
    }

    /**
     * flatMap step of saveBookmark. It keeps the item it must update and the service used for the
     * follow-up url request.
     */
    public static final class SaveResultHandler implements Func1 {
        final BookmarkItem bookmarkItem;
        final Service service;

        public SaveResultHandler(BookmarkItem bookmarkItem, Service service) {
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
            String bookmarkId = jsonElement.getAsJsonObject().get("Data").getAsString();
            this.bookmarkItem.bookmarkId = bookmarkId;
            // Each response of the URL request is reduced to its "url" string by UrlFieldReader.
            return new ServiceRequest("bookmarks/" + bookmarkId + "/url").execute(this.service).map(new ResponseParser()).map(new UrlFieldReader());
        }
    }

    public static final class BookmarkUrlReader implements Func1 {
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

    /**
     * Used only on saveBookmark's follow-up request. Unlike BookmarkUrlReader it knows neither
     * Error nor Data, so an error answer there makes saveBookmark fail with this throw.
     */
    static final class UrlFieldReader implements Func1 {
        @Override
        public final Object call(Object obj) {
            // Expects a top-level "url" field; without one, this throws.
            return ((JsonElement) obj).getAsJsonObject().get("url").getAsString();
        }
    }
}
