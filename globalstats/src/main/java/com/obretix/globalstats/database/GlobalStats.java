package com.obretix.globalstats.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored stat: a player's value of one key on one server. The id joins UUID, key and server ID.
 * Stats compare by value.
 */
@DatabaseTable(tableName = "globalstats_data")
public class GlobalStats implements Comparable<GlobalStats> {

    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField(columnName = "uuid")
    private String uuid;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "key")
    private String key;
    @DatabaseField(columnName = "value")
    private int value;
    @DatabaseField(columnName = "serverID")
    private String serverID;

    public GlobalStats() {
    }

    /**
     * Makes this the stat of the given key with the given value.
     */
    public void add(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    @Override
    public int compareTo(GlobalStats other) {
        return Integer.compare(value, other.value);
    }
}
