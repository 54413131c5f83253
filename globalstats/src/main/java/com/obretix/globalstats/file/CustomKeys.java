/*
 * Reads custom keys from a YAML file, where each key under the main section holds a list of
 * sub-key names and a calculation string. The defaults seed one EXAMPLE key, which is copied into
 * the file when it is missing.
 */
package com.obretix.globalstats.file;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.Yaml;

import java.util.ArrayList;
import java.util.List;

public class CustomKeys extends Yaml {
    private final String keyDefault = "EXAMPLE";

    public CustomKeys(String path) {
        super(path);
    }

    @Override
    public void fillDefaultConfig() {
        // Seeds a single EXAMPLE key with the default sub-key names and their calculation.
        yml.addDefault(String.format(DefaultValues.customKeysNameList, keyDefault), DefaultValues.customKeyFieldValues);
        yml.addDefault(String.format(DefaultValues.customKeysFormel, keyDefault), DefaultValues.customKeyCalculationValues);

        yml.options().copyDefaults(true);
    }

    public List<String> getAllCustomKeys() {
        // getKeys(false) lists only the direct children of the section. If the section is absent,
        // getConfigurationSection returns null and this call throws NullPointerException.
        return new ArrayList<>(yml.getConfigurationSection(DefaultValues.customKeysMain).getKeys(false));
    }

    public List<String> getCustomKeyNames(String customKey) {
        return yml.getStringList(String.format(DefaultValues.customKeysNameList, customKey));
    }

    /**
     * The key's Calculation, or null when it has none.
     */
    public String getKeyFormel(String customKey) {
        return yml.getString(String.format(DefaultValues.customKeysFormel, customKey));
    }
}
