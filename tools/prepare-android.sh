#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path (target/classes) and builds R and the resource APK with Debian's aapt.
# Usage: prepare-android.sh AAR_DIR R_DIR TARGET_DIR
set -euo pipefail
aars=$1; rdir=$2; target=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$rdir"
res=(); pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$rdir" --extra-packages "$extra" -F "$target/resources.ap_"
