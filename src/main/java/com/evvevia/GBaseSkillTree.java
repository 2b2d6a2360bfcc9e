/*
 * Abstract skill tree that a subclass parses and paints. readTree fills it from a network buffer:
 * the tree id and name, then a byte block handed to the subclass init through initFromBytes, then
 * per-node names, limits and icons. Nodes are kept both in skillDataList order and in skillDatas
 * by id. setRelation builds parent links, and the two query methods use those links with the
 * role's learned skills to decide whether a node is open and whether it can be raised.
 */
package com.evvevia;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public abstract class GBaseSkillTree extends GBaseData {
	public byte pareOpenLevel = 0;
    /** 名字 */
    public String name;
    
    public GBaseSkillData[] skillDataList;    

    public Hashtable skillDatas = new Hashtable();
    
    public GBaseSkillTree(){
    	pareOpenLevel = 0;
    }
    
    protected void setRelation(){
    	for(byte i=0; i<skillDataList.length; i++){
    		skillDataList[i].updateRelation();
    	}
    }
    
	/**
	 * 得到该天赋的开放状态
	 * @param geniusId 天赋Id
	 * @param map
	 * @return 父不满足 1, 等级不足 0, 开放 2
	 */
	public byte getOpenMagicGenius(String geniusId, Hashtable map, short level){
		byte ret = 0;
		// An unknown id gives null here, and the parentList access below then throws.
		GBaseSkillData geniusData = getSkillData(geniusId);
		boolean can = false;
		// 得到所有父
		if( geniusData.parentList != null && geniusData.parentList.size()>0 ){
			byte parentsMet = 0;
			for(byte i=0; i<geniusData.parentList.size(); i++){
				GBaseSkillData parentData = (GBaseSkillData)geniusData.parentList.elementAt(i);
				if( parentData != null ){
					RoleSkill learned = (RoleSkill)map.get(parentData.id);
					if( learned != null ){
						// A parent counts only when learned above pareOpenLevel, which defaults to
						// 0, so at least one point is needed. A null entry or an unlearned parent
						// leaves parentsMet short and gives 1.
						if( learned.level > pareOpenLevel ){
							parentsMet ++;
						}
					}
				}
			}
			// Example: two parents learned at levels 1 and 0 give parentsMet 1, so the result is 1
			// whatever the role level; with both learned, the level test decides.
			if( parentsMet == geniusData.parentList.size() ){
				// 父满足
				can = true;
			}else{
				ret = 1;
			}
		}else{
			// 没有父 也是开放的
			can = true;
		}
		// With parents met, a level below levelLimit gives 0 and otherwise 2; levelLimit 10 at
		// role level 9 gives 0.
		if( can ){
			// 没有达到主角等级
			if( level < geniusData.levelLimit ){
				ret = 0;
			}else{
				ret = 2;
			}
		}
		return ret;
	}

	/**
	 * 得到该天赋能否升级
	 * @param geniusId 天赋Id
	 * @param map 
	 * @param level 主角等级
	 * @return can
	 */
	public boolean getOpenMagicGeniusCanUp(String geniusId, Hashtable map, short level){
		boolean ret = false;
		
		GBaseSkillData data = getSkillData(geniusId);
		byte open = getOpenMagicGenius(geniusId, map, level);
		if( open == 2 ){
			RoleSkill learned = (RoleSkill)map.get(data.id);
			int levelNeeded = 0;
			if( learned != null ){
				// Each learned level raises the bar by levelInterval: levelLimit 10, interval 5
				// and learned level 2 need role level 20. maxPoint is not checked here.
				levelNeeded = data.levelLimit + data.levelInterval * learned.level;
			}else{
				levelNeeded = data.levelLimit;
			}
			if( level >= levelNeeded ){
				ret = true;
			}
		}
		return ret;
	}
	
	public GBaseSkillData getSkillData(String skillId){
		return (GBaseSkillData)skillDatas.get(skillId);
	}
	
	public short[] getTreeIconId(){
		// Icons come out in skillDataList order, one per node.
		int length = skillDataList.length;
		short[] result = new short[length];
		for(byte i=0; i<length; i++){
			result[i] = skillDataList[i].iconImageId;
		}
		return result;
	}
	
	

	@Override
	public abstract boolean init(InputStream is);

	public abstract void paint(Graphics g,Hashtable roleSkillList,Hashtable openStateList,String skillselectId,short level);	

	/**
	 * 	读取天赋
	 * @param netData 网络结构
	 */
	public void readTree(IoBuffer netData) {
		// 天赋树ID
		id = String.valueOf(netData.getShort());
		
		// 天赋树名称		
		name = netData.getString();
		
		// 天赋树结构		
		short treeLen = netData.getShort();
		byte[] treeData = netData.getByteBuffer(treeLen);
		// init must build skillDataList from this block before the loop below, which reads one
		// record per node in that order.
		initFromBytes(treeData);
		
		// 天赋树详细信息		
		for(byte i = 0; i < skillDataList.length; i ++){
			// 天赋名称		
			skillDataList[i].name = netData.getString();			

			// 天赋最大值		
			skillDataList[i].maxPoint = netData.getByte();				
			// 天赋开放要求等级		
			skillDataList[i].levelLimit = (short)netData.getUnsignedByte();
			// 天赋图标		
			skillDataList[i].iconImageId = netData.getShort();		

			// 升级间隔
			skillDataList[i].levelInterval = netData.getByte();		
			//天赋显示条件特殊条件数量 
			skillDataList[i].limitedNum = netData.getByte();
			//天赋显示的条件
			if(skillDataList[i].limitedNum > 0){
				// Slot 0 of both arrays stays empty and conditions fill 1..limitedNum; with
				// limitedNum 2 the arrays have length 3 and entries 1 and 2 are read.
				skillDataList[i].isSatisfied = new byte[skillDataList[i].limitedNum + 1];
				skillDataList[i].limitCondition = new String[skillDataList[i].limitedNum + 1];
				for(byte j=0;j<skillDataList[i].limitedNum;j++){
					skillDataList[i].isSatisfied[j+1] = netData.getByte();
					skillDataList[i].limitCondition[j+1] = netData.getString();
				}
			}else{
				// With no conditions each array still has length 1, so index 0 is always valid.
				skillDataList[i].isSatisfied = new byte[1];
				skillDataList[i].limitCondition = new String[1];
			}
		}
	}
	
	/**
	 * 释放
	 */
	@Override
	public void release() {
		// Both containers end up null, so after this the tree can't be queried or released again.
		int length = skillDataList.length;
		for(int i=0; i<length; i++){
			skillDataList[i].release();
			skillDataList[i] = null;
		}
		skillDataList = null;
		skillDatas.clear();
		skillDatas = null;
		name = null;
	}
}
