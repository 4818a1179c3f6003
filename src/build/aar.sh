#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  aar.sh <app.package> <basedir> <target> [a.b:c.d]
#  1. copies the classes of every unpacked AAR (target/aar/*/classes.jar, libs/*.jar) into target/classes
#  2. runs Debian's aapt over src/main/res + every AAR's res/ -> target/generated-sources/r/**/R.java
#     (one R class per AAR package, same ids) and target/resources.ap_ (resources.arsc + binary XML),
#     and compiles the R classes into target/classes
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
PKG="$1"; BASE="$2"; TARGET="$3"; MORE_PKGS="${4:-}"   # MORE_PKGS: a:b:c, more R packages
AAR_DIR="$TARGET/aar"; R_DIR="$TARGET/generated-sources/r"; APK="$TARGET/resources.ap_"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$TARGET/classes" "$R_DIR"
shopt -s nullglob

# --- 0. unzip each target/aar/X.aar (copied there by maven-dependency-plugin) to target/aar/X/ ---
FW_API=29   # Debian's aapt/framework-res.apk are Android 10
FW_PUBLIC="$AAR_DIR/framework-public.txt"
[ -s "$FW_PUBLIC" ] || aapt dump resources "$FRAMEWORK" \
  | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\): flags=0x[4-7].*/\1/p' > "$FW_PUBLIC"
for aar in "$AAR_DIR"/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then perl "$BASE/src/build/aapt1-compat.pl" "$d/res" "$FW_PUBLIC" "$FW_API"; fi
    touch "$d"
  fi
done

# --- 1. AAR classes -------------------------------------------------------------------------
STAMP="$TARGET/classes/.aar-classes.stamp"
if [ ! -f "$STAMP" ] || [ -n "$(find "$AAR_DIR" -maxdepth 1 -name "*.aar" -newer "$STAMP" -print -quit)" ]; then
  for jar in "$AAR_DIR"/*/classes.jar "$AAR_DIR"/*/libs/*.jar; do
    unzip -qo "$jar" -d "$TARGET/classes"
  done
  touch "$STAMP"
fi

# --- 2. aapt (skipped when no input changed) ------------------------------------------------
S_ARGS=(-S "$BASE/src/main/res"); EXTRA=()
for d in "$AAR_DIR"/*/; do
  d="${d%/}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && EXTRA+=("$p")
  fi
done
for p in $(echo "$MORE_PKGS" | tr ':,' '  '); do EXTRA+=("$p"); done
EXTRA_JOINED=$(printf '%s\n' "${EXTRA[@]}" | grep -vx "$PKG" | sort -u | paste -sd: -)
# the app's assets and the AARs' (threetenabp's time-zone data) in one folder, as aapt takes one
ASSETS_DIR="$TARGET/assets"; rm -rf "$ASSETS_DIR"; ASSET_SRCS=()
for a in "$BASE/src/main/assets" "$AAR_DIR"/*/assets; do
  [ -d "$a" ] && ASSET_SRCS+=("$a") && mkdir -p "$ASSETS_DIR" && cp -r "$a/." "$ASSETS_DIR/"
done
ASSETS=(); [ -d "$ASSETS_DIR" ] && ASSETS=(-A "$ASSETS_DIR")
R_STAMP="$TARGET/classes/.r-classes.stamp"
if [ -f "$R_STAMP" ] && [ -f "$APK" ] \
   && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$BASE/pom.xml" "${ASSET_SRCS[@]}" \
                   -newer "$R_STAMP" -print -quit)" ] \
   && [ -z "$(find "$AAR_DIR" -maxdepth 1 -name '*.aar' -newer "$R_STAMP" -print -quit)" ]; then
  echo "aar.sh: resources unchanged"
else
  rm -rf "$R_DIR"; mkdir -p "$R_DIR"
  # (aapt's --extra-packages would write the same 40k-line R once per package: 4x slower, and
  #  javac then compiles them all; the stubs below do the same job)
  aapt package -f -m --auto-add-overlay --custom-package "$PKG" \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${S_ARGS[@]}" "${ASSETS[@]}" \
    -J "$R_DIR" -F "$APK"
  # Each library package gets an R whose nested classes extend the app's R classes: the library
  # code's getstatic androidx/appcompat/R$styleable.X resolves through the superclass.
  APP_R="$R_DIR/${PKG//.//}/R.java"
  sed -i 's/^    public static final class /    public static class /' "$APP_R"
  NESTED=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
  for p in $(echo "$EXTRA_JOINED" | tr : ' '); do
    mkdir -p "$R_DIR/${p//.//}"
    { echo "package $p;"; echo "public final class R {"; echo "  private R() {}"
      for c in $NESTED; do echo "  public static class $c extends $PKG.R.$c {}"; done
      echo "}"; } > "$R_DIR/${p//.//}/R.java"
  done
  # compiled here, once, straight into target/classes (not a source root: javac and kotlinc would
  # otherwise re-read them on every build)
  javac --release 17 -nowarn -implicit:none -encoding UTF-8 -d "$TARGET/classes" $(find "$R_DIR" -name R.java)
  touch "$R_STAMP"
fi

# --- 3. Robolectric: where the binary resources are -------------------------------------------
CFG="$TARGET/test-classes/com/android/tools"; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$APK
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$PKG
EOF
echo "aar.sh: $(( ${#S_ARGS[@]} / 2 )) res dirs, $(find "$R_DIR" -name R.java | wc -l) R classes, $APK"
