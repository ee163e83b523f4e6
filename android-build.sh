#!/usr/bin/env bash
# Android side of the Maven build (generate-sources): puts the AARs' classes on the class paths,
# links the resources with aapt2 into R classes and resources.ap_ for Robolectric, and stages the
# sources (src/main/java, stubs/ and the R classes) in one source folder.
# Usage: android-build.sh <build dir>
set -euo pipefail
OUT=$1
BASE=$(cd "$(dirname "$0")" && pwd)
AARS=$OUT/aars; WORK=$OUT/aar-work; rm -rf "$WORK" "$OUT/staged-src"; mkdir -p "$WORK" "$OUT/classes" "$OUT/test-classes"
libzips=(); pkgs=()
for scope in compile test; do
  [ -d "$AARS/$scope" ] || continue
  for aar in "$AARS/$scope"/*.aar; do
    name=$(basename "$aar" .aar); dir=$WORK/$name; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ $scope = compile ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$WORK/$name.zip"; libzips+=(-R "$WORK/$name.zip")
    fi
    if [ $scope = compile ] && [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
# the framework's resource table out of android-all 14, stored uncompressed
FRAMEWORK=$OUT/framework/framework-res.apk
(cd "$OUT/framework" && unzip -qo android-all-14.jar AndroidManifest.xml resources.arsc && jar cfM0 framework-res.apk AndroidManifest.xml resources.arsc)
aapt2 compile --dir "$BASE/src/main/res" -o "$WORK/app.zip"
mkdir -p "$OUT/generated-sources/r" "$BASE/src/main/assets"
# com.evlavo: the R class of the ad SDK stand-in (stubs/com/evlavo), from src/main/res
pkgs+=(com.evlavo)
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt2 link --auto-add-overlay -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" \
  -A "$BASE/src/main/assets" --java "$OUT/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  "${libzips[@]}" -R "$WORK/app.zip" -o "$OUT/resources.ap_"
# stage the sources
mkdir -p "$OUT/staged-src"
for src in "$BASE/src/main/java" "$BASE/stubs"; do
  [ -d "$src" ] && cp -r "$src/." "$OUT/staged-src/"
done
cp -r "$OUT/generated-sources/r/." "$OUT/staged-src/"
