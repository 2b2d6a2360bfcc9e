/*
 * Drives the pet screens with key presses and taps against the test server, then checks the
 * request bodies sent (as hex), the drawn text, the sprite clip sizes in the frame and the pet
 * manager's state. The helpers walk the function menu to a 灵兽 entry and then into the focused
 * pet's menu. Each test starts from the world view and assumes the sample pets in their first
 * order, so the cursor moves are counted from the first slot. The last test checks the data
 * loaders and the loader cache's reference counts.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The pet screens on the sample pets: 5001 小白 (fighting), 5002 阿黄, 6001 大黑 in the depot. */
public class PetTest extends GameTest {

	/**
	 * Runs both before and after each test, so a test that stops inside a pet screen or a dialog
	 * still leaves the next one at the world view.
	 */
	@Before
	@After
	public void home() {
		Game.home();
	}

	/** Picks an entry of 灵兽 (3 in the function menu): 1 宠物, 2 宠物装备, 6 宠物技能, 7 宠物仓库. */
	private static void pets(int digit) {
		// -6 (RanchTest's OK) opens the function menu and 51, the '3' key, picks 灵兽. FIRE enters
		// it, then 48 + digit is that digit's key code, e.g. 48 + 7 = 55 for 宠物仓库.
		Game.press(-6);
		Game.press(51);
		Game.press(-5);
		Game.press(48 + digit);
		Game.press(-5);
	}

	/** The focused pet's menu entry (1 出战/休息, 2 喂养, 3 属性, 4 技能, 5 合成, 6 转生, 7 命名, 8 放生, 9 进化). */
	private static void action(int digit) {
		// FIRE opens the menu of the focused pet, so the cursor must already be on that pet's row;
		// the digit key picks the entry and FIRE runs it.
		Game.press(-5);
		Game.press(48 + digit);
		Game.press(-5);
	}

	/** Waits for a note, which may queue behind earlier ones. */
	private static void note(String text) {
		Game.waitUntil(() -> Game.drawn().contains(text));
	}

	private static String hex(int msgId) {
		// Two hex digits per byte of what Game.sent holds for this id, so an empty body gives an
		// empty string.
		return RanchTest.hex(Game.sent(msgId));
	}

	/** The clips drawn in one frame, as "w x h". */
	private static String clips() {
		StringBuilder clips = new StringBuilder();
		// Keeps only the region lines of the frame's trace: "region 24 40" adds "24x40 ", the
		// trailing space keeping entries apart. A frame with no regions gives an empty string.
		for (String line : Game.frame().split("\n")) {
			if (line.startsWith("region ")) {
				clips.append(line.substring(7).replace(' ', 'x')).append(' ');
			}
		}
		return clips.toString();
	}

	@Test
	public void theListShowsTheSlotsAndTheMenuActs() {
		pets(1);
		// The pet list is requested with no body at all.
		assertEquals("", hex(GameWorld.MSG_ROLE_PET_LIST));
		String text = Game.drawn();
		for (String s : new String[] { "小白", "出战", "12级", "阿黄", "休息", "<空>", "<未激活>", "品种：猛虎", "精良", "成长率：12.34(15.00)", "转生等级：1" }) {
			assertTrue(s, text.contains(s));
		}
		// The focused pet's sprite is drawn through a 24 by 40 clip.
		assertTrue(clips().contains("24x40"));

		// 阿黄 to fight: the answer makes it the fighting one
		Game.press(-2);
		// DOWN moved the cursor to 阿黄 in the second row. The change request carries its id 5002,
		// which is 0x138a as four big-endian bytes. After the reply, the first 休息 in the text
		// comes before the first 出战, so 小白 above it now rests.
		action(1);
		assertEquals("0000138a", hex(GameWorld.MSG_ROLE_PET_CHANGE));
		assertEquals(5002, Game.world.user.petId);
		text = Game.drawn();
		assertTrue(text, text.indexOf("休息") < text.indexOf("出战"));

		// 小白's rebirth: level 1, the growth raised
		Game.press(-1);
		// UP goes back to 小白. Rebirth asks first, and only FIRE on that question sends the request
		// with 5001 (0x1389).
		action(6);
		assertTrue(Game.drawn().contains("转生后级别变为1级，成长率提升，是否转生"));
		Game.press(-5);
		assertEquals("00001389", hex(GameWorld.MSG_PET_ZHUANSHENG));
		text = Game.drawn();
		assertTrue(text, text.contains("1级\n") && text.contains("成长率：13.00(16.00)") && text.contains("史诗"));
		Game.server.push(GameWorld.MSG_ROLE_ASSETS, new byte[] { 0, 0, 0x13, (byte) 0x89, 0, 0, 0, 0, 0, 0, 0x30, 0x39, 0, 0, 0, (byte) 188 });
	}

