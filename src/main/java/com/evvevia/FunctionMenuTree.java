/*
 * Holds the top-level entries of one menu tree read from a buffer and finds entries in it by id.
 */
package com.evvevia;

import java.util.Enumeration;
import java.util.Vector;

public class FunctionMenuTree {
	private byte id;
	private Vector menuVector = new Vector();

	public byte getId() {
		return id;
    }

	/**
	 * Searches depth first: each top entry, then its descendants, before the next entry; the first
	 * match wins, otherwise null.
	 */
	public FunctionMenu getMenu(short id) {
		FunctionMenu menu = null;
		Enumeration menuElements = menuVector.elements();
		while (menuElements.hasMoreElements()) {
			menu = (FunctionMenu) menuElements.nextElement();
			if (menu.getId() == id) {
				return menu;
			}
			menu = menu.getMenu(id);
			if (menu != null) {
				return menu;
			}
		}
		return null;
	}

	/**
	 * Builds a new array on each call, or returns null for an empty tree.
	 */
	public FunctionMenu[] getMenu() {
		if (menuVector.size() < 1) {
			return null;
		}
		FunctionMenu[] menus = new FunctionMenu[menuVector.size()];
		menuVector.copyInto(menus);
		return menus;
	}

	/**
	 * Entries whose read returns false are skipped.
	 */
	public void read(IoBuffer ioBuffer) {
		id = ioBuffer.getByte();
		byte num = ioBuffer.getByte();
		if (num > 0) {
			for (byte i = 0; i < num; i++) {
				FunctionMenu functionMenu = new FunctionMenu(id);
				if(functionMenu.read(ioBuffer)){
					menuVector.addElement(functionMenu);
				}
			}
		}
	}

	public void release() {
		Enumeration menuElements = menuVector.elements();
		while (menuElements.hasMoreElements()) {
			((FunctionMenu) menuElements.nextElement()).release();
		}
		menuVector = null;
	}
}
