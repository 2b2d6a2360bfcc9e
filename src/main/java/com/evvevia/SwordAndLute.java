/*
 * Runs a singleton panel with three views. One shows nine swords and seven inlaid lute slots. One
 * manages lutes, with quality tabs, a paged bag grid, two draw buttons and an inlaid grid. The
 * third is a text view for details. Each send method sets the loading state and writes a request
 * into sendBuffer. processMessage parses the reply into swords, lutes, luteMap and combineResult,
 * and processLodingBack then switches the dialog. Drawing, taps and keys all share one cursor, the
 * pair selectedPlaceIndex and selectedIndex, and per-region fields remember where the cursor was.
 * In devour and reset modes, chosen lute ids collect in lutes_need until a confirmation alert
 * sends them.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fields and helpers used here but not declared here, such as screen, gameWorld, readBuffer,
 * sendBuffer, network, menu, addAlert, addMsg, back2Pre and setLoadingState, are members of
 * AbstractFunctionSet or its supertypes.
 */
public class SwordAndLute extends AbstractFunctionSet {
	// 对话框列表
	public final static byte Dialog_Sword = 0;// 剑器
	public final static byte Dialog_Lute = 1;// 灵铸剑心
	/**
	 * The details view opens on top of either view. dialogIdBefore records which view to swap back
	 * to when it closes.
	 */
	private final static byte Dialog_Details = 2;// 详情
	// 当前对话框
	private byte dialogIdCur = -1;
	/**
	 * setDialogId sets this field, and keyProcess_Details swaps it with dialogIdCur to return to
	 * the previous view.
	 */
	private byte dialogIdBefore = -1;
	// 选中项
	private byte selectedIndex = -1;
	/**
	 * A region's meaning depends on the view. In the sword view, One is the sword row and Two is
	 * the inlaid lute row. In the lute view, One is the inlaid grid, Two is the pair of draw
	 * buttons (index 0 and 1), Three is the quality tabs and Four is the bag grid.
	 */
	private final byte SelectedPlace_One = 0;// 剑器 / 已镶嵌剑心
	private final byte SelectedPlace_Two = 1;// 阵眼剑心 / 抽取按钮
	private final byte SelectedPlace_Three = 2;// 品质页签
	private final byte SelectedPlace_Four = 3;// 背包剑心
	/**
	 * The region under the cursor. selectedIndex is the item within that region, so the pair
	 * together is the cursor.
	 */
	private byte selectedPlaceIndex = -1;
	/**
	 * Each field stores the index the cursor last had in its region, so it can be restored when
	 * the cursor comes back. selectedPlace_Three_Index also picks the quality whose bag is shown
	 * and acted on whenever the cursor is not on the tabs.
	 */
	private byte selectedPlace_One_Index = -1;
	private byte selectedPlace_Two_Index = -1;
	private byte selectedPlace_Three_Index = -1;
	private byte selectedPlace_Four_Index = -1;
	// 功能选择
	private final byte State_Normal = -1;
	/**
	 * In Devour and Reset, bag selections toggle lute ids in lutes_need instead of opening the
	 * menu. Normal (-1) is the idle state.
	 */
	private final byte State_Devour = 0;
	private final byte State_Reset = 2;
	private byte stateIndex = -1;
	// 剑器数据
	private Sword[] swords = null;
	/**
	 * The seven inlaid slots, filled by both view replies. A null entry is an empty slot, which is
	 * drawn with luteDefaultIconId.
	 */
	private Lute[] lutes;
	/**
	 * A short read from the server in both view replies. It is shown as a percentage.
	 */
	private short addPercentBylute = -1;
	// 背包剑心数据（按品质分组）
	private Vector[] luteMap = null;
	/**
	 * The number of bag cells that are drawn. It is also the upper bound for the cursor in region
	 * Four, even beyond the cells that hold lutes.
	 */
	private byte lutesNumLimit = 0;// 背包剑心数量上限
	/**
	 * Also requested as an icon in slot 7 of the icon arrays built by both view replies.
	 */
	private final short luteDefaultIconId = 5215;// 空位默认图标
	// 阵眼搭配结果
	private String[] combineResult;
	// 选择剑心列表
	private Vector lutes_need = null;
	// 剑穴背景图
	private Image swordBackImage = null;
	// 吞噬逻辑
	private byte devourMaxQuality = -1;
	// 洗练所需剑心个数
	private byte lutes_need_num = 0;
	// 选择项备份
	private byte selectedOperatorIndex = -1;
	/**
	 * A snapshot of the cursor taken when an operation starts. It restores the cursor after
	 * details, a cancel or a bag reload, and it is the index of the operated lute in devour and
	 * reset requests. When both fields are -1, init_Lute resets every cursor instead.
	 */
	private byte selectedOperatorPlaceIndex = -1;
	// 布局变量
	private int w, h;
	/**
	 * Scratch layout values. Each draw and pointer method recomputes them before use, so a value
	 * left over from another method only matters where a method reads it before reassigning it.
	 */
	private int leftX, topY;
	/**
	 * num_w is the number of bag columns and num_h the number of visible bag rows. Both are
	 * computed while the bag grid is drawn or hit-tested, then read by key handling and by the
	 * scroll check on the next pass.
	 */
	private int num_w = 0, num_h = 0;
	/**
	 * The index of the first visible bag row. A cell's index is (startIndex + row) * num_w +
	 * column.
	 */
	private int startIndex = 0;
	// 单例模式
	private static SwordAndLute instance;

	/**
	 * Creates the shared instance on the first call. The constructor is public, so callers can
	 * also build separate instances.
	 */
	public static SwordAndLute getInstance() {
		if (instance == null) {
			instance = new SwordAndLute();
		}

		return instance;
	}

	public SwordAndLute() {
	}

	/**
	 * Left empty. Views are set up through setDialogId and initDialog instead.
	 */
	public void init(short extra) {
	}

	// 初始化对话框
	private void initDialog(short dialogId) {
		// Switches on the field, not the parameter. setDialogId assigns dialogIdCur before calling
		// this, so the two always match.
		switch (dialogIdCur) {
		case Dialog_Sword:
			init_Sword();
			break;
		case Dialog_Lute:
			init_Lute();
			break;
		case Dialog_Details:
			init_Details();
		default:
			break;
		}
	}

	// 剑穴界面初始化
	private void init_Sword() {
		// The sword view opens with the cursor on inlaid slot 2. num_w is also zeroed.
		selectedIndex = 2;
		selectedPlaceIndex = SelectedPlace_Two;
		selectedPlace_One_Index = 0;
		selectedPlace_Two_Index = 0;
		selectedPlace_Three_Index = 0;
		selectedPlace_Four_Index = 0;
		num_w = 0;
		// 加载剑穴背景
		swordBackImage = Util.createImage("/swordandlute/sword.png");
	}

	private void init_Lute() {
		// If a snapshot exists, for example after coming back from details, the cursor and the
		// devour quality are restored instead of being reset.
		if (selectedOperatorIndex > -1 && selectedOperatorPlaceIndex > -1) {
			selectedIndex = selectedOperatorIndex;
			selectedPlaceIndex = selectedOperatorPlaceIndex;
			if (devourMaxQuality > -1) {
				selectedPlace_Three_Index = devourMaxQuality;
			}
			// 背包指针，如果该品质没有剑心则改为选择品质页签
			if (selectedPlaceIndex == SelectedPlace_Four && luteMap != null
					&& luteMap.length > selectedPlace_Three_Index
					&& luteMap[selectedPlace_Three_Index] != null) {
				// Clamps the restored bag cursor to the last lute in the quality. For example,
				// with 3 lutes and a snapshot index of 5, the cursor becomes 2. If the quality is
				// empty, the cursor moves to that quality's tab.
				if (luteMap[selectedPlace_Three_Index].size() > 0) {
					if (selectedIndex > luteMap[selectedPlace_Three_Index]
							.size() - 1) {
						selectedIndex = (byte) (luteMap[selectedPlace_Three_Index]
								.size() - 1);
					}
				} else {
					selectedIndex = selectedPlace_Three_Index;
					selectedPlaceIndex = SelectedPlace_Three;
				}
			}
		} else {
			selectedIndex = 0;
			startIndex = 0;
			selectedPlaceIndex = SelectedPlace_Two;
			selectedPlace_One_Index = 0;
			selectedPlace_Two_Index = 0;
			selectedPlace_Three_Index = 0;
			selectedPlace_Four_Index = 0;
		}
		// Entering the lute view always leaves any devour or reset mode and closes the menu.
		stateIndex = State_Normal;
		menu = null;
	}

	private void init_Details() {
		selectedIndex = 0;
	}

	/**
	 * Nulls every element, then the arrays, so the view data can be collected before the GC hint.
	 */
	private void release_Sword_View() {
		if (swords != null) {
			for (byte i = 0; i < swords.length; i++) {
				swords[i] = null;
			}
		}
		swords = null;
		if (lutes != null) {
			for (byte i = 0; i < lutes.length; i++) {
				lutes[i] = null;
			}
		}
		lutes = null;
		swordBackImage = null;
		GDataManager.SystemGC();
	}

	/**
	 * Leaves luteMap alone, so bag Vectors are reused by the next package reply.
	 */
	private void release_Lute_View() {
		combineResult = null;
		if (lutes != null) {
			for (byte i = 0; i < lutes.length; i++) {
				lutes[i] = null;
			}
		}
		lutes = null;
		if (lutes_need != null) {
			lutes_need.removeAllElements();
			lutes_need = null;
		}
	}

	/**
	 * Releases both views after the base class release.
	 */
	public void release() {
		super.release();

		release_Sword_View();
		release_Lute_View();
	}

	/**
	 * Saves the current view first, so a details view opened next knows where to return.
	 */
	private void setDialogId(byte dialogId) {
		dialogIdBefore = dialogIdCur;
		dialogIdCur = dialogId;
		initDialog(dialogIdCur);
	}

	/**
	 * Called before opening a top-level view, so a later details view cannot swap back to a view
	 * from an earlier session.
	 */
	private void resetDialogIdBefore() {
		dialogIdBefore = -1;
		dialogIdCur = -1;
	}

	/**
	 * Draws only the current view. Dialog_Details falls into default, which does nothing more.
	 */
	public void draw(Graphics g, short extra) {
		switch (dialogIdCur) {
		case Dialog_Sword:
			draw_Sword(g);
			break;
		case Dialog_Lute:
			draw_Lute(g);
			break;
		case Dialog_Details:
			draw_Details(g);
		default:
			break;
		}
	}

