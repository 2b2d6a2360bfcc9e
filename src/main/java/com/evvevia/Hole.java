/*
 * Data holder for one gem socket: its own icon, name, score and effect names, a second set filled
 * only when equiped is true, and the upgrade cost and materials.
 */
package com.evvevia;

// 宝石信息类

public class Hole{
	// 宝石id
	short imgIconId;
	byte gridIndex;
	// 宝石所处位置的名字
	String name;
	byte rate;
	String[] texiaoName; byte texiaoLen;
	boolean existHole = false;
	boolean equiped = false;
	int score;
	// 以下的域只有在equiped==true时才被赋值
	short equipedIconId;
	String equipedName;
	int equipedScore;
	String[] equipedTexiaoName;byte equipedTexiaoLen;
	// 对宝石升级时的提示
	int money;
	String[] material; byte materialNum;
	public Hole(){}
	/**
	 * Only the array references are dropped; scalar and string fields keep their values.
	 */
	public void release(){
		if(texiaoName != null) texiaoName = null;
		if(equipedTexiaoName != null) equipedTexiaoName = null;
		if(material != null) material = null;
	}
}
