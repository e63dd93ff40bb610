#!/usr/bin/env python3
"""Writes the minimal maps (.m), animations (.an) and their placeholder PNGs, in the formats that
Backdrop.load and AnimPlayer.load read (big-endian shorts). Run from anywhere: python3 tools/content.py"""
import os, struct, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def write(path, data):
    full = os.path.join(RES, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)


def png(path, h, cells):
    """Placeholder image: a row of flat-coloured cells [(width, (r, g, b, a)), ...]."""
    w = sum(cw for cw, _ in cells)
    row = b'\0' + b''.join(bytes(rgba) * cw for cw, rgba in cells)

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    write(path, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b''))


def short(*v):
    return struct.pack('>%dh' % len(v), *v)


def anim(name, frames, seqs):
    """frames: [[(image, sx, sy, w, h, dx, dy), ...], ...]; seqs: [[frameId, ...], ...]"""
    out = short(len(frames))
    for parts in frames:
        x0 = min(p[5] for p in parts)
        y0 = min(p[6] for p in parts)
        x1 = max(p[5] + p[3] for p in parts)
        y1 = max(p[6] + p[4] for p in parts)
        out += struct.pack('>b', len(parts)) + short(x0, y0, x1 - x0, y1 - y0)
        for p in parts:
            out += struct.pack('>b', p[0]) + short(*p[1:])
    out += short(len(seqs))
    for s in seqs:
        out += short(len(s), *s)
    write('/action/%s.an' % name, out)


def tilemap(path, tileset, tw, th, back, front, blocked):
    rows, cols = len(back), len(back[0])
    name = tileset.encode('utf-8')
    out = struct.pack('>H', len(name)) + name + short(tw, th, cols, rows)
    out += short(*sum(back, [])) + short(*sum(front, []))
    out += bytes(sum(blocked, []))
    write(path, out)


GRASS, WALL, TREE, DIRT = 0, 1, 2, 3
png('/map/t0.png', 24, [(24, (60, 150, 60, 255)), (24, (110, 110, 110, 255)),
                        (24, (20, 90, 20, 200)), (24, (150, 110, 60, 255))])

# Field map /m0.m: 30x30 grass, wall border, a wall line north of the start point (360,400), tree tops in front
N = 30
back = [[WALL if r in (0, N - 1) or c in (0, N - 1) else GRASS for c in range(N)] for r in range(N)]
for c in range(13, 19):
    back[15][c] = WALL
blocked = [[1 if t == WALL else 0 for t in row] for row in back]
front = [[-1] * N for _ in range(N)]
for r, c in ((4, 20), (5, 21), (20, 6), (22, 24)):
    front[r][c] = TREE
tilemap('/m0.m', 't0', 24, 24, back, front, blocked)

# Battle field /fbg0.m: 20x15, top 5 rows empty (parallax /map/fbg00 shows) and blocked; rows 11-14 (y 264 on)
# lie under the battle HUD (y 277 on) and are blocked too
back = [[-1 if r < 5 else DIRT for c in range(20)] for r in range(15)]
blocked = [[1 if r < 5 or r >= 11 else 0 for c in range(20)] for r in range(15)]
tilemap('/fbg0.m', 't0', 24, 24, back, [[-1] * 20 for _ in range(15)], blocked)
png('/map/fbg00.png', 120, [(120, (90, 120, 200, 255))])

# Animations. Parts: (image, sx, sy, w, h, dx, dy) relative to the anchor.
png('/action/xx.png', 16, [(16, (255, 255, 0, 255)), (16, (255, 160, 0, 255))])
anim('xx', [[(0, 0, 0, 16, 16, 0, 0)], [(0, 16, 0, 16, 16, 0, 0)]], [[0] * 4 + [1] * 4])

png('/action/help.png', 100, [(200, (0, 0, 0, 160))])
anim('help', [[(0, 0, 0, 200, 100, 86, 136)]], [[0]])

png('/action/f_lsfs.png', 48, [(32, (80, 80, 160, 255)), (32, (100, 100, 180, 255))])
anim('f_lsfs0', [[(0, 0, 0, 32, 48, -16, -48)], [(0, 32, 0, 32, 48, -16, -48)]],
     [[0], [0] * 10 + [1] * 10])

png('/action/rf50.png', 64, [(48, (160, 40, 40, 255)), (48, (60, 20, 80, 255))])
anim('rf50', [[(0, 0, 0, 48, 64, -24, -64)], [(0, 48, 0, 48, 64, -24, -64)]],
     [[0, 0, 0, 1, 1, 1] * 2, [1, 1, 1, 0, 0, 0] * 2])

png('/action/change.png', 64, [(48, (255, 255, 255, 160)), (48, (200, 0, 200, 160))])
anim('change', [[(0, 0, 0, 48, 64, -24, -64)], [(0, 48, 0, 48, 64, -24, -64)]], [[0, 0, 1, 1]])

png('/action/fly.png', 80, [(120, (40, 120, 40, 255))])
anim('fly', [[(0, 0, 0, 120, 80, 300 - 70 * i, 140)] for i in range(6)],
     [[i for i in range(6) for _ in range(5)]])

