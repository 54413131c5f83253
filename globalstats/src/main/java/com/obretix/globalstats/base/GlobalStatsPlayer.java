/*
 * The plugin's player type: a CorePlayer built from platform, UUID and name, adding nothing of its
 * own. Console senders get a null UUID.
 */
package com.obretix.globalstats.base;

import com.obretix.morelib.core.CorePlayer;
import com.obretix.morelib.core.ServerSoftware;

import java.util.UUID;

public class GlobalStatsPlayer extends CorePlayer {

    public GlobalStatsPlayer(ServerSoftware software, UUID uuid, String name) {
	super(software,uuid,name);
    }

}
