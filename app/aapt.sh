#!/bin/bash
# Compiles the app's and the AARs' resources with Debian's aapt: R classes into target/generated-sources/r,
# the binary resources into target/resources.apk, and tells Robolectric where they are.
set -e
framework="$1"
unpacked=../aars/target/unpacked
gen=target/generated-sources/r
mkdir -p "$gen" target/test-classes/com/android/tools
args=(); pkgs=()
for lib in "$unpacked"/*; do
  [ -d "$lib/res" ] && args+=(-S "$lib/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
  [ -d "$lib/res" ] && [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  -I "$framework" -J "$gen" -F target/resources.apk --extra-packages "$extra"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(realpath ../src/main/AndroidManifest.xml)
android_resource_apk=$(realpath target/resources.apk)
android_custom_package=com.zi.merger.videocompressor
PROPS
