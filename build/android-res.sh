#!/bin/bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources,
# from the project base directory). Needs Debian's `aapt` and `android-framework-res`, and unzip.
#
#  1. unpacks every AAR named in target/aar-main.txt / target/aar-test.txt
#     (written by maven-dependency-plugin:build-classpath) into target/aars/<file-name>/
#  2. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs, e.g. androidx.test:monitor): Maven resolves
#     <type>aar</type> artifacts but puts them on no class path, and javac/the JVM could not
#     read classes from an .aar anyway (they sit in its inner classes.jar)
#  3. patches the few aapt2-only constructs in the AARs' res/ that the old aapt (v1) rejects
#  4. runs aapt: R.java for the app package (from the manifest) and for every AAR with
#     resources (--extra-packages), and the resource APK that Robolectric loads
#  5. writes com/android/tools/test_config.properties for Robolectric's binary resource mode
set -euo pipefail

FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
AARS=$T/aars
GEN=$T/generated-sources/aapt
APK=$T/android/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }
mapfile -t MAIN < <(read_list $T/aar-main.txt)
mapfile -t ALL < <(read_list $T/aar-test.txt)

rm -rf "$AARS" "$GEN" "$T/android"
mkdir -p "$AARS" "$GEN" "$T/android" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # $1 = aar, $2 = class output dir
  local d j
  d="$AARS/$(basename "$1" .aar)"
  mkdir -p "$d"
  unzip -qq -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
  done
}
for a in "${MAIN[@]}"; do unpack "$a" "$T/classes"; done
for a in "${ALL[@]}"; do
  case " ${MAIN[*]} " in *" $a "*) ;; *) unpack "$a" "$T/test-classes" ;; esac
done

# aapt (v1) vs aapt2 source differences found in androidx/material AARs:
#  - <id name="x"/> in values        -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> inside declare-styleable (re-declares a framework attr)
#                                    -> <attr name="android:x"/>
#  - forward references "@id/x" to ids created later with "@+id/x" in the same layout
#                                    -> "@+id/x" (same meaning, creates the id if needed)
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
find "$AARS" -path '*/res/*' -name '*.xml' ! -path '*/res/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'

# -S order: the app's res first (wins), then the main AARs in pom order; only AARs with resources.
# Assets: the app's src/main/assets, then any AAR's assets/ (aapt takes several -A).
RES_ARGS=(-S src/main/res)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
PKGS=()
for a in "${MAIN[@]}"; do
  d="$AARS/$(basename "$a" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then ASSETS+=(-A "$d/assets"); fi
done
# com.hyb.library.R and io.vov.vitamio.R (library modules' R classes that the first commit imports) are made from the app's own resources
PKGS+=(com.hyb.library io.vov.vitamio)
EXTRA=$(IFS=:; echo "${PKGS[*]}")

set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$APK"
{ set +x; } 2>/dev/null

# Robolectric 4.18.1 reads only these three keys (android_merged_assets/_resources are not read);
# android_resource_apk is the one that matters: the binary manifest, resources and assets come from it.
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$APK
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOF
echo "android-res: ${#MAIN[@]} AARs, R for ${#PKGS[@]} packages, $APK"

# The native FFmpeg stand-in that io.vov.vitamio.FFmpegNativeHelper loads (stubs/jni/ffmpeg.c hands
# each command to Debian's ffmpeg); tests and run-app name it with -Dvitamio.ffmpeg.lib.
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o $T/native/libffmpeg.so stubs/jni/ffmpeg.c
