package com.evvevia;

/** Game data housekeeping. */
public class GDataManager {

	/** Asks the VM to collect the data the screens dropped. */
	public static void SystemGC() {
		System.gc();
	}
}
