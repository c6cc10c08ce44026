#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) in generate-sources: Maven puts no AAR on a class path, so this
# unpacks each AAR listed by maven-dependency-plugin, puts its classes in target/classes (test-only
# AARs in target/test-classes), and makes R and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res_args=(-S src/main/res)
packages=()
i=0
for aar in $(tr ':' '\n' < "$out/aar/all.txt"); do
  i=$((i + 1))
  dir="$out/aar/$i"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  if tr ':' '\n' < "$out/aar/main.txt" | grep -qxF "$aar"; then dest="$out/classes"; else dest="$out/test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ "$dest" = "$out/classes" ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" "${res_args[@]}" --extra-packages "$extra"
