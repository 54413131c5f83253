/*
 * Binds a YAML file to a path: construction runs init, which creates any missing parent folders
 * and then loads the file, creating it if absent and keeping its comments.
 */
package com.obretix.morelib.core.file;

import java.io.File;
import java.io.IOException;

import org.simpleyaml.configuration.file.YamlFile;

public class CoreFileConfiguration extends YamlFile {

    protected String path;
    protected File file;

    public CoreFileConfiguration(String path) {
        super(path);
        this.file = new File(path);
        this.path = path;
        init();
    }

    protected void createFolder() {
        if (!this.file.exists()) {
            this.file.getParentFile().mkdirs();
        }
        this.reload();
    }

    protected void init() {
        this.createFolder();
    }

    public void reload() {
        try {
            this.createOrLoadWithComments();
        } catch (IOException e) {
            // Wraps the checked IOException so callers of reload need no throws clause.
            throw new RuntimeException(e);
        }
    }

}
