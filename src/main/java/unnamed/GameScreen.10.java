package unnamed;

import com.dobetter.client.DoMidlet;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Callback {

    public static String gainLabel = "\u83b7\u5f97\uff1a";
    public static String lossLabel = "\u5931\u53bb\uff1a";
    public static String leaveTeamText = "\u79bb\u5f00\u961f\u4f0d";
    public static String yesText = "\u662f";
    public static String emptyText = "\u7a7a";
    public static String[] menuItems = {
        "\u8bb0\u5f55", "\u8bfb\u53d6", "\u8bbe\u5b9a", "\u56de\u4e3b\u83dc\u5355"
    };
    public static String[] confirmMenuItems = {
        "\u786e\u5b9a", "\u53d6\u6d88"
    };
    public static String[] craftMessages = {
        "\u9700\u8981\u88c5\u5907:", 
        "\u9700\u8981\u6750\u6599:", 
        "\u9700\u8981\u91d1\u94b1:",
        "\u6750\u6599\u4e0d\u8db3", "\u5408\u6210\u6210\u529f"
    };
    public static String[] battleMenuItems = {
        "\u9b54\u5316", "\u6280\u80fd", "\u9003\u8dd1"
    };
    public static String sameEquipText = "\u76f8\u540c\u88c5\u5907";
    byte state;
    byte subState;
    /** Animation frame counter */
    int animFrame;
    /** Main menu item labels: 开始游戏, 继续游戏, 游戏设置, 游戏帮助, 游戏关于, (empty), 退出游戏 */
    static String[] mainMenuItems = {
        "\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e", "", "\u9000\u51fa\u6e38\u620f"
    };
    Image background2;
    private byte gameMode;
    /** Font shared across screens */
    public static Font font = FontHolder.font;
    /** Height of the font in pixels */
    public static int fontHeight = font.getHeight();
    public Backdrop backdrop;
    int cursorX2;
    int cursorY2;
    boolean actionPressed;
    public Unit player;
    public int idleTicks;
    public boolean moveEnabled = true;
    public boolean autoAct;
    public int level;
    public Vector actors = new Vector<>();
    public Vector sprites = new Vector<>();
    int tick;
    private Image background;
    private int menuIndex;
    int cursor;
    private Button[] actionSlots;
    int alphaValue;
    int cellWidth;
    int maxFrames;
    public int bonus;
    Event activeSkill;
    int battleRound;
    AnimPlayer animation;
    Unit[] heroes;
    Image[] menuImages;
    int battleFrame;
    int battleTurn2;
    private int lastRecordX;
    private int lastRecordY;
    private int encounterTimer;
    boolean canEncounter = true;
    boolean canEncounter2 = true;
    int damageDealt;
    int selectedId;
    int pendingCount;
    Event activeSkill2;
    int angleZero = 0;

    public void handlePlayerCommand() {
        if (player.mode == 0) {
            boolean input = false;
            if (isFirstOptionPressed()) {
                player.setCommand((byte) 0);
                input = true;
            } else if (isSecondOptionPressed()) {
                player.setCommand((byte) 1);
                input = true;
            } else if (isThirdOptionPressed()) {
                player.setCommand((byte) 2);
                input = true;
            } else if (isFourthOptionPressed()) {
                player.setCommand((byte) 3);
                input = true;
            }
            if (input) {
                player.setAction((byte) 1);
            }
        }
        if (isActionPressed()) {
            autoAct = true;
        }
    }

    /**
     * Load the battle stage script for an event.
     */
    public void loadStage(Event event) {
        if (event == null) {
            return;
        }
        activeSkill2 = event;
        animFrame = 0;
        activeSkill = event;
        heroes = new Unit[activeSkill.slots.length];
        menuImages = new Image[activeSkill.slots.length];
        int heroIndex = 0;
        for (int i = 0; i < actors.size(); i++) {
            Unit unit = (Unit) actors.elementAt(i);
            if (activeSkill.accepts(unit.classInfo.classId)) {
                unit.setFacing(activeSkill.facing);
                unit.setAnimState((byte) 5, true);
                heroes[heroIndex] = unit;
                menuImages[heroIndex] = Collision.loadImage(new StringBuffer().append("/pic/sh").append(unit.picIndex).append("").append(GameConfig.imageSuffix).toString());
                heroIndex++;
            }
        }
        state = 21;
    }

    /**
     * Reset all heroes to animation state 5.
     */
    public void resetStage() {
        if (activeSkill != null) {
            battleRound = 0;
            for (int i = 0; i < heroes.length; i++) {
                if (heroes[i] != null) {
                    heroes[i].setAnimState((byte) 5, true);
                }
            }
        }
        state = 20;
    }

    /**
     * Play one frame of a battle stage script.
     * Spawns effects at specific rounds based on the event type.
     */
    public void playStageScript() {
        if (activeSkill == null) return;
        if (heroes[0] == null) {
            heroes[0] = player;
        }
        boolean finished = false;

        switch (activeSkill.type) {
            case 0: {
                if (battleRound == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    int offsetX = 20;
                    if (heroes[0].flipped) {
                        offsetX = -offsetX;
                    }
                    Effect effect = new Effect(animation, 0, heroes[0].centerX(), heroes[0].posY - 50, 0, 0, heroes[0]);
                    addFloatingText(effect);
                } else {
                    int dx = 5;
                    int dir = 1;
                    int step = 30;
                    if (heroes[0].flipped) {
                        step = -step;
                    }
                    // Four shots, one per round from round 5 on, each further out
                    for (int i = 0; i < 4; i++) {
                        if (battleRound == 5 + 1 * i) {
                            Effect effect = new Effect(animation, 1, heroes[0].posX + step * (i + 1), heroes[0].posY, 0, 0, heroes[0]);
                            addFloatingText(effect);
                        }
                    }
                }
                if (battleRound > 12) {
                    finished = true;
                }
                break;
            }
            case 3: {
                if (battleRound == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                }
                if (battleRound == 2 || battleRound == 5 || battleRound == 8 || battleRound == 11 || battleRound == 14) {
                    int[][] offsets = {{0, -40}, {20, 5}, {-30, -30}, {-20, 5}, {30, -30}};
                    int idx = (battleRound - 2) / 3;
                    Effect effect = new Effect(animation, 0, heroes[0].posX + offsets[idx][0] * 1, heroes[0].posY + offsets[idx][1], 0, 0, heroes[0]);
                    addFloatingText(effect);
                } else if (battleRound > 30) {
                    finished = true;
                }
                break;
            }
            case 4: {
                if (battleRound == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    Effect effect = new Effect(animation, 0, heroes[0].posX + (heroes[0].flipped ? -25 : 25), heroes[0].posY - (heroes[0].sprite.frame.height >> 1), 0, 0, heroes[0]);
                    effect.setDelay(18 * 1 + 6);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound % 5 == 0) {
                    int[] offsets = {-10, 0, 10};
                    int y = heroes[0].posY - (heroes[0].sprite.frame.height >> 1) + offsets[Collision.randomInt(0, 3)];
                    Effect effect = new Effect(animation, 1, heroes[0].posX + (heroes[0].flipped ? -35 : 35), y, 0, 0, heroes[0]);
                    addFloatingText(effect);
                }
                if (battleRound >= 24) {
                    finished = true;
                }
                break;
            }
            case 11: {
                if (battleRound == 2 || battleRound == 5 || battleRound == 8 || battleRound == 11 || battleRound == 14) {
                    int[][] offsets = {{0, -40}, {20, 5}, {-30, -30}, {-20, 5}, {30, -30}};
                    int idx = (battleRound - 2) / 3;
                    Effect effect = new Effect(animation, 0, heroes[0].posX + offsets[idx][0] * 1, heroes[0].posY + offsets[idx][1], 0, 0, heroes[0]);
                    effect.setDelay(16);
                    addFloatingText(effect);
                } else if (battleRound > 30) {
                    finished = true;
                } else if (battleRound == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                }
                break;
            }
            case 14: {
                if (battleRound == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    backdrop.shake(30, 2);
                    break;
                }
                if (battleRound == 1) {
                    int[][] offsets = {{-1, -1}, {0, 0}, {2, -2}, {-2, 2}, {1, 1}};
                    for (int i = 0; i < 5; i++) {
                        Effect effect = new Effect(animation, 0, cursorX2 + 180 + offsets[i][0] * 40, 216 + offsets[i][1] * 20, (Collision.isFlipped() ? (-1) : 1) * 8, 0, heroes[0]);
                        effect.setDelay(8);
                        addFloatingText(effect);
                    }
                    break;
                }
                if (battleRound == 9) {
                    int[][] offsets = {{-1, -1}, {0, 0}, {2, -2}, {-2, 2}, {1, 1}};
                    for (int i = 0; i < 5; i++) {
                        Effect effect = new Effect(animation, 1, cursorX2 + 180 + offsets[i][0] * 40, 216 + offsets[i][1] * 20, 0, 0, heroes[0]);
                        effect.setDelay(15);
                        addFloatingText(effect);
                    }
                    break;
                }
                if (battleRound == 11) {
                    int[][] offsets = {{-1, -1}, {0, 0}, {2, -2}, {-2, 2}, {1, 1}};
                    for (int i = 0; i < 5; i++) {
                        Effect effect = new Effect(animation, 0, cursorX2 + 180 + offsets[i][0] * 40, 216 + offsets[i][1] * 20, (Collision.isFlipped() ? (-1) : 1) * 8, 0, heroes[0]);
                        effect.setDelay(8);
                        addFloatingText(effect);
                    }
                    break;
                }
                if (battleRound == 19) {
                    int[][] offsets = {{-1, -1}, {0, 0}, {2, -2}, {-2, 2}, {1, 1}};
                    for (int i = 0; i < 5; i++) {
                        Effect effect = new Effect(animation, 0, cursorX2 + 180 + offsets[i][0] * 40, 216 + offsets[i][1] * 20, (Collision.isFlipped() ? (-1) : 1) * 8, 0, heroes[0]);
                        effect.setDelay(8);
                        addFloatingText(effect);
                    }
                    break;
                }
                if (battleRound > 30) {
                    finished = true;
                }
                break;
            }
            case 15: {
                int[] columns = {2, 4, 1, 3, 5, 2, 4, 2, 4, 1, 3, 5, 2, 4};
                int[] rows = {1, 1, 2, 2, 2, 3, 3, 1, 1, 2, 2, 2, 3, 3};
                if (battleRound == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                // Every third round one more falling effect is spawned above the screen
                if ((battleRound - 1) % 3 == 0 && battleRound - 1 < 3 * columns.length) {
                    int idx = (battleRound - 1) / 3;
                    Effect effect = new Effect(animation, 0, cursorX2 + 60 * columns[idx], -rows[idx], 0, 30, heroes[0]);
                    effect.setDelay(9);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound == 44) {
                    backdrop.shake(7, 2);
                    int[] landColumns = {2, 6, 1, 4, 7, 3, 5};
                    int[] landRows = {1, 1, 2, 2, 2, 3, 3};
                    for (int i = 0; i < landRows.length; i++) {
                        addFloatingText(new Effect(animation, 1, cursorX2 + 45 * landColumns[i], -40 * landRows[i] + 270, 0, 0, heroes[0], true));
                    }
                    break;
                }
                if (battleRound > 45) {
                    finished = true;
                }
                break;
            }
            case 16: {
                if (battleRound == 0) {
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    backdrop.shake(30, 2);
                    break;
                }
                if (battleRound < 30) {
                    Effect effect = new Effect(animation, 0, cursorX2 + 180, 160, (Collision.isFlipped() ? 1 : -1) * Collision.randomInt(5, 15), (Collision.isFlipped() ? 1 : -1) * Collision.randomInt(5, 15), heroes[0]);
                    effect.setDelay(14);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound > 30) {
                    finished = true;
                }
                break;
            }
            case 25: {
                if (battleRound == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (battleRound % 3 == 0 && battleRound < 45) {
                    addFloatingText(new Effect(animation, 0, cursorX2 + Collision.randomInt(0, 9) * 40, 110 + Collision.randomInt(0, 5) * 25, 0, 0, heroes[0]));
                    break;
                }
                if (battleRound > 45) {
                    finished = true;
                }
                break;
            }
            case 32: {
                if (battleRound == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (battleRound < 45) {
                    Effect effect = new Effect(animation, Collision.randomInt(0, animation.frameCount), cursorX2 + 20 * Collision.randomInt(0, 19), 230 + 20 * Collision.randomInt(-2, 2), Collision.randomInt(-10, 10), Collision.randomInt(-2, 2), heroes[0]);
                    effect.setDelay(4);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound > 45) {
                    finished = true;
                }
                break;
            }
            case 34: {
                if (battleRound == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                // Three effects fall from the top of the view, then land in turn
                if (battleRound == 1) {
                    Effect effect = new Effect(animation, 0, cursorX2 + 180, cursorY2, 0, 20, heroes[0]);
                    effect.setDelay(11);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound == 8) {
                    Effect effect = new Effect(animation, 0, cursorX2 + 180 - 40, cursorY2, 0, 20, heroes[0]);
                    effect.setDelay(11);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound == 16) {
                    Effect effect = new Effect(animation, 0, cursorX2 + 180 + 50, cursorY2, 0, 20, heroes[0]);
                    effect.setDelay(11);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound == 17) {
                    addFloatingText(new Effect(animation, 1, cursorX2 + 180, cursorY2 + 220, 0, 0, true, heroes[0]));
                    break;
                }
                if (battleRound == 20) {
                    addFloatingText(new Effect(animation, 1, cursorX2 + 180 - 50, cursorY2 + 220 - 30, 0, 0, true, heroes[0]));
                    break;
                }
                if (battleRound == 24) {
                    addFloatingText(new Effect(animation, 1, cursorX2 + 180 + 50, cursorY2 + 220 - 20, 0, 0, true, heroes[0]));
                    break;
                }
                if (battleRound > 45) {
                    finished = true;
                }
                break;
            }
            case 35: {
                if (battleRound == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (battleRound == 1) {
                    Effect effect = new Effect(animation, 0, cursorX2, 180, 10, 0, heroes[0]);
                    effect.setDelay(18 * 4);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound == 8) {
                    Effect effect = new Effect(animation, 0, cursorX2, 150, 10, 0, heroes[0]);
                    effect.setDelay(18 * 4);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound == 17) {
                    Effect effect = new Effect(animation, 0, cursorX2, 220, 10, 0, heroes[0]);
                    effect.setDelay(18 * 4);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound % 2 == 0) {
                    int xPos = cursorX2;
                    int yPos = 160 + Collision.randomInt(-3, 3) * 20;
                    Effect effect = new Effect(animation, Collision.randomInt(1, 1 + 3), xPos, yPos, 20, 0, heroes[0]);
                    effect.setDelay(36);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound > 45) {
                    finished = true;
                }
                break;
            }
            case 36: {
                if (battleRound == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (battleRound % 6 == 0 && battleRound < 45) {
                    int cellX = Collision.randomInt(0, 9);
                    int xPos = cursorX2 + cellX * 40;
                    int yPos = 140 + Collision.randomInt(0, 4) * 25;
                    addFloatingText(new Effect(animation, 0, xPos, yPos, 0, 0, heroes[0]));
                    break;
                }
                if (battleRound > 45) {
                    finished = true;
                }
                break;
            }
            case 37: {
                if (battleRound == 0) {
                    backdrop.shake(45, 2);
                    animation = loadAnimation(activeSkill.animName, activeSkill.animFrames);
                    break;
                }
                if (battleRound == 1) {
                    addFloatingText(new Effect(animation, 0, cursorX2 + 180, 180, 0, 0, heroes[0]));
                    break;
                }
                if (battleRound % 2 == 0) {
                    Effect effect = new Effect(animation, Collision.randomInt(1, 3), cursorX2 + 180, 180, Collision.randomInt(-10, 10), Collision.randomInt(-10, 10), heroes[0]);
                    effect.setDelay(15);
                    addFloatingText(effect);
                    break;
                }
                if (battleRound > 40) {
                    finished = true;
                }
                break;
            }
            default: {
                if (battleRound > 10) {
                    finished = true;
                }
                break;
            }
        }

        if (finished) {
            endRound();
            for (int i = 0; i < heroes.length; i++) {
                if (heroes[i] != null) {
                    heroes[i].resetPose();
                }
            }
            battleRound = 0;
            activeSkill = null;
            heroes = null;
        }
        battleRound++;
    }

    /**
     * Periodic world update: idle timer, movement, wall/entity collision,
     * map scrolling, script record triggers, and random encounter rolls.
     */
    public void updateWorld() {
        if (player.freezeTicks == 0 && player.status == 0) {
            idleTicks++;
            if (idleTicks > 50) {
                player.setAction((byte) 3);
            }
        }
        if (moveEnabled) {
            if (canMove((BattleSprite) player)) {
                player.stopMoving();
                attackPlayer();
            } else if (player.freezeTicks == 0 && player.status == 1) {
                // Try horizontal movement
                int stepX = player.dx;
                if (canMoveBy(player, stepX, 0)) {
                    player.moveBy(stepX, 0);
                    attackPlayer();
                }
                // Try vertical movement
                int stepY = player.dy * 2;
                if (canMoveBy(player, 0, stepY)) {
                    player.moveBy(0, stepY);
                    attackPlayer();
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
                String script = getRecord(tileX, tileY);
                if (script != null) {
                    player.setAnimState((byte) 0, true);
                    setScript(script);
                    recordHit = true;
                }
            }
            // Random encounter roll every 60 ticks
            if (canEncounter && canEncounter2 && gameMode == 0 && !recordHit && player.status == 1) {
                encounterTimer++;
                if (encounterTimer > 60) {
                    encounterTimer = 0;
                    if (Collision.randomInt(0, 100) < battleFrame) {
                        rollEncounter();
                    }
                }
            }
        } else if (state == 20) {
            if (player.hp <= 0 && player.status != 3 && player.status != 4) {
                player.clearTarget();
                player.setAnimState((byte) 3, true);
            }
            if (autoAct) {
                if (player.mode == 0) {
                    player.setAction((byte) 6);
                } else if (player.status == 6 || player.status == 7) {
                    player.pendingFinish = true;
                }
            }
        }
    }

    private void attackPlayer() {
        if (backdrop == null) {
            return;
        }
        // Keep the map centered on the player
        if (backdrop.mapWidth <= 360) {
            cursorX2 = 0;
        } else {
            cursorX2 = player.posX - 180;
            if (cursorX2 < 0) {
                cursorX2 = 0;
            } else if (cursorX2 > backdrop.mapWidth - 360) {
                cursorX2 = backdrop.mapWidth - 360;
            }
        }
        if (backdrop.mapHeight <= 360) {
            cursorY2 = 0;
        } else {
            cursorY2 = player.posY - 180;
            if (cursorY2 < 0) {
                cursorY2 = 0;
            } else if (cursorY2 > backdrop.mapHeight - 360) {
                cursorY2 = backdrop.mapHeight - 360;
            }
        }
        backdrop.scrollTo(cursorX2, cursorY2);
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
        } else if (sprite.group == 2 && player.classInfo.classId != 6) {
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
        FontHolder.drawBackground(g);
        if (background == null) {
            return;
        }
        g.drawImage(background, 0, 0, 0);
        // Get menu item text for the current selection
        String title = mainMenuItems[menuIndex];
        if (menuIndex == 5) {
            // Empty slot shows the game center name
            title = DoMidlet.getAppAttribute("GameCenterName");
            if (title == null) {
                title = "QQ\u6e38\u620f\u4e2d\u5fc3";
            }
        }
        int x = (360 - font.stringWidth(title)) >> 1;
        int y = 320;
        Collision.drawText(g, title, x, y, 0xffff00, 0x000000, 1);
        Collision.drawImage(g, background2, x - background2.getWidth() - 10, y + (fontHeight - background2.getHeight()) / 2, 0);
        Collision.drawImage(g, background2, x + font.stringWidth(title) + 10, y + (fontHeight - background2.getHeight()) / 2, 0);
    }
}
