package unnamed;

import com.dobetter.client.DoMidlet;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: battle entry and exit, encounter setup, the per-frame state
// dispatch, the transformation effect and the game-over screen.
public class GameScreen extends Canvas implements Runnable, Callback {
   public static String gainLabel = "\u83b7\u5f97\uff1a";
   public static String lossLabel = "\u5931\u53bb\uff1a";
   public static String joinTeamText = "\u52a0\u5165\u961f\u4f0d";
   public static String leaveTeamText = "\u79bb\u5f00\u961f\u4f0d";
   public static String musicText = "\u97f3\u4e50";
   public static String yesText = "\u662f";
   public static String noText = "\u5426";
   public static String emptyText = "\u7a7a";
   public static String tradeSuccessText = "\u4e70\u5356\u6210\u529f";
   public static String sameEquipText = "\u76f8\u540c\u88c5\u5907";
   byte state;
   int animFrame;
   private Settings gameMenu;
   private String pendingScript;
   private String currentScript;
   private byte gameMode;
   public GameScreen screen;
   public static Font font = FontHolder.defaultFont;
   public Backdrop backdrop;
   public Vector itemList = new Vector();
   int cursorX2;
   int cursorY2;
   public CharacterTemplate[] characterTemplates;
   public Event[] candidates;
   public Item[] effectArray;
   public EnemyTemplate[] enemyTemplates;
   public Marker[] effectImages;
   public Unit player;
   public Inventory inventory;
   public int idleTicks;
   public boolean autoAct;
   public AnimPlayer actionAnim;
   public int effectFrame;
   public int effectLength;
   public boolean isDialogOpen;
   public int autoFightTimer;
   public int energyTicks;
   public int level;
   public Vector activeUnits = new Vector();
   public Vector actors = new Vector();
   public Unit[] battleSlots;
   public Vector actions = new Vector();
   public static final int[] slotX = new int[]{80, 48, 48};
   public static final int[] hpByLevel = new int[]{174, 142, 206};
   public static final int[] enemyX = new int[]{224, 256, 256, 288};
   public static final int[] enemyY = new int[]{174, 142, 206, 174};
   public Vector effectSprites2 = new Vector();
   public String currentMap;
   public String sceneName;
   public String savedScript;
   int cursorRow;
   int frameCount2;
   int cameraX;
   int tick;
   int cameraZoom;
   int scrollX;
   int pageIndex2;
   private Image background;
   int cursor;
   private int[] labelValues = new int[]{-1, -1, -1};
   int panelHeight = 200;
   int cellHeight = 100;
   int cellWidth = 100;
   int frameCounter;
   private Image expNumImage;
   private Image expLvUpImage;
   private Image expLvUpNumImage;
   int battleTurn;
   byte fadeLevel;
   int brightness;
   int missCount;
   int alphaValue;
   int cursorX;
   int cursorY;
   Cursor currentDialog;
   Grid detailCard;
   public Image actionIcons;
   public Image[] digitImages;
   public Image badgeImage;
   public Image potionImage;
   public Image itemImage;
   public Image armorImage;
   public Image frameTop;
   public Image scrollEdge;
   public Image frameBottom;
   public Image bagImage;
   public Image gameOverImage;
   public int selectedId;
   public int selectedIndex;
   public int bonus;
   public Grid dialogMenu;
   private Image itemFrame;
   private Image largeIconImage;
   private Image itemBackground;
   Cursor backLayer;
   public int pageIndex;
   public Image backgroundTile;
   Event activeSkill;
   int skillCursor;
   AnimPlayer animation;
   Unit[] heroes;
   Vector chatLog = new Vector();
   int chatScroll;
   Vector encounterTable = new Vector();
   Encounter currentEncounter;
   int encounterIndex;
   String battleMessage;
   boolean inBattle;
   int battleTurn2;
   boolean doubleExpEnabled;
   boolean doubleAuto;
   int battleFrame;
   public boolean allDead;
   public int[] cellValues;
   public boolean[] levelUp;
   public int[] offsetTable;
   String currentMidi;
   String guildName;
   boolean fastLoop;
   boolean loadedFromSave;
   int alertTimer;
   int armorValue;
   int attackValue;
   int bannerTick;
   Event activeSkill2;
   Item activeEffect;
   Item itemB;
   Image bgTileImage;
   Image bgOverlayImage;
   int animOffset;
   int[] posOffsets = new int[]{326, 286, 336};
   Cursor effectTask;
   String activeQuest;
   int infoHeight;
   int battleTimer;
   Cursor battleTask;
   Grid exitGroup;
   Image splashImage;
   AnimPlayer avatar;
   int angleZero = 0;

