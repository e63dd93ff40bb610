package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Drawable {
    public static String gainLabel = "获得：";
    public static String lossLabel = "失去：";
    public static String leaveTeamText = "离开队伍";
    public static String musicText = "音乐";
    public static String yesText = "是";
    public static String noText = "否";
    public static String emptyText = "空";
    public static String[] equipOptions = {"装备", "取消"};
    public static String tradeSuccessText = "买卖成功";
    public static String sameEquipText = "相同装备";
    byte state;
    int animFrame;
    int frameIndex;
    private String caption;
    public static Font font = FontHolder.defaultFont;
    public static int fontHeight = font.getHeight();
    public Backdrop backdrop;
    public Vector itemList = new Vector();
    public Item[] effectArray;
    public Goods[] cards;
    public Bag inventory;
    public int level;
    public String message;

    int frameCount2;
    int cameraX;
    int tick;
    int cameraZoom;
    int scrollX;
    int pageIndex2;
    int panelWidth2 = 200, panelHeight = 100, cellHeight = 100;
    Image cloudImage, closeImage, equipImage, backgroundTile2;
    Image arrowImage2;
    int blinkTimer;
    int equipIndex = 0;
    int equipSlot;
    Grid buttonGroup;
    int equipCategory;
    int[] colWidths;
    int goldAmount;
    private Image bgImage;
    Grid iconGroup;
    int equipPage;
    int[] charIndices;
    int[] charWidths;
    Cursor inputLayer;
    TextBox confirmButton;
    private Image bgImage2;
    Grid itemGrid;
    Cursor actionPanel;
    TextBox cancelButton;
    Animator craftPanel;
    Cursor detailPanel;
    Grid detailCard;
    public Image itemImage;
    int selectedId;
    int alertTimer;
    int armorValue;
    int attackValue;
    Image backImage;
    String[] menuItems2;
    Cursor battleTask;
    Grid exitGroup;
    public boolean busy=false;
    Image splashImage;
    AnimPlayer avatar;
    Image footerImage, barImage;
    int backgroundColor2 = 15852189, backgroundColor = 14306579;

    public void paintExitDialog(Graphics g) {
        paintContent(g);
        FontHolder.prepare(g);
        int dialogWidth = exitGroup.width();
        int dialogHeight =  exitGroup.height();
        int dialogX = (360-dialogWidth >> 1) - 20;
        int dialogY = (360-dialogHeight >> 1) - 10;
        drawFrame(g, dialogX, dialogY, dialogWidth + 20*2, dialogHeight + 10*2);
        drawListBox(g, exitGroup, (360-exitGroup.width())/2, (360-exitGroup.height())/2, (byte) 0);
        GameUtil.drawImage(g, closeImage, 360-closeImage.getWidth()-5, 360-closeImage.getHeight()-5, 0);
    }

    protected void paint(Graphics g) {
        FontHolder.prepare(g);
        g.setFont(font);
        paintState(g);
        GameUtil.advance();
    }

    public void paintState(Graphics g) {
        switch (state) {
            case -1:
                drawSoundPrompt(g);
                break;
            case 0:
                if (splashImage != null) {
                    g.setColor(0);
                    g.fillRect(0, 0, 360, 360);
                    g.drawImage(splashImage, (360 - splashImage.getWidth()) / 2, (360 - splashImage.getHeight()) / 2, 0);
                }
                break;
            case 1:
                paintTitle(g);
                break;
            case 2: {
                FontHolder.clear(g, 0);
                g.setColor(16777215);
                int frameW = 38;
                int frameH = 40;
                int frameY = (360 - frameH >> 1) - 10;
                GameUtil.drawFrame(g, cloudImage, animFrame % 7, frameW, frameH, 0, 360 - frameW >> 1, frameY);
                FontHolder.prepare(g);
                int textColor = 16580352;
                int outlineColor = -1;
                g.setColor(12106285);
                int lineY = frameY + (frameH + 10);
                g.drawLine(0, lineY, 360, lineY);
                lineY += 5;
                for (int i = 0; i < menuItems2.length; i++) {
                    GameUtil.drawText(g, menuItems2[i], (360 - font.stringWidth(menuItems2[i])) / 2,
                            lineY + i * (font.getHeight() + 2), textColor, outlineColor);
                }
                break;
            }
            case 3:
                paintContent(g);
                GameUtil.drawImage(g, footerImage, (360 - footerImage.getWidth()) >> 1, 360 - footerImage.getHeight(), 0);
                GameUtil.drawFrame(g, barImage, 0, barImage.getWidth(), barImage.getHeight()/2, 0, 0, 360 - barImage.getHeight()/2);
                GameUtil.drawFrame(g, barImage, 1, barImage.getWidth(), barImage.getHeight()/2, 0, 360 - barImage.getWidth(), 360 - barImage.getHeight()/2);
                break;
            case 4:
                paintContent(g);
                break;
            case 5:
                paintPopup(g);
                break;
            case 6:
                paintStatus(g);
                break;
            case 7:
                paintTeamList(g);
                break;
            case 8:
                paintBackground(g);
                break;
            case 9:
                paintContent(g);
                break;
            case 10:
                paintContent(g);
                break;
            case 20:
                paintBattle(g);
                break;
            case 21:
                paintEquipScreen(g);
                break;
            case 23:
            case 38:
                paintBattle(g);
                GameUtil.drawImage(g, closeImage, 360-closeImage.getWidth()-5, 360-closeImage.getHeight()-5, 0);
                break;
            case 24:
                paintRandomMap(g);
                break;
            case 25:
                paintDialog(g);
                break;
            case 26:
                paintWebPage(g);
                break;
            case 28:
                paintBattle(g);
                paintButtons(g);
                break;
            case 30:
                paintBattle(g);
                tileImage(g, backgroundTile2);
                paintInfoPanel(g);
                break;
            case 31:
                paintSkillList(g);
                break;
            case 32:
                paintTitle(g);
                tileImage(g, backgroundTile2);
                if (detailCard != null) {
                    FontHolder.prepare(g);
                    int cardWidth = detailCard.width();
                    int cardHeight = detailCard.height();
                    int cardX = 360 - cardWidth >> 1;
                    int cardY = 360 - cardHeight >> 1;
                    drawFrame(g, cardX - 20, cardY - 10, cardWidth + 20 * 2, cardHeight + 10 * 2);
                    FontHolder.prepare(g);
                    drawListBox(g, detailCard, cardX, cardY, (byte) 0);
                }
                break;
            case 33:
                paintTitle(g);
                tileImage(g, backgroundTile2);
                FontHolder.prepare(g);
                drawVolumeBar(g, 60, 360-(fontHeight+20)>>1, true);
                break;
            case 34:
            case 35:
                FontHolder.prepare(g);
                GameUtil.fillGradient(g, 0, 0, 360, 360, backgroundColor2, backgroundColor, true);
                if (battleTask != null)
                    battleTask.draw(g, 10, 10, 0, -1, (byte) 1);
                GameUtil.drawImage(g, closeImage, 360-closeImage.getWidth()-5, 360-closeImage.getHeight()-5, 0);
                break;
            case 36: {
                FontHolder.prepare(g);
                g.setColor(0);
                g.fillRect(0, 0, 360, 360);
                g.setColor(16777215);
                String text = "游戏暂停";
                g.drawString(text, (360-font.stringWidth(text))/2, 180 - font.getHeight(), 0);
                if (FontHolder.isRightSoftKey()){
                    text = "按右软键返回";
                    g.drawString(text, (360-font.stringWidth(text))/2, 180, 0);
                    g.drawString("返回", 360-font.stringWidth("返回")-5, 360-font.getHeight()-5, GameUtil.textColor);
                }
                else {
                    text = "按左软键返回";
                    g.drawString(text, (360-font.stringWidth(text))/2, 180, 0);
                    g.drawString("返回", 5, 360-font.getHeight()-5, GameUtil.textColor);
                }
                break;
            }
            case 37:
            case 45:
                drawConfirmPrompt(g);
                break;
            case 39:
                paintExitDialog(g);
                break;
            case 40:
                paintBattle(g);
                avatar.draw(g, 0, -6,-6,false);
                GameUtil.drawImage(g, backImage, 360 - backImage.getWidth(), 360 - backImage.getHeight(), 0);
                break;
            case 42:
                paintVibrationPage(g);
                break;
            case 43:
                paintDialog(g);
                break;
            case 44: {
                FontHolder.prepare(g);
                GameUtil.fillGradient(g, 0, 0, 360, 360, backgroundColor2, backgroundColor, true);
                if (battleTask != null)
                    battleTask.draw(g, 10, 10, 0, -1, (byte) 1);
                FontHolder.prepare(g);
                GameUtil.drawText(g, "免费下载", 10, 360-fontHeight-5, 16776960, 0);
                String text2 = "退出";
                GameUtil.drawText(g, text2, 360-font.stringWidth(text2)-10, 360-fontHeight-5, 16776960, 0);
                String pageText = "（" + (frameIndex + 1) + "/" + introTexts.length + "）";
                GameUtil.drawStyledText(g, pageText, 360-font.stringWidth(pageText) >> 1, 360-fontHeight*2-5, 16777215, 0, (byte) 0);
                break;
            }
            case 100:
            case 111:
                drawEquipPage(g);
                break;
            case 101:
            case 112:
                drawSkillPage(g);
                break;
            case 102:
            case 113:
                paintTradeScreen(g);
                break;
            case 114:
                paintHeaderPanel(g);
                break;
            default:
                break;
        }
        paintMessage(g);
    }
    
    public void tickTimers() {
        if (buttonGroup != null)
            buttonGroup.tick();
        if (detailPanel != null)
            detailPanel.tick();
        if (blinkTimer > 0)
            blinkTimer--;
    }

    public void tickGrids() {
        if (iconGroup != null)
            iconGroup.tick();
        if (inputLayer != null)
            inputLayer.tick();
        if (confirmButton != null)
            confirmButton.tick();
        if (blinkTimer > 0)
            blinkTimer--;
    }

    public void tickSkills() {
        if (itemGrid != null)
            itemGrid.tick();
        if (cancelButton != null)
            cancelButton.tick();
        if (actionPanel != null)
            actionPanel.tick();
    }

    public void tickTask() {
        if (craftPanel != null)
            craftPanel.update();
    }
    public Item[] getItemsByType(int type) {
        Vector vec = new Vector();
        for (int i = 0; i < this.effectArray.length; i++) {
            if (type == this.effectArray[i].category)
                vec.addElement(this.effectArray[i]);
        }
        Item[] items = new Item[vec.size()];
        vec.copyInto(items);
        return items;
    }
    public Goods[] getVisibleMonsters(int type){
        Vector v = new Vector();
        for(int i=0;i<cards.length;i++) {
            if (type!=cards[i].category) continue;
            if(busy){
                v.addElement(cards[i]);
                continue;
            }
            // kinds other than 0 and 1 are listed only while owned
            if( cards[i].kind!=0 && cards[i].kind!=1){
            	if(inventory.countOf(cards[i]) > 0)
                    v.addElement(cards[i]);
                continue;
            }
            if(cards[i].slot==this.equipSlot || cards[i].slot==-1)
                v.addElement(cards[i]);
        }
        Goods[] rs = new Goods[v.size()];
        v.copyInto(rs);
        return rs;
    }
    public Goods[] getEquippableMonsters(int type) {
        Vector vec = new Vector();
        for(int i=0;i<cards.length;i++){
            if(this.cards[i].category!=type)
                continue;
            if( busy&& cards[i].kind==1 ){
                vec.addElement(cards[i]);
                continue;
            }
            if( cards[i].kind==1 && (cards[i].slot==this.equipSlot||cards[i].slot==-1) )
                vec.addElement(cards[i]);
        }
        Goods[] ret = new Goods[vec.size()];
        vec.copyInto(ret);
        return ret;
    }
    public void drawEquipPage(Graphics g) {
        g.translate(60, 20);
        int w = 360 - (60<<1);
        int h = 360 - (20<<1);
        FontHolder.prepare(g);
        GameUtil.fillGradient(g,0,0, w, h,4597258,-1,true);
        g.drawImage(bgImage, w-bgImage.getWidth(),0, 0);
        GameUtil.fillGradient(g, 0,14,88, font.getHeight()+2, 15852189, 14306579, true);//显示金钱
        if(blinkTimer<=0 || blinkTimer%2==0)
            GameUtil.drawText(g, goldAmount + " G", 88 - font.stringWidth(goldAmount + " G") - 2, 15,
                                   10764321, 12956279);
        final int COL = 15852189, COL2 = 14306579;
        int RECT_H = 60, cellW = 21;
        int x=1, y=h-RECT_H-2, x2=w-1*2, y2=RECT_H, gridx = (w-cellW*6)>>1;
        int y3= 35;
        int FRM_X=0;
        int listTop = y3 + cellW - 1;
        int listWidth = w - FRM_X*2;
        GameUtil.fillGradient(g, FRM_X, listTop, listWidth, y - listTop - 2, 15852189, 14306579, true);
        GameUtil.fillGradient(g, gridx,y3, cellW*6,cellW, 14715454,8929314, true);
        for (int i = 0; i < 5; i++) {
            GameUtil.fillGradient(g, gridx + (i+1)*cellW, y3, 1,cellW, 8929314, -1, true);
        }

        for (int i = 0; i < 6; i++) {
            if(equipCategory==i){ // frame
                g.setClip(gridx + i*cellW,y3, cellW+1, cellW);
                g.setColor(15852189);
                g.fillRect(gridx + i*cellW,y3, cellW, cellW+1);
                g.setColor(14306579);
                g.drawRect(gridx + i*cellW,y3, cellW,cellW);
            }

            GameUtil.drawFrame(g, itemImage, i, 15,15,0, gridx + i*cellW + 3, y3 + 2);
        }

        int listX = FRM_X + 7;
        int listY = 74;
        drawListBox(g, buttonGroup, listX, listY, (byte) 0);
        GameUtil.fillGradient(g, x,y, x2,y2, COL, COL2, true);
        if (detailPanel != null) {
            int ww = detailPanel.width();
            int hh = detailPanel.height();
            detailPanel.draw(g, x+((x2-ww)>>1), y+((y2-hh)>>1), 10764321, 12956279,(byte) 1);
        }

        FontHolder.prepare(g);
        int daX = listX + buttonGroup.width() + (listWidth - buttonGroup.width() - 8) / 2;
        int txtWid = font.stringWidth("000");
        for (int i=0;i<buttonGroup.itemCount();i++) {
            GameUtil.fillGradient(g, daX-font.stringWidth("0")/2, listY+i*buttonGroup.rowHeight(),
                                       txtWid, font.getHeight() + 4, 14715454, 8929314, true);
            GameUtil.drawText(g,
                                   (colWidths[buttonGroup.scrollOffset() + i] > 9) ?
                                   (colWidths[buttonGroup.scrollOffset() + i] + "") :
                                   ("0"+colWidths[buttonGroup.scrollOffset() +i]), daX, listY + i*buttonGroup.rowHeight()+2,
                                   10764321, -1);
        }
        if(colWidths[buttonGroup.cursorIndex()]>0)
            GameUtil.drawImage(g, arrowImage2, daX-arrowImage2.getWidth()-5+((state==111 && GameUtil.frame%4<2) ? -2 : 0), listY +
                            buttonGroup.cursorRow()*buttonGroup.rowHeight()+((buttonGroup.rowHeight()-arrowImage2.getHeight())>>1), 0);
        if(colWidths[buttonGroup.cursorIndex()]<99)
            GameUtil.drawImage(g, arrowImage2, daX+font.stringWidth("00")+5+((state==111 && GameUtil.frame%4<2) ? 2 : 0), listY +
                            buttonGroup.cursorRow()*buttonGroup.rowHeight()+((buttonGroup.rowHeight()-arrowImage2.getHeight())>>1),
                            2);

        if(state==100)
            drawIcon(g, gridx+cellW-5 + equipCategory*cellW, y3+cellW-5, 0);
        else if(state==111)
            drawIcon(g, listX+buttonGroup.width()-3, listY + (buttonGroup.cursorRow()+1)*buttonGroup.rowHeight()-5, 0);

    }
    public void drawSkillPage(Graphics g) {
        g.translate(60, 20);
        int w = 360 - (60<<1);
        int h = 360 - (20<<1);
        FontHolder.prepare(g);
        GameUtil.fillGradient(g,0,0, w, h,4597258,-1,true);
        g.drawImage(bgImage2, w-bgImage2.getWidth(),0, 0);
        GameUtil.fillGradient(g, 0,14,88, font.getHeight()+2, 15852189, 14306579, true);//显示金钱
        if(blinkTimer<=0 || blinkTimer%2==0)
            GameUtil.drawText(g, goldAmount + " G", 88 - font.stringWidth(goldAmount + " G") - 2, 15,
                                   10764321, 12956279);
        final int COL = 15852189, COL2 = 14306579;
        int h2=h-2, w2=w-2;
        int RECT_H = (fontHeight+2), cellW = 21;
        int x=1, y=h2-RECT_H,
           gridx = (w-cellW*(equipIndex==0?3:5))>>1;
        int y3= 35, RECT_H2 = (fontHeight+2)*3;
        int FRM_X=0;
        int listTop = y3 + cellW - 1;
        int listWidth = w - FRM_X*2;
        int listHeight = y - listTop - RECT_H2 - 2;
        int infoTop = y3 + cellW + listHeight;
        GameUtil.fillGradient(g, gridx,y3, cellW*(equipIndex==0?3:5),cellW, 14715454,8929314, true);
        GameUtil.fillGradient(g, FRM_X, listTop, w-FRM_X*2, listHeight, 15852189, 14306579, true);
        GameUtil.fillGradient(g, FRM_X, infoTop, w-FRM_X*2, RECT_H2, 15852189, 14306579, true);
        for (int i = 0; i < (equipIndex==0?2:4); i++) {
            GameUtil.fillGradient(g, gridx + (i+1)*cellW, y3, 1,cellW, 8929314, -1, true);
        }
        for (int i = 0; i < (equipIndex==0?3:5); i++) {
            if(equipPage==i){ // frame
                g.setClip(gridx + i*cellW,y3, cellW+1, cellW);
                g.setColor(15852189);
                g.fillRect(gridx + i*cellW,y3, cellW, cellW+1);
                g.setColor(14306579);
                g.drawRect(gridx + i*cellW,y3, cellW,cellW);
            }
            GameUtil.drawFrame(g, equipImage, equipIndex==0 ? i : i + 5,15,15,0, gridx + i*cellW + 3, y3 + 2);
        }

        int listX = FRM_X + 7;
        int listY = 74;
        drawListItems(g, iconGroup, listX, listY, (byte) 0);

        GameUtil.fillGradient(g, x,y, w2,RECT_H, COL, COL2, true);

        FontHolder.prepare(g);
        int daX = listX + iconGroup.width() + (listWidth - iconGroup.width() - 8) / 2;
        int txtWid = font.stringWidth("000");
        for (int i=0;i<iconGroup.itemCount();i++) {
            GameUtil.fillGradient(g, daX-font.stringWidth("0")/2, listY+i*iconGroup.rowHeight(),
                                       txtWid, font.getHeight() + 4, 14715454, 8929314, true);
            GameUtil.drawText(g,
                                   (charWidths[iconGroup.scrollOffset() + i] > 9) ?
                                   (charWidths[iconGroup.scrollOffset() + i] + "") :
                                   ("0"+charWidths[iconGroup.scrollOffset() + i]), daX, listY + i*iconGroup.rowHeight()+2,
                                   10764321, -1);
        }
        if(charWidths[iconGroup.cursorIndex()]>0)
            GameUtil.drawImage(g, arrowImage2, daX-arrowImage2.getWidth()-5+((state==112 && GameUtil.frame%4<2) ? -2 : 0), listY +
                            iconGroup.cursorRow()*iconGroup.rowHeight()+((iconGroup.rowHeight()-arrowImage2.getHeight())>>1), 0);

        Goods goods = (Goods) iconGroup.getEntry(iconGroup.cursorIndex());
        if (busy) {
            if (goods.kind == 0 || goods.kind == 3)
                GameUtil.drawImage(g, arrowImage2, daX+font.stringWidth("00")+5+((state==112 && GameUtil.frame%4<2) ? 2 : 0), listY +
                            iconGroup.cursorRow()*iconGroup.rowHeight()+((iconGroup.rowHeight()-arrowImage2.getHeight())>>1), 2);
        } else if (goods.kind == 0) {
            if (goods.slot == this.equipSlot || goods.slot == -1)
                GameUtil.drawImage(g, arrowImage2, daX+font.stringWidth("00")+5+((state==112 && GameUtil.frame%4<2) ? 2 : 0), listY +
                            iconGroup.cursorRow()*iconGroup.rowHeight()+((iconGroup.rowHeight()-arrowImage2.getHeight())>>1), 2);
        } else if (goods.kind != 0 && charWidths[iconGroup.cursorIndex()] < charIndices[iconGroup.cursorIndex()]) {
            GameUtil.drawImage(g, arrowImage2, daX+font.stringWidth("00")+5+((state==112 && GameUtil.frame%4<2) ? 2 : 0), listY +
                            iconGroup.cursorRow()*iconGroup.rowHeight()+((iconGroup.rowHeight()-arrowImage2.getHeight())>>1), 2);
        }
        
        if(inputLayer!=null)
            inputLayer.draw(g, 2, listTop + listHeight + 4, 10764321, 12956279,(byte) 0);
        if(confirmButton!=null)
            confirmButton.draw(g, 2, infoTop + RECT_H2 + 2, 10764321, 12956279,(byte) 0);
        if(state==101)
            drawIcon(g, gridx+cellW-5 + equipPage*cellW, y3+cellW-5, 0);
        else if(state==112)
            drawIcon(g, listX+iconGroup.width()-3, listY + (iconGroup.cursorRow()+1)*iconGroup.rowHeight()-5, 0);
    }
    
}
