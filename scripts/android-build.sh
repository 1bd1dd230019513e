#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Unpacks the AARs that maven-dependency-plugin copied into
# target/aars/{main,test}, puts their classes on the main and test class paths, and runs Debian's aapt: the R
# classes for com.synelio.word and every other package the code or the libraries take R from (one set of ids),
# and the resource apk that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")/.."
T=target

unpack() { # scope, class output folder
  local stamp=$2/.aars-$1
  [ -f "$stamp" ] && return 0
  mkdir -p "$2"
  for aar in "$T"/aars/"$1"/*.aar; do
    [ -f "$aar" ] || continue
    local d=$T/aars/$1-x/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  done
  touch "$stamp"
}
unpack main "$T/classes"
unpack test "$T/test-classes"

res=(-S src/main/res)
pkgs=com.google.android.gms.update:com.zyt.mediation:com.zyt.mediation.ks:com.zyt.mediation.tt:com.zyt.mediation.tuia:com.kwad.sdk
for d in "$T"/aars/main-x/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=":$p"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
PROPS