	@Test
	public void renameAndFreeAPet() throws Exception {
		pets(1);
		Game.press(-2);
		action(7);
		// The rename entry switches the display to a TextBox, not a canvas dialog.
		Displayable form = Display.getDisplay(GameMIDlet.instance).getCurrent();
		assertTrue(form instanceof TextBox);
		((TextBox) form).setString("旺财");
		// MIDP offers no public getter for a displayable's listener or commands, so reflection
		// reaches the declared methods. Calling the listener with the command at index 0 acts as
		// pressing that softkey.
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		listener.setAccessible(true);
		commands.setAccessible(true);
		Command ok = (Command) ((Vector) commands.invoke(form)).elementAt(0);
		((CommandListener) listener.invoke(form)).commandAction(ok, form);
		// Pet id 5002, then the name as writeUTF writes it: a two-byte length of 6, followed by
		// the six UTF-8 bytes of the two characters.
		assertEquals("0000138a0006e697bae8b4a2", hex(GameWorld.MSG_ROLE_PET_RENAME));
		// Lets the reply be handled and a frame drawn before the text is read.
		Game.idle();
		assertTrue(Game.drawn().contains("旺财"));

		// The cursor is still on the renamed pet, so 放生 acts on it. Confirming sends its id, and
		// the name leaves the list.
		action(8);
		assertTrue(Game.drawn().contains("你确定要放生这只宠物吗？"));
		Game.press(-5);
		assertEquals("0000138a", hex(GameWorld.MSG_ROLE_PET_FREE));
		assertFalse(Game.drawn().contains("旺财"));
	}

	@Test
	public void unlockASlot() {
		pets(1);
		// Four RIGHT presses from the first slot land on index 4, the locked slot that becomes the
		// fifth usable one below.
		for (int i = 0; i < 4; i++) {
			Game.press(-4);
		}
		String text = Game.drawn();
		assertTrue(text, text.contains("中心键扩充兽栏") && text.contains("我的钱包") && text.contains(String.valueOf(Game.world.user.unbindGoldCoin)));
		// back drops the terms; select asks them again and confirms
		Game.press(-5);
		// Message 398 carries one byte: 00 only asks for the terms, and 01 confirms them, as the
		// second send shows.
		assertEquals("00", hex(398));
		assertTrue(Game.drawn().contains("扩充兽栏需要100元宝，是否扩充？"));
		// BACK (-7) closes the question without sending anything and leaves the screen in the pet
		// state.
		Game.press(-7);
		assertFalse(Game.drawn().contains("扩充兽栏需要100元宝"));
		assertEquals(GameScreen.STATE_PET, Game.screen.State);
		// The first FIRE asks for the terms again and the second confirms them.
		Game.press(-5);
		Game.press(-5);
		assertEquals("01", hex(398));
		// After the confirmed reply, the pack counts five slots, index 4 is an empty one, and the
		// unbound coins are 88.
		assertEquals(5, Game.world.petManager.rolePetPackNum);
		assertEquals("<空>", Game.world.petManager.name[4]);
		assertEquals(88, Game.world.user.unbindGoldCoin);
	}

	@Test
	public void detailsShowTheAttributesAndTheSprite() {
		pets(1);
		action(3);
		// Message 395 asks for the attributes of 5001 (0x1389).
		assertEquals("00001389", hex(395));
		String text = Game.drawn();
		assertTrue(text, text.contains("宠物详情") && text.contains("宠物原型: 白狐") && text.contains("昵称：小白"));
		assertTrue(clips().contains("24x40"));
		UI_List list = Game.screen.getUI_List(0);
		// The attribute list has 21 rows. Fifteen DOWN presses scroll far enough for the 力道, 身法
		// and 根骨 rows to be drawn, with their bonuses in brackets.
		assertEquals(21, list.Container.size());
		Game.press(-2);
		for (int i = 0; i < 14; i++) {
			Game.press(-2);
		}
		text = Game.drawn();
		assertTrue(text, text.contains("力道：25(+5)") && text.contains("身法：18") && text.contains("根骨：30(-2)"));

		// the equipment's details, then back to the list
		Game.press(-1);
		// Sixteen UP presses in all, one more than the DOWN presses, bring the focus back to the
		// equipment. '0' (48) then asks for that item's goods details.
		Game.press(-1);
		for (int i = 0; i < 14; i++) {
			Game.press(-1);
		}
		Game.press(48);
		assertEquals("000600001005", hex(GameWorld.MSG_GOODS_DETAIL));
		assertTrue(Game.drawn().contains("灵兽项圈"));
		// The first BACK closes the goods details and the second closes the pet details, landing
		// on the pet list rather than the pet menu.
		Game.press(-7);
		Game.press(-7);
		assertEquals(PetManager.STATE_PETLIST, Game.world.petManager.state);
	}

