#!/usr/bin/env python3
"""Rewrites the package names inside META-INF/*.kotlin_module of the shaded jar (in place) to their
shadow.* names, as the shade plugin did for the classes; Kotlin finds top-level functions through them.
Also relocates the method descriptors ("(Lokio/ByteString;)V") that the Kotlin metadata of the classes
keeps as strings, which the shade plugin leaves as they were: with them Kotlin finds the JVM names of
properties (Message.unknownFields is read through unknownFields(), not getUnknownFields())."""
import sys, zipfile, os, re

PACKAGES = ("okio", "okhttp3", "retrofit2", "retrofit", "com.squareup.wire", "com.squareup.tape", "flow",
            "leakcanary", "com.squareup.picasso", "com.squareup.sqlbrite3", "timber.log", "com.google.gson",
            "com.squareup.workflow", "com.bugsnag.android")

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

DESCRIPTOR = re.compile(rb"(?<=[(;)\[])L(" + b"|".join(re.escape(p.replace(".", "/").encode()) for p in PACKAGES) + rb")/")

def patch_class(data):
    """The class with each constant string that is a method descriptor relocated."""
    count = int.from_bytes(data[8:10], "big")
    out = bytearray(data[:10])
    i, k = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while k < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + n]
            if text.startswith(b"("):
                text = DESCRIPTOR.sub(rb"Lshadow/\1/", text)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + n
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        k += 2 if tag in (5, 6) else 1
    return bytes(out) + data[i:]

def main(jar):
    tmp = jar + ".tmp"
    with zipfile.ZipFile(jar) as zin, zipfile.ZipFile(tmp, "w", zipfile.ZIP_DEFLATED) as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename.endswith(".kotlin_module"):
                data = patch(data)
            elif info.filename.startswith("shadow/") and info.filename.endswith(".class"):
                data = patch_class(data)
            zout.writestr(info, data)
    os.replace(tmp, jar)

if __name__ == "__main__":
    main(sys.argv[1])
