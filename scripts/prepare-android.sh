#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (the output
# directory) and runs Debian's aapt over the app's and the AARs' resources, giving the
# resource apk and an R.java for the app, the second R package and each AAR's package.
# Usage: prepare-android.sh <build dir> <project dir>
set -euo pipefail
build=$1
project=$2
aars=$build/aars
out=$build/aar
classes=$build/classes
gen=$build/generated-sources/r
mkdir -p "$out" "$classes" "$gen"

packages=com.cloudroom.SMAJMeeting
resdirs=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # Debian's aapt rejects <id name="x"/>; the same declaration as an item passes.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
        touch "$dir/.done"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -d "$dir/res" ]; then
        packages=$packages:$pkg
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$project/src/main/AndroidManifest.xml" \
    -S "$project/src/main/res" "${resdirs[@]}" \
    $( [ -d "$project/src/main/assets" ] && echo -A "$project/src/main/assets" ) \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$build/resources.ap_" \
    --extra-packages "$packages"

mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$build/resources.ap_
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_custom_package=com.norravo.cloudmeeting
EOF
