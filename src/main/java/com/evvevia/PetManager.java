/*
 * Runs the pet screens of the client: the pet list with its per-slot info, the per-pet action
 * menu, skill priority setting, skill study and reordering, feeding, evolution, the rebirth
 * prompt, the detail view and the depot transfer screen. Keys enter through keyEvent and taps
 * through pointer, and paint draws the same screens. All three check the detail view and evolution
 * flags before they switch on the state byte. Outgoing requests clear a send buffer, write their
 * fields in a fixed order and send them under a numeric message id while setting the loading
 * state. The matching process and read methods parse each reply in the order the server writes it,
 * update the parallel per-slot arrays that initPetData allocates and readPet fills, and move the
 * state on. Pet animations call back into this instance as a GIRenderManager to get their images
 * and draw their clips.
 */
package com.evvevia;

import com.evvevia.mmorpg.dreamgame.ClientConstants;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Both getImageList and renderImageClip are marked as overrides, so the animation code that
 * drawPet starts can ask this object for the selected slot's images and their clip drawing.
 */
public class PetManager implements GIRenderManager {

    /**
     * Selects the active screen and takes the STATE_* values 0 to 9. keyEvent, paint and pointer
     * each switch on it, but isDetail and isEvolution are tested first, so those views sit on top
     * of whatever state is current.
     */
    public byte state = 0;
    final public static byte STATE_PETLIST = 0;
    final public static byte STATE_PETMENU = 1;
    /**
     * Menu labels whose positions are the ACTION_* codes that pressedPetMenuState compares with
     * the menu's command, so the two must be reordered together. The array is static, and entry 0
     * is rewritten to the fight or rest label before each menu is built, so every instance sees
     * that change.
     */
    final private static String[] petMenu = {"出战", "喂养", "属性", "技能", "合成", "转生", "命名", "放生", "进化"};
    final private static byte ACTION_FIGHT = 0;
    final private static byte ACTION_FEED = 1;
    final private static byte ACTION_ATTRIBUTE = 2;
    final private static byte ACTION_SKILL_LIST = 3;
    final private static byte ACTION_COMBINE = 4;
    final private static byte ACTION_CIRCLES = 5;
    final private static byte ACTION_RENAME = 6;
    final private static byte ACTION_FREE = 7;
    final private static byte ACTION_EVOLUTION = 8;
    private static String[] happinessStr = {"愤怒", "不满", "正常", "快乐", "兴奋"};
    /**
     * Indexed by LightPet.state in rushPackData, so entry 0 is the PETSTATE_REST label and entry 1
     * the PETSTATE_FIGHT label.
     */
    final private static String[] petStateName = {"休息", "出战"};
    final public static byte STATE_PET_SKILL_LIST = 2;
    final public static byte STATE_PET_SKILL_LIST_SET = 3;
    final public static byte STATE_PET_SKILL_COMMIT = 4;
    /**
     * The list that key -5 on the shortcut bar jumps back to: 0 for inlaid skills, 1 for innate
     * skills. pressedPetSkillList stores here the list a skill was last copied from.
     */
    private byte preSkillType = 1;
    final public static byte STATE_SKILL_STUDY = 5;
    final public static byte STATE_FEED = 6;
    final public static byte STATE_PET_SKILL_CANCEL = 7;
    final public static byte STATE_PET_BUILD = 8;
    final public static byte STATE_PET_ZHUANSHENG = 9;

    public static int petPicId = 0;
    public int[] petId;
    public GObjectData petData;
    /**
     * Index of the selected slot in every per-slot array below. pressedPetListState keeps it in 0
     * to ROLE_PETPACK_MAX - 1 by wrapping around.
     */
    public byte petIndex;
    /**
     * Slot of the shortcut bar being edited. Keys -3 and -4 clamp it to 0 to PET_SHORTCUT_NUM - 1,
     * and the -5 copy and key 35 both write to this slot.
     */
    private byte indexPetQuick;//施放快捷操作的索引
    public String[] name;
    public String[] lvl;
    final public static byte PETSTATE_REST = 0;
    final public static byte PETSTATE_FIGHT = 1;
    /**
     * Depot slots as sent by processPET_DEPOT_MESSAGE. Its length is sizeDepot, null entries are
     * empty slots and sizePetDepot counts the non-null ones. extendDepot replaces the array with a
     * longer copy.
     */
    private LightPet[] petDepot;
    private byte sizeDepot;
    private int sizePetDepot;
    /**
     * Number of depot cells shown. Cells at or past petDepot.length act as extension cells in
     * pressedofPetDepot and rushDepotData.
     */
    private byte maxPetDepotSize;
    /**
     * Pack slots shown on the right of the depot screen. transferPet moves references between this
     * array and petDepot.
     */
    private LightPet[] petPack;
    private int sizePetPack;
    private byte maxPetPackSize;
    /**
     * The per-slot arrays from here on share petIndex and the length ROLE_PETPACK_MAX. readPet
     * fills them in one pass and gives empty slots -1 in fields such as growRatio and quality.
     */
    public int[] hp;
    public int[] hpMax;
    public int[] growRatio;
    public byte[] quality;
    public int[] limitedLVl;
    /**
     * Per-slot status text that preparePetInfo rebuilds for the middle column of the list.
     */
    private String[] petState;
    public short[] petObjectId;
    public GObjectData[] petObject;
    /**
     * Image lists per slot, which getImageList returns row by row. readPetInfo replaces this with
     * a one-row array when it shows a pet opened from the depot screen.
     */
    private GImageData[][] petImageData;
    public byte[] happiness;
    public int[] petOccupation;
    public String[] qianzhi;
    public int[] growRatioMax;
    public byte[] lingWuLi;
    public byte[] lingWuLiMax;
    public byte[] zhuanShengLevel;
    private UI_Menu menu;
    private StringBuffer alertString;
    public boolean goodstype = true;
    final private static byte DETAIL_ON_POF = 1;
    /**
     * Starts at 0, one below DETAIL_ON_POF. It is passed to paintIntroOfEquipOrSkill, set to
     * DETAIL_ON_POF when a bag item's detail is requested and set back to 0 for skill details.
     */
    private byte introType = DETAIL_ON_POF - 1;
    /**
     * Attribute table indexed by property id: column 0 holds the value and column 1 the bonus.
     * readPetAtrrbuiteList fills it and setFightAttrbuite reads it.
     */
    private int[][] AtrrbuiteHash;
    private String[][] StringFightAtrrbuite;
    private int[][] StringFightAtrrbuiteColor;
    private String bubbleString;
    /**
     * Counts updataBubbleTick calls since prepareBubble last reset it. The bubble is drawn while
     * the count is below 30.
     */
    private byte bubbleTick = 0;
    private String[] petInfo;
    private boolean isShowTip = false;
    private String tip;
    private int nowOutFrame = 0;
    /**
     * Last evolution reply code. sendROLE_PET_EVOLUTION sets it to -2, which matches no
     * EVOLVE_RESULT_* case, so keyPetEvolution ignores keys and paint shows no evolution alert
     * until the reply arrives.
     */
    private byte result = -2;
    /**
     * The direction bytes sendPET_DEPOT_CHANGE_MESSAGE sends: 0 takes a pet out of the depot, 1
     * puts one in.
     */
    private final byte TAKE_OUT_FROM_DEPOT = 0;
    final private static byte PUT_INTO_DEPOT = 1;
    /**
     * The study request type last sent (0 open, 1 cost query, 2 confirm).
     * processROLE_PET_SKILL_STUDY parses the reply by it, so a second request sent before the
     * first reply is read would change how that reply is parsed.
     */
    private byte type;
    /**
     * 0 while the skill grids have focus in the setting screen, 1 while the rule pane has it. It
     * is separate from gs.viewStateOfDialog, which the depot screen uses.
     */
    private byte viewStateOfDialog;
    /**
     * Slot count that initPetData uses for every per-slot array. The list and readPet loop over
     * this many slots.
     */
    private byte ROLE_PETPACK_MAX = 6;
    //技能设置窗口
    private String settingRule = "请按中键设置自动攻击所施放技能的优先级，只有当前面的技能不能施放时，后面的技能才会施放，否则只会施放前面的技能，最多可设置6个技能，全部留空则会使用普通攻击。";
    /**
     * Cursor index inside the inlaid (skillType 0) or innate (skillType 1) skill list.
     */
    private byte skillIndes = 0;
    private int[] petGivenSkillId;
    /**
     * Which grid holds the cursor in the setting screen: 0 inlaid skills, 1 innate skills, 2 the
     * shortcut bar. It starts on the bar.
     */
    private byte skillType = 2;
    private String[] petGivenSkillName;
    private short[] petGivenSkillIconId;
    private byte[] petGivenSkillLVL;
    private String[] petShortCutSkillName;
    private short[] petShortCutSkillIconId;
    private byte[] petShortCutSkillLVL;
    private int[] petShortCutSkillId;
    /**
     * Line count of the split rule text, stored each time drawPetSkillList runs.
     */
    private int pfInfoMaxLine;
    private String[] petSettingSkillName;
    private short[] petSettingIconId;
    private byte[] petSettingSkillLVL;
    private int[] petSettingId;
    /**
     * Highlighted line of the rule text. pointerPetSkillList sets it from taps.
     */
    private byte petFightSetInfoIndex;
    /**
     * Pet id captured when a feed or skill setting request is sent. processROLE_PET_FEED finds the
     * scene sprite by it.
     */
    private int selectPetId;
    private GameScreen gs;
    private GameWorld gw;
    //学习技能
    private byte studyIndex = 0;
    /**
     * Inlaid skill arrays, filled by readSkillData type 2. An id of -1 marks an empty cell.
     */
    private int[] petSkillId;
    /**
     * Copies taken when a reset card starts STUDY_RESET. Cancelling, declining or a refused change
     * copies them back over petSkillId and petSkillIconId.
     */
    private int[] petSkillIdBak;
    private short[] petSkillIconId;
    private short[] petSkillIconIdBak;
    private String[] petSkillName;
    private byte[] petSkillLVL;
    /**
     * Value 1 means passive; pressedPetSkillList refuses such skills for the bar and prepareBubble
     * labels them.
     */
    private byte[] petSkillCastType;//主动被动类型
    private byte[] petGivenSkillCastType;//主动被动类型
    /**
     * Number of inlaid entries in use. The bounds checks in prepareBubble and updataBubbleTick and
     * the cursor range in STUDY_RESET depend on it.
     */
    private byte petSkillSize;
    final private static byte STUDY_ONSCROLL = 0;
    final private static byte STUDY_ONSKILL = 1;
    /**
     * Sub-state of STATE_SKILL_STUDY, one of the STUDY_* values 0 to 4.
     */
    private byte studyState = STUDY_ONSCROLL;
    final private static byte STUDY_COST_TIP = 2;
    final private static byte STUDY_RESET_TIP = 3;
    /**
     * Swap partner in STUDY_RESET, or -1 while none is picked.
     */
    private byte resetIndex = -1;
    /**
     * When this is set and isfromPetAttatch is not, confirm on the list passes the slot's pet to
     * PetOutfitsSet instead of opening the menu.
     */
    public static boolean is2equip;
    final private static byte STUDY_RESET = 4;
    /**
     * When set, confirm on the list adds the slot's pet through PetAttach, and -7 returns to
     * dialog 196.
     */
    public static boolean isfromPetAttatch;
    /**
     * isEvolution sends keys to keyPetEvolution. enterEvolution is set once an enter reply has
     * loaded the evolution data. isDetail sends keys and paint to the detail view.
     */
    private boolean isEvolution;
    private boolean isDetail;
    private boolean enterEvolution;
    /**
     * Rectangle of the evolve button, stored by drawPetEvolution and hit-tested by pointerPetMenu.
     */
    private int x_evolve,  y_evolve,  w_evolve,  h_evolve;
    /**
     * Marker images that drawPetEvolution loads on first use and keeps afterwards.
     */
    private Image evolve_bef;
    private Image evolve_end;
    /**
     * Cells per row of the inlaid skill grid in the study screen. The swap partner choice and
     * cursor movement use it too.
     */
    final private static byte NUM_IN_LINE = 5;
    final private static byte NUM_IN_LINE_PETSKILL = 5;
    /**
     * Exchange bytes for both extension requests: 0 asks the price and 1 confirms.
     * sendPET_DEPOT_EXTEND_MESSAGE and sendROLE_PET_BAG_EXTEND both use them.
     */
    final private static byte CONFIRM_EXTEND = 1;
    final private static byte GET_EXTEND_MONEY = 0;
    /**
     * Reply codes that processROLE_PET_Evolution reads into result.
     */
    final private static byte EVOLVE_RESULT_FAIL = -1;
    final private static byte EVOLVE_RESULT_ENTER = 0;
    final private static byte EVOLVE_RESULT_RESET = 1;
    final private static byte EVOLVE_RESULT_EVOLVE_SURE = 2;
    /**
     * Step codes that sendROLE_PET_EVOLUTION sends with the pet id.
     */
    final private static byte EVOLVE_STATE_ENTER = 0;
    final private static byte EVOLVE_STATE_RESET = 1;
    final private static byte EVOLVE_STATE_EVOLVE = 2;
    final private static byte EVOLVE_STATE_EVOLVE_SURE = 3;
    /**
     * Grid origins recorded while painting, so the pointer handlers map taps onto the same cells.
     */
    int addSkill_x;
    int addSkill_y;
    int selfSkill_x;
    int selfSkill_y;
    int shortCutSkill_x;
    int shortCutSkill_y;
    private final byte colorIndex = 1;
    /**
     * 1 while the slot list has focus, 0 after an info row was tapped. drawPetInfo draws the focus
     * bar over qualityIndex only when this is 0.
     */
    private int fousIndex = 1;
    private int qualityIndex = 0;
    private int startIndex = 0;
    private int qualityLines = 5;
    private int[] areaQua = new int[4];
    /**
     * Data for the STATE_PET_BUILD screen: the pet id that send_Pet_GrowUp receives, and the item
     * and pet names shown in its heading.
     */
    public int petBuildId = 0;
    public String petName = "";
    public String itemName = "";
    /**
     * Row labels for paintPetBuild. buildInfo2 and buildInfo3 give two more columns of nine rows,
     * and petBuildIndex wraps over buildInfo1.length.
     */
    public String[] buildInfo1 = {"", "品质", "成长率", "力道资质", "身法资质", "根骨资质", "悟性资质", "意志资质", "悟性 "};
    public String[] buildInfo2 = new String[9];
    public String[] buildInfo3 = new String[9];
    public int petBuildIndex = 0;

    /**
     * Draws the evolution screen. On the left are the pet in a box and the evolve button; on the
     * right a row of five markers for evolveTimes and five attribute lines.
     * processROLE_PET_Evolution creates attribute, attributeAdd and evolveAdd, and paint only
     * reaches this after an enter reply.
     */
    public void drawPetEvolution(Graphics g) {
        UtilGraphics.paintDialog_SplitFloating_H2(g, "宠物进化", 150);
        int x_left = Defaults.DIALOG_LEFTX + 5;
        int y_top = Defaults.sfh + 32;
        int h = Defaults.sfh;
        UtilGraphics.paintBoxSmall(x_left, y_top + 2, 130,
                4 * Defaults.sfh, 3224638, g);
        int xx = x_left + 130 / 2;
        int yy = y_top + h * 2;
        drawPet(g, xx, yy);
        // Places the button 20 px in from the left edge of the 130 px box, since (130 - 90) / 2 is
        // 20.
        x_evolve = x_left + (130 - 90) / 2;
        y_evolve = 194;
        h_evolve = Defaults.sfh + 50;
        w_evolve = 100;
        UtilGraphics.paintCommandButton(g, "进化", x_evolve, y_evolve, w_evolve, h_evolve, false);

        // Both marker images are loaded once and kept in fields for later paints.
        if (evolve_bef == null) {
            evolve_bef = Util.createImage("/evolve_bef.png");
        }
        if (evolve_end == null) {
            evolve_end = Util.createImage("/evolve_end.png");
        }
        // Spreads five markers over 210 px with six equal gaps. A 30 px marker gives (210 - 150) /
        // 6 = 10 px, so markers start every 40 px from beginX.
        int gap = (210 - evolve_bef.getWidth() * 5) / 6;
        int barX = Defaults.DIALOG_LEFTX + 150;
        int barY = Defaults.sfh + 36 + 4;
        int beginX = barX + gap;
        g.setColor(0xffff00);
        g.drawString("进化次数：", beginX, 36, Defaults.TOP_LEFT);
        // The first evolveTimes markers use the done image and the rest the pending image. Both
        // loops step by evolve_end's width, so the two images are laid out as equal in width.
        for (int i = 0; i < evolveTimes; i++) {
            UtilGraphics.drawImage(g, evolve_end,
                    beginX + i * (evolve_end.getWidth() + gap),
                    barY, false, false);
        }
        for (int i = evolveTimes; i < 5; i++) {
            UtilGraphics.drawImage(g, evolve_bef,
                    beginX + i * (evolve_end.getWidth() + gap),
                    barY, false, false);
        }
        String[] tips = {"力道", "身法", "根骨", "悟性", "意志"};
        g.setColor(0x00ff00);
        // Vertical spacing that fits five text rows between the bottom of the markers and y 236.
        // With sfh 16 (so barY 56) and 20 px markers it is (236 - 56 - 20 - 80) / 6 = 13.
        int spac = (236 - barY - evolve_end.getHeight() - 5 * Defaults.sfh) / 6;
        for (int i = 0; i < 5; i++) {
            g.drawString(tips[i] + ":" + attribute[i] + "(+" + attributeAdd[i] + ")", Defaults.DIALOG_LEFTX + 150, barY + evolve_end.getHeight() + spac + i * (Defaults.sfh + spac), Defaults.TOP_LEFT);
            // The percentage starts at a point pulled back from DIALOG_LEFTX + 360 by the width of
            // a sample string. This leaves room for the mark drawn at the right edge.
            g.drawString("*" + evolveAdd[i] + "%", Defaults.DIALOG_LEFTX + 360 - Defaults.sf.stringWidth("*100% 满"), barY + evolve_end.getHeight() + spac + i * (Defaults.sfh + spac), Defaults.TOP_LEFT);
            // The extra mark appears for values of 300 and above.
            if (evolveAdd[i] > 299) {
                g.drawString("满", Defaults.DIALOG_LEFTX + 360 - Defaults.sf.stringWidth("满"), barY + evolve_end.getHeight() + spac + i * (Defaults.sfh + spac), Defaults.TOP_LEFT);
            }
        }
    }

    /**
     * Keeps the screen and world references. The per-slot arrays stay null until initPetData runs.
     */
    public PetManager(GameScreen gs, GameWorld gw) {
        this.gs = gs;
        this.gw = gw;
    }

    public byte getBodyType() {
        // Reports body type 0 whatever the state.
        return 0;
    }

