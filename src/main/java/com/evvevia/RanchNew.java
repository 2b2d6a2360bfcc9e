/*
 * Runs a family of ranch dialogs from one shared instance. dialog_Id picks which draw_,
 * keyProcess_, pointer_ and init_ helper handles a call, and setDialogId records the old id in
 * pre_dialog_Id, switches to the new one and runs its init. User actions become requests written
 * into the shared sendBuffer and sent with network.SendData under a command number. Replies come
 * back to processMessage under the same numbers, are parsed from readBuffer into the arrays kept
 * here, and most of them open their dialog through setDialogId. When a reply needs a yes or no, it
 * raises an alert with the same number, and processAlert resends the request with confirmed set to
 * 1. The cursor index1, the chosen row index1_Selected, options, plunderItemList and the inherited
 * ui and menu are shared by every dialog, so their meaning depends on which dialog is current.
 */
package com.evvevia;

import com.evvevia.mmorpg.dreamgame.Palette;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 庄园相关窗口
 */
public class RanchNew extends AbstractFunctionSet {

    // 当前窗口ID
    public byte dialog_Id = -1;
    // 上次窗口ID
    private byte pre_dialog_Id = -1;

    // 灵兽库存
    private RanchNew_Battle[] mountsInStable;

    /* ------------------------------------- 各个功能列表 ------------------------------------- */
    /** 建筑列表-view*/
    private final byte Dialog_House_list = 1;
    /** 建筑升级-view*/
    private final byte Dialog_House_Update = 2;
    /** 等级详情*/
    private final byte Dialog_House_Details = 3;
    /** 占领详情*/
    private final byte Dialog_Territory_Details = 4;
    /** 战报详情*/
    private final byte Dialog_Result_Details = 5;
    /** 材料产出列表-view*/
    private final byte Dialog_MaterialOutput = 6;
    /** 材料产出合成次数-input*/
    public final byte Dialog_MaterialOutput_Merge = 7;
    /** 领地-view*/
    private final byte Dialog_Territory = 9;
    /** 玩家列表*/
    private final byte Dialog_Resource_PlunderList = 10;
    /** 战报*/
    private final byte Dialog_Resource_Plunder_Revange = 22;
    /** 技能列表*/
    private final byte Dialog_BattleHorse_Skill = 12;
    /** 天工科技列表*/
    private final byte Dialog_Library = 13;
    /**升级培养  */
    public final byte Dialog_BattleHorse_Develop_TimeList = 14;
    /** 功能列表*/
    private final byte Dialog_BattleHorse_Function = 15;
    /** 珍宝守卫列表*/
    private final byte Dialog_BattleHorse_List_Resource_Protect = 16;
    /**  珍宝掠夺列表*/
    private final byte Dialog_BattleHorse_List_Resource_Get = 17;
    /**  灵兽出征列表*/
    private final byte Dialog_BattleHorse_List_Territory = 18;
    /**  灵兽培养列表*/
    private final byte Dialog_BattleHorse_Develop = 20;
    /** 灵兽技能学习列表  */
    private final byte Dialog_BattleHorse_List_Study_Skill = 21;
    /** 灵兽详情  */
    private final byte Dialog_Battle_Details = 23;
    /** 出征详情   */
    private final byte Dialog_Territory_Result = 24;
    /** 灵兽守卫详情   */
    private final byte Dialog_BattleHorse_Resource_Protect_Details = 25;
    /** 庄园总览   */
    private final byte Dialog_Total_Details = 26;
    /** 珍宝掠夺复仇  */
    private final byte Dialog_BattleHorse_List_Resource_Revenge = 27;

    /** 窗口Y坐标 */
    private int topY = 0;
    /** 窗口X坐标 */
    private int leftX = 0;
    /** 滚动起始位置 */
    private byte rolling_start_Index = 0;
    /** 滚动结束位置 */
    private byte rolling_end_Index = 0;
    /** 列表动态index*/
    private byte index1 = 0;
    /** 列表选中的index*/
    private byte index1_Selected = -1;
    /** 记录输入的数字，以StringBuffer形式储存*/
    public StringBuffer inputNum = null;
    /** 输入数字的最大值*/
    private final int inputNumMax = 1000;
    /** 列表选中index*/
    private byte focusBarIndex = -1;
    /** 跟随列表index的浅色条*/
    private final byte focusBar_nomal = 0;
    /** 跟随鼠标的深色条*/
    private final byte focusBar_select = 2;
    /** 技能学习的勾选项，0表示未勾选，其余表示勾选 */
    private byte selectTool = 1;

    /** 建筑小图-ui*/
    private Image Image_house_Small = null;
    /** 建筑大图-ui*/
    private Image Image_house_Big = null;
    /** 建筑箭头图-ui*/
    private Image Image_house_Translate = null;
    /** 勾选框图片   */
    private Image Image_selectYse = null;
    /**
     * Unchecked-box image. It is loaded together with Image_selectYse in
     * init_BattleHorseDevelopOrSkill, and draw_BattleHorse_Skill picks between the two by
     * selectTool.
     */
    private Image Image_selectNo = null;

    /** 领地地图-图片*/
    private Image Image_Territory = null;
    /** 领地总数*/
    private final byte territory_Num = 36;
    /** 领地坐标*/
    private int[][] territoryPoint = null;
    /** 领地名称*/
    private String[] territoryPoint_name = null;
    /** 领地占领者*/
    private int[] territoryPoint_isTerritory = null;
    /** 领地是否开放*/
    private byte[] territoryPoint_isOpen = null;
    /** 领地在各方向上的相邻点，-1表示没有*/
    private byte[][] territoryPoint_near = null;
    /** 领地图x起点*/
    private int territory_startX = 0;
    /** 领地图y起点*/
    private int territory_startY = 0;
    /** 领地显示的x起点*/
    private int pointdisplay_X = 0;
    /** 领地显示的y起点*/
    private int pointdisplay_Y = 0;

    // 升级培养的时间选项，或技能学习的勾选项文字
    private String[] options;

    /**
     * Rows of the material output list. processMessage_RANCH_RESOURCE_MIX_MSG refills them in
     * place, and the merge request sends the id of materials[index1].
     */
    private Material[] materials;
    /**
     * Upgrade cost lines for the building chosen in the list. When this is null or empty, the
     * upgrade screen shows the cannot-upgrade text and the confirm key sends nothing.
     */
    private TagString[] tagStrings;
    /**
     * Buildings from reply 753 type 0. After a row is confirmed, index1_Selected points into this
     * array, and every 753 request sends that entry's id.
     */
    private HouseItem[] houseItems;

    /**
     * Elapsed occupation time in milliseconds for the territory whose details are open.
     * draw_details adds 1000 for each second that passes and rewrites the last list row from it.
     */
    private long occupiedTime;
    /**
     * Slots are filled by the id carried in each record, not by read order. A slot is null when
     * its record fails to read.
     */
    private Book[] books;
    /**
     * Skills of the focused pet, filled by reply 757 types 0 and 2. A type 1 success updates only
     * the entry whose id matches.
     */
    private Skill[] skills;
    /**
     * Reiki points left, shown under the skill list. Every skill reply that carries the value
     * overwrites it.
     */
    private int leftReikiValue;
    /**
     * Subtype byte of the last reply read by the 757, 753, 760, 752, 758 and 751 handlers.
     * processAlert passes it back for alerts 757, 751, 752 and 760, so a confirmed resend asks for
     * the same subtype the server answered.
     */
    public byte type;
    /**
     * Rows of either the plunder player list or the revenge report list, whichever of replies 751
     * and 758 came last. The drawing code indexes it with index1. The plunder and revenge requests
     * index it with index1_Selected.
     */
    private PlunderItem[] plunderItemList;

    /**
     * Set from reply 759 when that reply's first byte is 0.
     */
    public int storeId;

    /** 列表-通用*/
    private UI_List list;

    /**
     * Remaining morale from reply 750 type 0. draw_Territory shows it in a box at the lower right
     * of the map.
     */
    private int Morale;

    /**
     * The single instance handed out by getInstance. It is created on first request.
     */
    private static RanchNew ranchNew;

    /**
     * Fills the inherited screen, gameWorld, buffer and network references from GameScreen when
     * any of them is null, because every request helper writes to sendBuffer and calls network.
     * processMessage repeats the same check before it parses a reply.
     */
    public RanchNew() {
        if(screen == null || gameWorld == null || readBuffer == null || sendBuffer == null || network == null) {
            screen = GameScreen.getInstance();
            gameWorld = screen.gameWorld;
            readBuffer = gameWorld.readBuffer;
            sendBuffer = gameWorld.sendBuffer;
            network = gameWorld.network;
        }
    }

    /**
     * 输出升级培养的时间选择框
     * @param g
     */
    private void draw_BattleHorseDevelop(Graphics g) {
        // Box height in rows is half the option count rounded down, for the options shown two per
        // row, plus five fixed rows for the prompt, the options[0] row and the command area. With
        // five options this is (2 + 5) * sfh.
        int height = ((options.length >> 1) + 2 + 1 + 2) * Defaults.sfh;
        leftX = Defaults.DIALOG_LEFTX + Defaults.sfw;
        // Centres the box vertically on the canvas. pointer_BattleHorse_Develop_TimeList repeats
        // this calculation so its hit areas line up with what is drawn here.
        topY = (Defaults.CANVAS_H - height) >> 1;
        UtilGraphics.paintAlertBox(leftX, topY, 360 - (Defaults.sfw << 1), height, -5, g);
        topY += 2;

        // The prompt sits on the first row. topY then moves down one row at a time as options are
        // drawn.
        UtilGraphics.drawString(g, "请选择灵兽升级培养时间：", leftX + 8, topY, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, 1);
        topY += Defaults.sfh;
        // options[0] is highlighted whenever index1 is 0. The paired rows below also require
        // focusBarIndex to be 0 before they draw the highlight.
        if(index1 == 0) {
            UtilGraphics.paintFaceBox1Border(leftX + 8, topY, 180 - (Defaults.sfw << 2), Defaults.sfh, 1, g);
            g.setColor(ClientPalette.FBColorBoxBound);
            g.fillRect(leftX + 8 + 1, topY + 1, 180 - (Defaults.sfw << 2) - 2, Defaults.sfh - 2);
            UtilGraphics.drawRect(leftX + 8, topY, 180 - (Defaults.sfw << 2), Defaults.sfh, (byte)1, g);
        }
        // options[0] takes a row of its own. The remaining options are laid out two per row, the left
        // one at leftX+8 and the right one at CANVAS_WW.
        UtilGraphics.drawString(g, options[0], leftX + 8, topY, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, 1);
        topY += Defaults.sfh;

        // Each pass draws up to two options and advances i twice. With four options, the first
        // pass draws 1 and 2 and moves down a row. The second pass draws 3 on the left, i becomes
        // 4, the break fires, and no row advance happens for that half-filled row.
        for(int i = 1; i < options.length; i++) {
            if(focusBarIndex == 0 && index1 == i) {
                UtilGraphics.paintFaceBox1Border(leftX + 8, topY, 180 - (Defaults.sfw << 2), Defaults.sfh, 1, g);
                g.setColor(ClientPalette.FBColorBoxBound);
                g.fillRect(leftX + 8 + 1, topY + 1, 180 - (Defaults.sfw << 2) - 2, Defaults.sfh - 2);
                UtilGraphics.drawRect(leftX + 8, topY, 180 - (Defaults.sfw << 2), Defaults.sfh, (byte)1, g);
            }
            UtilGraphics.drawString(g, options[i], leftX + 8, topY, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, 1);

            i++;
            if (i > options.length - 1) {
                break;
            }
            if(focusBarIndex == 0 && index1 == i) {
                UtilGraphics.paintFaceBox1Border(Defaults.CANVAS_WW, topY, 180 - (Defaults.sfw << 2), Defaults.sfh, 1, g);
                g.setColor(ClientPalette.FBColorBoxBound);
                g.fillRect(Defaults.CANVAS_WW + 1, topY + 1, 180 - (Defaults.sfw << 2) - 2,
                        Defaults.sfh - 2);
                UtilGraphics.drawRect(Defaults.CANVAS_WW, topY, 180 - (Defaults.sfw << 2), Defaults.sfh, (byte)1, g);
            }
            UtilGraphics.drawString(g, options[i], Defaults.CANVAS_WW, topY, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, 1);
            topY += Defaults.sfh;
        }

        // Leaves a gap before the two command buttons. The confirm label sits at the left and the
        // back label at the right edge of the 360-wide dialog.
        topY += Defaults.sfh + 8;
        UtilGraphics.paintCommand(leftX + Defaults.sfw, topY, Defaults.CommandString[0], g, (byte)0);
        UtilGraphics.paintCommand(Defaults.DIALOG_LEFTX + 360 - (Defaults.sfw << 1), topY, Defaults.CommandString[1], g, (byte)1);
    }

    /**
     * 输出灵兽培养、灵兽守卫、灵兽技能学习的灵兽列表
     * @param g
     */
    private void draw_BattleHorse_List(Graphics g) {
        // The title depends on dialog_Id. The time list uses the develop title because draw()
        // paints this pet list underneath the time box.
        switch(dialog_Id) {
            case Dialog_BattleHorse_Develop_TimeList:
            case Dialog_BattleHorse_Develop: {
                // 灵兽培养
                UtilGraphics.paintFloatingDailog("灵兽培养", g);
                break;
            }
            case Dialog_BattleHorse_Function: {
                UtilGraphics.paintFloatingDailog("灵宠列表", g);
                break;
            }
            case Dialog_BattleHorse_List_Resource_Protect: {
                UtilGraphics.paintFloatingDailog("珍宝守卫", g);
                break;
            }
            case Dialog_BattleHorse_List_Resource_Get: {
                UtilGraphics.paintFloatingDailog("珍宝掠夺", g);
                break;
            }
            case Dialog_BattleHorse_List_Territory: {
                UtilGraphics.paintFloatingDailog("灵兽出征", g);
                break;
            }
            case Dialog_BattleHorse_List_Study_Skill: {
                UtilGraphics.paintFloatingDailog("灵兽技能学习", g);
                break;
            }
            case Dialog_BattleHorse_List_Resource_Revenge: {
                UtilGraphics.paintFloatingDailog("珍宝掠夺复仇", g);
                break;
            }
        }

        // The sprite box in ui is built only by init_BattleHorse_List with at least one pet. This
        // guard keeps an empty or null stable from drawing ui, and shows the no-pet text instead.
        if(ui != null && mountsInStable != null && mountsInStable.length >= 1) {
            ui.draw(g);
            UtilGraphics.paintAlertAtCommand("详情", g);

            // Three of the lists get an action button at y 234. pointer_BattleHorse_List_Territory
            // tests the same 60 by sfh rectangle and turns a tap into key -6, which sends the
            // campaign, plunder or revenge request.
            switch(dialog_Id) {
                // 灵兽出征 列表
                case Dialog_BattleHorse_List_Territory: {
                    // 底框
                    UtilGraphics.paintCommandBack(Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 234,
                            60, Defaults.sfh, g);
                    // 文字
                    UtilGraphics.drawString("出征", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5 + 30, (32 - Defaults.sfh) / 2 + 232,
                            Graphics.HCENTER | Graphics.TOP, -1, 7590856, g);
                    break;
                }
                // 珍宝掠夺 列表
                case Dialog_BattleHorse_List_Resource_Get: {
                    // 底框
                    UtilGraphics.paintCommandBack(Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 234,
                            60, Defaults.sfh, g);
                    // 文字
                    UtilGraphics.drawString("掠夺", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5 + 30, (32 - Defaults.sfh) / 2 + 232,
                            Graphics.HCENTER | Graphics.TOP, -1, 7590856, g);
                    break;
                }
                case Dialog_BattleHorse_List_Resource_Revenge: {
                    // 底框
                    UtilGraphics.paintCommandBack(Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 234,
                            60, Defaults.sfh, g);
                    // 文字
                    UtilGraphics.drawString("复仇", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5 + 30, (32 - Defaults.sfh) / 2 + 232,
                            Graphics.HCENTER | Graphics.TOP, -1, 7590856, g);
                    break;
                }
            }
            // A menu opened by keyProcess_BattleHorse_Function is painted last, over the pet list.
            if(menu != null)
                menu.draw(g);
        }
        else {
            UtilGraphics.drawString("没有灵兽!", Defaults.DIALOG_LEFTX + Defaults.sfw, 32, Defaults.TOP_LEFT,
                    -1, ClientPalette.FBTopFontColor, g);
        }
    }