	@Test
	public void feedingAndAGrowthItemsResult() {
		pets(1);
		action(2);
		assertTrue(Game.drawn().contains("选择宠物道具"));
		// FIRE on the first item sends pet 5001 and a trailing 00. After the reply, the note shows
		// and pet 0's happiness and hp read 4 and 950.
		Game.press(-5);
		assertEquals("0000138900", hex(416));
		note("小白吃得很开心");
		assertEquals(4, Game.world.petManager.happiness[0]);
		assertEquals(950, Game.world.petManager.hp[0]);

		// 金疮药 is no pet item: nothing is sent
		int fed = Game.count(416);
		for (int i = 0; i < 4; i++) {
			Game.press(-4);
		}
		Game.press(-5);
		assertEquals(fed, Game.count(416));

		// Four RIGHTs and then three LEFTs leave the cursor one cell on from the first, so the
		// trailing byte is now 01. This item's reply shows the old and new growth and the grade.
		for (int i = 0; i < 3; i++) {
			Game.press(-3);
		}
		Game.press(-5);
		assertEquals("0000138901", hex(416));
		String text = Game.drawn();
		assertTrue(text, text.contains("成长丹") && text.contains("12.34") && text.contains("13.02") && text.contains("史诗"));
		// OK sends the growth request. Its reply is followed by exactly one more pet list request,
		// awaited by count, after which the screen is back at item selection.
		int lists = Game.count(GameWorld.MSG_ROLE_PET_LIST);
		Game.press(-6);
		assertEquals("00001389", hex(GameWorld.MSG_PET_GROWUP));
		Game.waitUntil(() -> Game.count(GameWorld.MSG_ROLE_PET_LIST) == lists + 1);
		Game.idle();
		assertEquals(PetManager.STATE_FEED, Game.world.petManager.state);
		assertTrue(Game.drawn().contains("选择宠物道具"));
	}

	@Test
	public void theBattleSkillSettingSubmitsWhatWasPlaced() {
		pets(1);
		action(4);
		// Message 399 asks for the battle setting of 5001.
		assertEquals("00001389", hex(399));
		assertTrue(Game.drawn().contains("宠物战斗设定"));
		// slot 2: 铁皮 is passive and refused, 猛击 goes in; '#' clears slot 1 (the cursors stay
		// where they were left)
		for (int i = 0; i < 6; i++) {
			Game.press(-3);
		}
		Game.press(-4);
		Game.press(-5);
		for (int i = 0; i < 6; i++) {
			Game.press(-3);
		}
		Game.press(-4);
		Game.press(-5);
		note("被动技能始终生效，不用设置");
		Game.press(-3);
		Game.press(-5);
		Game.press(-3);
		Game.press(35);
		Game.press(-6);
		assertTrue(Game.drawn().contains("改变了2个技能设置，是否提交？"));
		Game.press(-5);
		// The pet id comes first, then six four-byte slots: 0 for the cleared slot 1, 0x1b59
		// (7001) in slot 2, and -1 (ffffffff) in each of the other four.
		assertEquals("0000138900000000" + "00001b59" + "ffffffffffffffffffffffffffffffff", hex(413));
		note("成功提交");

		// '0' shows a skill's details; back without changes leaves for the list
		Game.press(-4);
		// '0' on the focused skill asks for details with the pet id and the skill id as two bytes,
		// here 0x1b59.
		Game.press(48);
		assertEquals("000013891b59", hex(483));
		String text = Game.drawn();
		assertTrue(text, text.contains("猛击") && text.contains("造成120%伤害") && text.contains("需要武器： 刀"));
		// With nothing changed since the submit, the second BACK leaves the setting for the pet
		// list.
		Game.press(-7);
		Game.press(-7);
		assertEquals(PetManager.STATE_PETLIST, Game.world.petManager.state);
	}

