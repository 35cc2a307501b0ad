#!/usr/bin/env bash
# Makes R.java (into $2) and the resources package $3 with Debian's aapt, from the app's res/, assets/
# and the res/ of every AAR that libs/ unpacked.
set -e
root=$1; gen=$2; ap=$3
# com.netease.nim.uikit: the IM kit stand-in reads the app's ids through its own R.
res=(); pkgs=(com.netease.nim.uikit)
for d in "$root"/libs/target/aars/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A "$root/src/main/assets" -J "$gen" -F "$ap"
