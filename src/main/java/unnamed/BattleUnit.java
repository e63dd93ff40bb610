/*
 * Adds combat to the actor. Stats derive from a definition and a level, and the unit also tracks
 * attack timing, damage and heal popups, timed status counters, and a list of projectile effects.
 * Attack actions are firstAttackAction() and the one after it: 4 and 5 for kind 3, 6 and 7
 * otherwise. canHit reports a hit on the middle frame of a swing, or when one of this unit's
 * projectiles touches the target. finishAction then either chains the other attack or starts a
 * cooldown, which update counts down until ready is set again. In battle, status turns drop by one
 * every 30 updates, and a stun holds the hurt pose until freezeTicks runs out.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

// Combatant: enemy from enemy.tbd (kind 3) and base of the party member; stats, hits, AI state, projectiles.
public class BattleUnit extends BattleSprite {
    public ItemData def;
    public int level, hp, maxHp, mp, maxMp;
    // exp weight of an enemy
    public int expWeight;
    /**
     * Set by setLevel and read through the accessors below.
     */
    int atk, armor, acc, eva, spd, luck;
    public BattleUnit target;
    public int range = 40;
    public boolean ready = true;
    // chain the second attack when the first ends
    public boolean chainAttack;
    /**
     * While nonzero, finishAction leaves a finished hurt animation held.
     */
    public int freezeTicks;
    // status icons: attack up, defence up, defence broken, stunned
    public int attackUpTurns, defenseUpTurns, defenseDownTurns, stunTurns;
    int attackBonus, defenseBonus, defenseLoss;
    /**
     * cooldown counts updates until ready returns; statusTicks counts to 30 per status turn.
     */
    int cooldown, statusTicks;
    /**
     * Effect objects, updated and drawn with this unit, and dropped once flagged removed.
     */
    Vector effects = new Vector();
    String popup;
    /**
     * popupTicks counts down from 20 and also lifts the text as it falls.
     */
    int popupColor, popupTicks;

    BattleUnit() {
    }

    // enemy.tbd: animationName and its imageNames
    public BattleUnit(int slot, ItemData def, int x, int y) {
        // kind 3 marks an enemy; battle enables the phase and finishAction rules.
        kind = 3;
        group = 3;
        id = slot;
        battle = true;
        this.def = def;
        typeId = def.id;
        width = 24;
        height = 16;
        // moveType adds to the base walk speed of 2.
        speed = 2 + def.moveType;
        animPlayer = loadAnimation(def.animationName, def.imageNames);
        setRange(6);
        setLevel(def.level);
        setPosition(x, y);
    }

    // units with sequences past their action set fire projectiles, so they engage from afar
    void setRange(int actions) {
        // Actions 0 to 5 come with every enemy, so a seventh sequence (sequenceCount 7 > 6) sets
        // the ranged reach of 150.
        range = animPlayer.sequenceCount > actions ? 150 : 40;
    }

    public void setLevel(int n) {
        // g is the number of levels above the definition's base. With base level 5, hp 100,
        // hpGrowth 10 and n = 7, maxHp is 120; levels below the base shrink stats down to the
        // clamps.
        int g = n - def.level;
        level = n;
        maxHp = Math.max(1, def.hp + def.hpGrowth * g);
        hp = maxHp;
        maxMp = Math.max(0, def.mp + def.mpGrowth * g);
        mp = maxMp;
        atk = Math.max(1, def.attack + def.attackGrowth * g);
        armor = Math.max(0, def.defense + def.defenseGrowth * g);
        // Speed, accuracy, evasion and luck scale with the full level n, not with g.
        spd = 10 + def.speedGrowth * n;
        acc = 2 * n;
        eva = 2 * n;
        luck = 2 * n;
        // Scales exp by the level ratio: exp 30 at base 5 gives 42 at level 7.
        expWeight = def.exp * n / Math.max(1, def.level);
    }

    public int attackPower() {
        // Bonuses count only while their turns remain.
        return Math.max(1, atk + (attackUpTurns > 0 ? attackBonus : 0));
    }

    public int defense() {
        return Math.max(0, armor + (defenseUpTurns > 0 ? defenseBonus : 0) - (defenseDownTurns > 0 ? defenseLoss : 0));
    }

    public int agility() {
        return Math.max(1, spd);
    }

    // percentages
    public int evasion() {
        // eva is 2 per level, so level 40 gives 20% and the 40% cap needs level 80.
        return Math.min(40, eva / 4);
    }

    public int critRate() {
        // Level 10 gives luck 20 and a rate of 5 + 4 = 9%.
        return Math.min(50, 5 + luck / 5);
    }

    public int stunRate() {
        return Math.min(20, acc / 10);
    }

    public int breakRate() {
        return Math.min(10, acc / 20);
    }

    public int drainRate() {
        return luck / 20;
    }

    int firstAttackAction() {
        return kind == 3 ? 4 : 6;
    }

    // a live projectile touching t (consumed), or the middle frame of a swing with t in reach
    public boolean canHit(BattleUnit t) {
        if (hp <= 0 || t.hp <= 0 || t.removed) {
            return false;
        }
        // Projectiles are checked first. The first one touching the target is consumed and counts
        // as a hit, without any swing.
        for (int i = 0; i < effects.size(); i++) {
            Effect e = (Effect) effects.elementAt(i);
            // Horizontally within half the target's width plus 8 of its anchor, and vertically
            // within 16 of its top.
            if (!e.removed && Math.abs(e.posX - t.pixelX) < t.width / 2 + 8 && Math.abs(e.posY - t.posY) < 16) {
                e.removed = true;
                return true;
            }
        }
        if (action != firstAttackAction() && action != firstAttackAction() + 1
                || frame != animPlayer.sequences[sequence()].length / 2) {
            return false;
        }
        // Measured along the facing: from 8 pixels behind to 48 ahead.
        int reach = facingLeft ? pixelX - t.pixelX : t.pixelX - pixelX;
        return reach > -8 && reach < 48 && Math.abs(t.posY - posY) < 16;
    }

    void showPopup(String text, int color) {
        popup = text;
        popupColor = color;
        popupTicks = 20;
    }

    // style 0 normal, 1 critical, other heavy
    public void takeDamage(int dmg, int style) {
        hp = Math.max(0, hp - dmg);
        // White for normal, yellow for critical, orange for heavy.
        showPopup("-" + dmg, style == 0 ? 0xffffff : style == 1 ? 0xffff00 : 0xff8000);
    }

    public void showMiss() {
        showPopup("MISS", 0xc0c0c0);
    }

    public void heal(int n) {
        heal(n, true);
    }

    public void heal(int n, boolean show) {
        // Zero or negative amounts change nothing and show no popup.
        if (n <= 0) {
            return;
        }
        hp = Math.min(maxHp, hp + n);
        if (show) {
            showPopup("+" + n, 0x40ff40);
        }
    }

    public void stun() {
        freezeTicks = 15;
        stunTurns = 1;
        // Plays hurt once; finishAction returns early while freezeTicks is nonzero, so update
        // releases the held pose.
        start(2, true, false, false);
    }

    public void lowerDefense(int n) {
        defenseLoss = n;
        // Three status turns equal 90 battle updates.
        defenseDownTurns = 3;
    }

    public void die() {
        hp = 0;
        clearTarget();
        clearEffects();
    }

    public void clearTarget() {
        target = null;
        chainAttack = false;
    }

    public void resetFrame() {
        frame = 0;
        held = false;
    }

    // walk towards t, or stand when already there
    public void setTarget(BattleUnit t) {
        target = t;
        int d = directionTo(t);
        if (d < 0) {
            // Inside the 4-pixel dead zone the unit stands, although setAction is ignored while
            // busy or locked.
            setAction(0);
        } else {
            setFacing(d);
            setAction(1);
        }
    }

    public void addEffect(Effect e) {
        effects.addElement(e);
    }

    public void clearEffects() {
        effects.removeAllElements();
    }

    public void update() {
        // The base update runs first: walk timeout, timed action and wandering.
        super.update();
        if (popupTicks > 0) {
            popupTicks--;
        }
        if (cooldown > 0 && --cooldown == 0) {
            ready = true;
        }
        if (freezeTicks > 0 && --freezeTicks == 0) {
            stunTurns = 0;
            if (held && action == 2) {
                start(0, true, true, false);
            }
        }
        // One status turn passes every 30 battle updates.
        if (battle && ++statusTicks >= 30) {
            statusTicks = 0;
            attackUpTurns = Math.max(0, attackUpTurns - 1);
            defenseUpTurns = Math.max(0, defenseUpTurns - 1);
            defenseDownTurns = Math.max(0, defenseDownTurns - 1);
        }
        // Walking backwards lets removeElementAt drop items without skipping the next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            Effect e = (Effect) effects.elementAt(i);
            e.update();
            if (e.removed) {
                effects.removeElementAt(i);
            }
        }
    }

    void finishAction() {
        if (battle && !hold) {
            if (action == 3) {
                // dying ends: enemies leave the field, party members lie down (action 4, held)
                if (kind == 3) {
                    removed = true;
                } else {
                    // hold is true, so the lying pose stays on its last frame.
                    start(4, true, false, true);
                }
                return;
            }
            if (action == 2 && freezeTicks > 0) {
                return;
            }
            if (action == firstAttackAction() || action == firstAttackAction() + 1) {
                if (chainAttack) {
                    chainAttack = false;
                    // Swaps to the other attack: with a first attack of 4, action 4 becomes 5 and
                    // 5 becomes 4.
                    start(2 * firstAttackAction() + 1 - action, true, false, false);
                    return;
                }
                ready = false;
                // Agility 40 gives a 30-update cooldown; agility 128 or more hits the floor of 8.
                cooldown = Math.max(8, 40 - agility() / 4);
            }
        }
        // Any other ending returns to standing unless hold is set.
        super.finishAction();
    }

    public void draw(Graphics g, int camX, int camY, int offX, int offY) {
        super.draw(g, camX, camY, offX, offY);
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.elementAt(i)).draw(g, camX, camY, offX, offY);
        }
        if (popupTicks > 0) {
            g.setColor(popupColor);
            // The text rises from 50 to 69 pixels above the anchor as popupTicks runs down.
            g.drawString(popup, pixelX - camX + offX, pixelY - camY + offY - 70 + popupTicks,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
