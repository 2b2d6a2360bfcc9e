/*
 * Two-level menu controller shared by store, ranking, activity and dialog menus. The caller fills
 * the MenuLv arrays and type, calls setGameScreen and init, then passes keys to keyPressed.
 * viewState 0 shows the first level and 1 shows the second-level row of the chosen entry. Each key
 * either swaps levels, sends a request through GameWorld, or ends the menu with release. For
 * dialog menus, bits of the LoadId bytes decide whether the dialog closes and whether an action
 * message is sent.
 */
package com.evvevia;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import j2ab.android.app.Sdk9u;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GoodsPayMenu {
	// ----------------------------------------------------商店
	/** 物品购买菜单 商店中 */
	public static final byte TYPE_STORE = 0;
	/** 物品购买菜单 排行 */
	public static final byte TYPE_SENIORITY = 1;
	/** 物品购买菜单 活动优惠 */
	public static final byte TYPE_ACTIVITIES = 2;
	/** npc 或 场景对话框菜单 */
	public static final byte TYPE_COMMMENU = 3;
	/**
	 * Only cleared, in release.
	 */
	byte[] cmdlist;
	public int cmd = 0;
	public byte type = TYPE_STORE;
	/**
	 * First-level labels; MenuLv1Next, MenuLv1Id and MenuLv1LoadId are indexed in parallel by the
	 * same position.
	 */
	public String[] MenuLv1;
	/**
	 * Row i holds the second-level labels of first-level item i; MenuLv2Id and MenuLv2LoadId share
	 * this shape.
	 */
	public String[][] MenuLv2;
	public String[][] menuLv2Des;
	/**
	 * A value of -1 makes the item act directly; any other value opens MenuLv2 at that item's
	 * index.
	 */
	public byte[] MenuLv1Next;
	public byte[] MenuLv1Id;
	public int[][] MenuLv2Id;
	/** 对话框菜单 是否有后续对话的标识id 菜单项按id顺序 */
	public byte[] MenuLv1LoadId;
	/**
	 * On selection, bit 4 closes the dialog, bit 2 sends the action message and bit 0 is the value
	 * passed with it.
	 */
	public byte[][] MenuLv2LoadId;

	public GameScreen gs;
	GameWorld gw;
	/**
	 * Kept while the second level is shown so that cancelling there can restore focus to this
	 * item.
	 */
	public byte MenuLv1Indes;
	public byte MenuLv2Indes;
	/**
	 * 0 means the first level is showing, 1 the second level.
	 */
	public byte viewState;
	UI_Menu menu;
	
	public void setGameScreen(GameScreen gs){
		this.gs = gs;
		gw = gs.gameWorld;
	}
	
	public void draw(Graphics g){
		if(menu != null){
			menu.draw(g);
		}
	}
	int tickTime, timeOn, numFlag;
	/**
	 * Must run after MenuLv1 is filled and before keyPressed, which uses menu straight away.
	 */
	public void init() {
		menu = new UI_Menu(MenuLv1);
	}

	/**
	 * @param key
	 */
	public void keyPressed(int key) {
		// The menu handles navigation first; getCommand then reports a selection (an index), -1 or
		// -2.
		menu.keyEvent(key);
		boolean over = false;
		if (viewState == 0) {
			MenuLv1Indes = menu.getCommand();
			// -1: 无命令, -2: 取消
			if (MenuLv1Indes != -1) {
				if(MenuLv1Indes == -2){
					if (type == TYPE_COMMMENU) {
						// Cancel carries no selected index, so the flags come from the focused
						// item, clamped to the last entry when focus is past the end of
						// MenuLv1LoadId.
						int index = menu.index;
						if(menu.index>=MenuLv1LoadId.length)
							index = MenuLv1LoadId.length-1;
						// Cancel uses bit 5 (close), bit 3 (send) and bit 1 (value sent with
						// false). For example, flags 40 = 0b101000 close the dialog and send with
						// value 0.
						if ((MenuLv1LoadId[index] >> 5 & 1) == 1) {
							gw.commMenuOn = false;
						}
						if ((MenuLv1LoadId[index] >> 3 & 1) == 1) {
							gw.sendcommMenuActionMessage(false, MenuLv1Id[index], (byte)(MenuLv1LoadId[index] >> 1 & 1));
						}
					} else {
						// If npcOrMenuPay is 2, state 11 is entered; otherwise state 18 with true.
						// npcOrMenuPay is then set to 2.
						if (gw.npcOrMenuPay == 2) {
							gs.setState((short) 11, false);
						} else {
							gs.setState((short) 18, true);
						}
						gw.npcOrMenuPay = 2;
					}
					over = true;
				}else if (MenuLv1Next[MenuLv1Indes] != -1) {
					// The first-level menu is released before being replaced by this item's
					// second-level row.
					menu.release();
					menu = null;
					menu = new UI_Menu(MenuLv2[MenuLv1Indes]);
					viewState = 1;
					MenuLv2Indes = 0;
				} else {
					// An id of -100 marks a leaf that ends the menu like cancel, reading the
					// cancel bits of its own flags.
					if(MenuLv1Id[MenuLv1Indes] == -100){
						if (type == TYPE_COMMMENU) {
							if ((MenuLv1LoadId[MenuLv1Indes] >> 5 & 1) == 1) {
								gw.commMenuOn = false;
							}
							if ((MenuLv1LoadId[MenuLv1Indes] >> 3 & 1) == 1) {
								gw.sendcommMenuActionMessage(false, MenuLv1Id[MenuLv1Indes], (byte)(MenuLv1LoadId[MenuLv1Indes] >> 1 & 1));
							}
						} else {
							gs.setState((short) 11, false);
						}
						over = true;
					}else{
						if (type == TYPE_STORE) {
							// In the store, id 5 starts an SDK payment; any other id requests that
							// goods list and sets the title.
							if (MenuLv1Id[MenuLv1Indes] == 5) {
								sdkStatePay();
							}else {
								gw.sendGetGoodsPayMessage(MenuLv1Id[MenuLv1Indes], (byte) 0);
								gs.goodsPayTitle = MenuLv1[MenuLv1Indes];
							}
						} else if (type == TYPE_SENIORITY) {
							gw.sendSeniorityListMessage(MenuLv1Id[MenuLv1Indes], (byte) 0);
							gs.str_TitleOfSeniority = MenuLv1[MenuLv1Indes];
							gs.typeOfSeniority = MenuLv1Id[MenuLv1Indes];
						} else if (type == TYPE_ACTIVITIES) {
							gw.activityType = MenuLv1Id[MenuLv1Indes];
							// Only types 0, 1, 2, 4, 5, 6, 7, 8 and 9 send anything; other values
							// just stay stored in activityType.
							switch (gw.activityType) {
							case 0:
							case 1:
								gw.SendACTIVITY_CALENDAR_LIST_MESSAGE(gw.activityType,(byte)-1);
								break;
							case 2:
								gw.screen.showFormContr(30, false, null, 0);
								break;
							case 4:
								gw.SendACTIVITY_QUESTIONNAIRE_LIST_MESSAGE((byte)0);		
								break;
							case 5:
								gs.gameWorld.requestGameBulletin((byte)5);
								break;
							case 6:
								AchivementsSeven.getInstance().send_ACHIVEMENTS_SEVEN_MESSAGE((byte)-1);
								break;
							case 7:
								ActivityPointSet.getInstance().send_TODAY_GUIDE_INFO();
								break;
							case 8:
								FirstRecharge.getInstance().sendDialogFRecharge();
								break;
							case 9:
								FirstRecharge.getInstance().sendDialogQRechargeList();
								break;
							}
						} else if (type == TYPE_COMMMENU) {
							if ((MenuLv1LoadId[MenuLv1Indes] >> 4 & 1) == 1) {
								gw.commMenuOn = false;
							}
							if ((MenuLv1LoadId[MenuLv1Indes] >> 2 & 1) == 1) {
								gw.sendcommMenuActionMessage(true, MenuLv1Id[MenuLv1Indes], (byte)(MenuLv1LoadId[MenuLv1Indes] & 1));
							}
						}
						else if (type == TYPE_COMMMENU) {
							if ((MenuLv1LoadId[MenuLv1Indes] >> 4 & 1) == 1) {
								gw.commMenuOn = false;
							}
							if ((MenuLv1LoadId[MenuLv1Indes] >> 2 & 1) == 1) {
								gw.sendcommMenuActionMessage(true, MenuLv1Id[MenuLv1Indes], (byte)(MenuLv1LoadId[MenuLv1Indes] & 1));
							}
						}
					}
				}
			}
		} else if (viewState == 1) {
			MenuLv2Indes = menu.getCommand();
			if (MenuLv2Indes != -1) {
				// Cancel at the second level rebuilds the first-level menu with focus on the item
				// that opened it.
				if(MenuLv2Indes == -2){
					menu.release();
					menu = null;
					menu = new UI_Menu(MenuLv1);
					menu.index = MenuLv1Indes;
					viewState = 0;
				}else{
					if (type == TYPE_STORE) {
						gw.sendGetGoodsPayMessage(
								MenuLv2Id[MenuLv1Indes][MenuLv2Indes], (byte) 0);
						gs.goodsPayTitle = MenuLv2[MenuLv1Indes][MenuLv2Indes];
					} else if (type == TYPE_SENIORITY) {
						gw.sendSeniorityListMessage(
								MenuLv2Id[MenuLv1Indes][MenuLv2Indes], (byte) 0);
						gs.str_TitleOfSeniority = MenuLv2[MenuLv1Indes][MenuLv2Indes];
						gs.typeOfSeniority = (byte)MenuLv2Id[MenuLv1Indes][MenuLv2Indes];
					} else if (type == TYPE_ACTIVITIES) {
						
					}
					else if (type == TYPE_COMMMENU) {
						if ((MenuLv2LoadId[MenuLv1Indes][MenuLv2Indes] >> 4 & 1) == 1) {
							gw.commMenuOn = false;
						}
						if ((MenuLv2LoadId[MenuLv1Indes][MenuLv2Indes] >> 2 & 1) == 1) {
							gw.sendcommMenuActionMessage(true,
									MenuLv2Id[MenuLv1Indes][MenuLv2Indes],(byte)(MenuLv2LoadId[MenuLv1Indes][MenuLv2Indes] & 1));

						} 
					}
				}
			}
		} else {

		}

		// Ending the menu releases all arrays, so new arrays and init are needed before reuse.
		// Otherwise clearCommand stops the same command from being handled on the next key.
		if (over) {
			release();
		} else {
			if (menu != null)
				menu.clearCommand();
		}
	}

	/** 指向的菜单项 当前焦点条 */
	public int pointer() {
		return menu.pointer();
	}

	public void release() {
		// After this, draw does nothing until init creates a new menu.
		if (menu != null) {
			menu.release();
			menu = null;
		}
		MenuLv1 = null;
		MenuLv2 = null;
		MenuLv1Next = null;
		MenuLv1Id = null;
		MenuLv2Id = null;
		menuLv2Des = null;
		MenuLv1LoadId = null;
		MenuLv2LoadId = null;
		cmdlist = null;
	}
	
	
	private void sdkStatePay() {
		sdkUCAndroidPay();
	}
	private void sdkUCAndroidPay() {
		// Payment request: no continuous pay, custom info "<HEAD_SERVERID>_<roleId>", a fixed
		// server id, and role id, name and level taken from Sdk9u.
		PaymentInfo info = new PaymentInfo();
		info.setAllowContinuousPay(false); // 支付完成后是否允许继续支付，true:允许，false:不允许。

        info.setCustomInfo((int) Defaults.HEAD_SERVERID+ "_" +j2ab.android.app.ConstantsUC.roleId); // 游戏方自定义参数
        info.setServerId(1087); // 指定游戏区服
        info.setRoleId(Sdk9u.getInstance().roleId); // 指定游戏角色id
        info.setRoleName(Sdk9u.getInstance().roleName); // 指定角色名
        info.setGrade(Sdk9u.getInstance().roleLevel);
		try {
			// The result arrives asynchronously in the callback; an exception thrown by the pay
			// call itself is only printed.
			UCGameSDK.defaultSDK().pay(GameMIDlet.instance, info, new UCCallbackListener<OrderInfo>() {
	            public void callback(int statueCode, OrderInfo data) {
	                System.out.println("statueCode pay = "+statueCode);
	                // On code 0 with data, the order details are stored in ConstantsUC and
	                // reported to the game server; any other code is only logged.
	                if (statueCode == 0 && data != null) {
	                    String orderId = data.getOrderId();
	                    j2ab.android.app.ConstantsUC.ordered = orderId;
	                    j2ab.android.app.ConstantsUC.amount = String.valueOf(data.getOrderAmount());
	                    j2ab.android.app.ConstantsUC.payType = String.valueOf(data.getPayWay());
	                    j2ab.android.app.ConstantsUC.payTypeName = data.getPayWayName();
	                    gw.Send_UC_BUY_COIN(Defaults.CHANNELS, j2ab.android.app.ConstantsUC.ordered, j2ab.android.app.ConstantsUC.amount);
	                }
	            }
	        });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
