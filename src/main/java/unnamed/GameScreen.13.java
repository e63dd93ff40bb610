package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画面.
 */
public class GameScreen extends Canvas implements Runnable, Drawable {
	public static String obtainedLabel = "\u83b7\u5f97\uff1a";
	public static String joinTeamLabel = "\u52a0\u5165\u961f\u4f0d";
	public static String emptyText = "\u7a7a";
	public static String sameEquipLabel = "\u76f8\u540c\u88c5\u5907";
	byte state = 0;
	int animFrame;
	private String pendingScript = null;
	private String currentScript = null;

	public static Font font = InputHandler.defaultFont;
	public static int fontHeight = font.getHeight();

	/**
	 * 背景图
	 */
	public Backdrop backdrop;

	int cursorX2;
	int cursorY2;
	boolean actionPressed = false;
	int battleMode;
	boolean autoBattle;
	int[] battleIds;
	public Character player;
	public Bag inventory;
	public int autoFightTimer;
	public Vector actors = new Vector();

	/**
	 * 当前的消息
	 */
	public String message;

	public Vector sprites = new Vector();

	int scrollX;
	int pageIndex2;
	int layoutOffset;

	int panelWidth = 200;
	int hpBarWidth = 100;
	int mpBarWidth = 100;
	int cursor;
	private ProgressBar[] statusEntries;
	private int[] statusSlots = { -1, -1, -1 };
	private Image barImage2;
	private Image firstStatusIcon;
	private Image thirdStatusIcon;

	int panelWidth2 = 200;
	int panelHeight = 100;
	int cellHeight = 100;
	int frameCounter;

	private Image fractionDigits;
	private Image counterImage;
	private Image gainDigits;
	Image equipImage;
	Image backgroundTile2;
	Image arrowImage;
	ProgressBar confirmButton;
	public Image barFill;
	public Image actionIcons;
	public Image[] digitImages;
	public Image numberDigits;
	public Image dotImage;
	public Image badgeImage;
	public Image itemImage;
	public Image armorImage;
	public Image frameTop;
	public Image scrollEdge;
	public Image frameBottom;
	public Image bagImage;

	public int selectedIndex;

	public int listPage;

	public int bonus;
	public Menu dialogMenu;

	private Image itemFrame;
	private Image itemBackground;
	TextBox backLayer;
	public Image backgroundTile;
	Vector chatLog = new Vector();

	int cursorX;
	int cursorY;
	int pageIndex;
	int menuOffset;

	AnimPlayer dialog;
	boolean hasHint;
	public int[] cellValues;
	public boolean[] levelUp;
	int bannerTick;

	ShopEntry activeSkill2;
	Attribute activeEffect;
	Attribute itemB;
	Image bgTileImage;
	Image bgOverlayImage;

	String activeQuest;
	int infoHeight;
	Image fillImage;

	public void startBattle(int mode, boolean auto, IndexedList list) {
		this.actionPressed = true;
		this.battleMode = mode;
		this.autoBattle = false;
		this.battleIds = null;
		this.autoBattle = auto;
		if (list != null) {
			if (list.size() > 0) {
				this.battleIds = new int[list.size()];
				for (int j = 0; j < battleIds.length; j++) {
					battleIds[j] = ((Buff)list.get(j)).getId();
				}
			}
		}

	}

	public void stopBattle() {
		this.actionPressed = false;
		this.autoBattle = false;
		this.battleIds = null;
	}

	public void paintContent(Graphics g) {
		if (this.actionPressed) {
			InputHandler.fillBackground(g, this.battleMode);
			if (this.autoBattle || this.battleIds != null) {
				this.paintSprites(g);
			}
		} else {
			InputHandler.fillBackground(g, 0);
			if (this.backdrop == null) {
				return;
			}
			this.backdrop.drawBackLayer(g, 0, 0);
			this.paintSprites(g);
			this.backdrop.drawFrontLayer(g, 0, 0);
			if (this.player.action.type == 6) {
				this.player.draw(g, this.cursorX2, this.cursorY2, 0, 0);
			}
		}
		this.paintBanner(g);
		if (SaveManager.getSetting("CG").intValue() == 0
				|| SaveManager.getSetting("CG").intValue() == 1) {
			this.drawShopBackground(g);
		}
	}

