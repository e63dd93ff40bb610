/*
 * Models an animated map actor with a facing, an action that indexes an animation sequence, and a
 * frame step. start is the one routine that switches action. It resets the frame, loop and hold
 * flags, clears walkTicks and recomputes velocity; every setAction overload, setState, onTalk and
 * the timers go through it. update runs the walk timeout, timed actions and random wandering.
 * animate steps the frame and ends one-shot actions through finishAction, which BattleUnit
 * overrides. Position is the top-left of a 24x16 feet box (posX, posY), mirrored by syncPosition
 * into the drawing anchor (pixelX, pixelY).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Animated, movable actor: map NPC (npc.tbd) and base of the combatants.
public class BattleSprite extends Sprite {
    // velocity per facing code (u, d, l, r, ru, rd, ld, lu) in half speeds: diagonals are 2:1
    static final int[] DIR_X = {0, 0, -2, 2, 2, 2, -2, -2};
    /**
     * With speed 2, facing right (3) moves 2,0 per advance, and right-up (4) moves 2,-1.
     */
    static final int[] DIR_Y = {-2, 2, 0, 0, -1, 1, 1, -1};
    // facing code by [sign dy + 1][sign dx + 1]; -1 keeps the facing
    static final int[][] DIR_CODE = {{7, 0, 4}, {2, -1, 3}, {6, 1, 5}};

    /**
     * Identifier copied from the definition's id.
     */
    public int typeId;
    public AnimPlayer animPlayer;
    /**
     * Facing codes run from 0 to 7, as in DIR_X; the default 1 faces down.
     */
    public byte facing = 1;
    /**
     * Mirror flag for drawing; up and down keep whichever side was last set.
     */
    public boolean facingLeft;
    /**
     * phase nonzero makes setAction(int) ignore requests; state is 0 stand, 1 walk, 2 held.
     */
    public int action, frame, phase, state;
    public int dx, dy;
    int speed = 2;
    public boolean blocksTiles = true;
    public boolean hidden, locked;
    public String script;
    public int param;
    public int moveMode, stepsLeft;
    public boolean animationLoaded;
    public int originX, originY;
    public int pixelX, pixelY;
    boolean battle;
    /**
     * loop restarts the sequence at its end. hold keeps the last frame instead of returning to
     * standing. held stops animate.
     */
    boolean loop = true, hold, held;
    /**
     * walkTicks ends an unrenewed walk, actionTimer ends playTimedAction, and pause counts idle
     * updates before the next wander leg.
     */
    int walkTicks, actionTimer, pause;
    Quest npc;

    BattleSprite() {
    }

    public BattleSprite(int id, Quest def, int x, int y, byte facing) {
        this.id = id;
        npc = def;
        typeId = def.id;
        moveMode = def.type;
        width = 24;
        height = 16;
        // The animation loads before setFacing, and the position is set last so pixelX and pixelY
        // are synced.
        reload();
        setFacing(facing);
        setPosition(x, y);
        originX = x;
        originY = y;
    }

    static AnimPlayer loadAnimation(String name, String[] images) {
        String[] paths = new String[images.length];
        for (int i = 0; i < images.length; i++) {
            paths[i] = "/action/" + images[i] + GameConfig.imageSuffix;
        }
        return AnimPlayer.load("/action/" + name + ".an", paths);
    }

    // npc.tbd: description = animation name, steps = its images
    public void reload() {
        try {
            // A failed load leaves animPlayer null; draw and animate then skip this actor.
            animPlayer = loadAnimation(npc.animationName, npc.imageNames);
        } catch (RuntimeException e) {
            animPlayer = null;
        }
        animationLoaded = animPlayer != null;
    }

    public void dispose() {
        animPlayer = null;
    }

    public void suspend() {
        dispose();
        // Drops the animation and resets to standing; restore reloads it.
        start(0, true, true, false);
    }

    public void restore(int x, int y) {
        reload();
        setPosition(x, y);
        state = 0;
        stepsLeft = 0;
        start(0, true, true, false);
    }

    void start(int a, boolean restart, boolean loop, boolean hold) {
        // Repeating the same action without restart keeps its frame, so a walk renewed every tick
        // does not restart its cycle.
        if (restart || a != action) {
            frame = 0;
        }
        action = a;
        this.loop = loop;
        this.hold = hold;
        held = false;
        walkTicks = 0;
        // In battle, actions above walking set phase to 1, and only a later start with action 0 or
        // 1 clears it. Busy attacks and hurts therefore ignore setAction(int).
        phase = battle && a > 1 ? 1 : 0;
        setVelocity();
    }

    // a request: ignored while busy; walking stops unless repeated every tick
    public void setAction(int a) {
        if (phase != 0 || locked) {
            return;
        }
        start(a, false, a <= 1, false);
        if (a == 1) {
            // Trace: setAction(1) sets 2, and update lowers it to 1. If the next update comes
            // without a new request, it reaches 0 and the actor stands.
            walkTicks = 2;
        }
    }

    // forced; one-shot actions return to standing
    public void setAction(int a, boolean restart) {
        start(a, restart, a <= 1, false);
    }

    // scripted; a non-looping action holds its last frame
    public void setAction(int a, boolean restart, boolean loop) {
        // A non-looping scripted action sets hold, so finishAction leaves it on its last frame.
        start(a, restart, loop, !loop);
    }

    // 0 stand, 1 walk (repeat every tick), 2 hurt in battle / held by a talk
    public void setState(int s) {
        state = s;
        if (battle && s == 2) {
            // In battle, the hurt animation plays once.
            start(2, true, false, false);
        } else {
            start(s == 1 ? 1 : 0, false, true, false);
        }
        if (s == 1) {
            walkTicks = 2;
        }
    }

    public void setFacing(int f) {
        facing = (byte) f;
        // Codes 2, 6 and 7 face left and 3, 4 and 5 face right; 0 and 1 keep the previous side.
        if (f == 2 || f >= 6) {
            facingLeft = true;
        } else if (f >= 3) {
            facingLeft = false;
        }
        setVelocity();
    }

    void setVelocity() {
        // Division truncates toward zero, so speed 3 on a diagonal gives dx 3 and dy 1 or -1.
        dx = action == 1 ? speed * DIR_X[facing] / 2 : 0;
        dy = action == 1 ? speed * DIR_Y[facing] / 2 : 0;
    }

    // facing code towards o, -1 when o is already close
    int directionTo(BattleSprite o) {
        int ddx = o.pixelX - pixelX;
        // Compares the centres of the two feet boxes. A gap within 4 pixels on an axis counts as
        // zero, and both within 4 gives -1.
        int ddy = o.posY + o.height / 2 - posY - height / 2;
        return DIR_CODE[(ddy > 4 ? 1 : 0) - (ddy < -4 ? 1 : 0) + 1][(ddx > 4 ? 1 : 0) - (ddx < -4 ? 1 : 0) + 1];
    }

    public void faceTowards(BattleSprite o) {
        int d = directionTo(o);
        if (d >= 0) {
            setFacing(d);
        }
    }

    public boolean touches(BattleSprite o) {
        // Grows this box by 12 pixels on every side before the overlap test.
        return Collision.rectsOverlap(posX - 12, posY - 12, width + 24, height + 24, o.posX, o.posY, o.width, o.height);
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
        syncPosition();
    }

    public void move(int mx, int my) {
        setPosition(posX + mx, posY + my);
    }

    public void advance() {
        move(dx, dy);
    }

    // drawing anchor: bottom centre of the feet box
    public void syncPosition() {
        pixelX = posX + width / 2;
        pixelY = posY + height;
    }

    public void onTalk(BattleSprite talker) {
        // State 2 stops wandering in update; release clears only this state.
        state = 2;
        stepsLeft = 0;
        start(0, false, true, false);
        faceTowards(talker);
    }

    public void release() {
        if (state == 2) {
            state = 0;
        }
    }

    // script: play action a for ticks frames, then stand
    public void playTimedAction(int a, int ticks) {
        // The action loops until actionTimer reaches zero in update.
        start(a, true, true, false);
        actionTimer = ticks;
    }

    // wandering (moveMode 0): a leg of stepsLeft steps, then a pause
    public void takeStep() {
        stepsLeft--;
    }

    public void reset() {
        // Idle time before the next wander leg is 40 to 119 updates.
        pause = Collision.randomInt(40, 120);
    }

    public void despawn() {
        removed = true;
    }

    public void update() {
        if (walkTicks > 0 && --walkTicks == 0 && action == 1) {
            if (state == 1) {
                state = 0;
            }
            start(0, false, true, false);
        }
        if (actionTimer > 0 && --actionTimer == 0) {
            start(0, true, true, false);
        }
        // pause counts down only when every earlier condition holds. A new leg picks a diagonal
        // facing (4 to 7) and 8 to 23 steps, but it does not set walking itself.
        if (kind == 0 && moveMode == 0 && stepsLeft == 0 && state != 2 && --pause <= 0) {
            setFacing(Collision.randomInt(4, 8));
            stepsLeft = Collision.randomInt(8, 24);
        }
    }

    int sequence() {
        // Actions with no sequence of their own draw sequence 0.
        return action < animPlayer.sequenceCount ? action : 0;
    }

    // one animation step per tick
    public void animate() {
        if (animPlayer == null || held) {
            return;
        }
        if (++frame < animPlayer.sequences[sequence()].length) {
            return;
        }
        if (loop) {
            frame = 0;
        } else {
            // Steps back to the last index and stops animating. If finishAction calls start, held
            // is cleared and the frame reset.
            frame--;
            held = true;
            finishAction();
        }
    }

    void finishAction() {
        if (!hold) {
            start(0, true, true, false);
        }
    }

    public int frameHeight() {
        AnimData s = animPlayer.sequences[sequence()];
        // The modulo keeps the index inside the current sequence.
        return animPlayer.frames[s.frameIds[frame % s.length]].height;
    }

    public void draw(Graphics g, int camX, int camY, int offX, int offY) {
        if (hidden || locked || animPlayer == null) {
            return;
        }
        // frame is passed as the tick, and AnimPlayer wraps it to the sequence length.
        animPlayer.draw(g, sequence(), frame, pixelX - camX + offX, pixelY - camY + offY, facingLeft);
    }
}