    /**
     * Reads one value and one bonus for each entry of PET_PROP_SHOW_LIST in list order, so the
     * list must follow the server's field order. Each entry holds a property id, a bonus encoding
     * and a value width code.
     */
    private void readPetAtrrbuiteList(IoBuffer rBuff) {
        int value;
        int bonus = -1;
        for (byte[] temp : ClientConstants.PET_PROP_SHOW_LIST) {
            // Width code 0 reads one byte; any other code reads an int.
            switch (temp[2]) {
                case 0:
                    value = rBuff.getByte();
                    break;
                case 1:
                    value = rBuff.getInt();
                    break;
                case 2:
                    value = rBuff.getInt();
                    break;
                default:
                    value = rBuff.getInt();
                    break;
            }
            // Entry 0 is the row in AtrrbuiteHash, which readPetInfo allocates with 85 rows.
            AtrrbuiteHash[temp[0]][0] = value;
            // Bonus code 1 reads an int and code 2 reads a byte stored one lower, so a byte of 3
            // becomes 2. For other codes no bonus is read, and the stored bonus is the one left
            // from an earlier entry, or -1 for the first.
            if (temp[1] == 1) {
                bonus = rBuff.getInt();
            } else if (temp[1] == 2) {
                bonus = rBuff.getByte();
                bonus--;

            }
            AtrrbuiteHash[temp[0]][1] = bonus;

        }
    }

    /**
     * Fills display row index with the name and formatted value of property type. Rows below 5
     * also append the bonus in parentheses. Every row colours its value by the bonus sign: colour
     * 2 when negative, 1 when positive, 3 when zero.
     */
    private void setFightAttrbuite(int index, int type) {
        if (index < 5) {
            StringFightAtrrbuite[index][0] = ClientConstants.SPRITE_PROP_NAMES[type];
            StringFightAtrrbuiteColor[index][0] = Defaults.StringFightAtrrbuiteColor[0];
            // getPercentageString formats the raw value with the property's two value-type
            // parameters from SPRITE_PROP_VALUETYPE.
            StringFightAtrrbuite[index][1] =
                    UtilString.getPercentageString(
                    AtrrbuiteHash[type][0],
                    ClientConstants.SPRITE_PROP_VALUETYPE[type][0],
                    ClientConstants.SPRITE_PROP_VALUETYPE[type][1]);
            StringFightAtrrbuiteColor[index][1] = Defaults.StringFightAtrrbuiteColor[0];
            if (AtrrbuiteHash[type][1] < 0) {
                StringFightAtrrbuiteColor[index][1] = Defaults.StringFightAtrrbuiteColor[2];
                // In this branch the bonus is negative, so the ternary yields "-"; in the positive
                // branch below it yields "+".
                StringFightAtrrbuite[index][1] += "(" + (AtrrbuiteHash[type][1] > 0 ? "+" : "-") +
                        UtilString.getPercentageString(
                        AtrrbuiteHash[type][1],
                        ClientConstants.SPRITE_PROP_VALUETYPE[type][0],
                        ClientConstants.SPRITE_PROP_VALUETYPE[type][1]) + ")";
            } else if (AtrrbuiteHash[type][1] > 0) {
                StringFightAtrrbuiteColor[index][1] = Defaults.StringFightAtrrbuiteColor[1];
                StringFightAtrrbuite[index][1] += "(" + (AtrrbuiteHash[type][1] > 0 ? "+" : "-") +
                        UtilString.getPercentageString(
                        AtrrbuiteHash[type][1],
                        ClientConstants.SPRITE_PROP_VALUETYPE[type][0],
                        ClientConstants.SPRITE_PROP_VALUETYPE[type][1]) + ")";
            } else {
                StringFightAtrrbuiteColor[index][1] = Defaults.StringFightAtrrbuiteColor[3];
            }
        } else {
            StringFightAtrrbuite[index][0] = ClientConstants.SPRITE_PROP_NAMES[type];
            StringFightAtrrbuiteColor[index][0] = Defaults.StringFightAtrrbuiteColor[0];
            StringFightAtrrbuite[index][1] =
                    UtilString.getPercentageString(
                    AtrrbuiteHash[type][0],
                    ClientConstants.SPRITE_PROP_VALUETYPE[type][0],
                    ClientConstants.SPRITE_PROP_VALUETYPE[type][1]);
            if (AtrrbuiteHash[type][1] < 0) {
                StringFightAtrrbuiteColor[index][1] = Defaults.StringFightAtrrbuiteColor[2];
            } else if (AtrrbuiteHash[type][1] > 0) {
                StringFightAtrrbuiteColor[index][1] = Defaults.StringFightAtrrbuiteColor[1];
            } else {
                StringFightAtrrbuiteColor[index][1] = Defaults.StringFightAtrrbuiteColor[3];
            }
        }
    }
    /**
     * Evolution data for five attributes, refilled by every enter reply.
     */
    private int[] attribute;
    private int[] attributeAdd;
    private int[] evolveAdd;
    private byte evolveTimes;

    /**
     * Reads length skill records into one of three array groups chosen by type: 0 the shortcut
     * bar, 1 innate skills, 2 inlaid skills. Each record is an int id. Unless the id is -1 it is
     * followed by a short icon, a byte level, a string name and, for types 1 and 2 only, a byte
     * cast type. An empty record leaves icon 0, level 0 and a null name.
     */
    private void readSkillData(byte type, byte length, IoBuffer readBuffer) {
        int[] ids = new int[length];
        short[] iconIds = new short[length];
        byte[] levels = new byte[length];
        byte[] castTypes = null;
        if (type != 0) {
            castTypes = new byte[length];
        }
        String[] names = new String[length];
        for (byte i = 0; i < length; i++) {
            ids[i] = -1;
        }
        for (byte i = 0; i < length; i++) {
            ids[i] = readBuffer.getInt();
            if (ids[i] != -1) {
                iconIds[i] = readBuffer.getShort();
                levels[i] = readBuffer.getByte();
                names[i] = readBuffer.getString();
                if (type != 0) {
                    castTypes[i] = readBuffer.getByte();
                }
            }
        }
        // For the bar a separate working copy (petSetting*) is also made at PET_SHORTCUT_NUM
        // length. Editing changes only this copy, testSetting compares its ids with
        // petShortCutSkillId, and the setting reply either commits it or reverts it.
        if (type == 0) {
            petShortCutSkillId = ids;
            petShortCutSkillIconId = iconIds;
            petShortCutSkillLVL = levels;
            petShortCutSkillName = names;
            petSettingId = new int[ClientConstants.PET_SHORTCUT_NUM];
            petSettingIconId = new short[ClientConstants.PET_SHORTCUT_NUM];
            petSettingSkillName = new String[ClientConstants.PET_SHORTCUT_NUM];
            petSettingSkillLVL = new byte[ClientConstants.PET_SHORTCUT_NUM];
            // The copies take the read length, which equals PET_SHORTCUT_NUM when
            // processROLE_PET_SKILL_LIST is the caller.
            System.arraycopy(petShortCutSkillId, 0, petSettingId, 0,
                    petShortCutSkillId.length);
            System.arraycopy(petShortCutSkillIconId, 0, petSettingIconId, 0,
                    petShortCutSkillIconId.length);
            System.arraycopy(petShortCutSkillName, 0, petSettingSkillName, 0,
                    petShortCutSkillIconId.length);
            System.arraycopy(petShortCutSkillLVL, 0, petSettingSkillLVL, 0,
                    petShortCutSkillIconId.length);
        } else if (type == 1) {
            petGivenSkillId = ids;
            petGivenSkillIconId = iconIds;
            petGivenSkillLVL = levels;
            petGivenSkillName = names;
            petGivenSkillCastType = castTypes;
        } else if (type == 2) {
            petSkillId = ids;
            petSkillIconId = iconIds;
            petSkillLVL = levels;
            petSkillName = names;
            petSkillCastType = castTypes;
        }
    }

    /**
     * Sends message 413: the pet id, then PET_SHORTCUT_NUM ints holding the working bar ids in
     * slot order, which the rule text gives as priority order. A cleared slot goes out as 0, an
     * unfilled one as the -1 it was read with.
     */
    private boolean sendROLE_PET_SKILL_SETTING(int petId) {
        IoBuffer sendBuffer = this.gw.sendBuffer;
        // Loading state is set before sending; processROLE_PET_SKILL_SETTING clears it when the
        // reply arrives.
        this.gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putInt(petId);
        byte i = 0;
        for (i = 0; i < ClientConstants.PET_SHORTCUT_NUM; i++) {
            sendBuffer.putInt(this.petSettingId[i]);
        }
        return this.gw.network.SendData(413, sendBuffer.toBuffer());
    }

    /**
     * Sends message 415 with the pet id, a count byte and each inlaid skill id as a short, in the
     * order left by the swaps in STUDY_RESET. Ids are narrowed to 16 bits, so -1 goes out as the
     * short -1.
     */
    private boolean sendROLE_PET_SKILL_CHANGELIST() {
        this.gw.setLoadingState(GameWorld.ONLOADING);
        IoBuffer sendBuffer = this.gw.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putInt(getSelectPetId());
        byte petSkillLength = (byte) this.petSkillId.length;
        sendBuffer.putByte(petSkillLength);
        for (byte i = 0; i < petSkillLength; i++) {
            sendBuffer.putShort((short) this.petSkillId[i]);
        }
        return this.gw.network.SendData(415, sendBuffer.toBuffer());
    }

    /**
     * True when misc bag slot index holds an item of subtype 37. paintPetSkillStudy offers the
     * reset command for the same subtype.
     */
    private boolean isSelectPetSkillResetCard(byte index) {
        RoleMisc[] roleMiscs = this.gw.pack.miscBagBlock;
        RoleMisc selectMisc = (roleMiscs == null) ? null : roleMiscs[index];
        return (selectMisc != null && selectMisc.getSubType0() == 37);
    }

    /**
     * Scans the whole misc bag for any item of subtype 37 and stops at the first one found.
     */
    private boolean isHasPetSkillResetCard() {
        RoleMisc[] roleMiscs = gw.pack.miscBagBlock;
        for (int i = 0; i < roleMiscs.length; i++) {
            if (roleMiscs[i] != null
                    && roleMiscs[i].getSubType0() == 37) {
                return true;
            }
        }
        return false;
    }

    /**
     * 方向键移动索引；向下越界返回 -2，向上越界返回 -1
     */
    private byte pressedUDRL(byte number, byte maxNumber, int keyState, byte lineNumber) {
        // Returns the moved index in a grid of maxNumber cells with lineNumber cells per row. Key
        // -4 steps right and wraps from the last cell to 0, -3 steps left and stops at 0, and -2
        // and -1 jump a row, returning -2 or -1 when that would leave the grid. With maxNumber 10
        // and lineNumber 5: 3 goes to 8 on -2, 8 returns -2 on -2, and 9 wraps to 0 on -4. Other
        // key codes return the index unchanged.
        switch (keyState) {
            case -4:
                number = (byte) ((number + 1 > maxNumber - 1) ? 0 : (number + 1));
                break;
            case -3:
                number = (byte) ((number - 1 < 0) ? number : (number - 1));
                break;
            case -2:
                number = (byte) ((number + lineNumber > maxNumber - 1) ? -2 : (number + lineNumber));
                break;
            case -1:
                number = (byte) ((number - lineNumber < 0) ? -1 : (number - lineNumber));
                break;
        }
        return number;
    }

    /**
     * Builds bubbleString for the cell under the cursor and restarts bubbleTick, so the bubble is
     * drawn for another 30 calls. An empty or out-of-range cell returns before the reset and
     * leaves the timer and old text as they were.
     */
    private void prepareBubble() {
        if (state == STATE_PET_SKILL_LIST_SET) {
            this.goodstype = true;
            if (skillType == 0) {
                if (skillIndes > petSkillSize - 1) {
                    return;
                }
                // The inlaid list treats cast type 1 as passive and any other value as active.
                bubbleString = petSkillName[skillIndes] + " 等级" + petSkillLVL[skillIndes] + "(" + (petSkillCastType[skillIndes] == 1 ? "被动)" : "主动)");
            } else if (skillType == 1) {
                if (skillIndes > petGivenSkillLVL.length - 1) {
                    return;
                }
                bubbleString = petGivenSkillName[skillIndes] + " 等级" + petGivenSkillLVL[skillIndes] + "(" + (petGivenSkillCastType[skillIndes] == 1 ? "被动)" : "主动)");
            } else if (skillType == 2) {
                // Bar cells carry no cast type. A cell is empty when its name is null, as set by
                // readSkillData or key 35.
                if (petSettingSkillName[indexPetQuick] == null) {
                    return;
                }
                bubbleString = petSettingSkillName[indexPetQuick] + " 等级" + petSettingSkillLVL[indexPetQuick];
            }
        } else if (state == STATE_SKILL_STUDY) {
            // In the study screen only the skill grid gets bubble text. With the bag focused,
            // bubbleString is left alone but the tick is still reset.
            if (studyState == STUDY_ONSKILL) {
                if (studyIndex > petSkillSize - 1) {
                    return;
                }
                this.goodstype = true;
                bubbleString = petSkillName[studyIndex] + " 等级" + petSkillLVL[studyIndex];
            }
        }
        bubbleTick = 0;
    }

    /**
     * Key handler for the study screen, driven by studyState. STUDY_ONSCROLL has the scroll bag
     * focused, STUDY_ONSKILL the inlaid grid, two states are confirmation prompts, and STUDY_RESET
     * swaps inlaid skills using a reset card.
     */
    private void pressedPetSkillStudy(int keyState) {
        switch (this.studyState) {
            case STUDY_ONSCROLL: {
                UI_GoodsBox ui_goodbox = this.gs.getUI_GoodsBox(0);
                byte index = ui_goodbox.getIndex();
                switch (keyState) {
                    case -7:
                        // Leaving releases the bag UI before returning to the list, so gs.ui is
                        // null afterwards.
                        gs.ui.release();
                        gs.ui = null;
                        BackToState(PetManager.STATE_PETLIST);
                        break;
                    case -6:
                    case -5:
                        // Empty and disabled cells are ignored.
                        if (ui_goodbox.getIndexGood() != null && !ui_goodbox.getDisable(index)) {
                            if (this.isSelectPetSkillResetCard(index)) {
                                // With petSkillSize at 0 only the message appears; a reset needs
                                // at least one inlaid skill.
                                if (this.petSkillSize < 1) {
                                    this.gw.alertManager.addMsg("技能格小于2,无需重置技能");
                                } else if (this.isHasPetSkillResetCard() && this.petSkillIconId != null && this.studyIndex < petSkillSize) {
                                    this.studyState = STUDY_RESET;
                                    this.studyIndex = 0;
                                    int petSkillIdLength = this.petSkillId.length;
                                    this.petSkillIdBak = new int[petSkillIdLength];
                                    this.petSkillIconIdBak = new short[petSkillIdLength];
                                    System.arraycopy(this.petSkillId, 0, this.petSkillIdBak, 0, this.petSkillId.length);
                                    System.arraycopy(this.petSkillIconId, 0, this.petSkillIconIdBak, 0, this.petSkillId.length);
                                }
                            } else {
                                // Any other usable item starts a study. Type 1 asks the server for
                                // the cost, and its reply moves to STUDY_COST_TIP.
                                this.sendROLE_PET_SKILL_STUDY((byte) 1, index);
                            }
                        }
                        break;
                    case 48:
                        if (ui_goodbox.getIndexGood() != null && !ui_goodbox.getDisable(index)) {
                            // Key 48 (the 0 key) requests the bag item's detail, sets introType to
                            // DETAIL_ON_POF for the intro popup and clears goodstype, which
                            // prepareBubble sets again.
                            this.gw.sendGoodsDetailMessage((byte) 0, RolePack.BAG_MISC, index);
                            this.introType = DETAIL_ON_POF;
                            this.goodstype = false;
                        }
                        break;
                    default:
                        // Up from the first line of the bag moves the cursor onto the skill grid.
                        // Every other key goes to the bag UI.
                        if (keyState == -1 && ui_goodbox.lineIndex == 0) {
                            this.studyState = STUDY_ONSKILL;
                            ui_goodbox.isFocus = false;
                            this.prepareBubble();
                            break;
                        }
                        gs.ui.keyEvent(keyState);
                        break;
                }
                break;
            }
            case STUDY_ONSKILL:
                switch (keyState) {
                    case -7:
                        BackToState(PetManager.STATE_PETLIST);
                        break;
                    case -1:
                    case -2:
                    case -3:
                    case -4: {
                        // The cursor moves over PET_ADDSKILL_NUM cells with NUM_IN_LINE to a row.
                        // Leaving by the bottom hands focus back to the bag; leaving by the top
                        // clamps to cell 0.
                        byte index = pressedUDRL(studyIndex, ClientConstants.PET_ADDSKILL_NUM, keyState, NUM_IN_LINE);
                        if (index == -2) {
                            this.studyState = STUDY_ONSCROLL;
                            this.gs.getUI_GoodsBox(0).isFocus = true;
                        } else if (index == -1) {
                            this.studyIndex = 0;
                        } else {
                            this.studyIndex = index;
                        }
                        break;
                    }
                    case 48:
                        // Detail is requested only for a filled cell, but the intro icon is set
                        // either way.
                        if (this.petSkillId[this.studyIndex] != -1) {
                            this.sendPET_SKILL_DETAIL_MESSAGE((short) this.petSkillId[this.studyIndex]);
                            this.introType = 0;
                        }
                        this.gw.questGoodsShowIntroIconId = this.petSkillIconId[studyIndex];
                        break;
                }
                // Every key in this sub-state rebuilds the bubble for the new cell.
                this.prepareBubble();
                break;
            case STUDY_COST_TIP:
                switch (keyState) {
                    case -5:
                    case -6:
                        // Confirming the cost sends type 2 for the same bag cell that produced the
                        // prompt.
                        this.sendROLE_PET_SKILL_STUDY((byte) 2, this.gs.getUI_GoodsBox(0).getIndex());
                        break;
                    case -7:
                        this.studyState = STUDY_ONSCROLL;
                        break;
                }
                break;
            case STUDY_RESET_TIP:
                switch (keyState) {
                    case -5:
                    case -6:
                        // Sends the reordered list; processROLE_PET_SKILL_CHANGELIST then keeps it
                        // or reverts it.
                        this.sendROLE_PET_SKILL_CHANGELIST();
                        break;
                    case -7:
                        // Declining restores the snapshot and returns to the grid with no partner.
                        this.studyState = STUDY_ONSKILL;
                        System.arraycopy(petSkillIdBak, 0, this.petSkillId, 0, this.petSkillId.length);
                        System.arraycopy(petSkillIconIdBak, 0, this.petSkillIconId, 0, this.petSkillId.length);
                        this.resetIndex = -1;
                        break;
                }
                break;
            case STUDY_RESET: // 技能交换的时候
                if (keyState == -5) {
                    // The first -5 picks a partner next to the cursor: the left neighbour when the
                    // cursor ends a row or sits on the last skill, otherwise the right one. With
                    // NUM_IN_LINE 5, cell 4 picks 3, and cell 2 picks 3 when petSkillSize is 6.
                    if (resetIndex == -1) {
                        // 选中相邻的技能作为交换目标
                        if (((studyIndex + 1) % NUM_IN_LINE == 0) || (studyIndex == petSkillSize - 1)) {
                            this.resetIndex = (byte) (studyIndex - 1);
                        } else {
                            this.resetIndex = (byte) (studyIndex + 1);
                        }
                    } else {
                        // The second -5 swaps the ids and icons of the two cells and clears the
                        // partner. Levels and names stay where they were.
                        int changeTemp = this.petSkillId[studyIndex];
                        this.petSkillId[studyIndex] = this.petSkillId[resetIndex];
                        this.petSkillId[resetIndex] = changeTemp;
                        short changeTemp1 = this.petSkillIconId[studyIndex];
                        this.petSkillIconId[studyIndex] = this.petSkillIconId[resetIndex];
                        this.petSkillIconId[resetIndex] = changeTemp1;
                        this.resetIndex = -1;
                    }
                } else if (keyState == -6) {
                    // -6 asks for confirmation before the new order is sent.
                    this.studyState = STUDY_RESET_TIP;
                } else if (keyState == -7) {
                    this.studyState = STUDY_ONSKILL;
                    System.arraycopy(petSkillIdBak, 0, this.petSkillId, 0, this.petSkillId.length);
                    System.arraycopy(petSkillIconIdBak, 0, this.petSkillIconId, 0, this.petSkillId.length);
                    this.resetIndex = -1;
                } else if (resetIndex != -1) {
                    byte index = pressedUDRL(resetIndex, petSkillSize, keyState, NUM_IN_LINE);
                    if (index != -2 && index != -1) {
                        this.resetIndex = index;
                    }
                } else {
                    byte index = pressedUDRL(studyIndex, petSkillSize, keyState, NUM_IN_LINE);
                    if (index != -2 && index != -1) {
                        this.studyIndex = index;
                    }
                }
                break;
        }
    }