    /**
     * 输出灵兽技能列表
     * @param g
     */
    private void draw_BattleHorse_Skill(Graphics g) {
        // 开始的Y值
        topY = 28;
        // 开始的X值
        leftX = 0;
        // 当前指针
        rolling_start_Index = 0;
        // 最大指针
        rolling_end_Index = (byte) (200 / Defaults.sfh);

        // The list window is reset on every frame, so the scroll position depends only on index1
        // and the skill count.
        UtilGraphics.paintFloatingDailog("技能列表", g);

        topY = 30;
        // 表头
        {
            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 1, topY + 1, 179, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "技能名称", Defaults.DIALOG_LEFTX + 90, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);

            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 180 - 1, topY + 1, 179, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "等级", Defaults.DIALOG_LEFTX + 180 + 90, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);
        }

        leftX = 180;
        // Visible rows are 200 / sfh minus 5, which leaves the lower part of the dialog for the
        // description, checkbox and reiki lines. With sfh 20 this is 5 rows.
        rolling_end_Index -= 5;
        topY += Defaults.sfh;
        topY += Defaults.sfh >> 1;
        // With fewer skills than rows, the window shrinks to the skill count.
        if(rolling_end_Index > skills.length)
            rolling_end_Index = (byte) skills.length;
        // Scrolls so that index1 is the last visible row. With 5 rows and index1 at 6, start and
        // end each grow by 2, so rows 2 to 6 are shown.
        if(index1 > rolling_end_Index - 1) {
            rolling_start_Index += (index1 - rolling_end_Index) + 1;
            rolling_end_Index += (index1 - rolling_end_Index) + 1;
        }
        // If start falls below 0, both ends shift by the same amount, so the window begins at row
        // 0 and keeps its size.
        if(rolling_start_Index < 0) {
            rolling_end_Index -= rolling_start_Index;
            rolling_start_Index = 0;
        }
        for (int i = rolling_start_Index; i < rolling_end_Index; i++) {
            if(i == index1) {
                g.setColor(ClientPalette.FBColorBoxBound);
                g.fillRect(Defaults.DIALOG_LEFTX + 5, topY + Defaults.sfh * (i - rolling_start_Index), 350, Defaults.sfh);
                UtilGraphics.drawRect(Defaults.DIALOG_LEFTX + 5, topY + Defaults.sfh * (i - rolling_start_Index), 350, Defaults.sfh,
                        (byte)1, g);
            }

            // Skills in state 1 use one text colour and all other states use a second colour, for
            // both the name and the level column. The level column shows the current level over
            // the top level.
            if(skills[i].getState() == 1) {
                UtilGraphics.drawString(g, skills[i].getName(), Defaults.DIALOG_LEFTX + (leftX >> 1), topY + Defaults.sfh * (i - rolling_start_Index),
                        Defaults.TOP_HCENTER, 11064016, 6668468, 0);
                UtilGraphics.drawString(g, skills[i].getLevel() + "/" + skills[i].getLevelTop(), Defaults.DIALOG_LEFTX + leftX + (leftX >> 1), topY + Defaults.sfh * (i - rolling_start_Index),
                        Defaults.TOP_HCENTER, 11064016, 6668468, 0);
            }
            else {
                UtilGraphics.drawString(g, skills[i].getName(), Defaults.DIALOG_LEFTX + (leftX >> 1), topY + Defaults.sfh * (i - rolling_start_Index),
                        Defaults.TOP_HCENTER, 11064016, 4683631, 0);
                UtilGraphics.drawString(g, skills[i].getLevel() + "/" + skills[i].getLevelTop(), Defaults.DIALOG_LEFTX + leftX + (leftX >> 1), topY + Defaults.sfh * (i - rolling_start_Index),
                        Defaults.TOP_HCENTER, 11064016, 4683631, 0);
            }
        }
        // The scrollbar takes the total count, the visible count and the cursor, and is placed at
        // the right edge of the dialog next to the rows.
        if(rolling_end_Index <= skills.length)
            UtilGraphics.drawScrolBar(skills.length, (rolling_end_Index - rolling_start_Index), index1,
                    Defaults.DIALOG_LEFTX + 360 - Defaults.sfw, topY, Defaults.sfh * (rolling_end_Index - rolling_start_Index), g);

        // 技能描述
        UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + (Defaults.sfw >> 2), 228 - (Defaults.sfh * 4) - 6, 360 - (Defaults.sfw >> 1), (Defaults.sfh * 5) / 2,
                989463, 989463, 2449036);
        // Reads skills[index1] directly, so the skill array must be non-empty while this dialog is
        // open. The description colour follows the same state rule as the rows.
        if(skills[index1].getState() == 1) {
            UtilGraphics.drawStringCutLine(skills[index1].getDesc(),Defaults.DIALOG_LEFTX+ (Defaults.sfw >> 1),
                    228 - (Defaults.sfh*4) -2,360 - Defaults.sfw,Defaults.TOP_LEFT,
                    11064016,6668468,g);
        }
        else {
            UtilGraphics.drawStringCutLine(skills[index1].getDesc(),Defaults.DIALOG_LEFTX+ (Defaults.sfw >> 1),
                    228 - (Defaults.sfh * 4) - 2,360 - Defaults.sfw,Defaults.TOP_LEFT,
                    11064016,4683631,g);
        }

        // 勾选项
        UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + (Defaults.sfw >> 2), 228 - (Defaults.sfh * 2) - 1, 360 - (Defaults.sfw >> 1), (Defaults.sfh * 5) / 2,
                989463, 989463, 2449036);
        // The checkbox row is highlighted only when focusBarIndex is focusBar_select and index1 is
        // 0.
        if(focusBarIndex == focusBar_select && index1 == 0) {
            g.setColor(ClientPalette.FBColorBoxBound);
            g.fillRect(Defaults.DIALOG_LEFTX + 5, 228 - (Defaults.sfh * 2) + 2, 180, Defaults.sfh);
            UtilGraphics.drawRect(Defaults.DIALOG_LEFTX + 5, 228 - (Defaults.sfh * 2) + 2, 180, Defaults.sfh, (byte) 1, g);
        }
        // selectTool 0 shows the empty box and any other value shows the ticked one. The same byte
        // goes out with a learn request in sendMsg_RANCH_BATTLE_STUDY_SKILL_MSG.
        if(selectTool == 0)
            UtilGraphics.drawImage(g, Image_selectNo, Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1),
                    228 - (Defaults.sfh * 2) + 2, false, false);
        else
            UtilGraphics.drawImage(g, Image_selectYse, Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1),
                    228 - (Defaults.sfh * 2) + 2, false, false);
        // options is shared with the develop time list. Here it holds the one checkbox label from the
        // skill reply, so whichever reply arrived last owns it.
        UtilGraphics.drawString(g, options[0], Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1) + Image_selectNo.getWidth() + 1,
                228 - (Defaults.sfh * 2) + 2, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, 1);

        // 刷新按钮
        // 底框
        UtilGraphics.paintCommandBack(Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 228 - (Defaults.sfh * 2) + 6,
                60, Defaults.sfh, g);
        // 文字
        UtilGraphics.drawString("刷新", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5 + 30,
                228 - (Defaults.sfh * 2) + ((32 - Defaults.sfh) / 2) + 2,
                Graphics.HCENTER | Graphics.TOP, -1, 7590856, g);

        //剩余灵气值
        UtilGraphics.drawStringCutLine("剩余灵气值："+leftReikiValue,Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1),228 -Defaults.sfh + 2,
                Defaults.CANVAS_W - Defaults.sfw,Defaults.TOP_LEFT,-1,ClientPalette.FBTopFontColor,g);
        // The learn command label. Either confirm key, or a second tap on the highlighted row,
        // sends learn request state 1 for skills[index1].
        UtilGraphics.paintAlertAtCommand("学习", g);
    }

    /**
     * 输出建筑升级
     * @param g
     */
    private void draw_House_Update(Graphics g) {
        // A split dialog. The building images fill the left half and the cost lines start at x 180
        // in the right half.
        UtilGraphics.paintDialog_SplitFloating_H2(g, "建筑升级", 180);
        topY = 38;
        topY += Defaults.sfh >> 1;
        // The small image is centred vertically against the big one, and the arrow sits between
        // them at a third of the big image's height. All three images come from init_Update, which
        // runs when this dialog opens.
        UtilGraphics.drawImage(g, Image_house_Small, Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1),
                topY + (Image_house_Big.getHeight() - Image_house_Small.getHeight() >> 1), false, false);
        UtilGraphics.drawImage(g, Image_house_Translate, Defaults.DIALOG_LEFTX + 90 - (Image_house_Translate.getWidth() >> 1),
                topY + Image_house_Big.getHeight() / 3, false, false);
        UtilGraphics.drawImage(g, Image_house_Big, Defaults.DIALOG_LEFTX + 180 - (Defaults.sfw >> 1) - Image_house_Big.getWidth(),
                topY, false, false);

        // Resets topY to the top for the cost column on the right.
        topY = 38;
        // 花费
        if(tagStrings != null && tagStrings.length >= 1) {
            for(int i = 0; i < tagStrings.length; i++) {
                // Each cost line is a TagString built in processMessage_RANCH_CONST_LEVELUP_MSG
                // and drawn one row apart.
                tagStrings[i].paint(Defaults.DIALOG_LEFTX + 180 + Defaults.sfw, topY + 2, 0, 100, g, 0, false);
                topY += Defaults.sfh;
            }
        }
        else {
            UtilGraphics.drawString(g, "无法升级！", Defaults.DIALOG_LEFTX + 180 + Defaults.sfw, topY + 2, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, 1);
        }

        // Key 48 on this screen opens the level details page through setDialogId. The details page
        // returns here by direct assignment.
        UtilGraphics.paintAlertAtCommand("详情", g);
    }

    /**
     * 输出建筑列表
     * @param g
     */
    private void draw_House_list(Graphics g) {
        // 开始的Y值
        topY = 31;
        // 开始的X值
        leftX = 0;
        // 当前指针
        rolling_start_Index = 0;
        // 最大指针
        rolling_end_Index = (byte) ((Defaults.CANVAS_H - topY - 36) / Defaults.sfh);

        // The visible row count is computed before drawing: with CANVAS_H 240 and sfh 20 it is
        // (240 - 31 - 36) / 20 = 8 rows.
        UtilGraphics.paintFloatingDailog("建筑列表", g);

        // 表头
        {
            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 1, topY + 1, 179, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "建筑", Defaults.DIALOG_LEFTX + 90, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);

            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 180 - 1, topY + 1, 179, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "等级", Defaults.DIALOG_LEFTX + 180 + 90, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);
        }

        // The name column is centred at x 90 and the level column at x 270 within the 360-wide
        // dialog.
        leftX = 180;
        topY += Defaults.sfh;
        topY += Defaults.sfh >> 1;
        // Uses the same clamp and scroll as the skill list, so index1 always ends in the window.
        if(rolling_end_Index > houseItems.length)
            rolling_end_Index = (byte) houseItems.length;
        if(index1 > rolling_end_Index - 1) {
            rolling_start_Index += (index1 - rolling_end_Index) + 1;
            rolling_end_Index += (index1 - rolling_end_Index) + 1;
        }
        for (int i = rolling_start_Index; i < rolling_end_Index; i++) {
            // The cursor bar and white text appear only while index1_Selected is negative, which
            // init_List sets. Confirming a row stores it in index1_Selected, and the bar
            // disappears while the cost request is pending.
            if(index1_Selected < 0 && i == index1) {
                UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 5, topY + Defaults.sfh * (i - rolling_start_Index),
                        350, Defaults.sfh, 13801047,
                        1788253, 3695209);
                UtilGraphics.drawString(g, houseItems[i].getName(), Defaults.DIALOG_LEFTX + (leftX >> 1),
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 16777215, 0);
                UtilGraphics.drawString(g, houseItems[i].getLevel()+ "", Defaults.DIALOG_LEFTX + (leftX >> 1) + leftX,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 16777215, 0);
            }
            else {
                UtilGraphics.drawString(g, houseItems[i].getName(), Defaults.DIALOG_LEFTX + (leftX >> 1),
                        topY + Defaults.sfh* (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 6668468, 0);
                UtilGraphics.drawString(g, houseItems[i].getLevel()+ "", Defaults.DIALOG_LEFTX + (leftX >> 1) + leftX,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 6668468, 0);
            }
        }
        // The scrollbar is placed at the right edge of the canvas rather than of the dialog.
        if(rolling_end_Index <= houseItems.length)
            UtilGraphics.drawScrolBar(houseItems.length, (rolling_end_Index - rolling_start_Index), index1, Defaults.CANVAS_W - 3,
                    topY, Defaults.sfh * (rolling_end_Index - rolling_start_Index), g);
    }

    /**
     * 输出天工科技升级
     * @param g
     */
    private void draw_Library(Graphics g) {
        // The icon grid, detail box, progress bar and cooldown line are laid out top to bottom,
        // with topY carried from one section to the next.
        UtilGraphics.paintFloatingDailog("天工科技升级", g);

        // 输出每一个
        {
            // 图标总宽度
            int itemWidth = 28 * 11;
            // topX偏移
            int offsetX = (360 - itemWidth) >> 1;
            // Eleven 28-pixel icons make 308 pixels, centred in 360 with a 26-pixel margin on each
            // side.
            int startX = Defaults.DIALOG_LEFTX + offsetX;
            topY = 35;
            if(books != null && books.length > 0) {
                for (int i = 0; i < books.length; i++) {
                    // Every eleventh icon starts a new row 28 pixels lower, and icon i sits in
                    // column i % 11. pointer_Library uses the same arithmetic.
                    if(i > 0 && i % 11 == 0)
                        topY += 28;
                    UtilGraphics.drawRoundRect(g, startX + (i % 11) * 28, topY, 28, 28, 2309202,
                            16777215, 1054748);
                    UtilGraphics.drawIcon(g, books[i].getImage(), startX + (i % 11) * 28 + 2, topY + 2, -1);
                    if(index1 == i) {
                        UtilGraphics.drawRect(startX + (i % 11) * 28, topY, 28, 28, (byte)1, g);
                    }
                }
            }
            // Moves below the last icon row, so the detail box follows however many rows there
            // are.
            topY += 28;
        }

        // 说明
        topY += 7;
        {
            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + (Defaults.sfw >> 2), topY, 360 - (Defaults.sfw >> 1), 164,
                    989463, 989463, 2449036);
            // 标题
            UtilGraphics.drawString(g, books[index1].getNameString(), Defaults.DIALOG_LEFTX + 4 + (Defaults.sfw >> 1), topY + 2,
                    Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, 1);
            UtilGraphics.drawString(g, "等级:" + books[index1].getLevel(), Defaults.DIALOG_LEFTX + 360 - 4 - (Defaults.sfw >> 1), topY + 2,
                    Defaults.RIGHT_TOP, -1, ClientPalette.FBTopFontColor, 1);
            topY += Defaults.sfh;

            // 说明文字
            UtilGraphics.drawStringCutLine(books[index1].getDesc(), Defaults.DIALOG_LEFTX + 4 + (Defaults.sfw >> 1), topY + 2,
                    360 - Defaults.sfw - 8, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
            // Reserves two rows for the description text before the progress bar.
            topY += (Defaults.sfh << 1);
        }

        // 升级进度
        topY += Defaults.sfh;
        {
            // 底框
            UtilGraphics.paintFacePlate(Defaults.DIALOG_LEFTX + Defaults.sfw, topY,
                    360 - (Defaults.sfw << 1), Defaults.sfh, 0, 0, ClientPalette.GRAY, -1, g);
            // 当前经验
            UtilGraphics.paintFacePlate(Defaults.DIALOG_LEFTX + Defaults.sfw, topY,
                    (360 - (Defaults.sfw << 1)) * books[index1].getExp() / books[index1].getExpTotal(), Defaults.sfh,
                    0, 0, ClientPalette.BLUE, -1, g);
            // 增加或降低的经验
            if(Book.expAdd < 0)
                UtilGraphics.paintFacePlate(Defaults.DIALOG_LEFTX + Defaults.sfw + (360 - (Defaults.sfw << 1)) * (books[index1].getExp() + Book.expAdd) / books[index1].getExpTotal(),
                        topY, (360 - (Defaults.sfw << 1)) * (-Book.expAdd) / books[index1].getExpTotal(),
                        Defaults.sfh, 0, 0, ClientPalette.RED_DEEP, -1, g);
            else if(Book.expAdd > 0)
                UtilGraphics.paintFacePlate(Defaults.DIALOG_LEFTX + Defaults.sfw + (360 - (Defaults.sfw << 1)) * (books[index1].getExp() - Book.expAdd) / books[index1].getExpTotal(),
                        topY, (360 - (Defaults.sfw << 1)) * (Book.expAdd) / books[index1].getExpTotal(),
                        Defaults.sfh, 0, 0, ClientPalette.GREEN_DEEP, -1, g);
            // The label shows integer percent, so exp 30 of 120 gives 25%. It is centred on the
            // end of the blue bar, whose width is W * exp / expTotal with W = 360 - 2 * sfw (84 of
            // 336 pixels in this example). The red or green segment drawn just before marks the
            // last change, Book.expAdd, and ends at the current exp.
            UtilGraphics.drawString(books[index1].getExp() * 100 / books[index1].getExpTotal() + "%", Defaults.DIALOG_LEFTX + Defaults.sfw +
                    (360 - (Defaults.sfw << 1)) * books[index1].getExp() / books[index1].getExpTotal(), topY,
                    Graphics.HCENTER | Graphics.TOP, -1, ClientPalette.WHITE, g);
        }

        // CD时间
        if (Book.cdTime > 0) {
            // At most one second is taken off per frame, once more than 999 ms have passed since
            // gameWorld.oldtime. init_Library resets oldtime when the dialog opens.
            long nowTime = System.currentTimeMillis();
            if (nowTime - gameWorld.oldtime > 999) {
                Book.cdTime -= 1000;
                gameWorld.oldtime = nowTime;
            }
        }
        // Checked again because the decrement above can bring the time to 0, which hides the
        // cooldown line.
        if (Book.cdTime > 0) {
            topY += Defaults.sfh;
            topY += Defaults.sfh >> 1;
            UtilGraphics.drawString("免费CD：" + Util.getTimeCountDown((int) (Book.cdTime / 1000)), Defaults.DIALOG_LEFTX + Defaults.sfw,
                    topY, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
        }
    }

    /**
     * 输出材料产出列表
     * @param g
     */
    private void draw_MaterialList(Graphics g) {
        // 开始的Y值
        topY = 30;
        // 开始的X值
        leftX = 0;
        // 当前指针
        rolling_start_Index = 0;
        // 最大指针
        rolling_end_Index = (byte) (200 / Defaults.sfh);

        // Uses the same table layout as the building list, with a 200 / sfh row budget and a
        // description box at the bottom.
        UtilGraphics.paintFloatingDailog("材料产出", g);

        // 表头
        {
            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 1, topY + 1, 179, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "名称", Defaults.DIALOG_LEFTX + 90, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);

            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 180 - 1, topY + 1, 179, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "个数", Defaults.DIALOG_LEFTX + 180 + 90, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);
        }

        leftX = 180;
        topY += Defaults.sfh;
        topY += Defaults.sfh >> 1;
        // Clamp and scroll follow the building list, so index1 stays on screen.
        if(rolling_end_Index > materials.length)
            rolling_end_Index = (byte) materials.length;
        if(index1 > rolling_end_Index - 1) {
            rolling_start_Index += (index1 - rolling_end_Index) + 1;
            rolling_end_Index += (index1 - rolling_end_Index) + 1;
        }
        for (int i = rolling_start_Index; i < rolling_end_Index; i++) {
            // As in the building list, the cursor highlight shows only while index1_Selected is
            // negative.
            if(index1_Selected < 0 && i == index1) {
                UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 5, topY + Defaults.sfh * (i - rolling_start_Index),
                        350, Defaults.sfh, 13801047,
                        1788253, 3695209);

                UtilGraphics.drawString(g, materials[i].getName(), Defaults.DIALOG_LEFTX + (leftX >> 1),
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 16777215, 0);
                UtilGraphics.drawString(g, materials[i].getNum() + "", Defaults.DIALOG_LEFTX + (leftX >> 1) + leftX,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 16777215, 0);
            }
            else {
                UtilGraphics.drawString(g, materials[i].getName(), Defaults.DIALOG_LEFTX + (leftX >> 1),
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 6668468, 0);
                UtilGraphics.drawString(g, materials[i].getNum() + "", Defaults.DIALOG_LEFTX + (leftX >> 1) + leftX,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 6668468, 0);
            }
        }
        if(rolling_end_Index <= materials.length)
            UtilGraphics.drawScrolBar(materials.length, (rolling_end_Index - rolling_start_Index), index1, Defaults.CANVAS_W - 3,
                    topY, Defaults.sfh * (rolling_end_Index - rolling_start_Index), g);

        // 文字详情
        topY += Defaults.sfh << 1;
        // The description box shows materials[index1], so the material list must be non-empty
        // while this dialog or the merge input over it is open.
        UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1), 228 - (Defaults.sfh << 1) - 4,
                360 - Defaults.sfw, Defaults.sfh << 1, 989463,
                989463, 2449036);
        UtilGraphics.drawStringCutLine(materials[index1].getDesc(), Defaults.DIALOG_LEFTX + Defaults.sfw,
                228 - (Defaults.sfh << 1), 360 - (Defaults.sfw * 3 / 2), Defaults.TOP_LEFT,
                11064016, 6668468, g);
    }

    /**
     *  输出玩家列表
     * @param g
     */
    private void draw_Resource_PlunderList(Graphics g) {
        // 开始的Y值
        topY = 28;

        // Three equal columns of 120 pixels: player name, building level and reward.
        UtilGraphics.paintFloatingDailog("玩家列表", g);

        // 表头
        {
            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 1, topY + 1, 120, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "玩家", Defaults.DIALOG_LEFTX + 60, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);

            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 120, topY + 1, 120, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "建筑等级", Defaults.DIALOG_LEFTX + 180, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);

            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 240, topY + 1, 120, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "胜", Defaults.DIALOG_LEFTX + 300, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);
        }

        topY += Defaults.sfh;
        topY += Defaults.sfh >> 1;
        // 当前指针
        rolling_start_Index = 0;
        // 最大指针
        rolling_end_Index = (byte) ((Defaults.CANVAS_H - topY - 36) / Defaults.sfh);
        // Three rows fewer than the building-list formula, on a table that starts lower. With
        // CANVAS_H 240, sfh 20 and topY 58 this gives (240 - 58 - 36) / 20 - 3 = 4 rows.
        rolling_end_Index -= 3;

        if(rolling_end_Index > plunderItemList.length)
            rolling_end_Index = (byte) plunderItemList.length;
        if(index1 > rolling_end_Index - 1) {
            rolling_start_Index += (index1 - rolling_end_Index) + 1;
            rolling_end_Index += (index1 - rolling_end_Index) + 1;
        }
        // A chosen row above 0 pulls the window so it ends at that row. For example, end 5 and
        // index1_Selected 2 give start -2 and end 3, and the clamp below turns them into 0 and 5.
        if(index1_Selected > 0) {
            rolling_start_Index += (index1_Selected - rolling_end_Index) + 1;
            rolling_end_Index += (index1_Selected - rolling_end_Index) + 1;
        }
        if(rolling_start_Index < 0) {
            rolling_end_Index -= rolling_start_Index;
            rolling_start_Index = 0;
        }
        for (int i = rolling_start_Index; i < rolling_end_Index; i++) {
            if(i == index1) {
                UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 5, topY + Defaults.sfh * (i - rolling_start_Index),
                        350, Defaults.sfh, 13801047,
                        1788253, 3695209);
                // The cursor row uses white text. Other rows use one colour for state 0 and a
                // second colour for any other state. The reward column appends
                // PlunderItem.rewordNameGet, which readStaticAttribute fills from the same reply.
                if(plunderItemList[i].getState() == 0) {
                    UtilGraphics.drawString(g, plunderItemList[i].getRoleName(), Defaults.DIALOG_LEFTX + 60,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 16777215, 0);
                    UtilGraphics.drawString(g, plunderItemList[i].getHouseLevel() + "", Defaults.DIALOG_LEFTX + 180,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 16777215, 0);
                    UtilGraphics.drawString(g, "+" + plunderItemList[i].getRewordNumGet()+ PlunderItem.rewordNameGet, Defaults.DIALOG_LEFTX + 300,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 16777215, 0);
                }
                else {
                    UtilGraphics.drawString(g, plunderItemList[i].getRoleName(), Defaults.DIALOG_LEFTX + 60,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 4683631, 0);
                    UtilGraphics.drawString(g, plunderItemList[i].getHouseLevel() + "", Defaults.DIALOG_LEFTX + 180,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 4683631, 0);
                    UtilGraphics.drawString(g, "+" + plunderItemList[i].getRewordNumGet()+ PlunderItem.rewordNameGet, Defaults.DIALOG_LEFTX + 300,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 4683631, 0);
                }
            }
            else {
                if(plunderItemList[i].getState() == 0) {
                    UtilGraphics.drawString(g, plunderItemList[i].getRoleName(), Defaults.DIALOG_LEFTX + 60,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 6668468, 0);
                    UtilGraphics.drawString(g, plunderItemList[i].getHouseLevel() + "", Defaults.DIALOG_LEFTX + 180,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 6668468, 0);
                    UtilGraphics.drawString(g, "+" + plunderItemList[i].getRewordNumGet()+ PlunderItem.rewordNameGet, Defaults.DIALOG_LEFTX + 300,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 6668468, 0);
                }
                else {
                    UtilGraphics.drawString(g, plunderItemList[i].getRoleName(), Defaults.DIALOG_LEFTX + 60,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 4683631, 0);
                    UtilGraphics.drawString(g, plunderItemList[i].getHouseLevel() + "", Defaults.DIALOG_LEFTX + 180,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 4683631, 0);
                    UtilGraphics.drawString(g, "+" + plunderItemList[i].getRewordNumGet()+ PlunderItem.rewordNameGet, Defaults.DIALOG_LEFTX + 300,
                            topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016, 4683631, 0);
                }
            }
        }
        if(rolling_end_Index <= plunderItemList.length)
            UtilGraphics.drawScrolBar(plunderItemList.length, (rolling_end_Index - rolling_start_Index), index1,
                    Defaults.CANVAS_W - 3, topY, Defaults.sfh * (rolling_end_Index - rolling_start_Index), g);
        // The refresh label matches the hit area in pointer_Resource_PlunderList, which sends list
        // type 2.
        UtilGraphics.paintAlertAtCommand("刷新", g);
    }

    /**
     * Draws the report list from plunderItemList as filled by reply 758 type 0. It uses the same
     * window arithmetic as the player list, and the third column shows a result instead of a
     * reward.
     */
    private void draw_Resource_Plunder_Revange(Graphics g) {
        UtilGraphics.paintFloatingDailog("战报列表", g);

        // 开始的Y值
        topY = 28;

        // 表头
        {
            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX, topY + 1, 120, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "玩家", Defaults.DIALOG_LEFTX + 60, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);

            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 120, topY + 1, 120, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "战斗力", Defaults.DIALOG_LEFTX + 180, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);

            UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 240, topY + 1, 120, Defaults.sfh + 6,
                    2106687, 1788253, 1856105);
            UtilGraphics.drawString(g, "胜/负", Defaults.DIALOG_LEFTX + 300, topY + Defaults.sfh + 4,
                    Graphics.HCENTER | Graphics.BOTTOM, -1, 11064016, 0);
        }

        topY += Defaults.sfh;
        topY += Defaults.sfh >> 1;
        // 当前指针
        rolling_start_Index = 0;
        // 最大指针
        rolling_end_Index = (byte) ((Defaults.CANVAS_H - topY - 36) / Defaults.sfh);
        rolling_end_Index -= 3;

        if(rolling_end_Index > plunderItemList.length)
            rolling_end_Index = (byte) plunderItemList.length;
        if(index1 > rolling_end_Index - 1) {
            rolling_start_Index += (index1 - rolling_end_Index) + 1;
            rolling_end_Index += (index1 - rolling_end_Index) + 1;
        }
        if(index1_Selected > 0) {
            rolling_start_Index += (index1_Selected - rolling_end_Index) + 1;
            rolling_end_Index += (index1_Selected - rolling_end_Index) + 1;
        }
        if(rolling_start_Index < 0) {
            rolling_end_Index -= rolling_start_Index;
            rolling_start_Index = 0;
        }
        // Only the name and power columns take the cursor colour. The result column keeps its own
        // colours.
        for (int i = rolling_start_Index; i < rolling_end_Index; i++) {
            if(i == index1) {
                UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 5, topY + Defaults.sfh * (i - rolling_start_Index),
                        350, Defaults.sfh, 13801047,
                        1788253, 3695209);
                UtilGraphics.drawString(g, plunderItemList[i].getRoleName(), Defaults.DIALOG_LEFTX + 60,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016,
                        16777215, 0);
                UtilGraphics.drawString(g, plunderItemList[i].getRolePower() + "", Defaults.DIALOG_LEFTX + 180,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016,
                        16777215, 0);
            }
            else {
                UtilGraphics.drawString(g, plunderItemList[i].getRoleName(), Defaults.DIALOG_LEFTX + 60,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016,
                        6668468, 0);
                UtilGraphics.drawString(g, plunderItemList[i].getRolePower() + "", Defaults.DIALOG_LEFTX + 180,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 11064016,
                        6668468, 0);
            }
            // The result column depends on state. State 1 shows the loss text, in red when
            // getCanRanvage() is 1 and in green otherwise. Any other state shows the win text in
            // green.
            if(plunderItemList[i].getCanRanvage() == 1 && plunderItemList[i].getState() == 1) {
                UtilGraphics.drawString(g, "我方负", Defaults.DIALOG_LEFTX + 300,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 0xff0000, 0xff0000, 0);
            }
            else if(plunderItemList[i].getState() == 1) {
                UtilGraphics.drawString(g, "我方负", Defaults.DIALOG_LEFTX + 300,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 0x00ff00, 0x00ff00, 0);
            }
            else {
                UtilGraphics.drawString(g, "我方胜", Defaults.DIALOG_LEFTX + 300,
                        topY + Defaults.sfh * (i - rolling_start_Index), Defaults.TOP_HCENTER, 0x00ff00, 0x00ff00, 0);
            }
        }
        if(rolling_end_Index <= plunderItemList.length)
            UtilGraphics.drawScrolBar(plunderItemList.length, (rolling_end_Index - rolling_start_Index), index1,
                    Defaults.CANVAS_W - 3, topY, Defaults.sfh * (rolling_end_Index - rolling_start_Index), g);
    }

    /**
     * Draws a 360 by 200 window of the map, centred on the cursor point where the image allows,
     * then the open points inside it, then the morale box. An open menu is painted on top.
     */
    private void draw_Territory(Graphics g) {
        // 底框
        UtilGraphics.paintFloatingDailog("领地", g);

        // 开始地图Y值
        topY = 32;
        // Centres the window on point index1. For point 0 at (232, 171), the window starts at (52,
        // 71) unless an edge rule below applies.
        territory_startX = territoryPoint[index1][0] - 180;
        territory_startY = territoryPoint[index1][1] - 100;
        pointdisplay_X = Defaults.DIALOG_LEFTX + 180;
        pointdisplay_Y = topY + 100;

        // 确认地图的显示范围
        if(territoryPoint[index1][0] < 180) {
            // Near the left edge the window is pinned to 0, so point 7 at x 17 gives a start of 0.
            // Near the right edge it is pinned to the image width minus 360.
            territory_startX = 0;
        }
        else if(Image_Territory.getWidth() - territoryPoint[index1][0] < 180) {
            territory_startX = Image_Territory.getWidth() - 360;
        }
        // Vertically the same rule applies, with a half-height of 100 and a window height of 200.
        if(territoryPoint[index1][1] < 100) {
            territory_startY = 0;
        }
        else if(Image_Territory.getHeight() - territoryPoint[index1][1] < 100) {
            territory_startY = Image_Territory.getHeight() - 200;
        }

        // 显示地图
        UtilGraphics.drawImageRegion(Image_Territory, Defaults.DIALOG_LEFTX + 2, topY, territory_startX, territory_startY,
                356, 196, g);
        // 显示每一个点
        for(int i = 0; i < territory_Num; i++) {
            // Points whose open flag is below 1 are never drawn. keyProcess_Territory_Move also
            // steps over them.
            if(territoryPoint_isOpen[i] < 1)
                continue;
            // A point is drawn only when it lies strictly inside the window, with the bottom sfh
            // pixels excluded.
            if(territoryPoint[i][0] > territory_startX && territoryPoint[i][0] < territory_startX + 360 &&
                    territoryPoint[i][1] > territory_startY && territoryPoint[i][1] < territory_startY + 200 - Defaults.sfh) {
                // Converts map coordinates to screen coordinates by subtracting the window origin.
                pointdisplay_X = Defaults.DIALOG_LEFTX + territoryPoint[i][0] - territory_startX;
                pointdisplay_Y = topY + territoryPoint[i][1] - territory_startY;
                // The cursor is a 28 by 28 frame sitting just above the point.
                if(i == index1)
                    UtilGraphics.drawRect(pointdisplay_X - 14, pointdisplay_Y - 28, 28, 28, (byte)1, g);
                // Point 7's label box is shifted right by sfw compared with the other points. Its
                // label is drawn sfw right of the point and never gets the own-territory suffix.
                if(i == 7) {
                    UtilGraphics.drawRoundRect(g, pointdisplay_X - ((Defaults.sf.stringWidth(territoryPoint_name[i]) - Defaults.sfw) >> 1),
                            pointdisplay_Y, Defaults.sf.stringWidth(territoryPoint_name[i]) + Defaults.sfw, Defaults.sfh,
                            1717786, 7187845,
                            (i==index1? 2242609 : 3694161));
                    // Labels are skipped when the top of the frame would be at 25 or above it.
                    if(pointdisplay_Y - 28 > 25) {
                        // The owner is compared as text with the user's id. An owner equal to the
                        // user draws in white, another owner in a second colour, and 0 or below
                        // counts as unowned.
                        if(territoryPoint_isTerritory[i] > 0) {
                            if(gameWorld.user.id.equals(territoryPoint_isTerritory[i] + ""))
                                UtilGraphics.drawString(territoryPoint_name[i],
                                        pointdisplay_X + Defaults.sfw, pointdisplay_Y, Defaults.TOP_HCENTER,
                                        -1, 16777215, g);
                            else
                                UtilGraphics.drawString(territoryPoint_name[i],
                                        pointdisplay_X + Defaults.sfw, pointdisplay_Y, Defaults.TOP_HCENTER,
                                        -1, 13801047, g);
                        }
                        else {
                            UtilGraphics.drawString(territoryPoint_name[i],
                                    pointdisplay_X + Defaults.sfw, pointdisplay_Y, Defaults.TOP_HCENTER,
                                    -1, 6385235, g);
                        }
                    }
                }
                else {
                    UtilGraphics.drawRoundRect(g, pointdisplay_X - ((Defaults.sf.stringWidth(territoryPoint_name[i]) + Defaults.sfw) >> 1),
                            pointdisplay_Y, Defaults.sf.stringWidth(territoryPoint_name[i]) + Defaults.sfw, Defaults.sfh,
                            1717786, 7187845,
                            (i==index1? 2242609 : 3694161));
                    if(pointdisplay_Y - 28 > 25) {
                        if(territoryPoint_isTerritory[i] > 0) {
                            // The user's own territory gets the suffix in white.
                            if(gameWorld.user.id.equals(territoryPoint_isTerritory[i] + ""))
                                UtilGraphics.drawString(territoryPoint_name[i] + "(我)",
                                        pointdisplay_X, pointdisplay_Y, Defaults.TOP_HCENTER,
                                        -1, 16777215, g);
                            else
                                UtilGraphics.drawString(territoryPoint_name[i],
                                        pointdisplay_X, pointdisplay_Y, Defaults.TOP_HCENTER,
                                        -1, 13801047, g);
                        }
                        else {
                            UtilGraphics.drawString(territoryPoint_name[i],
                                    pointdisplay_X, pointdisplay_Y, Defaults.TOP_HCENTER,
                                    -1, 6385235, g);
                        }
                    }
                }
            }
        }

        // The box is right-aligned to the dialog edge and sized from the morale text width plus 8
        // pixels.
        UtilGraphics.drawRect(g, Defaults.DIALOG_LEFTX + 360 - Defaults.sf.stringWidth("剩余士气值："+Morale) - 9,
                228 - Defaults.sfh - 8, Defaults.sf.stringWidth("剩余士气值："+Morale) + 8, Defaults.sfh + 8,
                5457715, 1788253, 1856105);
        UtilGraphics.drawString("剩余士气值："+Morale,
                Defaults.DIALOG_LEFTX + 360 - Defaults.sf.stringWidth("剩余士气值："+Morale) - 3,
                228 - Defaults.sfh - 4, Defaults.TOP_LEFT,
                -1, ClientPalette.FBTopFontColor, g);

        if(menu != null) {
            menu.draw(g);
        }
    }

    /**
     * 输出各类详情列表
     * @param g
     */
    private void draw_details(Graphics g) {
        // Each detail page paints its own title, then shares the list drawing at the end.
        topY = 30;
        switch(dialog_Id) {
            // 等级详情
            case Dialog_House_Details: {
                UtilGraphics.paintFloatingDailog("等级详情", g);
                // Each detail page returns early when no list was built, so list.draw below runs
                // only with a list.
                if(list == null) {
                    UtilGraphics.drawStringCutLine("没有等级详情", Defaults.sfw + 4, topY, Defaults.CANVAS_W - (Defaults.sfw << 1),
                            Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
                    return;
                }
                break;
            }

            // 占领详情
            case Dialog_Territory_Details: {
                UtilGraphics.paintFloatingDailog("占领详情", g);
                if(list == null) {
                    UtilGraphics.drawStringCutLine("没有占领详情", Defaults.sfw + 4, topY, Defaults.CANVAS_W - (Defaults.sfw << 1),
                            Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
                    return;
                }
                // init_list appended the time row only when the reply's time was above 0.
                else if(occupiedTime > 0) {
                    // 每秒刷新最后一行的占领时间
                    long nowTime = System.currentTimeMillis();
                    // Adds one second to the occupation time each time more than 999 ms have
                    // passed. It uses the same gameWorld.oldtime as the library cooldown, and at
                    // most one second is added per frame.
                    if(nowTime - gameWorld.oldtime > 999) {
                        occupiedTime += 1000;
                        gameWorld.oldtime = nowTime;
                    }
                    // Rewrites the time row each second. The count goes up here, while
                    // Book.cdTime in draw_Library counts down.
                    ListItem[] item = (ListItem[])list.Container.elementAt(list.Container.size() - 1);
                    item[item.length - 1].Init(null, new int[]{14327619},
                            new String[]{"占领时间：" + Util.getTimeCountDown((int) (occupiedTime / 1000))}, null, -1, -1, null, false);
                    GDataManager.SystemGC();
                }
                break;
            }

            // 战报
            case Dialog_Result_Details: {
                UtilGraphics.paintFloatingDailog("战报", g);
                if(list == null) {
                    UtilGraphics.drawStringCutLine("没有战报", Defaults.sfw + 4, topY, Defaults.CANVAS_W - (Defaults.sfw << 1),
                            Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
                    return;
                }
                break;
            }

            case Dialog_BattleHorse_Resource_Protect_Details: {
                UtilGraphics.paintFloatingDailog("守卫详情", g);
                if(list == null) {
                    UtilGraphics.drawStringCutLine("没有守卫详情", Defaults.sfw + 4, topY, Defaults.CANVAS_W - (Defaults.sfw << 1),
                            Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
                    return;
                }
                break;
            }

            // Pet details and the overview draw no empty text. Without a list they show only the
            // title.
            case Dialog_Battle_Details: {
                UtilGraphics.paintFloatingDailog("灵兽详情", g);
                if(list == null) {
                    return;
                }
                break;
            }

            case Dialog_Total_Details: {
                UtilGraphics.paintFloatingDailog("庄园总览", g);
                if(list == null) {
                    return;
                }
                break;
            }
            case Dialog_Territory_Result://出征详情
            {
                UtilGraphics.paintFloatingDailog("出征详情", g);
                if(list == null) {
                    UtilGraphics.drawStringCutLine("没有出征详情", Defaults.sfw + 4, topY, Defaults.CANVAS_W - (Defaults.sfw << 1),
                            Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
                    return;
                }
                break;
            }
        }

        // list is the UI_List that init_list fetched from screen, so this draws whatever the last
        // details reply built.
        list.draw(g, (short) 0);
    }

    /**
     * 单例模式
     * @return RanchNew
     */
    public static RanchNew getInstance() {
        // Creation is lazy. Each call after the first returns the same object with all its dialog
        // state.
        if(ranchNew == null)
            ranchNew = new RanchNew();
        return ranchNew;
    }

    /**
     * 初始化升级培养、学习技能
     */
    private void init_BattleHorseDevelopOrSkill() {
        // The checkbox images are loaded once and kept until release().
        if(Image_selectYse == null)
            Image_selectYse = Util.createImage("/ranchnew/selectYes.png");
        if(Image_selectNo == null)
            Image_selectNo = Util.createImage("/ranchnew/selectNo.png");
        // The time list and the skill dialog share this setup. The checkbox starts empty and the
        // cursor sits on the first option. index1_Selected starts at 0, which the skill refresh
        // tap requires.
        focusBarIndex = focusBar_nomal;
        selectTool = 0;
        index1 = 0;
        index1_Selected = 0;
    }

    /**
     * 初始化出征、掠夺、守卫的灵兽列表
     */
    private void init_BattleHorse_List() {
        // Without pets, no sprite box is built and ui keeps whatever it held before. The draw and
        // key handlers check mountsInStable before they touch ui.
        if(mountsInStable == null || mountsInStable.length < 1)
            return;
        focusBarIndex = focusBar_nomal;
        // initUI loads the layout file into the inherited ui. Its first item is then removed and
        // replaced with the pet sprite box built below.
        initUI("/data/ui/SinglePack.bin");
        ui.deleteItem(0);
        UI_SpriteBox spriteBox = null;
        ui.x = Defaults.DIALOG_LEFTX;
        ui.y = 32;
        ui.h = 200;
        ui.w = 360;
        ui.totalHight = 0;
        {
            short x = (short) (ui.w >> 1);
            x -= Defaults.hzWidth;
            short y = (short) (ui.h >> 2);
            spriteBox = new UI_SpriteBox(ui);
            spriteBox.id = 0;
            spriteBox.x = ui.x;
            spriteBox.y = ui.y;
            spriteBox.w = ui.w;
            spriteBox.h = ui.h;
            // The box receives all pets, so its index matches positions in mountsInStable. Every
            // request helper reads that index with getIdx and checks it against the array length.
            spriteBox.init((byte) mountsInStable.length, (byte) 2, x, y, mountsInStable);
            spriteBox.setCustumable(true);
            // Focus starts on the first pet. Callers that come back to a list call setIdx again
            // after setDialogId.
            spriteBox.setIdx(0);
            spriteBox.upFocusIndex = -1;
            spriteBox.dnFocusIndex = -1;
            ui.addItem(spriteBox);
        }
        ui.setFocus(spriteBox.id);
    }

    /**
     * 初始化等级详情列表
     */
    private void init_House_Details() {
        // Wraps the building's description in a one-row array, so init_list takes the one-column
        // branch and wraps each of its lines. index1_Selected must point to the building chosen in
        // the list.
        init_list(new String[][]{houseItems[index1_Selected]
                .getDesc()}, 0L, null);
    }

    /**
     * 初始化天工科技升级
     */
    private void init_Library() {
        // Restarts the one-second tick for the free cooldown shown by draw_Library.
        gameWorld.oldtime = System.currentTimeMillis();
        focusBarIndex = focusBar_nomal;
        index1 = 0;
    }

    /**
     * 初始化列表index
     */
    private void init_List() {
        // Puts the cursor on the first row with no row chosen. The list drawing code highlights
        // the cursor only while index1_Selected is negative.
        index1 = 0;
        index1_Selected = -1;
    }

    /**
     * 初始化合成次数输入
     */
    private void init_MaterialOutput_Merge() {
        // Reuses one buffer and starts the count at "1". keyProcess_MaterialOutput_Merge treats a
        // value of exactly 1 as the untouched starting count.
        if(inputNum == null)
            inputNum = new StringBuffer();
        else
            inputNum.delete(0, inputNum.toString().length());
        inputNum.append("1");
    }

    /**
     * 初始化领地
     */
    private void init_Territory() {
        // Starts at the territory chosen last time, then moves to the first territory whose owner
        // equals the user's numeric id. This needs territoryPoint_isTerritory filled, which reply
        // 750 type 0 does before it opens this dialog.
        index1 = index1_Selected;
        for(int i = 0; i < territoryPoint_isTerritory.length; i++) {
            if(territoryPoint_isTerritory[i] == Integer.valueOf(screen.gameworld_user.id).intValue()) {
                index1 = (byte) i;
                break;
            }
        }
        // Clamps to 0..35, the index range of the 36 points. An index1_Selected of -1 from an
        // earlier init_List becomes 0.
        if(index1 < 0)
            index1 = 0;
        else if(index1 > 35)
            index1 = 35;
        // The map image and every point table are rebuilt on each open, and release() drops them
        // again.
        Image_Territory = Util.createImage("/ranchnew/lingdi.png");

        // 领地名称
        territoryPoint_name = new String[] {
                "洛阳", "襄阳", "南京", "燕京", "大理","吐鲁番", "罗布泊", "白驼山庄", "玉门关", "七恨谷",
                "黑石堡", "落日禁地", "沙漠之路", "孔雀河", "忘情崖", "蜜雪仙境","昆仑山", "无量山", "古墓", "林山竹海", "轩辕社",
                "龙脉山", "凤凰台", "千机岩", "幽魔窟", "长白山", "乾坤宝地", "雪雁峰","藏剑峰", "小天池", "锁灵沼泽", "双影湖",
                "燕子坞", "苏樱滩", "无花", "摘星峰"};

        // 领地坐标
        territoryPoint = new int[territory_Num][2];
        // Positions are pixel coordinates on the map image. draw_Territory uses them both for the
        // window origin and for placing each point and its label.
        territoryPoint[0][0] = 232; territoryPoint[0][1] = 171;
        territoryPoint[1][0] = 291; territoryPoint[1][1] = 314;
        territoryPoint[2][0] = 389; territoryPoint[2][1] = 263;
        territoryPoint[3][0] = 320; territoryPoint[3][1] = 71;
        territoryPoint[4][0] = 121; territoryPoint[4][1] = 322;
        territoryPoint[5][0] = 78; territoryPoint[5][1] = 25;
        territoryPoint[6][0] = 71; territoryPoint[6][1] = 72;
        territoryPoint[7][0] = 17; territoryPoint[7][1] = 124;
        territoryPoint[8][0] = 57; territoryPoint[8][1] = 139;
        territoryPoint[9][0] = 112; territoryPoint[9][1] = 146;
        territoryPoint[10][0] = 172; territoryPoint[10][1] = 46;
        territoryPoint[11][0] = 160; territoryPoint[11][1] = 84;
        territoryPoint[12][0] = 181; territoryPoint[12][1] = 122;
        territoryPoint[13][0] = 62; territoryPoint[13][1] = 207;
        territoryPoint[14][0] = 39; territoryPoint[14][1] = 281;
        territoryPoint[15][0] = 52; territoryPoint[15][1] = 353;
        territoryPoint[16][0] = 132; territoryPoint[16][1] = 248;
        territoryPoint[17][0] = 163; territoryPoint[17][1] = 216;
        territoryPoint[18][0] = 223; territoryPoint[18][1] = 232;
        territoryPoint[19][0] = 281; territoryPoint[19][1] = 209;
        territoryPoint[20][0] = 300; territoryPoint[20][1] = 143;
        territoryPoint[21][0] = 373; territoryPoint[21][1] = 193;
        territoryPoint[22][0] = 331; territoryPoint[22][1] = 201;
        territoryPoint[23][0] = 337; territoryPoint[23][1] = 165;
        territoryPoint[24][0] = 190; territoryPoint[24][1] = 317;
        territoryPoint[25][0] = 220; territoryPoint[25][1] = 58;
        territoryPoint[26][0] = 437; territoryPoint[26][1] = 51;
        territoryPoint[27][0] = 482; territoryPoint[27][1] = 66;
        territoryPoint[28][0] = 508; territoryPoint[28][1] = 122;
        territoryPoint[29][0] = 124; territoryPoint[29][1] = 394;
        territoryPoint[30][0] = 230; territoryPoint[30][1] = 364;
        territoryPoint[31][0] = 336; territoryPoint[31][1] = 348;
        territoryPoint[32][0] = 412; territoryPoint[32][1] = 299;
        territoryPoint[33][0] = 364; territoryPoint[33][1] = 404;
        territoryPoint[34][0] = 503; territoryPoint[34][1] = 321;
        territoryPoint[35][0] = 388; territoryPoint[35][1] = 32;

        // 领地相邻
        territoryPoint_near = new byte[territory_Num][4];
        // 0号点
        territoryPoint_near[0][0] = 25;territoryPoint_near[0][1] = 18;
        // Each point has four neighbour slots, one per direction, and -1 means no neighbour that
        // way. Slot f is read when keyProcess_Territory_Move runs with face f; keys -1, -2, -3 and
        // -4 give faces 0 to 3.
        territoryPoint_near[0][2] = 12;territoryPoint_near[0][3] = 19;
        // 1号点
        territoryPoint_near[1][0] = 19;territoryPoint_near[1][1] = 30;
        territoryPoint_near[1][2] = 24;territoryPoint_near[1][3] = 31;
        // 2号点
        territoryPoint_near[2][0] = 21;territoryPoint_near[2][1] = 33;
        territoryPoint_near[2][2] = 31;territoryPoint_near[2][3] = 32;
        // 3号点
        territoryPoint_near[3][0] = -1;territoryPoint_near[3][1] = 20;
        territoryPoint_near[3][2] = 25;territoryPoint_near[3][3] = 35;
        // 4号点
        territoryPoint_near[4][0] = 16;territoryPoint_near[4][1] = 29;
        territoryPoint_near[4][2] = 15;territoryPoint_near[4][3] = 24;
        // 5号点
        territoryPoint_near[5][0] = -1;territoryPoint_near[5][1] = 6;
        territoryPoint_near[5][2] = -1;territoryPoint_near[5][3] = 10;
        // 6号点
        territoryPoint_near[6][0] = 5;territoryPoint_near[6][1] = 8;
        territoryPoint_near[6][2] = -1;territoryPoint_near[6][3] = 11;
        // 7号点
        territoryPoint_near[7][0] = -1;territoryPoint_near[7][1] = -1;
        territoryPoint_near[7][2] = -1;territoryPoint_near[7][3] = 8;
        // 8号点
        territoryPoint_near[8][0] = 6;territoryPoint_near[8][1] = 13;
        territoryPoint_near[8][2] = 7;territoryPoint_near[8][3] = 9;
        // 9号点
        territoryPoint_near[9][0] = -1;territoryPoint_near[9][1] = -1;
        territoryPoint_near[9][2] = 8;territoryPoint_near[9][3] = 12;
        // 10号点
        territoryPoint_near[10][0] = -1;territoryPoint_near[10][1] = 11;
        territoryPoint_near[10][2] = 5;territoryPoint_near[10][3] = 25;
        // 11号点
        territoryPoint_near[11][0] = 10;territoryPoint_near[11][1] = 12;
        territoryPoint_near[11][2] = 6;territoryPoint_near[11][3] = 25;
        // 12号点
        territoryPoint_near[12][0] = 11;territoryPoint_near[12][1] = 17;
        territoryPoint_near[12][2] = 9;territoryPoint_near[12][3] = 0;
        // 13号点
        territoryPoint_near[13][0] = 8;territoryPoint_near[13][1] = 14;
        territoryPoint_near[13][2] = -1;territoryPoint_near[13][3] = 16;
        // 14号点
        territoryPoint_near[14][0] = 13;territoryPoint_near[14][1] = 15;
        territoryPoint_near[14][2] = -1;territoryPoint_near[14][3] = 4;
        // 15号点
        territoryPoint_near[15][0] = 14;territoryPoint_near[15][1] = -1;
        territoryPoint_near[15][2] = -1;territoryPoint_near[15][3] = 29;
        // 16号点
        territoryPoint_near[16][0] = 9;territoryPoint_near[16][1] = 4;
        territoryPoint_near[16][2] = 13;territoryPoint_near[16][3] = 17;
        // 17号点
        territoryPoint_near[17][0] = 12;territoryPoint_near[17][1] = 16;
        territoryPoint_near[17][2] = 16;territoryPoint_near[17][3] = 18;
        // 18号点
        territoryPoint_near[18][0] = 0;territoryPoint_near[18][1] = 24;
        territoryPoint_near[18][2] = 17;territoryPoint_near[18][3] = 19;
        // 19号点
        territoryPoint_near[19][0] = 20;territoryPoint_near[19][1] =  1;
        territoryPoint_near[19][2] = 18;territoryPoint_near[19][3] = 22;
        // 20号点
        territoryPoint_near[20][0] = 3;territoryPoint_near[20][1] = 23;
        territoryPoint_near[20][2] = 0;territoryPoint_near[20][3] = 23;
        // 21号点
        territoryPoint_near[21][0] = 23;territoryPoint_near[21][1] = 2;
        territoryPoint_near[21][2] = 22;territoryPoint_near[21][3] = -1;
        // 22号点
        territoryPoint_near[22][0] = 23;territoryPoint_near[22][1] = -1;
        territoryPoint_near[22][2] = 19;territoryPoint_near[22][3] = 21;
        // 23号点
        territoryPoint_near[23][0] = -1;territoryPoint_near[23][1] = 22;
        territoryPoint_near[23][2] = 20;territoryPoint_near[23][3] = 21;
        // 24号点
        territoryPoint_near[24][0] = 18;territoryPoint_near[24][1] = 30;
        territoryPoint_near[24][2] = 4;territoryPoint_near[24][3] = 1;
        // 25号点
        territoryPoint_near[25][0] = -1;territoryPoint_near[25][1] = 0;
        territoryPoint_near[25][2] = 11;territoryPoint_near[25][3] = 3;
        // 26号点
        territoryPoint_near[26][0] = -1;territoryPoint_near[26][1] = -1;
        territoryPoint_near[26][2] = 35;territoryPoint_near[26][3] = 27;
        // 27号点
        territoryPoint_near[27][0] = -1;territoryPoint_near[27][1] = -1;
        territoryPoint_near[27][2] = 26;territoryPoint_near[27][3] = 28;
        // 28号点
        territoryPoint_near[28][0] = 27;territoryPoint_near[28][1] = -1;
        territoryPoint_near[28][2] = 27;territoryPoint_near[28][3] = -1;
        // 29号点
        territoryPoint_near[29][0] = 4;territoryPoint_near[29][1] = -1;
        territoryPoint_near[29][2] = 15;territoryPoint_near[29][3] = 30;
        // 30号点
        territoryPoint_near[30][0] = -1;territoryPoint_near[30][1] = -1;
        territoryPoint_near[30][2] = 24;territoryPoint_near[30][3] = 1;
        // 31号点
        territoryPoint_near[31][0] = 1;territoryPoint_near[31][1] = 33;
        territoryPoint_near[31][2] = 1;territoryPoint_near[31][3] = 32;
        // 32号点
        territoryPoint_near[32][0] = 2;territoryPoint_near[32][1] = 33;
        territoryPoint_near[32][2] = 31;territoryPoint_near[32][3] = 34;
        // 33号点
        territoryPoint_near[33][0] = 32;territoryPoint_near[33][1] = -1;
        territoryPoint_near[33][2] = 31;territoryPoint_near[33][3] = -1;
        // 34号点
        territoryPoint_near[34][0] = -1;territoryPoint_near[34][1] = -1;
        territoryPoint_near[34][2] = 32;territoryPoint_near[34][3] = -1;
        // 35号点
        territoryPoint_near[35][0] = -1;territoryPoint_near[35][1] = -1;
        territoryPoint_near[35][2] = 3;territoryPoint_near[35][3] = 26;
    }

    /**
     * 初始化建筑升级
     */
    private void init_Update() {
        // Each image is loaded once and reused across openings until release().
        if(Image_house_Small == null)
            Image_house_Small = Util.createImage("/ranchnew/smallhouse.png");
        if(Image_house_Big == null)
            Image_house_Big = Util.createImage("/ranchnew/bighouse.png");
        if(Image_house_Translate == null)
            Image_house_Translate = Util.createImage("/ranchnew/translate.png");
    }

    /**
     *
     * @param infos 列表的数据，string[][]{{string, string}}, 前者为第1个string，后者为第2个string
     * @param time 倒计时毫秒数，大于0时在末尾追加一行
     * @param timeLabel 倒计时行的前缀文字
     */
    private void init_list(String[][] infos, long time, String timeLabel) {
        topY = 30;
        // Rebuilds the inherited ui from the list layout, which replaces any pet sprite box.
        // Returning from a details page to a pet list therefore goes through setDialogId, so the
        // box is built again.
        initUI("/data/ui/commList2.bin");
        list = screen.getUI_List(0);
        list.setTitle(null);
        list.setColumn_W(new short[]{list.w}, list.w);
        // A fixed 300 by 200 list, centred horizontally on the canvas and vertically inside ui.
        list.w = 300;
        list.h = 200;
        list.x = (short) (Defaults.CANVAS_W - list.w >> 1);
        list.y = (short) ((ui.h - list.h) / 2);

        // The branch depends only on the row count. One row means wrapped text in one column; two
        // or more mean name and value pairs. A reply with a single pair such as {name, value}
        // therefore shows as two wrapped lines.
        String[][][] cache = null;
        int[][][] cacheColor = null;

        // 单列文字，按列表宽度拆行
        if(infos.length < 2) {
            // The lines are counted first so the cache is sized exactly: one row per wrapped line,
            // plus one for the countdown when time is above 0.
            int count = 0;
            // Each string is split at '|' and wrapped to list.w. Two strings that wrap to 2 and 3
            // lines, with time above 0, give a count of 6.
            for(int i = 0; i < infos[0].length; i++)
                count += UtilString.split(infos[0][i], list.w, '|').length;
            if(time > 0)
                count += 1;
            cache = new String[count][list.getColumn()][2];
            int j = 0;
            for(int i = 0; i < infos[0].length; i++) {
                String[] temp = UtilString.split(infos[0][i], list.w, '|');
                for(int k = 0; k < temp.length; k++) {
                    cache[j][0][0] = temp[k];
                    j++;
                }
            }
            // The countdown row is always the last row. Territory details rewrite this row every
            // second in draw_details.
            if(time > 0)
                cache[count - 1][0][0] = timeLabel + Util.getTimeCountDown((int) (time / 1000));
        }
        // 名称与数值两列
        else {
            // Each pair fills both slots of column 0. Colours are set only in this branch, so the
            // one-column list gets a null colour table.
            cache = new String[infos.length][list.getColumn()][2];
            cacheColor = new int[infos.length][list.getColumn()][2];
            int j = 0;
            for (String[] info : infos) {
                cache[j][0][0] = info[0];
                cache[j][0][1] = info[1];
                cacheColor[j][0][0] = 14327619;
                cacheColor[j][0][1] = Palette.getColor((byte) 9);
                j++;
            }
        }
        // 初始这个list
        list.init((Image[][]) null, cache, cacheColor, new boolean[cache.length]);
    }

    /**
     * 升级培养列表的按Key处理
     * @param key
     */
    private void keyProcess_BattleHorse_Develop(int key) {
        // -7 clears dialog_Id and leaves through back().
        if(key == -7) {
            dialog_Id = -1;
            back();
        }
        else {
            if(ui == null || mountsInStable == null || mountsInStable.length < 1)
                return;

            // Remembers the focused sprite; the 756 reply takes the focus again from the box.
            if(key == -5 || key == -6) {
                UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
                if(spriteBox.getIdx() < mountsInStable.length && spriteBox.getIdx() > -1)
                    index1_Selected = (byte) (spriteBox.getIdx());
                // State 0 asks reply 756 for the time options, sending the focused pet's id. The
                // reply opens the time list over this pet list.
                sendMsg_RANCH_BATTLE_DEVELEPE_MSG((byte) 0, (byte) 0);
            }
            else {
                // Other keys move focus inside the sprite box.
                ui.keyEvent(key);
            }
        }
    }


    /**
     * 升级培养按时间的列表对话框
     * @param key
     */
    private void keyProcess_BattleHorse_Develop_TimeList(int key) {
        // Returns by direct assignment, so init_BattleHorse_List does not run again and the sprite
        // box keeps its focus.
        if(key == -7) {
            dialog_Id = Dialog_BattleHorse_Develop;
        }
        else if(key == -5 || key == -6) {
            // State 1 sends index1 as the chosen option. A failed reply raises alert 756, and a
            // yes answer resends with confirmed 1.
            sendMsg_RANCH_BATTLE_DEVELEPE_MSG((byte) 1, (byte) 0);
        }
        else if(key == -1 || key == -3) {
            // Movement is linear: -1 and -3 step back, -2 and -4 step forward, clamped to
            // 0..options.length-1. The two-per-row layout plays no part in movement.
            index1--;
            if(index1 < 0)
                index1 = 0;
        }
        else if(key == -2 || key == -4) {
            index1++;
            if(index1 > options.length - 1)
                index1 = (byte) (options.length - 1);
        }
    }

    /**
     * 灵宠功能菜单：转化、乘骑
     * @param key
     */
    private void keyProcess_BattleHorse_Function(int key) {
        // While the menu is open, keys go to the menu. Command 0 sends request 760 with type 0 and
        // command 1 sends it with type 1, both for the focused pet.
        if(menu != null) {
            if(key == -7) {
                menu = null;
                GDataManager.SystemGC();
            }
            else {
                menu.keyEvent(key);
                switch(menu.getCommand()) {
                    case 0: {
                        sendMsg_RANCH_ROLE_HORSE_CHANGE_MSG((byte) 0, (byte) 0);
                        break;
                    }
                    case 1: {
                        sendMsg_RANCH_ROLE_HORSE_CHANGE_MSG((byte) 1, (byte) 0);
                        break;
                    }
                }
                // The confirm keys also close the menu once its command has been handled.
                if(key == -6 || key == -5) {
                    menu = null;
                    GDataManager.SystemGC();
                }
            }
        }
        else {
            // Leaves through screen.setState(11) rather than back().
            if(key == -7) {
                dialog_Id = -1;
                screen.setState((short) 11, false);
            }
            else {
                if(ui == null || mountsInStable == null || mountsInStable.length < 1)
                    return;
                // A confirm key opens the two-entry menu for the focused pet, and other keys move
                // the sprite box focus.
                if(key == -5 || key == -6)
                    menu = new UI_Menu(new String[]{"转化", "乘骑"});
                else {
                    ui.keyEvent(key);
                }
            }
        }
    }

    /**
     * 灵兽守卫、灵兽出征、灵兽技能学习
     * @param key
     */
    private void keyProcess_BattleHorse_List(int key) {
        // Key 48 is the code of '0'. It opens details for the focused pet from any pet list; the
        // guard list asks for guard details instead. pre_dialog_Id is set so the details page can
        // return here. In the revenge list index1_Selected keeps the chosen report, and index1
        // the pet.
        if(key == 48 && mountsInStable != null) {
            pre_dialog_Id = dialog_Id;
            UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
            if(spriteBox.getIdx() < mountsInStable.length && spriteBox.getIdx() > -1)
                if(dialog_Id == Dialog_BattleHorse_List_Resource_Revenge)
                    index1 = (byte) (spriteBox.getIdx());
                else
                    index1_Selected = (byte) (spriteBox.getIdx());
            if(dialog_Id == Dialog_BattleHorse_List_Resource_Protect) {
                // 守卫详情
                sendMsg_RANCH_SPRITE_BEAST_SET_MSG((byte) 1, (byte) 0);
            }
            else {
                // 灵兽详情
                sendMsg_RANCH_BATTLE_DETAILS_MSG();
            }
        }
        else {
            // Other keys go to the handler for the current pet list. The function menu and the
            // develop list have their own handlers.
            switch(dialog_Id) {
                case Dialog_BattleHorse_Develop:
                    keyProcess_BattleHorse_Develop(key); break;
                case Dialog_BattleHorse_Function:
                    keyProcess_BattleHorse_Function(key); break;
                case Dialog_BattleHorse_List_Resource_Get:
                case Dialog_BattleHorse_List_Resource_Revenge:
                    keyProcess_BattleHorse_List_Resource(key); break;
                case Dialog_BattleHorse_List_Territory:
                    keyProcess_BattleHorse_List_Territory(key); break;
                case Dialog_BattleHorse_List_Resource_Protect:
                    keyProcess_BattleHorse_List_Resource_Protect(key); break;
                case Dialog_BattleHorse_List_Study_Skill:
                    keyProcess_BattleHorse_List_Study_Skill(key); break;
            }
        }
    }

    /**
     * 珍宝掠夺、复仇的灵兽列表
     * @param key
     */
    private void keyProcess_BattleHorse_List_Resource(int key) {
        // Returns to the player or report list by direct assignment, so that list's init does not
        // run. The cursor is reset here instead. The revenge list may have come back from details
        // or a report, so it names the report list.
        if(key == -7) {
            dialog_Id = dialog_Id == Dialog_BattleHorse_List_Resource_Revenge ? Dialog_Resource_Plunder_Revange : pre_dialog_Id;
            index1 = 0;
            index1_Selected = -1;
        }
        else {
            if(ui == null || mountsInStable == null || mountsInStable.length < 1)
                return;
            // -5 flips the focused pet between rest and plunder state locally. The plunder and
            // revenge requests include a pet only when it is in plunder state, so this toggle must
            // come before -6.
            if(key == -5) {
                final UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
                if(spriteBox.getIdx() < mountsInStable.length && spriteBox.getIdx() > -1)
                    if(mountsInStable[spriteBox.getIdx()].state == RanchNew_Battle.STATE_REST)
                        mountsInStable[spriteBox.getIdx()].state = RanchNew_Battle.STATE_RESOURCE_GET;
                    else
                        mountsInStable[spriteBox.getIdx()].state = RanchNew_Battle.STATE_REST;
            }
            else if(key == -6) {
                // -6 sends with confirmed 0. A reply with result 0 raises alert 751 or 758, and a
                // yes answer resends.
                if(dialog_Id == Dialog_BattleHorse_List_Resource_Get) {
                    // 掠夺
                    if(!sendMsg_RANCH_SPRITE_BEAST_SET_VIEW_MSG((byte) 1, (byte) 0))
                        addMsg("请先选择灵兽。");
                }
                else if(dialog_Id == Dialog_BattleHorse_List_Resource_Revenge) {
                    // 复仇
                    if(!sendMsg_RANCH_SPRITE_BEAST_SET_REVANGE_MSG((byte) 0))
                        addMsg("请先选择灵兽。");
                }
            }
            else {
                ui.keyEvent(key);
            }
        }
    }

    /**
     * 灵兽守卫列表
     * @param key
     */
    private void keyProcess_BattleHorse_List_Resource_Protect(int key) {
        if(key == -7) {
            dialog_Id = -1;
            back();
        }
        else {
            if(ui == null || mountsInStable == null || mountsInStable.length < 1)
                return;

            // Either confirm key sends a guard toggle for the focused pet. Reply 752 then flips
            // that pet's local state between rest and guard.
            if(key == -6 || key == -5) {
                sendMsg_RANCH_SPRITE_BEAST_SET_MSG((byte) 0, (byte) 0);
            }
            else {
                ui.keyEvent(key);
            }
        }
    }

    /**
     * 灵兽技能学习
     * @param key
     */
    private void keyProcess_BattleHorse_List_Study_Skill(int key) {
        if(key == -7) {
            dialog_Id = -1;
            back();
        }
        else {
            if(ui == null || mountsInStable == null || mountsInStable.length < 1)
                return;

            // Remembers this list as the return target and asks reply 757 for the focused pet's
            // skills. That reply opens the skill dialog.
            if(key == -6 || key == -5) {
                pre_dialog_Id = dialog_Id;
                sendMsg_RANCH_BATTLE_STUDY_SKILL_MSG((byte) 0, (byte) 0);
            }
            else {
                ui.keyEvent(key);
            }
        }
    }

    /**
     * 出征列表
     * @param key
     */
    private void keyProcess_BattleHorse_List_Territory(int key) {
        // Returns to the dialog held in pre_dialog_Id, which is the territory map when this list
        // was opened from its menu.
        if(key == -7) {
            dialog_Id = pre_dialog_Id;
        }
        else {
            if(ui == null || mountsInStable == null || mountsInStable.length < 1)
                return;
            // Like the plunder list, -5 flips the focused pet between rest and campaign state. The
            // campaign request sends a pet only in campaign state.
            if(key == -5) {
                final UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
                if(spriteBox.getIdx() < mountsInStable.length && spriteBox.getIdx() > -1)
                    if(mountsInStable[spriteBox.getIdx()].state == RanchNew_Battle.STATE_TERRITORY_GET)
                        mountsInStable[spriteBox.getIdx()].state = RanchNew_Battle.STATE_REST;
                    else
                        mountsInStable[spriteBox.getIdx()].state = RanchNew_Battle.STATE_TERRITORY_GET;
            }
            else if(key == -6) {
                // Sends the campaign for territory index1_Selected, which was kept when the map
                // menu opened, together with the focused pet.
                sendMsg_RANCH_GO_BATTLE_MSG((byte) 2, (byte) 0);
            }
            else {
                ui.keyEvent(key);
            }
        }
    }

    /**
     * 灵兽技能学习列表
     * @param key
     */
    private void keyProcess_BattleHorse_Skill(int key) {
        // Goes back by assignment, so the study list's sprite box keeps its focus.
        if(key == -7) {
            dialog_Id = Dialog_BattleHorse_List_Study_Skill;
        }
        else if(key == -5 || key == -6) {
            // Learn request state 1 sends confirmed 0, the checkbox byte and index1 as the skill
            // row. A failing reply raises alert 757, which resends with the stored type.
            sendMsg_RANCH_BATTLE_STUDY_SKILL_MSG((byte) 1, (byte) 0);
        }
        else if(key == -1) {
            index1--;
            if(index1 < 0)
                index1 = 0;
        }
        else if(key == -2) {
            index1++;
            if(index1 > skills.length - 1)
                index1 = (byte) (skills.length - 1);
        }
    }

    /**
     * 处理建筑升级的Key
     * @param key
     */
    private void keyProcess_House_Update(int key) {
        // Type 0 asks for the building list again. Its reply reopens the list through setDialogId,
        // which resets the cursor.
        if(key == -7) {
            // 返回
            sendMsg_RANCH_CONST_LEVELUP_MSG((byte) 0, (byte) 0);
        }
        else if(key == -5 || key == -6) {
            // 确认升级
            if(tagStrings == null || tagStrings.length <= 0)
                return;
            // Type 2 confirms the upgrade of houseItems[index1_Selected]. A refusal raises alert
            // 753, and a yes answer resends with confirmed 1.
            sendMsg_RANCH_CONST_LEVELUP_MSG((byte) 2, (byte) 0);
        }
        else if(key == 48) {
            // 等级详情
            setDialogId(Dialog_House_Details);
        }
    }

    /**
     * 处理建筑列表的Key
     * @param key
     */
    private void keyProcess_House_list(int key) {
        // Records the row so the cost request, the details page and the upgrade request all refer
        // to this building, then asks for its upgrade cost with type 1.
        if(key == -5 || key == -6) {
            // 升级选择
            index1_Selected = index1;
            sendMsg_RANCH_CONST_LEVELUP_MSG((byte) 1, (byte) 0);
        }
        else if(key == -7) {
            dialog_Id = -1;
            back();
        }
        else if(key == -1) {
            index1--;
            if(index1 < 0)
                index1 = 0;
        }
        else if(key == -2) {
            index1++;
            if(index1 > houseItems.length - 1)
                index1 = (byte) (houseItems.length - 1);
        }
    }

    /**
     * 处理天工科技的Key
     * @param key
     */
    private void keyProcess_Library(int key) {
        // Leaving drops the books, so the next type 0 reply allocates a fresh array.
        if(key == -7) {
            // 返回
            dialog_Id = -1;
            back();
            books = null;
            GDataManager.SystemGC();
        }
        else if(key == -5 || key == -6) {
            // Type 0 asks to study books[index1]. After a failure, alert 754 resends it as type 1
            // on yes.
            sendMsg_RANCH_BOOK_STUDY_MSG((byte) 0);
        }
        else {
            // Any movement clears the last change, so the progress bar of the newly selected book
            // shows no gain or loss segment.
            Book.expAdd = 0;

            // 上、左向前，下、右向后
            if(key == -3 || key == -1) {
                index1--;
                if(index1 < 0)
                    index1 = 0;
            }
            else if(key == -4 || key == -2) {
                // The forward move checks for books first, because the clamp reads books.length.
                if(books == null || books.length <= 0)
                    return;
                index1++;
                if(index1 > books.length - 1)
                    index1 = (byte) (books.length - 1);
            }
        }
    }

    /**
     * 列表处理
     * @param key
     */
    private void keyProcess_List(int key) {
        // Row 0 cannot be merged and only shows a message. Any later row opens the count input
        // over the list.
        if(key == -5 || key == -6) {
            // 合成选择
            if(index1 > 0)
                setDialogId(Dialog_MaterialOutput_Merge);
            else
                addMsg("基础材料无需合成！");
        }
        else if(key == -7) {
            dialog_Id = -1;
            back();
        }
        else if(key == -1) {
            index1--;
            if(index1 < 0)
                index1 = 0;
        }
        else if(key == -2) {
            index1++;
            if(index1 > materials.length - 1)
                index1 = (byte) (materials.length - 1);
        }
    }

    /**
     * 处理输入的Key
     * @param key
     */
    private void keyProcess_MaterialOutput_Merge(int key) {
        // Keys 48 to 57 are the codes of '0' to '9', so (char)key appends that digit. The limit is
        // compared with the value the new digit makes.
        if(key > 47 && key < 58) {
            // For example, "1" then key '5' checks 15, and because the text was exactly 1 it
            // becomes "5". "50" then '0' checks 500 and becomes "500". "500" then '0' checks 5000,
            // which is above 1000, so the key is ignored.
            if(inputNumMax >= Integer.valueOf(inputNum.toString() + (char)key).intValue()) {
                if(1 == Integer.valueOf(inputNum.toString()).intValue())
                    inputNum.deleteCharAt(0);
                inputNum.append((char)key);
            }
        }
        else if(key == -7) {
            // Back first resets a changed count to "1". Only a count of exactly 1 returns to the
            // material list.
            if(1 == Integer.valueOf(inputNum.toString()).intValue())
                dialog_Id = Dialog_MaterialOutput;
            else {
                inputNum.delete(0, inputNum.toString().length());
                inputNum.append("1");
            }
        }
        else if(key == -6 || key == -5) {
            // A count of 0 is refused locally. It can arise by typing '0' over the starting 1: the
            // check sees 10, the 1 is deleted, and "0" remains.
            if(Integer.valueOf(inputNum.toString()).intValue() == 0)
                addAlert("合成次数为0，不能合成！", 306);
            else
                sendMsg_RANCH_RESOURCE_MIX_MSG();
        }
    }

    /**
     * 处理玩家列表的Key值
     * @param key
     */
    private void keyProcess_ResourceList(int key) {
        // -1 and -2 move through the player rows, clamped to the list.
        if(key == -1) {
            index1--;
            if(index1 < 0)
                index1 = 0;
        }
        else if(key == -2) {
            index1++;
            if(index1 > plunderItemList.length - 1)
                index1 = (byte) (plunderItemList.length - 1);
        }
        else if(key == -7) {
            dialog_Id = -1;
            back();
        }
        else if(key == -6 || key == -5) {
            // Keeps the player row in index1_Selected for the plunder request and asks for the pet
            // list with bag type 3. Its reply opens the plunder pet list.
            index1_Selected = index1;
            sendMsg_RANCH_SPRITE_BEAST_BAG_MSG((byte) 3);
        }

    }

    /**
     * 復仇列表的Key
     * @param key
     */
    private void keyProcess_Resource_Plunder_Revange(int key) {
        if(key == -1) {
            index1--;
            if(index1 < 0)
                index1 = 0;
        }
        else if(key == -2) {
            index1++;
            if(index1 > plunderItemList.length - 1)
                index1 = (byte) (plunderItemList.length - 1);
        }
        else if(key == -7) {
            dialog_Id = -1;
            back();
        }
        else if(key == -6 || key == -5) {
            // Keeps the report row the same way, then asks for the pet list with bag type 6, which
            // opens the revenge pet list.
            index1_Selected = index1;
            sendMsg_RANCH_SPRITE_BEAST_BAG_MSG((byte) 6);
        }
    }

    /**
     * 处理领地的Key
     * @param key
     */
    private void keyProcess_Territory(int key) {
        if(menu != null) {
            if(key == -7) {
                menu = null;
                GDataManager.SystemGC();
            }
            else {
                menu.keyEvent(key);
                // Command 0 asks for occupation details of territory index1_Selected. Command 1
                // asks for the pet list with bag type 4, whose reply opens the campaign list.
                switch(menu.getCommand()) {
                    case 0: // 查看占领详情
                        pre_dialog_Id = dialog_Id;
                        sendMsg_RANCH_GO_BATTLE_MSG((byte) 1, (byte) 0);
                        break;
                    case 1: // 出征
                        pre_dialog_Id = Dialog_Territory;
                        sendMsg_RANCH_SPRITE_BEAST_BAG_MSG((byte) 4);
                        break;
                }
                if(key == -5 || key == -6) {
                    menu = null;
                    GDataManager.SystemGC();
                }
            }
        }
        else {
            if(key == -7) {
                dialog_Id = -1;
                menu = null;
                back();
            }
            else if(key == -6 || key == -5) {
                // The menu acts on the point under the cursor. It is kept in index1_Selected
                // because the later requests send that byte.
                index1_Selected = index1;
                menu = new UI_Menu(new String[]{"查看占领详情", "出征"});
            }
            else if(key == -1) {
                // Keys -1, -2, -3 and -4 map to faces 0 to 3, the column order of
                // territoryPoint_near.
                keyProcess_Territory_Move(0);
            }
            else if(key == -2) {
                keyProcess_Territory_Move(1);
            }
            else if(key == -3) {
                keyProcess_Territory_Move(2);
            }
            else if(key == -4) {
                keyProcess_Territory_Move(3);
            }
        }
    }

    /**
     * 地图移动，沿该方向找到下一个开放的领地，找不到则不动
     * @param face
     */
    private void keyProcess_Territory_Move(int face) {
        // Walks in direction face from the cursor, stepping over closed points, and stops on the
        // first open one. If the walk reaches a closed point with no further neighbour, the cursor
        // goes back to where it started. From point 0 with face 0 the first step is 25; if 25 is
        // closed, its face 0 slot is -1, so the cursor returns to 0.
        byte t = index1;
        while(true) {
            if(territoryPoint_near[index1][face] > -1) {
                index1 = territoryPoint_near[index1][face];
                if(territoryPoint_isOpen[index1] >= 1)
                    break;
                if(territoryPoint_near[index1][face] <= -1) {
                    index1 = t;
                    break;
                }
            }
            else {
                // With no neighbour in that direction, the cursor stays where it is.
                break;
            }
        }
    }

    /**
     * 详情列表的按键处理
     * @param key
     */
    private void keyProcess_details(int key) {
        // Both -7 and -6 leave a detail page. Windows 2, 9 and 10 are restored by direct
        // assignment and keep their cursor. Pet lists go through setDialogId, which rebuilds the
        // sprite box, so focus is restored from index1_Selected (index1 in the revenge list).
        if(key == -7 || key == -6) {
            switch (pre_dialog_Id) {
                // 建筑升级、领地、玩家列表
                case Dialog_House_Update:
                case Dialog_Territory:
                case Dialog_Resource_PlunderList: {
                    dialog_Id = pre_dialog_Id;
                    break;
                }

                case Dialog_BattleHorse_Function:
                case Dialog_BattleHorse_List_Resource_Protect:
                case Dialog_BattleHorse_List_Resource_Revenge: {
                    setDialogId(pre_dialog_Id);
                    // 灵兽宠物列表
                    UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
                    // Pulls the pet back into the pet range before restoring focus. Any
                    // out-of-range value, including -1, becomes 0.
                    byte pet = dialog_Id == Dialog_BattleHorse_List_Resource_Revenge ? index1 : index1_Selected;
                    if(pet > mountsInStable.length - 1 || pet < 0)
                        pet = 0;
                    spriteBox.setIdx(pet);
                    break;
                }
                //灵兽出征->领地
                case Dialog_BattleHorse_List_Territory:{
                    dialog_Id = Dialog_Territory;
                    break;
                }
                default: {
                    back();
                    break;
                }
            }
        }
        else if(key == -1 || key == -4) {
            // The four direction keys scroll the details list. Its own keyEvent handles them in
            // pairs.
            if(list != null) {
                list.keyEvent(key);
            }
        }
        else if(key == -2 || key == -3) {
            if(list != null) {
                list.keyEvent(key);
            }
        }
    }

    /**
     * 处理灵兽培养的时间选项
     * @return
     */
    private int pointer_BattleHorse_Develop_TimeList() {
        // Repeats the layout of draw_BattleHorseDevelop and maps a tap to a key code. A tap on the
        // option already under the cursor returns -5, a tap on another option moves the cursor,
        // the soft areas return -6 and -7, and -1000 means nothing to handle.
        int height = ((options.length >> 1) + 2 + 1 + 2) * Defaults.sfh;
        leftX = Defaults.DIALOG_LEFTX + Defaults.sfw;
        topY = (Defaults.CANVAS_H - height) >> 1;

        topY += 2;
        topY += Defaults.sfh;
        // The hit area of options[0] is as wide as its text, while the paired options use a fixed
        // 180 - 3 * sfw.
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, leftX + 8, topY - 1, Defaults.sf.stringWidth(options[0]), Defaults.sfh + 2)) {
            if(index1 == 0 && focusBarIndex == focusBar_nomal)
                return -5;
            index1_Selected = -1;
            focusBarIndex = focusBar_nomal;
            index1 = 0;
        }
        topY += Defaults.sfh;

        for(int i = 1; i < options.length; i++) {
            if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, leftX + 8, topY - 1, 180 - (Defaults.sfw * 3), Defaults.sfh + 2)) {
                if(index1 == (byte) i && focusBarIndex == focusBar_nomal)
                    return -5;
                index1_Selected = -1;
                focusBarIndex = focusBar_nomal;
                index1 = (byte) i;
            }

            i++;
            if (i > options.length - 1) {
                break;
            }

            if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.CANVAS_WW, topY - 1, 180 - (Defaults.sfw * 3), Defaults.sfh + 2)) {
                if(index1 == (byte) i && focusBarIndex == focusBar_nomal)
                    return -5;
                index1_Selected = -1;
                focusBarIndex = focusBar_nomal;
                index1 = (byte) i;
            }
            topY += Defaults.sfh;
        }

        topY += Defaults.sfh + 4;
        // This row switches focus to focusBar_select and copies index1 into index1_Selected. A
        // second tap there returns -5.
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, leftX + Defaults.sfw, topY - 1, 180 - (Defaults.sfw * 3), Defaults.sfh + 2)) {
            if(focusBarIndex == focusBar_select)
                return -5;
            index1_Selected = index1;
            focusBarIndex = focusBar_select;
        }
        topY += Defaults.sfh + 8;

        // 左软 右软
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, leftX + Defaults.sfw, topY - 1, Defaults.sfw << 2, Defaults.sfh << 1))
            return -6;
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.DIALOG_LEFTX + 360 - (Defaults.sfw << 3),
                topY - 1, Defaults.sfw << 3, Defaults.sfh << 1))
            return -7;
        // Taps outside every area produce no key.
        return -1000;
    }

    /**
     * 灵宠功能菜单
     * @return
     */
    private int pointer_BattleHorse_Function() {
        // Taps matter only while a menu is open, and the menu turns them into a key code.
        if(menu != null)
            return menu.pointerVectorMenu();
        return -1000;
    }

    /**
     * 处理灵兽出征、掠夺、复仇的确定事件
     * @return
     */
    private int pointer_BattleHorse_List_Territory() {
        // Matches the button that draw_BattleHorse_List paints at y 234. A hit acts like key -6.
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 234,
                60, Defaults.sfh))
            return -6;
        return -1000;
    }

    /**
     * 技能学习列表
     */
    private int pointer_BattleHorse_Skill() {
        // 开始的Y值
        topY = 28;
        // 开始的X值
        leftX = 0;
        // 当前指针
        rolling_start_Index = 0;
        // 最大指针
        rolling_end_Index = (byte) (200 / Defaults.sfh);

        // Rebuilds the scroll window of draw_BattleHorse_Skill so the row rectangles line up with
        // what was drawn.
        topY = 30;
        leftX = 180;
        rolling_end_Index -= 5;
        topY += Defaults.sfh;
        topY += Defaults.sfh >> 1;
        if(rolling_end_Index > skills.length)
            rolling_end_Index = (byte) skills.length;
        if(index1 > rolling_end_Index - 1) {
            rolling_start_Index += (index1 - rolling_end_Index) + 1;
            rolling_end_Index += (index1 - rolling_end_Index) + 1;
        }
        for (int i = rolling_start_Index; i < rolling_end_Index; i++) {
            // The first tap moves the cursor. A second tap on the same row returns -5, which sends
            // the learn request.
            if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.DIALOG_LEFTX + 5, topY + Defaults.sfh * (i - rolling_start_Index), 350, Defaults.sfh)) {
                if(index1 == i)
                    return -5;
                index1 = (byte) i;
            }
        }

        // 切换勾选
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.DIALOG_LEFTX + 5, 228 - (Defaults.sfh * 2) - 4, 180, Defaults.sfh + 8)) {
            // Toggles between 0 and 1: 0 becomes 1 and 1 becomes 0.
            this.selectTool = (byte) ((this.selectTool + 1) % 2);
        }
        // 刷新按钮
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 228 - (Defaults.sfh * 2) + 6,
                60, Defaults.sfh << 1) && this.index1_Selected == 0) {
            sendMsg_RANCH_BATTLE_STUDY_SKILL_MSG((byte) 2, (byte) 0);
        }

        // 左软 右软
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.CANVAS_WW - 30, 234,
                60, Defaults.sfh << 1))
            return -6;
        // The lower soft area returns -6, which keyProcess_BattleHorse_Skill treats like a confirm
        // key.
        return -1000;
    }

    /**
     * 处理建筑列表的确定事件
     * @return
     */
    private int pointer_House_list() {
        // 开始的Y值
        topY = 31;
        // 开始的X值
        leftX = 0;
        // 当前指针
        rolling_start_Index = 0;
        // 最大指针
        rolling_end_Index = (byte) ((Defaults.CANVAS_H - topY - 36) / Defaults.sfh);

        leftX = 180;
        topY += Defaults.sfh;
        topY += Defaults.sfh >> 1;
        if(rolling_end_Index > houseItems.length)
            rolling_end_Index = (byte) houseItems.length;
        if(index1 > rolling_end_Index - 1) {
            rolling_start_Index += (index1 - rolling_end_Index) + 1;
            rolling_end_Index += (index1 - rolling_end_Index) + 1;
        }
        // Same select-then-confirm pattern as the skill list, over the building list window.
        for (int i = rolling_start_Index; i < rolling_end_Index; i++) {
            if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.DIALOG_LEFTX + 5, topY + Defaults.sfh * (i - rolling_start_Index), 350, Defaults.sfh)) {
                if(index1 == i)
                    return -5;
                index1 = (byte) i;
            }
        }
        return -1000;
    }

    /**
     * 处理天工科技升级的确定事件
     * @return
     */
    private int pointer_Library() {
        // 图标总宽度
        int itemWidth = 28 * 11;
        // topX偏移
        int offsetX = (360 - itemWidth) >> 1;
        int startX = Defaults.DIALOG_LEFTX + offsetX;
        topY = 35;

        // Without books there is nothing to hit.
        if(books == null || books.length <= 0)
            return -1000;
        for (int i = 0; i < books.length; i++) {
            if(i > 0 && i % 11 == 0)
                topY += 28;
            // Each icon's 28-pixel square follows the grid of draw_Library. A second tap on the
            // current icon returns -5.
            if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, startX + (i % 11) * 28, topY, 28, 28)) {
                if(index1 == i)
                    return -5;
                index1 = (byte) i;
            }
        }
        return -1000;
    }

    /**
     * 处理材料产出合成精炼次数的，点击显示出输入界面
     * @return
     */
    private int pointer_MaterialOutput_Merge() {
        // A tap on the input area opens the input form through screen.showFormContr.
        if(screen.isPointerOnInputArea())
            screen.showFormContr(43, false, "请输入：", 0);
        return -1000;
    }

    /**
     * 玩家列表刷新
     * @return
     */
    private int pointer_Resource_PlunderList() {
        if(Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.CANVAS_WW - 30, 234,
                60, Defaults.sfh)) {
            // The refresh area sends type 2, which carries no pet. Reply 751 rebuilds the player
            // list.
            sendMsg_RANCH_SPRITE_BEAST_SET_VIEW_MSG((byte) 2, (byte) 0);
        }
        return -1000;
    }

    /**
     * 领地菜单
     * @return
     */
    private int pointer_Territory() {
        if(menu != null)
            return menu.pointerVectorMenu();
        return -1000;
    }

    /**
     *  处理灵兽详情
     */
    private void processMessage_RANCH_BATTLE_DETAILS_MSG() {
        // Reply 761 holds a count, then that many name and value pairs, shown as a two-column
        // details list.
        byte len = readBuffer.getByte();
        String[][] info = new String[len][2];
        for(int i = 0; i < len; i++) {
            info[i][0] = readBuffer.getString();
            info[i][1] = readBuffer.getString();
        }
        // setDialogId runs first and records the pet list as pre_dialog_Id. init_list then builds
        // the list, which replaces the sprite box in ui.
        setDialogId(Dialog_Battle_Details);
        init_list(info, 0L, null);
    }

    /**
     * 处理灵兽升级培养
     */
    private void processMessage_RANCH_BATTLE_DEVELEPE_MSG() {
        byte type = readBuffer.getByte();
        if(type == 0) {
            byte len = readBuffer.getByte();
            // The options array is reallocated only when the count changes. It is shared with the
            // checkbox label of the skill dialog.
            if(options == null || options.length != len)
                options = new String[len];
            for(int i = 0; i < len; i++)
                options[i] = readBuffer.getString();
            setDialogId(Dialog_BattleHorse_Develop_TimeList);
        }
        else {
            byte result = readBuffer.getByte();
            // On success the pet record that follows is read into the pet with the matching id,
            // and the message text is read after it.
            if(result != 0){
                int id = readBuffer.getInt();
                for(int i = 0; i < mountsInStable.length; i++) {
                    if(mountsInStable[i].id == id) {
                        mountsInStable[i].read_OnRanchNew(readBuffer, id);
                        break;
                    }
                }
                addAlert(readBuffer.getString(), 306);
                // The focus index is read before setDialogId rebuilds the sprite box, then applied
                // to the new box. It is pulled to 0 if it falls outside the pets.
                index1_Selected = (byte) ((UI_SpriteBox)ui.getUI((byte) 0)).getIdx();
                setDialogId(Dialog_BattleHorse_Develop);
                UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
                if(index1_Selected > mountsInStable.length - 1 || index1_Selected < 0)
                    index1_Selected = 0;
                spriteBox.setIdx(index1_Selected);
            }
            else {
                // Failure text raises alert 756. A yes answer resends state 1 with confirmed 1.
                addAlert(readBuffer.getString(), 756);
            }
        }
    }

    /**
     * 处理灵兽技能
     */
    private void processMessage_RANCH_BATTLE_STUDY_SKILL_MSG() {
        type = readBuffer.getByte();
        // For type 2, a second byte is read, and 0 there means the refresh needs confirming
        // through alert 757. For type 0 the && stops before that byte, so only type 2 replies
        // carry it.
        if(type == 2 && readBuffer.getByte() == 0) {
            addAlert(readBuffer.getString(), 757);
        }
        else if(type == 0 || type == 2) {
            // 技能
            byte len = readBuffer.getByte();
            // The skill array is reallocated only when the count changes, but each entry is a new
            // Skill.
            if(skills == null || skills.length != len)
                skills = new Skill[len];
            for(int i = 0; i < len; i++) {
                skills[i] = new Skill();
                skills[i].read(readBuffer);
            }
            // The reiki value and the checkbox label follow the skill records.
            leftReikiValue = readBuffer.getInt();
            // Keeps the checkbox label in a one-element options.
            if(options == null || options.length != 1) {
                options = new String[1];
            }
            options[0] = readBuffer.getString();
            setDialogId(Dialog_BattleHorse_Skill);
        }
        else if(type == 1) {
            byte result = readBuffer.getByte();
            // 成功
            if(result == 1) {
                // A success may carry one changed skill, marked by flag 1, which is found by its
                // id and read again. The remaining reiki and the message follow.
                byte r = readBuffer.getByte();
                if(r == 1) {
                    r = readBuffer.getByte();
                    for(int i = 0; i < skills.length; i++) {
                        if(skills[i].getId() == r) {
                            skills[i].read(readBuffer, r);
                            break;
                        }
                    }
                }
                leftReikiValue = readBuffer.getInt();
                addAlert(readBuffer.getString(), 306);
            }
            else
                addAlert(readBuffer.getString(), 757);
        }
    }

    /**
     * 处理天工科技升级
     */
    private void processMessage_RANCH_BOOK_STUDY_MSG() {
        byte type = readBuffer.getByte();
        if(type == 0){
            // 书本信息
            byte len = readBuffer.getByte();
            // Records are placed at books[id] by the id in the stream, so the order of arrival
            // does not matter. A failed read leaves that slot null.
            if(books == null || books.length != len)
                books = new Book[len];
            for(int i = 0; i < len; i++){
                byte id = readBuffer.getByte();
                books[id] = new Book();
                if(!books[id].read(readBuffer, id))
                    books[id] = null;
            }
            setDialogId(Dialog_Library);
        }
        else{
            // 输出升级信息
            byte result = readBuffer.getByte();
            // 失败
            if(result == 0) {
                // Failure raises alert 754, which resends as type 1 on yes. This path returns
                // before the cooldown value is read.
                addAlert(readBuffer.getString(), 754);
                return;
            }
            else {
                byte id = readBuffer.getByte();
                if(!books[id].read(readBuffer, id))
                    books[id] = null;
                // expAdd is the change for this book. It is drawn as a segment on the progress bar
                // until the cursor moves.
                Book.expAdd = readBuffer.getInt();
            }
        }
        // cd时间
        Book.cdTime = readBuffer.getLong();
    }

    /**
     * 处理建筑升级
     */
    private void processMessage_RANCH_CONST_LEVELUP_MSG() {
        // The subtype is stored in the type field like in the other handlers: 0 lists buildings, 1
        // lists upgrade costs, and 2 reports the result.
        type = readBuffer.getByte();
        // 建筑信息
        if(type == 0) {
            byte len = readBuffer.getByte();
            if(houseItems == null || houseItems.length != len)
                houseItems = new HouseItem[len];
            for(int i = 0; i < len; i++) {
                houseItems[i] = new HouseItem();
                houseItems[i].read(readBuffer);
            }
            setDialogId(Dialog_House_list);
        }
        // 该建筑升级花费
        else if(type == 1) {
            byte len = readBuffer.getByte();
            if(tagStrings == null || tagStrings.length != len)
                tagStrings = new TagString[len];
            for(int i = 0; i < len; i++) {
                // Each cost string becomes a TagString with a layout width of 360 - sfw.
                tagStrings[i] = new TagString(readBuffer.getString(), ClientPalette.FBTopFontColor,
                        (short) (360 - Defaults.sfw));
            }
            setDialogId(Dialog_House_Update);
        }
        else if(type == 2) {
            // 升级结果
            byte result = readBuffer.getByte();
            if(result == 0) {
                // A refusal raises alert 753, and a yes answer confirms the upgrade.
                addAlert(readBuffer.getString(), 753);
            }
            else {
                addAlert(readBuffer.getString(), 306);
            }
        }
    }

    /**
     * 处理领地及出征的消息
     */
    private void processMessage_RANCH_GO_BATTLE_MSG() {
        byte type = readBuffer.getByte();
        if(type == 0) {
            // 各个领土信息
            if(territoryPoint_isTerritory == null || territoryPoint_isTerritory.length != territory_Num)
                territoryPoint_isTerritory = new int[territory_Num];
            if(territoryPoint_isOpen == null || territoryPoint_isOpen.length != territory_Num)
                territoryPoint_isOpen = new byte[territory_Num];
            for(int i = 0; i < territory_Num; i++) {
                byte id = readBuffer.getByte();
                territoryPoint_isOpen[id] = readBuffer.getByte();
                territoryPoint_isTerritory[id] = readBuffer.getInt();
            }
            // Morale comes after the 36 entries. Then the map opens, and init_Territory reads the
            // owner table just filled.
            Morale = readBuffer.getInt();// 剩余士气值
            setDialogId(Dialog_Territory);
        }
        else if(type == 1) {
            byte len = readBuffer.getByte();
            String s[] = new String[len];
            for(int i = 0; i < len; i++) {
                s[i] = readBuffer.getString();
            }
            // The occupation time is kept for draw_details and passed to init_list, so the list
            // ends with a time row.
            occupiedTime = readBuffer.getLong();
            setDialogId(Dialog_Territory_Details);
            init_list(new String[][]{s}, occupiedTime, "占领时间：");
        }
        // 出征结果
        else {
            byte result = readBuffer.getByte();
            // 失败
            if(result == 0) {
                // Failure raises alert 750, and a yes answer resends the campaign with confirmed
                // 1.
                addAlert(readBuffer.getString(), 750);
            }
            // 成功
            else {
                // A success may carry one updated point, marked by flag 1. It is written into the
                // point tables that draw_Territory reads.
                result = readBuffer.getByte();
                if(result == 1) {
                    byte id = readBuffer.getByte();
                    territoryPoint_isOpen[id] = readBuffer.getByte();
                    territoryPoint_isTerritory[id] = readBuffer.getInt();
                }
                byte len = readBuffer.getByte();
                String s[] = new String[len];
                for(int i = 0; i < len; i++)
                    s[i] = readBuffer.getString();
                setDialogId(Dialog_Territory_Result);
                init_list(new String[][]{s}, 0L, null);
            }
        }
    }

    /**
     * 处理材料合成精炼
     */
    private void processMessage_RANCH_RESOURCE_MIX_MSG() {
        byte len = readBuffer.getByte();
        // Entries are reused when the count is unchanged, and only missing ones are built from the
        // buffer. The dialog switch for this command happens in processLodingBack.
        if(materials == null || materials.length != len)
            materials = new Material[len];
        GDataManager.SystemGC();
        for(byte i = 0; i < len; i++) {
            if(materials[i] == null) {
                materials[i] = new Material(readBuffer);
                continue;
            }
            materials[i].read(readBuffer);
        }
    }

    /**
     * 处理灵兽转化与乘骑
     */
    private void processMessage_RANCH_ROLE_HORSE_CHANGE_MSG() {
        type = readBuffer.getByte();
        // Result 0 raises alert 760, and a yes answer resends with the stored type and confirmed
        // 1.
        if(readBuffer.getByte() == 0)
            addAlert(readBuffer.getString(), 760);
        else
            addAlert(readBuffer.getString(), 306);
    }

    /**
     * 处理灵兽列表
     */
    private void processMessage_RANCH_SPRITE_BEAST_BAG_MSG() {
        byte type = readBuffer.getByte();
        // 类型5且结果为0时转到坐骑界面
        if(type != 5 || readBuffer.getByte() != 0) {
            byte len = readBuffer.getByte();
            if(len > 0){
                // Pet objects are reused when the count is unchanged. A pet whose read fails
                // becomes null.
                if(mountsInStable == null || mountsInStable.length != len)
                    mountsInStable = new RanchNew_Battle[len];
                for(int i = 0; i < mountsInStable.length; i++) {
                    if(mountsInStable[i] == null)
                        mountsInStable[i] = new RanchNew_Battle();
                    if(!mountsInStable[i].read_OnRanchNew(readBuffer))
                        mountsInStable[i] = null;
                    // The function list resets each pet to rest state.
                    if(type == 5 && mountsInStable[i] != null)
                        mountsInStable[i].state = RanchNew_Battle.STATE_REST;
                }
            }
            else{
                // An empty list clears the stable, so the pet list that opens next shows the
                // no-pet text.
                mountsInStable = null;
                GDataManager.SystemGC();
            }
            // The type byte chosen by the request decides which pet list opens, and that list's
            // init builds the sprite box.
            switch(type) {
                case 0: // 升级培养
                    setDialogId(Dialog_BattleHorse_Develop);
                    break;
                case 1: // 驻守选择
                    setDialogId(Dialog_BattleHorse_List_Resource_Protect);
                    break;
                case 2: // 技能学习
                    setDialogId(Dialog_BattleHorse_List_Study_Skill);
                    break;
                case 3: // 掠夺列表
                    setDialogId(Dialog_BattleHorse_List_Resource_Get);
                    break;
                case 4: // 出征
                    setDialogId(Dialog_BattleHorse_List_Territory);
                    break;
                case 5: // 灵宠成员
                    setDialogId(Dialog_BattleHorse_Function);
                    break;
                case 6: // 复仇选择列表
                    setDialogId(Dialog_BattleHorse_List_Resource_Revenge);
                    break;
            }
        }
        else {
            screen.setDialog((short) 181);
            BattleMounts.getInstance().setDialog((byte) 0);
        }
    }

    /**
     * 处理灵兽守卫
     */
    private void processMessage_RANCH_SPRITE_BEAST_SET_MSG() {
        type = readBuffer.getByte();
        // 守卫详情
        if(type == 1) {
            byte len = readBuffer.getByte();
            String s[] = new String[len];
            for(int i = 0; i < len; i++)
                s[i] = readBuffer.getString();
            setDialogId(Dialog_BattleHorse_Resource_Protect_Details);
            init_list(new String[][]{s}, 0L, null);
        }
        // 灵兽设置
        else if(type == 0) {
            byte result = readBuffer.getByte();
            // On success, the pet with the returned id flips between rest and guard state.
            if(result != 0) {
                // 设置成功
                int id = readBuffer.getInt();
                for(int i = 0; i < mountsInStable.length; i++) {
                    if(mountsInStable[i].id == id) {
                        if(mountsInStable[i].state == RanchNew_Battle.STATE_REST)
                            mountsInStable[i].state = RanchNew_Battle.STATE_PROTECT_RESOURCE;
                        else
                            mountsInStable[i].state = RanchNew_Battle.STATE_REST;
                        break;
                    }
                }
                addAlert(readBuffer.getString(), 306);
            }
            // 设置失败
            else {
                // Failure raises alert 752, and a yes answer resends with the stored type.
                addAlert(readBuffer.getString(), 752);
            }
        }
    }

    /**
     * 处理灵兽复仇
     */
    private void processMessage_RANCH_SPRITE_BEAST_SET_REVANGE_MSG() {
        // 复仇选择列表
        type = readBuffer.getByte();
        if(type == 0) {
            // The revenge list count is read as an int here, while the plunder list count in
            // processMessage_RANCH_SPRITE_BEAST_SET_VIEW_MSG is a byte. The two replies fill the same
            // plunderItemList.
            int len = readBuffer.getInt();
            if(plunderItemList == null || plunderItemList.length != len)
                plunderItemList = new PlunderItem[len];
            // Every report row is a new PlunderItem read in the revenge format.
            for(int i = 0; i < len; i++) {
                plunderItemList[i] = new PlunderItem();
                plunderItemList[i].read_RevangeList(readBuffer);
            }
            setDialogId(Dialog_Resource_Plunder_Revange);
        }
        // 复仇结果
        else if(type == 1){
            int result = readBuffer.getByte();
            // 失败
            if(result == 0) {
                // Failure raises alert 758, and a yes answer resends the revenge as state 1.
                addAlert(readBuffer.getString(), 758);
            }
            else {
                byte len = readBuffer.getByte();
                String s[] = new String[len];
                for(int i = 0; i < len; i++) {
                    s[i] = readBuffer.getString();
                }
                setDialogId(Dialog_Result_Details);
                init_list(new String[][]{s}, 0L, null);
            }
        }
    }

    /**
     * 处理珍宝掠夺
     */
    private void processMessage_RANCH_SPRITE_BEAST_SET_VIEW_MSG() {
        // 掠夺列表
        type = readBuffer.getByte();
        // Unlike the revenge reply, every subtype here carries the result byte right after the
        // type.
        int result = readBuffer.getByte();
        if(type == 2 && result == 0) {
            // A refused refresh raises alert 751, and a yes answer resends type 2 with confirmed
            // 1.
            addAlert(readBuffer.getString(), 751);
        }
        else if(type == 0 || type == 2) {
            int len = readBuffer.getByte();
            if(plunderItemList == null || plunderItemList.length != len)
                plunderItemList = new PlunderItem[len];
            for(int i = 0; i < len; i++) {
                plunderItemList[i] = new PlunderItem();
                plunderItemList[i].read_ResourceList(readBuffer);
            }
            // Fields shared by every PlunderItem, such as the reward name, follow the rows.
            PlunderItem.readStaticAttribute(readBuffer);
            setDialogId(Dialog_Resource_PlunderList);
        }
        // 掠夺结果
        else if( type == 1){
            if(result == 0) {
                // A refused plunder raises alert 751, and a yes answer resends type 1 with the
                // same target and pet.
                addAlert(readBuffer.getString(), 751);
            }
            else {
                byte len = readBuffer.getByte();
                String s[] = new String[len];
                for(int i = 0; i < len; i++) {
                    s[i] = readBuffer.getString();
                }
                setDialogId(Dialog_Result_Details);
                init_list(new String[][]{s}, 0L, null);
            }
        }
    }

    /**
     * Handles reply 759 to the request from sendMsg_RANCH_STORE_MSG.
     */
    private void processMessage_RANCH_STORE_MSG() {
        // A first byte of 0 carries the store id. Otherwise a result byte follows, and alert 759
        // resends with confirmed 1.
        if(readBuffer.getByte() == 0)
            storeId = readBuffer.getInt();
        else{
            if(readBuffer.getByte() == 0)
                addAlert(readBuffer.getString(), 759);
            else
                addAlert(readBuffer.getString(), 306);
        }
    }

    /**
     * Reply 762 holds name and value pairs for the overview page, laid out like the pet details.
     */
    private void processMessage_RANCH_TOTAL_DETAILS_MSG() {
        byte len = readBuffer.getByte();
        String[][] info = new String[len][2];
        for(int i = 0; i < len; i++){
            info[i][0] = readBuffer.getString();
            info[i][1] = readBuffer.getString();
        }
        setDialogId(Dialog_Total_Details);
        init_list(info, 0L, null);
    }

    /**
     * Sends request 761 with the focused pet's id. Without a focused pet it shows a message and
     * returns false without touching the network.
     */
    private boolean sendMsg_RANCH_BATTLE_DETAILS_MSG() {
        UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
        boolean success;
        if(spriteBox.getIdx() <= mountsInStable.length - 1 && spriteBox.getIdx() >= 0) {
            setLoadingState(GameWorld.ONLOADING);
            sendBuffer.clearSend();
            sendBuffer.putInt(mountsInStable[spriteBox.getIdx()].id);
            success = network.SendData(761, sendBuffer.toBuffer());
        }
        else {
            addMsg("请先选择灵兽。");
            success = false;
        }
        return success;
    }

    /**
     * Request 756 layout: state, confirmed, then the option index for state 1 only, then the pet
     * id.
     */
    private boolean sendMsg_RANCH_BATTLE_DEVELEPE_MSG(byte state, byte confirmed) {
        UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
        boolean success;
        if(spriteBox.getIdx() <= mountsInStable.length - 1 && spriteBox.getIdx() >= 0) {
            setLoadingState(GameWorld.ONLOADING);
            sendBuffer.clearSend();
            sendBuffer.putByte(state);
            sendBuffer.putByte(confirmed);
            if(state == 1)
                sendBuffer.putByte(index1);
            sendBuffer.putInt(mountsInStable[spriteBox.getIdx()].id);
            success = network.SendData(756, sendBuffer.toBuffer());
        }
        else {
            addMsg("请先选择灵兽。");
            success = false;
        }
        return success;
    }

    /**
     * Request 757 layout: state and pet id. State 1 adds confirmed, the checkbox byte and the
     * skill row; state 2 adds confirmed only.
     */
    private boolean sendMsg_RANCH_BATTLE_STUDY_SKILL_MSG(byte state, byte confirmed) {
        UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
        boolean success;
        if(spriteBox.getIdx() <= mountsInStable.length - 1 && spriteBox.getIdx() >= 0) {
            setLoadingState(GameWorld.ONLOADING);
            sendBuffer.clearSend();
            sendBuffer.putByte(state);
            sendBuffer.putInt(mountsInStable[spriteBox.getIdx()].id);
            if(state == 1) {
                sendBuffer.putByte(confirmed);
                sendBuffer.putByte(selectTool);
                sendBuffer.putByte(index1);
            }
            else if(state == 2){
                // Flips index1_Selected between 0 and 1 on every refresh send. The refresh tap in
                // pointer_BattleHorse_Skill is accepted only at 0, so a second tap is ignored until init
                // or a "no" answer to alert 757 sets it back to 0.
                index1_Selected = (byte) ((index1_Selected + 1) % 2);
                sendBuffer.putByte(confirmed);
            }
            success = network.SendData(757, sendBuffer.toBuffer());
        }
        else {
            addMsg("请先选择灵兽。");
            success = false;
        }
        return success;
    }

    /**
     * Request 754 sends the type and the id of books[index1], so books must be loaded and hold an
     * entry at the cursor.
     */
    private boolean sendMsg_RANCH_BOOK_STUDY_MSG(byte type) {
        // 发送升级信息
        setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(type);
        sendBuffer.putByte(books[index1].getId());
        return network.SendData(754, sendBuffer.toBuffer());
    }

    /**
     * 建筑升级处理
     * @param type 0 建筑列表，1 升级花费，2 确认升级
     * @return 是否发送成功
     */
    private boolean sendMsg_RANCH_CONST_LEVELUP_MSG(byte type, byte confirmed) {
        // Every subtype sends the id of houseItems[index1_Selected], so a building must have been
        // chosen in the list first.
        setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(type);
        sendBuffer.putByte(houseItems[index1_Selected].getId());
        if(type == 2)
            sendBuffer.putByte(confirmed);
        return network.SendData(753, sendBuffer.toBuffer());
    }

    /**
     * 发送领地详情或出征信息
     * @param type
     * @return
     */
    private boolean sendMsg_RANCH_GO_BATTLE_MSG(byte type, byte confirmed) {
        boolean success;
        // Only the focused pet is considered, and only when it is in campaign state, so at most
        // one pet is sent.
        if(type == 2) {
            Vector pets = new Vector();

            final UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
            if(spriteBox.getIdx() < mountsInStable.length && mountsInStable[spriteBox.getIdx()].state == RanchNew_Battle.STATE_TERRITORY_GET)
                pets.addElement(new Integer(mountsInStable[spriteBox.getIdx()].id));
            if(pets.size() < 1) {
                addMsg("请先选择灵兽。");
                success = false;
            }
            else {
                // 发送攻打信息
                setLoadingState(GameWorld.ONLOADING);
                sendBuffer.clearSend();
                sendBuffer.putByte(type);
                // Type 2 layout: type, territory index, confirmed, pet id. Other types send only
                // the type and the territory index.
                sendBuffer.putByte(index1_Selected);
                sendBuffer.putByte(confirmed);
                sendBuffer.putInt(((Integer)pets.elementAt(0)).intValue());
                success = network.SendData(750, sendBuffer.toBuffer());
            }
        }
        else {
            setLoadingState(GameWorld.ONLOADING);
            sendBuffer.clearSend();
            sendBuffer.putByte(type);
            sendBuffer.putByte(index1_Selected);
            success = network.SendData(750, sendBuffer.toBuffer());
        }
        return success;
    }

    /**
     * 发送材料合成、精炼
     * @return
     */
    private boolean sendMsg_RANCH_RESOURCE_MIX_MSG() {
        // 发送输入
        setLoadingState(GameWorld.ONLOADING);
        // Request 748 sends the material id and the typed count. The reply refreshes materials,
        // and processLodingBack returns to the list.
        sendBuffer.clearSend();
        sendBuffer.putByte(materials[index1].getId());
        sendBuffer.putInt(Integer.valueOf(inputNum.toString()).intValue());
        return network.SendData(748, sendBuffer.toBuffer());
    }

    /**
     * 设置灵兽守卫
     * @param state 0 设置守卫，1 守卫详情
     * @return
     */
    private boolean sendMsg_RANCH_SPRITE_BEAST_SET_MSG(byte state, byte confirmed) {
        // 灵兽守卫选择
        if(state == 0) {
            // State 0 needs a focused pet. State 1 sends only the state byte.
            final UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
            if(spriteBox.getIdx() > mountsInStable.length - 1 || spriteBox.getIdx() < 0) {
                addMsg("请先选择灵兽。");
                return false;
            }
            // 发送设置信息
            setLoadingState(GameWorld.ONLOADING);
            sendBuffer.clearSend();
            sendBuffer.putByte(state);
            sendBuffer.putByte(confirmed);
            sendBuffer.putInt(mountsInStable[spriteBox.getIdx()].id);
        }
        else {
            // 灵兽守卫详情
            setLoadingState(GameWorld.ONLOADING);
            sendBuffer.clearSend();
            sendBuffer.putByte(state);
        }
        return network.SendData(752, sendBuffer.toBuffer());
    }

    /**
     * 发送灵兽复仇设置
     * @param state 发送类型
     * @return
     */
    private boolean sendMsg_RANCH_SPRITE_BEAST_SET_REVANGE_MSG(byte state) {
        // 复仇
        Vector pets = new Vector();

        // At most one pet, the focused one in plunder state, is collected, so the count byte sent
        // is 1.
        final UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
        if(spriteBox.getIdx() < mountsInStable.length && mountsInStable[spriteBox.getIdx()].state == RanchNew_Battle.STATE_RESOURCE_GET)
            pets.addElement(new Integer(mountsInStable[spriteBox.getIdx()].id));
        boolean success;
        if(pets.size() < 1) {
            addMsg("请先选择灵兽。");
            success = false;
        }
        else {
            // 发送攻打信息
            setLoadingState(GameWorld.ONLOADING);
            sendBuffer.clearSend();
            sendBuffer.putByte(state);
            // The report row chosen in the report list supplies the target role id and the time of
            // the report.
            sendBuffer.putInt(plunderItemList[index1_Selected].getRoleId());
            sendBuffer.putLong(plunderItemList[index1_Selected].getTime());
            sendBuffer.putByte((byte) pets.size());
            for(int i = 0; i < pets.size(); i++) {
                sendBuffer.putInt(((Integer)pets.elementAt(i)).intValue());
            }
            success = network.SendData(758, sendBuffer.toBuffer());
        }
        return success;
    }

    /**
     * 发送掠夺信息
     * @param type 1 掠夺（需选中灵兽），其余只发送类型，如2刷新列表
     * @return
     */
    private boolean sendMsg_RANCH_SPRITE_BEAST_SET_VIEW_MSG(byte type, byte confirmed) {
        // 灵兽选择
        Vector pets = new Vector();
        // Only type 1 needs a pet. Other types, such as the refresh with type 2, go out with just
        // the type and confirmed.
        if(type == 1) {
            final UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
            if(spriteBox.getIdx() < mountsInStable.length && mountsInStable[spriteBox.getIdx()].state == RanchNew_Battle.STATE_RESOURCE_GET)
                pets.addElement(new Integer(mountsInStable[spriteBox.getIdx()].id));
            if(pets.size() < 1) {
                addMsg("请先选择灵兽。");
                return false;
            }
        }
        setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(type);
        sendBuffer.putByte(confirmed);
        if(type == 1) {
            // The target comes from the player row kept in index1_Selected.
            sendBuffer.putInt(plunderItemList[index1_Selected].getRoleId());
            // 带出去的灵兽个数、灵兽id
            sendBuffer.putByte((byte) pets.size());
            for(int i = 0; i < pets.size(); i++) {
                sendBuffer.putInt(((Integer)pets.elementAt(i)).intValue());
            }
        }
        return network.SendData(751, sendBuffer.toBuffer());
    }

    @Override
    public void draw(Graphics g, short objectId) {
        // Dispatches on dialog_Id. Ids with no case draw nothing.
        switch(dialog_Id) {
            case Dialog_House_list: draw_House_list(g); break;
            case Dialog_House_Update: draw_House_Update(g); break;
            case Dialog_MaterialOutput: draw_MaterialList(g); break;
            case Dialog_MaterialOutput_Merge: {
                // The count input is painted over the material list, with materials[index1] in its
                // label.
                draw_MaterialList(g);
                // 输入框
                screen.functionPaintSaleInputNum("合成" + materials[index1].getName()
                        + "次数", -1, inputNum.toString(), g);
                break;
            }
            case Dialog_Territory: draw_Territory(g); break;
            case Dialog_Resource_PlunderList: draw_Resource_PlunderList(g); break;
            case Dialog_BattleHorse_Skill: draw_BattleHorse_Skill(g); break;
            case Dialog_Library: draw_Library(g); break;
            case Dialog_BattleHorse_Develop_TimeList: {
                // The time box is painted over the develop pet list.
                draw_BattleHorse_List(g);
                draw_BattleHorseDevelop(g);
                break;
            }
            case Dialog_BattleHorse_Function:
            case Dialog_BattleHorse_List_Resource_Protect:
            case Dialog_BattleHorse_List_Resource_Get:
            case Dialog_BattleHorse_List_Territory:
            case Dialog_BattleHorse_Develop:
            case Dialog_BattleHorse_List_Study_Skill:
            case Dialog_BattleHorse_List_Resource_Revenge:
                draw_BattleHorse_List(g); break;
            case Dialog_Resource_Plunder_Revange: draw_Resource_Plunder_Revange(g); break;
            case Dialog_House_Details:
            case Dialog_Territory_Details:
            case Dialog_Result_Details:
            case Dialog_Battle_Details:
            case Dialog_Territory_Result:
            case Dialog_BattleHorse_Resource_Protect_Details:
            case Dialog_Total_Details:
                draw_details(g); break;
        }
    }

    @Override
    public boolean function(short npcDataId) {
        // Always returns false.
        return false;
    }

    @Override
    public void init(short dialogId) {
        // Runs from setDialogId after dialog_Id has changed. The detail pages have no case because
        // their replies call init_list right after setDialogId.
        switch(dialogId) {
            case Dialog_BattleHorse_Develop_TimeList:
            case Dialog_BattleHorse_Skill:
                init_BattleHorseDevelopOrSkill(); break;
            case Dialog_House_Update: init_Update(); break;
            case Dialog_Library: init_Library(); break;
            case Dialog_MaterialOutput: init_List(); break;
            case Dialog_MaterialOutput_Merge: init_MaterialOutput_Merge(); break;
            case Dialog_House_Details: init_House_Details(); break;
            case Dialog_House_list: init_List(); break;
            case Dialog_BattleHorse_Function:
            case Dialog_BattleHorse_List_Resource_Protect:
            case Dialog_BattleHorse_List_Resource_Get:
            case Dialog_BattleHorse_List_Territory:
            case Dialog_BattleHorse_Develop:
            case Dialog_BattleHorse_List_Study_Skill:
            case Dialog_BattleHorse_List_Resource_Revenge:
                init_BattleHorse_List(); break;
            case Dialog_Territory: init_Territory(); break;
            case Dialog_Resource_PlunderList:
            case Dialog_Resource_Plunder_Revange:
                init_List(); break;
        }
    }

    @Override
    public void keyProcess(int key, short objectId) {
        // Routes a key to the handler for the current dialog. An id with no case ignores keys.
        switch(dialog_Id) {
            case Dialog_House_list: keyProcess_House_list(key); break;
            case Dialog_House_Update: keyProcess_House_Update(key); break;
            case Dialog_House_Details:
            case Dialog_Result_Details:
            case Dialog_Territory_Details:
            case Dialog_Battle_Details:
            case Dialog_Territory_Result:
            case Dialog_BattleHorse_Resource_Protect_Details:
            case Dialog_Total_Details:
                keyProcess_details(key); break;
            case Dialog_MaterialOutput: keyProcess_List(key); break;
            case Dialog_MaterialOutput_Merge: keyProcess_MaterialOutput_Merge(key); break;
            case Dialog_Territory: keyProcess_Territory(key); break;
            case Dialog_Resource_PlunderList: keyProcess_ResourceList(key); break;
            case Dialog_BattleHorse_Skill: keyProcess_BattleHorse_Skill(key); break;
            case Dialog_Library: keyProcess_Library(key); break;
            case Dialog_BattleHorse_Develop_TimeList: keyProcess_BattleHorse_Develop_TimeList(key); break;
            case Dialog_BattleHorse_Function:
            case Dialog_BattleHorse_List_Resource_Protect:
            case Dialog_BattleHorse_List_Resource_Get:
            case Dialog_BattleHorse_List_Territory:
            case Dialog_BattleHorse_Develop:
            case Dialog_BattleHorse_List_Study_Skill:
            case Dialog_BattleHorse_List_Resource_Revenge:
                keyProcess_BattleHorse_List(key); break;
            case Dialog_Resource_Plunder_Revange: keyProcess_Resource_Plunder_Revange(key); break;
        }
    }

    /**
     * Maps a pointer release to a key code for the current dialog. -1000 means none, and dialogs
     * without a case always give -1000.
     */
    public int pointer() {
        int key = -1000;
        switch(dialog_Id) {
            case Dialog_House_list:
                key = pointer_House_list();  break;
            case Dialog_MaterialOutput_Merge:
                key = pointer_MaterialOutput_Merge(); break;
            case Dialog_Territory:
                key = pointer_Territory(); break;
            case Dialog_Resource_PlunderList:
                key = pointer_Resource_PlunderList(); break;
            case Dialog_BattleHorse_Skill:
                key = pointer_BattleHorse_Skill(); break;
            case Dialog_Library:
                key = pointer_Library(); break;
            case Dialog_BattleHorse_Develop_TimeList:
                key = pointer_BattleHorse_Develop_TimeList(); break;
            case Dialog_BattleHorse_Function:
                key = pointer_BattleHorse_Function(); break;
            case Dialog_BattleHorse_List_Territory:
            case Dialog_BattleHorse_List_Resource_Get:
            case Dialog_BattleHorse_List_Resource_Revenge:
                key = pointer_BattleHorse_List_Territory(); break;
        }
        return key;
    }

    @Override
    public void processAlert(int id, boolean yes) {
        // A yes answer resends the request named by the alert id with confirmed 1. Alerts 756, 753
        // and 750 fix the subtype, while 757, 751, 752 and 760 reuse the type stored by the last
        // reply.
        if(yes) {
            switch(id) {
                case 756: {
                    // 灵兽升级，确定
                    sendMsg_RANCH_BATTLE_DEVELEPE_MSG((byte) 1, (byte) 1);
                    break;
                }
                case 757: {
                    // 技能学习确认
                    sendMsg_RANCH_BATTLE_STUDY_SKILL_MSG(type, (byte) 1);
                    break;
                }
                case 750: {
                    // 确认出征
                    sendMsg_RANCH_GO_BATTLE_MSG((byte) 2, (byte) 1);
                    break;
                }
                case 751: {
                    // 确认掠夺
                    sendMsg_RANCH_SPRITE_BEAST_SET_VIEW_MSG(type, (byte) 1);
                    break;
                }
                case 752: {
                    // 灵兽守卫选择
                    sendMsg_RANCH_SPRITE_BEAST_SET_MSG(type, (byte) 1);
                    break;
                }
                case 753: {
                    // 建筑升级
                    sendMsg_RANCH_CONST_LEVELUP_MSG((byte) 2, (byte) 1);
                    break;
                }
                case 754: {
                    // 天工科技升级
                    sendMsg_RANCH_BOOK_STUDY_MSG((byte) 1);
                    break;
                }
                case 758:{
                    // 确认复仇
                    sendMsg_RANCH_SPRITE_BEAST_SET_REVANGE_MSG((byte) 1);
                    break;
                }
                case 759://扩充储存
                {
                    // Resends the storage request with confirmed 1.
                    sendMsg_RANCH_STORE_MSG((byte)1);
                    break;
                }
                case 760://转化
                {
                    sendMsg_RANCH_ROLE_HORSE_CHANGE_MSG(type,(byte)1);
                    break;
                }
            }
        }
        else{
            switch(id) {
                case 757:{
                    //学习之前的提示
                    index1_Selected = 0;
                    break;
                }
            }
        }
    }

    @Override
    public void processLodingBack(int id) {
        switch(id) {
            case 748: { // 合成、精炼
                // After the material reply has been parsed, the view goes back to the material
                // list, whose init resets the cursor.
                setDialogId(Dialog_MaterialOutput);
                break;
            }
        }
    }

    @Override
    public void processMessage(int cmd) {
        if(screen == null || gameWorld == null || readBuffer == null || sendBuffer == null || network == null) {
            screen = GameScreen.getInstance();
            gameWorld = screen.gameWorld;
            readBuffer = gameWorld.readBuffer;
            sendBuffer = gameWorld.sendBuffer;
            network = gameWorld.network;
        }
        // Marks loading as finished before any handler runs. The request helpers set the loading
        // state when a request goes out.
        gameWorld.setLoadingState(GameWorld.LOADINGBACK);

        switch(cmd) {
            case 761:{
                //灵兽详情
                processMessage_RANCH_BATTLE_DETAILS_MSG();
                break;
            }
            case 756: {
                // 灵兽培养
                processMessage_RANCH_BATTLE_DEVELEPE_MSG();
                break;
            }
            case 757:{
                // 灵兽技能
                processMessage_RANCH_BATTLE_STUDY_SKILL_MSG();
                break;
            }
            case 748: {
                // 是否能合成、精炼
                processMessage_RANCH_RESOURCE_MIX_MSG();
                break;
            }
            case 750: { // 是否进攻
                processMessage_RANCH_GO_BATTLE_MSG();
                break;
            }
            case 751: { // 珍宝掠夺
                processMessage_RANCH_SPRITE_BEAST_SET_VIEW_MSG();
                break;
            }
            case 752: { // 灵兽守护选择
                processMessage_RANCH_SPRITE_BEAST_SET_MSG();
                break;
            }
            case 753: { // 升级是否成功
                processMessage_RANCH_CONST_LEVELUP_MSG();
                break;
            }
            case 754: { // 天工科技升级
                processMessage_RANCH_BOOK_STUDY_MSG();
                break;
            }
            case 758: { // 是否能复仇
                processMessage_RANCH_SPRITE_BEAST_SET_REVANGE_MSG();
                break;
            }
            case 759://储存扩充
            {
                processMessage_RANCH_STORE_MSG();
                break;
            }
            case 760://是否能转化、乘坐
            {
                processMessage_RANCH_ROLE_HORSE_CHANGE_MSG();
                break;
            }
            case 762:
            {
                //庄园总览
                processMessage_RANCH_TOTAL_DETAILS_MSG();
                break;
            }
            case 749: { // 灵兽列表
                processMessage_RANCH_SPRITE_BEAST_BAG_MSG();
                break;
            }
        }
    }

    @Override
    public void release() {
        // Drops images, point tables and reply data, releasing each pet first. The territory
        // tables and images are rebuilt by the next init.
        super.release();
        Image_house_Big = null;
        Image_house_Small = null;
        Image_house_Translate = null;
        Image_selectNo = null;
        Image_selectYse = null;
        Image_Territory = null;
        territoryPoint = null;
        territoryPoint_name = null;
        territoryPoint_isOpen = null;
        territoryPoint_isTerritory = null;
        territoryPoint_near = null;
        if(mountsInStable != null) {
            for(int i = 0; i < mountsInStable.length; i++) {
                if(mountsInStable[i] != null)
                    mountsInStable[i].release();
            }
            mountsInStable = null;
        }
        materials = null;
        houseItems = null;
        books = null;
        skills = null;
        plunderItemList = null;
        inputNum = null;
        list = null;
        tagStrings = null;
        options = null;
        GDataManager.SystemGC();
    }

    /**
     *
     * @param type 0 灵兽转化，否则 灵兽乘骑
     * @param confirmed 是否已确认
     * @return
     */
    public boolean sendMsg_RANCH_ROLE_HORSE_CHANGE_MSG(byte type, byte confirmed) {
        // Request 760 layout: type, pet id, confirmed.
        final UI_SpriteBox spriteBox = (UI_SpriteBox)ui.getUI((byte) 0);
        boolean success;
        if(spriteBox.getIdx() <= mountsInStable.length - 1 && spriteBox.getIdx() >= 0) {
            setLoadingState(GameWorld.ONLOADING);
            sendBuffer.clearSend();
            sendBuffer.putByte(type);
            sendBuffer.putInt(mountsInStable[spriteBox.getIdx()].id);
            sendBuffer.putByte(confirmed);
            success = network.SendData(760, sendBuffer.toBuffer());
        }
        else {
            addMsg("请先选择灵兽。");
            success = false;
        }
        return success;
    }

    /**
     * Request 749 carries only the list kind. processMessage_RANCH_SPRITE_BEAST_BAG_MSG opens the
     * list named by that kind.
     */
    public boolean sendMsg_RANCH_SPRITE_BEAST_BAG_MSG(byte state) {
        setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(state);
        return network.SendData(749, sendBuffer.toBuffer());
    }

    /**
     * Request 759 carries only the confirmed byte.
     */
    public boolean sendMsg_RANCH_STORE_MSG(byte confirmed) {
        setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(confirmed);
        return network.SendData(759, sendBuffer.toBuffer());
    }

    /**
     * Forces the host screen to state 30 and dialog 205 when it is not there already, then records
     * the old id as pre_dialog_Id and runs init for the new one. Because pre_dialog_Id is
     * overwritten here, a value set just before a request is replaced when the reply opens its
     * dialog.
     */
    public void setDialogId(byte id) {
        if(screen.State != 30)
            screen.State = 30;
        if(screen.dialogId != 205)
            setDialog((short) 205);

        pre_dialog_Id = dialog_Id;
        dialog_Id = id;
        init(dialog_Id);
    }
}