	@Test
	public void detailsOfAnEmbeddedCellPastTheSkillsSent() {
		pets(1);
		// The reply lists twelve empty slots (-1) and then a single embedded skill, 7003 撕咬.
		// Tapping the cell past it and pressing '0' must send no details request.
		Game.server.push(399, RanchTest.body((byte) 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, (byte) 1, 7003, (short) 43, (byte) 1, "撕咬", (byte) 0));
		Game.waitUntil(() -> Game.world.petManager.state == PetManager.STATE_PET_SKILL_LIST_SET);
		Game.idle();
		Game.drawn();
		int details = Game.count(483);
		// Cells sit 33 pixels apart from x 16, so 16 + 66 + 5 is five pixels into the third cell
		// of the embedded row at y sfh * 2 + 116.
		Game.tap(16 + 66 + 5, Defaults.sfh * 2 + 116 + 5);
		Game.press(48);
		assertEquals(details, Game.count(483));
	}

	@Test
	public void anotherPetsSkillsAreOnlyShown() {
		pets(1);
		Game.press(-2);
		action(4);
		// For 阿黄, the skill entry asks with 5002 and shows a plain list. '0' after DOWN asks for
		// details of 0x1b5e (7006).
		assertEquals("0000138a", hex(399));
		String text = Game.drawn();
		assertTrue(text, text.contains("宠物技能") && text.contains("冲撞") && text.contains("坚守"));
		Game.press(-2);
		Game.press(48);
		assertEquals("0000138a1b5e", hex(483));
		Game.press(-7);
		Game.press(-7);
		// Two BACKs land on the pet menu here, whereas the editable setting returns to the pet
		// list.
		assertEquals(PetManager.STATE_PETMENU, Game.world.petManager.state);
	}

	@Test
	public void embeddingAScrollAndReorderingWithTheResetCard() {
		pets(6);
		// Message 414 is pet 5001 followed by a step byte: 00 loads the screen, 01 asks for the
		// cost and 02 embeds, the last two both ending in 02.
		assertEquals("0000138900", hex(414));
		assertTrue(Game.drawn().contains("技能镶嵌"));
		// the scroll: its cost, then embedded
		Game.press(-4);
		Game.press(-4);
		Game.press(-5);
		assertEquals("000013890102", hex(414));
		assertTrue(Game.drawn().contains("镶嵌需要银两500，是否继续？"));
		Game.press(-5);
		assertEquals("000013890202", hex(414));
		assertTrue(Game.drawn().contains("镶嵌成功，宠物学会了新技能。"));
		Game.press(-5);
		assertEquals(11845, Game.world.user.money);

		// the reset card: the first two skills swapped and sent in their new order
		Game.press(-4);
		Game.press(-5);
		Game.press(-5);
		Game.press(-5);
		Game.press(-6);
		assertTrue(Game.drawn().contains("每次技能重置会消耗宠物技能充值卡.是否继续?"));
		Game.press(-5);
		// Only the first 11 bytes are compared: pet 5001, a byte 0a, then 0x1b5c, 0x1b5b and
		// 0x1b5f as two-byte ids (7004, 7003, 7007), the first two in swapped order.
		assertEquals("000013890a1b5c1b5b1b5f", hex(415).substring(0, 22));
		Game.press(-7);
		// Leaving the skill screen lands on state 11, the function menu.
		assertEquals(11, Game.screen.State);
	}

	@Test
	public void evolution() {
		pets(1);
		action(9);
		// Message 737 is pet 5001 followed by a step byte: 00 loads the evolution panel, 02 asks
		// for the cost and 03 evolves. Afterwards 力道 rises and the sprite clip grows from 24x40 to
		// 32x48.
		assertEquals("0000138900", hex(737));
		String text = Game.drawn();
		assertTrue(text, text.contains("宠物进化") && text.contains("进化次数：") && text.contains("力道:25(+5)") && text.contains("*120%")
				&& text.contains("满"));
		Game.press(-5);
		assertEquals("0000138902", hex(737));
		assertTrue(Game.drawn().contains("进化需要消耗进化石1个，是否进化？"));
		Game.press(-5);
		assertEquals("0000138903", hex(737));
		assertTrue(Game.drawn().contains("力道:30(+6)"));
		assertTrue(clips().contains("32x48"));

		// another pet is refused: the error, then out of evolution
		Game.press(-7);
		Game.press(-7);
		// Two BACKs, then DOWN to 阿黄, whose evolution is refused with an error; confirming that
		// error leaves evolution altogether.
		Game.press(-2);
		action(9);
		assertTrue(Game.drawn().contains("宠物等级不足，无法进化"));
		Game.press(-5);
		assertFalse(Game.drawn().contains("宠物进化"));
	}

