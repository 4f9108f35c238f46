#!/bin/sh
# Run by Maven (phase generate-sources) after maven-dependency-plugin has copied every AAR
# to target/aar/<scope>/. Maven puts no AAR on a class path, so this script
#  1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes,
#     or into target/test-classes for test-scoped AARs (androidx.test:monitor, ...);
#  2. runs aapt on src/main/res plus every AAR's res/ and assets/:
#     R.java (app package + one per AAR package) -> target/generated-sources/r,
#     binary resources, manifest and assets -> target/resources.ap_ (read by Robolectric).
set -eu
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res="" assets="" pkgs="" sums=""
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  [ "$scope" = test ] && continue
  # each res/ once: androidx 1.0.0 AARs repeat support 28.0.0's res/ byte for byte,
  # and aapt rejects an enum attr defined twice
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    sum=$(cd "$dir/res" && find . -type f -exec md5sum {} + | sort | md5sum | cut -c1-32)
    case "$sums" in *"$sum"*) ;; *) sums="$sums $sum"; res="$res -S $dir/res" ;; esac
  fi
  if [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ]; then assets="$assets -A $dir/assets"; fi
  # an AAR with a non-empty R.txt gets an R class in its own package (its code may read it)
  if [ -s "$dir/R.txt" ]; then
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
# the SDK and the video player read their R from this app's one resource set
pkgs="$pkgs com.valrera.android.sdk com.shuyu.gsyvideoplayer.lib"
pkgs=$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)

# shellcheck disable=SC2086  # $res and $assets are lists of options
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $res \
  -A src/main/assets $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
# BuildConfig.java and Manifest.java are kept in src/main/java: drop aapt's copy
rm -f "$T/generated-sources/r/com/dranovan/android/qushua/Manifest.java"