png('/action/sky.png', 360, [(360, (30, 30, 80, 255))])
png('/action/light1.png', 200, [(40, (255, 255, 200, 200))])
png('/action/light2.png', 200, [(40, (200, 200, 255, 200))])
anim('sky', [[(0, 0, 0, 360, 360, 0, 0), (1, 0, 0, 40, 200, 80, 0)],
             [(0, 0, 0, 360, 360, 0, 0), (2, 0, 0, 40, 200, 240, 0)]], [[0, 0, 0, 1, 1, 1]])

png('/action/sk0.png', 32, [(32, (255, 120, 0, 220)), (32, (255, 220, 0, 220))])
anim('sk0', [[(0, 0, 0, 32, 32, -16, -16)], [(0, 32, 0, 32, 32, -16, -16)]],
     [[0, 0, 1, 1] * 2, [1, 1, 0, 0]])

png('/action/sk25.png', 40, [(40, (150, 100, 50, 230)), (40, (230, 150, 60, 200))])
anim('sk25', [[(0, 0, 0, 20, 20, -10, -20)], [(0, 0, 0, 40, 40, -20, -40)], [(0, 40, 0, 40, 40, -20, -40)]],
     [[0, 0, 1, 1, 2, 2, 2, 2]])

png('/action/sk32.png', 48, [(16, (255, 255, 220, 230)), (24, (255, 230, 90, 200))])
anim('sk32', [[(0, 0, 0, 16, 16, -8, -8)], [(0, 0, 0, 8, 8, -4, -4)], [(0, 16, 0, 24, 48, -12, -48)]],
     [[0, 1, 0, 1], [2, 2, 2, 2]])


def figure(name, w, h, body, seqs):
    """Flat-colour unit facing right, anchor = bottom centre of the feet. Image cells: body, hurt, glow,
    weapon (24), shot (12). Frames: 0 stand, 1 step, 2 hurt, 3 dying, 4 lying, 5 skill pose,
    6 wind-up, 7 strike, 8/9 projectile."""
    png('/action/%s.png' % name, h, [(w, body), (w, (255, 255, 255, 255)), (w, (255, 230, 90, 255)),
                                     (24, (70, 70, 70, 255)), (12, (255, 255, 160, 255))])
    fig = lambda cell, dx=0, dy=0: (0, cell * w, 0, w, h, dx - w // 2, dy - h)
    weapon_x = 3 * w
    anim(name, [[fig(0)], [fig(0, 0, -2)], [fig(1, -2)], [(0, 0, 0, w, h // 2, -w // 2, -h // 2)],
                [(0, 0, 0, w, 10, -w, -10), (0, 0, 0, w, 10, 0, -10)], [fig(2)],
                [fig(0), (0, weapon_x, 0, 6, 20, w // 2 - 4, -h - 12)], [fig(0), (0, weapon_x, 0, 24, 6, w // 2, -h // 2)],
                [(0, weapon_x + 24, 0, 12, 8, 0, -h // 2)], [(0, weapon_x + 24, 0, 8, 8, 2, -h // 2)]], seqs)


# Sequences: 0 stand, 1 walk, 2 hurt, 3 die, then (party) 4 lying, 5 skill, 6/7 attack, (enemy) 4/5 attack,
# then projectiles (fired from sequenceCount-2 / sequenceCount-1). A swing hits at its middle step.
BASE = [[0], [0, 0, 1, 1], [2, 2, 2, 2], [2, 3, 3, 4]]
SWING = [6, 6, 7, 7]
SHOT = [8, 9]
# role.tbd: one animation "role<id>" (field and battle). 露娜 (2) shoots on 6 (step 2) and 7 (step 7),
# 凯瑟琳 (4) on 6 (step 2).
for rid, colour in enumerate([(230, 230, 240), (40, 90, 200), (60, 170, 80), (170, 60, 170),
                              (200, 80, 120), (150, 120, 70), (200, 40, 40)]):
    second_swing = [6] * 4 + [7] * 4 if rid == 2 else SWING
    shots = {2: [SHOT, SHOT], 4: [SHOT]}.get(rid, [])
    figure('role%d' % rid, 28, 48, colour + (255,), BASE + [[4], [5] * 4, SWING, second_swing] + shots)
# enemy.tbd: "e<id>": 野狼, 山贼, 玄铁傀儡
for eid, (w, h, colour) in enumerate([(44, 28, (120, 110, 100)), (30, 48, (130, 60, 30)),
                                      (44, 56, (60, 60, 80)), (56, 36, (70, 60, 60))]):
    figure('e%d' % eid, w, h, colour + (255,), BASE + [SWING, [6, 7, 7, 6]])
# npc.tbd: "npc<id>", stand and walk
for nid, colour in enumerate([(180, 150, 90), (90, 160, 160), (100, 80, 70), (120, 140, 60)]):
    figure('npc%d' % nid, 24, 40, colour + (255,), BASE[:2])


def midi(name, notes):
    """/mid/<name>.mid: one track, one note after another (a quarter each), looped by the game."""
    ev = b'\x00\xff\x51\x03\x07\xa1\x20\x00\xc0\x00'
    for n in notes:
        ev += bytes([0, 0x90, n, 100, 0x60, 0x80, n, 0])
    ev += b'\x00\xff\x2f\x00'
    write('/mid/%s.mid' % name, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(ev)) + ev)


midi('1', [67, 64, 67, 72, 71, 67, 64, 60])  # village (100.s)
midi('5', [57, 57, 60, 57, 62, 60, 57, 55])  # battle (enterBattle)
