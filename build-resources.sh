#!/usr/bin/env bash
# Maven puts no AAR on a classpath: this unpacks each AAR's classes into target/classes
# (test-scoped ones into target/test-classes), compiles the app's and the libraries' resources
# with Debian's aapt into target/resources.ap_ with R sources, and writes the config that
# Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res_args=(-S src/main/res)
packages=()
unpack() { # aar, classes dir
    dir="$T/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d "$2"; done
}
for aar in "$T"/aars/*.aar; do
    unpack "$aar" "$T/classes"
    [ ! -d "$dir/res" ] || res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/test-aars/*.aar; do unpack "$aar" "$T/test-classes"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$base/$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$T/assets
android_custom_package=br.com.altavio.jockeyfm
PROPS