	/**
	 * Requires swords and lutes to be non-null, because their lengths are read without a check.
	 * processMsg_Sword_View guarantees this before processLodingBack opens the view.
	 */
	private void draw_Sword(Graphics g) {
		UtilGraphics.paintFloatingDailog("九字剑穴",g);
		// The info area is four font lines tall and ends at y 232. For example, with sfh 16, h is
		// 64 and the area starts at y 168.
		h = Defaults.sfh * 4;// 信息区高度
		// The background is centred in a 356-wide area whose height is 200 - h. A larger image is
		// cropped around its centre and a smaller one is centred. For example, with h 64, a
		// 400x180 image gives a source offset of (22, 22), a 356x136 region, and is drawn at leftX
		// + 2, y 32.
		leftX = Defaults.DIALOG_LEFTX;
		// 绘制剑穴
		UtilGraphics.drawImageRegion(g, swordBackImage,
				(356 > swordBackImage.getWidth() ? 0 : (swordBackImage
						.getWidth() - (360 - 4)) >> 1),
				(200 - h > swordBackImage.getHeight() ? 0
						: (swordBackImage.getHeight() - (200 - h)) >> 1),
				(356 > swordBackImage.getWidth() ? swordBackImage.getWidth()
						: 356),
				(200 - h > swordBackImage.getHeight() ? swordBackImage
						.getHeight() : (200 - h)), leftX
						+ (356 > swordBackImage.getWidth() ? (356 - swordBackImage
								.getWidth()) >> 1 : 2), 32, false, false);
		leftX = Defaults.DIALOG_LEFTX;
		// 绘制分割线
		topY = 232 - h;
		// A 2-pixel divider at x offset 177 splits the info area. Text goes in the left column and
		// attribute lines go at offset 180.
		UIPainter.getInstance().drawPanel((byte) 31, Defaults.DIALOG_LEFTX + 180
				- 3, topY, 2, h);
		// 绘制有效信息
		if (selectedPlaceIndex == SelectedPlace_One) {
			// A sword in state 0 shows its name and requirement. Any other state shows level and
			// experience.
			if (swords[selectedIndex].getState() == 0) {
				UtilGraphics.drawString(swords[selectedIndex].getName(),
						leftX, topY, Defaults.TOP_LEFT, -1,
						7590856, g);
				UtilGraphics.drawString("条件："
						+ swords[selectedIndex].getRequirementString(), leftX,
						topY + Defaults.sfh, Defaults.TOP_LEFT,
						-1, 7590856, g);
			} else {
				UtilGraphics.drawString(swords[selectedIndex].getName() + "："
						+ swords[selectedIndex].getLevel() + "/"
						+ swords[selectedIndex].getLevelMax(), leftX, topY,
						Defaults.TOP_LEFT, -1,
						7590856, g);
				UtilGraphics.drawString("经验：" + swords[selectedIndex].getExp()
						+ "/" + swords[selectedIndex].getExpMax(), leftX, topY
						+ Defaults.sfh, Defaults.TOP_LEFT,
						-1, 7590856, g);
			}
			UtilGraphics.drawString("剑心品质加成：" + addPercentBylute + "%",
					leftX, topY + Defaults.sfh * 2, Defaults.TOP_LEFT,
					-1, 7590856, g);
			// Each attribute string takes its own line in the right column, starting at the top of
			// the info area.
			if (swords[selectedIndex].getState() > 0
					&& swords[selectedIndex].getAttributeStrings() != null) {
				for (byte i = 0; i < swords[selectedIndex]
						.getAttributeStrings().length; i++) {
					UtilGraphics.drawString(
							swords[selectedIndex].getAttributeStrings()[i],
							leftX + 180, topY + Defaults.sfh
									* i, Defaults.TOP_LEFT,
							-1, 7590856, g);
				}
			}
		} else if (selectedPlaceIndex == SelectedPlace_Two) {
			// Describes the inlaid slot under the cursor. An empty slot or a missing array shows a
			// single text line instead.
			if (lutes != null && lutes[selectedIndex] != null) {
				UtilGraphics.drawString(lutes[selectedIndex].getName()
						+ "："
						+ lutes[selectedIndex].getLevel()
						+ "/"
						+ lutes[selectedIndex].getLevelMax(), leftX, topY,
						Defaults.TOP_LEFT, -1,
						7590856, g);
				UtilGraphics.drawString("经验："
						+ lutes[selectedIndex].getExp() + "/"
						+ lutes[selectedIndex].getExpMax(), leftX, topY
						+ Defaults.sfh, Defaults.TOP_LEFT,
						-1, 7590856, g);
				if (lutes[selectedIndex].getAttributeStrings() != null) {
					for (byte i = 0; i < lutes[selectedIndex]
							.getAttributeStrings().length; i++) {
						UtilGraphics.drawString(lutes[selectedIndex]
								.getAttributeStrings()[i],
								leftX + 180, topY + Defaults.sfh
										* i, Defaults.TOP_LEFT,
								-1, 7590856, g);
					}
				}
			} else {
				UtilGraphics.drawString("没有镶嵌剑心", leftX, topY,
						Defaults.TOP_LEFT, -1,
						7590856, g);
			}
		}
		// 绘制剑器
		leftX = Defaults.DIALOG_LEFTX;
		// Centres a row of n cells, each 28 wide with a 32 pitch: w = (360 - (n*32 - 4)) / 2. For
		// 9 swords, 284 pixels of cells give w = 38. pointer_Sword repeats the same math, so the
		// hit boxes match what is drawn.
		topY = 32;
		w = 360;
		w -= swords.length * 32 - 4;
		w >>= 1;
		for (byte i = 0; i < swords.length; i++) {
			UtilGraphics.drawBlocksImg(g, (byte) 1,
					leftX + w + i * 32, topY);
			screen.paintRoleGoodsIcon(String.valueOf(swords[i].getIconId()),
					leftX + w + i * 32, topY, g,
					0, 0,
					-1, true, false);
			if (selectedPlaceIndex == SelectedPlace_One && selectedIndex == i) {
				UtilGraphics.drawRect(leftX + w + i * 32, topY,
												28, 28, (byte) 1, g);
			}
		}
		// 绘制阵眼剑心
		leftX = Defaults.DIALOG_LEFTX;
		// The lute row sits 2.5 font lines below the swords. For 7 slots, 220 pixels of cells give
		// w = 70.
		topY = 32 + Defaults.sfh * 5 / 2;
		w = 360;
		w -= lutes.length * 32 - 4;
		w >>= 1;
		for (byte i = 0; i < lutes.length; i++) {
			UtilGraphics.drawBlocksImg(g, (byte) 1,
					leftX + w + i * 32, topY);
			// An empty slot is drawn with the default icon in the colour for quality 0.
			if (lutes != null && lutes[i] != null) {
				screen.paintRoleGoodsIcon(String.valueOf(lutes[i].getIconId()),
						leftX + w + i * 32, topY, g,
						Lute.qualityColor[lutes[i].getQuality()],
						Lute.qualityColor[lutes[i].getQuality()],
						-1, true, false);
			} else {
				screen.paintRoleGoodsIcon(String.valueOf(luteDefaultIconId),
						leftX + w + i * 32, topY, g,
						Lute.qualityColor[0], Lute.qualityColor[0],
						-1, true, false);
			}
			if (selectedPlaceIndex == SelectedPlace_Two && selectedIndex == i) {
				UtilGraphics.drawRect(leftX + w + i * 32, topY,
												28, 28, (byte) 1, g);
			}
		}
		// 绘制指针剑心名字
		if (selectedPlaceIndex == SelectedPlace_One) {
			leftX = Defaults.DIALOG_LEFTX;
			topY = 32 + Defaults.sfh;
			w = 360;
			w -= swords.length * 32 - 4;
			w >>= 1;
			// The label starts under the selected icon unless it would pass the right edge at
			// DIALOG_LEFTX + 360, in which case it is right-aligned. For example, with w 38 and
			// sword 8, x is left + 294. A label 80 wide would end at 376, so it is drawn at left +
			// 278 instead.
			if (leftX + w + selectedIndex * 32
					+ Defaults.sf.stringWidth(swords[selectedIndex].getName()
							+ "(" + swords[selectedIndex].getLevel() + "级)")
					+ 2 > Defaults.DIALOG_LEFTX + 360) {
				UtilGraphics.drawName(
						swords[selectedIndex].getName() + "("
								+ swords[selectedIndex].getLevel() + "级)",
						Defaults.DIALOG_LEFTX
								+ 360
								- (Defaults.sf.stringWidth(swords[selectedIndex]
										.getName()
										+ "("
										+ swords[selectedIndex].getLevel()
										+ "级)") + 2),
						topY + 28,
						Defaults.sf.stringWidth(swords[selectedIndex].getName()
								+ "(" + swords[selectedIndex].getLevel() + "级)")
								+ 2, Defaults.sfh + 4, 0xDA9F43, g);
			} else {
				UtilGraphics.drawName(
						swords[selectedIndex].getName() + "("
								+ swords[selectedIndex].getLevel() + "级)",
						leftX + w + selectedIndex * 32,
						topY + 28,
						Defaults.sf.stringWidth(swords[selectedIndex].getName()
								+ "(" + swords[selectedIndex].getLevel() + "级)")
								+ 2, Defaults.sfh + 4, 0xDA9F43, g);
			}
		} else {
			// This branch reuses leftX, w and topY exactly as the lute row loop left them (w 70
			// for seven slots), so the label lines up under the lute icons without recomputing.
			if (lutes != null && lutes[selectedIndex] != null) {
				if (leftX
						+ w
						+ selectedIndex
						* 32
						+ Defaults.sf.stringWidth(lutes[selectedIndex]
								.getName()
								+ "("
								+ lutes[selectedIndex].getLevel()
								+ "级)")
						+ 2 > Defaults.DIALOG_LEFTX + 360) {
					UtilGraphics.drawName(
							lutes[selectedIndex].getName() + "("
									+ lutes[selectedIndex].getLevel() + "级)",
							Defaults.DIALOG_LEFTX
									+ 360
									- (Defaults.sf
											.stringWidth((lutes[selectedIndex]
													.getName()
													+ "("
													+ lutes[selectedIndex]
															.getLevel() + "级)")) + 2),
							topY + 28,
							Defaults.sf.stringWidth(lutes[selectedIndex]
									.getName()
									+ "("
									+ lutes[selectedIndex].getLevel()
									+ "级)")
									+ 2,
							Defaults.sfh + 4,
							Lute.qualityColor[lutes[selectedIndex].getQuality()],
							g);
				} else {
					UtilGraphics.drawName(
							lutes[selectedIndex].getName() + "("
									+ lutes[selectedIndex].getLevel() + "级)",
							leftX + w + selectedIndex * 32,
							topY + 28,
							Defaults.sf.stringWidth(lutes[selectedIndex]
									.getName()
									+ "("
									+ lutes[selectedIndex].getLevel()
									+ "级)")
									+ 2,
							Defaults.sfh + 4,
							Lute.qualityColor[lutes[selectedIndex].getQuality()],
							g);
				}
			}
		}
	}

