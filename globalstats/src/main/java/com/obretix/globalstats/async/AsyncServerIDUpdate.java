/*
 * Task that calls DatabaseManager.setEmptyServerID once each time it runs. The call is wrapped in
 * debug messages through the StatsHandler that name the class at its start and end.
 */
package com.obretix.globalstats.async;

import com.obretix.globalstats.database.DatabaseManager;
import com.obretix.globalstats.general.StatsHandler;

import java.util.TimerTask;

public class AsyncServerIDUpdate extends TimerTask {

	private DatabaseManager databaseManager;
	private StatsHandler handler;

	public AsyncServerIDUpdate(DatabaseManager databaseManager, StatsHandler handler) {
		this.databaseManager = databaseManager;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.debugMessage(this.getClass().getName()+" started!");
		this.databaseManager.setEmptyServerID();
		handler.debugMessage(this.getClass().getName()+" ended!");
	}

}