    /**
     * Key handler for the skill setting screen. The cursor is on the shortcut bar (skillType 2) or
     * in one of the two source lists. -5 in a list copies the skill into the current bar slot, and
     * -6, or -7 on the bar, uses testSetting to decide which prompt to show.
     */
    private void pressedPetSkillList(int keyState) {
        byte skillSize;
        int maxNum;
        // Cell count and row width of the list under the cursor. Inlaid skills use
        // PET_ADDSKILL_NUM in rows of 5 and innate ones PET_SELFSKILL_NUM in rows of 6, as
        // drawPetSkillList paints them.
        skillSize = (skillType == 0) ? ClientConstants.PET_ADDSKILL_NUM : ClientConstants.PET_SELFSKILL_NUM;
        maxNum = (skillType == 0) ? 5 : 6;
        switch (keyState) {
            case -7:
                // Leaving the bar with unsent changes goes to STATE_PET_SKILL_CANCEL with a
                // prompt; without changes it returns to the list. In a list, -7 only moves the
                // cursor back to the bar.
                if (skillType == 2) {
                    if (testSetting() > 0) {
                        tip = "您改变宠物技能设置未提交,是是否同意系统为您提交保存设置？";
                        BackToState(PetManager.STATE_PET_SKILL_CANCEL);
                    } else {
                        BackToState(PetManager.STATE_PETLIST);
                    }
                } else {
                    skillType = 2;
                }
                break;
            case -6:
                // The prompt shows how many bar slots differ from the committed bar, for example 2
                // after two slots were replaced.
                byte petChangeNum = testSetting();
                if (petChangeNum > 0) {
                    tip = "改变了" + petChangeNum + "个技能设置，是否提交？";
                } else {
                    tip = "技能设置没有改变，是否继续设置？";
                }
                BackToState(PetManager.STATE_PET_SKILL_COMMIT);
                break;
            case -5:
                // -5 on the bar jumps into the list used last, which is preSkillType (1 at first).
                if (skillType == 2) {
                    skillType = preSkillType;
                    this.prepareBubble();
                    return;
                } else if (skillType == 0) {
                    // The inlaid grid is PET_ADDSKILL_NUM cells wide, so the cursor can sit past
                    // the array read from the server; such cells are ignored.
                    if (skillIndes > petSkillId.length - 1) {
                        return;
                    }
                    // Passive skills (cast type 1) are refused with a message, because they take
                    // effect without a slot.
                    if (petSkillCastType[skillIndes] == 1) {
                        this.gw.alertManager.addMsg("被动技能始终生效，不用设置");
                        return;
                    }
                    // Copies id, icon, level and name into the working bar only. petShortCutSkill*
                    // changes only when the server accepts the setting.
                    petSettingId[indexPetQuick] = petSkillId[skillIndes];
                    petSettingIconId[indexPetQuick] = petSkillIconId[skillIndes];
                    petSettingSkillLVL[indexPetQuick] = petSkillLVL[skillIndes];
                    petSettingSkillName[indexPetQuick] = petSkillName[skillIndes];
                } else {
                    if (petGivenSkillCastType[skillIndes] == 1) {
                        this.gw.alertManager.addMsg("被动技能始终生效，不用设置");
                        return;
                    }
                    petSettingId[indexPetQuick] = petGivenSkillId[skillIndes];
                    petSettingIconId[indexPetQuick] = petGivenSkillIconId[skillIndes];
                    petSettingSkillLVL[indexPetQuick] = petGivenSkillLVL[skillIndes];
                    petSettingSkillName[indexPetQuick] = petGivenSkillName[skillIndes];
                }
                // After a copy the cursor returns to the bar, and the list is remembered for the
                // next -5.
                preSkillType = skillType;
                skillType = 2;
                break;
            case -3:
                // On the bar, left and right clamp at the two ends and rebuild the bubble, then
                // return so the shared prepareBubble at the end does not run again.
                if (skillType == 2) {
                    if (indexPetQuick == 0) {
                        indexPetQuick = 0;
                    } else {
                        indexPetQuick--;
                    }
                    this.prepareBubble();
                    return;
                } else {

                    // In a list, left stops at 0 and right stops at skillSize - 1.
                    skillIndes = (byte) ((--skillIndes < 0) ? 0 : (skillIndes));
                    break;
                }
            case -4:
                if (skillType == 2) {
                    if (indexPetQuick == ClientConstants.PET_SHORTCUT_NUM - 1) {
                        indexPetQuick = (byte) (ClientConstants.PET_SHORTCUT_NUM - 1);
                    } else {
                        indexPetQuick++;
                    }
                    this.prepareBubble();
                    return;
                } else {
                    byte skillTemp = ++skillIndes;
                    skillIndes = (byte) ((skillTemp >= skillSize) ? skillSize - 1 : skillTemp);
                    break;
                }
            case -2:
                if (skillType == 2) {
                    return;
                } else {
                    // Down moves one row. Going past the end moves to the other list at cell 0,
                    // because Math.abs(skillType - 1) turns 0 into 1 and 1 into 0. With rows of 6
                    // and PET_SELFSKILL_NUM of 6, innate cell 2 becomes 8, which is past the end,
                    // so the cursor lands on inlaid cell 0.
                    this.skillIndes = (byte) (maxNum + skillIndes);
                    if (skillIndes >= skillSize) {
                        skillIndes = 0;
                        skillType = (byte) Math.abs(skillType - 1);
                    }
                    break;
                }
            case -1:
                if (skillType == 2) {
                    return;
                } else {
                    // Up moves one row; going above the top also switches lists and lands on cell
                    // 0.
                    this.skillIndes = (byte) (skillIndes - maxNum);
                    if (skillIndes < 0) {
                        skillIndes = 0;
                        skillType = (byte) Math.abs(skillType - 1);
                    }
                    break;
                }
            // Sets the current bar slot's id and icon to 0 and drops its name and level.
            // testSetting counts it as a change if the committed slot held another id.
            case 35:
                petSettingId[indexPetQuick] = 0;
                petSettingIconId[indexPetQuick] = 0;
                petSettingSkillLVL[indexPetQuick] = 0;
                petSettingSkillName[indexPetQuick] = null;
                break;
            case 48:
                // On the bar the detail is requested for the id held by the current working slot.
                if (skillType == 2) {
                    this.sendPET_SKILL_DETAIL_MESSAGE((short) petSettingId[indexPetQuick]);
                    this.gw.questGoodsShowIntroIconId = petSettingIconId[indexPetQuick];
                    this.introType = 0;
                } else {
                    // In a list, the chosen skill's id, name and icon are written into the world's
                    // intro fields before the reply arrives, and the intro page is reset to 0.
                    int SkillId = 0;
                    if (skillType == 0) {
                        if (skillIndes > petSkillId.length - 1) {
                            return;
                        }
                        SkillId = petSkillId[skillIndes];
                    } else {
                        SkillId = petGivenSkillId[skillIndes];
                    }
                    this.sendPET_SKILL_DETAIL_MESSAGE((short) SkillId);
                    this.gw.selectSkillid = SkillId;
                    this.gw.questGoodsShowIntroName = (skillType == 0) ? this.petSkillName[skillIndes]
                            : this.petGivenSkillName[skillIndes];
                    this.gw.questGoodsShowIntroIconId = (skillType == 0) ? this.petSkillIconId[skillIndes]
                            : this.petGivenSkillIconId[skillIndes];
                    this.gw.questGoodsShowIntroColor = 0;
                    GameScreen.showEquipmentIntroIndex = 0;
                    this.introType = 0;
                }
                break;
        }
        // Every key that reaches this line rebuilds the bubble for the new cursor position.
        this.prepareBubble();
    }

    /**
     * 检测宠物技能设置内容是否改变
     */
    private byte testSetting() {
        // Counts bar slots whose working id differs from the committed id; names and levels are
        // not compared. Clearing slot 0 and replacing slot 3 gives 2.
        byte change = 0;
        for (byte i = 0; i < petSettingId.length; i++) {
            if (petSettingId[i] != petShortCutSkillId[i]) {
                change++;
            }
        }
        return change;
    }

    /**
     * Advances the bubble timer and tells paintSelectBar whether to draw the bubble. It returns
     * true for the first 30 calls after prepareBubble, and false after that or when the cell under
     * the cursor is empty (id -1) or out of range.
     */
    private boolean updataBubbleTick() {
        int id = 0;
        if (state == PetManager.STATE_PET_SKILL_LIST_SET) {
            if (skillType == 0) {
                if (skillIndes > petSkillSize - 1) {
                    return false;
                }
                id = petSkillId[skillIndes];
            } else if (skillType == 1) {
                id = petGivenSkillId[skillIndes];
            } else if (skillType == 2) {
                // Bar cells are tested by name; id is then left at 0, so the -1 test below passes.
                if (petSettingSkillName[indexPetQuick] == null) {
                    return false;
                }
                id = 0;
            }
        } else if (state == PetManager.STATE_SKILL_STUDY) {
            if (studyState == STUDY_ONSKILL) {
                if (studyIndex > petSkillSize - 1) {
                    return false;
                }
                id = petSkillId[studyIndex];
            } else if (studyState == STUDY_ONSCROLL) {
                // With the bag focused the id is fixed at 1, so only the 30-call limit applies.
                id = 1;
            }
        }
        if (id == -1) {
            return false;
        }
        if (bubbleTick < 30) {
            bubbleTick++;
            return true;
        }
        return false;
    }

    /**
     * Paints the study screen: the inlaid skill grid on the left, with its origin stored in
     * selfSkill_x and selfSkill_y for pointerPetSkillStudy, the scroll bag on the right, the money
     * line, and the overlays for the current studyState.
     */
    private void paintPetSkillStudy(Graphics g) {
        UtilGraphics.paintDialog_SplitFloating_H2(g, "技能镶嵌", 150);
        UtilGraphics.paintAlertAtCommand("详情", g);
        int xx = Defaults.DIALOG_LEFTX + 3;
        UtilGraphics.drawString("宠物镶嵌技能", Defaults.DIALOG_LEFTX + 75, 38, Defaults.TOP_HCENTER, -1, 7590856, g);

        int yy = 43 + 39;
        if (studyState == STUDY_RESET) {
            UtilGraphics.paintFaceBox1Border(xx - 1, yy - 5, 29 * 5 + 2, 29 * 2 + 9, 3224638, g);
        } else {
            UtilGraphics.paintFaceBox(xx - 1, yy - 5, 29 * 5 + 2, 29 * 2 + 9, 3224638, g);
        }
        selfSkill_x = xx;
        selfSkill_y = yy;

        // Cells are 29 px with NUM_IN_LINE to a row; the frame above is sized for 5 columns and 2
        // rows.
        this.paintSkill(xx, yy, ClientConstants.PET_ADDSKILL_NUM, 29, petSkillIconId, g, NUM_IN_LINE);

        UI_GoodsBox box = gs.getUI_GoodsBox(0);
        // The bag box is repositioned on every paint to centre it in the 230 px right panel, then
        // moved 7 px left.
        box.x = (short) (Defaults.DIALOG_LEFTX + 150 + ((230 - box.w) >> 1) - 7);
        box.y = (short) (Defaults.sfh + 28 + 10);
        int titleY = box.y - Defaults.sfh - 5;
        UtilGraphics.drawString("宠物技能卷轴", Defaults.DIALOG_LEFTX + 150 + 115 - 5, titleY + 5, Defaults.TOP_HCENTER, -1, 7590856, g);

        gs.ui.draw(g);
        UtilGraphics.paintMoney(g, gw.user.money, Defaults.DIALOG_LEFTX + 5, 260 - Defaults.sfh * 4, false);
        switch (this.studyState) {
            case STUDY_ONSCROLL:
                // With the bag focused, an empty cell shows only the back command and a subtype 37
                // item shows the reset command label.
                RoleMisc misc = (RoleMisc) gs.getUI_GoodsBox(0).getIndexGood();
                if (misc == null) {
                    UtilGraphics.paintCommand(null, Defaults.CommandString[1], g);
                    break;
                }
                if (misc.getSubType0() == 37) {
                    UtilGraphics.paintCommand("技能重置", Defaults.CommandString[1], g);
                }
                break;
            case STUDY_COST_TIP:
                UtilGraphics.paintAlert(g, this.tip, (byte) 3);
                break;
            case STUDY_RESET_TIP:
                UtilGraphics.paintAlert(g, "每次技能重置会消耗宠物技能充值卡.是否继续?", (byte) 3);
                break;
        }
        // The cursor frame is drawn in the two grid states, and the partner frame whenever a
        // partner is picked.
        if (studyState == STUDY_ONSKILL || studyState == STUDY_RESET) {
            this.paintSelectBar(xx, yy, this.studyIndex, g, NUM_IN_LINE, 29, true);
        }
        if (resetIndex != -1) {
            this.paintSelectBar(xx, yy, this.resetIndex, g, NUM_IN_LINE, 29, false);
        }
    }

    /**
     * Builds the depot screen from petDepot.bin. Items 1 and 3 are deleted and replaced by sprite
     * boxes with the same ids: the depot on the left half and the pack on the right half.
     * processPET_DEPOT_MESSAGE must have filled petDepot, petPack and the two max sizes first.
     */
    public void initPetDepot() {
        GameUI ui = new GameUI();
        ui.init("/data/ui/petDepot.bin");
        this.gs.ui = ui;
        ui.deleteItem(1);
        ui.deleteItem(3);
        ui.autoLayout();
        // Each box takes half the UI width. Rows are a quarter of the UI height less 10, and the
        // boxes start one row plus 20 px below the top.
        short boxW = (short) (ui.w >> 1);
        short x = ui.x;
        short cellW = (short) (Defaults.hzWidth * 7);
        short h = (short) (ui.h / 4 - 10);
        short y = (short) (ui.y + h + 20);

        short hh = (short) (ui.h - (h + 20) - 20);
        UI_SpriteBox depotBox = new UI_SpriteBox(ui);
        depotBox.id = 1;
        depotBox.x = x;
        depotBox.y = y;
        depotBox.w = boxW;
        depotBox.h = hh;
        // The depot box gets maxPetDepotSize cells, which can be more than petDepot.length;
        // pressedofPetDepot treats the extra cells as extension cells.
        depotBox.init(maxPetDepotSize, (byte) 1, cellW, h, petDepot);
        depotBox.setCustumable(true);
        // Runs before the boxes are added and refreshes the title row (item 0) that counts the
        // pets in the depot.
        this.focusDept((byte) 0);

        UI_SpriteBox packBox = new UI_SpriteBox(ui);
        packBox.id = 3;
        packBox.x = (short) (x + boxW);
        packBox.y = y;
        packBox.w = boxW;
        packBox.h = hh;
        packBox.init(maxPetPackSize, (byte) 1, cellW, h, petPack);
        packBox.setCustumable(true);
        // Likewise refreshes the pack title (item 2) and the coin box (item 4).
        this.focusPack((byte) 0);
        // Down from the depot box goes to the pack box and up from the pack box comes back; -1
        // stops movement at the outer edges.
        depotBox.dnFocusIndex = packBox.id;
        packBox.upFocusIndex = depotBox.id;
        packBox.dnFocusIndex = -1;
        depotBox.upFocusIndex = -1;
        ui.addItem(packBox);
        ui.addItem(depotBox);
        ui.setFocus(depotBox.id);
    }

    /**
     * Paints the depot screen, giving way to the detail view while it is open.
     * gs.viewStateOfDialog 0 is normal browsing with a detail hint; 1 shows the extension price
     * prompt held in tip.
     */
    public void drawPetDepot(Graphics g) {
        if (drawPetDetails(g)) {
            return;
        }
        UtilGraphics.paintFloatingDailog("宠物仓库", g);
        if (gs.ui != null) {
            gs.ui.draw(g);
        }
        if (gs.viewStateOfDialog == 0) {
            byte focus = gs.ui.focus;
            int index = -1;
            if (focus == 1 || focus == 3) {
                index = ((UI_SpriteBox) gs.ui.getUI(focus)).getIdx();
            }
            if (focus == 1) {
                if (petDepot != null && index >= petDepot.length || (index != -1 ? petDepot[index] : null) == null) {
                }
            } else if (focus == 3 && (petPack == null || index < petPack.length)) {
                LightPet pet = (index != -1) ? petPack[index] : null;
                if (pet != null && pet.state == PETSTATE_REST) {
                }
            }
            UtilGraphics.paintAlertAtCommand("详情", g);
        } else if (gs.viewStateOfDialog == 1) {
            UtilGraphics.paintAlert(g, tip, (byte) 3);
        }
    }

