/*
 * Holds the role's bags, with only the misc bag filled from the server. getGoodsIcon turns a bag
 * into icon ids for drawing, with a marker for empty cells.
 */
package com.evvevia;

/** The role's bags. */
public class RolePack {

	/** The bag type of the misc bag, as icon and detail requests name it. */
	public static final byte BAG_MISC = 4;

	/** The misc bag's cells; null ones are empty. */
	public RoleMisc[] miscBagBlock = new RoleMisc[0];

	/** How many outfits and drugs the bags hold. */
	public int currrentOutfitNum, currrentDrugNum;

	/** Reads the misc bag: byte n cells, each a boolean (false empty) and the goods record. */
	public void readMiscBag(IoBuffer readBuffer) {
		// Each read replaces the whole array. Empty cells stay null, and no record follows them in
		// the buffer.
		miscBagBlock = new RoleMisc[readBuffer.getByte()];
		for (int i = 0; i < miscBagBlock.length; i++) {
			if (readBuffer.getBoolean()) {
				miscBagBlock[i] = new RoleMisc();
				miscBagBlock[i].read(readBuffer);
			}
		}
	}

	/** The icon ids of a bag's goods, -1 for its empty cells. */
	public short[] getGoodsIcon(byte bagType) {
		// Every bag type other than BAG_MISC gives a zero-length result.
		RoleGoods[] bag = bagType == BAG_MISC ? miscBagBlock : new RoleGoods[0];
		short[] icons = new short[bag.length];
		for (int i = 0; i < bag.length; i++) {
			// A bag with an item of icon 12 and then an empty cell gives {12, -1}.
			icons[i] = bag[i] == null ? -1 : bag[i].iconId;
		}
		return icons;
	}
}