   public void loadBattleImages() {
      this.expNumImage = Collision.loadImage("/pic/showexpnum" + GameConfig.imageSuffix);
      this.expLvUpImage = Collision.loadImage("/pic/showexplvup" + GameConfig.imageSuffix);
      this.expLvUpNumImage = Collision.loadImage("/pic/showexplvupnum" + GameConfig.imageSuffix);
      this.frameCounter = (360 - this.panelHeight) / 2;
      allDead = false;
      this.offsetTable = new int[this.actors.size()];
      this.cellValues = new int[this.actors.size()];
      this.levelUp = new boolean[this.actors.size()];
      for(int i = 0; i < this.actors.size(); ++i) {
         Unit unit = (Unit)this.actors.elementAt(i);
         this.cellValues[i] = unit.exp;
         if(unit.hp <= 0) {
            this.offsetTable[i] = 0;
         } else {
            this.offsetTable[i] = this.battleTurn2;
         }
      }

      this.state = 28;
   }

   public void loadTables() {
      try {
         this.loadRoleData("/role.tbd");
         this.loadNpcData("/npc.tbd");
         this.loadEnemyData("/enemy.tbd");
         this.loadSkillData("/skill.tbd");
         this.loadItemData("/item.tbd");
         this.loadEquipData("/equip.tbd");
         this.loadCompData("/comp.tbd");
         this.loadTaskData("/task.tbd");
      } catch (Exception ex) {
         Collision.logError(ex);
      }
   }

   public void releaseBuffer() {
      this.background = null;
   }

   public void startGame(boolean loadedFromSave) {
      this.releaseBuffer();
      this.loadedFromSave = loadedFromSave;
      GameConfig.init();
      this.loadTables();
      this.resumeGame(this.loadedFromSave);
      this.initSession();
      this.addSprite((Sprite)this.player);
      this.selectedId = 0;
      this.selectedIndex = 0;
      if(this.loadedFromSave) {
         this.setScript(this.savedScript);
      } else {
         this.setScript("start.s");
      }
   }

   public void checkAutoFight() {
      if(Settings.lookup("M").intValue() == 2) {
         if(!this.isDialogOpen && this.autoFightTimer >= 100) {
            this.autoFightTimer = 0;
            this.playEffect(true);
         }

      }
   }

   public void playEffect(boolean dialogOpen) {
      this.actionAnim = this.loadAnimation("rf50", new String[]{"rf50"});
      this.effectFrame = 0;
      this.isDialogOpen = dialogOpen;
      if(this.isDialogOpen) {
         AnimData animData = this.actionAnim.sequences[0];
         this.effectLength = animData.length;
      } else {
         AnimData animData = this.actionAnim.sequences[1];
         this.effectLength = animData.length;
      }

      this.player.locked = true;
      this.state = 30;
   }

