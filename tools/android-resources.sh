#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path and
# builds R (for the app and every library package) and the resource apk with Debian's aapt.
# Usage: android-resources.sh main|test   (run by Maven from the project folder)
set -e
T=target
if [ "$1" = test ]; then
  for a in $T/test-aar-files/*.aar; do
    [ -e "$a" ] || continue
    mkdir -p $T/test-aars/tmp && (cd $T/test-aars/tmp && jar xf "../../../$a" classes.jar)
    (cd $T/test-classes && jar xf ../test-aars/tmp/classes.jar) && rm -rf $T/test-aars/tmp
  done
  mkdir -p $T/test-classes/com/android/tools
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.template.photoeditortsua\n' \
    "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
    > $T/test-classes/com/android/tools/test_config.properties
  exit 0
fi
RES="-S src/main/res"; PKGS=""
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../../../$a")
    # aapt v1 rejects a format on a redefined android: attribute (constraintlayout 2.0.4)
    find "$d" -path '*/res/values*' -name '*.xml' -exec \
      sed -i -E -e 's/(<attr name="android:[A-Za-z_]+") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:[A-Za-z_]+")/<attr \1/g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd $T/classes && jar xf "../../$j")
  done
  rm -rf $T/classes/META-INF
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
mkdir -p $T/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $RES -A src/main/assets \
  -J $T/generated-sources/aapt --custom-package com.template.photoeditortsua \
  --extra-packages "${PKGS#:}" -F $T/resources.ap_
