package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Drawable {

   
	public static String   gainLabel = "获得：";
    public static String lossLabel = "失去：";
    public static String joinPartyText  = "加入队伍";
    public static String leavePartyText = "离开队伍";
    public static String   musicText = "音乐";
  	public static String  yesText = "是";  public static String  noText = "否";
    
    public  static String  emptyText = "空";   	    

 	public static String[] menuItems = new String[]{"记录","读取", "设定", "回主菜单"};
    public static String[] equipOptions = new String[]{"装备", "取消"};
    public static String[][] actionLabels = new String[][]{{"更换装备", "卸下", "取消"}, {"卸下", "取消"}};
  	public static String[] confirmMenuItems = new String[]{"确定", "取消"};
  	public static String[] craftMessages = new String[]{"需要装备:","需要材料:","需要金钱:","材料不足","合成成功"};
                                                    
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
	byte subState = 0;
    byte actionState = 0;
    int animFrame = 0;
    byte animState = 0;
    int frameIndex;

    static String[] promoTexts = {
    	"星辰工坊出品\n倚天外传\n\n大宋末年，蒙古大军压境，少林弟子张君宝受郭靖之拖，召集武林志士，抵御外敌，铸造倚天屠龙！",
    	"星辰工坊出品\n雷霆战机2012\n\n未来空间战争，你将成为银河系联合舰队中的一员！重现经典雷电战机，驾驭超级机器人，感受真实的爆炸效果，灵巧的操控感觉，超爽的空中格斗。",
    	"星辰工坊出品\n真幻想三国\n\n三国周郎赤壁，卧龙凤雏伏魔！完美幻想故事，完美中国画风，星辰工坊年度巨献，骑神兽、仗轩辕、拥美人！多彩故事、真挚情愫、多样结局，尽在真幻想三国！"};
    static String[] mainMenuItems = {"开始游戏", "继续游戏", "游戏设置",
    	"游戏帮助", "游戏关于", "", "退出游戏"};
    	
	Image background2;
	private Settings gameMenu;
  	private String pendingScript;
	private String currentScript;
    private byte gameMode;
	public   GameScreen canvasInstance;
	Thread gameThread;
	public Backdrop backdrop;
	public Vector itemList = new Vector();  
	int pageIndex2;
    int cursorX2;
    boolean actionPressed;
    int battleMode;
    boolean autoBattle;
    int [] battleIds;	
    public Event[] candidates;
    public Item [] effectArray;
  	public EnemyTemplate [] enemyTemplates;
  	public Fighter [] heroes;
    public Goods [] cards;
    public Quest[]  equipments;
    public Recipe[] recipes;
    public Marker[] markers;
    public Unit player;
    public Inventory inventory;
   
   	public int idleTicks;
   	public boolean moveEnabled = true;
    public boolean autoAct;  
    public AnimPlayer actionAnim;
    public int  effectFrame;
    public int effectLength;
    public boolean isDialogOpen;
    public int autoFightTimer;
    public int energyTicks;

    public int level;
	public Vector  activeUnits = new  Vector();
	public Vector  actors = new Vector();
	public Unit [] battleSlots;
	public Vector actions = new Vector();
	public static final int [] slotX = new int[]{80, 48,    48};
	public static final int [] hpByLevel = new int[]{174, 142, 206};
	public static final int [] enemyX = new int[]{224,256, 256, 288};
	public static final int [] attackByLevel = new int[]{174, 142, 206, 174};
	public Vector effectSprites2 = new Vector();
	public String currentMap;
	public String message;
	public String subMessage;
	public Vector sprites = new Vector();
	public static Font font = Fonts.main;
	public static int fontHeight = font.getHeight();
	int cursorRow;
    byte moveMode;
    int cursorColumn;
    int frameCount2;
    int cameraX;
    int tick;
    int cameraZoom;
    int scrollX;
    int frame;
    int actionMode;
    private Image background;
    private int menuIndex;
    int panelWidth = 200;
	int hpBarWidth = 100;
    int mpBarWidth = 100;
    int cursor;
  	private Button []  actionSlots;	 
  	private int []  labelValues =  {-1,-1,-1};
    private Image barImage2;
    private Image cornerImage;
    private Image borderImage;
	int panelWidth2 = 200;
	int panelHeight = 100;
    int cellHeight = 100;
    int frameCounter;
    private Image shadowImage;
    private Image buttonImage;
    private Image counterDigits;
	byte battleType;
    boolean finished;
    int battleTurn;
    IndexedList actorList;
    Image[] vGap;
    AnimPlayer bgLayer;
    int selectedSlot;
  	int maxTicks;
    BattleSprite[]  effectSprites;
  	int [] queuedValues;
  	int [] queuedAux;
  	int [] queuedExtra;
  	int [] heights;
	boolean autoAttack;
	byte fadeLevel;
    int brightness ;
  	int missCount;
    int alphaValue;
  int cursorX;
  int cursorY ;
    Dialog messageBox;
    String lastMessage;
    int cellWidth;
    Image statusImage;
    boolean isRunning;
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
    byte cursorSpeed;
  int maxFrames;
   Image loadingImage;
    int blinkTimer;
    int equipIndex = 0;
    int equipSlot;
  	byte shopSubMenu;
    Grid buttonGroup;
  	int equipCategory;
  	int [] equipCounts;
  	int [] colWidths;
  	int goldAmount;
  	private Image tabLayer;
  	Grid itemGrid;
  	int equipPage;
  	int [] charIndices;
  	int [] charWidths;
  	Cursor inputLayer;
  	Button confirmButton;
    private Image bgImage2;
    Grid iconGroup;
  	int makePage;
  	Cursor actionPanel;
    Button cancelButton;
  	private Image bgImage;
    Recipe currentRecipe;
    Task craftPanel;
  	boolean canCraft;
 	Grid craftDialog;
    public static final int [] frameSequence =  new int[]{0,1,2,3,2,1};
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
	boolean detailShown;
 	public Image  barFill;
    public Image actionIcons;
    public Image [] digitImages;
    public Image  numberDigits;
    public Image arrowImage3;
    public Image  lockImage;
    public Image  starImage;
  	public Image  frameTop;
    public Image  scrollEdge;
    public Image  frameBottom;
    public Image   bagImage;
  	public Image   gameOverImage;
  	public Image resultImage;
  	public Image rewardImage;
  	public Image logoImage;
  	public int resultX;
  	public int resultY;
  	public int resultWidth;
  	public int resultHeight;
    public Grid dialogMenu;
    private Image itemFrame;
    private Image largeIconImage;
    private Image itemBackground;
    Cursor backLayer;
    public int pageIndex;
  	public Image arrowImage;
	Fighter activeSkill;
  	int battleRound;
  	AnimPlayer animation2;
  	Unit[] reserveSlots;
  	Image [] menuImages;
  	Vector pendingEvents = new Vector();
  	int battleFrame;
	Vector encounterTable = new Vector();
	Encounter currentEncounter;
	int encounterIndex;
    String battleMessage;
	boolean inBattle;
	int battleTurn2;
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
	Vector effects = new Vector();
	Marker currentTask;
    Dialog descText;
    Grid popupItem;
  	Vector pendingTrades = new Vector();
  	Dialog choiceDialog;
    Grid choiceMenu;
  	int selectedId;
  	boolean choiceCancellable;
  	private String hintText;
 	AnimPlayer dialog;
  	boolean hasHint;
  	public boolean allDead;
	public int[] cellValues;
	public boolean [] levelUp;
	public int [] offsetTable;
    MidiPlayer midiPlayer;
    String currentMidi;
    String guildName;
    int pendingCount;
  	
    boolean fastLoop;
	public boolean [] enabledSlots = new boolean[3];
  	public String[] slotNames = new String[3];
  	public String[] slotLevels = new String[3];
  	public static int saveVersion = 700;
    boolean isPlayerTurn;
  	byte difficulty;
    int alertTimer;
  	int armorValue;
    int attackValue;
    int defenseValue;
    int bannerTick;
	public  static final int[] expTable = new int[]{
    114,98,132,100,70,40,159,95,70,41,178,169,202,107,72,131,101
	};

    public static final int[] goldTable = new int[]{
   68,61,70,77,58,76,74,92,108,97,64,32,62,44,31,117,124
	};
  	int actionCount;
  	Fighter activeSkill2;
  	Goods activeEffect;
  	Goods itemB;
  	Image bgTileImage;
  	Image bgOverlayImage;
  	int lastAction;
  	static int maxSlots = 5;
    int buttonY = 232;
    AnimPlayer bossAnim;
    int animOffset;
    int[] baseX = new int[]{ 326, 286, 336};
    int[]  posOffsets  = new int[]{326, 286, 336};
    int[]  radii = new int[]{195,220,240};
    int battleRange = 120;
    
 	String introStory =  "         古老的艾米诺大陆上象征光明的辛基尔族和象征黑暗的魔族进行了长达数千年的圣战，直到大恶魔亚巴顿斯被大祭司凯瑟琳封印，大陆才有了喘息的时间。" + "\n" +              
               "        但是恶魔之子摩洛克的觉醒，重新燃起了刚刚熄灭的战火。面对黑暗的诱惑，信仰不坚定的人们沦为了魔族杀戮的工具。黑暗不断侵蚀着这片大陆，面对气势汹汹的魔族，辛基尔人在大祭司凯瑟琳的带领下，顽强的抵抗着……";
    String [] storyPages = {
              "随着艾瑞斯、露娜、奥蕾莉亚将象征黑暗的魔族首领摩洛克打败封印，正义的一方再次获得了圣战的胜利，艾米诺大陆恢复了和平。" +"\n"+
              "        广袤的大陆上逐渐开始流传着一个英雄的传奇故事，他就是“圣骑士”艾瑞斯和他心爱的姑娘露娜。而在遥远的辛基尔圣地安第斯也出现了有史以来最伟大的祭司，奥蕾莉亚。一切都预示着艾米诺大陆正向着又一个辉煌前进！" ,            
             "随着艾瑞斯、露娜、奥蕾莉亚将象征黑暗的魔族首领摩洛克打败封印，正义的一方再次获得了圣战的胜利，艾米诺大陆恢复了和平。" +"\n"+
              "        辛基尔圣地安第斯出现了有史以来最伟大的祭司奥蕾莉亚和伟大的祭祀守护者“黄金骑士”艾瑞斯。广袤的大陆上开始流传孤独游侠露娜的故事，据说她是为了完成心爱男子的梦想。一切都预示着艾米诺大陆正向着又一个辉煌前进！",
     };
    
     
    
	Cursor effectTask;
	Image sceneImage;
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
	  String activeQuest;
	  int infoHeight;
	  int battleTimer;
	  Cursor  battleTask;
  
	Grid exitGroup;

  	public static String[] shopCategories = new String[]{"药品商店","武器商店","装备商店","打造武器","打造装备","购买5万金钱","购买双倍经验","购买双倍金钱","购买飞龙,骑龙不遇敌"};
			  
    public boolean busy;
	Image shopImage;
  	AnimPlayer avatar;
	   Image footerImage;
    Image barImage;
    Image fillImage;
    int backgroundColor2= 15852189;
   int  backgroundColor =  14306579;
   int   angleStart = 45;
  int    angleStep = 23;
  int angleEnd = 360  - angleStart;
    int   angleA = 360   - angleStep;
  int   angleB = angleStart;
   int  angleC = angleStep;
   int   angleZero = 0;
  int   angleD = 360  - angleC;
  int   pendingAngle;
	private Renderer renderer;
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
  	  
	
	
}