	public void paintBattle(Graphics g) {
		if (this.backdrop == null) {
			return;
		}

		InputHandler.fillBackground(g, 0);
		if (this.backgroundTile != null) {
			// 背景按镜头一半的速度横向平铺
			int tileWidth = this.backgroundTile.getWidth();
			int xx = this.cursorX2 / 2;
			xx = -(xx - xx / tileWidth * tileWidth);
			int count = -xx + 360;
			count = count / tileWidth + 1;
			for (int p = 0; p < count; p++) {
				GameUtil.drawImage(g, this.backgroundTile, xx + tileWidth * p, 0, 0);
			}
		}
		this.backdrop.drawBackLayer(g, 0, 0);
		this.paintEffects(g, true);
		this.paintSprites(g);
		this.paintEffects(g, false);
		this.backdrop.drawFrontLayer(g, 0, 0);
		this.paintHud(g);
	}
	
	/**
	 * 状态界面
	 * @param g
	 */
	public void paintStatus(Graphics g) {
		int lineHeight = fontHeight + 2;
		int offset = 0;
		InputHandler.resetClip(g);
		cursor = 180 - this.panelWidth / 2;
		GameUtil.fillPanel(g, cursor,
				this.mpBarWidth + this.barImage2.getHeight() / 2,
				this.panelWidth,
				this.hpBarWidth - this.barImage2.getHeight() / 2, 0xf1e29d,
				0xda4d13, true);
		g.drawImage(this.barImage2, 180 - this.barImage2.getWidth() / 2,
				this.mpBarWidth, 0);
		if (this.statusSlots[0] != -1) {
			GameUtil.drawImage(g, this.firstStatusIcon, cursor + 5 + 3, this.mpBarWidth
					+ 3 + this.barImage2.getHeight() + 5, 0);
			offset += lineHeight;
		}
		if (this.statusSlots[1] != -1) {
			GameUtil.drawFrame(
					g,
					this.itemImage,
					this.statusSlots[1],
					this.itemImage.getWidth() / 10,
					this.itemImage.getHeight(),
					0, this.cursor + 5,
					this.mpBarWidth + this.barImage2.getHeight() + 5
							+ offset);
			offset += lineHeight;
		}
		if (this.statusSlots[2] != -1) {
			GameUtil.drawImage(g, this.thirdStatusIcon, this.cursor + 6,
					this.mpBarWidth
							+ this.barImage2.getHeight() + 5 + offset, 0);
		}
		int rowOffset = 0;
		for (int index = 0; index < this.statusEntries.length; index++) {
			if (this.statusSlots[index] != -1) {
				this.statusEntries[index].draw(g, cursor + 10
						+ this.equipImage.getWidth() / 10,
						this.mpBarWidth
								+ this.barImage2.getHeight() + 5 + rowOffset, 0, -1,
						(byte) 0);
				rowOffset += lineHeight;
			}
		}

	}

	public void paintTeamList(Graphics g) {
		InputHandler.resetClip(g);
		GameUtil.fillPanel(g, this.frameCounter, this.cellHeight
				+ this.barImage2.getHeight() / 2, this.panelWidth2,
				this.panelHeight - this.barImage2.getHeight() / 2,
				0xf1e29d, 0xda4d13, true);
		g.drawImage(this.barImage2, 180 - this.barImage2.getWidth() / 2,
				this.cellHeight, 0);
		for (int index = 0; index < this.actors.size(); index++) {
			Character c = (Character) this.actors.elementAt(index);
			this.paintUnitRow(g, c.portraitIndex, c.previousExp, this.cellValues[index],
					c.expToLevel, this.frameCounter + 10,
					this.cellHeight + 30 + index
							* (this.bagImage.getHeight() + 3),
					this.levelUp[index], c.level);
		}

	}

