/*
 * Runs BookmarkLoader against a real HTTP server started in a separate java process on a free
 * loopback port, blocking on each Observable to check ids, returned addresses and error answers.
 * The server keeps bookmarks in memory for the whole class run, so ids keep growing across tests.
 */
package com.evsanor.pressreader.android.core.bookmarks;

import static org.junit.Assert.*;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.model.BookmarkItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class BookmarkLoaderTest {
    private static final Service service = new Service();
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; the socket is closed again so the
        // server process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Launches the server source file directly with the running JDK's java, passing the port;
        // the path is relative to the working directory.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BookmarkService.java", "" + port).start();
        // The stand-in prints a line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The trailing "/" lets request paths such as "bookmarks" join directly.
        service.apiUrl = "http://localhost:" + port + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static String save(BookmarkItem item) {
        // toBlocking().single() subscribes and waits for exactly one item. An onError is rethrown
        // as a RuntimeException, with a checked cause such as IOException wrapped inside, hence
        // e.getCause() below.
        return BookmarkLoader.saveBookmark(service, item).toBlocking().single();
    }

    private static String urlOf(String json) {
        return BookmarkLoader.getBookmarkUrl(service, JsonParser.parseString(json)).toBlocking().single();
    }

    @Test
    public void savesBookmarkAndGivesItsUrl() {
        BookmarkItem item = new BookmarkItem();
        item.articleId = "article-1";
        String url = save(item);
        assertNotNull(item.bookmarkId);
        // The address ends with /b/ and the id stored on the item, for example /b/1 if this is the
        // first save.
        assertTrue(url, url.endsWith("/b/" + item.bookmarkId));
    }

    @Test
    public void savingFailsWithTheErrorMessageAndLeavesItemUnchanged() {
        BookmarkItem item = new BookmarkItem();
        try {
            // An item with nothing set serializes to {}, which the server rejects with a 400 Error
            // answer.
            save(item);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Nothing to bookmark", e.getCause().getMessage());
        }
        assertNull(item.bookmarkId);
    }

    @Test
    public void givesUrlOfBookmarkById() {
        BookmarkItem item = new BookmarkItem();
        item.articleId = "article-2";
        String url = save(item);
        assertEquals(url, urlOf("{\"id\":\"" + item.bookmarkId + "\"}"));
        // An unknown id gets a 404 Error answer, which BookmarkUrlReader maps to null rather than
        // to onError.
        assertNull(urlOf("{\"id\":\"unknown\"}"));
        // The server only answers with a url field, so the Data.BookmarkUrl shape is checked by
        // calling the reader directly.
        assertEquals("u", new BookmarkLoader.BookmarkUrlReader().call(JsonParser.parseString("{\"Data\":{\"BookmarkUrl\":\"u\"}}")));
    }
}