   public void updateEffect() {
      ++this.effectFrame;
      if(this.effectFrame >= this.effectLength) {
         this.player.locked = false;
         if(this.isDialogOpen) {
            this.player.dispose();
            this.player.setTemplate(this.characterTemplates[0]);
            this.player.restoreStats(this.characterTemplates[0].maxHp, this.characterTemplates[0].maxMp);
            this.level = 300;
         } else {
            this.player.dispose();
            this.player.setTemplate(this.characterTemplates[1]);
            this.player.applyForm();
         }

         this.digitImages[0] = Collision.loadImage("/pic/ui_h" + this.player.template.id + "" + GameConfig.imageSuffix);
         this.player.reload();
         this.player.setLevel(this.player.level);
         this.state = 20;
      }
   }

   public void paintEffect(Graphics graphics) {
      AnimData animData;
      if(this.isDialogOpen) {
         animData = this.actionAnim.sequences[0];
      } else {
         animData = this.actionAnim.sequences[1];
      }

      AnimFrame frame = this.actionAnim.frames[animData.frameIds[this.effectFrame]];
      this.actionAnim.draw(graphics, frame, this.player.screenX(this.cursorX2, 0), this.player.screenY(this.cursorY2, 0), this.player.mirror);
   }

   public void resumeGame(boolean resume) {
      if(!resume) {
         this.activeUnits.removeAllElements();
         this.player = new Unit(this.characterTemplates[0]);
         this.player.initStats();
         this.battleSlots = new Unit[3];
         this.battleSlots[0] = this.player;
         this.addSprite(this.player);
         this.inventory = new Inventory();
         this.inventory.add(this.effectArray[0], 5);
         this.inventory.add(this.effectArray[5], 5);
         this.activeEffect = this.effectArray[0];
         this.itemB = this.effectArray[5];

         for(int i = 0; i < this.candidates.length; ++i) {
            if(this.candidates[i].id == 25) {
               this.activeSkill2 = this.candidates[i];
               break;
            }
         }
      } else {
         this.player = (Unit)this.activeUnits.firstElement();
         if(this.player.kind == 6) {
            this.setMusicEnabled(true);
         } else {
            this.setMusicEnabled(false);
         }
      }

   }

   public void rollEncounter() {
      if(this.encounterTable.size() != 0) {
         int roll = Collision.random(0, 100);
         int sum = 0;
         int hit = -1;

         for(int i = 0; i < this.encounterTable.size(); ++i) {
            sum += ((Encounter)this.encounterTable.elementAt(i)).chance;
            if(roll < sum) {
               hit = i;
               break;
            }
         }

         if(hit >= 0) {
            this.enterBattle(hit, (String)null, false);
         }
      }

   }

