#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources, from the project root):
#  - unpacks the AARs that Maven copied and puts their classes on the class path (target/classes, target/test-classes),
#  - links src/main/res with every AAR's res/ through Debian's aapt into target/resources.ap_,
#  - writes R.java for com.britetro, com.britetro.utility and each AAR's package,
#  - writes com/android/tools/test_config.properties, which tells Robolectric where the resources are.
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
root=$(pwd)
target=$root/target
manifest=$root/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

unpack_classes() { # $1 folder of AAR files, $2 folder to unpack them to, $3 class output folder
    rm -rf "$2" && mkdir -p "$2" "$3"
    for file in "$1"/*.aar; do
        [ -f "$file" ] && unzip -qo "$file" -d "$2/$(basename "$file" .aar)"
    done
    for aar in "$2"/*/; do
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$3"
        done
    done
    return 0
}
unpack_classes "$target/aar-files" "$target/aars" "$target/classes"
unpack_classes "$target/test-aar-files" "$target/test-aars" "$target/test-classes"

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")

gen=$target/aapt-r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f --auto-add-overlay -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework_res" -J "$gen" -F "$target/resources.ap_"

# This aapt writes one R.java (the last package wins): copy it into each package with its package line changed.
r_java=$(find "$gen" -name R.java | head -n 1)
out=$target/generated-sources/r
rm -rf "$out"
for pkg in com.britetro com.britetro.utility com.britetro.network "${packages[@]}"; do
    dir=$out/${pkg//.//}
    mkdir -p "$dir"
    sed "s/^package .*;/package $pkg;/" "$r_java" > "$dir/R.java"
done

config=$target/test-classes/com/android/tools
mkdir -p "$config"
{
    echo "android_resource_apk=$target/resources.ap_"
    echo "android_merged_manifest=$manifest"
    [ -d "$root/src/main/assets" ] && echo "android_merged_assets=$root/src/main/assets"
    echo "android_custom_package=com.britetro"
} > "$config/test_config.properties"
