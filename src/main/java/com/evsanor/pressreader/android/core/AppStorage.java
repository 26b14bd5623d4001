/*
 * Picks the app-private files folder when internal is true, else the external one.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.App;

import java.io.File;

public class AppStorage {
    public static File getStorageDir(boolean internal) {
        return internal ? App.instance.getFilesDir() : App.instance.getExternalFilesDir(null);
    }
}
