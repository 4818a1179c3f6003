#!/usr/bin/env python3
"""Rewrites the package names inside META-INF/*.kotlin_module of the shaded jar (in place) to their
shadow.* names, as the shade plugin did for the classes; Kotlin finds top-level functions through them."""
import sys, zipfile, os, re

PACKAGES = ("okio", "okhttp3", "retrofit2", "retrofit", "com.squareup.wire", "com.squareup.tape", "flow",
            "leakcanary", "com.squareup.picasso", "com.squareup.sqlbrite3", "timber.log", "com.google.gson")

def relocate(name):
    for p in PACKAGES:
        if name == p or name.startswith(p + "."):
            return "shadow." + name
    return name

def varint(b, i):
    shift = result = 0
    while True:
        c = b[i]; i += 1
        result |= (c & 0x7f) << shift; shift += 7
        if not c & 0x80:
            return result, i

def enc_varint(n):
    out = bytearray()
    while True:
        c = n & 0x7f; n >>= 7
        out.append(c | (0x80 if n else 0))
        if not n:
            return bytes(out)

def fields(b):
    i = 0
    while i < len(b):
        key, j = varint(b, i); wt = key & 7
        if wt == 0: _, k = varint(b, j); yield key, b[j:k], None; i = k
        elif wt == 2: n, k = varint(b, j); yield key, None, b[k:k + n]; i = k + n
        elif wt == 5: yield key, b[j:j + 4], None; i = j + 4
        elif wt == 1: yield key, b[j:j + 8], None; i = j + 8
        else: raise ValueError("wire type %d" % wt)

def rewrite(b, strings, messages):
    """strings: field numbers holding a package name; messages: field number -> (strings, messages) of a sub-message"""
    out = bytearray()
    for key, raw, data in fields(b):
        out += enc_varint(key)
        if data is None:
            out += raw; continue
        f = key >> 3
        if f in strings:
            data = relocate(data.decode()).encode()
        elif f in messages:
            data = rewrite(data, *messages[f])
        out += enc_varint(len(data)) + data
    return bytes(out)

PARTS = ({1}, {})
MODULE = ({3}, {1: PARTS, 2: PARTS})

def patch(content):
    n = int.from_bytes(content[:4], "big")
    head = 4 + 4 * n
    version = [int.from_bytes(content[4 + 4 * k:8 + 4 * k], "big") for k in range(n)]
    if version >= [1, 4]:
        head += 4   # flags
    return content[:head] + rewrite(content[head:], *MODULE)

def main(jar):
    tmp = jar + ".tmp"
    with zipfile.ZipFile(jar) as zin, zipfile.ZipFile(tmp, "w", zipfile.ZIP_DEFLATED) as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename.endswith(".kotlin_module"):
                data = patch(data)
            zout.writestr(info, data)
    os.replace(tmp, jar)

if __name__ == "__main__":
    main(sys.argv[1])
