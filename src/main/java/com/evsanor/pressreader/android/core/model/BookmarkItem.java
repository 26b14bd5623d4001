/*
 * Sent as JSON on save; bookmarkId stays null until a save succeeds.
 */
package com.evsanor.pressreader.android.core.model;

public class BookmarkItem {
    public String bookmarkId;
    /** The bookmarked article. */
    public String articleId;
}
