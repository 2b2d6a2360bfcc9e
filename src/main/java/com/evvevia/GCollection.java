/*
 * Sprite for a gatherable scene object. readSpriteView fills it from a network buffer, and
 * canCaiJi decides whether the common effect marks it. Its name is drawn only when it is selected
 * while caiJiType is positive. When auto-controlled it idles for 30 ticks before starting an
 * automatic move, and commonUpdate puts it back to idle once a move stops.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

public class GCollection extends GBaseSprite{
	/** 采集时间 */
	public short caiJiTime = 5000;
	/**可不可以采集类型 1表示可以采集 0表示不可以采集 -1表示改场景已经采集过了*/
	public byte caiJiType = 1;
	public byte canCaiJi = 1;
	RoleSkillEffectData caiJiFunctionEffectData = null;
	private static final short CD_TIME = 1000;
	public GCollection(){
		super();
		type = 9;
		poolId = 14;
	}
	@Override
	protected void commonUpdate() {
		// 1: 移动中
		if(actionType == 1){
			moveNPC();
			if(!moved){
				setActType((byte)0);
				setAction((byte)0, dir);
			}
		}
		updataDestPos();
		super.commonUpdate();	
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
	}
	@Override
	public void drawName(Graphics g) {
		if(caiJiType <= 0){
			super.drawName(g);
		}else{
			if(scene.choicedSpriteId == intId && scene.choicedSpriteType == type){
				super.drawName(g);
			}
		}
	}
	
	@Override
	protected void onVisible() {
		if(canCaiJi > 0){
			addSpecialEffect(Defaults.commonEffectId, 6, 0, 2, 0);
		}
	}
	
	public void readSpriteView(IoBuffer buf) {
		autoControlType = buf.getByte();

		state = buf.getByte();
		
		canSelect = buf.getByte();
		
		// Every read resets the gather time to CD_TIME (1000), replacing the field's 5000 default.
		caiJiTime = CD_TIME;
		caiJiType = 1;
		name = buf.getString();
		
		setObjectDataId(buf.getShort());
		
		setActType(buf.getByte());
		
		setAction(buf.getByte(), buf.getByte());
		// Read after the two action bytes; the field order must match the sender's.
		canCaiJi = buf.getByte();
		if(canCaiJi > 0){
			addSpecialEffect(Defaults.commonEffectId, 6, 0, 2, 0);
		}else{
			cleanSpecialEffect();
		}
	}

	@Override
	public void release() {
		super.release();
		canCaiJi = 0;
		caiJiTime = 0;
		caiJiType = -1;
		caiJiFunctionEffectData = null;
	}
	@Override
	public void setPos(int x, int y, boolean fixY) {
		super.setPos(x, y, fixY);
		// The fixed-point copies use 4 fraction bits: mapX 10 becomes 160.
		FP_mapX = mapX << 4;
		FP_mapY = mapY << 4;
		// Clearing leftStep drops any unfinished step, so movement restarts from the new position.
		leftStep = 0;
	}
	
	@Override
	protected void visibleReadyUpdate() {
		super.visibleReadyUpdate();
		
		// 自动控制且处于静止状态
		if(autoControlType == 1){
			if(actionType == 0){
				tickAutoMove++;
				if(tickAutoMove >= 30){
					// 静止已经结束了
					initAutoMove();
				}
			}
		}
		
	}
}
