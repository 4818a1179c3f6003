#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after the two Wire compiler runs (wire-compiler 3.2.2,
# the version of the wire runtime the tree uses) over src/main/proto:  wire.sh <basedir> <target>
#   <target>/wire/java    Java messages (the style of the tree's com.squareup.protos.* messages)
#   <target>/wire/kotlin  Kotlin messages with --android --java_interop (the style of com.squareup.comms.protos.*)
# Copies the Java output (less com/squareup/comms and google's descriptor types) and the Kotlin output of
# com/squareup/comms into <target>/generated-sources/wire, moving the runtime's names to the relocated
# ones the tree uses: com.squareup.wire -> shadow.com.squareup.wire, okio -> shadow.okio. A class that the tree
# already holds as code (src/main/java or src/parked/java) and that a .proto only declares so that others can
# name it is not copied.
set -euo pipefail
BASE="$1"; TARGET="$2"; RAW="$TARGET/wire"; OUT="$TARGET/generated-sources/wire"
rm -rf "$OUT"; mkdir -p "$OUT"
copy() {  # copy <from> <relative file>
  local stem="${2%.*}"
  for root in "$BASE/src/main/java" "$BASE/src/parked/java"; do
    [ -e "$root/$stem.java" ] || [ -e "$root/$stem.kt" ] && return 0
  done
  mkdir -p "$OUT/$(dirname "$2")"
  sed -e 's/\bcom\.squareup\.wire\./shadow.com.squareup.wire./g' -e 's/^import okio\./import shadow.okio./' \
    "$1/$2" > "$OUT/$2"
}
(cd "$RAW/java" && find . -name '*.java' ! -path './com/squareup/comms/*' ! -path './com/google/*') |
  while read -r f; do copy "$RAW/java" "${f#./}"; done
if [ -d "$RAW/kotlin/com/squareup/comms" ]; then
  (cd "$RAW/kotlin" && find ./com/squareup/comms -name '*.kt') | while read -r f; do copy "$RAW/kotlin" "${f#./}"; done
fi
# the account-status messages get populateDefaults() and overlay()
if [ -d "$OUT/com/squareup/server/account/protos" ]; then
  find "$OUT/com/squareup/server/account/protos" -name '*.java' -print0 | xargs -0 -r python3 "$BASE/src/build/wire_defaults.py" "$BASE/src/main/proto/com/squareup/server/account/protos"
fi
echo "wire: $(find "$OUT" -type f | wc -l) generated message files in $OUT"
