/*
 * Describes the downloadable resource folders the app keeps under "resources/" in its storage
 * directory: where each folder lives, whether it is installed or required, and how URLs are built
 * from it. Six shared instances are created statically and registered by name in a concurrent map,
 * so other code can find them by name. Each folder's version is read from shared preferences when
 * it is constructed. Subclasses change folder lookup, install checks or URL building for their own
 * layout. A static helper compares dotted version strings.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.AppStorage;
import com.evsanor.pressreader.android.core.NetworkState;
import com.evsanor.pressreader.android.core.Service;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceFolder {
    public static final ResourceFolder onlineViewFiles = new ResourceFolder("online-view-files");
    public static final ResourceFolder onlineViewFonts = new ResourceFolder("online-view-fonts");
    public static final Dialogs dialogs = new Dialogs();
    public static final PdfFonts pdfFonts = new PdfFonts();
    public static final OnlineView onlineView = new OnlineView();
    public static final HelpCenter helpCenter = new HelpCenter();
    /**
     * Keys match each instance's name. "online-view-fonts" shares its folder on disk with
     * "online-view-files".
     */
    public static final ConcurrentHashMap<String, ResourceFolder> folders = new ConcurrentHashMap(6);
    /**
     * Used as URL bases: OnlineView falls back to the first entry, and HelpCenter uses the first
     * entry as its online address.
     */
    public final List<String> names = new ArrayList();
    public final String name;
    public String folderName;
    public String version = "";
    public String url = "";
    public String mainFile;
    public boolean packaged = false;
    protected boolean required = true;

    static {
        folders.put("online-view-files", onlineViewFiles);
        folders.put("online-view-fonts", onlineViewFonts);
        folders.put("dialogs", dialogs);
        folders.put("pdf-fonts-files", pdfFonts);
        folders.put("online-view", onlineView);
        folders.put("help-center", helpCenter);
    }

    public static final class OnlineView extends ResourceFolder {
        public OnlineView() {
            super("online-view");
            this.required = false;
        }

        public final String getServiceName(Service service) {
            // Returns null only when a non-null service has its own online view and no
            // onlineViewUrl. Otherwise the service URL is tried first, then the first name, then
            // the localized string resource.
            if (service == null || !service.hasOwnOnlineView() || !TextUtils.isEmpty(service.onlineViewUrl)) {
                String url = service != null ? service.onlineViewUrl : null;
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
                if (!this.names.isEmpty()) {
                    return this.names.get(0);
                }
                return App.instance.getResources().getString(R.string.online_services);
            }
            return null;
        }

        public final String buildUrl(Service service, String accessToken, String path) {
            String serviceName = getServiceName(service);
            if (TextUtils.isEmpty(serviceName)) {
                return null;
            }
            // No separator is added between the base and the path. For base "S", path "p" and
            // token "a b", the result is "Sp/?accessToken=a%20b".
            return serviceName + String.format("%s/?accessToken=%s", new Object[]{path, Uri.encode(accessToken)});
        }
    }

    public static final class PdfFonts extends ResourceFolder {
        public PdfFonts() {
            super("pdf-fonts-files");
        }

        @Override
        public final boolean isRequired() {
            return App.isPdfFontsEnabled();
        }

        @Override
        public final boolean isInstalled() {
            File folder = getFolder();
            // File.list() returns null when the path is not a directory. The folder counts as
            // installed only when it is a non-empty directory.
            String[] list = folder.list();
            return folder.exists() && list != null && list.length > 0;
        }
    }

    public static final class Dialogs extends ResourceFolder {
        public Dialogs() {
            super("dialogs");
            this.mainFile = "alert3.html";
            this.packaged = true;
        }

        @Override
        public final File getFolder() {
            File folder = super.getFolder();
            // The root folder wins if it holds platformAdapter.js, then the nested "dialogs_new"
            // folder. The alert, learn-more and confirmation files all resolve against whichever
            // folder is chosen.
            if (new File(folder, "platformAdapter.js").exists()) {
                return folder;
            }
            if (new File(folder, "dialogs_new/platformAdapter.js").exists()) {
                return new File(folder, "dialogs_new");
            }
            return folder;
        }

        public final File getLearnMoreFile() {
            return new File(getFolder(), "alert_learn_more.html");
        }

        public final File getRegConfirmationFile() {
            return new File(getFolder(), "alert_reg_confirmation.html");
        }

        public final File getAlertFile() {
            return new File(getFolder(), "alert3.html");
        }

        @Override
        public final boolean isInstalled() {
            return getAlertFile().exists();
        }
    }

    public static final class HelpCenter extends ResourceFolder {
        public HelpCenter() {
            super("help-center");
            this.required = false;
            this.mainFile = "help.html";
            this.names.add(App.instance.getResources().getString(R.string.online_help_center));
        }

        public final String buildUrl(String path) {
            String baseUrl = null;
            // Falls back to the local help page when offline or no online address is known
            if (this.names.isEmpty() || !NetworkState.isConnected()) {
                // The local help page is looked up in the online-view-files folder, not in
                // help-center's own folder.
                File file = new File(ResourceFolder.onlineViewFiles.getFolder(), this.mainFile);
                if (file.exists()) {
                    String absolutePath = file.getAbsolutePath();
                    String separator = absolutePath.startsWith("/") ? "" : "/";
                    baseUrl = "file://" + separator + absolutePath;
                }
            } else {
                baseUrl = this.names.get(0);
            }
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            if (TextUtils.isEmpty(path)) {
                // For example, base B with an empty path gives
                // "B?uiLanguage=en&systemName=Android&osVersion=…&appVersion=…". A non-empty path
                // p gives "B/p?…".
                return String.format("%s?uiLanguage=%s&systemName=%s&osVersion=%s&appVersion=%s", new Object[]{baseUrl, Locale.getDefault().getLanguage(), "Android", Build.VERSION.RELEASE, App.instance.appInfo.version});
            }
            return String.format("%s/%s?uiLanguage=%s&systemName=%s&osVersion=%s&appVersion=%s", new Object[]{baseUrl, path, Locale.getDefault().getLanguage(), "Android", Build.VERSION.RELEASE, App.instance.appInfo.version});
        }
    }

    // Compares dotted version strings part by part; missing or non-numeric parts count as 0
    public static int compareVersions(String version1, String version2) {
        // version1 must not be null, because equalsIgnoreCase is called on it. The
        // case-insensitive match also treats "1.0A" and "1.0a" as equal.
        if (version1.equalsIgnoreCase(version2)) {
            return 0;
        }
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // The loop runs to the longer length, so "1.0" and "1" compare equal. "1.10" against
        // "1.9.1" returns 1, because 10 > 9 at the second part.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = parsePart(i, parts1);
            int part2 = parsePart(i, parts2);
            if (part1 != part2) {
                return part1 > part2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parsePart(int index, String[] parts) {
        // Empty parts, such as the middle of "1..2", count as 0, as do indexes past the end.
        if (index >= parts.length || TextUtils.isEmpty(parts[index])) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ResourceFolder(String name) {
        this.name = name;
        this.folderName = name;
        // Defaults to "0" when no version has been stored for this name.
        this.version = App.instance.getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE).getString(name, "0");
        // The fonts folder points at the online-view-files directory and counts as installed when
        // a "fonts" entry exists there.
        if ("online-view-fonts".equalsIgnoreCase(name)) {
            this.folderName = "online-view-files";
            this.mainFile = "fonts";
        } else if ("online-view-files".equalsIgnoreCase(name)) {
            this.mainFile = "ftvhtmlmain.html";
            this.packaged = true;
        }
    }

    public File getFolder() {
        return new File(AppStorage.getStorageDir(true), "resources/" + this.folderName);
    }

    public boolean isInstalled() {
        // Without a main file, only the folder's existence is checked.
        if (TextUtils.isEmpty(this.mainFile)) {
            return getFolder().exists();
        }
        return new File(getFolder(), this.mainFile).exists();
    }

    public boolean isRequired() {
        // These two folders are always required, whatever the required field holds.
        if (this.name.equals("online-view-files") || this.name.equals("online-view-fonts")) {
            return true;
        }
        return this.required;
    }
}
