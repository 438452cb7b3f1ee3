#!/usr/bin/env python3
# Stand-in data for the app's backend (standin.Backend): makes the files that seed.json names,
# deterministically, into files/: solid-colour PNG thumbnails, small video clips (deterministic
# bytes behind an MP4 "ftyp" box, big enough for multi-part download and resume) and .apk placeholders.
# Usage: python3 stubs/data/make-files.py   (re-running gives the same bytes)
import hashlib, json, os, struct, zipfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "files")
CLIPS = {"clip-a.mp4": 300 * 1024, "clip-b.mp4": 450 * 1024, "clip-c.mp4": 600 * 1024}


def png(path, w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def clip(path, size):
    head = struct.pack(">I", 24) + b"ftypmp42" + struct.pack(">I", 0) + b"mp42isom"
    data, n = bytearray(head), 0
    while len(data) < size:
        data += hashlib.sha256(b"%s:%d" % (os.path.basename(path).encode(), n)).digest()
        n += 1
    with open(path, "wb") as f:
        f.write(bytes(data[:size]))


def apk(path):
    with zipfile.ZipFile(path, "w") as z:
        info = zipfile.ZipInfo("AndroidManifest.xml", (2013, 1, 1, 0, 0, 0))
        z.writestr(info, "placeholder package " + os.path.basename(path) + "\n")


def main():
    seed = json.load(open(os.path.join(HERE, "seed.json"), encoding="utf-8"))
    os.makedirs(OUT, exist_ok=True)
    names = set(["upload.png"])
    def walk(o):
        if isinstance(o, dict):
            for v in o.values():
                walk(v)
        elif isinstance(o, list):
            for v in o:
                walk(v)
        elif isinstance(o, str) and o.endswith((".png", ".apk", ".mp4")) and "/" not in o:
            names.add(o)
    walk(seed)
    for name in sorted(names):
        path = os.path.join(OUT, name)
        if name.endswith(".png"):
            c = hashlib.md5(name.encode()).digest()
            w, h = (64, 24) if name.startswith("top") else (32, 18)
            png(path, w, h, (c[0], c[1], c[2]))
        elif name.endswith(".apk"):
            apk(path)
        else:
            clip(path, CLIPS[name])
    print("%d files in %s" % (len(names), OUT))


if __name__ == "__main__":
    main()
