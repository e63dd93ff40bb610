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

	public static String yesText = "\u662F";

	public static String emptyText = "\u7A7A";

	public static String[] equipOptions = { "\u88C5\u5907", "\u53D6\u6D88" };

	public static String[][] actionLabels = {
			{ "\u66F4\u6362\u88C5\u5907", "\u5378\u4E0B", "\u53D6\u6D88" },
			{ "\u5378\u4E0B", "\u53D6\u6D88" } };

	public static String[] confirmMenuItems = { "\u786E\u5B9A", "\u53D6\u6D88" };

	public static String[] craftMessages = { "\u9700\u8981\u88C5\u5907:",
			"\u9700\u8981\u6750\u6599:", "\u9700\u8981\u91D1\u94B1:",
			"\u6750\u6599\u4E0D\u8DB3", "\u5408\u6210\u6210\u529F" };

	public static String[] battleMenuItems = { "\u9B54\u5316", "\u6280\u80FD",
			"\u9003\u8DD1" };

	public static String[] itemOptions = { "\u4F7F\u7528\u7269\u54C1", "\u53D6\u6D88" };

	byte state;

	byte subState;

	int animFrame;

	public static Font font = FontHolder.defaultFont;

	public static int fontHeight = font.getHeight();

	boolean actionPressed;

	public Unit player;

	public Inventory inventory;

	public Vector activeUnits = new Vector();

	public Vector actors = new Vector();

	public Vector effectSprites2 = new Vector();

	public String message;

	int tick;

	int pageIndex2;

	private Image background;

	int cursor;

	private Image barImage2;

	private Image cornerImage;

	private Image borderImage;

	int cursorX;

	int cursorY;

	int cellWidth;

	Image backgroundImage;

	Image[] animationFrames;

	Image menuH6Image;

	Image menuH7Image;

	Image houseImage;

	Image fenceImage;

	Image equipImage;

	byte cursorSpeed;

	int maxFrames;

	int frameCount;

	Dialog animator;

	Cursor detailPanel;

	Grid listPanel;

	Grid equipList;

	Grid hintGroup;

	int cooldownTimer;

	Grid actionMenu;

	Grid abilityMenu;

	int listOffset;

	Cursor bottomLayer;

	Grid costList;

	Button okButton;

	Grid confirmMenu;

	Grid levelGroup;

	int replaceMode;

	Dialog animator2;

	Grid detailCard;

	boolean isMuted;

	public Image bagImage;

	public int bonus;

	public int pageIndex;

	int battleFrame;

	int encounterIndex;

	int battleTurn2;

	int damageDealt;

	int selectedId;

	int alertTimer;

	Grid exitGroup;

	int backgroundColor2 = 15852189;

	void updateSubMenus() {
		if (cursorSpeed == 0) {
			return;
		}
		if (detailPanel != null) {
			detailPanel.update();
		}
		if (listPanel != null) {
			listPanel.tick();
		}
		if (equipList != null) {
			equipList.tick();
		}
		if (hintGroup != null) {
			hintGroup.tick();
		}
		if (actionMenu != null) {
			actionMenu.tick();
		}
		if (abilityMenu != null) {
			abilityMenu.tick();
		}
		if (costList != null) {
			costList.tick();
		}
		if (okButton != null) {
			okButton.update();
		}
		if (bottomLayer != null) {
			bottomLayer.update();
		}
		if (detailCard != null) {
			detailCard.tick();
		}
	}

	public void actUnit(BattleUnit sprite) {
		if (sprite.hp <= 0) {
			if (sprite.kind == 3) {
				if (sprite.action != 3) {
					sprite.reset();
					sprite.setAction((byte) 3, true);
				}
			} else if (sprite.kind == 2) {
				if ((sprite.action != 3) && (sprite.action != 4)) {
					sprite.reset();
					sprite.setAction((byte) 3, true);
				}
			}

			return;
		}
		int cx = sprite.posX + (sprite.width >> 1);
		int cy = sprite.posY + (sprite.height >> 1);
		if (sprite.kind == 3) {
			if (sprite.phase == 0) {
				sprite.target = pickUnit(sprite.template.aiType);
				int f = 0;
				for (int i = 0; i < this.actors.size(); i++) {
					Unit unit = (Unit) this.actors.elementAt(i);
					if (unit.hp > 0) {
						int ucx = unit.posX + (unit.width >> 1);
						int ucy = unit.posY + (unit.height >> 1);
						int dx = Math.abs(cx - ucx);
						int dy = Math.abs(cy - ucy);
						if ((dx < sprite.range) && (dy < 10)) {
							if (sprite.ready) {
								f = 1;

								if (cx < ucx) {
									sprite.setMode((byte) 3);
								} else {
									sprite.setMode((byte) 2);
								}
								if ((Collision.randomBits() & 0x1) == 0)
									sprite.setAnimation((byte) 5);
								else {
									sprite.setAnimation((byte) 4);
								}
							}
							break;
						}
					}
				}
				if (f == 0) {
					sprite.setTarget(sprite.target);

					if (canMove((GameObject) sprite)) {
						sprite.advance();
					}
				}

			} else if (canMove((GameObject) sprite)) {
				sprite.advance();
			}

			if (sprite.mode == 6) {
				if (((sprite.action == 4) || (sprite.action == 5)) && (sprite.frame == 5)) {
					int vel = 20;
					if (sprite.facingLeft) {
						vel *= -1;
					}
					Effect effect = new Effect(sprite.effectSet, sprite.effectSet.baseFrame - 1, sprite.posX,
							sprite.posY, vel, 0, sprite);

					effect.setLife(10);
					sprite.addEffect(effect);

				}

			} else if (sprite.mode == 22) {
				if (sprite.action == 4) {
					if (sprite.frame == 2) {
						int vel = 20;
						if (sprite.facingLeft) {
							vel *= -1;
						}
						Effect effect = new Effect(sprite.effectSet, sprite.effectSet.baseFrame - 2, sprite.posX,
								sprite.posY, vel, 0, sprite);

						effect.setLife(10);
						sprite.addEffect(effect);
					}
				} else if (sprite.action == 5) {
					if (sprite.frame == 7) {
						int vel = 20;
						if (sprite.facingLeft) {
							vel *= -1;
						}
						Effect effect = new Effect(sprite.effectSet, sprite.effectSet.baseFrame - 1, sprite.posX,
								sprite.posY, vel, 0, sprite);
						effect.setLife(10);
						sprite.addEffect(effect);
					}

				}

			} else if ((sprite.mode == 24)
					&& (sprite.action == 4)
					&& (sprite.frame == 2)) {
				int vel = 10;
				if (sprite.facingLeft) {
					vel *= -1;
				}
				Effect effect = new Effect(sprite.effectSet, sprite.effectSet.baseFrame - 1, sprite.posX,
						sprite.posY, vel, 0, sprite);

				effect.setLife(20);
				sprite.addEffect(effect);
			}

		} else if (sprite.kind == 2) {
			Unit ally = (Unit) sprite;
			if (ally.phase == 0) {
				boolean f = false;
				for (int i = 0; i < this.effectSprites2.size(); i++) {
					Sprite unit = (Sprite) this.effectSprites2.elementAt(i);
					if ((unit.kind == 3) && (((BattleUnit) unit).hp > 0)) {
						int ucx = unit.posX + (unit.width >> 1);
						int ucy = unit.posY + (unit.height >> 1);
						int dx = Math.abs(cx - ucx);
						int dy = Math.abs(cy - ucy);
						if ((dx < ally.range) && (dy < 10)) {
							if (ally.ready) {
								f = true;

								if (cx < ucx) {
									ally.setMode((byte) 3);
								} else {
									ally.setMode((byte) 2);
								}
								if (ally.mode == 4) {
									if (Collision.randomInt(0, 100) < ally.profile.attackChance)
										ally.setAnimation((byte) 7);
									else
										ally.setAnimation((byte) 6);

								} else {
									ally.setAnimation((byte) 6);
									if (Collision.randomInt(0, 100) < ally.profile.attackChance) {
										ally.holdPosition = true;
									} else {
										ally.holdPosition = false;
									}
								}

							}
							break;
						}
					}
				}
				if (!f) {
					if (5 * ally.hp > 2 * ally.maxHp) {
						BattleUnit unit = null;
						if ((Collision.randomBits() & 0x1) == 0)
							unit = pickEnemy((byte) 0);
						else {
							unit = pickEnemy((byte) 3);
						}
						if (unit != null) {
							ally.setTarget(unit);
						}
					} else {
						ally.setTarget(this.player);
					}
					ally.setAnimation((byte) 1);

					if (canMove((GameObject) ally)) {
						ally.advance();
					}
				} else {
					ally.setAnimation((byte) 0);
				}

			} else if (canMove((GameObject) sprite)) {
				sprite.advance();
			}

			if (ally.mode == 2) {
				if (ally.action == 6) {
					if (ally.frame == 2) {
						int vel = 20;
						if (ally.facingLeft) {
							vel *= -1;
						}
						Effect effect = new Effect(ally.effectSet, ally.effectSet.baseFrame - 2, ally.posX,
								ally.posY, vel, 0, ally);

						effect.setLife(10);
						ally.addEffect(effect);
					}

				} else if (ally.action == 7) {
					if (ally.frame == 7) {
						int vel = 20;
						if (ally.facingLeft) {
							vel *= -1;
						}
						Effect effect = new Effect(ally.effectSet, ally.effectSet.baseFrame - 1, ally.posX,
								ally.posY, vel, 0, ally);
						effect.setLife(10);
						ally.addEffect(effect);
					}

				}

			} else if ((ally.mode == 4)
					&& (ally.action == 6)
					&& (ally.frame == 2)) {
				int vel = 10;
				if (ally.facingLeft) {
					vel *= -1;
				}
				Effect effect = new Effect(ally.effectSet, ally.effectSet.baseFrame - 1, ally.posX,
						ally.posY, vel, 0, ally);
				effect.setLife(20);
				ally.addEffect(effect);
			}
		}
	}

	public void stopSound() {
		DoMidlet.app.soundOn = false;
	}

	public void loadImages() {

		backgroundImage = Collision.loadImage("/pic/ui_1"
				+ GameConfig.imageSuffix);
		houseImage = Collision.loadImage("/pic/ui_2" + GameConfig.imageSuffix);
		fenceImage = Collision.loadImage("/pic/ui_items_2"
				+ GameConfig.imageSuffix);

		equipImage = Collision.loadImage("/pic/equip" + GameConfig.imageSuffix);

		animationFrames = new Image[activeUnits.size()];

		for (int i = 0; i < animationFrames.length; i++) {
			Unit unit = (Unit) activeUnits.elementAt(i);
			animationFrames[i] = Collision.loadImage("/pic/menu_h"
					+ (unit.mode == 6 ? 1 : unit.mode) + ""
					+ GameConfig.imageSuffix);
		}

		menuH6Image = Collision.loadImage("/pic/menu_h6"
				+ GameConfig.imageSuffix);
		menuH7Image = Collision.loadImage("/pic/menu_h7"
				+ GameConfig.imageSuffix);

		bagImage = Collision.loadImage("/pic/shead" + GameConfig.imageSuffix);

		state = 6;
		cursorSpeed = 0;
		maxFrames = 0;
		frameCount = 0;

		refresh();

	}

	public void initItemMenu() {

		if (exitGroup == null) {

			exitGroup = new Grid(shopCategories, 140, font.getHeight() + 2,
					shopCategories.length, font);

		}

		state = 39;
	}

	public void exitScreen() {
		backgroundImage = null;
		state = 3;
	}

	public void updateState() {

		int width = 240;

		int height = 320;

		switch (cursorSpeed) {
		case 0:
			if (FontHolder.isKeyPressed(10, true)) {
				exitScreen();
			} else if (GameScreen.isDownPressed()) {
				maxFrames++;

				if (maxFrames > 6) {
					maxFrames = 0;
				}
				refresh();
			} else if (GameScreen.isUpPressed()) {
				maxFrames--;

				if (maxFrames < 0) {
					maxFrames = 6;
				}
				refresh();

			} else if (GameScreen.isConfirmPressed()
					|| FontHolder.isKeyPressed(9, true)) {

				if (maxFrames == 0) {
					cursorSpeed = 1;
				} else if (maxFrames == 1) {

					cursorSpeed = 2;
				} else if (maxFrames == 2) {

					cursorSpeed = 3;
				} else if (maxFrames == 3) {
					cursorSpeed = 6;
				} else if (maxFrames == 4) {
					cursorSpeed = 11;
				} else if (maxFrames == 5) {
					cursorSpeed = 14;
				} else if (maxFrames == 6) {
					cursorSpeed = 20;
				}

			}
			break;
		case 1: {
			if (animator != null) {
				animator.tick();
			}
			int fnext = frameCount;

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 0;
			} else if (GameScreen.isDownPressed()) {
				frameCount++;

				if (frameCount >= activeUnits.size()) {
					frameCount = 0;

				}
			} else if (GameScreen.isUpPressed()) {
				frameCount--;
				if (frameCount < 0) {
					frameCount = activeUnits.size() - 1;

				}

			}

			if (fnext != frameCount) {
				refresh();
			}

			break;

		}
		case 2: {

			int fnext = frameCount;

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 0;
			}

			if (fnext != frameCount) {
				refresh();
			}

			if (listPanel != null) {
				listPanel.handleInput();

				if (listPanel.isConfirmed()) {
					detailPanel = new Cursor(
							((Event) listPanel.getSelected()).text, width - 10,
							55, fontHeight, 2, font);
				}
			}

			break;

		}
		case 3: {

			int fnext = cooldownTimer;

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 0;
			} else if (GameScreen.isDownPressed()) {
				cooldownTimer++;

				if (cooldownTimer > 2) {
					cooldownTimer = 0;

				}
			} else if (GameScreen.isUpPressed()) {
				cooldownTimer--;
				if (cooldownTimer < 0) {
					cooldownTimer = 2;

				}

			} else if (GameScreen.isConfirmPressed()
					|| FontHolder.isKeyPressed(9, true)) {

				if (cooldownTimer == 0) {
					if (equipList != null) {

						int h = fontHeight + 2;
						hintGroup = new Grid(itemOptions, 120, h, itemOptions.length,
								font);

						cursorSpeed = 4;

					}

				}
			}

			if (fnext != cooldownTimer) {
				refresh();
			}

			if (equipList != null) {
				equipList.handleInput();

				if (equipList.isConfirmed()) {
					detailPanel = new Cursor(
							((StorageSlot) equipList.getSelected()).item.label,
							width - 10, 55, fontHeight, 2, font);
				}
			}
			break;

		}
		case 4:
			if (FontHolder.isKeyPressed(10, true)) {
				hintGroup = null;
				cursorSpeed = 3;
			}

			else if (hintGroup != null) {

				hintGroup.handleInput();

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {

					if (hintGroup.getIndex() == 0) {

						if (useItemOnAllies(((StorageSlot) equipList
								.getSelected()).item) <= 0) {
							equipList.setIndex(0);
						}
						hintGroup = null;
						cursorSpeed = 3;
						refresh();
					} else {
						hintGroup = null;
						cursorSpeed = 3;
					}

				}
			}

			break;
		case 5:

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 3;
			} else if (GameScreen.isRightPressed()) {

				frameCount++;

				if (frameCount >= activeUnits.size()) {
					frameCount = 0;
				}

			} else if (GameScreen.isLeftPressed()) {

				frameCount--;

				if (frameCount < 0) {
					frameCount = activeUnits.size() - 1;
				}

			}

			break;
		case 6: {

			int fnext = frameCount;

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 0;
			} else if (GameScreen.isDownPressed()) {
				frameCount++;

				if (frameCount >= activeUnits.size()) {
					frameCount = 0;
				}
			} else if (GameScreen.isUpPressed()) {
				frameCount--;
				if (frameCount < 0) {
					frameCount = activeUnits.size() - 1;
				}
			}
			if (fnext != frameCount) {
				refresh();
			}
			if (abilityMenu != null) {
				abilityMenu.handleInput();

				Object unitStatus = null;

				{
					// Equipment

					int index = abilityMenu.getIndex();
					Goods skill = ((Unit) activeUnits
							.elementAt(frameCount)).skills[index];

					if (abilityMenu.isConfirmed()) {

						byte type = ((Unit) activeUnits.elementAt(frameCount)).equipTypes[index];

						if (inventory.slots[type].size() > 0) {
							EquipSlot[] slots = new EquipSlot[inventory.slots[type].size()];

							inventory.slots[type].copyInto(slots);

							int h = fontHeight + 2;
							int w = 85;
							int count = (height - fontHeight * 2 - 45) / h;

							costList = new Grid(slots, w, h, count, font);
						} else {
							costList = null;
						}
						String text = GameScreen.emptyText;

						if (skill != null) {
							text = skill.name;
						}

						okButton = new Button(text, width - 20, 2);
						okButton.show();
					}

					if (GameScreen.isConfirmPressed()
							|| FontHolder.isKeyPressed(9, true)) {

						String text = GameScreen.emptyText;

						if (costList != null) {

							int h = fontHeight + 2;

							if (skill != null) {
								replaceMode = 0;
								levelGroup = new Grid(actionLabels[replaceMode],
										120, h, actionLabels[replaceMode].length,
										font);

								cursorSpeed = 25;
							} else {
								Goods equipment = ((EquipSlot) costList
										.getSelected()).skill;

								text = equipment.name;

								okButton = new Button(text, width - 20, 2);
								okButton.show();

								Goods skill2 = ((Unit) activeUnits
										.elementAt(frameCount)).skills[abilityMenu
										.getIndex()];

								bottomLayer = new Cursor(equipment.describe(
										skill2), 114, 182, font.getHeight() + 2, 2,
										font);

								cursorSpeed = 8;
							}

						} else {
							if (skill != null) {
								int h = fontHeight + 2;
								replaceMode = 1;
								levelGroup = new Grid(actionLabels[replaceMode], 120,
										h, actionLabels[replaceMode].length, font);

								cursorSpeed = 25;
							}

						}

					}
				}
			}
			break;
		}

		case 8:

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 6;
			}

			if (costList != null) {

				costList.handleInput();

				if (costList.isConfirmed()) {

					Goods equipment = ((EquipSlot) costList.getSelected()).skill;
					String text = equipment.name;

					okButton = new Button(text, width - 20, 2);
					okButton.show();

					Goods skill2 = ((Unit) activeUnits.elementAt(frameCount)).skills[abilityMenu
							.getIndex()];

					bottomLayer = new Cursor(equipment.describe(skill2), 114,
							182, font.getHeight() + 2, 2, font);
				}

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {
					int h = fontHeight + 2;

					confirmMenu = new Grid(equipOptions, 120, h,
							equipOptions.length, font);

					listOffset = abilityMenu.getIndex();

					cursorSpeed = 9;

				}
			}
			break;
		case 9:

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 8;
				confirmMenu = null;
			}

			if (confirmMenu != null) {

				confirmMenu.handleInput();

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {

					if (confirmMenu.getIndex() == 0) {
						setSkill(((Unit) activeUnits.elementAt(frameCount)),
								abilityMenu.getIndex(),
								((EquipSlot) costList.getSelected()).skill);

						refresh();
						cursorSpeed = 6;
					} else {
						cursorSpeed = 8;
					}
					confirmMenu = null;
				}
			}
			break;

		case 10:

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 0;
			}
			break;
		case 11: {
			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 0;
			}

			if (animator2 != null) {
				animator2.tick();
			}
			break;
		}
		case 14: {
			if (animator != null) {
				animator.tick();
			}
			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 0;
			}
			break;
		}
		case 20:

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 0;
			}
			if (actionMenu != null) {
				actionMenu.handleInput();

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {

					if (actionMenu.getIndex() == 0) {
						cursorSpeed = 21;
					} else if (actionMenu.getIndex() == 1) {
						cursorSpeed = 22;
					} else if (actionMenu.getIndex() == 2) {
						cursorSpeed = 23;
					} else if (actionMenu.getIndex() == 3) {
						isMuted = false;

						cursorSpeed = 24;
					}

				}
			}
			break;
		case 21:
		case 22: {
			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 20;
			}

			if (detailCard != null) {
				detailCard.handleInput();

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {

					if (cursorSpeed == 21) {
						saveGame(detailCard.getIndex());

						refresh();
					} else if (cursorSpeed == 22) {
						loadGame(detailCard.getIndex());
					}

				}
			}
			break;

		}
		case 23:

			if (FontHolder.isKeyPressed(10, true)) {
				saveSettings();
				cursorSpeed = 20;
			}
			adjustVolume();
			break;
		case 24:

			if (FontHolder.isKeyPressed(10, true)) {

				cursorSpeed = 20;
			} else if (GameScreen.isUpPressed()
					|| GameScreen.isDownPressed()) {
				isMuted = !isMuted;

			}
			else if (GameScreen.isConfirmPressed()
					|| FontHolder.isKeyPressed(9, true)) {

				if (isMuted) {
					initResources();
				} else {
					cursorSpeed = 20;
				}

			}

			break;

		case 25:

			if (FontHolder.isKeyPressed(10, true)) {
				cursorSpeed = 6;
				levelGroup = null;
			} else {

				switch (replaceMode) {
				case 0:
					levelGroup.handleInput();

					if (GameScreen.isConfirmPressed()
							|| FontHolder.isKeyPressed(9, true)) {

						if (levelGroup.getIndex() == 0) {
							Goods equipment = ((EquipSlot) costList
									.getSelected()).skill;

							String text = equipment.name;

							okButton = new Button(text, width - 20, 2);
							okButton.show();

							Goods skill2 = ((Unit) activeUnits
									.elementAt(frameCount))
									.skills[abilityMenu
											.getIndex()];
							bottomLayer = new Cursor(equipment.describe(skill2),
									114, 182, font.getHeight() + 2, 2, font);
							cursorSpeed = 8;
						} else if (levelGroup.getIndex() == 1) {
							setSkill(((Unit) activeUnits.elementAt(frameCount)),
									abilityMenu.getIndex(), null);

							refresh();
							cursorSpeed = 6;
						} else {
							cursorSpeed = 6;
						}
						levelGroup = null;
					}
					break;
				case 1:
					levelGroup.handleInput();

					if (GameScreen.isConfirmPressed()
							|| FontHolder.isKeyPressed(9, true)) {

						if (levelGroup.getIndex() == 0) {

							setSkill(((Unit) activeUnits.elementAt(frameCount)),
									abilityMenu.getIndex(), null);

							refresh();
							cursorSpeed = 6;
						} else {
							cursorSpeed = 6;
						}
						levelGroup = null;
					}

					break;
				}
			}
			break;
		}

	}

}
