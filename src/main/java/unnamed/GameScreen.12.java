package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Drawable {
   public static String gainText = "\u83b7\u5f97\uff1a";
   public static String lossText = "\u5931\u53bb\uff1a";
   public static String musicText = "\u97f3\u4e50";
   public static String emptyText = "\u7a7a";
   public static String tradeSuccessText = "\u4e70\u5356\u6210\u529f";
   public static String sameEquipmentText = "\u76f8\u540c\u88c5\u5907";
   byte state;
   int animFrame;
   public static Font font = ScreenUtil.defaultFont;
   public static int fontHeight = font.getHeight();
   int cursorX2;
   int cursorY2;
   public Unit player;
   public int level;
   public String nextSceneScript;
   int touchX;
   int touchY;
   int collisionX;
   int collisionY;
   int scrollX;
   byte battleType;
   boolean finished;
   int battleTurn;
   ObjectList actorList;
   Image[] effectImages2;
   EffectSprite bgLayer;
   TextBox dialogBox;
   String lastMessage;
   Image portraitImage;
   boolean isRunning;
   byte dialogType;
   TextPanel currentDialog;
   Image closeImage;
   Image frameImage;
   Image equipImage;
   Image backgroundTile2;
   Image arrowImage;
   int blinkTimer;
   int equipIndex = 0;
   int goldAmount;
   Grid iconGroup;
   int makePage;
   TextPanel actionPanel;
   TextLine cancelButton;
   private Image dialogIcon;
   Paragraph craftPanel;
   Grid craftDialog;
   public Image gameOverImage;
   Skill activeSkill;
   Image[] menuImages;
   Vector dropList = new Vector<>();
   boolean isFullscreen;
   int damageDealt;
   TextBox descText;
   Grid popupItem;
   TextBox choiceDialog;
   Grid choiceMenu;
   int dropListCap;
   boolean choiceCancellable;

   public void paintTradeScreen(Graphics graphics) {
      ScreenUtil.resetGraphics(graphics);
      DrawUtil.drawPanel(graphics, 0, 0, 360, 360, 4597258, -1, true);
      graphics.drawImage(this.dialogIcon, 360 - this.dialogIcon.getWidth(), 0, 0);
      DrawUtil.drawPanel(graphics, 0, 14, 88, font.getHeight() + 2, 15852189, 14306579, true);
      // the gold amount blinks while the timer runs
      if (this.blinkTimer <= 0 || this.blinkTimer % 2 == 0) {
         DrawUtil.drawText(graphics, this.goldAmount + " G", 88 - font.stringWidth(this.goldAmount + " G") - 2, 15, 10764321, 12956279);
      }

      int fillColor = 15852189;
      int borderColor = 14306579;
      int barRight = 358;
      int barWidth = 358;
      int barHeight = font.getHeight() + 2;
      int barX = 1;
      int barY = barRight - barHeight;
      int tabSize = 21;
      int tabsX = 360 - tabSize * (this.equipIndex == 0 ? 3 : 5) >> 1;
      int tabsY = 35;
      int infoHeight = (font.getHeight() + 2) * 3;
      int listX = 0;
      int listY = tabsY + tabSize - 1;
      int listWidth = 360 - listX * 2;
      int listHeight = barY - listY - infoHeight - 2;
      int infoY = tabsY + tabSize + listHeight;
      DrawUtil.drawPanel(graphics, tabsX, tabsY, tabSize * (this.equipIndex == 0 ? 3 : 5), tabSize, 14715454, 8929314, true);
      DrawUtil.drawPanel(graphics, listX, listY, 360 - listX * 2, listHeight, 15852189, 14306579, true);
      DrawUtil.drawPanel(graphics, listX, infoY, 360 - listX * 2, infoHeight, 15852189, 14306579, true);

      for (int tab = 0; tab < (this.equipIndex == 0 ? 2 : 4); tab++) {
         DrawUtil.drawPanel(graphics, tabsX + (tab + 1) * tabSize, tabsY, 1, tabSize, 8929314, -1, true);
      }

      for (int tab = 0; tab < (this.equipIndex == 0 ? 3 : 5); tab++) {
         if (this.makePage == tab) {
            graphics.setClip(tabsX + tab * tabSize, tabsY, tabSize + 1, tabSize);
            graphics.setColor(15852189);
            graphics.fillRect(tabsX + tab * tabSize, tabsY, tabSize, tabSize + 1);
            graphics.setColor(14306579);
            graphics.drawRect(tabsX + tab * tabSize, tabsY, tabSize, tabSize);
         }

         DrawUtil.drawImageCell(graphics, this.equipImage, this.equipIndex == 0 ? tab : tab + 5, 15, 15, 0, tabsX + tab * tabSize + 3, tabsY + 2);
      }

      int itemX = listX + 7;
      int itemY = 74;
      if (this.iconGroup == null) {
         ScreenUtil.resetGraphics(graphics);
         DrawUtil.drawTextAligned(graphics, emptyText, itemX, itemY, 10764321, 12956279, (byte) 1);
      } else {
         this.drawListItems(graphics, this.iconGroup, itemX, itemY, (byte) 0);
      }

      DrawUtil.drawPanel(graphics, barX, barY, barWidth, barHeight, fillColor, borderColor, true);
      ScreenUtil.resetGraphics(graphics);
      if (this.actionPanel != null) {
         this.actionPanel.draw(graphics, 2, listY + listHeight + 4, 10764321, 12956279, (byte) 0);
      }

      if (this.cancelButton != null) {
         this.cancelButton.draw(graphics, 2, infoY + infoHeight + 2, 10764321, 12956279, (byte) 0);
      }

      if (this.state == 102) {
         this.drawIcon(graphics, tabsX + tabSize - 5 + this.makePage * tabSize, tabsY + tabSize - 5, 0);
      } else if (this.state == 113) {
         this.drawIcon(graphics, itemX + this.iconGroup.getWidth() - 3, itemY + (this.iconGroup.getRows() + 1) * this.iconGroup.getCellHeight() - 5, 0);
      }
   }

   public void paintHeaderPanel(Graphics graphics) {
      this.tileImage(graphics, this.backgroundTile2);
      ScreenUtil.resetGraphics(graphics);
      int panelY = 360 - this.craftPanel.getHeight() - this.craftDialog.getHeight() - 20 >> 1;
      this.drawFrame(graphics, 0, panelY - 10, 360, this.craftPanel.getHeight() + 20);
      this.craftPanel.draw(graphics, 10, panelY, 0);
      int dialogY = panelY + this.craftPanel.getHeight();
      dialogY += 30;
      int dialogWidth = this.craftDialog.getWidth();
      int dialogX = 360 - dialogWidth >> 1;
      ScreenUtil.resetGraphics(graphics);
      this.drawFrame(graphics, dialogX - 20, dialogY - 10, dialogWidth + 40, this.craftDialog.getHeight() + 20);
      ScreenUtil.resetGraphics(graphics);
      this.drawListBox(graphics, this.craftDialog, dialogX, dialogY, (byte) 0);
   }

   public void paintPopup(Graphics graphics) {
      this.paintContent(graphics);
      if (this.descText != null) {
         int width = this.descText.getWidth();
         int height = this.descText.getHeight();
         int x = 360 - width >> 1;
         int y = 20;
         this.drawFrame(graphics, x - 5, y - 5, width + 10, height + 10);
         ScreenUtil.resetGraphics(graphics);
         this.descText.draw(graphics, x, y, 0, -1, (byte) 1);
         if (this.popupItem != null) {
            ScreenUtil.resetGraphics(graphics);
            int itemWidth = this.popupItem.getWidth();
            int itemHeight = this.popupItem.getHeight();
            int itemX = 360 - itemWidth >> 1;
            int itemY = y + height + 20;
            this.drawFrame(graphics, itemX - 20, itemY - 10, itemWidth + 40, itemHeight + 20);
            this.drawListBox(graphics, this.popupItem, itemX, itemY, (byte) 0);
         }
      }
   }

   public void paintPopups(Graphics graphics) {
      int menuY;
      if (this.choiceDialog != null) {
         ScreenUtil.resetGraphics(graphics);
         int width = this.choiceDialog.getWidth();
         int height = this.choiceDialog.getHeight();
         int x = 360 - width >> 1;
         int y = (360 - height - this.choiceMenu.getHeight()) / 2;
         menuY = y + height + 20;
         this.drawFrame(graphics, x - 5, y - 5, width + 10, height + 10);
         ScreenUtil.resetGraphics(graphics);
         this.choiceDialog.draw(graphics, x, y, 0, -1, (byte) 1);
      } else {
         menuY = 90;
      }

      if (this.choiceMenu != null) {
         ScreenUtil.resetGraphics(graphics);
         int width = this.choiceMenu.getWidth();
         int height = this.choiceMenu.getHeight();
         int x = 360 - width >> 1;
         this.drawFrame(graphics, x - 20, menuY - 10, width + 40, height + 20);
         this.drawListBox(graphics, this.choiceMenu, x, menuY, (byte) 0);
      }

      if (this.choiceCancellable) {
         DrawUtil.drawImage(graphics, this.closeImage, 360 - this.closeImage.getWidth() - 5, 360 - this.closeImage.getHeight() - 5, 0);
      }
   }

   public void paintMessage(Graphics graphics) {
      if (this.isFullscreen) {
         ScreenUtil.resetGraphics(graphics);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 360, 4 + fontHeight);
         DrawUtil.drawText(graphics, (String) this.dropList.firstElement(), 360 - 8 * this.damageDealt, 2, 16777215, -1);
      }
   }

   // Animated banner: a line opens into a band, the title slides through it, then the band closes again.
   public void drawScrollBand(Graphics graphics, Image image, int y, boolean reversed, int startFrame) {
      if (image == null) {
         return;
      }
      if (this.animFrame < startFrame) {
         return;
      }

      int bandHeight = 30;
      int tileWidth = 32;
      int titleWidth = image.getWidth() - tileWidth;
      int tileCount = 360 / tileWidth + 2;
      ScreenUtil.resetGraphics(graphics);
      int frame = this.animFrame - startFrame;
      int offsetX = frame * 8 % tileWidth - tileWidth;
      int transform = 0;
      if (reversed) {
         offsetX = -(frame * 8 % tileWidth);
         transform = 2;
      }

      if (frame < 5) {
         graphics.setColor(16777215);
         if (reversed) {
            graphics.fillRect(360 - 360 * frame / 4, y + (bandHeight - 2 >> 1), 360 * frame / 4, 2);
         } else {
            graphics.fillRect(0, y + (bandHeight - 2 >> 1), 360 * frame / 4, 2);
         }
      }

      if (frame >= 5 && frame < 8 || frame >= 13 && frame < 16) {
         int[] heights = {8, 18, 30};
         int index = 0;
         int openHeight;
         if (frame >= 13) {
            openHeight = heights[15 - frame];
         } else {
            openHeight = heights[frame - 5];
         }

         int bandY = y + (bandHeight - openHeight >> 1);
         graphics.setColor(16777215);
         graphics.fillRect(0, bandY - 1, 360, 1);
         graphics.fillRect(0, bandY + openHeight, 360, 1);
         for (int tile = 0; tile < tileCount; tile++) {
            DrawUtil.drawImageRegion(graphics, image, 0, bandHeight - openHeight >> 1, tileWidth, openHeight, transform, offsetX + tileWidth * tile, bandY);
         }
      }

      if (frame >= 8 && frame < 13) {
         graphics.setColor(16777215);
         graphics.fillRect(0, y - 1, 360, 1);
         graphics.fillRect(0, y + bandHeight, 360, 1);
         for (int tile = 0; tile < tileCount; tile++) {
            DrawUtil.drawImageRegion(graphics, image, 0, 0, tileWidth, bandHeight, transform, offsetX + tileWidth * tile, y);
         }

         int margin = 80;
         int titleX;
         if (frame == 8) {
            titleX = margin - titleWidth;
            if (reversed) {
               titleX = 360 - margin;
            }
         } else if (frame == 12) {
            titleX = 360 - margin;
            if (reversed) {
               titleX = margin - titleWidth;
            }
         } else {
            titleX = 360 - titleWidth >> 1;
         }

         DrawUtil.drawImageRegion(graphics, image, tileWidth, 0, titleWidth, bandHeight, 0, titleX, y);
      }

      if (frame >= 16 && frame < 20) {
         graphics.setColor(16777215);
         if (reversed) {
            graphics.fillRect(0, y + (bandHeight - 2 >> 1), 360 * (20 - frame) / 4, 2);
         } else {
            graphics.fillRect(360 * (frame - 16) / 4, y + (bandHeight - 2 >> 1), 360 * (20 - frame) / 4, 2);
         }
      }
   }

   public void paintBackground(Graphics graphics) {
      this.paintBattle(graphics);
      int height = this.backgroundTile2.getHeight();
      int rows = 360 / height;
      if (this.animFrame < rows / 2) {
         for (int row = 0; row < this.animFrame; row++) {
            DrawUtil.drawImage(graphics, this.backgroundTile2, 0, height * row, 0);
            DrawUtil.drawImage(graphics, this.backgroundTile2, 0, 360 - height * (row + 1), 0);
         }
      } else {
         this.tileImage(graphics, this.backgroundTile2);
      }

      this.drawScrollBand(graphics, this.gameOverImage, 120, false, 20);
   }

   public void paintMenu(Graphics graphics) {
      this.paintBattle(graphics);
      this.tileImage(graphics, this.backgroundTile2);
      ScreenUtil.resetGraphics(graphics);
      graphics.setColor(0);
      if (this.menuImages != null) {
         int count = this.menuImages.length;
         int gap = 18;
         int bandHeight = 30;
         int tileWidth = 32;
         int titleWidth = 71;
         int top = (360 - (bandHeight * count + gap * (count - 1))) / 3;
         DrawUtil.drawTextOutlined(graphics, this.activeSkill.text, 360 - ScreenUtil.defaultFont.stringWidth(this.activeSkill.text) >> 1, top - fontHeight - 10, 16777215, 255, 2);
         int tileCount = 360 / tileWidth + 2;

         for (int index = 0; index < count; index++) {
            if (this.menuImages[index] != null) {
               ScreenUtil.resetGraphics(graphics);
               int bandY = top + (bandHeight + gap) * index;
               boolean reversed = false;
               if ((index & 1) != 0) {
                  reversed = true;
               }

               this.drawScrollBand(graphics, this.menuImages[index], bandY, reversed, 0);
            }
         }
      }
   }

   public void paintEffect2(Graphics graphics) {
      this.paintContent(graphics);
      ScreenUtil.resetGraphics(graphics);
      switch (this.battleType) {
      case 0:
      case 4: {
         int x = ((IntValue) this.actorList.get(0)).getValue() - this.cursorX2;
         int y = ((IntValue) this.actorList.get(1)).getValue() - this.cursorY2;
         int length = this.battleTurn * this.battleTurn * 10;
         int[] normalColors = {0, 16711680, 16777215, 255};
         int[] altColors = {16777215, 255, 56829, 65280};
         int[] colors = normalColors;
         if (this.battleType == 4) {
            colors = altColors;
         }

         if (length < y) {
            graphics.setColor(colors[0]);
            graphics.fillRect(x, y - length, 1, length);
            graphics.setColor(colors[1]);
            graphics.fillRect(x - 1, y - length, 1, length);
            graphics.fillRect(x + 1, y - length, 1, length);
         } else {
            if ((this.battleTurn & 1) == 0) {
               graphics.setColor(colors[0]);
            } else {
               graphics.setColor(colors[2]);
            }

            graphics.fillRect(x - 10, 0, 20, y);
            if ((this.battleTurn & 1) == 0) {
               graphics.setColor(colors[1]);
            } else {
               graphics.setColor(colors[3]);
            }

            graphics.fillRect(x - 11, 0, 1, y);
            graphics.fillRect(x + 10, 0, 1, y);
         }

         if (this.battleTurn > 10) {
            this.finished = true;
         }
         break;
      }
      case 1:
         if (this.bgLayer != null) {
            if (this.battleTurn <= 17) {
               this.setPlayerFlag(true);
               int x = this.player.pixelX - this.cursorX2;
               int y = this.player.pixelY - this.cursorY2;
               this.bgLayer.draw(graphics, 0, this.battleTurn - 1, x, y, this.player.flip);
               break;
            }
            this.finished = true;
         }
         break;
      case 2:
         if (this.effectImages2[0] != null) {
            int x = ((IntValue) this.actorList.get(0)).getValue() - this.cursorX2 - (this.effectImages2[0].getWidth() >> 1);
            int y = ((IntValue) this.actorList.get(1)).getValue() - this.cursorY2 - this.effectImages2[0].getHeight();
            if ((this.battleTurn & 1) == 0) {
               DrawUtil.drawImage(graphics, this.effectImages2[0], x, y, 0);
            } else {
               DrawUtil.drawImage(graphics, this.effectImages2[0], x, y, 2);
            }
         }

         if (this.battleTurn > 5) {
            this.finished = true;
         }
         break;
      case 3: {
         int x = ((IntValue) this.actorList.get(0)).getValue() - this.cursorX2;
         int y = ((IntValue) this.actorList.get(1)).getValue() - this.cursorY2;
         int length = this.battleTurn * this.battleTurn * 10;
         if (length < y) {
            graphics.setColor(0);
            graphics.fillRect(x, y - length, 1, length);
            graphics.setColor(16711680);
            graphics.fillRect(x - 1, y - length, 1, length);
            graphics.fillRect(x + 1, y - length, 1, length);
         } else {
            if ((this.battleTurn & 1) == 0) {
               graphics.setColor(0);
            } else {
               graphics.setColor(16777215);
            }

            graphics.fillRect(x - 10, 0, 20, y);
            if ((this.battleTurn & 1) == 0) {
               graphics.setColor(16711680);
            } else {
               graphics.setColor(255);
            }

            graphics.fillRect(x - 11, 0, 1, y);
            graphics.fillRect(x + 10, 0, 1, y);
         }

         if (this.battleTurn > 2 && this.battleTurn < 7 && this.effectImages2[0] != null) {
            int imageX = ((IntValue) this.actorList.get(0)).getValue() - this.cursorX2 - (this.effectImages2[0].getWidth() >> 1);
            int imageY = ((IntValue) this.actorList.get(1)).getValue() - this.cursorY2 - this.effectImages2[0].getHeight();
            if ((this.battleTurn & 1) == 0) {
               DrawUtil.drawImage(graphics, this.effectImages2[0], imageX, imageY, 0);
            } else {
               DrawUtil.drawImage(graphics, this.effectImages2[0], imageX, imageY, 2);
            }
         }

         if (this.battleTurn > 10) {
            this.finished = true;
         }
         break;
      }
      case 5:
         if (this.bgLayer != null) {
            this.bgLayer.drawAlt(graphics, 0, this.battleTurn, 0, 0, false);
         }

         if (this.battleTurn > 30) {
            this.finished = true;
         }
         break;
      case 6:
         if (this.bgLayer != null) {
            this.bgLayer.draw(graphics, 0, this.battleTurn, 0, 0, false);
         }

         if (this.battleTurn > 26) {
            this.finished = true;
         }
         break;
      case 7:
         if (this.battleTurn < 10) {
            DrawUtil.drawImage(graphics, this.effectImages2[0], 0, 0, 0);
         } else if (this.battleTurn < 15) {
            int shake = -(this.battleTurn & 1) * 2;
            DrawUtil.drawImage(graphics, this.effectImages2[0], shake, shake, 0);
         } else if (this.battleTurn < 20) {
            if ((this.battleTurn & 1) == 0) {
               ScreenUtil.resetGraphics(graphics, 16777215);
            } else {
               DrawUtil.drawImage(graphics, this.effectImages2[0], 0, 0, 0);
            }
         } else if (this.battleTurn < 23) {
            ScreenUtil.resetGraphics(graphics, 16777215);
         } else if (this.battleTurn < 35) {
            if ((this.battleTurn & 1) == 0) {
               ScreenUtil.resetGraphics(graphics, 16777215);
            } else {
               DrawUtil.drawImage(graphics, this.effectImages2[0], 0, 0, 0);
            }

            DrawUtil.drawImage(graphics, this.effectImages2[1], 0, 360 - this.effectImages2[1].getHeight(), 0);
            DrawUtil.drawImage(graphics, this.effectImages2[2], 68, 25, 0);
         } else if (this.battleTurn < 65) {
            DrawUtil.drawImage(graphics, this.effectImages2[0], 0, 0, 0);
            DrawUtil.drawImage(graphics, this.effectImages2[1], 0, 360 - this.effectImages2[1].getHeight(), 0);
            DrawUtil.drawImage(graphics, this.effectImages2[2], 68, 25, 0);
         } else {
            this.finished = true;
         }
         break;
      default:
         break;
      }
   }

   public void paintDialog(Graphics graphics) {
      if (this.currentDialog != null) {
         int offsetX = 0;
         int offsetY = 0;
         if (this.dialogType == 0) {
            int textX = 10;
            int textY = 25;
            this.drawFrame(graphics, 0, 0, 360, 360);
            ScreenUtil.resetGraphics(graphics);
            this.currentDialog.draw(graphics, textX, textY, 4597258, 12956279, (byte) 1);
            DrawUtil.drawImage(graphics, this.closeImage, 360 - this.closeImage.getWidth() - 5, 360 - this.closeImage.getHeight() - 5, 0);
         } else if (this.dialogType == 1) {
            int margin = 60;
            int textX = 10 + margin;
            int textY = (360 - this.currentDialog.getHeight()) / 2 - 10;
            this.drawFrame(graphics, margin, textY - 10, 360 - margin * 2, this.currentDialog.getHeight() + 30);
            ScreenUtil.resetGraphics(graphics);
            this.currentDialog.draw(graphics, textX, textY, 4597258, 12956279, (byte) 1);
            DrawUtil.drawImage(graphics, this.closeImage, 360 - this.closeImage.getWidth() - 5 - margin, textY + this.currentDialog.getHeight(), 0);
         }
      }
   }

   public void tileImage(Graphics graphics, Image image) {
      int columns = 360 / image.getWidth();
      if (360 % image.getWidth() != 0) {
         ++columns;
      }

      int rows = 360 / image.getHeight();
      if (360 % image.getHeight() != 0) {
         ++rows;
      }

      for (int column = 0; column < columns; ++column) {
         for (int row = 0; row < rows; ++row) {
            DrawUtil.drawImage(graphics, image, image.getWidth() * column, image.getHeight() * row, 0);
         }
      }
   }

   public void drawFrame(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(8929314);
      graphics.drawRect(x, y, width - 1, height - 1);
      graphics.setColor(14715454);
      graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
      graphics.drawRect(x + 2, y + 2, width - 5, height - 5);
      graphics.setColor(15852189);
      graphics.fillRect(x + 3, y + 3, width - 6, height - 6);
      DrawUtil.drawImage(graphics, this.frameImage, x, y, 0);
      DrawUtil.drawImage(graphics, this.frameImage, x, y + height - 6, 1);
      DrawUtil.drawImage(graphics, this.frameImage, x + width - 6, y, 2);
      DrawUtil.drawImage(graphics, this.frameImage, x + width - 6, y + height - 6, 3);
   }

   public void paintTooltip(Graphics graphics) {
      this.paintContent(graphics);
      if (this.dialogBox != null) {
         int tagHeight = fontHeight + 4;
         if ((tagHeight & 1) == 0) {
            tagHeight++;
         }

         int boxHeight = this.dialogBox.getHeight() + 8 + tagHeight / 2;
         int boxY = 360 - boxHeight;
         if (this.portraitImage != null) {
            if (this.isRunning) {
               DrawUtil.drawImage(graphics, this.portraitImage, 0, boxY - this.portraitImage.getHeight(), 2);
            } else {
               DrawUtil.drawImage(graphics, this.portraitImage, 360 - this.portraitImage.getWidth(), boxY - this.portraitImage.getHeight(), 0);
            }
         }

         ScreenUtil.resetGraphics(graphics);
         graphics.setColor(8929314);
         graphics.drawRect(0, boxY, 359, boxHeight - 1);
         graphics.setColor(14715454);
         graphics.drawRect(1, boxY + 1, 357, boxHeight - 3);
         graphics.drawRect(2, boxY + 2, 355, boxHeight - 5);
         graphics.setColor(15852189);
         graphics.fillRect(3, boxY + 3, 354, boxHeight - 6);
         DrawUtil.drawImage(graphics, this.frameImage, 0, 354, 1);
         DrawUtil.drawImage(graphics, this.frameImage, 354, boxY, 2);
         DrawUtil.drawImage(graphics, this.frameImage, 354, 354, 3);
         ScreenUtil.resetGraphics(graphics);
         graphics.setColor(8929314);
         int tagWidth = font.stringWidth(this.lastMessage) + 2;
         graphics.fillRect(0, boxY - tagHeight / 2, tagWidth, tagHeight);
         graphics.fillArc(tagWidth - tagHeight / 2 - 1, boxY - tagHeight / 2, tagHeight, tagHeight, -90, 180);
         DrawUtil.drawTextAligned(graphics, this.lastMessage, 2, boxY - fontHeight / 2 + 1, 16777215, 0, (byte) 1);
         this.dialogBox.draw(graphics, 10, boxY + 6 + fontHeight / 2, 0, -1, (byte) 1);
         if (!this.dialogBox.isOpen()) {
            DrawUtil.drawImage(graphics, this.arrowImage, 344, boxY + 3, 1);
         }

         DrawUtil.drawImage(graphics, this.arrowImage, 344, 350, 0);
      }
   }
}
