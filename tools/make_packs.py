#!/usr/bin/env python3
"""Writes the placeholder image packs (src/main/resources/*.dat): each entry a plain one-colour PNG
of the size the code needs. Pack layout (PackedImageLoader): int count N, N int offsets relative
to the end of the header, then the images; entry i spans offsets[i]..offsets[i+1].
Run from the project root: python3 tools/make_packs.py"""
import os, struct, zlib

# pack -> {index: (width, height, 0xRRGGBBAA)}; indices left out are 1x1 transparent.
PACKS = {
    "logo.dat": {0: (120, 60, 0x3C8C3CFF)},
    "ui.dat": {
        0: (10, 10, 0xC8C8C8FF),     # atlas: dialog corners, four 5x5 quadrants
        5: (6, 95 * 12, 0xFFFFFFFF), # glyphs of ' '..'~', 6x12 each, stacked
        6: (25 * 12, 12, 0xFFD700FF), # 25 smileys of 12x12 side by side
        7: (64, 96, 0x8080C0FF),     # tile sheet: 6 bands of 16, four 16x16 icons each
        8: (5, 5, 0x0199CAFF),       # item form line bullet
        9: (9, 5, 0x0199CAFF),       # item form "more below" arrow
        10: (10, 10, 0xFFD700FF),    # bet game coin icon
    },
    # Animal: markers, base shadows (67 cursor: two 18x18 frames, 71 selector: two 28x27 frames)
    "barn.dat": {67: (36, 18, 0xFF4040FF), 69: (40, 12, 0x00000060), 70: (16, 16, 0x808080FF),
                 71: (56, 27, 0xFFFF40FF), 75: (64, 16, 0x00000060)},
    # FarmAssets: farm-animal part images, in the order of its load methods
    "animal.dat": dict(enumerate(
        [(14, 18, 0xFFF8E0FF), (14, 18, 0xFFF8E0FF), (14, 18, 0xC8C8C8FF)]  # Kind1Stage0
        + [(w, h, 0xFFF8E0FF) for w, h in [(14, 18), (14, 18)]]  # Kind1Stage0Animation
        + [(w, h, 0xE8C840FF) for w, h in [(32, 18), (34, 18), (30, 12), (30, 10)]]  # Kind1Stage1
        + [(w, h, 0xE8C840FF) for w, h in [(14, 9), (18, 9)]]  # Kind1Stage2Shared
        + [(w, h, 0xE8C840FF) for w, h in [(22, 15), (12, 14), (12, 14), (28, 27), (28, 28), (40, 20), (40, 21)]]  # Kind1Stage2Gender0
        + [(w, h, 0xC8A020FF) for w, h in [(26, 22), (26, 21), (34, 20), (12, 14), (12, 14), (32, 30), (30, 31), (46, 15)]]  # Kind1Stage2Gender1
        + [(w, h, 0xE8A0A8FF) for w, h in [(38, 14), (38, 14), (38, 16), (38, 14)]]  # Kind2Stage1
        + [(w, h, 0xE8A0A8FF) for w, h in [(40, 17), (40, 17), (12, 14), (12, 14)]]  # Kind2Stage2Shared
        + [(w, h, 0xE8A0A8FF) for w, h in [(46, 35), (70, 42), (72, 42), (72, 40), (72, 40)]]  # Kind2Stage2Gender0
        + [(w, h, 0xC87880FF) for w, h in [(56, 36), (80, 46), (82, 44), (76, 41), (76, 42)]]  # Kind2Stage2Gender1
        + [(w, h, 0xA07040FF) for w, h in [(28, 9), (28, 9), (12, 14), (12, 14), (26, 19), (52, 27), (52, 27), (54, 26), (54, 25)]]  # Kind3Stage1
        + [(w, h, 0xA07040FF) for w, h in [(12, 14), (12, 14)]]  # Kind3Stage2Shared
        + [(w, h, 0xA07040FF) for w, h in [(38, 24), (38, 24), (42, 38), (82, 50), (78, 51), (78, 46), (86, 44)]]  # Kind3Stage2Gender0
        + [(w, h, 0x805020FF) for w, h in [(38, 24), (38, 24), (44, 37), (78, 51), (78, 50), (78, 46), (86, 43)]]  # Kind3Stage2Gender1
    )),
    # Avatar (paper doll, poses, NPC types 1-4), ThrowAimer (0-6), BetGameScreen (82/83 = NPC 3 poses)
    "profile.dat": {
        0: (16, 6, 0xFFFFFFFF), 1: (14, 10, 0xFFFFFFFF), 2: (14, 10, 0xFFFFFFFF),  # throw style 1: flat/up/down
        3: (12, 12, 0xFF8000FF), 4: (12, 12, 0xFF8000FF), 5: (12, 12, 0xFF8000FF), 6: (16, 16, 0xFF4000FF),  # style 2
        7: (30, 30, 0x4080FFFF), 8: (26, 44, 0x4080FFFF), 9: (30, 30, 0x40C0FFFF), 10: (30, 44, 0x40C0FFFF),  # overlay actions
        24: (40, 71, 0xF0C8A0FF),  # body sheet: torso {0,0,40,51}, legs {22,51,18,20} / {0,51,22,20}
        25: (23, 13, 0xF0C8A0FF),  # blink
        27: (22, 12, 0x603010FF), 28: (22, 10, 0x202020FF), 29: (22, 10, 0x202020FF),  # default shoes, eyes x2
        30: (70, 13, 0x2040A0FF),  # default trousers: two frames side by side
        31: (46, 24, 0x402010FF), 32: (50, 22, 0x402010FF),  # default hair by style
        # poses (Avatar.setPose): widths as poseFrameOffsets gives them
        33: (27, 40, 0xFF60A0FF), 34: (67, 24, 0xFF60A0FF), 35: (26, 12, 0xFF60A0FF), 36: (26, 12, 0xFF60A0FF),
        37: (26, 12, 0xFF60A0FF), 38: (30, 14, 0xFF60A0FF), 41: (28, 12, 0xFF60A0FF), 42: (24, 10, 0xFF60A0FF),
        43: (47, 42, 0xFF60A0FF), 44: (26, 12, 0xFF60A0FF), 45: (22, 12, 0xFF60A0FF), 46: (24, 12, 0xFF60A0FF),
        47: (27, 14, 0xFF60A0FF), 48: (27, 14, 0xFF60A0FF), 49: (23, 12, 0xFF60A0FF), 50: (35, 12, 0xFF60A0FF),
        51: (36, 13, 0xFF60A0FF), 52: (26, 12, 0xFF60A0FF), 53: (23, 12, 0xFF60A0FF), 54: (25, 12, 0xFF60A0FF),
        39: (16, 16, 0x3060C0FF), 40: (16, 16, 0xC03060FF),  # player icons by style
        67: (10, 10, 0xFFD700FF),  # name background tile
        60: (40, 50, 0xC03060FF), 68: (40, 50, 0x3060C0FF),  # ProfileForm look buttons (second, first)
        # NPC types 1-4: body, walk 1, walk 2, pose 1, pose 2 (widths as npcFrameOffsets gives them)
        69: (28, 21, 0x8040C0FF), 70: (20, 13, 0x602090FF), 71: (23, 13, 0x602090FF), 72: (46, 44, 0xA060E0FF), 73: (46, 63, 0xA060E0FF),
        74: (29, 21, 0x40A040FF), 75: (24, 12, 0x207020FF), 76: (23, 12, 0x207020FF), 77: (42, 37, 0x60C060FF), 78: (42, 61, 0x60C060FF),
        79: (31, 20, 0xC04040FF), 80: (19, 12, 0x902020FF), 81: (22, 12, 0x902020FF), 82: (42, 44, 0xE06060FF), 83: (42, 60, 0xE06060FF),
        84: (64, 68, 0x40A0A0FF), 85: (26, 7, 0x207070FF), 86: (28, 7, 0x207070FF), 87: (25, 20, 0x60C0C0FF), 88: (25, 35, 0x60C0C0FF),
        90: (40, 10, 0x00000060),  # shadow
        # MiniGame (fishing): 61 float, 62/63 hooked fish, 64-66 rod poses (30 wide), 92-99 splash frames
        61: (6, 6, 0xFF2020FF), 62: (14, 8, 0xC0C0E0FF), 63: (14, 8, 0xA0A0D0FF),
        64: (30, 24, 0x8B5A2BFF), 65: (30, 30, 0x8B5A2BFF), 66: (30, 36, 0x8B5A2BFF),
        **{i: (8 + 2 * (i - 92), 6, 0xA0D8FFFF) for i in range(92, 100)},
    },
    # BattleState (duel room): 0 special, 1 icon, 2 host pointer, 3 turn icon, 4 banner, 5/7 particles,
    # 6/8 projectiles, 9/10 attack frames, 11/12 weapon flash, 13 background
    "battle.dat": {0: (20, 20, 0xFFD700FF), 1: (16, 16, 0xFFD700FF), 2: (12, 12, 0xFF4040FF), 3: (14, 14, 0x40A0FFFF),
                   4: (120, 30, 0xC04040FF), 5: (6, 6, 0xFFFF80FF), 6: (20, 12, 0xFF8000FF), 7: (6, 6, 0xFFC080FF),
                   8: (16, 12, 0xFF4000FF), 9: (40, 12, 0xFFA040FF), 10: (40, 12, 0xFFC060FF), 11: (24, 24, 0xFFFFFFFF),
                   12: (24, 24, 0xFFFF80FF), 13: (240, 320, 0x304060FF)},
    # Avatar.nameIcon (20), BetGameScreen reel symbols (24: 6 vertical bands of 30x30)
    "common.dat": {20: (10, 10, 0xFFD700FF), 24: (30, 180, 0xE0A020FF),
                   # chat/shop: 5 shop row icon, 19 chat selected-line marker, 30 panel texture,
                   # 31 timer icon, 32 five 14x14 tick frames, 33 two 14x14 spinner frames, 34 lock icon
                   5: (16, 16, 0x80C040FF), 19: (6, 6, 0xFF8000FF), 30: (20, 20, 0xDCD9D8FF),
                   31: (12, 12, 0x4060A0FF), 32: (70, 14, 0x4060A0FF), 33: (28, 14, 0x4060A0FF), 34: (10, 12, 0xC0A000FF)},
}


def png(w, h, rgba):
    px = struct.pack(">I", rgba)
    raw = b"".join(b"\0" + px * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def pack(entries):
    images = [png(*entries.get(i, (1, 1, 0))) for i in range(max(entries) + 1)]
    offsets, pos = [], 0
    for img in images:
        offsets.append(pos)
        pos += len(img)
    offsets.append(pos)
    return struct.pack(">I", len(offsets)) + b"".join(struct.pack(">I", o) for o in offsets) + b"".join(images)


if __name__ == "__main__":
    out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")
    os.makedirs(out, exist_ok=True)
    for name, entries in PACKS.items():
        with open(os.path.join(out, name), "wb") as f:
            f.write(pack(entries))
