/*
 * Checks ResourceFolder under Robolectric. It covers reading stored versions, deciding from files
 * on disk and a preference whether folders are installed or required, comparing versions
 * numerically, and building online-view and help-center URLs. Robolectric gives each test fresh
 * preferences and files, so the tests do not see each other's writes.
 */
package com.evsanor.pressreader.android.core.resources;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.core.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResourceFolderTest {
    /**
     * Creates the missing folder chain and an empty file, returning the file; a file that already
     * exists is kept as it is.
     */
    private static File create(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        return file;
    }

    @Test
    public void appStartsFromManifestAndFoldersReadStoredVersions() {
        // Robolectric creates the application from the manifest and runs onCreate before the test,
        // so App.instance is already set.
        assertSame(RuntimeEnvironment.getApplication(), App.instance);
        assertEquals("1.0", App.instance.appInfo.version);
        // commit writes synchronously, so the ResourceFolder made next reads "7". help-center,
        // with nothing stored for it, is expected to read "0".
        App.instance.getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE).edit().putString("dialogs", "7").commit();
        assertEquals("7", new ResourceFolder("dialogs").version);
        assertEquals("0", ResourceFolder.folders.get("help-center").version);
    }

    @Test
    public void foldersTellWhetherInstalledAndRequired() throws Exception {
        File files = ResourceFolder.folders.get("online-view-files").getFolder();
        // Folders resolve to resources/<name> under the internal files folder.
        assertEquals(new File(App.instance.getFilesDir(), "resources/online-view-files"), files);
        assertFalse(ResourceFolder.onlineViewFiles.isInstalled());
        // The online view counts as installed once ftvhtmlmain.html exists, and its fonts once a
        // fonts subfolder exists beside it.
        create(files, "ftvhtmlmain.html");
        assertTrue(ResourceFolder.onlineViewFiles.isInstalled());
        assertFalse(ResourceFolder.onlineViewFonts.isInstalled());
        new File(files, "fonts").mkdir();
        assertTrue(ResourceFolder.onlineViewFonts.isInstalled());

        ResourceFolder.pdfFonts.getFolder().mkdirs();
        // An empty pdf fonts folder does not count as installed, and one file in it is enough.
        assertFalse(ResourceFolder.pdfFonts.isInstalled());
        create(ResourceFolder.pdfFonts.getFolder(), "font.ttf");
        assertTrue(ResourceFolder.pdfFonts.isInstalled());
        assertFalse(ResourceFolder.pdfFonts.isRequired());
        // pdf fonts become required only after pdf_fonts_enabled is set true, the flag
        // App.isPdfFontsEnabled reads with default false.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("pdf_fonts_enabled", true).commit();
        assertTrue(ResourceFolder.pdfFonts.isRequired());
        assertFalse(ResourceFolder.helpCenter.isRequired());

        // Dialog files sit in a dialogs_new subfolder. The folder reports installed after
        // platformAdapter.js and alert3.html exist there, while getLearnMoreFile names its file
        // even though it does not exist.
        File nested = new File(ResourceFolder.dialogs.getFolder(), "dialogs_new");
        assertFalse(ResourceFolder.dialogs.isInstalled());
        create(nested, "platformAdapter.js");
        assertEquals(create(nested, "alert3.html"), ResourceFolder.dialogs.getAlertFile());
        assertTrue(ResourceFolder.dialogs.isInstalled());
        assertEquals(new File(nested, "alert_learn_more.html"), ResourceFolder.dialogs.getLearnMoreFile());
    }

    @Test
    public void comparesVersionsPartByPart() {
        // Parts compare as numbers, so 1.10 is greater than 1.9. A missing part equals 0, and a
        // non-numeric part such as beta compares like 0.
        assertEquals(1, ResourceFolder.compareVersions("1.10", "1.9"));
        assertEquals(-1, ResourceFolder.compareVersions("1.9", "1.10"));
        assertEquals(0, ResourceFolder.compareVersions("1.0", "1"));
        assertEquals(0, ResourceFolder.compareVersions("1.beta", "1.0"));
    }

    @Test
    public void buildsOnlineViewUrl() {
        Service service = new Service();
        service.onlineViewUrl = "https://view.example.com";
        // The path is appended, then "/" and an accessToken query with the token percent-encoded,
        // a space becoming %20. A null service falls back to a fixed host, and an own online view
        // with no URL gives null.
        assertEquals("https://view.example.com/issue/?accessToken=a%20b", ResourceFolder.onlineView.buildUrl(service, "a b", "/issue"));
        assertEquals("https://online.example.com/?accessToken=t", ResourceFolder.onlineView.buildUrl(null, "t", ""));
        service.ownOnlineView = true;
        service.onlineViewUrl = null;
        assertNull(ResourceFolder.onlineView.buildUrl(service, "t", ""));
    }

    @Test
    public void buildsHelpCenterUrlOnlineAndOffline() throws Exception {
        // Expected query: UI language, system name, OS version and the app version read by App.
        String query = "?uiLanguage=en&systemName=Android&osVersion=15&appVersion=1.0";
        assertEquals("https://help.example.com/faq" + query, ResourceFolder.helpCenter.buildUrl("faq"));
        shadowOf((ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(ResourceFolder.helpCenter.buildUrl(null));
        File help = create(ResourceFolder.onlineViewFiles.getFolder(), "help.html");
        assertEquals("file://" + help.getAbsolutePath() + query, ResourceFolder.helpCenter.buildUrl(""));
    }
}