	public void paintUnitRow(Graphics g, int actorIndex, int oldHP,
			int currentHP, int maxHP, int x, int y, boolean leveledUp,
			int level) {
		String s = currentHP + "/" + maxHP;
		GameUtil.drawFrame(g, this.bagImage, actorIndex, this.bagImage.getWidth() / 4,
				this.bagImage.getHeight(), 0, x, y);
		GameUtil.drawGlyphText(g, this.fractionDigits, s, x + this.bagImage.getWidth() / 4
				+ 100
				- this.fractionDigits.getWidth() / 11 * s.length(), y, this.fractionDigits
				.getWidth() / 11, 0, "/0123456789");
		InputHandler.resetClip(g);
		GameUtil.fillPanel(g, x + this.bagImage.getWidth() / 4 + 4, y
				+ this.bagImage.getHeight() - 8, 100, 8,
				0x883f22, 0x3c2600, true);
		GameUtil.fillPanel(g, x + this.bagImage.getWidth() / 4 + 4, y
				+ this.bagImage.getHeight() - 8, currentHP * 100 / maxHP,
				8, 0xff18, 0x3c2600, true);
		if (leveledUp) {
			if (GameUtil.frameCount % 6 < 3) {
				g.drawImage(this.counterImage, 4
						+ (x + this.bagImage.getWidth() / 4 + 4)
						+ 100,
						y + this.bagImage.getHeight() - this.counterImage.getHeight(),
						0);
				GameUtil.drawNumber(g, this.gainDigits, level + "", this.counterImage.getWidth() + 8
						+ (x + this.bagImage.getWidth() / 4 + 4) + 100, y
						+ this.bagImage.getHeight() - this.counterImage.getHeight(),
						this.gainDigits.getWidth() / 10, 0);
			}
		} else {
			GameUtil.fillPanel(g, x + this.bagImage.getWidth() / 4 + 4, y
					+ this.bagImage.getHeight() - 8, oldHP * 100 / maxHP, 8,
					0x16b944, 0x3c2600, true);
		}

	}

