/*
 * Builds SnakeYAML dump options for two-space indented, block-style YAML that keeps Unicode
 * characters.
 */
package com.obretix.morelib.core.file;

import org.yaml.snakeyaml.DumperOptions;

public class CoreYamlFunctions {
    public static DumperOptions getMyYamlOptions(){
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setPrettyFlow(true);
        options.setAllowUnicode(true);
        // Block style writes each map entry and list item on its own line.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return options;
    }
}