    /**
     * Key handler for the depot screen. Focus 1 is the depot box and focus 3 the pack box. Confirm
     * moves the selected pet across and 48 opens its detail. While the extension prompt is open
     * (gs.viewStateOfDialog 1), -7 closes it and -5 or -6 confirms.
     */
    public void pressedofPetDepot(int button) {
        if (keyPetDetails(button)) {
            return;
        }
        if (gs.ui == null) {
            return;
        }
        if (gs.viewStateOfDialog == 0) {
            switch (button) {
                case -5:
                case -6: {
                    LightPet pet = null;
                    byte focus = this.gs.ui.focus;
                    byte index = -1;
                    if (focus == 1 || focus == 3) {
                        index = (byte) ((UI_SpriteBox) gs.ui.getUI(focus)).getIdx();
                    }
                    if (focus == 1) {
                        // A depot cell past the owned slots asks the price of an extension; an
                        // owned, occupied cell is taken out.
                        if (petDepot != null && index >= petDepot.length) {
                            this.sendPET_DEPOT_EXTEND_MESSAGE(GET_EXTEND_MONEY);
                        } else if ((index != -1 ? petDepot[index] : pet) != null) {
                            this.sendPET_DEPOT_CHANGE_MESSAGE(TAKE_OUT_FROM_DEPOT, index);
                        }
                    } else if (focus == 3) {
                        if (index != -1 && index < petPack.length) {
                            pet = petPack[index];
                        }
                        if (pet != null) {
                            // Only a resting pet can be stored; a fighting one gets a message
                            // instead.
                            if (pet.state == PETSTATE_REST) {
                                this.sendPET_DEPOT_CHANGE_MESSAGE(PUT_INTO_DEPOT, index);
                            } else {
                                gw.alertManager.addMsg("休息状态的宠物才可以放入宠物栏。");
                            }
                        }
                    }
                    break;
                }
                case -7:
                    // Releasing clears both slot arrays, then the previous screen state is
                    // restored.
                    releaseDepot();
                    this.gs.setState(this.gs.PreState, true);
                    break;
                case 48: {
                    byte focus_ = gs.ui.focus;
                    byte index_ = -1;
                    if (focus_ == 1 || focus_ == 3) {
                        index_ = (byte) ((UI_SpriteBox) gs.ui.getUI(focus_)).getIdx();
                    }
                    if (focus_ == 1) {
                        if (index_ >= 0 && petDepot != null && index_ < petDepot.length) {
                            LightPet pet = petDepot[index_];
                            if (pet != null) {
                                // With isViewSelf false, readPetInfo builds a separate one-row
                                // image list for this pet.
                                this.sendROLE_PET_DETAIL(pet.id);
                                isViewSelf = false;
                            }
                        }
                    } else if (focus_ == 3) {
                        if (index_ >= 0 && petPack != null && index_ < petPack.length) {
                            LightPet pet = petPack[index_];
                            if (pet != null) {
                                this.sendROLE_PET_DETAIL(pet.id);
                                isViewSelf = false;
                            }
                        }
                    }
                    break;
                }
                default:
                    if (button == -1 || button == -2 || button == -3 || button == -4) {
                        gs.ui.keyEvent(button);
                    }
                    break;
            }

        } else if (gs.viewStateOfDialog == 1) {
            switch (button) {
                case -7:
                    gs.viewStateOfDialog = 0;
                    break;
                case -5:
                case -6:
                    sendPET_DEPOT_EXTEND_MESSAGE(CONFIRM_EXTEND);
                    break;
            }
        }
    }

    /**
     * Maps an occupation code to a name. A code of 100 or more gives index (code - 100) mod
     * PET_OCCUPATION.length; a lower code or an invalid slot gives index 0. With a table of 4
     * names, code 106 gives index 2.
     */
    private String getOccupationName(int petIndex) {
        int indexs = 0;
        if (petOccupation != null && petIndex >= 0 && petIndex <= petOccupation.length - 1) {
            if (petOccupation[petIndex] - 100 >= 0) {
                indexs = (petOccupation[petIndex] - 100)
                        % ClientConstants.PET_OCCUPATION.length;
            }
        }
        return ClientConstants.PET_OCCUPATION[indexs];
    }

    /**
     * Entry point for keys. The detail view, the evolution screen and an open equipment or skill
     * intro each take the key, in that order, before the state switch.
     */
    public void keyEvent(int keyState) {
        if (keyPetDetails(keyState)) {
            return;
        }
        if (isEvolution) {
            keyPetEvolution(keyState);
            return;
        }
        if (gs.pressedIntroOfEquipOrSkill()) {
            return;
        }
        switch (state) {
            case STATE_PETLIST:
                this.pressedPetListState(keyState);
                break;
            case STATE_PETMENU:
                this.pressedPetMenuState(keyState);
                break;
            case STATE_PET_SKILL_LIST:
                this.pressedPetShowSkillList(keyState);
                break;
            case STATE_PET_SKILL_LIST_SET:
                pressedPetSkillList(keyState);
                break;
            case STATE_PET_SKILL_COMMIT:
                // The commit prompt depends on testSetting. With changes, confirm sends the bar
                // and -7 returns to editing. Without changes, confirm returns to editing and -7
                // goes back to the list.
                if (testSetting() > 0) {
                    switch (keyState) {
                        case -6:
                        case -5:
                            // The pet id is stored in selectPetId as it is sent.
                            this.sendROLE_PET_SKILL_SETTING(this.selectPetId = getSelectPetId());
                            break;
                        case -7:
                            BackToState(PetManager.STATE_PET_SKILL_LIST_SET);
                            break;
                    }
                } else {
                    switch (keyState) {
                        case -7:
                            BackToState(PetManager.STATE_PETLIST);
                            break;
                        case -6:
                        case -5:
                            state = STATE_PET_SKILL_LIST_SET;
                            break;
                    }
                }
                break;
            case STATE_SKILL_STUDY:
                pressedPetSkillStudy(keyState);
                break;
            // The cancel prompt sends on confirm. On -7 it drops to the list, and the working bar
            // is rebuilt by readSkillData the next time a skill list reply arrives.
            case STATE_PET_SKILL_CANCEL:
                switch (keyState) {
                    case -6:
                    case -5:
                        this.sendROLE_PET_SKILL_SETTING(this.selectPetId = getSelectPetId());
                        break;
                    case -7:
                        BackToState(PetManager.STATE_PETLIST);
                        break;
                }
                break;
            case STATE_FEED:
                pressedPetFeed(keyState);
                break;
            case STATE_PET_BUILD:
                pressedPetBuild(keyState);
                break;
            case STATE_PET_ZHUANSHENG:
                pressedPetZhuanSheng(keyState);
                break;
        }
    }

    /**
     * Paints in the same order keyEvent handles keys: the detail view, then the evolution screen
     * with its alert once entered, then an intro popup, then the screen for the state. Afterwards
     * it overlays the bag extension prompt and, for evolution replies that arrive before
     * enterEvolution is set, the evolution alert or screen.
     */
    public void paint(Graphics g) {
        if (drawPetDetails(g)) {
            return;
        }
        if (isEvolution && enterEvolution) {
            drawPetEvolution(g);
            switch (result) {
                case EVOLVE_RESULT_FAIL:
                    // Failure alerts use style 1 and the two confirmation prompts use style 3.
                    UtilGraphics.paintAlert(g, alertString.toString(), (byte) 1);
                    break;
                case EVOLVE_RESULT_RESET:
                case EVOLVE_RESULT_EVOLVE_SURE:
                    UtilGraphics.paintAlert(g, alertString.toString(), (byte) 3);
                    break;
                case EVOLVE_RESULT_ENTER:
                default:
                    break;
            }
            return;
        }
        if (gs.paintIntroOfEquipOrSkill(g, introType, true)) {
            return;
        }

        switch (state) {
            case STATE_PETLIST:
                drawPetInfo(g);
                break;
            case STATE_PETMENU:
                drawPetInfo(g);
                if (menu != null) {
                    menu.draw(g);
                }
                break;
            case STATE_PET_SKILL_LIST:
                drawPetShowSkillList(g);
                break;
            case STATE_PET_SKILL_LIST_SET:
                drawPetSkillList(g);
                break;
            case STATE_PET_SKILL_CANCEL:
            case STATE_PET_SKILL_COMMIT:
                UtilGraphics.paintAlert(g, this.tip, (byte) 3);
                break;
            case STATE_SKILL_STUDY:
                paintPetSkillStudy(g);
                break;
            case STATE_FEED:
                drawPetInfo(g);
                // The feed state draws the pet list under the item dialog; gs.ui here is the
                // single-pack UI that initGoodItem built.
                UI_GoodsBox box = this.gs.getUI_GoodsBox(0);
                int xx = box.x - 5;
                int yy = box.y - Defaults.sfh - 5;
                UtilGraphics.paintFloatingDailog("选择宠物道具", g);

                this.gs.ui.draw(g);
                break;
            case STATE_PET_BUILD:
                paintPetBuild(g);
                break;
            case STATE_PET_ZHUANSHENG:
                drawPetInfo(g);
                UtilGraphics.paintAlert(g, "转生后级别变为1级，成长率提升，是否转生", "确认", "返回");
                break;
        }
        if (isShowTip) {
            UtilGraphics.paintAlert(g, tip, (byte) 3);
        }
        // Reached only when isEvolution is set but enterEvolution is not, because the entered case
        // returned above.
        if (isEvolution) {
            switch (result) {
                case EVOLVE_RESULT_FAIL:
                    UtilGraphics.paintAlert(g, alertString.toString(), (byte) 1);
                    break;
                case EVOLVE_RESULT_ENTER:
                    drawPetEvolution(g);
                    break;
                case EVOLVE_RESULT_RESET:
                    UtilGraphics.paintAlert(g, alertString.toString(), (byte) 3);
                    break;
                case EVOLVE_RESULT_EVOLVE_SURE:
                    drawPetEvolution(g);
                    UtilGraphics.paintAlert(g, alertString.toString(), (byte) 3);
                    break;
            }
        }

    }

    /**
     * Draws the compact info panel at x levelFm and returns the y just below it; with isCompare
     * set nothing is drawn and only the offset is returned. The panel is half of (petInfo.length +
     * 1) rows high: 6 rows with sfh 16 give (7 * 16 - 3) >> 1 = 54 px, taking y from 36 to 90.
     */
    public int drawPetAni(Graphics g, int levelFm, boolean isCompare) {
        int itemHeight = Defaults.sfh;
        int len = petInfo.length;
        int panelHeight = ((len + 1) * itemHeight - 3) >> 1;
        int y = 28 + (itemHeight >> 1);
        if (isCompare) {
            y += panelHeight;
        } else {
            UtilGraphics.paintBoxSmall(levelFm, y + 2,
                    150, panelHeight, 3224638, g);
            if (petId[petIndex] > 0) {
                if (Defaults.happinessImg == null) {
                    Defaults.happinessImg = Util.createImage("/happiness.png");
                }
                // The happiness strip holds 8 px icons side by side, so level n is cut from x = 8
                // * n.
                UtilGraphics.drawImageRegion(g, Defaults.happinessImg, happiness[petIndex]
                        * 8, 0, 8, 8, levelFm + 3,
                        y + 5, false, false);
                drawPet(g, levelFm + 3 + 75, 28
                        + itemHeight * (len >> 1));
                UtilGraphics.paintHp(levelFm + 10,
                        y + 5, 50, hp[petIndex],
                        hpMax[petIndex], g);
                // Only row 1 draws anything in this loop: the quality name, coloured from
                // QUALITYCOLOR when the quality is a valid index.
                for (int i = 0; i < len; i++) {
                    if (i == 1) {
                        if (quality[petIndex] >= 0 && quality[petIndex]
                                < ClientConstants.QUALITYCOLOR.length) {
                            int color = ClientConstants.QUALITYCOLOR[quality[petIndex]];
                            UtilGraphics.drawString(ClientConstants.QUALITY_STR[quality[petIndex]],
                                    levelFm + 150 - 4, y + 3, Defaults.RIGHT_TOP, -1, color, g);
                        }
                    }
                }
            }
            y += panelHeight;
        }
        return y;
    }

    /**
     * Draws one frame of action 3 of the selected slot's object at x, lowered by half its bound
     * height. The frame number is nowOutFrame / 2, so each frame stays for two paints. Both
     * drawPet overloads share nowOutFrame, and nothing is drawn until the object is ready.
     */
    private void drawPet(Graphics g, int x, int y) {
        if (petObject[petIndex] == null || !petObject[petIndex].isReady()) {
            return;
        }
        int tick = nowOutFrame >> 1;
        byte action = 3;
        // Passing this as render manager makes the animation take its images from getImageList,
        // which is petImageData[petIndex].
        petObject[petIndex].drawActionAnimFrame(g, 0,
                action, (byte) -1,
                1, tick, x,
                y + (petObject[petIndex].boundH >> 1), false, false,
                this, (byte) 0);
        nowOutFrame++;
    }

    /**
     * Same drawing for a given object; the detail view uses it for petData.
     */
    private void drawPet(Graphics g, int x, int y, GObjectData objectData) {
        if (objectData == null || !objectData.isReady()) {
            return;
        }
        int tick = nowOutFrame >> 1;
        byte action = 3;
        objectData.drawActionAnimFrame(g, 0, action,
                (byte) -1, 1,
                tick, x, y + (objectData.boundH >> 1), false, false, this,
                (byte) 0);
        nowOutFrame++;
    }

    /**
     * Rebuilds the six info lines for the selected slot and the status label of every slot. For an
     * occupied slot each label is followed by its value; for an empty or locked slot each label is
     * followed by "----".
     */
    public void preparePetInfo() {
        if (petId == null || this.petIndex < 0 || this.petIndex > petId.length) {
            return;
        }
        this.petInfo = new String[]{"品种：", "潜质：", "成长率：", "领悟力：",
                    "携带等级：", "转生等级："
                };
        for (int i = 0; i < ROLE_PETPACK_MAX; i++) {
            if (petId[i] > 0) {
                // The player's active pet gets an empty label and the others the rest label.
                // drawPetInfo passes the fight label as the last paintMenu argument for this
                // column.
                petState[i] = petId[i] == gw.user.petId ? "" : "休息";
            } else {
                petState[i] = "----";
            }
        }
        if (petId[this.petIndex] > 0) {
            this.petInfo[0] += getOccupationName(this.petIndex);
            this.petInfo[1] += qianzhi[this.petIndex];
            // Growth and its maximum are formatted by getFloatString with 2 places; the maximum is
            // appended in parentheses only when it is positive.
            String growTemp = growRatioMax[this.petIndex] > 0 ? "("
                    + UtilString.getFloatString(growRatioMax[this.petIndex], 2)
                    + ")" : "";
            growTemp = UtilString.getFloatString(growRatio[this.petIndex], 2)
                    + growTemp.trim();
            this.petInfo[2] += growTemp;
            this.petInfo[3] += lingWuLi[this.petIndex] + "("
                    + lingWuLiMax[this.petIndex]
                    + ")";
            this.petInfo[4] += limitedLVl[this.petIndex];
            // A rebirth level of 0 or less shows a text label instead of a number.
            if (zhuanShengLevel[this.petIndex] > 0) {
                this.petInfo[5] += zhuanShengLevel[this.petIndex];
            } else {
                this.petInfo[5] += "不可转生";
            }
        } else {
            for (int i = 0; i < this.petInfo.length; i++) {
                this.petInfo[i] += "----";
            }
        }
    }

    /**
     * Parses a pet detail reply into the world's detail lines and opens the detail view. Fields
     * come in this order: object id, image ids, origin, nickname, sex, level, occupation,
     * potential, growth, comprehension, happiness, experience, hp, the attribute list, and then
     * the equipment data that initDetails reads.
     */
    public void readPetInfo(IoBuffer readBuffer) {
        this.gw.removeSkillDetial();
        int objId = readBuffer.getShort();
        byte readLength = readBuffer.getByte();

        if (readLength > 0) {
            // For a pet opened from the depot (isViewSelf false) a one-row image list is built
            // from the ids; otherwise the ids are just read past.
            if (!isViewSelf) {
                petImageData = new GImageData[1][];
                petImageData[0] = new GImageData[readLength];
            }
            for (byte i = 0; i < readLength; i++) {
                short Imgid = readBuffer.getShort();
                if (Imgid > 0 && !isViewSelf) {
                    petImageData[0][i] = (GImageData) GDataManager.getObjectData(GDataManager.DATATYPE_IMAGE, String.valueOf(Imgid), false);
                } else if (PetCombine.isPetCombine2Petdetail && Imgid > 0) {
                    if (PetCombine.getInstance().petIndex == -1) {
                        return;
                    } else {
                        this.petIndex = PetCombine.getInstance().petIndex;
                    }
                }
            }
        }
        this.gw.addSkillDetial("宠物原型: "
                + readBuffer.getString(), 7590856);
        this.gw.addSkillDetial("昵称：" + readBuffer.getString(),
                7590856);
        this.gw.addSkillDetial("性别："
                + ((readBuffer.getByte() == 0) ? "雄" : "雌"), 7590856);
        this.gw.addSkillDetial("等级："
                + readBuffer.getByte(), 7590856);
        this.gw.addSkillDetial("品种："
                + ClientConstants.PET_OCCUPATION[(readBuffer.getInt() - 100)
                % ClientConstants.PET_OCCUPATION.length], 7590856);
        this.gw.addSkillDetial("潜质：" + readBuffer.getString(), 7590856);
        // Growth arrives in hundredths and is written with two decimals: 1205 becomes "12.05" and
        // 907 becomes "9.07".
        int growTemp = readBuffer.getInt();
        this.gw.addSkillDetial("成长率："
                + growTemp / 100 + "." + (growTemp % 100 < 10 ? "0" : "")
                + growTemp % 100, 7590856);
        this.gw.addSkillDetial("领悟力："
                + readBuffer.getByte(), 7590856);
        this.gw.addSkillDetial("快乐度："
                + readBuffer.getByte(), 7590856);
        this.gw.addSkillDetial("经验值：" + readBuffer.getInt()
                + "/" + readBuffer.getInt(), 7590856);
        this.gw.addSkillDetial("气血值：" + readBuffer.getInt()
                + "/" + readBuffer.getInt(), 7590856);
        byte[][] propList = ClientConstants.PET_PROP_SHOW_LIST;
        byte propCount = (byte) propList.length;
        // 85 rows, one for each property id that PET_PROP_SHOW_LIST uses as its first field.
        AtrrbuiteHash = new int[85][2];

        readPetAtrrbuiteList(readBuffer);
        StringFightAtrrbuite = new String[propCount][2];
        StringFightAtrrbuiteColor = new int[propCount][2];
        // Rows are formatted into temporary arrays, added as detail lines coloured by their bonus
        // sign, and the arrays are dropped afterwards.
        for (byte i = 0; i < propCount; i++) {
            setFightAttrbuite(i, propList[i][0]);
        }
        for (byte i = 0; i < propCount; i++) {
            this.gw.addSkillDetial(this.StringFightAtrrbuite[i][0] + "："
                    + this.StringFightAtrrbuite[i][1], this.StringFightAtrrbuiteColor[i][1]);
        }
        // The attribute lines are already in skillDetialIntro.
        this.gw.showEquipmentIntroIndexMax = (byte) this.gw.skillDetialIntro.size();
        this.gw.questGoodsShowIntroIconId = -1;
        this.StringFightAtrrbuite = null;
        this.StringFightAtrrbuiteColor = null;
        // The previous detail object is released before the new one is requested, pairing each
        // getObjectData with a release.
        if (this.petData != null) {
            GDataManager.releaseObjectData(GDataManager.DATATYPE_OBJECT, this.petData.id);
        }
        this.petData = (GObjectData) GDataManager.getObjectData(GDataManager.DATATYPE_OBJECT, String.valueOf(objId), false);
        // isViewSelf goes back to true, so later detail requests default to the player's own pets.
        isViewSelf = true;
        // initDetails reads the rest of the same buffer, so it must run after every field above
        // has been consumed.
        this.initDetails(readBuffer);
    }

