/*
 * Holds one PetCombine set, with the chosen pet and pet list that the combine screens share, and
 * sends the merge request.
 */
package com.evvevia;

/**
 * 变身系统合成系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class PetCombine extends AbstractFunctionSet {

	private static PetCombine instance;

	/** Request: int petId, the pet the others are merged into. */
	public static final int MSG_ROLE_PET_COMBINE_MASTERPET = 689;

	/** Set while the pet details are opened from the combine screen. */
	public static boolean isPetCombine2Petdetail;

	/** The pet chosen on the combine screen; -1 none. */
	public byte petIndex = -1;

	/** The role's pets, and the one merged into. */
	private int[] pets;

	private int petId;

	private PetCombine() {
	}

	public static PetCombine getInstance() {
		if (instance == null) {
			instance = new PetCombine();
		}
		return instance;
	}

	public void setPets(int[] pets) {
		// Keeps the caller's array, not a copy, so later changes to that array show here.
		this.pets = pets;
	}

	public void setPetId(int petId) {
		this.petId = petId;
	}

	public void sendROLE_PET_COMBINE_MASTERPET(int petId) {
		sendBuffer.clearSend();
		// The body is the parameter's 4-byte id; the petId field set by setPetId is not what gets
		// sent.
		sendBuffer.putInt(petId);
		network.SendData(MSG_ROLE_PET_COMBINE_MASTERPET, sendBuffer.toBuffer());
	}
}