   public void enterBattle(int index, String msg, boolean flag) {
      if(this.encounterTable.size() != 0) {
         this.activeQuest = null;

         try {
            for(int idx = 0; idx < this.actions.size(); ++idx) {
               Sprite sprite = (Sprite)this.actions.elementAt(idx);
               if(sprite != null && sprite.status != 2 && sprite instanceof BattleSprite) {
                  ((BattleSprite)sprite).suspend();
               }
            }

            this.effectSprites2.removeAllElements();
            System.gc();
            Collision.freeMemory();
            Thread.sleep(5L);
            this.backdrop.load("/fbg" + this.pageIndex + ".m", true);
            if(this.pageIndex != 7) {
               this.backgroundTile = Collision.loadImage("/map/fbg" + this.pageIndex + "0" + GameConfig.imageSuffix);
            } else {
               this.backgroundTile = null;
            }

            System.gc();
            Collision.freeMemory();
            Thread.sleep(5L);
            this.avatar = AnimPlayer.load("/action/help.an", new String[]{"/action/help" + GameConfig.imageSuffix});
            System.gc();
            Collision.freeMemory();
            Thread.sleep(5L);
            if(this.actionIcons == null) {
               this.actionIcons = Collision.loadImage("/pic/ui_2_1" + GameConfig.imageSuffix);
            }

            if(this.badgeImage == null) {
               this.badgeImage = Collision.loadImage("/pic/ui_2_5" + GameConfig.imageSuffix);
            }

            if(this.potionImage == null) {
               this.potionImage = Collision.loadImage("/pic/ui_2_11" + GameConfig.imageSuffix);
            }

            if(this.itemImage == null) {
               this.itemImage = Collision.loadImage("/pic/item" + GameConfig.imageSuffix);
            }

            if(this.armorImage == null) {
               this.armorImage = Collision.loadImage("/pic/item_b" + GameConfig.imageSuffix);
            }

            if(this.frameTop == null) {
               this.frameTop = Collision.loadImage("/pic/ui_2_8" + GameConfig.imageSuffix);
            }

            if(this.scrollEdge == null) {
               this.scrollEdge = Collision.loadImage("/pic/ui_2_9" + GameConfig.imageSuffix);
            }

            if(this.frameBottom == null) {
               this.frameBottom = Collision.loadImage("/pic/skillbar" + GameConfig.imageSuffix);
            }

            if(this.bagImage == null) {
               this.bagImage = Collision.loadImage("/pic/shead" + GameConfig.imageSuffix);
            }

            if(this.itemFrame == null) {
               this.itemFrame = Collision.loadImage("/pic/item_c" + GameConfig.imageSuffix);
            }

            if(this.largeIconImage == null) {
               this.largeIconImage = Collision.loadImage("/pic/ui_nu" + GameConfig.imageSuffix);
            }

            if(this.itemBackground == null) {
               this.itemBackground = Collision.loadImage("/pic/item_bg" + GameConfig.imageSuffix);
            }

            if(this.bgTileImage == null) {
               this.bgTileImage = Collision.loadImage("/pic/item_d" + GameConfig.imageSuffix);
            }

            if(this.bgOverlayImage == null) {
               this.bgOverlayImage = Collision.loadImage("/pic/mask" + GameConfig.imageSuffix);
            }

            // remember the field state so exitBattle can restore it
            this.fadeLevel = this.player.facing;
            this.brightness = this.player.posX;
            this.missCount = this.player.posY;
            this.alphaValue = this.cursorX2;
            this.cursorX = this.cursorY2;
            this.cursorY = this.player.template.id;
            this.actors.removeAllElements();
            System.gc();
            Collision.freeMemory();
            Thread.sleep(5L);
            if(Settings.lookup("M").intValue() == 0) {
               this.player.setTemplate(this.characterTemplates[0]);
               this.isDialogOpen = true;
            } else {
               this.player.setTemplate(this.characterTemplates[1]);
               this.isDialogOpen = false;
            }

            Thread.sleep(1L);

            for(int i3 = 0; i3 < this.battleSlots.length; ++i3) {
               if(this.battleSlots[i3] != null) {
                  this.battleSlots[i3].clearActions();
                  this.battleSlots[i3].prepareBattle();
                  this.battleSlots[i3].setFacing((byte)3);
                  this.battleSlots[i3].setPosition(slotX[i3], hpByLevel[i3]);
                  if(this.battleSlots[i3].hp <= 0) {
                     this.battleSlots[i3].hp = 1;
                  }

                  this.actors.addElement(this.battleSlots[i3]);
                  this.addListener((Sprite)this.battleSlots[i3]);
               }
            }

            if(Settings.lookup("M").intValue() == 0) {
               this.player.setTemplate(this.characterTemplates[0]);
               this.isDialogOpen = true;
               if(!this.isCandidateAvailable(this.activeSkill2)) {
                  for(int i12 = 0; i12 < this.candidates.length; ++i12) {
                     if(this.candidates[i12].id == 0) {
                        this.activeSkill2 = this.candidates[i12];
                     }
                  }
               }
            } else {
               this.player.setTemplate(this.characterTemplates[1]);
               this.isDialogOpen = false;
               if(!this.isCandidateAvailable(this.activeSkill2)) {
                  for(int i10 = 0; i10 < this.candidates.length; ++i10) {
                     if(this.candidates[i10].id == 32) {
                        this.activeSkill2 = this.candidates[i10];
                     }
                  }
               }
            }

            this.autoFightTimer = 0;
            this.energyTicks = 0;
            this.autoAct = false;
            this.digitImages = new Image[this.actors.size()];

            for(int i3 = 0; i3 < this.digitImages.length; ++i3) {
               Unit unit = (Unit)this.actors.elementAt(i3);
               this.digitImages[i3] = Collision.loadImage("/pic/ui_h" + unit.template.id + "" + GameConfig.imageSuffix);
            }

            this.currentEncounter = (Encounter)this.encounterTable.elementAt(index);
            if(msg == null) {
               this.battleMessage = "";
            } else {
               this.battleMessage = msg;
            }

            this.inBattle = flag;
            int slot = 0;
            this.battleTurn2 = 0;
            int maxVal = 0;
            int minVal = 0;
            BattleUnit battleUnit = null;
            int hasOne = 0;

            // spawn at most four enemies from the encounter groups
            for(int i7 = 0; i7 < 4; ++i7) {
               if(this.currentEncounter.counts[i7] > 0) {
                  for(int i8 = 0; i8 < this.currentEncounter.counts[i7]; ++i8) {
                     int i9 = this.player.level + Collision.random(0, this.currentEncounter.levelRange[i7]);
                     battleUnit = this.addFighter(slot, this.currentEncounter.enemyIds[i7], (byte)2, enemyX[slot], enemyY[slot]);
                     battleUnit.setLevel(i9);
                     if(hasOne == 0) {
                        maxVal = battleUnit.rank;
                        minVal = battleUnit.rank;
                        hasOne = 1;
                     }

                     ++slot;
                     if(slot >= 4) {
                        break;
                     }
                  }

                  if(slot >= 4) {
                     break;
                  }

                  if(hasOne != 0) {
                     if(battleUnit.rank > maxVal) {
                        maxVal = battleUnit.rank;
                     }

                     if(battleUnit.rank < minVal) {
                        minVal = battleUnit.rank;
                     }
                  }
               }
            }

            // experience reward scales with the enemy rank spread and the enemy count
            this.battleTurn2 = (maxVal + minVal) * slot * 12 / 100 * (this.doubleExpEnabled?2:1);
            if(this.activeEffect != null && this.inventory.count(this.activeEffect) <= 0) {
               this.findHealItem();
            }

            if(this.itemB != null && this.inventory.count(this.itemB) <= 0) {
               this.findMagicItem();
            }

            this.attackPlayer();
            this.guildName = this.currentMidi;
            this.playMusic("5");
            System.gc();
            Collision.freeMemory();
            Thread.sleep(5L);
            this.state = 20;
         } catch (Exception ex) {
            ex.printStackTrace();
         }

      }
   }

