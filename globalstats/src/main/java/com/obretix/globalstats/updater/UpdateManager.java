/*
 * Asks the update endpoint once, at construction, for the latest version of a resource and keeps
 * the outcome as an UpdateResult that getUpdate returns.
 */
package com.obretix.globalstats.updater;

import com.obretix.globalstats.base.DefaultValues;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Asks the SpigotMC resource API once, when created, for the latest version of the resource. A
 * failed check counts as no update.
 */
public class UpdateManager {

    private final UpdateResult update;

    public UpdateManager(String version, String pluginID) {
        String newVersion = version;
        try {
            // The resource ID is appended to the base URL; connect and read each time out after
            // 5000 ms, and a timeout ends in the catch below like any other failure.
            URLConnection connection = new URL(DefaultValues.updateURL + pluginID).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String answer = reader.readLine();
                // Only the trimmed first line counts; a blank or missing answer, like any
                // exception, leaves newVersion equal to version.
                if (answer != null && !answer.trim().isEmpty())
                    newVersion = answer.trim();
            }
        } catch (Exception ignored) {
        }
        // Any difference counts as an update, a lower remote version too: version "1.2" with
        // answer " 1.3 " gives hasUpdate true and newVersion "1.3".
        this.update = new UpdateResult(!newVersion.equals(version), newVersion, version);
    }

    public UpdateResult getUpdate() {
        return update;
    }
}
