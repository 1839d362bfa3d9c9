#!/bin/bash
# Builds the resource apk and the R classes. Run from Maven (antrun, generate-sources) after dependency:copy-dependencies put every AAR in target/aar-files.
# 1) explode each AAR into target/aars/<name>/, 2) unzip its classes.jar + libs/*.jar into target/classes,
# 3) aapt v1: app res + all library res -> target/app.apk and R.java for app + every library package with a non-empty R.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
# the AAR set changed (version bump, dep removed) -> drop exploded AARs and target/classes so nothing stale survives
stamp=$(ls $T/aar-files | md5sum)
[ "$(cat $T/aars/.stamp 2>/dev/null)" = "$stamp" ] || rm -rf $T/aars $T/classes
mkdir -p $T/aars $T/classes
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n
  if [ ! -d "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' 'module-info.class' 2>/dev/null || true
    done
    # aapt v1 rejects the aapt2-era shorthand <id name="x"/> in values: rewrite to <item type="id" name="x"/>
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
  fi
done
echo "$stamp" > $T/aars/.stamp
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
res=(); pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# 3b) merge library manifests (components, meta-data, permissions) into target/AndroidManifest.xml
mans=(); for f in $T/aar-files/*.aar; do m=$T/aars/$(basename "$f" .aar)/AndroidManifest.xml; [ -f "$m" ] && mans+=("$m"); done
java tools/MergeManifest.java src/main/AndroidManifest.xml $T/AndroidManifest.xml "${mans[@]}"
extra=$(printf '%s\n' com.unity3d.player "${pkgs[@]}" | sort -u | grep -vx 'com.zenrivan.mfadom' | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $T/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/app.apk \
  ${extra:+--extra-packages $extra}
echo "aapt: $(( ${#res[@]} / 2 )) library res dirs; R classes for com.zenrivan.mfadom ${extra//:/ }"
