package com.evvevia;

/** A goods item of the misc bag. */
public class RoleMisc extends RoleGoods {

	/** subType0 of a pet skill scroll, which skill embedding takes. */
	public static final byte PET_SKILL_SCROLL = 36;

	/** subType0 of the pet skill reset card. */
	public static final byte PET_SKILL_RESET = 37;
}
