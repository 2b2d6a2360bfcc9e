/*
 * Routes UI and network events to feature modules. Each entry point turns its id into a feature
 * type byte, asks factory for that feature's singleton set and forwards the call unchanged. Object
 * ids (draw, init, keyProcess) go through typeOf, message ids (processAlert, processLodingBack,
 * processMessage) through typeOfMsg, and NPC data ids (function) through typeOfNpc. The three
 * tables are separate, so one number can mean different features in each. Every set factory hands
 * out is also kept in sets, which release walks so the modules can drop their state.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

public class FunctionSetManager implements IFuntionSet {
	
	/**
	 * Built by the first getInstance call; every later call returns the same object.
	 */
	private static FunctionSetManager instance;
	
	private FunctionSetManager(){}
	
	public static FunctionSetManager getInstance(){
		if( instance == null ){
			instance = new FunctionSetManager();
		}
		return instance;
	}
	
	/**
	 * One slot per type constant, written only by factory and read only by release. A slot stays
	 * null until its type is first dispatched, and types that share a set point at the same
	 * object.
	 */
	private AbstractFunctionSet[] sets = new AbstractFunctionSet[TYPE_NUM];
	
	// 野外协助系统成就
	private static final byte TYPE_ACHIVEMENTS_SEVEN = 0;
	/** 自动挂机 */
	private static final byte TYPE_AUTOHANGUP = 1;
	/** 在线赠点 */
	private static final byte TYPE_AWARDONLINE = 2;
	/**党派竞赛*/
	private static final byte TYPE_CONTEST = 3;
	/** 机缘系统 */
	private static final byte TYPE_FATESYSTEM = 4;
	/** 帮派城战 */
	private static final byte TYPE_GANGCITYWAR = 5;
	/** 帮派联盟 */
	private static final byte TYPE_LEAGUE = 6;
	/** 生活技能 */
	private static final byte TYPE_LIFESKILLS = 7;
	/** 材料提纯 */
	private static final byte TYPE_MATERIAPURIFY = 8;
	/** 开箱许愿 */
	private static final byte TYPE_OPENBOXWISHING = 9;
	/** 装备拼图 */
	private static final byte TYPE_OUTFITMOSAIC = 10;
	/** 角色查看 */
	private static final byte TYPE_ROLEINFOVEW = 11;
	/** 外挂设置 */
	private static final byte TYPE_ROLECHEATS = 12;
	/** 在主角状态互斥的 对话框管理 */
	private static final byte TYPE_STATE_DIALOG_INSURENCE = 13;
	/** 坐骑战斗系统 */
	private static final byte TYPE_BATTLE_MOUNTS = 14;
	/** 宠物装备系统 */
	private static final byte TYPE_PETOUTFTIS = 15;
	/** 燃血帮****吸取怨念*/
	private static final byte TYPE_BLOODSHED_LUNG = 16;
	/** 神鬼杀器****锻炼魂器*/
	private static final byte TYPE_SOULEATER_REFININGSOUL = 17;
	/** 变身系统合成系统 */
	private static final byte TYPE_PET_COMBINE = 18;
	/** 悟性洗练 */
	private static final byte TYPE_WU_XIANG_XI_LIAN = 19;
	/** 活跃度系统 */
	private static final byte TYPE_ACTIVITY_POINT = 20;
	/** 读书系统 */
	private static final byte TYPE_READ_BOOK = 21;
	/** 真气修炼子模块 */
	private static final byte TYPE_ZHENQI_XIULIAN_SUB = 22;
	/** 真气修炼万象技能 */
	private static final byte TYPE_ZHENQI_SKILL = 23;
	/** 角色成就 */
	private static final byte TYPE_ROLE_ACHIEVE = 24;
	/** 神器 */
	private static final byte TYPE_SHENQI = 25;
	/** 城战 */
	private static final byte TYPE_CHENGZHAN = 26;
	/** 宠物附体 */
	private static final byte TYPE_PET_ATTACH = 27;
	/** 时装磁拴 */
	private static final byte TYPE_SHIZHUANGCIXIU = 28;
	/** 首冲 */
	private static final byte TYPE_FRECHARGE = 29;
	/** 测试 */
	private static final byte TYPE_TEST = 30;
	/** 命格 */
	private static final byte TYPE_MINGGE = 31;
	/** 星魂命盘 */
	private static final byte TYPE_XINGHUNMINGPAN = 32;
	/** 百花牧场 */
	private static final byte TYPE_RANCH_NEW = 33;
	
	/**剑与琴*/
	private static final byte TYPE_SWORD_AND_LUTE = 34;
	
	
	/**
	 * The type constants index sets, so TYPE_NUM must stay one above the largest
	 * constant (34 gives 35). Otherwise the store in factory overflows the array.
	 */
	private static final byte TYPE_NUM	= 35;
	
	/**
	 * Marks "no feature": typeOfMsg and typeOfNpc return it for ids they don't list, and every
	 * dispatch method skips the call on it. typeOf never returns it, because its default is the
	 * dialog type.
	 */
	private static final byte TYPE_NULL	= -1;
	
	
	// 工厂
	private AbstractFunctionSet factory(final byte TYPE_ID) {
		// Every call fetches the set's own singleton again, so state lives in those sets and not
		// here. Types without a case yield null. Pairs 13/30, 16/17, 22/23 and 31/32 share one
		// instance, so that instance fills two slots.
		AbstractFunctionSet result = null;
		switch (TYPE_ID) {
		case TYPE_ACTIVITY_POINT:
			result = ActivityPointSet.getInstance();
			break;
			
		case TYPE_SHIZHUANGCIXIU:
			result = ShiZhuangCiXiuSet.getInstance();
			break;
		
		case TYPE_READ_BOOK:
			result = ReadBookSet.getInstance();
			break;
			
		case TYPE_ZHENQI_SKILL:
		case TYPE_ZHENQI_XIULIAN_SUB:
			result = ZhenQiFunctionSet.getInstance();
			break;
			
		case TYPE_ROLE_ACHIEVE:
			result = RoleAchievement.getInstance();
			break;
			
		// The test type has no set of its own: the dialog manager takes it, as it takes every
		// unlisted object id.
		case TYPE_TEST:
		case TYPE_STATE_DIALOG_INSURENCE:
			result = DialogDeamon.getInstance();
			break;
		case TYPE_WU_XIANG_XI_LIAN:
			result = WuXingXiLianSet.getInstance();
			break;
		case TYPE_AUTOHANGUP:
			result = AutoHangUp.getInstance();
			break;
		// 装备拼图
		case TYPE_OUTFITMOSAIC:
			result = OutfitMosaic.getInstance();
			break;
			
		case TYPE_LIFESKILLS:
			result = LifeSkills.getInstance();
			break;
			
			// 机缘系统
		case TYPE_FATESYSTEM:
			result = FateSystem.getInstance();
			break;
		// 角色查看
		case TYPE_ROLEINFOVEW:
			result = RoleInfoView.getInstance();
			break;
			// 野外帮助系统
		case TYPE_ACHIVEMENTS_SEVEN:
			result = AchivementsSeven.getInstance();
			break;
		// 帮派
		case TYPE_GANGCITYWAR:
			result = GangCityWar.getInstance();
			break;
		// 帮派联盟
		case TYPE_LEAGUE:
			result = League.getInstance();
			break;
		// 材料提纯
		case TYPE_MATERIAPURIFY:
			result = MaterialPurify.getInstance();
			break;
			// 开箱许愿
		case TYPE_OPENBOXWISHING:
			result = OpenBoxWishing.getInstance();
			break;
		// 在线赠点
		case TYPE_AWARDONLINE:
			result = AwardOnline.getInstance();
			break;
			// 党派竞赛
		case TYPE_CONTEST:
			result = Contest.getInstance();
			break;
		//外挂设置
		case TYPE_ROLECHEATS:
			result = RoleCheats.getInstance();
			break;
			
			//坐骑系统
		case TYPE_BATTLE_MOUNTS:
			result = BattleMounts.getInstance();
			break;
		//宠物装备
		case TYPE_PETOUTFTIS:
			result = PetOutfitsSet.getInstance();
			break;	
			//龙牙血晶
		case TYPE_BLOODSHED_LUNG:
		case TYPE_SOULEATER_REFININGSOUL:
			result = DragonPictureSet.getInstance();
			break;	
			//变身系统
		case TYPE_PET_COMBINE:
			result = PetCombine.getInstance();
			break;
		case TYPE_XINGHUNMINGPAN:
		case TYPE_MINGGE:
			result = MingGe.getInstance();
			break;
			
			//百花牧场
		case TYPE_RANCH_NEW:
			result = RanchNew.getInstance();
			break;
			
			//剑与琴
		case TYPE_SWORD_AND_LUTE:
			result = SwordAndLute.getInstance();
			break;
			
		case TYPE_SHENQI:
			result = ShenQi.getInstance();
			break;
			
		case TYPE_CHENGZHAN:
			result = ChengZhan.getInstance();
			break;
			// 宠物附体
			case TYPE_PET_ATTACH:
				result = PetAttach.getInstance();
				break;
				
				case TYPE_FRECHARGE:
					result = FirstRecharge.getInstance();
					break;
		default:
			break;
		}
		// Keeps TYPE_NULL from being used as an index into sets, where -1 would throw.
		if( TYPE_ID != TYPE_NULL ){
			sets[TYPE_ID] = result;
		}
		// Callers call a method on the result straight away, so any type the typeOf methods can
		// return needs a case above or the call fails on null.
		return result;
	}
	
	/**
	 * Releases the set in every filled slot, then the Contest set as well, whether or not slot 3
	 * was ever filled.
	 */
	public void release(){
		for(int i=0; i<TYPE_NUM; i++){
			if( sets[i] != null ){
				sets[i].release();
			}
		}
		Contest.getInstance().release();
	}
	
	@Override
	public String toString(){
		// Appends the slot count to the default identity string.
		return super.toString() + 
						", TYPE_NUM ="
						+ TYPE_NUM;
	}
	
	// 未列出的对象编号都交给对话框管理
	private byte typeOf(short objectId) {
		// Starts at TYPE_NULL, but every path below overwrites it. Example: objects 183 and 184
		// give types 16 and 17, which factory serves with the same DragonPictureSet instance.
		int state = TYPE_NULL;
		
		switch( objectId ){
		case 136:
		case 140:
			state = TYPE_LIFESKILLS;
			break;
		case 160:
		case 161:
		case 162:
		case 163:
			state = TYPE_GANGCITYWAR;
			break;
		case 164:
		case 165:
		case 166:
			state = TYPE_LEAGUE;
			break;
		case 170:
			state = TYPE_MATERIAPURIFY;
			break;
		case 171:
			state = TYPE_OUTFITMOSAIC;
			break;
		case 172:
			state = TYPE_ACHIVEMENTS_SEVEN;
			break;
			// 在线赠点
		case 173:
			state = TYPE_AWARDONLINE;
			break;
			// 党派竞赛
		case 174:
			state = TYPE_CONTEST;
			break;
		case 175:
			state = TYPE_FATESYSTEM;
			break;
		case 178:
			state = TYPE_OPENBOXWISHING;
			break;
		case 179:
			state = TYPE_AUTOHANGUP;
			break;
		case 180:
			state = TYPE_ROLECHEATS;
			break;
		//坐骑系统
		case 181:
			state = TYPE_BATTLE_MOUNTS;
			break;
		//宠物装备
		case 182:
			state = TYPE_PETOUTFTIS;
			break;
		case 183:
			state = TYPE_BLOODSHED_LUNG;
			break;
		case 184:
			state = TYPE_SOULEATER_REFININGSOUL;
			break;
			//变身系统
		case 185:
			state = TYPE_PET_COMBINE;
			break;
		case 186:
			state = TYPE_WU_XIANG_XI_LIAN;
			break;
		case 187:
			state = TYPE_ACTIVITY_POINT;
			break;
		case 188:
			state = TYPE_READ_BOOK;
			break;
		// Both ids select the zhenqi sub type; none of the three tables produces type 23, though
		// factory has a case for it.
		case 189:
		case 191:
			state = TYPE_ZHENQI_XIULIAN_SUB;
			break;
		case 190:
			state = TYPE_ROLE_ACHIEVE;
			break;
		//城战 
		case 192:
		case 193:
		case 194:
		case 195:
		case 201:
			state = TYPE_CHENGZHAN;
			break;
		case 196:
			state = TYPE_PET_ATTACH;
			break;
			//首冲
		case 198:
		case 199:
		case 200:
			state = TYPE_FRECHARGE;
			break;
		case 202:
			state = TYPE_TEST;
			break;
		case 203:
			state = TYPE_MINGGE;
			break;
		case 204:
			state = TYPE_XINGHUNMINGPAN;
			break;
		case 205:
			state = TYPE_RANCH_NEW;
			break;
			//剑与琴
		case 206:
			state = TYPE_SWORD_AND_LUTE;
			break;
		default:
			state = TYPE_STATE_DIALOG_INSURENCE;
			break;
		}
		
		// Every result lies in 0..34, so the cast to byte loses nothing.
		return (byte) state;
	}
	
	/**
	 * Maps a server message id to a feature type; ids not listed stay TYPE_NULL and the caller
	 * drops the message. Neighbouring ids can split: 667 and 669 go to mounts (14) while 668 goes
	 * to role view (11), and 772 joins the first-recharge group apart from 726 to 728.
	 */
	private byte typeOfMsg(final int MSG_ID) {
		int state = TYPE_NULL;
		
		switch( MSG_ID ){
		case 54:
		case 514:
		case 594:
		case 601:
		case 643:
		case 668:
			state = TYPE_ROLEINFOVEW;
			break;
		case 453:
		case 456:
		case 457:
		case 459:
		case 460:
		case 588:
			state = TYPE_LIFESKILLS;
			break;
		case 550:
		case 551:
		case 552:
		case 553:
		case 554:
		case 555:
		case 556:
		case 557:
		case 558:
		case 559:
		case 561:
			state = TYPE_GANGCITYWAR;
			break;
		// 帮派联盟
		case 563:
		case 564:
		case 565:
		case 566:
		case 567:
			state = TYPE_LEAGUE;
			break;
			// 党派竞赛
		case 597:
		case 618:
			state = TYPE_CONTEST;
			break;
		case 605:
		case 606:
			state = TYPE_OUTFITMOSAIC;
			break;
			// 材料提纯
		case 607:
		case 608:
			state = TYPE_MATERIAPURIFY;
			break;
			// 在线赠点
		case 610:
		case 611:
			state = TYPE_AWARDONLINE;
			break;
			// 野外协助系统成就
		case 612:
		case 613:
			state = TYPE_ACHIVEMENTS_SEVEN;
			break;
			// 开箱许愿
		case 633:
		case 635:
			state = TYPE_OPENBOXWISHING;
			break;
			// 机缘系统
		case 636:
		case 637:
		case 638:
		case 639:
			state = TYPE_FATESYSTEM;
			break;
		case 644:
		case 645:
		case 646:
		case 647:
			state = TYPE_AUTOHANGUP;
			break;
			//外挂设定
		case 654:
		case 655:
		case 656:
			state = TYPE_ROLECHEATS;
			break;
		//坐骑系统
		case 658:
		case 659:
		case 660:
		case 661:
		case 662:
		case 663:
		case 664:
		case 665:
		case 666:
		case 667:
		case 669:
		case 708:
			state = TYPE_BATTLE_MOUNTS;
			break;
		//吸取怨念
		case 679:
		case 697:
			state = TYPE_BLOODSHED_LUNG;
			break;
		//磨练魂器
		case 680:
		case 692:
			state = TYPE_SOULEATER_REFININGSOUL;
			break;
		//宠物装备
		case 682:
		case 683:
		case 684:
		case 685:
		case 686:
		case 687:
		case 688:
			state = TYPE_PETOUTFTIS;
			break;		
		//变身系统合成
		case 689:
		case 690:
		case 691:
			state = TYPE_PET_COMBINE;
			break;
			//悟性洗练
			case 693:
				state = TYPE_WU_XIANG_XI_LIAN;
				break;
			//活跃度系统
			case 694:
			case 695:
			case 696:
				state = TYPE_ACTIVITY_POINT;
				break;
			//读书系统
			case 699:
			case 700:
				state = TYPE_READ_BOOK;
				break;
			//真气修炼子模块
			case 702:
			case 703:
			case 707:
				state = TYPE_ZHENQI_XIULIAN_SUB;
			break;
			//角色成就
			case 704:
			case 705:
			case 706:
				state = TYPE_ROLE_ACHIEVE;
				break;
				
			case 713:
			case 714:
				state = TYPE_SHENQI;
				break;
			
			//宠物附体
			case 715:
			case 716:
			case 717:
			case 718:
			case 729:
			case 730:
			case 731:
			case 732:
				state = TYPE_PET_ATTACH;
				break;
				
			case 719:
			case 720:
			case 721:
			case 722:
			case 733:
				state = TYPE_CHENGZHAN;
				break;
				
			case 723:
			case 724:
			case 725:
				state = TYPE_SHIZHUANGCIXIU;
				break;
				
			//首冲
			case 726:
			case 727:
			case 728:
			case 772:
				state = TYPE_FRECHARGE;
				break;
				
			case 738:
			case 739:
			case 740:
			case 741:
			case 742:
			case 743:
			case 744:
			case 745:
			case 746:
				state = TYPE_XINGHUNMINGPAN;
				break;
				
				//百花牧场
			case 748:
			case 749:
			case 750:
			case 751:
			case 752:
			case 753:
			case 754:
			case 755:
			case 756:
			case 757:
			case 758:
			case 759:
			case 760:
			case 761:
			case 762:
				state = TYPE_RANCH_NEW;
				break;
				
			//剑与琴
			case 763:
			case 764:
			case 765:
			case 766:
			case 767:
			case 768:
			case 769:
			case 770:
			case 771:
				state = TYPE_SWORD_AND_LUTE;
				break;
				
		default:
			break;
		}
		
		return (byte) state;
	}
	
	/**
	 * Maps an NPC data id to the feature that NPC opens; only the ids listed reach a set. The
	 * numbers overlap the object-id table with other meanings: as NPC ids 136 and 140 select
	 * mounts, while as object ids they select life skills.
	 */
	private byte typeOfNpc(final short NPC_DATA_ID) {
		int state = TYPE_NULL;
		
		switch( NPC_DATA_ID ){
		//装备拼图
		case 1:
			state = TYPE_OUTFITMOSAIC;
			break;
		//材料提纯
		case 2:
			state = TYPE_MATERIAPURIFY;
			break;
		case 95:
		case 120:
		case 121:
			state = TYPE_LIFESKILLS;
			break;
			// 帮派城战NPC
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
			state = TYPE_GANGCITYWAR;
			break;
		//帮派联盟
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
			state = TYPE_LEAGUE;
			break;
		case 131:
			state = TYPE_AUTOHANGUP;
			break;
			//坐骑系统
		case 132:
		case 133:
		case 134:
		case 135:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 147:
			state = TYPE_BATTLE_MOUNTS;
			break;
		//角色查看
		case 144:
			state = TYPE_ROLEINFOVEW;
			break;
			//悟性洗练
		case 145:
			state = TYPE_WU_XIANG_XI_LIAN;
			break;
		//读书系统
		case 146:
			state = TYPE_READ_BOOK;
			break;
			//城战 
		case 148:
		case 149:
		case 150:
		case 151:
		case 152:
			state = TYPE_CHENGZHAN;
			break;
			// 宠物附体
			case 153:
				state = TYPE_PET_ATTACH;
				break;
		default:
			break;
		}
		
		return (byte) state;
	}

	/**
	 * Always reaches a set, since typeOf has no TYPE_NULL result; an unlisted object id is drawn
	 * by the dialog manager.
	 */
	@Override
	public void draw(Graphics g, short objectId) {
		final byte TYPE_ID = typeOf(objectId);
		
		if( TYPE_ID != TYPE_NULL ){
			factory(TYPE_ID).draw(g, objectId);
		}
	}
	
	/**
	 * Returns false for NPC ids typeOfNpc doesn't list; otherwise it returns whatever the chosen
	 * set reports for that NPC.
	 */
	@Override
	public boolean function(short NPC_ID) {
		boolean result = false;
		
		final byte TYPE_ID = typeOfNpc(NPC_ID);
		if( TYPE_ID != TYPE_NULL ){
			result = factory(TYPE_ID).function(NPC_ID);
		}
		
		return result;
	}

	/**
	 * Uses the same routing as draw, so the set that draws an object id is also the one
	 * initialised for it.
	 */
	@Override
	public void init(short objectId) {
		final byte TYPE_ID = typeOf(objectId);
		
		if( TYPE_ID != TYPE_NULL ){
			factory(TYPE_ID).init(objectId);
		}
	}

	/**
	 * The key code passes through untouched; the chosen set decides what it means.
	 */
	@Override
	public void keyProcess(int keyCode, short objectId) {
		final byte TYPE_ID = typeOf(objectId);
		
		if( TYPE_ID != TYPE_NULL ){
			factory(TYPE_ID).keyProcess(keyCode, objectId);
		}		
	}

	/**
	 * The three message handlers share typeOfMsg, so adding a message id there sends its alerts,
	 * loading replies and messages to the same set together.
	 */
	@Override
	public void processAlert(int msgId, boolean isReturn) {
		final byte TYPE_ID = typeOfMsg(msgId);
		
		if( TYPE_ID != TYPE_NULL ){
			factory(TYPE_ID).processAlert(msgId, isReturn);
		}
	}

	@Override
	public void processLodingBack(int msgId) {
		final byte TYPE_ID = typeOfMsg(msgId);
		
		if( TYPE_ID != TYPE_NULL ){
			factory(TYPE_ID).processLodingBack(msgId);
		}		
	}

	@Override
	public void processMessage(int msgId) {
		final byte TYPE_ID = typeOfMsg(msgId);
		
		if( TYPE_ID != TYPE_NULL ){
			factory(TYPE_ID).processMessage(msgId);
		}
	}
}
