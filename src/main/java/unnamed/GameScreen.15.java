package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Drawable {
    public static String gainLabel = "\u83b7\u5f97\uff1a";
    public static String loseLabel = "\u5931\u53bb\uff1a";
    public static String joinPartyText = "\u52a0\u5165\u961f\u4f0d";
    public static String leavePartyText = "\u79bb\u5f00\u961f\u4f0d";
    public static String musicText = "\u97f3\u4e50";
    public static String yesText = "\u662f";
    public static String emptyText = "\u7a7a";
    public static String tradeSuccessText = "\u4e70\u5356\u6210\u529f";
    public static String sameEquipText = "\u76f8\u540c\u88c5\u5907";
    byte state;
    byte subState;
    int menuCursor;
    private SaveManager saveManager;
    private String scriptFile;
    private String pendingTitle;
    private byte saveMode;
    public static Font font = InputHandler.defaultFont;
    public static int lineHeight = font.getHeight();
    public Backdrop backdrop;
    public Vector tileChanges = new Vector();
    int cursorX;
    int cursorY;
    boolean actionPressed;
    boolean autoBattle;
    public CharacterTemplate[] characterTemplates;
    public Equipment[] equipments;
    public Unit[] itemArray;
    public ShopEntry[] candidates;
    public Attribute[] effectArray;
    public Handler[] effectImages;
    public Character player;
    public Bag inventory;
    public boolean moveEnabled = true;
    public AnimPlayer actionAnim;
    public int level;
    public Vector activeUnits = new Vector();
    public Character[] battleSlots;
    public Vector actions = new Vector();
    public Vector effectSprites2 = new Vector();
    public String mapName;
    public String sceneName;
    public String currentTitle;
    int sceneTick;
    byte moveMode;
    int cursorColumn;
    int frameCount2;
    int cameraX;
    int tick;
    int cameraZoom;
    int scrollX;
    int frame;
    int pageIndex2;
    private Entry[] entries;
    int panelHeight = 200;
    int stepCount;
    byte battleType;
    boolean finished;
    int battleTurn;
    IndexedList actorList;
    Image[] effectImages2;
    AnimPlayer bgLayer;
    int selectedSlot;
    int maxTicks;
    Actor[] effectSprites;
    int[] queuedValues;
    int[] queuedAux;
    int[] queuedExtra;
    int[] heights;
    boolean autoAttack;
    Dialog dialogBox;
    String lastMessage;
    int cellWidth;
    Image portraitImage;
    boolean isRunning;
    byte dialogType;
    TextBox currentDialog;
    Vector dialogQueue = new Vector();
    Vector dialogTypes = new Vector();
    Image[] iconImages;
    int battleFrame;
    Vector encounterTable = new Vector();
    int menuIndex;
    Vector mapNotes = new Vector();
    private int markX;
    private int markY;
    boolean mountAllowed = true;
    int selectedId;
    private String pendingNotice;
    boolean noticePending;
    int menuOffset;
    boolean restorePending;
    byte savedFacing;
    int savedX;
    int savedY;
    int savedCameraX;
    int savedCameraY;
    int transitionTick;
    int animFrame;
    int animTimer;
    int panelWidth = 232;
    AnimPlayer specialAnim;
    String[] tipLines;
    int highlightColor = 14306579;
    int blinkTick = 0;

    public void addSlot(Character actor) {
        if (actor == null) return;

        //不能重复加入
        for (int i = 0; i < this.battleSlots.length; i++) {
            if (this.battleSlots[i] == null) continue;
            if (this.battleSlots[i].memberId == actor.memberId) {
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
            if (((Character) this.activeUnits.elementAt(index)).memberId != id) continue;
            found = true;
            break;
        }

        if (found) {
            Character unit = (Character) this.activeUnits.elementAt(index);
            for (int i = 0; i < player.equipSlots.length; i++) {
                if (unit.equipSlots[i] != null) {
                    this.inventory.add(unit.equipSlots[i], 1);//给整1件装备，而不是给角色身上整个装备槽的装备
                }
            }

            this.activeUnits.removeElementAt(index);
        }

        // slot 0 is left alone
        for (int i = 1; i < this.battleSlots.length; i++) {
            if (this.battleSlots[i] != null && this.battleSlots[i].memberId == id) {
                this.battleSlots[i] = null;
            }
        }
    }

    public void addListener(Monster actor) {
        effectSprites2.addElement(actor);
    }

    public CharacterTemplate findItemDef(int id) {
        for (int i = 0; i < characterTemplates.length; i++) {
            if (characterTemplates[i].id == id)
                return characterTemplates[i];
        }
        return null;
    }

    public Equipment findUnitDef(int id) {
        for (int i = 0; i < equipments.length; i++) {
            if (equipments[i].id == id)
                return equipments[i];
        }
        return null;
    }

    public Unit findSortDef(int id) {
        for (int i = 0; i < itemArray.length; i++) {
            if (itemArray[i].id == id)
                return itemArray[i];
        }
        return null;
    }

    public Actor findActionById(int id) {
        for (int i = this.actions.size() - 1; i >= 0; i--) {
            Monster actor = (Monster) this.actions.elementAt(i);
            if (actor == null || actor.status != 0)
                continue;

            Actor actor2 = (Actor) actor;
            if (actor2.actionId == id) {
                return actor2;
            }
        }

        return null;
    }

    public BattleUnit addSortUnit(int index, int sortID, byte camp, int x, int y) {
        try {
            Unit bd = findSortDef(sortID);
            if (bd == null) {
                throw new Exception("No Such SortID: " + sortID);
            }
            return addUnit(index, bd, camp, x, y);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public BattleUnit addUnit(int index, Unit bd, byte camp, int x, int y) {
        BattleUnit player = new BattleUnit(index, bd, x, y);
        player.setFacing(camp);
        addListener((Monster) player);
        return player;
    }

    public boolean tryAddUnit(int index, int sortID, byte camp, int x, int y) {
        try {
            Equipment ad = findUnitDef(sortID);
            if (ad == null) {
                throw new Exception("No Such SortID: " + sortID);
            }
            return addFighter(index, ad, camp, x, y);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public boolean addFighter(int index, Equipment ad, byte camp, int x, int y) {
        Actor af = new Actor(index, ad, x, y, camp);
        addActor((Monster) af);
        return af.created; //是否创建成功
    }

    public void showDialog(String text, byte style) {
        TextBox dbx = null;
        if (style == 0) {
            dbx = new TextBox(text, 340, 310, font.getHeight(), font.getHeight() / 5, font);
        } else if (style == 1) {
            dbx = new TextBox(text, 220, 120, font.getHeight(), font.getHeight() / 5, font);
        }
        if (this.currentDialog == null) {
            this.currentDialog = dbx;
            this.dialogType = style;
        } else {
            this.dialogQueue.addElement(dbx);
            this.dialogTypes.addElement(new Byte(style));
        }
        if (this.state != 7) {
            this.subState = this.state;
        }
        this.state = 7;
    }

    public void updateTransition() {
        if (this.dialogBox != null) {
            dialogBox.update();
            if (isSkipPressed()) {
                dialogBox.skip();
            }
            if (dialogBox.isFinished()) {
                this.dialogBox = null;
                this.portraitImage = null;
                this.releaseActions();
                InputHandler.clearKeys();
                this.state = 3;
                if (this.saveManager != null && this.saveMode == 2) {
                    this.saveManager.resume();
                }
            }
        }
    }

    public void releaseActions() {
        for (int i = 0; i < this.actions.size(); i++) {
            Monster action = (Monster) this.actions.elementAt(i);
            if (action.status == 2 || action.status == 0) {
                ((Actor) action).release();
            }
        }
    }

    public void advanceDialog() {
        if (currentDialog != null && (InputHandler.isKeyPressed(10, true) || isSkipPressed())) {
            this.currentDialog = null;
            if (this.dialogQueue.isEmpty()) {
                if (SaveManager.getVariable("ST").getValue() == 'C') {
                    this.initResources();
                    this.resetState();
                } else {
                    this.state = this.subState;
                }
                if (this.saveManager != null && this.saveMode == 2) {
                    this.saveManager.resume();
                }
            } else {
                this.currentDialog = (TextBox) this.dialogQueue.firstElement();
                this.dialogQueue.removeElementAt(0);
                this.dialogType = ((Byte) this.dialogTypes.firstElement()).byteValue();
                this.dialogTypes.removeElementAt(0);
            }
        }
    }

    public void enterState(byte type, IndexedList aw) {
        InputHandler.clearKeys();
        this.battleType = type;
        this.finished = false;
        this.battleTurn = 0;
        this.actorList = aw;
        if (this.battleType == 2 || this.battleType == 3) {
            this.effectImages2 = new Image[1];
            this.effectImages2[0] = GameUtil.loadImage("/pic/thunder" + Config.imageSuffix);
        } else if (this.battleType == 1) {
            this.bgLayer = this.loadAnimation("change", new String[]{"change"});
        } else if (this.battleType == 5) {
            this.backdrop = null;
            this.bgLayer = this.loadAnimation("fly", new String[]{"fly"});
        } else if (this.battleType == 6) {
            this.backdrop = null;
            this.bgLayer = this.loadAnimation("sky", new String[]{"sky", "light1", "light2"});
        } else if (this.battleType == 7) {
            this.backdrop = null;
            this.effectImages2 = new Image[3];
            this.effectImages2[0] = GameUtil.loadImage("/action/sky" + Config.imageSuffix);
        }
        this.state = 8;
    }

    public AnimPlayer loadAnimation(String filename, String[] frameNames) {
        String actFilename = "/action/" + filename + ".an";
        String[] abf = new String[frameNames.length];
        for (int i = 0; i < abf.length; i++) {
            String imgFilename = "/action/" + frameNames[i] + "" + Config.imageSuffix;
            abf[i] = imgFilename;
        }
        return AnimPlayer.load(actFilename, abf);
    }

    public void setStage(int time) {
        InputHandler.clearKeys();
        this.selectedSlot = 0;
        this.maxTicks = time;
        this.state = 9;
    }

    public void setPlayerFlag(boolean value) {
        this.player.enabled = value;
    }

    public void setStep(int step) {
        this.battleFrame = step;
    }

    public void addMessage(String message) {
        Encounter mpb = Encounter.parse(message);
        this.encounterTable.addElement(mpb);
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

    public void setActorLabel(int actionID, String label) {
        Actor af = findActionById(actionID);
        if (af != null) {
            if (label != null && label.length() == 0) {
                label = null;
            }
            af.label = label;
        }
    }

    public void clearActorLabel(int actionID) {
        Actor af = findActionById(actionID);
        if (af != null) {
            af.label = null;
        }
    }

    public void setActorParam(int actionID, int value) {
        Actor af = findActionById(actionID);
        if (af != null) {
            af.param = value;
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
            this.backdrop.setTile(x, y, flag);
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
            this.backdrop.refreshTile(x, y);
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
        pos[0] = this.cursorX;
        pos[1] = this.cursorY;
        return pos;
    }

    // centres a 360x360 view on (x, y), kept inside the map
    public int[] computeCamera(int x, int y) {
        if (this.backdrop == null) {
            return null;
        }
        int[] pos = new int[2];
        if (this.backdrop.width <= 360) {
            pos[0] = 0;
        } else {
            pos[0] = x - 180;
            if (pos[0] < 0) {
                pos[0] = 0;
            } else if (pos[0] > this.backdrop.width - 360) {
                pos[0] = this.backdrop.width - 360;
            }
        }
        if (this.backdrop.height <= 360) {
            pos[1] = 0;
        } else {
            pos[1] = y - 180;
            if (pos[1] < 0) {
                pos[1] = 0;
            } else if (pos[1] > this.backdrop.height - 360) {
                pos[1] = this.backdrop.height - 360;
            }
        }
        return pos;
    }

    public void setScript(String name) {
        this.scriptFile = name;
        if (name.equals("101s1.s")) {
            showCaption(sceneTitles[SaveManager.getVariable("JJ").getValue()]);
            this.specialAnim = AnimPlayer.load("/action/f_lsfs0.an",
                    new String[]{"/action/f_lsfs" + Config.imageSuffix});
        }
    }

    public void loadScene(String name) {
        InputHandler.keyQueue.clear();
        clearScene();
        this.sceneName = name;
        initScene();
        addActor((Monster) this.player);
        this.battleFrame = 0;
        this.encounterTable.removeAllElements();
        this.mapNotes.removeAllElements();
        this.markX = -1;
        this.markY = -1;
        this.tileChanges.removeAllElements();
        this.sceneTick = 0;
        InputHandler.clearKeys();
        this.player.syncPosition();
        this.currentTitle = this.pendingTitle;
        this.tipLines = GameUtil.splitText(loadingTips[GameUtil.random(0, loadingTips.length)], 340, font);
        this.state = 2;
        repaint();
        serviceRepaints();
    }

    public void resumeScene() {
        InputHandler.clearKeys();
        if (this.restorePending) {
            this.restorePending = false;
            player.setFacing(this.savedFacing);
            player.setPosition(this.savedX, this.savedY);
            this.cursorX = this.savedCameraX;
            this.cursorY = this.savedCameraY;
            updateCamera();
        }
        if (!this.mountAllowed && player.mount.type == 6) {
            setMounted(false);
        }
        this.transitionTick = 0;
        refreshView();
        this.state = 3;
    }

    public void loadMap(String name) {
        if (this.backdrop == null) {
            this.backdrop = new Backdrop(360, 360);
        }
        this.mapName = name;
        this.backdrop.load(name, true);
        this.saveManager.suspend();
    }

    public void movePlayer(int x, int y) {
        player.posX = x;
        player.posY = y;
        player.syncPosition();
        updateCamera();
    }

    public void setPlayerAction(byte action, byte facing, boolean immediate) {
        player.setAction(action, true, immediate);
        player.setFacing(facing);
    }

    public void setVisible(boolean value) {
        this.moveEnabled = value;
    }

    public void tryAddUnitAt(int index, int sortID, byte camp, int x, int y) {
        if (tryAddUnit(index, sortID, camp, x, y) == false) {
            this.saveManager.suspend();
        }
    }

    public void startMove(int x, int y, int frames, int speed, boolean immediate) {
        this.moveMode = 0;
        this.cameraX = x;
        this.tick = y;
        this.cursorColumn = frames;
        this.frameCount2 = speed;
        if (immediate) {
            this.cameraZoom = this.cursorX;
            this.scrollX = this.cursorY;
        }
        this.state = 4;
        this.saveManager.suspend();
    }

    public void startAttack(int frames, int speed, int script, boolean immediate) {
        this.moveMode = 1;
        this.cursorColumn = frames;
        this.frameCount2 = speed;
        this.pageIndex2 = script;
        this.frame = 0;
        if (immediate) {
            this.cameraZoom = this.cursorX;
            this.scrollX = this.cursorY;
        }
        this.state = 4;
        this.saveManager.suspend();
    }

    public void startRetreat(int frames, int speed, boolean immediate) {
        this.moveMode = 0;
        this.cameraX = this.cameraZoom;
        this.tick = this.scrollX;
        this.cursorColumn = frames;
        this.frameCount2 = speed;
        if (immediate) {
            this.cameraZoom = this.cursorX;
            this.scrollX = this.cursorY;
        }
        this.state = 4;
        this.saveManager.suspend();
    }

    public void showPortrait(int position, int img, String name, String text) {
        this.cellWidth = position;
        this.isRunning = false;
        if (img != 0) {
            if (img > 0) {
                this.isRunning = true;
            }
            String s = "/pic/head_" + Math.abs(img) + "" + Config.imageSuffix;
            this.portraitImage = GameUtil.loadImage(s);
        }
        this.lastMessage = name;
        this.dialogBox = new Dialog(text, (byte) 1,
                330, 2, lineHeight, font,
                (byte) 0, false);
        this.dialogBox.setWaiting(false);
        this.state = 5;
        this.saveManager.suspend();
    }

    public void showMessage2(String message) {
        showDialog(message, (byte) 0);
        this.saveManager.suspend();
    }

    public void selectTarget(int direction) {
        chooseTarget(direction);
    }

    public void showBanner(String message) {
        this.showDialog(message, (byte) 1);
        this.saveManager.suspend();
    }

    public void enterStateAndSave(byte type, IndexedList actorList2) {
        enterState(type, actorList2);
        this.saveManager.suspend();
    }

    public void moveCursorTo(int x, int y) {
        this.cameraZoom = this.cursorX;
        this.scrollX = this.cursorY;
        this.cursorX = x;
        this.cursorY = y;
        backdrop.scrollTo(this.cursorX, this.cursorY);
    }

    public void queueDelay(int time) {
        if (this.state == 9) {
            return;
        }
        this.setStage(time);
        this.saveManager.suspend();
    }

    public void setActionStatus(int actionID, byte executable) {
        Actor af = findActionById(actionID);
        if (af != null) {
            af.setFacing(executable);
        }
    }

    public void setActionEnabled(int actionID, boolean enabled) {
        Actor af = this.findActionById(actionID);
        if (af != null) {
            af.enabled = enabled;
        }
    }

    public void setActionPos(int actionID, int x, int y) {
        Actor af = findActionById(actionID);
        if (af != null) {
            af.setPosition(x, y);
        }
    }

    public void syncActionPos(int actionID) {
        setActionPos(actionID, player.posX, player.posY);
    }

    public void applyActionStatus(int actionID, byte state, byte catchable, boolean immediate) {
        Actor af = this.findActionById(actionID);
        if (af != null) {
            af.setAction(state, true, immediate);
            af.setFacing(catchable);
        }
    }

    public void applyHealing(byte attribute, int deltaValue, boolean immediate) {
        applyValue(player, attribute, deltaValue, immediate);
    }

    public void applyActionValue(int actionID, byte attribute, int deltaValue, boolean immediate) {
        Actor af = this.findActionById(actionID);
        if (af != null) {
            applyValue(af, attribute, deltaValue, immediate);
        }
    }

    public void applyValue(Actor af, byte attribute, int deltaValue, boolean immediate) {
        af.changeValue(attribute, deltaValue);
        if (immediate && deltaValue > 0) {
            this.queueDelay(deltaValue);
        }
    }

    public void allocSlots(int size) {
        this.effectSprites = new Actor[size];
        this.queuedValues = new int[size];
        this.queuedAux = new int[size];
        this.queuedExtra = new int[size];
        this.heights = new int[size];
    }

    public void queueActionSingle(int actionID, int targets, int from, int to) {
        this.allocSlots(1);
        this.effectSprites[0] = this.findActionById(actionID);
        this.queuedValues[0] = targets;
        this.queuedAux[0] = from;
        this.queuedExtra[0] = to;
        this.heights[0] = 0;
        this.state = 10;
        this.saveManager.suspend();
    }

    public void applyStatusToAll(IndexedList st, byte status) {
        int count = st.size();
        for (int i = 0; i < count; i++) {
            IntSetting adw = (IntSetting) st.get(i);
            Actor af = this.findActionById(adw.getValue());
            if (af != null) {
                af.setFacing(status);
            }
        }
    }

    public void setEnabledAll(IndexedList st, boolean enabled) {
        int count = st.size();
        for (int i = 0; i < count; i++) {
            IntSetting adw = (IntSetting) st.get(i);
            Actor af = this.findActionById(adw.getValue());
            if (af != null) {
                af.enabled = enabled;
            }
        }
    }

    public void queueActionsMulti(IndexedList st, IndexedList iw1, IndexedList iw2, IndexedList iw3) {
        int count = st.size();
        this.allocSlots(count);
        for (int i = 0; i < count; i++) {
            IntSetting adw = (IntSetting) st.get(i);
            this.effectSprites[i] = this.findActionById(adw.getValue());
            adw = (IntSetting) iw1.get(i);
            this.queuedValues[i] = adw.getValue();
            adw = (IntSetting) iw2.get(i);
            this.queuedAux[i] = adw.getValue();
            adw = (IntSetting) iw3.get(i);
            this.queuedExtra[i] = adw.getValue();
            this.heights[i] = 0;
        }
        this.state = 10;
        this.saveManager.suspend();
    }

    public void queueActionsUniform(IndexedList st, int targets, int from, int to) {
        int count = st.size();
        this.allocSlots(count);
        for (int i = 0; i < count; i++) {
            IntSetting adw = (IntSetting) st.get(i);
            this.effectSprites[i] = this.findActionById(adw.getValue());
            this.queuedValues[i] = targets;
            this.queuedAux[i] = from;
            this.queuedExtra[i] = to;
            this.heights[i] = 0;
        }
        this.state = 10;
        this.saveManager.suspend();
    }

    public void queueActionForPlayer(int targets, int from, int to, boolean waitForCompletion) {
        this.allocSlots(1);
        this.effectSprites[0] = this.player;
        this.queuedValues[0] = targets;
        this.queuedAux[0] = from;
        this.queuedExtra[0] = to;
        this.heights[0] = 0;
        this.autoAttack = waitForCompletion;
        this.state = 10;
    }

    public void queueActionNoWait(int targets, int from, int to) {
        this.queueActionForPlayer(targets, from, to, false);
        this.saveManager.suspend();
    }

    public void queueActionAndWait(int targets, int from, int to) {
        this.queueActionForPlayer(targets, from, to, true);
        this.saveManager.suspend();
    }

    public void setActionFlag(int value, boolean immediate) {
        this.showTask(value, immediate);
        this.saveManager.suspend();
    }

    public void loadMessageOptions(String title, IndexedList options, boolean timed) {
        String[] args = new String[options.size()];
        for (int i = 0; i < args.length; i++) {
            MenuOption nn = (MenuOption) options.get(i);
            args[i] = nn.getText();
        }
        this.showMenu(title, args, timed);
        this.saveManager.suspend();
    }

    public int getIndex() {
        return this.selectedId;
    }

    public void showItemCount(int sortID, int count, boolean immediate) {
        Attribute ce = gainAttribute(sortID, count);
        if (immediate && ce != null) {
            this.showDialog(gainLabel + ce.name + "  ×" + count, (byte) 1);
            this.saveManager.suspend();
        }
    }

    public void showMonsterCount(int sortID, int count, boolean immediate) {
        Skill skill = this.gainSkill(sortID, count);
        if (immediate && skill != null) {
            this.showDialog(gainLabel + skill.name + "  ×" + count, (byte) 1);
            this.saveManager.suspend();
        }
    }

    public void showGoldCount(int value, boolean immediate) {
        this.addGold(value);
        if (immediate) {
            this.showDialog(gainLabel + value + "G", (byte) 1);
            this.saveManager.suspend();
        }
    }

    public void showSkillCount(int sortID, int count, boolean immediate) {
        Attribute ce = this.loseAttribute(sortID, count);
        if (immediate && ce != null) {
            this.showDialog(loseLabel + ce.name + "  ×" + count, (byte) 1);
            this.saveManager.suspend();
        }
    }

    public void showUnitCount(int sortID, int count, boolean immediate) {
        Skill skill = loseSkill(sortID, count);
        if (immediate && skill != null) {
            this.showDialog(loseLabel + skill.name + "  ×" + count, (byte) 1);
            this.saveManager.suspend();
        }
    }
}
