/*
 * Reads a small talent tree from a reply body with GBaseSkillTree.readTree, then checks when a
 * node opens and when it can take another point. Tree is the least subclass readTree needs: init
 * builds and links the nodes from the structure bytes, and paint draws nothing. node and details
 * write the structure and each node's details in the order the readers take them. learned builds
 * the map of learned skills by id that the open checks read.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class GBaseSkillTreeTest {

	/** The plainest talent tree: a byte node count, then the nodes as GBaseSkillData reads them. */
	static class Tree extends GBaseSkillTree {
		public boolean init(InputStream is) {
			try {
				// The first byte is the node count. Each node is read by GBaseSkillData and kept
				// under its id in skillDatas, where getSkillData finds it.
				skillDataList = new GBaseSkillData[is.read()];
				for (int i = 0; i < skillDataList.length; i++) {
					skillDataList[i] = new GBaseSkillData(this);
					skillDataList[i].init(is);
					skillDatas.put(skillDataList[i].id, skillDataList[i]);
				}
				// setRelation runs only after every node is read, so node 2 ends with both 1 and 3
				// as parents, although 3 is read after it.
				setRelation();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public void paint(Graphics g, Hashtable roleSkillList, Hashtable openStateList, String skillselectId, short level) {
			// nothing of the tree is drawn in this test
		}
	}

	/** A node: id, column, row, four shorts, the children. */
	private static void node(DataOutputStream out, int id, int... children) throws IOException {
		out.writeShort(id);
		// Column 1 and row 2, then four zero shorts.
		out.write(new byte[] { 1, 2 });
		for (int i = 0; i < 4; i++) {
			out.writeShort(0);
		}
		out.write(children.length);
		for (int c : children) {
			out.writeShort(c);
		}
	}

	/** A node's details: name, max, level limit, icon, interval, the conditions. */
	private static void details(DataOutputStream out, String name, int limit, int interval, String... conditions) throws IOException {
		out.writeUTF(name);
		// Max 5 and icon 11 are the same for every node.
		out.writeByte(5);
		out.writeByte(limit);
		out.writeShort(11);
		out.writeByte(interval);
		out.writeByte(conditions.length);
		for (String c : conditions) {
			out.writeByte(1);
			out.writeUTF(c);
		}
	}

	/**
	 * Marks id as learned at level and returns the same map, so calls nest to build one map.
	 */
	private static Hashtable learned(String id, int level, Hashtable map) {
		RoleSkill skill = new RoleSkill();
		skill.level = (byte) level;
		map.put(id, skill);
		return map;
	}

	@Test
	public void aTreeReadFromTheServerOpensANodeWhenItsParentsAreLearnedAndTheLevelIsReached() throws IOException {
		// nodes 1 and 3 are the parents of 2
		ByteArrayOutputStream structure = new ByteArrayOutputStream();
		DataOutputStream s = new DataOutputStream(structure);
		s.write(3);
		node(s, 1, 2);
		node(s, 2);
		node(s, 3, 2);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort(7);
		out.writeUTF("剑宗");
		// The structure goes as a short length and its bytes, then each node's details in node
		// order.
		out.writeShort(structure.size());
		out.write(structure.toByteArray());
		details(out, "基础剑法", 200, 2, "需持剑", "需学心法");
		details(out, "破剑式", 10, 3);
		details(out, "养气", 1, 1);
		IoBuffer buf = new IoBuffer();
		buf.setReadData(body.toByteArray());
		Tree tree = new Tree();
		tree.readTree(buf);

		assertEquals("7", tree.id);
		assertEquals("剑宗", tree.name);
		GBaseSkillData first = tree.getSkillData("1");
		assertEquals(200, first.levelLimit);
		// readTree puts one entry ahead of the conditions sent, so two conditions give three
		// entries and a node with none gives one.
		assertEquals(3, first.limitCondition.length);
		assertEquals("需学心法", first.limitCondition[2]);
		assertEquals(1, tree.getSkillData("2").limitCondition.length);
		assertEquals(2, tree.getSkillData("2").parentList.size());

		// unlearned parents, then the role's level, then open; the level needed grows per point
		assertEquals(1, tree.getOpenMagicGenius("2", learned("1", 1, new Hashtable()), (short) 80));
		Hashtable both = learned("3", 1, learned("1", 1, new Hashtable()));
		// Results: 1 while a parent is unlearned, 0 below the level limit, 2 when open. Node 2
		// opens at level 10; node 1 needs 200.
		assertEquals(0, tree.getOpenMagicGenius("2", both, (short) 9));
		assertEquals(2, tree.getOpenMagicGenius("2", both, (short) 10));
		assertEquals(0, tree.getOpenMagicGenius("1", both, (short) 199));
		assertTrue(tree.getOpenMagicGeniusCanUp("2", both, (short) 10));
		learned("2", 2, both);
		// With 2 points in node 2 the level needed becomes 16, which fits limit plus points times
		// interval, 10 + 2 * 3; with no points it was 10.
		assertFalse(tree.getOpenMagicGeniusCanUp("2", both, (short) 15));
		assertTrue(tree.getOpenMagicGeniusCanUp("2", both, (short) 16));
	}
}
