/*
 * A plain mutable holder with one getter and setter per field and no checks. Every value but the
 * icon is text, so whoever fills it does any parsing or formatting.
 */
package com.talnovel.unauthorizedapp.Model;

import android.graphics.drawable.Drawable;

/**
 * One row of UpdateList: the app, and the local and store dates that it is listed for.
 */
public class UpdateModel {
    /**
     * These package-private fields start null, and each getter returns null until its setter has
     * run.
     */
    String currentVersion;
    String newVersion;
    String applicationPackageName;
    String applicationLabelName;
    /**
     * The icon is stored as given, null included; no default icon is substituted.
     */
    Drawable drawable;
    /**
     * The size arrives already turned into text; this class neither computes nor parses it.
     */
    String apk_Size;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getApplicationPackageName() {
        return applicationPackageName;
    }

    public void setApplicationPackageName(String applicationPackageName) {
        this.applicationPackageName = applicationPackageName;
    }

    public String getApplicationLabelName() {
        return applicationLabelName;
    }

    public void setApplicationLabelName(String applicationLabelName) {
        this.applicationLabelName = applicationLabelName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getApk_Size() {
        return apk_Size;
    }

    public void setApk_Size(String apk_Size) {
        this.apk_Size = apk_Size;
    }
}
