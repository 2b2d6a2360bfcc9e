/*
 * Singleton that draws a ranking panel and the button that toggles it. The image button is always
 * drawn. When show is true, a framed list of names and scores is drawn, along with the player's
 * own row and a countdown. getInstance creates the single instance and starts a repeating timer,
 * and destory clears it again. send_GOD_OF_WAR_LIST_MESSAGE sends request 736, and processMessage
 * fills the fields from readBuffer. draw then reads those fields on every frame.
 */
package com.evvevia;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GodofWarList extends AbstractFunctionSet{


	/**
	 * Shared by all instances: created in initTimer on first getInstance and cancelled in destory.
	 */
	private static Timer timer;
	
	//屏幕上的图片:点了出现或者消失。
	private  Image image = null;           
	private static GodofWarList instance;
	private String[] name;
	private int[] score;
	/**
	 * Set from the received count in processMessage and overwritten with name.length on each draw.
	 */
	private byte num;                       //排名的人数
	/**
	 * Fixes the list panel height at five rows, however many names arrive.
	 */
	private byte shownum =5;                //强制显示几个人
	private boolean show = false;
	/**
	 * The button sits at twice the head box image height minus 10, and the list starts 5 px below
	 * the button's bottom edge.
	 */
	private int y_imagebutton = Defaults.headBoxImg.getHeight() * 2-10;
	private int x_imagebutton = 10;
	/**
	 * Remaining time in milliseconds; getLeftTime shows it only when it is positive.
	 */
	private long totlemin = 0;
	private boolean locktotlemin = false;
	/**
	 * 1,200,000 ms is 20 minutes, used until the first message overwrites it.
	 */
	private long endtime = 1200000;
	private String ownname;
	private int ownranking;      //自己排名
	private int ownscore;        //自己的胜点
	

	private GodofWarList(){
		image = Util.createImage("/godlist.png");
	}
	
	private void  drawGodOfWarList(Graphics g)
	{
		
		    int listY = this.y_imagebutton+image.getHeight()+5;
		 
		    int width_box=155;
		    // With sfh = 20: (5+1)*20 + 28 + 5*2 = 158 px, including the 28 px header strip.
		    int heiht_remain=(shownum+1)*Defaults.sfh+28+shownum*2;
		    
		    // The header panel is 34 high from listY-3, and the body panel starts at listY+28, so
		    // they overlap by 3 px.
		    UIPainter.getInstance().drawPanel((byte) 39, 5,listY-3, width_box, 34);
		    UIPainter.getInstance().drawPanel((byte) 39, 5,listY+28, width_box, heiht_remain-28);
		    
		    //二个边
		    
		    UtilGraphics.drawImageRegion(g, Defaults.decoration_win_1, 0, 0, 78, 41,
					5+5, listY+28+5, false, true);
		    
		    UtilGraphics.drawImageRegion(g, Defaults.decoration_win_1, 0, 0, 78, 41,
					5+width_box-83, listY+heiht_remain-28-17, true, false);
		    
		    // The title is anchored RIGHT_TOP and the time TOP_LEFT at the same x (5+77 = 82), so
		    // they sit on either side of the box centre.
		    drawString("战神榜", 5+width_box/2, listY+3, Defaults.RIGHT_TOP, -1, ClientPalette.FBTopFontColor,g);
		    
			// 靠上的剩余时间
			drawString(this.getLeftTime(), 5+width_box/2, listY+3, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
			
			
			
			// Separator bar at the bottom of the body panel; the player's own row is drawn 2 px
			// below it.
			UIPainter.getInstance().drawPanel((byte) 30, 5,listY+heiht_remain-28+4, width_box, 2);
			
			 // The own row appears only after a message supplied a non-empty name.
			 if(ownname !=null&&!ownname.equals(""))
			 {
				 g.setColor(0xff0000);
				    //自己的信息： 名字 +排名
			    	g.drawString(ownranking+"."+this.getIndexofString(ownname, width_box/2-15), 5+5, 
			    			listY+heiht_remain-28+4+2, Defaults.TOP_LEFT);
			    	g.drawString(ownscore+"胜点", 5+width_box-5, 
			    			listY+heiht_remain-28+4+2, Defaults.RIGHT_TOP);
			 }
			
			
		    if (name!=null)
		    {
		    	    g.setColor(0x000000);
		    	    num = (byte)name.length;
		    	    for (byte i = 0;i<num;i++)
		    	    {    
		    	        
		    	    	// The player's own entry is red and all others yellow; these branches
		    	    	// replace the black set just before the loop.
		    	    	if(name[i].equals(ownname))
		    	    	{
		    	    		g.setColor(0xff0000);
		    	    	}else
		    	    	{
		    	    		g.setColor(0xffff00);
		    	    	}
		    	    	// Rank is i+1 and names are cut to width_box/2-15 = 62 px so they stay
		    	    	// clear of the score, which is right-aligned at x = 155.
		    	    	g.drawString(i+1+"."+this.getIndexofString(name[i], width_box/2-15), 5+5, 
		    	    			listY+28+5+Defaults.sfh*i, Defaults.TOP_LEFT);
		    	    	
		    	    	 g.drawString(score[i]+"胜点", 5+width_box-5, 
		    	    			 listY+28+5+Defaults.sfh*i, Defaults.RIGHT_TOP);
		 
		    	    }
		    }else
		    {
		    	// name stays null until the first processMessage, so this placeholder shows until
		    	// then.
		    	g.drawString("战斗还没开始...", 5+5, 
		    			 +listY+28+5, Defaults.TOP_LEFT);
		    }
		    
		   
	}
	
	private void  drawImageButon(Graphics g)
	{
		g.drawImage(image, x_imagebutton, y_imagebutton, Defaults.TOP_LEFT);
	}
	

	 /**
	  * Passes style 0, so no outline or shadow is drawn and outColor has no effect.
	  */
	 public static void drawString(String str, int x, int y, int anch, int outColor, int fontColor, Graphics g) {
			drawString(g, str, x, y, anch, outColor, fontColor, 0);
		}
	 
	 
	    // style: 1 四周描边, 2 右下阴影
	    public static void drawString(Graphics g, String str, int x, int y, int anch, int outColor, int fontColor, int style) {
			// A null string draws nothing and leaves the colour unchanged.
			if (str != null) {
			
			
				// The outline is drawn first so the text in fontColor covers its middle. Style 1
				// draws four 1 px offsets (an outline) and style 2 one down-right offset (a
				// shadow); an outColor of -1 disables both.
				if (style > 0 && outColor != -1) {
					g.setColor(outColor);
					if (style == 1) {
						g.drawString(str, x - 1, y, anch);
						g.drawString(str, x, y - 1, anch);
						g.drawString(str, x + 1, y, anch);
						g.drawString(str, x, y + 1, anch);
					} else if (style == 2) {
						g.drawString(str, x + 1, y + 1, anch);

					}
				}
				g.setColor(fontColor);
				g.drawString(str, x, y, anch);

			}
	    }
	    
	    /**
	     * Lazy singleton: the timer starts only when an instance is created, so a call after
	     * destory builds a new instance and a new timer.
	     */
	    public static GodofWarList  getInstance(){
			if (instance == null){

				instance = new GodofWarList();
	           //启动计时器
				initTimer();
			}
			return instance;
		}
	    
	    /**
	     * Formats "(MM:SS)". For example, 754000 ms gives 754 s, so min 12 and sec 34, giving
	     * "(12:34)", and 65000 gives "(01:05)". Minutes never roll into hours, and zero or less
	     * gives "".
	     */
	    private  String  getLeftTime()
	    {
	    	StringBuffer   text =new StringBuffer();
	    	if(this.totlemin>0)
	    	{
	    		   long totlse = totlemin/1000;   //秒
	    		   long min = totlse/60;
	    		   long sec = totlse%60;
	    		   text.append("(");
	    		  
	    		   if(min<10)
	    		   {
	    			   text.append("0"+min+":");
	    		   }else
	    		   {
	    			   text.append(min+":");  
	    		   }
	    		   
	    		   if(sec<10)
	    		   {
	    			   text.append("0"+sec);
	    		   }else
	    		   {
	    			   text.append(sec);
	    		   }
	    		   text.append(")");
	    		   return text.toString();
	    		
	    	}
				  
	    	
	    	return "";
	    }
	
		/**
		 * Unlike getInstance, this never creates the instance, so it returns null before the first
		 * getInstance or after destory.
		 */
		public static GodofWarList getObj() {
			return instance;
		}
		
	private static void initTimer() {
			
		
			
			timer = new Timer();
			// TimeTask runs immediately and then every 1000 ms on the Timer's background thread.
			timer.schedule(new TimeTask(), 0, 1000);
	}


	public void destory() {
		// Clearing the static reference makes the next getInstance build a fresh instance.
		instance =null;
		this.image = null;
		this.name = null;
		this.score =null;
		this.timer.cancel();
	}

	public void draw(Graphics g) {
		
		
		drawImageButon(g);
		if(this.show )
		{    
			 
			 drawGodOfWarList(g);
		}
	
	}

	public void draw(Graphics g, short objectId) {	


	}

	public boolean function(short npcDataId) {
	
		return false;
	}

	public long getEndtime() {
		return endtime;
	}

	public Image getImage() {
		return image;
	}
	
	public String  getIndexofString(String stringL,int width)
	{
		int len = stringL.length();
		System.out.println(Defaults.sf.stringWidth(stringL)+"================="+width);
		// Truncation applies only when the whole string is wider than width. The per-character
		// widths are summed, and the string is cut before the first character that pushes the sum
		// past width, then ".." is appended. For example, with 12 px characters and width 62, the
		// sum reaches 72 at k = 5, giving substring(0,5)+"..". If the sum never passes width, the
		// whole string is returned.
		if(Defaults.sf.stringWidth(stringL)>width)
		{
			int width1 = 0;
			
			for(int k = 0;k<len;k++)
			{
				width1 +=Defaults.sf.stringWidth(stringL.substring(k,k+1));
				if(width1>width)
				{
					return stringL.substring(0,k)+"..";
				}
			}
		}
		return stringL.substring(0,len);
	}

	public long getTotlemin() {
		return totlemin;
	}

	public int getX_imagebutton() {
		return x_imagebutton;
	}

	public int getY_imagebutton() {
		return y_imagebutton;
	}

	public void init(short objectId) {
		
	}

	public boolean isLocktotlemin() {
		return locktotlemin;
	}

	public boolean isShow() {
		return show;
	}

	public void keyProcess(int keyCode, short objectId) {
		

	}

	public void processAlert(int msgId, boolean yes) {
	
		
	}

	public void processLodingBack(int msgId) {
	

	}
	
	/***
	 * 消息处理
	 */
	public void processMessage(int msgTag) {

		// The field order is fixed: a long end time, a byte count, then count pairs of string and
		// int, then own rank (int), own name (string) and own score (int).
		setLoadingState(GameWorld.LOADINGBACK);		
	
		endtime = readBuffer.getLong();       //总得时间
		// totlemin is reloaded from endtime only while locktotlemin is false.
		if(!this.locktotlemin)
		{
			   this.locktotlemin = true;         
				this.totlemin = endtime;
				this.locktotlemin = false;  
		}
		this.num = readBuffer.getByte();
		// The arrays are made anew whenever the count differs from the last message's.
		if (name == null || name.length != num)
		{
			name = new String[num];
		}
		  
		  if (score==null || score.length != num)
		  {
			  score = new int[num];
		  }
		  
		  for (byte i = 0;i<num;i++)
		  {
			  name[i] = readBuffer.getString();
			  score[i] = readBuffer.getInt();
			  
		  }
		  
		  //自己信息
		  this.ownranking = readBuffer.getInt();
		  this.ownname = readBuffer.getString();
		  this.ownscore= readBuffer.getInt();
	}

	/**
	 * Marks loading and sends an empty body under message id 736; the reply arrives in
	 * processMessage, which sets LOADINGBACK.
	 */
	public boolean send_GOD_OF_WAR_LIST_MESSAGE() {
		setLoadingState(GameWorld.ONLOADING);	
		sendBuffer.clearSend();
		
		return network.SendData(736,sendBuffer.toBuffer());

	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setLocktotlemin(boolean locktotlemin) {
		this.locktotlemin = locktotlemin;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setTotlemin(long totlemin) {
		this.totlemin = totlemin;
	}

	public void setX_imagebutton(int x_imagebutton) {
		this.x_imagebutton = x_imagebutton;
	}

	public void setY_imagebutton(int y_imagebutton) {
		this.y_imagebutton = y_imagebutton;
	}


	
	
	
}
