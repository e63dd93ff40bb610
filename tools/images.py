#!/usr/bin/env python3
"""Writes placeholder PNGs (flat colour, 1px border) for every image the game loads outside /action and /map.

Sizes follow the code that slices them: a strip of N frames of fw x fh is N*fw wide (drawFrame cuts row-major).
Run from anywhere: python3 tools/images.py
"""
import os, struct, zlib

# path: (width, height)   -- why
IMAGES = {
    '/sp.png': (360, 360),              # logo 1 (constructor)
    '/cp.png': (360, 360),              # logo 2 (updateFrame state 0)
    '/pic/back': (45, 23),              # back button, bottom right
    '/pic/ql_icon': (40, 30),           # dragon icon, bottom centre
    '/pic/menu_bar': (45, 46),          # 2 soft-key frames stacked: width x height/2
    '/pic/wh_icon': (24, 24),           # help icon, top right
    '/pic/load': (266, 40),             # loading anim: 7 frames 38x40
    '/pic/yes': (24, 24),
    '/pic/no': (24, 24),                # close icon, bottom right
    '/pic/cover': (360, 360),           # title cover
    '/pic/l': (10, 10),                 # title arrow, both sides of the item
    '/pic/uibg': (360, 24, 128),        # dimming strip tiled down the screen (help, transform, title dialogs; game over closes it in
                                        # row by row from the top and bottom): full width, half transparent
    '/pic/ui_2': (64, 16),              # pointer: 4 frames 16x16 (frameSequence 0..3)
    '/pic/ui_3': (6, 6),                # frame corner, drawn 6px in from each corner
    '/pic/ar': (12, 12),                # scroll / value arrow
    '/pic/ui_2_2': (41, 14),            # HP bar: empty row 41x7 over full row 41x7
    '/pic/ui_2_6': (30, 6),             # pips: 5 frames 6x6
    '/pic/ui_2_3': (70, 9),             # digits 0-9, 7px each (width/10)
    '/pic/ui_2_4': (8, 8),
    '/pic/bar': (200, 20),              # spoils panel header (height/2 overlaps the panel)
    '/pic/g': (15, 15),                 # gold icon
    '/pic/task': (15, 15),              # quest icon
    '/pic/item': (150, 15),             # 10 icons 15x15 (width/10)
    '/pic/equip': (150, 15),            # 10 slot icons 15x15 (frame i or i+5)
    '/pic/showexpnum': (77, 9),         # 11 glyphs "/0123456789" (width/11)
    '/pic/showexplvup': (30, 12),       # level-up badge
    '/pic/showexplvupnum': (70, 9),     # digits 0-9 (width/10)
    '/pic/ui_2_1': (36, 9),             # status icons: 4 frames 9x9
    '/pic/ui_2_5': (20, 6),             # badge under the pips
    '/pic/ui_2_11': (25, 25),           # potion
    '/pic/item_b': (400, 25),           # item icons: 16 frames 25x25 (by iconIndex)
    '/pic/ui_2_8': (90, 24),            # frame top, drawn twice mirrored from 180 - width
    '/pic/ui_2_9': (8, 16),             # list edge, tiled down both sides
    '/pic/skillbar': (156, 8),          # frame bottom, 2 * 90 - 24 wide
    '/pic/shead': (56, 14),             # member heads: 4 frames 14x14 (width/4)
    '/pic/item_c': (136, 34),           # battle slot frames: 4 frames 34x34 (width/4)
    '/pic/ui_nu': (34, 34),
    '/pic/item_bg': (34, 34),           # battle item slot
    '/pic/item_d': (306, 34),           # skill slot icons: 9 frames 34x34 (width/9)
    '/pic/mask': (34, 34),              # cool-down mask over a slot
    '/pic/gameover': (132, 30),         # band: 32px tile + 100px title, 30 high
    '/pic/sky20': (360, 360),           # full-screen slideshow
    '/pic/sky21': (360, 120),           # drawn at the bottom
    '/pic/sky22': (224, 100),           # drawn at 68,25
    '/pic/thunder': (60, 200),
    '/pic/ui_1': (238, 70),             # menu tabs: row 0 whole bar 238x35, row 1 seven tabs 34x35
    '/pic/ui_items_2': (51, 17),        # 3 item-tab icons 17x17
    '/pic/itemshoparrow': (8, 12),
    '/pic/itemshopicon': (40, 40),
    '/pic/equipshopicon': (40, 40),
    '/pic/makeshopicon': (40, 40),
    '/pic/skip': (40, 20),
}
for n in range(7):                      # role template ids 0..6
    IMAGES['/pic/ui_h%d' % n] = (32, 42)        # HUD portrait, frame 0 of 32x42
    IMAGES['/pic/sh%d' % n] = (103, 30)         # skill band: 32px tile + 71px title
for n in range(8):
    IMAGES['/pic/menu_h%d' % n] = (26, 52)      # menu portrait: 2 frames 26x26 stacked
for n in range(1, 11):
    IMAGES['/pic/head_%d' % n] = (80, 100)      # dialogue / status portrait


def png(w, h, fill, edge, alpha=None):
    rows = []
    for y in range(h):
        row = bytearray(b'\0')
        for x in range(w):
            row += bytes(edge if x in (0, w - 1) or y in (0, h - 1) else fill) + (bytes([alpha]) if alpha else b'')
        rows.append(bytes(row))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6 if alpha else 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


def main():
    out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
    for path, size in sorted(IMAGES.items()):
        w, h = size[:2]
        name = path if path.endswith('.png') else path + '.png'
        crc = zlib.crc32(name.encode())
        fill = (0x40 + (crc & 0x7f), 0x40 + (crc >> 8 & 0x7f), 0x40 + (crc >> 16 & 0x7f))
        edge = tuple(v // 2 for v in fill)
        target = os.path.join(out, name.lstrip('/'))
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, 'wb') as f:
            f.write(png(w, h, fill, edge, *size[2:]))
    print('%d images written under %s' % (len(IMAGES), os.path.normpath(out)))


main()
