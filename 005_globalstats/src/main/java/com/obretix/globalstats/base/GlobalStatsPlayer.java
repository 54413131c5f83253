/*
 * Player identity for the core library: a UUID (null for console senders) and a name.
 */
package com.obretix.globalstats.base;

import com.obretix.globalstats.libary.core.CorePlayer;

import java.util.UUID;

public class GlobalStatsPlayer extends CorePlayer {

    public GlobalStatsPlayer(UUID _uuid, String _name) {
        super(_uuid, _name);
    }

}