   public void showGameOver() {
      this.gameOverImage = Collision.loadImage("/pic/gameover" + GameConfig.imageSuffix);
      this.animFrame = 0;
      this.state = 31;
   }

   public void exitBattle(boolean withScript) {
      try {
         this.backgroundTile = null;
         this.avatar = null;
         this.chatLog.removeAllElements();
         if(this.activeSkill != null) {
            for(int i = 0; i < this.heroes.length; ++i) {
               if(this.heroes[i] != null) {
                  this.heroes[i].reload();
               }
            }

            this.activeSkill = null;
            this.heroes = null;
            this.animation = null;
         }

         System.gc();
         Collision.freeMemory();
         Thread.sleep(5L);

         for(int i = 0; i < this.effectSprites2.size(); ++i) {
            Sprite sprite = (Sprite)this.effectSprites2.elementAt(i);
            if(sprite != null && sprite != this.player && sprite instanceof BattleUnit) {
               BattleUnit battleUnit = (BattleUnit)sprite;
               battleUnit.clearEffects();
               battleUnit.dispose();
            }
         }

         this.effectSprites2.removeAllElements();
         System.gc();
         Collision.freeMemory();
         Thread.sleep(5L);

         for(int i = 0; i < this.actions.size(); ++i) {
            Sprite sprite = (Sprite)this.actions.elementAt(i);
            if(sprite != null && sprite.status != 2 && sprite instanceof BattleSprite) {
               BattleSprite battleSprite = (BattleSprite)sprite;
               battleSprite.restore(battleSprite.origin.x, battleSprite.origin.y);
            }
         }

         this.player.reload();
         if(this.player.template.id != this.cursorY) {
            this.player.setTemplate(this.findItemDef(this.cursorY));
         }

         this.player.restoreState();
         this.player.setFacing(this.fadeLevel);
         this.player.setPosition(this.brightness, this.missCount);
         this.backdrop.load(this.currentMap, true);

         for(int i = 0; i < this.itemList.size(); ++i) {
            int[] entry = (int[])this.itemList.elementAt(i);
            this.setCursor(entry[0], entry[1], entry[2] != 0, false);
         }

         this.cursorX2 = this.alphaValue;
         this.cursorY2 = this.cursorX;
         this.backdrop.scrollTo(this.cursorX2, this.cursorY2);
         if(this.battleMessage.length() > 0) {
            this.setScript(this.battleMessage);
         } else if(withScript && this.encounterIndex >= 0) {
            Marker marker = this.findMarkerById(this.encounterIndex);
            if(marker != null && this.isMarkerReady(marker) && marker.script.length() > 0) {
               this.setScript(marker.script);
            }
         }

         this.state = 3;
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public void setupTurn() {
      int gain;
      int itemIdx;
      int count;
      int i;
      for(i = 0; i < this.labelValues.length; ++i) {
         this.labelValues[i] = -1;
      }

      gain = this.currentEncounter.rollMoney() * (this.doubleAuto?2:1);
      if(gain > 0) {
         this.inventory.gold += gain;
      }

      itemIdx = this.currentEncounter.rollItemId();
      Item item1 = null;
      if(itemIdx >= 0) {
         item1 = this.getItemById(itemIdx);
         if(item1 != null) {
            this.inventory.add(item1, 1);
         }
      }

      this.encounterIndex = this.currentEncounter.rollRewardId();
      count = 1;
      Item item2 = null;
      if(this.encounterIndex >= 0) {
         Marker marker = this.findMarkerById(this.encounterIndex);
         if(marker != null) {
            if(!this.isMarkerReady(marker)) {
               item2 = this.getItemById(this.encounterIndex);
               if(item2 != null) {
                  this.inventory.add(item2, count);
               }
            }
         } else {
            this.encounterIndex = -1;
         }
      }

      this.setLabels(gain, item1, item2);
   }

   void showMessage(String text) {
      this.activeQuest = text;
      this.infoHeight = 360;
      this.battleTimer = 0;
   }

   void scrollMessage() {
      if(this.activeQuest != null) {
         this.infoHeight -= 6;
         if(360 - this.infoHeight > font.stringWidth(this.activeQuest)) {
            this.infoHeight = 360 - font.stringWidth(this.activeQuest);
            ++this.battleTimer;
            if(this.battleTimer >= 10) {
               this.activeQuest = null;
            }
         }
      }

   }

   void updateAnimations() {
      ++this.animOffset;

      for(int i = 0; i < this.posOffsets.length; ++i) {
         --this.posOffsets[i];
      }

      if(this.effectTask != null) {
         this.effectTask.update();
      }

   }

   public void run() {
      long startTime = System.currentTimeMillis();

      while(DoMidlet.instance.running) {
         if(this.isShown()) {
            if(this.gameMode == 3) {
               this.setState((byte)0);
            }

            if(this.gameMode == 0 && this.pendingScript != null) {
               System.out.println("Run Script: " + this.pendingScript);
               if(this.gameMenu == null) {
                  this.gameMenu = new Settings(this.screen);
               }

               this.currentScript = this.pendingScript;
               this.pendingScript = null;
               this.gameMenu.run("/script/" + this.currentScript);
            } else {
               try {
                  try {
                     startTime = System.currentTimeMillis();
                     this.tick();
                     this.updateState2();
                     Collision.update();
                     this.updateFrame2();
                     if(this.gameMode == 0 || this.gameMode == 2 || this.state == 2) {
                        this.repaint();
                        this.serviceRepaints();
                     }
                  } catch (Throwable ex) {
                     ex.printStackTrace();
                  }
               } catch (Throwable ex) {
                  long elapsed = System.currentTimeMillis() - startTime;
                  long sleepMs = elapsed < 80L?80L - elapsed:1L;

                  try {
                     if(this.fastLoop) {
                        Thread.sleep(1L);
                     } else {
                        Thread.sleep(sleepMs);
                     }
                  } catch (InterruptedException ex2) {
                  }

                  throw ex;
               }

               // keep each frame at roughly 80 ms
               long elapsed = System.currentTimeMillis() - startTime;
               long sleepMs = elapsed < 80L?80L - elapsed:1L;

               try {
                  if(this.fastLoop) {
                     Thread.sleep(1L);
                  } else {
                     Thread.sleep(sleepMs);
                  }
               } catch (InterruptedException ex3) {
               }
            }
         }
      }

      DoMidlet.instance.exit();
   }

   public byte getState() {
      return this.gameMode;
   }

   public void setState(byte mode) {
      this.gameMode = mode;
   }

   public void updateFrame2() {
      ++this.animFrame;
      if(this.state != 3) {
         this.idleTicks = 0;
      }

      switch(this.state) {
      case 0:
         if(this.animFrame == 20) {
            try {
               this.splashImage = Image.createImage("/cp.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         } else if(this.animFrame > 40) {
            this.splashImage = null;
            this.state = -1;
         }
         break;
      case 2:
         ++this.cursorRow;
         if(this.gameMode == 2) {
            System.out.println("loadTimes = " + this.cursorRow);
            this.gameMenu.resume();
         }
         break;
      case 3:
         this.tickBattle();
         break;
      case 4:
         this.tickIntro();
         if(Settings.lookup("CG").intValue() == 0) {
            this.updateAnimations();
         }
         break;
      case 5:
         this.updateVisible();
         break;
      case 6:
         this.updateSubMenus();
         break;
      case 7:
         if(this.currentDialog != null) {
            this.currentDialog.update();
         }
         break;
      case 8:
         this.tickEvents();
         break;
      case 9:
         this.tickTimer();
         break;
      case 10:
         this.tickSpawns();
         break;
      case 20:
         this.tickCommand();
         this.scrollMessage();
         break;
      case 21:
         this.startIfReady();
         break;
      case 23:
         ++this.bonus;
         if(this.dialogMenu != null) {
            this.dialogMenu.update();
         }
         break;
      case 24:
         this.tickTaskMenu();
         break;
      case 26:
         this.tickEffects();
         break;
      case 28:
         this.tickCutscene();
         break;
      case 30:
         this.updateEffect();
         break;
      case 31:
         this.showReviveDialog();
         break;
      case 32:
         if(this.detailCard != null) {
            this.detailCard.update();
         }
         break;
      case 34:
      case 35:
      case 44:
         this.battleTask.update();
         break;
      case 38:
         this.scrollMessage();
         ++this.bonus;
         if(this.backLayer != null) {
            this.backLayer.update();
         }
         break;
      case 39:
         if(this.exitGroup != null) {
            this.exitGroup.update();
         }
         break;
      case 100:
      case 111:
         this.tickTimers();
         break;
      case 101:
      case 112:
         this.tickGrids();
         break;
      case 102:
      case 113:
         this.tickSkills();
         break;
      case 114:
         this.tickTask();
         break;
      default:
         break;
      }

      this.tickMessages();
   }
}
