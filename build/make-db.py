#!/usr/bin/env python3
"""Builds the app's generated assets from text kept in the repo.

Usage: python3 build/make-db.py <asset-dir> [<study-guide-dir>] [<server-files-dir>]

Writes into <asset-dir>:
  easyworship.sqlite    src/main/db/easyworship.sql loaded into SQLite, user_version 20, padded
                        with a zeroblob row to the size Database.hasBeenSetUp requires
  midi/<n>.mid          a short melody for every hymn in Hymns_content (HomeActivity.playMidi,
                        HymnFragment)
  view.png, close.png, play.png
                        plain placeholders for the study guide page (StudyProvider)
Writes into <study-guide-dir> (default target/studyguide):
  <quarter>.zip         one archive per folder of src/main/studyguide, in the format that
                        StudyGuideInstaller unpacks: top-level <yyyy-MM-dd>.json entries, no
                        directory entries. The server serves it as sabbathschoolquarterly/<quarter>.zip.
Writes into <server-files-dir> (default target/server), which the server stand-in serves:
  newaccount/SDAHHymnTemplate.zip
                        the hymn translation template (NewTranslationActivity): <n>.txt for every hymn
                        in Hymns_content, its title and verses, as TranslationPreviewActivity and
                        HymnTranslationActivity read them
"""
import os
import sqlite3
import struct
import sys
import zipfile
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SQL = os.path.join(ROOT, "src", "main", "db", "easyworship.sql")
STUDY = os.path.join(ROOT, "src", "main", "studyguide")

DATABASE_VERSION = 20           # Database.DATABASE_VERSION
FILESIZE = 59200000 + 9619968   # Database.filesize


def build_database(path):
    tmp = path + ".tmp"
    if os.path.exists(tmp):
        os.remove(tmp)
    db = sqlite3.connect(tmp)
    with open(SQL, encoding="utf-8") as f:
        db.executescript(f.read())
    db.execute("PRAGMA user_version = %d" % DATABASE_VERSION)
    # Padding: zero bytes, so the packaged (deflated) asset stays small.
    db.execute("CREATE TABLE padding (data BLOB)")
    db.commit()
    while True:
        size = db.execute("PRAGMA page_count").fetchone()[0] * db.execute("PRAGMA page_size").fetchone()[0]
        if size >= FILESIZE:
            break
        db.execute("INSERT INTO padding VALUES (zeroblob(?))", (FILESIZE - size + 65536,))
        db.commit()
    hymns = [r[0] for r in db.execute("SELECT c2hymn_num FROM Hymns_content ORDER BY c2hymn_num")]
    db.close()
    os.replace(tmp, path)
    return hymns


# Melodies as (note, beats); note names with octave, "r" for a rest.
MELODIES = {
    1: "D4 1,D4 1,F#4 1,F#4 1,A4 2,A4 2,B4 1.5,B4 .5,B4 1,A4 1,F#4 2,A4 2",
    2: "D4 1,G4 2,B4 .5,G4 .5,B4 2,A4 1,G4 2,E4 1,D4 2,D4 1,G4 2,B4 .5,G4 .5,B4 2,A4 1,D5 3",
    3: "Bb4 1,Bb4 1,G4 1,Eb4 1,D4 1,C4 1,Bb3 2,Eb4 1,Eb4 1,F4 1,G4 1,F4 2",
    4: "F#4 1,E4 1,D4 1,A4 2,G4 1,F#4 1,E4 1,D4 1,E4 3",
    5: "E4 1,E4 1,G4 1,C5 2,B4 1,A4 1,G4 1,E4 1,G4 2,F4 1,E4 3",
    6: "C4 1,C4 1,D4 1,C4 1,A4 1,A4 1,G4 2,F4 1,F4 1,A4 1,F4 1,E4 3",
    7: "C5 1,C5 1,C5 1,G4 1,A4 1,B4 1,C5 2,B4 1,A4 1,A4 1,G4 2",
    8: "F4 1.5,G4 .5,F4 1,D4 3,F4 1.5,G4 .5,F4 1,D4 3,C5 2,C5 1,A4 3,Bb4 2,Bb4 1,F4 3",
}
DEFAULT_MELODY = "C4 1,D4 1,E4 1,F4 1,G4 2,E4 1,C4 3"
NOTE_BASE = {"C": 0, "D": 2, "E": 4, "F": 5, "G": 7, "A": 9, "B": 11}


