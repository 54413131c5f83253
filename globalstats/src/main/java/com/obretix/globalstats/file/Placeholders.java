/*
 * Maps placeholder text to alias names in a YAML file, with one demo entry as the default.
 * getAlias returns null for placeholders that have no mapping.
 */
package com.obretix.globalstats.file;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.Yaml;

public class Placeholders extends Yaml {
    public Placeholders(String path) {
        super(path);
    }

    @Override
    public void fillDefaultConfig() {
        yml.addDefault(String.format(DefaultValues.placeholderalias, "my_demo_Placeholder"), "demoname");

        yml.options().copyDefaults(true);
    }

    public String getAlias(String placeholderKey) {
        return yml.getString(String.format(DefaultValues.placeholderalias, placeholderKey));
    }

    public void setAlias(String placeholderKey, String alias) {
        yml.set(String.format(DefaultValues.placeholderalias, placeholderKey), alias);
        // Written to the file at once, so each alias change persists.
        save();
    }
}
