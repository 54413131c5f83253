/*
 * Unchanging holder of one update check's outcome, filled once by UpdateManager.
 */
package com.obretix.globalstats.updater;

/**
 * What the update check found: the latest version and the running one.
 */
public class UpdateResult {

    /**
     * UpdateManager sets this whenever the two version strings differ, not only when the found one
     * is newer.
     */
    private final boolean hasUpdate;
    private final String newVersion;
    private final String oldVersion;

    public UpdateResult(boolean hasUpdate, String newVersion, String oldVersion) {
        this.hasUpdate = hasUpdate;
        this.newVersion = newVersion;
        this.oldVersion = oldVersion;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getOldVersion() {
        return oldVersion;
    }
}
