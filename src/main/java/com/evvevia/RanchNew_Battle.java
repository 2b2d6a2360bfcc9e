/*
 * A sprite that, after the base ranch record, reads an experience value, a ranch state byte and,
 * only in the developing state, a countdown in milliseconds. Drawing shows a bracketed tag for the
 * state and, while the countdown is positive, the remaining time on the next text line. The
 * countdown is decremented inside the draw call, one second per call once a second of wall-clock
 * time has passed, and a developing ranch whose countdown falls below 1 turns into the finished
 * state.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * 职责描述：牧场系统-战斗信息类
 *
 */
class RanchNew_Battle extends AbstractLightSprite {

    // 牧场状态列表
    public static final byte STATE_REST  = 0;   //当前无任务0
    public static final byte STATE_PROTECT_RESOURCE = 1;   //护卫1
    public static final byte STATE_DEVELOPING = 3;   //发展中3
    public static final byte STATE_DEVELOP_END = 4;   //完成结束4
    public static final byte STATE_RESOURCE_GET = 5;   //夺5
    public static final byte STATE_TERRITORY_GET = 6;   //征6 
    private int exp = 0;    //经验
    /**
     * Remaining milliseconds: -1 before any read, 0 for every state except developing.
     */
    private long cdTime = -1;//cd时间戳
    /**
     * Wall-clock time of the last one-second step.
     */
    private long oldtime = System.currentTimeMillis();

    /**构造函数*/
    public RanchNew_Battle() {
        super();
    }

    /**
     *  描述：画牧场的状态信息
     */
    @Override
    public void drawLeftInfo(Graphics g, int x, int y) {

        // The rest state and any unlisted value draw an empty tag.
        String text = "";
        switch (state) {
            case STATE_PROTECT_RESOURCE:
                text = "[守]";
                break;

            case STATE_DEVELOPING:
                text = "[培]";
                break;
            case STATE_DEVELOP_END:
                text = "[结]";
                break;
            case STATE_RESOURCE_GET:
                text = "[夺]";
                break;
            case STATE_TERRITORY_GET:
                text = "[征]";
                break;
        }

        UtilGraphics.drawString(text, x, y, 20, -1, 0xda9f43, g);
        if (cdTime > 0) {
            long now = System.currentTimeMillis();
            // At most one 1000 ms step is taken per call, so a 3500 ms gap between draws still
            // removes only one second.
            if(now-oldtime>999){
                cdTime -= 1000;
                oldtime = now;
            }
            // Shown in whole seconds; e.g. 65500 ms is truncated to 65 s.
            UtilGraphics.drawString(Util.getTimeCountDown((int) (cdTime / 1000)), x, y + Defaults.sfh, 20, -1, 0xda9f43, g);
        }
        // 倒计时结束后转为完成状态
         if( state == STATE_DEVELOPING && cdTime < 1 ){
            state = STATE_DEVELOP_END;
         }
    }

    /**
     *  描述：读取消息包
     */
    @Override
    public boolean read_OnRanchNew(IoBuffer readBuffer) {

        // The ranch fields follow only when the base record reads successfully, and the long
        // countdown is present only in the developing state.
        boolean isSuc = super.read_OnRanchNew(readBuffer);
        if (isSuc) {
            this.exp = readBuffer.getInt();
            this.state = STATE_REST;
            this.state = readBuffer.getByte(); // 状态
            if( this.state == STATE_DEVELOPING ){
                cdTime = readBuffer.getLong();
            }else{
                cdTime = 0;
            }
        }
        return isSuc;
    }

    /**
     *  描述：读取消息包
     */
    @Override
    public boolean read_OnRanchNew(IoBuffer readBuffer, int id) {

        // Same field layout as the single-argument reader, after the base record read with this
        // id.
        boolean isSuc = super.read_OnRanchNew(readBuffer, id);
        if (isSuc) {
            this.exp = readBuffer.getInt();
            this.state = STATE_REST;
            this.state = readBuffer.getByte(); // 状态
            if( this.state == STATE_DEVELOPING ){
                cdTime = readBuffer.getLong();
            }else{
                cdTime = 0;
            }
        }
        return isSuc;
    }

    @Override
    public void release() {

        super.release();
    }
}
