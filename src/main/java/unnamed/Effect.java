package unnamed;

import javax.microedition.lcdui.Graphics;

// Moving battle effect or projectile: plays one sequence of an animation at a world position for a lifetime.
public class Effect extends Sprite {
    // ground effects drawn before the sprites
    public boolean behindSprites;
    AnimPlayer anim;
    int seq, vx, vy, age, life;
    BattleUnit owner;

    public Effect(AnimPlayer anim, int seq, int x, int y, int vx, int vy, BattleUnit owner) {
        this.anim = anim;
        this.seq = seq;
        posX = x;
        posY = y;
        this.vx = vx;
        this.vy = vy;
        this.owner = owner;
        // Default lifetime is one tick per frame of the sequence, i.e. one pass.
        life = anim.sequences[seq].length;
    }

    public Effect(AnimPlayer anim, int seq, int x, int y, int vx, int vy, BattleUnit owner, boolean behindSprites) {
        this(anim, seq, x, y, vx, vy, owner);
        this.behindSprites = behindSprites;
    }

    // lifetime in ticks (the sequence loops); default one pass of the sequence
    public void setLifetime(int ticks) {
        life = ticks;
    }

    public void update() {
        posX += vx;
        posY += vy;
        // age also serves as the frame counter passed to anim.draw.
        if (++age >= life) {
            removed = true;
        }
    }

    public void draw(Graphics g, int camX, int camY, int offX, int offY) {
        // Faces left while moving left. A still effect follows its owner's facing, and is
        // unmirrored without an owner.
        boolean mirror = vx < 0 || vx == 0 && owner != null && owner.facingLeft;
        anim.draw(g, seq, age, posX - camX + offX, posY - camY + offY, mirror);
    }
}
