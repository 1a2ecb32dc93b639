#!/usr/bin/env bash
# Unpacks the AARs onto the classpath and makes R and the resource apk with Debian's aapt.
set -euo pipefail
t=target
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  mkdir -p $out
  for aar in $t/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e $t/aars/main/$(basename "$aar") ] && continue
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "$(cd - >/dev/null; realpath "$aar")"); fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'; done
  done
done
res=(); pkgs=com.yn.framework
for d in $t/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p $t/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/aapt \
  --extra-packages "$pkgs" -F $t/app-resources.apk
