package unnamed;

import com.dobetter.client.DoMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameScreen extends Canvas implements Runnable, Drawable {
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
    byte actionState;
    byte animState;
    private Settings gameMenu;
    public static Font font = InputHandler.defaultFont;
    public static int fontHeight = font.getHeight();
    public CharacterTemplate[] characterTemplates;
    public Event[] candidates;
    public Unit player;
    public Inventory inventory;
    public int level;
    public Vector activeUnits = new Vector();
    public String message;
    int offsetX;
    int offsetY;
    int mapWidth;
    int mapHeight;
    int timer;
    int defaultWidth = 100;
    int defaultHeight = 100;
    int counter;
    IndexedList itemList;
    Image[] images;
    Effect[] effects;
    Popup popup;
    Image backgroundImage;
    Cursor textBox;
    Image[] tileImages;
    Image equipImage;
    int menuIndex;
    Image arrowImage;
    int shopId = 0;
    int shopGrade;
    byte previousState;
    Sprite selectedSprite;
    int itemCursor;
    int gold;
    private Image itemShopIcon;
    int equipCursor;
    Menu menu;
    private Image equipShopIcon;
    int makeCursor;
    private Image makeShopIcon;
    public Image itemImage;
    public int selectedTab;
    int pageCount;
    boolean flagLeft = true;
    boolean normalForm = true;
    boolean canAssassinate;
    boolean canFly;
    boolean doubleExpEnabled;
    boolean doubleAuto;
    boolean flagRight = true;
    int frameIndex;
    MusicPlayer midiPlayer;
    String currentMidi;
    int pendingCount;
    int animFrame;
    int actionCount;
    int buttonY = 232;
    AnimPlayer bossAnim;
    int animOffset;
    int[] baseX = {326, 286, 336};
    int[] posOffsets = {326, 286, 336};
    int[] radii = {195, 220, 240};
    int animSpeed = 120;
    Cursor effectTask;
    Image sceneImage;
    int infoWidth;
    int infoHeight;
    int buttonGap;
    public boolean busy;
    int textColor = 15852189;
    int borderColor = 14306579;
    int rightEdge = 360 - edgeMargin;
    int leftBound = sideMargin;
    int topBound = edgeMargin;
    int bottomBound = 360 - topBound;
    int pendingAngle;
    private SmsConfig renderer;
    private String sendCode;
    private String passwordText;
    private int billingMode;
    private String freeCode;
    private String freeDest;
    private String term;
    private String channelFirst;
    private String channelSecond;
    private String interChannel;
    private String qqNumber;
    private int productId = 131;
    private String versionCode = "007";
    private String modelName = "Z600";
    Cursor confirmBox;
    int totalPrice;
    int unitPrice;
    int messageCount;

    public void setSelectedTab(int tab) {
        selectedTab = tab;
    }

    public void openItemShop() {
        itemImage = Utils.loadImage("/pic/item" + Assets.imageSuffix);
        arrowImage = Utils.loadImage("/pic/itemshoparrow" + Assets.imageSuffix);
        itemShopIcon = Utils.loadImage("/pic/itemshopicon" + Assets.imageSuffix);
        gold = inventory.money;
        itemCursor = 0;
        buildItemShopList();
        previousState = state;
        state = 100;
    }

    public void reloadImages() {
        openItemShop();
        gameMenu.resume();
    }

    public void openEquipShop(int shop, int grade) {
        shopId = shop;
        shopGrade = grade;
        equipImage = Utils.loadImage("/pic/equip" + Assets.imageSuffix);
        arrowImage = Utils.loadImage("/pic/itemshoparrow" + Assets.imageSuffix);
        equipShopIcon = Utils.loadImage("/pic/equipshopicon" + Assets.imageSuffix);
        gold = inventory.money;
        equipCursor = 0;
        buildEquipShopList();
        previousState = state;
        state = 101;
    }

    public void openEquipShopSilently(int shop, int grade) {
        busy = false;
        openEquipShop(shop, grade);
        gameMenu.resume();
    }

    public void openMakeShop(int shop, int grade) {
        shopId = shop;
        shopGrade = grade;
        equipImage = Utils.loadImage("/pic/equip" + Assets.imageSuffix);
        arrowImage = Utils.loadImage("/pic/itemshoparrow" + Assets.imageSuffix);
        makeShopIcon = Utils.loadImage("/pic/makeshopicon" + Assets.imageSuffix);
        gold = inventory.money;
        makeCursor = 0;
        buildMakeShopList();
        previousState = state;
        state = 102;
    }

    public void openMakeShopSilently(int shop, int grade) {
        busy = false;
        openMakeShop(shop, grade);
        gameMenu.resume();
    }

    public void updateItemCount(int unitId, int count) {
        for (int i = 0; i < activeUnits.size(); i++) {
            Unit unit = (Unit) activeUnits.elementAt(i);
            if (unit.id == unitId) {
                unit.setCount(count);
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

    // Switches the player between the alternate template (6) and the normal one (1)
    public void setMusicEnabled(boolean alternate) {
        if (alternate) {
            player.setTemplate(characterTemplates[6]);
            player.reload();
            player.refreshSprite();
            normalForm = false;
            player.active = false;
        } else {
            player.setTemplate(characterTemplates[1]);
            player.reload();
            player.refreshSprite();
            normalForm = true;
            player.active = true;
        }
    }

    public void playMusic(String midiName) {
        this.currentMidi = midiName;
        if (pendingCount > 0) {
            String path = "/mid/" + midiName + ".mid";
            if (midiPlayer == null) {
                midiPlayer = new MusicPlayer(path, "audio/midi", true);
            } else if (midiPlayer.path.compareTo(path) != 0) {
                midiPlayer.load(path, "audio/midi", true);
            }
            midiPlayer.setVolume(pendingCount);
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
                    startMap(Settings.popString(vector));
                    break;
                case 34:
                    updateFrame();
                    break;
                case 35:
                    loadScene(Settings.popString(vector));
                    break;
                case 36:
                    setPlayerPos(Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 37:
                    player.setDirection(parseDirection(Settings.popString(vector)));
                    break;
                case 38:
                    tryAddUnitAt(Settings.popInt(vector), Settings.popInt(vector), parseDirection(Settings.popString(vector)), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 39:
                    startMove(Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 40:
                    startRetreat(Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 41:
                    showPortrait(Settings.popInt(vector), Settings.popInt(vector), Settings.popString(vector), Settings.popString(vector));
                    break;
                case 42:
                    showMessage2(Settings.popString(vector));
                    break;
                case 43:
                    enterStateAndSave((byte) Settings.popInt(vector), (IndexedList) Settings.popObject(vector));
                    break;
                case 44:
                    setPlayerFlag(Settings.popBoolean(vector));
                    break;
                case 45:
                    moveCursorTo(Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 46:
                    queueDelay(Settings.popInt(vector));
                    break;
                case 47:
                    applyStatusToAll((IndexedList) Settings.popObject(vector), parseDirection(Settings.popString(vector)));
                    break;
                case 48:
                    queueActionsUniform((IndexedList) Settings.popObject(vector), Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 49:
                    setStep(Settings.popInt(vector));
                    break;
                case 50:
                    addMessage(Settings.popString(vector));
                    break;
                case 51:
                    applyPlayerAction((byte) Settings.popInt(vector), parseDirection(Settings.popString(vector)), Settings.popBoolean(vector));
                    break;
                case 52:
                    setEnabledAll((IndexedList) Settings.popObject(vector), Settings.popBoolean(vector));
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
                    setRecord(Settings.popInt(vector), Settings.popInt(vector), Settings.popString(vector));
                    break;
                case 57:
                    setActionText(Settings.popInt(vector), Settings.popString(vector));
                    break;
                case 58:
                    setActionStatus(Settings.popInt(vector), parseDirection(Settings.popString(vector)));
                    break;
                case 59:
                    setActionEnabled(Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 60:
                    queueActionSingle(Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 61:
                    showBanner(Settings.popString(vector));
                    break;
                case 62:
                    showMonsterCount(Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 63:
                    showItemCount(Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 64:
                    setActionFlag(Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 65:
                    return new BoolValue(isFlagSet(Settings.popInt(vector)));
                case 66:
                    return new BoolValue(hasItem(Settings.popInt(vector)));
                case 67:
                    selectTarget(Settings.popInt(vector));
                    break;
                case 68:
                    return new BoolValue(isInTeam(Settings.popInt(vector)));
                case 69:
                    setHint(Settings.popString(vector));
                    break;
                case 70:
                    initResources();
                    break;
                case 71:
                    actionCount = Settings.popInt(vector);
                    break;
                case 72:
                    setActionValue(Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 73:
                    moveCursor(Settings.popInt(vector), Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 74:
                    triggerEvent(Settings.popInt(vector));
                    break;
                case 75:
                    enterBattle(Settings.popInt(vector), Settings.popString(vector), Settings.popBoolean(vector));
                    break;
                case 76:
                    applyActionValue(Settings.popInt(vector), (byte) Settings.popInt(vector), parseDirection(Settings.popString(vector)), Settings.popBoolean(vector));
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
                    setStage(Settings.popInt(vector));
                    break;
                case 81:
                    removeUnit(Settings.popInt(vector));
                    break;
                case 82:
                    queueActionsMulti((IndexedList) Settings.popObject(vector),
                            (IndexedList) Settings.popObject(vector),
                            (IndexedList) Settings.popObject(vector),
                            (IndexedList) Settings.popObject(vector));
                    break;
                case 83:
                    startAttack(Settings.popInt(vector), Settings.popInt(vector),
                            Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 84:
                    scrollTo(Settings.popInt(vector), Settings.popInt(vector));
                    break;
                case 85:
                    startBattle(Settings.popInt(vector), Settings.popBoolean(vector),
                            (IndexedList) Settings.popObject(vector));
                    break;
                case 86:
                    stopBattle();
                    break;
                case 87:
                    loadMessageOptions(Settings.popString(vector),
                            (IndexedList) Settings.popObject(vector),
                            Settings.popBoolean(vector));
                    break;
                case 88:
                    return new IntSetting(getIndex());
                case 89:
                    playMusic(Settings.popString(vector));
                    break;
                case 90:
                    exitScreen();
                    break;
                case 91:
                    return new IndexedList(getPlayerPos(), true);
                case 92:
                    return new IndexedList(getCursorPos(), true);
                case 93:
                    return new IndexedList(clampScroll(Settings.popInt(vector), Settings.popInt(vector)), true);
                case 94:
                    applyUnitAction((byte) Settings.popInt(vector), Settings.popInt(vector),
                            Settings.popBoolean(vector));
                    break;
                case 95:
                    applyActionAmount(Settings.popInt(vector),
                            (byte) Settings.popInt(vector), Settings.popInt(vector),
                            Settings.popBoolean(vector));
                    break;
                case 96:
                    setVisible(Settings.popBoolean(vector));
                    break;
                case 97:
                    setSelectedTab(Settings.popInt(vector));
                    break;
                case 98:
                    showUnitCount(Settings.popInt(vector), Settings.popInt(vector),
                            Settings.popBoolean(vector));
                    break;
                case 99:
                    showSkillCount(Settings.popInt(vector),
                            Settings.popInt(vector), Settings.popBoolean(vector));
                    break;
                case 100:
                    reloadImages();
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
                    showGoldCount(Settings.popInt(vector),
                            Settings.popBoolean(vector));
                    break;
                case 104:
                    clearActionText(Settings.popInt(vector));
                    break;
                case 105:
                    player.setAction(Settings.popInt(vector));
                    break;
                case 106:
                    placeUnit(Settings.popInt(vector),
                            Settings.popInt(vector),
                            Settings.popInt(vector));
                    break;
                case 107:
                    updateItemCount(Settings.popInt(vector),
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
                    setMusicEnabled(Settings.popBoolean(vector));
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
                    gameMenu.resume();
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
                pendingCount = dataInputStream.readByte();
                canFly = dataInputStream.readBoolean();
                doubleExpEnabled = dataInputStream.readBoolean();
                doubleAuto = dataInputStream.readBoolean();
                canAssassinate = dataInputStream.readBoolean();
                animState = dataInputStream.readByte();
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            Utils.handleError(ex);
        }
    }

    void saveSettings() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("SGameSet", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(pendingCount);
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
            Utils.handleError(ex);
        }
    }

    private void drawSoundPrompt(Graphics graphics) {
        String text = "\u5f00\u542f\u97f3\u4e50\uff1f";
        InputHandler.fillBackground(graphics, 0);
        graphics.setColor(0xffffff);

        graphics.drawString(text, (360 - font.stringWidth(text)) >> 1, 144,
                Utils.anchor);
        if (InputHandler.isSoftKeySwapped()) {
            graphics.drawString("\u662f", 5, 360 - font.getHeight() - 5,
                    Utils.anchor);
            graphics.drawString("\u5426", 360 - font.stringWidth("\u5426") - 5,
                    360 - font.getHeight() - 5, Utils.anchor);
        } else {
            graphics.drawString("\u662f", 360 - font.stringWidth("\u5426") - 5,
                    360 - font.getHeight() - 5, Utils.anchor);
            graphics.drawString("\u5426", 5, 360 - font.getHeight() - 5,
                    Utils.anchor);
        }
    }

    private void drawConfirmPrompt(Graphics graphics) {
        drawFrame(graphics, 0, 0, 360, 360);
        InputHandler.resetClip(graphics);
        confirmBox.paint(graphics, 10, 10, 4597258, 12956279,
                (byte) 1);
        confirmBox.tick();
        InputHandler.resetClip(graphics);
        Utils.drawShadowText(graphics, "\u662f", 10, 360 - fontHeight - 5, 16776960,
                0);
        String text = "\u5426";
        Utils.drawShadowText(graphics, text, 360 - font.stringWidth(text) - 10,
                360 - fontHeight - 5, 16776960, 0);
    }

    private void drawShopBackground(Graphics graphics) {
        int visibleCount = 5;
        int startY = (360 - 1 * (font.getHeight() + 2)) / 2;
        int fgColor = 16580352;
        int outlineColor = -1;
        for (int i = 0; i < posOffsets.length; i++) {
            bossAnim.drawFrame(graphics, 1, animOffset, posOffsets[i],
                    radii[i], true);
        }
        buttonY = 232;
        graphics.setColor(0x0);
        InputHandler.resetClip(graphics);
        graphics.fillRect(0, 0, 360, 50);
        graphics.fillRect(0, 260, 360, 100);

        if (Settings.getVariable("CG").getValue() == 0) {
            if (effectTask != null) {
                effectTask.paint(graphics, 10, 270, fgColor, outlineColor,
                        (byte) 1);
            }
            if (Settings.getVariable("ST").getValue() == 0) {
                InputHandler.resetClip(graphics);
                Utils.drawImage(graphics, sceneImage, 360 - sceneImage.getWidth(),
                        360 - sceneImage.getHeight(), 0);
            }
        }
    }

    void showSkipButton(String script) {
        sceneImage = Utils.loadImage("/pic/skip" + Assets.imageSuffix);
        pendingAngle = 393;
        effectTask = new Cursor(script, 350 - sceneImage.getWidth(), 80,
                font.getHeight(), 1, font);
        int scrollStep = (pendingAngle - 80) / effectTask.getLineCount();
        effectTask.setScrollStep(scrollStep);
        effectTask.start();
    }

    void resetState() {
        bossAnim = null;
        animOffset = 0;
        posOffsets[0] = baseX[0];
        posOffsets[1] = baseX[1];
        posOffsets[2] = baseX[2];
        effectTask = null;
        sceneImage = null;
    }

    int indexOfEvent(Event event) {
        for (int i = 0; i < candidates.length; i++) {
            if (event.id == candidates[i].id) {
                return i;
            }
        }
        return -1;
    }

    private void loadBillingInfo() {
        renderer = new SmsConfig(DoMidlet.a);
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

    // Builds the SMS code and destination for a purchase; messageCount is how many messages cover the total
    private void prepareSms(int unitPrice, int totalPrice, String firstExtra, String secondExtra, int priceId) {
        sendCode = null;
        passwordText = null;
        this.totalPrice = totalPrice;
        if (billingMode == 0) {
            this.unitPrice = unitPrice;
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
            this.unitPrice = totalPrice;
            String[] sendInfo = renderer.getSendInfoByPrice(priceId, productId);
            if (sendInfo != null) {
                sendCode = sendInfo[0];
                passwordText = sendInfo[1];
            }
        }
        messageCount = this.totalPrice / this.unitPrice;
    }
}
