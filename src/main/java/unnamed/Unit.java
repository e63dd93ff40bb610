/*
 * Stats come from updateStats, which combines the template, the level and the equipped goods;
 * setLevel, restoreStats and applyTemplate recompute through it. The constructor must call
 * setTemplate before initStats and reload, because both read the template. The battle flag,
 * switched by prepareBattle and endBattle, makes reload pick the battle or the field animation.
 * During battle, update adds qi over time while the unit is alive.
 */
package unnamed;

// Party member and player (role.tbd template): level/exp, equipment, qi, field and battle animation sets.
public class Unit extends BattleUnit {
    public CharacterTemplate template;
    public Goods[] equips = new Goods[6];
    // slot i takes equipment of slot type i; also the slot icon
    // slot 0 takes the weapon type of the hero's job (shop tabs 0-2), slots 1-5 the armour types 5-9
    public byte[] slotTypes = {0, 5, 6, 7, 8, 9};
    public int exp, nextExp, previousExp;
    // qi pips 0..6, refilled during battle
    public short energy;
    /**
     * Ticks counted toward the next qi pip; set back to 0 at each battle start.
     */
    int energyTicks;

    public Unit(CharacterTemplate t) {
        kind = 2;
        group = 2;
        width = 24;
        height = 16;
        setTemplate(t);
        initStats();
        reload();
    }

    public void setTemplate(CharacterTemplate t) {
        template = t;
        // The weapon slot follows the template's job.
        slotTypes[0] = t.job;
        id = t.id;
        typeId = t.id;
        // Example: template speed 40 gives 4 + 2 = 6. Stats are not recomputed here; applyTemplate
        // does that.
        speed = 4 + t.speed / 20;
    }

    public void applyTemplate(CharacterTemplate t) {
        setTemplate(t);
        applyTemplate();
    }

    public void applyTemplate() {
        updateStats();
        reload();
    }

    public void initStats() {
        exp = 0;
        energy = 0;
        resetStats();
        // Level is at least 1. hp and mp are filled only after setLevel has set their maxima.
        setLevel(Math.max(1, template.level));
        hp = maxHp;
        mp = maxMp;
    }

    public void resetStats() {
        attackUpTurns = 0;
        defenseUpTurns = 0;
        clearStatus();
    }

    public void clearStatus() {
        defenseDownTurns = 0;
        stunTurns = 0;
        freezeTicks = 0;
    }

    public void restoreStats(int h, int m) {
        updateStats();
        // Stats are recomputed first, so the saved values are capped by the current maxima.
        hp = Math.min(h, maxHp);
        mp = Math.min(m, maxMp);
    }

    public void setHp(int h) {
        hp = Math.min(h, maxHp);
    }

    public void setLevel(int n) {
        level = n;
        // Example: level 1 needs 50, level 3 needs 90 + 120 = 210.
        nextExp = 10 * n * n + 40 * n;
        updateStats();
    }

    // template base + growth per level gained, then equipment: flat bonuses, then % rates
    public void updateStats() {
        CharacterTemplate t = template;
        // Levels gained above the template's starting level, never negative. Defence grows by half
        // of attackGrowth, and evasion and speed by half a point per level.
        int g = Math.max(0, level - t.level);
        int[] v = {t.hp + t.hpGrowth * g, t.mp + t.mpGrowth * g, t.attack + t.attackGrowth * g,
                t.defense + t.attackGrowth * g / 2, t.accuracy + g, t.evasion + g / 2, t.speed + g / 2};
        // Percent rates cover only the first six stats, so speed gets flat bonuses only.
        int[] rate = new int[6];
        for (int i = 0; i < equips.length; i++) {
            if (equips[i] != null) {
                // values() holds the flat bonuses first, one per STAT_NAMES entry, then six
                // percent rates.
                int[] e = equips[i].values();
                for (int k = 0; k < Goods.STAT_NAMES.length; k++) {
                    v[k] += e[k];
                }
                for (int k = 0; k < 6; k++) {
                    rate[k] += e[Goods.STAT_NAMES.length + k];
                }
            }
        }
        for (int k = 0; k < 6; k++) {
            // Integer percent, truncated. Example: 250 HP with +10 % adds 25.
            v[k] += v[k] * rate[k] / 100;
        }
        maxHp = Math.max(1, v[0]);
        maxMp = Math.max(0, v[1]);
        atk = v[2];
        armor = v[3];
        acc = v[4];
        eva = v[5];
        spd = v[6];
        luck = t.luck;
        // Current HP and MP are cut down if the new maxima are lower, for example after removing
        // equipment.
        hp = Math.min(hp, maxHp);
        mp = Math.min(mp, maxMp);
    }

    public int skillPower() {
        // Attack power plus a fifth of max MP.
        return attackPower() + maxMp / 5;
    }

    // transformation gauge gain per step (10 ticks) of the timer: full (100) in 10 steps at luck 10
    public int gaugeRate() {
        return Math.max(1, luck);
    }

    public void restoreMp(int n) {
        mp = Math.min(maxMp, mp + n);
    }

    public void addAttackBuff(int v, int turns) {
        // A new buff replaces the old bonus and turn count rather than adding to them.
        attackBonus = v;
        attackUpTurns = turns;
    }

    public void addDefenseBuff(int v, int turns) {
        defenseBonus = v;
        defenseUpTurns = turns;
    }

    public String getDescription() {
        return template.name + "\n等级: " + level + "\n生命: " + hp + "/" + maxHp + "\n魔法: " + mp + "/" + maxMp
                + "\n攻击: " + attackPower() + "\n防御: " + defense() + "\n命中: " + acc + "\n闪避: " + eva
                + "\n速度: " + spd + "\n经验: " + exp + "/" + nextExp;
    }

    // role.tbd: animationNames = {field animation, battle animation}, both cut from imageName
    public void reload() {
        String[] names = template.animationNames;
        // Battle uses the last animation name and the field uses the first.
        animPlayer = loadAnimation(names[battle ? names.length - 1 : 0], new String[] {template.imageName});
        setRange(8);
    }

    // restart the current action on the (re)loaded animation
    public void refreshSprite() {
        start(action, true, loop, hold);
    }

    public void clearActions() {
        clearTarget();
        freezeTicks = 0;
        actionTimer = 0;
        clearEffects();
        // Restarts action 0 looping, after the target, timers and effects are cleared.
        start(0, true, true, false);
    }

    public void prepareBattle() {
        battle = true;
        // Keeps the experience the unit had when the battle started.
        previousExp = exp;
        // Reloading before start makes action 0 run on the battle animation.
        reload();
        start(0, true, true, false);
        ready = true;
        cooldown = 0;
        energyTicks = 0;
    }

    public void endBattle() {
        battle = false;
        clearActions();
        reload();
    }

    public int screenX(int camX, int off) {
        // Map pixel position turned into a screen position.
        return pixelX - camX + off;
    }

    public int screenY(int camY, int off) {
        return pixelY - camY + off;
    }

    public void update() {
        super.update();
        // Short-circuit evaluation means the counter only advances in battle while alive. One pip
        // every 60 ticks, up to 6.
        if (battle && hp > 0 && ++energyTicks >= 60) {
            energyTicks = 0;
            if (energy < 6) {
                energy++;
            }
        }
    }
}
