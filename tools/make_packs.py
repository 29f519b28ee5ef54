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