	public void paintHud(Graphics g) {
		InputHandler.resetClip(g);
		int panelColor = 0xf1e29d;
		int slotColor = 0xe08a3e;
		int emptyColor = 0x884022;
		int rowY = 312;
		int lateralMargin = 60;
		GameUtil.fillPanel(g, 0, rowY, 360, 48, 0xf1e29d, 0xda4d13, true);
		GameUtil.fillPanel(g, 79 + lateralMargin, rowY, 2, 48, 0xda4d13, -1, true);
		GameUtil.fillPanel(g, 159 + lateralMargin, rowY, 2, 48, 0xda4d13, -1, true);
		GameUtil.fillPanel(g, 0, rowY + 48, 360, 2, 0xb5b5b5, -1, true);
		int cellSpacing = 80;
		for (int index = 0; index < this.actors.size(); index++) {
			Character character = (Character) this.actors.elementAt(index);
			GameUtil.drawFrame(g, this.digitImages[index], 0, 32, 42, 0, 3
					+ cellSpacing * index + lateralMargin, rowY + 3);
			int barWidth = 41;
			int barX = 36 + cellSpacing * index + lateralMargin;
			int barY = rowY + 25;
			GameUtil.drawFrame(g, this.barFill, 0, barWidth, 7, 0, barX, barY);
			int fillWidth = character.hp * barWidth / character.maxHp;
			GameUtil.drawRegion(g, this.barFill, 0, 7, fillWidth, 7, 0, barX, barY);
			int digitWidth = 7;
			String hpText = String.valueOf(character.hp);
			int textX = 76 - hpText.length() * digitWidth + cellSpacing
					* index + lateralMargin;
			GameUtil.drawNumber(g, this.numberDigits, hpText, textX, rowY + 16,
					digitWidth, 0);
			int iconX = 36 + cellSpacing * index + lateralMargin;
			int iconY = rowY + 34;
			int iconSpacing = 7;
			for (int pip = 0; pip < 6; pip++) {
				int frame = 0;
				if (pip < character.energy) {
					frame = 1 + this.animFrame % 4;
				}
				GameUtil.drawFrame(g, this.dotImage, frame, 6, 6, 0, iconX
						+ iconSpacing * pip, iconY);
			}
			int statusX = 36 + cellSpacing * index + lateralMargin;
			int statusY = rowY + 4;
			int statusSpacing = 11;
			for (int statusIndex = 0; statusIndex < 4; statusIndex++) {
				switch (statusIndex) {
				case 0:
					if (character.firstStatusTurns > 0) {
						GameUtil.drawFrame(g, this.actionIcons, statusIndex, 9, 9, 0,
								statusX + statusSpacing * statusIndex, statusY);
					}
					break;
				case 1:
					if (character.secondStatusTurns > 0) {
						GameUtil.drawFrame(g, this.actionIcons, statusIndex, 9, 9, 0,
								statusX + statusSpacing * statusIndex, statusY);
					}
					break;
				case 2:
					if (character.thirdStatusTurns > 0) {
						GameUtil.drawFrame(g, this.actionIcons, statusIndex, 9, 9, 0,
								statusX + statusSpacing * statusIndex, statusY);
					}
					break;
				case 3:
					if (character.fourthStatusTurns > 0) {
						GameUtil.drawFrame(g, this.actionIcons, statusIndex, 9, 9, 0,
								statusX + statusSpacing * statusIndex, statusY);
					}
					break;
				}
			}
			GameUtil.drawImage(g, this.badgeImage, 36 + cellSpacing * index
					+ lateralMargin, rowY + 42, 0);
		}
		GameUtil.drawImage(g, this.fillImage, 360 - this.fillImage.getWidth(), 0, 0);
		int frameX = 180 - this.frameTop.getWidth();
		int frameY = 0;
		if (this.state == 23) {
			int listWidth = this.frameTop.getWidth() * 2 - 24;
			int listHeight = fontHeight * 2;
			if (this.dialogMenu != null) {
				listHeight = this.dialogMenu.totalHeight();
			}
			int listX = frameX + 12;
			int scrollOffset = -listHeight + 50 * this.bonus;
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			int listY = frameY + this.frameTop.getHeight() + scrollOffset;
			int edgeWidth = this.scrollEdge.getWidth();
			int edgeHeight = this.scrollEdge.getHeight();
			InputHandler.resetClip(g);
			g.setColor(panelColor);
			g.fillRect(listX + edgeWidth, listY, listWidth - edgeWidth * 2,
					listHeight);
			int rowCount = listHeight / edgeHeight + 1;
			for (int edgeRow = 0; edgeRow < rowCount; edgeRow++) {
				int edgeY = listY + listHeight - edgeHeight * edgeRow
						- edgeHeight;
				GameUtil.drawImage(g, this.scrollEdge, listX, edgeY, 0);
				GameUtil.drawImage(g, this.scrollEdge, listX + listWidth
						- edgeWidth, edgeY, 2);
			}
			InputHandler.resetClip(g);
			int contentX = listX + edgeWidth + 5;
			int contentY = listY;
			if (this.dialogMenu != null) {
				this.drawListBox(g, this.dialogMenu, contentX, contentY,
						(byte) 1);
				for (int row = 0; row < this.dialogMenu.itemCount(); row++) {
					ShopEntry option = (ShopEntry) this.dialogMenu.itemAt(row);
					if (option == null) {
						break;
					}
					int rowTop = contentY + row
							* this.dialogMenu.rowHeight() + fontHeight;
					int iconX = contentX + 12;
					int iconY = rowTop
							+ (this.dialogMenu.rowHeight() - fontHeight - 6) / 2;
					int pipSpacing = 7;
					for (int pip = 0; pip < 3; pip++) {
						int frame = 0;
						if (pip < option.stars) {
							frame = 1;
						}
						GameUtil.drawFrame(g, this.dotImage, frame, 6, 6, 0, iconX + pipSpacing
								* pip, iconY);
					}
					int itemX = iconX + pipSpacing * 3 + 10;
					int itemY = rowTop
							+ (this.dialogMenu.rowHeight() - fontHeight - 14) / 2;
					int itemSpacing = 17;
					for (int j = 0; j < option.memberIcons.length; j++) {
						GameUtil.drawFrame(g, this.bagImage, option.memberIcons[j],
								this.bagImage.getWidth() / 4, 14, 0, itemX
										+ itemSpacing * j, itemY);
					}
				}
			} else {
				GameUtil.drawString(g, emptyText, contentX, contentY, emptyColor, -1);
			}
			GameUtil.drawImage(g, this.frameBottom, frameX + 12, listY
					+ listHeight, 0);
		} else if (this.state == 38) {
			int slotSize = 25;
			// 初始框 总 宽高
			int gridWidth = 126;
			int gridHeight = 156;
			int gridX = (360 - gridWidth) / 2;
			int scrollOffset = -gridHeight + 50 * this.bonus;
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			int gridY = frameY + this.frameTop.getHeight() + scrollOffset;
			int width = this.scrollEdge.getWidth();
			int height = this.scrollEdge.getHeight();
			InputHandler.resetClip(g);
			g.setColor(panelColor);
			g.fillRect(gridX + width, gridY, gridWidth - width * 2,
					gridHeight);
			int rowCount = gridHeight / height + 1;
			for (int edgeRow = 0; edgeRow < rowCount; edgeRow++) {
				int edgeY = gridY + gridHeight - height * edgeRow - height;
				GameUtil.drawImage(g, this.scrollEdge, gridX, edgeY, 0);
				GameUtil.drawImage(g, this.scrollEdge, gridX + gridWidth - width,
						edgeY, 2);
			}
			InputHandler.resetClip(g);
			int gap = 1;
			int cols = 4;
			int visibleRows = 3;
			int slotsX = gridX + width + (gridWidth - width * 2 - slotSize
					* cols - gap * (cols - 1))
					/ 2;
			int slotsY = gridY + 5;
			for (int slot = 0; slot < 12; slot++) {
				g.setColor(slotColor);
				g.fillRect(slotsX + slot % cols * (slotSize + gap), slotsY
						+ slot / cols * (slotSize + gap), slotSize, slotSize);
			}
			// 当前页最多显示 12 格
			int visibleCount = this.inventory.lists[0].size() - this.listPage
					* cols > 12 ? 12 : this.inventory.lists[0].size()
					- this.listPage * cols;
			for (int i = this.listPage * cols; i < visibleCount + this.listPage
					* cols; i++) {
				if (this.selectedIndex == i) {
					InputHandler.resetClip(g);
					g.setColor(emptyColor);
					g.fillRect(slotsX + (i - this.listPage * cols) % cols
							* (slotSize + gap), slotsY + (i - this.listPage
							* cols)
							/ cols * (slotSize + gap), slotSize, slotSize);
				}
				byte iconType = ((EquipEntry)this.inventory.lists[0]
						.elementAt(i)).attribute.iconIndex;
				GameUtil.drawFrame(g, this.armorImage, iconType, slotSize, slotSize, 0,
						slotsX + (i - this.listPage * cols) % cols
								* (slotSize + gap), slotsY
								+ (i - this.listPage * cols)
								/ cols * (slotSize + gap));
				String label = ""
						+ ((EquipEntry)this.inventory.lists[0]
								.elementAt(i)).amount;
				GameUtil.drawNumber(g, this.numberDigits, label, slotsX
						+ (i - this.listPage * cols)
						% cols * (slotSize + gap) + slotSize
						- this.numberDigits.getWidth() / 10 * label.length(),
						slotsY + (i - this.listPage * cols) / cols
								* (slotSize + gap) + slotSize
								- this.numberDigits.getHeight(),
						this.numberDigits.getWidth() / 10, 0);
			}
			GameUtil.drawImage(g, this.frameBottom, frameX + 12, gridY
					+ gridHeight, 0);
			InputHandler.resetClip(g);
			g.setColor(slotColor);
			g.fillRect(slotsX, slotsY + 5 + (slotSize + gap) * visibleRows,
					(slotSize + gap) * cols, gridHeight
							- (slotSize + gap) * visibleRows - 15);
			if (this.backLayer != null) {
				this.backLayer.draw(g, slotsX + 3, slotsY + 3 + 5
						+ (slotSize + gap) * visibleRows, 0, -1, (byte) 0);
			}

			if (this.listPage < this.inventory.lists[0].size()
					/ cols
					+ (this.inventory.lists[0].size() % cols == 0 ? 0 : 1)
					- visibleRows) {
				GameUtil.drawImage(g, this.arrowImage, slotsX + cols
						* (slotSize + gap) / 2 - this.arrowImage.getWidth()
						/ 2, slotsY
						+ (GameUtil.frameCount % 4 < 2 ? 0 : 1)
						+ visibleRows * (slotSize + gap) - 2, 0);
			}
			if (this.listPage > 0) {
				GameUtil.drawImage(g, this.arrowImage, slotsX + cols
						* (slotSize + gap) / 2 - this.arrowImage.getWidth()
						/ 2, slotsY + 2 - this.arrowImage.getHeight()
						+ (GameUtil.frameCount % 4 > 2 ? 0 : 1), 3);
			}

		} else if (this.state == 40){
			this.tileImage(g, this.backgroundTile2);
		}
		GameUtil.drawImage(g, this.frameTop, frameX, frameY, 0);
		GameUtil.drawImage(g, this.frameTop, frameX + this.frameTop.getWidth(), frameY,
				2);
		if (this.state != 23) {
			GameUtil.drawImage(g, this.frameBottom, frameX + 12, frameY
					+ this.frameTop.getHeight() - 4, 0);
		}
		int slotCount = 7;
		int slotGap = 2;
		int baseOffset = 8;
		int extraOffset = 0;
		int slotRowY = 286 - (this.itemFrame.getHeight() - 25);
		for (int slot = 0; slot < 4; slot++) {
			int slotX = -baseOffset / 2
					+ (360 - this.itemFrame.getWidth() / 4
							* slotCount - (slotCount - 1) * slotGap) / 2 + slot
					* (this.itemFrame.getWidth() / 4 + slotGap);
			if (slot == 3) {
				if (this.activeSkill2 != null) {
					int entryIndex = this.indexOfEntry(this.activeSkill2);
					GameUtil.drawFrame(g, this.bgTileImage, entryIndex,
							this.bgTileImage.getWidth() / 9,
							this.bgTileImage.getHeight(), 0, slotX,
							slotRowY);
					if (!this.isCandidateReady(this.activeSkill2)) {
						GameUtil.drawImage(g, this.bgOverlayImage, slotX, slotRowY, 0);
					}
				}
			} else {
				GameUtil.drawFrame(g, this.itemFrame, slot, this.itemFrame.getWidth() / 4,
						this.itemFrame.getHeight(), 0, slotX, slotRowY);
			}
			if (slot == 1) {
				// 按 autoFightTimer 的百分比遮住第二格
				g.setClip(slotX,
						slotRowY,
						this.bgOverlayImage.getWidth(),
						this.bgOverlayImage.getHeight()
								- this.autoFightTimer * this.bgOverlayImage.getHeight()
								/ 100);
				g.drawImage(this.bgOverlayImage, slotX, slotRowY, 0);
			}
		}
		for (int slot = 0; slot < 3; slot++) {
			int slotX = baseOffset
					+ (360 - this.itemFrame.getWidth() / 4 * slotCount
							- (slotCount - 1) * slotGap)
					/ 2
					+ (slot + 4) * (this.itemFrame.getWidth() / 4 + slotGap);
			GameUtil.drawFrame(g, this.itemBackground, 0,
					this.itemBackground.getWidth(),
					this.itemBackground.getHeight(), 0, slotX, slotRowY);
			if (slot == 0 && this.activeEffect != null) {
				byte iconType = this.activeEffect.iconIndex;
				GameUtil.drawFrame(g, this.armorImage, iconType, 25, 25, 0, slotX
						+ (this.bgOverlayImage.getWidth() - 25) / 2, slotRowY
						+ (this.bgOverlayImage.getHeight() - 25) / 2 + 2);
				String label = ""
						+ this.inventory.countOf(this.activeEffect);
				GameUtil.drawNumber(g, this.numberDigits, label, slotX
						+ (this.bgOverlayImage.getWidth() - 25) / 2
						+ 25 - label.length() * this.numberDigits.getWidth()
						/ 10, slotRowY
						+ (this.bgOverlayImage.getHeight() - 25)
						/ 2 + 2 + 25 - this.numberDigits.getHeight(),
						this.numberDigits.getWidth() / 10, 0);
			} else if (slot == 1 && this.itemB != null) {
				byte iconType = this.itemB.iconIndex;
				GameUtil.drawFrame(g, this.armorImage, iconType, 25, 25, 0, slotX
						+ (this.bgOverlayImage.getWidth() - 25) / 2, slotRowY
						+ (this.bgOverlayImage.getHeight() - 25) / 2 + 2);
				String label = ""
						+ this.inventory.countOf(this.itemB);
				GameUtil.drawNumber(g, this.numberDigits, label, slotX
						+ (this.bgOverlayImage.getWidth() - 25) / 2
						+ 25 - label.length() * this.numberDigits.getWidth()
						/ 10, slotRowY
						+ (this.bgOverlayImage.getHeight() - 25)
						/ 2 + 2 + 25 - this.numberDigits.getHeight(),
						this.numberDigits.getWidth() / 10, 0);
			} else if (slot == 2) {
				GameUtil.drawFrame(g, this.itemFrame, 3, this.itemFrame.getWidth() / 4,
						this.itemFrame.getHeight(), 0, slotX, slotRowY);
			}
		}
		if (this.activeQuest != null) {
			InputHandler.resetClip(g);
			GameUtil.drawString(g, this.activeQuest, this.infoHeight, 277
					- font.getHeight(), 0xfff301, 0);
		}

	}
	

