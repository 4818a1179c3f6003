#!/usr/bin/env python3
"""Called by wire.sh: wire_defaults.py FILE.java ...
The account-status messages (com.squareup.server.account.protos) are read through populateDefaults()
and overlay(), as the tree's own LoyaltyProgram and Tutorial are: give every message class of the
generated files those two methods (through shadow.com.squareup.wired.Wired) and their interfaces."""
import re
import sys

CLASS = re.compile(r'(public (?:static )?final class (\w+) extends (?:Android)?Message<([\w.]+), [\w.]+>) \{\n')
METHODS = '''
  @Override
  public {t} populateDefaults() {{
    return Wired.populateDefaults(this);
  }}

  @Override
  public {t} overlay({t} b) {{
    return Wired.overlay(this, b);
  }}
'''
IMPORTS = ('import shadow.com.squareup.wired.OverlaysMessage;\n'
           'import shadow.com.squareup.wired.PopulatesDefaults;\n'
           'import shadow.com.squareup.wired.Wired;\n')

for path in sys.argv[1:]:
    src = open(path, encoding='utf-8').read()
    out = CLASS.sub(lambda m: '%s implements PopulatesDefaults<%s>, OverlaysMessage<%s> {\n%s'
                    % (m.group(1), m.group(3), m.group(3), METHODS.format(t=m.group(3))), src)
    if out != src:
        out = re.sub(r'^(package [\w.]+;\n)', lambda m: m.group(1) + '\n' + IMPORTS, out, count=1, flags=re.M)
        open(path, 'w', encoding='utf-8').write(out)
