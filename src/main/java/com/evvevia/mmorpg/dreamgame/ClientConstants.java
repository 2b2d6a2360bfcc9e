/*
 * Fixed lookup tables that the screens index by ids and numbers from the server. The first byte of
 * each PET_PROP_SHOW_LIST row points into both SPRITE_PROP_NAMES and SPRITE_PROP_VALUETYPE, so
 * those two tables must keep the same row order. A row's {kind, decimals} pair goes to
 * UtilString.getPercentageString, so row 9, {1, 1}, shows the value 125 as "12.5%". STR_MENU is
 * read by function id, so moving or removing one entry would shift every later id. The entries
 * from id 126 on are written as escapes.
 */
package com.evvevia.mmorpg.dreamgame;

import com.evvevia.ClientPalette;

/** Fixed tables of the client: menu names, pet sizes, properties and qualities. */
public class ClientConstants {

	/** Slots of a pet's fighting skill bar. */
	public static final byte PET_SHORTCUT_NUM = 6;

	/** Skills a pet is born with. */
	public static final byte PET_SELFSKILL_NUM = 6;

	/** Skills that can be embedded in a pet, two rows of five. */
	public static final byte PET_ADDSKILL_NUM = 10;

	/** Pet breeds; the server sends 100 plus the index. */
	public static final String[] PET_OCCUPATION = { "灵狐", "猛虎", "苍狼", "玄龟", "火凤" };

	/** Property names by row. */
	public static final String[] SPRITE_PROP_NAMES = { "力道", "身法", "根骨", "悟性", "意志", "攻击", "防御", "命中", "闪避", "暴击" };

	/** By row: {kind (1 a percentage), decimals}. */
	public static final byte[][] SPRITE_PROP_VALUETYPE = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 }, { 0, 0 }, { 1, 1 } };

	/**
	 * The pet properties in the order the server writes them: {row, bonus (1 an int, 2 a byte
	 * plus one), width (0 a byte, else an int)}. The first five are the ones evolution raises.
	 */
	public static final byte[][] PET_PROP_SHOW_LIST = { { 0, 1, 1 }, { 1, 1, 1 }, { 2, 1, 1 }, { 3, 1, 1 }, { 4, 1, 1 },
			{ 5, 1, 1 }, { 6, 1, 1 }, { 7, 1, 1 }, { 8, 1, 1 }, { 9, 1, 1 } };

	/**
	 * Quality names. A quality number indexes this table and QUALITYCOLOR alike, so the two must
	 * keep the same length and order, 0 to 4.
	 */
	public static final String[] QUALITY_STR = { "普通", "优秀", "精良", "史诗", "至尊" };

	/**
	 * The colour a quality's name is drawn in, by the same index as QUALITY_STR.
	 */
	public static final int[] QUALITYCOLOR = { ClientPalette.WHITE, ClientPalette.GREEN, ClientPalette.BLUE, ClientPalette.PURPLE_,
			ClientPalette.ORANGE };

	/** Weapon kinds a skill can need. */
	public static final String[] WEAPONTYPE_NAMES = { "刀", "剑", "枪", "棍", "扇", "琴" };

	/**
	 * Names of the local menu entries by id; the id is also the function the entry runs. Ids
	 * that name no function of this client get a plain numbered name.
	 */
	public static final String[] STR_MENU = {
			/*   0 */ "商城", "功能1", "宠物", "修炼", "任务", "功能5", "功能6", "功能7", "功能8", "活动",
			/*  10 */ "功能10", "队伍", "功能12", "好友", "功能14", "邮件", "功能16", "排行榜", "聊天", "功能19",
			/*  20 */ "账号", "人物属性", "称号", "功能23", "功能24", "宝物", "功能26", "功能27", "功能28", "功能29",
			/*  30 */ "经脉", "功能31", "功能32", "心法", "阵法", "功能35", "功能36", "功能37", "联系GM", "脱离卡死",
			/*  40 */ "重选角色", "退出游戏", "战场一", "战场二", "战场三", "战场四", "战场五", "战场六", "师门", "家族成员",
			/*  50 */ "帮派成员", "黑名单", "私聊", "交易", "功能54", "加为好友", "邀请组队", "切磋", "强制攻击", "追踪",
			/*  60 */ "功能60", "拜师", "家族邀请", "帮派邀请", "加入黑名单", "屏蔽频道", "查看物品", "生活技能", "婚姻", "收徒",
			/*  70 */ "驻地宣战", "功能71", "功能72", "设置安全锁", "解除安全锁", "修改安全锁", "传送", "功能77", "功能78", "驻地战",
			/*  80 */ "功能80", "繁荣度", "功能82", "拍卖行", "功能84", "功能85", "仇人", "宠物技能", "功能88", "功能89",
			/*  90 */ "功能90", "申请同骑", "邀请同骑", "功能93", "聚气", "功能95", "功能96", "功能97", "查看战骑", "功能99",
			/* 100 */ "功能100", "马厩", "百花牧场", "马场", "外挂设定", "功能105", "功能106", "功能107", "吸取怨念", "功能109",
			/* 110 */ "磨练魂器", "宠物装备", "功能112", "功能113", "功能114", "功能115", "功能116", "真气修炼", "真气详情", "功能119",
			/* 120 */ "成就一", "成就二", "成就三", "成就四", "成就五", "宠物定魂", "\u661f\u76d8", "\u547d\u76d8", "\u9006\u5929\u6539\u547d", "\u661f\u9b42\u547d\u76d8",
			/* 130 */ "\u4e5d\u5b57\u5251\u7a74", "\u7075\u94f8\u5251\u5fc3", "\u5251\u80c6\u7434\u5fc3" };
}
