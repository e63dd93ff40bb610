package unnamed;

import com.dobetter.client.DoMidlet;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Callback {
	public static String gainLabel = "\u83B7\u5F97\uFF1A";
	public static String lossLabel = "\u5931\u53BB\uFF1A";

	public static String joinTeamText = "\u52A0\u5165\u961F\u4F0D";
	public static String leaveTeamText = "\u79BB\u5F00\u961F\u4F0D";


	public static String musicText = "\u97F3\u4E50";
	public static String noText = "\u5426";


	public static String[] menuItems = { "\u8BB0\u5F55", "\u8BFB\u53D6", "\u8BBE\u5B9A", "\u56DE\u4E3B\u83DC\u5355" };

	public static String[] equipOptions = { "\u88C5\u5907", "\u53D6\u6D88" };


	public static String[][] actionLabels = {
			{ "\u66F4\u6362\u88C5\u5907", "\u5378\u4E0B", "\u53D6\u6D88" }, { "\u5378\u4E0B", "\u53D6\u6D88" } };

	public static String[] confirmMenuItems = { "\u786E\u5B9A", "\u53D6\u6D88" };

	public static String[] craftMessages = { "\u9700\u8981\u88C5\u5907:",
			"\u9700\u8981\u6750\u6599:", "\u9700\u8981\u91D1\u94B1:",
			"\u6750\u6599\u4E0D\u8DB3", "\u5408\u6210\u6210\u529F" };
	public static String tradeSuccessText = "\u4E70\u5356\u6210\u529F";

	public static String[] battleMenuItems = { "\u9B54\u5316", "\u6280\u80FD", "\u9003\u8DD1" };
	public static String sameEquipText = "\u76F8\u540C\u88C5\u5907";
	/** 游戏状态 */
	byte state;
	byte subState;
	byte actionState;
	int frameIndex;
	/** 主菜单项 */
	static String[] mainMenuItems = {
			"\u5F00\u59CB\u6E38\u620F", "\u7EE7\u7EED\u6E38\u620F",
			"\u6E38\u620F\u8BBE\u7F6E", "\u6E38\u620F\u5E2E\u52A9",
			"\u6E38\u620F\u5173\u4E8E", "", "\u9000\u51FA\u6E38\u620F" };
	Image background2;
	private Settings gameMenu;
	private byte gameMode;
	/** 默认字体 */
	public static Font font = FontHolder.font;
	/** 字体高度 */
	public static int fontHeight = font.getHeight();
	boolean actionPressed;
	public Quest[] equipments;
	public Record[] records;
	public Item[] allItems;
	public Inventory inventory;

	public int energyTicks;
	public int level;
	public Vector actors = new Vector();
	public String currentMap;
	public String message;
	int cameraX;

	int cameraZoom;
	int viewOffset;
	private Image barImage2;
	private Image cornerImage;
	private Image panelImage;
	private Image counterDigits;
	int cursorX;
	int cursorY;
	int cellWidth;
	/** 闪烁计时器 */
	int blinkTimer;
	int equipIndex = 0;
	/** 装备位置 */
	int equipSlot;
	/** 关闭商店后返回的状态 */
	byte battleResult;
	Grid buttonGroup;
	int equipCategory;
	/** 各道具的持有数量 */
	int[] equipCounts;
	/** 交易中临时数量步进器列表 */
	int[] colWidths;
	/** 临时金钱 */
	int goldAmount;

	private Image bgImage;

	/** 装备/道具选择组 */
	Grid itemGrid;
	/** 当前物品页 */
	int equipPage;
	/** 各物品的持有数量 */
	int[] charIndices;
	/** 临时物品数量步进器列表 */
	int[] charWidths;
	Cursor inputLayer;
	Button confirmButton;

	private Image bgImage2;
	/** 选择组 */
	Grid iconGroup;
	int makePage;
	Cursor actionPanel;
	Button cancelButton;

	private Image bgImage3;

	/** 当前合成配方 */
	EnemyTemplate currentRecipe;
	/** 合成条件面板 */
	Task craftPanel;
	/** 是否可以合成 */
	boolean canCraft;
	/** 合成确认对话框 */
	Grid craftDialog;

	/** 详细信息面板 */
	Cursor detailPanel;
	int replaceMode;
	Grid detailCard;

	public int selectedIndex;
	public int pageIndex;
	int battleRound;
	int battleFrame;
	int encounterIndex;
	int battleTurn2;
	boolean canAssassinate;
	boolean canFly;
	boolean doubleExpEnabled;
	boolean doubleAuto;
	/** 快速菜单对话框 */
	Dialog choiceDialog;
	/** 快速菜单组 */
	Grid choiceMenu;
	/** 快速菜单最后选择项ID */
	int selectedId;
	/** 快速菜单可否取消 */
	boolean choiceCancellable;
	int pendingCount;
	int alertTimer;
	int attackValue;
	int actionCount;
	int animOffset;
	int infoWidth;
	int battleTimer;
	Cursor battleTask;
	Grid exitGroup;
	public boolean busy;
	int backgroundColor2 = 0xF1E29D;
	int arcSize = 23;
	int arcEnd = 360 - arcSize;
	int arcStart = arcBase;
	int arcStep = arcSize;
	
	public void tick() {
		if (!FontHolder.hasKeyEvent())
			return;
		switch (state) {
		case 42:
			handleKeyAction();
			break;
		case 3:
			updatePlayerMove();

			if (FontHolder.isKeyPressed(9, true))
				loadImages();
			else if (FontHolder.isKeyPressed(10, true))
				initItemMenu();
			break;

		case 5:
			updateTransition();
			break;
		case 4:
			if (FontHolder.isKeyPressed(10, true)
					&& (Settings.get("CG").getValue() == 0)
					&& (Settings.get("ST").getValue() == 0)) {
				gameMenu.reset();
				setScript("100.s");
			}
			break;
		case 37:
			if (FontHolder.isKeyPressed(10, true))
				initResources();
			else if (FontHolder.isKeyPressed(9, true))
				if (canAssassinate) {
					state = 20;
					selectItem((byte) 4);
				} else {
					for (int i = 0; i < actors.size(); i++) {
						Unit actor = (Unit) actors.elementAt(i);
						actor.hp = actor.maxHp;
						actor.mp = actor.maxMp;
						actor.status = 6;
						actor.refresh();
					}
					state = 20;
				}
			break;
		case 20:
			updateBattleMenu();
			break;
		case 25:
			updateTradeDialog();
			break;
		case 23:
			updateSkillList();
			break;
		case 24:
			updateSkillDialog();
			break;
		case 26:
			confirmAction();
			break;
		case 28:
			applyGrowth();
			break;

		case 32:
			if (FontHolder.isKeyPressed(10, true)) {
				detailCard = null;
				state = 1;
			}
			if (detailCard != null) {
				detailCard.update();
				if (isFirePressed() || FontHolder.isKeyPressed(9, true))
					loadGame(detailCard.getSelectedIndex());
			}
			break;
		case 43: {
			if (choiceDialog != null)
				choiceDialog.update();
			if (choiceMenu != null)
				choiceMenu.update();
			boolean b = false;
			if (isFirePressed() || FontHolder.isKeyPressed(9, true)) {
				selectedId = choiceMenu.getSelectedIndex();
				b = true;
			} else if (choiceCancellable && FontHolder.isKeyPressed(10, true)) {
				selectedId = -1;
				b = true;
			}
			if (b) {
				choiceDialog = null;
				choiceMenu = null;
				System.out.println("lastChoiceIndex = " + selectedId);
				if (selectedId == 0)
					selectItem((byte) 6);
				else
					exitPurchase(false);
			}
			break;
		}
		case 33:
			if (FontHolder.isKeyPressed(10, true)) {
				saveSettings();
				state = 1;
			}
			adjustVolume();
			break;
		case -1: {
			loadSettings();
			boolean b = false;
			if (FontHolder.isKeyPressed(10, true)) {
				b = true;
				pendingCount = 0;
			} else if (FontHolder.isKeyPressed(9, true)) {
				b = true;
				if (pendingCount == 0)
					pendingCount = 60;
			}
			if (b) {
				saveSettings();
				initHook();
				initResources();
			}
			break;
		}
		case 40:
			if (FontHolder.isKeyPressed(10, true)) {
				if (Settings.get("CG").getValue() == 2)
					Settings.put("CG", new IntSetting(3));
				state = 20;
			}
			break;
		case 44: {
			int old = frameIndex;
			if (isDownPressed() || isRightPressed()) {
				frameIndex++;
				if (frameIndex >= introTexts.length)
					frameIndex = 0;
			} else if (isUpPressed() || isLeftPressed()) {
				frameIndex--;
				if (frameIndex < 0)
					frameIndex = introTexts.length - 1;
			}
			if (old != frameIndex)
				battleTask = new Cursor(introTexts[frameIndex], 340,
						360 - fontHeight * 2 - 20, font.getHeight(), 2, font);
			if (FontHolder.isKeyPressed(9, true)) {
				DoMidlet.openUrl(DoMidlet.getProperty("Tj" + (frameIndex + 1) + "Url"));
				stopSound();
			} else if (FontHolder.isKeyPressed(10, true))
				stopSound();
			break;
		}
		case 6:
			updateState();
			break;
		case 7:
			advanceDialog();
			break;
		case 36:
			if (FontHolder.isKeyPressed(10, true)) {
				resumeMusic();
				state = actionState;
			}
			break;
		case 34:
		case 35:
			if (FontHolder.isKeyPressed(10, true)) {
				battleTask = null;
				state = 1;
			}
			break;
		case 38:
			updateItemMenu();
			break;
		case 39:
			if (FontHolder.isKeyPressed(10, true))
				state = 3;
			if (exitGroup != null)
				exitGroup.update();
			if (isFirePressed() || FontHolder.isKeyPressed(9, true))
				switch (exitGroup.getSelectedIndex()) {
				case 0:
					loadImages2();
					break;
				case 1: {
					busy = true;
					openEquipShop(0, 0);
					break;
				}
				case 2: {
					busy = true;
					openEquipShop(1, 0);
					break;
				}
				case 3: {
					busy = true;
					openMakeShop(0, 0);
					break;
				}
				case 4: {
					busy = true;
					openMakeShop(1, 0);
					break;
				}
				case 5:
					selectItem((byte) 0);
					break;
				case 6:
					if (doubleExpEnabled)
						showDialog("您已购买该项", (byte) 1);
					else
						selectItem((byte) 1);
					break;
				case 7:
					if (doubleAuto)
						showDialog("您已购买该项", (byte) 1);
					else
						selectItem((byte) 2);
					break;
				case 8:
					if (canFly)
						showDialog("您已购买该项", (byte) 1);
					else
						selectItem((byte) 3);
					break;
				}
			break;
		case 45:
			if (FontHolder.isKeyPressed(10, true))
				state = 20;
			else if (FontHolder.isKeyPressed(9, true)) {
				state = 20;
				selectItem((byte) 5);
			}
			break;
		case 1:
			updateMainMenu();
			break;
		case 100:
			if (FontHolder.isKeyPressed(10, true)) {
				buttonGroup = null;
				equipCounts = null;
				colWidths = null;
				state = battleResult;
				if (gameMenu != null && gameMode == 2)
					gameMenu.resume();
			} else if (isRightPressed()) {
				equipCategory++;
				if (equipCategory >= 6)
					equipCategory = 0;
				buildEquipList();
			} else if (isLeftPressed()) {
				equipCategory--;
				if (equipCategory < 0)
					equipCategory = 5;
				buildEquipList();
			} else if (isFirePressed() || FontHolder.isKeyPressed(9, true))
				state = 111;
			break;
		case 101:
			if (FontHolder.isKeyPressed(10, true)) {
				itemGrid = null;
				charIndices = null;
				charWidths = null;
				inputLayer = null;
				confirmButton = null;
				state = battleResult;
				if (gameMenu != null && gameMode == 2)
					gameMenu.resume();
			} else if (isRightPressed()) {
				equipPage++;
				if (equipPage >= (equipIndex == 0 ? 3 : 5))
					equipPage = 0;
				buildItemList();
			} else if (isLeftPressed()) {
				equipPage--;
				if (equipPage < 0)
					equipPage = (equipIndex == 0 ? 2 : 4);
				buildItemList();
			} else if (isFirePressed() || FontHolder.isKeyPressed(9, true))
				state = 112;
			break;
		case 102:
			if (FontHolder.isKeyPressed(10, true)) {
				iconGroup = null;
				actionPanel = null;
				cancelButton = null;
				state = battleResult;
				if (gameMenu != null && gameMode == 2)
					gameMenu.resume();
			} else if (isRightPressed()) {
				makePage++;
				if (makePage >= (equipIndex == 0 ? 3 : 5))
					makePage = 0;
				buildSkillList();
			} else if (isLeftPressed()) {
				makePage--;
				if (makePage < 0)
					makePage = (equipIndex == 0 ? 2 : 4);
				buildSkillList();
			} else if (isFirePressed() || FontHolder.isKeyPressed(9, true))
				state = 113;
			break;
		case 111: {
			if (FontHolder.isKeyPressed(10, true)) {
				goldAmount = inventory.gold;
				System.arraycopy(equipCounts, 0, colWidths, 0,
						colWidths.length);
				state = 100;
			} else if (isLeftPressed()) {
				if (colWidths[buttonGroup.getSelectedIndex()] > 0) {
					Item goods = (Item) buttonGroup.getItem(buttonGroup
							.getSelectedIndex());
					colWidths[buttonGroup.getSelectedIndex()]--;
					// 低于原持有数量的部分按半价结算
					if (colWidths[buttonGroup.getSelectedIndex()] < equipCounts[buttonGroup
							.getSelectedIndex()])
						goldAmount += goods.price >> 1;
					else
						goldAmount += goods.price;
				}
			} else if (isRightPressed()) {
				if (colWidths[buttonGroup.getSelectedIndex()] < 99) {
					Item goods = (Item) buttonGroup.getItem(buttonGroup
							.getSelectedIndex());
					if (colWidths[buttonGroup.getSelectedIndex()] < equipCounts[buttonGroup
							.getSelectedIndex()]) {
						if (goldAmount >= goods.price >> 1) {
							colWidths[buttonGroup.getSelectedIndex()]++;
							goldAmount -= goods.price >> 1;
						} else
							blinkTimer = 6;
					} else if (goldAmount >= goods.price) {
						colWidths[buttonGroup.getSelectedIndex()]++;
						goldAmount -= goods.price;
					} else
						blinkTimer = 6;
				}
			} else if (isFirePressed() || FontHolder.isKeyPressed(9, true)) {
				boolean b = false;
				for (int i = 0; i < colWidths.length; i++)
					if (colWidths[i] != equipCounts[i])
						b = true;
				if (b) {
					for (int i = 0; i < colWidths.length; i++) {
						Item goods = (Item) buttonGroup.getItem(i);
						if (colWidths[i] == 0)
							inventory.removeItem(goods, equipCounts[i]);
						else
							inventory.adjustItem(
									goods,
									colWidths[i] - equipCounts[i]);
					}
					inventory.gold = goldAmount;
					System.arraycopy(colWidths, 0, equipCounts, 0,
							colWidths.length);
					showDialog(tradeSuccessText, (byte) 1);
				}
			}
			if (buttonGroup != null) {
				int bh = 240;
				int bv = 320;
				buttonGroup.update();
				if (buttonGroup.isSelectionChanged())
					detailPanel = new Cursor(
							((Item) buttonGroup.getSelectedItem()).description,
							bh - 10, 52, fontHeight, 2, font);
			}
			break;
		}
		case 112: {
			if (FontHolder.isKeyPressed(10, true)) {
				goldAmount = inventory.gold;
				System.arraycopy(charIndices, 0, charWidths, 0,
						charWidths.length);
				state = 101;
			} else if (isLeftPressed()) {
				if (charWidths[itemGrid.getSelectedIndex()] > 0) {
					Goods goods = (Goods) itemGrid.getItem(itemGrid
							.getSelectedIndex());
					charWidths[itemGrid.getSelectedIndex()]--;
					if (charWidths[itemGrid.getSelectedIndex()] < charIndices[itemGrid
							.getSelectedIndex()])
						goldAmount += goods.price >> 1;
					else
						goldAmount += goods.price;
				}
			} else if (isRightPressed()) {
				if (charWidths[itemGrid.getSelectedIndex()] < 99) {
					Goods goods = (Goods) itemGrid.getItem(itemGrid
							.getSelectedIndex());
					if (charWidths[itemGrid.getSelectedIndex()] < charIndices[itemGrid
							.getSelectedIndex()]) {
						if (goldAmount >= goods.price >> 1) {
							charWidths[itemGrid.getSelectedIndex()]++;
							goldAmount -= goods.price >> 1;
						} else
							blinkTimer = 6;
					} else if (!busy) {
						if (goods.type == 0)
							if (goldAmount >= goods.price
									&& (goods.slot == equipSlot || goods.slot == -1)) {
								charWidths[itemGrid.getSelectedIndex()]++;
								goldAmount -= goods.price;
							} else
								blinkTimer = 6;
					} else if (goods.type == 0 || goods.type == 3)
						if (goldAmount >= goods.price) {
							charWidths[itemGrid.getSelectedIndex()]++;
							goldAmount -= goods.price;
						} else
							blinkTimer = 6;
				}
			} else if (isFirePressed() || FontHolder.isKeyPressed(9, true)) {
				boolean b = false;
				for (int i = 0; i < charWidths.length; i++)
					if (charWidths[i] != charIndices[i])
						b = true;
				if (b) {
					for (int i = 0; i < charWidths.length; i++) {
						Goods goods = (Goods) itemGrid.getItem(i);
						if (charWidths[i] == 0)
							inventory.removeEquipment(goods,
									charIndices[i]);
						else
							inventory.adjustEquipment(
									goods,
									charWidths[i] - charIndices[i]);
					}
					inventory.gold = goldAmount;
					System.arraycopy(charWidths, 0, charIndices,
							0, charWidths.length);
					showDialog(tradeSuccessText, (byte) 1);
				}
			}
			if (itemGrid != null) {
				int bh = 240;
				int bv = 320;
				itemGrid.update();
				if (itemGrid.isSelectionChanged()) {
					Goods name2 = (Goods) itemGrid.getSelectedItem();
					inputLayer = new Cursor(name2.getDescription(), bh,
							(font.getHeight() + 2) * 3, font.getHeight(),
							2, font);
					confirmButton = new Button(name2.attributes,
							bh - 20, 2);
					confirmButton.layout();
				}
			}
			break;
		}
		case 113: {
			if (FontHolder.isKeyPressed(10, true))
				state = 102;
			else if (isFirePressed() || FontHolder.isKeyPressed(9, true)) {
				currentRecipe = getTemplate(((Goods) iconGroup
						.getItem(iconGroup.getSelectedIndex())).id);
				craftPanel = new Task(340,
						(font.getHeight() + 2) * 8, font.getHeight(),
						2, font);
				int[] colorRed = { 0xFF0000, 0 };
				int[] colorGreen = { 0xFF00, 0 };
				int[] colorWhite = { 0, -1 };
				craftPanel.addLine(colorWhite, craftMessages[0]);
				canCraft = true;
				if (inventory
						.countEquipment(getEquipment(currentRecipe.sourceId)) == 0) {
					craftPanel.addLine(colorRed, getEquipment(
							currentRecipe.sourceId).name);
					canCraft = false;
				} else
					craftPanel.addLine(colorGreen, getEquipment(
							currentRecipe.sourceId).name);
				craftPanel.addLine(colorWhite, craftMessages[1]);
				String[] items = Collision.split(
						currentRecipe.materials, ';');
				for (int i = 0; i < items.length; i++) {
					String[] item = Collision.split(items[i],
							',');
					int n = Integer.parseInt(item[1]);
					if (n != 0) {
						int j = Integer.parseInt(item[0]);
						int k = inventory.countItem(allItems[j]);
						if (k - n >= 0)
							craftPanel.addLine(
									colorGreen,
									allItems[j].name
											+ " x " + n + " / " + k);
						else {
							craftPanel.addLine(colorRed,
									allItems[j].name
											+ " x " + n + " / " + k);
							canCraft = false;
						}
					}
				}
				craftPanel.addLine(colorWhite, craftMessages[2]);
				if (inventory.gold
						- getEquipment(currentRecipe.sourceId).price >= 0)
					craftPanel.addLine(colorGreen, getEquipment(
							currentRecipe.sourceId).price + "G");
				else {
					craftPanel.addLine(colorRed, getEquipment(
							currentRecipe.sourceId).price + "G");
					canCraft = false;
				}
				int bv = fontHeight + 2;
				craftDialog = new Grid(confirmMenuItems, 120, bv,
						equipOptions.length, font);
				state = 114;
			}
			if (iconGroup != null) {
				iconGroup.update();
				if (iconGroup.isSelectionChanged()) {
					Goods name2 = (Goods) iconGroup.getSelectedItem();
					actionPanel = new Cursor(name2.getDescription(), 360,
							(font.getHeight() + 2) * 3, font.getHeight() + 2, 2,
							font);
					cancelButton = new Button(name2.attributes, 340, 2);
					cancelButton.layout();
				}
			}
			break;
		}
		case 114:
			if (craftDialog != null) {
				craftDialog.update();
				if (isFirePressed() || FontHolder.isKeyPressed(9, true))
					if (craftDialog.getSelectedIndex() == 0) {
						if (canCraft) {
							inventory.removeEquipment(getEquipment(
									currentRecipe.sourceId), 1);
							String[] items = Collision
									.split(currentRecipe.materials,
											';');
							for (int i = 0; i < items.length; i++) {
								String[] item = Collision
										.split(items[i],
												',');
								int n = Integer
										.parseInt(item[1]);
								if (n != 0) {
									int j = Integer
											.parseInt(item[0]);
									inventory.removeItem(
											allItems[j], n);
								}
							}
							inventory.gold -= getEquipment(
									currentRecipe.sourceId).price;
							inventory.adjustEquipment(getEquipment(
									currentRecipe.resultId), 1);
							showDialog(craftMessages[4],
									(byte) 1);
							currentRecipe = null;
							craftPanel = null;
							craftDialog = null;
							subState = 113;
						} else
							showDialog(craftMessages[3],
									(byte) 1);
					} else {
						currentRecipe = null;
						craftPanel = null;
						craftDialog = null;
						state = 113;
					}
			}
			break;
		}
	}

}
