package unnamed;

import com.dobetter.client.DoMidlet;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Drawable {
	public static String obtainedLabel = "获得：";
	public static String lostLabel = "失去：";
	public static String leaveTeamLabel = "离开队伍";
	public static String musicLabel = "音乐";
	public static String yesLabel = "是";
	public static String emptyText = "空";
	public static String[] equipMenuLabels = { "装备", "取消" };
	public static String[][] equippedMenuLabels = { { "更换装备", "卸下", "取消" }, { "卸下", "取消" } };
	public static String[] confirmLabels = { "确定", "取消" };
	public static String[] makeLabels = { "需要装备:", "需要材料:", "需要金钱:", "材料不足", "合成成功" };
	public static String tradeSuccessText = "买卖成功";
	public static String[] battleCommandLabels = { "魔化", "技能", "逃跑" };
	byte state;
	byte subState;
	int frameIndex;
	static String[] mainMenuItems = { "开始游戏", "继续游戏", "游戏设置", "游戏帮助", "游戏关于", "", "退出游戏" };
	Image bgImage;
	private SaveManager gameMenu;
	private byte gameMode;
	public GameScreen canvasInstance;
	Thread gameThread;
	public static Font font = InputHandler.defaultFont;
	public static int fontHeight = ((unnamed.GameScreen) null).font.getHeight();
	public Backdrop backdrop;
	public Vector taskList = new Vector();
	boolean running;
	public Character player;
	public Bag inventory;
	public int idleTicks;
	public int level;
	public Vector activeUnits = new Vector();
	public Vector actors = new Vector();
	public String message;
	public Vector sprites = new Vector();
	int tick;
	int timer;
	private int menuIndex;
	int cameraY;
	int cameraX;
	int equipIndex = 0;
	Menu itemMenu;
	int itemCategory;
	int[] itemCounts;
	int[] itemCountsBackup;
	private Image panelImage1;
	Menu skillMenu;
	int skillPage;
	int[] skillCounts;
	int[] skillCountsBackup;
	TextBox skillInfoText;
	ProgressBar skillProgress;
	private Image panelImage2;
	Menu makeMenu;
	int makePage;
	TextBox makeInfoText;
	ProgressBar makeProgress;
	private Image panelImage3;
	TextBox itemInfoText;
	int cursorX;
	Menu saveSlotMenu;
	public int selectedIndex;
	public int listPage;
	public int bonus;
	public Menu dialogMenu;
	TextBox backLayer;
	public int pageIndex;
	ShopEntry activeSkill;
	int alertTimer;
	int battleRound;
	int battleFrame;
	boolean inBattle;
	int battleTurn;
	boolean canAssassinate;
	boolean canFly;
	boolean autoSave = true;
	int stepCount;
	Vector effects = new Vector();
	Handler currentTask;
	DialogBox taskDialog;
	Menu popupItem;
	Vector pendingTrades = new Vector();
	DialogBox choiceDialog;
	Menu choiceMenu;
	int selectedId;
	boolean choiceCancellable;
	public boolean allDead;
	public int[] cellValues;
	public boolean[] levelUp;
	public int[] offsetTable;
	String guildName;
	public boolean[] enabledSlots = new boolean[3];
	public String[] slotNames = new String[3];
	public String[] slotLevels = new String[3];
	int damageDealt;
	int initialAngle;
	ShopEntry shortcutSkill;
	Item activeEffect;
	Item itemB;
	AnimPlayer bossAnim;
	TextBox battleTask;
	int angleA = 360 - angleStep;
	int angleB = angleStart;
	int angleC = angleStep;
	TextBox confirmBox;

	public void updateMainMenu() {
		if (isDownPressed() || isRightPressed()) {
			menuIndex++;

			if (menuIndex >= mainMenuItems.length) {
				menuIndex = 0;
			}

		} else if (isUpPressed() || isLeftPressed()) {
			menuIndex--;

			if (menuIndex < 0) {
				menuIndex = mainMenuItems.length - 1;
			}
		}

		if (isActionPressed() || InputHandler.isKeyPressed(9, true)) {
			switch (menuIndex) {
				case 0: // 开始游戏
				{
					SaveManager.flags.clear();
					effects.removeAllElements();
					pendingTrades.removeAllElements();
					activeEffect = null;
					itemB = null;
					showSkipButton(introStory);
					bossAnim = AnimPlayer.load("/action/f_lsfs0.an", new String[] { "/action/f_lsfs" + Config.assetSuffix });
					startGame(false);
					break;
				}
				case 1: // 继续游戏
				{
					String[] enabledText = new String[3];
					for (int i = 0; i < 3; i++) {
						if (enabledSlots[i]) {
							enabledText[i] = slotNames[i] + " (" + slotLevels[i] + ")";
						} else {
							enabledText[i] = emptyText;
						}
					}
					int rowHeight = fontHeight + 5;
					saveSlotMenu = new Menu(enabledText, 180, rowHeight, 3, font);
					state = 32;
					break;
				}
				case 2: // 游戏设置
				{
					state = 33;
					break;
				}
				case 3: // 游戏帮助
				{
					battleTask = new TextBox("《游戏帮助》\n\n" + "-场景中操作-" + "\n" + "移动：方向键" + "\n" + "NPC对话：确认键" + "\n" + "属性菜单：左软键" + "\n"
							+ "商店：右软键" + "\n" + "骑龙：点击骑龙图标" + "\n\n" + "-战斗中-" + "\n" + "移动：方向键" + "\n" + "普通攻击：确认键" + "\n"
							+ "技能菜单：A键" + "\n" + "技能快捷：B键" + "\n" + "回血药剂快捷：C键" + "\n" + "回魔药剂快捷：D键" + "\n" + "\n"
							+ "本游戏不支持横屏", 340, 340, font.getHeight(),
							2, font);
					state = 34;
					break;
				}
				case 4: // 游戏关于
				{
					battleTask = new TextBox(aboutText, 340, 340, font.getHeight(),
							2, font);
					state = 35;
					break;
				}
				case 5: // 游戏中心
				{
					DoMidlet.a_2(DoMidlet.a("GameCenterUrl"));
					stopSound();
					break;
				}
				case 6: // 退出游戏
				{
					frameIndex = 0;
					battleTask = new TextBox(introTexts[frameIndex], 340,
							360 - fontHeight * 2 - 20, font.getHeight(), 2,
							font);
					state = 44;
					break;
				}
				default:
					break;
			}
		}
	}

	public void updateSkillList() {
		if (InputHandler.isKeyPressed(18, true) || InputHandler.isKeyPressed(10, true)) {
			state = 20;
		}

		if (dialogMenu != null) {
			dialogMenu.update();

			if (isActionPressed() || InputHandler.isKeyPressed(9, true)) {
				loadStage((ShopEntry) dialogMenu.getSelected());
			}
		}
	}

	public void updateItemMenu() {
		int entryCount = inventory.items[0].size();
		int columns = 4;
		int rows = 3;

		if (isUpPressed()) {
			if (selectedIndex >= columns) {
				selectedIndex -= columns;
				backLayer = new TextBox(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);
			}

			listPage = (selectedIndex - columns * 2) / columns;

			if (listPage < 0) {
				listPage = 0;
			}

		} else if (isDownPressed()) {
			if (selectedIndex < entryCount - columns) {
				selectedIndex += columns;
				backLayer = new TextBox(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);

			} else if (selectedIndex < entryCount - 1) {
				selectedIndex = entryCount - 1;
				backLayer = new TextBox(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);
			}

			listPage = (selectedIndex - columns * 2) / columns;

			if (listPage < 0) {
				listPage = 0;
			}

		} else if (isLeftPressed()) {
			if (selectedIndex > 0) {
				selectedIndex--;
				backLayer = new TextBox(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);
			}

			if (selectedIndex % columns == 3) {
				listPage--;
			}

			if (listPage < 0) {
				listPage = 0;
			}
		} else if (isRightPressed()) {
			if (selectedIndex < entryCount - 1) {
				selectedIndex++;
				backLayer = new TextBox(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);

				if ((selectedIndex % columns) == 0 && selectedIndex >= (columns * rows)) {
					listPage++;
				}

				int pageCount = ((entryCount / columns) + ((entryCount % columns) == 0 ? 0 : 1));

				if (listPage >= pageCount) {
					listPage = pageCount - 1;
				}
			}
		} else if (isActionPressed()) {
			if (entryCount > 0) {
				EquipEntry entry = (EquipEntry) inventory.items[0].elementAt(selectedIndex);

				if (entry.item.type == 0) {
					activeEffect = entry.item;

					if (isFullStat(0)) {
						showMessage("已加满血.");
					} else if (useItem(entry.item) <= 0) {
						selectedIndex--;

						if (selectedIndex <= 0) {
							selectedIndex = 0;
						}

						findHealItem();
					}
				} else if (entry.item.type == 1) {
					itemB = entry.item;

					if (isFullStat(1)) {
						showMessage("已加满魔.");
					} else if (useItem(entry.item) <= 0) {
						selectedIndex--;

						if (selectedIndex <= 0) {
							selectedIndex = 0;
						}

						findMagicItem();
					}
				} else {
					useItem(entry.item);
				}

				state = 20;

			}

		} else if (InputHandler.isKeyPressed(11, true) || InputHandler.isKeyPressed(10, true)) {
			state = 20;
		}
	}

	private void buildEquipList() {
		int width = 240;
		int height = 320;
		int rowHeight = fontHeight + 2;
		int menuWidth = 150;
		int visibleRows = 168 / rowHeight;

		Item[] categoryItems = getItemsByType(itemCategory);

		itemMenu = new Menu(categoryItems, menuWidth, rowHeight, visibleRows, font);
		itemCounts = new int[itemMenu.getCount()];
		itemCountsBackup = new int[itemCounts.length];

		// count how many of each listed item the bag holds
		for (int i = 0; i < inventory.items[0].size(); i++) {
			EquipEntry entry = (EquipEntry) inventory.items[0].elementAt(i);

			if (entry.item.type == itemCategory) {
				for (int k = 0; k < categoryItems.length; k++) {
					if (categoryItems[k].id == entry.item.id) {
						itemCounts[k] = entry.count;
					}
				}
			}
		}

		System.arraycopy(itemCounts, 0, itemCountsBackup, 0, itemCounts.length);
		itemInfoText = new TextBox(((Item) itemMenu.getSelected()).description, width - 10, 52, fontHeight,
				2, font);
	}

	private void buildItemList() {
		int width = 240;
		int height = 320;
		int rowHeight = fontHeight + 2;
		int menuWidth = 150;
		int visibleRows = 142 / rowHeight;
		int page = equipIndex == 0 ? skillPage : skillPage + 5;

		Skill[] skills = getVisibleMonsters(page);

		skillMenu = new Menu(skills, menuWidth, rowHeight, visibleRows, font);
		skillCounts = new int[skillMenu.getCount()];
		skillCountsBackup = new int[skillCounts.length];

		for (int i = 0; i < inventory.skills[page].size(); i++) {
			SkillEntry entry = (SkillEntry) inventory.skills[page].elementAt(i);

			if (entry.skill.category == page) {
				for (int k = 0; k < skills.length; k++) {
					if (skills[k].id == entry.skill.id) {
						skillCounts[k] = entry.count;
					}
				}
			}
		}

		System.arraycopy(skillCounts, 0, skillCountsBackup, 0, skillCounts.length);

		Skill selected = (Skill) skillMenu.getSelected();
		skillProgress = new ProgressBar(selected.effect, width - 20, 2);
		skillProgress.start();
		skillInfoText = new TextBox(selected.getDescription(), width, (font.getHeight() + 2) * 3, font
				.getHeight(), 2, font);
	}

	private void buildSkillList() {
		int rowHeight = fontHeight + 2;
		int menuWidth = 335;
		int visibleRows = 180 / rowHeight;

		final Skill[] skills = getEquippableMonsters(equipIndex == 0 ? makePage : makePage + 5);
		if (skills == null || skills.length == 0) {
			makeMenu = null;
			makeInfoText = null;
			makeProgress = null;
			return;
		}

		makeMenu = new Menu(skills, menuWidth, rowHeight, visibleRows, font);
		final Skill selected = (Skill) makeMenu.getSelected();
		makeInfoText = new TextBox(selected.getDescription(), 360, (font.getHeight() + 2) * 3, font.getHeight() + 2, 2, font);
		makeProgress = new ProgressBar(selected.effect, 340, 2);
		makeProgress.start();
	}

	public void confirmAction() {
		if (isActionPressed() || InputHandler.isKeyPressed(9, true)) {
			loadBattleImages();
		}
	}

	public void applyGrowth() {
		if (isActionPressed() || InputHandler.isKeyPressed(9, true)) {
			if (!allDead) {
				// hand out the pending experience, levelling up as often as it covers
				for (int i = 0; i < actors.size(); i++) {
					final Character cr = (Character) actors.elementAt(i);

					while (offsetTable[i] >= cr.expToNext - cellValues[i]) {
						offsetTable[i] = offsetTable[i] - (cr.expToNext - cellValues[i]);
						cellValues[i] = 0;
						cr.exp = 0;
						cr.setLevel(cr.level + 1);
						cr.updateStats();
						levelUp[i] = true;
					}

					if (offsetTable[i] > 0) {
						cr.exp = (cellValues[i] + offsetTable[i]);
						cellValues[i] = (cellValues[i] + offsetTable[i]);
						offsetTable[i] = 0;
					}
				}

				allDead = true;
			} else {
				exitBattle(true);
				playMusic(guildName);
			}
		}
	}

	void openItemPanel() {
		listPage = 0;
		selectedIndex = 0;

		if (inventory.items[0].size() > 0) {
			backLayer = new TextBox(((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description, 96, 56, fontHeight, 2, font);

		} else {
			backLayer = null;
		}

		state = 38;
		bonus = 0;

	}

	void findHealItem() {
		for (int i = 0; i < inventory.items[0].size(); i++) {
			EquipEntry entry = (EquipEntry) inventory.items[0].elementAt(i);

			if (entry.item.type == 0) {
				activeEffect = entry.item;

				return;
			}
		}

		activeEffect = null;
	}

	void findMagicItem() {
		for (int i = 0; i < inventory.items[0].size(); i++) {
			EquipEntry entry = (EquipEntry) inventory.items[0].elementAt(i);

			if (entry.item.type == 1) {
				itemB = entry.item;

				return;
			}
		}

		itemB = null;
	}

	boolean isFullStat(int kind) {
		for (int i = 0; i < actors.size(); i++) {
			final Character cr = (Character) actors.elementAt(i);

			if (kind == 0) {
				if (cr.hp < cr.maxHp) {
					return false;
				}
			} else if (kind == 1) {
				if (cr.mp < cr.maxMp) {
					return false;
				}
			}
		}

		return true;
	}

	public void updateBattleMenu() {
		if (SaveManager.getFlag("CG").getValue() == 2 || SaveManager.getFlag("CG").getValue() == 3) {
			return;
		}

		if (activeSkill != null) {
			return;
		}

		handlePlayerCommand();
		if (InputHandler.isKeyPressed(12, true)) {
			if (!canAssassinate) {
				showDialog("该功能尚未开启！", (byte) 1);

			} else if (inBattle) {
				showDialog("本场战斗不可使用该功能！", (byte) 1);

			} else {
				confirmBox = new TextBox("是否使用秒杀功能？", 340, (360 - fontHeight) - 20, font.getHeight(), 2, font);

				state = 45;
			}

		} else if (InputHandler.isKeyPressed(14, true)) {
			checkAutoFight();
		} else if (InputHandler.isKeyPressed(18, true)) {
			int rowHeight = fontHeight + 2 + 14;
			int menuWidth = 100;

			dialogMenu = null;

			ShopEntry[] simplifiedList = getAvailableCandidates();

			if (simplifiedList != null) {
				dialogMenu = new Menu(simplifiedList, menuWidth, rowHeight, 4, font);
			}

			state = 23;
			bonus = 0;
		} else if (InputHandler.isKeyPressed(20, true)) {
			if (isCandidateReady(shortcutSkill)) {
				loadStage(shortcutSkill);
			}
		} else if (InputHandler.isKeyPressed(22, true)) {
			if (activeEffect != null) {
				if (isFullStat(0)) {
					showMessage("已加满血.");
				} else if (useItem(activeEffect) == 0) {
					findHealItem();
				}
			} else {
				openItemPanel();
			}
		} else if (InputHandler.isKeyPressed(21, true)) {
			if (itemB != null) {
				if (isFullStat(1)) {
					showMessage("已加满魔.");
				} else if (useItem(itemB) == 0) {
					findMagicItem();
				}
			} else {
				openItemPanel();
			}
		} else if (InputHandler.isKeyPressed(11, true)) {
			openItemPanel();
		} else if (InputHandler.isKeyPressed(10, true)) {
			state = 40;
		}
	}

	public int useItem(Item item) {
		int result = inventory.removeItem(item, 1);

		for (int i = 0; i < actors.size(); i++) {
			applyItemEffect((Character) actors.elementAt(i), item, true);
		}

		showMessage("使用了:" + item.name);

		return result;
	}

	public int useItemOnAllies(Item item) {
		int result = inventory.removeItem(item, 1);

		for (int i = 0; i < activeUnits.size(); i++) {
			applyItemEffect((Character) activeUnits.elementAt(i), item, false);
		}

		return result;
	}

	public void applyItemEffect(Character cr, Item item, boolean withSkill) {
		if (cr.hp > 0) {
			if (item.hpPercent > 0) {
				cr.heal((cr.maxHp * item.hpPercent) / 100, withSkill);
			}

			if (item.mpAmount > 0) {
				cr.restoreMp(item.mpAmount);
			}

			if (item.attackBonus > 0 && item.attackTurns > 0) {
				cr.addAttackBuff(item.attackBonus, item.attackTurns);
			}

			if (item.defenseBonus > 0 && item.defenseTurns > 0) {
				cr.addDefenseBuff(item.defenseBonus, item.defenseTurns);
			}

			if (item.curesStatus) {
				cr.clearStatus();
			}
		} else {
			// a fallen character can only be revived
			if (item.revivePercent > 0) {
				cr.heal((cr.maxHp * item.revivePercent) / 100, withSkill);
				cr.setStatus((byte) 0, true);
			}
		}
	}

	public void updateTradeDialog() {
		if (choiceDialog != null) {
			choiceDialog.update();
		}

		if (choiceMenu != null) {
			choiceMenu.update();
		}

		boolean close = false;

		if (isActionPressed() || InputHandler.isKeyPressed(9, true)) {
			selectedId = choiceMenu.getSelectedIndex();
			close = true;
		} else if (choiceCancellable && InputHandler.isKeyPressed(10, true)) {
			selectedId = -1;
			close = true;
		}

		if (close) {
			choiceDialog = null;
			choiceMenu = null;
			state = 3;

			if (gameMenu != null && gameMode == 2) {
				gameMenu.resume();
			}
		}
	}

	public void updateSkillDialog() {
		if (taskDialog != null) {
			taskDialog.update();
		}

		if (popupItem != null) {
			popupItem.update();
		}

		if (isActionPressed() || InputHandler.isKeyPressed(9, true)) {
			if (popupItem.getSelectedIndex() == 0) {
				startTask(currentTask);
			}

			taskDialog = null;
			popupItem = null;
			currentTask = null;
			state = 3;

			if (gameMenu != null && gameMode == 2) {
				gameMenu.resume();
			}
		}
	}

	public Actor findTargetMonster() {
		for (int index = 0; index < sprites.size(); index++) {
			final Monster sprite = (Monster) sprites.elementAt(index);

			if (sprite.kind == 0 && !((Actor) sprite).hidden && player.canReach((Actor) sprite)) {
				return ((Actor) sprite);
			}
		}

		return null;
	}

	public void updatePlayerMove() {
		if (player.moveState == 0) {
			boolean moved = false;

			if (isUpPressed()) {
				player.setDirection((byte) 4);
				moved = true;
			} else if (isDownPressed()) {
				player.setDirection((byte) 6);
				moved = true;
			} else if (isLeftPressed()) {
				player.setDirection((byte) 7);
				moved = true;
			} else if (isRightPressed()) {
				moved = true;
				player.setDirection((byte) 5);
			}

			if (moved) {
				idleTicks = 0;
				player.setMotion((byte) 1);
			}

			if (isActionPressed()) {
				if (player.action == 0 || player.action == 3) {
					final Actor entity = findTargetMonster();

					if (entity != null && (entity.state == 0 || entity.state == 2)) {
						player.faceTowards(entity);

						if (entity.script != null) {
							entity.onTalk(player);
							setScript(entity.script);
						}
					}
				}
			} else if (InputHandler.isKeyPressed(12, true)) {
				if (player.terrain.type == 6) {
					// already riding: landing needs free tiles and no blocking sprite
					boolean canFly = true;

					int startX = player.x;
					int startY = player.y;
					int firstCol = startX / backdrop.tileWidth;
					int firstRow = startY / backdrop.tileHeight;
					int lastCol = (startX + player.width) / backdrop.tileWidth;
					int lastRow = (startY + player.height) / backdrop.tileHeight;

					for (int col = firstCol; col <= lastCol; col++) {
						for (int row = firstRow; row <= lastRow; row++) {
							if (!backdrop.isWalkable(col, row)) {
								canFly = false;
								break;
							}
						}
					}

					for (int i = 0; i < sprites.size(); i++) {
						final Monster sprite = (Monster) sprites.elementAt(i);

						if (sprite.kind != 2 && GameUtil.intersects(startX, startY, player.width, player.height, sprite.x, sprite.y, sprite.width, sprite.height)) {
							canFly = false;
							break;
						}
					}

					if (!canFly) {
						showDialog("此处不可降落", (byte) 1);
					} else {
						setMusicEnabled(false);
					}
				} else if (!canFly && SaveManager.getFlag("F").getValue() != 1) {
					showDialog("您可以在商店中购买飞龙，加速，不遇敌，还能开启特殊宝箱。", (byte) 1);
				} else if (autoSave) {
					setMusicEnabled(true);
				} else {
					showDialog("此场景不可骑飞龙", (byte) 1);
				}
			}
		}
	}

}
