/*
 * Runs a step-by-step tutorial overlay: each unit is a row of action ids in UNIT_ACTION, and each
 * action shows bubble text from ALERT_TXTS with highlight ranges from ALERT_TXTS_TAGS, may steer
 * menus or the player, then waits for a key, a timeout or a world condition. read() loads the
 * completion bit mask flag and moves state from STATE_OFF to STATE_WAIT. startUnitBy,
 * startUnitByQuest and update() choose units, startUnit() checks them and startAction() runs each
 * step. keyFilter() rewrites keys while a step is shown, keyProcess() advances, and nextAction()
 * marks and reports a finished unit. paint() draws the helper panel.
 */
package com.evvevia;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuideManager {
	// ------------------------- 状态
	private static final byte STATE_OFF  = 0;
	/**
	 * The state moves through three values. STATE_OFF lasts until read() runs, so update() and
	 * startUnit() do nothing. STATE_ON holds while a step is on screen and keys are being
	 * filtered. STATE_WAIT holds between steps and units; only then does update() poll
	 * getUnitDynamic() and startUnit() accept a new unit.
	 */
	private static final byte STATE_ON   = 1;
	private static final byte STATE_WAIT = 2;
	
	// ------------------------- 基本单元
	/**<--初次引导*/
	public static final byte UNIT_FIRST_LEAD      = 0;
	/**<--任务类*/
	public static final byte UNIT_QUEST_ACCEPT    = 1;
	/**
	 * Unit ids serve both as bit positions in flag (Util.isTrueOnBit/setBitOn) and as row indexes
	 * into UNIT_ACTION, so a new unit needs a free bit and a row at the same index. For example,
	 * UNIT_QUEST_ACCEPT_2 = 16 uses row 16, which repeats row 1's single step.
	 */
	public static final byte UNIT_QUEST_DELIVER   = 2;
	public static final byte UNIT_QUEST_ACCEPT_2  = 16;
	public static final byte UNIT_QUEST_DELIVER_2_NPC = 4;
	public static final byte UNIT_QUEST_LIST      = 5;
	
	/**<--战斗*/
	public static final byte UNIT_FIGHT           = 3;
	
	/**<--答题*/
	public static final byte UNIT_ANSWER          = 7;

	/**<--武功招式*/
	public static final byte UNIT_SKILL           = 8;
	public static final byte UNIT_OUTFIT          = 6;
	public static final byte UNIT_MISC_PET        = 12;
	
	/**<--其他*/
	public static final byte UNIT_KEY_SETTING     = 9;
	public static final byte UNIT_AUTO_ATTACK     = 10;
	public static final byte UNIT_PET_ATTACK      = 13;
	public static final byte UNIT_MERIDIAN        = 14;
	public static final byte UNIT_EMAIL           = 11;
	public static final byte UNIT_STAR            = 15;
	public static final byte UNIT_MISSION         = 17;
	public static final byte UNIT_NEW_GIFT        = 19;
	public static final byte UNIT_ACHIEVEMENT     = 20;
	public static final byte UNIT_HUNTING_LIFE    = 18;
	public static final byte UNIT_REPUTATION      = 21;
	public static final byte UNIT_ZHENQI          = 22;
	
	/**
	 * Passed to startUnit() when no unit applies; startUnit() rejects it before any table lookup.
	 */
	public static final byte UNIT_NULL            = -1;
	
	// ------------------------- 动作
	private static final byte ACTION_COLLECITON_SELECT = 5;
	/**
	 * Action ids directly index ALERT_TXTS and ALERT_TXTS_TAGS, and they are the entries of the
	 * UNIT_ACTION rows. keyFilter(), startAction() and closeActionStatic() switch on them, so each
	 * value must be unique. startAction() indexes ALERT_TXTS_TAGS by the id, so each id needs an
	 * entry there.
	 */
	private static final byte ACTION_COLLECITON_OK = 6;

	private static final byte ACTION_AUTO_SELECT = 24;
	private static final byte ACTION_AUTO_SWITCH = 23;
	private static final byte ACTION_AUTO_OK     = 25;
	private static final byte ACTION_AUTO_SUBMIT = 59;
	private static final byte ACTION_AUTO_JUMP   = 21; 
	
	/**<--初次引导*/
	private static final byte ACTION_FIRST_OK        = 0;
	private static final byte ACTION_FIRST_LEAD     = 1;

	/**<--任务*/
	private static final byte ACTION_FIRST_NPC      = 2;
	private static final byte ACTION_QUEST_CHECK    = 3;
	private static final byte ACTION_QUEST_ACCEPT   = 4;
	private static final byte ACTION_QUEST_LIST     = 7;
	private static final byte ACTION_QUEST_LIST_TRANSFER  = 9;
	private static final byte ACTION_QUEST_DELIVER  = 10;
	private static final byte ACTION_DELIVERY_2_NPC = 42;
	
	/**<--战斗*/
	private static final byte ACTION_FIGHT_SELECT   = 11;
	private static final byte ACTION_FIGHT_OK       = 34;
	
	/**<--答题*/
	private static final byte ACTION_ANSWER_DN      = 14;
	private static final byte ACTION_ANSWER_SELECT  = 35;
	private static final byte ACTION_ANSWER_OK      = 36;
	
	/**-->装备*/
	private static final byte ACTION_OUTFIT_MENU    = 22;
	private static final byte ACTION_OUTFIT_ON      = 12;
	private static final byte ACTION_OUTFIT_BACK    = 13;
	
	/**-->宝物*/
	private static final byte ACTION_MISC_PET_MENU	= 8;
	private static final byte ACTION_MISC_PET_OK	= 28;
	private static final byte ACTION_MISC_PET_BACK	= 29;
	private static final byte ACTION_MISC_PET_USE   = 93;
	
	/**-->灵兽*/
	private static final byte ACTION_PET_MENU       = 30;
	private static final byte ACTION_PET_OK		    = 31;  
	private static final byte ACTION_PET_BACK       = 32;
	
	/**-->经脉*/
	private static final byte ACTION_MERIDIAN_OPEN  = 39;
	private static final byte ACTION_MERIDIAN_OK    = 40;
	private static final byte ACTION_MERIDIAN_BACK  = 41;
	
	/**-->NPC*/
	private static final byte ACTION_NPC_FUNTION_LIST = 20;
	private static final byte ACTION_NPC_TALK = 33;
	
	/**-->技能*/
	private static final byte ACTION_SKILL_LEARN    = 15;
	private static final byte ACTION_SKILL_BACK     = 16;
	
	/**-->邮件*/
	private static final byte ACTION_EMAIL_BACK     = 38;
	private static final byte ACTION_EMAIL_TAKE     = 27;
	private static final byte ACTION_EMAIL_SELECT   = 26;
	
	/**-->配置*/
	private static final byte ACTION_KEY_SWITCH     = 17;
	private static final byte ACTION_KEY_SELECT     = 18;
	private static final byte ACTION_KEY_OK         = 19;
	private static final byte ACTION_KEY_JUMP       = 37;
	private static final byte ACTION_KEY_SUBMIT     = 58;
	
	/**<--明星*/
	private static final byte ACTION_STAR           = 52;
	
	/**-->信息展示*/
	private static final byte ACTION_INFO_OUTFIT    = 53;
	private static final byte ACTION_INFO_SETTING   = 54;
	private static final byte ACTION_INFO_AUTO_ATTACK  = 55;
	private static final byte ACTION_INFO_MISC_PET     = 56;
	private static final byte ACTION_INFO_MERATIAN     = 57;
	private static final byte ACTION_INFO_MISSION      = 60;
	
	/**->左侧菜单*/
	private static final byte ACTION_OPEN_LEFT_MENU_1 = 88;
	private static final byte ACTION_OPEN_LEFT_MENU_2 = 81;
	private static final byte ACTION_OPEN_LEFT_MENU_3 = 49;
	private static final byte ACTION_OPEN_LEFT_MENU_4 = 50;
	private static final byte ACTION_OPEN_LEFT_MENU_5 = 61;
	
	private static final byte ACTION_OPEN_LEFT_MENU_8 = 43;
	private static final byte ACTION_OPEN_LEFT_MENU_9 = 45;
	private static final byte ACTION_OPEN_LEFT_MENU_LF = 89;
	
	private static final byte ACTION_OPEN_LEFT_MENU_2_1_3 = 83;
	private static final byte ACTION_OPEN_LEFT_MENU_2_1_3_1 = 84;
	private static final byte ACTION_OPEN_LEFT_MENU_2_1_3_4 = 85;
	private static final byte ACTION_OPEN_LEFT_MENU_2_1_3_4_3 = 86;
	
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_1_4 = 51;
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_1_8 = 48;
	
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_2_1 = 82;
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_2_8 = 44;
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_2_9 = 46;
	
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_3_9 = 47;
	
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_4_7 = 66;
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_4_6 = 77;
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_4_6_1 = 67;
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_4_6_2 = 70;
	private static final byte ACTION_OPEN_LEFT_MENU_ZEON = 87; 
	
	/**<--任务*/
	private static final byte ACTION_MISSION_SWITCH = 62;
	private static final byte ACTION_MISSION_OK = 64;
	private static final byte ACTION_MISSION_DN = 63;
	private static final byte ACTION_MISSION_GUIDE = 65;
	
	/**<--狩猎*/
	private static final byte ACTION_HUNTING_LIFE_INFO_JINGGU = 68;
	private static final byte ACTION_HUNTING_LIFE_BACK_JINGGU = 69;
	private static final byte ACTION_HUNTING_LIFE_JUQI = 71;
	
	/**<--新手礼包*/
	private static final byte ACTION_NEW_GIFT = 72;
	private static final byte ACTION_NEW_GIFT_MENU = 73;
	private static final byte ACTION_NEW_GIFT_USE = 74;
	private static final byte ACTION_NEW_GIFT_BACK = 75;
	
	private static final byte ACTION_MAKE_TIP_START = 76;
	private static final byte ACTION_MAKE_TIP1 = 78;
	private static final byte ACTION_MAKE_TIP2 = 79;
	private static final byte ACTION_MAKE_BACK = 80;
	
	/**<--真气*/
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_4_ZHENQI = 90;
	private static final byte ACTION_OPEN_LEFT_MENU_SUB_4_8_1 = 91;
	private static final byte ACTION_OPEN_ZHENQI_XIULIAN = 92;
	
	// ------------------------- 动作设置
	private byte[][] UNIT_ACTION = {
		{ACTION_FIRST_OK, ACTION_FIRST_LEAD, ACTION_FIRST_NPC},			/**<--0-初次引导*/
		{ACTION_QUEST_ACCEPT},												/**<--1-接受任务*/
		{ACTION_QUEST_DELIVER},												/**<--2-完成任务*/
		{ACTION_FIGHT_OK},													/**<--3-战斗*/
		{ACTION_DELIVERY_2_NPC}, 											/**<--4-向NPC交付任务*/
		{ACTION_QUEST_LIST, ACTION_QUEST_LIST_TRANSFER},					/**<--5-任务列表*/
		{ACTION_INFO_OUTFIT, ACTION_OPEN_LEFT_MENU_8, ACTION_OPEN_LEFT_MENU_SUB_2_8, ACTION_OUTFIT_MENU, ACTION_OUTFIT_ON, ACTION_OUTFIT_BACK},		/**<--6-装备*/
		{ACTION_ANSWER_DN, ACTION_ANSWER_SELECT, ACTION_ANSWER_OK},		/**<--7-答题*/
		{ACTION_SKILL_LEARN, ACTION_SKILL_BACK}, 							/**<--8-学习技能*/
		{ACTION_INFO_SETTING, ACTION_OPEN_LEFT_MENU_9, ACTION_OPEN_LEFT_MENU_SUB_2_9, ACTION_KEY_SWITCH, ACTION_KEY_JUMP, ACTION_KEY_SWITCH, ACTION_KEY_SWITCH, ACTION_KEY_SELECT, ACTION_KEY_OK, ACTION_KEY_SUBMIT}, /**<--9-按键设置*/
		{ACTION_INFO_AUTO_ATTACK, ACTION_OPEN_LEFT_MENU_9, ACTION_OPEN_LEFT_MENU_SUB_3_9, ACTION_AUTO_JUMP, ACTION_AUTO_SWITCH, ACTION_AUTO_SELECT, ACTION_AUTO_OK, ACTION_AUTO_SUBMIT}, /**<--10-自定义战斗*/
		{ACTION_EMAIL_SELECT,ACTION_EMAIL_TAKE,ACTION_EMAIL_BACK}, 			/**<--11-邮件*/
		{ACTION_MISC_PET_MENU, ACTION_MISC_PET_OK, ACTION_MISC_PET_USE, ACTION_MISC_PET_BACK},/**<--12-宝物*/
		{ACTION_PET_MENU, ACTION_PET_OK, ACTION_PET_BACK},					/**<--13-灵兽出战*/
		{ACTION_MERIDIAN_OPEN, ACTION_MERIDIAN_OK}, 						/**<--14-经脉*/
		{ACTION_STAR},														/**<--15-明星*/
		{ACTION_QUEST_ACCEPT},												/**<--16-接受任务*/
		{ACTION_INFO_MISSION, ACTION_OPEN_LEFT_MENU_5, ACTION_MISSION_SWITCH, ACTION_MISSION_DN, ACTION_MISSION_OK, ACTION_MISSION_GUIDE},	/**<--17-活动任务*/
		{ACTION_OPEN_LEFT_MENU_4, ACTION_OPEN_LEFT_MENU_SUB_4_7, ACTION_OPEN_LEFT_MENU_SUB_4_6_1, ACTION_HUNTING_LIFE_INFO_JINGGU, ACTION_HUNTING_LIFE_BACK_JINGGU, ACTION_OPEN_LEFT_MENU_SUB_4_6_2, ACTION_HUNTING_LIFE_JUQI}, /**<--18-炼气聚气*/
		{ACTION_NEW_GIFT, ACTION_OPEN_LEFT_MENU_8,ACTION_OPEN_LEFT_MENU_SUB_1_8,ACTION_NEW_GIFT_MENU,ACTION_NEW_GIFT_USE,ACTION_NEW_GIFT_BACK}, 	/**<--19-新手礼包*/
		{ACTION_MAKE_TIP_START, ACTION_OPEN_LEFT_MENU_8, ACTION_OPEN_LEFT_MENU_SUB_4_6, ACTION_MAKE_TIP1, ACTION_MAKE_TIP2, ACTION_MAKE_BACK}, 	/**<--20-打造*/
		{ACTION_OPEN_LEFT_MENU_2, ACTION_OPEN_LEFT_MENU_SUB_2_1, ACTION_OPEN_LEFT_MENU_2_1_3, ACTION_OPEN_LEFT_MENU_2_1_3_1, ACTION_OPEN_LEFT_MENU_2_1_3_4, ACTION_OPEN_LEFT_MENU_2_1_3_4_3, ACTION_OPEN_LEFT_MENU_ZEON, ACTION_OPEN_LEFT_MENU_1, ACTION_OPEN_LEFT_MENU_LF}, /**<--21-声望*/
		{ACTION_OPEN_LEFT_MENU_4,ACTION_OPEN_LEFT_MENU_SUB_4_ZHENQI,ACTION_OPEN_LEFT_MENU_SUB_4_8_1,ACTION_OPEN_ZHENQI_XIULIAN}, 	/**<--22-真气修炼*/
	};

	// ------------------------- 气泡提示文字(按动作编号索引)
	private String[] ALERT_TXTS = {
		"\u4e3b\u4eba\uff0c\u4f60\u7ec8\u4e8e\u51fa\u5173\u4e86\uff0c\u78a7\u6843\u5e08\u5085\u7b49\u4f60\u5f88\u4e45\u4e86\uff0c\u4e3b\u4eba\u5feb\u53bb\u89c1\u5979\u5427",
		"",
		"\u5bfc\u822a\u4e2d",
		"\u70b9\u51fb\u786e\u5b9a\u8fdb\u5165\u67e5\u770b\u4efb\u52a1\u8be6\u60c5",
		"\u70b9\u51fb\u786e\u5b9a\u63a5\u53d7\u4efb\u52a1",
		"\u4e2d\u952e\u9009\u62e9\u51b0\u7476\u82b1",
		"\u6309\u4e2d\u952e\u91c7\u96c6",
		"\u6253\u5f00\u529f\u80fd\u952e\uff0c\u8c03\u51fa\u4efb\u52a1\u64cd\u4f5c\u83dc\u5355",
		"\u6253\u5f00\u529f\u80fd\u952e\uff0c\u8c03\u51fa\u5b9d\u7269\u64cd\u4f5c\u83dc\u5355",
		"\u4e3b\u4eba\uff0c\u9009\u4e2d\u786e\u5b9a\u5373\u53ef\u81ea\u52a8\u5bfc\u822a\u5230\u76ee\u6807",
		"\u5f53\u4e3b\u4eba\u70b9\u51fb\u786e\u5b9a\uff0c\u5373\u53ef\u5b8c\u6210\u4efb\u52a1",
		"\u70b9\u51fb\u602a\u7269\u8fdb\u884c\u653b\u51fb",
		"\u4e00\u5207\u51c6\u5907\u5c31\u7eea\uff0c\u6309\u786e\u5b9a\u5373\u53ef\u88c5\u5907",
		"\u4e00\u5207\u90fd\u5df2\u5b8c\u6210\u5566\uff0c\u8bf7\u4e3b\u4eba\u8fd4\u56de\u5427",
		"\u70b9\u51fb\u9009\u62e9\u6b63\u786e\u7b54\u6848",
		"\u4e00\u5207\u51c6\u5907\u5c31\u7eea\uff0c\u70b9\u51fb\u786e\u5b9a\u5373\u53ef\u5b66\u4e60",
		"\u606d\u559c\u4e3b\u4eba\u6b66\u529f\u5927\u6210\uff0c\u53ef\u4ee5\u8fd4\u56de\u5566",
		"\u8bf7\u4e3b\u4eba\u6ce8\u610f\uff0c\u6b64\u5904\u9700\u8981\u624b\u52a8\u5207\u6362\u5230\u6307\u5b9a\u76ee\u6807",
		"\u5df2\u9501\u5b9a\u76ee\u6807\uff0c\u8bf7\u4e3b\u4eba\u6309\u786e\u5b9a\u5c06\u8be5\u6280\u80fd\u8bbe\u7f6e\u5230\u5feb\u6377\u680f",
		"\u8bf7\u4e3b\u4eba\u8bb0\u5f97\u63d0\u4ea4\u8bbe\u7f6e\u5594",
		"\u70b9\u51fb\u529f\u80fd\u952e\uff0c\u53ef\u4ee5\u67e5\u770b\u4efb\u52a1\u8be6\u60c5",
		"\u8bf7\u4e3b\u4eba\uff0c\u9009\u4e2d\u786e\u5b9a\u6765\u8df3\u8f6c",
		"\u4e3b\u4eba\uff0c\u9009\u4e2d\u786e\u5b9a\u53ef\u4ee5\u6253\u5f00\u64cd\u4f5c\u83dc\u5355",
		"\u8bf7\u4e3b\u4eba\u6ce8\u610f\uff0c\u9009\u4e2d\u7684\u76ee\u6807\u53ef\u4ee5\u5207\u6362\u5594",
		"\u9009\u4e2d\u6280\u80fd\u5e76\u786e\u5b9a\uff0c\u5c31\u53ef\u4ee5\u628a\u65b0\u6280\u80fd\u8bbe\u7f6e\u5230\u81ea\u5b9a\u4e49\u680f",
		"\u4e3b\u4eba\uff0c\u6280\u80fd\u5df2\u7ecf\u8bbe\u7f6e\u6210\u529f\uff0c\u8bb0\u5f97\u786e\u5b9a\u63d0\u4ea4\u8bbe\u7f6e\u5594",
		"\u4e3b\u4eba\uff0c\u8bfb\u5b8c\u90ae\u4ef6\u540e\uff0c\u8bb0\u5f97\u8981\u9501\u5b9a\u9644\u4ef6\u54e6",
		"\u70b9\u51fb\u9644\u4ef6\u786e\u5b9a\u6536\u53d6",
		"\u4e3b\u4eba\u554a\uff0c\u70b9\u51fb\u786e\u5b9a\uff0c\u53ef\u4ee5\u4f7f\u7528\u5b9d\u7269\u5594",
		"\u4e3b\u4eba\u771f\u662f\u767e\u5e74\u96be\u5f97\u4e00\u9047\u7684\u5947\u624d\u554a",
		"\u4e3b\u4eba\uff0c\u6309\u529f\u80fd\u952e\uff0c\u53ef\u4ee5\u8c03\u51fa\u7075\u517d\u73cd\u5ba0\u64cd\u4f5c\u83dc\u5355\u5594",
		"\u4e3b\u4eba\uff0c\u6309\u786e\u5b9a\u952e\uff0c\u5c31\u80fd\u53ec\u5524\u5ba0\u7269\u51fa\u6218",
		"\u4e3b\u4eba\u771f\u662f\u5929\u624d\u554a\uff0c\u53ef\u4ee5\u8fd4\u56de\u5566",
		"\u7ee7\u7eed\u6309\u786e\u5b9a\u952e\u8ddf\u5c0f\u67d4\u5bf9\u8bdd",
		"\u9009\u4e2d\u5373\u53ef\u653b\u51fb\u5594",
		"\u9009\u62e9\u6b63\u786e\u7b54\u6848",
		"\u70b9\u51fb\u63d0\u4ea4\u7b54\u6848",
		"\u8bf7\u4e3b\u4eba\uff0c\u9009\u4e2d\u70b9\u51fb\u8fdb\u884c\u8df3\u8f6c",
		"\u4e3b\u4eba\u771f\u662f\u806a\u660e\u7edd\u9876\u554a\uff0c\u53ef\u4ee5\u8fd4\u56de\u5566",
		"\u8fd9\u5c31\u662f\u4e3b\u4eba\u4f53\u5185\u7684\u7ecf\u8109\u7cfb\u7edf\uff0c\u5c0f\u67d4\u5df2\u7ecf\u6e05\u6670\u5730\u611f\u5230\u4e3b\u4eba\u771f\u6c14\u7684\u6d41\u52a8",
		"\u70b9\u51fb\u7a74\u9053",
		"",
		"",
		"\u5f53\u4e3b\u4eba\u9009\u4e2d8.\u80cc\u5305\u7269\u54c1\uff0c\u5c31\u53ef\u4ee5\u6253\u5f00\u80cc\u5305\u5594",
		"\u5f53\u4e3b\u4eba\u9009\u4e2d2.\u88c5\u5907\uff0c\u5c31\u53ef\u4ee5\u770b\u89c1\u65b0\u88c5\u5907\u5594",
		"\u8bf7\u4e3b\u4eba\u554a\u770b\u6e05\u695a\uff0c\u8fd9\u53ea\u662f\u7b2c\u4e00\u6b65\u5594",
		"\u8bf7\u4e3b\u4eba\u770b\u6e05\u695a\uff0c\u9009\u4e2d2.\u8bbe\u7f6e\u6309\u952e\u662f\u7b2c\u4e8c\u8981\u52a1",
		"\u5f53\u4e3b\u4eba\u60a8\u9009\u62e93.\u81ea\u5b9a\u4e49\u6218\u6597\uff0c\u5c31\u53ef\u4ee5\u968f\u5fc3\u6240\u6b32\u8bbe\u7f6e\u6218\u6597\u6a21\u5f0f\u4e86",
		"\u4e3b\u4eba\uff0c\u9009\u62e91.\u5b9d\u7269\u53ea\u662f\u7b2c\u4e00\u6b65\u54e6",
		"\u5f53\u4e3b\u4eba\u9009\u62e93.\u7075\u517d\u73cd\u5ba0\uff0c\u5c31\u53ef\u4ee5\u770b\u89c1\u5b83\u4eec\u7684\u6837\u5b50\u5566",
		"\u8bf7\u4e3b\u4eba\u8bb0\u4f4f\uff0c\u5728\u6b64\u5904\u8981\u9009\u62e94.\u6b66\u529f\u62db\u5f0f\u5537",
		"\u9009\u62e91.\u7ecf\u8109",
		"\u4e3b\u4eba\uff0c\u6bcf\u5f53\u4f60\u4f7f\u7528\u53ec\u5524\u952e\uff0c\u6211\u90fd\u4f1a\u611f\u53d7\u5230\u4f60\u7684\u53ec\u5524\u3002",
		"\u606d\u559c\u4e3b\u4eba\u83b7\u5f97\u4e86\u66f4\u5f3a\u88c5\u5907\uff0c\u8ba9\u5c0f\u67d4\u4e3a\u4e3b\u4eba\u66f4\u8863\u5427\uff0c\u53ef\u4ee5\u7531\u529f\u80fd\u952e\u8fdb\u5165\u88c5\u5907\u754c\u9762",
		"\u4e3b\u4eba\uff0c\u6280\u80fd\u6216\u5b9d\u7269\u53ef\u4ee5\u914d\u7f6e\u5728\u5feb\u6377\u680f\u5594\uff0c\u70b9\u51fb\u529f\u80fd\u952e\u8fdb\u5165\u4e3b\u83dc\u5355",
		"\u8ba9\u5c0f\u67d4\u6559\u4e3b\u4eba\u81ea\u5b9a\u4e49\u6218\u6597\u5427\uff0c\u4e3b\u4eba\u8bf4\u8bdd\u7b97\u8bdd\uff0c\u4ee5\u540e\u8981\u597d\u597d\u4fdd\u62a4\u5c0f\u67d4\u554a",
		"\u606d\u559c\u4e3b\u4eba\uff0c\u83b7\u5f97\u4e86\u4f20\u8bf4\u4e2d\u7684\u7075\u5ba0",
		"\u4e3b\u4eba\u60f3\u6253\u901a\u7ecf\u8109\uff0c\u5c0f\u67d4\u6765\u4e3a\u4e3b\u4eba\u62a4\u6cd5",
		"\u6280\u80fd\u5df2\u7ecf\u914d\u7f6e\u5230\u5feb\u6377\u680f\u4e2d\uff0c\u8bf7\u4e3b\u4eba\u63d0\u4ea4",
		"\u81ea\u5b9a\u4e49\u6218\u6597\u5df2\u7ecf\u8bbe\u7f6e\u5b8c\u6bd5\uff0c\u8bf7\u4e3b\u4eba\u4fdd\u5b58",
		"\u4e3b\u4eba\uff0c\u4f60\u5df2\u7ecf\u53c2\u52a0\u4e86\u7edd\u4e16\u4ed9\u8349\u6d3b\u52a8\uff0c\u70b9\u51fb\u529f\u80fd\u952e\u8fdb\u5165\u4e3b\u83dc\u5355",
		"\u563b\u563b\uff0c\u5f53\u4e3b\u4eba\u9009\u62e95.\u4efb\u52a1\u660e\u7ec6\uff0c\u53ef\u4ee5\u6253\u5f00\u4efb\u52a1\u754c\u9762\u5594",
		"\u8bf7\u4e3b\u4eba\u8bb0\u4f4f\uff0c\u70b9\u51fb\u5207\u6362\u5230\u6d3b\u52a8\u5217\u8868",
		"\u70b9\u51fb\u9009\u4e2d\u7edd\u4e16\u4ed9\u8349\u4efb\u52a1",
		"\u5f53\u4e3b\u4eba\u70b9\u51fb\u4efb\u52a1\uff0c\u53ef\u4ee5\u6253\u5f00\u5bfc\u822a\u754c\u9762\u5594",
		"\u786e\u5b9a\u5bfb\u627e\u4efb\u52a1\u76ee\u6807",
		"\u8bf7\u4e3b\u4eba\u770b\u6e05\u695a\uff0c\u9009\u4e2d\u4e94\u6c14\u671d\u5143\uff0c\u662f\u7b2c\u4e8c\u8981\u52a1",
		"\u8bf7\u4e3b\u4eba\u770b\u6e05\u695a\uff0c\u9009\u4e2d1.\u70bc\u6c14\uff0c \u70bc\u6c14\u662f\u83b7\u5f97\u6c14\u7684\u552f\u4e00\u65b9\u5f0f",
		"\u8bf7\u4e3b\u4eba\u770b\u6e05\u695a\uff0c\u70bc\u6c14\u5206\u4e3a\u4e94\u4e2a\u74f6\u9888\uff0c\u51b2\u51fb\u6bcf\u4e2a\u74f6\u9888\u90fd\u6709\u51e0\u7387\u8fbe\u5230\u4e0b\u4e00\u4e2a\u74f6\u9888\uff0c\u540c\u65f6\u5f97\u5230\u4e00\u79cd\u6c14\uff0c\u8d8a\u9ad8\u7ea7\u7684\u74f6\u9888\u83b7\u5f97\u7684\u6c14\u54c1\u8d28\u8d8a\u9ad8\u54e6",
		"\u8bf7\u70b9\u51fb\u53f3\u952e\u8fd4\u56de\u83dc\u5355\u5230\u805a\u6c14\u754c\u9762\uff0c\u628a\u70bc\u5316\u7684\u6c14\u51dd\u805a\u5230\u8eab\u4e0a\u4f1a\u53d1\u5e45\u5ea6\u589e\u52a0\u4e3b\u4eba\u7684\u5b9e\u529b\u54e6",
		"\u8bf7\u4e3b\u4eba\u770b\u6e05\u695a\uff0c\u9009\u4e2d2.\u805a\u6c14\uff0c\u53ef\u4ee5\u628a\u70bc\u5316\u7684\u6c14\u805a\u96c6\u5230\u8eab\u4e0a",
		"\u6c14\u5206\u4e3a\u4e94\u79cd\u5c5e\u6027\uff0c\u4e5d\u4e2a\u7b49\u7ea7\uff0c\u8bf7\u9009\u62e9\u5bf9\u5e94\u5c5e\u6027\u7684\u4f4d\u7f6e\uff0c\u628a\u70bc\u5316\u7684\u6c14\u51dd\u805a\u5230\u8eab\u4e0a\u5427\uff01\u51dd\u805a\u5230\u8eab\u4e0a\u4e4b\u540e\uff0c\u6c14\u4e5f\u662f\u53ef\u4ee5\u5347\u7ea7\u7684\u54e6",
		"\u4e3b\u4eba\u83b7\u5f97\u4e86\u4e00\u4e2a1\u7ea7\u65b0\u624b\u793c\u5305\uff0c\u73b0\u5728\u5c31\u6253\u5f00\u770b\u770b\u5427\uff0c\u8bf7\u70b9\u51fb\u529f\u80fd\u952e\u3002",
		"\u9009\u4e2d1\u7ea7\u65b0\u624b\u793c\u5305\u3002",
		"\u70b9\u51fb\u786e\u5b9a\u6253\u5f00\u793c\u5305\u3002",
		"\u793c\u5305\u5df2\u7ecf\u6253\u5f00\u4e86\uff0c\u4e0b\u4e00\u6b21\u5f00\u542f\u9700\u8981\u4e3b\u4eba\u5230\u8fbe10\u7ea7\u624d\u53ef\u4ee5\u54e6\uff0c\u597d\u5566\uff0c\u8d76\u5feb\u901a\u8fc7\u8fd4\u56de\u952e\u56de\u5230\u6e38\u620f\u4e2d\u5427\u3002",
		"\u4e3b\u4eba\uff0c\u8bb0\u4f4f\u90a3\u4f4d\u8001\u4eba\u5bb6\u544a\u8bc9\u4f60\u7684\u6253\u9020\u65b9\u6cd5\u4e86\u5417\uff1f\u5c0f\u67d4\u966a\u60a8\u56de\u5fc6\u4e00\u4e0b\u5427\uff0c\u5148\u6309\u5de6\u952e\u3002",
		"\u8bf7\u70b9\u51fb6.\u6280\u827a\u6253\u5f00\u6253\u9020\u754c\u9762\u3002",
		"\u5728\u8fd9\u4e2a\u754c\u9762\u5c31\u80fd\u8fdb\u884c\u6253\u9020\u64cd\u4f5c\u4e86\uff0c\u4e0d\u8fc7\u9700\u8981\u4e3b\u4eba\u63d0\u524d\u51c6\u5907\u597d\u8db3\u591f\u7684\u6750\u6599\u54e6\u3002",
		"\u6750\u6599\u53ef\u4ee5\u901a\u8fc7\u91c7\u96c6\u4e0e\u6750\u6599\u5408\u6210\u6765\u5236\u4f5c\uff0c\u4e5f\u53ef\u4ee5\u4ece\u5546\u57ce\u6216\u73a9\u5bb6\u624b\u4e2d\u8d2d\u4e70\u3002",
		"\u597d\u4e86\uff0c\u6253\u9020\u7684\u65b9\u6cd5\u5df2\u7ecf\u8bf4\u5b8c\u4e86\uff0c\u8bf7\u4e3b\u4eba\u70b9\u53f3\u952e\u8fd4\u56de\u3002",
		"\u4e3b\u4eba\uff0c\u6309\u5de6\u952e\u6216\u4e2d\u952e\uff0c\u9009\u62e92.\u4eba\u7269\u5c5e\u6027\u64cd\u4f5c\u83dc\u5355\u5594",
		"\u9009\u62e91.\u57fa\u7840\u5c5e\u6027\uff0c\u8fdb\u5165\u4eba\u7269\u72b6\u6001\u5217\u8868",
		"\u9009\u62e9\u58f0\u671b\uff0c\u8fdb\u5165\u58f0\u671b\u5c5e\u6027\u5217\u8868",
		"\u6b22\u8fce\u8fdb\u5165\u58f0\u671b\u5217\u8868",
		"\u9009\u62e9\u6c5f\u6e56\u540d\u95e8\uff0c\u8fdb\u5165\u6155\u5bb6\u58f0\u671b",
		"0\u952e\u64cd\u4f5c",
		"\u6b22\u8fce\u8fdb\u5165\u6155\u5bb6",
		"\u4f7f\u7528\u5de6\u952e",
		"\u9009\u62e9\u6155\u9633\u5929\u8fdb\u5165\u5546\u5e97\u754c\u9762\uff0c\u9009\u53d6\u60a8\u6240\u9700\u8981\u58f0\u671b\u5546\u54c1",
		"\u8bf7\u4e3b\u4eba\u770b\u6e05\u695a\uff0c\u9009\u4e2d\u771f\u6c14\u4fee\u70bc\uff0c\u662f\u7b2c\u4e8c\u8981\u52a1",
		"\u9009\u62e91.\u771f\u6c14\u4fee\u70bc",
		"\u6b22\u8fce\u8fdb\u5165\u771f\u6c14\u754c\u9762\uff0c\u5728\u8fd9\u91cc\u60a8\u53ef\u4ee5\u6d88\u8017\u7cbe\u6c14\u503c\u6765\u5bf9\u771f\u6c14\u8fdb\u884c\u4fee\u70bc\u3002\u9009\u4e2d\u6240\u8981\u4fee\u70bc\u7684\u771f\u6c14\uff0c\u70b9\u51fb\u786e\u5b9a\u5373\u53ef\u3002\u5feb\u6765\u8bd5\u8bd5\u5427\uff01",
		"",
	}; 
	
	// ------------------------- 气泡提示文字样式
	private String[] ALERT_TXTS_TAGS = {
		"10,14,<#|c=1|a=|$>,22,26,<#|c=1|a=|$>",
		"", 
		"",
		"2,4,<#|c=1|a=|$>,8,12,<#|c=1|a=|$>",
		"2,4,<#|c=1|a=|$>", 
		"1,3,<#|c=1|a=|$>",
		"1,3,<#|c=1|a=|$>", 
		"2,5,<#|c=1|a=|$>,8,14,<#|c=1|a=|$>", 
		"2,5,<#|c=1|a=|$>,8,14,<#|c=1|a=|$>", 
		"5,7,<#|c=1|a=|$>,9,13,<#|c=1|a=|$>",
		"5,7,<#|c=1|a=|$>,10,14,<#|c=1|a=|$>",
		"", 
		"8,10,<#|c=1|a=|$>,12,14,<#|c=1|a=|$>",
		"", 
		"1,3,<#|c=1|a=|$>", 
		"9,11,<#|c=1|a=|$>", 
		"",
		"10,14,<#|c=1|a=|$>",
		"1,5,<#|c=1|a=|$>,10,12,<#|c=1|a=|$>,16,22,<#|c=1|a=|$>",
		"5,9,<#|c=1|a=|$>", 
		"2,5,<#|c=1|a=|$>,8,14,<#|c=1|a=|$>",
		"6,8,<#|c=1|a=|$>",
		"5,7,<#|c=1|a=|$>,11,15,<#|c=1|a=|$>",
		"",
		"0,7,<#|c=1|a=|$>", 
		"14,20,<#|c=1|a=|$>",
		"12,16,<#|c=1|a=|$>",
		"0,4,<#|c=1|a=|$>",
		"6,8,<#|c=1|a=|$>,11,15,<#|c=1|a=|$>",
		"", 
		"4,7,<#|c=1|a=|$>,12,20,<#|c=1|a=|$>", 
		"4,7,<#|c=1|a=|$>,10,16,<#|c=1|a=|$>",
		"",
		"3,6,<#|c=1|a=|$>",
		"",
		"", 
		"", 
		"", 
		"",
		"8,12,<#|c=1|a=|$>", 
		"",
		"",
		"",
		"5,11,<#|c=1|a=|$>,15,19,<#|c=1|a=|$>", 
		"5,9,<#|c=1|a=|$>,15,18,<#|c=1|a=|$>",
		"",
		"9,15,<#|c=1|a=|$>",
		"6,13,<#|c=1|a=|$>,21,27,<#|c=1|a=|$>",
		"5,9,<#|c=1|a=|$>",
		"5,11,<#|c=1|a=|$>",
		"12,18,<#|c=1|a=|$>",
		"2,6,<#|c=1|a=|$>",
		"8,10,<#|c=1|a=|$>",
		"24,34,<#|c=1|a=|$>",
		"18,29,<#|c=1|a=|$>",
		"6,11,<#|c=1|a=|$>",
		"12,14,<#|c=1|a=|$>",
		"5,6,<#|c=1|a=|$>",
		"7,10,<#|c=1|a=|$>",
		"0,5,<#|c=1|a=|$>",
		"9,13,<#|c=1|a=|$>,18,21,<#|c=1|a=|$>,23,26,<#|c=1|a=|$>",
		"8,14,<#|c=1|a=|$>,19,23,<#|c=1|a=|$>",
		"",
		"4,8,<#|c=1|a=|$>",
		"3,7,<#|c=1|a=|$>,12,16,<#|c=1|a=|$>",
		"",
		"9,13,<#|c=1|a=|$>",
		"9,13,<#|c=1|a=|$>",
		"",
		"3,5,<#|c=1|a=|$>",
		"9,13,<#|c=1|a=|$>",
		"3,12,<#|c=1|a=|$>,36,53,<#|c=1|a=|$>",
		"7,13,<#|c=1|a=|$>,26,29,<#|c=1|a=|$>",
		"",
		"2,4,<#|c=1|a=|$>",
		"17,22,<#|c=1|a=|$>,34,37,<#|c=1|a=|$>",
		"33,35,<#|c=1|a=|$>",
		"3,7,<#|c=1|a=|$>",
		"",
		"",
		"",
		"4,6,<#|c=1|a=|$>,7,9,<#|c=1|a=|$>,12,18,<#|c=1|a=|$>",
		"2,8,<#|c=1|a=|$>",
		"2,4,<#|c=1|a=|$>",
		"4,6,<#|c=1|a=|$>",
		"2,6,<#|c=1|a=|$>,9,11,<#|c=1|a=|$>",
		"0,2,<#|c=1|a=|$>",
		"4,6,<#|c=1|a=|$>",
		"2,4,<#|c=1|a=|$>",
		"2,5,<#|c=1|a=|$>,18,22,<#|c=1|a=|$>",
		"9,13,<#|c=1|a=|$>",
		"2,8,<#|c=1|a=|$>", //真气修炼
		"",
		"",
	};

	// ------------------------- 标签
	private static final int  NEXTTAG    = 3;
	/**
	 * ALERT_TXTS_TAGS entries are indexed by action id like ALERT_TXTS and split on commas into
	 * groups of NEXTTAG fields. TAG_START and TAG_END are character offsets into the alert text,
	 * and TAG_CONTENT is the opening tag wrapped around that span; for example, "2,4,<tag>" marks
	 * characters 2 and 3.
	 */
	private static final int  TAG_START  = 0;
    private static final int  TAG_END    = 1;
    private static final int  TAG_CONTENT= 2;
    /**
     * Closing marker that getTagString() appends after each tagged span, so TagString receives
     * balanced markup.
     */
    private static final String TAGENDSTINGS = "</#>";

	// ------------------------- 状态
	private boolean display_type_writer = false;
	/**
	 * Number of characters revealed so far in typewriter mode. paint() raises it by one per call
	 * while display_type_writer is true, and both startDisplay() and closeDisplay() reset it to 0.
	 */
	private byte display_char_pos = 0;
	/**
	 * Number of seconds a step may stay on screen before update() injects key -1000 through
	 * screen.keyPressed(); isOverTicker() compares against it.
	 */
	private final byte TIME_GUILD_BY_FORCE = 10;
	/**
	 * True from startTicker() until isOverTicker() first reports expiry, so each step's timeout
	 * fires at most once.
	 */
	private boolean isTicker = false;
	private long timeTickerStart = 0;
	private int tickOfKey = 0;
	private GameWorld gameWorld;
	private GameScreen screen;
	private byte state;
	/**
	 * These three fields hold the current unit (a row of UNIT_ACTION), the position within that
	 * row, and the action id found there. nextAction() advances idxOfUnit and reloads idOfAction
	 * from the same row.
	 */
	private byte idOfUnit;
	private byte idxOfUnit;
	private byte idOfAction;
	/**
	 * Completion bit mask received in read(): a set bit n means unit n is finished or retired.
	 * startUnit() skips units whose bit is set. nextAction() and isTriggered() set bits and report
	 * them through send_ROLE_GUIDE_FLAG_MESSAGE().
	 */
	private int  flag;
	/**
	 * Loaded lazily on the first paint() of a step and set to null by closeActionStatic(), so it
	 * is loaded again for the next step that is drawn.
	 */
	private Image imgGirl;
	private String strAlert;
	private String questName;
	/**
	 * Quest names sent in read(); startUnitByQuest() maps the index of the matching name to a
	 * unit.
	 */
	private String[] questNames;
	/**
	 * Comma-split tag list for the current action, passed to getTagString() on every paint().
	 */
	private String[] tags;
	private TagString tagString;
	/**
	 * Wrap width for the alert text, recomputed on each paint() as the canvas width minus the
	 * helper image width minus 5.
	 */
	private short tag_w;
	/**
	 * Sprite ids filled by read(). firtNPCId is the target of the first-lead walk and of the
	 * automatic NPC selection. secondNPCId must be the selected sprite for
	 * UNIT_QUEST_DELIVER_2_NPC to start.
	 */
	private int firtNPCId, monsterId, secondNPCId;
	/**
	 * Set by keyFilter() once a key arrives after the text is fully shown (except during
	 * ACTION_FIRST_LEAD). keyProcess() advances only while it is true, and startAction() clears it
	 * for each step.
	 */
	private boolean actionStaticDone;
	
	/**
	 * Below this player grade, read() syncs the star manager's visibility with the UNIT_STAR bit;
	 * at or above it, the visibility is left alone.
	 */
	private static final byte STAR_LIMIT_USER_LEVEL = 5; 
	
	/**
	 * Starts in STATE_OFF, so no unit can run until read() supplies flag.
	 */
	public GuideManager(GameWorld world) {
		gameWorld = world;
		screen = world.screen;
		state = STATE_OFF;
	}
	
	/** 关闭动态动作(状态移到NEXT状态) */
	private void closeActionDynaminc() {
		// Called from update() when isActionDynamicDone() reports the step finished, right before
		// nextAction(). For ACTION_FIRST_LEAD it resets the user's walk and then sends a move
		// message for the user sprite.
		state = STATE_WAIT;
		
		switch ( idOfAction ) {
		case ACTION_FIRST_LEAD: 
			// 停止自动行走并同步位置
			gameWorld.user.resetWalk();
			gameWorld.sendSpriteMoveMessage(gameWorld.user);
			break;
		}
	}

	/** 关闭静态动作(状态移到NEXT状态) */
	private void closeActionStatic() {
		// Runs from keyProcess() before nextAction(). Clearing the text and image makes paint()
		// show nothing until the next step sets them; the switch then undoes step-specific
		// effects.
		strAlert   = null;
		imgGirl    = null;
		switch (idOfAction) {
		case ACTION_COLLECITON_SELECT:
		case ACTION_COLLECITON_OK:
		case ACTION_NPC_TALK:
		case ACTION_FIGHT_OK:
			// Closes the bubble over the user, which startAction() opened for ACTION_FIGHT_OK.
			gameWorld.user.bubble.close();
			break;
			
		case ACTION_SKILL_BACK:
			screen.autoChangeSkillToKuaiJie(1, 0);
			break;
		case ACTION_STAR:
			 // The star manager is revealed only once the player dismisses this step's text.
			 gameWorld.starManager.setVisible(true);
			break;
		}
	}
	
	private void closeDisplay() {
		// Ends typewriter mode, so the next paint() draws the whole text and keyFilter() stops
		// swallowing the next key.
		display_type_writer = false;
		display_char_pos = 0;
	}
	
	/**
	 * 获取显示方式
	 * 
	 * @return 是否处于逐字显示中
	 */
	private boolean getDisplayType() {
		return display_type_writer;
	}

	/**
	 * 获取标签文本
	 * 
	 * @param tagList 标签列表(起点,终点,标签 为一组)
	 * @param content
	 * @param w  
	 * @return
	 */
	private TagString getTagString(String[] tagList, String content, short w) {
		// Wraps each (start, end, tag) span of content in the tag plus "</#>" and copies the text
		// between spans unchanged. Spans are clipped to the content, so the method also works on
		// the partial text of the typewriter. For example, tags 2,4,T on a 10-char text give
		// c[0,2)+T+c[2,4)+</#>+c[4,10), and on a 3-char prefix they give c[0,2)+T+c[2,3)+</#>. A
		// null tag list yields plain text.
		int left, right;
		StringBuffer buffer = new StringBuffer();
		if (tagList != null && content != "") {
			// Groups must be in ascending order, because each group copies the gap from the
			// previous group's end to its own start.
			for (int i = 0; i < tagList.length / NEXTTAG; i++){
				
				// The content ends before this span starts, so the code copies what remains after
				// the previous span (or everything, for the first group) and stops. For example, a
				// 2-char prefix checked against start 2 is copied untagged.
				if (content.length() <=Integer.valueOf(tagList[(i * NEXTTAG) + TAG_START]).intValue()) {
					if(i==0){
						buffer.append(content.substring(0, content.length()));
					}else{
						buffer.append(content.substring(Integer.valueOf(tagList[((i - 1) * NEXTTAG) + TAG_END]).intValue(), content.length()));
					}

					break;
				}

				left = Integer.valueOf(tagList[(i * NEXTTAG) + TAG_START]).intValue();
				right = Integer.valueOf(tagList[(i * NEXTTAG) + TAG_END]).intValue();
				
				buffer.append(content.substring(i == 0 ? 0 : Integer.valueOf(tagList[((i - 1) * NEXTTAG) + TAG_END]).intValue(), left));
				buffer.append(tagList[(i * NEXTTAG) + TAG_CONTENT]);
				// The end is clipped to the content length, so a span cut short by the typewriter
				// still gets its closing marker.
				buffer.append(content.substring(left, content.length() > right ? right : content.length()));
				buffer.append(TAGENDSTINGS);

				// After the last group, the tail beyond its end is appended. For earlier groups,
				// the loop stops once the content ends inside or at their span, since later spans
				// cannot start in it.
				if(i + 1 >= (tagList.length / NEXTTAG)){
					if(right < content.length()){
						buffer.append(content.substring(right, content.length()));
					}					
					break;
				}else{
					if(right >= content.length()){
						break;
					}
				}
			}
			// Both branches colour the text with ClientPalette.FBBodyFontSelectColor and wrap it
			// at width w.
			return new TagString(buffer.toString(), ClientPalette.FBBodyFontSelectColor, w);
		} else {
			return new TagString(content, ClientPalette.FBBodyFontSelectColor, w);
		}
	}
	
	/** 取动态动作单元 **/
	private byte getUnitDynamic() {
		// Polled by update() in STATE_WAIT, and it picks a unit only when screen.State is 10. The
		// first-lead walk wins if this is not a first join, its bit is unset and the first NPC is
		// present in the scene. Otherwise, delivering to the second NPC is chosen if its bit is
		// unset and that NPC is selected. In every other case it returns UNIT_NULL.
		byte idUnit = UNIT_NULL;
	 
		switch (gameWorld.screen.State)
		{
		case 10:
		
			if (!gameWorld.isFirstTimeJoinGame
					&& !Util.isTrueOnBit(flag, UNIT_FIRST_LEAD)
					&& gameWorld.scene.getSpriteFromHash(firtNPCId,
							(byte) 2) != null) {
				idUnit = UNIT_FIRST_LEAD;
			} else if (!Util.isTrueOnBit(flag, UNIT_QUEST_DELIVER_2_NPC)
					&& isSeclected(secondNPCId))
				idUnit = UNIT_QUEST_DELIVER_2_NPC;
			break;
		}
		return idUnit;
	}
	
	/**
	 * Only ACTION_FIRST_LEAD can finish without a key: it is done once the user's actionType is
	 * back to 0 after the auto-walk. Every other action reports false here and waits for
	 * keyProcess().
	 */
	private boolean isActionDynamicDone() {
		boolean done = false;

		switch (idOfAction) {
		case ACTION_FIRST_LEAD:
			done =  (gameWorld.user.actionType == 0);
			break;
		}
		
		return done;
	}

	/**
	 * Reports the step timeout exactly once per startTicker(); update() turns a true result into a
	 * simulated key press.
	 */
	private boolean isOverTicker() {
		boolean over = false;
		
		if (isTicker) {
			
			// The Util.getTime() difference is cast, divided by 1000 and truncated. For example, a
			// difference of 10500 gives 10, so leftTime is 0 and the ticker is disarmed; 9999
			// gives 9, leaving leftTime at 1.
			int leftTime = TIME_GUILD_BY_FORCE - (int) (Util.getTime() - timeTickerStart) / 1000;
			if (leftTime <= 0) {
				isTicker = false;
				over = true;
			}
		}
		
		return over;
	}

	/**
	 * Checks that a unit has something to point at before it starts. UNIT_QUEST_LIST needs a
	 * mission from refreshMession(0), UNIT_SKILL needs npcSkillFlag[0] to be 0, UNIT_MISC_PET
	 * needs a misc bag item of sub type 29, and UNIT_EMAIL needs at least one received good. Every
	 * other unit is ready.
	 */
	private boolean isReady(byte idUnit) {
		boolean isReady = true;

		switch (idUnit) {
		case UNIT_QUEST_LIST:
			if ((gameWorld.refreshMession(0) == null)) {
				isReady = false;
			}
			break;
		case UNIT_SKILL:
	        if(gameWorld.npcSkillFlag[0] != 0 ){
	                isReady = false;
	        }
			
			break;
		case UNIT_MISC_PET: {
			boolean isFound = false;
			RoleMisc[] roleMiscs = gameWorld.pack.miscBagBlock;
			for (int i = 0; i < roleMiscs.length; i++) {
				if( roleMiscs[i] != null  && roleMiscs[i].getSubType0() == 29 ){ 				
					// The check also moves page 6's focus to the first matching slot;
					// startAction() repeats the same search for ACTION_MISC_PET_MENU.
					screen.getUI_PageLable(6).setFocusInner((byte) i);
					isFound = true;
					break;
				}
			}
			if( !isFound ){
				isReady = false;
			}
			break;
		}
		case UNIT_EMAIL:
			// A null goods list counts as empty, so the email unit is refused.
			isReady = (screen.recieveGoods != null) ? screen.recieveGoods.length > 0 : false;
			break;
		}
		
		return isReady;
	}

	/**
	 * True when the scene's chosen sprite has this id and type 2, the type under which firtNPCId
	 * is looked up.
	 */
	private boolean isSeclected(int spriteId) {
		return gameWorld.scene.choicedSpriteId == spriteId
				&& gameWorld.scene.choicedSpriteType == 2;
	}
	
	/** 判断是否触发 **/
	private boolean isTriggered(byte idUnit)
	{
		// Retires scene-bound units outside their scene. The first group is marked done (bit set
		// and sent to the server) whenever scene.intId is not 1001. UNIT_AUTO_ATTACK and
		// UNIT_MISSION are marked done once intId exceeds 1002. A retired unit returns false so
		// startUnit() refuses it; every other unit passes.
		boolean isTriggered = true;
	
		switch (idUnit)
		{
		case UNIT_FIRST_LEAD:
		case UNIT_QUEST_ACCEPT:
		case UNIT_QUEST_DELIVER:
		case UNIT_FIGHT:
		case UNIT_QUEST_DELIVER_2_NPC:
		case UNIT_QUEST_LIST:
		case UNIT_OUTFIT:
		case UNIT_ANSWER:
		case UNIT_SKILL:
		case UNIT_STAR:
		case UNIT_QUEST_ACCEPT_2:
			if(gameWorld.scene.intId != 1001){
				flag = Util.setBitOn(flag, idUnit);
				send_ROLE_GUIDE_FLAG_MESSAGE(idUnit);
				isTriggered = false;
			}
			
			break;
			
		case UNIT_AUTO_ATTACK:
		case UNIT_MISSION:
			if( gameWorld.scene.intId > 1002 ){
				flag = Util.setBitOn(flag, idUnit);
				send_ROLE_GUIDE_FLAG_MESSAGE(idUnit);
				isTriggered = false;
			}
			break;
		}
	
		return isTriggered;
	}

	/**
	 * Advances within the current UNIT_ACTION row. startAction() calls back here at once for
	 * ACTION_FIRST_NPC and ACTION_DELIVERY_2_NPC, so one call can chain steps to the end of the
	 * row. Past the row end, it sets and reports the unit's bit and resets the function-menu tree.
	 * It then returns the screen to state 10, unless the screen is already in state 10 or 12, or
	 * in state 30 with dialog 133.
	 */
	private void nextAction() {
		// WAIT is set before any following startAction() switches it to ON, so at the row end the
		// manager is left in WAIT and update() can poll for new units.
		state = STATE_WAIT;
	
		if ((++idxOfUnit) < UNIT_ACTION[idOfUnit].length)
		{
			idOfAction = UNIT_ACTION[idOfUnit][idxOfUnit];
			startAction();
		}
		else
		{
			// -- 结束一个单元时设置 flag
			flag = Util.setBitOn(flag, idOfUnit);
			// -- 同步到服务器
			send_ROLE_GUIDE_FLAG_MESSAGE(idOfUnit);
			gameWorld.funcMenuManager.setCrntMenuTreeId((byte)-1);
			if (screen.State != 10 && screen.State != 12 && (screen.State != 30 || screen.dialogId != 133)) {
				screen.setState((short) 10, false);
				screen.PreState = 10;
			}
				
		}
	}

	/**
	 * Shows the left menu by setting leftMenuActive and screen state 11, then selects item
	 * menuIndex. Later sub-menu steps only call setMenuIndex on the menu already opened here.
	 */
	private void openLeftMenuAt(int menuIndex) {
		screen.leftMenuActive = true;
		screen.setState((short) 11, true);
		gameWorld.funcMenuManager.setMenuIndex(menuIndex);
	}
	
	/**
	 * Reports one finished or retired unit id. It clears the shared send buffer, writes the id as
	 * a single byte and sends it as message 512; the send result is returned, but the callers
	 * shown do not use it.
	 */
	private boolean send_ROLE_GUIDE_FLAG_MESSAGE(byte idUnit)
	{
		IoBuffer sendBuffer = gameWorld.sendBuffer;
		sendBuffer.clearSend();
		sendBuffer.putByte(idUnit);
		return gameWorld.network.SendData(512,sendBuffer.toBuffer());
	}
	
	/**
	 * Puts idOfAction on screen. It sets state ON, resets key handling, loads the text and
	 * highlight tags, and restarts the typewriter and the timeout. It then applies per-action side
	 * effects that move the player, select NPCs, request mission details or drive menus.
	 */
	private void startAction() {
		state = STATE_ON;
		actionStaticDone = false;
		
		if (idOfAction < ALERT_TXTS.length)
			strAlert = ALERT_TXTS[idOfAction];
			
		tags = UtilString.split(ALERT_TXTS_TAGS[idOfAction], ",");
		
		// -- 显示文字
		startDisplay();
		
		// -- 开始计时
		startTicker();
		
		// -- 进入动作
		switch ( idOfAction ) {
		case ACTION_FIRST_LEAD: {
			GBaseSprite sprite = gameWorld.scene.getSpriteFromHash(firtNPCId, (byte) 2);
			if (sprite != null) {
				// Auto-walks the user to the first NPC with fixed move and control codes.
				// isActionDynamicDone() then waits for the walk to end, and keyFilter() swallows
				// keys in the meantime.
				gameWorld.user.setMoveDestPos(sprite.mapX, sprite.mapY, (byte) 3);
				gameWorld.user.controlType = 5;
				gameWorld.user.setBubble(ALERT_TXTS[idOfAction]);
			}
			break;
		}
		
		case ACTION_FIRST_NPC: {
			// Selects the first NPC and requests its mission description, then advances at once
			// without waiting for a key.
			gameWorld.scene.choicedSpriteId = firtNPCId;
			gameWorld.scene.choicedSpriteType = 2;
			gameWorld.sendGetNpcMissionDesMessage(gameWorld.scene.choicedSpriteId, 1, (byte) -2);
			nextAction();
			break;		
		}
		case ACTION_DELIVERY_2_NPC: {
			// Only the first quest the enumeration yields is used. With no quests, the description
			// request is skipped, but the selected NPC still becomes choicedFunctionNPCId.
			Enumeration allQuests = gameWorld.roleQuestList.questList.elements();
			RoleQuest curQuest = null;
			while (allQuests.hasMoreElements()) {
				curQuest = (RoleQuest) allQuests.nextElement();			
				break;
			}
			
			if ( curQuest != null ) {
				gameWorld.sendGetNpcMissionDesMessage(gameWorld.scene.choicedSpriteId, curQuest.id,(byte) 0);
			}
			
			gameWorld.typeQusetDetailTrigger = -2;
			gameWorld.choicedFunctionNPCId = gameWorld.scene.choicedSpriteId;
			nextAction();
			break;		
		}
		case ACTION_OPEN_LEFT_MENU_2_1_3_1: { 
			screen.ui.setFocus((byte) 2);
			screen.pageOfDialog = 2;
			break;
		}
		case ACTION_OPEN_LEFT_MENU_2_1_3_4: {
			// 模拟按键定位到目标菜单项
			screen.ui.keyEvent(-2);
			screen.ui.keyEvent(-5);
			for (int i = 0; i < 2; i++) {
				screen.ui.keyEvent(-2);
				if (i == 1) {
					screen.ui.keyEvent(-5);
					for (int j = 0; j < 6; j++) {
						screen.ui.keyEvent(-2);
					}
				}
			}
			break;
		}
		case ACTION_MISC_PET_MENU: { // 进入宝物列表 
			RoleMisc[] roleMiscs = gameWorld.pack.miscBagBlock;
			for (int i = 0; i < roleMiscs.length; i++) {				
				if( roleMiscs[i] != null  && roleMiscs[i].getSubType0() == 29 ){ 				
					screen.getUI_PageLable(6).setFocusInner((byte) i);
					break;
				}
			}
			break;
		}
		case ACTION_OUTFIT_MENU: { // 进入装备列表
			// Focuses the first outfit slot only when the pack holds at least one outfit.
			if( gameWorld.pack.currrentOutfitNum > 0 ){
				screen.getUI_PageLable(1).setFocusInner((byte) 0);
			}
			break; 
		}
		case ACTION_OPEN_LEFT_MENU_8: {
			// Left-menu steps open the side menu at fixed item indices (56, 57, 51, 52, 53 and 50
			// in this switch); keyFilter() then turns the player's key into -6 for several of
			// them.
			openLeftMenuAt(56);
			break;
		}
		case ACTION_OPEN_LEFT_MENU_SUB_2_8: 
		case ACTION_OPEN_LEFT_MENU_SUB_2_9: {
			gameWorld.funcMenuManager.setMenuIndex(50);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_9: {
			openLeftMenuAt(57);
			break;
		}
		case ACTION_OPEN_LEFT_MENU_SUB_3_9: {
			gameWorld.funcMenuManager.setMenuIndex(51);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_3: {
			openLeftMenuAt(51);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_SUB_1_4:
		case ACTION_OPEN_LEFT_MENU_SUB_1_8:
		case ACTION_OPEN_LEFT_MENU_SUB_4_8_1: {
			gameWorld.funcMenuManager.setMenuIndex(49);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_4: {
			openLeftMenuAt(52);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_5: { // 任务按钮
			openLeftMenuAt(53);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_SUB_4_7: {
			gameWorld.funcMenuManager.setMenuIndex(55);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_SUB_4_6: {
			gameWorld.funcMenuManager.setMenuIndex(54);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_SUB_4_6_1: {
			gameWorld.funcMenuManager.setMenuIndex(49);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_SUB_4_6_2: {
			gameWorld.funcMenuManager.setMenuIndex(50);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_SUB_2_1: { // 基础属性 
			gameWorld.funcMenuManager.setMenuIndex(49);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_2: { // 人物属性菜单
			openLeftMenuAt(50);
			break;	
		}
		case ACTION_OPEN_LEFT_MENU_SUB_4_ZHENQI: {
			FunctionMenu[] list = gameWorld.funcMenuManager.getMenuFunction();
			for (int i = 0; i < list.length; i++) {
				// Selects the entry whose name ends with the fixed suffix. Index i maps to menu
				// index i + 49; for example, the third entry (i = 2) gives 51, and the first entry
				// gives 49, the value the other sub-menu steps use. If several entries match, the
				// last one wins; if none match, the menu index is unchanged.
				if (list[i].getName().endsWith("真气修炼")) {
					gameWorld.funcMenuManager.setMenuIndex(i + 1 + 48);
				}
			}
			break;
		}
		case ACTION_OPEN_LEFT_MENU_ZEON : {
			gameWorld.sendWorldAtrrbuiteDesc((short) 21);
			break;
		}
		case ACTION_NEW_GIFT_MENU:
			// Uses the same guard as the outfit step: page 5's first slot is focused only if the
			// pack holds drugs.
			if (gameWorld.pack.currrentDrugNum > 0) {
				screen.getUI_PageLable(5).setFocusInner((byte) 0);
			}
			break;
		case ACTION_FIGHT_OK: {
			// Shows the step text as a bubble over the user; closeActionStatic() closes it.
			gameWorld.user.setBubble(ALERT_TXTS[idOfAction]);
			break;
		}
		}

	}

	/**
	 * Restarts the typewriter from the first character; while it runs, a key press only completes
	 * the text (see keyFilter()).
	 */
	private void startDisplay() {
		display_type_writer = true;
		display_char_pos = 0;
	}

	/**
	 * Sets the start time that isOverTicker() measures against and arms the single timeout for
	 * this step.
	 */
	private void startTicker() {
		isTicker = true;
		timeTickerStart = Util.getTime();
	}
	
	/**
	 * Reports STATE_ON, the only state in which keyFilter() rewrites keys and keyProcess()
	 * advances.
	 */
	public boolean isOn() {
		return state == STATE_ON;
	}

	/**
	 * Returns the key the game should handle, where -1000 means none. All keys are blocked while
	 * keys are locked or the world is loading. While a step is shown, the first key only finishes
	 * the typewriter. The next key marks the step done and is replaced by the fixed code the step
	 * expects, so it does not matter which key the player pressed.
	 */
	public int keyFilter(int key) {
		
		// -1000 表示屏蔽该按键
		if (Defaults.lockKeyPress || gameWorld.loading != GameWorld.NOLOADING) {
			return -1000;
		}

		// 需要屏蔽掉所有按键
		if (state == STATE_ON) {
			if (getDisplayType() == true) {
				closeDisplay();
				key = -1000;
			} else {
				// Every key after the text is complete marks the step done, except during
				// ACTION_FIRST_LEAD, which ends through isActionDynamicDone().
				actionStaticDone = true;
				
				// 以下需要过虑并放行相关按键 
				switch (idOfAction) {
					case ACTION_FIRST_LEAD:
						actionStaticDone = false;
						key = -1000;
						break;
					case ACTION_FIRST_OK:
					case ACTION_INFO_OUTFIT: 
					case ACTION_INFO_SETTING: 
					case ACTION_INFO_AUTO_ATTACK: 
					case ACTION_INFO_MISSION:
					case ACTION_HUNTING_LIFE_INFO_JINGGU:
					case ACTION_NEW_GIFT:
					case ACTION_MAKE_TIP_START:
					case ACTION_OPEN_ZHENQI_XIULIAN:
					case ACTION_STAR: {
						// Info-only steps consume the key but still count as done, so keyProcess()
						// moves on to the next step.
						key = -1000;
						break;
					}
					case ACTION_AUTO_SWITCH:
					case ACTION_KEY_SWITCH: {
						key = -4;
						break;
					}
					case ACTION_KEY_OK: 
					case ACTION_AUTO_OK: 
					case ACTION_KEY_SUBMIT:
					case ACTION_AUTO_SUBMIT: 
					case ACTION_OPEN_LEFT_MENU_8: 
					case ACTION_OPEN_LEFT_MENU_9: 
					case ACTION_OPEN_LEFT_MENU_3: 
					case ACTION_OPEN_LEFT_MENU_4: 
					case ACTION_OPEN_LEFT_MENU_5: 
						key = -6;
					   break;
					case ACTION_ANSWER_DN: 
					case ACTION_EMAIL_SELECT: 
					case ACTION_MISSION_DN:
						key = -2;
					   break;

					case ACTION_OUTFIT_BACK:
					case ACTION_SKILL_BACK:
					case ACTION_MISC_PET_BACK:
					case ACTION_PET_BACK:
					case ACTION_EMAIL_BACK:
					case ACTION_MERIDIAN_BACK:
					case ACTION_HUNTING_LIFE_BACK_JINGGU:
					case ACTION_HUNTING_LIFE_JUQI:
					case ACTION_NEW_GIFT_BACK:
					case ACTION_MAKE_BACK: {
						key = -7;
						break;	
					}
					
					case ACTION_MISSION_SWITCH: {
						key = -3;
						break;
					}
					
					default:
						// Any step not listed above gets -5.
						key = -5;
					   break;
				}
			}
		}
		return key;
	}

	/**
	 * Advances once keyFilter() has marked the step done; the key argument itself is not
	 * inspected.
	 */
	public void keyProcess(int key) {
		if (state == STATE_ON && actionStaticDone) {

			closeActionStatic();
			nextAction();
		}
	}

	/**
	 * Draws only in STATE_ON with non-empty text. It draws the helper image at the bottom left
	 * (bottom right for UNIT_EMAIL, omitted for UNIT_STAR) and a panel beside it sized to the
	 * wrapped full text. The text inside grows by one character per call while the typewriter
	 * runs.
	 */
	public void paint(Graphics g) {
		if (state != STATE_ON || UtilString.empty(strAlert)) {
			return;
		}
		
		if (imgGirl == null) {
			imgGirl = Util.createImage("/ui/starBeauty.png");
		}
		
		UIPainter painter = UIPainter.getInstance();

		int fontH = Defaults.sfh;

		int panelW = Defaults.CANVAS_W - imgGirl.getWidth();
		
		tag_w = (short) (panelW-5);
		
		tagString = new TagString(strAlert,
								  ClientPalette.FBBodyFontSelectColor,
								  tag_w);
		
		// The height comes from the full text, so the panel keeps its size while characters
		// appear. For example, 3 lines with fontH 16 give 3*16+8 = 56 pixels, placed so the
		// panel's bottom meets SceneHight.
		int panelH = tagString.getTotalLine() * fontH + (fontH >> 1);
		int panelX = imgGirl.getWidth();
		int panelY = Defaults.SceneHight - panelH;
		// A single-line text is lifted by one extra line height.
		if(tagString.getTotalLine() == 1)	
		{
			panelY -= fontH;
		}
		// 邮件引导时人物画在右侧，面板从左边开始
		if (idOfUnit == UNIT_EMAIL) {
			UtilGraphics.drawImage(g, imgGirl, Defaults.CANVAS_W - imgGirl.getWidth(), Defaults.SceneHight - imgGirl.getHeight(),true, false);
			// The panel starts at x 0 but keeps the width CANVAS_W minus the image width, leaving
			// room for the image drawn on the right.
			panelX = 0;
		} else if (idOfUnit != UNIT_STAR) {
			g.drawImage(imgGirl, 0, Defaults.SceneHight, Graphics.BOTTOM | Graphics.LEFT);
		}

		painter.drawPanel((byte) 46, panelX + 1, panelY + 1, panelW - 1, panelH - 1);
		
		if (getDisplayType() == true) {
			
			// Each paint reveals one more character and re-tags that prefix. When the count
			// reaches the text length, the full text is drawn once and typewriter mode ends.
			if (display_char_pos < strAlert.length()) {
				display_char_pos++;
				
				tagString = getTagString(tags, strAlert.substring(0, display_char_pos), tag_w);
				tagString.paint(panelX + 5, panelY + (fontH >> 2),
						0, tagString.getTotalLine(), g,
						-1, false);
			} else {
				tagString = getTagString(tags, strAlert, tag_w);
				tagString.paint(panelX + 5,
						panelY + (fontH >> 2), 0,
						tagString.getTotalLine(), g,
						-1, false);
				closeDisplay();
			}
		} else {
			tagString = getTagString(tags, strAlert, tag_w);
			tagString.paint(panelX + 5, panelY + (fontH >> 2),
					0, tagString.getTotalLine(), g,
					-1, false);
		}
	}

	/**
	 * Loads flag and arms the manager. The sprite ids and the quest name list follow only when
	 * flag is below 0x001FFFFF; otherwise the earlier values are kept. In every case state becomes
	 * STATE_WAIT, so any step on screen is neither drawn nor advanced afterwards.
	 */
	public void read(IoBuffer ioBuffer) {
		flag = ioBuffer.getInt();
		
		if( flag < 0x001FFFFF ){
			firtNPCId = ioBuffer.getInt();
			monsterId = ioBuffer.getInt();
			secondNPCId = ioBuffer.getInt();
			int count;
			// The count is read as a signed byte, so the list holds at most 127 names.
			count = ioBuffer.getByte();
			questNames = new String[count];
			for (int k = 0; k < count; k++) {
				questNames[k] = ioBuffer.getString(); 
			}
			
			if( gameWorld.user.grade < STAR_LIMIT_USER_LEVEL ){
				if( Util.isTrueOnBit(flag, UNIT_STAR) ){
					gameWorld.starManager.setVisible(true);
				} else{
					gameWorld.starManager.setVisible(false);
				}
			}
		}
		

		state = STATE_WAIT;
	}
	
	/**
	 * Drops references to the tables, world and screen; startAction(), nextAction() and paint()
	 * read these, so the instance is not usable afterwards.
	 */
	public void release() {
		strAlert = null;
		questName = null;
		UNIT_ACTION = null;
		ALERT_TXTS = null;
		ALERT_TXTS_TAGS = null;
		gameWorld = null;
		screen = null;
		tags = null;
		tagString = null;
	}

	/**
	 * Stored until startUnitByQuest() finds the name in questNames; only a match clears it.
	 */
	public void setQuestName(String name) {
		questName = name;
	}

	public void startUnit(byte idUnit) {
		// A rejected call leaves the state as it was. A unit is skipped before read() (off), while
		// a step is on screen, when it is UNIT_NULL, its bit in flag is already set, isTriggered()
		// retires it, or isReady() finds nothing to show.
		
		if (state != STATE_WAIT || idUnit == UNIT_NULL || Util.isTrueOnBit(flag, idUnit) || !isTriggered(idUnit) || !isReady(idUnit)) {
			return;
		}
		state = STATE_WAIT;
          
		this.idOfUnit = idUnit;
		idxOfUnit = 0;
		// The unit id selects the UNIT_ACTION row, and the first action in that row starts right
		// away.
		idOfAction = UNIT_ACTION[idOfUnit][idxOfUnit];
		startAction();
		
	}
	
	/** 触发相关引导 **/
	public void startUnitBy(short eventTrigger) {
		// Maps a game event code to a unit and passes it to startUnit(); unknown codes give
		// UNIT_NULL. It returns early while a step is shown, a case startUnit() would also refuse.
		if (state == STATE_ON) {
			return;
		}

		int idUnitTrigger = UNIT_NULL;

		switch (eventTrigger) {
		case 0:
			idUnitTrigger = UNIT_QUEST_LIST;
			break;

		case 7:
			idUnitTrigger = UNIT_MISC_PET;
			break;

		case 40:
			// Event 40 depends on getOrGiveMission. A value of 2 starts the accept unit, or its
			// second copy UNIT_QUEST_ACCEPT_2 once the first is done, so both accept guides can
			// run; 0 starts the deliver unit, and any other value starts nothing.
			if (gameWorld.getOrGiveMission == 2) {
				idUnitTrigger = UNIT_QUEST_ACCEPT;
				if (Util.isTrueOnBit(flag, UNIT_QUEST_ACCEPT)) {
					idUnitTrigger = UNIT_QUEST_ACCEPT_2;
				}
			} else if (gameWorld.getOrGiveMission == 0) {
				idUnitTrigger = UNIT_QUEST_DELIVER;
			}
			break;

		case 117:
			idUnitTrigger = UNIT_SKILL;
			break;

		case 122:
			// The email guide starts only when EMAIL_RECEIVE_state is 1; isReady() additionally
			// needs received goods.
			if (screen.EMAIL_RECEIVE_state == 1) {
				idUnitTrigger = UNIT_EMAIL;
			}
			break;

		case 126:
			idUnitTrigger = UNIT_MERIDIAN;
			break;

		case 127:
			idUnitTrigger = UNIT_PET_ATTACK;
			break;

		case 133:
			idUnitTrigger = UNIT_ANSWER;
			break;
		} // enf of switch

		startUnit((byte) idUnitTrigger);
	}

	/**
	 * Looks up the name last passed to setQuestName() in the names from read(). Indices 0 to 6
	 * select the outfit, key setting, auto attack, star, mission, new gift and achievement units.
	 * A match clears questName so the same quest does not trigger twice; with no match, UNIT_NULL
	 * is passed on.
	 */
	public void startUnitByQuest() {
		if(questName !=null && questNames!=null)
		{
			int idUnitTrigger = UNIT_NULL;
			for (byte j = 0; j < questNames.length; j++) {
				if (questName.equals(questNames[j])) {
					questName = null;
					idUnitTrigger = j;
					break;
				}
			}
			
			// 任务序号转换为引导单元
			switch (idUnitTrigger) {
			case 0:
				idUnitTrigger = UNIT_OUTFIT;
				break;
			case 1:
				idUnitTrigger = UNIT_KEY_SETTING;
				break;
			case 2:
				idUnitTrigger = UNIT_AUTO_ATTACK;
				break;
			case 3:
				idUnitTrigger = UNIT_STAR;
				break;
			case 4:
				idUnitTrigger = UNIT_MISSION;
				break;
			case 5:
				idUnitTrigger = UNIT_NEW_GIFT;
				break;
				
			case 6:
				idUnitTrigger = UNIT_ACHIEVEMENT;
				break;
				
			}
			
			startUnit((byte) idUnitTrigger);
		}
	}
	
	/**
	 * Per-tick driver once read() has run. An expired step timeout becomes key -1000, sent through
	 * screen.keyPressed(). Otherwise, a shown step is checked for a finished auto-walk, and in
	 * WAIT a world-condition unit from getUnitDynamic() is tried.
	 */
	public void update() {		
		if (state != STATE_OFF) {

			if (isOverTicker()) {
				// The timeout check takes priority over the other branches, and because
				// isOverTicker() disarms the ticker, it fires once per started step.
				screen.keyPressed(-1000); //模拟时钟时间到
			} else if (state == STATE_ON) {
				/** 检查当前动态动作的完成状态 */
				if ( isActionDynamicDone() ) {
					closeActionDynaminc();
					nextAction();
				}
			} else if (state == STATE_WAIT) {
				/** 动态动作被取消则检查新的动态动作 */
				startUnit(getUnitDynamic());
			}
		}
	}

}
