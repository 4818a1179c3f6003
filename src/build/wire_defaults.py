#!/usr/bin/env python3
"""Called by wire.sh: wire_defaults.py PROTO_DIR FILE.java ...
The account-status messages (com.squareup.server.account.protos) are read through populateDefaults()
and overlay(), as the tree's own LoyaltyProgram and Tutorial are: give every message class of the
generated files those two methods (through shadow.com.squareup.wired.Wired) and their interfaces.
populateDefaults() sets the unset fields that declare a [default = ...] in PROTO_DIR's .proto files."""
import glob
import os
import re
import sys

FIELD = re.compile(r'^\s*(?:optional|required)\s+[\w.]+\s+(\w+)\s*=\s*\d+\s*\[\s*default\s*=')


def defaulted_fields(proto_dir):
    """Simple message name -> names of its fields that declare a default."""
    result = {}
    for path in glob.glob(os.path.join(proto_dir, '**', '*.proto'), recursive=True):
        stack = []
        for line in open(path, encoding='utf-8'):
            line = line.split('//')[0]
            m = re.match(r'^\s*(message|enum)\s+(\w+)\s*\{', line)
            if m:
                stack.append(m.group(2) if m.group(1) == 'message' else None)
                result.setdefault(stack[-1], [])
                continue
            f = FIELD.match(line)
            if f and stack and stack[-1]:
                result[stack[-1]].append(f.group(1))
            if '}' in line and stack:
                stack.pop()
    return result

CLASS = re.compile(r'(public (?:static )?final class (\w+) extends (?:Android)?Message<([\w.]+), [\w.]+>) \{\n')
METHODS = '''
  @Override
  public {t} populateDefaults() {{
    return Wired.populateDefaults(this{names});
  }}

  @Override
  public {t} overlay({t} b) {{
    return Wired.overlay(this, b);
  }}
'''
IMPORTS = ('import shadow.com.squareup.wired.OverlaysMessage;\n'
           'import shadow.com.squareup.wired.PopulatesDefaults;\n'
           'import shadow.com.squareup.wired.Wired;\n')

DEFAULTED = defaulted_fields(sys.argv[1])
for path in sys.argv[2:]:
    src = open(path, encoding='utf-8').read()
    out = CLASS.sub(lambda m: '%s implements PopulatesDefaults<%s>, OverlaysMessage<%s> {\n%s'
                    % (m.group(1), m.group(3), m.group(3), METHODS.format(
                        t=m.group(3), names=''.join(', "%s"' % f for f in DEFAULTED.get(m.group(2), [])))), src)
    if out != src:
        out = re.sub(r'^(package [\w.]+;\n)', lambda m: m.group(1) + '\n' + IMPORTS, out, count=1, flags=re.M)
        open(path, 'w', encoding='utf-8').write(out)