	/**
	 * The left 180 pixels hold the combine result, the draw buttons and the inlaid grid. The right
	 * half holds the quality tabs and the bag grid. luteMap must be non-null, because its length
	 * is read here.
	 */
	private void draw_Lute(Graphics g) {
		w = 180;
		UtilGraphics.paintDialog_SplitFloating_H2(g, "灵铸剑心", w - 2);// 标题
		// 绘制品质页签
		w = 180;
		leftX = Defaults.DIALOG_LEFTX + w;
		topY = 32;
		// Each tab is w / luteMap.length wide. For example, 5 qualities give 36-pixel tabs at
		// leftX + 36*i. The highlighted tab is the one under the cursor when the cursor is on the
		// tabs, and otherwise the remembered quality.
		for (byte i = 0; i < luteMap.length; i++) {
			UtilGraphics.paintPageLable2(g, "", 0, topY, 0,
					0, leftX + w / luteMap.length * i,
					w / luteMap.length, 0,
					((selectedPlaceIndex == SelectedPlace_Three && selectedIndex == i) ||
							(selectedPlaceIndex != SelectedPlace_Three && selectedPlace_Three_Index == i)), false, false);
			UtilGraphics.drawString(g,
					Lute.qualityName[i],
					leftX + w / luteMap.length * i
							+ w / luteMap.length / 2, topY, Defaults.TOP_HCENTER,
					-1, Lute.qualityColor[i], 0);
			if (selectedPlaceIndex == SelectedPlace_Three && selectedIndex == i) {
				UtilGraphics.drawRect(
						leftX + w / luteMap.length * i, topY, w
								/ luteMap.length,
						Defaults.sfh, (byte) 1, g);
			}
		}
		// 判断下拉视图首位
		if (selectedPlaceIndex == SelectedPlace_Four) {
			// Scrolls the bag using num_w and num_h from the previous pass. If the cursor is past
			// the last visible cell, the cursor's row becomes the bottom row. For example, with
			// num_w 4, num_h 4, startIndex 0 and cursor 17, startIndex becomes 4 + 1 - 4 = 1. If
			// the cursor is above the window, its row becomes the top row.
			if (selectedIndex > (startIndex + num_h) * num_w - 1) {
				startIndex = selectedIndex / num_w + 1 - num_h;
			}
			if (selectedIndex < startIndex * num_w) {
				startIndex = selectedIndex / num_w;
			}
		}
		// 绘制背包剑心
		topY = topY + 30;
		// (360 + 28) / 84 gives 4 columns. The next lines centre them: 360 + (1 - 12) * 28 = 52,
		// and 52 / 4 gives a 13-pixel margin. The cells are 28 wide on a 42 pitch.
		num_w = (w * 2 + 28) / 84;
		w = (w * 2) + (1 - num_w * 3) * 28;
		w = w >> 2;
		// Draws rows 42 pixels apart until the next row would pass y 232. With topY 62, rows j = 0
		// to 3 are drawn at 62, 104, 146 and 188, and then num_h is set to 4.
		for (byte j = 0; true; j++) {
			// While the cursor is on a tab, the bag previews that tab's quality. Otherwise it
			// shows the remembered quality.
			byte paintPlaceId=(selectedPlaceIndex == SelectedPlace_Three)?selectedIndex:selectedPlace_Three_Index;
			// Stops at lutesNumLimit cells. For example, with a limit of 10 and 4 columns, row 2
			// draws only cells 8 and 9. Cells beyond the lute count are drawn as empty blocks.
			for (byte i = 0; i < num_w && (startIndex + j) * num_w + i <= lutesNumLimit - 1; i++) {
				UtilGraphics.drawBlocksImg(g, (byte) 1, leftX + w + i * 42, topY + 28 * j * 3 / 2);
				if(luteMap != null && luteMap[paintPlaceId] != null && luteMap[paintPlaceId].size() >= (startIndex + j) * num_w + i && (startIndex + j) * num_w + i < luteMap[paintPlaceId].size()){
					screen.paintRoleGoodsIcon(							
							String.valueOf(((Lute)luteMap[paintPlaceId].elementAt((startIndex + j) * num_w + i)).getIconId()), 
							leftX + w + i * 42, topY + 28 * j * 3 / 2, g, 
							Lute.qualityColor[((Lute) luteMap[paintPlaceId].elementAt((startIndex + j)* num_w + i)).getQuality()], 
							Lute.qualityColor[((Lute) luteMap[paintPlaceId].elementAt((startIndex + j)* num_w + i)).getQuality()], 
							-1, true,false);
					// Frame style 2 marks lutes whose id is in lutes_need. The ids are stored as
					// Integer objects built from the id text, and indexOf matches them by value.
					if ((stateIndex == State_Devour || stateIndex == State_Reset) && lutes_need != null && lutes_need.size() > 0 && 
							lutes_need.indexOf(new Integer(""+ ((Lute)luteMap[selectedPlace_Three_Index].elementAt((startIndex + j) * num_w + i)).getId()),0) > -1) {
						UtilGraphics.drawRect(
								leftX + w + i * 42, topY + 28 * j * 3 / 2, 28, 28, (byte) 2, g);
					}
					if (selectedPlaceIndex == SelectedPlace_Four ) {
						// Frame style 3 marks the operated lute from the snapshot. In devour mode
						// it appears only while the devour quality is shown; in reset mode it
						// always appears.
						if (((stateIndex == State_Devour && selectedPlace_Three_Index == devourMaxQuality)||(stateIndex == State_Reset))
								&& selectedOperatorPlaceIndex == SelectedPlace_Four
								&& (startIndex + j) * num_w + i == selectedOperatorIndex) {
							UtilGraphics.drawRect(
									leftX + w + i * 42, topY + 28 * j * 3 / 2, 28, 28,
									(byte) 3, g);
						}
					} else if (selectedPlaceIndex == SelectedPlace_Three) {
						if (((stateIndex == State_Devour && selectedIndex == devourMaxQuality)||(stateIndex == State_Reset))
								&& selectedOperatorPlaceIndex == SelectedPlace_Four
								&& (startIndex + j) * num_w + i == selectedOperatorIndex) {
							UtilGraphics.drawRect(
									leftX + w + i * 42, topY + 28 * j * 3 / 2, 28, 28,
									(byte) 3, g);
						}
					}
				}
			}
			if (topY + 28 * (j+1) * 3 / 2 + 28 > 232) {
				num_h = j + 1;
				// 下拉条
				if (selectedPlaceIndex == SelectedPlace_Four) {
					// The total row count is lutesNumLimit divided by num_w, rounded up. For
					// example, a limit of 10 with 4 columns gives 3 rows. The thumb follows the
					// cursor's row, or the remembered bag index when the cursor is elsewhere.
					UtilGraphics.drawScrolBar(
							lutesNumLimit % num_w == 0 ? lutesNumLimit / num_w
									: lutesNumLimit / num_w + 1, j + 1,
							selectedIndex / num_w, Defaults.DIALOG_LEFTX + 360 - 12,
							topY, 168, g);
				} else {
					UtilGraphics.drawScrolBar(
							lutesNumLimit % num_w == 0 ? lutesNumLimit / num_w
									: lutesNumLimit / num_w + 1, j + 1,
							selectedPlace_Four_Index / num_w,
							Defaults.DIALOG_LEFTX + 360 - 12, topY, 168, g);
				}
				// 绘制指针剑心名字
				if (selectedPlaceIndex == SelectedPlace_Four) {
					// The cursor frame's row is taken relative to startIndex, so it stays with the
					// scrolled grid.
					UtilGraphics
							.drawRect(
									leftX + w + selectedIndex % num_w * 42,
									topY
											+ (selectedIndex / num_w - startIndex)
											* 28 * 3 / 2, 28, 28,
									(byte) 1, g);
					// The name label is drawn only when the cursor cell holds a lute. The cursor
					// may sit on an empty cell below lutesNumLimit.
					if(luteMap != null && luteMap[selectedPlace_Three_Index] != null && luteMap[selectedPlace_Three_Index].size() > selectedIndex 
							&& luteMap[selectedPlace_Three_Index].elementAt(selectedIndex) != null){
						// The label is right-aligned at DIALOG_LEFTX + 358 when placing it under
						// the cell would overflow that edge.
						if (leftX
								+ w
								+ selectedIndex
								% num_w
								* 42
								+ Defaults.sf.stringWidth(((Lute) luteMap[selectedPlace_Three_Index]
										.elementAt(selectedIndex)).getName()
										+ "("
										+ ((Lute) luteMap[selectedPlace_Three_Index]
												.elementAt(selectedIndex)).getLevel()
										+ "级)") > Defaults.DIALOG_LEFTX + 360 - 2) {
							UtilGraphics.drawName(
									((Lute) luteMap[selectedPlace_Three_Index]
											.elementAt(selectedIndex)).getName()
											+ "("
											+ ((Lute) luteMap[selectedPlace_Three_Index]
													.elementAt(selectedIndex))
													.getLevel() + "级)",
									Defaults.DIALOG_LEFTX + 360
											- 2
											- Defaults.sf
													.stringWidth(((Lute) luteMap[selectedPlace_Three_Index]
															.elementAt(selectedIndex))
															.getName()
															+ "(" + ((Lute) luteMap[selectedPlace_Three_Index].elementAt(selectedIndex)).getLevel()
													+ "级)"),
									topY
											+ (selectedIndex / num_w - startIndex)
											* 28
											* 3
											/ 2
											+ 28,
									Defaults.sf.stringWidth(((Lute) luteMap[selectedPlace_Three_Index].elementAt(selectedIndex)).getName() + "("
											+ ((Lute) luteMap[selectedPlace_Three_Index].elementAt(selectedIndex)).getLevel() + "级)"),
									Defaults.sfh + 5,
									Lute.qualityColor[((Lute) luteMap[selectedPlace_Three_Index]
											.elementAt(selectedIndex)).getQuality()],
									g);
						} else {
							UtilGraphics
									.drawName(
											((Lute) luteMap[selectedPlace_Three_Index]
													.elementAt(selectedIndex))
													.getName()
													+ "("
													+ ((Lute) luteMap[selectedPlace_Three_Index]
															.elementAt(selectedIndex)).getLevel()	+ "级)",
											leftX
													+ w
													+ selectedIndex
													% num_w
													* 42,
											topY
													+ (selectedIndex / num_w - startIndex)
													* 28	* 3 / 2	+ 28,
											Defaults.sf
													.stringWidth(((Lute) luteMap[selectedPlace_Three_Index].elementAt(selectedIndex)).getName()
															+ "("
															+ ((Lute) luteMap[selectedPlace_Three_Index]
																	.elementAt(selectedIndex)).getLevel()
															+ "级)"),
											Defaults.sfh + 5,
											Lute.qualityColor[((Lute) luteMap[selectedPlace_Three_Index]
													.elementAt(selectedIndex)).getQuality()],
											g);
						}
					}
				}
				// The bag loop ends only through this break, once the row that sets num_h has been
				// drawn.
				break;
			}
		}
		leftX = Defaults.DIALOG_LEFTX;
		topY = 32 + 4;
		// 阵眼搭配结果
		if (combineResult != null) {
			if (combineResult.length > 0) {
				// combineResult[0] is stored as name, underscore, quality. The text before the
				// first underscore is shown, and the number after it indexes qualityColor. For
				// example, "X_3" draws X in qualityColor[3].
				int indexOfFormula = combineResult[0].indexOf("_");
				UtilGraphics.drawString("阵眼："
						+ combineResult[0].substring(0, indexOfFormula),
						leftX,
						topY,
						Defaults.TOP_LEFT,
						-1,
						Lute.qualityColor[Integer
								.parseInt(combineResult[0]
										.substring(indexOfFormula + 1))], g);
			}
			// The effects header appears only when at least one effect line follows the first
			// entry.
			if (combineResult != null && combineResult.length > 1) {
				UtilGraphics.drawString("搭配效果：", leftX,
						topY + Defaults.sfh, Defaults.TOP_LEFT,
						-1, 7590856, g);
			}
			for (byte i = 1; i < combineResult.length; i++) {
				UtilGraphics.drawString(combineResult[i], leftX,
						topY + Defaults.sfh * (i + 1),
						Defaults.TOP_LEFT, -1, 7590856,
						g);
			}
		}
		// 绘制命令列表
		leftX = Defaults.DIALOG_LEFTX;
		// Places two buttons, each five characters wide, with equal gaps: w = (180 - 10*sfw) / 3.
		// For example, with sfw 12, w is 20, so the buttons are at x 20 and 100 and each is 60
		// wide. pointer_Lute uses the same rectangles.
		w = 180 - Defaults.sfw * 5 * 2;
		w /= 3;
		UtilGraphics.paintCommandButton1(g, "抽取一次", leftX + w,
				224 - Defaults.sfh, Defaults.sfw * 5,
				Defaults.sfh, false);
		if (selectedPlaceIndex == SelectedPlace_Two && selectedIndex == 0)
			UtilGraphics.drawRect(leftX + w,
					224 - Defaults.sfh, Defaults.sfw * 5,
					Defaults.sfh, (byte) 1, g);

		UtilGraphics.paintCommandButton1(g, "抽取十次",
				leftX + w * 2 + Defaults.sfw * 5,
				224 - Defaults.sfh, Defaults.sfw * 5,
				Defaults.sfh, false);
		if (selectedPlaceIndex == SelectedPlace_Two && selectedIndex == 1)
			UtilGraphics.drawRect(
					leftX + w * 2 + Defaults.sfw * 5,
					224 - Defaults.sfh, Defaults.sfw * 5,
					Defaults.sfh, (byte) 1, g);
		// 绘制已镶嵌剑心
		if (lutes != null && lutes.length > 0) {
			// The inlaid grid has 5 per row on a 30-pixel pitch (180 / 6), with x = left + 30 +
			// 30*(i%5) - 14. topY grows by 28 before every fifth slot, so the first row is at y
			// 138 and, with 7 slots, the second at y 166.
			w = 180;
			w /= 6;
			topY = 110;
			leftX = Defaults.DIALOG_LEFTX + w;
			for (byte i = 0; i < lutes.length; i++) {
				if (i % 5 == 0)
					topY += 28;
				UtilGraphics.drawBlocksImg(g, (byte) 1, leftX + w * (i % 5) - 14, topY);
				if (lutes[i] != null) {
					screen.paintRoleGoodsIcon(String.valueOf(lutes[i].getIconId()), 
							leftX + w * (i % 5) - 14, topY, g, 
							Lute.qualityColor[lutes[i].getQuality()],
							Lute.qualityColor[lutes[i].getQuality()],
							-1, true, false);
				} else {
					screen.paintRoleGoodsIcon(String.valueOf(luteDefaultIconId), 
							leftX + w * (i % 5) - 14, topY, g, 
							Lute.qualityColor[0], Lute.qualityColor[0],
							-1, true,false);
				}
			}
			// 绘制选择框
			if (selectedPlaceIndex == SelectedPlace_One) {
				// After the loop, topY is the last row's y. It moves back by the rows between the
				// last row and the cursor's row. For example, with 7 slots and cursor 2, it moves
				// back 7/5 - 0 = 1 row, to y 138.
				topY -= (lutes.length / 5 - selectedIndex / 5) * 28;
				UtilGraphics.drawRect(
						leftX + w * (selectedIndex % 5) - 14, topY, 28,
						28, (byte) 1, g);
				if(lutes != null && lutes.length > selectedIndex
						&& lutes[selectedIndex] != null){
					UtilGraphics.drawName(
							lutes[selectedIndex].getName() + "(" + lutes[selectedIndex].getLevel() + "级)",
							leftX + w * (selectedIndex % 5) - 14, topY + 28,
							Defaults.sf.stringWidth(lutes[selectedIndex].getName()	+ "(" + lutes[selectedIndex].getLevel() + "级)") + 2,
							Defaults.sfh + 5,
							Lute.qualityColor[lutes[selectedIndex].getQuality()], g);
				} else {
					UtilGraphics.drawName(
							"没有镶嵌剑心",
							leftX + w * (selectedIndex % 5) - 14, topY + 28,
							Defaults.sf.stringWidth("没有镶嵌剑心") + 2,
							Defaults.sfh + 5, Lute.qualityColor[0], g);
				}
			}
		}
		// 绘制按钮
		UtilGraphics.paintAlertAtCommand("详情", g);
		// The right command label follows the mode. In normal mode, a detail button panel is drawn
		// at the bottom right, and pointer_Lute hit-tests the same rectangle.
		if (stateIndex == State_Devour) {
			UtilGraphics.paintAlertAtCommand1("吞噬", g);
		} else if (stateIndex == State_Reset) {
			UtilGraphics.paintAlertAtCommand1("洗练", g);
		}else if(stateIndex == State_Normal){
			UIPainter.getInstance()
			.drawPanel((byte) 40, Defaults.DIALOG_LEFTX + 360 - 10
						- Defaults.sfw * 7, 230, Defaults.sfw * 7, 33);
			
			UtilGraphics.drawString( "剑心搭配详情",
					Defaults.DIALOG_LEFTX + 360 - Defaults.hzWidth *4 , (32-Defaults.sfh)/2+232,
					Defaults.TOP_HCENTER, -1, 7590856, g);
			}
		// 绘制菜单
		if (menu != null) {
			// The menu is drawn last, so it covers the rest of the view.
			menu.draw(g);
		}
	}