	public void paintEffects(Graphics g, boolean b) {
		for (int i = 0; i < this.chatLog.size(); i++) {
			Projectile t = (Projectile) this.chatLog.elementAt(i);
			if (t.behindSprites == b) {
				t.draw(g, this.cursorX2, this.cursorY2, 0, 0);
			}
		}
	}

	/**
	 * 绘制所有的Sprite
	 */
	public void paintSprites(Graphics g) {
		if (this.sprites.isEmpty()) {
			return;
		}
		int ss = this.sprites.size();
		for (int i = 0; i < ss; i++) {
			Monster sprite = (Monster) this.sprites.elementAt(i);
			if (sprite == null) {
				continue;
			}
			if (sprite.kind != 2 || ((Character) sprite).action.type != 6) {
				// 选择排序: 把深度最小的 sprite 换到当前位置
				int depth = sprite.posY + sprite.depthOffset;
				int nearest = i;
				if (i < ss - 1) {
					Monster candidate = null;
					for (int j = i + 1; j < ss; j++) {
						final Monster mon = (Monster) this.sprites.elementAt(j);
						if (mon != null) {
							int otherDepth = mon.posY + mon.depthOffset;
							if (otherDepth < depth) {
								depth = otherDepth;
								nearest = j;
							}
						}
					}

					if (nearest != i) {
						Object swap = this.sprites.elementAt(nearest);
						this.sprites.setElementAt(swap, i);
						this.sprites.setElementAt(sprite, nearest);
					}
				}
				// 画sprites
				((Monster) this.sprites.elementAt(i)).draw(g, this.cursorX2,
						this.cursorY2, 0, 0);
			}
		}
	}

	/**
	 * 绘制消息
	 * @param g
	 */

	public void paintBanner(Graphics g) {
		InputHandler.resetClip(g);
		int step = 2;
		int restY = 5;
		int slideFrames = (fontHeight + restY) / step;
		int y = 0;
		boolean flag = true;
		// 消息先滑入, 第 50 帧后滑出
		this.bannerTick++;
		if (this.bannerTick <= slideFrames) {
			y = -fontHeight + step * this.bannerTick;
		} else if (this.bannerTick > 50) {
			if (this.bannerTick > 50 + slideFrames) {
				flag = false;
			} else {
				y = restY - step * (this.bannerTick - 50);
			}
		} else {
			y = restY;
		}
		if (flag) {
			GameUtil.drawText(g, this.message, 5, y, 0xffffff, 0,
					(byte) 1);
		}
		if (this.hasHint) {
			this.dialog.draw(g, 0, this.animFrame, 10, 340, false);
		}
	}

	protected void keyPressed(int key) {
		InputHandler.onKeyPressed(key);
		InputHandler.handleInput();
	}

	protected void keyReleased(int key) {
		InputHandler.onKeyReleased(key);
	}
}