def pitch(name):
    base = NOTE_BASE[name[0]]
    rest = name[1:]
    if rest[0] == "#":
        base, rest = base + 1, rest[1:]
    elif rest[0] == "b":
        base, rest = base - 1, rest[1:]
    return 12 * (int(rest) + 1) + base


def varlen(n):
    out = [n & 0x7F]
    n >>= 7
    while n:
        out.insert(0, (n & 0x7F) | 0x80)
        n >>= 7
    return bytes(out)


def midi(melody, tempo_bpm=90):
    ppq = 480
    track = bytearray()
    track += b"\x00\xff\x51\x03" + struct.pack(">I", 60000000 // tempo_bpm)[1:]
    track += b"\x00\xc0\x00"  # piano
    for item in melody.split(","):
        name, beats = item.split()
        ticks = int(float(beats) * ppq)
        if name == "r":
            track += varlen(ticks) + b"\x80\x3c\x00"
            continue
        p = pitch(name)
        track += b"\x00" + bytes([0x90, p, 80])
        track += varlen(ticks) + bytes([0x80, p, 0])
    track += b"\x00\xff\x2f\x00"
    header = b"MThd" + struct.pack(">IHHH", 6, 0, 1, ppq)
    return header + b"MTrk" + struct.pack(">I", len(track)) + bytes(track)


def png_circle(rgb, size=48):
    """One filled circle of one colour on a transparent square."""
    rows = bytearray()
    c = (size - 1) / 2.0
    r2 = (size / 2.0 - 1) ** 2
    for y in range(size):
        rows.append(0)
        for x in range(size):
            inside = (x - c) ** 2 + (y - c) ** 2 <= r2
            rows += bytes(rgb) + (b"\xff" if inside else b"\x00")

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(rows), 9)) + chunk(b"IEND", b""))


def write(path, data):
    with open(path, "wb") as f:
        f.write(data)


def build_study_guides(out_dir):
    if not os.path.isdir(STUDY):
        return
    os.makedirs(out_dir, exist_ok=True)
    for quarter in sorted(os.listdir(STUDY)):
        src = os.path.join(STUDY, quarter)
        if not os.path.isdir(src):
            continue
        with zipfile.ZipFile(os.path.join(out_dir, quarter + ".zip"), "w", zipfile.ZIP_DEFLATED) as z:
            for name in sorted(os.listdir(src)):
                if name.endswith(".json") or name.endswith(".jpg"):
                    z.write(os.path.join(src, name), name)


def build_template(database, path):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    db = sqlite3.connect(database)
    with zipfile.ZipFile(path, "w", zipfile.ZIP_DEFLATED) as z:
        for n, title, text in db.execute("SELECT c2hymn_num, c3title, c1text FROM Hymns_content ORDER BY c2hymn_num"):
            # "1 - Holy, Holy, Holy" heads the text as "Holy, Holy, Holy"; the key line is the app's own.
            z.writestr("%d.txt" % n, text.replace(title, title.split(" - ", 1)[-1], 1).replace("hymn_key_note\n\n", ""))
    db.close()


def main():
    if len(sys.argv) < 2:
        sys.exit("usage: make-db.py <asset-dir> [<study-guide-dir>] [<server-files-dir>]")
    assets = sys.argv[1]
    study_dir = sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, "target", "studyguide")
    server_dir = sys.argv[3] if len(sys.argv) > 3 else os.path.join(ROOT, "target", "server")
    os.makedirs(os.path.join(assets, "midi"), exist_ok=True)

    hymns = build_database(os.path.join(assets, "easyworship.sqlite"))
    for n in hymns:
        write(os.path.join(assets, "midi", "%d.mid" % n), midi(MELODIES.get(n, DEFAULT_MELODY)))

    write(os.path.join(assets, "view.png"), png_circle((0x1E, 0x88, 0xE5)))
    write(os.path.join(assets, "close.png"), png_circle((0x75, 0x75, 0x75)))
    write(os.path.join(assets, "play.png"), png_circle((0x43, 0xA0, 0x47)))

    build_study_guides(study_dir)
    build_template(os.path.join(assets, "easyworship.sqlite"), os.path.join(server_dir, "newaccount", "SDAHHymnTemplate.zip"))


if __name__ == "__main__":
    main()
