/*
 * Holds one node of a menu tree that the client builds from server data. A root is created with
 * its top menu id. read then fills in this node from an IoBuffer and recursively reads each child,
 * passing down the same top menu id and this node's id as parent. getMenu searches the whole tree
 * by id, and getSubMenu returns the direct children.
 */
package com.evvevia;

import com.evvevia.mmorpg.dreamgame.ClientConstants;

import java.util.Enumeration;
import java.util.Vector;

public class FunctionMenu {
	/** 是否开启, 如果为false, 则不显示 */
	private boolean on;
	
	/** 菜单归属的功能, 为常量 */
	private short functionId=-1;
	
	/** 菜单名称 */
	private String name;
	
	/** 子菜单:(Vector的内容为FunctionMenu） */
	private Vector subMenuVector=new Vector();
	
	/** 菜单id */
	private short id;
	
	/**
	 * Top-level menu this node sits under; read copies it unchanged into every child it creates.
	 */
	private int topMenuId;
	/** 菜单父id */
	private short parentId;
	
	public FunctionMenu(int topMenuId,short parentId){
		this.topMenuId=topMenuId;
		this.parentId=parentId;
	}
	public FunctionMenu(int topMenuId){
		this.topMenuId=topMenuId;
		this.parentId=-1;
	}
	
	/**
	 * Leaves topMenuId and parentId at 0 and functionId at -1, so isCommon returns false.
	 */
	public FunctionMenu(short id, String name){
		this.id=id;
		this.name=name;
	}
	
	public short getFunctionId() {
		return functionId;
	}

	public short getId() {
		return id;
	}
	
	/**
	 * 递归查询菜单
	 */
	public FunctionMenu getMenu(short menuId){
		// Depth-first, pre-order: each child is tested, then its subtree is searched before the
		// next child, so the first match wins; null when none matches.
		for(Enumeration elements=subMenuVector.elements();elements.hasMoreElements();){
			FunctionMenu menu =(FunctionMenu)elements.nextElement();
			if(menu.id == menuId) {
				return menu;
			}
			if(subMenuVector.size()>0){
				menu=menu.getMenu(menuId);
				if(menu!=null)
					return menu;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}
	public short getParentId() {
		return parentId;
	}

	public FunctionMenu[] getSubMenu() {
		// Returns null, not an empty array, when there are no children.
		if(subMenuVector.size()<1)
			return null;
		FunctionMenu[] subMenu=new FunctionMenu[subMenuVector.size()];
		subMenuVector.copyInto(subMenu);
		return subMenu;
	}

	public int getTopMenuId() {
		return topMenuId;
	}

	/**
	 * 初始化功能菜单
	 * 
	 * @param on
	 *            是否开启
	 * @param functionId
	 *            菜单归属的功能, 为常量
	 * @param id
	 *            菜单id
	 * @param name
	 *            菜单名称
	 * @param subMenuVector
	 *            子菜单
	 */
	public void initFunctionMenu(boolean on,short functionId, short id, String name,Vector subMenuVector) {
		this.on=on;
		this.functionId = functionId;
		this.id=id;
		this.name = name;
		// The caller's Vector is stored, not copied, so later changes to it change this menu's
		// children.
		this.subMenuVector=subMenuVector;
	}

	public boolean isCommon() {
		return functionId!=-1;
	}

	public boolean isOn() {
		return on;
	}

	/**
	 * 读入菜单信息
	 */
	public boolean read(IoBuffer inBuffer) {
		// When this leading flag is false nothing else is read, and the parent's loop skips adding
		// the node.
		if (inBuffer.getBoolean()) {
			this.on = inBuffer.getBoolean();// 取得是否开启
			boolean isFunction = inBuffer.getBoolean();
			if (isFunction) {// 不含归属
				functionId = -1;// -1表示没有设置归属
				id=inBuffer.getShort();// 取得菜单id
				// Name is looked up by id, so id must be a valid index into STR_MENU.
				this.name = ClientConstants.STR_MENU[id];// 取得菜单名称
			} else {// 有归属
				id=inBuffer.getShort();// 取得id
				this.name = inBuffer.getString();// 取得菜单名称
				functionId = inBuffer.getShort();// 取得功能id
			}
			boolean hasSub = inBuffer.getBoolean();// 是否有子菜单
			if (hasSub) {// 有子菜单
				// The count is a signed byte, so a value of 128 or more reads as negative and no
				// children are read.
				byte subMenuNum = inBuffer.getByte();// 取得子菜单数目
				for(byte i=0;i<subMenuNum;i++){
					FunctionMenu subMenu=new FunctionMenu(topMenuId,this.id);
					if(subMenu.read(inBuffer))
						this.subMenuVector.addElement(subMenu);
				}
				// Runs only when the server sent children. Both added groups get functionId 1 and
				// their entries get -1, and they are appended after the server's children.
				if(topMenuId==0 && id==3){// 增加剑胆琴心子菜单
					Vector swordAndLuteMenus=new Vector();
					FunctionMenu entry=new FunctionMenu(topMenuId,(short)132);
					entry.initFunctionMenu(true, (short)-1, (short)130, "\u4e5d\u5b57\u5251\u7a74", new Vector());
					swordAndLuteMenus.addElement(entry);
					entry=new FunctionMenu(topMenuId,(short)132);
					entry.initFunctionMenu(true, (short)-1, (short)131, "\u7075\u94f8\u5251\u5fc3", new Vector());
					swordAndLuteMenus.addElement(entry);
					FunctionMenu subMenu=new FunctionMenu(topMenuId,id);// 作为子菜单的父菜单
					subMenu.initFunctionMenu(true, (short)1, (short)132, "\u5251\u80c6\u7434\u5fc3", swordAndLuteMenus);
					this.subMenuVector.addElement(subMenu);
					// 增加星盘命盘子菜单
					Vector mingGeMenus=new Vector();
					entry=new FunctionMenu(topMenuId,(short)129);
					entry.initFunctionMenu(true, (short)-1, (short)126, "\u661f\u76d8", new Vector());
					mingGeMenus.addElement(entry);
					entry=new FunctionMenu(topMenuId,(short)129);
					entry.initFunctionMenu(true, (short)-1, (short)127, "\u547d\u76d8", new Vector());
					mingGeMenus.addElement(entry);
					entry=new FunctionMenu(topMenuId,(short)129);
					entry.initFunctionMenu(true, (short)-1, (short)128, "\u9006\u5929\u6539\u547d", new Vector());
					mingGeMenus.addElement(entry);
					
					subMenu=new FunctionMenu(topMenuId,id);// 作为子菜单的父菜单
					subMenu.initFunctionMenu(true, (short)1, (short)129, "\u661f\u9b42\u547d\u76d8", mingGeMenus);
					this.subMenuVector.addElement(subMenu);
				}
			}
			return true;
		} else
			return false;
	}

	public void release() {
		// After this, getMenu and getSubMenu must not be called, since the child list is null.
		name=null;
		subMenuVector=null;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public void setTopMenuId(int topMenuId) {
		// Only this node changes; existing children keep their old top menu id.
		this.topMenuId = topMenuId;
	}
}
