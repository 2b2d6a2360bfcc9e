/*
 * Holds one row of a UI list and paints it: an optional icon followed by a name made of text
 * segments, each with its own color, which may embed tags such as "<$|2*100|>" that are painted
 * through UtilGraphics.paintMoneyOther. Init stores the content and precomputes the total name
 * width. draw uses that width to choose between centering, plain left alignment and, for the
 * focused row, horizontal scrolling driven by the tick counter. paintColorTagString walks the
 * segments and hands each tag body to drawListItemTagStr, and draw ends by adding a check box when
 * selectFlag is set.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ListItem {

    /**
     * Copied from the list at construction; when true, Init gives the focused state its own
     * all-white color array.
     */
    private boolean hightLightType;
    private String[] name;
    /**
     * One color per name segment; paintColorTagString indexes it by segment, so it needs at least
     * as many entries as name.
     */
    public int[] Color;
    /**
     * Colors used while focused; unless the list highlights, this is the very same array as Color,
     * so changing one changes the other.
     */
    public int[] HighColor;
    private Image icon;
    String[] NameDetail;
    String[] DetailKey;
    int DefaultColor;
    int keyColor;// key的颜色
    private boolean Center;
    /**
     * Sum of stringWidth over all non-null segments, measured on the raw text including any tag
     * markup; draw compares it with the row width.
     */
    private int NameLen;
    /**
     * Scroll offset in pixels for the focused row; draw adds one per call once frame passes 20.
     */
    private int tick;
    public boolean selectFlag;// 选中项置为true
    public boolean use;// 小复选框的选中标志，选中为true.

    /**
     * Created empty by Init only when detail text exists, and replaced together with the next
     * three by setKeyString.
     */
    Vector StringV;
    Vector xyV;
    Vector Str;
    Vector Str_xy;

    public ListItem(UI_List list) {
        hightLightType = list.highLightType;
        name = null;
        Color = null;
        icon = null;
        NameDetail = null;
        DefaultColor = -1;
        keyColor = -1;
        Center = false;
        tick = 0;
        selectFlag = false;
        use = false;
    }
    
    /**
     * 设定：名称 图标 字符颜色 主要信息内容
     */
    public void Init(Image i, int[] color, String[] str, String Ndetail,
            int keycolor, int defaultcolor, String[] Dkey, boolean center) {
        icon = i;
        Color = color;
        HighColor = Color;

        // In highlight mode the focused colors become a fresh array of white, leaving Color
        // untouched.
        if (hightLightType && Color != null) {
            HighColor = new int[Color.length];
            for (byte index = 0; index < HighColor.length; index++) {
                HighColor[index] = 0xFFFFFF;
            }
        }
        name = str;

        if (Ndetail != null) {
            // Detail text is cut into parts at each "$#" separator.
            NameDetail = UtilString.split(Ndetail, "$#");
        } else {
            NameDetail = null;
        }
        DefaultColor = defaultcolor;
        keyColor = keycolor;
        DetailKey = Dkey;
        Center = center;

        // Without a name there is nothing to color, so the detail parts and colors are dropped;
        // HighColor keeps whatever it was given above.
        if (name == null) {
            NameDetail = null;
            Color = null;
        } else {
            NameLen = 0;
            for (byte index = 0; index < name.length; index++) {
                if (name[index] != null) {
                    NameLen += Defaults.sf.stringWidth(name[index]);
                }
            }
        }

        if (NameDetail != null) {
            StringV = new Vector();
            xyV = new Vector();
            Str = new Vector();
            Str_xy = new Vector();
        }

    }

    /**
     * Draws nothing unless selectflag; then a w by h box, and when use is also set a
     * two-pixel-thick check mark inside a 12 by 12 area centered in the box. With w = h = 13 the
     * offset (w - 12) >> 1 is 0, so the mark runs from (x, y+7) down to (x+5, y+12) and up to
     * (x+12, y+3).
     */
    private void paintChoice(int x, int y, int w, int h, boolean use,
            boolean selectflag, Graphics g) {
        if (selectflag) {
            g.setColor(255);
            g.drawRect(x, y, w, h);
            if (use) {
                g.setColor(Defaults.C_WORD_SELECT);
                g.drawLine(((w - 12) >> 1) + x, ((h - 12) >> 1) + y + 7, x + 5
                        + ((w - 12) >> 1), ((h - 12) >> 1) + y + 12);
                g.drawLine(((w - 12) >> 1) + x, ((h - 12) >> 1) + y + 6, x + 5
                        + ((w - 12) >> 1), ((h - 12) >> 1) + y + 11);

                g.drawLine(x + 5 + ((w - 12) >> 1), ((h - 12) >> 1) + y + 12, x
                        + 12 + ((w - 12) >> 1), ((h - 12) >> 1) + y + 3);
                g.drawLine(x + 5 + ((w - 12) >> 1), ((h - 12) >> 1) + y + 11, x
                        + 12 + ((w - 12) >> 1), ((h - 12) >> 1) + y + 2);
            }

        }
    }

    /**
     * @param str
     * @param x
     * @param y
     * @param color
     * @param g
     * @return 字符宽度
     */
    private int drawListItemTagStr(String str, int x, int y, int color,
            Graphics g) {
        // Receives a tag body without its angle brackets, e.g. "$|2*100|": head is "$", the middle
        // part is "2*100", num becomes 2 and content "100", paintMoneyOther gets 100 and 2, and
        // the width returned is the width of "100" plus 24. Text with no bar, or only one, is
        // drawn plainly; any other head, or a middle part of two characters or fewer, draws
        // nothing and returns 0.
        int width = 0;
        if (str != null) {
            int str_index = str.indexOf("|");

            if (str_index == -1) {
                g.drawString(str, x, y, 0);
                width = Defaults.sf.stringWidth(str);
            } else {
                String head = str.substring(0, str_index);
                str_index++;
                int str_next_index = str.indexOf("|", str_index);
                if (str_next_index != -1) {
                    if ("$".equals(head)) {
                        if (str_next_index > 0) {
                            if (str_next_index - str_index > 2) {
                                String content = str.substring(str_index, str_next_index);
                                str_index = content.indexOf("*");
                                // The digits before '*' are parsed as a byte and the rest below as
                                // an int; non-numeric text throws NumberFormatException.
                                byte num = Byte.parseByte(content.substring(0,str_index));
                                content = content.substring(str_index+1);
                                width = Defaults.sf.stringWidth(content);
                                // The money is painted only if the full 20 pixel row lies inside
                                // the vertical clip; its width counts either way.
                                if (y >= g.getClipY()
                                        && y + 20 <= g.getClipY() + g.getClipHeight()) {
                                    UtilGraphics.paintMoneyOther(null, Integer.parseInt(content), x, y, num, color, g);
                                }
                                width += 24;
                            }
                        }
                    }

                } else {
                    g.drawString(str, x, y, 0);
                    width = Defaults.sf.stringWidth(str);
                }
            }
        }
        return width;
    }

    /**
     * Replaces the four detail vectors in field order from v2[0] to v2[3]; ignored unless detail
     * text exists and v2 has exactly four entries.
     */
    public void setKeyString(Vector[] v2) {
        if (NameDetail != null) {
            if (v2.length == 4) {
                StringV = v2[0];
                xyV = v2[1];
                Str = v2[2];
                Str_xy = v2[3];

            }
        }

    }

    /**
     * 带颜色标签的多段文本，各段依次横向绘制
     */
    private void paintColorTagString(int startX, int y, String[] str,
            int[] color, Graphics g) {
        // x carries over from segment to segment, so all segments form one line starting at
        // startX.
        int x = startX;

        for (byte index = 0; index < str.length; index++) {
            if (str[index] != null) {
                int str_index = 0;
                int str_next_index;
                do {
                    // Each pass paints the plain text before the next "<$|" tag, then the tag body
                    // up to '>' through drawListItemTagStr, and resumes after the '>'.
                    str_next_index = str[index].indexOf("<$|", str_index);
                    if (str_next_index >= 0) {
                        if (str_next_index > str_index) {
                            String paintString = str[index].substring(
                                    str_index, str_next_index);
                            UtilGraphics.drawString(paintString, x, y,
                                    Defaults.TOP_LEFT,
                                    -1,
                                    color[index], g);
                            x += Defaults.sf.stringWidth(paintString);
                        }
                        int colorindex = str[index].indexOf(">",
                                str_next_index);
                        if (colorindex > 0) {
                            x += drawListItemTagStr(str[index].substring(
                                                    str_next_index + 1,
                                                    colorindex), x, y,
                                            color[index], g);
                            str_index = colorindex + 1;
                        } else {
                            // A tag with no closing '>' ends the scan; str_next_index still points
                            // at its '<', so the code after the loop paints the rest, markup
                            // included, as plain text.
                            break;
                        }
                    } else {
                        str_next_index = str_index;
                        break;
                    }
                } while (true);
                // Paints whatever follows the last tag, or the whole segment if it had none.
                if (str_next_index < str[index].length()) {
                    String paintString = str[index].substring(str_next_index);
                    UtilGraphics.drawString(paintString, x, y,
                            Defaults.TOP_LEFT,
                            -1, color[index], g);
                    x += Defaults.sf.stringWidth(paintString);
                }
            }
        }
    }

    /**
     *@param x  x坐标
     *@param y  y坐标
     *@param w  显示宽度
     *@param h  显示高度
     *@param frame  帧标记
     *@param focused  焦点标记
     *@param g  graphics,画笔
     */
    public void draw(Graphics g, short x, short y, short w, short h,
            int frame, boolean focused) {
        /*** 记忆 clip ****/
        int clipx = g.getClipX();
        // The caller's clip is kept for restoring at the end; meanwhile it is narrowed to the
        // row's columns x to x+w, keeping its vertical extent.
        int clipy = g.getClipY();
        int clipw = g.getClipWidth();
        int cliph = g.getClipHeight();
        g.setClip(x, clipy, w, cliph);
        int startX = 0;
        // Scrolling waits until frame passes 20; before that, and for any unfocused row, the
        // offset stays at 0.
        if (frame <= 20) {
            tick = 0;
        } else {
            tick++;
        }

        if (!focused) {// 非当前索引，不滚动
            tick = 0;
        }

        if (name != null) {
            if (Color != null) {
                if (icon != null) {
                    if (focused) {
                        // Overflow is NameLen - (w - icon width). With w = 100, an icon 20 wide
                        // and NameLen 130 it is 50, so ticks 0 to 50 shift the text left one pixel
                        // each, ticks 51 to 69 hold it at the end, and at tick 70 it resets to 0
                        // and starts over.
                        if (NameLen > w - icon.getWidth()) {
                            // The y expression is ((h - icon height) >> 1) + y - 3, since shift
                            // binds looser than minus: the icon is centered in the row and raised
                            // 3 pixels.
                            g.drawImage(icon, x, (h - icon.getHeight() >> 1) + y - 3, 0);
                            // Clip now covers only the text area one pixel right of the icon and
                            // the row's height, so scrolled text never draws over the icon.
                            g.setClip(icon.getWidth() + x + 1, y, w - icon.getWidth() - 1, h);
                            if (tick <= NameLen - w + icon.getWidth()) {
                            	paintColorTagString(icon.getWidth() + x - tick + 1, y, name, HighColor, g);
                            } else {
                                if (tick - (NameLen - w + icon.getWidth()) >= 20) {
                                	tick = 0;
                                	paintColorTagString(icon.getWidth() + x - tick + 1, y, name, HighColor, g);
                                } else {
                                	paintColorTagString(icon.getWidth() + x - (NameLen - w + icon.getWidth()) + 1, y, name, HighColor, g);
                                }
                            }
                        } else {
                            if (Center) {
                                // Centers icon and text together; e.g. w = 100, icon 20, NameLen
                                // 49 gives startX (100 - 20 - 49 - 1) >> 1 = 15.
                                startX = (w - icon.getWidth() - NameLen - 1) >> 1;
                            }
                            g.drawImage(icon, x + startX, (h - icon.getHeight() >> 1) + y - 3, Graphics.LEFT | Graphics.TOP);

                            paintColorTagString(startX + icon.getWidth() + x + 1, y, name, HighColor, g);
                        }

                        
                    } else {
                        // Unfocused rows never scroll: a name that fits may be centered, a longer
                        // one is drawn from the left and cut by the clip, in the normal colors.
                        if (NameLen <= w - icon.getWidth() - 1 && Center) {
                            startX = (w - icon.getWidth() - NameLen - 1) >> 1;
                        }
                        g.drawImage(icon, x + startX, (h - icon.getHeight() >> 1) + y - 3, 0);
                        paintColorTagString(startX + icon.getWidth() + x + 1, y, name, Color, g);
                    }

                   
                } else {
                    // Same scheme without an icon, with overflow NameLen - w.
                    if (focused) {
                        if (NameLen > w) {
                            if (tick <= NameLen - w) {
                                paintColorTagString(x - tick, y, name, HighColor, g);
                            } else {
                                if (tick - (NameLen - w) >= 20) {
                                    tick = 0;
                                    paintColorTagString(x - tick, y, name, HighColor, g);
                                } else {
                                    paintColorTagString(x - (NameLen - w), y, name, HighColor, g);
                                }
                            }
                        } else {
                            if (Center) {
                                startX = (w - NameLen) >> 1;
                            }
                            paintColorTagString(x + startX, y, name, HighColor, g);
                        }
                        
                    } else {
                        if (NameLen <= w && Center) {
                            startX = (w - NameLen) >> 1;
                        }

                        paintColorTagString(x + startX, y, name, Color, g);
                    }

                }
            } else if (icon != null) {
                if (Center) {
                    startX = (w - icon.getWidth()) >> 1;
                }

                g.drawImage(icon, x + startX, (h - icon.getHeight() >> 1) + y - 3, 0);
            }

           
        } else if (icon != null) {
            if (Center) {
                startX = (w - icon.getWidth()) >> 1;
            }
            g.drawImage(icon, x + startX, (h - icon.getHeight() >> 1) + y - 3, 0);
        }

        // The check box sits at a fixed x taken from Defaults.DIALOG_LEFTX, whatever the row's x,
        // and is limited by whatever clip the branch above left.
        paintChoice(Defaults.DIALOG_LEFTX + 360 - 25, y + 2, 13, 13, use, selectFlag, g);

        /**** 设回 clip ***/
        g.setClip(clipx, clipy, clipw, cliph);
    }

    public void setChoice(boolean use, boolean selectFlag) {
        this.use = use;
        this.selectFlag = selectFlag;
    }

    /**
     * Drops references to the content; after this, draw paints at most the check box until Init
     * runs again.
     */
    public void release() {
        name = null;
        Color = null;
        icon = null;
        NameDetail = null;
        StringV = null;
        xyV = null;
        Str = null;
        Str_xy = null;
        DetailKey = null;
    }

    /**
     * Overwrites every segment color in place; when HighColor shares the array, the focused colors
     * change too.
     */
    public void setColor(int color) {
        for (byte index = 0; index < Color.length; index++) {
            Color[index] = color;
        }
    }

    /**
     * Overwrites the focused colors in place, which also changes Color when the two share one
     * array.
     */
    public void setHighColor(int color) {
        for (byte index = 0; index < HighColor.length; index++) {
            HighColor[index] = color;
        }
    }
    
    /**
     * Replaces the name with a single segment and remeasures it; the color arrays keep their size,
     * so painting uses only their first entry.
     */
    public void setName(String name) {
        this.name = new String[] { name };
        NameLen = name != null ? Defaults.sf.stringWidth(name) : 0;
    }

    public String[] getName() {
        return name;
    }
}
