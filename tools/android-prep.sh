#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml). Needs: bash, unzip, aapt, android-framework-res.
#  1. unzips every AAR listed by dependency:build-classpath (target/aars/{main,test}.order, nearest first)
#     and puts its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only AARs);
#  2. compiles src/main/res + every AAR's res/ with aapt 1 against the API 29 framework-res.apk,
#     writes R.java for the app package and every AAR package, and packs target/android/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
set -euo pipefail
BASEDIR=$(cd "${1:?basedir}" && pwd); BUILD=${2:?build dir}; REPO=${3:?local maven repo}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/r
OUT=$BUILD/android
# aapt 1 rejects some things that aapt2-era AARs contain; rewrite them in the unpacked copy only:
#  values*/:  <id name="x"/> (aapt2 shorthand)                 -> <item type="id" name="x"/>
#             <attr format="float" name="android:alpha"/> inside a declare-styleable
#             ("Attribute android:alpha has already been defined") -> the same without format
#  layouts and other XML: "@id/x" naming an id declared later in the file
#             ("No resource found that matches the given name") -> "@+id/x"
fix_res() {
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -E -i \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr )format="[^"]*" (name="android:[^"]*")#\1\2#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g'
}
manifest_pkg() { [ -f "$1" ] && grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2 || true; }
APP_PKG=$(manifest_pkg "$MANIFEST")

# Support-library builds (SmartRefreshLayout 2.x, uCrop 2.2.0) go through Jetifier once, into $BUILD/jetified:
# their classes and res then name androidx, like every other AAR here.
JETIFY_RE='^REPO/(io/github/scwang90|com/yalantis)/'
JETIFIED=$BUILD/jetified
jetify() {
  local order=$1 entry args=()
  while read -r entry; do
    [ -f "$JETIFIED/${entry#REPO/}" ] || { mkdir -p "$(dirname "$JETIFIED/${entry#REPO/}")"; args+=("$REPO/${entry#REPO/}" "$JETIFIED/${entry#REPO/}"); }
  done < <(tr ':' '\n' < "$order" | grep -E "$JETIFY_RE" || true)
  [ ${#args[@]} -gt 0 ] || return 0
  [ -s "$BUILD/jetify.cp" ] || mvn -q -B -f "$BASEDIR/tools/jetify/pom.xml" -Dmaven.repo.local="$REPO" \
      dependency:build-classpath -Dmdep.outputFile="$BUILD/jetify.cp" > /dev/null
  java -cp "$(cat "$BUILD/jetify.cp")" "$BASEDIR/tools/jetify/Jetify.java" "${args[@]}" > /dev/null
}
jetify "$BUILD/aars/main.order"

unpack() {  # $1 = order file, $2 = where the classes go; prints the unpacked AAR dirs
  local order=$1 classes=$2 entry rel d j
  mkdir -p "$classes"
  tr ':' '\n' < "$order" | while read -r entry || [ -n "$entry" ]; do
    [ -n "$entry" ] || continue
    rel=${entry#REPO/}; d=$BUILD/aars/$(dirname "$rel")
    if [ ! -f "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      if [ -f "$JETIFIED/$rel" ]; then unzip -qo "$JETIFIED/$rel" -d "$d"; else unzip -qo "$REPO/$rel" -d "$d"; fi
      [ -d "$d/res" ] && fix_res "$d/res"
      touch "$d/.unpacked"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$classes"
    done
    echo "$d"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}

mapfile -t MAIN_AARS < <(unpack "$BUILD/aars/main.order" "$BUILD/classes")
[ -f "$BUILD/aars/test.order" ] && unpack "$BUILD/aars/test.order" "$BUILD/test-classes" > /dev/null

# -S order = overlay priority (first wins): the app, then AARs nearest first (dependents before their dependencies)
RES_ARGS=(-S "$BASEDIR/src/main/res")
ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS+=(-A "$BASEDIR/src/main/assets")
LIBS=()
for d in "${MAIN_AARS[@]}"; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  LIBS+=("$d")
done

rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# R for each library package (what aapt --extra-packages does, but limited to the symbols in the AAR's
# R.txt: --extra-packages with 42 packages took 9 s in aapt and gave javac 43 copies of a 2 MB R.java)
declare -A DONE=(["$APP_PKG"]=1)
for d in "${LIBS[@]}"; do
  p=$(manifest_pkg "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ -z "${DONE[$p]:-}" ] && [ -s "$d/R.txt" ] || continue
  DONE[$p]=1
  mkdir -p "$GEN/${p//.//}"
  awk -v pkg="$p" -f "$BASEDIR/tools/r-class.awk" "$OUT/R.txt" "$d/R.txt" > "$GEN/${p//.//}/R.java"
done

CFG=$BUILD/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: ${#MAIN_AARS[@]} AARs, R for $APP_PKG + $(( ${#DONE[@]} - 1 )) library packages"
