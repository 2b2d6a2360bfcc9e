/*
 * A TimerTask that subtracts 1000 from the God of War list's remaining time on each run, but only
 * while the list exists and its lock flag is clear.
 */
package com.evvevia;

import java.util.TimerTask;

/** Runs each second: counts the God of War list's time left down by 1000 ms. */
public class TimeTask extends TimerTask {

	public void run() {
		GodofWarList list = GodofWarList.getObj();
		// If the flag is already set, this run is skipped and its 1000 is not taken off later.
		if (list != null && !list.isLocktotlemin()) {
			list.setLocktotlemin(true);
			list.setTotlemin(list.getTotlemin() - 1000);
			list.setLocktotlemin(false);
		}
	}
}
