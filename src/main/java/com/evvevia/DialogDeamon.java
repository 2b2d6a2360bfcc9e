/*
 * Lazily built singleton that adds nothing to the base set, so every hook keeps its default
 * behaviour.
 */
package com.evvevia;

/**
 * 在主角状态互斥的对话框管理: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class DialogDeamon extends AbstractFunctionSet {

	private static DialogDeamon instance;

	private DialogDeamon() {
	}

	public static DialogDeamon getInstance() {
		if (instance == null) {
			instance = new DialogDeamon();
		}
		return instance;
	}
}