    /**
     * Allocates every per-slot array at ROLE_PETPACK_MAX. readPet writes into them, so this must
     * run first, and again after release has nulled them.
     */
    public void initPetData() {
        this.petId = new int[this.ROLE_PETPACK_MAX];
        this.name = new String[this.ROLE_PETPACK_MAX];
        this.lvl = new String[this.ROLE_PETPACK_MAX];
        this.hp = new int[this.ROLE_PETPACK_MAX];
        this.hpMax = new int[this.ROLE_PETPACK_MAX];
        this.petOccupation = new int[this.ROLE_PETPACK_MAX];
        this.growRatio = new int[this.ROLE_PETPACK_MAX];
        this.quality = new byte[this.ROLE_PETPACK_MAX];
        this.limitedLVl = new int[this.ROLE_PETPACK_MAX];
        this.petState = new String[this.ROLE_PETPACK_MAX];

        this.petObjectId = new short[this.ROLE_PETPACK_MAX];
        this.petObject = new GObjectData[this.ROLE_PETPACK_MAX];
        this.happiness = new byte[this.ROLE_PETPACK_MAX];
        // Image rows stay null until readPet or an evolution reply fills them.
        this.petImageData = new GImageData[this.ROLE_PETPACK_MAX][];
        this.qianzhi = new String[ROLE_PETPACK_MAX];
        this.growRatioMax = new int[ROLE_PETPACK_MAX];
        this.lingWuLi = new byte[ROLE_PETPACK_MAX];
        this.lingWuLiMax = new byte[ROLE_PETPACK_MAX];
        this.zhuanShengLevel = new byte[ROLE_PETPACK_MAX];
    }

    /**
     * Key handler for the pet list. Arrow keys step through the slots with wrap-around and refresh
     * the info lines; with six slots, forward from slot 5 gives 0 and back from 0 gives 5.
     */
    private void pressedPetListState(int keyState) {
        switch (keyState) {
            case -2:
            case -4:
                petIndex++;
                if (petIndex >= this.ROLE_PETPACK_MAX) {
                    petIndex = 0;
                }
                this.preparePetInfo();
                break;
            case -1:
            case -3:
                petIndex--;
                if (petIndex < 0) {
                    petIndex = (byte) (this.ROLE_PETPACK_MAX - 1);
                }
                this.preparePetInfo();
                break;
            case -6:
            case -5:
                // Confirm serves, in this order: the equipment flow, the attach flow, a pending
                // bag extension prompt, a locked slot (price query) and finally an occupied slot
                // (opens the action menu).
                if (is2equip && !isfromPetAttatch) {
                    PetOutfitsSet.setPetId(this.petId[petIndex]);
                    PetOutfitsSet.getInstance().send_PET_OUTFIT_INFO((byte) 0, false);
                    return;
                }
                if (isfromPetAttatch) {
                    PetAttach.getInstance().sendPET_FIXED_SOUL_ADD_Message((byte) 0, PetAttach.getInstance().getPetPage(), this.petId[petIndex]);
                    return;
                }
                if (this.isShowTip == true) {
                    this.isShowTip = false;
                    this.tip = null;
                    this.sendROLE_PET_BAG_EXTEND(CONFIRM_EXTEND);
                    return;
                }
                // Slots at or after rolePetPackNum are locked. Confirming one asks the server for
                // the extension price, and a reply of 0 sets isShowTip.
                if (petIndex >= rolePetPackNum) {
                    sendROLE_PET_BAG_EXTEND(GET_EXTEND_MONEY);
                } else if (this.petId != null && this.petId[petIndex] != 0) {
                    // Entry 0 of the shared menu reads rest for the active pet and fight for any
                    // other.
                    if (this.petId[petIndex] == gw.user.petId) {
                        petMenu[ACTION_FIGHT] = "休息";
                    } else {
                        petMenu[ACTION_FIGHT] = "出战";
                    }
                    this.gs.menu = this.menu = new UI_Menu(petMenu);
                    state = STATE_PETMENU;
                }
                break;
            case -7:
                // -7 first dismisses a shown prompt. Otherwise it returns to the attach dialog
                // when in that flow, or leaves for state 11 and releases all slot data.
                if (this.isShowTip == true) {
                    this.isShowTip = false;
                    this.tip = null;
                    return;
                }
                if (isfromPetAttatch) {
                    this.petIndex = 0;
                    this.gs.setDialog((short) 196);
                    PetAttach.getInstance().setDialogState((byte) 0);
                    return;
                }
                this.petIndex = 0;
                this.gs.setState((short) 11, true);
                release();
                break;
        }
    }

    /**
     * Handles the action menu. The key goes to the menu first, then its command is acted on: -2
     * closes the menu, and commands that start a request leave the state for the reply handler to
     * change.
     */
    private void pressedPetMenuState(int keyState) {
        this.menu.keyEvent(keyState);
        switch (this.menu.getCommand()) {
            case -2:
                state = STATE_PETLIST;
                this.gs.menu = menu = null;
                return;
            case ACTION_FEED:
                // Feeding opens only when the bag holds a pet item; isHasGoodOfType(true) builds
                // the item UI while it checks.
                if (isHasGoodOfType(true)) {
                    state = STATE_FEED;
                } else {
                    this.gw.alertManager.addMsg("没有宠物道具");
                    state = STATE_PETLIST;
                }
                this.gs.menu = menu = null;
                return;
            case ACTION_ATTRIBUTE:
                // The menu stays up; the reply opens the detail view, which then takes keys and
                // paint through isDetail.
                this.sendROLE_PET_DETAIL(this.petId[petIndex]);
                isViewSelf = true;
                return;
            case ACTION_FIGHT:
                this.gw.sendROLE_PET_CHANGE(this.petId[petIndex]);
                state = STATE_PETLIST;
                this.gs.menu = menu = null;
                return;
            case ACTION_RENAME:
                this.gw.petIdAboutToChange = this.petId[petIndex];
                this.gs.showFormContr(21, false, null, 0);
                state = STATE_PETLIST;
                this.gs.menu = menu = null;
                return;
            case ACTION_FREE:
                this.gw.petIdAboutToChange = this.petId[petIndex];
                this.gw.alertManager.addNomalAlert("你确定要放生这只宠物吗？", GameWorld.MSG_ROLE_PET_FREE);
                state = STATE_PETLIST;
                this.gs.menu = menu = null;
                return;
            case ACTION_SKILL_LIST:
                // processROLE_PET_SKILL_LIST moves to the setting screen when the list arrives.
                this.gw.sendRequestRolePetSkillList(this.petId[petIndex]);
                return;
            case ACTION_COMBINE:
                // The combine screen receives every slot id and the selected pet, then requests
                // its master-pet data.
                PetCombine.getInstance().setPets(this.petId);
                PetCombine.getInstance().setPetId(petId[petIndex]);
                PetCombine.getInstance().sendROLE_PET_COMBINE_MASTERPET(this.petId[petIndex]);
                break;
            case ACTION_CIRCLES:
                state = STATE_PET_ZHUANSHENG;
                break;
            case ACTION_EVOLUTION:
                // isEvolution sends further keys to keyPetEvolution; the screen appears once the
                // enter reply sets enterEvolution.
                sendROLE_PET_EVOLUTION(this.petId[petIndex], EVOLVE_STATE_ENTER);
                isEvolution = true;
                return;
            // Any other command value, including none chosen yet, leaves everything as it is.
            default:
                return;
        }
    }

    /**
     * Draws the detail view's pet box with petData's animation inside it. The animation x is
     * DIALOG_LEFTX plus a quarter of itself plus 10, so 40 gives 60.
     */
    private void drawPetOnAttribute(Graphics g) {
        int x = Defaults.DIALOG_LEFTX;
        int y = Defaults.sfh + 32;
        int h = Defaults.sfh;

        UtilGraphics.paintBoxSmall(x, y + 2, 130, 4 * Defaults.sfh, 3224638, g);
        drawPet(g, x + (x >> 2)
                + 10, y + (h << 1), petData);
    }

    /**
     * Paints the pet list. On the left are the pet box (happiness, animation, hp), the info lines
     * and a focus bar; on the right are three paintMenu columns of names, states and levels with
     * petIndex highlighted. The info area is stored in PointerUtil on every paint so
     * pointerPetListState can map taps to rows.
     */
    private void drawPetInfo(Graphics g) {
        int h = Defaults.sfh - 4;
        int ww = Defaults.CANVAS_WW;
        int h_gap = h >> 1;
        int xx = Defaults.DIALOG_LEFTX + 4;
        if (petId != null) {
            UtilGraphics.paintDialog_SplitFloating_H2(g, "宠物", 150);
            int length = petInfo.length;
            PointerUtil.s_iMenuX = xx;
            PointerUtil.s_iMenuY = 37 + 70;
            PointerUtil.s_iMenuWidth = 150;
            PointerUtil.s_iMenuHeight = 200 - 70;
            PointerUtil.s_iMenuSpace = Defaults.sfh + 1;

            UtilGraphics.paintFaceBox1Border(xx, 37,
                    150 - 8,
                    70, 3224638, g);
            // Locked slots show the extension hint and the unbound coin balance instead of pet
            // data.
            if (petIndex >= rolePetPackNum) {
                UtilGraphics.drawString("中心键扩充兽栏", Defaults.DIALOG_LEFTX + 75,
                        (length >> 1) * h + 28 + 10,
                        Defaults.TOP_HCENTER, -1, 7590856, g);

                UtilGraphics.drawString("我的钱包", ww + 6, 260 - Defaults.sfh - 25, Defaults.TOP_HCENTER, -1, 7590856, g);
                UtilGraphics.paintMoneyOther(null, gw.user.unbindGoldCoin, Defaults.sfh * 3 + ww, 260 - Defaults.sfh - 25, (byte) 2, 7590856, g);
            } else if (petId[petIndex] >= 0) {

                this.startIndex = 0;
                this.qualityLines = length;
                // Every info row is drawn (startIndex 0, qualityLines equal to the row count), and
                // the focus bar marks qualityIndex after an info row was tapped.
                for (int i = this.startIndex; i < this.startIndex + this.qualityLines; i++) {
                    if (qualityIndex == i && fousIndex == 0) {
                        UtilGraphics.drawFocuseBar(g, xx - 1, (i - this.startIndex) * h + 98 + 5,
                                150 - 3, Defaults.sfh);
                    }
                    if (i == 1) {
                        if (quality[petIndex] >= 0
                                && quality[petIndex] < ClientConstants.QUALITYCOLOR.length) {
                            int color = ClientConstants.QUALITYCOLOR[quality[petIndex]];
                            UtilGraphics.drawString(ClientConstants.QUALITY_STR[quality[petIndex]],
                                    Defaults.DIALOG_LEFTX + 15, 28 + 70 + 10, Defaults.LEFT_BOTTOM, -1, color, g);
                        }
                    }
                    UtilGraphics.paintStringInScrollType(g, petInfo[i], Defaults.DIALOG_LEFTX + 5,
                            i * h + 28 + 70 + 6, 150, h, 15, 0, 0xFFFFFF, true);
                }
                if (petId[petIndex] > 0) {
                    if (Defaults.happinessImg == null) {
                        Defaults.happinessImg = Util.createImage("/happiness.png");
                    }
                    UtilGraphics.drawImageRegion(g, Defaults.happinessImg,
                            happiness[petIndex] * 8, 0, 8, 8, Defaults.DIALOG_LEFTX + 10,
                            28 + h_gap - 2, false, false);
                    drawPet(g, Defaults.DIALOG_LEFTX + 90, 28 + 35);
                    UtilGraphics.paintHp(Defaults.DIALOG_LEFTX + 18,
                            28 + h_gap,
                            50, hp[petIndex], hpMax[petIndex], g);
                }
                if (petId[petIndex] == 0) {
                    UtilGraphics.paintCommand(null, "返回", g);
                }
            }

            int menuX = xx + 150;
            int wc = 360 - 150;
            // Visible rows per column: with h = 12 this is (200 - 12) / 12 = 15.
            byte num = (byte) ((200 - h) / h);
            UtilGraphics.paintMenu(menuX, wc - 14, 37, name, petIndex, g,
                    fousIndex == 1, num, "<空>");

            UtilGraphics.paintMenu(Defaults.hzWidth * 6 + menuX - 5, wc - 14, 37,
                    petState, petIndex, g, false, num, "出战");
            UtilGraphics.paintMenu(menuX + 230 - Defaults.hzWidth * 4 - 12,
                    ww >> 1, 37, lvl, petIndex, g, false, num,
                    "----");
        }

    }

    private void drawPetShowSkillList(Graphics g) {
        UtilGraphics.paintFloatingDailog("宠物技能", g);
        UtilGraphics.paintAlertAtCommand("详情", g);
        if (gs.ui2 != null) {
            gs.ui2.draw(g);
        }
    }

    /**
     * Keys for the read-only skill list held in gs.ui2. -7 releases it and rebuilds the action
     * menu; 48 requests the detail of the highlighted row when its id is not -1.
     */
    private void pressedPetShowSkillList(int keyState) {
        if (gs.ui2 != null) {
            gs.ui2.keyEvent(keyState);
            if (keyState == -7) {
                gs.ui2.release();
                gs.ui2 = null;
                state = PetManager.STATE_PETMENU;
                gs.menu = menu = new UI_Menu(petMenu);
                return;
            } else if (keyState == 48) {
                UI_List idList_ = (UI_List) gs.ui2.getUI((byte) 0);
                short subId = idList_.getSub_Id();
                // The row index must fall inside gw.petSkill_Id.
                if (subId < 0 || subId >= gw.petSkill_Id.length) {
                    return;
                }
                if (gw.petSkill_Id[subId] != -1) {
                    this.sendPET_SKILL_DETAIL_MESSAGE((short) gw.petSkill_Id[subId]);
                    this.introType = 0;
                    this.gw.questGoodsShowIntroIconId = gw.petSkill_iconId[subId];
                }
            }

        }
    }

    /**
     * Refreshes both depot lists. Only the list whose id matches focus (1 depot, 3 pack) gets the
     * index; the other is reset to its first row.
     */
    public void rushPetDepot(GameUI ui, byte focus, byte index) {
        rushDepotData(ui, focus == 1 ? index : (byte) -1);
        rushPackData(ui, focus == 3 ? index : (byte) -1);
    }

    /**
     * Rebuilds the depot UI_List with maxPetDepotSize rows. Rows past the owned slots are
     * extension rows, empty owned slots show a placeholder, and filled ones show name and grade.
     * The title counts filled slots out of owned ones.
     */
    private void rushDepotData(GameUI ui, byte index) {
        if (ui == null) {
            return;
        }
        UI_List list = (UI_List) ui.getUI((byte) 1);
        list.clearAction();
        int paketSie = petDepot == null ? 0 : petDepot.length;
        int size;
        size = maxPetDepotSize;
        String items[][] = new String[size][list.getColumn()];
        int items_ColorId[][] = new int[size][list.getColumn()];
        int filled = 0;
        for (int i = 0; i < size; i++) {
            items_ColorId[i] = new int[]{14327619};
            if (i >= paketSie) {
                items[i][0] = "扩容";
                items[i][1] = "－－";
                continue;
            }
            if (petDepot[i] == null) {
                items[i][0] = "空";
                items[i][1] = "－－";
            } else {
                items[i][0] = petDepot[i].name;
                items[i][1] = petDepot[i].grade + "级";
                filled++;
            }
        }
        boolean itemsRoll[] = new boolean[list.getColumn()];
        // Column 0 does not scroll its text; the later columns do.
        for (int i = 0; i < list.getColumn(); i++, i = (byte) i) {
            itemsRoll[i] = i != 0;
        }
        {
            list.highLightType = false;
            list.init((Image[][]) null, items, items_ColorId, itemsRoll);
            if (index > -1) {
                ui.setFocus(list.id);
                list.setSub_Id(index);
                list.scrollVertical();
            } else {
                list.setSub_Id((byte) 0);
                list.scrollVertical();
            }
        }
        UI_FunctionItem item = (UI_FunctionItem) ui.getUI((byte) 0);
        item.focus = false;
        item.showText = "宠物仓库:" + "(" + filled + "/" + paketSie + ")";
    }

    /**
     * Same refresh for the pack list: name, state and grade columns with widths w - 110, 50 and
     * 60, plus the coin box in item 4.
     */
    public void rushPackData(GameUI ui, byte index) {
        if (ui == null) {
            return;
        }
        UI_List list = (UI_List) ui.getUI((byte) 3);
        list.clearAction();
        int size = petPack == null ? 0 : petPack.length;
        String items[][] = new String[size][list.getColumn()];
        int items_ColorId[][] = new int[size][list.getColumn()];
        int filled = 0;
        for (int i = 0; i < size; i++) {
            items_ColorId[i] = new int[]{14327619};
            if (petPack[i] == null) {
                items[i][0] = "空";
                items[i][1] = "－－";
                items[i][2] = "－－";
            } else {
                items[i][0] = petPack[i].name;
                items[i][1] = petStateName[petPack[i].state];
                items[i][2] = petPack[i].grade + "级";
                filled++;
            }
        }
        boolean itemsRoll[] = new boolean[list.getColumn()];
        for (int i = 0; i < list.getColumn(); i++, i = (byte) i) {
            itemsRoll[i] = i != 0;
        }
        list.highLightType = false;
        list.init((Image[][]) null, items, items_ColorId, itemsRoll);
        if (index > -1) {
            ui.setFocus(list.id);
            list.setSub_Id(index);
            list.scrollVertical();
        } else {
            list.setSub_Id((byte) 0);
            list.scrollVertical();
        }
        list.setColumn_W(new short[]{(short) (list.w - 110), 50, 60}, list.w);
        UI_FunctionItem item = (UI_FunctionItem) ui.getUI((byte) 2);
        item.focus = false;
        item.showText = "背包:" + "(" + filled + "/" + size + ")";
        UI_MoneyBox moneyBox = (UI_MoneyBox) ui.getUI((byte) 4);
        moneyBox.money = gw.user.unbindGoldCoin;
        moneyBox.showType = 2;
    }

    private boolean isPetItems(byte type) {
        // Misc item subtypes the feed screen accepts as pet items.
        switch (type) {
            case 33:
            case 52:
            case 55:
            case 77:
                return true;
        }
        return false;
    }

    /**
     * Replaces gs.ui with a single-pack UI over the misc bag and disables every item that is not a
     * pet item, so only pet items can be picked. It then requests the bag icons.
     */
    private void initGoodItem(RoleMisc[] misc) {
        GameUI ui = this.gs.ui = new GameUI();
        ui.init("/data/ui/SinglePack.bin");
        UI_GoodsBox goodsBox = this.gs.getUI_GoodsBox(0);
        goodsBox.setGameScreen(this.gs);
        goodsBox.setBoxs(misc);
        ui.autoLayout();

        int length = misc.length;
        for (int i = 0; i < length; i++, i = (byte) i) {
            if (misc[i] != null && !isPetItems(misc[i].getSubType0())) {
                goodsBox.setDisable((byte) i, true);
            }
        }
        GameWorld.getGoodsIcon(RolePack.BAG_MISC, this.gw.pack.getGoodsIcon(RolePack.BAG_MISC), true);
    }

    /**
     * Returns whether any misc bag item is a pet item. The feed UI is built only when one exists
     * and init is set.
     */
    public boolean isHasGoodOfType(boolean init) {
        RoleMisc[] misc = this.gw.pack.miscBagBlock;
        boolean pointHasItems = false;
        for (int i = 0; i < misc.length; i++, i = (byte) i) {
            if (misc[i] != null && isPetItems(misc[i].getSubType0())) {
                pointHasItems = true;
                break;
            }
        }
        if (pointHasItems && init) {
            this.initGoodItem(misc);
        }
        return pointHasItems;
    }

