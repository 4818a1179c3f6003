#!/bin/bash
# usage: dups.sh ROOT — classes that stand both in src/main|stubs and src/parked (any extension)
cd "$1"
comm -12 <(find src/main/java stubs/java -type f \( -name '*.java' -o -name '*.kt' \) | sed -E 's#^(src/main/java|stubs/java)/##; s/\.(java|kt)$//' | sort -u) \
         <(find src/parked/java -type f \( -name '*.java' -o -name '*.kt' \) | sed -E 's#^src/parked/java/##; s/\.(java|kt)$//' | sort -u)