	@Test
	public void theDepotMovesPetsAndCountsThem() {
		pets(7);
		// The depot opens on a reply, so the test waits for its state and idles until it is drawn.
		// The counts read stored/capacity for the depot and used/size for the pack.
		Game.waitUntil(() -> Game.screen.State == GameScreen.STATE_PET_DEPOT);
		Game.idle();
		assertEquals(GameScreen.STATE_PET_DEPOT, Game.screen.State);
		String text = Game.drawn();
		assertTrue(text, text.contains("宠物仓库:(1/2)") && text.contains("背包:(2/6)") && text.contains("大黑"));
		// 大黑 out into pack cell 2, 阿黄 in; the fighting 小白 stays; the counts follow
		Game.press(-5);
		// The first move sends 0000 and the move back (UP, FIRE) sends 0101. Each move shifts one
		// pet between the two counts.
		assertEquals("0000", hex(448));
		text = Game.drawn();
		assertTrue(text, text.contains("宠物仓库:(0/2)") && text.contains("背包:(3/6)"));
		Game.press(-1);
		Game.press(-5);
		assertEquals("0101", hex(448));
		text = Game.drawn();
		assertTrue(text, text.contains("宠物仓库:(1/2)") && text.contains("背包:(2/6)"));
		// Three DOWNs and an UP reach 小白 in the pack; as the fighting pet it is refused with a
		// note and nothing moves.
		for (int i = 0; i < 3; i++) {
			Game.press(-2);
		}
		Game.press(-1);
		Game.press(-5);
		note("休息状态的宠物才可以放入宠物栏。");

		// a pack pet's details with its own sprite, which back closes with the depot
		Game.press(48);
		// '0' asks 395 for 5001, as the pet list does. BACK then closes the details and the depot
		// together, landing on state 11.
		assertEquals("00001389", hex(395));
		assertTrue(Game.drawn().contains("昵称：小白"));
		assertTrue(clips().contains("24x40"));
		Game.press(-7);
		assertEquals(11, Game.screen.State);

		// an extension cell: the terms, then one more cell
		Game.home();
		pets(7);
		Game.waitUntil(() -> Game.screen.State == GameScreen.STATE_PET_DEPOT);
		Game.idle();
		Game.press(-2);
		Game.press(-2);
		Game.press(-5);
		// Message 449 takes one byte, 00 for the terms and 01 to extend. The capacity then goes
		// from 2 to 3 and 138 is drawn.
		assertEquals("00", hex(449));
		assertTrue(Game.drawn().contains("扩充仓库需要50元宝，是否扩充？"));
		Game.press(-5);
		assertEquals("01", hex(449));
		text = Game.drawn();
		assertTrue(text, text.contains("宠物仓库:(1/3)") && text.contains("138"));
		note("扩容成功");
	}

	@Test
	public void aDepotWithNoUnlockedCellsIsDrawnAndExtended() {
		// The depot reply, pushed unasked, opens the screen by itself. With no cells unlocked,
		// FIRE goes straight to the extension terms, and confirming gives a capacity of 3.
		Game.server.push(447, RanchTest.body(188, (byte) 4, (byte) 0, (byte) 6, (byte) 1, 5001, "小白", (short) 12, (byte) 1));
		Game.waitUntil(() -> Game.screen.State == GameScreen.STATE_PET_DEPOT);
		Game.idle();
		assertTrue(Game.drawn().contains("宠物仓库:(0/0)"));
		Game.press(-5);
		assertTrue(Game.drawn().contains("扩充仓库需要50元宝，是否扩充？"));
		Game.press(-5);
		assertTrue(Game.drawn().contains("宠物仓库:(0/3)"));
	}

	@Test
	public void thePickerHandsThePetToItsOutfit() {
		pets(2);
		Game.press(-2);
		Game.press(-5);
		// In 宠物装备 the picked pet is handed on: the outfit info request carries 5002 and a two-byte
		// 0, while the pet manager stays in its list state.
		assertEquals("0000138a0000", hex(PetOutfitsSet.MSG_PET_OUTFIT_INFO));
		assertEquals(PetManager.STATE_PETLIST, Game.world.petManager.state);
	}