    /**
     * Parses the depot reply: coin balance, depot cell count, owned depot slots with one LightPet
     * record each, then the pack's max size, slot count and records. A record for which
     * LightPet.read returns false becomes a null (empty) slot, and the two counters count the
     * rest.
     */
    public void processPET_DEPOT_MESSAGE(IoBuffer bBuff) {
        gw.setLoadingState(GameWorld.LOADINGBACK);
        gw.user.unbindGoldCoin = bBuff.getInt();
        maxPetDepotSize = bBuff.getByte();
        this.sizeDepot = bBuff.getByte();
        this.sizePetDepot = 0;
        petDepot = new LightPet[sizeDepot];
        if (sizeDepot > 0) {
            for (byte i = 0; i < sizeDepot; i++) {
                petDepot[i] = new LightPet();
                if (petDepot[i].read(bBuff)) {
                    this.sizePetDepot++;
                } else {
                    petDepot[i] = null;
                }
            }
        }
        maxPetPackSize = bBuff.getByte();
        byte sizePack = bBuff.getByte();
        this.sizePetPack = 0;
        if (sizePack > 0) {
            petPack = new LightPet[sizePack];
            for (byte i = 0; i < sizePack; i++) {
                petPack[i] = new LightPet();
                if (petPack[i].read(bBuff)) {
                    this.sizePetPack++;
                } else {
                    petPack[i] = null;
                }
            }
        }
    }

    /**
     * Reads the study screen data. A count byte is consumed, but the grid length is set to
     * PET_ADDSKILL_NUM and readSkillData reads that many records, so the buffer has to hold that
     * many after the count. It then requests icons and opens the screen with the bag focused.
     */
    private void readSkillStudy(IoBuffer readBuffer) {
        this.petSkillSize = readBuffer.getByte();
        this.petSkillSize = ClientConstants.PET_ADDSKILL_NUM;

        this.readSkillData((byte) 2, this.petSkillSize, readBuffer);
        GameWorld.getGoodsIcon((byte) 5, this.petSkillIconId,
                true);
        state = STATE_SKILL_STUDY;
        studyState = STUDY_ONSCROLL;
    }

    /**
     * Sends message 448 with the slot index and the direction. isPutInDepot records the direction
     * because the reply does not repeat it.
     */
    private boolean sendPET_DEPOT_CHANGE_MESSAGE(byte type, byte index) {
        this.gw.setLoadingState(GameWorld.ONLOADING);
        IoBuffer sendBuffer = this.gw.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putByte(index);
        sendBuffer.putByte(type);
        isPutInDepot = (type == PUT_INTO_DEPOT);
        return this.gw.network.SendData(448, sendBuffer.toBuffer());
    }

    /**
     * Sends message 449 with GET_EXTEND_MONEY to ask the price or CONFIRM_EXTEND to buy.
     */
    private boolean sendPET_DEPOT_EXTEND_MESSAGE(byte exchange) {
        this.gw.setLoadingState(GameWorld.ONLOADING);
        IoBuffer sendBuffer = this.gw.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putByte(exchange);
        return this.gw.network.SendData(449, sendBuffer.toBuffer());
    }

    /**
     * Moves a pet reference between pack and depot once the server has agreed; type true means
     * pack to depot. Both indexes must be in range and the destination empty. The moved pet is set
     * to rest and both counters change by one; otherwise only a message is shown.
     */
    private void transferPet(boolean type, byte samIndex, byte desIndex) {
        String msg = "位置不合法";

        if (type) {
            if (samIndex >= 0 && samIndex < petPack.length && desIndex >= 0
                    && desIndex < petDepot.length && petDepot[desIndex] == null) {
                petDepot[desIndex] = petPack[samIndex];
                petPack[samIndex] = null;
                petDepot[desIndex].state = PETSTATE_REST;
                sizePetDepot++;
                sizePetPack--;
                msg = null;
            }
        } else {
            if (samIndex >= 0 && samIndex < petDepot.length && desIndex >= 0
                    && desIndex < petPack.length && petPack[desIndex] == null) {
                petPack[desIndex] = petDepot[samIndex];
                petDepot[samIndex] = null;
                petPack[desIndex].state = PETSTATE_REST;
                sizePetPack++;
                sizePetDepot--;
                msg = null;
            }
        }
        if (msg != null) {
            this.gw.alertManager.addMsg(msg);
        }
    }

    /**
     * On success the reply carries two bytes: the first is the pack slot and the second the depot
     * slot. transferPet takes them in opposite positions for the two directions.
     */
    public void processPET_DEPOT_CHANGE_MESSAGE(IoBuffer bBuff) {
        gw.setLoadingState(GameWorld.NOLOADING);
        int result = bBuff.getByte();
        if (result == 1) {
            result = bBuff.getByte();
            byte exchangeIndex = bBuff.getByte();
            if (isPutInDepot) {
                this.transferPet(isPutInDepot, (byte) result, exchangeIndex);
            } else {
                this.transferPet(isPutInDepot, exchangeIndex, (byte) result);
            }
            // Both titles are refreshed; focus moves to the box the pet just entered, at the slot
            // it landed in.
            if (isPutInDepot) {
                this.focusPack((byte) result);
                this.focusDept(exchangeIndex);
            } else {
                this.focusDept(exchangeIndex);
                this.focusPack((byte) result);
            }
        } else {
            gw.alertManager.addMsg(bBuff.getString());
        }
    }

    /**
     * Extension reply. Result 0 carries a price prompt and opens it; 1 carries the new owned size
     * and coin balance and closes it; any other value carries an error text.
     */
    public void processPET_DEPOT_EXTEND_MESSAGE(IoBuffer bBuff) {
        gw.setLoadingState(GameWorld.NOLOADING);
        byte result = bBuff.getByte();
        if (result == 0) {
            this.tip = bBuff.getString();
            gs.viewStateOfDialog = 1;
        } else if (result == 1) {
            gw.alertManager.addMsg("扩容成功");
            this.extendDepot(bBuff.getByte());
            gw.user.unbindGoldCoin = bBuff.getInt();
            gs.viewStateOfDialog = 0;
            ((UI_MoneyBox) gs.ui.getUI((byte) 4)).money = gw.user.unbindGoldCoin;
        } else {
            gw.alertManager.addMsg(bBuff.getString());
            gs.viewStateOfDialog = 0;
        }
    }

    /**
     * Grows the depot to size slots, keeping existing pets in place, and moves focus to the last
     * new slot. A size no larger than the current one only shows a message.
     */
    private void extendDepot(byte size) {
        if (size > this.sizeDepot) {
            this.sizeDepot = size;
            LightPet depot[] = new LightPet[this.sizeDepot];
            // The copy covers the old length, so the new tail stays null (empty).
            System.arraycopy(this.petDepot, 0, depot, 0, this.petDepot.length);
            this.petDepot = depot;
            this.focusDept((byte) (this.sizeDepot - 1));
        } else {
            this.gw.alertManager.addMsg("最大数量有误:");
        }
    }

    /**
     * Focuses the depot box and rebinds it to the current petDepot, which extendDepot may have
     * replaced, then refreshes the title count. Returns the title item's y.
     */
    private short focusDept(byte idx) {
        UI_SpriteBox box = (UI_SpriteBox) gs.ui.getUI((byte) 1);
        if (box != null) {
            gs.ui.setFocus((byte) 1);
            box.setDrawables(petDepot);
            box.setIdx(idx);
        }
        UI_FunctionItem item = (UI_FunctionItem) gs.ui.getUI((byte) 0);
        item.focus = false;
        item.showText = "宠物仓库:" + "(" + this.sizePetDepot + "/" + this.sizeDepot + ")";
        return item.y;
    }

    /**
     * The pack box keeps its array because transfers change entries in place, so only the cell,
     * title and coin box are updated.
     */
    private short focusPack(byte index) {
        UI_SpriteBox box = (UI_SpriteBox) gs.ui.getUI((byte) 3);
        if (box != null) {
            gs.ui.setFocus((byte) 3);
            box.setIdx(index);
        }
        UI_FunctionItem item = (UI_FunctionItem) gs.ui.getUI((byte) 2);
        item.focus = false;
        item.showText = "背包:" + "(" + this.sizePetPack + "/" + this.maxPetPackSize + ")";
        UI_MoneyBox moneyBox = (UI_MoneyBox) gs.ui.getUI((byte) 4);
        moneyBox.money = gw.user.unbindGoldCoin;
        moneyBox.showType = 2;
        return item.y;
    }

    private int getSelectPetId() {
        // Uses the selected slot's pet id, or the player's active pet id once the slot arrays have
        // been released.
        return ((this.petId == null) ? this.gw.user.petId : this.petId[this.petIndex]);
    }

    /**
     * Releases every depot and pack record and drops both arrays. processPET_DEPOT_MESSAGE must
     * run again before the depot screen is rebuilt.
     */
    private void releaseDepot() {
        if (petDepot != null) {
            for (int i = 0; i < petDepot.length; i++) {
                if (petDepot[i] != null) {
                    petDepot[i].release();
                    petDepot[i] = null;
                }
            }
        }
        if (petPack != null) {
            for (int i = 0; i < petPack.length; i++) {
                if (petPack[i] != null) {
                    petPack[i].release();
                    petPack[i] = null;
                }
            }
        }
        petDepot = null;
        petPack = null;
    }

    private void paintSelectBar(int xx, int yy, byte idx, Graphics g,
            int perRow, int newline_W, boolean isStudyState) {
        // Moves to cell idx of a grid with perRow cells of newline_W px each. With perRow 5 and 29
        // px cells, idx 7 is at (+58, +29). The bubble is drawn under the cell while
        // updataBubbleTick allows it.
        xx += newline_W * (idx % perRow);
        yy += newline_W * (idx / perRow);
        if (isStudyState) {
            UtilGraphics.paintFunctionBlockSelect(xx, yy, g);
        } else {
            UtilGraphics.paintFunctionBlockSelect(xx, yy, g);
        }

        if (this.updataBubbleTick()) {
            this.gs.paintFunctionIntro(this.bubbleString, xx, yy + newline_W, g, 7590856, null);
        }
    }

    /**
     * Reads the equipment part of the detail reply and builds the detail UI. The equipment box
     * goes on top, and below it a list of the detail lines already collected in
     * gw.skillDetialIntro with their colours. Setting isDetail makes keyEvent and paint route to
     * this view.
     */
    private void initDetails(IoBuffer rBuff) {
        Defaults.createPosImge(true);
        PetOutfitsSet.setRoleId(rBuff.getInt());
        PetOutfitsSet.setPetId(rBuff.getInt());
        PetOutfitsSet.getInstance().readEuipPof(rBuff);
        GameUI ui = new GameUI();
        ui.init("/data/ui/commList1.bin");
        ui.autoLayout();
        ui.x = (short) (Defaults.DIALOG_LEFTX + 150);
        ui.w = 230;
        this.gs.ui = ui;
        ui.y = 28;
        ui.h = (short) Defaults.dialogBodyHight;
        ui.commandType = GameUI.CMD_TYPE_BOTH;
        UI_List list = this.gs.getUI_List(0);
        UI_GoodsBox custumeGoodsBox = PetOutfitsSet.getInstance().getGoodsBox4Pof(ui, (byte) 1, ui.y);
        // Focus moves up from the list to the equipment box and down again; up from the box goes
        // nowhere.
        list.upFocusIndex = custumeGoodsBox.id;
        custumeGoodsBox.dnFocusIndex = list.id;
        custumeGoodsBox.upFocusIndex = -1;
        custumeGoodsBox.x = (short) (ui.x + 22);
        ui.addItem(custumeGoodsBox);
        list.setTitle(null);
        list.x = ui.x;
        list.y = (short) (ui.y + custumeGoodsBox.h + 28);
        list.w = (short) (ui.w - 2 * Defaults.sfh);
        list.h = (short) (ui.y + ui.h - list.y - 3 * Defaults.sfh);
        int size = this.gw.skillDetialIntro.size();
        String[][] contents = new String[size][1];
        String[] lines = new String[size];
        // The detail lines and colours are copied out of the world's vectors, one row and one
        // colour per line.
        this.gw.skillDetialIntro.copyInto(lines);
        for (int i = 0; i < size; i++) {
            contents[i][0] = lines[i];
        }
        Integer[] colors = new Integer[size];
        this.gw.skillDetialColor.copyInto(colors);
        int[][] contentcolor = new int[size][1];
        for (int i = 0; i < size; i++) {
            contentcolor[i][0] = colors[i].intValue();
        }
        boolean[] itemsRoll = new boolean[list.getColumn()];
        for (int i = 0; i < list.getColumn(); i++, i = (byte) i) {
            itemsRoll[i] = i > 0;
        }
        list.init((Image[][]) null, contents, contentcolor, itemsRoll);
        ui.setFocus(custumeGoodsBox.id);
        this.isDetail = true;
    }

    /**
     * Draws the detail view when it is open and returns isDetail, so callers skip their own
     * painting. An open equipment intro replaces the view.
     */
    public boolean drawPetDetails(Graphics g) {
        if (isDetail) {
            UtilGraphics.paintDialog_SplitFloating_H2(g, "宠物详情", 150);
            if (!gs.paintIntroOfEquip(g)) {
                if (gs.ui != null) {
                    UI_GoodsBox goodsBox = gs.getUI_GoodsBox(1);
                    PetOutfitsSet.getInstance().drawDragonBg(g, goodsBox);
                    this.drawPetOnAttribute(g);
                    gs.ui.draw(g);
                    if ((gs.ui.focus == 1) && goodsBox.getIndexGood() != null) {
                        UtilGraphics.paintAlertAtCommand("详情", g);
                    }
                }
            }
        }
        return isDetail;
    }

    /**
     * Handles keys while the detail view is open and returns whether it is still open. -7 closes
     * it, and 48 with focus on item 1 queries the selected equipment item.
     */
    public boolean keyPetDetails(int keyState) {
        if (isDetail) {
            if (gs.pressedIntroOfEquipOrSkill()) {
                return isDetail;
            }
            if (gs.ui != null) {
                gs.ui.keyEvent(keyState);
                switch (keyState) {
                    case -7:
                        isDetail = false;
                        break;
                    case 48:
                        if (gs.ui.focus == 1) {
                            PetOutfitsSet.queryPofInfo(gw, (UI_GoodsBox) gs.ui.getAction());
                        }
                        break;
                }
            }
        }
        return isDetail;
    }

    /**
     * Keys for the evolution flow, chosen by result. -7 backs out of a prompt to the evolution
     * screen when it was entered, or leaves evolution otherwise; on the screen itself it clears
     * both flags. Confirm sends the next step: evolve from the screen, reset from the reset
     * prompt, sure from the sure prompt. While result is -2 no case matches.
     */
    public void keyPetEvolution(int keyState) {
        switch (keyState) {
            case -7:
                switch (result) {
                    case EVOLVE_RESULT_FAIL:
                    case EVOLVE_RESULT_RESET:
                        if (enterEvolution) {
                            result = EVOLVE_RESULT_ENTER;
                        } else {
                            isEvolution = false;
                        }
                        break;
                    case EVOLVE_RESULT_ENTER:
                        isEvolution = false;
                        enterEvolution = false;
                        break;
                    case EVOLVE_RESULT_EVOLVE_SURE:
                        result = EVOLVE_RESULT_ENTER;
                        break;
                }
                break;
            case -6:
            case -5:
                switch (result) {
                    case EVOLVE_RESULT_FAIL:
                        if (enterEvolution) {
                            result = EVOLVE_RESULT_ENTER;
                        } else {
                            isEvolution = false;
                        }
                        break;
                    case EVOLVE_RESULT_ENTER:
                        sendROLE_PET_EVOLUTION(petId[petIndex], EVOLVE_STATE_EVOLVE);
                        break;
                    case EVOLVE_RESULT_RESET:
                        sendROLE_PET_EVOLUTION(petId[petIndex], EVOLVE_STATE_RESET);
                        break;
                    case EVOLVE_RESULT_EVOLVE_SURE:
                        sendROLE_PET_EVOLUTION(petId[petIndex], EVOLVE_STATE_EVOLVE_SURE);
                        break;
                }
                break;
        }
    }

    private void pointerPetMenu() {
        // A tap on the evolve button sends the evolve step. pointer calls this in STATE_PETMENU,
        // the state that stays in place while the evolution screen is shown.
        if (PointerUtil.isPointerInArea(this.x_evolve, this.y_evolve, this.w_evolve, 26)) {
            this.sendROLE_PET_EVOLUTION(this.petId[petIndex], EVOLVE_STATE_EVOLVE);
        }
    }

    /**
     * Puts the read-only skill list built by the world into gs.ui2 and closes the action menu.
     */
    public void intoPetShowSkillList() {
        this.gs.ui2 = this.gw.initPetSkillList();
        state = STATE_PET_SKILL_LIST;
        this.gs.menu = menu = null;
    }

    /**
     * Keys in the feed screen go to the item UI first. -7 drops it and returns to the list;
     * confirm feeds the chosen item to the selected pet when it is a pet item.
     */
    private void pressedPetFeed(int key) {
        this.gs.ui.keyEvent(key);
        switch (key) {
            case -7:
                this.gs.ui = null;
                BackToState(PetManager.STATE_PETLIST);
                this.preparePetInfo();
                break;
            case -6:
            case -5:
                UI_GoodsBox goodsBox = this.gs.getUI_GoodsBox(0);
                RoleGoods good = goodsBox.getIndexGood();
                if (good == null) {
                    return;
                }
                if (this.isPetItems(good.getSubType0())) {
                    this.selectPetId = getSelectPetId();
                    this.sendROLE_PET_FEED(gs.getUI_GoodsBox(0).getIndex());
                }
                break;
        }
    }

    /**
     * Sends message 416 with the pet id and the bag cell.
     */
    private boolean sendROLE_PET_FEED(byte index) {
        this.gw.setLoadingState(GameWorld.ONLOADING);
        IoBuffer sendBuffer = this.gw.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putInt(this.selectPetId);
        sendBuffer.putByte(index);
        return this.gw.network.SendData(416, sendBuffer.toBuffer());
    }

    /**
     * Feed reply. On success it reads happiness, hp and comprehension, and writes them to the
     * scene sprite found by selectPetId and to the selected slot. The message text is read in both
     * cases, and the feed screen stays open for another item.
     */
    public void processROLE_PET_FEED(IoBuffer readBuffer) {
        this.gw.setLoadingState(GameWorld.NOLOADING);
        boolean result = readBuffer.getBoolean();
        if (result) {
            byte happyness = readBuffer.getByte();
            int hp = readBuffer.getInt();
            byte lingwuli = readBuffer.getByte();
            GPet pet = (GPet) this.gw.scene.getSpriteFromHash(this.selectPetId,
                    (byte) 8);
            if (pet != null) {
                pet.happyness = happyness;
                pet.attr_baseHP = hp;
            }
            if (this.petId != null) {
                this.happiness[petIndex] = happyness;
                this.hp[petIndex] = hp;
                this.lingWuLi[petIndex] = lingwuli;
            }
            this.preparePetInfo();
        }
        this.gw.alertManager.addMsg(readBuffer.getString());
        BackToState(PetManager.STATE_FEED);
    }

    private void BackToState(byte type) {
        // Only sets state; UI objects and menus are left as they are.
        state = type;
    }

    /**
     * Rebirth prompt. Confirm sends the request for the selected slot, and both keys return to the
     * list without waiting for the reply.
     */
    private void pressedPetZhuanSheng(int key) {
        switch (key) {
            case -7:
                state = PetManager.STATE_PETLIST;
                break;
            case -6:
            case -5:
                this.gw.send_PET_ZHUANSHENG(this.petId[this.petIndex]);
                state = PetManager.STATE_PETLIST;
                break;
        }
    }

