/*
 * Keeps the game data items that are loaded from the jar, finding each one by type and id with a
 * linear search over a doubly linked list and counting its users. getObjectData shares an item
 * that is already loaded. Otherwise it takes a released instance from that type's pool, or builds
 * a new one, links it at the head of the list and loads it. releaseObjectData unlinks an item when
 * its count reaches zero, unless the item is kept, then releases it and pushes it onto its type's
 * pool. Every get should be paired with one release of the same type and id.
 */
package com.evvevia;

/**
 * Game data housekeeping: the data items loaded from the jar, shared and counted by their users,
 * and the released ones kept for reuse.
 */
public class GDataManager {

	/**
	 * Indexes DATATYPE_NAMES and pool; getObjectData builds a GImageData for this type.
	 */
	public static final byte DATATYPE_IMAGE = 0;

	/**
	 * Any type other than DATATYPE_IMAGE builds a GObjectData.
	 */
	public static final byte DATATYPE_OBJECT = 1;

	/** By type: the folder and the file extension of its data. */
	public static final String[] DATATYPE_NAMES = { "img", "obj" };

	/** The loaded items, linked through next and pre. */
	private static GBaseData loaded;

	/** By type: the released items, linked through poolNext. */
	private static final GBaseData[] pool = new GBaseData[DATATYPE_NAMES.length];

	/** Asks the VM to collect the data the screens dropped. */
	public static void SystemGC() {
		System.gc();
	}

	/**
	 * The item of that type and id, loaded on first use; each call counts one more user. A kept
	 * item stays loaded after its last user releases it.
	 */
	public static GBaseData getObjectData(byte type, String id, boolean keep) {
		// Searching first makes a second request for the same type and id share the loaded item
		// rather than load it again.
		GBaseData data = find(type, id);
		if (data == null) {
			// A released item only ever goes to pool[type] for the type it was found under, so a
			// pooled instance is already of the right subclass.
			data = pool[type];
			if (data != null) {
				pool[type] = (GBaseData) data.poolNext;
				data.poolNext = null;
			} else {
				data = type == DATATYPE_IMAGE ? new GImageData() : new GObjectData();
			}
			// Type and id are set on both paths because a pooled instance still belongs to the id
			// it had before.
			data.type = type;
			data.setId(id);
			// The new item becomes the head of the list; the old head points back to it through
			// pre.
			data.next = loaded;
			if (loaded != null) {
				loaded.pre = data;
			}
			loaded = data;
			// The item is marked as loading before initFromJar reads its file.
			data.state = GBaseData.STATE_LOADING;
			data.initFromJar();
		}
		// Nothing in this class clears REFTYPE_STATIC, so one request with keep leaves the item
		// loaded for good.
		if (keep) {
			data.refType = GBaseData.REFTYPE_STATIC;
		}
		// The count rises on every call, including the one that loaded the item, so the first user
		// leaves it at 1.
		data.refCount++;
		return data;
	}

	/** One user less; an item no one uses any more is dropped into the pool. */
	public static void releaseObjectData(byte type, String id) {
		GBaseData data = find(type, id);
		// The count is decremented before the kept check, so a kept item still counts down but is
		// never unlinked. For example, two users bring the count to 2. The first release leaves 1
		// and returns; the second reaches 0 and drops the item. An unknown type and id is ignored.
		if (data == null || --data.refCount > 0 || data.refType == GBaseData.REFTYPE_STATIC) {
			return;
		}
		// Unlinks the item. When it has no pre it is the head, so loaded moves on to its next.
		if (data.pre != null) {
			data.pre.next = data.next;
		} else {
			loaded = data.next;
		}
		if (data.next != null) {
			data.next.pre = data.pre;
		}
		// Releases the item's own data and then pushes it onto the head of its type's pool for
		// getObjectData to reuse.
		data.release();
		data.poolNext = pool[type];
		pool[type] = data;
	}

	/**
	 * Returns the first loaded item whose type and id both match, or null; every call walks the
	 * whole list.
	 */
	private static GBaseData find(byte type, String id) {
		for (GBaseData data = loaded; data != null; data = data.next) {
			if (data.type == type && data.id.equals(id)) {
				return data;
			}
		}
		return null;
	}

	/** Reports an item whose data could not be read. */
	public static void setError(GBaseData data) {
		System.out.println("bad data " + DATATYPE_NAMES[data.type] + "/" + data.id);
	}
}
