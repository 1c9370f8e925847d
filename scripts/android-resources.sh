#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR that Maven copied to target/aar, puts its classes into target/classes,
# so javac and the tests see them, and makes R (the app's and each library's) and the resource apk
# that Robolectric loads with Debian's aapt, from the app's res and the AARs' res.
set -euo pipefail
out="$PWD/target"
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for file in "$out"/aar/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    if [ -f "$aar/classes.jar" ]; then
        (cd "$out/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*')
    fi
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
    fi
    if [ -s "$aar/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
