#!/bin/sh
# Makes the AARs that maven-dependency-plugin copied usable without Gradle or the Android SDK:
#  - unpacks every AAR into its own folder (an AAR is a zip; Maven's unpack has no 'aar' unarchiver);
#  - unzips each AAR's classes.jar (and libs/*.jar) into target/classes, which is on the compile and
#    test class path, or for test-scope AARs into target/aar-test-classes (surefire adds that folder);
#  - runs Debian's aapt over the app's res/ plus every AAR's res/: R.java for the app, for each
#    AAR that has resources and for the extra packages given, and the resource apk Robolectric loads.
# Usage: prepare-android.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK EXTRA_PACKAGES(colon-separated)
set -eu
base=$1 build=$2 framework=$3 packages=$4

unpack() {                     # $1 = x.aar -> folder x/ ; prints the folder
    dir=${1%.aar}
    rm -rf "$dir"
    unzip -q -o "$1" -d "$dir"
    echo "$dir"
}
jars_into() {                  # $1 = unpacked AAR, $2 = class folder
    for jar in "$1/classes.jar" "$1"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
}

set -- -S "$base/src/main/res"           # the app's res first: the first -S wins
if [ -d "$base/src/main/assets" ]; then set -- "$@" -A "$base/src/main/assets"; fi
for aar in "$build"/aar/main/*.aar; do
    [ -f "$aar" ] || continue
    dir=$(unpack "$aar")
    jars_into "$dir" "$build/classes"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        set -- "$@" -S "$dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done
for aar in "$build"/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    dir=$(unpack "$aar")
    jars_into "$dir" "$build/aar-test-classes"
done

mkdir -p "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    "$@" \
    --extra-packages "$packages" \
    -J "$build/generated-sources/r" \
    -F "$build/app.ap_"