    /**
     * Keys in the build screen. Arrows move the highlighted row with wrap-around over the nine
     * labels; -6 sends the grow-up request for petBuildId and asks for a fresh pet list; -7
     * leaves. Both -6 and -7 go back to the feed state.
     */
    private void pressedPetBuild(int key) {
        switch (key) {
            case -3:
            case -1:
                petBuildIndex--;
                if (petBuildIndex < 0) {
                    petBuildIndex = (byte) (buildInfo1.length - 1);
                }
                break;
            case -4:
            case -2:
                petBuildIndex++;
                if (petBuildIndex >= buildInfo1.length) {
                    petBuildIndex = 0;
                }
                break;
            case -6:
                this.gs.gameWorld.send_Pet_GrowUp(this.petBuildId);
                this.gs.gameWorld.sendROLE_PET_LIST();
                state = PetManager.STATE_FEED;
                break;
            case -7:
                state = PetManager.STATE_FEED;
                break;
        }
    }

    private void pointerPetSkillStudy() {
        int yy = PointerUtil.releaseY;
        int xx = PointerUtil.releaseX;

        // The tap grid has half of PET_ADDSKILL_NUM cells per row, with 29 px cells as painted.
        // Example: if PET_ADDSKILL_NUM were 10, a tap 60 px right and 30 px down lands on row 1,
        // column 2, which is index 7.
        int startNum = ClientConstants.PET_ADDSKILL_NUM >> 1;
        int studyWidth = 29 * startNum;
        if (PointerUtil.isPointerInArea(this.selfSkill_x, this.selfSkill_y,
                studyWidth, 29 << 1)) {
            // A tap on the grid takes focus away from the bag.
            this.studyState = STUDY_ONSKILL;
            this.studyIndex = (byte) (((yy - this.selfSkill_y) / 29)
                    * startNum + ((xx - this.selfSkill_x) / 29));
            this.gs.ui.clearFocus();
        } else if (PointerUtil.isPointerInArea(gs.ui.x, gs.ui.y, gs.ui.w,
                gs.ui.h)) {
            // Taps inside the bag UI are passed to it, and its current focus is set again.
            this.studyState = STUDY_ONSCROLL;
            this.gs.ui.pointEvent();
            this.gs.ui.setFocus(gs.ui.focus);
        }
    }

    /**
     * Paints the build screen: a heading with the item and pet names, three paintMenu columns from
     * buildInfo1 to buildInfo3 where only the third is passed true, and a closing note.
     * displayLines is the number of sfh rows that fit between startX and the bottom margins.
     */
    private void paintPetBuild(Graphics g) {
        UtilGraphics.paintDialog("宠物", g);
        UtilGraphics.paintCommand((byte) 0, (byte) 1, g);
        UtilGraphics.drawScrollStrInArea(g, "您消耗了一个" + itemName + ",您的宠物" + petName + "属性变化如下:", 7, 28, Defaults.CANVAS_W - 14,
                7590856, 2);
        int sfh = Defaults.sfh;
        int startX = sfh * 2 + 43;
        int width = Defaults.CANVAS_W;
        int yy = (sfh >> 1);
        byte displayLines = (byte) ((Defaults.CANVAS_H - startX - 36 + 2 - sfh * 3) / sfh);
        UIPainter.getInstance().drawPanel((byte) 7, 2, startX - yy,
                (width - 4), yy + (Defaults.CANVAS_H - startX - 36) - 2);
        UtilGraphics.paintMenu(7, Defaults.hzWidth * 4, startX, this.buildInfo1, petBuildIndex, g,
                false, displayLines, "----");
        UtilGraphics.paintMenu(Defaults.CANVAS_W / 3, Defaults.CANVAS_W / 3, startX, this.buildInfo2, petBuildIndex, g,
                false, displayLines, "----");
        UtilGraphics.paintMenu(Defaults.CANVAS_W * 2 / 3, Defaults.CANVAS_W / 3, startX, this.buildInfo3, petBuildIndex, g,
                true, displayLines, "----");
        UtilGraphics.drawScrollStrInArea(g, "左软键保留宠物新属性，并将宠物等级恢复至1级；右软键保留宠物原有属性和等级。", 7, startX + sfh * displayLines,
                Defaults.CANVAS_W - 14, 7590856,
                3);
    }

    /**
     * Releases every slot object, the detail object and all image data through GDataManager, then
     * nulls the slot and skill arrays and gs.ui. initPetData must run before readPet fills the
     * arrays again.
     */
    public void release() {
        if (this.petObject != null) {
            for (int i = 0; i < this.petObject.length; i++) {
                if (this.petObject[i] != null) {
                    GDataManager.releaseObjectData(GDataManager.DATATYPE_OBJECT,
                            this.petObject[i].id);
                }
                this.petObject[i] = null;
            }
        }
        if (this.petData != null) {
            GDataManager.releaseObjectData(GDataManager.DATATYPE_OBJECT,
                    this.petData.id);
        }
        this.petData = null;
        this.petObject = null;
        this.petObjectId = null;
        this.petId = null;
        this.name = null;
        this.lvl = null;
        this.hp = null;
        this.hpMax = null;
        this.growRatio = null;
        this.quality = null;
        this.petSkillId = null;
        this.petGivenSkillId = null;
        this.petShortCutSkillId = null;
        this.petSettingIconId = null;
        this.petSettingId = null;
        this.petSkillIconId = null;
        this.petGivenSkillIconId = null;
        this.petShortCutSkillIconId = null;
        this.petSkillLVL = null;
        this.petGivenSkillLVL = null;
        this.petShortCutSkillLVL = null;
        this.petSkillName = null;
        this.petGivenSkillName = null;
        this.petShortCutSkillName = null;
        this.happiness = null;
        if (this.petImageData != null && this.petImageData.length > 0) {
            for (byte i = 0; i < this.petImageData.length; i++) {
                if (this.petImageData[i] != null) {
                    for (byte j = 0; j < this.petImageData[i].length; j++) {
                        if (this.petImageData[i][j] != null) {
                            GDataManager.releaseObjectData(
                                    this.petImageData[i][j].type,
                                    this.petImageData[i][j].id);
                        }
                        this.petImageData[i][j] = null;
                    }
                    this.petImageData[i] = null;
                }
            }
        }
        this.petImageData = null;
        this.petSkillCastType = null;
        this.petGivenSkillCastType = null;
        this.gs.ui = null;
        this.petSkillIconIdBak = null;
        this.petGivenSkillId = null;
        this.petInfo = null;
    }

    /**
     * Direction of the last depot change request, read when its reply arrives.
     */
    public static boolean isPutInDepot;
    /**
     * Byte pairs from the last evolution enter reply, one row per item entry; the array is
     * reallocated only when the count changes.
     */
    public static byte[][] leftMiscGoodNum;
    public static boolean isViewSelf = true;// 区分仓库界面与其他

    /**
     * Reads all slots in one pass. Slots at or past playerPetNum get id -1 and read nothing from
     * the buffer. Others read an id and, when it is positive, these fields in order: name, level,
     * hp, max hp, occupation, carry level, growth, quality, object id, happiness, potential, max
     * growth, comprehension, max comprehension, rebirth level and image ids. The slot's animation
     * object is then loaded.
     */
    public void readPet(IoBuffer rBuff, byte playerPetNum) {
        for (byte i = 0; i < this.ROLE_PETPACK_MAX; i++) {
            this.petId[i] = i >= playerPetNum ? -1 : rBuff.getInt();
            if (this.petId[i] > 0) {
                this.name[i] = rBuff.getString();
                this.lvl[i] = rBuff.getByte() + "级";
                this.hp[i] = rBuff.getInt();
                this.hpMax[i] = rBuff.getInt();
                this.petOccupation[i] = rBuff.getInt();
                this.limitedLVl[i] = rBuff.getInt();
                this.growRatio[i] = rBuff.getInt();
                this.quality[i] = rBuff.getByte();
                this.petObjectId[i] = rBuff.getShort();
                this.happiness[i] = rBuff.getByte();
                this.qianzhi[i] = rBuff.getString();
                this.growRatioMax[i] = rBuff.getInt();
                this.lingWuLi[i] = rBuff.getByte();
                this.lingWuLiMax[i] = rBuff.getByte();
                this.zhuanShengLevel[i] = rBuff.getByte();

                byte readLength = rBuff.getByte();
                if (readLength > 0) {
                    this.petImageData[i] = new GImageData[readLength];
                    for (byte j = 0; j < readLength; j++) {
                        short Imgid = rBuff.getShort();
                        if (Imgid > 0) {
                            this.petImageData[i][j] = (GImageData) GDataManager.getObjectData(
                                    GDataManager.DATATYPE_IMAGE,
                                    String.valueOf(Imgid), false);
                        }
                    }
                }
                this.petObject[i] = (GObjectData) GDataManager.getObjectData(
                        GDataManager.DATATYPE_OBJECT,
                        String.valueOf(this.petObjectId[i]), false);
            } else {
                // A locked slot gets the not-activated name and an empty one an empty name.
                // Quality -1 fails the range test in drawPetInfo, so no quality label is drawn for
                // them.
                this.name[i] = i >= playerPetNum ? "<未激活>" : "";
                this.happiness[i] = -1;
                this.growRatio[i] = -1;
                this.quality[i] = -1;
                this.qianzhi[i] = "----";
                this.growRatioMax[i] = -1;
                this.lingWuLi[i] = -1;
                this.lingWuLiMax[i] = -1;
                this.zhuanShengLevel[i] = -1;
            }
        }
        // The info lines are rebuilt once every slot has been read.
        this.preparePetInfo();
    }

    /**
     * Number of unlocked slots; slots from this index up are locked.
     */
    public byte rolePetPackNum;

    /**
     * Bag extension reply, read from the world's shared read buffer. Result 1 carries the new
     * unlocked count and coins, and the selected slot becomes empty and unlocked (id 0). Result 0
     * carries a price prompt shown through isShowTip. Any other value carries an error text.
     */
    public void processROLE_PET_BAG_EXTEND() {
        gw.setLoadingState(GameWorld.NOLOADING);
        IoBuffer readBuffer = gw.readBuffer;
        byte result = readBuffer.getByte();
        if (result == 1) {
            this.rolePetPackNum = readBuffer.getByte();
            gw.user.unbindGoldCoin = readBuffer.getInt();
            this.isShowTip = false;
            petId[this.petIndex] = 0;
            name[this.petIndex] = "<空>";
            happiness[this.petIndex] = -1;
            growRatio[this.petIndex] = -1;
            quality[this.petIndex] = -1;
            this.preparePetInfo();
        } else if (result == 0) {
            this.tip = readBuffer.getString();
            this.isShowTip = true;
        } else {
            gw.alertManager.addMsg(readBuffer.getString());
            this.isShowTip = false;
        }
    }

    /**
     * Skill list reply: the shortcut bar (PET_SHORTCUT_NUM records), the innate skills
     * (PET_SELFSKILL_NUM records), then a count byte and that many inlaid skills. The icons of the
     * two source lists are joined into one array for a single icon request, and the setting screen
     * opens on the bar.
     */
    public void processROLE_PET_SKILL_LIST(IoBuffer readBuffer) {
        this.gw.setLoadingState(GameWorld.NOLOADING);
        int result = readBuffer.getByte();
        if (result == 1) {
            this.readSkillData((byte) 0, ClientConstants.PET_SHORTCUT_NUM,
                    readBuffer);
            this.readSkillData((byte) 1, ClientConstants.PET_SELFSKILL_NUM,
                    readBuffer);

            this.petSkillSize = readBuffer.getByte();
            this.readSkillData((byte) 2, this.petSkillSize, readBuffer);

            short[] icons = new short[this.petGivenSkillIconId.length
                    + this.petSkillIconId.length];
            System.arraycopy(this.petGivenSkillIconId, 0, icons, 0,
                    this.petGivenSkillIconId.length);
            System.arraycopy(this.petSkillIconId, 0, icons,
                    this.petGivenSkillIconId.length, this.petSkillIconId.length);
            GameWorld.getGoodsIcon((byte) 5, icons, true);
            state = PetManager.STATE_PET_SKILL_LIST_SET;

            this.prepareBubble();
            this.gs.menu = this.menu = null;
        } else {
            BackToState(PetManager.STATE_PETLIST);
        }
    }

    /**
     * Skill detail reply: 1 is followed by the detail that processSkillDetail parses; any other
     * value shows a message.
     */
    public void processPET_SKILL_DETAIL_MESSAGE(IoBuffer buff) {
        this.gw.setLoadingState(GameWorld.NOLOADING);
        int result = buff.getByte();
        if (result == 1) {
            this.processSkillDetail(buff);
        } else {

            this.gw.alertManager.addMsg("没有详细信息");
        }

    }

    /**
     * Paints the skill setting screen. The shortcut bar is centred in the 230 px left panel (6
     * slots of 33 px start (230 - 198) / 2 = 16 px in), the innate row sits below it, and the
     * inlaid grid in rows of 5 is shifted one cell right. The rule text and commit button fill the
     * right panel. Grid origins are stored for pointerPetSkillList, and the button is registered
     * as pointer button 1.
     */
    private void drawPetSkillList(Graphics g) {
        UtilGraphics.paintDialog_SplitFloating_H2(g, "宠物战斗设定", 230);
        int xx = Defaults.DIALOG_LEFTX + 4;
        int yy = 40;
        shortCutSkill_x = Defaults.DIALOG_LEFTX + (230 - ClientConstants.PET_SHORTCUT_NUM * 33) / 2;
        shortCutSkill_y = yy;

        UtilGraphics.paintFaceBox1Border(shortCutSkill_x - 5, yy - 5, 33 * 6 + 10,
                33 + 5, 3224638, g);
        this.paintSkill(shortCutSkill_x, yy, ClientConstants.PET_SHORTCUT_NUM,
                33, this.petSettingIconId, g,
                6);
        UtilGraphics.drawString("领悟技能", xx + 10, yy + 38, Defaults.TOP_LEFT, -1, 14327619, g);
        yy = Defaults.sfh + 78;
        selfSkill_x = shortCutSkill_x;
        selfSkill_y = yy;
        this.paintSkill(shortCutSkill_x, yy, ClientConstants.PET_SELFSKILL_NUM,
                33, petGivenSkillIconId, g,
                6);

        yy += 38;
        UtilGraphics.drawString("镶嵌技能", xx + 10, yy, Defaults.TOP_LEFT, -1, 14327619, g);
        yy += Defaults.sfh;
        addSkill_x = shortCutSkill_x + 33;
        addSkill_y = yy;
        this.paintSkill(addSkill_x, yy,
                ClientConstants.PET_ADDSKILL_NUM, 33,
                this.petSkillIconId, g, 5);

        xx = Defaults.DIALOG_LEFTX + 230;
        // The rule text is split into lines that fit 106 px.
        String[] petSettingMS = UtilString.split(settingRule, 106, '|');
        this.pfInfoMaxLine = petSettingMS.length;
        UtilGraphics.paintScrollScreenMenu((short) xx, (short) 32, (short) 106,
                petSettingMS, this.petFightSetInfoIndex, g,
                (byte) (Defaults.linesOfScreen - 2),
                this.viewStateOfDialog != 0);
        UtilGraphics.paintCommandButton(g, "提交", xx + 15, 204,
                100, Defaults.sfh, false);
        PointerUtil.setButtonCoordinate(1, xx + 15, 204, 100,
                Defaults.sfh);
        if (this.viewStateOfDialog == 0) {
            if (skillType == 0) {
                this.paintSelectBar(addSkill_x - 1, addSkill_y - 1, skillIndes,
                        g, 5, 33, true);
            } else if (skillType == 1) {
                this.paintSelectBar(selfSkill_x - 1, selfSkill_y - 1, skillIndes,
                        g, 6, 33,
                        true);
            } else {
                this.paintSelectBar(shortCutSkill_x, 32 + 7, indexPetQuick,
                        g, 6,
                        33, true);
            }
            // While the cursor is in a list, the bar slot that -5 will fill is outlined as well.
            if (skillType != 2) {
                UtilGraphics.drawRect(shortCutSkill_x + indexPetQuick
                        * 33, 32 + 7,
                        (byte) 3, g);
            }
        }
    }

    /**
     * Draws `length` slots in rows of perRow. Slots past the end of the icon array are drawn as locked
     * blocks. Icon id -1 uses the default attack image, and an icon not yet in GameWorld.iconHash
     * is simply skipped. Rows of 6 get 1-based slot numbers.
     */
    private void paintSkill(int xx, int yy, byte length, int newline_W,
            short[] iconid, Graphics g, int perRow) {
        int iconsSize = (iconid == null) ? 0 : iconid.length;

        for (int i = 0; i < length; i++, i = (byte) i) {
            int x = xx + newline_W * (i % perRow);
            int y = yy + newline_W * (i / perRow);
            if (i < iconsSize) {
                UtilGraphics.drawIconBlock(x, y, g);
                Image icon;
                if (iconid[i] == -1) {
                    icon = Defaults.defaultAttack;
                } else {

                    icon = (Image) GameWorld.iconHash.get(String.valueOf(iconid[i]));
                }
                if (icon != null) {
                    g.drawImage(icon, x + 2,
                            y + 2, Defaults.TOP_LEFT);
                }
            } else {
                UtilGraphics.drawIconBlockNoOpen(x, y, g);
            }
            if (perRow == 6) {
                UtilGraphics.showNumberNormal(x, y, i + 1, g);
            }
        }
    }

    /**
     * Reads growth, max growth, quality and rebirth level for the selected slot and shows the pet
     * at level 1. When it is the active pet, the scene sprite's grade is set to 1 too.
     */
    public void changePetInfo(IoBuffer readBuffer) {
        growRatio[petIndex] = readBuffer.getInt();
        growRatioMax[petIndex] = readBuffer.getInt();
        quality[petIndex] = readBuffer.getByte();
        zhuanShengLevel[petIndex] = readBuffer.getByte();
        lvl[petIndex] = "1级";
        preparePetInfo();
        if (petId[petIndex] == gw.user.petId) {
            GPet pet = (GPet) gw.scene.getSpriteFromHash(petId[petIndex], (byte) 8);
            if (pet != null) {
                pet.grade = 1;
            }
        }
    }

    @Override
    public GImageData[] getImageList() {
        // Returns the selected slot's row, so every animation drawPet renders uses that slot's
        // images.
        return petImageData[petIndex];
    }

    @Override
    public void renderImageClip(Graphics g, GImageData data, int imageIndex, int x, int y, int clipIndex,
            int offsetX, int offsetY, byte transform) {
        // Bits 1 and 0 of transform become the two boolean flags passed to drawClip.
        data.drawClip(g, x, y, clipIndex, (transform & 2) != 0, (transform & 1) != 0, (byte) 0);
    }

    /**
     * Routes a pointer release by state and returns the key code the tap stands for, or -1000 when
     * it needs no key handling.
     */
    public int pointer() {
        int key = -1000;
        switch (state) {
            case STATE_PETLIST:
                key = pointerPetListState();
                break;
            case STATE_PETMENU:
                pointerPetMenu();
                break;
            case STATE_PET_SKILL_LIST:
                key = pointerPetShowSkillList();
                break;
            case STATE_PET_SKILL_LIST_SET:
                key = pointerPetSkillList();
                break;
            case STATE_SKILL_STUDY:
                pointerPetSkillStudy();
                break;
        }
        return key;
    }

