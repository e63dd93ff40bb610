#!/usr/bin/env python3
"""Writes the eight data tables src/main/resources/*.tbd in the format GameScreen's
loaders read (java.io.DataInputStream: big-endian; UTF = 2-byte length + modified UTF-8).
Every table is: int count, then count records. Run from anywhere: python3 tools/tables.py"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def utf(s):
    """DataOutputStream.writeUTF: modified UTF-8 (NUL as 2 bytes, UTF-16 units encoded one by one)."""
    b = bytearray()
    units = s.encode('utf-16-be')
    for i in range(0, len(units), 2):
        c = (units[i] << 8) | units[i + 1]
        if 0 < c < 0x80:
            b.append(c)
        elif c < 0x800:
            b += bytes([0xC0 | c >> 6, 0x80 | c & 0x3F])
        else:
            b += bytes([0xE0 | c >> 12, 0x80 | c >> 6 & 0x3F, 0x80 | c & 0x3F])
    return struct.pack('>H', len(b)) + bytes(b)


def pack(fmt, values):
    """fmt letters: s = short, b = byte, u = UTF string."""
    out = b''
    for f, v in zip(fmt, values):
        out += utf(v) if f == 'u' else struct.pack('>h' if f == 's' else '>b', v)
    return out


def write(name, fmt, rows):
    fmt = fmt.replace(' ', '')
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(struct.pack('>i', len(rows)))
        for r in rows:
            assert len(r) == len(fmt), (name, r)
            f.write(pack(fmt, r))


# role.tbd (loadCharacterTemplates): indexes are used directly, so id == index.
# id name imageName animationNames(;) description skillNames(;) level job
# hp mp attack defense accuracy evasion speed luck hpGrowth mpGrowth attackGrowth
ROLE = ('s uuuuu s b ssssssss bbb', [
    (0, '圣灵骑士', 'role0', 'role0', '变身后的艾瑞斯，圣灵之力觉醒', '', 1, 0,
     600, 120, 60, 30, 95, 15, 8, 10, 40, 8, 6),
    (1, '艾瑞斯', 'role1', 'role1', '圣骑士艾瑞斯', '', 1, 0,
     200, 60, 22, 12, 90, 10, 6, 10, 25, 6, 3),
    (2, '露娜', 'role2', 'role2', '孤独的游侠', '', 1, 1,
     160, 50, 20, 8, 95, 20, 8, 12, 20, 5, 3),
    (3, '奥蕾莉亚', 'role3', 'role3', '辛基尔最伟大的祭司', '', 1, 2,
     140, 120, 12, 8, 90, 10, 5, 15, 15, 10, 2),
    (4, '凯瑟琳', 'role4', 'role4', '辛基尔的大祭司', '', 1, 2,
     150, 110, 14, 9, 90, 10, 5, 15, 16, 9, 2),
    (5, '辛基尔卫士', 'role5', 'role5', '守护圣地的战士', '', 1, 0,
     220, 30, 20, 14, 88, 8, 5, 8, 26, 3, 3),
    (6, '龙骑士艾瑞斯', 'role6', 'role6', '骑乘飞龙的艾瑞斯', '', 1, 0,
     260, 80, 28, 15, 92, 12, 9, 10, 28, 7, 4),
])

# npc.tbd (loadNpcDefs -> Quest): id name animationName imageNames(;) type level
NPC = ('s uuu bb', [
    (0, '村长', 'npc0', 'npc0', 1, 1),
    (1, '药店老板', 'npc1', 'npc1', 1, 1),
    (2, '铁匠', 'npc2', 'npc2', 1, 1),
    (3, '猎人', 'npc3', 'npc3', 1, 1),
])

# enemy.tbd (loadEnemyDefs -> ItemData): id name animationName imageNames(;) level type
# hp mp attack defense | hp mp attack defense speed growth | exp gold element behavior moveType
# (skipped text) dropRate dropId(item)
# exp: exp weight at the enemy's level (BattleUnit.expWeight); moveType: extra walking speed in battle
ENEMY = ('s uuu s b ssss bbbbb ss bbb u b s', [
    (0, '野狼', 'e0', 'e0', 1, 0, 120, 0, 12, 4, 12, 0, 2, 1, 1, 120, 8, 0, 0, 0, '', 40, 3),
    (1, '山贼', 'e1', 'e1', 2, 0, 120, 20, 16, 6, 15, 2, 3, 1, 1, 180, 15, 0, 0, 0, '', 20, 0),
    (2, '玄铁傀儡', 'e2', 'e2', 4, 1, 250, 0, 22, 14, 25, 0, 3, 2, 0, 400, 30, 0, 1, 0, '', 40, 4),
    (3, '狼王', 'e3', 'e3', 1, 0, 900, 0, 150, 20, 40, 0, 10, 2, 4, 300, 50, 0, 0, 2, '', 0, 3),
])

# skill.tbd (loadTeamSkills -> Event, in the order its loader reads):
# id name type memberIds(,) requiredLevel power description animName animFrames(;) area facing level icons(;)
# type selects the effect script in updateTeamSkill (cases 0,3,4,11,14,15,16,25,32,34-37): use type == id.
SKILL = ('s u b u ss uuu bbb u', [
    (0, '魔焰斩', 0, '0', 1, 40, '圣灵骑士的连续斩击，攻击前方敌人', 'sk0', 'sk0', 0, 0, 1, '0'),
    (25, '天崩地裂', 25, '0', 1, 60, '震动大地，攻击全部敌人', 'sk25', 'sk25', 2, 0, 2, '0'),
    (32, '圣灵审判', 32, '1', 1, 50, '召唤圣光，攻击全部敌人', 'sk32', 'sk32', 2, 0, 3, '1'),
])

# item.tbd (loadItems -> Item): itemDefs index == id (itemDefs[0], [5] and allItems[j] are indexes).
# id name kind hpAmount hpMode mpAmount mpMode attackAmount attackMode price usable targetType duration description
# kind: 0 HP 1 MP 2 revive/cure 3 buff 4 material 5 quest item (inventory tab: 0-3 -> 0, 4 -> 1, 5 -> 2)
# hpMode 0 = heal hpAmount% of max HP, 1 = revive a fallen member with hpAmount%; mpMode 1 = also cures status;
# attackMode 0 = attack buff, 1 = defence buff of attackAmount for duration turns; targetType 0 one, 1 party
ITEM = ('s u b sb sb sb s bbb u', [
    (0, '金创药', 0, 30, 0, 0, 0, 0, 0, 20, 1, 0, 0, '恢复30%生命'),
    (1, '大金创药', 0, 60, 0, 0, 0, 0, 0, 60, 1, 0, 0, '恢复60%生命'),
    (2, '还魂丹', 2, 50, 1, 0, 0, 0, 0, 150, 1, 0, 0, '复活倒下的同伴并恢复50%生命'),
    (3, '狼牙', 4, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, '野狼的獠牙，可用于打造武器'),
    (4, '玄铁', 4, 0, 0, 0, 0, 0, 0, 30, 0, 0, 0, '坚硬的矿石，可用于打造武器'),
    (5, '清心丸', 1, 0, 0, 40, 0, 0, 0, 30, 1, 0, 0, '恢复40点魔法'),
    (6, '力量药水', 3, 0, 0, 0, 0, 10, 0, 50, 1, 0, 3, '3回合内攻击+10'),
    # the medicine shop's sixth tab lists kind 5
    (7, '旅行地图', 5, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0, '艾米诺村一带的地图'),
])

# equip.tbd (loadEquipDefs -> Goods): id name slotType level quality
# hp mp attack defense accuracy evasion speed | hpRate mpRate attackRate defenseRate accuracyRate evasionRate (%)
# price iconIndex description effectNames(;) imageName
# slotType 0-2 weapons by job (sword, bow, staff), 5-9 armour (head, body, wrist, feet, ring): shop tabs / Inventory.slots index;
# quality = shop kind: 0 buyable, 1 craftable (make shop), 2/3 special
EQUIP = ('s u bbb sssssss bbbbbb s b uuu', [
    (0, '铁剑', 0, 1, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, '普通的铁剑', '', 'w0'),
    (1, '皮甲', 6, 1, 0, 20, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 6, '结实的皮甲', '', ''),
    (2, '护身符', 9, 1, 0, 0, 10, 0, 0, 0, 3, 0, 5, 0, 0, 0, 0, 0, 120, 9, '带来好运的护身符', '', ''),
    (3, '狼牙剑', 0, 3, 1, 0, 0, 25, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 300, 0, '镶嵌狼牙的利剑', '', 'w3'),
    # the armour shop's five tabs list slot types 5..9
    (4, '布帽', 5, 1, 0, 10, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 40, 5, '普通的布帽', '', ''),
    (5, '锁子甲', 6, 1, 0, 30, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 150, 6, '坚固的锁子甲', '', ''),
    (6, '皮护腕', 7, 1, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, 50, 7, '轻便的护腕', '', ''),
    (7, '皮靴', 8, 1, 0, 0, 0, 0, 2, 0, 0, 3, 0, 0, 0, 0, 0, 0, 50, 8, '结实的皮靴', '', ''),
    (8, '铜戒指', 9, 1, 0, 0, 10, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 60, 9, '朴素的铜戒指', '', ''),
    # the weapon shop's bow and staff tabs (露娜's and the priestesses' weapon types)
    (9, '猎弓', 1, 1, 0, 0, 0, 9, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 100, 1, '普通的猎弓', '', ''),
    (10, '木杖', 2, 1, 0, 0, 15, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 2, '普通的木杖', '', ''),
])

# comp.tbd (loadCraftRecipes -> EnemyTemplate, in the order its loader reads):
# id name resultId(result equip id) sourceId(equip consumed) materials("itemIndex,count;...")
# gold cost = price of the source equipment (GameScreen's crafting code)
COMP = ('s u s s u', [
    (0, '狼牙剑', 3, 0, '3,3;4,2'),
])

# task.tbd (loadTaskDefs -> Marker): id name type description materials("id,n;...")
# productId cost equipment("id,n;...") rewards("id,n;...") completionScript(run on completion, may be empty)
# every "id,n" table needs at least one pair (parseShortTable); -1,0 = none.
# The encounter quest roll drops item <quest id> while the quest is open, so quest id == its material id.
TASK = ('s u b u u ss uuu', [
    (3, '收集狼牙', 0, '村长需要3颗狼牙，击败野狼可以得到', '3,3', -1, 100, '-1,0', '5,2', ''),
])


def main():
    os.makedirs(OUT, exist_ok=True)
    write('role.tbd', *ROLE)
    write('npc.tbd', *NPC)
    write('enemy.tbd', *ENEMY)
    write('skill.tbd', *SKILL)
    write('item.tbd', *ITEM)
    write('equip.tbd', *EQUIP)
    write('comp.tbd', *COMP)
    write('task.tbd', *TASK)


if __name__ == '__main__':
    main()