	@Test
	public void tapsPickAPetAndItsSkills() {
		pets(1);
		Game.drawn();
		// List rows start at y 37 and are sfh + 2 high, so 37 + rowH + 3 lies three pixels into
		// the second row. The first tap focuses that row (petIndex 1) and the second opens its
		// menu.
		int rowH = Defaults.sfh + 2;
		Game.tap(160, 37 + rowH + 3);
		assertEquals(1, Game.world.petManager.petIndex);
		Game.tap(160, 37 + rowH + 3);
		assertEquals(PetManager.STATE_PETMENU, Game.world.petManager.state);
		Game.press(-7);
		// After BACK, two taps on the first row focus 小白 and open its menu again.
		Game.tap(160, 37 + 3);
		Game.tap(160, 37 + 3);
		// the menu's 技能: a tap focuses it, a second picks it
		int menuRow = Defaults.sfh + 6;
		// The nine-entry menu is centred: rows are sfh + 6 high, the block is nine rows plus 8
		// pixels tall, and the first row starts 4 pixels into it. With, say, CANVAS_H 320 and sfh
		// 16, menuRow is 22, first is ((320 - 198 - 8) >> 1) + 4 = 61, and 技能 at index 3 is tapped
		// at y 61 + 66 + 3 = 130.
		int first = ((Defaults.CANVAS_H - 9 * menuRow - 8) >> 1) + 4;
		Game.tap(Defaults.CANVAS_WW, first + 3 * menuRow + 3);
		Game.tap(Defaults.CANVAS_WW, first + 3 * menuRow + 3);
		assertEquals(PetManager.STATE_PET_SKILL_LIST_SET, Game.world.petManager.state);

		// the second row of embedded skills starts with the sixth cell; right of the bar is nothing
		Game.drawn();
		// The first tap hits the second row of embedded cells, 33 pixels below the first. The tap
		// at x 16 + 6 * 33 + 5, y 45 falls right of the bar and must leave that skill's line
		// drawn.
		Game.tap(16 + 33 + 5, Defaults.sfh * 2 + 116 + 33 + 5);
		Game.tap(16 + 6 * 33 + 5, 45);
		assertTrue(Game.drawn().contains("吼叫 等级1(主动)"));
		// the innate 猛击 tapped twice goes into the bar's slot 1
		Game.tap(16 + 5, Defaults.sfh + 78 + 5);
		Game.tap(16 + 5, Defaults.sfh + 78 + 5);
		// A tap at DIALOG_LEFTX + 250, y 207 brings up the submit question, which here reports no
		// change.
		Game.tap(Defaults.DIALOG_LEFTX + 230 + 20, 204 + 3);
		assertTrue(Game.drawn().contains("技能设置没有改变，是否继续设置？"));
	}

	@Test
	public void dataIsReadyFromTheJarOrBytesAndErrorOtherwise() throws Exception {
		GImageData image = new GImageData();
		image.type = GDataManager.DATATYPE_IMAGE;
		image.setId("201");
		// Id 201 loads from the jar and becomes ready; the missing 999 returns false and leaves
		// the error state.
		assertTrue(image.initFromJar());
		assertEquals(GBaseData.STATE_READY, image.state);
		image.setId("999");
		assertFalse(image.initFromJar());
		assertEquals(GBaseData.STATE_ERROR, image.state);

		GObjectData object = new GObjectData();
		InputStream in = getClass().getResourceAsStream("/data/obj/102.obj");
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		assertTrue(object.initFromBytes(bytes));
		// The object parsed from 102.obj has a bound height of 48. Three bytes are too few and set
		// the error state, while the base class accepts an empty array.
		assertEquals(48, object.boundH);
		assertFalse(object.initFromBytes(new byte[] { 0, 40, 1 }));
		assertEquals(GBaseData.STATE_ERROR, object.state);
		assertTrue(new GBaseData().initFromBytes(new byte[0]));

		// an item is loaded once and counts its users
		GBaseData a = GDataManager.getObjectData(GDataManager.DATATYPE_OBJECT, "102", false);
		assertTrue(a.isReady());
		assertSame(a, GDataManager.getObjectData(GDataManager.DATATYPE_OBJECT, "102", false));
		int users = a.refCount;
		GDataManager.releaseObjectData(GDataManager.DATATYPE_OBJECT, "102");
		GDataManager.releaseObjectData(GDataManager.DATATYPE_OBJECT, "102");
		assertEquals(users - 2, a.refCount);
	}
}
