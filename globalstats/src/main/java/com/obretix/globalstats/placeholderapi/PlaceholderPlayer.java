package com.obretix.globalstats.placeholderapi;

/**
 * The player a placeholder is asked for. With no player the name stays empty.
 */
public class PlaceholderPlayer {

    private String name = "";
    private String uuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
