#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin:copy-dependencies (target/aar-files/{main,test}/<groupId>.<artifactId>.aar)
# (unzipped here to target/aar/{main,test}/<groupId>.<artifactId>/) into
#  - classes in target/classes (main AARs) and target/test-classes (test-only AARs)
#  - a resource APK (target/android/resources.ap_) linked by aapt against Debian's framework-res.apk
#  - R classes for the app and for every library package (same ids as in the resource APK)
#  - a merged manifest for Robolectric (target/android/AndroidManifest.xml)
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd)
T=$B/target
A=$T/android
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
STAMP=$A/.stamp
mkdir -p "$A" "$T/classes" "$T/test-classes"

newest_input=$(find "$B/pom.xml" "$B/tools/prepare-android.sh" "$B/src/main/AndroidManifest.xml" "$B/src/main/res" "$B/src/main/assets" "$B/src/test/res" "$B/src/test/assets" "$T/aar-files" -newer "$STAMP" 2>/dev/null | head -1 || true)
if [ -f "$STAMP" ] && [ -z "$newest_input" ] && [ -d "$T/classes/androidx" ]; then
  exit 0
fi

# ---- 0. unzip the AARs copied by maven-dependency-plugin --------------------------------------
rm -rf "$T/aar"
for scope in main test; do
  mkdir -p "$T/aar/$scope"
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    # copy-dependencies cannot exclude compile scope from the test copy: keep only test-only AARs there
    [ $scope = test ] && [ -f "$T/aar-files/main/$(basename "$f")" ] && continue
    unzip -q -o "$f" -d "$T/aar/$scope/$(basename "$f" .aar)"
  done
done

# ---- 1. classes.jar (+ libs/*.jar) of every AAR ----------------------------------------------
extract() { # jar dest prefix
  local jar=$1 dest=$2 prefix=$3 f
  unzip -qq -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 2>/dev/null || unzip -qq -o "$jar" -d "$dest"
  # *.kotlin_module files of different AARs can share a name (e.g. core_release.kotlin_module);
  # the Kotlin compiler needs all of them to see top-level functions, so give each a unique name.
  for f in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
    mv "$dest/$f" "$dest/META-INF/${prefix}__$(basename "$f")"
  done
}
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for d in "$T/aar/$scope"/*/; do
    [ -d "$d" ] || continue
    a=$(basename "$d")
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$dest" "$a"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$dest" "$a-$(basename "$j" .jar)"; done
  done
done

# ---- 2. resources ------------------------------------------------------------------------------
# copies of every AAR res/ dir (patched below for aapt 10), app res first so it wins
rm -rf "$A/res" && mkdir -p "$A/res"
# app res first (highest priority), then the test-only sample's res
RES_ARGS=()
for r in "$B/src/main/res" "$B/src/test/res"; do [ -d "$r" ] && RES_ARGS+=(-S "$r"); done
PKGS=()
for d in "$T"/aar/main/*/ "$T"/aar/test/*/; do
  a=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$A/res/$a"
    RES_ARGS+=(-S "$A/res/$a")
  fi
done
# aapt 10 is aapt1: rewrite aapt2-only syntax (<id name=.../>) and drop attributes unknown to
# API 29 framework-res (android:lStar came with API 31, ...)
find "$A/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's/ android:lStar="[^"]*"//g' \
  -e '/<attr name="android:lStar"[^>]*\/>/d'
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v -x -F "$APP_PKG" | paste -sd: -)

# merged manifest: app manifest + components that the test-only AARs (ui-test-manifest) contribute
sed 's#<!--TEST-COMPONENTS-->#<activity android:name="androidx.activity.ComponentActivity" android:exported="true" android:theme="@android:style/Theme.Material.Light.NoActionBar" />#' \
  "$B/src/main/AndroidManifest.xml" > "$A/AndroidManifest.xml"

rm -rf "$A/gen" && mkdir -p "$A/gen"
ASSETS=()
for d in "$B/src/main/assets" "$B/src/test/assets"; do [ -d "$d" ] && ASSETS+=(-A "$d"); done
rm -f "$A/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$A/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$A/gen" --extra-packages "$EXTRA" \
  -F "$A/resources.ap_" 2>&1 | grep -v -E '^(warning: string|.*has no default translation|.* is not translated)' >&2 || true
[ -f "$A/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# ---- 3. R classes -> target/classes -----------------------------------------------------------
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$A/gen" -name R.java)
touch "$STAMP"
echo "prepare-android: $(ls -d "$T"/aar/main/*/ | wc -l) main AARs, $(ls -d "$T"/aar/test/*/ 2>/dev/null | wc -l) test AARs, ${#PKGS[@]} R packages"
