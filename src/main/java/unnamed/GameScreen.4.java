package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Callback {

    // 战斗结果
    public static String obtainText = "获得：";
    public static String lostText = "失去：";
    public static String joinTeamText = "加入队伍";
    public static String leaveTeamText = "离开队伍";
    // 音乐
    public static String musicText = "音乐";
    public static String yesText = "是";
    public static String[] menuItems = {"记录", "读取", "设定", "回主菜单"};
    public static String[] questOptions = {"接受任务", "拒绝任务"};
    public static String sameEquipText = "相同装备";
    // 详细场景状态
    byte state;
    int animFrame;
    private Settings gameMenu;
    private String pendingScript;
    private String currentScript;
    private byte gameMode;
    // 字体
    public static Font font = FontHolder.defaultFont;
    public static int fontHeight = font.getHeight();
    public Backdrop backdrop;
    int cursorX2;
    int cursorY2;
    boolean actionPressed;
    boolean autoBattle;
    int[] battleIds;
    public CharacterTemplate[] characterTemplates;
    public Item[] items;
    // 主角
    public Unit player;
    public boolean isDialogOpen;
    public int skillEnergy;
    public int timer;
    public int level;
    public Vector actors = new Vector();
    public Vector sceneSprites = new Vector();
    public Vector effectSprites2 = new Vector();
    public Vector sprites = new Vector();
    byte moveMode;
    int pageStep;
    int pageStepY;
    int pageIndex;
    int pageIndex2;
    int startX;
    int startY;
    int pageLeftOffset;
    int pageWidth;
    int moveParam;
    private Button[] actionSlots;
    int maxRange = 200;
    int centerX = 100;
    int centerY = 100;
    int rangeCounter;
    byte battleType;
    boolean finished;
    int battleTurn3;
    IndexedList actions;
    Image[] effectImages2;
    AnimPlayer bgLayer;
    int selectedSlot;
    int maxTicks;
    BattleSprite[] effectSprites;
    int[] queuedValues;
    int[] queuedAux;
    int[] queuedExtra;
    int[] heights;
    boolean followPlayer;
    int waveTimer;
    int waveCount;
    int waveLimit;
    public int slotIndex;
    Event activeSkill;
    Unit[] heroes;
    Vector chatLog = new Vector();
    int pendingCount;
    boolean inBattle;
    int stageIndex;
    boolean canAssassinate;
    Vector messageQueue = new Vector();
    boolean scrolling;
    int scrollOffset;
    Marker currentTask;
    Dialog descText;
    Grid popupItem;
    Dialog choiceDialog;
    Grid choiceMenu;
    int selectedId;
    boolean choiceCancellable;
    public boolean allDead;
    public int[] cellValues;
    public boolean[] unitFlags;
    public int[] offsetTable;
    String guildName;
    int menuIndex;
    int menuTop;
    int menuCount;
    Event activeSkill2;
    int lastAction;
    static int maxSlots = 5;
    AnimPlayer spriteAnim2;
    int animOffset;
    int[] posOffsets = {326, 286, 336};
    int battleRange = 120;
    int infoWidth;
    int backgroundColor = 14306579;
    int alphaValue = 0;
    Cursor confirmBox;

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
        Marker task = findMarker(questId);
        if (task == null) {
            System.out.println("No Such Task: " + questId);
            return;
        }
        descText = new Dialog(task.title + "\n" + task.description, 180, 150, fontHeight, font, (byte) 1);
        int top = fontHeight + 2;
        String[] options = questOptions;
        if (onlyAccept) {
            options = new String[1];
            options[0] = questOptions[0];
        }
        popupItem = new Grid(options, 120, top, options.length, font);
        currentTask = task;
        state = 24;
    }

    public void tickTaskMenu() {
        if (popupItem != null) {
            popupItem.tick();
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
            resetStage();
        }

    }

    public void showGameOverDialog() {
        collectUnitsVisible();
        tickUnitEffects();

        if (animFrame > 40) {
            if (inBattle) {
                exitBattle(false);
                this.playMusic(guildName);
                return;
            }

            FontHolder.reset();
            if (canAssassinate) {
                confirmBox = new Cursor("是否使用原地复活功能？", 340, 360 - GameScreen.fontHeight - 20, font.getHeight(), 2, font);
            } else {
                confirmBox = new Cursor("试玩阶段可以随意使用原地复活功能，\n是否使用？", 340, 360 - GameScreen.fontHeight - 20, font.getHeight(), 2, font);
            }
            state = 37;
        }
    }

    public void tickSpawns() {
        BattleSprite t;
        updateVisible();

        boolean finish = true;
        for (int i1 = 0; i1 < effectSprites.length; i1++) {
            t = effectSprites[i1];
            heights[i1]++;
            if (t == null) {
                continue;
            }
            if (heights[i1] > queuedExtra[i1]) {
                t.setState((byte) 0);
            } else {
                t.setState((byte) 1);
                t.move(queuedValues[i1], queuedAux[i1]);
                finish = false;
                if (followPlayer && t == player) {
                    attackPlayer();
                }
            }
        }

        if (finish) {
            effectSprites = null;
            queuedValues = null;
            queuedAux = null;
            queuedExtra = null;
            heights = null;
            state = 3;
            if (gameMenu != null) {
                if (gameMode == 2) {
                    gameMenu.refresh();
                }
            }
            FontHolder.reset();
        }
    }

    public void tickTimer() {
        selectedSlot++;
        updateVisible();
        if (selectedSlot > maxTicks) {
            state = 3;
            if (gameMenu != null) {
                if (gameMode == 2) {
                    gameMenu.refresh();
                }
            }
            FontHolder.reset();
        }
    }

    public void tickEvents() {
        battleTurn3++;
        refreshVisibleObjects();
        if (battleType == 7) {
            if (battleTurn3 == 20) {
                effectImages2[0] = Collision.loadImage("/pic/sky20" + GameConfig.imageSuffix);
                effectImages2[1] = Collision.loadImage("/pic/sky21" + GameConfig.imageSuffix);
                effectImages2[2] = Collision.loadImage("/pic/sky22" + GameConfig.imageSuffix);
            }
        }

        if (finished) {
            effectImages2 = null;
            bgLayer = null;
            state = 3;
            if (battleType == 1) {
                if (player.template == characterTemplates[0]) {
                    player.setTemplate(characterTemplates[1]);
                    player.applyTemplate();
                } else if (player.template == characterTemplates[1]) {
                    player.setTemplate(characterTemplates[0]);
                    player.applyTemplate();
                }
                setPlayerFlag(false);
            } else if (battleType == 5) {
                clearActionText(((Scenario) actions.get(0)).getId());
            } else if (battleType == 6) {
                clearActionText(((Scenario) actions.get(0)).getId());
            } else if (battleType == 7) {
                clearActionText(((Scenario) actions.get(0)).getId());
            }

            if (gameMenu != null) {
                if (gameMode == 2) {
                    gameMenu.refresh();
                }
            }
            FontHolder.reset();
        }
    }

    public void tickBattle() {
        updateVisible();
        updateWorld();
    }

    public void tickEnergy() {
        if (player.hp <= 0) {
            return;
        }
        if ((Settings.get("M").getValue() == 2)) {
            if (isDialogOpen) {
                level--;
                if (level <= 0) {
                    playEffect(false);
                }
            } else {
                // add energy
                timer++;
                if (timer > 10) {
                    timer = 0;
                    skillEnergy += player.energyRate();
                    if (skillEnergy > 100) {
                        skillEnergy = 100;
                    }
                }
            }
        }
    }

    public void tickCommand() {
        if (Settings.get("CG").getValue() == 2) {
            infoWidth++;
            if (infoWidth > 1) {
                state = 40;
                infoWidth = 0;
            }
        } else if (Settings.get("CG").getValue() == 3) {
            resetState();
            infoWidth++;
            if (infoWidth >= 15) {
                infoWidth = 0;
                Settings.put("CG", new IntSetting(4));
                this.loadStage(activeSkill2);
            }
        }
        updateUnits();
        updateWorld();
        tickEnergy();
        tickFloatingTexts();
        playStageScript();
        lastAction--;
    }

    // 更新。主要用来进行按钮动画
    public void tickEffects() {
        for (int i1 = 0; i1 < actionSlots.length; i1++) {
            if (actionSlots[i1] != null) {
                actionSlots[i1].tick();
            }
        }
    }

    public void updateUnitExp() {
        int dead = 0;
        for (int i1 = 0; i1 < actors.size(); i1++) {
            Unit unit = (Unit) actors.elementAt(i1);
            if (offsetTable[i1] > 0) {
                if (offsetTable[i1] > 131) {
                    cellValues[i1] += 131;
                    offsetTable[i1] -= 131;
                } else {
                    cellValues[i1] += offsetTable[i1];
                    offsetTable[i1] = 0;
                }
            } else {
                dead++;
                unit.exp = cellValues[i1];
            }

            if (cellValues[i1] >= unit.nextExp) {
                cellValues[i1] -= unit.nextExp;
                unit.setLevel(unit.level + 1);
                unit.updateStats();
                unitFlags[i1] = true;
            }
        }
        if (actors.size() == dead) {
            allDead = true;
        }

    }

    public void moveView() {
        boolean six = false;

        if (moveMode == 0) {
            if (cursorX2 < pageIndex) {
                cursorX2 += pageStep;
                if (cursorX2 > pageIndex) {
                    cursorX2 = pageIndex;
                }
            } else if (cursorX2 > pageIndex) {
                cursorX2 -= pageStep;
                if (cursorX2 < pageIndex) {
                    cursorX2 = pageIndex;
                }
            }
            if (cursorY2 < pageIndex2) {
                cursorY2 += pageStepY;
                if (cursorY2 > pageIndex2) {
                    cursorY2 = pageIndex2;
                }
            } else if (cursorY2 > pageIndex2) {
                cursorY2 -= pageStepY;
                if (cursorY2 < pageIndex2) {
                    cursorY2 = pageIndex2;
                }
            }
            if ((cursorX2 == pageIndex) && (cursorY2 == pageIndex2)) {
                six = true;
            }

        } else if (moveMode == 1) {
            if (pageLeftOffset < pageWidth) {
                pageLeftOffset++;
                cursorX2 += pageStep;
                cursorY2 += pageStepY;
            } else {
                six = true;
            }
        }

        backdrop.setView(cursorX2, cursorY2);
        updateVisible();

        if (six) {
            FontHolder.reset();
            state = 3;
            if (gameMenu != null) {
                if (gameMode == 2) {
                    gameMenu.refresh();
                }
            }
        }
    }

    // refresh visible objects
    public void refreshVisibleObjects() {
        sprites.removeAllElements();

        if (actionPressed && autoBattle) {
            sprites.addElement(player);
        }
        //find all visible sprites
        for (int i1 = 0; i1 < sceneSprites.size(); i1++) {
            Sprite tmp = (Sprite) sceneSprites.elementAt(i1);
            if (tmp == null) {
                continue;
            }
            tmp.update();
            if (Settings.get("CG").getValue() == 0) {
                if ((animOffset % spriteAnim2.sequences[1].frameCount == 16) && (tmp.kind == 0)) {
                    BattleSprite sp2 = (BattleSprite) tmp;
                    if (sp2.spriteInfo.typeId == 87) {
                        int lmt = cursorX2 + posOffsets[1] - 60 - battleRange;
                        if (lmt < tmp.x && tmp.x < lmt + battleRange) {
                            sp2.removed = false;
                        }
                    }
                }
            }
            if (tmp.removed) {
                continue;
            }
            if (tmp instanceof BattleSprite) {
                ((BattleSprite) tmp).animate();
            }
            if (tmp.kind == 0) {
                BattleSprite dht = (BattleSprite) tmp;
                if (dht.spawnMode == 2) {
                    if ((player.touches(dht) == false)) {
                        dht.despawn();
                    }
                } else if ((dht.spawnMode == 0) && (dht.spawnCount > 0)) {
                    dht.spawn();
                    dht.setState((byte) 1);
                    dht.reset();
                    if (canMove(dht)) {
                        dht.activate();
                    } else {
                        dht.setState((byte) 0);
                    }
                }
            }

            if (actionPressed) {
                if (battleIds != null) {
                    for (int i2 = 0; i2 < battleIds.length; i2++) {
                        if (tmp.id == battleIds[i2]) {
                            sprites.addElement(tmp);
                            break;
                        }
                    }
                }
            } else {
                //判断并输出画面区域内活动元素
                if (tmp.intersects(cursorX2, cursorY2, 360, 360)) {
                    sprites.addElement(tmp);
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
        for (int i1 = 0; i1 < effectSprites2.size(); i1++) {
            Sprite unit = (Sprite) effectSprites2.elementAt(i1);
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
        boolean allFrozen = true;
        boolean dead = true;
        for (int i3 = 0; i3 < effectSprites2.size(); i3++) {
            Sprite unit = (Sprite) effectSprites2.elementAt(i3);
            if (unit == null) {
                continue;
            }
            if (unit.kind == 3) {
                if (!unit.removed) {
                    allFrozen = false;
                }
                autoAttack((BattleUnit) unit);
                actUnit((BattleUnit) unit);
            } else if (unit.kind == 2) {
                Unit unit2 = (Unit) unit;
                if ((unit2.role == 0) || (unit2.role == 1)) {
                } else {
                    actUnit((BattleUnit) unit2);
                }
            } else if (unit.kind == 4) {
                if (unit.removed) {
                    effectSprites2.removeElementAt(i3);
                    i3--;
                }
            }
        }

        if (player.hp > 0) {
            dead = false;
        } else {
            if ((player.action != 3)
                    && (player.action != 4)) {
                player.die();
                player.setAction((byte) 3, true);
            }
        }
        if (allFrozen) {
            setupTurn();
        }

        if (dead) {
            showGameOver();
        }
        tickUnitEffects();
    }

    public void tickUnitEffects() {
        for (int i1 = 0; i1 < effectSprites2.size(); i1++) {
            Sprite unit = (Sprite) effectSprites2.elementAt(i1);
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

    public void tickFloatingTexts() {
        for (int i1 = 0; i1 < chatLog.size(); i1++) {
            Effect t = (Effect) chatLog.elementAt(i1);
            if (t.removed) {
                chatLog.removeElementAt(i1);
                i1--;
            } else {
                t.update();
            }
        }
    }

    public void addFloatingText(Effect e) {
        chatLog.addElement(e);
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
        int dhp;
        byte hit = 0;
        if (Collision.randomPercent() < source.critRate()) {
            dhp = source.attackPower() * 2 - target.defense();
            hit = 1;
            if ((source.kind == 2) && ((source.role == 0) || (source.role == 1))) {
                lastAction = maxSlots;
                backdrop.shake(maxSlots, 2);
            }
        } else if (Collision.randomPercent() < (source.stunRate() + source.agility() / target.agility())) {
            dhp = source.attackPower() - target.defense();

            target.stun();
        } else if (Collision.randomPercent() < (source.breakRate() + source.agility() / target.agility())) {
            //reduce def
            target.lowerDefense(source.breakRate() * source.agility() / 10);

            dhp = source.attackPower() - target.defense();
        } else {
            dhp = source.attackPower() - target.defense();
        }
        if (source.kind == 2) {
            if (source.role == 1) {
                if (hit == 0) {
                    hit = (byte) Collision.random(0, 2);
                    if (hit == 1) {
                        lastAction = maxSlots;
                    }
                }
            } else if (source.role == 0) {
                if (hit == 0) {
                    int i3 = Collision.random(0, 10);
                    if ((i3 < 6) && (i3 >= 3)) {
                        lastAction = maxSlots;
                        hit = 1;
                    } else if (i3 >= 6) {
                        hit = 3;
                    }
                }
            }

        }

        if (dhp <= 10) {
            dhp = Collision.random(10, 15);
        }

        if (dhp > 0) {
            target.takeDamage(dhp, hit);
            source.heal(source.drainRate() * dhp / 100);
        }
        return dhp;
    }

    public void autoAttack(BattleUnit source) {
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
                        int spare = 8;
                        int spare2 = 0;
                        if (target.facingLeft) {
                            spare = -spare;
                        }
                        if (canMoveBy(source, spare, spare2)) {
                            source.move(spare, spare2);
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
        if (heroes == null) {
            return;
        }

        // get avg stat
        int length = heroes.length;
        int sat_area = 0, sat_length = 0;
        for (int i3 = 0; i3 < length; i3++) {
            sat_area += heroes[i3].skillPower();
            sat_length += heroes[i3].agility();
        }
        sat_area /= length;
        sat_length /= length;

        for (int i5 = 0; i5 < effectSprites2.size(); i5++) {
            final Sprite source1 = (Sprite) effectSprites2.elementAt(i5);
            if (source1 == null) {
                continue;
            }
            if (source1.kind != 3) {
                continue;
            }
            boolean hit = false;
            BattleUnit target = (BattleUnit) source1;
            if (target.hp <= 0) {
                continue;
            }
            if (activeSkill.area == 0) {
                int range = 160;
                if (Math.abs(target.y - heroes[0].y) < 20) {
                    if (heroes[0].facingLeft) {
                        if ((target.x < heroes[0].x) && (target.x > heroes[0].x - range)) {
                            hit = true;
                        }
                    } else {
                        if ((target.x > heroes[0].x) && (target.x < heroes[0].x + range)) {
                            hit = true;
                        }
                    }
                }
            } else if (activeSkill.area == 1) {
                if ((Math.abs(target.x - heroes[0].x) < 80) && (Math.abs(target.y - heroes[0].y) < 80)) {
                    hit = true;
                }
            } else if (activeSkill.area == 2) {
                hit = true;
            }
            if (hit) {
                int dhp = (sat_area + activeSkill.power - target.defense() / 2) * 6 / 5;
                System.out.println("skill dhp = " + dhp);
                if (dhp > 0) {
                    target.takeDamage(dhp, (byte) 0);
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
        for (int i1 = 0; i1 < effectSprites2.size(); i1++) {
            Sprite tmp = (Sprite) effectSprites2.elementAt(i1);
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
}
