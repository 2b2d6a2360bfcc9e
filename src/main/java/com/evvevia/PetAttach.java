/*
 * Holds one PetAttach set. It sends the attach requests and keeps the page and dialog view that
 * the attach screens read and set.
 */
package com.evvevia;

/**
 * 宠物附体: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class PetAttach extends AbstractFunctionSet {

	private static PetAttach instance;

	/** Request: byte type, byte page, int petId: the pet put on the page's soul. */
	public static final int MSG_PET_FIXED_SOUL_ADD = 716;

	/** The page of the attach screen shown. */
	private byte petPage;

	/** The view of the attach dialog. */
	private byte dialogState;

	private PetAttach() {
	}

	public static PetAttach getInstance() {
		if (instance == null) {
			instance = new PetAttach();
		}
		return instance;
	}

	public byte getPetPage() {
		return petPage;
	}

	public void setDialogState(byte state) {
		dialogState = state;
	}

	public void sendPET_FIXED_SOUL_ADD_Message(byte type, byte page, int petId) {
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putByte(page);
		// The body is 6 bytes: type and page take one byte each, then the 4-byte pet id.
		sendBuffer.putInt(petId);
		network.SendData(MSG_PET_FIXED_SOUL_ADD, sendBuffer.toBuffer());
	}

	/** Asks the pet soul fixed to the role. */
	public void sendPET_FIXED_SOUL_DETAIL_Message() {
		// The request carries no fields; clearing keeps an earlier request's bytes out of it.
		sendBuffer.clearSend();
		network.SendData(715, sendBuffer.toBuffer());
	}
}