    /**
     * A tap on an info row focuses that row. A tap on a slot in the title menu selects it, and a
     * second tap on the already selected slot returns -5 as a confirm. The new index is capped at
     * petInfo.length - 1.
     */
    private int pointerPetListState() {
        if (PointerUtil.getPointerMenuIndex(PointerUtil.releaseX, PointerUtil.releaseY, PointerUtil.s_iMenuX,
                PointerUtil.s_iMenuY, PointerUtil.s_iMenuWidth, PointerUtil.s_iMenuHeight, PointerUtil.s_iMenuSpace,
                false)) {
            qualityIndex = PointerUtil.s_iPointerMenuIndex;
            fousIndex = 0;
            return -1000;
        }
        int titleIndex = PointerUtil.pointerTitleMenu();
        if (titleIndex != -1) {
            fousIndex = 1;
            if (titleIndex == petIndex) {
                return -5;
            }
            petIndex = (byte) (titleIndex > petInfo.length - 1 ? petInfo.length - 1 : titleIndex);
            preparePetInfo();
        }
        return -1000;
    }

    private int pointerPetShowSkillList() {
        return -1000;
    }

    /**
     * Taps in the setting screen. The commit button returns -6; the rule pane takes focus and
     * selects the tapped line; a later tap in the left panel gives focus back to the grids. A tap
     * on a cell moves the cursor there, and a second tap on the same cell returns -5.
     */
    private int pointerPetSkillList() {
        if (PointerUtil.isPointerOnButton(1)) {
            viewStateOfDialog = 0;
            return -6;
        }
        if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 230, 32, 106, 152)) {
            viewStateOfDialog = 1;
            byte menuIndex = PointerUtil.getMenuIndex(true);
            // The tapped line index is offset by the pane's scroll position; a miss keeps the
            // current line.
            petFightSetInfoIndex = (byte) (menuIndex != -1 ? menuIndex + PointerUtil.s_iMenuScrollIndex
                    : petFightSetInfoIndex);
            return -1000;
        }
        if (viewStateOfDialog == 1 && PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX, 32, 230, 200)) {
            viewStateOfDialog = 0;
        }
        int xx = PointerUtil.releaseX;
        int yy = PointerUtil.releaseY;
        int key = -1000;
        if (PointerUtil.isPointerInArea(shortCutSkill_x, shortCutSkill_y, ClientConstants.PET_SHORTCUT_NUM * 33, 33)) {
            byte index = (byte) ((xx - shortCutSkill_x) / 33);
            if (index == indexPetQuick) {
                key = -5;
            } else {
                indexPetQuick = index;
            }
            // skillType is set after the index test, so "same cell" means same index in the list
            // that was already active; the bubble follows the list tapped.
            skillType = 2;
            prepareBubble();
        } else if (PointerUtil.isPointerInArea(addSkill_x, addSkill_y, 33 * 5, 33 << 1)) {
            // Inlaid cells are 33 px in rows of 5, so a tap 40 px right and 40 px down gives 1 + 5
            // * 1 = 6.
            byte index = (byte) ((xx - addSkill_x) / 33 + 5 * ((yy - addSkill_y) / 33));
            // Unlike the bar, a repeat here counts only if the inlaid list was already active.
            if (index == skillIndes && skillType == 0) {
                key = -5;
            } else {
                skillIndes = index;
            }
            skillType = 0;
            prepareBubble();
        } else if (PointerUtil.isPointerInArea(selfSkill_x, selfSkill_y, 6 * 33, 33)) {
            byte index = (byte) ((xx - selfSkill_x) / 33);
            if (index == skillIndes && skillType == 1) {
                key = -5;
            } else {
                skillIndes = index;
            }
            skillType = 1;
            prepareBubble();
        }
        return key;
    }

    /**
     * Sends message 447 with an empty body; processPET_DEPOT_MESSAGE handles the reply.
     */
    public boolean sendPET_DEPOT_MESSAGE() {
        gw.setLoadingState(GameWorld.ONLOADING);
        gw.sendBuffer.clearSend();
        return gw.network.SendData(447, gw.sendBuffer.toBuffer());
    }

    /**
     * Sends message 395 with the pet id; processROLE_PET_DETAIL handles the reply.
     */
    public boolean sendROLE_PET_DETAIL(int petId) {
        IoBuffer sendBuffer = this.gw.sendBuffer;
        this.gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putInt(petId);
        return this.gw.network.SendData(395, sendBuffer.toBuffer());
    }

    /**
     * Sends message 737 with the pet id and step. result is set to -2 first, so no old prompt
     * reacts to keys before the reply.
     */
    public boolean sendROLE_PET_EVOLUTION(int petId, byte type) {
        result = -2;
        IoBuffer sendBuffer = this.gw.sendBuffer;
        this.gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putInt(petId);
        sendBuffer.putByte(type);
        return this.gw.network.SendData(737, sendBuffer.toBuffer());
    }

    /**
     * Sends message 399 with the pet id through the buffer passed in.
     */
    public boolean sendROLE_PET_SKILL_LIST(int petId, IoBuffer sendBuffer) {
        sendBuffer.clearSend();
        this.gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.putInt(petId);
        return this.gw.network.SendData(399, sendBuffer.toBuffer());
    }

    /**
     * Sends message 414 with the pet id, the request type and, for any type other than 0, the bag
     * cell.
     */
    public boolean sendROLE_PET_SKILL_STUDY(byte type, byte index) {
        this.type = type;
        this.gw.setLoadingState(GameWorld.ONLOADING);
        IoBuffer sendBuffer = this.gw.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putInt(getSelectPetId());
        sendBuffer.putByte(type);
        if (type != 0) {
            sendBuffer.putByte(index);
        }
        return this.gw.network.SendData(414, sendBuffer.toBuffer());
    }

    /**
     * Sends message 483 with the pet id and the skill id narrowed to a short, after resetting the
     * intro page.
     */
    private boolean sendPET_SKILL_DETAIL_MESSAGE(short skillId) {
        GameScreen.showEquipmentIntroIndex = 0;
        this.gw.setLoadingState(GameWorld.ONLOADING);
        IoBuffer sendBuffer = this.gw.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putInt(getSelectPetId());
        sendBuffer.putShort(skillId);
        return this.gw.network.SendData(483, sendBuffer.toBuffer());
    }

    /**
     * Sends message 398 with GET_EXTEND_MONEY or CONFIRM_EXTEND.
     */
    private boolean sendROLE_PET_BAG_EXTEND(byte type) {
        this.gw.setLoadingState(GameWorld.ONLOADING);
        IoBuffer sendBuffer = this.gw.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putByte(type);
        return this.gw.network.SendData(398, sendBuffer.toBuffer());
    }

    /**
     * Detail reply: a true flag is followed by the detail data; otherwise a fixed message is
     * shown.
     */
    public void processROLE_PET_DETAIL(IoBuffer readBuffer) {
        this.gw.setLoadingState(GameWorld.LOADINGBACK);
        if (readBuffer.getBoolean()) {
            readPetInfo(readBuffer);
        } else {
            this.gw.alertManager.addMsg("\u6c92\u6709\u5ba0\u7269\u5c5e\u6027");
        }
    }

    /**
     * Evolution reply. For failure and the two prompts only a text follows, which is stored in
     * alertString for paint. The enter result carries the new object id and image ids for the
     * selected slot, evolveTimes, five attribute records, an item list and the level.
     */
    public void processROLE_PET_Evolution(IoBuffer readBuffer) {
        this.gw.setLoadingState(GameWorld.LOADINGBACK);
        result = readBuffer.getByte();
        switch (result) {
            case EVOLVE_RESULT_FAIL:
            case EVOLVE_RESULT_RESET:
            case EVOLVE_RESULT_EVOLVE_SURE:
                // alertString is created once and cleared before each reuse.
                if (alertString == null) {
                    alertString = new StringBuffer();
                } else if (alertString.length() > 0) {
                    alertString.delete(0, alertString.length());
                }
                alertString.append(readBuffer.getString());
                break;
            case EVOLVE_RESULT_ENTER: {
                if (alertString != null) {
                    alertString.delete(0, alertString.length());
                }
                petObjectId[petIndex] = readBuffer.getShort();
                petObject[petIndex] = (GObjectData) GDataManager.getObjectData(GDataManager.DATATYPE_OBJECT,
                        String.valueOf(petObjectId[petIndex]), false);
                byte readLength = readBuffer.getByte();
                if (readLength > 0) {
                    petImageData[petIndex] = new GImageData[readLength];
                    for (byte i = 0; i < readLength; i++) {
                        short Imgid = readBuffer.getShort();
                        if (Imgid > 0) {
                            petImageData[petIndex][i] = (GImageData) GDataManager.getObjectData(
                                    GDataManager.DATATYPE_IMAGE, String.valueOf(Imgid), false);
                        }
                    }
                }
                enterEvolution = true;
                evolveTimes = readBuffer.getByte();
                if (attribute == null) {
                    attribute = new int[5];
                }
                if (attributeAdd == null) {
                    attributeAdd = new int[5];
                }
                if (evolveAdd == null) {
                    evolveAdd = new int[5];
                    for (int i = 0; i < 5; i++) {
                        evolveAdd[i] = 100;
                    }
                }
                int bonus = -1;
                for (int i = 0; i < 5; i++) {
                    byte[] temp = ClientConstants.PET_PROP_SHOW_LIST[i];
                    // Each of the five records reads its value by the width code of
                    // PET_PROP_SHOW_LIST entry i, then the bonus as an int (code 1) or a byte
                    // minus one (code 2), then the evolution percentage as an int.
                    attribute[i] = temp[2] == 0 ? readBuffer.getByte() : readBuffer.getInt();
                    if (temp[1] == 1) {
                        bonus = readBuffer.getInt();
                    } else if (temp[1] == 2) {
                        bonus = readBuffer.getByte() - 1;
                    }
                    attributeAdd[i] = bonus;
                    evolveAdd[i] = readBuffer.getInt();
                }
                byte goodsCount = readBuffer.getByte();
                if (leftMiscGoodNum == null || leftMiscGoodNum.length != goodsCount) {
                    leftMiscGoodNum = new byte[goodsCount][2];
                }
                for (int i = 0; i < goodsCount; i++, i = (byte) i) {
                    leftMiscGoodNum[i][0] = readBuffer.getByte();
                    leftMiscGoodNum[i][1] = readBuffer.getByte();
                }
                int level = readBuffer.getInt();
                // The returned level replaces the slot's level label.
                lvl[petIndex] = level + "级";
                break;
            }
            default:
                break;
        }
    }

    /**
     * Change list reply. 1 keeps the new order and drops the backups; anything else restores the
     * backups and shows the server text. Either way the cursor returns to the grid with no
     * partner.
     */
    public void processROLE_PET_SKILL_CHANGELIST(IoBuffer readBuffer) {
        this.gw.setLoadingState(GameWorld.NOLOADING);
        if (readBuffer.getByte() == 1) {
            this.petSkillIdBak = null;
            this.petSkillIconIdBak = null;
        } else {
            System.arraycopy(petSkillIdBak, 0, this.petSkillId, 0, this.petSkillId.length);
            System.arraycopy(petSkillIconIdBak, 0, this.petSkillIconId, 0, this.petSkillId.length);
            this.gw.alertManager.addMsg(readBuffer.getString());
        }
        this.resetIndex = -1;
        this.studyState = STUDY_ONSKILL;
    }

    /**
     * Setting reply. On success the working bar is copied into the committed bar; otherwise the
     * committed bar is copied back over the working one. Both cases return to editing, even when
     * the request came from the cancel prompt.
     */
    public void processROLE_PET_SKILL_SETTING(IoBuffer readBuffer) {
        this.gw.setLoadingState(GameWorld.NOLOADING);
        if (readBuffer.getByte() == 1) {
            this.gw.alertManager.addMsg("成功提交");
            System.arraycopy(petSettingId, 0, petShortCutSkillId, 0, petSettingId.length);
            System.arraycopy(petSettingIconId, 0, petShortCutSkillIconId, 0, petSettingIconId.length);
            System.arraycopy(petSettingSkillName, 0, petShortCutSkillName, 0, petSettingSkillName.length);
            System.arraycopy(petSettingSkillLVL, 0, petShortCutSkillLVL, 0, petSettingSkillLVL.length);
        } else {
            this.gw.alertManager.addMsg("提交失败，请重新尝试");
            System.arraycopy(petShortCutSkillId, 0, petSettingId, 0, petShortCutSkillId.length);
            System.arraycopy(petShortCutSkillIconId, 0, petSettingIconId, 0, petShortCutSkillIconId.length);
            System.arraycopy(petShortCutSkillName, 0, petSettingSkillName, 0, petShortCutSkillId.length);
            System.arraycopy(petShortCutSkillLVL, 0, petSettingSkillLVL, 0, petShortCutSkillLVL.length);
        }
        state = STATE_PET_SKILL_LIST_SET;
    }

    /**
     * Study reply, parsed by the stored type. Type 0 opens the study screen; 1 stores the cost
     * text and shows its prompt; 2 reads the new money, shows the server text as an alert,
     * re-reads the grid and returns to the bag. A failure byte carries a message for any type.
     */
    public void processROLE_PET_SKILL_STUDY(IoBuffer readBuffer) {
        this.gw.setLoadingState(GameWorld.NOLOADING);
        if (readBuffer.getByte() == 1) {
            switch (type) {
                case 0:
                    readSkillStudy(readBuffer);
                    prepareBubble();
                    this.gs.menu = menu = null;
                    break;
                case 1:
                    tip = readBuffer.getString();
                    studyState = STUDY_COST_TIP;
                    break;
                case 2:
                    gw.user.money = readBuffer.getLong();
                    this.gw.alertManager.addNomalAlert(readBuffer.getString(), 414);
                    readSkillStudy(readBuffer);
                    studyState = STUDY_ONSCROLL;
                    break;
                default:
                    break;
            }
        } else {
            this.gw.alertManager.addMsg(readBuffer.getString());
        }
    }

    /**
     * Parses a skill detail into the world's detail lines: cast type, name, level, weapon ids,
     * range, cast time, cooldown, costs, effects and, when present, the same data for the next
     * level. It then opens the intro popup at the first line.
     */
    void processSkillDetail(IoBuffer buff) {
        byte castType = buff.getByte();
        gw.removeSkillDetial();
        gw.addSkillDetial(buff.getString(), Defaults.IntroColor[0]);
        gw.addSkillDetial("当前等级:" + buff.getByte(), Defaults.IntroColor[4]);
        byte weaponCount = buff.getByte();
        if (weaponCount > 0) {
            byte[] weapons = new byte[weaponCount];
            String weaponNames = "";
            for (int i = 0; i < weaponCount; i++, i = (byte) i) {
                weapons[i] = buff.getByte();
                weaponNames = weaponNames + " " + ClientConstants.WEAPONTYPE_NAMES[weapons[i]];
            }
            gw.addSkillDetial("需要武器：" + weaponNames, Defaults.IntroColor[0]);
        }
        // 0:距离 1:吟唱时间 2:冷却时间 3:消耗
        int[] values = new int[4];
        // Range is read as an unsigned byte, so 200 stays 200. Cooldown arrives in tenths and is
        // shown in whole seconds, so 125 gives 12.
        values[0] = buff.getByte() & 0xff;
        values[1] = buff.getByte();
        values[2] = buff.getShort() / 10;
        short mpCost = buff.getShort();
        short hpCost = buff.getShort();
        String cost;
        // Internal energy cost is shown when positive, otherwise hp cost when positive, otherwise
        // no cost.
        if (mpCost > 0) {
            cost = mpCost + "内力值";
        } else if (hpCost > 0) {
            cost = hpCost + "生命";
        } else {
            cost = "";
        }
        // Cast type 0 adds the cost, range and timing lines; any other type adds a single passive
        // line, although its fields were already read above.
        if (castType == 0) {
            if (!UtilString.empty(cost) && values[0] > 0) {
                gw.addSkillDetial(cost + "          " + values[0] + "尺", Defaults.IntroColor[0]);
            } else if (!UtilString.empty(cost)) {
                gw.addSkillDetial(cost, Defaults.IntroColor[0]);
            } else if (values[0] > 0) {
                gw.addSkillDetial(values[0] + "尺", Defaults.IntroColor[0]);
            }
            gw.addSkillDetial((values[1] > 0 ? UtilString.getFloatString(values[1], 1) + "秒吟唱" : "瞬发")
                    + (values[2] > 0 ? "          " + values[2] + "秒冷却" : ""),
                    Defaults.IntroColor[0]);
        } else {
            gw.addSkillDetial("被动技能", Defaults.IntroColor[2]);
        }
        byte effectCount = buff.getByte();
        if (effectCount > 0) {
            gw.addSkillDetial("技能效果：", Defaults.IntroColor[0]);
            for (int i = 0; i < effectCount; i++) {
                gw.addSkillDetial(buff.getString(), Defaults.IntroColor[3]);
            }
        }
        byte nextLevel = buff.getByte();
        // A next level above 0 adds its level requirement and data; its cost line appears only
        // when the chosen cost is positive.
        if (nextLevel > 0) {
            gw.addSkillDetial("下一等级:" + nextLevel, Defaults.IntroColor[4]);
            if (nextLevel >= 0) {
                byte needLevel = buff.getByte();
                gw.addSkillDetial("需要等级:" + needLevel, Defaults.IntroColor[0]);
                values[0] = buff.getByte() & 0xff;
                values[1] = buff.getByte();
                values[2] = buff.getShort() / 10;
                short nextMpCost = buff.getShort();
                short nextHpCost = buff.getShort();
                String nextCost;
                if (nextMpCost > 0) {
                    values[3] = nextMpCost;
                    nextCost = nextMpCost + "内力值";
                } else {
                    values[3] = nextHpCost;
                    nextCost = nextHpCost + "生命";
                }
                if (values[3] > 0) {
                    if (!UtilString.empty(nextCost) && values[0] > 0) {
                        gw.addSkillDetial(nextCost + "          " + values[0] + "尺", Defaults.IntroColor[0]);
                    } else if (!UtilString.empty(nextCost)) {
                        gw.addSkillDetial(nextCost, Defaults.IntroColor[0]);
                    } else if (values[0] > 0) {
                        gw.addSkillDetial(values[0] + "尺", Defaults.IntroColor[0]);
                    }
                    gw.addSkillDetial((values[1] > 0 ? UtilString.getFloatString(values[1], 1) + "秒吟唱" : "瞬发")
                            + (values[2] > 0 ? "          " + values[2] + "秒冷却" : ""), 14327619);
                }
                byte nextEffectCount = buff.getByte();
                if (nextEffectCount > 0) {
                    gw.addSkillDetial("技能效果：", Defaults.IntroColor[0]);
                    for (int i = 0; i < nextEffectCount; i++) {
                        gw.addSkillDetial(buff.getString(), Defaults.IntroColor[3]);
                    }
                }
            }
        }
        introType = 0;
        gw.screen.showIntro = true;
        // The last valid line index is the line count minus one.
        gw.showEquipmentIntroIndexMax = (byte) (gw.skillDetialIntro.size() - 1);
    }
}
