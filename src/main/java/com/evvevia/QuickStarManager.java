/*
 * Keeps a list of server-sent stars and a list of timed show entries keyed by star id, and drives
 * the quick-use star button drawn each frame. Stars arrive through process_STAR_ADD_MESSAGE and
 * add(). Each draw() call ages both lists, rotates which star the button points at, and loads that
 * star into the shared controller. Key input in the menu or alert state calls process(), which
 * sends the star's id to the server and/or removes it locally. showId indexes vecShowInfo, storeId
 * indexes vecStarStore, and tick is the frame counter both rotations share.
 */
package com.evvevia;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class QuickStarManager {

    /**
     * Pairs a star id with a frame age; stopped() is called once per frame from updateShow, so a
     * new entry with lifeTick 0 reports stopped on its 161st call and is then dropped.
     */
    private class ShowInfo {

        public ShowInfo(int starId, int lifeTick) {
            this.starId = starId;
            this.lifeTick = lifeTick;
        }

        public boolean stopped() {
            // The pre-increment ages the entry on every call, so this must not be called just to
            // test it.
            return ++lifeTick > SHOW_STAR_LIFECYCLE;
        }
        int starId;
        private int lifeTick;
    }

    private static final int ACTION_NULL = -1;
    private static final byte STATE_WAIT = 0;
    private static final byte STATE_MENU = 1;
    private static final byte STATE_ALERT = 2;
    /**
     * Used as a modulus in updateStore: while no show entry is active, the button moves to the
     * next stored star every 80 frames.
     */
    private static final short STORE_STAR_TICK = 80;
    private static final short STORE_STAR_INTERVAL = 20;
    /**
     * updateShow moves to the next show entry once tick exceeds this, so with several entries each
     * one is shown for about 81 frames.
     */
    private static final short SHOW_STAR_TICK = 80;
    private static final short SHOW_STAR_LIFECYCLE = 160;
    private static final int SHOW_NULL = -1;
    private static final short top = (short) (PointerUtil.QUICK_USE_STARY + 5);
    private static final short left = PointerUtil.QUICK_USE_STARX;
    public Controller controller;
    GameWorld gameWorld;
    GameScreen screen;
    private UI_Menu menu;
    /**
     * Newest star first, because add() inserts at index 0; open() builds its menu in this order
     * and keyPressed indexes back into it.
     */
    private Vector vecStarStore;
    /**
     * Appended at the end, so its order differs from vecStarStore and entries are matched to stars
     * by starId, never by position.
     */
    private Vector vecShowInfo;
    private Image imgStar;
    /**
     * Position in vecStarStore used while no show entry is active; SHOW_NULL makes the next
     * updateStore pick again, starting after the current action.
     */
    private int storeId;
    /**
     * Position in vecShowInfo of the entry being shown, or SHOW_NULL when none is.
     */
    private int showId;
    /**
     * Reset to 0 by every updateAction, so both rotations count frames from the last star switch.
     */
    private byte tick;
    private Bubble bubble;
    private byte state;
    private String menuTitle;
    private String alertTitle;
    private String alert;
    private byte alertCmdType;
    private Image starBeautyImg;
    private int starFrame = 0;
    private int action = 0;
    private QuickStar alertStar;
    private int actionId;
    /**
     * Set when an alert star arrives while the screen is in neither state 12 nor 10; only
     * clearQuickShow clears it.
     */
    private boolean isHasQuickShow = false;
    private boolean visible;

    /**
     * The bubble gets the same 160-frame life as a show entry, and no action is set, so draw
     * paints nothing until a star arrives.
     */
    public QuickStarManager(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        this.screen = gameWorld.screen;
        controller = new Controller(gameWorld);
        vecStarStore = new Vector();
        vecShowInfo = new Vector();
        bubble = new Bubble(SHOW_STAR_LIFECYCLE);
        showId = SHOW_NULL;
        controller.setActionId(ACTION_NULL);
        state = STATE_WAIT;
        visible = true;
    }

    private void add(QuickStar qstar) {
        // Bit 2 of the flag (value 4) marks a star that must alert at once; e.g. flag 5 is binary
        // 101, so it alerts, and its bit 0 gives alertCmdType 0 in setAlert.
        if(((qstar.getFlag() >>> 2)&0x1) == 0x1){
            vecStarStore.insertElementAt(qstar, 0);
            vecShowInfo.addElement(new ShowInfo(qstar.getId(),0));
            setAlert(qstar);
            // In state 12 nothing changes; from state 10 the screen switches to 12 now; any other
            // state only records the pending alert.
            if (screen.State != 12) {
                if (screen.State == 10) {
                    screen.setState((short) 12, false);
                } else {
                   isHasQuickShow = true;
                }
            }
                
        } else {
            vecStarStore.insertElementAt(qstar, 0);
            vecShowInfo.addElement(new ShowInfo(qstar.getId(),0));
        }
    }

    /**
     * Resetting showId makes the next updateShow restart at entry 0.
     */
    private void clearShow() {
        showId = SHOW_NULL;
        bubble.close();
    }

    /**
     * The 38-pixel circle is filled first and imgStar is drawn 6 pixels inside it. The animation
     * row is 1 while starSelect is set, 2 while a show entry is active and 0 otherwise. starFrame
     * advances once per call and restarts at 1 after reaching the row's frame count, so frame 0 is
     * used only on the very first call.
     */
    private void drawIcon(Graphics g, Image icon) {
        g.setColor(2895154);
        g.fillArc(left, top, 38, 38, 0, 360);
        UtilGraphics.drawIcon(g, imgStar, left + 6, top + 6, -1);
        if (GameScreen.starSelect) {
            action = 1;
        } else if (showId == SHOW_NULL) {
            action = 0;
        } else {
            action = 2;
        }
        Defaults.startkey.drawAnimFrame(g, action, starFrame, left + 21, top + 20, false, false, null, (byte) 0);
        if (starFrame < Defaults.startkey.getAnimFrameNum(action)) {
            starFrame++;
        } else {
            starFrame = 1;
        }
    }

    /**
     * Linear search by id; returns null when no stored star has it, including when the list is
     * empty.
     */
    private QuickStar getStar(int id) {
        int size = vecStarStore.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                QuickStar tmpStar = (QuickStar) vecStarStore.elementAt(i);
                if (id == tmpStar.getId()) {
                    return tmpStar;
                }
            }
        }
        return null;
    }

    /**
     * draw() updates and paints only while the screen is in state 12, or in its default state with
     * no dialog open.
     */
    private boolean isReady() {
        return ((screen.State == 12) || screen.isInDefaultStateAndNotHaveDailog());
    }

    /**
     * Runs with the controller already holding the chosen star's action. Types 2 and 4 only notify
     * the server, and their reply comes back through process_STAR_DEAL_MESSAGE. Command types
     * outside 1 to 4 do nothing.
     */
    private void process() {
        switch (controller.getCmdType()) {
            case 1:
                // 通知服务器删除此星星并在本地移除
                send_STAR_REMOVE_MESSAGE(controller.getActionId());
                remove(controller.getActionId());
                break;
            case 2:
                // 发消息给服务器告知点击了此星星
                send_STAR_DEAL_MESSAGE(controller.getActionId(), controller.getCmdType());
                break;
            case 3:
                // 触发某个操作
                processFunction();
                break;
            case 4:
                // 发消息给服务器告知点击了此星星,显示战书
                send_STAR_DEAL_MESSAGE(controller.getActionId(), controller.getCmdType());
                GodofWarList.getInstance().setShow(true);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the first stored star with this id. The show entry with this id is removed even when
     * no stored star matched.
     */
    private void remove(int actionId) {
        Enumeration e = vecStarStore.elements();
        QuickStar tmpStar;
        while(e.hasMoreElements()) {
            tmpStar = (QuickStar)e.nextElement();
            if(tmpStar.getId() != actionId) {
                continue;
            }
            // The loop breaks right after this removal, so the enumeration never continues over
            // the changed vector.
            vecStarStore.removeElement(tmpStar);
            // When the removed star was the current action and no show entry is active, storeId is
            // reset so updateStore picks again instead of keeping a stale index.
            if (controller.getActionId() == actionId && showId == SHOW_NULL) {
                storeId = SHOW_NULL;
            }
            break;
        }
        removeShow(actionId);
    }

    /**
     * index tracks the matched entry's position. If that entry was the one shown, showId now names
     * the entry that moved into its slot, wrapped round; e.g. size 3 with showId 2 leaves size 2,
     * and (2+2)%2 = 0. An entry before it shifts showId down by one.
     */
    private void removeShow(int actionId) {
        Enumeration e = vecShowInfo.elements();
        int size = vecShowInfo.size();
        int index = 0;
        while(e.hasMoreElements()) {
            ShowInfo tmpInfo = (ShowInfo)e.nextElement();
            if (tmpInfo.starId != actionId) {
                index++;
                continue;
            }
            vecShowInfo.removeElement(tmpInfo);
            if(showId == index){
                size = vecShowInfo.size();
                if (size > 0) {
                    showId = (showId + size) % size;
                    updateShowAction();
                }
            } else if (index < showId) {
                showId--;
            }
            break;
        }
        if (vecShowInfo.size() == 0) {
            clearShow();
        }
    }

    /**
     * The player's position is sent first, then message 498 carrying only the star id in the
     * shared send buffer.
     */
    private boolean send_STAR_DEAL_MESSAGE(int starid, int starType) {
        gameWorld.sendSpriteMoveMessage(gameWorld.user);
        IoBuffer sendBuffer = gameWorld.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putInt(starid);
        return gameWorld.network.SendData(498, sendBuffer.toBuffer());
    }

    /**
     * Message 497 carries only the star id; callers ignore the returned send result.
     */
    private boolean send_STAR_REMOVE_MESSAGE(int starid) {
        IoBuffer sendBuffer = gameWorld.sendBuffer;
        sendBuffer.clearSend();
        sendBuffer.putInt(starid);
        return gameWorld.network.SendData(497, sendBuffer.toBuffer());
    }

    private void setAction(QuickStar qstar) {
        controller.init(qstar);
    }

    /**
     * Makes the star both the alert target and the controller's action. The low two bits of the
     * flag choose the panel type: bit 0 gives 0, otherwise bit 1 gives 3 (e.g. flag 6 = 110 gives
     * 3), and with neither bit set the previous value stays.
     */
    private void setAlert(QuickStar qstar) {
        alertStar = qstar;
        setAction(qstar);
        state = STATE_ALERT;
        alert = qstar.getAlert();
        byte flag = (byte) (qstar.getFlag() & 3);
        if ((flag & 0x1) == 1) {
            alertCmdType = 0;
        } else if (((flag >>> 0x1)&0x1) == 1) {
            alertCmdType = 3;
        }
    }

    /**
     * Shows server text with no star behind it. A null alertStar means a confirm keeps the
     * controller's current action, and the screen is moved to state 12 here.
     */
    private void setAlert(String alert) {
        alertStar = null;
        state = STATE_ALERT;
        this.alert = alert;
        alertCmdType = 0;
        screen.setState((short) 12, true);
    }

    /**
     * Because bit 2 is checked again here, an alerting star raises its alert again each time a
     * rotation reaches it. Resetting tick restarts the rotation timing.
     */
    private void updateAction(QuickStar qstar) {
        setAction(qstar);
        imgStar = Util.getImageFromPngGroup(qstar.getIconId());
        if (((qstar.getFlag() >>> 2)&0x1) == 1) {
            setAlert(qstar);
        }
        tick = 0;
    }

    /**
     * Stars are removed through remove(), so each expired star's show entry goes with it.
     */
    private void updateByShowTime() {
        // a copy, so that a removal does not skip the star after it
        Enumeration e = ((Vector) vecStarStore.clone()).elements();
        QuickStar star;
        while (e.hasMoreElements()) {
            star = (QuickStar)e.nextElement();
            if (star.stopped()) {
                remove(star.getId());
            }
        }
    }

    /**
     * The first call starts at entry 0 and clears storeId, so the store rotation restarts from the
     * current action once the show ends. Example: with 3 entries and showId 2, a switch gives
     * (2+1+3)%3 = 0. Every entry is then aged, and expired ones are dropped.
     */
    private void updateShow() {
        int size = vecShowInfo.size();
        if (size > 0) {
            if (showId == SHOW_NULL) {
                showId = 0;
                storeId = SHOW_NULL;
                updateShowAction();
            }
            if (size > 1 && tick > SHOW_STAR_TICK) {
                showId++;
                showId = (showId + size) % size;
                updateShowAction();
            }
            for(int i=0; i < vecShowInfo.size(); i++) {
                ShowInfo info = ((ShowInfo)vecShowInfo.elementAt(i));
                if(info.stopped()){
                    // The post-decrement keeps i on the slot the next element has just moved into,
                    // so that element is still checked.
                    vecShowInfo.removeElementAt(i--);
                    if(vecShowInfo.size() == 0){
                        clearShow();
                    }
                } else{
                    vecShowInfo.setElementAt(info, i);
                }
            }
            // tick only counts while there are entries; updateShowAction resets it to 0 on every
            // switch.
            tick++;
        }
    }

    /**
     * Maps showId to a star id and then to the stored star, and places the name bubble 10 pixels
     * right of the icon.
     */
    private void updateShowAction() {
        ShowInfo showInfo = ((ShowInfo) vecShowInfo.elementAt(showId));
        int starid = showInfo.starId;
        QuickStar star;
        star = getStar(starid);
        updateAction(star);
        bubble.init(star.getName(), (short) (left + 10), top, (byte) 3);
    }

    /**
     * Only called while no show entry is active. A fresh pick starts at the star after the current
     * action, wrapping round; e.g. with 3 stars and the action at index 2, storeId becomes 3 and
     * then 0. If the action is not found, index 0 is used. After that, the button moves on every
     * 80 frames, but only in the wait state.
     */
    private void updateStore() {
        int size = vecStarStore.size();
        if (size >= 1) {
            if (storeId == SHOW_NULL) {
                storeId = 0;
                for (int i = 0; i < size; i++) {
                    QuickStar star = (QuickStar) vecStarStore.elementAt(i);
                    if (controller.getActionId() == star.getId()) {
                        storeId = i + 1;
                        storeId = (storeId + size) % size;
                        break;
                    }
                }
                updateAction((QuickStar) vecStarStore.elementAt(storeId));
            } else if (tick % STORE_STAR_TICK == 0 && state == STATE_WAIT) {
                storeId++;
                storeId = (storeId + size) % size;
                updateAction((QuickStar) vecStarStore.elementAt(storeId));
            }
            tick++;
        }
    }

    /**
     * Drops the menu and the decorative image and returns the screen to state 10.
     */
    public void back() {
        state = STATE_WAIT;
        menu = null;
        starBeautyImg = null;
        screen.setState((short) 10,true);
    }

    public void clearQuickShow() {
        isHasQuickShow = false;
    }

    /**
     * Expired stars are removed before either rotation runs, so neither can pick a removed star.
     * The show rotation runs only in the wait state, so an open menu or alert keeps its star. When
     * a show entry is active, the icon is drawn with the bubble, and the bubble is hidden in
     * screen state 12. Otherwise the store rotation runs before the icon is drawn.
     */
    public void draw(Graphics g) {
        if (!visible) {
            //如果不可见，直接返回
            return;
        }
        if (!isReady()) {
            return;
        }
        
        updateByShowTime();
        if (state == STATE_WAIT) {
            updateShow();
        }

        if (controller.getActionId() == ACTION_NULL) {
            return;
        }
        if (showId != SHOW_NULL) {
            drawIcon(g, imgStar);
            if (screen.State != 12) {
                bubble.paint(g);
            }
        } else {
            updateStore();
            drawIcon(g, imgStar);
        }
    }

    /**
     * The side image is loaded on first use after back() or releaseCache cleared it, and is
     * anchored bottom-left at CANVAS_W - 245 along the canvas bottom.
     */
    public void drawMenuOrAlert(Graphics g) {
        if (state == STATE_MENU) {
            menu.draw(g);
        } else if (state == STATE_ALERT) {
            UtilGraphics.drawPanelText(g, alertTitle, alert, alertCmdType);
        }
        if (starBeautyImg == null) {
            starBeautyImg = Util.createImage("/ui/starBeauty.png");
        }
        g.drawImage(starBeautyImg,
                Defaults.CANVAS_W - 245,
                Defaults.CANVAS_H,
                Graphics.BOTTOM | Graphics.LEFT);
    }

    public boolean isHasQuickShowAlert() {
        return this.isHasQuickShow;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * In the menu, command -2 closes it, -1 means nothing was chosen yet, and any other value is
     * an index into vecStarStore, which is the order open() built the menu in. In an alert, keys
     * -6, -5 and 42 confirm, and key -7 closes only a type 3 alert.
     */
    public void keyPressed(int keyCode) {
        if (state == STATE_MENU) {
            menu.keyEvent(keyCode);
            byte cmd = menu.getCommand();
            switch (cmd) {
                case -2:
                    back();
                    break;
                case -1:
                    break;
                default:
                    QuickStar star = (QuickStar) vecStarStore.elementAt(cmd);
                    setAlert(star);
                    break;
            }
        } else if (state == STATE_ALERT) {
            if (keyCode == -6
                    || keyCode == -5
                    || keyCode == 42) {
                //set the action before back()
                if (alertStar != null) {
                    setAction(alertStar);
                }
                back();
                // process() runs after back(), so the command acts with the manager already in the
                // wait state.
                process();
            } else if (alertCmdType == 3 && (keyCode == -7)) {
                back();
            }
        }
    }

    /**
     * With exactly one star, its alert opens directly. With several, a menu of names is shared
     * with the screen. With none, a message is shown and back() runs.
     */
    public void open() {
        state = STATE_WAIT;
        int size = vecStarStore.size();
        if (size > 0) {
            String[] arr = new String[size];
            for (int i = 0; i < size; i++) {
                QuickStar star = (QuickStar) vecStarStore.elementAt(i);
                arr[i] = star.getName();
            }
            if (size == 1) {
                QuickStar star = (QuickStar) vecStarStore.elementAt(0);
                setAlert(star);
            } else {
                menu = new UI_Menu(arr, menuTitle);
                screen.menu = menu;
                state = STATE_MENU;
            }
        } else {
            gameWorld.alertManager.addMsg("目前没有*键功能");
            back();
        }
    }

    /**
     * A true result from the controller means the star is used up, so the server is told and the
     * star is removed locally.
     */
    public void processFunction() {
        if (controller.processFunction()) {
            //此处需要通知服务器
            send_STAR_REMOVE_MESSAGE(controller.getActionId());
            remove(controller.getActionId());
        }
    }

    /**
     * Field order is fixed: id, group and type as ints, then a flag byte, name and alert strings,
     * and an icon short. Type 3 is followed by function data that the controller reads and copies
     * onto the star.
     */
    public void process_STAR_ADD_MESSAGE() {
        IoBuffer readBuffer = gameWorld.readBuffer;
        int starid = readBuffer.getInt();
        int groupid = readBuffer.getInt();
        int starType = readBuffer.getInt();
        byte flag = readBuffer.getByte();
        String starName = readBuffer.getString();
        String alert = readBuffer.getString();
        short icon = readBuffer.getShort();
        QuickStar star = new QuickStar(starid, groupid, starType, flag, starName, alert, icon);
        controller.setCmdType(starType);
        switch (starType) {
            case 3:
                controller.readFunction(gameWorld.readBuffer);
                star.setBagType(controller.getBagType());
                star.setGridId(controller.getGridId());
                star.setNpcId(controller.getNpcId());
                star.setQuestId(controller.getQuestId());
                star.setFunctionType(controller.getFunctionType());
                break;
        }
        add(star);
    }

    /**
     * Only reply type 3 acts. An empty message runs the function at once. Otherwise a text alert
     * opens, and confirming it runs process(), which reaches processFunction through command type
     * 3.
     */
    public void process_STAR_DEAL_MESSAGE() {
        gameWorld.setLoadingState(GameWorld.LOADINGBACK);
        // the reply is for the star dealt, whichever star the button shows meanwhile
        if (alertStar != null) {
            setAction(alertStar);
        }
        IoBuffer readBuffer = gameWorld.readBuffer;
        String message = readBuffer.getString();
        controller.setCmdType(readBuffer.getInt());
        switch (controller.getCmdType()) {
            case 3:
                controller.readFunction(gameWorld.readBuffer);
                if (UtilString.empty(message)) {
                    processFunction();
                } else {
                    setAlert(message);
                }
                break;
        }
    }

    /**
     * A removal pushed by the server; nothing is sent back.
     */
    public void process_STAR_REMOVE_MESSAGE() {
        remove(gameWorld.readBuffer.getInt());
    }

    /**
     * Empties everything through releaseCache and then drops the references.
     */
    public void release() {
        releaseCache();
        bubble = null;
        vecStarStore = null;
        vecShowInfo = null;
        alertTitle = null;
        menuTitle = null;
        gameWorld = null;
        screen = null;
    }

    /**
     * Both lists are emptied and the action cleared, but the vectors are kept, so draw paints
     * nothing until a new star is added.
     */
    public void releaseCache() {
        showId = SHOW_NULL;
        controller.setActionId(ACTION_NULL);
        imgStar = null;
        if (menu != null) {
            menu.release();
            // Also clears the screen's reference, so the released menu is no longer shared with
            // the screen.
            screen.menu = menu = null;
        }
        if (bubble != null) {
            bubble.release();
        }
        vecShowInfo.removeAllElements();
        vecStarStore.removeAllElements();
        starBeautyImg = null;
    }

    /**
     * Removes the first stored star with this function type, with the same storeId reset as
     * remove().
     */
    public void removeForFunctionType(int functionType) {
        Enumeration e = vecStarStore.elements();
        QuickStar tmpStar = null;
        while(e.hasMoreElements()) {
            tmpStar = (QuickStar)e.nextElement();
            if(tmpStar.getFunctionType() != functionType) {
                continue;
            }
            int actionId = tmpStar.getId();
            vecStarStore.removeElement(tmpStar);
            if (controller.getActionId() == actionId && showId == SHOW_NULL) {
                storeId = SHOW_NULL;
            }
            break;
        }
        // When nothing matched, tmpStar holds the last star enumerated, so its type is checked
        // again before its show entry is removed.
        if(tmpStar != null && tmpStar.getFunctionType() == functionType){
            removeShow(tmpStar.getId());            
        }
    }

    /**
     * Sets the title that drawMenuOrAlert passes to the alert panel.
     */
    public void setAlertTtitle(String title) {
        alertTitle = title;
    }

    public void setTitle(String title) {
        menuTitle = title;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
