/*
 * Base for a YAML config backed by a file path. The constructor creates the file's parent
 * directory, then reload lets the subclass fill defaults into yml, saves to disk, and reads the
 * file back.
 */
package com.obretix.globalstats.base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class Yaml {

    protected FileConfiguration yml;
    protected String path;

    public Yaml(String path) {
        this.path = path;
        // The config is loaded before reload so that fillDefaultConfig has a config to write into;
        // a missing file gives an empty one.
        yml = YamlConfiguration.loadConfiguration(new File(path));
        createDirectory(path);
        reload();
    }

    public abstract void fillDefaultConfig();

    private void createDirectory(String fullPath) {
        // Taking the parent and calling mkdirs creates the folder that holds the file, so
        // plugins/x/config.yml gives plugins/x/.
        String pathNew = new File(fullPath).getParent() + "/";

        File dir = new File(pathNew);
        dir.mkdirs();
    }

    public void reload() {
        createDefault();
        yml = YamlConfiguration.loadConfiguration(new File(path));
    }

    /**
     * Errors are printed and returned as false rather than thrown.
     */
    public boolean save() {
        try {
            yml.save(new File(path));
            return true;
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }

    public boolean save(FileConfiguration newerYml) {
        yml = newerYml;
        return save();
    }

    public FileConfiguration getYml() {
        return yml;
    }

    public void createDefault() {
        fillDefaultConfig();
        save();
    }

    public List<String> getCustomKeys(String key) {
        List<String> list = new ArrayList<>();

        // Only the section's direct child keys are listed, not nested paths.
        for (String item : yml.getConfigurationSection(key).getKeys(false)) {
            list.add(item);
        }

        return list;
    }
}
