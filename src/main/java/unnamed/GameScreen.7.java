package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Callback
{
    public static String gainLabel = "获得：";
    public static String joinTeamText = "加入队伍";
    public static String yesText = "是";
    public static String noText = "否";
    public static String emptyText = "空";
    byte state;
    int animFrame;
    private Settings gameMenu;
    public static Font font = FontHolder.font;
    public static int fontHeight = font.getHeight();
    public Unit player;
    public Inventory inventory;
    public boolean dialogOpen;
    public Vector activeUnits = new Vector();
    public String message;
    int tick;
    int scrollX;
    int backgroundX;
    private Image backgroundImage;
    Image tabImage;
    Image[] portraitImages;
    Image grassImage;
    Image emptySlotImage;
    Image tabIconImage;
    Image skillIconImage;
    Image overlayImage;
    byte cursorSpeed;
    int maxFrames;
    int frameCount;
    Dialog characterPanel;
    Cursor detailPanel;
    Grid listPanel;
    Grid equipList;
    Grid hintGroup;
    int cooldownTimer;
    Grid actionMenu;
    Grid abilityMenu;
    Cursor bottomLayer;
    Grid costList;
    Button okButton;
    Grid confirmMenu;
    Grid levelGroup;
    Dialog rewardPanel;
    Grid detailCard;
    boolean isMuted;
    public Image barFill;
    public Image dotImage;
    public Image bagImage;
    int offsetX;
    int offsetY;

    // Draws the party screen; maxFrames selects the tab, cursorSpeed the focused element.
    public void paintScreen(Graphics graphics) {
        paintContent(graphics);
        graphics.translate(60, 20);
        int width = 240;
        int height = 320;
        int backColor = 4597258;
        int fillColor = 15852189;
        int borderColor = 14306579;
        graphics.setColor(backColor);
        graphics.fillRect(0, 0, width, height);
        int barHeight = fontHeight + 2;
        int barY = height - barHeight - 2;
        int messageWidth = 150;
        Collision.drawPanel(graphics, 1, barY, messageWidth, barHeight, 14715454, 8929314, false);
        Collision.drawString(graphics, message, 5, barY + 1, 4597258, 12021039, (byte) 1);
        int goldX = 1 + messageWidth + 2;
        Collision.drawPanel(graphics, goldX, barY, width - 1 - goldX, barHeight, 14715454, 8929314, false);
        Collision.drawString(graphics, inventory.gold + " G", goldX + 3, barY + 1, 4597258, 12021039, (byte) 1);

        int top = 35;
        Collision.drawImageFrame(graphics, tabImage, 0, tabImage.getWidth(), 35, 0, 0, 0);
        Collision.drawImageFrame(graphics, tabImage, 7 + maxFrames, tabImage.getWidth() / 7, 35, 0, 34 * maxFrames, 0);
        if (maxFrames == 0) {
            FontHolder.resetClip(graphics);
            int panelY = top;
            Collision.drawPanel(graphics, 1, panelY, width - 2, barY - panelY - 2, fillColor, borderColor, true);
            int slotHeight = 26;
            int slotsWidth = emptySlotImage.getWidth() * 3 - 2;
            graphics.setColor(borderColor);
            graphics.drawRect(1, top, slotsWidth + 1, slotHeight + 1);
            graphics.setColor(4597258);
            graphics.fillRect(0, top, slotsWidth + 2, slotHeight + 1);

            for (int i = 0; i < activeUnits.size(); i++) {
                if (i == frameCount) {
                    Collision.drawImageFrame(graphics, portraitImages[i], 1, 26, 26, 0, 26 * i, top);
                } else {
                    Collision.drawImageFrame(graphics, portraitImages[i], 0, 26, 26, 0, 26 * i, top);
                }
            }

            for (int i = activeUnits.size(); i < 3; i++) {
                Collision.drawImageFrame(graphics, emptySlotImage, 0, 26, 26, 0, 26 * i, top);
            }
            if (characterPanel != null) {
                FontHolder.resetClip(graphics);

                int iX = width - 126;
                int iY = 40;
                int iW = 2;
                int iH = iY + fontHeight + (characterPanel.getHeight() - grassImage.getHeight()) / 2;
                Collision.drawShadowString(graphics, ((Unit) activeUnits.elementAt(frameCount)).profile.name, (grassImage.getWidth() - font.stringWidth(((Unit) activeUnits.elementAt(frameCount)).profile.name)) / 2, 74, 10764321, 12956279);
                characterPanel.paint(graphics, iX, iY + 24, 10764321, 12956279, (byte) 1);
                if (grassImage != null) {
                    Collision.drawImage(graphics, grassImage, iW, iH, 2);
                }
            }
            if (cursorSpeed == 1) {
                drawIcon(graphics, frameCount * 26 + 15, top + 15, 0);
            }
        } else if (maxFrames == 1) {
            FontHolder.resetClip(graphics);
            FontHolder.resetClip(graphics);
            int listTop = top + 0;
            int panelX = 1;
            int panelY = listTop + 1;
            int panelWidth = width - panelX * 2;
            int panelHeight = barY - panelY - 2;
            Collision.drawPanel(graphics, panelX, panelY, panelWidth, panelHeight, fillColor, borderColor, true);
            if (detailPanel != null) {
                int tipW = detailPanel.getWidth() + 6;
                int tipH = detailPanel.getHeight() + 10;
                int tipX = panelX + (panelWidth - tipW >> 1);
                int tipY = panelY + panelHeight - tipH - 2;
                Collision.drawPanel(graphics, tipX, tipY, tipW, tipH, 14715454, 8929314, true);
                detailPanel.paint(graphics, tipX + 3, tipY + 5, 4597258, 12021039, (byte) 1);
            }
            if (listPanel != null) {
                int comboX = panelX + (panelWidth - listPanel.getWidth() >> 1);
                int comboY = listTop + 4 + (170 - listPanel.getHeight()) / 2;
                drawListBox(graphics, listPanel, comboX, comboY, (byte) 1);
                for (int i = 0; i < listPanel.getVisibleCount(); i++) {

                    Event event = (Event) listPanel.getItem(i);
                    if (event == null) {
                        break;
                    }
                    int evtY = comboY + i * listPanel.getRowHeight() + fontHeight;
                    int evtX = comboX + 12;
                    int evtY2 = evtY + (listPanel.getRowHeight() - fontHeight - 6) / 2;
                    int dot = 7;
                    for (int j = 0; j < 3; j++) {
                        int frame = 0;
                        if (j < event.level) {
                            frame = 1;
                        }
                        Collision.drawImageFrame(graphics, dotImage, frame, 6, 6, 0, evtX + dot * j + 30, evtY2);
                    }
                    int evtX2 = evtX + dot * 3 + 10;
                    int evtY3 = evtY + (listPanel.getRowHeight() - fontHeight - 14) / 2;
                    int gap = 17;
                    for (int j = 0; j < event.icons.length; j++) {
                        Collision.drawImageFrame(graphics, bagImage, event.icons[j], bagImage.getWidth() / 4, 14, 0, evtX2 + 30 + gap * j, evtY3);
                    }

                    FontHolder.resetClip(graphics);
                    int cellX = 20 - font.stringWidth("10") - 1 + 8;
                    int cellY = comboY + i * listPanel.getRowHeight();
                    int idx = listPanel.getFirstVisible() + i;
                    Collision.drawShadowString(graphics, idx + "", cellX, cellY, 14306579, 0);
                }
                if (cursorSpeed == 2) {
                    drawIcon(graphics, frameCount * 26 + 15 + listPanel.getWidth(), top + 15 + listPanel.getRowHeight() - 15 + listPanel.getRowHeight() * listPanel.getCursorRow(), 0);
                }
            }
        } else if (maxFrames == 2) {
            FontHolder.resetClip(graphics);
            int dlgW = width - 2;
            int dlgH = 60;
            int dlgX = 1;
            int dlgY = barY - dlgH - 2;
            Collision.drawPanel(graphics, dlgX, dlgY, dlgW, dlgH, fillColor, borderColor, true);
            if (detailPanel != null) {
                int infoW = detailPanel.getWidth();
                int infoH = detailPanel.getHeight();
                detailPanel.paint(graphics, dlgX + (dlgW - infoW >> 1), dlgY + (dlgH - infoH >> 1), 10764321, 12956279, (byte) 1);
            }

            FontHolder.resetClip(graphics);
            int sideW = 82;
            int sideH = dlgY - top - 2;
            int sideX = width - sideW - 1;
            int sideY = top;
            Collision.drawPanel(graphics, sideX, sideY, sideW, sideH, fillColor, borderColor, true);
            int sideInnerW = 70;
            int slotX = sideX + portraitImages[0].getWidth();
            int slotGap = 8;
            int slotSize = 26;
            int slotTop = sideY + (sideH - (slotSize * 5 + slotGap * 4)) / 2;
            for (int i = 0; i < activeUnits.size(); i++) {
                Unit unit = (Unit) activeUnits.elementAt(i);
                int slotY = slotTop + (slotSize + slotGap + portraitImages[0].getHeight() / 2) * i;
                Collision.drawImageFrame(graphics, portraitImages[i], 0, 26, 26, 0, slotX, slotY);
                int hpW = 41;
                int hpX = sideX + (sideW - barFill.getWidth()) / 2;
                int hpY = slotY + 6 + portraitImages[0].getHeight() / 2;
                Collision.drawImageFrame(graphics, barFill, 0, hpW, 7, 0, hpX, hpY);
                int hpFill = unit.hp * hpW / unit.maxHp;
                if (hpFill > hpW) {
                    hpFill = hpW;
                }
                Collision.drawImageRegion(graphics, barFill, 0, 7, hpFill, 7, 0, hpX, hpY);
                int dotX = sideX + (sideW - barFill.getWidth()) / 2;
                int dotY = hpY + 10;
                int dot = 7;
                for (int j = 0; j < 6; j++) {
                    int frame = 0;
                    if (j < unit.rank) {
                        frame = 1 + animFrame % 4;
                    }
                    Collision.drawImageFrame(graphics, dotImage, frame, 6, 6, 0, dotX + dot * j, dotY);
                }
            }

            FontHolder.resetClip(graphics);
            for (int i = activeUnits.size(); i < 3; i++) {
                Collision.drawImageFrame(graphics, emptySlotImage, 0, 26, 26, 0, slotX, slotTop + (slotSize + slotGap + portraitImages[0].getHeight() / 2) * i);
            }
            if (cursorSpeed == 5) {
                drawIcon(graphics, slotX + 15, slotTop + (slotSize + slotGap) * frameCount + 15, 0);
            }

            FontHolder.resetClip(graphics);
            int panelX = 1;
            int panelW = sideX - panelX - 2;
            int tabY = top + 2;
            int tabH = 21;
            int panelY = tabY + tabH - 1;
            Collision.drawPanel(graphics, panelX, panelY, panelW, dlgY - panelY - 2, fillColor, borderColor, true);
            Collision.drawPanel(graphics, panelX, tabY, panelW, tabH, 14715454, 8929314, true);
            int tabW = panelW / 3;
            int xPos[] = {panelX, panelX + tabW, panelX + tabW * 2, panelX + panelW - 1};
            Collision.drawPanel(graphics, xPos[1], tabY, 1, tabH, 8929314, -1, true);
            Collision.drawPanel(graphics, xPos[2], tabY, 1, tabH, 8929314, -1, true);

            graphics.setColor(borderColor);
            graphics.drawRect(xPos[cooldownTimer], tabY - 2, xPos[cooldownTimer + 1] - xPos[cooldownTimer], tabH + 1);
            graphics.setColor(fillColor);
            graphics.fillRect(xPos[cooldownTimer] + 1, tabY - 1, xPos[cooldownTimer + 1] - xPos[cooldownTimer] - 1, tabH + 1);
            for (int i = 0; i < 3; i++) {
                Collision.drawImageFrame(graphics, tabIconImage, i, 17, 17, 0, (xPos[i] + xPos[i + 1] - 17) / 2, tabY + (tabH - 17) / 2);
            }

            int listX = panelX + 9;
            int listY = panelY + 3;
            if (equipList != null) {
                FontHolder.resetClip(graphics);
                drawListBox(graphics, equipList, listX, listY, (byte) 0);
                if (cursorSpeed == 3) {
                    drawIcon(graphics, listX + equipList.getWidth() - 10, listY + equipList.getRowHeight() * equipList.getCursorRow() + 10, 0);
                }
            } else {
                FontHolder.resetClip(graphics);
                Collision.drawString(graphics, emptyText, listX, listY, 10764321, 12956279, (byte) 1);
                if (cursorSpeed == 3) {
                    drawIcon(graphics, listX + font.stringWidth(emptyText) + 10, listY + 10, 0);
                }
            }

            if (cursorSpeed == 4 && hintGroup != null) {
                FontHolder.resetClip(graphics);
                int hintW = hintGroup.getWidth();
                int hintH = hintGroup.getHeight();
                int hintX = (width - hintW) >> 1;
                int hintY = (height - hintH) >> 1;
                drawFrame(graphics, hintX - 20, hintY - 10, hintW + 40, hintH + 20);
                FontHolder.resetClip(graphics);
                drawListBox(graphics, hintGroup, hintX, hintY, (byte) 0);
            }
        } else if (maxFrames == 3) {
            FontHolder.resetClip(graphics);
            for (int i = 0; i < activeUnits.size(); i++) {
                if (i == frameCount) {
                    Collision.drawImageFrame(graphics, portraitImages[i], 1, 26, 26, 0, 26 * i, top);
                } else {
                    Collision.drawImageFrame(graphics, portraitImages[i], 0, 26, 26, 0, 26 * i, top);
                }
            }

            FontHolder.resetClip(graphics);
            for (int i = activeUnits.size(); i < 3; i++) {
                Collision.drawImageFrame(graphics, emptySlotImage, 0, 26, 26, 0, 26 * i, top);
            }

            FontHolder.resetClip(graphics);
            int infoW = width - 2;
            int infoH = fontHeight + 2;
            int infoX = 1;
            int infoY = barY - infoH - 2;
            Collision.drawPanel(graphics, infoX, infoY, infoW, infoH, fillColor, borderColor, true);
            if (okButton != null) {
                okButton.paint(graphics, 5, infoY + 1, 10764321, 12956279, (byte) 1);
            }

            FontHolder.resetClip(graphics);
            int leftX = 1;
            int leftY = top + 26;
            int leftW = 128;
            Collision.drawPanel(graphics, leftX, leftY, leftW, infoY - leftY - 2, fillColor, borderColor, true);
            Unit n = (Unit) activeUnits.elementAt(frameCount);
            int nameX = 8;
            int nameY = leftY + 4;
            Collision.drawShadowString(graphics, n.profile.name, nameX, nameY, 10764321, 12956279);
            if (cursorSpeed == 8 || cursorSpeed == 9) {
                bottomLayer.paint(graphics, nameX, nameY + fontHeight, 10764321, 12956279, (byte) 0);
            } else if (abilityMenu != null) {
                int w = 15;
                int h = 15;
                int x2 = 4;
                int menuX = x2 + w + 7;
                int menuY = nameY + fontHeight;
                int y2 = menuY + (abilityMenu.getRowHeight() - h) / 2;
                drawListBox(graphics, abilityMenu, menuX, menuY, (byte) 0);
                for (int j = 0; j < abilityMenu.getVisibleCount(); j++) {
                    int idx = abilityMenu.getFirstVisible() + j;
                    Collision.drawImageFrame(graphics, skillIconImage, n.skillIcons[idx], 15, 15, 0, x2, y2 + abilityMenu.getRowHeight() * j);
                }
            }

            FontHolder.resetClip(graphics);
            int rightX = leftX + leftW + 2;
            int rightY = top;
            Collision.drawPanel(graphics, rightX, rightY, width - rightX - 1, infoY - rightY - 2, fillColor, borderColor, true);
            int x3 = rightX + 7;
            int y3 = rightY + 3;
            if (costList == null) {
                Collision.drawString(graphics, emptyText, x3, y3, 10764321, 12956279, (byte) 1);
                if (cursorSpeed == 8) {
                    drawIcon(graphics, x3 + font.stringWidth(emptyText) + 10, y3 + 10, 0);
                }
            } else {
                drawListBox(graphics, costList, x3, y3, (byte) 0);
                if (cursorSpeed == 8) {
                    drawIcon(graphics, x3 + costList.getWidth() - 10, y3 + costList.getRowHeight() * costList.getCursorRow() + 10, 0);
                }
            }

            if (cursorSpeed == 6) {
                drawIcon(graphics, frameCount * 26 + 15, top + 15, 0);
            } else if (cursorSpeed == 9) {
                tileImage(graphics, overlayImage);
                FontHolder.resetClip(graphics);
                if (confirmMenu != null) {
                    int dlgW = confirmMenu.getWidth();
                    int dlgH = confirmMenu.getHeight();
                    int dlgX = (width - dlgW) >> 1;
                    int dlgY = (height - dlgH) >> 1;
                    FontHolder.resetClip(graphics);
                    drawFrame(graphics, dlgX - 20, dlgY - 10, dlgW + 40, dlgH + 20);
                    FontHolder.resetClip(graphics);
                    drawListBox(graphics, confirmMenu, dlgX, dlgY, (byte) 0);
                }
            } else if (cursorSpeed == 25) {
                FontHolder.resetClip(graphics);
                if (levelGroup != null) {
                    int dlgW = levelGroup.getWidth();
                    int dlgH = levelGroup.getHeight();
                    int dlgX = (width - dlgW) >> 1;
                    int dlgY = (height - dlgH) >> 1;
                    FontHolder.resetClip(graphics);
                    drawFrame(graphics, dlgX - 20, dlgY - 10, dlgW + 40, dlgH + 20);
                    FontHolder.resetClip(graphics);
                    drawListBox(graphics, levelGroup, dlgX, dlgY, (byte) 0);
                }
            }
        } else if (maxFrames == 4) {
            FontHolder.resetClip(graphics);
            int frameX = 1;
            int frameY = top - 2;
            int frameW = width - 2;
            FontHolder.resetClip(graphics);
            int boxX = 1;
            int boxY = frameY + 50;
            int boxW = width - 2;
            Collision.drawPanel(graphics, boxX, boxY, boxW, barY - boxY - 50, fillColor, borderColor, true);
            int textX = boxX + 10;
            int textY = boxY + 5;
            if (rewardPanel != null) {
                int panelX = boxX + (boxW - rewardPanel.getWidth()) / 2;
                rewardPanel.paint(graphics, panelX, textY, 10764321, 12956279, (byte) 1);
                if (cursorSpeed == 11) {
                    drawIcon(graphics, panelX + rewardPanel.getWidth(), textY + rewardPanel.getHeight() - 20, 0);
                }
            } else {
                Collision.drawString(graphics, emptyText, textX, textY, 10764321, 12956279, (byte) 1);
                if (cursorSpeed == 11) {
                    drawIcon(graphics, textX + font.stringWidth(emptyText) + 10, textY + 10, 0);
                }
            }
        } else if (maxFrames == 5) {
            if (characterPanel != null) {
                FontHolder.resetClip(graphics);
                int panelY = top;
                Collision.drawPanel(graphics, 1, panelY, width - 2, barY - panelY - 2, fillColor, borderColor, true);
                int dX = (width - characterPanel.getWidth()) >> 1;
                int dY = panelY + 5;
                characterPanel.paint(graphics, dX, dY, 10764321, 12956279, (byte) 1);
                if (cursorSpeed == 14) {
                    drawIcon(graphics, dX + characterPanel.getWidth() - 5, dY + characterPanel.getHeight() - 10, 0);
                }
            }
        } else if (maxFrames == 6) {
            FontHolder.resetClip(graphics);
            int dlgW = 180;
            int dlgH = 100;
            int dlgX = (width - dlgW) >> 1;
            int dlgY = top;
            Collision.drawPanel(graphics, dlgX, dlgY, dlgW, dlgH, fillColor, borderColor, true);

            if (actionMenu != null) {
                FontHolder.resetClip(graphics);
                int menuW = actionMenu.getWidth();
                int menuH = actionMenu.getHeight();
                int menuX = dlgX + ((dlgW - menuW) >> 1);
                int menuY = dlgY + ((dlgH - menuH) >> 1);
                drawListBox(graphics, actionMenu, menuX, menuY, (byte) 0);
                if (cursorSpeed == 20) {
                    drawIcon(graphics, menuX + actionMenu.getWidth() - 10, menuY + actionMenu.getRowHeight() * actionMenu.getCursorRow() + 10, 0);
                }

                int subX = 1;
                int subY = dlgY + dlgH + 2;
                int subW = width - (subX << 1);
                if (actionMenu.getSelectedIndex() == 2) {
                    FontHolder.resetClip(graphics);
                    drawVolumeBar(graphics, subX, subY, cursorSpeed == 23);
                } else if (actionMenu.getSelectedIndex() == 0 || actionMenu.getSelectedIndex() == 1) {
                    if (detailCard != null) {
                        FontHolder.resetClip(graphics);
                        int cardW = detailCard.getWidth();
                        int cardH = detailCard.getHeight();
                        int cardX = subX + ((subW - cardW) >> 1);
                        int cardY = subY + 10;
                        Collision.drawPanel(graphics, subX, subY, subW, cardH + 20, fillColor, borderColor, true);
                        drawListBox(graphics, detailCard, cardX, cardY, (byte) 0);

                        if (cursorSpeed == 21 || cursorSpeed == 22) {
                            drawIcon(graphics, cardX + detailCard.getWidth() - 10, cardY + detailCard.getRowHeight() * detailCard.getCursorRow() + 10, 0);
                        }
                    }
                } else if (actionMenu.getSelectedIndex() == 3) {
                    FontHolder.resetClip(graphics);
                    Collision.drawPanel(graphics, subX, subY, subW, fontHeight + 20, fillColor, borderColor, true);
                    int dW2 = 100;
                    int xTotalW = font.stringWidth(yesText) + font.stringWidth(noText) + dW2;
                    int xStart = (width - xTotalW) >> 1;
                    int yText = subY + 10;
                    Collision.drawString(graphics, yesText, xStart, yText, 10764321, 12956279, (byte) 1);
                    Collision.drawString(graphics, noText, xStart + font.stringWidth(yesText) + dW2, yText, 10764321, 12956279, (byte) 1);

                    if (cursorSpeed == 24) {
                        int iconX = xStart + font.stringWidth(yesText) + 5;
                        int iconY = yText + 5;
                        if (!isMuted) {
                            iconX = xStart + xTotalW + 5;
                        }
                        drawIcon(graphics, iconX, iconY, 0);
                    }
                }
            }
        }

        FontHolder.resetClip(graphics);
        if (cursorSpeed == 0) {
            drawIcon(graphics, maxFrames * 34 + 20, 22, 0);
        }

    }

    public Unit findUnit(int id) {
        for (int i = 0; i < activeUnits.size(); i++) {
            Unit original = (Unit) activeUnits.elementAt(i);
            if (original.id == id) {
                return original;
            }
        }
        return null;
    }

    public void handleConfirmKey() {
        if (FontHolder.isConfirmPressed()) {
            if (state == 3) {
                if (player.state == 1) {
                    player.setState((byte) 0);
                }
                FontHolder.resetKeys();
            } else if (state == 20) {
                if (player.state == 1) {
                    player.setState((byte) 0);
                }
                dialogOpen = false;
            }
        }
    }
}
