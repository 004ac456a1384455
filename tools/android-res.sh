#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run in the initialize phase by exec-maven-plugin.
#   usage: android-res.sh BASEDIR BUILD_DIR
# Input : BUILD_DIR/aar/main.txt, BUILD_DIR/aar/test.txt: ':'-separated AAR files, written just before by
#         maven-dependency-plugin:build-classpath (main = compile scope, test = the rest), in Maven's order;
#         BASEDIR/src/main/AndroidManifest.xml, BASEDIR/src/main/res.
# Output: - each AAR unpacked under BUILD_DIR/aar/{main,test}/<file name>/;
#         - its classes.jar and libs/*.jar unpacked into BUILD_DIR/classes (main) or BUILD_DIR/test-classes
#           (test): javac, kotlinc, kapt and surefire always have those two on their class path;
#         - BUILD_DIR/generated-sources/aapt: R.java for the app's package and for each AAR package with resources;
#         - BUILD_DIR/android/resources.ap_: the binary resources APK that Robolectric loads;
#         - BUILD_DIR/test-classes/com/android/tools/test_config.properties, which points Robolectric at it.
set -euo pipefail
BASE=$(cd "$1" && pwd)
mkdir -p "$2"; OUT=$(cd "$2" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

res_args=(-S "$BASE/src/main/res")   # the app's own res first: it wins over the libraries' (overlays)
# R classes that the code names under the toolkit's and the second package prefix
extra=(com.sellevex.toolkit com.constantdevelopments.valrator)

# $1 = main|test, $2 = class dir
unpack_aars() {
  local list=$OUT/aar/$1.txt dir aar pkg j n=0
  rm -rf "${OUT:?}/aar/$1"; mkdir -p "$OUT/aar/$1" "$2"
  [ -s "$list" ] || return 0
  while read -r aar; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    # numbered: names repeat (android.arch.core:runtime and android.arch.lifecycle:runtime are both runtime-1.1.1.aar)
    dir=$OUT/aar/$1/$(printf '%02d' "$n")-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    # the libraries' assets (e.g. robototextview's fonts) go into the resource package
    if [ "$1" = main ] && [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$OUT/android/assets/"; fi
    if [ "$1" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkg=$(manifest_package "$dir/AndroidManifest.xml")
      if [ -n "$pkg" ]; then extra+=("$pkg"); fi
    fi
  done < <(tr ":" "\n" < "$list"; echo)
}
rm -rf "$OUT/android/assets"; mkdir -p "$OUT/android/assets"
unpack_aars main "$OUT/classes"
unpack_aars test "$OUT/test-classes"

GEN=$OUT/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/android"
extra_args=()
if [ ${#extra[@]} -gt 0 ]; then extra_args=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi
# no --non-constant-id: the app needs constant ids (switch/case on R.id.*, butterknife's @Bind(R.id.*))
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" \
  -A "$OUT/android/assets" -J "$GEN" "${extra_args[@]}" \
  -F "$OUT/android/resources.ap_"
{ set +x; } 2>/dev/null

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/android/resources.ap_
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
