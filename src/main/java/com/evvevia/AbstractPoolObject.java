package com.evvevia;

/** An object kept for reuse once released: the pool links its free objects through poolNext. */
public abstract class AbstractPoolObject {

	/** The next free object of the pool. */
	public AbstractPoolObject poolNext;

	/** Drops what the object holds, so that it can be reused. */
	public abstract void release();
}
