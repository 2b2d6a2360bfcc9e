/*
 * One node of a skill tree. init reads its id, grid position, four linked ids and its child ids
 * from a binary stream. updateRelation then turns those child ids into parent links on the child
 * nodes. It looks children up through the tree, so it must run only after every node is in the
 * tree's table.
 */
package com.evvevia;

import java.io.InputStream;
import java.util.Vector;

public class GBaseSkillData {
    public short iconImageId;  
    public String id;  // 天赋ID
    public short levelLimit = 1;  // 开放等级
    public byte levelInterval =1; // 升级间隔
    public byte columnIndex = 0;  // 列索引
    public byte rowIndex = 0; // 排索引
    public byte [] isSatisfied ; //可用切要求
    public byte maxPoint = 1; //最大点数
	public String [] limitCondition;
    public String name = "天赋";
    public short[] nextGeniusIdList = null;  //数值天赋固定增长的天赋 id
  
    public String [] childList =null; //子    
    public Vector parentList = null;//父
    public byte limitedNum = 0;
         
    public GBaseSkillTree tree;
    
    public GBaseSkillData(GBaseSkillTree tree){
		this.tree = tree;
    }

    private final void addParent(GBaseSkillData data) {
    	if(parentList == null){
    		parentList = new Vector();
    	}
        parentList.addElement(data);
    }
    
    public String getParentSkillDataId (byte index)
    {
       // parentList is null for a node with no parents, so callers must check it, and index must
       // be below its size.
       return  ( (GBaseSkillData) parentList.elementAt(index)).id ;
    }
   public String getParetSkillDataName (byte index)
   {
      return  ( (GBaseSkillData) parentList.elementAt(index)).name ;
   }
    public void init(InputStream fis) throws Exception {
        // 技能id
        id	=	String.valueOf(GUtil.readShort(fis));
        // 列索引		        
        columnIndex	=	(byte)fis.read();
        
        // 排索引		
        rowIndex	=	(byte)fis.read();
        
        //  数值天赋固定增长
        int count = 4;
        // Always four shorts; the stream carries no count for them.
        this.nextGeniusIdList = new short[count];
        for(int i =0; i < this.nextGeniusIdList.length; i++){
        	nextGeniusIdList[i] = GUtil.readShort(fis);
        }
        
        // 子
        count = fis.read();
        this.childList = new String[count];
        for(int i = 0; i < childList.length; i++){
        	childList[i] = String.valueOf(GUtil.readShort(fis));
        }
    }
    /**
     * 释放	
     */
    public void release(){
    	nextGeniusIdList = null;
    	childList = null;
    	id = null;
    	if( parentList != null ){
    		parentList.removeAllElements();
    	}
    	parentList = null;
    }
    
    /**
     * Child ids missing from the tree are skipped. Call it once per node: a second call adds this
     * node to each child's parent list again.
     */
    public void updateRelation(){
    	if( childList != null ){
    		GBaseSkillData data;
    		for(int i=0; i<childList.length; i++){
    			data = tree.getSkillData(childList[i]);
    			if( data != null ){
    				data.addParent(this);
    			}
    		}
    	}
    }
}