	private void draw_Details(Graphics g) {
		// Renders the shared gameWorld detail lists. selectedIndex acts as the scroll line, which
		// keyProcess_Details moves.
		screen.paintSkillDetial((short) (Defaults.DIALOG_LEFTX + 30),
				(short) (32 + 10), (short) 300, (short) 200,
				gameWorld.skillDetialIntro, g, gameWorld.skillDetialColor,
				selectedIndex, gameWorld.questGoodsShowIntroIconId, true);
	}

	/**
	 * Returns -1000 when a tap needs no further action. While the menu is open in the lute view,
	 * the menu takes every tap.
	 */
	public int pointer() {
		int re = -1000;
		switch (dialogIdCur) {
		case Dialog_Sword:
			re = pointer_Sword();
			break;
		case Dialog_Lute:
			if (menu != null && menu.isVisable) {
				re = menu.pointer();
			} else
				re = pointer_Lute();
			break;
		case Dialog_Details:
			break;
		default:
			break;
		}
		return re;
	}

	/**
	 * Tapping a new sword selects it and stores the old index in the lute-row slot. Tapping the
	 * already-selected sword returns -5, the value keyProcess_Sword treats as confirm.
	 */
	private int pointer_Sword() {
		leftX = Defaults.DIALOG_LEFTX;
		topY = 32;
		w = 360;
		w -= swords.length * 32 - 4;
		w >>= 1;
		for (byte i = 0; i < swords.length; i++) {
			if (Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY,
					leftX + w + i * 32, topY, 28, 28)) {
				if (selectedPlaceIndex == SelectedPlace_One
						&& selectedIndex == i) {
					return -5;
				}
				selectedPlace_Two_Index = selectedIndex;
				selectedIndex = i;
				selectedPlaceIndex = SelectedPlace_One;
				return -1000;
			}
		}
		leftX = Defaults.DIALOG_LEFTX;
		topY = 32 + Defaults.sfh * 5 / 2;
		w = 360;
		w -= lutes.length * 32 - 4;
		w >>= 1;
		for (byte i = 0; i < lutes.length; i++) {
			if (Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY,
					leftX + w + i * 32, topY, 28, 28)) {
				// Moving into the lute row returns at once. Within the row, a tap only moves the
				// index, so the loop ends with -1000 and never confirms.
				if (selectedPlaceIndex != SelectedPlace_Two) {
					selectedPlace_One_Index = selectedIndex;
					selectedIndex = i;
					selectedPlaceIndex = SelectedPlace_Two;
					return -1000;
				} else {
					selectedIndex = i;
				}
			}
		}
		return -1000;
	}

	/**
	 * Hit-tests in the same order and with the same geometry as draw_Lute: tabs, bag cells, then
	 * either the mode command area or the buttons, the inlaid grid and the detail button.
	 */
	private int pointer_Lute() {
		byte i, j = 0;
		int re = -1000;
		// In reset mode the tabs are skipped, so the chosen lutes always come from a single
		// quality.
		if (stateIndex != State_Reset) {
			w = 180;
			leftX = Defaults.DIALOG_LEFTX + w;
			topY = 32;
			for (i = 0; i < luteMap.length; i++) {
				if (Util.bInRect(PointerUtil.releaseX,
						PointerUtil.releaseY, leftX + w
								/ luteMap.length * i, topY, w
								/ luteMap.length, Defaults.sfh * 3 / 2 + 1)) {
					// In devour mode, tabs above devourMaxQuality are locked, and so is every tab
					// once a lute has been chosen.
					if (stateIndex == State_Devour
							&& (i > devourMaxQuality || (lutes_need != null && lutes_need.size() > 0))) {
						return re;
					}
					// Before the cursor moves, the tab it is on is saved as the remembered
					// quality, so the bag keeps showing the last tab. The same step recurs
					// wherever the cursor leaves the tabs.
					if(selectedPlaceIndex == SelectedPlace_Three){
						selectedPlace_Three_Index = selectedIndex;
					}
					selectedPlaceIndex = SelectedPlace_Three;
					selectedIndex = i;
					return re;
				}
			}
		}
		// 判断下拉视图首位
		if (selectedPlaceIndex == SelectedPlace_Four) {
			// Repeats draw_Lute's scroll step, so hit rows match what was last drawn.
			if (selectedIndex > (startIndex + num_h) * num_w - 1) {
				startIndex = selectedIndex / num_w + 1 - num_h;
			}
			if (selectedIndex < startIndex * num_w) {
				startIndex = selectedIndex / num_w;
			}
		}
		// 背包剑心指针
		w = 180;
		leftX = Defaults.DIALOG_LEFTX + w;
		topY = 32;
		topY = topY + 30;
		// These lines must stay identical to the grid math in draw_Lute, or taps would land on
		// cells other than the ones drawn.
		num_w = (w * 2 + 28) / 84;
		w = (w * 2) + (1 - num_w * 3) * 28;
		w = w >> 2;
		for (j = 0; true; j++) {
			byte paintPlaceId=(selectedPlaceIndex == SelectedPlace_Three)?selectedIndex:selectedPlace_Three_Index;
			for (i = 0; i < num_w && (startIndex + j) * num_w + i <= lutesNumLimit - 1; i++) {
				// Cells without a lute are skipped, so tapping empty bag space does nothing.
				if(luteMap == null || luteMap[paintPlaceId]==null || luteMap[paintPlaceId].size()<((startIndex+j)*num_w+i) 
						|| ((startIndex+j)*num_w+i)>=luteMap[paintPlaceId].size()){
					continue;
				} else {
					if (Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY,
							leftX + w + i * 42, topY + 28 * j * 3 / 2, 28,
							28)) {
						// 移动指针，或点击确定
						if (selectedPlaceIndex == SelectedPlace_Four
								&& selectedIndex == (startIndex + j)
										* num_w + i) {
							return -5;
						} else {
							if(selectedPlaceIndex == SelectedPlace_Three){
								selectedPlace_Three_Index = selectedIndex;
							}
							selectedPlaceIndex = SelectedPlace_Four;
							selectedIndex = (byte) ((startIndex + j) * num_w + i);
						}
						return re;
					}
				}				
			}
			// Rows end at the same y 232 limit as when drawing, and num_h is refreshed here as
			// well.
			if (topY + (j + 1) * 28 * 3 / 2 + 28 > 232) {
				num_h = j + 1;
				break;
			}
		}
		// In devour and reset modes, only the command strip at x offset 290, y 234 responds, and
		// it returns -6.
		if (stateIndex == State_Devour || stateIndex == State_Reset) {
			// 右侧命令按钮
			if (Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY,
					Defaults.DIALOG_LEFTX + 360 - 10 - 60,
					234, 60, Defaults.sfh)) {
				re = -6;
			}
		} else {
			// 抽取按钮
			leftX = Defaults.DIALOG_LEFTX;
			w = 180 - Defaults.sfw * 5 * 2;
			w /= 3;
			if (Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY,
					leftX + w,
					224 - Defaults.sfh,
					Defaults.sfw * 5,
					Defaults.sfh)) {
				// The first tap selects a draw button and a second tap on it returns -5. The
				// second button follows the same pattern with index 1.
				if (selectedPlaceIndex == SelectedPlace_Two
						&& selectedIndex == 0) {
					return -5;
				} else {
					if(selectedPlaceIndex == SelectedPlace_Three){
						selectedPlace_Three_Index = selectedIndex;
					}
					selectedPlaceIndex = SelectedPlace_Two;
					selectedIndex = 0;
				}
			}
			if (Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY,
					leftX + w * 2 + Defaults.sfw * 5,
					224 - Defaults.sfh,
					Defaults.sfw * 5,
					Defaults.sfh)) {
				if (selectedPlaceIndex == SelectedPlace_Two
						&& selectedIndex == 1) {
					return -5;
				} else {
					if(selectedPlaceIndex == SelectedPlace_Three){
						selectedPlace_Three_Index = selectedIndex;
					}
					selectedPlaceIndex = SelectedPlace_Two;
					selectedIndex = 1;
				}
			}
			// 已镶嵌剑心点击定位
			if (lutes != null && lutes.length > 0) {
				w = 180;
				w /= 6;
				topY = 110;
				leftX = Defaults.DIALOG_LEFTX + w;
				// The inlaid hit boxes mirror the grid in draw_Lute. The loop keeps running after
				// a match rather than returning.
				for (i = 0; i < lutes.length; i++) {
					if (i % 5 == 0)
						topY += 28;
					if (Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY, 
							leftX + w * (i % 5) - 14, topY, 28, 28)) {
						if (selectedPlaceIndex == SelectedPlace_One
								&& selectedIndex == i) {
							return -5;
						} else {
							if(selectedPlaceIndex == SelectedPlace_Three){
								selectedPlace_Three_Index = selectedIndex;
							}
							selectedPlaceIndex = SelectedPlace_One;
							selectedIndex = i;
						}
					}
				}
			}
			// 剑心搭配详情按钮
			if (stateIndex == State_Normal && Util.bInRect(PointerUtil.releaseX, PointerUtil.releaseY,
					Defaults.DIALOG_LEFTX + 360 - 10 - Defaults.sfw * 7,
					230,
					Defaults.sfw * 7,
					33)) {
				if(selectedPlaceIndex == SelectedPlace_Three){
					selectedPlace_Three_Index = selectedIndex;
				}
				// Saves the cursor, then requests details with reason 0. The 771 reply opens the
				// details view, and closing it restores this snapshot.
				selectedOperatorIndex = selectedIndex;
				selectedOperatorPlaceIndex = selectedPlaceIndex;

				sendMsg_Details((byte) 0);
			}
		}
		return re;
	}

	/**
	 * Key handling is routed by the current view, just as drawing is.
	 */
	public void keyProcess(int keyCode, short extra) {
		switch (dialogIdCur) {
		case Dialog_Sword:
			keyProcess_Sword(keyCode);
			break;
		case Dialog_Lute:
			keyProcess_Lute(keyCode);
			break;
		case Dialog_Details:
			keyProcess_Details(keyCode);
		default:
			break;
		}
	}

	// 剑穴界面的键盘响应
	private void keyProcess_Sword(int keyCode) {
		if (keyCode == -1) {
			// The sword row has nine cells and the lute row seven. Key -1 maps lute slot i to
			// sword i + 1, so slot 3 lands on sword 4.
			if (selectedPlaceIndex == SelectedPlace_Two) {// 阵眼剑心移动向上切到剑器
				selectedPlace_Two_Index = selectedIndex;
				selectedIndex++;
				selectedPlaceIndex = SelectedPlace_One;
			}
		} else if (keyCode == -2) {
			if (selectedPlaceIndex == SelectedPlace_One) {// 剑器移动向下切到阵眼剑心
				selectedPlace_One_Index = selectedIndex;
				// Key -2 maps sword i to slot i - 1, clamped to 0 through 6. Sword 0 goes to slot
				// 0 and sword 8 goes to slot 6.
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = 0;
				} else if (selectedIndex > lutes.length - 1) {
					selectedIndex = (byte) (lutes.length - 1);
				}
				selectedPlaceIndex = SelectedPlace_Two;
			}
		} else if (keyCode == -3) {
			if (selectedIndex > 0) {
				selectedIndex--;
			}
		} else if (keyCode == -4) {
			switch (selectedPlaceIndex) {
			case SelectedPlace_One:
				// Key -4 stops at the last cell of the current row. Key -3, above, stops at 0 in
				// either row.
				if (selectedIndex < swords.length - 1) {
					selectedIndex++;
				}
				break;
			case SelectedPlace_Two:
				if (selectedIndex < lutes.length - 1) {
					selectedIndex++;
				}
				break;
			}
		} else if (keyCode == -5 || keyCode == -6) {
			// Confirming on a sword sends the upgrade request with flag 0. Confirming on a lute
			// slot asks through alert 767, and a yes answer requests the lute view.
			if (selectedPlaceIndex == SelectedPlace_One) {
				sendMsg_Sword_Upgrade((byte) 0);
			} else if (selectedPlaceIndex == SelectedPlace_Two) {
				addAlert("进入灵铸剑心吗？", 767);
			}
		} else if (keyCode == -7) {
			release_Sword_View();
			back2Pre();
		}
	}

	// 灵铸剑心的键盘响应
	private void keyProcess_Lute(int keyCode) {
		if (menu != null) {
			if (keyCode == -7) {
				menu = null;
			} else {
				menu.keyEvent(keyCode);
				byte command = menu.getCommand();
				switch (command) {
				// In region One, a one-item menu is built when the slot is empty, so command 0
				// there is the detail request. Otherwise command 0 unlays the lute.
				case 0:// 摘下 / 镶嵌
					switch (selectedPlaceIndex) {
					case SelectedPlace_One:
						if (lutes == null || lutes.length <= selectedIndex
								|| lutes[selectedIndex] == null) {
							selectedOperatorIndex = selectedIndex;
							selectedOperatorPlaceIndex = selectedPlaceIndex;
							sendMsg_Details((byte) 0);
						} else {
							selectedOperatorIndex = selectedIndex;
							selectedOperatorPlaceIndex = selectedPlaceIndex;
							sendMsg_Lute_InlayOrUnlay((byte) 1);
						}
						break;
					case SelectedPlace_Two:
						break;
					case SelectedPlace_Three:
						break;
					case SelectedPlace_Four:
						selectedOperatorIndex = selectedIndex;
						selectedOperatorPlaceIndex = selectedPlaceIndex;
						sendMsg_Lute_InlayOrUnlay((byte) 0);
						break;
					}
					break;
				case 1:// 搭配详情 / 吞噬
					switch (selectedPlaceIndex) {
					case SelectedPlace_One:
						selectedOperatorIndex = selectedIndex;
						selectedOperatorPlaceIndex = selectedPlaceIndex;
						sendMsg_Details((byte) 0);
						break;
					case SelectedPlace_Four:
						selectedOperatorIndex = selectedIndex;
						selectedOperatorPlaceIndex = selectedPlaceIndex;
						if (selectedPlaceIndex == SelectedPlace_One) {
							selectedPlace_Three_Index = lutes[selectedIndex]
									.getQuality();
							selectedPlace_One_Index = selectedIndex;
							selectedIndex = selectedPlace_Four_Index;
							selectedPlaceIndex = SelectedPlace_Four;
						}
						// 转入等待选择
						devourMaxQuality = selectedPlace_Three_Index;
						if (lutes_need == null) {
							lutes_need = new Vector();
						} else {
							lutes_need.removeAllElements();
						}
						// Enters devour mode for the lute under the cursor. Its quality becomes
						// devourMaxQuality, which caps the tabs that can be chosen, and lutes_need
						// starts out empty.
						stateIndex = State_Devour;
						break;
					case SelectedPlace_Three:
						break;
					case SelectedPlace_Two:
						break;
					}
					break;
				case 2:// 吞噬全部
					selectedOperatorIndex = selectedIndex;
					selectedOperatorPlaceIndex = selectedPlaceIndex;
					// The alert is raised while lutes_need is null or empty, so processAlert sends
					// devour mode 1 for this lute.
					addAlert("是否吞噬全部低品质剑心？", 769);
					break;
				case 3:// 洗练
					// Reset needs the operated lute plus lutes_need_num others in the same
					// quality. For example, with a need of 3, a quality holding 3 lutes is refused
					// and one holding 4 is accepted.
					if (luteMap[selectedPlace_Three_Index].size() < lutes_need_num + 1) {
						addMsg("剑心个数不足"+lutes_need_num+"个，不能洗练！");
						break;
					}
					selectedOperatorIndex = selectedIndex;
					selectedOperatorPlaceIndex = selectedPlaceIndex;
					// 转入等待选择
					if (lutes_need == null) {
						lutes_need = new Vector();
					} else {
						lutes_need.removeAllElements();
					}
					stateIndex = State_Reset;
					break;
				case 4:// 洗练详情
					selectedOperatorIndex = selectedIndex;
					selectedOperatorPlaceIndex = selectedPlaceIndex;
					sendMsg_Details((byte) 1);
					break;
				case 5:// 剑心搭配详情
					selectedOperatorIndex = selectedIndex;
					selectedOperatorPlaceIndex = selectedPlaceIndex;
					sendMsg_Details((byte) 0);
					break;
				default:
					break;
				}
				// Any chosen command closes the menu.
				if (command != -1) {
					menu = null;
					GDataManager.SystemGC();
				}
			}
		} else {
			// In normal mode, -7 leaves the view and clears the snapshot. In devour or reset mode
			// it cancels the mode: the cursor and quality return to the operated lute, and the
			// picks are dropped.
			if (keyCode == -7) {
				// 返回处理
				if (stateIndex == State_Normal) {
					release_Lute_View();
					back2Pre();
					selectedOperatorIndex = -1;
					selectedOperatorPlaceIndex = -1;
				} else {
					if (stateIndex == State_Devour) {
						selectedPlace_Three_Index = devourMaxQuality;
					}
					selectedIndex = selectedOperatorIndex;
					selectedPlaceIndex = selectedOperatorPlaceIndex;
					stateIndex = State_Normal;
					if (lutes_need != null) {
						lutes_need.removeAllElements();
					}
					lutes_need = null;
					GDataManager.SystemGC();
				}
				devourMaxQuality = -1;
			} else if (keyCode == 48 && stateIndex == State_Normal) {
				if ((selectedPlaceIndex != SelectedPlace_One || selectedIndex <= lutes.length
						- 1)
						&& (selectedPlaceIndex == SelectedPlace_One
								|| selectedPlaceIndex == SelectedPlace_Four)) {
					selectedOperatorIndex = selectedIndex;
					selectedOperatorPlaceIndex = selectedPlaceIndex;
					showLuteDetail();
				}
			} else if (keyCode == -5 || keyCode == -6) {
				switch (selectedPlaceIndex) {
				case SelectedPlace_One:
					if (lutes != null && lutes.length > selectedIndex
							&& lutes[selectedIndex] != null) {
						menu = new UI_Menu(new String[] { "摘下", "搭配详情" });
					} else {
						menu = new UI_Menu(new String[] { "搭配详情" });
					}
					break;
				// The pressed button index is stored in selectedPlace_Two_Index, which is the byte
				// sendMsg_Lute_Get sends.
				case SelectedPlace_Two:
					selectedOperatorIndex = selectedIndex;
					selectedOperatorPlaceIndex = selectedPlaceIndex;
					selectedPlace_Two_Index = selectedIndex;
					sendMsg_Lute_Get((byte) 0);
					break;
				case SelectedPlace_Four:
					boolean hasLute = luteMap != null
							&& luteMap[selectedPlace_Three_Index] != null
							&& selectedIndex < luteMap[selectedPlace_Three_Index].size()
							&& luteMap[selectedPlace_Three_Index].elementAt(selectedIndex) != null;
					// In normal mode the bag menu appears only on an occupied cell. Its six labels
					// map to commands 0 through 5, in order.
					if (stateIndex == State_Normal) {
						if (hasLute) {
							menu = new UI_Menu(new String[] { "镶嵌", "吞噬",
									"吞噬全部", "洗练", "洗练详情", "搭配详情" });
						}
					} else if (stateIndex == State_Devour) {
						// In devour mode, -5 toggles the lute's id. A new id is added only if it
						// comes from another quality or from a cell other than the operated lute,
						// so that lute never devours itself. Any other confirm key asks through
						// alert 769 once at least one id is chosen.
						if (keyCode == -5) {
							if (hasLute) {
								Integer id = new Integer(""
										+ ((Lute) luteMap[selectedPlace_Three_Index]
												.elementAt(selectedIndex)).getId());
								if (lutes_need.indexOf(id, 0) > -1) {
									lutes_need.removeElement(id);
								} else if (selectedPlace_Three_Index != devourMaxQuality) {
									lutes_need.addElement(id);
								} else if (selectedOperatorIndex != selectedIndex) {
									lutes_need.addElement(id);
								}
							}
						} else if (lutes_need != null && lutes_need.size() >= 1) {
							selectedOperatorPlaceIndex = selectedPlaceIndex;
							addAlert("是否吞噬已选中剑心？", 769);
						} else {
							addMsg("没有选择剑心！");
						}
					} else if (stateIndex == State_Reset) {
						// In reset mode, -5 toggles ids other than the operated lute's, and no
						// more than lutes_need_num can be added. Confirming needs exactly that
						// many. For example, with a need of 3, two picks only bring up the
						// shortage message.
						if (keyCode == -5) {
							if (hasLute) {
								Integer id = new Integer(""
										+ ((Lute) luteMap[selectedPlace_Three_Index]
												.elementAt(selectedIndex)).getId());
								if (lutes_need.indexOf(id, 0) > -1) {
									lutes_need.removeElement(id);
								} else if (selectedOperatorIndex != selectedIndex) {
									if (lutes_need.size() < lutes_need_num) {
										lutes_need.addElement(id);
									} else {
										addMsg("剑心已达" + lutes_need_num + "个！");
									}
								}
							}
						} else if (lutes_need != null && lutes_need.size() == lutes_need_num) {
							addAlert("确定洗练剑心？", 770);
						} else {
							addMsg("剑心个数不足" + lutes_need_num + "个，不能洗练！");
						}
					}
					break;
				}
			} else if (keyCode == -1) {
				// Key -1 moves up a row in the inlaid grid. From the buttons it moves to the
				// inlaid grid, and from the tabs to the buttons, except in selection modes. From
				// the top bag row it moves to the tabs, unless the mode is reset or devour picks
				// exist.
				switch (selectedPlaceIndex) {
				case SelectedPlace_One:
					if (selectedIndex > 4) {
						selectedIndex -= 5;
					}
					break;
				case SelectedPlace_Two:
					selectedPlace_Two_Index = selectedIndex;
					selectedIndex = selectedPlace_One_Index;
					selectedPlaceIndex = SelectedPlace_One;
					break;
				case SelectedPlace_Three:
					if (stateIndex == State_Devour || stateIndex == State_Reset) {
						break;
					}
					selectedPlace_Three_Index = selectedIndex;
					selectedIndex = selectedPlace_Two_Index;
					selectedPlaceIndex = SelectedPlace_Two;
					break;
				case SelectedPlace_Four:
					if (selectedIndex < num_w) {
						if (stateIndex != State_Reset
								&& (stateIndex != State_Devour || lutes_need == null || lutes_need.size() <= 0)) {
							selectedPlace_Four_Index = selectedIndex;
							selectedIndex = selectedPlace_Three_Index;
							selectedPlaceIndex = SelectedPlace_Three;
						}
					} else {
						selectedIndex -= num_w;
					}
					break;
				}
			} else if (keyCode == -2) {
				// Key -2 moves down a row of the inlaid grid, or to the buttons when no slot lies
				// 5 further on. For example, with 7 slots, slot 1 moves to slot 6 and slot 2 moves
				// to the buttons.
				switch (selectedPlaceIndex) {
				case SelectedPlace_One:
					if (selectedIndex + 5 > lutes.length - 1) {
						selectedPlace_One_Index = selectedIndex;
						selectedIndex = selectedPlace_Two_Index;
						selectedPlaceIndex = SelectedPlace_Two;
					} else {
						selectedIndex += 5;
					}
					break;
				case SelectedPlace_Two:
					selectedPlace_Two_Index = selectedIndex;
					selectedIndex = selectedPlace_Three_Index;
					selectedPlaceIndex = SelectedPlace_Three;
					break;
				case SelectedPlace_Three:
					// The cursor enters the bag only when that quality holds lutes. It restores
					// the remembered index, clamped to the last lute.
					if (luteMap != null && luteMap[selectedIndex] != null
							&& luteMap[selectedIndex].size() > 0) {
						selectedPlace_Three_Index = selectedIndex;
						selectedIndex = selectedPlace_Four_Index;
						// 判断查找位置
						if (selectedIndex > luteMap[selectedPlace_Three_Index]
								.size() - 1) {
							selectedIndex = (byte) (luteMap[selectedPlace_Three_Index]
									.size() - 1);
						}
						selectedPlaceIndex = SelectedPlace_Four;
					}
					break;
				case SelectedPlace_Four:
					// Moves down one bag row, clamped to lutesNumLimit - 1. This can land on an
					// empty cell.
					selectedIndex += num_w;
					if (selectedIndex > lutesNumLimit - 1) {
						selectedIndex = (byte) (lutesNumLimit - 1);
					}
					break;
				}
			} else if (keyCode == -3) {
				if (selectedIndex > 0) {
					selectedIndex--;
				}
			} else if (keyCode == -4) {
				switch (selectedPlaceIndex) {
				case SelectedPlace_One:
					if (selectedIndex < lutes.length - 1) {
						selectedIndex++;
					}
					break;
				case SelectedPlace_Two:
					// Key -4 moves from button 0 to button 1, and from button 1 to the tabs.
					if (selectedIndex != 1) {
						selectedIndex = 1;
					} else {
						selectedPlace_Two_Index = selectedIndex;
						selectedIndex = selectedPlace_Three_Index;
						selectedPlaceIndex = SelectedPlace_Three;
					}
					break;
				case SelectedPlace_Three:
					if (selectedIndex < luteMap.length - 1) {
						selectedIndex++;
					}
					// In devour mode the tab cursor cannot pass devourMaxQuality.
					if (stateIndex == State_Devour
							&& selectedIndex > devourMaxQuality) {
						selectedIndex = devourMaxQuality;
					}
					break;
				case SelectedPlace_Four:
					if (selectedIndex < lutesNumLimit - 1) {
						selectedIndex++;
					}
					break;
				}
			}
		}
	}

	private void keyProcess_Details(int keyCode) {
		// Clears the shared detail lists, swaps back to the view stored in dialogIdBefore, and
		// restores the cursor snapshot.
		if (keyCode == -7 || keyCode == -5) {
			gameWorld.skillDetialIntro.removeAllElements();
			gameWorld.skillDetialColor.removeAllElements();
			byte tmp = dialogIdBefore;
			dialogIdBefore = dialogIdCur;
			dialogIdCur = tmp;
			selectedPlaceIndex = selectedOperatorPlaceIndex;
			selectedIndex = selectedOperatorIndex;
		} else if (keyCode == -1 || keyCode == -3) {
			if (selectedIndex > 0) {
				selectedIndex--;
			}
		} else if (keyCode == -2 || keyCode == -4) {
			if (selectedIndex < gameWorld.skillDetialIntro.size() - 1) {
				selectedIndex++;
			}
		}
	}

	/**
	 * Each alert id matches the request it leads to: 764 resends the upgrade with flag 1, 765
	 * resends the draw with flag 1, 767 opens the lute view, 769 devours and 770 resets.
	 */
	public void processAlert(int alertId, boolean yes) {
		if (yes) {
			switch (alertId) {
			case 764:
				sendMsg_Sword_Upgrade((byte) 1);
				break;
			case 765:
				sendMsg_Lute_Get((byte) 1);
				break;
			case 767:
				sendMsg_Lute_View();
				break;
			// Chosen lutes select devour mode 0. With no choices, devour mode 1 consumes only the
			// operated lute.
			case 769:
				if (lutes_need != null && lutes_need.size() >= 1) {
					sendMsg_Lute_Devour((byte) 0);
				} else {
					sendMsg_Lute_Devour((byte) 1);
				}
				break;
			case 770:
				sendMsg_Lute_Reset();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the shared objects from GameScreen if any is missing, parses the reply for the given
	 * id into this panel's state, then sets the loading state to LOADINGBACK.
	 */
	public void processMessage(int msgId) {
		if (screen == null || gameWorld == null || readBuffer == null
				|| sendBuffer == null || network == null) {
			this.screen = GameScreen.getInstance();
			this.gameWorld = screen.gameWorld;
			this.readBuffer = gameWorld.readBuffer;
			this.sendBuffer = gameWorld.sendBuffer;
			this.network = gameWorld.network;
		}
		switch (msgId) {
		case 763:
			processMsg_Sword_View();
			break;
		case 764:
			processMsg_Sword_Upgrade();
			break;
		case 765:
			processMsg_Lute_Get();
			break;
		case 766:
			processMsg_Lute_Package();
			break;
		case 767:
			processMsg_Lute_View();
			break;
		case 771:
			processMsg_Detail();
			break;
		}
		gameWorld.setLoadingState(GameWorld.LOADINGBACK);
	}

	/**
	 * After loading, 763 and 767 open the sword view or the lute view as dialog 206, starting from
	 * a cleared history. 771 opens details on top of the current view. 766 follows a bag refresh.
	 */
	public void processLodingBack(int loadingId) {
		switch (loadingId) {
		case 763:
			resetDialogIdBefore();
			setDialogId(Dialog_Sword);
			screen.setDialog((short) 206);
			break;
		case 767:
			resetDialogIdBefore();
			setDialogId(Dialog_Lute);
			screen.setDialog((short) 206);
			break;
		case 771:
			setDialogId(Dialog_Details);
			break;
		case 766:
			// After a bag refresh, a devour or reset in progress ends. The cursor and quality
			// return to the snapshot, using the same clamping as init_Lute.
			if (stateIndex != State_Normal) {
				selectedIndex = selectedOperatorIndex;
				selectedPlaceIndex = selectedOperatorPlaceIndex;
				if (devourMaxQuality > -1) {
					selectedPlace_Three_Index = devourMaxQuality;
				}
				// 背包指针，如果该品质没有剑心则改为选择品质页签
				if (selectedPlaceIndex == SelectedPlace_Four
						&& luteMap != null
						&& luteMap.length > selectedPlace_Three_Index
						&& luteMap[selectedPlace_Three_Index] != null) {
					if (luteMap[selectedPlace_Three_Index].size() > 0) {
						if (selectedIndex > luteMap[selectedPlace_Three_Index]
								.size() - 1) {
							selectedIndex = (byte) (luteMap[selectedPlace_Three_Index]
									.size() - 1);
						}
					} else {
						selectedIndex = selectedPlace_Three_Index;
						selectedPlaceIndex = SelectedPlace_Three;
					}
				}
				stateIndex = State_Normal;
				devourMaxQuality = -1;
			}
			if (lutes_need != null) {
				lutes_need.removeAllElements();
			}
			lutes_need = null;
			GDataManager.SystemGC();
			break;
		}
		gameWorld.setLoadingState(GameWorld.NOLOADING);
	}

	// -----------------------------------发送命令
	public boolean sendMsg_Sword_View() {
		// The request has no body. The 763 reply fills swords and lutes.
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		return network.SendData(763, sendBuffer.toBuffer());
	}

	/**
	 * Sends the flag byte first, then the sword index when the cursor is on a sword.
	 */
	private boolean sendMsg_Sword_Upgrade(byte upgrade) {
		setLoadingState(GameWorld.ONLOADING);

		sendBuffer.clearSend();

		sendBuffer.putByte(upgrade);
		if (selectedPlaceIndex == SelectedPlace_One) {
			sendBuffer.putByte(selectedIndex);
		} else if (selectedPlaceIndex == SelectedPlace_Three) {
			sendBuffer.putByte((byte) (selectedIndex + num_w));
		}

		return network.SendData(764, sendBuffer.toBuffer());
	}

	public boolean sendMsg_Lute_View() {
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		return network.SendData(767, sendBuffer.toBuffer());
	}

	/**
	 * Inlay (0) sends the quality byte and the bag lute's int id. Unlay sends the slot index. Both
	 * go as message 768.
	 */
	private boolean sendMsg_Lute_InlayOrUnlay(byte operation) {
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();

		sendBuffer.putByte(operation);
		if (operation == 0) {// 镶嵌
			sendBuffer.putByte(selectedPlace_Three_Index);
			sendBuffer.putInt(((Lute) luteMap[selectedPlace_Three_Index]
					.elementAt(selectedIndex)).getId());
		} else {// 取下
			sendBuffer.putByte(selectedIndex);
		}

		return network.SendData(768, sendBuffer.toBuffer());
	}

	/**
	 * Mode 1 sends the current quality and the operated lute's id. Mode 0 sends the devour quality
	 * and the operated lute's id from that quality, then the current quality, a count byte and
	 * each chosen id. The count is cast to a byte.
	 */
	private boolean sendMsg_Lute_Devour(byte mode) {
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(mode);
		if (mode != 0) {
			sendBuffer.putByte(selectedPlace_Three_Index);
			sendBuffer.putInt(((Lute) luteMap[selectedPlace_Three_Index]
					.elementAt(selectedOperatorIndex)).getId());
		} else {
			sendBuffer.putByte(devourMaxQuality);
			sendBuffer
					.putInt(((Lute) luteMap[devourMaxQuality]
							.elementAt(selectedOperatorIndex)).getId());
			sendBuffer.putByte(selectedPlace_Three_Index);
			sendBuffer.putByte((byte) (lutes_need.size()));
			for (int i = 0; i < lutes_need.size(); i++) {
				sendBuffer.putInt(((Integer) lutes_need.elementAt(i))
						.intValue());
			}
		}
		return network.SendData(769, sendBuffer.toBuffer());
	}

	/**
	 * Sends the quality, the operated lute's id, a count byte and the chosen ids. keyProcess_Lute
	 * raises alert 770 only when the count equals lutes_need_num.
	 */
	private boolean sendMsg_Lute_Reset() {
		setLoadingState(GameWorld.ONLOADING);

		sendBuffer.clearSend();
		sendBuffer.putByte(selectedPlace_Three_Index);
		sendBuffer
				.putInt(((Lute) luteMap[selectedPlace_Three_Index]
						.elementAt(selectedOperatorIndex)).getId());
		sendBuffer.putByte((byte) (lutes_need.size()));
		for (int i = 0; i < lutes_need.size(); i++) {
			sendBuffer.putInt(((Integer) lutes_need.elementAt(i)).intValue());
		}

		return network.SendData(770, sendBuffer.toBuffer());
	}

	private boolean sendMsg_Lute_Get(byte operation) {
		setLoadingState(GameWorld.ONLOADING);

		sendBuffer.clearSend();
		// The operation flag is 0 from the button press and 1 from a confirmed alert 765. It is
		// followed by the button index.
		sendBuffer.putByte(operation);
		sendBuffer.putByte(selectedPlace_Two_Index);

		return network.SendData(765, sendBuffer.toBuffer());
	}

	private boolean sendMsg_Details(byte reason) {
		setLoadingState(GameWorld.ONLOADING);

		sendBuffer.clearSend();
		// The reason byte is 0 from the combine-detail paths and 1 from the reset-detail menu
		// item.
		sendBuffer.putByte(reason);

		return network.SendData(771, sendBuffer.toBuffer());
	}

	// ---------------------------------处理返回命令
	private void processMsg_Sword_View() {
		// -----------------------剑穴开启状态
		swords = new Sword[9];
		byte i = 0, j = 0;
		byte str_size = 0;
		String[] strs;
		// Reads exactly nine swords. State 0 carries only a requirement string. Any other state
		// carries an attribute count, that many strings, then four ints that go to the Sword
		// constructor in order.
		for (i = 0; i < swords.length; i++) {
			byte state = readBuffer.getByte();
			if (state == 0) {
				swords[i] = new Sword(i, state, readBuffer.getString());
			} else {
				str_size = readBuffer.getByte();
				if (str_size > 0) {
					strs = new String[str_size];
					for (j = 0; j < str_size; j++) {
						strs[j] = readBuffer.getString();
					}
				} else {
					strs = null;
				}
				swords[i] = new Sword(i, state, readBuffer.getInt(), readBuffer
						.getInt(), readBuffer.getInt(),
						readBuffer.getInt(), strs);
			}
		}
		// -------------------------阵眼剑心状态
		lutes = new Lute[7];
		// Holds eight icon ids: the seven slots, then the default icon in slot 7. An empty slot
		// stores -1.
		short[] iconIds = new short[8];
		for (i = 0; i < lutes.length; i++) {
			if (readBuffer.getByte() == 0) {
				lutes[i] = null;
				iconIds[i] = -1;
			} else {
				lutes[i] = new Lute(readBuffer);
				iconIds[i] = lutes[i].getIconId();
			}
		}
		// -------------------------加成
		addPercentBylute = readBuffer.getShort();
		// -------------------------剑器图标
		GameWorld.getGoodsIcon(Sword.ICONID[0],true);
		// Requests the icon sets in Sword.ICONID rows 0 to 2, which cover every state that
		// processMsg_Sword_Upgrade indexes with.
		GameWorld.getGoodsIcon(Sword.ICONID[1],true);		
		GameWorld.getGoodsIcon(Sword.ICONID[2],true);		
		// -------------------------剑心图标及空位默认图标
		iconIds[7] = luteDefaultIconId;
		GameWorld.getGoodsIcon(iconIds, true);		
	}

	private void processMsg_Sword_Upgrade() {
		// 升级结果
		byte result = readBuffer.getByte();
		// A zero result shows the server text as alert 764, and answering yes resends the upgrade
		// with flag 1.
		if (result == 0) {
			// ----------------升级失败
			addAlert(readBuffer.getString(), 764);
		} else {
			// ----------------升级成功
			String[] strs = null;
			// 单一剑器
			byte id = readBuffer.getByte();
			// The icon is chosen by the new state, from the row for that state and the column for
			// the sword.
			swords[id].setState(readBuffer.getByte());
			swords[id].setIconId(Sword.ICONID[swords[id].getState()][id]);// 根据状态更换图片
			byte str_size = readBuffer.getByte();
			if (str_size > 0) {
				strs = new String[str_size];
				for (byte i = 0; i < str_size; i++) {
					strs[i] = readBuffer.getString();
				}
			} else {
				strs = null;
			}
			swords[id].setAttributeStrings(strs);

			swords[id].setExp(readBuffer.getInt());
			swords[id].setExpMax(readBuffer.getInt());
			swords[id].setLevel(readBuffer.getInt());
			swords[id].setLevelMax(readBuffer.getInt());

			// A trailing byte of 1 means the next sword (id + 1) also changed. Its record has the
			// same layout, and its requirement text is cleared.
			if (readBuffer.getByte() == 1) {
				// -------------下一个剑器
				id++;
				swords[id].setState(readBuffer.getByte());
				swords[id].setIconId(Sword.ICONID[swords[id].getState()][id]);// 根据状态更换图片
				swords[id].setRequirementString(null);
				// 属性加成
				str_size = readBuffer.getByte();
				if (str_size > 0) {
					strs = new String[str_size];
					for (byte i = 0; i < str_size; i++) {
						strs[i] = readBuffer.getString();
					}
				}
				swords[id].setAttributeStrings(str_size > 0 ? strs : null);

				swords[id].setExp(readBuffer.getInt());
				swords[id].setExpMax(readBuffer.getInt());
				swords[id].setLevel(readBuffer.getInt());
				swords[id].setLevelMax(readBuffer.getInt());
			}
			GDataManager.SystemGC();
		}
	}

	private void processMsg_Lute_View() {
		byte size = readBuffer.getByte();
		if (size > 0) {
			// Joins the first entry's name and quality byte with an underscore. draw_Lute and
			// showLuteDetail split it again at the first underscore.
			combineResult = new String[size];
			combineResult[0] = readBuffer.getString() + "_"
					+ readBuffer.getByte();
			for (byte i = 1; i < size; i++) {
				combineResult[i] = readBuffer.getString();
			}
		} else {
			combineResult = null;
		}
		// 剑心个数加成
		addPercentBylute = readBuffer.getShort();
		// The slot records use the same layout as in processMsg_Sword_View. The final byte is the
		// number of extra lutes a reset needs.
		lutes = new Lute[7];
		short[] iconIds = new short[8];
		for (byte i = 0; i < lutes.length; i++) {
			if (readBuffer.getByte() == 0) {
				lutes[i] = null;
				iconIds[i] = -1;
			} else {
				lutes[i] = new Lute(readBuffer);
				iconIds[i] = lutes[i].getIconId();
			}
		}
		// 洗练所需剑心个数
		lutes_need_num = readBuffer.getByte();
		// 刷新图标
		iconIds[7] = luteDefaultIconId;
		GameWorld.getGoodsIcon(iconIds, true);		
	}

	private void processMsg_Lute_Package() {
		byte size = 0;
		Vector iconIds = new Vector();
		// The reply sends the cell limit, the quality count, then per quality a count byte
		// followed by that many Lute records.
		lutesNumLimit = readBuffer.getByte();

		size = readBuffer.getByte();
		// The existing Vectors are reused when the quality count is unchanged, and cleared before
		// they are refilled.
		if (luteMap == null || luteMap.length != size) {
			luteMap = new Vector[size];
		}
		byte childSize;
		for (byte i = 0; i < size; i++) {
			if (luteMap[i] != null) {
				luteMap[i].removeAllElements();
			} else {
				luteMap[i] = new Vector();
			}
			childSize = readBuffer.getByte();
			if(childSize > 0){
				for (byte j = 0; j < childSize; j++) {
					Lute lute = new Lute(readBuffer);
					// Each icon id is requested once. Short compares by value, so a duplicate icon
					// from another lute is skipped.
					if(iconIds.indexOf(new Short(lute.getIconId())) < 0){
						iconIds.addElement(new Short(lute.getIconId()));
					}
					luteMap[i].addElement(lute);
				}
			}
		}
		// 请求图标
		short[] tmp = new short[iconIds.size()];
		for (byte i = 0; i < iconIds.size(); i++) {
			tmp[i] = ((Short) iconIds.elementAt(i)).shortValue();
		}
		GameWorld.getGoodsIcon(tmp, true);		
	}

	private void processMsg_Detail() {
		gameWorld.skillDetialIntro.removeAllElements();
		gameWorld.skillDetialColor.removeAllElements();
		gameWorld.questGoodsShowIntroIconId = -1;
		// The detail text is framed by blank lines. Each server line is a string followed by a
		// quality byte that picks its colour.
		gameWorld.addSkillDetial("", ClientPalette.WHITE);
		int m = readBuffer.getByte();
		for (int i = 0; i < m; i++) {
			gameWorld.addSkillDetial(readBuffer.getString(), Lute.qualityColor[readBuffer.getByte()]);
		}
		
		gameWorld.addSkillDetial("", ClientPalette.WHITE);
		screen.skillDetailColor = ClientPalette.WHITE;
	}

	private void processMsg_Lute_Get() {
		if (readBuffer.getByte() == 0) {
			addAlert(readBuffer.getString(), 765);
		} else {
			gameWorld.skillDetialIntro.removeAllElements();
			gameWorld.skillDetialColor.removeAllElements();
			// A zero result shows the server text as alert 765. Otherwise the drawn lutes are
			// listed under a header, each line coloured by its quality byte.
			short n = readBuffer.getByte();
			gameWorld.addSkillDetial("获得剑心如下：", Lute.qualityColor[0]);
			for (int i = 0; i < n; i++) {
				gameWorld.addSkillDetial(readBuffer.getString(), Lute.qualityColor[readBuffer.getByte()]);
			}
			gameWorld.questGoodsShowIntroIconId = -1;
			screen.skillDetailColor = ((Integer) gameWorld.skillDetialColor.elementAt(0)).intValue();
			// Setting Lute and then Details makes dialogIdBefore the lute view, so closing the
			// list returns there with the cursor restored by init_Lute.
			setDialogId(Dialog_Lute);
			setDialogId(Dialog_Details);
		}
	}

	private void showLuteDetail() {
		gameWorld.skillDetialIntro.removeAllElements();
		gameWorld.skillDetialColor.removeAllElements();
		Lute selectedLute = null;
		// Reads the lute at the snapshot index, either from the current quality's bag or from the
		// inlaid slots. Other regions show nothing.
		if (selectedPlaceIndex == SelectedPlace_Four) {
			if (luteMap != null
					&& luteMap[selectedPlace_Three_Index] != null
					&& selectedOperatorIndex < luteMap[selectedPlace_Three_Index]
							.size()) {
				selectedLute = (Lute) luteMap[selectedPlace_Three_Index]
						.elementAt(selectedOperatorIndex);
			}
		} else if (selectedPlaceIndex == SelectedPlace_One) {
			selectedLute = lutes[selectedOperatorIndex];
		} else {
			return;
		}
		if (selectedLute != null) {
			gameWorld.questGoodsShowIntroIconId =  selectedLute.getIconId();
			gameWorld.addSkillDetial(selectedLute.getName() + "-" + selectedLute.getLevel()
					+ "级" + "(" + selectedLute.getExp() + "/"
					+ selectedLute.getExpMax() + ")",
					Lute.qualityColor[selectedLute.getQuality()]);
			if (selectedLute.getAttributeStrings() != null) {
				for (byte i = 0; i < selectedLute.getAttributeStrings().length; i++) {
					gameWorld.addSkillDetial(selectedLute
							.getAttributeStrings()[i], ClientPalette.WHITE);
				}
			}

			gameWorld.addSkillDetial("", ClientPalette.WHITE);
			// 阵眼搭配
			if (combineResult != null) {
				// Appends the same combine lines that draw_Lute shows, then the bonus percentage.
				// Nothing is added when combineResult is null.
				if (combineResult.length > 0) {
					int indexOfFormula = combineResult[0].indexOf("_");
					gameWorld.addSkillDetial("阵眼："
									+ combineResult[0]
											.substring(0, indexOfFormula),
							Lute.qualityColor[Integer
									.parseInt(combineResult[0]
											.substring(indexOfFormula + 1))]);
				}
				for (byte i = 1; i < combineResult.length; i++) {
					gameWorld.addSkillDetial(combineResult[i],ClientPalette.WHITE);
				}
				gameWorld.addSkillDetial("剑心个数加成：" + addPercentBylute + "%", ClientPalette.WHITE);
			}
			// The details view opens only when a lute was found. Otherwise the cleared lists stay
			// empty and the view does not change.
			screen.skillDetailColor = Lute.qualityColor[selectedLute.getQuality()];
			setDialogId(Dialog_Details);
		}
	}
}
