package unnamed;

import com.dobetter.client.DoMidlet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameScreen extends Canvas implements Runnable, Callback {

   
	public static String   gainLabel = "获得：";
    public static String lossLabel = "失去：";
    public static String joinPartyText  = "加入队伍";
    public static String leavePartyText = "离开队伍";
    public static String   musicText = "音乐";
  	public static String  yesText = "是";  public static String  noText = "否";
    
    public  static String  emptyText = "空";
    public static String menuItems[] = {"记录", "读取", "设定", "回主菜单"};

	public static String[] equipOptions = { "\u88C5\u5907", "\u53D6\u6D88" };

	public static String[][] actionLabels = {
			{ "\u66F4\u6362\u88C5\u5907", "\u5378\u4E0B", "\u53D6\u6D88" },
			{ "\u5378\u4E0B", "\u53D6\u6D88" } };

	public static String[] confirmMenuItems = { "\u786E\u5B9A", "\u53D6\u6D88" };

	public static String[] craftMessages = { "\u9700\u8981\u88C5\u5907:",
			"\u9700\u8981\u6750\u6599:", "\u9700\u8981\u91D1\u94B1:",
			"\u6750\u6599\u4E0D\u8DB3", "\u5408\u6210\u6210\u529F" };
                                                    
    public static String tradeSuccessText = "买卖成功"; 
	
    public static String[] battleMenuItems  = {"魔化","技能", "逃跑"};
    public static String[] questOptions  = {"接受任务", "拒绝任务"}; 
  	public static String[] itemOptions  = {"使用物品","取消"};
  	
  	public static String  aboutText;
  	static {   		
 	aboutText = "《游戏关于》"+
     "\n"+ "\n"+
     "游戏名称：龙之怒-圣灵骑士"+ "\n"+
     "游戏版本：V1.0.0"+ "\n"+
     "\n"+
     "内容提供商："+ "\n"+
     "Star Works"+ "\n"+
      "星辰工坊"+ "\n" +
     "\n"+
     "客服电话：010-00000000"+ "\n"+
     "客服邮箱：service@studio.example";		
   		}
 	
  	public static String  sameEquipText = "相同装备";
 	
	byte  state = 0;
	byte returnState = 0;
    byte stateBeforePause = 0;
    int animFrame = 0;
    byte animState = 0;
    int promoPage;

    static String[] promoTexts = {
    	"星辰工坊出品\n倚天外传\n\n大宋末年，蒙古大军压境，少林弟子张君宝受郭靖之拖，召集武林志士，抵御外敌，铸造倚天屠龙！",
    	"星辰工坊出品\n雷霆战机2012\n\n未来空间战争，你将成为银河系联合舰队中的一员！重现经典雷电战机，驾驭超级机器人，感受真实的爆炸效果，灵巧的操控感觉，超爽的空中格斗。",
    	"星辰工坊出品\n真幻想三国\n\n三国周郎赤壁，卧龙凤雏伏魔！完美幻想故事，完美中国画风，星辰工坊年度巨献，骑神兽、仗轩辕、拥美人！多彩故事、真挚情愫、多样结局，尽在真幻想三国！"};
    static String[] mainMenuItems = {"开始游戏", "继续游戏", "游戏设置",
    	"游戏帮助", "游戏关于", "", "退出游戏"};
    	
	Image titleArrowImage;
	private Settings scriptRunner;
	private String pendingScript = null;
	private String currentScript = null;
    private byte gameMode;
	public   GameScreen canvasInstance;
	Thread gameThread;
	public Backdrop backdrop;
	public Vector itemList = new Vector();  
	int panTargetY;
    int viewX;
	boolean focusMode = false;
    int focusColor;
    boolean focusShowsPlayer;
    int [] focusIds;	
    public Event[] teamSkills;
    public Item [] itemDefs;
  	public EnemyTemplate [] craftRecipes;
   Unit[] skillCasters;
    public Goods [] equipDefs;
    public Quest[]  npcDefs;
    public EnemyTemplate[] recipes;
    public Marker[] markers;
    public Unit player;
    public Inventory inventory;
   
   	public int idleTicks;
   	public boolean moveEnabled = true;
    public boolean attackRequested;  
    public AnimPlayer transformAnim;
    public int  transformFrame;
    public int transformLength;
    public boolean transformed;
    public int transformGauge;
    public int energyTicks;

    public int transformTicks;
	public Vector  activeUnits = new  Vector();
	public Vector  actors = new Vector();
	public Unit [] battleSlots;
	public Vector mapSprites = new Vector();
	public static final int [] slotX = new int[]{80, 48,    48};
	public static final int [] partySlotY = new int[]{174, 142, 206};
	public static final int [] enemyX = new int[]{224,256, 256, 288};
	public static final int [] attackByLevel = new int[]{174, 142, 206, 174};
	public Vector battleSprites = new Vector();
	public String currentMap;
	public String sceneName;
	public String subMessage;
	public Vector sprites = new Vector();
   public static Font font = FontHolder.defaultFont;
	public static int fontHeight = font.getHeight();
	int loadTicks;
    byte panMode;
    int cursorColumn;
    int frameCount2;
    int panTargetX;
    int tick;
    int panOriginX;
    int panOriginY;
    int frame;
    int actionMode;
    private Image background;
    private int menuIndex;
    int panelWidth = 200;
	int rewardPanelHeight = 100;
    int rewardPanelY = 100;
    int rewardPanelX;
  	private Button []  rewardLabels;	 
  	private int []  rewardIcons =  {-1,-1,-1};
    private Image rewardBarImage;
    private Image goldIcon;
    private Image taskItemIcon;
	int expPanelWidth = 200;
	int expPanelHeight = 100;
    int expPanelY = 100;
    int expPanelX;
    private Image shadowImage;
    private Image buttonImage;
    private Image counterDigits;
	byte sceneEffectType;
    boolean finished;
    int sceneEffectFrame;
    IndexedList sceneEffectPos;
    Image[] vGap;
    AnimPlayer sceneEffectAnim;
    int waitTick;
  	int waitTicks;
    BattleSprite[]  movingSprites;
  	int [] moveDx;
  	int [] moveDy;
  	int [] moveTicks;
  	int [] moveElapsed;
	boolean autoAttack;
	byte fieldFacing;
    int fieldX ;
  	int fieldY;
    int fieldViewX = 0;
  int fieldViewY;
  int fieldTemplateId ;
    Dialog messageBox;
    String speakerName;
   int cellWidth = 100;
    Image statusImage;
    boolean portraitOnLeft;
 	 byte dialogType;
	  Cursor currentDialog;
    Vector dialogQueue = new Vector();
    Vector dialogTypes = new Vector();
    Image titleImage;
	Image frameImage;
    Image tileImage;
    Image padding;
    Image chipDark;
	Image [] animationFrames;
    Image iconImage;
  	Image markImage;
  	Image pointerImage;
  	Image selectBackground;
    Image selectionArrow;
    Image menuFrameImage;
    Image menuBackImage;
    Image menuCursorImage;
    byte partyMenuMode;
  int partyMenuTab;
   Image loadingImage;
    int blinkTimer;
    int equipIndex = 0;
    int equipSlot;
  	byte shopSubMenu;
    Grid itemShopList;
  	int itemShopTab;
  	int [] itemCountsAtOpen;
  	int [] itemShopCounts;
  	int goldAmount;
  	private Image tabLayer;
  	Grid equipShopList;
  	int equipPage;
  	int [] equipCountsAtOpen;
  	int [] equipShopCounts;
  	Cursor equipShopText;
  	Button equipShopStats;
    private Image bgImage2;
    Grid makeShopList;
  	int makePage;
  	Cursor makeShopText;
    Button makeShopStats;
  	private Image bgImage;
    EnemyTemplate currentRecipe;
    Task craftPanel;
  	boolean canCraft;
 	Grid craftDialog;
    public static final int [] frameSequence =  new int[]{0,1,2,3,2,1};
 	int selectedMember;
 	Dialog tabText;
    Cursor detailPanel;
    Grid teamSkillList;
    Grid bagItemList;
  	Grid hintGroup;
    int bagTab;
    Grid systemMenu;
    Grid equipSlotMenu;
    int listOffset;
  	Cursor bottomLayer;
	Grid equipChoiceList;
    Button equippedNameLabel;
    Grid confirmMenu;
  	Grid levelGroup;
    int replaceMode;
    Dialog questText;
	Grid saveSlotList;
	boolean detailShown;
 	public Image  barFill;
    public Image statusIcons;
    public Image [] battlePortraits;
    public Image  numberDigits;
    public Image arrowImage3;
    public Image  lockImage;
    public Image  starImage;
  	public Image  frameTop;
    public Image  scrollEdge;
    public Image  frameBottom;
    public Image   headIconsImage;
  	public Image   gameOverImage;
  	public Image resultImage;
  	public Image rewardImage;
  	public Image logoImage;
  	public int resultX;
  	public int resultY;
  	public int resultWidth;
  	public int resultHeight;
    public Grid teamSkillMenu;
    private Image itemFrame;
    private Image largeIconImage;
    private Image itemBackground;
    Cursor bagItemText;
    public int pageIndex;
  	public Image arrowImage;
   Event activeSkill;
  	int skillFrame;
  	AnimPlayer animation2;
  	Unit[] reserveSlots;
  	Image [] casterPortraits;
  	Vector pendingEvents = new Vector();
  	int encounterRate;
	Vector encounterTable = new Vector();
	Encounter currentEncounter;
	int rewardTaskId;
    String battleMessage;
	boolean inBattle;
	int battleExp;
	  Vector recentList = new Vector();
	  private int lastRecordX;
  private int lastRecordY;
  private int encounterTimer;
    boolean canEncounter = true;
	boolean canEncounter2 = true;
  	boolean canAssassinate;
 	boolean canFly;
  	boolean doubleExpEnabled;    
   boolean doubleAuto;     
    boolean autoSave = true;
	Vector dropList = new Vector();
    boolean isFullscreen;
	int damageDealt;
	Vector activeTasks = new Vector();
	Marker currentTask;
    Dialog taskOfferText;
    Grid taskOfferMenu;
  	Vector finishedTaskIds = new Vector();
  	Dialog choiceDialog;
    Grid choiceMenu;
  	int selectedId;
  	boolean choiceCancellable;
  	private String hintText;
 	AnimPlayer dialog;
  	boolean hasHint;
  	public boolean expTallyDone;
	public int[] shownExp;
	public boolean [] levelUp;
	public int [] pendingExp;
    MusicPlayer midiPlayer;
    String currentMidi;
    String fieldMusic;
    int musicVolume;
  	
    boolean fastLoop;
	public boolean [] slotUsed = new boolean[3];
  	public String[] slotNames = new String[3];
  	public String[] slotTimes = new String[3];
  	public static int saveVersion = 700;
    boolean isPlayerTurn;
  	byte savedFacing;
    int savedX;
  	int savedY;
    int savedViewX;
    int savedViewY;
    int bannerTick;
	public  static final int[] expTable = new int[]{
    114,98,132,100,70,40,159,95,70,41,178,169,202,107,72,131,101
	};

    public static final int[] goldTable = new int[]{
   68,61,70,77,58,76,74,92,108,97,64,32,62,44,31,117,124
	};
  	int actionCount;
   Event lastTeamSkill;
    Item quickHpItem;
    Item quickMpItem;
  	Image skillIcons;
  	Image slotMask;
  	int critTicks;
  	static int critShakeTicks = 5;
    int buttonY = 232;
    AnimPlayer flyerAnim;
    int storyTick;
    int[] flyerStartX = new int[]{ 326, 286, 336};
    int[]  flyerX  = new int[]{326, 286, 336};
    int[]  flyerY = new int[]{195,220,240};
    int battleRange = 120;
    
 	String introStory =  "         古老的艾米诺大陆上象征光明的辛基尔族和象征黑暗的魔族进行了长达数千年的圣战，直到大恶魔亚巴顿斯被大祭司凯瑟琳封印，大陆才有了喘息的时间。" + "\n" +              
               "        但是恶魔之子摩洛克的觉醒，重新燃起了刚刚熄灭的战火。面对黑暗的诱惑，信仰不坚定的人们沦为了魔族杀戮的工具。黑暗不断侵蚀着这片大陆，面对气势汹汹的魔族，辛基尔人在大祭司凯瑟琳的带领下，顽强的抵抗着……";
    String [] storyPages = {
              "随着艾瑞斯、露娜、奥蕾莉亚将象征黑暗的魔族首领摩洛克打败封印，正义的一方再次获得了圣战的胜利，艾米诺大陆恢复了和平。" +"\n"+
              "        广袤的大陆上逐渐开始流传着一个英雄的传奇故事，他就是“圣骑士”艾瑞斯和他心爱的姑娘露娜。而在遥远的辛基尔圣地安第斯也出现了有史以来最伟大的祭司，奥蕾莉亚。一切都预示着艾米诺大陆正向着又一个辉煌前进！" ,            
             "随着艾瑞斯、露娜、奥蕾莉亚将象征黑暗的魔族首领摩洛克打败封印，正义的一方再次获得了圣战的胜利，艾米诺大陆恢复了和平。" +"\n"+
              "        辛基尔圣地安第斯出现了有史以来最伟大的祭司奥蕾莉亚和伟大的祭祀守护者“黄金骑士”艾瑞斯。广袤的大陆上开始流传孤独游侠露娜的故事，据说她是为了完成心爱男子的梦想。一切都预示着艾米诺大陆正向着又一个辉煌前进！",
     };
    
     
    
	Cursor storyText;
	Image skipImage;
	Image backImage;


	String [] tipTexts = {
		"找NPC对话会有意外的收获哦", 
		"完成任务后请及时存档",
		 "不同品质的武器外观会有变化",
		 "野外战斗后打到的材料可以在铁匠处合成新的装备",
		"使用技能会消耗气力，气力在战斗中会自动恢复",
		"战斗前及时检查背包中的药品，没有药剂补充会被小怪虐待哦",
		"没事的时候多检查一下任务菜单，里面有任务的详细信息",
		"即时使用主角的变身功能，可以让战斗变得更简单些",
		"每名同伴都有自己的攻击方式，更加娴熟的配合可以让战斗事半功倍",
		"定期更新自己的装备，更好地装备是胜利的保障"};
	  String[] menuItems2;
	  int infoWidth;
	  String noticeText;
	  int noticeX;
	  int noticeHoldTicks;
	  Cursor  textPage;
  
	Grid exitGroup;

  	public static String[] shopCategories = new String[]{"药品商店","武器商店","装备商店","打造武器","打造装备","购买5万金钱","购买双倍经验","购买双倍金钱","购买飞龙,骑龙不遇敌"};
    public boolean busy=false;
	Image shopImage;
  	AnimPlayer helpAnim;
	   Image footerImage;
    Image barImage;
    Image fillImage;
    int backgroundColor2= 15852189;
   int  backgroundColor =  14306579;
   int   softKeyWidth = 45;
  int    softKeyHeight = 23;
  int rightKeyX = 360  - softKeyWidth;
    int   rightKeyY = 360   - softKeyHeight;
  int   leftKeyWidth = softKeyWidth;
   int  leftKeyHeight = softKeyHeight;
   int   leftKeyX = 0;
  int   leftKeyY = 360  - leftKeyHeight;
  int   storyScrollEnd;
	private SmsConfig renderer;
	private String sendCode;
	private String passwordText;
	private int requestState;
	private String accountId;
	private String freeDest;
	private String term;
	private String channelFirst;
	private String channelSecond;
	private String channelTag;
	private String profileTag;
	private int defaultColor = 131;
	private  String codePrefix = "007";
	private  String codeSuffix = "Z600";
   byte clickCount; 
  Cursor confirmBox;
  String itemDescription;
  int infoFee;
  int pendingY;
  byte lastAction2;
  int maxX;
  int maxY;
// Startup, save slots, saving and loading a game,
// and the label setup.
    public static String joinTeamText = "加入队伍";
    public static String leaveTeamText = "离开队伍";
    int viewY;
    public CharacterTemplate characterTemplates[];
	public Marker[] taskDefs;
    public String sceneScript;
    Image cloudImage;
    Image sunImage;
    Image noLabelImage;
    Image frameCorner;
    Image pointerFrames;
    Image equipImage;
    Image uiBackground;
    public Image dotImage;
    public Image itemImage;
    Image splashImage;

    public GameScreen() {
        rewardIcons = new int[]{-1, -1, -1};
        panelWidth = 200;
        canEncounter = true;
        activeTasks = new Vector();
        slotNames = new String[3];
        slotTimes = new String[3];
        setFullScreenMode(true);
        canvasInstance = this;
        Settings.put("SW", new IntSetting(360));
        Settings.put("SH", new IntSetting(360));
        FontHolder.setArea(0, 0, 360, 360);
        loadSlotInfo();
        try {
            splashImage = Image.createImage("/sp.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        backImage = Collision.loadImage("/pic/back" + GameConfig.imageSuffix);
        footerImage = Collision.loadImage("/pic/ql_icon"+GameConfig.imageSuffix);
        barImage = Collision.loadImage("/pic/menu_bar"+GameConfig.imageSuffix);
        fillImage = Collision.loadImage("/pic/wh_icon"+GameConfig.imageSuffix);
        loadBillingInfo();
        state = 0;
    }

    public void startThread() {
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public void saveSlotInfo(int slotIndex) {
        if (slotIndex >= 3)
            return;
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            slotUsed[slotIndex] = true;
            dataoutputstream.writeBoolean(slotUsed[slotIndex]);
            slotNames[slotIndex] = sceneName;
            if (sceneName != null)
                dataoutputstream.writeUTF(sceneName);
            else
                dataoutputstream.writeUTF("");
            Calendar calendar1 = Calendar.getInstance();
            int month = calendar1.get(Calendar.MONTH) + 1;
            int day = calendar1.get(Calendar.DAY_OF_MONTH);
            int hour = calendar1.get(Calendar.HOUR_OF_DAY);
            int minute = calendar1.get(Calendar.MINUTE);
            dataoutputstream.writeInt(month);
            dataoutputstream.writeInt(day);
            dataoutputstream.writeInt(hour);
            dataoutputstream.writeInt(minute);
            slotTimes[slotIndex] = day + "/" + month + " " + hour + ":" + minute;
            dataoutputstream.flush();
            bytearrayoutputstream.flush();
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            RecordStore recordstore = RecordStore.openRecordStore("TalesDB", true);
            recordstore.setRecord(slotIndex + 1, abyte0, 0, abyte0.length);
            recordstore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataoutputstream != null)
                    dataoutputstream.close();
                if (bytearrayoutputstream != null)
                    bytearrayoutputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return;
    }

    //读取存档信息，没有记录时先建立三个空存档
    public void loadSlotInfo() {
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try {
            RecordStore recordstore = RecordStore.openRecordStore("TalesDB", true);
            if (recordstore.getNumRecords() == 0) {
                for (int k = 0; k < 3; k++) {
                    bytearrayoutputstream = new ByteArrayOutputStream();
                    dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                    slotUsed[k] = false;
                    dataoutputstream.writeBoolean(slotUsed[k]);
                    dataoutputstream.flush();
                    bytearrayoutputstream.flush();
                    byte abyte0[] = bytearrayoutputstream.toByteArray();
                    recordstore.addRecord(abyte0, 0, abyte0.length);
                }

            } else {
                for (int l = 0; l < 3; l++) {
                    byte abyte1[] = recordstore.getRecord(l + 1);
                    bytearrayinputstream = new ByteArrayInputStream(abyte1);
                    datainputstream = new DataInputStream(bytearrayinputstream);
                    slotUsed[l] = datainputstream.readBoolean();
                    System.out.println("bDbHasRecords[i] = " + slotUsed[l]);
                    if (slotUsed[l]) {
                        slotNames[l] = datainputstream.readUTF();
                        int month = datainputstream.readInt();
                        int day = datainputstream.readInt();
                        int hour = datainputstream.readInt();
                        int minute = datainputstream.readInt();
                        slotTimes[l] = day + "/" + month + " " + hour + ":" + minute;
                        System.out.println("recordTimes[i] = " + slotTimes[l]);
                    }
                }
            }
            recordstore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataoutputstream != null)
                    dataoutputstream.close();
                if (bytearrayoutputstream != null)
                    bytearrayoutputstream.close();
                if (datainputstream != null)
                    datainputstream.close();
                if (bytearrayinputstream != null)
                    bytearrayinputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveSlotData(int slot, byte[] bytes) {
        //save recordstore
        try {
            String s = "TalesDB" + slot;
            RecordStore recordstore = RecordStore.openRecordStore(s, true);
            if (recordstore.getNumRecords() == 0)
                recordstore.addRecord(bytes, 0, bytes.length);
            else
                recordstore.setRecord(1, bytes, 0, bytes.length);
            saveSlotInfo(slot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //读取该存档的数据，没有存档时返回null
    public byte[] loadSlotData(int slot) {
        //load recordstore
        try {
            String s = "TalesDB" + slot;
            RecordStore recordstore = RecordStore.openRecordStore(s, true);
            if (recordstore.getNumRecords() == 0) {
                return null;
            }
            byte abyte0[] = recordstore.getRecord(1);
            recordstore.closeRecordStore();
            return abyte0;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveGame(int slot) {
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(saveVersion);
            Object[] settings = Settings.pairs();
            int k = settings.length / 2;
            dataoutputstream.writeInt(k);
            int j;
            for (j = 0; j < k; j++) {
                dataoutputstream.writeUTF((String) settings[j * 2]);
                dataoutputstream.writeInt(((IntSetting) settings[j * 2 + 1]).getValue());
            }
            dataoutputstream.writeUTF(sceneScript);
            dataoutputstream.writeByte(player.facing);
            dataoutputstream.writeInt(player.posX);
            dataoutputstream.writeInt(player.posY);
            dataoutputstream.writeInt(viewX);
            dataoutputstream.writeInt(viewY);
            int l = activeUnits.size();
            dataoutputstream.writeInt(l);
            for (int i1 = 0; i1 < l; i1++) {
                Unit character = (Unit) activeUnits.elementAt(i1);
                if(character.typeId == 6) {
                    dataoutputstream.writeShort(1);
                }
                else {
                    dataoutputstream.writeShort(character.typeId);
                }
                dataoutputstream.writeShort(character.level);
                for (int a = 0; a < character.equips.length; a++) {
                    if(character.equips[a] == null) {
                        dataoutputstream.writeShort(-1);
                    }
                    else {
                        dataoutputstream.writeShort(character.equips[a].id);
                    }

                }
                dataoutputstream.writeInt(character.exp);
                dataoutputstream.writeInt(character.energy);
                dataoutputstream.writeInt(character.hp);
            }
            for (int j1 = 0; j1 < battleSlots.length; j1++) {
                if(battleSlots[j1] == null) {
                    dataoutputstream.writeShort(-1);
                }
                else if(battleSlots[j1].typeId == 6) {
                    dataoutputstream.writeShort(1);
                }
                else {
                    dataoutputstream.writeShort(battleSlots[j1].typeId);
                }
            }
            dataoutputstream.writeInt(inventory.gold);

            //保存道具
            int[] itemIds = inventory.itemIds();
            if(itemIds == null) {
                dataoutputstream.writeShort(0);
            }
            else {
                dataoutputstream.writeShort(itemIds.length / 2);
                for (int b = 0; b < itemIds.length; b++) {
                    dataoutputstream.writeShort(itemIds[b]);
                }
            }

            //保存物品
            int[] goodsIds = inventory.goodsIds();
            if(goodsIds == null) {
                dataoutputstream.writeShort(0);
            }
            else {
                dataoutputstream.writeShort(goodsIds.length / 2);
                for (int b = 0; b < goodsIds.length; b++) {
                    dataoutputstream.writeShort(goodsIds[b]);
                }
            }

            int effectCount = activeTasks.size();
            dataoutputstream.writeShort(effectCount);
            if(effectCount > 0) {
                for (int b = 0; b < effectCount; b++) {
                    dataoutputstream.writeShort(((Marker) activeTasks.elementAt(b)).id);
                }
            }

            dataoutputstream.writeBoolean(canEncounter);
            if(quickHpItem == null) {
                dataoutputstream.writeShort(-1);
            }
            else {
                dataoutputstream.writeShort(quickHpItem.id);
            }
            if(quickMpItem == null) {
                dataoutputstream.writeShort(-1);
            }
            else {
                dataoutputstream.writeShort(quickMpItem.id);
            }
            dataoutputstream.flush();
            bytearrayoutputstream.flush();
            byte abyte1[] = bytearrayoutputstream.toByteArray();
            saveSlotData(slot, abyte1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataoutputstream != null)
                    dataoutputstream.close();
                if (bytearrayoutputstream != null)
                    bytearrayoutputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadGame(int slot) {
        // load recordstore
        byte abyte0[] = loadSlotData(slot);
        if(abyte0 == null)
            return;
        Settings.variables.clear();
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try {
            bytearrayinputstream = new ByteArrayInputStream(abyte0);
            datainputstream = new DataInputStream(bytearrayinputstream);
            int readVersion = datainputstream.readInt();
            if(readVersion == 600) {
                int j = datainputstream.readInt();
                for (int k = 0; k < j; k++)
                    Settings.put(datainputstream.readUTF(), new IntSetting(datainputstream.readInt()));
                sceneScript = datainputstream.readUTF();
                savedFacing = datainputstream.readByte();
                savedX = datainputstream.readInt();
                savedY = datainputstream.readInt();
                savedViewX = datainputstream.readInt();
                savedViewY = datainputstream.readInt();

                loadTables();

                activeUnits.removeAllElements();
                battleSlots = new Unit[3];
                int l = datainputstream.readInt();
                for (int i1 = 0; i1 < l; i1++) {
                    short typeId = datainputstream.readShort();
                    Unit character = new Unit(findCharacterTemplate(typeId));

                    character.setLevel(datainputstream.readShort());

                    for (int a = 0; a < character.equips.length; a++) {
                        short goodsId = datainputstream.readShort();
                        if(goodsId >= 0) {
                            character.equips[a] = findEquipById(goodsId);
                        }
                        else {
                            character.equips[a] = null;
                        }
                    }

                    character.updateStats();
                    character.exp = datainputstream.readInt();
                    character.energy = (short) datainputstream.readInt();
                    character.hp = datainputstream.readInt();

                    addUnit(character);
                }

                for (int i1 = 0; i1 < battleSlots.length; i1++) {
                    short slotId = datainputstream.readShort();
                    if(slotId >= 0) {
                        battleSlots[i1] = findUnit(slotId);
                    }
                    else {
                        battleSlots[i1] = null;
                    }
                }
                inventory = new Inventory();
                inventory.gold = datainputstream.readInt();

                short itemCount = datainputstream.readShort();
                if(itemCount > 0) {
                    for (int a = 0; a < itemCount; a++) {
                        Item item = findItemById(datainputstream.readShort());
                        short count = datainputstream.readShort();
                        inventory.add(item, count);
                    }
                }

                short goodsCount = datainputstream.readShort();
                if(goodsCount > 0) {
                    for (int a = 0; a < goodsCount; a++) {
                        Goods goods = findEquipById(datainputstream.readShort());
                        short count = datainputstream.readShort();
                        inventory.addGoods(goods, count);
                    }
                }
                activeTasks.removeAllElements();
                short effectCount = datainputstream.readShort();
                if(effectCount > 0) {
                    for (int a = 0; a < effectCount; a++) {
                        short effectId = datainputstream.readShort();
                        acceptTask(effectId);
                    }
                }

                canEncounter = datainputstream.readBoolean();

                startGame(true);
            }
            if(readVersion == saveVersion) {
                int j = datainputstream.readInt();
                for (int k = 0; k < j; k++)
                    Settings.put(datainputstream.readUTF(), new IntSetting(datainputstream.readInt()));
                sceneScript = datainputstream.readUTF();
                savedFacing = datainputstream.readByte();
                savedX = datainputstream.readInt();
                savedY = datainputstream.readInt();
                savedViewX = datainputstream.readInt();
                savedViewY = datainputstream.readInt();

                loadTables();

                activeUnits.removeAllElements();
                battleSlots = new Unit[3];
                int l = datainputstream.readInt();
                for (int i1 = 0; i1 < l; i1++) {
                    short typeId = datainputstream.readShort();
                    Unit character = new Unit(findCharacterTemplate(typeId));

                    character.setLevel(datainputstream.readShort());

                    for (int a = 0; a < character.equips.length; a++) {
                        short goodsId = datainputstream.readShort();
                        if(goodsId >= 0) {
                            character.equips[a] = findEquipById(goodsId);
                        }
                        else {
                            character.equips[a] = null;
                        }
                    }

                    character.updateStats();
                    character.exp = datainputstream.readInt();
                    character.energy = (short) datainputstream.readInt();

                    character.hp = datainputstream.readInt();

                    addUnit(character);
                }

                for (int i1 = 0; i1 < battleSlots.length; i1++) {
                    short slotId = datainputstream.readShort();
                    if(slotId >= 0) {
                        battleSlots[i1] = findUnit(slotId);
                    }
                    else {
                        battleSlots[i1] = null;
                    }
                }
                inventory = new Inventory();
                inventory.gold = datainputstream.readInt();

                short itemCount = datainputstream.readShort();
                if(itemCount > 0) {
                    for (int a = 0; a < itemCount; a++) {
                        Item item = findItemById(datainputstream.readShort());
                        short count = datainputstream.readShort();
                        inventory.add(item, count);
                    }
                }

                short goodsCount = datainputstream.readShort();
                if(goodsCount > 0) {
                    for (int a = 0; a < goodsCount; a++) {
                        Goods goods = findEquipById(datainputstream.readShort());
                        short count = datainputstream.readShort();
                        inventory.addGoods(goods, count);
                    }
                }
                activeTasks.removeAllElements();
                short effectCount = datainputstream.readShort();
                if(effectCount > 0) {
                    for (int a = 0; a < effectCount; a++) {
                        short effectId = datainputstream.readShort();
                        acceptTask(effectId);
                    }
                }

                canEncounter = datainputstream.readBoolean();

                quickHpItem = findItemById(datainputstream.readShort());
                quickMpItem = findItemById(datainputstream.readShort());

                startGame(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (datainputstream != null)
                    datainputstream.close();
                if (bytearrayinputstream != null)
                    bytearrayinputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void initHook() {
    }

    public void initResources() {
        FontHolder.cache.clear();
        cloudImage = Collision.loadImage("/pic/load"+GameConfig.imageSuffix);
        sunImage = Collision.loadImage("/pic/yes"+GameConfig.imageSuffix);
        noLabelImage = Collision.loadImage("/pic/no"+GameConfig.imageSuffix);
        background = Collision.loadImage("/pic/cover"+GameConfig.imageSuffix);
        titleArrowImage = Collision.loadImage("/pic/l"+GameConfig.imageSuffix);
        uiBackground = Collision.loadImage("/pic/uibg"+GameConfig.imageSuffix);
        pointerFrames = Collision.loadImage("/pic/ui_2"+GameConfig.imageSuffix);
        frameCorner = Collision.loadImage("/pic/ui_3"+GameConfig.imageSuffix);
        arrowImage = Collision.loadImage("/pic/ar"+GameConfig.imageSuffix);
        barFill = Collision.loadImage("/pic/ui_2_2"+GameConfig.imageSuffix);
        dotImage = Collision.loadImage("/pic/ui_2_6"+GameConfig.imageSuffix);
        numberDigits = Collision.loadImage("/pic/ui_2_3"+GameConfig.imageSuffix);
        arrowImage3 = Collision.loadImage("/pic/ui_2_4"+GameConfig.imageSuffix);
		dialog = loadAnimation("xx",new String[]{"xx"});
        playMusic("7");
        state = 1;
        backdrop = null;
    }

    public void showBattleRewards(int goldAmount, Item item1, Item item2) {
        if (rewardBarImage == null)
            rewardBarImage = Collision.loadImage("/pic/bar"+GameConfig.imageSuffix);
        if (goldIcon == null)
            goldIcon = Collision.loadImage("/pic/g"+GameConfig.imageSuffix);
        if (taskItemIcon == null)
            taskItemIcon = Collision.loadImage("/pic/task"+GameConfig.imageSuffix);
        if (itemImage == null)
            itemImage = Collision.loadImage("/pic/item"+GameConfig.imageSuffix);
        if (equipImage == null)
            equipImage = Collision.loadImage("/pic/equip"+GameConfig.imageSuffix);
        boolean hasReward = false;
        for (int i = 0; i < rewardIcons.length; i++)
            rewardIcons[i] = -1;
        rewardLabels = new Button[3];
        if (goldAmount > 0) {
            rewardLabels[0] = new Button(String.valueOf(goldAmount), panelWidth - itemImage.getHeight() - 15, 2);
            rewardLabels[0].show();
            rewardIcons[0] = 1;
            hasReward = true;
        }
        if (item1 != null) {
            rewardLabels[1] = new Button(item1.name, panelWidth - itemImage.getHeight() - 15, 2);
            rewardLabels[1].show();
            rewardIcons[1] = item1.kind;
            hasReward = true;
        }
        if (item2 != null) {
            rewardLabels[2] = new Button(item2.name, panelWidth - itemImage.getHeight() - 15, 2);
            rewardLabels[2].show();
            rewardIcons[2] = 1;
            hasReward = true;
        }
        if (hasReward)
            state = 26;
        else
            startExpTally();
    }
// Main game canvas: battle entry and exit, encounter setup, the per-frame state
// dispatch, the transformation effect and the game-over screen.
   public static final int[] enemyY = new int[]{174, 142, 206, 174};
   public String savedScript;
   private Image expNumImage;
   private Image expLvUpImage;
   private Image expLvUpNumImage;
   public Image badgeImage;
   public Image potionImage;
   public Image itemIcons;
   public int selectedIndex;
   public int panelSlideTicks;
   public Image backgroundTile;
   int skillCursor;
   AnimPlayer animation;
   Vector battleEffects = new Vector();
   int chatScroll;
   boolean loadedFromSave;

   public void startExpTally() {
      this.fractionDigits = Collision.loadImage("/pic/showexpnum" + GameConfig.imageSuffix);
      this.counterImage = Collision.loadImage("/pic/showexplvup" + GameConfig.imageSuffix);
      this.gainDigits = Collision.loadImage("/pic/showexplvupnum" + GameConfig.imageSuffix);
      this.expPanelX = (360 - this.expPanelWidth) / 2;
      expTallyDone = false;
      this.pendingExp = new int[this.actors.size()];
      this.shownExp = new int[this.actors.size()];
      this.levelUp = new boolean[this.actors.size()];
      for(int i = 0; i < this.actors.size(); ++i) {
         Unit unit = (Unit)this.actors.elementAt(i);
         this.shownExp[i] = unit.exp;
         if(unit.hp <= 0) {
            this.pendingExp[i] = 0;
         } else {
            this.pendingExp[i] = this.battleExp;
         }
      }

      this.state = 28;
   }

   public void loadTables() {
      try {
         this.loadCharacterTemplates("/role.tbd");
         this.loadNpcDefs("/npc.tbd");
         this.loadEnemyDefs("/enemy.tbd");
         this.loadTeamSkills("/skill.tbd");
         this.loadItems("/item.tbd");
         this.loadEquipDefs("/equip.tbd");
         this.loadCraftRecipes("/comp.tbd");
         this.loadTaskDefs("/task.tbd");
      } catch (Exception ex) {
         Collision.handleError(ex);
      }
   }

   public void releaseBuffer() {
      this.background = null;
   }

   public void startGame(boolean loadedFromSave) {
      this.releaseBuffer();
      this.loadedFromSave = loadedFromSave;
      GameConfig.clearImageCache();
      this.loadTables();
      this.resumeGame(this.loadedFromSave);
      this.clearBattleLists();
      this.addMapSprite(this.player);
      this.selectedId = 0;
      this.selectedIndex = 0;
      if(this.loadedFromSave) {
         this.setScript(this.sceneScript);
      } else {
         this.setScript("start.s");
      }
   }

   public void tryTransform() {
      if(Settings.get("M").getValue() == 2) {
         if(!this.transformed && this.transformGauge >= 100) {
            this.transformGauge = 0;
            this.startTransform(true);
         }

      }
   }

   public void startTransform(boolean toHolyForm) {
      this.transformAnim = this.loadAnimation("rf50", new String[]{"rf50"});
      this.transformFrame = 0;
      this.transformed = toHolyForm;
      if(this.transformed) {
         AnimData animData = this.transformAnim.sequences[0];
         this.transformLength = animData.length;
      } else {
         AnimData animData = this.transformAnim.sequences[1];
         this.transformLength = animData.length;
      }

      this.player.locked = true;
      this.state = 30;
   }

   public void updateTransform() {
      ++this.transformFrame;
      if(this.transformFrame >= this.transformLength) {
         this.player.locked = false;
         if(this.transformed) {
            this.player.dispose();
            this.player.setTemplate(this.characterTemplates[0]);
            this.player.restoreStats(this.characterTemplates[0].hp, this.characterTemplates[0].mp);
            this.transformTicks = 300;
         } else {
            this.player.dispose();
            this.player.setTemplate(this.characterTemplates[1]);
            this.player.applyTemplate();
         }

         this.battlePortraits[0] = Collision.loadImage("/pic/ui_h" + this.player.template.id + "" + GameConfig.imageSuffix);
         this.player.reload();
         this.player.setLevel(this.player.level);
         this.state = 20;
      }
   }

   public void paintTransform(Graphics graphics) {
      AnimData animData;
      if(this.transformed) {
         animData = this.transformAnim.sequences[0];
      } else {
         animData = this.transformAnim.sequences[1];
      }

      AnimFrame frame = this.transformAnim.frames[animData.frameIds[this.transformFrame]];
      this.transformAnim.draw(graphics, frame, this.player.screenX(this.viewX, 0), this.player.screenY(this.viewY, 0), this.player.facingLeft);
   }

   public void resumeGame(boolean resume) {
      if(!resume) {
         this.activeUnits.removeAllElements();
         this.player = new Unit(this.characterTemplates[0]);
         this.player.initStats();
         this.battleSlots = new Unit[3];
         this.battleSlots[0] = this.player;
         this.addUnit(this.player);
         this.inventory = new Inventory();
         this.inventory.add(this.itemDefs[0], 5);
         this.inventory.add(this.itemDefs[5], 5);
         this.quickHpItem = this.itemDefs[0];
         this.quickMpItem = this.itemDefs[5];

         for(int i = 0; i < this.teamSkills.length; ++i) {
            if(this.teamSkills[i].id == 25) {
               this.lastTeamSkill = this.teamSkills[i];
               break;
            }
         }
      } else {
         this.player = (Unit)this.activeUnits.firstElement();
         if(this.player.kind == 6) {
            this.setRiding(true);
         } else {
            this.setRiding(false);
         }
      }

   }

   public void rollEncounter() {
      if(this.encounterTable.size() != 0) {
         int roll = Collision.randomInt(0, 100);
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
            this.enterBattle(hit, null, false);
         }
      }

   }

   public void enterBattle(int index, String msg, boolean flag) {
      if(this.encounterTable.size() != 0) {
         this.noticeText = null;

         try {
            for(int idx = 0; idx < this.mapSprites.size(); ++idx) {
               Sprite sprite = (Sprite)this.mapSprites.elementAt(idx);
               if(sprite != null && sprite.kind != 2 && sprite instanceof BattleSprite) {
                  ((BattleSprite)sprite).suspend();
               }
            }

            this.battleSprites.removeAllElements();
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
            this.helpAnim = AnimPlayer.load("/action/help.an", new String[]{"/action/help" + GameConfig.imageSuffix});
            System.gc();
            Collision.freeMemory();
            Thread.sleep(5L);
            if(this.statusIcons == null) {
               this.statusIcons = Collision.loadImage("/pic/ui_2_1" + GameConfig.imageSuffix);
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

            if(this.itemIcons == null) {
               this.itemIcons = Collision.loadImage("/pic/item_b" + GameConfig.imageSuffix);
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

            if(this.headIconsImage == null) {
               this.headIconsImage = Collision.loadImage("/pic/shead" + GameConfig.imageSuffix);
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

            if(this.skillIcons == null) {
               this.skillIcons = Collision.loadImage("/pic/item_d" + GameConfig.imageSuffix);
            }

            if(this.slotMask == null) {
               this.slotMask = Collision.loadImage("/pic/mask" + GameConfig.imageSuffix);
            }

            // remember the field state so exitBattle can restore it
            this.fieldFacing = this.player.facing;
            this.fieldX = this.player.posX;
            this.fieldY = this.player.posY;
            this.fieldViewX = this.viewX;
            this.fieldViewY = this.viewY;
            this.fieldTemplateId = this.player.template.id;
            this.actors.removeAllElements();
            System.gc();
            Collision.freeMemory();
            Thread.sleep(5L);
            if(Settings.get("M").getValue() == 0) {
               this.player.setTemplate(this.characterTemplates[0]);
               this.transformed = true;
            } else {
               this.player.setTemplate(this.characterTemplates[1]);
               this.transformed = false;
            }

            Thread.sleep(1L);

            for(int i3 = 0; i3 < this.battleSlots.length; ++i3) {
               if(this.battleSlots[i3] != null) {
                  this.battleSlots[i3].clearActions();
                  this.battleSlots[i3].prepareBattle();
                  this.battleSlots[i3].setFacing((byte)3);
                  this.battleSlots[i3].setPosition(slotX[i3], partySlotY[i3]);
                  if(this.battleSlots[i3].hp <= 0) {
                     this.battleSlots[i3].hp = 1;
                  }

                  this.actors.addElement(this.battleSlots[i3]);
                  this.addBattleSprite(this.battleSlots[i3]);
               }
            }

            if(Settings.get("M").getValue() == 0) {
               this.player.setTemplate(this.characterTemplates[0]);
               this.transformed = true;
               if(!this.areTeamSkillMembersAlive(this.lastTeamSkill)) {
                  for(int i12 = 0; i12 < this.teamSkills.length; ++i12) {
                     if(this.teamSkills[i12].id == 0) {
                        this.lastTeamSkill = this.teamSkills[i12];
                     }
                  }
               }
            } else {
               this.player.setTemplate(this.characterTemplates[1]);
               this.transformed = false;
               if(!this.areTeamSkillMembersAlive(this.lastTeamSkill)) {
                  for(int i10 = 0; i10 < this.teamSkills.length; ++i10) {
                     if(this.teamSkills[i10].id == 32) {
                        this.lastTeamSkill = this.teamSkills[i10];
                     }
                  }
               }
            }

            this.transformGauge = 0;
            this.energyTicks = 0;
            this.attackRequested = false;
            this.battlePortraits = new Image[this.actors.size()];

            for(int i3 = 0; i3 < this.battlePortraits.length; ++i3) {
               Unit unit = (Unit)this.actors.elementAt(i3);
               this.battlePortraits[i3] = Collision.loadImage("/pic/ui_h" + unit.template.id + "" + GameConfig.imageSuffix);
            }

            this.currentEncounter = (Encounter)this.encounterTable.elementAt(index);
            if(msg == null) {
               this.battleMessage = "";
            } else {
               this.battleMessage = msg;
            }

            this.inBattle = flag;
            int slot = 0;
            this.battleExp = 0;
            int maxWeight = 0;
            int minWeight = 0;
            BattleUnit battleUnit = null;
            int weightSeen = 0;

            // spawn at most four enemies from the encounter groups
            for(int i7 = 0; i7 < 4; ++i7) {
               if(this.currentEncounter.counts[i7] > 0) {
                  for(int i8 = 0; i8 < this.currentEncounter.counts[i7]; ++i8) {
                     int enemyLevel = this.player.level + Collision.randomInt(0, this.currentEncounter.levelRange[i7]);
                     battleUnit = this.addEnemyById(slot, this.currentEncounter.enemyIds[i7], (byte)2, enemyX[slot], enemyY[slot]);
                     battleUnit.setLevel(enemyLevel);
                     if(weightSeen == 0) {
                        maxWeight = battleUnit.expWeight;
                        minWeight = battleUnit.expWeight;
                        weightSeen = 1;
                     }

                     ++slot;
                     if(slot >= 4) {
                        break;
                     }
                  }

                  if(slot >= 4) {
                     break;
                  }

                  if(weightSeen != 0) {
                     if(battleUnit.expWeight > maxWeight) {
                        maxWeight = battleUnit.expWeight;
                     }

                     if(battleUnit.expWeight < minWeight) {
                        minWeight = battleUnit.expWeight;
                     }
                  }
               }
            }

            // experience reward scales with the enemies' exp weights and their count
            this.battleExp = (maxWeight + minWeight) * slot * 12 / 100 * (this.doubleExpEnabled?2:1);
            if(this.quickHpItem != null && this.inventory.countOf(this.quickHpItem) <= 0) {
               this.findHealItem();
            }

            if(this.quickMpItem != null && this.inventory.countOf(this.quickMpItem) <= 0) {
               this.findMagicItem();
            }

            this.centerViewOnPlayer();
            this.fieldMusic = this.currentMidi;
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
         this.helpAnim = null;
         this.battleEffects.removeAllElements();
         if(this.activeSkill != null) {
            for(int i = 0; i < this.skillCasters.length; ++i) {
               if(this.skillCasters[i] != null) {
                  this.skillCasters[i].reload();
               }
            }

            this.activeSkill = null;
            this.skillCasters = null;
            this.animation = null;
         }

         System.gc();
         Collision.freeMemory();
         Thread.sleep(5L);

         for(int i = 0; i < this.battleSprites.size(); ++i) {
            Sprite sprite = (Sprite)this.battleSprites.elementAt(i);
            if(sprite != null && sprite != this.player && sprite instanceof BattleUnit) {
               BattleUnit battleUnit = (BattleUnit)sprite;
               battleUnit.clearEffects();
               battleUnit.dispose();
            }
         }

         this.battleSprites.removeAllElements();
         System.gc();
         Collision.freeMemory();
         Thread.sleep(5L);

         for(int i = 0; i < this.mapSprites.size(); ++i) {
            Sprite sprite = (Sprite)this.mapSprites.elementAt(i);
            if(sprite != null && sprite.kind != 2 && sprite instanceof BattleSprite) {
               BattleSprite battleSprite = (BattleSprite)sprite;
               battleSprite.restore(battleSprite.originX, battleSprite.originY);
            }
         }

         this.player.reload();
         if(this.player.template.id != this.fieldTemplateId) {
            this.player.setTemplate(this.findCharacterTemplate(this.fieldTemplateId));
         }

         this.player.endBattle();
         this.player.setFacing(this.fieldFacing);
         this.player.setPosition(this.fieldX, this.fieldY);
         this.backdrop.load(this.mapName, true);

         for(int i = 0; i < this.itemList.size(); ++i) {
            int[] entry = (int[])this.itemList.elementAt(i);
            this.setTile(entry[0], entry[1], entry[2] != 0, false);
         }

         this.viewX = this.fieldViewX;
         this.viewY = this.fieldViewY;
         this.backdrop.scrollTo(this.viewX, this.viewY);
         if(this.battleMessage.length() > 0) {
            this.setScript(this.battleMessage);
         } else if(withScript && this.rewardTaskId >= 0) {
            Marker marker = this.findTaskById(this.rewardTaskId);
            if(marker != null && this.hasMaterials(marker) && marker.completionScript.length() > 0) {
               this.setScript(marker.completionScript);
            }
         }

         this.state = 3;
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public void rollBattleRewards() {
      int gain;
      int itemIdx;
      int count;
      int i;
      for(i = 0; i < this.rewardIcons.length; ++i) {
         this.rewardIcons[i] = -1;
      }

      gain = this.currentEncounter.rollMoney() * (this.doubleAuto?2:1);
      if(gain > 0) {
         this.inventory.gold += gain;
      }

      itemIdx = this.currentEncounter.rollItemId();
      Item item1 = null;
      if(itemIdx >= 0) {
         item1 = this.findItemById(itemIdx);
         if(item1 != null) {
            this.inventory.add(item1, 1);
         }
      }

      this.rewardTaskId = this.currentEncounter.rollTaskId();
      count = 1;
      Item item2 = null;
      if(this.rewardTaskId >= 0) {
         Marker marker = this.findTaskById(this.rewardTaskId);
         if(marker != null) {
            if(!this.hasMaterials(marker)) {
               item2 = this.findItemById(this.rewardTaskId);
               if(item2 != null) {
                  this.inventory.add(item2, count);
               }
            }
         } else {
            this.rewardTaskId = -1;
         }
      }

      this.showBattleRewards(gain, item1, item2);
   }

   void showNotice(String text) {
      this.noticeText = text;
      this.noticeX = 360;
      this.noticeHoldTicks = 0;
   }

   void scrollNotice() {
      if(this.noticeText != null) {
         this.noticeX -= 6;
         if(360 - this.noticeX > font.stringWidth(this.noticeText)) {
            this.noticeX = 360 - font.stringWidth(this.noticeText);
            ++this.noticeHoldTicks;
            if(this.noticeHoldTicks >= 10) {
               this.noticeText = null;
            }
         }
      }

   }

   void updateStoryScene() {
      ++this.storyTick;

      for(int i = 0; i < this.flyerX.length; ++i) {
         --this.flyerX[i];
      }

      if(this.storyText != null) {
         this.storyText.update();
      }

   }

   public void run() {
      long startTime = System.currentTimeMillis();

      while(DoMidlet.instance.running) {
         if(this.isShown()) {
            if(this.gameMode == 3) {
               this.setScriptMode((byte)0);
            }

            if(this.gameMode == 0 && this.pendingScript != null) {
               System.out.println("Run Script: " + this.pendingScript);
               if(this.scriptRunner == null) {
                  this.scriptRunner = new Settings(this.canvasInstance);
               }

               this.currentScript = this.pendingScript;
               this.pendingScript = null;
               this.scriptRunner.run("/script/" + this.currentScript);
            } else {
               try {
                  try {
                     startTime = System.currentTimeMillis();
                     this.tick();
                     this.handleConfirmKey();
                     Collision.countTick();
                     this.updateFrame();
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
         } else {
            // hidden: wait a frame (a loop that only reads isShown() may never see the screen come back on a JIT VM)
            try {
               Thread.sleep(80L);
            } catch (InterruptedException ex4) {
            }
         }
      }

      DoMidlet.instance.exit();
   }

   public byte getScriptMode() {
      return this.gameMode;
   }

   public void setScriptMode(byte mode) {
      this.gameMode = mode;
   }

   public void updateFrame() {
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
         ++this.loadTicks;
         if(this.gameMode == 2) {
            System.out.println("loadTimes = " + this.loadTicks);
            this.scriptRunner.resume();
         }
         break;
      case 3:
         this.tickField();
         break;
      case 4:
         this.moveView();
         if(Settings.get("CG").getValue() == 0) {
            this.updateStoryScene();
         }
         break;
      case 5:
         this.updateVisible();
         break;
      case 6:
         this.tickPartyMenu();
         break;
      case 7:
         if(this.currentDialog != null) {
            this.currentDialog.update();
         }
         break;
      case 8:
         this.tickSceneEffect();
         break;
      case 9:
         this.tickWait();
         break;
      case 10:
         this.tickScriptedMoves();
         break;
      case 20:
         this.tickBattle();
         this.scrollNotice();
         break;
      case 21:
         this.startIfReady();
         break;
      case 23:
         ++this.panelSlideTicks;
         if(this.teamSkillMenu != null) {
            this.teamSkillMenu.tick();
         }
         break;
      case 24:
         this.tickTaskOffer();
         break;
      case 26:
         this.tickRewardLabels();
         break;
      case 28:
         this.updateUnitExp();
         break;
      case 30:
         this.updateTransform();
         break;
      case 31:
         this.showGameOverDialog();
         break;
      case 32:
         if(this.saveSlotList != null) {
            this.saveSlotList.tick();
         }
         break;
      case 34:
      case 35:
      case 44:
         this.textPage.update();
         break;
      case 38:
         this.scrollNotice();
         ++this.panelSlideTicks;
         if(this.bagItemText != null) {
            this.bagItemText.update();
         }
         break;
      case 39:
         if(this.exitGroup != null) {
            this.exitGroup.tick();
         }
         break;
      case 100:
      case 111:
         this.tickItemShop();
         break;
      case 101:
      case 112:
         this.tickEquipShop();
         break;
      case 102:
      case 113:
         this.tickMakeShop();
         break;
      case 114:
         this.tickCraftConfirm();
         break;
      default:
         break;
      }

      this.tickMessages();
   }

    // 战斗结果
    public static String obtainText = "获得：";
    public static String lostText = "失去：";
    public Item[] items;
    public int skillEnergy;
    public int timer;
    int panStepX;
    int panStepY;
    int startX;
    int startY;
    int panFrame;
    int panFrames;
    int moveParam;
    int maxRange = 200;
    int centerX = 100;
    int centerY = 100;
    int rangeCounter;
    int sceneEffectTick;
    Image[] sceneEffectImages;
    boolean followPlayer;
    int waveTimer;
    int waveCount;
    int waveLimit;
    public int slotIndex;
    int stageIndex;
    Vector messageQueue = new Vector();
    boolean scrolling;
    int scrollOffset;
    public boolean[] unitFlags;
    int menuTop;
    int menuCount;
    AnimPlayer spriteAnim2;

    public void showMenu(String question, String[] options, boolean cancelable) {
        if (question == null) {
            choiceDialog = null;
        } else {
            if (question.length() == 0) {
                choiceDialog = null;
            } else {
                choiceDialog = new Dialog(question, 160, 80, fontHeight, font, (byte) 1);
            }
        }
        int top = fontHeight + 2;
        choiceMenu = new Grid(options, 120, top, 3, font, true);
        choiceCancellable = cancelable;
        selectedId = -1;
        state = 25;
    }

    public void showTask(int questId, boolean onlyAccept) {
        Marker task = findTaskById(questId);
        if (task == null) {
            System.out.println("No Such Task: " + questId);
            return;
        }
        taskOfferText = new Dialog(task.name + "\n" + task.description, 180, 150, fontHeight, font, (byte) 1);
        int top = fontHeight + 2;
        String[] options = questOptions;
        if (onlyAccept) {
            options = new String[1];
            options[0] = questOptions[0];
        }
        taskOfferMenu = new Grid(options, 120, top, options.length, font);
        currentTask = task;
        state = 24;
    }

    public void tickTaskOffer() {
        if (taskOfferMenu != null) {
            taskOfferMenu.tick();
        }
    }

    // scrolls the first queued message across the screen, then drops it
    public void tickMessages() {
        if (scrolling) {
            scrollOffset++;
            String message = (String) messageQueue.firstElement();
            if (8 * scrollOffset > 360 + font.stringWidth(message)) {
                scrolling = false;
                messageQueue.removeElementAt(0);
            }
        } else if (!messageQueue.isEmpty()) {
            scrolling = true;
            scrollOffset = 0;
        }
    }

    public void startIfReady() {
        if (animFrame > 20) {
            beginTeamSkillEffects();
        }

    }

    public void showGameOverDialog() {
        collectUnitsVisible();
        tickUnitEffects();

        if (animFrame > 40) {
            if (inBattle) {
                exitBattle(false);
                this.playMusic(fieldMusic);
                return;
            }

            FontHolder.clearKeys();
            if (canAssassinate) {
                confirmBox = new Cursor("是否使用原地复活功能？", 340, 360 - GameScreen.fontHeight - 20, font.getHeight(), 2, font);
            } else {
                confirmBox = new Cursor("试玩阶段可以随意使用原地复活功能，\n是否使用？", 340, 360 - GameScreen.fontHeight - 20, font.getHeight(), 2, font);
            }
            state = 37;
        }
    }

    public void tickScriptedMoves() {
        BattleSprite t;
        updateVisible();

        boolean finish = true;
        for (int i1 = 0; i1 < movingSprites.length; i1++) {
            t = movingSprites[i1];
            moveElapsed[i1]++;
            if (t == null) {
                continue;
            }
            if (moveElapsed[i1] > moveTicks[i1]) {
                t.setState((byte) 0);
            } else {
                t.setState((byte) 1);
                t.move(moveDx[i1], moveDy[i1]);
                finish = false;
                if (followPlayer && t == player) {
                    centerViewOnPlayer();
                }
            }
        }

        if (finish) {
            movingSprites = null;
            moveDx = null;
            moveDy = null;
            moveTicks = null;
            moveElapsed = null;
            state = 3;
            if (scriptRunner != null) {
                if (gameMode == 2) {
                    scriptRunner.resume();
                }
            }
            FontHolder.clearKeys();
        }
    }

    public void tickWait() {
        waitTick++;
        updateVisible();
        if (waitTick > waitTicks) {
            state = 3;
            if (scriptRunner != null) {
                if (gameMode == 2) {
                    scriptRunner.resume();
                }
            }
            FontHolder.clearKeys();
        }
    }

    public void tickSceneEffect() {
        sceneEffectTick++;
        refreshVisibleObjects();
        if (sceneEffectType == 7) {
            if (sceneEffectTick == 20) {
                sceneEffectImages[0] = Collision.loadImage("/pic/sky20" + GameConfig.imageSuffix);
                sceneEffectImages[1] = Collision.loadImage("/pic/sky21" + GameConfig.imageSuffix);
                sceneEffectImages[2] = Collision.loadImage("/pic/sky22" + GameConfig.imageSuffix);
            }
        }

        if (finished) {
            sceneEffectImages = null;
            sceneEffectAnim = null;
            state = 3;
            if (sceneEffectType == 1) {
                if (player.template == characterTemplates[0]) {
                    player.setTemplate(characterTemplates[1]);
                    player.applyTemplate();
                } else if (player.template == characterTemplates[1]) {
                    player.setTemplate(characterTemplates[0]);
                    player.applyTemplate();
                }
                setPlayerHidden(false);
            } else if (sceneEffectType == 5) {
                clearNpcScript(((IntSetting) mapSprites.get(0)).getValue());
            } else if (sceneEffectType == 6) {
                clearNpcScript(((IntSetting) mapSprites.get(0)).getValue());
            } else if (sceneEffectType == 7) {
                clearNpcScript(((IntSetting) mapSprites.get(0)).getValue());
            }

            if (scriptRunner != null) {
                if (gameMode == 2) {
                    scriptRunner.resume();
                }
            }
            FontHolder.clearKeys();
        }
    }

    public void tickField() {
        updateVisible();
        updateWorld();
    }

    public void tickEnergy() {
        if (player.hp <= 0) {
            return;
        }
        if ((Settings.get("M").getValue() == 2)) {
            if (transformed) {
                transformTicks--;
                if (transformTicks <= 0) {
                    startTransform(false);
                }
            } else {
                // add energy
                energyTicks++;
                if (energyTicks > 10) {
                    energyTicks = 0;
                    transformGauge += player.gaugeRate();
                    if (transformGauge > 100) {
                        transformGauge = 100;
                    }
                }
            }
        }
    }

    public void tickBattle() {
        if (Settings.get("CG").getValue() == 2) {
            infoWidth++;
            if (infoWidth > 1) {
                state = 40;
                infoWidth = 0;
            }
        } else if (Settings.get("CG").getValue() == 3) {
            clearStoryScene();
            infoWidth++;
            if (infoWidth >= 15) {
                infoWidth = 0;
                Settings.put("CG", new IntSetting(4));
                this.startTeamSkill(lastTeamSkill);
            }
        }
        updateUnits();
        updateWorld();
        tickEnergy();
        tickBattleEffects();
        updateTeamSkill();
        critTicks--;
    }

    // 更新。主要用来进行按钮动画
    public void tickRewardLabels() {
        for (int i1 = 0; i1 < rewardLabels.length; i1++) {
            if (rewardLabels[i1] != null) {
                rewardLabels[i1].tick();
            }
        }
    }

    public void updateUnitExp() {
        int doneCount = 0;
        for (int i1 = 0; i1 < actors.size(); i1++) {
            Unit unit = (Unit) actors.elementAt(i1);
            if (pendingExp[i1] > 0) {
                if (pendingExp[i1] > 131) {
                    shownExp[i1] += 131;
                    pendingExp[i1] -= 131;
                } else {
                    shownExp[i1] += pendingExp[i1];
                    pendingExp[i1] = 0;
                }
            } else {
                doneCount++;
                unit.exp = shownExp[i1];
            }

            if (shownExp[i1] >= unit.nextExp) {
                shownExp[i1] -= unit.nextExp;
                unit.setLevel(unit.level + 1);
                unit.updateStats();
                levelUp[i1] = true;
            }
        }
        if (actors.size() == doneCount) {
            expTallyDone = true;
        }

    }

    public void moveView() {
        boolean arrived = false;

        if (panMode == 0) {
            if (viewX < panTargetX) {
                viewX += panStepX;
                if (viewX > panTargetX) {
                    viewX = panTargetX;
                }
            } else if (viewX > panTargetX) {
                viewX -= panStepX;
                if (viewX < panTargetX) {
                    viewX = panTargetX;
                }
            }
            if (viewY < panTargetY) {
                viewY += panStepY;
                if (viewY > panTargetY) {
                    viewY = panTargetY;
                }
            } else if (viewY > panTargetY) {
                viewY -= panStepY;
                if (viewY < panTargetY) {
                    viewY = panTargetY;
                }
            }
            if ((viewX == panTargetX) && (viewY == panTargetY)) {
                arrived = true;
            }

        } else if (panMode == 1) {
            if (panFrame < panFrames) {
                panFrame++;
                viewX += panStepX;
                viewY += panStepY;
            } else {
                arrived = true;
            }
        }

        backdrop.scrollTo(viewX, viewY);
        updateVisible();

        if (arrived) {
            FontHolder.clearKeys();
            state = 3;
            if (scriptRunner != null) {
                if (gameMode == 2) {
                    scriptRunner.resume();
                }
            }
        }
    }

    // refresh visible objects
    public void refreshVisibleObjects() {
        sprites.removeAllElements();

        if (focusMode && focusShowsPlayer) {
            sprites.addElement(player);
        }
        //find all visible sprites
        for (int i1 = 0; i1 < mapSprites.size(); i1++) {
            Sprite sprite = (Sprite) mapSprites.elementAt(i1);
            if (sprite == null) {
                continue;
            }
            sprite.update();
            if (Settings.get("CG").getValue() == 0) {
                if ((storyTick % flyerAnim.sequences[1].length == 16) && (sprite.kind == 0)) {
                    BattleSprite npc = (BattleSprite) sprite;
                    if (npc.typeId == 87) {
                        int windowLeft = viewX + flyerX[1] - 60 - battleRange;
                        if (windowLeft < sprite.posX && sprite.posX < windowLeft + battleRange) {
                            npc.removed = false;
                        }
                    }
                }
            }
            if (sprite.removed) {
                continue;
            }
            if (sprite instanceof BattleSprite) {
                ((BattleSprite) sprite).animate();
            }
            if (sprite.kind == 0) {
                BattleSprite npc = (BattleSprite) sprite;
                if (npc.moveMode == 2) {
                    if ((player.touches(npc) == false)) {
                        npc.despawn();
                    }
                } else if ((npc.moveMode == 0) && (npc.stepsLeft > 0)) {
                    npc.takeStep();
                    npc.setState((byte) 1);
                    npc.reset();
                    if (canMove(npc)) {
                        npc.advance();
                    } else {
                        npc.setState((byte) 0);
                    }
                }
            }

            if (focusMode) {
                if (focusIds != null) {
                    for (int i2 = 0; i2 < focusIds.length; i2++) {
                        if (sprite.id == focusIds[i2]) {
                            sprites.addElement(sprite);
                            break;
                        }
                    }
                }
            } else {
                //判断并输出画面区域内活动元素
                if (sprite.intersects(viewX, viewY, 360, 360)) {
                    sprites.addElement(sprite);
                }
            }
        }
    }

    public void updateVisible() {
        refreshVisibleObjects();
    }

    public void collectUnitsVisible() {
        sprites.removeAllElements();

        //find all visible units
        for (int i1 = 0; i1 < battleSprites.size(); i1++) {
            Sprite unit = (Sprite) battleSprites.elementAt(i1);
            if (unit == null) {
                continue;
            }
            unit.update();
            if (unit.removed) {
                continue;
            }
            sprites.addElement(unit);
        }
    }

    public void updateUnits() {
        collectUnitsVisible();
        boolean enemiesGone = true;
        boolean playerDead = true;
        for (int i3 = 0; i3 < battleSprites.size(); i3++) {
            Sprite unit = (Sprite) battleSprites.elementAt(i3);
            if (unit == null) {
                continue;
            }
            if (unit.kind == 3) {
                if (!unit.removed) {
                    enemiesGone = false;
                }
                exchangeHits((BattleUnit) unit);
                actUnit((BattleUnit) unit);
            } else if (unit.kind == 2) {
                Unit unit2 = (Unit) unit;
                if ((unit2.typeId == 0) || (unit2.typeId == 1)) {
                } else {
                    actUnit(unit2);
                }
            } else if (unit.kind == 4) {
                if (unit.removed) {
                    battleSprites.removeElementAt(i3);
                    i3--;
                }
            }
        }

        if (player.hp > 0) {
            playerDead = false;
        } else {
            if ((player.action != 3)
                    && (player.action != 4)) {
                player.die();
                player.setAction((byte) 3, true);
            }
        }
        if (enemiesGone) {
            rollBattleRewards();
        }

        if (playerDead) {
            showGameOver();
        }
        tickUnitEffects();
    }

    public void tickUnitEffects() {
        for (int i1 = 0; i1 < battleSprites.size(); i1++) {
            Sprite unit = (Sprite) battleSprites.elementAt(i1);
            if (unit == null) {
                continue;
            }
            if (unit.removed) {
                continue;
            }
            if (unit instanceof BattleSprite) {
                ((BattleSprite) unit).animate();
            }
        }
    }

    public void tickBattleEffects() {
        for (int i1 = 0; i1 < battleEffects.size(); i1++) {
            Effect t = (Effect) battleEffects.elementAt(i1);
            if (t.removed) {
                battleEffects.removeElementAt(i1);
                i1--;
            } else {
                t.update();
            }
        }
    }

    public void addBattleEffect(Effect e) {
        battleEffects.addElement(e);
    }

    public int attack(BattleUnit source, BattleUnit target) {
        if (!source.canHit(target)) {
            return 0;
        }
        //miss
        if (Collision.randomPercent() < target.evasion()) {
            source.showMiss();
            return 0;
        }
        //damage
        int damage;
        byte hitStyle = 0;
        if (Collision.randomPercent() < source.critRate()) {
            damage = source.attackPower() * 2 - target.defense();
            hitStyle = 1;
            if ((source.kind == 2) && ((source.typeId == 0) || (source.typeId == 1))) {
                critTicks = critShakeTicks;
                backdrop.shake(critShakeTicks, 2);
            }
        } else if (Collision.randomPercent() < (source.stunRate() + source.agility() / target.agility())) {
            damage = source.attackPower() - target.defense();

            target.stun();
        } else if (Collision.randomPercent() < (source.breakRate() + source.agility() / target.agility())) {
            //reduce def
            target.lowerDefense(source.breakRate() * source.agility() / 10);

            damage = source.attackPower() - target.defense();
        } else {
            damage = source.attackPower() - target.defense();
        }
        if (source.kind == 2) {
            if (source.typeId == 1) {
                if (hitStyle == 0) {
                    hitStyle = (byte) Collision.randomInt(0, 2);
                    if (hitStyle == 1) {
                        critTicks = critShakeTicks;
                    }
                }
            } else if (source.typeId == 0) {
                if (hitStyle == 0) {
                    int roll = Collision.randomInt(0, 10);
                    if ((roll < 6) && (roll >= 3)) {
                        critTicks = critShakeTicks;
                        hitStyle = 1;
                    } else if (roll >= 6) {
                        hitStyle = 3;
                    }
                }
            }

        }

        if (damage <= 10) {
            damage = Collision.randomInt(10, 15);
        }

        if (damage > 0) {
            target.takeDamage(damage, hitStyle);
            source.heal(source.drainRate() * damage / 100);
        }
        return damage;
    }

    public void exchangeHits(BattleUnit source) {
        if (source.hp <= 0) {
            return;
        }

        if (source.kind == 3) {
            for (int i1 = 0; i1 < actors.size(); i1++) {
                Unit target = (Unit) actors.elementAt(i1);
                if (target.hp <= 0) {
                    continue;
                }
                if (attack(target, source) > 0) {
                    if (source.hp <= 0) {
                        source.die();
                        source.setAction((byte) 3, true);
                        source.resetFrame();
                        return;
                    } else {
                        source.setAction((byte) 2, true);
                        source.resetFrame();
                        int pushX = 8;
                        int pushY = 0;
                        if (target.facingLeft) {
                            pushX = -pushX;
                        }
                        if (canMoveBy(source, pushX, pushY)) {
                            source.move(pushX, pushY);
                        }
                    }
                }
                if (attack(source, target) > 0) {
                    if (target.hp > 0) {
                        target.setState((byte) 2);
                    } else {
                        target.die();
                        target.setAction((byte) 3, true);
                    }
                }

            }
        }
    }

    public void checkSkillHits() {
        if (activeSkill == null) {
            return;
        }
        if (skillCasters == null) {
            return;
        }

        // get avg stat
        int length = skillCasters.length;
        int avgPower = 0, avgAgility = 0;
        for (int i3 = 0; i3 < length; i3++) {
            avgPower += skillCasters[i3].skillPower();
            avgAgility += skillCasters[i3].agility();
        }
        avgPower /= length;
        avgAgility /= length;

        for (int i5 = 0; i5 < battleSprites.size(); i5++) {
            final Sprite sprite = (Sprite) battleSprites.elementAt(i5);
            if (sprite == null) {
                continue;
            }
            if (sprite.kind != 3) {
                continue;
            }
            boolean hit = false;
            BattleUnit target = (BattleUnit) sprite;
            if (target.hp <= 0) {
                continue;
            }
            if (activeSkill.area == 0) {
                int range = 160;
                if (Math.abs(target.posY - skillCasters[0].posY) < 20) {
                    if (skillCasters[0].facingLeft) {
                        if ((target.posX < skillCasters[0].posX) && (target.posX > skillCasters[0].posX - range)) {
                            hit = true;
                        }
                    } else {
                        if ((target.posX > skillCasters[0].posX) && (target.posX < skillCasters[0].posX + range)) {
                            hit = true;
                        }
                    }
                }
            } else if (activeSkill.area == 1) {
                if ((Math.abs(target.posX - skillCasters[0].posX) < 80) && (Math.abs(target.posY - skillCasters[0].posY) < 80)) {
                    hit = true;
                }
            } else if (activeSkill.area == 2) {
                hit = true;
            }
            if (hit) {
                int damage = (avgPower + activeSkill.power - target.defense() / 2) * 6 / 5;
                System.out.println("skill dhp = " + damage);
                if (damage > 0) {
                    target.takeDamage(damage, (byte) 0);
                    if (target.hp <= 0) {
                        target.die();
                        target.setAction((byte) 3, true);
                    } else {
                        target.setAction((byte) 2, true);
                        target.resetFrame();
                    }
                }
            }
        }
    }

    public Unit pickUnit(byte pickType) {
        int length = actors.size();
        if (length == 0) {
            return player;
        } else if (length == 1) {
            return (Unit) actors.firstElement();
        }

        Unit target = (Unit) actors.firstElement();
        for (int i1 = 1; i1 < actors.size(); i1++) {
            Unit source = (Unit) actors.elementAt(i1);
            if (source.hp <= 0) {
                continue;
            }

            if (pickType == 0) {
                if (source.hp < target.hp) {
                    target = source;
                }
            } else if (pickType == 1) {
                if (source.hp > target.hp) {
                    target = source;
                }
            } else if (pickType == 2) {
                if (source.level < target.level) {
                    target = source;
                }
            } else if (pickType == 1) {
                if (source.level > target.level) {
                    target = source;
                }
            }
        }

        return target;
    }

    public BattleUnit pickEnemy(byte pickType) {
        BattleUnit enemy = null;
        for (int i1 = 0; i1 < battleSprites.size(); i1++) {
            Sprite tmp = (Sprite) battleSprites.elementAt(i1);
            if (tmp.kind != 3) {
                continue;
            }
            BattleUnit source2 = (BattleUnit) tmp;
            if (source2.hp <= 0) {
                continue;
            }
            if (enemy == null) {
                enemy = source2;
            } else {
                if (pickType == 0) {
                    if (source2.hp < enemy.hp) {
                        enemy = source2;
                    }
                } else if (pickType == 1) {
                    if (source2.hp > enemy.hp) {
                        enemy = source2;
                    }
                } else if (pickType == 2) {
                    if (source2.level < enemy.level) {
                        enemy = source2;
                    }
                } else if (pickType == 1) {
                    if (source2.level > enemy.level) {
                        enemy = source2;
                    }
                }
            }
        }
        return enemy;
    }

	Image backgroundImage;

	Image menuH6Image;

	Image menuH7Image;

	Image fenceImage;

	boolean quitYesSelected;

	void tickPartyMenu() {
		if (partyMenuMode == 0) {
			return;
		}
		if (detailPanel != null) {
			detailPanel.update();
		}
		if (teamSkillList != null) {
			teamSkillList.tick();
		}
		if (bagItemList != null) {
			bagItemList.tick();
		}
		if (hintGroup != null) {
			hintGroup.tick();
		}
		if (systemMenu != null) {
			systemMenu.tick();
		}
		if (equipSlotMenu != null) {
			equipSlotMenu.tick();
		}
		if (equipChoiceList != null) {
			equipChoiceList.tick();
		}
		if (equippedNameLabel != null) {
			equippedNameLabel.tick();
		}
		if (bottomLayer != null) {
			bottomLayer.update();
		}
		if (saveSlotList != null) {
			saveSlotList.tick();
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
				sprite.target = pickUnit(sprite.def.behavior);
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
									sprite.setFacing((byte) 3);
								} else {
									sprite.setFacing((byte) 2);
								}
								if ((Collision.randomBits() & 0x1) == 0)
									sprite.setAction((byte) 5);
								else {
									sprite.setAction((byte) 4);
								}
							}
							break;
						}
					}
				}
				if (f == 0) {
					sprite.setTarget(sprite.target);

					if (canMove(sprite)) {
						sprite.advance();
					}
				}

			} else if (canMove(sprite)) {
				sprite.advance();
			}

			if (sprite.typeId == 6) {
				if (((sprite.action == 4) || (sprite.action == 5)) && (sprite.frame == 5)) {
					int vel = 20;
					if (sprite.facingLeft) {
						vel *= -1;
					}
					Effect effect = new Effect(sprite.animPlayer, sprite.animPlayer.sequenceCount - 1, sprite.posX,
							sprite.posY, vel, 0, sprite);

					effect.setLifetime(10);
					sprite.addEffect(effect);

				}

			} else if (sprite.typeId == 22) {
				if (sprite.action == 4) {
					if (sprite.frame == 2) {
						int vel = 20;
						if (sprite.facingLeft) {
							vel *= -1;
						}
						Effect effect = new Effect(sprite.animPlayer, sprite.animPlayer.sequenceCount - 2, sprite.posX,
								sprite.posY, vel, 0, sprite);

						effect.setLifetime(10);
						sprite.addEffect(effect);
					}
				} else if (sprite.action == 5) {
					if (sprite.frame == 7) {
						int vel = 20;
						if (sprite.facingLeft) {
							vel *= -1;
						}
						Effect effect = new Effect(sprite.animPlayer, sprite.animPlayer.sequenceCount - 1, sprite.posX,
								sprite.posY, vel, 0, sprite);
						effect.setLifetime(10);
						sprite.addEffect(effect);
					}

				}

			} else if ((sprite.typeId == 24)
					&& (sprite.action == 4)
					&& (sprite.frame == 2)) {
				int vel = 10;
				if (sprite.facingLeft) {
					vel *= -1;
				}
				Effect effect = new Effect(sprite.animPlayer, sprite.animPlayer.sequenceCount - 1, sprite.posX,
						sprite.posY, vel, 0, sprite);

				effect.setLifetime(20);
				sprite.addEffect(effect);
			}

		} else if (sprite.kind == 2) {
			Unit ally = (Unit) sprite;
			if (ally.phase == 0) {
				boolean f = false;
				for (int i = 0; i < this.battleSprites.size(); i++) {
					Sprite unit = (Sprite) this.battleSprites.elementAt(i);
					if ((unit.kind == 3) && (((BattleUnit) unit).hp > 0)) {
						int ucx = unit.posX + (unit.width >> 1);
						int ucy = unit.posY + (unit.height >> 1);
						int dx = Math.abs(cx - ucx);
						int dy = Math.abs(cy - ucy);
						if ((dx < ally.range) && (dy < 10)) {
							if (ally.ready) {
								f = true;

								if (cx < ucx) {
									ally.setFacing((byte) 3);
								} else {
									ally.setFacing((byte) 2);
								}
								if (ally.typeId == 4) {
									if (Collision.randomInt(0, 100) < ally.template.luck)
										ally.setAction((byte) 7);
									else
										ally.setAction((byte) 6);

								} else {
									ally.setAction((byte) 6);
									if (Collision.randomInt(0, 100) < ally.template.luck) {
										ally.chainAttack = true;
									} else {
										ally.chainAttack = false;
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
					ally.setAction((byte) 1);

					if (canMove(ally)) {
						ally.advance();
					}
				} else {
					ally.setAction((byte) 0);
				}

			} else if (canMove(sprite)) {
				sprite.advance();
			}

			if (ally.typeId == 2) {
				if (ally.action == 6) {
					if (ally.frame == 2) {
						int vel = 20;
						if (ally.facingLeft) {
							vel *= -1;
						}
						Effect effect = new Effect(ally.animPlayer, ally.animPlayer.sequenceCount - 2, ally.posX,
								ally.posY, vel, 0, ally);

						effect.setLifetime(10);
						ally.addEffect(effect);
					}

				} else if (ally.action == 7) {
					if (ally.frame == 7) {
						int vel = 20;
						if (ally.facingLeft) {
							vel *= -1;
						}
						Effect effect = new Effect(ally.animPlayer, ally.animPlayer.sequenceCount - 1, ally.posX,
								ally.posY, vel, 0, ally);
						effect.setLifetime(10);
						ally.addEffect(effect);
					}

				}

			} else if ((ally.typeId == 4)
					&& (ally.action == 6)
					&& (ally.frame == 2)) {
				int vel = 10;
				if (ally.facingLeft) {
					vel *= -1;
				}
				Effect effect = new Effect(ally.animPlayer, ally.animPlayer.sequenceCount - 1, ally.posX,
						ally.posY, vel, 0, ally);
				effect.setLifetime(20);
				ally.addEffect(effect);
			}
		}
	}

	public void quitGame() {
		DoMidlet.instance.running = false;
	}

	public void openPartyMenu() {

		tabImage = Collision.loadImage("/pic/ui_1"
				+ GameConfig.imageSuffix);
		pointerFrames = Collision.loadImage("/pic/ui_2" + GameConfig.imageSuffix);
		tabIconImage = Collision.loadImage("/pic/ui_items_2"
				+ GameConfig.imageSuffix);

		skillIconImage = Collision.loadImage("/pic/equip" + GameConfig.imageSuffix);

		portraitImages = new Image[activeUnits.size()];

		for (int i = 0; i < portraitImages.length; i++) {
			Unit unit = (Unit) activeUnits.elementAt(i);
			portraitImages[i] = Collision.loadImage("/pic/menu_h"
					+ (unit.typeId == 6 ? 1 : unit.typeId) + ""
					+ GameConfig.imageSuffix);
		}

		emptySlotImage = Collision.loadImage("/pic/menu_h6"
				+ GameConfig.imageSuffix);
		overlayImage = Collision.loadImage("/pic/menu_h7"
				+ GameConfig.imageSuffix);

		headIconsImage = Collision.loadImage("/pic/shead" + GameConfig.imageSuffix);

		state = 6;
		partyMenuMode = 0;
		partyMenuTab = 0;
		selectedMember = 0;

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

	public void updatePartyMenu() {

		int width = 240;

		int height = 320;

		switch (partyMenuMode) {
		case 0:
			if (FontHolder.isKeyPressed(10, true)) {
				exitScreen();
			} else if (GameScreen.isDownPressed()) {
				partyMenuTab++;

				if (partyMenuTab > 6) {
					partyMenuTab = 0;
				}
				refresh();
			} else if (GameScreen.isUpPressed()) {
				partyMenuTab--;

				if (partyMenuTab < 0) {
					partyMenuTab = 6;
				}
				refresh();

			} else if (GameScreen.isConfirmPressed()
					|| FontHolder.isKeyPressed(9, true)) {

				if (partyMenuTab == 0) {
					partyMenuMode = 1;
				} else if (partyMenuTab == 1) {

					partyMenuMode = 2;
				} else if (partyMenuTab == 2) {

					partyMenuMode = 3;
				} else if (partyMenuTab == 3) {
					partyMenuMode = 6;
				} else if (partyMenuTab == 4) {
					partyMenuMode = 11;
				} else if (partyMenuTab == 5) {
					partyMenuMode = 14;
				} else if (partyMenuTab == 6) {
					partyMenuMode = 20;
				}

			}
			break;
		case 1: {
			if (tabText != null) {
				tabText.update();
			}
			int previous = selectedMember;

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 0;
			} else if (GameScreen.isDownPressed()) {
				selectedMember++;

				if (selectedMember >= activeUnits.size()) {
					selectedMember = 0;

				}
			} else if (GameScreen.isUpPressed()) {
				selectedMember--;
				if (selectedMember < 0) {
					selectedMember = activeUnits.size() - 1;

				}

			}

			if (previous != selectedMember) {
				refresh();
			}

			break;

		}
		case 2: {

			int previous = selectedMember;

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 0;
			}

			if (previous != selectedMember) {
				refresh();
			}

			if (teamSkillList != null) {
				teamSkillList.handleInput();

				if (teamSkillList.hasMoved()) {
					detailPanel = new Cursor(
							((Event) teamSkillList.getSelected()).description, width - 10,
							55, fontHeight, 2, font);
				}
			}

			break;

		}
		case 3: {

			int previous = bagTab;

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 0;
			} else if (GameScreen.isRightPressed()) {
				bagTab++;

				if (bagTab > 2) {
					bagTab = 0;

				}
			} else if (GameScreen.isLeftPressed()) {
				bagTab--;
				if (bagTab < 0) {
					bagTab = 2;

				}

			} else if (GameScreen.isConfirmPressed()
					|| FontHolder.isKeyPressed(9, true)) {

				if (bagTab == 0) {
					if (bagItemList != null) {

						int h = fontHeight + 2;
						hintGroup = new Grid(itemOptions, 120, h, itemOptions.length,
								font);

						partyMenuMode = 4;

					}

				}
			}

			if (previous != bagTab) {
				refresh();
			}

			if (bagItemList != null) {
				bagItemList.handleInput();

				if (bagItemList.hasMoved()) {
					detailPanel = new Cursor(
							((EquipEntry) bagItemList.getSelected()).item.description,
							width - 10, 55, fontHeight, 2, font);
				}
			}
			break;

		}
		case 4:
			if (FontHolder.isKeyPressed(10, true)) {
				hintGroup = null;
				partyMenuMode = 3;
			}

			else if (hintGroup != null) {

				hintGroup.handleInput();

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {

					if (hintGroup.getSelectedIndex() == 0) {

						if (useItemOnAllies(((EquipEntry) bagItemList
								.getSelected()).item) <= 0) {
							bagItemList.setIndex(0);
						}
						hintGroup = null;
						partyMenuMode = 3;
						refresh();
					} else {
						hintGroup = null;
						partyMenuMode = 3;
					}

				}
			}

			break;
		case 5:

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 3;
			} else if (GameScreen.isRightPressed()) {

				selectedMember++;

				if (selectedMember >= activeUnits.size()) {
					selectedMember = 0;
				}

			} else if (GameScreen.isLeftPressed()) {

				selectedMember--;

				if (selectedMember < 0) {
					selectedMember = activeUnits.size() - 1;
				}

			}

			break;
		case 6: {

			int previous = selectedMember;

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 0;
			} else if (GameScreen.isRightPressed()) {
				selectedMember++;

				if (selectedMember >= activeUnits.size()) {
					selectedMember = 0;
				}
			} else if (GameScreen.isLeftPressed()) {
				selectedMember--;
				if (selectedMember < 0) {
					selectedMember = activeUnits.size() - 1;
				}
			}
			if (previous != selectedMember) {
				refresh();
			}
			if (equipSlotMenu != null) {
				equipSlotMenu.handleInput();

				Object unitStatus = null;

				{
					// Equipment

					int index = equipSlotMenu.getSelectedIndex();
					Goods skill = ((Unit) activeUnits
							.elementAt(selectedMember)).equips[index];

					if (equipSlotMenu.hasMoved()) {

						byte type = ((Unit) activeUnits.elementAt(selectedMember)).slotTypes[index];

						if (inventory.slots[type].size() > 0) {
							EquipSlot[] slots = new EquipSlot[inventory.slots[type].size()];

							inventory.slots[type].copyInto(slots);

							int h = fontHeight + 2;
							int w = 85;
							int count = (height - fontHeight * 2 - 45) / h;

							equipChoiceList = new Grid(slots, w, h, count, font);
						} else {
							equipChoiceList = null;
						}
						String text = GameScreen.emptyText;

						if (skill != null) {
							text = skill.name;
						}

						equippedNameLabel = new Button(text, width - 20, 2);
						equippedNameLabel.show();
					}

					if (GameScreen.isConfirmPressed()
							|| FontHolder.isKeyPressed(9, true)) {

						String text = GameScreen.emptyText;

						if (equipChoiceList != null) {

							int h = fontHeight + 2;

							if (skill != null) {
								replaceMode = 0;
								levelGroup = new Grid(actionLabels[replaceMode],
										120, h, actionLabels[replaceMode].length,
										font);

								partyMenuMode = 25;
							} else {
								Goods equipment = ((EquipSlot) equipChoiceList
										.getSelected()).goods;

								text = equipment.name;

								equippedNameLabel = new Button(text, width - 20, 2);
								equippedNameLabel.show();

								Goods skill2 = ((Unit) activeUnits
										.elementAt(selectedMember)).equips[equipSlotMenu
										.getSelectedIndex()];

								bottomLayer = new Cursor(equipment.describe(
										skill2), 114, 182, font.getHeight() + 2, 2,
										font);

								partyMenuMode = 8;
							}

						} else {
							if (skill != null) {
								int h = fontHeight + 2;
								replaceMode = 1;
								levelGroup = new Grid(actionLabels[replaceMode], 120,
										h, actionLabels[replaceMode].length, font);

								partyMenuMode = 25;
							}

						}

					}
				}
			}
			break;
		}

		case 8:

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 6;
			}

			if (equipChoiceList != null) {

				equipChoiceList.handleInput();

				if (equipChoiceList.hasMoved()) {

					Goods equipment = ((EquipSlot) equipChoiceList.getSelected()).goods;
					String text = equipment.name;

					equippedNameLabel = new Button(text, width - 20, 2);
					equippedNameLabel.show();

					Goods skill2 = ((Unit) activeUnits.elementAt(selectedMember)).equips[equipSlotMenu
							.getSelectedIndex()];

					bottomLayer = new Cursor(equipment.describe(skill2), 114,
							182, font.getHeight() + 2, 2, font);
				}

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {
					int h = fontHeight + 2;

					confirmMenu = new Grid(equipOptions, 120, h,
							equipOptions.length, font);

					listOffset = equipSlotMenu.getSelectedIndex();

					partyMenuMode = 9;

				}
			}
			break;
		case 9:

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 8;
				confirmMenu = null;
			}

			if (confirmMenu != null) {

				confirmMenu.handleInput();

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {

					if (confirmMenu.getSelectedIndex() == 0) {
						equipItem(((Unit) activeUnits.elementAt(selectedMember)),
								equipSlotMenu.getSelectedIndex(),
								((EquipSlot) equipChoiceList.getSelected()).goods);

						refresh();
						partyMenuMode = 6;
					} else {
						partyMenuMode = 8;
					}
					confirmMenu = null;
				}
			}
			break;

		case 10:

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 0;
			}
			break;
		case 11: {
			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 0;
			}

			if (questText != null) {
				questText.update();
			}
			break;
		}
		case 14: {
			if (tabText != null) {
				tabText.update();
			}
			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 0;
			}
			break;
		}
		case 20:

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 0;
			}
			if (systemMenu != null) {
				systemMenu.handleInput();

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {

					if (systemMenu.getSelectedIndex() == 0) {
						partyMenuMode = 21;
					} else if (systemMenu.getSelectedIndex() == 1) {
						partyMenuMode = 22;
					} else if (systemMenu.getSelectedIndex() == 2) {
						partyMenuMode = 23;
					} else if (systemMenu.getSelectedIndex() == 3) {
						quitYesSelected = false;

						partyMenuMode = 24;
					}

				}
			}
			break;
		case 21:
		case 22: {
			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 20;
			}

			if (saveSlotList != null) {
				saveSlotList.handleInput();

				if (GameScreen.isConfirmPressed()
						|| FontHolder.isKeyPressed(9, true)) {

					if (partyMenuMode == 21) {
						saveGame(saveSlotList.getSelectedIndex());

						refresh();
					} else if (partyMenuMode == 22) {
						loadGame(saveSlotList.getSelectedIndex());
					}

				}
			}
			break;

		}
		case 23:

			if (FontHolder.isKeyPressed(10, true)) {
				saveSettings();
				partyMenuMode = 20;
			}
			adjustVolume();
			break;
		case 24:

			if (FontHolder.isKeyPressed(10, true)) {

				partyMenuMode = 20;
			} else if (GameScreen.isUpPressed()
					|| GameScreen.isDownPressed()) {
				quitYesSelected = !quitYesSelected;

			}
			else if (GameScreen.isConfirmPressed()
					|| FontHolder.isKeyPressed(9, true)) {

				if (quitYesSelected) {
					initResources();
				} else {
					partyMenuMode = 20;
				}

			}

			break;

		case 25:

			if (FontHolder.isKeyPressed(10, true)) {
				partyMenuMode = 6;
				levelGroup = null;
			} else {

				switch (replaceMode) {
				case 0:
					levelGroup.handleInput();

					if (GameScreen.isConfirmPressed()
							|| FontHolder.isKeyPressed(9, true)) {

						if (levelGroup.getSelectedIndex() == 0) {
							Goods equipment = ((EquipSlot) equipChoiceList
									.getSelected()).goods;

							String text = equipment.name;

							equippedNameLabel = new Button(text, width - 20, 2);
							equippedNameLabel.show();

							Goods skill2 = ((Unit) activeUnits
									.elementAt(selectedMember))
									.equips[equipSlotMenu
											.getSelectedIndex()];
							bottomLayer = new Cursor(equipment.describe(skill2),
									114, 182, font.getHeight() + 2, 2, font);
							partyMenuMode = 8;
						} else if (levelGroup.getSelectedIndex() == 1) {
							equipItem(((Unit) activeUnits.elementAt(selectedMember)),
									equipSlotMenu.getSelectedIndex(), null);

							refresh();
							partyMenuMode = 6;
						} else {
							partyMenuMode = 6;
						}
						levelGroup = null;
					}
					break;
				case 1:
					levelGroup.handleInput();

					if (GameScreen.isConfirmPressed()
							|| FontHolder.isKeyPressed(9, true)) {

						if (levelGroup.getSelectedIndex() == 0) {

							equipItem(((Unit) activeUnits.elementAt(selectedMember)),
									equipSlotMenu.getSelectedIndex(), null);

							refresh();
							partyMenuMode = 6;
						} else {
							partyMenuMode = 6;
						}
						levelGroup = null;
					}

					break;
				}
			}
			break;
		}

	}
  private Image portraitImage;
  Image headImage;


  //音量大小
  public void adjustVolume() {
    int old = musicVolume;
    if (isLeftPressed()) {
      if (musicVolume == 0) {
        musicVolume = 100;
      }
      else {
        musicVolume -= 20;
        if (musicVolume < 0) {
          musicVolume = 0;
        }
      }
    }
    else if (isRightPressed()) {
      if (musicVolume == 100) {
        musicVolume = 0;
      }
      else {
        musicVolume += 20;
        if (musicVolume > 100) {
          musicVolume = 100;
        }
      }
    }
    if (old != musicVolume) {
      if (musicVolume == 0) {
        stopMusic();
      }
      else {
        resumeMusic();
      }
    }
  }

  public void refresh() {
    buildPartyMenuTab();
  }

  public void buildPartyMenuTab() {
    int screenWidth = 240;
    int screenHeight = 320;

    //初始化
    tabText = null;
    detailPanel = null;
    teamSkillList = null;
    bagItemList = null;
    systemMenu = null;
    equipSlotMenu = null;
    equipChoiceList = null;
    equippedNameLabel = null;
    questText = null;
    saveSlotList = null;

    headImage = null;

    switch (partyMenuTab) {
      case 0: //角色状态详细信息
        Unit unit = (Unit) activeUnits.elementAt(selectedMember);
        String unitName = unit.getDescription();
        tabText = new Dialog(unitName, 126, 200, fontHeight, font, (byte) 0);
        //控制头像
        int headFrame = unit.typeId==6?1:unit.typeId;
        headImage = Collision.loadImage("/pic/head_" + (headFrame + 1) + "" + GameConfig.
                           imageSuffix);

        break;
      case 1:
        int rowHeight = fontHeight + 2 + 14;
        int listX = screenWidth - 50;
        int rows = 170 /
            rowHeight;
        teamSkillList = new Grid(teamSkills, listX, rowHeight,
                                   rows, font);
        detailPanel = new Cursor(( (Event) teamSkillList.getSelected()).description,
                                   screenWidth - 10, 55, fontHeight, 2, font);
        break;
      case 2: //装备情况
        rowHeight = fontHeight + 2;
        listX = 120;
        rows = (screenHeight - fontHeight * 2 - 110) /
            rowHeight;
        if (inventory.items[bagTab].size() > 0) {
          EquipEntry[] entries = new EquipEntry[inventory.items[bagTab].size()];
          inventory.items[bagTab].copyInto(entries);
          bagItemList = new Grid(entries, listX, rowHeight, rows, font);
          detailPanel = new Cursor(( (EquipEntry) bagItemList.getSelected()).item.description,
                                         screenWidth - 10, 55, fontHeight, 2, font);
        }
        break;
      case 3:
        rowHeight = fontHeight + 2;
        equipSlotMenu = new Grid(( (Unit)activeUnits.elementAt(selectedMember)).
                                     equips, 80, rowHeight, 6, font);

        int selected = equipSlotMenu.getSelectedIndex();
        byte slotType = ( (Unit)activeUnits.elementAt(selectedMember)).
            slotTypes[selected];
        if (inventory.slots[slotType].size() > 0) {
          EquipSlot[] slots = new EquipSlot[inventory.slots[slotType].size()];
          inventory.slots[slotType].copyInto(slots);
          //新建
          listX = 85;
          rows = (screenHeight - fontHeight * 2 - 45) /
              rowHeight;
          equipChoiceList = new Grid(slots, listX, rowHeight, rows, font);
        }
        else {
          equipChoiceList = null;
        }

        Goods goods = ( (Unit)activeUnits.elementAt(selectedMember)).equips[selected];
        String label = emptyText;
        if (goods != null) {
          label = goods.name;
        }

        equippedNameLabel = new Button(label,
                                    screenWidth - 20, 2);
        equippedNameLabel.show();

        break;
      case 4:

        if (activeTasks.size() > 0) {

          String text = ( (Marker) activeTasks.firstElement()).description;
          questText = new Dialog(text,
                                        200, screenHeight - fontHeight - 140,
                                        fontHeight, font, (byte) 0);
        }
        break;
      case 5: //帮助内容
        tabText = new Dialog("《游戏帮助》" + "\n\n" +
                                    "-场景中操作-\n" +
                                    "移动：方向键\n" +
                                    "NPC对话：确认键\n" +
                                    "属性菜单：左软键\n" +
                                    "商店：右软键\n" +
                                    "骑龙：点击骑龙图标" + "\n\n" +
                                    "-战斗中-\n" +
                                    "移动：方向键\n" +
                                    "普通攻击：确认键\n" +
                                    "技能菜单：A键\n" +
                                    "技能快捷：B键\n" +
                                    "回血药剂快捷：C键\n" +
                                    "回魔药剂快捷：D键\n\n" +
                                    "本游戏不支持横屏",
                                    screenWidth - 20, screenHeight -
                                    fontHeight - 45, fontHeight, font, (byte) 0);

        break;
      case 6: //游戏主菜单
        rowHeight = fontHeight + 2;
        listX = 105;
        rows = 95 / rowHeight;
        systemMenu = new Grid(menuItems, listX, rowHeight,
                                    rows, font);
        String[] labels = new String[3];
        for (int i = 0; i < 3; i++) {
          if (slotUsed[i]) {
            labels[i] = slotNames[i] + " (" +
                slotTimes[i] + ")";
          }
          else {
            labels[i] = emptyText;
          }
        }
        saveSlotList = new Grid(labels, 180, rowHeight,
                                    3, font);
        break;
      default:
        break;
    }
  }

  public Event[] getReadyTeamSkills() {
    Vector available = new Vector();
    for (int i = 0; i < teamSkills.length; i++) {
      if (isTeamSkillReady(teamSkills[i])) {
        available.addElement(teamSkills[i]);
      }
    }
    if (available.size() > 0) {
      Event[] result = new Event[available.size()];
      available.copyInto(result);
      return result;
    }
    else {
      return null;
    }
  }

  public boolean isTeamSkillReady(Event skill) {
    if (skill == null) {
      return false;
    }
    for (int i = 0; i < skill.memberIds.length; i++) {
      boolean found = false;
      for (int j = 0; j < actors.size(); j++) {
        Unit unit = (Unit) actors.elementAt(j);

        if (unit.template.id == skill.memberIds[i] &&
            unit.level >= skill.requiredLevel &&
            unit.hp > 0) {
          found = true;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }

  public boolean areTeamSkillMembersAlive(Event skill) {
    if (skill == null) {
      return false;
    }

    for (int i = 0; i < skill.memberIds.length; i++) {
      boolean found = false;
      for (int j = 0; j < actors.size(); j++) {
        Unit unit = (Unit) actors.elementAt(j);

        if (unit.template.id == skill.memberIds[i] &&
            unit.hp > 0) {
          found = true;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }

  public void drawPointer(Graphics graphics, int x, int y, int transform) {
    int frame = frameSequence[Collision.ticks % frameSequence.length];
    Collision.drawFrame(graphics, pointerFrames, frame, 16, 16, transform,
              x, y);
  }

  public void drawListBox(Graphics graphics, Grid grid,
                                int x, int y, byte align) {
    if (grid.getCount() <= 0) {
      return;
    }
    FontHolder.resetClip(graphics);
    int[] fillColors = {
        0xA44021, 0xC5B277, 0x000001
    };
    int[] frameColors = {
        0x46260A, 0xB76D2F, 0x000001
    };
    int width = grid.getWidth();
    int height = grid.getHeight();
    int boxX = x;
    int boxY = y;
    graphics.setColor(0xE08A3E);
    int cellHeight = grid.getRowHeight();
    int rowTop = boxY + grid.cursorRow() * cellHeight;
    graphics.drawRect(boxX - 5, rowTop, width + 9, cellHeight - 1);
    graphics.fillRect(boxX - 3, rowTop + 2, width + 6, cellHeight - 4);
    grid.paint(graphics, boxX, boxY, fillColors,
                       frameColors, align);
    drawScrollBar(graphics, grid, boxX, boxY, width, height);
  }

  private void drawScrollBar(Graphics graphics, Grid grid,
                             int x, int y, int width, int height) {
    FontHolder.resetClip(graphics);
    int barX = x + width + 7;
    int barY = y;
    int barW = 6;
    int barH = height;
    Collision.drawPanel(graphics, barX, barY, barW, barH,
                   0xDA4D13, -1, true);
    int thumbW = 4;
    int trackH = barH - 2;
    int thumbH = trackH / grid.getCount();
    if (thumbH < 3) {
      thumbH = 3;
    }
    int thumbInset = 1;
    int thumbY = grid.getSelectedIndex() * trackH / grid.getCount();
    if (thumbY + thumbH > trackH) {
      thumbY = trackH - thumbH;
    }
    Collision.drawPanel(graphics, barX + thumbInset, barY + thumbY + 1,
                   thumbW, thumbH, 0xF1E29D,
                   -1, true);
  }

  public void drawListItems(Graphics graphics, Grid grid,
                            int x, int y, byte align) {
    if (grid.getCount() <= 0) {
      return;
    }
    FontHolder.resetClip(graphics);
    int width = grid.getWidth();
    int height = grid.getHeight();
    int boxX = x;
    int boxY = y;
    graphics.setColor(0xE08A3E);
    int cellHeight = grid.getRowHeight();
    int rowTop = boxY + grid.cursorRow() * cellHeight;
    graphics.drawRect(boxX - 5, rowTop, width + 9, cellHeight - 1);
    graphics.fillRect(boxX - 3, rowTop + 2, width + 6, cellHeight - 4);
    int textOffset = 0;
    if (align == 0) {
      textOffset = grid.getRowHeight() - font.getHeight() >> 1;
    }
    else if (align == 2) {
      textOffset = grid.getRowHeight() - font.getHeight();
    }
    for (int row = 0; row < grid.visibleRowCount(); row++) {
      int index = row + grid.scrollOffset();
      if (index >= grid.getCount()) {
        break;
      }
      Goods goods = (Goods) grid.getItem(index);
      // text colours depend on the kind of goods
      int[] colors = {
          0, 0
      };
      switch (goods.quality) {
        case 0:
          colors[0] = 0x46260A;
          colors[1] = 0xB76D2F;
          break;
        case 1:
          colors[0] = 0x1ED7;
          colors[1] = 0x5ADBFF;
          break;
        case 2:
          colors[0] = 0xF952;
          colors[1] = 0x4B40;
          break;
        case 3:
          colors[0] = 0;
          colors[1] = 0x9B3EEE;
          break;
        default:
          break;
      }
      grid.getLabel(index).draw(graphics, boxX,
                                      boxY + (grid.getRowHeight() * row) + textOffset,
                                      colors[0], colors[1], (byte) 0);
    }
    drawScrollBar(graphics, grid, boxX, boxY, width, height);
  }

  public void drawVolumeBar(Graphics graphics, int x, int y,
                            boolean showIcon) {
    int screenWidth = 240;
    int screenHeight = 320;
    FontHolder.resetClip(graphics);
    int barWidth = 240;
    int panelH = fontHeight + 20;
    Collision.drawPanel(graphics, x, y, barWidth, panelH,
                   backgroundColor2,
                   backgroundColor, true);
    int stringWidth = font.stringWidth("100");
    int labelsW = font.stringWidth(musicText) +
        stringWidth + 60;
    int labelX = x + (barWidth - labelsW) / 2;
    int labelY = y + (panelH - fontHeight) / 2;
    Collision.drawText(graphics, musicText, labelX, labelY, 0xA44021,
                   0xC5B277, (byte) 1);
    int valueX = labelX + font.stringWidth(musicText) + 50;
    Collision.drawText(graphics, String.valueOf(musicVolume),
                   valueX +
                   (stringWidth - font.stringWidth(String.valueOf(musicVolume))) /
                   2, labelY, 0xA44021, 0xC5B277, (byte) 1);
    int iconY = labelY + (fontHeight - 12) / 2;
    Collision.drawImage(graphics, arrowImage, (valueX - 2) - 8,
                                   iconY, 5);
    Collision.drawImage(graphics, arrowImage,
                                   valueX + stringWidth + 3, iconY, 6);
    if (showIcon) { //显示音乐图标
      drawPointer(graphics, labelX + labelsW + 10, labelY + 10, 0);
    }
  }

  public void paintAll(Graphics graphics) {
    paintPartyMenu(graphics);
  }
    public boolean dialogOpen;
    int backgroundX;
    Image tabImage;
    Image[] portraitImages;
    Image emptySlotImage;
    Image tabIconImage;
    Image skillIconImage;
    Image overlayImage;
    Dialog characterPanel;
    Dialog rewardPanel;
    int offsetX;
    int offsetY;

    // Draws the party screen; partyMenuTab selects the tab, partyMenuMode the focused element.
    public void paintPartyMenu(Graphics graphics) {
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
        Collision.drawText(graphics, sceneName, 5, barY + 1, 4597258, 12021039, (byte) 1);
        int goldX = 1 + messageWidth + 2;
        Collision.drawPanel(graphics, goldX, barY, width - 1 - goldX, barHeight, 14715454, 8929314, false);
        Collision.drawText(graphics, inventory.gold + " G", goldX + 3, barY + 1, 4597258, 12021039, (byte) 1);

        int top = 35;
        Collision.drawFrame(graphics, tabImage, 0, tabImage.getWidth(), 35, 0, 0, 0);
        Collision.drawFrame(graphics, tabImage, 7 + partyMenuTab, tabImage.getWidth() / 7, 35, 0, 34 * partyMenuTab, 0);
        if (partyMenuTab == 0) {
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
                if (i == selectedMember) {
                    Collision.drawFrame(graphics, portraitImages[i], 1, 26, 26, 0, 26 * i, top);
                } else {
                    Collision.drawFrame(graphics, portraitImages[i], 0, 26, 26, 0, 26 * i, top);
                }
            }

            for (int i = activeUnits.size(); i < 3; i++) {
                Collision.drawFrame(graphics, emptySlotImage, 0, 26, 26, 0, 26 * i, top);
            }
            if (tabText != null) {
                FontHolder.resetClip(graphics);

                int iX = width - 126;
                int iY = 40;
                int headX = 2;
                int headY = iY + fontHeight + (tabText.getHeight() - headImage.getHeight()) / 2;
                Collision.drawText(graphics, ((Unit) activeUnits.elementAt(selectedMember)).template.name, (headImage.getWidth() - font.stringWidth(((Unit) activeUnits.elementAt(selectedMember)).template.name)) / 2, 74, 10764321, 12956279);
                tabText.draw(graphics, iX, iY + 24, 10764321, 12956279, (byte) 1);
                if (headImage != null) {
                    Collision.drawImage(graphics, headImage, headX, headY, 2);
                }
            }
            if (partyMenuMode == 1) {
                drawPointer(graphics, selectedMember * 26 + 15, top + 15, 0);
            }
        } else if (partyMenuTab == 1) {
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
                detailPanel.draw(graphics, tipX + 3, tipY + 5, 4597258, 12021039, (byte) 1);
            }
            if (teamSkillList != null) {
                int comboX = panelX + (panelWidth - teamSkillList.getWidth() >> 1);
                int comboY = listTop + 4 + (170 - teamSkillList.getHeight()) / 2;
                drawListBox(graphics, teamSkillList, comboX, comboY, (byte) 1);
                for (int i = 0; i < teamSkillList.visibleRowCount(); i++) {

                    Event event = (Event) teamSkillList.getItem(i);
                    if (event == null) {
                        break;
                    }
                    int evtY = comboY + i * teamSkillList.getRowHeight() + fontHeight;
                    int evtX = comboX + 12;
                    int evtY2 = evtY + (teamSkillList.getRowHeight() - fontHeight - 6) / 2;
                    int dot = 7;
                    for (int j = 0; j < 3; j++) {
                        int frame = 0;
                        if (j < event.level) {
                            frame = 1;
                        }
                        Collision.drawFrame(graphics, dotImage, frame, 6, 6, 0, evtX + dot * j + 30, evtY2);
                    }
                    int evtX2 = evtX + dot * 3 + 10;
                    int evtY3 = evtY + (teamSkillList.getRowHeight() - fontHeight - 14) / 2;
                    int gap = 17;
                    for (int j = 0; j < event.icons.length; j++) {
                        Collision.drawFrame(graphics, headIconsImage, event.icons[j], headIconsImage.getWidth() / 4, 14, 0, evtX2 + 30 + gap * j, evtY3);
                    }

                    FontHolder.resetClip(graphics);
                    int cellX = 20 - font.stringWidth("10") - 1 + 8;
                    int cellY = comboY + i * teamSkillList.getRowHeight();
                    int idx = teamSkillList.scrollOffset() + i;
                    Collision.drawText(graphics, idx + "", cellX, cellY, 14306579, 0);
                }
                if (partyMenuMode == 2) {
                    drawPointer(graphics, selectedMember * 26 + 15 + teamSkillList.getWidth(), top + 15 + teamSkillList.getRowHeight() - 15 + teamSkillList.getRowHeight() * teamSkillList.cursorRow(), 0);
                }
            }
        } else if (partyMenuTab == 2) {
            FontHolder.resetClip(graphics);
            int dlgW = width - 2;
            int dlgH = 60;
            int dlgX = 1;
            int dlgY = barY - dlgH - 2;
            Collision.drawPanel(graphics, dlgX, dlgY, dlgW, dlgH, fillColor, borderColor, true);
            if (detailPanel != null) {
                int infoW = detailPanel.getWidth();
                int infoH = detailPanel.getHeight();
                detailPanel.draw(graphics, dlgX + (dlgW - infoW >> 1), dlgY + (dlgH - infoH >> 1), 10764321, 12956279, (byte) 1);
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
                Collision.drawFrame(graphics, portraitImages[i], 0, 26, 26, 0, slotX, slotY);
                int hpW = 41;
                int hpX = sideX + (sideW - barFill.getWidth()) / 2;
                int hpY = slotY + 6 + portraitImages[0].getHeight() / 2;
                Collision.drawFrame(graphics, barFill, 0, hpW, 7, 0, hpX, hpY);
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
                    if (j < unit.expWeight) {
                        frame = 1 + animFrame % 4;
                    }
                    Collision.drawFrame(graphics, dotImage, frame, 6, 6, 0, dotX + dot * j, dotY);
                }
            }

            FontHolder.resetClip(graphics);
            for (int i = activeUnits.size(); i < 3; i++) {
                Collision.drawFrame(graphics, emptySlotImage, 0, 26, 26, 0, slotX, slotTop + (slotSize + slotGap + portraitImages[0].getHeight() / 2) * i);
            }
            if (partyMenuMode == 5) {
                drawPointer(graphics, slotX + 15, slotTop + (slotSize + slotGap) * selectedMember + 15, 0);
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
            graphics.drawRect(xPos[bagTab], tabY - 2, xPos[bagTab + 1] - xPos[bagTab], tabH + 1);
            graphics.setColor(fillColor);
            graphics.fillRect(xPos[bagTab] + 1, tabY - 1, xPos[bagTab + 1] - xPos[bagTab] - 1, tabH + 1);
            for (int i = 0; i < 3; i++) {
                Collision.drawFrame(graphics, tabIconImage, i, 17, 17, 0, (xPos[i] + xPos[i + 1] - 17) / 2, tabY + (tabH - 17) / 2);
            }

            int listX = panelX + 9;
            int listY = panelY + 3;
            if (bagItemList != null) {
                FontHolder.resetClip(graphics);
                drawListBox(graphics, bagItemList, listX, listY, (byte) 0);
                if (partyMenuMode == 3) {
                    drawPointer(graphics, listX + bagItemList.getWidth() - 10, listY + bagItemList.getRowHeight() * bagItemList.cursorRow() + 10, 0);
                }
            } else {
                FontHolder.resetClip(graphics);
                Collision.drawText(graphics, emptyText, listX, listY, 10764321, 12956279, (byte) 1);
                if (partyMenuMode == 3) {
                    drawPointer(graphics, listX + font.stringWidth(emptyText) + 10, listY + 10, 0);
                }
            }

            if (partyMenuMode == 4 && hintGroup != null) {
                FontHolder.resetClip(graphics);
                int hintW = hintGroup.getWidth();
                int hintH = hintGroup.getHeight();
                int hintX = (width - hintW) >> 1;
                int hintY = (height - hintH) >> 1;
                drawFrame(graphics, hintX - 20, hintY - 10, hintW + 40, hintH + 20);
                FontHolder.resetClip(graphics);
                drawListBox(graphics, hintGroup, hintX, hintY, (byte) 0);
            }
        } else if (partyMenuTab == 3) {
            FontHolder.resetClip(graphics);
            for (int i = 0; i < activeUnits.size(); i++) {
                if (i == selectedMember) {
                    Collision.drawFrame(graphics, portraitImages[i], 1, 26, 26, 0, 26 * i, top);
                } else {
                    Collision.drawFrame(graphics, portraitImages[i], 0, 26, 26, 0, 26 * i, top);
                }
            }

            FontHolder.resetClip(graphics);
            for (int i = activeUnits.size(); i < 3; i++) {
                Collision.drawFrame(graphics, emptySlotImage, 0, 26, 26, 0, 26 * i, top);
            }

            FontHolder.resetClip(graphics);
            int infoW = width - 2;
            int infoH = fontHeight + 2;
            int infoX = 1;
            int infoY = barY - infoH - 2;
            Collision.drawPanel(graphics, infoX, infoY, infoW, infoH, fillColor, borderColor, true);
            if (equippedNameLabel != null) {
                equippedNameLabel.draw(graphics, 5, infoY + 1, 10764321, 12956279, (byte) 1);
            }

            FontHolder.resetClip(graphics);
            int leftX = 1;
            int leftY = top + 26;
            int leftW = 128;
            Collision.drawPanel(graphics, leftX, leftY, leftW, infoY - leftY - 2, fillColor, borderColor, true);
            Unit n = (Unit) activeUnits.elementAt(selectedMember);
            int nameX = 8;
            int nameY = leftY + 4;
            Collision.drawText(graphics, n.template.name, nameX, nameY, 10764321, 12956279);
            if (partyMenuMode == 8 || partyMenuMode == 9) {
                bottomLayer.draw(graphics, nameX, nameY + fontHeight, 10764321, 12956279, (byte) 0);
            } else if (equipSlotMenu != null) {
                int w = 15;
                int h = 15;
                int x2 = 4;
                int menuX = x2 + w + 7;
                int menuY = nameY + fontHeight;
                int y2 = menuY + (equipSlotMenu.getRowHeight() - h) / 2;
                drawListBox(graphics, equipSlotMenu, menuX, menuY, (byte) 0);
                for (int j = 0; j < equipSlotMenu.visibleRowCount(); j++) {
                    int idx = equipSlotMenu.scrollOffset() + j;
                    Collision.drawFrame(graphics, skillIconImage, n.slotTypes[idx], 15, 15, 0, x2, y2 + equipSlotMenu.getRowHeight() * j);
                }
            }

            FontHolder.resetClip(graphics);
            int rightX = leftX + leftW + 2;
            int rightY = top;
            Collision.drawPanel(graphics, rightX, rightY, width - rightX - 1, infoY - rightY - 2, fillColor, borderColor, true);
            int x3 = rightX + 7;
            int y3 = rightY + 3;
            if (equipChoiceList == null) {
                Collision.drawText(graphics, emptyText, x3, y3, 10764321, 12956279, (byte) 1);
                if (partyMenuMode == 8) {
                    drawPointer(graphics, x3 + font.stringWidth(emptyText) + 10, y3 + 10, 0);
                }
            } else {
                drawListBox(graphics, equipChoiceList, x3, y3, (byte) 0);
                if (partyMenuMode == 8) {
                    drawPointer(graphics, x3 + equipChoiceList.getWidth() - 10, y3 + equipChoiceList.getRowHeight() * equipChoiceList.cursorRow() + 10, 0);
                }
            }

            if (partyMenuMode == 6) {
                drawPointer(graphics, selectedMember * 26 + 15, top + 15, 0);
            } else if (partyMenuMode == 9) {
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
            } else if (partyMenuMode == 25) {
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
        } else if (partyMenuTab == 4) {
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
            if (questText != null) {
                int panelX = boxX + (boxW - questText.getWidth()) / 2;
                questText.draw(graphics, panelX, textY, 10764321, 12956279, (byte) 1);
                if (partyMenuMode == 11) {
                    drawPointer(graphics, panelX + questText.getWidth(), textY + questText.getHeight() - 20, 0);
                }
            } else {
                Collision.drawText(graphics, emptyText, textX, textY, 10764321, 12956279, (byte) 1);
                if (partyMenuMode == 11) {
                    drawPointer(graphics, textX + font.stringWidth(emptyText) + 10, textY + 10, 0);
                }
            }
        } else if (partyMenuTab == 5) {
            if (tabText != null) {
                FontHolder.resetClip(graphics);
                int panelY = top;
                Collision.drawPanel(graphics, 1, panelY, width - 2, barY - panelY - 2, fillColor, borderColor, true);
                int dX = (width - tabText.getWidth()) >> 1;
                int dY = panelY + 5;
                tabText.draw(graphics, dX, dY, 10764321, 12956279, (byte) 1);
                if (partyMenuMode == 14) {
                    drawPointer(graphics, dX + tabText.getWidth() - 5, dY + tabText.getHeight() - 10, 0);
                }
            }
        } else if (partyMenuTab == 6) {
            FontHolder.resetClip(graphics);
            int dlgW = 180;
            int dlgH = 100;
            int dlgX = (width - dlgW) >> 1;
            int dlgY = top;
            Collision.drawPanel(graphics, dlgX, dlgY, dlgW, dlgH, fillColor, borderColor, true);

            if (systemMenu != null) {
                FontHolder.resetClip(graphics);
                int menuW = systemMenu.getWidth();
                int menuH = systemMenu.getHeight();
                int menuX = dlgX + ((dlgW - menuW) >> 1);
                int menuY = dlgY + ((dlgH - menuH) >> 1);
                drawListBox(graphics, systemMenu, menuX, menuY, (byte) 0);
                if (partyMenuMode == 20) {
                    drawPointer(graphics, menuX + systemMenu.getWidth() - 10, menuY + systemMenu.getRowHeight() * systemMenu.cursorRow() + 10, 0);
                }

                int subX = 1;
                int subY = dlgY + dlgH + 2;
                int subW = width - (subX << 1);
                if (systemMenu.getSelectedIndex() == 2) {
                    FontHolder.resetClip(graphics);
                    drawVolumeBar(graphics, subX, subY, partyMenuMode == 23);
                } else if (systemMenu.getSelectedIndex() == 0 || systemMenu.getSelectedIndex() == 1) {
                    if (saveSlotList != null) {
                        FontHolder.resetClip(graphics);
                        int cardW = saveSlotList.getWidth();
                        int cardH = saveSlotList.getHeight();
                        int cardX = subX + ((subW - cardW) >> 1);
                        int cardY = subY + 10;
                        Collision.drawPanel(graphics, subX, subY, subW, cardH + 20, fillColor, borderColor, true);
                        drawListBox(graphics, saveSlotList, cardX, cardY, (byte) 0);

                        if (partyMenuMode == 21 || partyMenuMode == 22) {
                            drawPointer(graphics, cardX + saveSlotList.getWidth() - 10, cardY + saveSlotList.getRowHeight() * saveSlotList.cursorRow() + 10, 0);
                        }
                    }
                } else if (systemMenu.getSelectedIndex() == 3) {
                    FontHolder.resetClip(graphics);
                    Collision.drawPanel(graphics, subX, subY, subW, fontHeight + 20, fillColor, borderColor, true);
                    int yesNoGap = 100;
                    int xTotalW = font.stringWidth(yesText) + font.stringWidth(noText) + yesNoGap;
                    int xStart = (width - xTotalW) >> 1;
                    int yText = subY + 10;
                    Collision.drawText(graphics, yesText, xStart, yText, 10764321, 12956279, (byte) 1);
                    Collision.drawText(graphics, noText, xStart + font.stringWidth(yesText) + yesNoGap, yText, 10764321, 12956279, (byte) 1);

                    if (partyMenuMode == 24) {
                        int iconX = xStart + font.stringWidth(yesText) + 5;
                        int iconY = yText + 5;
                        if (!quitYesSelected) {
                            iconX = xStart + xTotalW + 5;
                        }
                        drawPointer(graphics, iconX, iconY, 0);
                    }
                }
            }
        }

        FontHolder.resetClip(graphics);
        if (partyMenuMode == 0) {
            drawPointer(graphics, partyMenuTab * 34 + 20, 22, 0);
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
        if (isConfirmPressed()) {
            if (state == 3) {
                if (player.state == 1) {
                    player.setState((byte) 0);
                }
                FontHolder.clearKeys();
            } else if (state == 20) {
                if (player.state == 1) {
                    player.setState((byte) 0);
                }
                dialogOpen = false;
            }
        }
    }
	public Item[] allItems;
	int viewOffset;
	private Image panelImage;
	/** 关闭商店后返回的状态 */

	private Image bgImage3;
	int arcSize = 23;
	int arcEnd = 360 - arcSize;
	int arcStart = softKeyWidth;
	int arcStep = arcSize;
	
	public void tick() {
		if (!FontHolder.hasKeyEvent())
			return;
		switch (state) {
		case 42:
			handleKeyAction();
			break;
		case 3:
			updateFieldInput();

			if (FontHolder.isKeyPressed(9, true))
				openPartyMenu();
			else if (FontHolder.isKeyPressed(10, true))
				initItemMenu();
			break;

		case 5:
			updateTalk();
			break;
		case 4:
			if (FontHolder.isKeyPressed(10, true)
					&& (Settings.get("CG").getValue() == 0)
					&& (Settings.get("ST").getValue() == 0)) {
				scriptRunner.reset();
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
						actor.setAction((byte) 6, true);
						actor.updateStats();
					}
					state = 20;
				}
			break;
		case 20:
			updateBattleMenu();
			break;
		case 25:
			updateChoice();
			break;
		case 23:
			updateTeamSkillMenu();
			break;
		case 24:
			updateTaskOffer();
			break;
		case 26:
			closeRewardPanel();
			break;
		case 28:
			updateExpTally();
			break;

		case 32:
			if (FontHolder.isKeyPressed(10, true)) {
				saveSlotList = null;
				state = 1;
			}
			if (saveSlotList != null) {
				saveSlotList.handleInput();
				if (isConfirmPressed() || FontHolder.isKeyPressed(9, true))
					loadGame(saveSlotList.getSelectedIndex());
			}
			break;
		case 43: {
			if (choiceDialog != null)
				choiceDialog.update();
			if (choiceMenu != null)
				choiceMenu.handleInput();
			boolean b = false;
			if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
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
				musicVolume = 0;
			} else if (FontHolder.isKeyPressed(9, true)) {
				b = true;
				if (musicVolume == 0)
					musicVolume = 60;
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
			int old = promoPage;
			if (isDownPressed() || isRightPressed()) {
				promoPage++;
				if (promoPage >= promoTexts.length)
					promoPage = 0;
			} else if (isUpPressed() || isLeftPressed()) {
				promoPage--;
				if (promoPage < 0)
					promoPage = promoTexts.length - 1;
			}
			if (old != promoPage)
				textPage = new Cursor(promoTexts[promoPage], 340,
						360 - fontHeight * 2 - 20, font.getHeight(), 2, font);
			if (FontHolder.isKeyPressed(9, true)) {
				DoMidlet.openUrl(DoMidlet.getProperty("Tj" + (promoPage + 1) + "Url"));
				quitGame();
			} else if (FontHolder.isKeyPressed(10, true))
				quitGame();
			break;
		}
		case 6:
			updatePartyMenu();
			break;
		case 7:
			advanceDialog();
			break;
		case 36:
			if (FontHolder.isKeyPressed(10, true)) {
				resumeMusic();
				state = stateBeforePause;
			}
			break;
		case 34:
		case 35:
			if (FontHolder.isKeyPressed(10, true)) {
				textPage = null;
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
				exitGroup.handleInput();
			if (isConfirmPressed() || FontHolder.isKeyPressed(9, true))
				switch (exitGroup.getSelectedIndex()) {
				case 0:
					openItemShop();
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
				itemShopList = null;
				itemCountsAtOpen = null;
				itemShopCounts = null;
				state = previousState;
				if (scriptRunner != null && gameMode == 2)
					scriptRunner.resume();
			} else if (isRightPressed()) {
				itemShopTab++;
				if (itemShopTab >= 6)
					itemShopTab = 0;
				buildItemShopList();
			} else if (isLeftPressed()) {
				itemShopTab--;
				if (itemShopTab < 0)
					itemShopTab = 5;
				buildItemShopList();
			} else if (isConfirmPressed() || FontHolder.isKeyPressed(9, true))
				state = 111;
			break;
		case 101:
			if (FontHolder.isKeyPressed(10, true)) {
				equipShopList = null;
				equipCountsAtOpen = null;
				equipShopCounts = null;
				equipShopText = null;
				equipShopStats = null;
				state = previousState;
				if (scriptRunner != null && gameMode == 2)
					scriptRunner.resume();
			} else if (isRightPressed()) {
				equipPage++;
				if (equipPage >= (equipIndex == 0 ? 3 : 5))
					equipPage = 0;
				buildEquipShopList();
			} else if (isLeftPressed()) {
				equipPage--;
				if (equipPage < 0)
					equipPage = (equipIndex == 0 ? 2 : 4);
				buildEquipShopList();
			} else if (isConfirmPressed() || FontHolder.isKeyPressed(9, true))
				state = 112;
			break;
		case 102:
			if (FontHolder.isKeyPressed(10, true)) {
				makeShopList = null;
				makeShopText = null;
				makeShopStats = null;
				state = previousState;
				if (scriptRunner != null && gameMode == 2)
					scriptRunner.resume();
			} else if (isRightPressed()) {
				makePage++;
				if (makePage >= (equipIndex == 0 ? 3 : 5))
					makePage = 0;
				buildMakeShopList();
			} else if (isLeftPressed()) {
				makePage--;
				if (makePage < 0)
					makePage = (equipIndex == 0 ? 2 : 4);
				buildMakeShopList();
			} else if ((isConfirmPressed() || FontHolder.isKeyPressed(9, true)) && makeShopList != null)
				state = 113;
			break;
		case 111: {
			if (FontHolder.isKeyPressed(10, true)) {
				goldAmount = inventory.gold;
				System.arraycopy(itemCountsAtOpen, 0, itemShopCounts, 0,
						itemShopCounts.length);
				state = 100;
			} else if (isLeftPressed()) {
				if (itemShopCounts[itemShopList.getSelectedIndex()] > 0) {
					Item goods = (Item) itemShopList.getItem(itemShopList
							.getSelectedIndex());
					itemShopCounts[itemShopList.getSelectedIndex()]--;
					// 低于原持有数量的部分按半价结算
					if (itemShopCounts[itemShopList.getSelectedIndex()] < itemCountsAtOpen[itemShopList
							.getSelectedIndex()])
						goldAmount += goods.price >> 1;
					else
						goldAmount += goods.price;
				}
			} else if (isRightPressed()) {
				if (itemShopCounts[itemShopList.getSelectedIndex()] < 99) {
					Item goods = (Item) itemShopList.getItem(itemShopList
							.getSelectedIndex());
					if (itemShopCounts[itemShopList.getSelectedIndex()] < itemCountsAtOpen[itemShopList
							.getSelectedIndex()]) {
						if (goldAmount >= goods.price >> 1) {
							itemShopCounts[itemShopList.getSelectedIndex()]++;
							goldAmount -= goods.price >> 1;
						} else
							blinkTimer = 6;
					} else if (goldAmount >= goods.price) {
						itemShopCounts[itemShopList.getSelectedIndex()]++;
						goldAmount -= goods.price;
					} else
						blinkTimer = 6;
				}
			} else if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
				boolean b = false;
				for (int i = 0; i < itemShopCounts.length; i++)
					if (itemShopCounts[i] != itemCountsAtOpen[i])
						b = true;
				if (b) {
					for (int i = 0; i < itemShopCounts.length; i++) {
						Item goods = (Item) itemShopList.getItem(i);
						if (itemShopCounts[i] == 0)
							inventory.removeItem(goods, itemCountsAtOpen[i]);
						else
							inventory.add(
									goods,
									itemShopCounts[i] - itemCountsAtOpen[i]);
					}
					inventory.gold = goldAmount;
					System.arraycopy(itemShopCounts, 0, itemCountsAtOpen, 0,
							itemShopCounts.length);
					showDialog(tradeSuccessText, (byte) 1);
				}
			}
			if (itemShopList != null) {
				int bh = 240;
				int bv = 320;
				itemShopList.handleInput();
				if (itemShopList.hasMoved())
					detailPanel = new Cursor(
							((Item) itemShopList.getSelected()).description,
							bh - 10, 52, fontHeight, 2, font);
			}
			break;
		}
		case 112: {
			if (FontHolder.isKeyPressed(10, true)) {
				goldAmount = inventory.gold;
				System.arraycopy(equipCountsAtOpen, 0, equipShopCounts, 0,
						equipShopCounts.length);
				state = 101;
			} else if (isLeftPressed()) {
				if (equipShopCounts[equipShopList.getSelectedIndex()] > 0) {
					Goods goods = (Goods) equipShopList.getItem(equipShopList
							.getSelectedIndex());
					equipShopCounts[equipShopList.getSelectedIndex()]--;
					if (equipShopCounts[equipShopList.getSelectedIndex()] < equipCountsAtOpen[equipShopList
							.getSelectedIndex()])
						goldAmount += goods.price >> 1;
					else
						goldAmount += goods.price;
				}
			} else if (isRightPressed()) {
				if (equipShopCounts[equipShopList.getSelectedIndex()] < 99) {
					Goods goods = (Goods) equipShopList.getItem(equipShopList
							.getSelectedIndex());
					if (equipShopCounts[equipShopList.getSelectedIndex()] < equipCountsAtOpen[equipShopList
							.getSelectedIndex()]) {
						if (goldAmount >= goods.price >> 1) {
							equipShopCounts[equipShopList.getSelectedIndex()]++;
							goldAmount -= goods.price >> 1;
						} else
							blinkTimer = 6;
					} else if (!busy) {
						if (goods.quality == 0)
							if (goldAmount >= goods.price
									&& (goods.slot == equipSlot || goods.slot == -1)) {
								equipShopCounts[equipShopList.getSelectedIndex()]++;
								goldAmount -= goods.price;
							} else
								blinkTimer = 6;
					} else if (goods.quality == 0 || goods.quality == 3)
						if (goldAmount >= goods.price) {
							equipShopCounts[equipShopList.getSelectedIndex()]++;
							goldAmount -= goods.price;
						} else
							blinkTimer = 6;
				}
			} else if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
				boolean b = false;
				for (int i = 0; i < equipShopCounts.length; i++)
					if (equipShopCounts[i] != equipCountsAtOpen[i])
						b = true;
				if (b) {
					for (int i = 0; i < equipShopCounts.length; i++) {
						Goods goods = (Goods) equipShopList.getItem(i);
						if (equipShopCounts[i] == 0)
							inventory.removeGoods(goods,
									equipCountsAtOpen[i]);
						else
							inventory.addGoods(
									goods,
									equipShopCounts[i] - equipCountsAtOpen[i]);
					}
					inventory.gold = goldAmount;
					System.arraycopy(equipShopCounts, 0, equipCountsAtOpen,
							0, equipShopCounts.length);
					showDialog(tradeSuccessText, (byte) 1);
				}
			}
			if (equipShopList != null) {
				int bh = 240;
				int bv = 320;
				equipShopList.handleInput();
				if (equipShopList.hasMoved()) {
					Goods selectedGoods = (Goods) equipShopList.getSelected();
					equipShopText = new Cursor(selectedGoods.getDescription(), bh,
							(font.getHeight() + 2) * 3, font.getHeight(),
							2, font);
					equipShopStats = new Button(selectedGoods.getAttributes(),
							bh - 20, 2);
					equipShopStats.show();
				}
			}
			break;
		}
		case 113: {
			if (FontHolder.isKeyPressed(10, true))
				state = 102;
			else if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
				currentRecipe = findRecipeByResult(((Goods) makeShopList
						.getItem(makeShopList.getSelectedIndex())).id);
				craftPanel = new Task(340,
						(font.getHeight() + 2) * 8, font.getHeight(),
						2, font);
				int[] colorRed = { 0xFF0000, 0 };
				int[] colorGreen = { 0xFF00, 0 };
				int[] plainColors = { 0, -1 };
				craftPanel.addLine(plainColors, craftMessages[0]);
				canCraft = true;
				if (inventory
						.countOf(findEquipById(currentRecipe.sourceId)) == 0) {
					craftPanel.addLine(colorRed, findEquipById(
							currentRecipe.sourceId).name);
					canCraft = false;
				} else
					craftPanel.addLine(colorGreen, findEquipById(
							currentRecipe.sourceId).name);
				craftPanel.addLine(plainColors, craftMessages[1]);
				String[] items = Collision.split(
						currentRecipe.materials, ';');
				for (int i = 0; i < items.length; i++) {
					String[] item = Collision.split(items[i],
							',');
					int n = Integer.parseInt(item[1]);
					if (n != 0) {
						int j = Integer.parseInt(item[0]);
						int k = inventory.countOf(itemDefs[j]);
						if (k - n >= 0)
							craftPanel.addLine(
									colorGreen,
									itemDefs[j].name
											+ " x " + n + " / " + k);
						else {
							craftPanel.addLine(colorRed,
									itemDefs[j].name
											+ " x " + n + " / " + k);
							canCraft = false;
						}
					}
				}
				craftPanel.addLine(plainColors, craftMessages[2]);
				if (inventory.gold
						- findEquipById(currentRecipe.sourceId).price >= 0)
					craftPanel.addLine(colorGreen, findEquipById(
							currentRecipe.sourceId).price + "G");
				else {
					craftPanel.addLine(colorRed, findEquipById(
							currentRecipe.sourceId).price + "G");
					canCraft = false;
				}
				int bv = fontHeight + 2;
				craftDialog = new Grid(confirmMenuItems, 120, bv,
						equipOptions.length, font);
				state = 114;
			}
			if (makeShopList != null) {
				makeShopList.handleInput();
				if (makeShopList.hasMoved()) {
					Goods selectedGoods = (Goods) makeShopList.getSelected();
					makeShopText = new Cursor(selectedGoods.getDescription(), 360,
							(font.getHeight() + 2) * 3, font.getHeight() + 2, 2,
							font);
					makeShopStats = new Button(selectedGoods.getAttributes(), 340, 2);
					makeShopStats.show();
				}
			}
			break;
		}
		case 114:
			if (craftDialog != null) {
				craftDialog.handleInput();
				if (isConfirmPressed() || FontHolder.isKeyPressed(9, true))
					if (craftDialog.getSelectedIndex() == 0) {
						if (canCraft) {
							inventory.removeGoods(findEquipById(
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
											itemDefs[j], n);
								}
							}
							inventory.gold -= findEquipById(
									currentRecipe.sourceId).price;
							inventory.addGoods(findEquipById(
									currentRecipe.resultId), 1);
							showDialog(craftMessages[4],
									(byte) 1);
							currentRecipe = null;
							craftPanel = null;
							craftDialog = null;
							returnState = 113;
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
	public static String obtainedLabel = "获得：";
	public static String lostLabel = "失去：";
	public static String leaveTeamLabel = "离开队伍";
	public static String musicLabel = "音乐";
	public static String yesLabel = "是";
	public static String[] equipMenuLabels = { "装备", "取消" };
	public static String[][] equippedMenuLabels = { { "更换装备", "卸下", "取消" }, { "卸下", "取消" } };
	public static String[] confirmLabels = { "确定", "取消" };
	public static String[] makeLabels = { "需要装备:", "需要材料:", "需要金钱:", "材料不足", "合成成功" };
	public static String[] battleCommandLabels = { "魔化", "技能", "逃跑" };
	public Vector taskList = new Vector();
	boolean running;
	int cameraY;
	Grid itemMenu;
	int itemCategory;
	int[] itemCounts;
	int[] itemCountsBackup;
	private Image panelImage1;
	Grid skillMenu;
	int skillPage;
	int[] skillCounts;
	int[] skillCountsBackup;
	Cursor skillInfoText;
	Button skillProgress;
	private Image panelImage2;
	Grid makeMenu;
	Cursor makeInfoText;
	Button makeProgress;
	private Image panelImage3;
	Cursor itemInfoText;
	Grid saveSlotMenu;
	public int bagTopRow;
	int stepCount;
	Dialog taskDialog;
	int initialAngle;
	Event shortcutSkill;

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

		if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
			switch (menuIndex) {
				case 0: // 开始游戏
				{
					Settings.variables.clear();
					activeTasks.removeAllElements();
					finishedTaskIds.removeAllElements();
					quickHpItem = null;
					quickMpItem = null;
					startStoryText(introStory);
					flyerAnim = AnimPlayer.load("/action/f_lsfs0.an", new String[] { "/action/f_lsfs" + GameConfig.imageSuffix });
					startGame(false);
					break;
				}
				case 1: // 继续游戏
				{
					String[] enabledText = new String[3];
					for (int i = 0; i < 3; i++) {
						if (slotUsed[i]) {
							enabledText[i] = slotNames[i] + " (" + slotTimes[i] + ")";
						} else {
							enabledText[i] = emptyText;
						}
					}
					int rowHeight = fontHeight + 5;
					saveSlotList = new Grid(enabledText, 180, rowHeight, 3, font);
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
					textPage = new Cursor("《游戏帮助》\n\n" + "-场景中操作-" + "\n" + "移动：方向键" + "\n" + "NPC对话：确认键" + "\n" + "属性菜单：左软键" + "\n"
							+ "商店：右软键" + "\n" + "骑龙：点击骑龙图标" + "\n\n" + "-战斗中-" + "\n" + "移动：方向键" + "\n" + "普通攻击：确认键" + "\n"
							+ "技能菜单：A键" + "\n" + "技能快捷：B键" + "\n" + "回血药剂快捷：C键" + "\n" + "回魔药剂快捷：D键" + "\n" + "\n"
							+ "本游戏不支持横屏", 340, 340, font.getHeight(),
							2, font);
					state = 34;
					break;
				}
				case 4: // 游戏关于
				{
					textPage = new Cursor(aboutText, 340, 340, font.getHeight(),
							2, font);
					state = 35;
					break;
				}
				case 5: // 游戏中心
				{
					DoMidlet.openUrl(DoMidlet.getProperty("GameCenterUrl"));
					quitGame();
					break;
				}
				case 6: // 退出游戏
				{
					promoPage = 0;
					textPage = new Cursor(promoTexts[promoPage], 340,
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

	public void updateTeamSkillMenu() {
		if (FontHolder.isKeyPressed(18, true) || FontHolder.isKeyPressed(10, true)) {
			state = 20;
		}

		if (teamSkillMenu != null) {
			teamSkillMenu.handleInput();

			if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
				startTeamSkill((Event) teamSkillMenu.getSelected());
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
				bagItemText = new Cursor(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);
			}

			bagTopRow = (selectedIndex - columns * 2) / columns;

			if (bagTopRow < 0) {
				bagTopRow = 0;
			}

		} else if (isDownPressed()) {
			if (selectedIndex < entryCount - columns) {
				selectedIndex += columns;
				bagItemText = new Cursor(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);

			} else if (selectedIndex < entryCount - 1) {
				selectedIndex = entryCount - 1;
				bagItemText = new Cursor(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);
			}

			bagTopRow = (selectedIndex - columns * 2) / columns;

			if (bagTopRow < 0) {
				bagTopRow = 0;
			}

		} else if (isLeftPressed()) {
			if (selectedIndex > 0) {
				selectedIndex--;
				bagItemText = new Cursor(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);
			}

			if (selectedIndex % columns == 3) {
				bagTopRow--;
			}

			if (bagTopRow < 0) {
				bagTopRow = 0;
			}
		} else if (isRightPressed()) {
			if (selectedIndex < entryCount - 1) {
				selectedIndex++;
				bagItemText = new Cursor(
						((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description,
						columns * 25 - 4, 56, fontHeight, 2, font);

				if ((selectedIndex % columns) == 0 && selectedIndex >= (columns * rows)) {
					bagTopRow++;
				}

				int pageCount = ((entryCount / columns) + ((entryCount % columns) == 0 ? 0 : 1));

				if (bagTopRow >= pageCount) {
					bagTopRow = pageCount - 1;
				}
			}
		} else if (isConfirmPressed()) {
			if (entryCount > 0) {
				EquipEntry entry = (EquipEntry) inventory.items[0].elementAt(selectedIndex);

				if (entry.item.kind == 0) {
					quickHpItem = entry.item;

					if (isFullStat(0)) {
						showNotice("已加满血.");
					} else if (useItem(entry.item) <= 0) {
						selectedIndex--;

						if (selectedIndex <= 0) {
							selectedIndex = 0;
						}

						findHealItem();
					}
				} else if (entry.item.kind == 1) {
					quickMpItem = entry.item;

					if (isFullStat(1)) {
						showNotice("已加满魔.");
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

		} else if (FontHolder.isKeyPressed(11, true) || FontHolder.isKeyPressed(10, true)) {
			state = 20;
		}
	}

	private void buildItemShopList() {
		int width = 240;
		int height = 320;
		int rowHeight = fontHeight + 2;
		int menuWidth = 150;
		int visibleRows = 168 / rowHeight;

		Item[] categoryItems = getItemsByType(itemShopTab);

		itemShopList = new Grid(categoryItems, menuWidth, rowHeight, visibleRows, font);
		itemShopCounts = new int[itemShopList.getCount()];
		itemCountsAtOpen = new int[itemShopCounts.length];

		// count how many of each listed item the bag holds
		for (int i = 0; i < inventory.listOf(categoryItems[0]).size(); i++) {
			EquipEntry entry = (EquipEntry) inventory.listOf(categoryItems[0]).elementAt(i);

			if (entry.item.kind == itemShopTab) {
				for (int k = 0; k < categoryItems.length; k++) {
					if (categoryItems[k].id == entry.item.id) {
						itemShopCounts[k] = entry.count;
					}
				}
			}
		}

		System.arraycopy(itemShopCounts, 0, itemCountsAtOpen, 0, itemShopCounts.length);
		detailPanel = new Cursor(((Item) itemShopList.getSelected()).description, width - 10, 52, fontHeight,
				2, font);
	}

	private void buildEquipShopList() {
		int width = 240;
		int height = 320;
		int rowHeight = fontHeight + 2;
		int menuWidth = 150;
		int visibleRows = 142 / rowHeight;
		int page = equipIndex == 0 ? equipPage : equipPage + 5;

		Goods[] shopGoods = getShopEquipment(page);

		equipShopList = new Grid(shopGoods, menuWidth, rowHeight, visibleRows, font);
		equipShopCounts = new int[equipShopList.getCount()];
		equipCountsAtOpen = new int[equipShopCounts.length];

		for (int i = 0; i < inventory.slots[page].size(); i++) {
			EquipSlot entry = (EquipSlot) inventory.slots[page].elementAt(i);

			if (entry.goods.slotType == page) {
				for (int k = 0; k < shopGoods.length; k++) {
					if (shopGoods[k].id == entry.goods.id) {
						equipShopCounts[k] = entry.count;
					}
				}
			}
		}

		System.arraycopy(equipShopCounts, 0, equipCountsAtOpen, 0, equipShopCounts.length);

		Goods selected = (Goods) equipShopList.getSelected();
		equipShopStats = new Button(selected.getAttributes(), width - 20, 2);
		equipShopStats.show();
		equipShopText = new Cursor(selected.getDescription(), width, (font.getHeight() + 2) * 3, font
				.getHeight(), 2, font);
	}

	private void buildMakeShopList() {
		int rowHeight = fontHeight + 2;
		int menuWidth = 335;
		int visibleRows = 180 / rowHeight;

		final Goods[] makeable = getMakeableEquipment(equipIndex == 0 ? makePage : makePage + 5);
		if (makeable == null || makeable.length == 0) {
			makeShopList = null;
			makeShopText = null;
			makeShopStats = null;
			return;
		}

		makeShopList = new Grid(makeable, menuWidth, rowHeight, visibleRows, font);
		final Goods selected = (Goods) makeShopList.getSelected();
		makeShopText = new Cursor(selected.getDescription(), 360, (font.getHeight() + 2) * 3, font.getHeight() + 2, 2, font);
		makeShopStats = new Button(selected.getAttributes(), 340, 2);
		makeShopStats.show();
	}

	public void closeRewardPanel() {
		if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
			startExpTally();
		}
	}

	public void updateExpTally() {
		if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
			if (!expTallyDone) {
				// hand out the pending experience, levelling up as often as it covers
				for (int i = 0; i < actors.size(); i++) {
					final Unit unit = (Unit) actors.elementAt(i);

					while (pendingExp[i] >= unit.nextExp - shownExp[i]) {
						pendingExp[i] = pendingExp[i] - (unit.nextExp - shownExp[i]);
						shownExp[i] = 0;
						unit.exp = 0;
						unit.setLevel(unit.level + 1);
						unit.updateStats();
						levelUp[i] = true;
					}

					if (pendingExp[i] > 0) {
						unit.exp = (shownExp[i] + pendingExp[i]);
						shownExp[i] = (shownExp[i] + pendingExp[i]);
						pendingExp[i] = 0;
					}
				}

				expTallyDone = true;
			} else {
				exitBattle(true);
				playMusic(fieldMusic);
			}
		}
	}

	void openItemPanel() {
		bagTopRow = 0;
		selectedIndex = 0;

		if (inventory.items[0].size() > 0) {
			bagItemText = new Cursor(((EquipEntry) inventory.items[0].elementAt(selectedIndex)).item.description, 96, 56, fontHeight, 2, font);

		} else {
			bagItemText = null;
		}

		state = 38;
		panelSlideTicks = 0;

	}

	void findHealItem() {
		for (int i = 0; i < inventory.items[0].size(); i++) {
			EquipEntry entry = (EquipEntry) inventory.items[0].elementAt(i);

			if (entry.item.kind == 0) {
				quickHpItem = entry.item;

				return;
			}
		}

		quickHpItem = null;
	}

	void findMagicItem() {
		for (int i = 0; i < inventory.items[0].size(); i++) {
			EquipEntry entry = (EquipEntry) inventory.items[0].elementAt(i);

			if (entry.item.kind == 1) {
				quickMpItem = entry.item;

				return;
			}
		}

		quickMpItem = null;
	}

	boolean isFullStat(int kind) {
		for (int i = 0; i < actors.size(); i++) {
			final Unit unit = (Unit) actors.elementAt(i);

			if (kind == 0) {
				if (unit.hp < unit.maxHp) {
					return false;
				}
			} else if (kind == 1) {
				if (unit.mp < unit.maxMp) {
					return false;
				}
			}
		}

		return true;
	}

	public void updateBattleMenu() {
		if (Settings.get("CG").getValue() == 2 || Settings.get("CG").getValue() == 3) {
			return;
		}

		if (activeSkill != null) {
			return;
		}

		handleBattleInput();
		if (FontHolder.isKeyPressed(12, true)) {
			if (!canAssassinate) {
				showDialog("该功能尚未开启！", (byte) 1);

			} else if (inBattle) {
				showDialog("本场战斗不可使用该功能！", (byte) 1);

			} else {
				confirmBox = new Cursor("是否使用秒杀功能？", 340, (360 - fontHeight) - 20, font.getHeight(), 2, font);

				state = 45;
			}

		} else if (FontHolder.isKeyPressed(14, true)) {
			tryTransform();
		} else if (FontHolder.isKeyPressed(18, true)) {
			int rowHeight = fontHeight + 2 + 14;
			int menuWidth = 100;

			teamSkillMenu = null;

			Event[] readySkills = getReadyTeamSkills();

			if (readySkills != null) {
				teamSkillMenu = new Grid(readySkills, menuWidth, rowHeight, 4, font);
			}

			state = 23;
			panelSlideTicks = 0;
		} else if (FontHolder.isKeyPressed(20, true)) {
			if (isTeamSkillReady(lastTeamSkill)) {
				startTeamSkill(lastTeamSkill);
			}
		} else if (FontHolder.isKeyPressed(22, true)) {
			if (quickHpItem != null) {
				if (isFullStat(0)) {
					showNotice("已加满血.");
				} else if (useItem(quickHpItem) == 0) {
					findHealItem();
				}
			} else {
				openItemPanel();
			}
		} else if (FontHolder.isKeyPressed(21, true)) {
			if (quickMpItem != null) {
				if (isFullStat(1)) {
					showNotice("已加满魔.");
				} else if (useItem(quickMpItem) == 0) {
					findMagicItem();
				}
			} else {
				openItemPanel();
			}
		} else if (FontHolder.isKeyPressed(11, true)) {
			openItemPanel();
		} else if (FontHolder.isKeyPressed(10, true)) {
			state = 40;
		}
	}

	public int useItem(Item item) {
		int result = inventory.removeItem(item, 1);

		for (int i = 0; i < actors.size(); i++) {
			applyItemEffect((Unit) actors.elementAt(i), item, true);
		}

		showNotice("使用了:" + item.name);

		return result;
	}

	public int useItemOnAllies(Item item) {
		int result = inventory.removeItem(item, 1);

		for (int i = 0; i < activeUnits.size(); i++) {
			applyItemEffect((Unit) activeUnits.elementAt(i), item, false);
		}

		return result;
	}

	public void applyItemEffect(Unit unit, Item item, boolean showAmount) {
		if (unit.hp > 0) {
			if (item.hpMode == 0 && item.hpAmount > 0) {
				unit.heal((unit.maxHp * item.hpAmount) / 100, showAmount);
			}

			if (item.mpAmount > 0) {
				unit.restoreMp(item.mpAmount);
			}

			if (item.attackMode == 0 && item.attackAmount > 0 && item.duration > 0) {
				unit.addAttackBuff(item.attackAmount, item.duration);
			}

			if (item.attackMode == 1 && item.attackAmount > 0 && item.duration > 0) {
				unit.addDefenseBuff(item.attackAmount, item.duration);
			}

			if (item.mpMode == 1) {
				unit.clearStatus();
			}
		} else {
			// a fallen character can only be revived
			if (item.hpMode == 1 && item.hpAmount > 0) {
				unit.heal((unit.maxHp * item.hpAmount) / 100, showAmount);
				unit.setAction((byte) 0, true);
			}
		}
	}

	public void updateChoice() {
		if (choiceDialog != null) {
			choiceDialog.update();
		}

		if (choiceMenu != null) {
			choiceMenu.handleInput();
		}

		boolean close = false;

		if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
			selectedId = choiceMenu.getSelectedIndex();
			close = true;
		} else if (choiceCancellable && FontHolder.isKeyPressed(10, true)) {
			selectedId = -1;
			close = true;
		}

		if (close) {
			choiceDialog = null;
			choiceMenu = null;
			state = 3;

			if (scriptRunner != null && gameMode == 2) {
				scriptRunner.resume();
			}
		}
	}

	public void updateTaskOffer() {
		if (taskDialog != null) {
			taskDialog.update();
		}

		if (taskOfferMenu != null) {
			taskOfferMenu.handleInput();
		}

		if (isConfirmPressed() || FontHolder.isKeyPressed(9, true)) {
			if (taskOfferMenu.getSelectedIndex() == 0) {
				acceptTask(currentTask);
			}

			taskDialog = null;
			taskOfferMenu = null;
			currentTask = null;
			state = 3;

			if (scriptRunner != null && gameMode == 2) {
				scriptRunner.resume();
			}
		}
	}

	public BattleSprite findTalkTarget() {
		for (int index = 0; index < sprites.size(); index++) {
			final Sprite sprite = (Sprite) sprites.elementAt(index);

			if (sprite.kind == 0 && !((BattleSprite) sprite).hidden && player.touches((BattleSprite) sprite)) {
				return ((BattleSprite) sprite);
			}
		}

		return null;
	}

	public void updateFieldInput() {
		if (player.phase == 0) {
			boolean moved = false;

			if (isUpPressed()) {
				player.setFacing((byte) 4);
				moved = true;
			} else if (isDownPressed()) {
				player.setFacing((byte) 6);
				moved = true;
			} else if (isLeftPressed()) {
				player.setFacing((byte) 7);
				moved = true;
			} else if (isRightPressed()) {
				moved = true;
				player.setFacing((byte) 5);
			}

			if (moved) {
				idleTicks = 0;
				player.setAction((byte) 1);
			}

			if (isConfirmPressed()) {
				if (player.action == 0 || player.action == 3) {
					final BattleSprite entity = findTalkTarget();

					if (entity != null && (entity.state == 0 || entity.state == 2)) {
						player.faceTowards(entity);

						if (entity.script != null) {
							entity.onTalk(player);
							setScript(entity.script);
						}
					}
				}
			} else if (FontHolder.isKeyPressed(12, true)) {
				if (player.template.id == 6) {
					// already riding: landing needs free tiles and no blocking sprite
					boolean canFly = true;

					int startX = player.posX;
					int startY = player.posY;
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
						final Sprite sprite = (Sprite) sprites.elementAt(i);

						if (sprite.kind != 2 && Collision.rectsOverlap(startX, startY, player.width, player.height, sprite.posX, sprite.posY, sprite.width, sprite.height)) {
							canFly = false;
							break;
						}
					}

					if (!canFly) {
						showDialog("此处不可降落", (byte) 1);
					} else {
						setRiding(false);
					}
				} else if (!canFly && Settings.get("F").getValue() != 1) {
					showDialog("您可以在商店中购买飞龙，加速，不遇敌，还能开启特殊宝箱。", (byte) 1);
				} else if (mountAllowed) {
					setRiding(true);
				} else {
					showDialog("此场景不可骑飞龙", (byte) 1);
				}
			}
		}
	}

    public void handleBattleInput() {
        if (player.phase == 0) {
            boolean input = false;
            if (isUpPressed()) {
                player.setFacing((byte) 0);
                input = true;
            } else if (isDownPressed()) {
                player.setFacing((byte) 1);
                input = true;
            } else if (isLeftPressed()) {
                player.setFacing((byte) 2);
                input = true;
            } else if (isRightPressed()) {
                player.setFacing((byte) 3);
                input = true;
            }
            if (input) {
                player.setAction((byte) 1);
            }
        }
        if (isConfirmPressed()) {
            attackRequested = true;
        }
    }

    /**
     * Start the chosen team skill for an event.
     */
    public void startTeamSkill(Event event) {
        if (event == null) {
            return;
        }
        lastTeamSkill = event;
        animFrame = 0;
        activeSkill = event;
        skillCasters = new Unit[activeSkill.memberIds.length];
        casterPortraits = new Image[activeSkill.memberIds.length];
        int heroIndex = 0;
        for (int i = 0; i < actors.size(); i++) {
            Unit unit = (Unit) actors.elementAt(i);
            if (activeSkill.accepts(unit.template.id)) {
                unit.setFacing(activeSkill.facing);
                unit.setAction((byte) 5, true);
                skillCasters[heroIndex] = unit;
                casterPortraits[heroIndex] = Collision.loadImage(new StringBuffer().append("/pic/sh").append(unit.typeId).append("").append(GameConfig.imageSuffix).toString());
                heroIndex++;
            }
        }
        state = 21;
    }

    /**
     * Reset all skillCasters to animation state 5.
     */
    public void beginTeamSkillEffects() {
        if (activeSkill != null) {
            skillFrame = 0;
            for (int i = 0; i < skillCasters.length; i++) {
                if (skillCasters[i] != null) {
                    skillCasters[i].setAction((byte) 5, true);
                }
            }
        }
        state = 20;
    }

    /**
     * Play one frame of a battle stage script.
     * Spawns activeTasks at specific rounds based on the event type.
     */
    public void updateTeamSkill() {
        if (activeSkill == null) return;
        if (skillCasters[0] == null) {
            skillCasters[0] = player;
        }
        boolean finished = false;

        switch (activeSkill.type) {
            case 0: {
                if (skillFrame == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    int offsetX = 20;
                    if (skillCasters[0].facingLeft) {
                        offsetX = -offsetX;
                    }
                    Effect effect = new Effect(animation, 0, skillCasters[0].pixelX, skillCasters[0].posY - 50, 0, 0, skillCasters[0]);
                    addBattleEffect(effect);
                } else {
                    int dx = 5;
                    int dir = 1;
                    int step = 30;
                    if (skillCasters[0].facingLeft) {
                        step = -step;
                    }
                    // Four shots, one per round from round 5 on, each further out
                    for (int i = 0; i < 4; i++) {
                        if (skillFrame == 5 + 1 * i) {
                            Effect effect = new Effect(animation, 1, skillCasters[0].posX + step * (i + 1), skillCasters[0].posY, 0, 0, skillCasters[0]);
                            addBattleEffect(effect);
                        }
                    }
                }
                if (skillFrame > 12) {
                    finished = true;
                }
                break;
            }
            case 3: {
                if (skillFrame == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                }
                if (skillFrame == 2 || skillFrame == 5 || skillFrame == 8 || skillFrame == 11 || skillFrame == 14) {
                    int[][] offsets = {{0, -40}, {20, 5}, {-30, -30}, {-20, 5}, {30, -30}};
                    int idx = (skillFrame - 2) / 3;
                    Effect effect = new Effect(animation, 0, skillCasters[0].posX + offsets[idx][0] * 1, skillCasters[0].posY + offsets[idx][1], 0, 0, skillCasters[0]);
                    addBattleEffect(effect);
                } else if (skillFrame > 30) {
                    finished = true;
                }
                break;
            }
            case 4: {
                if (skillFrame == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    Effect effect = new Effect(animation, 0, skillCasters[0].posX + (skillCasters[0].facingLeft ? -25 : 25), skillCasters[0].posY - (skillCasters[0].frameHeight() >> 1), 0, 0, skillCasters[0]);
                    effect.setLifetime(18 * 1 + 6);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame % 5 == 0) {
                    int[] offsets = {-10, 0, 10};
                    int y = skillCasters[0].posY - (skillCasters[0].frameHeight() >> 1) + offsets[Collision.randomInt(0, 3)];
                    Effect effect = new Effect(animation, 1, skillCasters[0].posX + (skillCasters[0].facingLeft ? -35 : 35), y, 0, 0, skillCasters[0]);
                    addBattleEffect(effect);
                }
                if (skillFrame >= 24) {
                    finished = true;
                }
                break;
            }
            case 11: {
                if (skillFrame == 2 || skillFrame == 5 || skillFrame == 8 || skillFrame == 11 || skillFrame == 14) {
                    int[][] offsets = {{0, -40}, {20, 5}, {-30, -30}, {-20, 5}, {30, -30}};
                    int idx = (skillFrame - 2) / 3;
                    Effect effect = new Effect(animation, 0, skillCasters[0].posX + offsets[idx][0] * 1, skillCasters[0].posY + offsets[idx][1], 0, 0, skillCasters[0]);
                    effect.setLifetime(16);
                    addBattleEffect(effect);
                } else if (skillFrame > 30) {
                    finished = true;
                } else if (skillFrame == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                }
                break;
            }
            case 14: {
                if (skillFrame == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    backdrop.shake(30, 2);
                    break;
                }
                if (skillFrame == 1) {
                    int[][] offsets = {{-1, -1}, {0, 0}, {2, -2}, {-2, 2}, {1, 1}};
                    for (int i = 0; i < 5; i++) {
                        Effect effect = new Effect(animation, 0, viewX + 180 + offsets[i][0] * 40, 216 + offsets[i][1] * 20, (Collision.randomBoolean() ? (-1) : 1) * 8, 0, skillCasters[0]);
                        effect.setLifetime(8);
                        addBattleEffect(effect);
                    }
                    break;
                }
                if (skillFrame == 9) {
                    int[][] offsets = {{-1, -1}, {0, 0}, {2, -2}, {-2, 2}, {1, 1}};
                    for (int i = 0; i < 5; i++) {
                        Effect effect = new Effect(animation, 1, viewX + 180 + offsets[i][0] * 40, 216 + offsets[i][1] * 20, 0, 0, skillCasters[0]);
                        effect.setLifetime(15);
                        addBattleEffect(effect);
                    }
                    break;
                }
                if (skillFrame == 11) {
                    int[][] offsets = {{-1, -1}, {0, 0}, {2, -2}, {-2, 2}, {1, 1}};
                    for (int i = 0; i < 5; i++) {
                        Effect effect = new Effect(animation, 0, viewX + 180 + offsets[i][0] * 40, 216 + offsets[i][1] * 20, (Collision.randomBoolean() ? (-1) : 1) * 8, 0, skillCasters[0]);
                        effect.setLifetime(8);
                        addBattleEffect(effect);
                    }
                    break;
                }
                if (skillFrame == 19) {
                    int[][] offsets = {{-1, -1}, {0, 0}, {2, -2}, {-2, 2}, {1, 1}};
                    for (int i = 0; i < 5; i++) {
                        Effect effect = new Effect(animation, 0, viewX + 180 + offsets[i][0] * 40, 216 + offsets[i][1] * 20, (Collision.randomBoolean() ? (-1) : 1) * 8, 0, skillCasters[0]);
                        effect.setLifetime(8);
                        addBattleEffect(effect);
                    }
                    break;
                }
                if (skillFrame > 30) {
                    finished = true;
                }
                break;
            }
            case 15: {
                int[] columns = {2, 4, 1, 3, 5, 2, 4, 2, 4, 1, 3, 5, 2, 4};
                int[] rows = {1, 1, 2, 2, 2, 3, 3, 1, 1, 2, 2, 2, 3, 3};
                if (skillFrame == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                // Every third round one more falling effect is spawned above the screen
                if ((skillFrame - 1) % 3 == 0 && skillFrame - 1 < 3 * columns.length) {
                    int idx = (skillFrame - 1) / 3;
                    Effect effect = new Effect(animation, 0, viewX + 60 * columns[idx], -rows[idx], 0, 30, skillCasters[0]);
                    effect.setLifetime(9);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame == 44) {
                    backdrop.shake(7, 2);
                    int[] landColumns = {2, 6, 1, 4, 7, 3, 5};
                    int[] landRows = {1, 1, 2, 2, 2, 3, 3};
                    for (int i = 0; i < landRows.length; i++) {
                        addBattleEffect(new Effect(animation, 1, viewX + 45 * landColumns[i], -40 * landRows[i] + 270, 0, 0, skillCasters[0], true));
                    }
                    break;
                }
                if (skillFrame > 45) {
                    finished = true;
                }
                break;
            }
            case 16: {
                if (skillFrame == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    backdrop.shake(30, 2);
                    break;
                }
                if (skillFrame < 30) {
                    Effect effect = new Effect(animation, 0, viewX + 180, 160, (Collision.randomBoolean() ? 1 : -1) * Collision.randomInt(5, 15), (Collision.randomBoolean() ? 1 : -1) * Collision.randomInt(5, 15), skillCasters[0]);
                    effect.setLifetime(14);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame > 30) {
                    finished = true;
                }
                break;
            }
            case 25: {
                if (skillFrame == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (skillFrame % 3 == 0 && skillFrame < 45) {
                    addBattleEffect(new Effect(animation, 0, viewX + Collision.randomInt(0, 9) * 40, 110 + Collision.randomInt(0, 5) * 25, 0, 0, skillCasters[0]));
                    break;
                }
                if (skillFrame > 45) {
                    finished = true;
                }
                break;
            }
            case 32: {
                if (skillFrame == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (skillFrame < 45) {
                    Effect effect = new Effect(animation, Collision.randomInt(0, animation.sequenceCount), viewX + 20 * Collision.randomInt(0, 19), 230 + 20 * Collision.randomInt(-2, 2), Collision.randomInt(-10, 10), Collision.randomInt(-2, 2), skillCasters[0]);
                    effect.setLifetime(4);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame > 45) {
                    finished = true;
                }
                break;
            }
            case 34: {
                if (skillFrame == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                // Three effects fall from the top of the view, then land in turn
                if (skillFrame == 1) {
                    Effect effect = new Effect(animation, 0, viewX + 180, viewY, 0, 20, skillCasters[0]);
                    effect.setLifetime(11);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame == 8) {
                    Effect effect = new Effect(animation, 0, viewX + 180 - 40, viewY, 0, 20, skillCasters[0]);
                    effect.setLifetime(11);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame == 16) {
                    Effect effect = new Effect(animation, 0, viewX + 180 + 50, viewY, 0, 20, skillCasters[0]);
                    effect.setLifetime(11);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame == 17) {
                    addBattleEffect(new Effect(animation, 1, viewX + 180, viewY + 220, 0, 0, skillCasters[0], true));
                    break;
                }
                if (skillFrame == 20) {
                    addBattleEffect(new Effect(animation, 1, viewX + 180 - 50, viewY + 220 - 30, 0, 0, skillCasters[0], true));
                    break;
                }
                if (skillFrame == 24) {
                    addBattleEffect(new Effect(animation, 1, viewX + 180 + 50, viewY + 220 - 20, 0, 0, skillCasters[0], true));
                    break;
                }
                if (skillFrame > 45) {
                    finished = true;
                }
                break;
            }
            case 35: {
                if (skillFrame == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (skillFrame == 1) {
                    Effect effect = new Effect(animation, 0, viewX, 180, 10, 0, skillCasters[0]);
                    effect.setLifetime(18 * 4);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame == 8) {
                    Effect effect = new Effect(animation, 0, viewX, 150, 10, 0, skillCasters[0]);
                    effect.setLifetime(18 * 4);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame == 17) {
                    Effect effect = new Effect(animation, 0, viewX, 220, 10, 0, skillCasters[0]);
                    effect.setLifetime(18 * 4);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame % 2 == 0) {
                    int xPos = viewX;
                    int yPos = 160 + Collision.randomInt(-3, 3) * 20;
                    Effect effect = new Effect(animation, Collision.randomInt(1, 1 + 3), xPos, yPos, 20, 0, skillCasters[0]);
                    effect.setLifetime(36);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame > 45) {
                    finished = true;
                }
                break;
            }
            case 36: {
                if (skillFrame == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (skillFrame % 6 == 0 && skillFrame < 45) {
                    int cellX = Collision.randomInt(0, 9);
                    int xPos = viewX + cellX * 40;
                    int yPos = 140 + Collision.randomInt(0, 4) * 25;
                    addBattleEffect(new Effect(animation, 0, xPos, yPos, 0, 0, skillCasters[0]));
                    break;
                }
                if (skillFrame > 45) {
                    finished = true;
                }
                break;
            }
            case 37: {
                if (skillFrame == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (skillFrame == 1) {
                    addBattleEffect(new Effect(animation, 0, viewX + 180, 180, 0, 0, skillCasters[0]));
                    break;
                }
                if (skillFrame % 2 == 0) {
                    Effect effect = new Effect(animation, Collision.randomInt(1, 3), viewX + 180, 180, Collision.randomInt(-10, 10), Collision.randomInt(-10, 10), skillCasters[0]);
                    effect.setLifetime(15);
                    addBattleEffect(effect);
                    break;
                }
                if (skillFrame > 40) {
                    finished = true;
                }
                break;
            }
            default: {
                if (skillFrame > 10) {
                    finished = true;
                }
                break;
            }
        }

        if (finished) {
            checkSkillHits();
            for (int i = 0; i < skillCasters.length; i++) {
                if (skillCasters[i] != null) {
                    skillCasters[i].resetFrame();
                }
            }
            skillFrame = 0;
            activeSkill = null;
            skillCasters = null;
        }
        skillFrame++;
    }

    /**
     * Periodic world update: idle timer, movement, wall/entity collision,
     * map scrolling, script record triggers, and random encounter rolls.
     */
    public void updateWorld() {
        if (player.freezeTicks == 0 && player.action == 0) {
            idleTicks++;
            if (idleTicks > 50) {
                player.setAction((byte) 3);
            }
        }
        if (moveEnabled) {
            if (canMove(player)) {
                player.advance();
                centerViewOnPlayer();
            } else if (player.freezeTicks == 0 && player.action == 1) {
                // Try horizontal movement
                int stepX = player.dx;
                if (canMoveBy(player, stepX, 0)) {
                    player.move(stepX, 0);
                    centerViewOnPlayer();
                }
                // Try vertical movement
                int stepY = player.dy * 2;
                if (canMoveBy(player, 0, stepY)) {
                    player.move(0, stepY);
                    centerViewOnPlayer();
                }
            }
        }
        if (state == 3) {
            // Check for script records at the player's current tile
            boolean recordHit = false;
            int tileX = (player.posX + (player.width >> 1)) / backdrop.tileWidth;
            int tileY = (player.posY + (player.height >> 1)) / backdrop.tileHeight;
            if (tileX != lastRecordX || tileY != lastRecordY) {
                lastRecordX = tileX;
                lastRecordY = tileY;
                String script = getMapNote(tileX, tileY);
                if (script != null) {
                    player.setAction((byte) 0, true);
                    setScript(script);
                    recordHit = true;
                }
            }
            // Random encounter roll every 60 ticks
            if (canEncounter && onFoot && gameMode == 0 && !recordHit && player.action == 1) {
                encounterTimer++;
                if (encounterTimer > 60) {
                    encounterTimer = 0;
                    if (Collision.randomInt(0, 100) < encounterRate) {
                        rollEncounter();
                    }
                }
            }
        } else if (state == 20) {
            if (player.hp <= 0 && player.action != 3 && player.action != 4) {
                player.clearTarget();
                player.setAction((byte) 3, true);
            }
            if (attackRequested) {
                if (player.phase == 0) {
                    player.setAction((byte) 6);
                    attackRequested = false;
                } else if (player.action == 6 || player.action == 7) {
                    player.chainAttack = true;
                    attackRequested = false;
                }
            }
        }
    }

    private void centerViewOnPlayer() {
        if (backdrop == null) {
            return;
        }
        // Keep the map centered on the player
        if (backdrop.mapWidth <= 360) {
            viewX = 0;
        } else {
            viewX = player.posX - 180;
            if (viewX < 0) {
                viewX = 0;
            } else if (viewX > backdrop.mapWidth - 360) {
                viewX = backdrop.mapWidth - 360;
            }
        }
        if (backdrop.mapHeight <= 360) {
            viewY = 0;
        } else {
            viewY = player.posY - 180;
            if (viewY < 0) {
                viewY = 0;
            } else if (viewY > backdrop.mapHeight - 360) {
                viewY = backdrop.mapHeight - 360;
            }
        }
        backdrop.scrollTo(viewX, viewY);
    }

    public boolean canMove(BattleSprite sprite) {
        return canMoveBy(sprite, sprite.dx, sprite.dy);
    }

    public boolean canMoveBy(BattleSprite sprite, int offsetX, int offsetY) {
        if (offsetX == 0 && offsetY == 0) {
            return false;
        }
        if (backdrop == null) {
            return false;
        }
        int x = sprite.posX + offsetX;
        int y = sprite.posY + offsetY;
        // Boundary check
        if (x <= 0 || y <= 0 || x + sprite.width >= backdrop.mapWidth || y + sprite.height >= backdrop.mapHeight) {
            return false;
        }
        // Tile collision
        if (sprite.blocksTiles) {
            int startCol = x / backdrop.tileWidth;
            int startRow = y / backdrop.tileHeight;
            int endCol = (x + sprite.width) / backdrop.tileWidth;
            int endRow = (y + sprite.height) / backdrop.tileHeight;
            for (int col = startCol; col <= endCol; col++) {
                for (int row = startRow; row <= endRow; row++) {
                    if (!backdrop.isWalkable(col, row)) {
                        return false;
                    }
                }
            }
        }
        // Sprite collision by group
        if (sprite.group == 0) {
            for (int i = 0; i < sprites.size(); i++) {
                Sprite other = (Sprite) sprites.elementAt(i);
                if ((other.group != sprite.group || other.kind != sprite.kind)
                        && Collision.rectsOverlap(x, y, sprite.width, sprite.height, other.posX, other.posY, other.width, other.height)) {
                    return false;
                }
            }
        } else if (sprite.group == 3) {
            for (int i = 0; i < sprites.size(); i++) {
                Sprite other = (Sprite) sprites.elementAt(i);
                if (other.group != 3 && Collision.rectsOverlap(x, y, sprite.width, sprite.height, other.posX, other.posY, other.width, other.height)) {
                    return false;
                }
            }
        } else if (sprite.group == 2 && player.template.id != 6) {
            for (int i = 0; i < sprites.size(); i++) {
                Sprite other = (Sprite) sprites.elementAt(i);
                if (other.group != 2 && Collision.rectsOverlap(x, y, sprite.width, sprite.height, other.posX, other.posY, other.width, other.height)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void paintTitle(Graphics g) {
        FontHolder.fillBackground(g, 0);
        if (background == null) {
            return;
        }
        g.drawImage(background, 0, 0, 0);
        // Get menu item text for the current selection
        String title = mainMenuItems[menuIndex];
        if (menuIndex == 5) {
            // Empty slot shows the game center name
            title = DoMidlet.getProperty("GameCenterName");
            if (title == null) {
                title = "QQ\u6e38\u620f\u4e2d\u5fc3";
            }
        }
        int x = (360 - font.stringWidth(title)) >> 1;
        int y = 320;
        Collision.drawText(g, title, x, y, 0xffff00, 0x000000, 1);
        Collision.drawImage(g, titleArrowImage, x - titleArrowImage.getWidth() - 10, y + (fontHeight - titleArrowImage.getHeight()) / 2, 0);
        Collision.drawImage(g, titleArrowImage, x + font.stringWidth(title) + 10, y + (fontHeight - titleArrowImage.getHeight()) / 2, 0);
    }
    private String caption;
    Image shopArrowImage;

    public void paintExitDialog(Graphics g) {
        paintContent(g);
        FontHolder.resetClip(g);
        int dialogWidth = exitGroup.getWidth();
        int dialogHeight =  exitGroup.getHeight();
        int dialogX = (360-dialogWidth >> 1) - 20;
        int dialogY = (360-dialogHeight >> 1) - 10;
        drawFrame(g, dialogX, dialogY, dialogWidth + 20*2, dialogHeight + 10*2);
        drawListBox(g, exitGroup, (360-exitGroup.getWidth())/2, (360-exitGroup.getHeight())/2, (byte) 0);
        Collision.drawImage(g, noLabelImage, 360-noLabelImage.getWidth()-5, 360-noLabelImage.getHeight()-5, 0);
    }

    protected void paint(Graphics g) {
        FontHolder.resetClip(g);
        g.setFont(font);
        paintState(g);
        Collision.countFrame();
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
                FontHolder.fillBackground(g, 0);
                g.setColor(16777215);
                int frameW = 38;
                int frameH = 40;
                int frameY = (360 - frameH >> 1) - 10;
                Collision.drawFrame(g, cloudImage, animFrame % 7, frameW, frameH, 0, 360 - frameW >> 1, frameY);
                FontHolder.resetClip(g);
                int textColor = 16580352;
                int outlineColor = -1;
                g.setColor(12106285);
                int lineY = frameY + (frameH + 10);
                g.drawLine(0, lineY, 360, lineY);
                lineY += 5;
                for (int i = 0; i < tipLines.length; i++) {
                    Collision.drawText(g, tipLines[i], (360 - font.stringWidth(tipLines[i])) / 2,
                            lineY + i * (font.getHeight() + 2), textColor, outlineColor);
                }
                break;
            }
            case 3:
                paintContent(g);
                Collision.drawImage(g, footerImage, (360 - footerImage.getWidth()) >> 1, 360 - footerImage.getHeight(), 0);
                Collision.drawFrame(g, barImage, 0, barImage.getWidth(), barImage.getHeight()/2, 0, 0, 360 - barImage.getHeight()/2);
                Collision.drawFrame(g, barImage, 1, barImage.getWidth(), barImage.getHeight()/2, 0, 360 - barImage.getWidth(), 360 - barImage.getHeight()/2);
                break;
            case 4:
                paintContent(g);
                break;
            case 5:
                paintTalk(g);
                break;
            case 6:
                paintAll(g);
                break;
            case 7:
                paintDialog(g);
                break;
            case 8:
                paintSceneEffect(g);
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
                paintSkillIntro(g);
                break;
            case 23:
            case 38:
                paintBattle(g);
                Collision.drawImage(g, noLabelImage, 360-noLabelImage.getWidth()-5, 360-noLabelImage.getHeight()-5, 0);
                break;
            case 24:
                paintTaskOffer(g);
                break;
            case 25:
                paintChoice(g);
                break;
            case 26:
                paintRewardPanel(g);
                break;
            case 28:
                paintBattle(g);
                paintExpTally(g);
                break;
            case 30:
                paintBattle(g);
                tileImage(g, uiBackground);
                paintTransform(g);
                break;
            case 31:
                paintBackground(g);
                break;
            case 32:
                paintTitle(g);
                tileImage(g, uiBackground);
                if (saveSlotList != null) {
                    FontHolder.resetClip(g);
                    int cardWidth = saveSlotList.getWidth();
                    int cardHeight = saveSlotList.getHeight();
                    int cardX = 360 - cardWidth >> 1;
                    int cardY = 360 - cardHeight >> 1;
                    drawFrame(g, cardX - 20, cardY - 10, cardWidth + 20 * 2, cardHeight + 10 * 2);
                    FontHolder.resetClip(g);
                    drawListBox(g, saveSlotList, cardX, cardY, (byte) 0);
                }
                break;
            case 33:
                paintTitle(g);
                tileImage(g, uiBackground);
                FontHolder.resetClip(g);
                drawVolumeBar(g, 60, 360-(fontHeight+20)>>1, true);
                break;
            case 34:
            case 35:
                FontHolder.resetClip(g);
                Collision.drawPanel(g, 0, 0, 360, 360, backgroundColor2, backgroundColor, true);
                if (textPage != null)
                    textPage.draw(g, 10, 10, 0, -1, (byte) 1);
                Collision.drawImage(g, noLabelImage, 360-noLabelImage.getWidth()-5, 360-noLabelImage.getHeight()-5, 0);
                break;
            case 36: {
                FontHolder.resetClip(g);
                g.setColor(0);
                g.fillRect(0, 0, 360, 360);
                g.setColor(16777215);
                String text = "游戏暂停";
                g.drawString(text, (360-font.stringWidth(text))/2, 180 - font.getHeight(), 0);
                if (FontHolder.isRightSoftKey()){
                    text = "按右软键返回";
                    g.drawString(text, (360-font.stringWidth(text))/2, 180, 0);
                    g.drawString("返回", 360-font.stringWidth("返回")-5, 360-font.getHeight()-5, Collision.anchor);
                }
                else {
                    text = "按左软键返回";
                    g.drawString(text, (360-font.stringWidth(text))/2, 180, 0);
                    g.drawString("返回", 5, 360-font.getHeight()-5, Collision.anchor);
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
                helpAnim.draw(g, 0, -6,-6,false);
                Collision.drawImage(g, backImage, 360 - backImage.getWidth(), 360 - backImage.getHeight(), 0);
                break;
            case 42:
                paintButtons(g);
                break;
            case 43:
                paintChoice(g);
                break;
            case 44: {
                FontHolder.resetClip(g);
                Collision.drawPanel(g, 0, 0, 360, 360, backgroundColor2, backgroundColor, true);
                if (textPage != null)
                    textPage.draw(g, 10, 10, 0, -1, (byte) 1);
                FontHolder.resetClip(g);
                Collision.drawText(g, "免费下载", 10, 360-fontHeight-5, 16776960, 0);
                String text2 = "退出";
                Collision.drawText(g, text2, 360-font.stringWidth(text2)-10, 360-fontHeight-5, 16776960, 0);
                String pageText = "（" + (promoPage + 1) + "/" + promoTexts.length + "）";
                Collision.drawText(g, pageText, 360-font.stringWidth(pageText) >> 1, 360-fontHeight*2-5, 16777215, 0, (byte) 0);
                break;
            }
            case 100:
            case 111:
                paintItemShop(g);
                break;
            case 101:
            case 112:
                paintEquipShop(g);
                break;
            case 102:
            case 113:
                paintMakeShop(g);
                break;
            case 114:
                paintCraftConfirm(g);
                break;
            default:
                break;
        }
        paintMessage(g);
    }
    
    public void tickItemShop() {
        if (itemShopList != null)
            itemShopList.tick();
        if (detailPanel != null)
            detailPanel.update();
        if (blinkTimer > 0)
            blinkTimer--;
    }

    public void tickEquipShop() {
        if (equipShopList != null)
            equipShopList.tick();
        if (equipShopText != null)
            equipShopText.update();
        if (equipShopStats != null)
            equipShopStats.tick();
        if (blinkTimer > 0)
            blinkTimer--;
    }

    public void tickMakeShop() {
        if (makeShopList != null)
            makeShopList.tick();
        if (makeShopStats != null)
            makeShopStats.tick();
        if (makeShopText != null)
            makeShopText.update();
    }

    public void tickCraftConfirm() {
        if (craftPanel != null)
            craftPanel.update();
    }
    public Item[] getItemsByType(int type) {
        Vector vec = new Vector();
        for (int i = 0; i < this.itemDefs.length; i++) {
            if (type == this.itemDefs[i].kind)
                vec.addElement(this.itemDefs[i]);
        }
        Item[] items = new Item[vec.size()];
        vec.copyInto(items);
        return items;
    }
    public Goods[] getShopEquipment(int type){
        Vector v = new Vector();
        for(int i=0;i<equipDefs.length;i++) {
            if (type!=equipDefs[i].slotType) continue;
            if(busy){
                v.addElement(equipDefs[i]);
                continue;
            }
            // kinds other than 0 and 1 are listed only while owned
            if( equipDefs[i].quality!=0 && equipDefs[i].quality!=1){
            	if(inventory.countOf(equipDefs[i]) > 0)
                    v.addElement(equipDefs[i]);
                continue;
            }
            if(equipDefs[i].slot==this.equipSlot || equipDefs[i].slot==-1)
                v.addElement(equipDefs[i]);
        }
        Goods[] rs = new Goods[v.size()];
        v.copyInto(rs);
        return rs;
    }
    public Goods[] getMakeableEquipment(int type) {
        Vector vec = new Vector();
        for(int i=0;i<equipDefs.length;i++){
            if(this.equipDefs[i].slotType!=type)
                continue;
            if( busy&& equipDefs[i].quality==1 ){
                vec.addElement(equipDefs[i]);
                continue;
            }
            if( equipDefs[i].quality==1 && (equipDefs[i].slot==this.equipSlot||equipDefs[i].slot==-1) )
                vec.addElement(equipDefs[i]);
        }
        Goods[] ret = new Goods[vec.size()];
        vec.copyInto(ret);
        return ret;
    }
    public void paintItemShop(Graphics g) {
        g.translate(60, 20);
        int w = 360 - (60<<1);
        int h = 360 - (20<<1);
        FontHolder.resetClip(g);
        Collision.drawPanel(g,0,0, w, h,4597258,-1,true);
        g.drawImage(bgImage, w-bgImage.getWidth(),0, 0);
        Collision.drawPanel(g, 0,14,88, font.getHeight()+2, 15852189, 14306579, true);//显示金钱
        if(blinkTimer<=0 || blinkTimer%2==0)
            Collision.drawText(g, goldAmount + " G", 88 - font.stringWidth(goldAmount + " G") - 2, 15,
                                   10764321, 12956279);
        final int COL = 15852189, COL2 = 14306579;
        int RECT_H = 60, cellW = 21;
        int x=1, y=h-RECT_H-2, x2=w-1*2, y2=RECT_H, gridx = (w-cellW*6)>>1;
        int y3= 35;
        int FRM_X=0;
        int listTop = y3 + cellW - 1;
        int listWidth = w - FRM_X*2;
        Collision.drawPanel(g, FRM_X, listTop, listWidth, y - listTop - 2, 15852189, 14306579, true);
        Collision.drawPanel(g, gridx,y3, cellW*6,cellW, 14715454,8929314, true);
        for (int i = 0; i < 5; i++) {
            Collision.drawPanel(g, gridx + (i+1)*cellW, y3, 1,cellW, 8929314, -1, true);
        }

        for (int i = 0; i < 6; i++) {
            if(itemShopTab==i){ // frame
                g.setClip(gridx + i*cellW,y3, cellW+1, cellW);
                g.setColor(15852189);
                g.fillRect(gridx + i*cellW,y3, cellW, cellW+1);
                g.setColor(14306579);
                g.drawRect(gridx + i*cellW,y3, cellW,cellW);
            }

            Collision.drawFrame(g, itemImage, i, 15,15,0, gridx + i*cellW + 3, y3 + 2);
        }

        int listX = FRM_X + 7;
        int listY = 74;
        drawListBox(g, itemShopList, listX, listY, (byte) 0);
        Collision.drawPanel(g, x,y, x2,y2, COL, COL2, true);
        if (detailPanel != null) {
            int ww = detailPanel.getWidth();
            int hh = detailPanel.getHeight();
            detailPanel.draw(g, x+((x2-ww)>>1), y+((y2-hh)>>1), 10764321, 12956279,(byte) 1);
        }

        FontHolder.resetClip(g);
        int daX = listX + itemShopList.getWidth() + (listWidth - itemShopList.getWidth() - 8) / 2;
        int txtWid = font.stringWidth("000");
        for (int i=0;i<itemShopList.visibleRowCount();i++) {
            Collision.drawPanel(g, daX-font.stringWidth("0")/2, listY+i*itemShopList.getRowHeight(),
                                       txtWid, font.getHeight() + 4, 14715454, 8929314, true);
            Collision.drawText(g,
                                   (itemShopCounts[itemShopList.scrollOffset() + i] > 9) ?
                                   (itemShopCounts[itemShopList.scrollOffset() + i] + "") :
                                   ("0"+itemShopCounts[itemShopList.scrollOffset() +i]), daX, listY + i*itemShopList.getRowHeight()+2,
                                   10764321, -1);
        }
        if(itemShopCounts[itemShopList.getSelectedIndex()]>0)
            Collision.drawImage(g, shopArrowImage, daX-shopArrowImage.getWidth()-5+((state==111 && Collision.frame%4<2) ? -2 : 0), listY +
                            itemShopList.cursorRow()*itemShopList.getRowHeight()+((itemShopList.getRowHeight()-shopArrowImage.getHeight())>>1), 0);
        if(itemShopCounts[itemShopList.getSelectedIndex()]<99)
            Collision.drawImage(g, shopArrowImage, daX+font.stringWidth("00")+5+((state==111 && Collision.frame%4<2) ? 2 : 0), listY +
                            itemShopList.cursorRow()*itemShopList.getRowHeight()+((itemShopList.getRowHeight()-shopArrowImage.getHeight())>>1),
                            2);

        if(state==100)
            drawPointer(g, gridx+cellW-5 + itemShopTab*cellW, y3+cellW-5, 0);
        else if(state==111)
            drawPointer(g, listX+itemShopList.getWidth()-3, listY + (itemShopList.cursorRow()+1)*itemShopList.getRowHeight()-5, 0);

    }
    public void paintEquipShop(Graphics g) {
        g.translate(60, 20);
        int w = 360 - (60<<1);
        int h = 360 - (20<<1);
        FontHolder.resetClip(g);
        Collision.drawPanel(g,0,0, w, h,4597258,-1,true);
        g.drawImage(bgImage2, w-bgImage2.getWidth(),0, 0);
        Collision.drawPanel(g, 0,14,88, font.getHeight()+2, 15852189, 14306579, true);//显示金钱
        if(blinkTimer<=0 || blinkTimer%2==0)
            Collision.drawText(g, goldAmount + " G", 88 - font.stringWidth(goldAmount + " G") - 2, 15,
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
        Collision.drawPanel(g, gridx,y3, cellW*(equipIndex==0?3:5),cellW, 14715454,8929314, true);
        Collision.drawPanel(g, FRM_X, listTop, w-FRM_X*2, listHeight, 15852189, 14306579, true);
        Collision.drawPanel(g, FRM_X, infoTop, w-FRM_X*2, RECT_H2, 15852189, 14306579, true);
        for (int i = 0; i < (equipIndex==0?2:4); i++) {
            Collision.drawPanel(g, gridx + (i+1)*cellW, y3, 1,cellW, 8929314, -1, true);
        }
        for (int i = 0; i < (equipIndex==0?3:5); i++) {
            if(equipPage==i){ // frame
                g.setClip(gridx + i*cellW,y3, cellW+1, cellW);
                g.setColor(15852189);
                g.fillRect(gridx + i*cellW,y3, cellW, cellW+1);
                g.setColor(14306579);
                g.drawRect(gridx + i*cellW,y3, cellW,cellW);
            }
            Collision.drawFrame(g, equipImage, equipIndex==0 ? i : i + 5,15,15,0, gridx + i*cellW + 3, y3 + 2);
        }

        int listX = FRM_X + 7;
        int listY = 74;
        drawListItems(g, equipShopList, listX, listY, (byte) 0);

        Collision.drawPanel(g, x,y, w2,RECT_H, COL, COL2, true);

        FontHolder.resetClip(g);
        int daX = listX + equipShopList.getWidth() + (listWidth - equipShopList.getWidth() - 8) / 2;
        int txtWid = font.stringWidth("000");
        for (int i=0;i<equipShopList.visibleRowCount();i++) {
            Collision.drawPanel(g, daX-font.stringWidth("0")/2, listY+i*equipShopList.getRowHeight(),
                                       txtWid, font.getHeight() + 4, 14715454, 8929314, true);
            Collision.drawText(g,
                                   (equipShopCounts[equipShopList.scrollOffset() + i] > 9) ?
                                   (equipShopCounts[equipShopList.scrollOffset() + i] + "") :
                                   ("0"+equipShopCounts[equipShopList.scrollOffset() + i]), daX, listY + i*equipShopList.getRowHeight()+2,
                                   10764321, -1);
        }
        if(equipShopCounts[equipShopList.getSelectedIndex()]>0)
            Collision.drawImage(g, shopArrowImage, daX-shopArrowImage.getWidth()-5+((state==112 && Collision.frame%4<2) ? -2 : 0), listY +
                            equipShopList.cursorRow()*equipShopList.getRowHeight()+((equipShopList.getRowHeight()-shopArrowImage.getHeight())>>1), 0);

        Goods goods = (Goods) equipShopList.getItem(equipShopList.getSelectedIndex());
        if (busy) {
            if (goods.quality == 0 || goods.quality == 3)
                Collision.drawImage(g, shopArrowImage, daX+font.stringWidth("00")+5+((state==112 && Collision.frame%4<2) ? 2 : 0), listY +
                            equipShopList.cursorRow()*equipShopList.getRowHeight()+((equipShopList.getRowHeight()-shopArrowImage.getHeight())>>1), 2);
        } else if (goods.quality == 0) {
            if (goods.slot == this.equipSlot || goods.slot == -1)
                Collision.drawImage(g, shopArrowImage, daX+font.stringWidth("00")+5+((state==112 && Collision.frame%4<2) ? 2 : 0), listY +
                            equipShopList.cursorRow()*equipShopList.getRowHeight()+((equipShopList.getRowHeight()-shopArrowImage.getHeight())>>1), 2);
        } else if (goods.quality != 0 && equipShopCounts[equipShopList.getSelectedIndex()] < equipCountsAtOpen[equipShopList.getSelectedIndex()]) {
            Collision.drawImage(g, shopArrowImage, daX+font.stringWidth("00")+5+((state==112 && Collision.frame%4<2) ? 2 : 0), listY +
                            equipShopList.cursorRow()*equipShopList.getRowHeight()+((equipShopList.getRowHeight()-shopArrowImage.getHeight())>>1), 2);
        }
        
        if(equipShopText!=null)
            equipShopText.draw(g, 2, listTop + listHeight + 4, 10764321, 12956279,(byte) 0);
        if(equipShopStats!=null)
            equipShopStats.draw(g, 2, infoTop + RECT_H2 + 2, 10764321, 12956279,(byte) 0);
        if(state==101)
            drawPointer(g, gridx+cellW-5 + equipPage*cellW, y3+cellW-5, 0);
        else if(state==112)
            drawPointer(g, listX+equipShopList.getWidth()-3, listY + (equipShopList.cursorRow()+1)*equipShopList.getRowHeight()-5, 0);
    }
   public static String gainText = "\u83b7\u5f97\uff1a";
   public static String lossText = "\u5931\u53bb\uff1a";
   public static String sameEquipmentText = "\u76f8\u540c\u88c5\u5907";
   public String nextSceneScript;
   int touchX;
   int touchY;
   int collisionX;
   int collisionY;
   Dialog talkBox;
   private Image dialogIcon;
   int dropListCap;

   public void paintMakeShop(Graphics graphics) {
      FontHolder.resetClip(graphics);
      Collision.drawPanel(graphics, 0, 0, 360, 360, 4597258, -1, true);
      graphics.drawImage(this.dialogIcon, 360 - this.dialogIcon.getWidth(), 0, 0);
      Collision.drawPanel(graphics, 0, 14, 88, font.getHeight() + 2, 15852189, 14306579, true);
      // the gold amount blinks while the timer runs
      if (this.blinkTimer <= 0 || this.blinkTimer % 2 == 0) {
         Collision.drawText(graphics, this.goldAmount + " G", 88 - font.stringWidth(this.goldAmount + " G") - 2, 15, 10764321, 12956279);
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
      Collision.drawPanel(graphics, tabsX, tabsY, tabSize * (this.equipIndex == 0 ? 3 : 5), tabSize, 14715454, 8929314, true);
      Collision.drawPanel(graphics, listX, listY, 360 - listX * 2, listHeight, 15852189, 14306579, true);
      Collision.drawPanel(graphics, listX, infoY, 360 - listX * 2, infoHeight, 15852189, 14306579, true);

      for (int tab = 0; tab < (this.equipIndex == 0 ? 2 : 4); tab++) {
         Collision.drawPanel(graphics, tabsX + (tab + 1) * tabSize, tabsY, 1, tabSize, 8929314, -1, true);
      }

      for (int tab = 0; tab < (this.equipIndex == 0 ? 3 : 5); tab++) {
         if (this.makePage == tab) {
            graphics.setClip(tabsX + tab * tabSize, tabsY, tabSize + 1, tabSize);
            graphics.setColor(15852189);
            graphics.fillRect(tabsX + tab * tabSize, tabsY, tabSize, tabSize + 1);
            graphics.setColor(14306579);
            graphics.drawRect(tabsX + tab * tabSize, tabsY, tabSize, tabSize);
         }

         Collision.drawFrame(graphics, this.equipImage, this.equipIndex == 0 ? tab : tab + 5, 15, 15, 0, tabsX + tab * tabSize + 3, tabsY + 2);
      }

      int itemX = listX + 7;
      int itemY = 74;
      if (this.makeShopList == null) {
         FontHolder.resetClip(graphics);
         Collision.drawText(graphics, emptyText, itemX, itemY, 10764321, 12956279, (byte) 1);
      } else {
         this.drawListItems(graphics, this.makeShopList, itemX, itemY, (byte) 0);
      }

      Collision.drawPanel(graphics, barX, barY, barWidth, barHeight, fillColor, borderColor, true);
      FontHolder.resetClip(graphics);
      if (this.makeShopText != null) {
         this.makeShopText.draw(graphics, 2, listY + listHeight + 4, 10764321, 12956279, (byte) 0);
      }

      if (this.makeShopStats != null) {
         this.makeShopStats.draw(graphics, 2, infoY + infoHeight + 2, 10764321, 12956279, (byte) 0);
      }

      if (this.state == 102) {
         this.drawPointer(graphics, tabsX + tabSize - 5 + this.makePage * tabSize, tabsY + tabSize - 5, 0);
      } else if (this.state == 113) {
         this.drawPointer(graphics, itemX + this.makeShopList.getWidth() - 3, itemY + (this.makeShopList.cursorRow() + 1) * this.makeShopList.getRowHeight() - 5, 0);
      }
   }

   public void paintCraftConfirm(Graphics graphics) {
      this.tileImage(graphics, this.uiBackground);
      FontHolder.resetClip(graphics);
      int panelY = 360 - this.craftPanel.getHeight() - this.craftDialog.getHeight() - 20 >> 1;
      this.drawFrame(graphics, 0, panelY - 10, 360, this.craftPanel.getHeight() + 20);
      this.craftPanel.draw(graphics, 10, panelY, 0);
      int dialogY = panelY + this.craftPanel.getHeight();
      dialogY += 30;
      int dialogWidth = this.craftDialog.getWidth();
      int dialogX = 360 - dialogWidth >> 1;
      FontHolder.resetClip(graphics);
      this.drawFrame(graphics, dialogX - 20, dialogY - 10, dialogWidth + 40, this.craftDialog.getHeight() + 20);
      FontHolder.resetClip(graphics);
      this.drawListBox(graphics, this.craftDialog, dialogX, dialogY, (byte) 0);
   }

   public void paintTaskOffer(Graphics graphics) {
      this.paintContent(graphics);
      if (this.taskOfferText != null) {
         int width = this.taskOfferText.getWidth();
         int height = this.taskOfferText.getHeight();
         int x = 360 - width >> 1;
         int y = 20;
         this.drawFrame(graphics, x - 5, y - 5, width + 10, height + 10);
         FontHolder.resetClip(graphics);
         this.taskOfferText.draw(graphics, x, y, 0, -1, (byte) 1);
         if (this.taskOfferMenu != null) {
            FontHolder.resetClip(graphics);
            int itemWidth = this.taskOfferMenu.getWidth();
            int itemHeight = this.taskOfferMenu.getHeight();
            int itemX = 360 - itemWidth >> 1;
            int itemY = y + height + 20;
            this.drawFrame(graphics, itemX - 20, itemY - 10, itemWidth + 40, itemHeight + 20);
            this.drawListBox(graphics, this.taskOfferMenu, itemX, itemY, (byte) 0);
         }
      }
   }

   public void paintChoice(Graphics graphics) {
      int menuY;
      if (this.choiceDialog != null) {
         FontHolder.resetClip(graphics);
         int width = this.choiceDialog.getWidth();
         int height = this.choiceDialog.getHeight();
         int x = 360 - width >> 1;
         int y = (360 - height - this.choiceMenu.getHeight()) / 2;
         menuY = y + height + 20;
         this.drawFrame(graphics, x - 5, y - 5, width + 10, height + 10);
         FontHolder.resetClip(graphics);
         this.choiceDialog.draw(graphics, x, y, 0, -1, (byte) 1);
      } else {
         menuY = 90;
      }

      if (this.choiceMenu != null) {
         FontHolder.resetClip(graphics);
         int width = this.choiceMenu.getWidth();
         int height = this.choiceMenu.getHeight();
         int x = 360 - width >> 1;
         this.drawFrame(graphics, x - 20, menuY - 10, width + 40, height + 20);
         this.drawListBox(graphics, this.choiceMenu, x, menuY, (byte) 0);
      }

      if (this.choiceCancellable) {
         Collision.drawImage(graphics, this.noLabelImage, 360 - this.noLabelImage.getWidth() - 5, 360 - this.noLabelImage.getHeight() - 5, 0);
      }
   }

   public void paintMessage(Graphics graphics) {
      if (this.isFullscreen) {
         FontHolder.resetClip(graphics);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 360, 4 + fontHeight);
         Collision.drawText(graphics, (String) this.dropList.firstElement(), 360 - 8 * this.damageDealt, 2, 16777215, -1);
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
      FontHolder.resetClip(graphics);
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
         int[] openHeights = {8, 18, 30};
         int index = 0;
         int openHeight;
         if (frame >= 13) {
            openHeight = openHeights[15 - frame];
         } else {
            openHeight = openHeights[frame - 5];
         }

         int bandY = y + (bandHeight - openHeight >> 1);
         graphics.setColor(16777215);
         graphics.fillRect(0, bandY - 1, 360, 1);
         graphics.fillRect(0, bandY + openHeight, 360, 1);
         for (int tile = 0; tile < tileCount; tile++) {
            Collision.drawImageRegion(graphics, image, 0, bandHeight - openHeight >> 1, tileWidth, openHeight, transform, offsetX + tileWidth * tile, bandY);
         }
      }

      if (frame >= 8 && frame < 13) {
         graphics.setColor(16777215);
         graphics.fillRect(0, y - 1, 360, 1);
         graphics.fillRect(0, y + bandHeight, 360, 1);
         for (int tile = 0; tile < tileCount; tile++) {
            Collision.drawImageRegion(graphics, image, 0, 0, tileWidth, bandHeight, transform, offsetX + tileWidth * tile, y);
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

         Collision.drawImageRegion(graphics, image, tileWidth, 0, titleWidth, bandHeight, 0, titleX, y);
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
      int height = this.uiBackground.getHeight();
      int rows = 360 / height;
      if (this.animFrame < rows / 2) {
         for (int row = 0; row < this.animFrame; row++) {
            Collision.drawImage(graphics, this.uiBackground, 0, height * row, 0);
            Collision.drawImage(graphics, this.uiBackground, 0, 360 - height * (row + 1), 0);
         }
      } else {
         this.tileImage(graphics, this.uiBackground);
      }

      this.drawScrollBand(graphics, this.gameOverImage, 120, false, 20);
   }

   public void paintSkillIntro(Graphics graphics) {
      this.paintBattle(graphics);
      this.tileImage(graphics, this.uiBackground);
      FontHolder.resetClip(graphics);
      graphics.setColor(0);
      if (this.casterPortraits != null) {
         int count = this.casterPortraits.length;
         int gap = 18;
         int bandHeight = 30;
         int tileWidth = 32;
         int titleWidth = 71;
         int top = (360 - (bandHeight * count + gap * (count - 1))) / 3;
         Collision.drawText(graphics, this.activeSkill.name, 360 - FontHolder.defaultFont.stringWidth(this.activeSkill.name) >> 1, top - fontHeight - 10, 16777215, 255, 2);
         int tileCount = 360 / tileWidth + 2;

         for (int index = 0; index < count; index++) {
            if (this.casterPortraits[index] != null) {
               FontHolder.resetClip(graphics);
               int bandY = top + (bandHeight + gap) * index;
               boolean reversed = false;
               if ((index & 1) != 0) {
                  reversed = true;
               }

               this.drawScrollBand(graphics, this.casterPortraits[index], bandY, reversed, 0);
            }
         }
      }
   }

   public void paintSceneEffect(Graphics graphics) {
      this.paintContent(graphics);
      FontHolder.resetClip(graphics);
      switch (this.sceneEffectType) {
      case 0:
      case 4: {
         int x = ((IntSetting) this.sceneEffectPos.get(0)).getValue() - this.viewX;
         int y = ((IntSetting) this.sceneEffectPos.get(1)).getValue() - this.viewY;
         int length = this.sceneEffectFrame * this.sceneEffectFrame * 10;
         int[] normalColors = {0, 16711680, 16777215, 255};
         int[] altColors = {16777215, 255, 56829, 65280};
         int[] colors = normalColors;
         if (this.sceneEffectType == 4) {
            colors = altColors;
         }

         if (length < y) {
            graphics.setColor(colors[0]);
            graphics.fillRect(x, y - length, 1, length);
            graphics.setColor(colors[1]);
            graphics.fillRect(x - 1, y - length, 1, length);
            graphics.fillRect(x + 1, y - length, 1, length);
         } else {
            if ((this.sceneEffectFrame & 1) == 0) {
               graphics.setColor(colors[0]);
            } else {
               graphics.setColor(colors[2]);
            }

            graphics.fillRect(x - 10, 0, 20, y);
            if ((this.sceneEffectFrame & 1) == 0) {
               graphics.setColor(colors[1]);
            } else {
               graphics.setColor(colors[3]);
            }

            graphics.fillRect(x - 11, 0, 1, y);
            graphics.fillRect(x + 10, 0, 1, y);
         }

         if (this.sceneEffectFrame > 10) {
            this.finished = true;
         }
         break;
      }
      case 1:
         if (this.sceneEffectAnim != null) {
            if (this.sceneEffectFrame <= 17) {
               this.setPlayerHidden(true);
               int x = this.player.pixelX - this.viewX;
               int y = this.player.pixelY - this.viewY;
               this.sceneEffectAnim.draw(graphics, 0, this.sceneEffectFrame - 1, x, y, this.player.facingLeft);
               break;
            }
            this.finished = true;
         }
         break;
      case 2:
         if (this.sceneEffectImages[0] != null) {
            int x = ((IntSetting) this.sceneEffectPos.get(0)).getValue() - this.viewX - (this.sceneEffectImages[0].getWidth() >> 1);
            int y = ((IntSetting) this.sceneEffectPos.get(1)).getValue() - this.viewY - this.sceneEffectImages[0].getHeight();
            if ((this.sceneEffectFrame & 1) == 0) {
               Collision.drawImage(graphics, this.sceneEffectImages[0], x, y, 0);
            } else {
               Collision.drawImage(graphics, this.sceneEffectImages[0], x, y, 2);
            }
         }

         if (this.sceneEffectFrame > 5) {
            this.finished = true;
         }
         break;
      case 3: {
         int x = ((IntSetting) this.sceneEffectPos.get(0)).getValue() - this.viewX;
         int y = ((IntSetting) this.sceneEffectPos.get(1)).getValue() - this.viewY;
         int length = this.sceneEffectFrame * this.sceneEffectFrame * 10;
         if (length < y) {
            graphics.setColor(0);
            graphics.fillRect(x, y - length, 1, length);
            graphics.setColor(16711680);
            graphics.fillRect(x - 1, y - length, 1, length);
            graphics.fillRect(x + 1, y - length, 1, length);
         } else {
            if ((this.sceneEffectFrame & 1) == 0) {
               graphics.setColor(0);
            } else {
               graphics.setColor(16777215);
            }

            graphics.fillRect(x - 10, 0, 20, y);
            if ((this.sceneEffectFrame & 1) == 0) {
               graphics.setColor(16711680);
            } else {
               graphics.setColor(255);
            }

            graphics.fillRect(x - 11, 0, 1, y);
            graphics.fillRect(x + 10, 0, 1, y);
         }

         if (this.sceneEffectFrame > 2 && this.sceneEffectFrame < 7 && this.sceneEffectImages[0] != null) {
            int imageX = ((IntSetting) this.sceneEffectPos.get(0)).getValue() - this.viewX - (this.sceneEffectImages[0].getWidth() >> 1);
            int imageY = ((IntSetting) this.sceneEffectPos.get(1)).getValue() - this.viewY - this.sceneEffectImages[0].getHeight();
            if ((this.sceneEffectFrame & 1) == 0) {
               Collision.drawImage(graphics, this.sceneEffectImages[0], imageX, imageY, 0);
            } else {
               Collision.drawImage(graphics, this.sceneEffectImages[0], imageX, imageY, 2);
            }
         }

         if (this.sceneEffectFrame > 10) {
            this.finished = true;
         }
         break;
      }
      case 5:
         if (this.sceneEffectAnim != null) {
            this.sceneEffectAnim.draw(graphics, 0, this.sceneEffectFrame, 0, 0, false);
         }

         if (this.sceneEffectFrame > 30) {
            this.finished = true;
         }
         break;
      case 6:
         if (this.sceneEffectAnim != null) {
            this.sceneEffectAnim.draw(graphics, 0, this.sceneEffectFrame, 0, 0, false);
         }

         if (this.sceneEffectFrame > 26) {
            this.finished = true;
         }
         break;
      case 7:
         if (this.sceneEffectFrame < 10) {
            Collision.drawImage(graphics, this.sceneEffectImages[0], 0, 0, 0);
         } else if (this.sceneEffectFrame < 15) {
            int shake = -(this.sceneEffectFrame & 1) * 2;
            Collision.drawImage(graphics, this.sceneEffectImages[0], shake, shake, 0);
         } else if (this.sceneEffectFrame < 20) {
            if ((this.sceneEffectFrame & 1) == 0) {
               FontHolder.fillBackground(graphics, 16777215);
            } else {
               Collision.drawImage(graphics, this.sceneEffectImages[0], 0, 0, 0);
            }
         } else if (this.sceneEffectFrame < 23) {
            FontHolder.fillBackground(graphics, 16777215);
         } else if (this.sceneEffectFrame < 35) {
            if ((this.sceneEffectFrame & 1) == 0) {
               FontHolder.fillBackground(graphics, 16777215);
            } else {
               Collision.drawImage(graphics, this.sceneEffectImages[0], 0, 0, 0);
            }

            Collision.drawImage(graphics, this.sceneEffectImages[1], 0, 360 - this.sceneEffectImages[1].getHeight(), 0);
            Collision.drawImage(graphics, this.sceneEffectImages[2], 68, 25, 0);
         } else if (this.sceneEffectFrame < 65) {
            Collision.drawImage(graphics, this.sceneEffectImages[0], 0, 0, 0);
            Collision.drawImage(graphics, this.sceneEffectImages[1], 0, 360 - this.sceneEffectImages[1].getHeight(), 0);
            Collision.drawImage(graphics, this.sceneEffectImages[2], 68, 25, 0);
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
            FontHolder.resetClip(graphics);
            this.currentDialog.draw(graphics, textX, textY, 4597258, 12956279, (byte) 1);
            Collision.drawImage(graphics, this.noLabelImage, 360 - this.noLabelImage.getWidth() - 5, 360 - this.noLabelImage.getHeight() - 5, 0);
         } else if (this.dialogType == 1) {
            int margin = 60;
            int textX = 10 + margin;
            int textY = (360 - this.currentDialog.getHeight()) / 2 - 10;
            this.drawFrame(graphics, margin, textY - 10, 360 - margin * 2, this.currentDialog.getHeight() + 30);
            FontHolder.resetClip(graphics);
            this.currentDialog.draw(graphics, textX, textY, 4597258, 12956279, (byte) 1);
            Collision.drawImage(graphics, this.noLabelImage, 360 - this.noLabelImage.getWidth() - 5 - margin, textY + this.currentDialog.getHeight(), 0);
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
            Collision.drawImage(graphics, image, image.getWidth() * column, image.getHeight() * row, 0);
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
      Collision.drawImage(graphics, this.frameImage, x, y, 0);
      Collision.drawImage(graphics, this.frameImage, x, y + height - 6, 1);
      Collision.drawImage(graphics, this.frameImage, x + width - 6, y, 2);
      Collision.drawImage(graphics, this.frameImage, x + width - 6, y + height - 6, 3);
   }

   public void paintTalk(Graphics graphics) {
      this.paintContent(graphics);
      if (this.talkBox != null) {
         int tagHeight = fontHeight + 4;
         if ((tagHeight & 1) == 0) {
            tagHeight++;
         }

         int boxHeight = this.talkBox.getHeight() + 8 + tagHeight / 2;
         int boxY = 360 - boxHeight;
         if (this.portraitImage != null) {
            if (this.portraitOnLeft) {
               Collision.drawImage(graphics, this.portraitImage, 0, boxY - this.portraitImage.getHeight(), 2);
            } else {
               Collision.drawImage(graphics, this.portraitImage, 360 - this.portraitImage.getWidth(), boxY - this.portraitImage.getHeight(), 0);
            }
         }

         FontHolder.resetClip(graphics);
         graphics.setColor(8929314);
         graphics.drawRect(0, boxY, 359, boxHeight - 1);
         graphics.setColor(14715454);
         graphics.drawRect(1, boxY + 1, 357, boxHeight - 3);
         graphics.drawRect(2, boxY + 2, 355, boxHeight - 5);
         graphics.setColor(15852189);
         graphics.fillRect(3, boxY + 3, 354, boxHeight - 6);
         Collision.drawImage(graphics, this.frameImage, 0, 354, 1);
         Collision.drawImage(graphics, this.frameImage, 354, boxY, 2);
         Collision.drawImage(graphics, this.frameImage, 354, 354, 3);
         FontHolder.resetClip(graphics);
         graphics.setColor(8929314);
         int tagWidth = font.stringWidth(this.speakerName) + 2;
         graphics.fillRect(0, boxY - tagHeight / 2, tagWidth, tagHeight);
         graphics.fillArc(tagWidth - tagHeight / 2 - 1, boxY - tagHeight / 2, tagHeight, tagHeight, -90, 180);
         Collision.drawText(graphics, this.speakerName, 2, boxY - fontHeight / 2 + 1, 16777215, 0, (byte) 1);
         this.talkBox.draw(graphics, 10, boxY + 6 + fontHeight / 2, 0, -1, (byte) 1);
         if (!this.talkBox.isTyping()) {
            Collision.drawImage(graphics, this.arrowImage, 344, boxY + 3, 1);
         }

         Collision.drawImage(graphics, this.arrowImage, 344, 350, 0);
      }
   }
/**
 * 游戏主画面.
 */
	public static String joinTeamLabel = "\u52a0\u5165\u961f\u4f0d";
	public static String sameEquipLabel = "\u76f8\u540c\u88c5\u5907";
	int layoutOffset;
	private Button[] statusEntries;
	private int[] statusSlots = { -1, -1, -1 };
	private Image firstStatusIcon;
	private Image thirdStatusIcon;

	private Image fractionDigits;
	private Image counterImage;
	private Image gainDigits;
	int menuOffset;

	public void startFocus(int color, boolean showPlayer, IndexedList list) {
		this.focusMode = true;
		this.focusColor = color;
		this.focusShowsPlayer = false;
		this.focusIds = null;
		this.focusShowsPlayer = showPlayer;
		if (list != null) {
			if (list.size() > 0) {
				this.focusIds = new int[list.size()];
				for (int j = 0; j < focusIds.length; j++) {
					focusIds[j] = ((IntSetting)list.get(j)).getValue();
				}
			}
		}

	}

	public void endFocus() {
		this.focusMode = false;
		this.focusShowsPlayer = false;
		this.focusIds = null;
	}

	public void paintContent(Graphics g) {
		if (this.focusMode) {
			FontHolder.fillBackground(g, this.focusColor);
			if (this.focusShowsPlayer || this.focusIds != null) {
				this.paintSprites(g);
			}
		} else {
			FontHolder.fillBackground(g, 0);
			if (this.backdrop == null) {
				return;
			}
			this.backdrop.drawBackLayer(g, 0, 0);
			this.paintSprites(g);
			this.backdrop.drawFrontLayer(g, 0, 0);
			if (this.player.template.id == 6) {
				this.player.draw(g, this.viewX, this.viewY, 0, 0);
			}
		}
		this.paintBanner(g);
		if (Settings.get("CG").getValue() == 0
				|| Settings.get("CG").getValue() == 1) {
			this.drawStoryScene(g);
		}
	}

	public void paintBattle(Graphics g) {
		if (this.backdrop == null) {
			return;
		}

		FontHolder.fillBackground(g, 0);
		if (this.backgroundTile != null) {
			// 背景按镜头一半的速度横向平铺
			int tileWidth = this.backgroundTile.getWidth();
			int xx = this.viewX / 2;
			xx = -(xx - xx / tileWidth * tileWidth);
			int count = -xx + 360;
			count = count / tileWidth + 1;
			for (int p = 0; p < count; p++) {
				Collision.drawImage(g, this.backgroundTile, xx + tileWidth * p, 0, 0);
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
	public void paintRewardPanel(Graphics g) {
		int lineHeight = fontHeight + 2;
		int offset = 0;
		FontHolder.resetClip(g);
		rewardPanelX = 180 - this.panelWidth / 2;
		Collision.drawPanel(g, rewardPanelX,
				this.rewardPanelY + this.rewardBarImage.getHeight() / 2,
				this.panelWidth,
				this.rewardPanelHeight - this.rewardBarImage.getHeight() / 2, 0xf1e29d,
				0xda4d13, true);
		g.drawImage(this.rewardBarImage, 180 - this.rewardBarImage.getWidth() / 2,
				this.rewardPanelY, 0);
		if (this.rewardIcons[0] != -1) {
			Collision.drawImage(g, this.goldIcon, rewardPanelX + 5 + 3, this.rewardPanelY
					+ 3 + this.rewardBarImage.getHeight() + 5, 0);
			offset += lineHeight;
		}
		if (this.rewardIcons[1] != -1) {
			Collision.drawFrame(
					g,
					this.itemImage,
					this.rewardIcons[1],
					this.itemImage.getWidth() / 10,
					this.itemImage.getHeight(),
					0, this.rewardPanelX + 5,
					this.rewardPanelY + this.rewardBarImage.getHeight() + 5
							+ offset);
			offset += lineHeight;
		}
		if (this.rewardIcons[2] != -1) {
			Collision.drawImage(g, this.taskItemIcon, this.rewardPanelX + 6,
					this.rewardPanelY
							+ this.rewardBarImage.getHeight() + 5 + offset, 0);
		}
		int rowOffset = 0;
		for (int index = 0; index < this.rewardLabels.length; index++) {
			if (this.rewardIcons[index] != -1) {
				this.rewardLabels[index].draw(g, rewardPanelX + 10
						+ this.equipImage.getWidth() / 10,
						this.rewardPanelY
								+ this.rewardBarImage.getHeight() + 5 + rowOffset, 0, -1,
						(byte) 0);
				rowOffset += lineHeight;
			}
		}

	}

	public void paintExpTally(Graphics g) {
		FontHolder.resetClip(g);
		Collision.drawPanel(g, this.expPanelX, this.expPanelY
				+ this.rewardBarImage.getHeight() / 2, this.expPanelWidth,
				this.expPanelHeight - this.rewardBarImage.getHeight() / 2,
				0xf1e29d, 0xda4d13, true);
		g.drawImage(this.rewardBarImage, 180 - this.rewardBarImage.getWidth() / 2,
				this.expPanelY, 0);
		for (int index = 0; index < this.actors.size(); index++) {
			Unit c = (Unit) this.actors.elementAt(index);
			this.paintUnitRow(g, c.typeId, c.previousExp, this.shownExp[index],
					c.nextExp, this.expPanelX + 10,
					this.expPanelY + 30 + index
							* (this.headIconsImage.getHeight() + 3),
					this.levelUp[index], c.level);
		}

	}

	public void paintUnitRow(Graphics g, int headFrame, int previousExp,
			int shownExp, int nextExp, int x, int y, boolean leveledUp,
			int level) {
		String s = shownExp + "/" + nextExp;
		Collision.drawFrame(g, this.headIconsImage, headFrame, this.headIconsImage.getWidth() / 4,
				this.headIconsImage.getHeight(), 0, x, y);
		Collision.drawGlyphText(g, this.fractionDigits, s, x + this.headIconsImage.getWidth() / 4
				+ 100
				- this.fractionDigits.getWidth() / 11 * s.length(), y, this.fractionDigits
				.getWidth() / 11, 0, "/0123456789");
		FontHolder.resetClip(g);
		Collision.drawPanel(g, x + this.headIconsImage.getWidth() / 4 + 4, y
				+ this.headIconsImage.getHeight() - 8, 100, 8,
				0x883f22, 0x3c2600, true);
		Collision.drawPanel(g, x + this.headIconsImage.getWidth() / 4 + 4, y
				+ this.headIconsImage.getHeight() - 8, shownExp * 100 / nextExp,
				8, 0xff18, 0x3c2600, true);
		if (leveledUp) {
			if (Collision.frame % 6 < 3) {
				g.drawImage(this.counterImage, 4
						+ (x + this.headIconsImage.getWidth() / 4 + 4)
						+ 100,
						y + this.headIconsImage.getHeight() - this.counterImage.getHeight(),
						0);
				Collision.drawNumber(g, this.gainDigits, level + "", this.counterImage.getWidth() + 8
						+ (x + this.headIconsImage.getWidth() / 4 + 4) + 100, y
						+ this.headIconsImage.getHeight() - this.counterImage.getHeight(),
						this.gainDigits.getWidth() / 10, 0);
			}
		} else {
			Collision.drawPanel(g, x + this.headIconsImage.getWidth() / 4 + 4, y
					+ this.headIconsImage.getHeight() - 8, previousExp * 100 / nextExp, 8,
					0x16b944, 0x3c2600, true);
		}

	}

	public void paintHud(Graphics g) {
		FontHolder.resetClip(g);
		int panelColor = 0xf1e29d;
		int slotColor = 0xe08a3e;
		int emptyColor = 0x884022;
		int rowY = 312;
		int lateralMargin = 60;
		Collision.drawPanel(g, 0, rowY, 360, 48, 0xf1e29d, 0xda4d13, true);
		Collision.drawPanel(g, 79 + lateralMargin, rowY, 2, 48, 0xda4d13, -1, true);
		Collision.drawPanel(g, 159 + lateralMargin, rowY, 2, 48, 0xda4d13, -1, true);
		Collision.drawPanel(g, 0, rowY + 48, 360, 2, 0xb5b5b5, -1, true);
		int cellSpacing = 80;
		for (int index = 0; index < this.actors.size(); index++) {
			Unit character = (Unit) this.actors.elementAt(index);
			Collision.drawFrame(g, this.battlePortraits[index], 0, 32, 42, 0, 3
					+ cellSpacing * index + lateralMargin, rowY + 3);
			int barWidth = 41;
			int barX = 36 + cellSpacing * index + lateralMargin;
			int barY = rowY + 25;
			Collision.drawFrame(g, this.barFill, 0, barWidth, 7, 0, barX, barY);
			int fillWidth = character.hp * barWidth / character.maxHp;
			Collision.drawImageRegion(g, this.barFill, 0, 7, fillWidth, 7, 0, barX, barY);
			int digitWidth = 7;
			String hpText = String.valueOf(character.hp);
			int textX = 76 - hpText.length() * digitWidth + cellSpacing
					* index + lateralMargin;
			Collision.drawNumber(g, this.numberDigits, hpText, textX, rowY + 16,
					digitWidth, 0);
			int iconX = 36 + cellSpacing * index + lateralMargin;
			int iconY = rowY + 34;
			int iconSpacing = 7;
			for (int pip = 0; pip < 6; pip++) {
				int frame = 0;
				if (pip < character.energy) {
					frame = 1 + this.animFrame % 4;
				}
				Collision.drawFrame(g, this.dotImage, frame, 6, 6, 0, iconX
						+ iconSpacing * pip, iconY);
			}
			int statusX = 36 + cellSpacing * index + lateralMargin;
			int statusY = rowY + 4;
			int statusSpacing = 11;
			for (int statusIndex = 0; statusIndex < 4; statusIndex++) {
				switch (statusIndex) {
				case 0:
					if (character.attackUpTurns > 0) {
						Collision.drawFrame(g, this.statusIcons, statusIndex, 9, 9, 0,
								statusX + statusSpacing * statusIndex, statusY);
					}
					break;
				case 1:
					if (character.defenseUpTurns > 0) {
						Collision.drawFrame(g, this.statusIcons, statusIndex, 9, 9, 0,
								statusX + statusSpacing * statusIndex, statusY);
					}
					break;
				case 2:
					if (character.defenseDownTurns > 0) {
						Collision.drawFrame(g, this.statusIcons, statusIndex, 9, 9, 0,
								statusX + statusSpacing * statusIndex, statusY);
					}
					break;
				case 3:
					if (character.stunTurns > 0) {
						Collision.drawFrame(g, this.statusIcons, statusIndex, 9, 9, 0,
								statusX + statusSpacing * statusIndex, statusY);
					}
					break;
				}
			}
			Collision.drawImage(g, this.badgeImage, 36 + cellSpacing * index
					+ lateralMargin, rowY + 42, 0);
		}
		Collision.drawImage(g, this.fillImage, 360 - this.fillImage.getWidth(), 0, 0);
		int frameX = 180 - this.frameTop.getWidth();
		int frameY = 0;
		if (this.state == 23) {
			int listWidth = this.frameTop.getWidth() * 2 - 24;
			int listHeight = fontHeight * 2;
			if (this.teamSkillMenu != null) {
				listHeight = this.teamSkillMenu.getHeight();
			}
			int listX = frameX + 12;
			int scrollOffset = -listHeight + 50 * this.panelSlideTicks;
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			int listY = frameY + this.frameTop.getHeight() + scrollOffset;
			int edgeWidth = this.scrollEdge.getWidth();
			int edgeHeight = this.scrollEdge.getHeight();
			FontHolder.resetClip(g);
			g.setColor(panelColor);
			g.fillRect(listX + edgeWidth, listY, listWidth - edgeWidth * 2,
					listHeight);
			int rowCount = listHeight / edgeHeight + 1;
			for (int edgeRow = 0; edgeRow < rowCount; edgeRow++) {
				int edgeY = listY + listHeight - edgeHeight * edgeRow
						- edgeHeight;
				Collision.drawImage(g, this.scrollEdge, listX, edgeY, 0);
				Collision.drawImage(g, this.scrollEdge, listX + listWidth
						- edgeWidth, edgeY, 2);
			}
			FontHolder.resetClip(g);
			int contentX = listX + edgeWidth + 5;
			int contentY = listY;
			if (this.teamSkillMenu != null) {
				this.drawListBox(g, this.teamSkillMenu, contentX, contentY,
						(byte) 1);
				for (int row = 0; row < this.teamSkillMenu.visibleRowCount(); row++) {
					Event option = (Event) this.teamSkillMenu.itemAt(row);
					if (option == null) {
						break;
					}
					int rowTop = contentY + row
							* this.teamSkillMenu.getRowHeight() + fontHeight;
					int iconX = contentX + 12;
					int iconY = rowTop
							+ (this.teamSkillMenu.getRowHeight() - fontHeight - 6) / 2;
					int pipSpacing = 7;
					for (int pip = 0; pip < 3; pip++) {
						int frame = 0;
						if (pip < option.level) {
							frame = 1;
						}
						Collision.drawFrame(g, this.dotImage, frame, 6, 6, 0, iconX + pipSpacing
								* pip, iconY);
					}
					int itemX = iconX + pipSpacing * 3 + 10;
					int itemY = rowTop
							+ (this.teamSkillMenu.getRowHeight() - fontHeight - 14) / 2;
					int itemSpacing = 17;
					for (int j = 0; j < option.icons.length; j++) {
						Collision.drawFrame(g, this.headIconsImage, option.icons[j],
								this.headIconsImage.getWidth() / 4, 14, 0, itemX
										+ itemSpacing * j, itemY);
					}
				}
			} else {
				Collision.drawText(g, emptyText, contentX, contentY, emptyColor, -1);
			}
			Collision.drawImage(g, this.frameBottom, frameX + 12, listY
					+ listHeight, 0);
		} else if (this.state == 38) {
			int slotSize = 25;
			// 初始框 总 宽高
			int gridWidth = 126;
			int gridHeight = 156;
			int gridX = (360 - gridWidth) / 2;
			int scrollOffset = -gridHeight + 50 * this.panelSlideTicks;
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			int gridY = frameY + this.frameTop.getHeight() + scrollOffset;
			int width = this.scrollEdge.getWidth();
			int height = this.scrollEdge.getHeight();
			FontHolder.resetClip(g);
			g.setColor(panelColor);
			g.fillRect(gridX + width, gridY, gridWidth - width * 2,
					gridHeight);
			int rowCount = gridHeight / height + 1;
			for (int edgeRow = 0; edgeRow < rowCount; edgeRow++) {
				int edgeY = gridY + gridHeight - height * edgeRow - height;
				Collision.drawImage(g, this.scrollEdge, gridX, edgeY, 0);
				Collision.drawImage(g, this.scrollEdge, gridX + gridWidth - width,
						edgeY, 2);
			}
			FontHolder.resetClip(g);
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
			int visibleCount = this.inventory.items[0].size() - this.bagTopRow
					* cols > 12 ? 12 : this.inventory.items[0].size()
					- this.bagTopRow * cols;
			for (int i = this.bagTopRow * cols; i < visibleCount + this.bagTopRow
					* cols; i++) {
				if (this.selectedIndex == i) {
					FontHolder.resetClip(g);
					g.setColor(emptyColor);
					g.fillRect(slotsX + (i - this.bagTopRow * cols) % cols
							* (slotSize + gap), slotsY + (i - this.bagTopRow
							* cols)
							/ cols * (slotSize + gap), slotSize, slotSize);
				}
				byte iconType = ((EquipEntry)this.inventory.items[0]
						.elementAt(i)).item.kind;
				Collision.drawFrame(g, this.itemIcons, iconType, slotSize, slotSize, 0,
						slotsX + (i - this.bagTopRow * cols) % cols
								* (slotSize + gap), slotsY
								+ (i - this.bagTopRow * cols)
								/ cols * (slotSize + gap));
				String label = ""
						+ ((EquipEntry)this.inventory.items[0]
								.elementAt(i)).count;
				Collision.drawNumber(g, this.numberDigits, label, slotsX
						+ (i - this.bagTopRow * cols)
						% cols * (slotSize + gap) + slotSize
						- this.numberDigits.getWidth() / 10 * label.length(),
						slotsY + (i - this.bagTopRow * cols) / cols
								* (slotSize + gap) + slotSize
								- this.numberDigits.getHeight(),
						this.numberDigits.getWidth() / 10, 0);
			}
			Collision.drawImage(g, this.frameBottom, frameX + 12, gridY
					+ gridHeight, 0);
			FontHolder.resetClip(g);
			g.setColor(slotColor);
			g.fillRect(slotsX, slotsY + 5 + (slotSize + gap) * visibleRows,
					(slotSize + gap) * cols, gridHeight
							- (slotSize + gap) * visibleRows - 15);
			if (this.bagItemText != null) {
				this.bagItemText.draw(g, slotsX + 3, slotsY + 3 + 5
						+ (slotSize + gap) * visibleRows, 0, -1, (byte) 0);
			}

			if (this.bagTopRow < this.inventory.items[0].size()
					/ cols
					+ (this.inventory.items[0].size() % cols == 0 ? 0 : 1)
					- visibleRows) {
				Collision.drawImage(g, this.arrowImage, slotsX + cols
						* (slotSize + gap) / 2 - this.arrowImage.getWidth()
						/ 2, slotsY
						+ (Collision.frame % 4 < 2 ? 0 : 1)
						+ visibleRows * (slotSize + gap) - 2, 0);
			}
			if (this.bagTopRow > 0) {
				Collision.drawImage(g, this.arrowImage, slotsX + cols
						* (slotSize + gap) / 2 - this.arrowImage.getWidth()
						/ 2, slotsY + 2 - this.arrowImage.getHeight()
						+ (Collision.frame % 4 > 2 ? 0 : 1), 3);
			}

		} else if (this.state == 40){
			this.tileImage(g, this.uiBackground);
		}
		Collision.drawImage(g, this.frameTop, frameX, frameY, 0);
		Collision.drawImage(g, this.frameTop, frameX + this.frameTop.getWidth(), frameY,
				2);
		if (this.state != 23) {
			Collision.drawImage(g, this.frameBottom, frameX + 12, frameY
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
				if (this.lastTeamSkill != null) {
					int entryIndex = this.indexOfTeamSkill(this.lastTeamSkill);
					Collision.drawFrame(g, this.skillIcons, entryIndex,
							this.skillIcons.getWidth() / 9,
							this.skillIcons.getHeight(), 0, slotX,
							slotRowY);
					if (!this.isTeamSkillReady(this.lastTeamSkill)) {
						Collision.drawImage(g, this.slotMask, slotX, slotRowY, 0);
					}
				}
			} else {
				Collision.drawFrame(g, this.itemFrame, slot, this.itemFrame.getWidth() / 4,
						this.itemFrame.getHeight(), 0, slotX, slotRowY);
			}
			if (slot == 1) {
				// 按 transformGauge 的百分比遮住第二格
				g.setClip(slotX,
						slotRowY,
						this.slotMask.getWidth(),
						this.slotMask.getHeight()
								- this.transformGauge * this.slotMask.getHeight()
								/ 100);
				g.drawImage(this.slotMask, slotX, slotRowY, 0);
				FontHolder.resetClip(g);
			}
		}
		for (int slot = 0; slot < 3; slot++) {
			int slotX = baseOffset
					+ (360 - this.itemFrame.getWidth() / 4 * slotCount
							- (slotCount - 1) * slotGap)
					/ 2
					+ (slot + 4) * (this.itemFrame.getWidth() / 4 + slotGap);
			Collision.drawFrame(g, this.itemBackground, 0,
					this.itemBackground.getWidth(),
					this.itemBackground.getHeight(), 0, slotX, slotRowY);
			if (slot == 0 && this.quickHpItem != null) {
				byte iconType = this.quickHpItem.kind;
				Collision.drawFrame(g, this.itemIcons, iconType, 25, 25, 0, slotX
						+ (this.slotMask.getWidth() - 25) / 2, slotRowY
						+ (this.slotMask.getHeight() - 25) / 2 + 2);
				String label = ""
						+ this.inventory.countOf(this.quickHpItem);
				Collision.drawNumber(g, this.numberDigits, label, slotX
						+ (this.slotMask.getWidth() - 25) / 2
						+ 25 - label.length() * this.numberDigits.getWidth()
						/ 10, slotRowY
						+ (this.slotMask.getHeight() - 25)
						/ 2 + 2 + 25 - this.numberDigits.getHeight(),
						this.numberDigits.getWidth() / 10, 0);
			} else if (slot == 1 && this.quickMpItem != null) {
				byte iconType = this.quickMpItem.kind;
				Collision.drawFrame(g, this.itemIcons, iconType, 25, 25, 0, slotX
						+ (this.slotMask.getWidth() - 25) / 2, slotRowY
						+ (this.slotMask.getHeight() - 25) / 2 + 2);
				String label = ""
						+ this.inventory.countOf(this.quickMpItem);
				Collision.drawNumber(g, this.numberDigits, label, slotX
						+ (this.slotMask.getWidth() - 25) / 2
						+ 25 - label.length() * this.numberDigits.getWidth()
						/ 10, slotRowY
						+ (this.slotMask.getHeight() - 25)
						/ 2 + 2 + 25 - this.numberDigits.getHeight(),
						this.numberDigits.getWidth() / 10, 0);
			} else if (slot == 2) {
				Collision.drawFrame(g, this.itemFrame, 3, this.itemFrame.getWidth() / 4,
						this.itemFrame.getHeight(), 0, slotX, slotRowY);
			}
		}
		if (this.noticeText != null) {
			FontHolder.resetClip(g);
			Collision.drawText(g, this.noticeText, this.noticeX, 277
					- font.getHeight(), 0xfff301, 0);
		}

	}
	

	public void paintEffects(Graphics g, boolean b) {
		for (int i = 0; i < this.battleEffects.size(); i++) {
			Effect t = (Effect) this.battleEffects.elementAt(i);
			if (t.behindSprites == b) {
				t.draw(g, this.viewX, this.viewY, 0, 0);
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
			Sprite sprite = (Sprite) this.sprites.elementAt(i);
			if (sprite == null) {
				continue;
			}
			if (sprite.kind != 2 || ((Unit) sprite).template.id != 6) {
				// 选择排序: 把深度最小的 sprite 换到当前位置
				int depth = sprite.posY + sprite.depthOffset;
				int nearest = i;
				if (i < ss - 1) {
					Sprite candidate = null;
					for (int j = i + 1; j < ss; j++) {
						final Sprite mon = (Sprite) this.sprites.elementAt(j);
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
				((Sprite) this.sprites.elementAt(i)).draw(g, this.viewX,
						this.viewY, 0, 0);
			}
		}
	}

	/**
	 * 绘制消息
	 * @param g
	 */

	public void paintBanner(Graphics g) {
		FontHolder.resetClip(g);
		int step = 2;
		int restY = 5;
		int slideFrames = (fontHeight + restY) / step;
		int y = 0;
		boolean flag = true;
		// 消息先滑入, 第 50 帧后滑出
		this.sceneTick++;
		if (this.sceneTick <= slideFrames) {
			y = -fontHeight + step * this.sceneTick;
		} else if (this.sceneTick > 50) {
			if (this.sceneTick > 50 + slideFrames) {
				flag = false;
			} else {
				y = restY - step * (this.sceneTick - 50);
			}
		} else {
			y = restY;
		}
		if (flag) {
			Collision.drawText(g, this.sceneName, 5, y, 0xffffff, 0,
					(byte) 1);
		}
		if (this.hasHint) {
			this.dialog.draw(g, 0, this.animFrame, 10, 340, false);
		}
	}

	protected void keyPressed(int key) {
		FontHolder.onKeyPressed(key);
		FontHolder.handleInput();
	}

	protected void keyReleased(int key) {
		FontHolder.onKeyReleased(key);
	}

	// a held key repeats as new presses: holding an arrow keeps the hero walking
	protected void keyRepeated(int key) {
		keyPressed(key);
	}
    public static String loseText = "失去：";
    public static String[] confirmOptions = { "确定", "取消" };
    public static String[] battleOptions = { "魔化", "技能", "逃跑" };
    int counter;
    boolean ready;
    boolean waiting;
    int[] values;
    public ItemData[] enemyDefs;
    int moveInterval;
    int selection;
    int topRow;
    int rowCount;
    int column;
    int page;
    int pageCount;

    boolean inRect(int pX, int pY, int rectX, int rectY, int width, int height) {
        if ((pX >= rectX) && (pY >= rectY)
                && (pX <= (rectX + width))
                && (pY <= (rectY + height))) {
            return true;
        }
        return false;
    }

    // maps a touch on one of the two corner soft keys to its key code
    int hitKey(int pX, int pY) {
        if (inRect(pX, pY, rightKeyX, rightKeyY, softKeyWidth, softKeyHeight)) {
            return 7;
        } else if (inRect(pX, pY, leftKeyX, leftKeyY, leftKeyWidth, leftKeyHeight)) {
            return 6;
        }
        return -10000;
    }

    public int slotAt(int pX, int pY) {
        int slotCount = 7;
        int gap = 2;
        int split = 8;
        int offset = 0;
        int top = 286 - (itemFrame.getHeight() - 25);
        for (int n = 0; n < slotCount; n++) {
            int left = -split / 2 + (360 - itemFrame.getWidth() / 4 * slotCount - (slotCount - 1) * gap) / 2 + n * (itemFrame.getWidth() / 4 + gap);
            if (n >= 4) {
                left += split + split / 2;
            }
            if (pX > left && pX < left + itemBackground.getWidth() && pY > top
                    && pY < top + itemBackground.getHeight()) {
                return n;
            }
        }
        return -1;
    }

    protected void pointerPressed(int pX, int pY) {

        switch (state) {
            default:
                keyPressed(hitKey(pX, pY));
                break;
            case 3: // '\003'
                if (inRect(pX, pY, (360 - footerImage.getWidth()) >> 1, 360 - footerImage.getHeight(), footerImage
                        .getWidth(), footerImage.getHeight())) {
                    keyPressed(Canvas.KEY_NUM1);
                    break;
                }
                keyPressed(hitKey(pX, pY));

                break;
            case 23: // '\027'
                keyPressed(hitKey(pX, pY));
                break;
            case 7: // '\007'
                if (dialogType == 0) {
                    keyPressed(hitKey(pX, pY));
                } else if (inRect(pX, pY, 330, (360 - currentDialog.getHeight())
                        / 2
                        + 120
                        - 20, 30, 30)) {
                    keyPressed(7);
                }
                break;
            case 20: // '\024'
                if (inRect(pX, pY, 360 - fillImage.getWidth(), 0, fillImage
                        .getWidth(), fillImage.getHeight())) {
                    keyPressed(7);
                } else {
                    switch (slotAt(pX, pY)) {
                        case 0: // '\0'
                            keyPressed(Canvas.KEY_NUM1);
                            break;
                        case 1: // '\001'
                            keyPressed(Canvas.KEY_NUM3);
                            break;
                        case 2: // '\002'
                            keyPressed(Canvas.KEY_NUM7);
                            break;
                        case 3: // '\003'
                            keyPressed(Canvas.KEY_NUM9);
                            break;
                        case 4: // '\004'
                            keyPressed(Canvas.KEY_STAR);
                            break;
                        case 5: // '\005'
                            keyPressed(Canvas.KEY_POUND);
                            break;
                        case 6: // '\006'
                            keyPressed(Canvas.KEY_NUM0);
                            break;

                    }
                }
                break;
            case 38: // '&'
                keyPressed(hitKey(pX, pY));
                break;
        }
    }

    protected void pointerReleased(int pX, int pY) {
    }

    public static boolean isConfirmPressed() {
        if (FontHolder.isKeyPressed(4, true) || FontHolder.isKeyPressed(16, true))
            return true;
        return false;
    }

    public static boolean isUpPressed() {
        if (FontHolder.isKeyPressed(0, true) || FontHolder.isKeyPressed(13, true))
            return true;
        return false;
    }


    public static boolean isDownPressed() {
        if (FontHolder.isKeyPressed(1, true) || FontHolder.isKeyPressed(19, true))
            return true;
        return false;
    }

    public static boolean isLeftPressed() {
        if (FontHolder.isKeyPressed(2, true) || FontHolder.isKeyPressed(15, true))
            return true;
        return false;
    }

    public static boolean isRightPressed() {
        if (FontHolder.isKeyPressed(3, true) || FontHolder.isKeyPressed(17, true))
            return true;
        return false;
    }


    public void hideNotify() { //Pause
        stopMusic();
        // remember the interrupted state unless already paused
        if (state != 36)
            stateBeforePause = state;
        state = 36;
    }

    protected void showNotify() {
    }

    public void loadCharacterTemplates(String file) {
        int i;

        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            i = in.readInt();

            characterTemplates = new CharacterTemplate[i];

            for (int j = 0; j < i; j++) {
                characterTemplates[j] = new CharacterTemplate();
                characterTemplates[j].id = in.readShort();
                characterTemplates[j].name = in.readUTF();
                characterTemplates[j].imageName = in.readUTF();
                characterTemplates[j].animationNames = Collision.split(in.readUTF(), ';');
                characterTemplates[j].description = in.readUTF();
                characterTemplates[j].skillNames = Collision.split(in.readUTF(), ';');
                characterTemplates[j].level = in.readShort();
                characterTemplates[j].job = in.readByte();
                characterTemplates[j].hp = in.readShort();
                characterTemplates[j].mp = in.readShort();
                characterTemplates[j].attack = in.readShort();
                characterTemplates[j].defense = in.readShort();
                characterTemplates[j].accuracy = in.readShort();
                characterTemplates[j].evasion = in.readShort();
                characterTemplates[j].speed = in.readShort();
                characterTemplates[j].luck = in.readShort();
                characterTemplates[j].hpGrowth = in.readByte();
                characterTemplates[j].mpGrowth = in.readByte();
                characterTemplates[j].attackGrowth = in.readByte();
            }

            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void loadNpcDefs(String file) {
        int i;

        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            i = in.readInt();

            npcDefs = new Quest[i];

            for (int j = 0; j < i; j++) {
                npcDefs[j] = new Quest();
                npcDefs[j].id = in.readShort();
                npcDefs[j].name = in.readUTF();
                npcDefs[j].animationName = in.readUTF();
                npcDefs[j].imageNames = Collision.split(in.readUTF(), ';');
                npcDefs[j].type = in.readByte();
                npcDefs[j].level = in.readByte();
            }

            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void loadEnemyDefs(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            enemyDefs = new ItemData[n];
            for (int j = 0; j < n; j++) {
                this.enemyDefs[j] = new ItemData();
                enemyDefs[j].id = in.readShort();
                enemyDefs[j].name = in.readUTF();
                enemyDefs[j].animationName = in.readUTF();
                enemyDefs[j].imageNames = Collision.split(in.readUTF(), ';');
                enemyDefs[j].level = in.readShort();
                enemyDefs[j].type = in.readByte();
                enemyDefs[j].hp = in.readShort();
                enemyDefs[j].mp = in.readShort();
                enemyDefs[j].attack = in.readShort();
                enemyDefs[j].defense = in.readShort();
                enemyDefs[j].hpGrowth = in.readByte();
                enemyDefs[j].mpGrowth = in.readByte();
                enemyDefs[j].attackGrowth = in.readByte();
                enemyDefs[j].defenseGrowth = in.readByte();
                enemyDefs[j].speedGrowth = in.readByte();
                enemyDefs[j].exp = in.readShort();
                enemyDefs[j].gold = in.readShort();
                enemyDefs[j].element = in.readByte();
                enemyDefs[j].behavior = in.readByte();
                enemyDefs[j].moveType = in.readByte();
                // this text field is skipped
                in.readUTF();
                enemyDefs[j].dropRate = in.readByte();
                enemyDefs[j].dropId = in.readShort();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // rows are separated by ';' and columns by ','; the result is indexed [column][row]
    public short[][] parseShortTable(String s) {
        String[] rows = Collision.split(s, ';');
        short[][] table = new short[Collision.split(rows[0], ',').length][rows.length];
        for (int i2 = 0; i2 < rows.length; i2++) {
            String[] cells = Collision.split(rows[i2], ',');
            for (int i3 = 0; i3 < cells.length; i3++)
                table[i3][i2] = Short.parseShort(cells[i3]);
        }
        return table;
    }

    public void loadTeamSkills(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            teamSkills = new Event[n];

            for (int j = 0; j < n; j++) {
                teamSkills[j] = new Event();
                teamSkills[j].id = in.readShort();
                teamSkills[j].name = in.readUTF();
                teamSkills[j].type = in.readByte();
                String memberTexts[] = Collision.split(in.readUTF(), ',');
                teamSkills[j].memberIds = new short[memberTexts.length];
                for (int k = 0; k < memberTexts.length; k++) {
                    teamSkills[j].memberIds[k] = ((short)Integer
                            .parseInt(memberTexts[k]));
                }
                teamSkills[j].requiredLevel = in.readShort();
                teamSkills[j].power = in.readShort();
                teamSkills[j].description = in.readUTF();
                teamSkills[j].animName = in.readUTF();
                teamSkills[j].animFrames = Collision.split(in.readUTF(), ';');
                teamSkills[j].area = in.readByte();
                teamSkills[j].facing = in.readByte();
                teamSkills[j].level = in.readByte();
                teamSkills[j].icons = parseShortTable(in.readUTF())[0];
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void loadItems(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            itemDefs = new Item[n];

            for (int j = 0; j < n; j++) {
                itemDefs[j] = new Item();
                itemDefs[j].id = in.readShort();
                itemDefs[j].name = in.readUTF();
                itemDefs[j].kind = in.readByte();
                itemDefs[j].hpAmount = in.readShort();
                itemDefs[j].hpMode = in.readByte();
                itemDefs[j].mpAmount = in.readShort();
                itemDefs[j].mpMode = in.readByte();
                itemDefs[j].attackAmount = in.readShort();
                itemDefs[j].attackMode = in.readByte();
                itemDefs[j].price = in.readShort();
                if (in.readByte() == 0)
                    itemDefs[j].usableInBattle = false;
                else
                    itemDefs[j].usableInBattle = true;
                itemDefs[j].targetType = in.readByte();
                itemDefs[j].duration = in.readByte();
                itemDefs[j].description = in.readUTF();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public Item findItemById(int id) {
        for (int i2 = 0; i2 < itemDefs.length; i2++) {
            if (itemDefs[i2].id == id) {
                return itemDefs[i2];
            }
        }
        return null;
    }

    public void loadEquipDefs(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            equipDefs = new Goods[n];

            for (int j = 0; j < n; j++) {
                equipDefs[j] = new Goods();
                equipDefs[j].id = in.readShort();
                equipDefs[j].name = in.readUTF();
                equipDefs[j].slotType = in.readByte();
                equipDefs[j].level = in.readByte();
                equipDefs[j].quality = in.readByte();
                equipDefs[j].hp = in.readShort();
                equipDefs[j].mp = in.readShort();
                equipDefs[j].attack = in.readShort();
                equipDefs[j].defense = in.readShort();
                equipDefs[j].accuracy = in.readShort();
                equipDefs[j].evasion = in.readShort();
                equipDefs[j].speed = in.readShort();
                equipDefs[j].hpRate = in.readByte();
                equipDefs[j].mpRate = in.readByte();
                equipDefs[j].attackRate = in.readByte();
                equipDefs[j].defenseRate = in.readByte();
                equipDefs[j].accuracyRate = in.readByte();
                equipDefs[j].evasionRate = in.readByte();
                equipDefs[j].price = in.readShort();
                equipDefs[j].iconIndex = in.readByte();
                equipDefs[j].description = in.readUTF();
                equipDefs[j].effectNames = Collision.split(in.readUTF(), ';');
                equipDefs[j].imageName = in.readUTF();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void loadCraftRecipes(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            craftRecipes = new EnemyTemplate[n];
            for (int j = 0; j < n; j++) {
                craftRecipes[j] = new EnemyTemplate();
                craftRecipes[j].id = in.readShort();
                craftRecipes[j].name = in.readUTF();
                craftRecipes[j].resultId = in.readShort();
                craftRecipes[j].sourceId = in.readShort();
                craftRecipes[j].materials = in.readUTF();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public Goods findEquipById(int id) {
        for (int i2 = 0; i2 < equipDefs.length; i2++) {
            if (equipDefs[i2].id == id) {
                return equipDefs[i2];
            }
        }
        return null;
    }

    public EnemyTemplate findRecipeByResult(int id) {
        for (int i2 = 0; i2 < craftRecipes.length; i2++) {
            if (craftRecipes[i2].resultId == id) {
                return craftRecipes[i2];
            }
        }
        return null;
    }
    // equip Items to Unit
    public void equipItem(Unit unit, int slot, Goods equip) {

        if (unit == null) {
            return;
        }
        if (slot < 0 || slot >= 6) {
            return;
        }
        if (unit.equips[slot] != null) {
            inventory.addGoods(unit.equips[slot], 1);
        }
        if (equip != null) {
            if (equip.slotType == unit.slotTypes[slot]) {
                unit.equips[slot] = equip;
            }
            inventory.removeGoods(equip, 1);
        } else {
            unit.equips[slot] = null;
        }
        unit.updateStats();
    }

    public void setEquipSlot(int unitId, int slot, int equipId) {

        if (slot < 0 || slot >= 6) {
            return;
        }
        Unit unit = findUnit(unitId);
        if (unit == null)
            return;
        if(equipId<0){
            unit.equips[slot] = null;
        }
        else {
            Goods equip = findEquipById(equipId);
            if (unit.equips[slot] != null) {
                inventory.addGoods(unit.equips[slot], 1);
            }
            unit.equips[slot]=equip;
        }
        unit.updateStats();
    }

    public Goods gainEquip(int id, int count) {
        Goods equip = findEquipById(id);
        if (equip != null)
            inventory.addGoods(equip, count);
        return equip;
    }

    public Item gainItem(int id, int count) {
        Item item = findItemById(id);
        if (item != null)
            inventory.add(item, count);
        return item;
    }

    public Goods loseEquip(int id, int count) {
        Goods equip = findEquipById(id);
        if (equip != null)
            inventory.removeGoods(equip, count);
        return equip;
    }

    public void addGold(int gold) {
        inventory.gold += gold;
    }
    public Item loseItem(int id,int count){
        Item item=findItemById(id);
        if (item != null)
            inventory.removeItem(item, count);
        return item;
    }
    public void loadTaskDefs(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            taskDefs = new Marker[n];
            for (int j = 0; j < n; j++) {
                taskDefs[j] = new Marker();
                taskDefs[j].id = in.readShort();
                taskDefs[j].name = in.readUTF();
                taskDefs[j].type = in.readByte();
                taskDefs[j].description = in.readUTF();
                short[][] materials = parseShortTable(in.readUTF());
                taskDefs[j].materialIds = materials[0];
                taskDefs[j].materialCounts = materials[1];
                taskDefs[j].productId = in.readShort();
                taskDefs[j].cost = in.readShort();
                short[][] equipment = parseShortTable(in.readUTF());
                taskDefs[j].equipmentIds = equipment[0];
                taskDefs[j].equipmentCounts = equipment[1];
                short[][] rewards = parseShortTable(in.readUTF());
                taskDefs[j].rewardIds = rewards[0];
                taskDefs[j].rewardCounts = rewards[1];
                taskDefs[j].completionScript = in.readUTF();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    public Marker findTaskById(int id) {
        for (int i2 = 0; i2 < taskDefs.length; i2++) {
            if (taskDefs[i2].id == id) {
                return taskDefs[i2];
            }
        }
        return null;
    }

    public void acceptTask(int taskId) {
        Marker task = findTaskById(taskId);
        if (task != null)
            acceptTask(task);
    }

    public void acceptTask(Marker task) {
        for (int i2 = 0; i2 < activeTasks.size(); i2++) {
            if (((Marker) activeTasks.elementAt(i2)).id == task.id)
                return;
        }
        activeTasks.addElement(task);
    }

    public void removeActiveTask(Marker task) {
        for (int i2 = 0; i2 < activeTasks.size(); i2++) {
            if (((Marker) activeTasks.elementAt(i2)).id == task.id) {
                activeTasks.removeElementAt(i2);
                break;
            }
        }
    }

    public boolean isTaskActive(int taskId) {
        for (int i2 = 0; i2 < activeTasks.size(); i2++) {
            if (((Marker) activeTasks.elementAt(i2)).id == taskId)
                return true;
        }
        return false;
    }

    public Marker findActiveTaskNeedingItem(int itemId) {
        for (int i2 = 0; i2 < activeTasks.size(); i2++) {
            Marker task = (Marker) activeTasks.elementAt(i2);
            for (int j = 0; j < task.materialIds.length; j++) {
                if (task.materialIds[j] == itemId)
                    return task;
            }
        }
        return null;
    }

    public boolean hasTaskItems(int taskId) {
        return hasMaterials(findTaskById(taskId));
    }

    public boolean hasMaterials(Marker task) {
        for (int i2 = 0; i2 < task.materialIds.length; i2++) {
            Item item = findItemById(task.materialIds[i2]);
            if (inventory.countOf(item) < task.materialCounts[i2])
                return false;
        }
        return true;
    }

    public void finishTaskById(int taskId) {
        finishTask(findTaskById(taskId));
    }

    public void finishTask(Marker task) {
        boolean learned = false;
        for (int i2 = 0; i2 < finishedTaskIds.size(); i2++) {
            if (((IntSetting) finishedTaskIds.elementAt(i2)).getValue() == task.id) {
                learned = true;
                break;
            }
        }
        if (!learned)
            finishedTaskIds.addElement(new IntSetting(task.id));
        removeActiveTask(task);
    }

    public boolean isTaskFinishedById(int taskId) {
        return isTaskFinished(findTaskById(taskId));
    }

    public boolean isTaskFinished(Marker task) {
        for (int i2 = 0; i2 < finishedTaskIds.size(); i2++) {
            if (((IntSetting) finishedTaskIds.elementAt(i2)).getValue() == task.id)
                return true;
        }
        return false;
    }

    public void clearBattleLists() {
        sprites.removeAllElements();
        mapSprites.removeAllElements();
    }

    public void addMapSprite(Sprite sprite) {
        mapSprites.addElement(sprite);
    }

    public void addUnitById(int id) {
        try {
            boolean exist = false;
            for (int i2 = 0; i2 < activeUnits.size(); i2++) {
                if (((Unit) activeUnits.elementAt(i2)).typeId == id) {
                    exist = true;
                    break;
                }
            }
            Unit unit = null;
            if (!exist) {
                CharacterTemplate charTmpl = findCharacterTemplate(id);
                if (charTmpl == null)
                    throw new Exception("No Such SortID: " + id);
                unit = new Unit(charTmpl);
                activeUnits.addElement(unit);
            }
            addSlot(unit);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void addUnit(Unit unit) {
        boolean exist = false;
        for (int i2 = 0; i2 < activeUnits.size(); i2++) {
            if (((Unit) activeUnits.elementAt(i2)).typeId == unit.typeId) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            activeUnits.addElement(unit);
        }
        addSlot(unit);
    }
    public static String loseLabel = "\u5931\u53bb\uff1a";
    int menuCursor;
    private String pendingTitle;
    public static int lineHeight = font.getHeight();
    public Vector tileChanges = new Vector();
    public String mapName;
    public String currentTitle;
    int sceneTick;
    Image[] iconImages;
    Vector mapNotes = new Vector();
    private int markX;
    private int markY;
    boolean mountAllowed = true;
    private String pendingNotice;
    boolean noticePending;
    boolean restorePending;
    int transitionTick;
    int animTimer;
    AnimPlayer specialAnim;
    String[] tipLines;
    int highlightColor = 14306579;
    int blinkTick = 0;

    public void addSlot(Unit actor) {
        if (actor == null) return;

        //不能重复加入
        for (int i = 0; i < this.battleSlots.length; i++) {
            if (this.battleSlots[i] == null) continue;
            if (this.battleSlots[i].typeId == actor.typeId) {
                return;
            }
        }

        //查找空位置
        for (int i = 0; i < this.battleSlots.length; i++) {
            if (this.battleSlots[i] == null) {
                this.battleSlots[i] = actor;
                return;
            }
        }
    }

    public void removeUnit(int id) {
        int index = 0;
        boolean found = false;
        for (index = 0; index < this.activeUnits.size(); index++) {
            if (((Unit) this.activeUnits.elementAt(index)).typeId != id) continue;
            found = true;
            break;
        }

        if (found) {
            Unit unit = (Unit) this.activeUnits.elementAt(index);
            for (int i = 0; i < player.equips.length; i++) {
                if (unit.equips[i] != null) {
                    this.inventory.addGoods(unit.equips[i], 1);//给整1件装备，而不是给角色身上整个装备槽的装备
                }
            }

            this.activeUnits.removeElementAt(index);
        }

        // slot 0 is left alone
        for (int i = 1; i < this.battleSlots.length; i++) {
            if (this.battleSlots[i] != null && this.battleSlots[i].typeId == id) {
                this.battleSlots[i] = null;
            }
        }
    }

    public void addBattleSprite(Sprite actor) {
        battleSprites.addElement(actor);
    }

    public CharacterTemplate findCharacterTemplate(int id) {
        for (int i = 0; i < characterTemplates.length; i++) {
            if (characterTemplates[i].id == id)
                return characterTemplates[i];
        }
        return null;
    }

    public Quest findNpcDef(int id) {
        for (int i = 0; i < npcDefs.length; i++) {
            if (npcDefs[i].id == id)
                return npcDefs[i];
        }
        return null;
    }

    public ItemData findEnemyDef(int id) {
        for (int i = 0; i < enemyDefs.length; i++) {
            if (enemyDefs[i].id == id)
                return enemyDefs[i];
        }
        return null;
    }

    public BattleSprite findNpc(int id) {
        for (int i = this.mapSprites.size() - 1; i >= 0; i--) {
            Sprite actor = (Sprite) this.mapSprites.elementAt(i);
            if (actor == null || actor.kind != 0)
                continue;

            BattleSprite actor2 = (BattleSprite) actor;
            if (actor2.id == id) {
                return actor2;
            }
        }

        return null;
    }

    public BattleUnit addEnemyById(int index, int defId, byte facing, int x, int y) {
        try {
            ItemData def = findEnemyDef(defId);
            if (def == null) {
                throw new Exception("No Such SortID: " + defId);
            }
            return addEnemy(index, def, facing, x, y);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public BattleUnit addEnemy(int index, ItemData def, byte facing, int x, int y) {
        BattleUnit enemy = new BattleUnit(index, def, x, y);
        enemy.setFacing(facing);
        addBattleSprite(enemy);
        return enemy;
    }

    public boolean addNpcById(int index, int defId, byte facing, int x, int y) {
        try {
            Quest def = findNpcDef(defId);
            if (def == null) {
                throw new Exception("No Such SortID: " + defId);
            }
            return addNpc(index, def, facing, x, y);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public boolean addNpc(int index, Quest def, byte facing, int x, int y) {
        BattleSprite npc = new BattleSprite(index, def, x, y, facing);
        addMapSprite(npc);
        return npc.animationLoaded; //是否创建成功
    }

    public void showDialog(String text, byte style) {
        Cursor dbx = null;
        if (style == 0) {
            dbx = new Cursor(text, 340, 310, font.getHeight(), font.getHeight() / 5, font);
        } else if (style == 1) {
            dbx = new Cursor(text, 220, 120, font.getHeight(), font.getHeight() / 5, font);
        }
        if (this.currentDialog == null) {
            this.currentDialog = dbx;
            this.dialogType = style;
        } else {
            this.dialogQueue.addElement(dbx);
            this.dialogTypes.addElement(new Byte(style));
        }
        if (this.state != 7) {
            this.returnState = this.state;
        }
        this.state = 7;
    }

    public void updateTalk() {
        if (this.talkBox != null) {
            talkBox.update();
            if (isConfirmPressed()) {
                talkBox.skip();
            }
            if (talkBox.isFinished()) {
                this.talkBox = null;
                this.portraitImage = null;
                this.releaseActions();
                FontHolder.clearKeys();
                this.state = 3;
                if (this.scriptRunner != null && this.gameMode == 2) {
                    this.scriptRunner.resume();
                }
            }
        }
    }

    public void releaseActions() {
        for (int i = 0; i < this.mapSprites.size(); i++) {
            Sprite action = (Sprite) this.mapSprites.elementAt(i);
            if (action.kind == 2 || action.kind == 0) {
                ((BattleSprite) action).release();
            }
        }
    }

    public void advanceDialog() {
        if (currentDialog != null && (FontHolder.isKeyPressed(10, true) || isConfirmPressed())) {
            this.currentDialog = null;
            if (this.dialogQueue.isEmpty()) {
                if (Settings.get("ST").getValue() == 'C') {
                    this.initResources();
                    this.clearStoryScene();
                } else {
                    this.state = this.returnState;
                }
                if (this.scriptRunner != null && this.gameMode == 2) {
                    this.scriptRunner.resume();
                }
            } else {
                this.currentDialog = (Cursor) this.dialogQueue.firstElement();
                this.dialogQueue.removeElementAt(0);
                this.dialogType = ((Byte) this.dialogTypes.firstElement()).byteValue();
                this.dialogTypes.removeElementAt(0);
            }
        }
    }

    public void startSceneEffect(byte type, IndexedList pos) {
        FontHolder.clearKeys();
        this.sceneEffectType = type;
        this.finished = false;
        this.sceneEffectFrame = 0;
        this.sceneEffectPos = pos;
        if (this.sceneEffectType == 2 || this.sceneEffectType == 3) {
            this.sceneEffectImages = new Image[1];
            this.sceneEffectImages[0] = Collision.loadImage("/pic/thunder" + GameConfig.imageSuffix);
        } else if (this.sceneEffectType == 1) {
            this.sceneEffectAnim = this.loadAnimation("change", new String[]{"change"});
        } else if (this.sceneEffectType == 5) {
            this.backdrop = null;
            this.sceneEffectAnim = this.loadAnimation("fly", new String[]{"fly"});
        } else if (this.sceneEffectType == 6) {
            this.backdrop = null;
            this.sceneEffectAnim = this.loadAnimation("sky", new String[]{"sky", "light1", "light2"});
        } else if (this.sceneEffectType == 7) {
            this.backdrop = null;
            this.sceneEffectImages = new Image[3];
            this.sceneEffectImages[0] = Collision.loadImage("/action/sky" + GameConfig.imageSuffix);
        }
        this.state = 8;
    }

    public AnimPlayer loadAnimation(String filename, String[] frameNames) {
        String actFilename = "/action/" + filename + ".an";
        String[] imagePaths = new String[frameNames.length];
        for (int i = 0; i < imagePaths.length; i++) {
            String imgFilename = "/action/" + frameNames[i] + "" + GameConfig.imageSuffix;
            imagePaths[i] = imgFilename;
        }
        return AnimPlayer.load(actFilename, imagePaths);
    }

    public void startWait(int time) {
        FontHolder.clearKeys();
        this.waitTick = 0;
        this.waitTicks = time;
        this.state = 9;
    }

    public void setPlayerHidden(boolean hidden) {
        this.player.hidden = hidden;
    }

    public void setEncounterRate(int percent) {
        this.encounterRate = percent;
    }

    public void addEncounter(String text) {
        Encounter encounter = Encounter.parse(text);
        this.encounterTable.addElement(encounter);
    }

    public void selectItem(int index) {
        player.resetStats();
        player.applyTemplate(this.characterTemplates[index]);
        player.setHp(player.maxHp);
        player.updateStats();
    }

    // an empty text removes the note at (x, y)
    public void setMapNote(int x, int y, String text) {
        boolean found = false;
        if (text == null) {
            text = "";
        }
        for (int i = 0; i < this.mapNotes.size(); i++) {
            MapNote note = (MapNote) this.mapNotes.elementAt(i);
            if (note.x != x || note.y != y) continue;
            found = true;
            if (text.length() == 0) {
                this.mapNotes.removeElementAt(i);
            } else {
                note.text = text;
            }
            break;
        }
        if (!found && text.length() > 0) {
            this.mapNotes.addElement(new MapNote(x, y, text));
        }
    }

    public String getMapNote(int x, int y) {
        for (int i = 0; i < this.mapNotes.size(); i++) {
            MapNote note = (MapNote) this.mapNotes.elementAt(i);
            if (note.x == x && note.y == y) {
                return note.text;
            }
        }
        return null;
    }

    public void setNpcScript(int npcId, String label) {
        BattleSprite npc = findNpc(npcId);
        if (npc != null) {
            if (label != null && label.length() == 0) {
                label = null;
            }
            npc.script = label;
        }
    }

    public void clearNpcScript(int npcId) {
        BattleSprite npc = findNpc(npcId);
        if (npc != null) {
            npc.script = null;
        }
    }

    public void setActorParam(int npcId, int value) {
        BattleSprite npc = findNpc(npcId);
        if (npc != null) {
            npc.param = value;
        }
    }

    public void setNotice(String notice) {
        if (notice != null && notice.trim().length() == 0) {
            notice = null;
        }
        this.pendingNotice = notice;
        if (this.pendingNotice != null) {
            this.noticePending = true;
        }
    }

    public void setTile(int x, int y, boolean flag, boolean record) {
        if (this.backdrop != null) {
            this.backdrop.setBlocked(x, y, flag);
            int[] change = new int[3];
            change[0] = x;
            change[1] = y;
            change[2] = flag ? 1 : 0;
            if (record) {
                this.tileChanges.addElement(change);
            }
        }
    }

    public void setTile(int x, int y, boolean flag) {
        setTile(x, y, flag, true);
    }

    public void updateTile(int x, int y) {
        if (this.backdrop != null) {
            this.backdrop.clearFrontTile(x, y);
        }
    }

    public int[] getPlayerPosition() {
        int[] pos = new int[2];
        pos[0] = player.posX;
        pos[1] = player.posY;
        return pos;
    }

    public int[] getCameraPosition() {
        int[] pos = new int[2];
        pos[0] = this.viewX;
        pos[1] = this.viewY;
        return pos;
    }

    // centres a 360x360 view on (x, y), kept inside the map
    public int[] computeCamera(int x, int y) {
        if (this.backdrop == null) {
            return null;
        }
        int[] pos = new int[2];
        if (this.backdrop.mapWidth <= 360) {
            pos[0] = 0;
        } else {
            pos[0] = x - 180;
            if (pos[0] < 0) {
                pos[0] = 0;
            } else if (pos[0] > this.backdrop.mapWidth - 360) {
                pos[0] = this.backdrop.mapWidth - 360;
            }
        }
        if (this.backdrop.mapHeight <= 360) {
            pos[1] = 0;
        } else {
            pos[1] = y - 180;
            if (pos[1] < 0) {
                pos[1] = 0;
            } else if (pos[1] > this.backdrop.mapHeight - 360) {
                pos[1] = this.backdrop.mapHeight - 360;
            }
        }
        return pos;
    }

    public void setScript(String name) {
        this.pendingScript = name;
        if (name.equals("101s1.s")) {
            startStoryText(storyPages[Settings.get("JJ").getValue()]);
            this.flyerAnim = AnimPlayer.load("/action/f_lsfs0.an",
                    new String[]{"/action/f_lsfs" + GameConfig.imageSuffix});
        }
    }

    public void loadScene(String name) {
        FontHolder.cache.clear();
        clearBattleLists();
        this.sceneName = name;
        initScene();
        addMapSprite(this.player);
        this.encounterRate = 0;
        this.encounterTable.removeAllElements();
        this.mapNotes.removeAllElements();
        this.markX = -1;
        this.markY = -1;
        this.tileChanges.removeAllElements();
        this.sceneTick = 0;
        FontHolder.clearKeys();
        this.player.syncPosition();
        this.sceneScript = this.currentScript;
        this.tipLines = Collision.splitText(tipTexts[Collision.randomInt(0, tipTexts.length)], 340, font);
        this.state = 2;
        repaint();
        serviceRepaints();
    }

    public void resumeScene() {
        FontHolder.clearKeys();
        if (this.loadedFromSave) {
            this.loadedFromSave = false;
            player.setFacing(this.savedFacing);
            player.setPosition(this.savedX, this.savedY);
            this.viewX = this.savedViewX;
            this.viewY = this.savedViewY;
            centerViewOnPlayer();
        }
        if (!this.mountAllowed && player.template.id == 6) {
            setRiding(false);
        }
        this.transitionTick = 0;
        updateVisible();
        this.state = 3;
    }

    public void loadMap(String name) {
        if (this.backdrop == null) {
            this.backdrop = new Backdrop(360, 360);
        }
        this.mapName = name;
        this.backdrop.load(name, true);
        this.scriptRunner.suspend();
    }

    public void movePlayer(int x, int y) {
        player.posX = x;
        player.posY = y;
        player.syncPosition();
        centerViewOnPlayer();
    }

    public void setPlayerAction(byte action, byte facing, boolean immediate) {
        player.setAction(action, true, immediate);
        player.setFacing(facing);
    }

    public void setMoveEnabled(boolean enabled) {
        this.moveEnabled = enabled;
    }

    public void spawnNpc(int index, int defId, byte facing, int x, int y) {
        if (addNpcById(index, defId, facing, x, y) == false) {
            this.scriptRunner.suspend();
        }
    }

    public void panTo(int x, int y, int stepX, int stepY, boolean saveOrigin) {
        this.panMode = 0;
        this.panTargetX = x;
        this.panTargetY = y;
        this.panStepX = stepX;
        this.panStepY = stepY;
        if (saveOrigin) {
            this.panOriginX = this.viewX;
            this.panOriginY = this.viewY;
        }
        this.state = 4;
        this.scriptRunner.suspend();
    }

    public void panBy(int stepX, int stepY, int frames, boolean saveOrigin) {
        this.panMode = 1;
        this.panStepX = stepX;
        this.panStepY = stepY;
        this.panFrames = frames;
        this.panFrame = 0;
        if (saveOrigin) {
            this.panOriginX = this.viewX;
            this.panOriginY = this.viewY;
        }
        this.state = 4;
        this.scriptRunner.suspend();
    }

    public void panBack(int stepX, int stepY, boolean saveOrigin) {
        this.panMode = 0;
        this.panTargetX = this.panOriginX;
        this.panTargetY = this.panOriginY;
        this.panStepX = stepX;
        this.panStepY = stepY;
        if (saveOrigin) {
            this.panOriginX = this.viewX;
            this.panOriginY = this.viewY;
        }
        this.state = 4;
        this.scriptRunner.suspend();
    }

    public void startTalk(int position, int img, String name, String text) {
        this.cellWidth = position;
        this.portraitOnLeft = false;
        if (img != 0) {
            if (img > 0) {
                this.portraitOnLeft = true;
            }
            String s = "/pic/head_" + Math.abs(img) + "" + GameConfig.imageSuffix;
            this.portraitImage = Collision.loadImage(s);
        }
        this.speakerName = name;
        this.talkBox = new Dialog(text, (byte) 1,
                330, 2, lineHeight, font,
                (byte) 0, false);
        this.talkBox.setWaiting(false);
        this.state = 5;
        this.scriptRunner.suspend();
    }

    public void showMessage2(String message) {
        showDialog(message, (byte) 0);
        this.scriptRunner.suspend();
    }

    public void selectTarget(int direction) {
        chooseTarget(direction);
    }

    public void showBanner(String message) {
        this.showDialog(message, (byte) 1);
        this.scriptRunner.suspend();
    }

    public void playSceneEffect(byte type, IndexedList pos) {
        startSceneEffect(type, pos);
        this.scriptRunner.suspend();
    }

    public void setView(int x, int y) {
        this.panOriginX = this.viewX;
        this.panOriginY = this.viewY;
        this.viewX = x;
        this.viewY = y;
        backdrop.scrollTo(this.viewX, this.viewY);
    }

    public void queueDelay(int time) {
        if (this.state == 9) {
            return;
        }
        this.startWait(time);
        this.scriptRunner.suspend();
    }

    public void setNpcFacing(int npcId, byte facing) {
        BattleSprite npc = findNpc(npcId);
        if (npc != null) {
            npc.setFacing(facing);
        }
    }

    public void setNpcHidden(int npcId, boolean hidden) {
        BattleSprite npc = this.findNpc(npcId);
        if (npc != null) {
            npc.hidden = hidden;
        }
    }

    public void setActionPos(int npcId, int x, int y) {
        BattleSprite npc = findNpc(npcId);
        if (npc != null) {
            npc.setPosition(x, y);
        }
    }

    public void syncActionPos(int npcId) {
        setActionPos(npcId, player.posX, player.posY);
    }

    public void setNpcAction(int npcId, byte action, byte facing, boolean loop) {
        BattleSprite npc = this.findNpc(npcId);
        if (npc != null) {
            npc.setAction(action, true, loop);
            npc.setFacing(facing);
        }
    }

    public void playPlayerAction(byte action, int ticks, boolean wait) {
        playActionFor(player, action, ticks, wait);
    }

    public void playNpcAction(int npcId, byte action, int ticks, boolean wait) {
        BattleSprite npc = this.findNpc(npcId);
        if (npc != null) {
            playActionFor(npc, action, ticks, wait);
        }
    }

    public void playActionFor(BattleSprite sprite, byte action, int ticks, boolean wait) {
        sprite.playTimedAction(action, ticks);
        if (wait && ticks > 0) {
            this.queueDelay(ticks);
        }
    }

    public void allocMoves(int size) {
        this.movingSprites = new BattleSprite[size];
        this.moveDx = new int[size];
        this.moveDy = new int[size];
        this.moveTicks = new int[size];
        this.moveElapsed = new int[size];
    }

    public void moveNpc(int npcId, int dx, int dy, int ticks) {
        this.allocMoves(1);
        this.movingSprites[0] = this.findNpc(npcId);
        this.moveDx[0] = dx;
        this.moveDy[0] = dy;
        this.moveTicks[0] = ticks;
        this.moveElapsed[0] = 0;
        this.state = 10;
        this.scriptRunner.suspend();
    }

    public void setFacingAll(IndexedList npcIds, byte facing) {
        int count = npcIds.size();
        for (int i = 0; i < count; i++) {
            IntSetting npcIdSetting = (IntSetting) npcIds.get(i);
            BattleSprite npc = this.findNpc(npcIdSetting.getValue());
            if (npc != null) {
                npc.setFacing(facing);
            }
        }
    }

    public void setHiddenAll(IndexedList npcIds, boolean hidden) {
        int count = npcIds.size();
        for (int i = 0; i < count; i++) {
            IntSetting npcIdSetting = (IntSetting) npcIds.get(i);
            BattleSprite npc = this.findNpc(npcIdSetting.getValue());
            if (npc != null) {
                npc.hidden = hidden;
            }
        }
    }

    public void moveEach(IndexedList npcIds, IndexedList dxList, IndexedList dyList, IndexedList tickList) {
        int count = npcIds.size();
        this.allocMoves(count);
        for (int i = 0; i < count; i++) {
            IntSetting npcIdSetting = (IntSetting) npcIds.get(i);
            this.movingSprites[i] = this.findNpc(npcIdSetting.getValue());
            npcIdSetting = (IntSetting) dxList.get(i);
            this.moveDx[i] = npcIdSetting.getValue();
            npcIdSetting = (IntSetting) dyList.get(i);
            this.moveDy[i] = npcIdSetting.getValue();
            npcIdSetting = (IntSetting) tickList.get(i);
            this.moveTicks[i] = npcIdSetting.getValue();
            this.moveElapsed[i] = 0;
        }
        this.state = 10;
        this.scriptRunner.suspend();
    }

    public void moveAll(IndexedList npcIds, int dx, int dy, int ticks) {
        int count = npcIds.size();
        this.allocMoves(count);
        for (int i = 0; i < count; i++) {
            IntSetting npcIdSetting = (IntSetting) npcIds.get(i);
            this.movingSprites[i] = this.findNpc(npcIdSetting.getValue());
            this.moveDx[i] = dx;
            this.moveDy[i] = dy;
            this.moveTicks[i] = ticks;
            this.moveElapsed[i] = 0;
        }
        this.state = 10;
        this.scriptRunner.suspend();
    }

    public void movePlayerBy(int dx, int dy, int ticks, boolean follow) {
        this.allocMoves(1);
        this.movingSprites[0] = this.player;
        this.moveDx[0] = dx;
        this.moveDy[0] = dy;
        this.moveTicks[0] = ticks;
        this.moveElapsed[0] = 0;
        this.autoAttack = follow;
        this.state = 10;
    }

    public void queueActionNoWait(int dx, int dy, int ticks) {
        this.movePlayerBy(dx, dy, ticks, false);
        this.scriptRunner.suspend();
    }

    public void queueActionAndWait(int dx, int dy, int ticks) {
        this.movePlayerBy(dx, dy, ticks, true);
        this.scriptRunner.suspend();
    }

    public void offerTask(int taskId, boolean onlyAccept) {
        this.showTask(taskId, onlyAccept);
        this.scriptRunner.suspend();
    }

    public void showChoice(String title, IndexedList options, boolean cancelable) {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            MenuOption option = (MenuOption) options.get(i);
            labels[i] = option.getText();
        }
        this.showMenu(title, labels, cancelable);
        this.scriptRunner.suspend();
    }

    public int getChoice() {
        return this.selectedId;
    }

    public void gainItemWithNotice(int id, int count, boolean tell) {
        Item item = gainItem(id, count);
        if (tell && item != null) {
            this.showDialog(gainLabel + item.name + "  ×" + count, (byte) 1);
            this.scriptRunner.suspend();
        }
    }

    public void gainEquipWithNotice(int id, int count, boolean tell) {
        Goods equip = this.gainEquip(id, count);
        if (tell && equip != null) {
            this.showDialog(gainLabel + equip.name + "  ×" + count, (byte) 1);
            this.scriptRunner.suspend();
        }
    }

    public void gainGoldWithNotice(int value, boolean tell) {
        this.addGold(value);
        if (tell) {
            this.showDialog(gainLabel + value + "G", (byte) 1);
            this.scriptRunner.suspend();
        }
    }

    public void loseItemWithNotice(int id, int count, boolean tell) {
        Item item = this.loseItem(id, count);
        if (tell && item != null) {
            this.showDialog(loseLabel + item.name + "  ×" + count, (byte) 1);
            this.scriptRunner.suspend();
        }
    }

    public void loseEquipWithNotice(int id, int count, boolean tell) {
        Goods equip = loseEquip(id, count);
        if (tell && equip != null) {
            this.showDialog(loseLabel + equip.name + "  ×" + count, (byte) 1);
            this.scriptRunner.suspend();
        }
    }
    int mapWidth;
    int mapHeight;
    int defaultWidth = 100;
    int defaultHeight = 100;
    Image[] images;
    Cursor textBox;
    Image[] tileImages;
    int shopId = 0;
    int shopGrade;
    byte previousState;
    Sprite selectedSprite;
    int itemCursor;
    int gold;
    private Image itemShopIcon;
    int equipCursor;
    Grid menu;
    private Image equipShopIcon;
    int makeCursor;
    private Image makeShopIcon;
    public int selectedTab;
    boolean flagLeft = true;
    boolean onFoot = true;
    boolean flagRight = true;
    int animSpeed = 120;
    int buttonGap;
    int textColor = 15852189;
    int borderColor = 14306579;
    int rightEdge = 360 - softKeyWidth;
    int leftBound = softKeyHeight;
    int topBound = softKeyWidth;
    int bottomBound = 360 - topBound;
    private int billingMode;
    private String freeCode;
    private String interChannel;
    private String qqNumber;
    private int productId = 131;
    private String versionCode = "007";
    private String modelName = "Z600";
    int totalPrice;
    int unitPrice;
    int messageCount;

    public void setSelectedTab(int tab) {
        selectedTab = tab;
    }

    public void openItemShop() {
        itemImage = Collision.loadImage("/pic/item" + GameConfig.imageSuffix);
        shopArrowImage = Collision.loadImage("/pic/itemshoparrow" + GameConfig.imageSuffix);
        bgImage = Collision.loadImage("/pic/itemshopicon" + GameConfig.imageSuffix);
        goldAmount = inventory.gold;
        itemShopTab = 0;
        buildItemShopList();
        previousState = state;
        state = 100;
    }

    public void openItemShopSilently() {
        openItemShop();
        scriptRunner.resume();
    }

    public void openEquipShop(int shop, int grade) {
        equipIndex = shop;
        equipSlot = grade;
        equipImage = Collision.loadImage("/pic/equip" + GameConfig.imageSuffix);
        shopArrowImage = Collision.loadImage("/pic/itemshoparrow" + GameConfig.imageSuffix);
        bgImage2 = Collision.loadImage("/pic/equipshopicon" + GameConfig.imageSuffix);
        goldAmount = inventory.gold;
        equipPage = 0;
        buildEquipShopList();
        previousState = state;
        state = 101;
    }

    public void openEquipShopSilently(int shop, int grade) {
        busy = false;
        openEquipShop(shop, grade);
        scriptRunner.resume();
    }

    public void openMakeShop(int shop, int grade) {
        equipIndex = shop;
        equipSlot = grade;
        equipImage = Collision.loadImage("/pic/equip" + GameConfig.imageSuffix);
        shopArrowImage = Collision.loadImage("/pic/itemshoparrow" + GameConfig.imageSuffix);
        dialogIcon = Collision.loadImage("/pic/makeshopicon" + GameConfig.imageSuffix);
        goldAmount = inventory.gold;
        makePage = 0;
        buildMakeShopList();
        previousState = state;
        state = 102;
    }

    public void openMakeShopSilently(int shop, int grade) {
        busy = false;
        openMakeShop(shop, grade);
        scriptRunner.resume();
    }

    public void setUnitLevel(int unitId, int level) {
        for (int i = 0; i < activeUnits.size(); i++) {
            Unit unit = (Unit) activeUnits.elementAt(i);
            if (unit.id == unitId) {
                unit.setLevel(level);
                break;
            }
        }
    }

    public void setFlagLeft(boolean flagLeft) {
        this.flagLeft = flagLeft;
    }

    public void setFlagRight(boolean flagRight) {
        this.flagRight = flagRight;
    }

    // Switches the player between the dragon template (6) and the normal one (1)
    public void setRiding(boolean riding) {
        if (riding) {
            player.setTemplate(characterTemplates[6]);
            player.reload();
            player.refreshSprite();
            onFoot = false;
            player.blocksTiles = false;
        } else {
            player.setTemplate(characterTemplates[1]);
            player.reload();
            player.refreshSprite();
            onFoot = true;
            player.blocksTiles = true;
        }
    }

    public void playMusic(String midiName) {
        this.currentMidi = midiName;
        if (musicVolume > 0) {
            String path = "/mid/" + midiName + ".mid";
            if (midiPlayer == null) {
                midiPlayer = new MusicPlayer(path, "audio/midi", true);
            } else if (midiPlayer.path.compareTo(path) != 0) {
                midiPlayer.load(path, "audio/midi", true);
            }
            midiPlayer.setVolume(musicVolume);
            midiPlayer.play();
        }
    }

    public void resumeMusic() {
        if (currentMidi != null) {
            playMusic(currentMidi);
        }
    }

    public void stopMusic() {
        if (midiPlayer != null) {
            midiPlayer.stop();
            midiPlayer = null;
        }
    }

    // Maps a direction name (u, l, r, ru, rd, ld, lu) to its code; anything else is down (1)
    private byte parseDirection(String text) {
        String lower = text.toLowerCase();
        if (lower.compareTo("u") == 0) {
            return 0;
        }
        if (lower.compareTo("l") == 0) {
            return 2;
        }
        if (lower.compareTo("r") == 0) {
            return 3;
        }
        if (lower.compareTo("ru") == 0) {
            return 4;
        }
        if (lower.compareTo("rd") == 0) {
            return 5;
        }
        if (lower.compareTo("ld") == 0) {
            return 6;
        }
        if (lower.compareTo("lu") == 0) {
            return 7;
        }
        return 1;
    }

    // Runs script library function funcId, taking its arguments from vector
    public ScriptValue dispatchCommand(Vector vector, int funcId) {
        try {
            switch (funcId) {
                case 32:
                    setScript(Settings.popString(vector));
                    break;
                case 33:
                    loadMap(Settings.popString(vector));
                    break;
                case 34:
                    resumeScene();
                    break;
                case 35:
                    loadScene(Settings.popString(vector));
                    break;
                case 36:
                    movePlayer(Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 37:
                    player.setFacing(parseDirection(Settings.popString(vector)));
                    break;
                case 38:
                    spawnNpc(Settings.popInt(vector), Settings.popInt(vector), parseDirection(Settings.popString(vector)), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 39:
                    panTo(Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 40:
                    panBack(Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 41:
                    startTalk(Settings.popInt(vector), Settings.popInt(vector), Settings.popString(vector), Settings.popString(vector));
                    break;
                case 42:
                    showMessage2(Settings.popString(vector));
                    break;
                case 43:
                    playSceneEffect((byte) Settings.popInt(vector), (IndexedList) Settings.popObject(vector));
                    break;
                case 44:
                    setPlayerHidden(Settings.popBoolean(vector));
                    break;
                case 45:
                    setView(Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 46:
                    queueDelay(Settings.popInt(vector));
                    break;
                case 47:
                    setFacingAll((IndexedList) Settings.popObject(vector), parseDirection(Settings.popString(vector)));
                    break;
                case 48:
                    moveAll((IndexedList) Settings.popObject(vector), Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 49:
                    setEncounterRate(Settings.popInt(vector));
                    break;
                case 50:
                    addEncounter(Settings.popString(vector));
                    break;
                case 51:
                    setPlayerAction((byte) Settings.popInt(vector), parseDirection(Settings.popString(vector)), Settings.popBoolean(vector));
                    break;
                case 52:
                    setHiddenAll((IndexedList) Settings.popObject(vector), Settings.popBoolean(vector));
                    break;
                case 53:
                    queueActionNoWait(Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 54:
                    break;
                case 55:
                    selectItem(Settings.popInt(vector));
                    break;
                case 56:
                    setMapNote(Settings.popInt(vector), Settings.popInt(vector), Settings.popString(vector));
                    break;
                case 57:
                    setNpcScript(Settings.popInt(vector), Settings.popString(vector));
                    break;
                case 58:
                    setNpcFacing(Settings.popInt(vector), parseDirection(Settings.popString(vector)));
                    break;
                case 59:
                    setNpcHidden(Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 60:
                    moveNpc(Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 61:
                    showBanner(Settings.popString(vector));
                    break;
                case 62:
                    gainEquipWithNotice(Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 63:
                    gainItemWithNotice(Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 64:
                    offerTask(Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 65:
                    return new BoolValue(isTaskActive(Settings.popInt(vector)));
                case 66:
                    return new BoolValue(hasTaskItems(Settings.popInt(vector)));
                case 67:
                    selectTarget(Settings.popInt(vector));
                    break;
                case 68:
                    return new BoolValue(isTaskFinishedById(Settings.popInt(vector)));
                case 69:
                    setNotice(Settings.popString(vector));
                    break;
                case 70:
                    initResources();
                    break;
                case 71:
                    actionCount = Settings.popInt(vector);
                    break;
                case 72:
                    setActorParam(Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 73:
                    setTile(Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 74:
                    finishTaskById(Settings.popInt(vector));
                    break;
                case 75:
                    enterBattle(Settings.popInt(vector), Settings.popString(vector), Settings.popBoolean(vector));
                    break;
                case 76:
                    setNpcAction(Settings.popInt(vector), (byte) Settings.popInt(vector), parseDirection(Settings.popString(vector)), Settings.popBoolean(vector));
                    break;
                case 77:
                    queueActionAndWait(Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 78:
                    setActionPos(Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 79:
                    syncActionPos(Settings.popInt(vector));
                    break;
                case 80:
                    startWait(Settings.popInt(vector));
                    break;
                case 81:
                    removeUnit(Settings.popInt(vector));
                    break;
                case 82:
                    moveEach((IndexedList) Settings.popObject(vector),
                            (IndexedList) Settings.popObject(vector),
                            (IndexedList) Settings.popObject(vector),
                            (IndexedList) Settings.popObject(vector));
                    break;
                case 83:
                    panBy(Settings.popInt(vector), Settings.popInt(vector),
                            Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 84:
                    updateTile(Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 85:
                    startFocus(Settings.popInt(vector), Settings.popBoolean(vector),
                            (IndexedList) Settings.popObject(vector));
                    break;
                case 86:
                    endFocus();
                    break;
                case 87:
                    showChoice(Settings.popString(vector),
                            (IndexedList) Settings.popObject(vector),
                            Settings.popBoolean(vector));
                    break;
                case 88:
                    return new IntSetting(getChoice());
                case 89:
                    playMusic(Settings.popString(vector));
                    break;
                case 90:
                    exitScreen();
                    break;
                case 91:
                    return new IndexedList(getPlayerPosition(), true);
                case 92:
                    return new IndexedList(getCameraPosition(), true);
                case 93:
                    return new IndexedList(computeCamera(Settings.popInt(vector), Settings.popInt(vector)), true);
                case 94:
                    playPlayerAction((byte) Settings.popInt(vector), Settings.popInt(vector),
                            Settings.popBoolean(vector));
                    break;
                case 95:
                    playNpcAction(Settings.popInt(vector),
                            (byte) Settings.popInt(vector), Settings.popInt(vector),
                            Settings.popBoolean(vector));
                    break;
                case 96:
                    setMoveEnabled(Settings.popBoolean(vector));
                    break;
                case 97:
                    setSelectedTab(Settings.popInt(vector));
                    break;
                case 98:
                    loseEquipWithNotice(Settings.popInt(vector), Settings.popInt(vector),
                            Settings.popBoolean(vector));
                    break;
                case 99:
                    loseItemWithNotice(Settings.popInt(vector),
                            Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 100:
                    openItemShopSilently();
                    break;
                case 101:
                    openEquipShopSilently(Settings.popInt(vector),
                            Settings.popInt(vector));
                    break;
                case 102:
                    openMakeShopSilently(Settings.popInt(vector),
                            Settings.popInt(vector));
                    break;
                case 103:
                    gainGoldWithNotice(Settings.popInt(vector),
                            Settings.popBoolean(vector));
                    break;
                case 104:
                    clearNpcScript(Settings.popInt(vector));
                    break;
                case 105:
                    player.setAction(Settings.popInt(vector));
                    break;
                case 106:
                    setEquipSlot(Settings.popInt(vector),
                            Settings.popInt(vector),
                            Settings.popInt(vector));
                    break;
                case 107:
                    setUnitLevel(Settings.popInt(vector),
                            Settings.popInt(vector));
                    break;
                case 108:
                    setFlagLeft(Settings.popBoolean(vector));
                    break;
                case 109:
                    setFlagRight(Settings.popBoolean(vector));
                    break;
                case 110:
                    return new BoolValue(canFly);
                case 111:
                    canFly = Settings.popBoolean(vector);
                    saveSettings();
                    showDialog("\u8d2d\u4e70\u6210\u529f", (byte) 1);
                    break;
                case 112:
                    setRiding(Settings.popBoolean(vector));
                    break;
                case 113:
                    return new BoolValue(canAssassinate);
                case 114:
                    canAssassinate = Settings.popBoolean(vector);
                    saveSettings();
                    showDialog("\u8d2d\u4e70\u6210\u529f", (byte) 1);
                    break;
                case 115:
                    showMenu("\u662f\u5426\u8425\u6551\u9732\u5a1c\u548c\u5965\u857e\u8389\u4e9a\uff1f\u786e\u5b9a\u5c06\u83b7\u5f97\u9ad8\u7ea7\u6b66\u5668\uff0c\u4e24\u4e2a\u5973\u4e3b\u89d2\u52a0\u5165\u6218\u6597",
                            new String[]{"\u786e\u5b9a", "\u53d6\u6d88"}, false);
                    state = 43;
                    scriptRunner.resume();
                    break;
                default:
                    throw new Exception(new StringBuffer().append("No Such Func In Lib: ").append(funcId).toString());
            }
            return null;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    void loadSettings() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("SGameSet", true);
            if (recordStore.getNumRecords() > 0) {
                byte[] data = recordStore.getRecord(1);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                musicVolume = dataInputStream.readByte();
                canFly = dataInputStream.readBoolean();
                doubleExpEnabled = dataInputStream.readBoolean();
                doubleAuto = dataInputStream.readBoolean();
                canAssassinate = dataInputStream.readBoolean();
                animState = dataInputStream.readByte();
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            Collision.handleError(ex);
        }
    }

    void saveSettings() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("SGameSet", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(musicVolume);
            dataOutputStream.writeBoolean(canFly);
            dataOutputStream.writeBoolean(doubleExpEnabled);
            dataOutputStream.writeBoolean(doubleAuto);
            dataOutputStream.writeBoolean(canAssassinate);
            dataOutputStream.writeByte(animState);
            byte[] data = byteArrayOutputStream.toByteArray();
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();
            byteArrayOutputStream.close();
            dataOutputStream.close();
        } catch (Exception ex) {
            Collision.handleError(ex);
        }
    }

    private void drawSoundPrompt(Graphics graphics) {
        String text = "\u5f00\u542f\u97f3\u4e50\uff1f";
        FontHolder.fillBackground(graphics, 0);
        graphics.setColor(0xffffff);

        graphics.drawString(text, (360 - font.stringWidth(text)) >> 1, 144,
                Collision.anchor);
        if (FontHolder.isRightSoftKey()) {
            graphics.drawString("\u662f", 5, 360 - font.getHeight() - 5,
                    Collision.anchor);
            graphics.drawString("\u5426", 360 - font.stringWidth("\u5426") - 5,
                    360 - font.getHeight() - 5, Collision.anchor);
        } else {
            graphics.drawString("\u662f", 360 - font.stringWidth("\u5426") - 5,
                    360 - font.getHeight() - 5, Collision.anchor);
            graphics.drawString("\u5426", 5, 360 - font.getHeight() - 5,
                    Collision.anchor);
        }
    }

    private void drawConfirmPrompt(Graphics graphics) {
        drawFrame(graphics, 0, 0, 360, 360);
        FontHolder.resetClip(graphics);
        confirmBox.draw(graphics, 10, 10, 4597258, 12956279,
                (byte) 1);
        confirmBox.update();
        FontHolder.resetClip(graphics);
        Collision.drawText(graphics, "\u662f", 10, 360 - fontHeight - 5, 16776960,
                0);
        String text = "\u5426";
        Collision.drawText(graphics, text, 360 - font.stringWidth(text) - 10,
                360 - fontHeight - 5, 16776960, 0);
    }

    private void drawStoryScene(Graphics graphics) {
        int visibleCount = 5;
        int startY = (360 - 1 * (font.getHeight() + 2)) / 2;
        int fgColor = 16580352;
        int outlineColor = -1;
        for (int i = 0; i < flyerX.length; i++) {
            flyerAnim.draw(graphics, 1, storyTick, flyerX[i],
                    flyerY[i], true);
        }
        buttonY = 232;
        graphics.setColor(0x0);
        FontHolder.resetClip(graphics);
        graphics.fillRect(0, 0, 360, 50);
        graphics.fillRect(0, 260, 360, 100);

        if (Settings.get("CG").getValue() == 0) {
            if (storyText != null) {
                storyText.draw(graphics, 10, 270, fgColor, outlineColor,
                        (byte) 1);
            }
            if (Settings.get("ST").getValue() == 0) {
                FontHolder.resetClip(graphics);
                Collision.drawImage(graphics, skipImage, 360 - skipImage.getWidth(),
                        360 - skipImage.getHeight(), 0);
            }
        }
    }

    void startStoryText(String script) {
        skipImage = Collision.loadImage("/pic/skip" + GameConfig.imageSuffix);
        storyScrollEnd = 393;
        storyText = new Cursor(script, 350 - skipImage.getWidth(), 80,
                font.getHeight(), 1, font);
        int scrollStep = (storyScrollEnd - 80) / storyText.getLineCount();
        storyText.setScrollStep(scrollStep);
        storyText.start();
    }

    void clearStoryScene() {
        flyerAnim = null;
        storyTick = 0;
        flyerX[0] = flyerStartX[0];
        flyerX[1] = flyerStartX[1];
        flyerX[2] = flyerStartX[2];
        storyText = null;
        skipImage = null;
    }

    int indexOfTeamSkill(Event event) {
        for (int i = 0; i < teamSkills.length; i++) {
            if (event.id == teamSkills[i].id) {
                return i;
            }
        }
        return -1;
    }

    private void loadBillingInfo() {
        renderer = new SmsConfig(DoMidlet.instance);
        billingMode = renderer.getMode();
        String[] freeInfo = renderer.getFreeInfo();
        if (freeInfo != null) {
            freeCode = freeInfo[0];
            freeDest = freeInfo[1];
        }
        term = renderer.getTerm();
        channelFirst = renderer.getChannelFirst();
        channelSecond = renderer.getChannelSecond();
        interChannel = renderer.getInterChannel();
        qqNumber = renderer.getQq();
        System.out.println("freeCode = " + freeCode);
        System.out.println("freeDest = " + freeDest);
        System.out.println("term = " + term);
        System.out.println("channelFirst = " + channelFirst);
        System.out.println("channelSecond = " + channelSecond);
        System.out.println("interChannel = " + interChannel);
        System.out.println("QQ = " + qqNumber);
    }

    // Builds the SMS code and destination for a purchase; maxX is how many messages cover the total
    private void prepareSms(int unitPrice, int totalPrice, String firstExtra, String secondExtra, int priceId) {
        sendCode = null;
        passwordText = null;
        infoFee = totalPrice;
        if (billingMode == 0) {
            pendingY = unitPrice;
            String[] sendInfo = renderer.getSendInfo(unitPrice);
            if (sendInfo != null) {
                sendCode = sendInfo[0] + " " + productId + " " + versionCode + " "
                        + modelName + " " + channelFirst + " " + channelSecond + " " + interChannel + " "
                        + term + " " + qqNumber + " " + firstExtra + " " + secondExtra + " "
                        + modelName;
                passwordText = sendInfo[1];
                System.out.println("sendCode = " + sendCode);
                System.out.println("sendDest = " + passwordText);
            }
        } else if (billingMode == 1) {
            pendingY = totalPrice;
            String[] sendInfo = renderer.getSendInfoByPrice(priceId, productId);
            if (sendInfo != null) {
                sendCode = sendInfo[0];
                passwordText = sendInfo[1];
            }
        }
        maxX = infoFee / pendingY;
    }

	String purchaseText;

	public void selectItem(byte index) {
		clickCount = index;
		maxY = 0;
		switch (clickCount) {
		case 0:
			purchaseText = "购买5万金钱";
			prepareSms(2, 2, "06", "01", 4);
			break;

		case 1:
			purchaseText = "购买双倍经验（特殊道具），购买成功后，重新开始游戏此功能不再要求付费。";
			prepareSms(2, 2, "13", "02", 1);
			break;

		case 2:
			purchaseText = "购买双倍金钱（特殊道具），购买成功后，重新开始游戏此功能不再要求付费。";
			prepareSms(2, 2, "14", "03", 1);
			break;

		case 3:
			purchaseText = "购买飞龙，骑龙不遇敌（特殊道具），购买成功后，重新开始游戏此功能不再要求付费。";
			prepareSms(2, 2, "03", "04", 1);
			break;

		case 4:
			purchaseText = "购买原地复活（特殊技能）";
			prepareSms(2, 2, "02", "05", 2);
			break;

		case 5:
			purchaseText = "购买“灭”，战斗胜利（特殊技能）";
			prepareSms(2, 2, "10", "06", 2);
			break;

		case 6:
			purchaseText = "购买剧情计费点，激活全部游戏内容，购买成功后，重新开始游戏此功能不再要求付费。";
			prepareSms(2, 4, "01", "07", 3);
			// resume from the messages already sent for the story unlock
			maxY = animState;
			break;
		}

		buildConfirmText();
		lastAction2 = state;
		state = 42;
	}

	public void buildConfirmText() {
		String string2 = new String(purchaseText);
		String string = new StringBuffer().append(string2).append("\n只需信息费")
				.append(infoFee).append("元").toString();
		string = new StringBuffer().append(string).append("\n只需发送")
				.append(maxX).append("条短信").toString();
		string = new StringBuffer().append(string).append("\n").append(pendingY)
				.append("元/条（不含通信费）").toString();

		if ((maxY != 0) && (maxY < maxX)) {
			string = new StringBuffer().append(string).append("\n已发送")
					.append(maxY).append("条，还需发送").append((maxX - maxY))
					.append("条").toString();
		}

		string = new StringBuffer().append(string).append("\n是否发送？")
				.toString();
		confirmBox = new Cursor(string, 340, (360 - fontHeight - 20),
				font.getHeight(), 2, font);
	}

	public void handleKeyAction() {
		boolean sent = false;
		if (FontHolder.isKeyPressed(10, true)) {
			state = lastAction2;

			if (clickCount == 4) {
				initResources();
			} else if (clickCount == 6) {
				exitPurchase(false);
			}
		} else if (FontHolder.isKeyPressed(9, true)) {
			if (sendCode != null && passwordText != null)
				sent = SmsSender.send(passwordText, null, sendCode);

			if (sent) {
				maxY += 1;
				buildConfirmText();
				if (clickCount == 6) {
					animState += 1;
					saveSettings();
				}
				if (maxY == maxX) {
					state = lastAction2;
					grantReward();
					showDialog("购买成功！", (byte) 1);
				}
			} else {
				if (clickCount == 6) {
					exitPurchase(false);
				}
				showDialog("短信发送失败！", (byte) 1);
			}
		}
	}

	public void grantReward() {
		switch (clickCount) {
		case 0:
			inventory.gold += 50000;
			break;

		case 1:
			doubleExpEnabled = true;
			saveSettings();
			break;

		case 2:
			doubleAuto = true;
			saveSettings();
			break;

		case 3:
			canFly = true;
			saveSettings();
			break;

		case 4:
			// revive every party member to full
			for (int i = 0; i < actors.size(); ++i) {
				Unit u = (Unit) actors.elementAt(i);
				u.hp = u.maxHp;
				u.mp = u.maxMp;
				u.setAction((byte) 6, true);
				u.updateStats();
			}

			state = 20;
			break;

		case 5:
			// defeat every enemy on the field
			for (int i = 0; i < battleSprites.size(); ++i) {
				Sprite spr = (Sprite) battleSprites.elementAt(i);
				if ((spr == null) || (spr == player))
					continue;
				if (spr.kind != 3)
					continue;
				((BattleUnit) spr).hp = 0;
			}

			break;

		case 6:
			exitPurchase(true);
		}
	}

	public void paintButtons(Graphics g) {
		drawFrame(g, 0, 0, 360, 360);
		FontHolder.resetClip(g);
		confirmBox.draw(g, 10, 10, 4597258, 12956279, (byte) 1);
		confirmBox.update();
		FontHolder.resetClip(g);
		Collision.drawText(g, "发送", 10, (360 - fontHeight - 5), 16776960, 0);
		String str = "取消";
		Collision.drawText(g, str, (360 - font.stringWidth(str) - 10), 
				(360 - fontHeight - 5), 16776960, 0);
	}

	public void exitPurchase(boolean flag) {
		canAssassinate = flag;
		saveSettings();
		state = 3;
		if ((scriptRunner != null) && (gameMode == 2))
			scriptRunner.resume();
	}

    static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException)
            return (RuntimeException) t;
        if (t instanceof Error)
            throw (Error) t;
        return new RuntimeException(t.toString());
    }

    public void initScene() {
        battleSprites.removeAllElements();
    }

    public void chooseTarget(int direction) {
        player.setFacing((byte) direction);
    }
}
