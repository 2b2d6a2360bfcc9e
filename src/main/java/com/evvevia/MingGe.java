/*
 * Runs three game screens chosen by the state field: XingPan with two GuanXing buttons and
 * countdowns (0), MingPan with eight palace slots, quality tabs and an item grid (1), and
 * NiTianGaiMing, where whole items are moved into eight slots and submitted (2). draw, keyProcess
 * and pointer dispatch on state and share focusBox, index, selectQualityNameIndex, MingGongIndex
 * and dialog. Requests go out by id through sendMessage. Replies come in through processMessage
 * and fill inlayId, goodsIcon, minggeUpgradeContexts and the timers that drawing reads.
 * getInstance gives the single instance, and init must run before drawing because it loads images
 * and places the palace boxes.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One shared instance serves all three screens, so its fields keep their values when the screen
 * changes: focus, selected quality and the item lists survive between visits until release clears
 * them.
 */
public class MingGe
  extends AbstractFunctionSet
{
  private static final byte BUILD_GUANXING_BTN_0 = 0;
  private static final byte BUILD_GUANXING_BTN_1 = 1;
  /**
   * Values of the dialog field. 0 means no overlay; DIALOG_MINGGE_ATTRIBUTE replaces the view with
   * the detail page drawn by drawMingGeAttribute; DIALOG_MINGGONG_STRENGTHEN replaces the MingPan
   * view with drawMingGongQiangHuaView. drawMingPan tests the strengthening value before the
   * attribute value.
   */
  private static final byte DIALOG_MINGGE_ATTRIBUTE = 1;
  private static final byte DIALOG_MINGGONG_STRENGTHEN = 2;
  /**
   * Values of state, read by draw, keyProcess and pointer. Any other value, including the initial
   * -1, makes all three do nothing.
   */
  public static final byte STATE_BUILD_MINGPAN = 1;
  public static final byte STATE_BUILD_NITIANGAIMING = 2;
  public static final byte STATE_BUILD_XINGPAN = 0;
  /**
   * Countdown values for the first (jjtime) and second (jjtimeR) GuanXing button. drawXingPan
   * lowers each by one whenever its accumulated frame time reaches its rate of 1000, so within
   * this class they advance only while the XingPan screen is drawn.
   */
  public static int jjtime;
  public static int jjtimeR;
  private static MingGe mingge;
  public static boolean jjtimeLock = false;
  public static int timeCount = 0;
  public static int jjtimeRate = 1000;
  public static boolean jjtimeLockR = false;
  public static int timeCountR = 0;
  public static int jjtimeRateR = 1000;
  int ButtonX;
  /**
   * -1 after the XingPan reply, 0 when the last GuanXing reply was a notice, any other value when
   * it carried items; only a value of 1 makes drawXingPan list fetchInfos.
   */
  byte GuanXingState;
  /**
   * Partner ids from the detail reply (745). drawMingGeAttribute reads the first one and, when
   * there are exactly two, the second as well; null when the reply lists none.
   */
  byte[] activators;
  int attributeX;
  int attributeY;
  int[] boxX;
  int[] boxY;
  int box_X;
  int box_Y;
  /**
   * Which GuanXing button is current. Every assignment sets state0 and state1 to opposite values;
   * state0 == 0 means the first button is current. A key or tap on the current button sends the
   * request, while one on the other button only switches.
   */
  private byte build_GUANXING_state0;
  private byte build_GUANXING_state1;
  boolean canUpgrade;
  int center_x;
  int circleX;
  int circleY;
  /**
   * Row counts for the scroll bar and focus row of the two attribute views. qualityLineNum also
   * locates the separator row that the strengthening key handler skips.
   */
  byte countLineNum;
  /**
   * One row per item from a GuanXing reply: [name index into mingGeStr, quality index, count].
   */
  byte[][] fetchInfos;
  int focusMingGongX;
  int focusMingGongY;
  private String[] guanXingDesc;
  byte hasActivateAdd;
  int height;
  /**
   * Confirmation byte sent with requests 739 and 741. Replies set it, a confirmed alert 741 sets
   * it to 1, and processAlert puts it back to 0 afterwards.
   */
  byte isConfirm;
  byte leftTimes;
  /**
   * Text lines for the two attribute views. The detail reply (745) stores two headers followed by
   * its strings. The upgrade-view reply (746) stores three headers, the current attributes and,
   * below level 45, a separator plus next-level headers and attributes.
   */
  String[] minggeUpgradeContexts;
  private String msg;
  public long oldtime;
  byte qualityLineNum;
  byte size;
  private UI_Menu treeMenu;
  /**
   * Progress percentage from the upgrade replies; it scales the blue bar width as width *
   * upgradeGrowth / 100.
   */
  byte upgradeGrowth;
  int xingpanY;
  /**
   * -1 until changeState or a palace reply (740) sets a real state.
   */
  private byte state = -1;
  private byte dialog = 0;
  int rectH = Defaults.sfh + 8;
  int rectW = Defaults.hzWidth;
  int cutLine = 50;
  int ButtonX1 = (Defaults.CANVAS_WW << 1) - ButtonX - rectW * 5;
  int left_x = 5;
  /**
   * Text inset for the attribute views: 10 pixels right of DIALOG_LEFTX.
   */
  int left_x1 = (left_x << 1) + Defaults.DIALOG_LEFTX;
  private int focusColor = ClientPalette.GREEN_LIGHT;
  private int noFocusColor = ClientPalette.GRAY;
  int pointerX = -1;
  int pointerY = -1;
  /**
   * Selected GuanXing button, 0 or 1. It is sent with request 739, picks which timer the reply
   * writes, and picks which description and countdown color drawXingPan uses.
   */
  byte type = 0;
  /**
   * Set by the palace menu: after command 0 a confirm key on a whole grid item asks for details
   * (745); after command 1 it inlays the item (742).
   */
  int menuIndex = -1;
  /**
   * The three commands of the palace menu. Their positions 0, 1 and 2 are the command values
   * handled in KeyProcessMingPan.
   */
  private String[] minggong_contine_menu = { "查看命格", "镶嵌命格", "强化命宫" };
  private boolean showMingGongMenu = false;
  private boolean showMenu = false;
  /**
   * qualityName and qualityColor are parallel and indexed by quality 0 to 3; that index is also
   * the first index of goodsIcon and the selected tab.
   */
  private String[] qualityName = { "优秀", "精良", "史诗", "至尊" };
  /**
   * Fourteen names indexed by item id; icons come from the 24-pixel-wide sheet column id % 14 *
   * 24.
   */
  private String[] mingGeStr = { "七杀星", "破军星", "廉贞星", "贪狼星", "紫微星", "天府星", "武曲星", 
    "天相星", "太阳星", "巨门星", "天机星", "太阴星", "天梁星", "天同星" };
  private int[] qualityColor = { ClientPalette.GREEN, ClientPalette.BLUE, ClientPalette.PURPLE_, ClientPalette.ORANGE };
  private int selectQualityNameIndex = 0;
  private Image imgbg = null;
  /**
   * Palace number from 1 to 8. Every per-palace array is read at MingGongIndex - 1.
   */
  byte MingGongIndex = 1;
  // focus areas: 1 = quality tabs, 2 = palace slots / upgrade grids, 3 = item grid
  int MingGongActivate = 2;
  int PinZhiActivate = 1;
  int MingGeActivate = 3;
  boolean comBineBackpack = false;
  int focusBox = 1;
  /**
   * Cell size in pixels for palaces, grid cells and slots.
   */
  byte blockWH = 28;
  /**
   * Columns per row: countOneLine for the NiTianGaiMing grid (10), countOneLine1 for the MingPan
   * grid (6).
   */
  byte countOneLine = 10;
  byte countOneLine1 = 6;
  private int index = 0;
  private int startIndex = 0;
  /**
   * Cell counts drawn as empty frames: endIndex1 gives three rows of 10 on the NiTianGaiMing grid
   * and endIndex2 five rows of 6 on the MingPan grid, matching the key handlers' last index of 29.
   */
  private int endIndex = countOneLine * 2;
  private int endIndex1 = countOneLine * 3;
  private int endIndex2 = 30;
  /**
   * Item lists per quality, filled by the bag update reply (744). Each entry is {item id, flag,
   * count}. Flag 0 marks a whole item; any other value marks a fragment and draws IconImage over
   * the icon. A quality with no list stays null.
   */
  private byte[][][] goodsIcon = new byte[4][][];
  private Image imgGuanXing = null;
  private Image imgGuanXingShiCi = null;
  /**
   * Frame of the five-frame palace highlight strip, advanced by update.
   */
  private byte seImageIndex = 1;
  private Image minggongbackground = Util.createImage("/minggongbackground.png");
  private Image goodsIconImage = Util.createImage("/tubiao16.png");
  private Image IconImage = Util.createImage("/mingGeBlock.png");
  private byte indexGunDongTiao = 0;
  /**
   * Per-palace data from reply 740: inlaid item id (-1 when empty), its quality index, palace
   * level, and activated (1 draws the animated highlight).
   */
  byte[] inlayId = new byte[8];
  byte[] inlayQuality = new byte[8];
  byte[] level = new byte[8];
  byte[] activated = new byte[8];
  /**
   * The eight NiTianGaiMing slots; -1 is empty, otherwise an item id whose count was taken from
   * the current quality's list.
   */
  byte[] nitiangaimingGrids = { -1, -1, -1, -1, -1, -1, -1, -1 };
  /**
   * Gap between palace boxes: (360 - 28 * 11) / 13 = 52 / 13 = 4 pixels.
   */
  int mingpanX = (360 - blockWH * 11) / 13;
  private Image seImage = Util.createImage("/minggongSE.png");
  
  /**
   * Private so that instances come only from getInstance.
   */
  private MingGe() {}
  
  /**
   * Handles keys in order of priority. An open treeMenu gets the key first, then the strengthening
   * dialog, then whichever area focusBox names. Only one branch runs per key.
   */
  private void KeyProcessMingPan(int keyCode)
  {
    if (treeMenu != null)
    {
      treeMenu.keyEvent(keyCode);
      switch (treeMenu.getCommand())
      {
      case -2: 
        // showMingGongMenu stays set: the -7 handling in keyProcess hides the menu by it
        focusBox = MingGongActivate;
        treeMenu = null;
        break;
      // Commands 0 and 1 move focus to the quality tabs and record the choice in menuIndex, so a
      // later confirm on a grid item either shows details or inlays. Command 2 requests the
      // upgrade view at once.
      case 0: 
        focusBox = PinZhiActivate;
        menuIndex = 0;
        showMingGongMenu = false;
        treeMenu = null;
        break;
      case 1: 
        focusBox = PinZhiActivate;
        menuIndex = 1;
        showMingGongMenu = false;
        treeMenu = null;
        break;
      case 2: 
        menuIndex = 2;
        sendMessage(746);
        showMingGongMenu = false;
        treeMenu = null;
        break;
      default: 
        break;
      }
    }
    else if (dialog == DIALOG_MINGGONG_STRENGTHEN)
    {
      // Moves the focused row up with wrap-around and jumps over the separator row. With
      // qualityLineNum 2, row 5 is the separator, so pressing up from row 6 lands on 4, and from
      // row 0 it wraps to countLineNum - 1.
      if ((keyCode == -3) || (keyCode == -1))
      {
        indexGunDongTiao = ((byte)(indexGunDongTiao - 1));
        if (indexGunDongTiao == qualityLineNum + 3) {
          indexGunDongTiao = ((byte)(indexGunDongTiao - 1));
        }
        if (indexGunDongTiao < 0) {
          indexGunDongTiao = ((byte)(countLineNum - 1));
        }
      }
      else if ((keyCode == -4) || (keyCode == -2))
      {
        indexGunDongTiao = ((byte)(indexGunDongTiao + 1));
        // skip the separator line between current and next level
        if (indexGunDongTiao == qualityLineNum + 3) {
          indexGunDongTiao = ((byte)(indexGunDongTiao + 1));
        }
        if (indexGunDongTiao > countLineNum - 1) {
          indexGunDongTiao = 0;
        }
      }
      else if ((keyCode == -6) || (keyCode == -5))
      {
        // Palace level 45 is the cap: below it an upgrade request goes out with isConfirm 0; at or
        // above it only a message is shown.
        if (level[(MingGongIndex - 1)] < 45)
        {
          isConfirm = 0;
          sendMessage(741);
        }
        else
        {
          addMsg("命宫等级已到上限，不能再强化");
        }
      }
    }
    else if (focusBox == PinZhiActivate)
    {
      // Left and right cycle through the four quality tabs with wrap-around, ignored while the
      // attribute dialog is open. Moving down enters the grid at cell 0, but only when the
      // selected quality has a list.
      if (keyCode == -3)
      {
        if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
          if (selectQualityNameIndex == 0) {
            selectQualityNameIndex = qualityName.length - 1;
          } else {
            selectQualityNameIndex--;
          }
        }
      }
      else if (keyCode == -4)
      {
        if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
          if (selectQualityNameIndex == qualityName.length - 1) {
            selectQualityNameIndex = 0;
          } else {
            selectQualityNameIndex++;
          }
        }
      }
      else if ((keyCode != -1) && (keyCode == -2) && (goodsIcon[selectQualityNameIndex] != null))
      {
        focusBox = MingGeActivate;
        index = 0;
      }
    }
    else if (focusBox == MingGongActivate)
    {
      // Palace keys: -3 and -1 step back, -4 and -2 step forward, wrapping between 1 and 8.
      // Because init places the boxes in a ring, each step moves to the adjacent box.
      if (dialog != DIALOG_MINGGE_ATTRIBUTE)
      {
        if (keyCode == -3)
        {
          if (MingGongIndex == 1) {
            MingGongIndex = 8;
          } else {
            MingGongIndex = ((byte)(MingGongIndex - 1));
          }
        }
        else if (keyCode == -4)
        {
          if (MingGongIndex == 8) {
            MingGongIndex = 1;
          } else {
            MingGongIndex = ((byte)(MingGongIndex + 1));
          }
        }
        else if (keyCode == -2)
        {
          if (MingGongIndex == 8) {
            MingGongIndex = 1;
          } else {
            MingGongIndex = ((byte)(MingGongIndex + 1));
          }
        }
        else if (keyCode == -1)
        {
          if (MingGongIndex == 1) {
            MingGongIndex = 8;
          } else {
            MingGongIndex = ((byte)(MingGongIndex - 1));
          }
        }
        else if (keyCode == 48)
        {
          if (inlayId[(MingGongIndex - 1)] != -1) {
            sendMessage(745);
          } else {
            dialog = DIALOG_MINGGE_ATTRIBUTE;
          }
        }
        // Each confirm builds a fresh menu in treeMenu, so later keys go to the menu. The press
        // closes the attribute dialog if open; otherwise the first press shows the menu and a
        // second one acts on menuIndex and hides it.
        if ((keyCode == -5) || (keyCode == -6))
        {
          treeMenu = new UI_Menu(minggong_contine_menu);
          menuIndex = treeMenu.getCommand();
          if (dialog == DIALOG_MINGGE_ATTRIBUTE)
          {
            dialog = 0;
          }
          else if (showMingGongMenu)
          {
            if (menuIndex == 2)
            {
              sendMessage(746);
              treeMenu = null;
            }
            else
            {
              focusBox = PinZhiActivate;
              treeMenu = null;
            }
            showMingGongMenu = false;
          }
          else
          {
            showMingGongMenu = true;
          }
        }
      }
      else if (keyCode == -2)
      {
        indexGunDongTiao = ((byte)(indexGunDongTiao + 1));
      }
      else if (keyCode == -1)
      {
        indexGunDongTiao = ((byte)(indexGunDongTiao - 1));
      }
    }
    else if (focusBox == MingGeActivate)
    {
      // The grid has 6 columns and 30 cells (0 to 29). Up and down move by 6; up from the first
      // row or down from the last (index 24 and above) returns focus to the tabs and resets the
      // quality to 0. Example: index 8 up becomes 2.
      if (keyCode == -3)
      {
        if ((dialog != DIALOG_MINGGE_ATTRIBUTE) && (index != 0)) {
          index--;
        }
      }
      else if (keyCode == -4)
      {
        if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
          if (index == 29) {
            index = 0;
          } else {
            index++;
          }
        }
      }
      else if (keyCode == -1)
      {
        if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
          if (index >= 6)
          {
            index -= 6;
          }
          else
          {
            focusBox = PinZhiActivate;
            selectQualityNameIndex = 0;
          }
        }
      }
      else if (keyCode == -2)
      {
        if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
          if (index < 24)
          {
            index += 6;
          }
          else
          {
            focusBox = PinZhiActivate;
            selectQualityNameIndex = 0;
          }
        }
      }
      else if (keyCode == 48)
      {
        // Details are requested only for a cell that holds an entry; the empty frames beyond the
        // list length are ignored.
        if ((dialog != DIALOG_MINGGE_ATTRIBUTE) && (index < goodsIcon[selectQualityNameIndex].length))
        {
          dialog = DIALOG_MINGGE_ATTRIBUTE;
          sendMessage(745);
        }
      }
      else if (((keyCode == -5) || (keyCode == -6)) && (dialog != DIALOG_MINGGE_ATTRIBUTE) && (index < goodsIcon[selectQualityNameIndex].length))
      {
        if (dialog == DIALOG_MINGGE_ATTRIBUTE)
        {
          dialog = 0;
        }
        else if ((goodsIcon[selectQualityNameIndex] != null) && (index < goodsIcon[selectQualityNameIndex].length))
        {
          // A whole item shows details when menuIndex is 0 and is inlaid otherwise. A fragment
          // shows details when menuIndex is 0; otherwise a message says only whole items can be
          // inlaid.
          if (goodsIcon[selectQualityNameIndex][index][1] == 0)
          {
            if (menuIndex == 0) {
              sendMessage(745);
            } else {
              sendMessage(742);
            }
          }
          else if (menuIndex == 0)
          {
            sendMessage(745);
          }
          else
          {
            addMsg("命宫中只能镶嵌完整命格");
          }
        }
      }
    }
  }
  
  /**
   * -6 submits the filled slots (743) unless the detail dialog is open, and -7 returns every
   * slot's item to its list. Both run before the focus-specific handling, and keyProcess handles
   * -7 again afterwards.
   */
  private void KeyProcessNiTianGaiMing(int keyCode)
  {
    if (keyCode == -6)
    {
      if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
        sendMessage(743);
      }
    }
    else if (keyCode == -7) {
      clearNitiangaimingGrids();
    }
    // Switching quality clears the slots first. clearNitiangaimingGrids credits counts to the list
    // at selectQualityNameIndex, so it must run before the index changes, or the counts would go
    // to the wrong quality.
    if (focusBox == PinZhiActivate)
    {
      if (keyCode == -3)
      {
        clearNitiangaimingGrids();
        if (selectQualityNameIndex == 0) {
          selectQualityNameIndex = qualityName.length - 1;
        } else {
          selectQualityNameIndex--;
        }
      }
      else if (keyCode == -4)
      {
        clearNitiangaimingGrids();
        if (selectQualityNameIndex == qualityName.length - 1) {
          selectQualityNameIndex = 0;
        } else {
          selectQualityNameIndex++;
        }
      }
      else if ((keyCode != -1) && (keyCode == -2) && (goodsIcon[selectQualityNameIndex] != null))
      {
        focusBox = MingGeActivate;
        index = 0;
      }
    }
    else
    {
      // The grid has 10 columns and three rows (0 to 29). Up from the first row goes to the tabs
      // and clears the slots; down from the last row moves to the slot row, which uses focusBox
      // value 2.
      if (focusBox == MingGeActivate)
      {
        if (dialog != DIALOG_MINGGE_ATTRIBUTE)
        {
          if (keyCode == -3)
          {
            if (index != 0) {
              index--;
            }
          }
          else if (keyCode == -4)
          {
            if (index == 29) {
              index = 0;
            } else {
              index++;
            }
          }
          else if (keyCode == -1)
          {
            if (index >= 10)
            {
              index -= 10;
            }
            else
            {
              focusBox = PinZhiActivate;
              clearNitiangaimingGrids();
            }
          }
          else if (keyCode == -2)
          {
            if (index < 20)
            {
              index += 10;
            }
            else
            {
              focusBox = 2;
              index = 0;
            }
          }
          else if (keyCode == -5)
          {
            // Moves one whole item into the first free slot and lowers its count by one. Nothing
            // happens when the count is 0 or all eight slots are filled; fragments only get a
            // message.
            if (index < goodsIcon[selectQualityNameIndex].length)
            {
              byte[] entry = goodsIcon[selectQualityNameIndex][index];
              if (entry[1] == 0)
              {
                if (entry[2] > 0) {
                  for (byte i = 0; i < nitiangaimingGrids.length; i = (byte)(i + 1)) {
                    if (nitiangaimingGrids[i] == -1)
                    {
                      nitiangaimingGrids[i] = entry[0];
                      entry[2] = ((byte)(entry[2] - 1));
                      break;
                    }
                  }
                }
              }
              else
              {
                addMsg("逆天改命仅对完整命格有效");
              }
            }
          }
          else if ((keyCode == 48) && (goodsIcon[selectQualityNameIndex] != null) && 
            (index < goodsIcon[selectQualityNameIndex].length))
          {
            dialog = DIALOG_MINGGE_ATTRIBUTE;
            sendMessage(745);
          }
        }
      }
      // A separate if, not else-if, so a key that just moved focus into the slot row is checked
      // here too; the -2 that does so has no case here. Slots wrap between 0 and 7, and up returns
      // to grid cell 0.
      if (focusBox == 2)
      {
        if (keyCode == -3)
        {
          if (index == 0) {
            index = 7;
          } else {
            index--;
          }
        }
        else if (keyCode == -4)
        {
          if (index == 7) {
            index = 0;
          } else {
            index++;
          }
        }
        else if (keyCode == -1)
        {
          focusBox = MingGeActivate;
          index = 0;
        }
        else if (keyCode == -5)
        {
          // Returns a slot's item by adding one to the first whole entry with the same id in the
          // current quality, then empties the slot. If no entry matches, the slot is emptied
          // without a credit.
          byte slotId = nitiangaimingGrids[index];
          if (slotId != -1)
          {
            int count = goodsIcon[selectQualityNameIndex].length;
            for (int i = 0; i < count; i++)
            {
              byte[] entry = goodsIcon[selectQualityNameIndex][i];
              if ((entry[0] == slotId) && (entry[1] == 0))
              {
                entry[2] = ((byte)(entry[2] + 1));
                break;
              }
            }
            nitiangaimingGrids[index] = -1;
            return;
          }
        }
      }
    }
  }
  
  /**
   * Two-button toggle keyed on build_GUANXING_state0. Moving toward the other button switches both
   * state bytes and type; confirm keys send request 739 for the current type; -7 leaves the
   * screen.
   */
  private void KeyProcessXingPan(int keyCode)
  {
    switch (build_GUANXING_state0)
    {
    default: 
      break;
    case 1: 
      switch (keyCode)
      {
      default: 
        break;
      case -7: 
        back2Pre();
        break;
      case -4: 
        type = 1;
        break;
      case -3: 
        type = 0;
        build_GUANXING_state0 = 0;
        build_GUANXING_state1 = 1;
        break;
      case -6: 
      case -5: 
        sendMessage(739);
        break;
      }
      break;
    case 0: 
      switch (keyCode)
      {
      default: 
        break;
      case -7: 
        back2Pre();
        break;
      case -3: 
        type = 0;
        break;
      case -6: 
      case -5: 
        sendMessage(739);
        break;
      case -4: 
        type = 1;
        build_GUANXING_state0 = 1;
        build_GUANXING_state1 = 0;
      }
      break;
    }
  }
  
  /**
   * Edges are inclusive, so a box covers width + 1 pixels. With x = 10 and width 28, any xx from
   * 10 to 38 is inside.
   */
  private boolean bInRect(int xx, int yy, int x, int y, int width, int height)
  {
    if (xx < x) {
      return false;
    }
    if (xx > x + width) {
      return false;
    }
    if (yy < y) {
      return false;
    }
    if (yy > y + height) {
      return false;
    }
    return true;
  }
  
  /**
   * Empties every slot and adds one back to the first whole entry with the same id in the current
   * quality's list. It assumes the slots were filled from that same quality, so callers run it
   * before changing selectQualityNameIndex.
   */
  private void clearNitiangaimingGrids()
  {
    for (byte i = 0; i < nitiangaimingGrids.length; i = (byte)(i + 1))
    {
      byte slotId = nitiangaimingGrids[i];
      if (slotId != -1)
      {
        int count = goodsIcon[selectQualityNameIndex].length;
        for (int j = 0; j < count; j++)
        {
          byte[] entry = goodsIcon[selectQualityNameIndex][j];
          if ((entry[0] == slotId) && (entry[1] == 0))
          {
            entry[2] = ((byte)(entry[2] + 1));
            break;
          }
        }
        nitiangaimingGrids[i] = -1;
      }
    }
  }
  
  /**
   * Only registers the hit rectangles for the two GuanXing images as pointer buttons 1 and 2,
   * which pointerOnBuildXingPan tests; it draws nothing.
   */
  private void drawDragonBut(Graphics graphics, int x, int y)
  {
    PointerUtil.setButtonCoordinate(1, Defaults.DIALOG_LEFTX + ButtonX, 
      xingpanY + 8, imgGuanXing
      .getWidth() + 1, imgGuanXingShiCi
      .getHeight() + 1);
    PointerUtil.setButtonCoordinate(2, Defaults.DIALOG_LEFTX + (ButtonX << 1) + 
      imgGuanXingShiCi
      .getWidth(), 
      xingpanY + 8, imgGuanXing
      .getWidth() + 1, imgGuanXingShiCi
      .getHeight() + 1);
  }
  
  /**
   * Two layouts. An inlaid palace gets a scrollable two-column attribute list plus a lower box
   * with the bonus line and progress bar. An empty palace gets only level, next level, bonus and
   * progress lines.
   */
  private void drawMingGongQiangHuaView(Graphics graphics)
  {
    UtilGraphics.paintFloatingDailog("命宫强化", graphics);
    // With sfh 16: backgroundY = 200 - 64 + 4 - 4 = 136 and backgroundHeight = 200 - 64 + 16 - 4 =
    // 148.
    int backgroundY = 200 - (Defaults.sfh << 2) + 4 - 4;
    int backgroundHeight = 200 - (Defaults.sfh << 2) + 16 - 4;
    if (inlayId[(MingGongIndex - 1)] != -1)
    {
      UtilGraphics.paintFaceBox(Defaults.DIALOG_LEFTX, 32, 360, 260 - (Defaults.sfh * 3 + 12), 2309705, graphics);
      int upgradeNum;
      // upgradeNum is the number of current-level attribute strings. Below 45 the view reply
      // allocates 2 * size + 7 entries, so (length - 7) / 2 gives size back (15 entries give 4);
      // at the cap it allocates size + 3.
      if (level[(MingGongIndex - 1)] < 45) {
        upgradeNum = (minggeUpgradeContexts.length - 6 - 1) / 2;
      } else {
        upgradeNum = minggeUpgradeContexts.length - 3;
      }
      // Rows of attributes, two a row: with size 4, qualityLineNum is 2 and countLineNum is
      // 3 + (2+2)*2 = 11 below level 45, the separator row at qualityLineNum + 3.
      qualityLineNum = ((byte)((upgradeNum + 1) / 2));
      countLineNum = 3;
      if (inlayId[(MingGongIndex - 1)] != -1) {
        if (level[(MingGongIndex - 1)] < 45) {
          countLineNum = (byte)(countLineNum + (qualityLineNum + 2) * 2);
        } else {
          countLineNum = (byte)(countLineNum + qualityLineNum);
        }
      }
      UtilGraphics.drawScrolBar(countLineNum, backgroundHeight / 17 - 1, indexGunDongTiao, Defaults.CANVAS_W - Defaults.DIALOG_LEFTX - 18, 34 + 5, backgroundHeight - 40, graphics);
      // Number of visible rows: those that end above the box drawn at backgroundY + 2*sfh.
      int show = (backgroundY + Defaults.sfh * 2 - 34) / Defaults.sfh;
      // The focus bar stops at the last visible row; rows beyond that scroll the text instead,
      // with k as the first scrolled row.
      byte focusRow = indexGunDongTiao > show - 1 ? (byte)(show - 1) : indexGunDongTiao;
      UtilGraphics.drawFocuseBar(graphics, left_x1, focusRow * Defaults.sfh + 34 - 2, 360, Defaults.sfh);
      
      int k = indexGunDongTiao > show - 1 ? (byte)(indexGunDongTiao - show + 1) : 0;
      int m = 0;
      // map the scrolled row to an index into the two-column text list
      if ((k > 3) && (k < qualityLineNum + 3)) {
        k += k - 3;
      } else if ((k > qualityLineNum + 3 - 1) && (k < qualityLineNum + 3 + 3 + 1)) {
        k += qualityLineNum;
      } else if (k > qualityLineNum + 3 + 3) {
        k += k - 3 - 3;
      }
      // Entries 3 to upgradeNum + 2 and from upgradeNum + 7 on are attributes, drawn two per row.
      // Entry upgradeNum + 3 is the separator and is skipped. The rest are headers, split at the
      // full-width colon into an orange label and a green value.
      for (; (m < show) && (k < minggeUpgradeContexts.length); m++, k++) {
        if (k != upgradeNum + 3)
        {
          if ((k >= 3) && ((k <= upgradeNum + 3) || (k >= upgradeNum + 3 + 4)))
          {
            graphics.setColor(ClientPalette.GREEN_LIGHT);
            int evenGap = (360 - Defaults.sfh * 14) / 3;
            attributeX = (Defaults.DIALOG_LEFTX + evenGap);
            attributeY = (Defaults.sfh * m + 34);
            graphics.drawString(minggeUpgradeContexts[k], attributeX, attributeY, Defaults.TOP_LEFT);
            // The second column takes the next entry unless that is the separator or past the end;
            // k is advanced here so the loop's own step moves past both entries.
            if ((k + 1 != upgradeNum + 3) && (k + 1 < minggeUpgradeContexts.length))
            {
              k++;
              attributeX = (Defaults.DIALOG_LEFTX + (evenGap << 1) + Defaults.sfh * 7);
              graphics.drawString(minggeUpgradeContexts[k], attributeX, attributeY, Defaults.TOP_LEFT);
            }
          }
          else
          {
            attributeX = left_x1;
            attributeY = (Defaults.sfh * m + 34);
            graphics.setColor(ClientPalette.ORANGE);
            graphics.drawString(minggeUpgradeContexts[k].substring(0, minggeUpgradeContexts[k].indexOf("：") + 1), attributeX, attributeY, Defaults.TOP_LEFT);
            
            graphics.setColor(ClientPalette.GREEN_LIGHT);
            graphics.drawString(
              minggeUpgradeContexts[k].substring(minggeUpgradeContexts[k].indexOf("：") + 1), attributeX + 
              Defaults.sf.stringWidth(minggeUpgradeContexts[k].substring(0, minggeUpgradeContexts[k].indexOf("：") + 1)), 
              attributeY, Defaults.TOP_LEFT);
          }
          // Stops once a row reaches the lower box that starts at backgroundY + 2 * sfh.
          if (backgroundY + Defaults.sfh * 2 - attributeY < Defaults.sfh) {
            break;
          }
        }
      }
      UtilGraphics.paintFaceBox(Defaults.DIALOG_LEFTX, backgroundY + Defaults.sfh * 2, 359, Defaults.sfh * 3 + 16, 2309705, graphics);
      if (hasActivateAdd == 1)
      {
        graphics.setColor(ClientPalette.ORANGE);
        graphics.drawString("命格羁绊镶嵌增幅:", left_x1, backgroundY + 4 + Defaults.sfh * 2, Defaults.TOP_LEFT);
        
        graphics.setColor(ClientPalette.GREEN_LIGHT);
        graphics.drawString("命宫属性增加10%", left_x1 + Defaults.sf.stringWidth("命格羁绊镶嵌激活:"), backgroundY + 4 + Defaults.sfh * 2, Defaults.TOP_LEFT);
      }
      else
      {
        graphics.setColor(ClientPalette.GRAY);
        graphics.drawString("命格羁绊镶嵌增幅:", left_x1, backgroundY + 4 + Defaults.sfh * 2, Defaults.TOP_LEFT);
        
        graphics.drawString("命宫属性增加10%", left_x1 + Defaults.sf.stringWidth("命格羁绊镶嵌激活:"), backgroundY + 4 + Defaults.sfh * 2, Defaults.TOP_LEFT);
      }
      graphics.setColor(ClientPalette.YELLOW_BRIGHT);
      graphics.drawString("强化命宫有几率一次成功！", centerView("强化命宫有几率一次成功！"), backgroundY + Defaults.sfh * 3 + 5, Defaults.TOP_LEFT);
      graphics.setColor(ClientPalette.ORANGE);
      graphics.drawString("本重命宫强化进度:", left_x1, backgroundY + 4 + 5 + (Defaults.sfh << 2), Defaults.TOP_LEFT);
      
      graphics.setColor(ClientPalette.GRAY);
      graphics.drawRect(left_x1 + 
        Defaults.sf.stringWidth("本重命宫强化进度:"), backgroundY + 4 + 5 + (Defaults.sfh << 2), 360 - Defaults.sf
        .stringWidth("本重命宫强化进度:") - left_x * 4, Defaults.sfh + 1);
      
      graphics.setColor(ClientPalette.BLUE);
      // Bar width is the frame width scaled by the percentage; a 200-pixel frame at 37 percent
      // fills 74 pixels.
      graphics.fillRect(left_x1 + 
        Defaults.sf.stringWidth("本重命宫强化进度:"), backgroundY + 4 + 5 + (Defaults.sfh << 2), (360 - Defaults.sf
        .stringWidth("本重命宫强化进度:") - left_x * 4) * upgradeGrowth / 100, Defaults.sfh + 2);
      
      graphics.setColor(ClientPalette.WHITE);
      graphics.drawString(upgradeGrowth + "%", Defaults.DIALOG_LEFTX + (Defaults.sf.stringWidth("本重命宫强化进度:") + 360) / 2, backgroundY + 4 + 5 + (Defaults.sfh << 2), Defaults.TOP_HCENTER);
      UIPainter.getInstance().drawPanel((byte)11, Defaults.DIALOG_LEFTX, 4, 360, 28);
      
      UtilGraphics.drawString("命宫强化", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, graphics);
      
      return;
    }
    // The vertical gap between lines. With sfh 16 it is (200-96)/7 = 14.
    int lineGap = (200 - Defaults.sfh * 6) / 7;
    UtilGraphics.paintFaceBox(Defaults.DIALOG_LEFTX, 32, 360, 199, 2309705, graphics);
    graphics.setColor(ClientPalette.ORANGE);
    graphics.drawString("本重命宫等级：", left_x1, 32 + lineGap, Defaults.TOP_LEFT);
    
    graphics.setColor(ClientPalette.GREEN_LIGHT);
    graphics.drawString(level[(MingGongIndex - 1)] + "重", left_x1 + Defaults.sf
      .stringWidth("本重命宫等级："), 32 + lineGap, Defaults.TOP_LEFT);
    
    // k counts the extra text rows above the bonus line: 2 when the next-level line is drawn below
    // level 45, else 0.
    int k = 0;
    if (level[(MingGongIndex - 1)] < 45)
    {
      graphics.setColor(ClientPalette.ORANGE);
      graphics.drawString("下一重命宫等级：", left_x1, 32 + (lineGap << 1) + Defaults.sfh, Defaults.TOP_LEFT);
      
      graphics.setColor(ClientPalette.GREEN_LIGHT);
      graphics.drawString(level[(MingGongIndex - 1)] + 1 + "重", left_x1 + Defaults.sf
        .stringWidth("下一重命宫等级："), 32 + (lineGap << 1) + Defaults.sfh, Defaults.TOP_LEFT);
      
      k = 2;
    }
    if (hasActivateAdd == 1)
    {
      graphics.setColor(ClientPalette.ORANGE);
      graphics.drawString("命格羁绊镶嵌增幅:", left_x1, 32 + (lineGap << 1) + lineGap + Defaults.sfh * k, Defaults.TOP_LEFT);
      
      graphics.setColor(ClientPalette.GREEN_LIGHT);
      graphics.drawString("命宫属性增加10%", left_x1 + Defaults.sf.stringWidth("命格羁绊镶嵌增幅: "), 32 + (lineGap << 1) + lineGap + Defaults.sfh * k, Defaults.TOP_LEFT);
    }
    else
    {
      graphics.setColor(ClientPalette.GRAY);
      graphics.drawString("命格羁绊镶嵌增幅:", left_x1, 32 + (lineGap << 1) + lineGap + Defaults.sfh * k, Defaults.TOP_LEFT);
      
      graphics.drawString("命宫属性增加10%", left_x1 + Defaults.sf.stringWidth("命格羁绊镶嵌增幅: "), 32 + (lineGap << 1) + lineGap + Defaults.sfh * k, Defaults.TOP_LEFT);
    }
    if (level[MingGongIndex - 1] < 45)
    {
      graphics.setColor(ClientPalette.YELLOW_BRIGHT);
      graphics.drawString("强化命宫有几率一次成功！", centerView("强化命宫有几率一次成功！"), 32 + (lineGap << 2) + Defaults.sfh * (k + 1), Defaults.TOP_LEFT);
      
      graphics.setColor(ClientPalette.ORANGE);
      graphics.drawString("本重命宫强化进度:", left_x1, 32 + lineGap * 5 + Defaults.sfh * (k + 2), Defaults.TOP_LEFT);
      
      graphics.setColor(ClientPalette.GRAY);
      graphics.drawRect(left_x1, 32 + lineGap * 6 + Defaults.sfh * (k + 3), 360 - (Defaults.sf
        .stringWidth("熟练度: ") + 12) - 10 + Defaults.sf.stringWidth("熟练度: "), Defaults.sfh + 1);
      
      graphics.setColor(ClientPalette.BLUE);
      graphics.fillRect(left_x1, 32 + lineGap * 6 + Defaults.sfh * (k + 3), (360 - (Defaults.sf
        .stringWidth("熟练度: ") + 12) - 10 + Defaults.sf.stringWidth("熟练度: ")) * upgradeGrowth / 100, Defaults.sfh + 2);
      
      graphics.setColor(ClientPalette.WHITE);
      graphics.drawString(upgradeGrowth + "%", centerView(upgradeGrowth + "%"), 32 + lineGap * 6 + Defaults.sfh * (k + 3), Defaults.TOP_LEFT);
    }
  }
  
  /**
   * Either dialog replaces the whole view. Otherwise it draws the cropped background, the four
   * tabs right of the palace area, the eight palaces, the 30-cell grid with the selected quality's
   * items, the focus marks and, last of all, the menu on top.
   */
  private void drawMingPan(Graphics graphics)
  {
    if (dialog == DIALOG_MINGGONG_STRENGTHEN)
    {
      drawMingGongQiangHuaView(graphics);
      return;
    }
    if (dialog == DIALOG_MINGGE_ATTRIBUTE)
    {
      drawMingGeAttribute(graphics);
      return;
    }
    UtilGraphics.paintFloatingDailog("命盘", graphics);
    
    int blockGap = (360 - blockWH * 11) / 13;
    int srcWidth;
    int srcX;
    int offsetX;
    // If the image is at least as wide as the palace area it is cropped around its middle (srcX is
    // half the excess); if narrower it is drawn whole, shifted right by half the difference.
    if (minggongbackground.getWidth() >= boxX[1] + blockGap + blockWH - Defaults.DIALOG_LEFTX)
    {
      srcWidth = boxX[1] + blockGap + blockWH - Defaults.DIALOG_LEFTX;
      srcX = minggongbackground.getWidth() - 
        (boxX[1] + blockGap + blockWH - Defaults.DIALOG_LEFTX) >> 1;
      offsetX = 0;
    }
    else
    {
      offsetX = boxX[1] + blockGap + blockWH - Defaults.DIALOG_LEFTX - 
        minggongbackground.getWidth() >> 1;
      srcWidth = minggongbackground.getWidth();
      srcX = 0;
    }
    int srcHeight;
    int srcY;
    int drawY;
    if (minggongbackground.getHeight() <= 200)
    {
      drawY = (200 - minggongbackground.getHeight()) / 2 + 32;
      srcHeight = minggongbackground.getHeight();
      srcY = 0;
    }
    else
    {
      // Shift binds looser than minus, so this is (height - 200) / 2; a 260-pixel image starts at
      // row 30 and shows 200 rows.
      srcY = minggongbackground.getHeight() - 200 >> 1;
      srcHeight = 200;
      drawY = 32;
    }
    UtilGraphics.drawAlphaRegion(0, graphics, minggongbackground, Defaults.DIALOG_LEFTX + offsetX, drawY, srcX, srcY, srcWidth, srcHeight, 0);
    
    int tabCount = qualityName.length;
    int blockX = boxX[1] + blockGap + blockWH;
    int blockWidth = (360 - (boxX[1] + blockGap + blockWH - Defaults.DIALOG_LEFTX)) / tabCount;
    int blockHeight = Defaults.sfh;
    for (int i = 0; i < tabCount; i++)
    {
      UtilGraphics.paintPageLable2(graphics, "", blockX, 32, 360 - minggongbackground.getWidth(), 200 - blockHeight, blockX + i * blockWidth, blockWidth, blockHeight, i == selectQualityNameIndex, focusBox == PinZhiActivate, false);
      
      UtilGraphics.drawString(graphics, qualityName[i], (blockWidth - (rectW << 1) >> 1) + blockX + blockWidth * i + rectW, 32 + blockHeight + 3, 33, -1, qualityColor[i], 0);
    }
    UtilGraphics.paintAlertAtCommand("详情", graphics);
    // Advances the palace highlight animation at most once every 200 ms, since update stores the
    // time of each step.
    if (System.currentTimeMillis() - oldtime > 200L) {
      update();
    }
    graphics.setColor(ClientPalette.BLACK);
    // Empty palaces get fixed frame colors, inlaid ones a frame in their quality color plus the
    // icon from sheet column id % 14 * 24. Activated palaces add frame seImageIndex of the
    // five-frame strip.
    for (byte i = 0; i < 8; i = (byte)(i + 1))
    {
      if (inlayId[i] == -1)
      {
        UtilGraphics.drawRoundRect(graphics, boxX[i] - 1, boxY[i] - 1, blockWH, blockWH, 
          2309202, 4083807, 1054748);
      }
      else
      {
        UtilGraphics.drawRoundRect1(graphics, boxX[i] - 1, boxY[i] - 1, blockWH, blockWH, 
          2309202, qualityColor[inlayQuality[i]], 1054748);
      }
      if (inlayId[i] != -1)
      {
        UtilGraphics.drawAlphaRegion(0, graphics, goodsIconImage, boxX[i] + 1, boxY[i] + 1, inlayId[i] % 14 * 24, 0, 24, 24, 0);
      }
      if (activated[i] == 1) {
        UtilGraphics.drawImageRegion(graphics, seImage, seImage.getWidth() * seImageIndex / 5, 0, seImage
          .getWidth() / 5, seImage.getHeight(), boxX[i] - 1, boxY[i] - 1, false, false);
      }
    }
    if ((focusBox == MingGongActivate) && (inlayId[(MingGongIndex - 1)] != -1))
    {
      int mingGongX = boxX[(MingGongIndex - 1)];
      // keep the name box inside the palace area
      int nameX = boxX[6] + Defaults.sf.stringWidth("七杀星命格(优秀)") < boxX[1] + blockGap + blockWH
        ? (Defaults.sf.stringWidth("七杀星命格(优秀)") + mingGongX > boxX[1] + blockGap + blockWH
          ? boxX[1] + blockGap + blockWH - Defaults.sf.stringWidth("七杀星命格(优秀)") : mingGongX)
        : Defaults.DIALOG_LEFTX;
      drawName(mingGeStr[inlayId[(MingGongIndex - 1)]] + "命格(" + 
        qualityName[inlayQuality[(MingGongIndex - 1)]] + ")", nameX, boxY[(MingGongIndex - 1)] + blockWH + 1, 
        Defaults.sf.stringWidth("七杀星命格(优秀)"), Defaults.sfh + 4, 
        qualityColor[inlayQuality[(MingGongIndex - 1)]], graphics);
    }
    
    focusMingGongX = boxX[(MingGongIndex - 1)];
    focusMingGongY = boxY[(MingGongIndex - 1)];
    if (focusBox == MingGongActivate)
    {
      UtilGraphics.paintFunctionBlockSelect(focusMingGongX - 7, focusMingGongY - 7, graphics);
    }
    else
    {
      graphics.setColor(ClientPalette.GREEN_LIGHT);
      graphics.drawRect(focusMingGongX, focusMingGongY, 25, 25);
    }
    // Cell frame color for the selected quality; the default is not reached while the index stays
    // within 0 to 3.
    int blockColor;
    switch (selectQualityNameIndex)
    {
    case 0: 
      blockColor = qualityColor[0];
      break;
    case 1: 
      blockColor = qualityColor[1];
      break;
    case 2: 
      blockColor = qualityColor[2];
      break;
    case 3: 
      blockColor = qualityColor[3];
      break;
    default: 
      blockColor = 4083807;
      break;
    }
    // gapX spreads 6 cells over the four tab widths with 7 gaps. gapY spreads 5 rows under the
    // tabs with 6 gaps; with sfh 16 it is (200 - 16 - 140) / 6 = 7.
    int gapX = (blockWidth * 4 - blockWH * 6) / 7;
    int gapY = (200 - blockHeight - blockWH * 5) / 6;
    for (int i = startIndex; i < endIndex2; i++)
    {
      int x = i % countOneLine1 * (blockWH + gapX) + blockX + gapX;
      int y = 32 + blockHeight + 8 + (i - startIndex) / countOneLine1 * (blockWH + gapY) + gapY;
      
      UtilGraphics.drawIconBlock(x, y, graphics);
      
      UtilGraphics.drawIconBlock(x, y, blockColor, blockColor, 1054748, true, graphics);
    }
    // Items are drawn over the empty frames, capped at endIndex2 (30) entries, each with its count
    // in the corner.
    if ((goodsIcon[selectQualityNameIndex] != null) && (goodsIcon[selectQualityNameIndex].length != 0))
    {
      int count = goodsIcon[selectQualityNameIndex].length;
      if (count >= endIndex2) {
        count = endIndex2;
      }
      for (int i = startIndex; i < count; i++)
      {
        byte mingGeIndex = goodsIcon[selectQualityNameIndex][i][0];
        byte flag = goodsIcon[selectQualityNameIndex][i][1];
        int x = i % countOneLine1 * (blockWH + gapX) + blockX + gapX;
        int y = 32 + blockHeight + 8 + (i - startIndex) / countOneLine1 * (blockWH + gapY) + gapY;
        UtilGraphics.drawAlphaRegion(0, graphics, goodsIconImage, x + 2, y + 2, 
          mingGeIndex % 14 * 24, 0, 24, 24, 0);
        UtilGraphics.showNumberNormal(x + 17, y + 17, goodsIcon[selectQualityNameIndex][i][2], graphics);
        if (flag == 1) {
          graphics.drawImage(IconImage, x, y, Defaults.TOP_LEFT);
        }
      }
    }
    if (focusBox == MingGeActivate)
    {
      int x = gapX + (index % countOneLine1 * (blockWH + gapX) + blockX);
      int y = 32 + blockHeight + 8 + (index - startIndex) / countOneLine1 * (blockWH + gapY) + gapY;
      UtilGraphics.paintFunctionBlockSelect(x - 5, y - 5, graphics);
      if ((goodsIcon[selectQualityNameIndex] != null) && (goodsIcon[selectQualityNameIndex].length != 0) && (index < goodsIcon[selectQualityNameIndex].length))
      {
        String detial;
        if (goodsIcon[selectQualityNameIndex][index][1] == 0) {
          detial = mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "命格(" + qualityName[selectQualityNameIndex] + ")";
        } else {
          detial = mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "碎片(" + qualityName[selectQualityNameIndex] + ")";
        }
        // right-hand columns show the name box to the left
        if (((index >= 3) && (index < 6)) || ((index >= 9) && (index < 12)) || ((index >= 15) && (index < 18)) || ((index >= 21) && (index < 24)) || ((index >= 27) && (index < 30))) {
          x = 5 % countOneLine1 * (blockWH + 12) + blockX + 17 - Defaults.sf.stringWidth("天相星命格(精良)") + blockWH;
        } else {
          x += 5;
        }
        UtilGraphics.paintFaceBox(x, blockWH + y + 4, Defaults.sf.stringWidth("七杀星命格(优秀)"), Defaults.sfh, 3691870, graphics);
        
        UtilGraphics.drawString(detial, x + 1, blockWH + y + 4, Defaults.TOP_LEFT, -1, blockColor, graphics);
      }
    }
    if (showMingGongMenu) {
      treeMenu.draw(graphics);
    }
  }
  
  /**
   * Draws the quality tabs across the full width, a 10-column grid of three rows, a separator, the
   * row of eight slots centered on the canvas, the focus marks and two command buttons. It reads
   * imgbg, so init must have run.
   */
  private void drawNITIANGAIMING(Graphics graphics)
  {
    if (dialog == DIALOG_MINGGE_ATTRIBUTE)
    {
      drawMingGeAttribute(graphics);
      return;
    }
    UtilGraphics.paintFloatingDailog("逆天改命", graphics);
    
    int tabCount = qualityName.length;
    int blockX = Defaults.DIALOG_LEFTX;
    int blockWidth = 360 / tabCount;
    int blockHeight = Defaults.sfh;
    for (int i = 0; i < tabCount; i++)
    {
      UtilGraphics.paintPageLable2(graphics, "", blockX, 32, 360, imgbg.getHeight() - blockHeight - 8, i * blockWidth + blockX, blockWidth, blockHeight + 8, i == selectQualityNameIndex, focusBox == PinZhiActivate, false);
      
      UtilGraphics.drawString(graphics, qualityName[i], (blockWidth - (rectW << 1) >> 1) + blockX + blockWidth * i + 10, 32 + blockHeight + 5, 33, -1, qualityColor[i], 0);
    }
    int blockColor;
    switch (selectQualityNameIndex)
    {
    case 0: 
      blockColor = qualityColor[0];
      break;
    case 1: 
      blockColor = qualityColor[1];
      break;
    case 2: 
      blockColor = qualityColor[2];
      break;
    case 3: 
      blockColor = qualityColor[3];
      break;
    default: 
      blockColor = 4083807;
      break;
    }
    graphics.setColor(ClientPalette.WHITE);
    // With blockWH 28 the vertical gap is (200 - 32 - 168) / 7 = 0, so grid rows touch; the
    // horizontal gap is (360 - 280) / 11 = 7.
    int gapY = (200 - 32 - blockWH * 6) / 7;
    int gapX = (360 - blockWH * 10) / 11;
    graphics.drawString("请选择命格逆天改命", centerView("请选择命格逆天改命"), 32 + 36, Defaults.TOP_LEFT);
    for (int i = startIndex; i < endIndex1; i++)
    {
      int x = i % countOneLine * (blockWH + gapX) + gapX + Defaults.DIALOG_LEFTX;
      int y = gapY + 32 + 4 + 32 + (i - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh;
      
      UtilGraphics.drawIconBlock(x, y, graphics);
      
      UtilGraphics.drawIconBlock(x, y, blockColor, blockColor, 1054748, true, graphics);
    }
    graphics.setColor(ClientPalette.BLACK);
    // (20 - startIndex) / countOneLine is 2 when startIndex is 0, which places the separator and
    // the hint text just below the third grid row.
    graphics.drawRect(Defaults.DIALOG_LEFTX, gapY * 2 + 32 + 4 + 32 + (20 - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh + blockWH, Defaults.CANVAS_W - (Defaults.DIALOG_LEFTX << 1), 1);
    
    graphics.setColor(ClientPalette.WHITE);
    graphics.drawString("最多同时升级8个命格！", centerView("最多同时升级8个命格！"), gapY * 3 + 32 + 4 + 32 + (20 - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh + blockWH, Defaults.TOP_LEFT);
    for (int i = 0; i < 8; i++)
    {
      int rowY = (gapY << 2) + 32 + 4 + 32 + (20 - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh;
      int y = blockWH * 2 + rowY;
      int x = (Defaults.CANVAS_W - blockWH * 8 - gapX * 7 >> 1) + i % countOneLine * (blockWH + gapX);
      
      UtilGraphics.drawIconBlock(x, y, graphics);
      
      UtilGraphics.drawIconBlock(x, y, blockColor, blockColor, 1054748, true, graphics);
    }
    // Entries with count 0 are not drawn but still keep their cell position, so index values stay
    // aligned with goodsIcon entries.
    if ((goodsIcon[selectQualityNameIndex] != null) && (goodsIcon[selectQualityNameIndex].length != 0))
    {
      int count = goodsIcon[selectQualityNameIndex].length;
      for (byte b = 0; b < count; b = (byte)(b + 1))
      {
        byte mingGeIndex1 = goodsIcon[selectQualityNameIndex][b][0];
        byte flag = goodsIcon[selectQualityNameIndex][b][1];
        byte c = goodsIcon[selectQualityNameIndex][b][2];
        if (c > 0)
        {
          int x = b % countOneLine * (blockWH + gapX) + gapX + Defaults.DIALOG_LEFTX;
          int y = gapY + 32 + 4 + 32 + (b - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh;
          UtilGraphics.drawAlphaRegion(0, graphics, goodsIconImage, x + 2, y + 2, 
            mingGeIndex1 % 14 * 24, 0, 24, 24, 0);
          
          UtilGraphics.showNumberNormal(x + 17, y + 17, c, graphics);
          if (flag == 1) {
            graphics.drawImage(IconImage, x, y, Defaults.TOP_LEFT);
          }
        }
      }
    }
    for (byte b = 0; b < nitiangaimingGrids.length; b = (byte)(b + 1))
    {
      int y = (gapY << 2) + 32 + 4 + 32 + (20 - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh + blockWH * 2;
      int x = (Defaults.CANVAS_W - blockWH * 8 - gapX * 7 >> 1) + b % countOneLine * (blockWH + gapX);
      if (nitiangaimingGrids[b] != -1) {
        UtilGraphics.drawAlphaRegion(0, graphics, goodsIconImage, x + 2, y + 2, 
          nitiangaimingGrids[b] % 14 * 24, 0, 24, 24, 0);
      }
    }
    if (focusBox == MingGeActivate)
    {
      // c is the left margin of a centered row of ten cells; for the three right-hand columns of
      // each row (index % 10 of 7 to 9) the name box is pulled left so it stays on screen.
      int c = Defaults.CANVAS_W - blockWH * 10 - gapX * 9 >> 1;
      
      int x = index % countOneLine * (blockWH + gapX) + gapX + Defaults.DIALOG_LEFTX;
      int y = gapY + 32 + 4 + 32 + (index - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh;
      UtilGraphics.paintFunctionBlockSelect(x - 6, y - 5, graphics);
      if ((goodsIcon[selectQualityNameIndex] != null) && (goodsIcon[selectQualityNameIndex].length != 0) && (index < goodsIcon[selectQualityNameIndex].length))
      {
        if (((index > 6) && (index < 10)) || ((index > 16) && (index < 20)) || ((index > 26) && (index < 30))) {
          x = Defaults.CANVAS_W - Defaults.DIALOG_LEFTX - Defaults.sf
            .stringWidth("七杀星命格(优秀)") - (c - Defaults.DIALOG_LEFTX);
        }
        UtilGraphics.paintFaceBox(x, y + blockWH, Defaults.sf.stringWidth("七杀星命格(优秀)"), Defaults.sfh, 3691870, graphics);
        
        String detial;
        if (goodsIcon[selectQualityNameIndex][index][1] == 0) {
          detial = mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "命格(" + qualityName[selectQualityNameIndex] + ")";
        } else {
          detial = mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "碎片(" + qualityName[selectQualityNameIndex] + ")";
        }
        UtilGraphics.drawString(detial, x + 1, y + blockWH, Defaults.TOP_LEFT, -1, blockColor, graphics);
      }
    }
    if (focusBox == 2)
    {
      int row = (20 - startIndex) / countOneLine;
      int y = (gapY << 2) + 32 + 4 + 32 + (gapY + blockWH) * row + Defaults.sfh + blockWH * 2;
      int startX = Defaults.CANVAS_W - blockWH * 8 - gapX * 7 >> 1;
      int column = index % countOneLine;
      UtilGraphics.paintFunctionBlockSelect(startX + (gapX + blockWH) * column - 6, y - 6, graphics);
    }
    UtilGraphics.paintAlertAtCommand1("详情", graphics);
    // This button's rectangle is the one pointerOnBuildNiTianGaiMing tests for returning -6.
    UtilGraphics.paintCommandButton1(graphics, "合成", Defaults.CANVAS_WW - 30, 234, 60, Defaults.sfh, false);
  }
  
  /**
   * Draws the cropped background, the hint text for the current button, the two GuanXing images
   * with their hit areas and a frame on the current one, any items from the last reply, and both
   * countdowns. It also advances the countdowns.
   */
  private void drawXingPan(Graphics graphics)
  {
    UtilGraphics.paintFloatingDailog("观星", graphics);
    int width;
    int srcX;
    int x;
    if (imgbg.getWidth() <= 360)
    {
      x = (360 - imgbg.getWidth() >> 1);
      width = imgbg.getWidth();
      srcX = 0;
    }
    else
    {
      srcX = imgbg.getWidth() - 360 >> 1;
      width = 360;
      x = 0;
    }
    int height;
    int y;
    if (200 >= imgbg.getHeight())
    {
      height = imgbg.getHeight();
      y = 32;
    }
    else
    {
      height = 200;
      y = 28;
    }
    UtilGraphics.drawAlphaRegion(0, graphics, imgbg, Defaults.DIALOG_LEFTX + x, y, srcX, 0, width, height, 0);
    graphics.setColor(16775065);
    graphics.drawRect(Defaults.DIALOG_LEFTX + 15, xingpanY - Defaults.sfh - 12, 330, 0);
    
    graphics.drawRect(Defaults.DIALOG_LEFTX + 15, xingpanY - Defaults.sfh - 10, 330, 0);
    
    if (type == 0) {
      UtilGraphics.drawStringCutLine(
        "剩余免费“观星”：" + leftTimes + "次。" + guanXingDesc[0], Defaults.DIALOG_LEFTX + 15, xingpanY - Defaults.sfh - 8, 360 - Defaults.sfw * 2, 7590856, graphics);
    } else if (jjtimeR > 0) {
      UtilGraphics.drawStringCutLine(guanXingDesc[1], Defaults.DIALOG_LEFTX + 15, xingpanY - Defaults.sfh - 8, 360 - Defaults.sfw * 2, 7590856, graphics);
    }
    graphics.drawImage(imgGuanXing, Defaults.DIALOG_LEFTX + ButtonX, xingpanY + 8, Defaults.TOP_LEFT);
    
    graphics.drawImage(imgGuanXingShiCi, Defaults.DIALOG_LEFTX + (ButtonX << 1) + imgGuanXingShiCi
      .getWidth(), xingpanY + 8, Defaults.TOP_LEFT);
    drawDragonBut(graphics, 0, 0);
    if (type == 0) {
      UtilGraphics.drawRect(Defaults.DIALOG_LEFTX + ButtonX, xingpanY + 8, imgGuanXing.getWidth() + 1, imgGuanXingShiCi.getHeight() + 1, (byte)1, graphics);
    } else {
      UtilGraphics.drawRect(Defaults.DIALOG_LEFTX + (ButtonX << 1) + imgGuanXingShiCi.getWidth(), xingpanY + 8, imgGuanXing.getWidth() + 1, imgGuanXingShiCi.getHeight() + 1, (byte)1, graphics);
    }
    // One item is centered. More items are split into two columns, the left one taking the larger
    // half: with size 5, z = 3, so items 0 to 2 fill left rows 1 to 3 and items 3 and 4 fill right
    // rows 1 and 2.
    if (GuanXingState == 1)
    {
      int h = (cutLine * 3 - Defaults.sfh * 6) / 7 - 8;
      int y1 = 28 + h;
      graphics.setColor(16775065);
      graphics.drawString("获得", Defaults.CANVAS_WW - rectW, y1 + 2, Defaults.TOP_LEFT);
      for (int i = 0; i < size; i++)
      {
        int x1;
        int y0;
        int x0;
        if (size == 1)
        {
          x1 = (Defaults.CANVAS_W - Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") >> 1);
          
          x0 = ((Defaults.CANVAS_W - Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") >> 1) + 
            Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]]));
          y0 = (xingpanY - imgGuanXing.getHeight() - 4 - 32) / 2 + 4 + 32;
        }
        else
        {
          // first half in the left column, the rest in the right column
          int z = size % 2 + size / 2;
          if (i < z)
          {
            x1 = (Defaults.CANVAS_W - (Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") << 1)) / 3 + 10 + (rectW << 1);
            
            x0 = (Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]]) + x1);
            y0 = (h + Defaults.sfh) * (i + 1) + y1;
          }
          else
          {
            x1 = ((Defaults.CANVAS_W - (Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") << 1)) / 3 << 1) + Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") - 7 - (rectW << 1);
            
            x0 = (Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]]) + x1);
            y0 = (i - z + 1) * (h + Defaults.sfh) + y1;
          }
        }
        graphics.setColor(qualityColor[fetchInfos[i][1]]);
        graphics.drawString(mingGeStr[fetchInfos[i][0]], x1, y0, Defaults.TOP_LEFT);
        graphics.setColor(ClientPalette.WHITE);
        graphics.drawString("碎片*" + fetchInfos[i][2], x0, y0, Defaults.TOP_LEFT);
      }
    }
    // Places the two countdown strings with three equal gaps: (360 - 2 * width of "00:00:00") / 3.
    int timeX = (360 - (Defaults.sf.stringWidth("00:00:00") << 1)) / 3;
    if (jjtime > 0)
    {
      // The leftover time is kept by subtracting the rate: 950 accumulated plus an 80 ms frame
      // gives 1030, so jjtime drops by one and 30 carries over.
      timeCount += GameScreen.lastFrameTimeTaken;
      if (timeCount >= jjtimeRate)
      {
        timeCount -= jjtimeRate;
        jjtime -= 1;
        jjtimeLock = false;
      }
    }
    String conStr = Util.getTimeCountDown(jjtime);
    if (type == 0) {
      focusColor = ClientPalette.GREEN_LIGHT;
    } else {
      focusColor = ClientPalette.GRAY;
    }
    graphics.setColor(focusColor);
    if (jjtime > 0) {
      graphics.drawString(conStr, Defaults.DIALOG_LEFTX + timeX, xingpanY + imgGuanXing
        .getHeight() + 6, Defaults.TOP_LEFT);
    }
    if (jjtimeR > 0)
    {
      timeCountR += GameScreen.lastFrameTimeTaken;
      if (timeCountR >= jjtimeRateR)
      {
        timeCountR -= jjtimeRateR;
        jjtimeR -= 1;
        jjtimeLockR = false;
      }
    }
    conStr = Util.getTimeCountDown(jjtimeR);
    if (type == 0) {
      noFocusColor = ClientPalette.GRAY;
    } else {
      noFocusColor = ClientPalette.GREEN_LIGHT;
    }
    graphics.setColor(noFocusColor);
    if (jjtimeR > 0)
    {
      graphics.setColor(noFocusColor);
      graphics.drawString(conStr, Defaults.DIALOG_LEFTX + (timeX << 1) + Defaults.sf.stringWidth("00:00:00"), xingpanY + imgGuanXing
        .getHeight() + 6, Defaults.TOP_LEFT);
    }
    graphics.setColor(16775065);
    graphics.drawString("“观星十次”有较大概率获得高品质碎片！", centerView("“观星十次”有较大概率获得高品质碎片！"), (32 - Defaults.sfh) / 2 + 232, Defaults.TOP_LEFT);
  }
  
  /**
   * Creates the instance on first use. release clears it, so the next call builds a new one with
   * freshly loaded images.
   */
  public static MingGe getInstance()
  {
    if (mingge == null) {
      mingge = new MingGe();
    }
    return mingge;
  }
  
  private void initXingPan()
  {
    build_GUANXING_state0 = 0;
    build_GUANXING_state1 = 1;
  }
  
  /**
   * Returns -1000 for no action, or -5 when the tapped grid cell or palace already had focus, so a
   * second tap acts as confirm. Each hit sets the release coordinates to -1 so later checks in
   * this call cannot match again. Taps are ignored while a dialog is open.
   */
  private int pointerOnBuildMingPan()
  {
    int pointerEvent = -1000;
    int tabCount = qualityName.length;
    int blockX = boxX[1] + mingpanX + blockWH;
    int blockWidth = (360 - (boxX[1] + mingpanX + blockWH - Defaults.DIALOG_LEFTX)) / tabCount;
    int blockHeight = Defaults.sfh;
    if ((PointerUtil.releaseX == -1) || (PointerUtil.releaseY == -1) || (dialog == DIALOG_MINGGE_ATTRIBUTE) || (dialog == DIALOG_MINGGONG_STRENGTHEN)) {
      return pointerEvent;
    }
    if ((goodsIcon[selectQualityNameIndex] != null) && (goodsIcon[selectQualityNameIndex].length != 0)) {
      for (byte i = 0; i < goodsIcon[selectQualityNameIndex].length; i = (byte)(i + 1))
      {
        int gapX = (blockWidth * 4 - blockWH * 6) / 7;
        int gapY = (200 - blockHeight - blockWH * 5) / 6;
        int xx = i % countOneLine1 * (blockWH + gapX) + blockX + gapX;
        int yy = 32 + blockHeight + 8 + (i - startIndex) / countOneLine1 * (blockWH + gapY) + gapY;
        if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, xx, yy, blockWH, blockWH))
        {
          pointerEvent = i == index && focusBox == MingGeActivate ? -5 : -1000;
          focusBox = MingGeActivate;
          index = i;
          PointerUtil.releaseX = -1;
          PointerUtil.releaseY = -1;
          break;
        }
      }
    }
    for (int i = 0; i < tabCount; i++)
    {
      int x = blockX + i * blockWidth;
      int y = 32;
      if (!bInRect(PointerUtil.releaseX, PointerUtil.releaseY, x, y, blockWidth, blockHeight)) {
        continue;
      }
      // Selecting a tab also sets index to the tab number and clears the slots; the clear uses the
      // quality being left, because it runs before the assignment takes effect below.
      focusBox = PinZhiActivate;
      selectQualityNameIndex = i;
      index = i;
      clearNitiangaimingGrids();
      
      PointerUtil.releaseX = -1;
      PointerUtil.releaseY = -1;
      
      break;
    }
    for (int i = 0; i < 8; i++)
    {
      int x = boxX[i];
      int y = boxY[i];
      if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, x, y, blockWH, blockWH))
      {
        pointerEvent = i + 1 == MingGongIndex && focusBox == MingGongActivate ? -5 : pointerEvent;
        focusBox = MingGongActivate;
        
        MingGongIndex = ((byte)(i + 1));
        PointerUtil.releaseX = -1;
        PointerUtil.releaseY = -1;
        return pointerEvent;
      }
    }
    return pointerEvent;
  }
  
  /**
   * Like the MingPan version, with grid, tab and slot-row hits. The command button below returns
   * -6 and the one at the right edge returns 48; a slot hit uses focusBox 2 and returns -5 on a
   * second tap.
   */
  public int pointerOnBuildNiTianGaiMing()
  {
    int pointerEvent = -1000;
    int tabCount = qualityName.length;
    int blockX = Defaults.DIALOG_LEFTX;
    int blockWidth = 360 / tabCount;
    int blockHeight = Defaults.sfh;
    if ((PointerUtil.releaseX == -1) || (PointerUtil.releaseY == -1)) {
      return pointerEvent;
    }
    int gapY = (200 - 32 - blockWH * 6) / 7;
    int gapX = (360 - blockWH * 10) / 11;
    if (dialog == DIALOG_MINGGE_ATTRIBUTE) {
      return pointerEvent;
    }
    if ((goodsIcon[selectQualityNameIndex] != null) && (goodsIcon[selectQualityNameIndex].length != 0)) {
      for (byte i = 0; i < goodsIcon[selectQualityNameIndex].length; i = (byte)(i + 1))
      {
        int xx = i % countOneLine * (blockWH + gapX) + gapX + Defaults.DIALOG_LEFTX;
        
        int yy = gapY + 32 + 4 + 32 + (i - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh;
        if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, xx, yy, blockWH, blockWH))
        {
          pointerEvent = i == index && focusBox == MingGeActivate ? -5 : -1000;
          focusBox = MingGeActivate;
          index = i;
          PointerUtil.releaseX = -1;
          PointerUtil.releaseY = -1;
          break;
        }
      }
    }
    for (int i = 0; i < tabCount; i++)
    {
      int x = blockX + i * blockWidth;
      int y = 32;
      if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, x, y, blockWidth, blockHeight))
      {
        focusBox = PinZhiActivate;
        index = i;
        clearNitiangaimingGrids();
        selectQualityNameIndex = i;
        PointerUtil.releaseX = -1;
        PointerUtil.releaseY = -1;
        break;
      }
    }
    for (int i = 0; i < 8; i++)
    {
      int y = (gapY << 2) + 32 + 4 + 32 + (20 - startIndex) / countOneLine * (blockWH + gapY) + Defaults.sfh + blockWH * 2;
      int x = (Defaults.CANVAS_W - blockWH * 8 - gapX * 7 >> 1) + i % countOneLine * (blockWH + gapX);
      if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, x, y, blockWH, blockWH))
      {
        pointerEvent = i == index && focusBox == 2 ? -5 : pointerEvent;
        focusBox = 2;
        index = i;
        PointerUtil.releaseX = -1;
        PointerUtil.releaseY = -1;
        break;
      }
    }
    if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.CANVAS_WW - 30, 234, 60, Defaults.sfh)) {
      pointerEvent = -6;
    }
    if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.DIALOG_LEFTX + 360 - 10 - 60, 234, 60, Defaults.sfh)) {
      return 48;
    }
    return pointerEvent;
  }
  
  /**
   * A tap on the current button returns -5 to send the request; a tap on the other button only
   * switches the selection and returns -1000.
   */
  private int pointerOnBuildXingPan()
  {
    int pointerEvent = -1000;
    if (PointerUtil.isPointerOnButton(1))
    {
      if (build_GUANXING_state0 == 0)
      {
        type = 0;
        pointerEvent = -5;
      }
      else
      {
        type = 0;
        build_GUANXING_state0 = 0;
        build_GUANXING_state1 = 1;
      }
    }
    else if (PointerUtil.isPointerOnButton(2))
    {
      if (build_GUANXING_state1 == 0)
      {
        type = 1;
        pointerEvent = -5;
      }
      else
      {
        type = 1;
        build_GUANXING_state1 = 0;
        build_GUANXING_state0 = 1;
      }
    }
    return pointerEvent;
  }
  
  /**
   * Reply to 739. A first byte of 0 brings a confirm byte and text, shown as a message or as alert
   * 739. Anything else brings a count with three bytes per item, the timer for the current type,
   * the remaining free count and, for type 0, a new description. guanXingDesc must already exist
   * from the XingPan reply.
   */
  private void processGuanXingMessage()
  {
    setLoadingState(GameWorld.LOADINGBACK);
    GuanXingState = readBuffer.getByte();
    if (GuanXingState == 0)
    {
      isConfirm = readBuffer.getByte();
      msg = readBuffer.getString();
      if (isConfirm == 0) {
        addMsg(msg);
      } else {
        addAlert(msg, 739);
      }
    }
    else
    {
      size = readBuffer.getByte();
      fetchInfos = new byte[size][3];
      for (int i = 0; i < size; i++)
      {
        fetchInfos[i][0] = readBuffer.getByte();
        fetchInfos[i][1] = readBuffer.getByte();
        fetchInfos[i][2] = readBuffer.getByte();
      }
      if (type == 0) {
        jjtime = readBuffer.getInt();
      } else {
        jjtimeR = readBuffer.getInt();
      }
      leftTimes = readBuffer.getByte();
      if (type == 0) {
        guanXingDesc[0] = readBuffer.getString();
      }
    }
  }
  
  /**
   * Reply to 738: both countdowns, the free count and two descriptions. It clears the shown
   * results (GuanXingState -1) and switches to the XingPan screen.
   */
  private void processXingPanMessage()
  {
    setLoadingState(GameWorld.LOADINGBACK);
    jjtime = readBuffer.getInt();
    jjtimeR = readBuffer.getInt();
    leftTimes = readBuffer.getByte();
    if ((guanXingDesc == null) || (guanXingDesc.length != 2)) {
      guanXingDesc = new String[2];
    }
    guanXingDesc[0] = readBuffer.getString();
    guanXingDesc[1] = readBuffer.getString();
    isConfirm = 0;
    GuanXingState = -1;
    changeState(STATE_BUILD_XINGPAN);
  }
  
  private void sendGuanXingMessage()
  {
    setLoadingState(GameWorld.ONLOADING);
    sendBuffer.clearSend();
    sendBuffer.putByte(isConfirm);
    sendBuffer.putByte(type);
    network.SendData(739, sendBuffer.toBuffer());
  }
  
  /**
   * Sends count, quality and the ids of the filled slots in slot order; slots {3, -1, 5, -1 ...}
   * in quality 1 send [2, 1, 3, 5]. With no filled slot nothing is sent and a message is shown.
   */
  private void sendNiTianGaiMingMessage()
  {
    byte size = 0;
    for (byte i = 0; i < nitiangaimingGrids.length; i = (byte)(i + 1)) {
      if (nitiangaimingGrids[i] != -1) {
        size = (byte)(size + 1);
      }
    }
    if (size == 0)
    {
      addMsg("请选择命格再进行逆天改命");
    }
    else
    {
      setLoadingState(GameWorld.ONLOADING);
      sendBuffer.clearSend();
      
      sendBuffer.putByte(size);
      
      sendBuffer.putByte((byte)selectQualityNameIndex);
      for (byte i = 0; i < nitiangaimingGrids.length; i = (byte)(i + 1)) {
        if (nitiangaimingGrids[i] != -1)
        {
          sendBuffer.putByte(nitiangaimingGrids[i]);
        }
      }
      network.SendData(743, sendBuffer.toBuffer());
    }
  }
  
  private void sendXingPanMessage()
  {
    setLoadingState(GameWorld.ONLOADING);
    sendBuffer.clearSend();
    network.SendData(738, sendBuffer.toBuffer());
  }
  
  /**
   * Left x that centers str on the canvas: with a canvas 400 wide and a 120-pixel string it
   * returns 140.
   */
  public int centerView(String str)
  {
    return Defaults.CANVAS_W - Defaults.sf.stringWidth(str) >> 1;
  }
  
  /**
   * Entering the NiTianGaiMing screen puts focus on the quality tabs.
   */
  public void changeState(byte state)
  {
    this.state = state;
    if (this.state == STATE_BUILD_NITIANGAIMING) {
      focusBox = PinZhiActivate;
    }
  }
  
  @Override
  public void draw(Graphics g, short functionID)
  {
    switch (state)
    {
    default: 
      break;
    case STATE_BUILD_NITIANGAIMING: 
      drawNITIANGAIMING(g);
      break;
    case STATE_BUILD_XINGPAN: 
      drawXingPan(g);
      break;
    case STATE_BUILD_MINGPAN: 
      drawMingPan(g);
    }
  }
  
  /**
   * Detail page for either the focused palace (focusBox is MingGongActivate) or the focused grid
   * entry. It uses activators and minggeUpgradeContexts from the 745 reply. An empty palace or a
   * fragment returns early with fixed texts.
   */
  public void drawMingGeAttribute(Graphics graphics)
  {
    UtilGraphics.paintFloatingDailog("", graphics);
    
    int yy = left_x + 32 + Defaults.sfh + 3;
    centerView("碎片自动合成，镶嵌命宫激活属性");
    if (focusBox == MingGongActivate)
    {
      if (inlayId[(MingGongIndex - 1)] == -1)
      {
        UIPainter.getInstance().drawPanel((byte)11, Defaults.DIALOG_LEFTX, 4, 360, 28);
        
        UtilGraphics.drawString("命宫详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, graphics);
        int line = UtilGraphics.drawStringCutLine("本命宫尚未镶嵌任何命格", Defaults.DIALOG_LEFTX + 15, yy + 7, 360 - 2 * Defaults.sfh, ClientPalette.WHITE, graphics);
        
        line += UtilGraphics.drawStringCutLine("请镶嵌命格激活相应属性", Defaults.DIALOG_LEFTX + 15, yy + 7 + line * Defaults.sfh, 360 - 2 * Defaults.sfh, ClientPalette.WHITE, graphics);
        
        line += UtilGraphics.drawStringCutLine("强化命宫或镶嵌高品质命格可获得属性增幅", Defaults.DIALOG_LEFTX + 15, yy + 7 + line * Defaults.sfh, 360 - 2 * Defaults.sfh, ClientPalette.WHITE, graphics);
        
        graphics.setColor(ClientPalette.ORANGE);
        graphics.drawString("本重命宫等级：", Defaults.DIALOG_LEFTX + 15, yy + 7 + (line - 3 + 4) * Defaults.sfh, Defaults.TOP_LEFT);
        
        graphics.setColor(ClientPalette.GREEN_LIGHT);
        graphics.drawString(level[(MingGongIndex - 1)] + "重", 
          Defaults.DIALOG_LEFTX + 15 + Defaults.sf.stringWidth("本重命宫等级："), yy + 7 + (line - 3 + 4) * Defaults.sfh, Defaults.TOP_LEFT);
        
        return;
      }
      UIPainter.getInstance().drawPanel((byte)11, Defaults.DIALOG_LEFTX, 4, 360, 28);
      
      UtilGraphics.drawString("命盘详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, graphics);
      
      UtilGraphics.drawAlphaRegion(0, graphics, goodsIconImage, left_x1, 32, inlayId[(MingGongIndex - 1)] % 14 * 24, 0, 24, 24, 0);
      
      graphics.setColor(qualityColor[inlayQuality[(MingGongIndex - 1)]]);
      graphics.drawString(mingGeStr[inlayId[(MingGongIndex - 1)]] + "命格(" + 
        qualityName[inlayQuality[(MingGongIndex - 1)]] + ")", left_x1 + 4 + 16, 32, Defaults.TOP_LEFT);
    }
    else
    {
      if (goodsIcon[selectQualityNameIndex][index][1] == 0)
      {
        UIPainter.getInstance().drawPanel((byte)11, Defaults.DIALOG_LEFTX, 4, 360, 28);
        
        UtilGraphics.drawString("命格详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, graphics);
      }
      else
      {
        UIPainter.getInstance().drawPanel((byte)11, Defaults.DIALOG_LEFTX, 4, 360, 28);
        
        UtilGraphics.drawString("命格碎片详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, graphics);
      }
      UtilGraphics.drawAlphaRegion(0, graphics, goodsIconImage, left_x1, 32, goodsIcon[selectQualityNameIndex][index][0] % 14 * 24, 0, 24, 24, 0);
      
      graphics.setColor(qualityColor[selectQualityNameIndex]);
      if (goodsIcon[selectQualityNameIndex][index][1] == 0) {
        graphics.drawString(mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "命格(" + 
          qualityName[selectQualityNameIndex] + ")", left_x1 + 16 + 4, left_x + 32 + 1, Defaults.TOP_LEFT);
      } else {
        graphics.drawString(mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "命格碎片(" + 
          qualityName[selectQualityNameIndex] + ")", left_x1 + 16 + 4, left_x + 32 + 1, Defaults.TOP_LEFT);
      }
      if (goodsIcon[selectQualityNameIndex][index][1] != 0)
      {
        UIPainter.getInstance().drawPanel((byte)11, Defaults.DIALOG_LEFTX, 4, 360, 28);
        
        UtilGraphics.drawString("命格碎片详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, graphics);
        
        int line = UtilGraphics.drawStringCutLine("观星或逆天改命获得随机命格碎片", Defaults.DIALOG_LEFTX + 15, yy + 7 + Defaults.sfh * 1, 360 - 2 * Defaults.sfh, ClientPalette.WHITE, graphics);
        
        UtilGraphics.drawStringCutLine("累积达到数量将自动合成完整命格", Defaults.DIALOG_LEFTX + 15, yy + 7 + (line + 1) * Defaults.sfh, 360 - 2 * Defaults.sfh, ClientPalette.WHITE, graphics);
        return;
      }
      UIPainter.getInstance().drawPanel((byte)11, Defaults.DIALOG_LEFTX, 4, 360, 28);
      
      UtilGraphics.drawString("命格详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, graphics);
    }
    int line = UtilGraphics.drawStringCutLine("碎片自动合成，镶嵌命宫激活属性", Defaults.DIALOG_LEFTX + 15, 
      goodsIconImage
      .getHeight() + 32, 360 - 2 * Defaults.sfh, ClientPalette.WHITE, graphics);
    
    line += UtilGraphics.drawStringCutLine("逆天改命可升级命格至高品质碎片", Defaults.DIALOG_LEFTX + 15, 
      goodsIconImage
      .getHeight() + 32 + line * Defaults.sfh, 360 - 2 * Defaults.sfh, ClientPalette.WHITE, graphics);
    
    // Makes later offsets relative to two text lines: when both texts above take one line each,
    // line becomes 0 and the partner row sits at line + 2 = 2 rows.
    line -= 2;
    graphics.setColor(ClientPalette.ORANGE);
    graphics.drawString("羁绊:", left_x1, 
      goodsIconImage.getHeight() + 32 + Defaults.sfh * (line + 2), Defaults.TOP_LEFT);
    graphics.setColor(ClientPalette.WHITE);
    if ((activators != null) && (activators.length != 0))
    {
      graphics.setColor(ClientPalette.WHITE);
      graphics.drawString("与", left_x1 + Defaults.sf.stringWidth("羁绊的"), goodsIconImage.getHeight() + 32 + Defaults.sfh * (line + 2), Defaults.TOP_LEFT);
      
      if (focusBox == MingGongActivate) {
        graphics.setColor(qualityColor[inlayQuality[(MingGongIndex - 1)]]);
      } else if (focusBox == MingGeActivate) {
        graphics.setColor(qualityColor[selectQualityNameIndex]);
      }
      String msg;
      if (focusBox == MingGongActivate) {
        msg = mingGeStr[activators[0]] + "(" + qualityName[inlayQuality[(MingGongIndex - 1)]] + ")";
      } else {
        msg = mingGeStr[activators[0]] + "(" + qualityName[selectQualityNameIndex] + ")";
      }
      graphics.drawString(msg, 
        left_x1 + Defaults.sf.stringWidth("羁绊的") + Defaults.sf.stringWidth("与") + 1 + Defaults.sf.stringWidth("与") + 1, 
        goodsIconImage.getHeight() + 32 + Defaults.sfh * (line + 2), Defaults.TOP_LEFT);
      
      int x1 = left_x1 + Defaults.sf.stringWidth("羁绊的") + Defaults.sf.stringWidth("与") + 1 + Defaults.sf.stringWidth("与") + 1 + Defaults.sf.stringWidth("与" + msg);
      if (activators.length == 2)
      {
        graphics.setColor(ClientPalette.WHITE);
        graphics.drawString("或", x1, goodsIconImage.getHeight() + 32 + Defaults.sfh * (line + 2), Defaults.TOP_LEFT);
        
        x1 += Defaults.sf.stringWidth("或");
        if (focusBox == MingGongActivate) {
          graphics.setColor(qualityColor[inlayQuality[(MingGongIndex - 1)]]);
        } else if (focusBox == MingGeActivate) {
          graphics.setColor(qualityColor[selectQualityNameIndex]);
        }
        String secondQuality;
        if (focusBox == MingGongActivate) {
          secondQuality = qualityName[inlayQuality[(MingGongIndex - 1)]];
        } else {
          secondQuality = qualityName[selectQualityNameIndex];
        }
        graphics.drawString(
          mingGeStr[activators[1]] + "(" + secondQuality + ")", x1 + 1, 
          goodsIconImage.getHeight() + 32 + Defaults.sfh * (line + 2), Defaults.TOP_LEFT);
      }
      graphics.setColor(ClientPalette.WHITE);
      graphics.drawString("同时镶嵌，属性提升10%", left_x1 + Defaults.sf.stringWidth("羁绊的"), 
        goodsIconImage.getHeight() + 32 + Defaults.sfh * (line + 3), Defaults.TOP_LEFT);
    }
    // Scrollable list from the detail reply: entries 0 and 1 are headers with a row each, the
    // others go two per row. Scroll row r above 2 starts at entry 2r - 2, so row 3 shows entries 4
    // and 5.
    if ((focusBox == MingGongActivate) && (inlayId[(MingGongIndex - 1)] != -1))
    {
      int count = minggeUpgradeContexts.length - 2;
      
      qualityLineNum = ((byte)((count + 1) / 2));
      int rows = (yy + 21 + Defaults.sfh * 4 - Defaults.sfh * 3 + 12) / Defaults.sfh;
      // The wrap uses countLineNum from the previous draw, since the new value is only computed
      // after the list is drawn.
      if (indexGunDongTiao > countLineNum - 1) {
        indexGunDongTiao = 0;
      }
      if (indexGunDongTiao < 0) {
        indexGunDongTiao = ((byte)(countLineNum - 1));
      }
      byte scroll = indexGunDongTiao;
      int m = 0;
      // the first two entries take a row each, the rest two per row
      int s;
      if (scroll > 2) {
        s = scroll + (scroll - 2);
      } else {
        s = scroll;
      }
      for (; (s < count + 2) && (m < rows); m++, s++)
      {
        if (s < 2)
        {
          attributeX = left_x1;
          attributeY = yy + 21 + Defaults.sfh * (m + 3 + line);
          graphics.setColor(ClientPalette.ORANGE);
          graphics.drawString(minggeUpgradeContexts[s].substring(0, minggeUpgradeContexts[s].indexOf("：") + 1), attributeX, attributeY, Defaults.TOP_LEFT);
          
          graphics.setColor(ClientPalette.GREEN_LIGHT);
          graphics.drawString(
            minggeUpgradeContexts[s].substring(minggeUpgradeContexts[s].indexOf("：") + 1), attributeX + 
            Defaults.sf.stringWidth(minggeUpgradeContexts[s].substring(0, minggeUpgradeContexts[s].indexOf("：") + 1)), attributeY, Defaults.TOP_LEFT);
        }
        else
        {
          graphics.setColor(ClientPalette.GREEN_LIGHT);
          int evenGap = (360 - Defaults.sfh * 14) / 3;
          attributeX = Defaults.DIALOG_LEFTX + evenGap;
          attributeY = yy + 21 + Defaults.sfh * (m + 3 + line);
          graphics.drawString(minggeUpgradeContexts[s], attributeX, attributeY, Defaults.TOP_LEFT);
          if (s + 1 < count + 2)
          {
            s++;
            attributeX = Defaults.DIALOG_LEFTX + (evenGap << 1) + Defaults.sfh * 7;
            graphics.drawString(minggeUpgradeContexts[s], attributeX, attributeY, Defaults.TOP_LEFT);
          }
        }
      }
      // Row count for the next frame: with 5 attribute strings it is 3 + 1 = 4.
      countLineNum = ((byte)((count + 1) / 2 + 1));
      
      UtilGraphics.drawScrolBar(countLineNum, 0, indexGunDongTiao, Defaults.DIALOG_LEFTX + 360 - 20, 36, 196, graphics);
    }
  }
  
  public void drawName(String name, int x0, int y0, int width, int height, int color, Graphics graphics)
  {
    UtilGraphics.paintFaceBox(x0, y0, width, height, 3691870, graphics);
    
    UtilGraphics.drawString(name, x0 + 1, y0 + 2, Defaults.TOP_LEFT, -1, color, graphics);
  }
  
  @Override
  public boolean function(short functionID)
  {
    return false;
  }
  
  /**
   * Loads the GuanXing images and places the palace boxes in a ring. With gap 4 and cell 28,
   * relative to DIALOG_LEFTX, boxes 7 and 0 sit at x 36 and 72 on y 68; boxes 6 and 1 at x 4 and
   * 104 on y 100; boxes 5 and 2 at x 4 and 104 on y 136; boxes 4 and 3 at x 36 and 72 on y 168.
   */
  @Override
  public void init(short functionID)
  {
    imgbg = Util.createImage("/xingyun.png");
    imgGuanXing = Util.createImage("/guanxing.png");
    imgGuanXingShiCi = Util.createImage("/guanxingshici.png");
    // Puts the GuanXing buttons 20 pixels above y 232; ButtonX splits the free width around the
    // two images into three equal gaps.
    xingpanY = 232 - imgGuanXingShiCi.getHeight() - 20;
    ButtonX = ((360 - (imgGuanXing.getWidth() << 1)) / 3);
    
    circleX = (Defaults.DIALOG_LEFTX + (minggongbackground.getWidth() / 2) - 6);
    
    circleY = (32 + imgbg.getHeight() / 2);
    boxX = new int[8];
    boxX[6] = (mingpanX + Defaults.DIALOG_LEFTX);
    boxX[7] = (Defaults.DIALOG_LEFTX + mingpanX + mingpanX + blockWH);
    
    boxX[0] = (boxX[7] + (mingpanX << 1) + blockWH);
    boxX[1] = (boxX[0] + blockWH + mingpanX);
    boxX[5] = boxX[6];
    
    boxX[4] = boxX[7];
    
    boxX[3] = boxX[0];
    
    boxX[2] = boxX[1];
    box_Y = ((cutLine * 3 - Defaults.sfh + 2 >> 1) - 60) / 3 + 3;
    
    boxY = new int[8];
    boxY[6] = (boxY[1] = 32 + (100 - mingpanX - blockWH));
    
    boxY[7] = (boxY[0] = boxY[1] - mingpanX - blockWH);
    
    boxY[5] = (boxY[2] = mingpanX + 100 + 32);
    
    boxY[3] = (boxY[4] = boxY[5] + blockWH + mingpanX);
    
    // Only function id 204 resets the GuanXing button selection.
    switch (functionID)
    {
    default: 
      break;
    case 204: 
      initXingPan();
    }
  }
  
  /**
   * The screen's own handler runs first, then -7 is handled here. On MingPan: an open dialog
   * closes, and closing the strengthening dialog drops its text so the next 746 reply reallocates
   * it. With no dialog, the menu hides or, if hidden, the screen is left; focus elsewhere returns
   * to the palaces. Scroll resets either way.
   */
  @Override
  public void keyProcess(int keyCode, short functionID)
  {
    switch (state)
    {
    default: 
      break;
    case STATE_BUILD_MINGPAN: 
      KeyProcessMingPan(keyCode);
      if (keyCode == -7)
      {
        if (dialog == 0)
        {
          if (focusBox == MingGongActivate)
          {
            if (showMingGongMenu) {
              showMingGongMenu = false;
            } else {
              back2Pre();
            }
          }
          else {
            focusBox = MingGongActivate;
          }
        }
        else
        {
          if (dialog == DIALOG_MINGGONG_STRENGTHEN) {
            minggeUpgradeContexts = null;
          }
          dialog = 0;
        }
        indexGunDongTiao = 0;
      }
      break;
    case STATE_BUILD_NITIANGAIMING: 
      KeyProcessNiTianGaiMing(keyCode);
      if (keyCode == -7) {
        if (dialog == DIALOG_MINGGE_ATTRIBUTE) {
          dialog = 0;
        } else {
          back2Pre();
        }
      }
      break;
    case STATE_BUILD_XINGPAN: 
      KeyProcessXingPan(keyCode);
    }
  }
  
  /**
   * A visible menu takes all taps; otherwise the current screen's pointer method decides the
   * returned key value.
   */
  public int pointer()
  {
    int pointerEvent = -1000;
    if ((treeMenu != null) && (treeMenu.isVisable)) {
      pointerEvent = treeMenu.pointer();
    } else {
      switch (state)
      {
      case STATE_BUILD_MINGPAN: 
        pointerEvent = pointerOnBuildMingPan();
        break;
      case STATE_BUILD_NITIANGAIMING: 
        pointerEvent = pointerOnBuildNiTianGaiMing();
        break;
      case STATE_BUILD_XINGPAN: 
        pointerEvent = pointerOnBuildXingPan();
      }
    }
    return pointerEvent;
  }
  
  /**
   * A confirmed alert 739 resends with the confirm byte the reply left in isConfirm; a confirmed
   * 741 resends with isConfirm set to 1. isConfirm is reset to 0 afterwards whether or not the
   * alert was confirmed.
   */
  @Override
  public void processAlert(int alertID, boolean flag)
  {
    if (flag) {
      switch (alertID)
      {
      case 739: 
        sendMessage(739);
        break;
      case 741: 
        isConfirm = 1;
        sendMessage(741);
      }
    }
    isConfirm = 0;
  }
  
  @Override
  public void processLodingBack(int messageID) {}
  
  /**
   * Routes each reply id to its reader; every reader consumes readBuffer in the order the reply
   * was written.
   */
  @Override
  public void processMessage(int messageID)
  {
    switch (messageID)
    {
    case 740: 
      processMingGongDialogMessage();
      break;
    case 741: 
      processMingGongUpgradeMessage();
      break;
    case 742: 
      processMingGongInlayMessage();
      break;
    case 739: 
      processGuanXingMessage();
      break;
    case 738: 
      processXingPanMessage();
      break;
    case 743: 
      processNiTianGaiMingMessage();
      break;
    case 744: 
      processMingGongBagUpdateMessage();
      break;
    case 745: 
      processMingGongDetialMessage();
      break;
    case 746: 
      processMingGongUpgradeViewMessage();
    }
  }
  
  /**
   * Reads a quality index and an entry count and replaces that quality's list. The array is reused
   * when the length matches, and a count of 0 leaves the previous list unchanged.
   */
  public void processMingGongBagUpdateMessage()
  {
    byte quality = readBuffer.getByte();
    byte size = readBuffer.getByte();
    if (size != 0)
    {
      if (goodsIcon[quality] == null) {
        goodsIcon[quality] = new byte[size][];
      } else if (goodsIcon[quality].length != size) {
        goodsIcon[quality] = new byte[size][];
      }
      for (byte i = 0; i < size; i = (byte)(i + 1))
      {
        if (goodsIcon[quality][i] == null) {
          goodsIcon[quality][i] = new byte[3];
        }
        goodsIcon[quality][i][0] = readBuffer.getByte();
        goodsIcon[quality][i][1] = readBuffer.getByte();
        goodsIcon[quality][i][2] = readBuffer.getByte();
      }
    }
  }
  
  /**
   * Reads the partner ids, then the attribute strings into minggeUpgradeContexts from index 2,
   * then fills the two headers and opens the detail dialog. When the string count is 0, the old
   * text is kept.
   */
  public void processMingGongDetialMessage()
  {
    gameWorld.setLoadingState(GameWorld.LOADINGBACK);
    byte activatorSize = readBuffer.getByte();
    if (activatorSize != 0) {
      activators = new byte[activatorSize];
    } else {
      activators = null;
    }
    for (byte i = 0; i < activatorSize; i = (byte)(i + 1)) {
      activators[i] = readBuffer.getByte();
    }
    byte size = readBuffer.getByte();
    if (size != 0)
    {
      if ((minggeUpgradeContexts == null) || (minggeUpgradeContexts.length != size + 2)) {
        minggeUpgradeContexts = new String[size + 2];
      }
      for (byte i = 0; i < size; i = (byte)(i + 1)) {
        minggeUpgradeContexts[(i + 2)] = readBuffer.getString();
      }
      minggeUpgradeContexts[0] = ("本重命宫等级：" + level[(MingGongIndex - 1)] + "重");
      
      minggeUpgradeContexts[1] = "激活本重命宫属性：";
    }
    dialog = DIALOG_MINGGE_ATTRIBUTE;
  }
  
  /**
   * Reads four bytes for each of the eight palaces when the flag is set, then switches to MingPan
   * with focus on the palaces. An open strengthening dialog stays open so it survives the refresh;
   * any other dialog is closed.
   */
  public void processMingGongDialogMessage()
  {
    gameWorld.setLoadingState(GameWorld.LOADINGBACK);
    boolean hasMingGong = readBuffer.getBoolean();
    if (hasMingGong) {
      for (byte i = 0; i < 8; i = (byte)(i + 1))
      {
        inlayId[i] = readBuffer.getByte();
        inlayQuality[i] = readBuffer.getByte();
        level[i] = readBuffer.getByte();
        activated[i] = readBuffer.getByte();
      }
    }
    state = STATE_BUILD_MINGPAN;
    focusBox = MingGongActivate;
    if (dialog == DIALOG_MINGGONG_STRENGTHEN) {
      return;
    }
    dialog = 0;
  }
  
  /**
   * On success it asks for the palace data again (740) to show the new inlay; on failure it only
   * ends the loading state.
   */
  public void processMingGongInlayMessage()
  {
    byte success = readBuffer.getByte();
    msg = readBuffer.getString();
    addMsg(msg);
    if (success == 1) {
      sendMessage(740);
    } else {
      gameWorld.setLoadingState(GameWorld.LOADINGBACK);
    }
  }
  
  /**
   * Flag 0 means the upgrade did not finish: the reply brings a confirm byte, progress and text,
   * shown as a message or as alert 741. Any other flag raises the local palace level by one and
   * asks for the upgrade view (746) again.
   */
  public void processMingGongUpgradeMessage()
  {
    gameWorld.setLoadingState(GameWorld.LOADINGBACK);
    byte flag = readBuffer.getByte();
    if (flag == 0)
    {
      isConfirm = readBuffer.getByte();
      upgradeGrowth = readBuffer.getByte();
      msg = readBuffer.getString();
      if (isConfirm == 0) {
        addMsg(msg);
      } else {
        addAlert(msg, 741);
      }
    }
    else
    {
      msg = readBuffer.getString();
      addMsg(msg);
      level[(MingGongIndex - 1)] = ((byte)(level[(MingGongIndex - 1)] + 1));
      sendMessage(746);
    }
  }
  
  /**
   * Below 45 the array holds 2 * size + 7 entries: headers 0 to 2, current attributes 3 to size +
   * 2, separator size + 3, next-level headers size + 4 to size + 6, next attributes from size + 7.
   * With size 4 that is 15 entries, separator 7, next attributes 11 to 14. At the cap only size +
   * 3 entries exist.
   */
  public void processMingGongUpgradeViewMessage()
  {
    gameWorld.setLoadingState(GameWorld.LOADINGBACK);
    byte size = readBuffer.getByte();
    if (size != 0)
    {
      if (level[(MingGongIndex - 1)] < 45)
      {
        if ((minggeUpgradeContexts == null) || (minggeUpgradeContexts.length != (size + 3) * 2 + 1)) {
          minggeUpgradeContexts = new String[(size + 3) * 2 + 1];
        }
      }
      else if ((minggeUpgradeContexts == null) || (minggeUpgradeContexts.length != size + 3)) {
        minggeUpgradeContexts = new String[size + 3];
      }
      for (byte i = 0; i < size; i = (byte)(i + 1)) {
        minggeUpgradeContexts[(i + 3)] = readBuffer.getString();
      }
      minggeUpgradeContexts[0] = ("本重命宫等级：" + level[(MingGongIndex - 1)] + "重");
      
      minggeUpgradeContexts[1] = ("已镶嵌命格：" + mingGeStr[inlayId[(MingGongIndex - 1)]] + "(" + qualityName[inlayQuality[(MingGongIndex - 1)]] + ")命格");
      
      minggeUpgradeContexts[2] = "本重命宫属性：";
      if (level[(MingGongIndex - 1)] < 45)
      {
        minggeUpgradeContexts[(3 + size + 0)] = "*********";
        minggeUpgradeContexts[(3 + size + 1)] = ("下一重命宫等级：" + (level[(MingGongIndex - 1)] + 1) + "重");
        minggeUpgradeContexts[(3 + (size + 1) + 1)] = ("已镶嵌命格：" + mingGeStr[inlayId[(MingGongIndex - 1)]] + "(" + qualityName[inlayQuality[(MingGongIndex - 1)]] + ")命格");
        minggeUpgradeContexts[(3 + (size + 2) + 1)] = "下一重命宫属性：";
      }
    }
    canUpgrade = readBuffer.getBoolean();
    // Next-level strings are read only when canUpgrade is set; otherwise those entries keep
    // whatever they held.
    if ((canUpgrade) && (size != 0)) {
      for (byte i = 0; i < size; i = (byte)(i + 1)) {
        minggeUpgradeContexts[(i + size + 6 + 1)] = readBuffer.getString();
      }
    }
    upgradeGrowth = readBuffer.getByte();
    hasActivateAdd = readBuffer.getByte();
    // If the detail dialog is open the reply only refreshes data; otherwise it opens the
    // strengthening dialog.
    if (dialog == DIALOG_MINGGE_ATTRIBUTE) {
      return;
    }
    dialog = DIALOG_MINGGONG_STRENGTHEN;
  }
  
  /**
   * Clears the slots without returning counts to goodsIcon, unlike clearNitiangaimingGrids, so the
   * submitted items stay deducted.
   */
  public void processNiTianGaiMingMessage()
  {
    gameWorld.setLoadingState(GameWorld.LOADINGBACK);
    readBuffer.getByte();
    addMsg(readBuffer.getString());
    for (byte i = 0; i < nitiangaimingGrids.length; i = (byte)(i + 1)) {
      nitiangaimingGrids[i] = -1;
    }
  }
  
  /**
   * Drops the arrays, images and the singleton reference, so this instance cannot draw again and
   * getInstance builds a new one.
   */
  @Override
  public void release()
  {
    super.release();
    
    guanXingDesc = null;
    activated = null;
    activators = null;
    boxX = null;
    boxY = null;
    fetchInfos = null;
    goodsIcon = null;
    inlayId = null;
    inlayQuality = null;
    level = null;
    mingGeStr = null;
    qualityColor = null;
    qualityName = null;
    goodsIconImage = null;
    IconImage = null;
    imgbg = null;
    imgGuanXing = null;
    imgGuanXingShiCi = null;
    minggongbackground = null;
    seImage = null;
    mingge = null;
  }
  
  /**
   * Maps a message id to its request builder; ids without a case send nothing.
   */
  public void sendMessage(int messageID)
  {
    switch (messageID)
    {
    case 740: 
      sendMingGongDialogMessage();
      break;
    case 741: 
      sendMingGongUpgradeMessage();
      break;
    case 742: 
      sendMingGongInlayMessage();
      break;
    case 739: 
      sendGuanXingMessage();
      break;
    case 738: 
      sendXingPanMessage();
      break;
    case 743: 
      sendNiTianGaiMingMessage();
      break;
    case 745: 
      sendMingGeDetaMessage();
      break;
    case 746: 
      sendMingGongUpgradeViewMessage();
    }
  }
  
  /**
   * For a palace it sends the zero-based palace index and the inlaid id; for a grid entry it sends
   * -1 and the entry's item id.
   */
  public boolean sendMingGeDetaMessage()
  {
    gameWorld.setLoadingState(GameWorld.ONLOADING);
    IoBuffer sendBuffer = gameWorld.sendBuffer;
    sendBuffer.clearSend();
    if (focusBox == MingGongActivate)
    {
      sendBuffer.putByte((byte)(MingGongIndex - 1));
      sendBuffer.putByte(inlayId[(MingGongIndex - 1)]);
    }
    else
    {
      sendBuffer.putByte((byte)-1);
      sendBuffer.putByte(goodsIcon[selectQualityNameIndex][index][0]);
    }
    return gameWorld.network.SendData(745, sendBuffer.toBuffer());
  }
  
  public boolean sendMingGongDialogMessage()
  {
    IoBuffer sendBuffer = gameWorld.sendBuffer;
    gameWorld.setLoadingState(GameWorld.ONLOADING);
    sendBuffer.clearSend();
    // The request carries only the current user's id as an int.
    sendBuffer.putInt(Integer.valueOf(GameScreen.getInstance().gameworld_user.id));
    return gameWorld.network.SendData(740, sendBuffer.toBuffer());
  }
  
  public boolean sendMingGongInlayMessage()
  {
    gameWorld.setLoadingState(GameWorld.ONLOADING);
    IoBuffer sendBuffer = gameWorld.sendBuffer;
    sendBuffer.clearSend();
    // Sends the zero-based palace, the item id of the focused grid entry and the selected quality.
    sendBuffer.putByte((byte)(MingGongIndex - 1));
    sendBuffer.putByte(goodsIcon[selectQualityNameIndex][index][0]);
    sendBuffer.putByte((byte)selectQualityNameIndex);
    return gameWorld.network.SendData(742, sendBuffer.toBuffer());
  }
  
  public boolean sendMingGongUpgradeMessage()
  {
    gameWorld.setLoadingState(GameWorld.ONLOADING);
    IoBuffer sendBuffer = gameWorld.sendBuffer;
    sendBuffer.clearSend();
    sendBuffer.putByte((byte)(MingGongIndex - 1));
    sendBuffer.putByte(isConfirm);
    return gameWorld.network.SendData(741, sendBuffer.toBuffer());
  }
  
  public boolean sendMingGongUpgradeViewMessage()
  {
    IoBuffer sendBuffer = gameWorld.sendBuffer;
    gameWorld.setLoadingState(GameWorld.ONLOADING);
    sendBuffer.clearSend();
    sendBuffer.putByte((byte)(MingGongIndex - 1));
    return gameWorld.network.SendData(746, sendBuffer.toBuffer());
  }
  
  /**
   * Cycles seImageIndex through 1, 2, 3, 4, 0 and records the time that drawMingPan compares
   * against its 200 ms step.
   */
  public void update()
  {
    seImageIndex = ((byte)(seImageIndex + 1));
    seImageIndex = ((byte)(seImageIndex % 5));
    oldtime = System.currentTimeMillis();
  }
}
