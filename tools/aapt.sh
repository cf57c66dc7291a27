#!/usr/bin/env bash
# Unpacks every AAR dependency to target/aars, then compiles src/main/res with every AAR's res
# writes R.java for com.peldalia and for each library package with resources, and the resource
# package (with src/main/assets) that Robolectric loads (see src/test/resources/com/android/tools).
set -euo pipefail
target="$1"
gen="${2:-$target}"   # where R.java (generated-sources/r) and resources.ap_ go
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$gen/generated-sources/r"
for file in "$target"/aar-files/*.aar; do
    name="$(basename "$file" .aar)"
    [ -d "$target/aars/$name" ] || { mkdir -p "$target/aars/$name" && unzip -q -o "$file" -d "$target/aars/$name"; }
done
# this aapt reads ids declared as <item type="id">, not the newer <id> tag
grep -rlZ --include='*.xml' '<id name=' "$target"/aars/*/res 2>/dev/null | xargs -0 -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'  || true
rm -rf "$out" && mkdir -p "$out"
args=() packages=()
for aar in "$target"/aars/*/; do
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ] && [ -f "$aar/AndroidManifest.xml" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -J "$out" -F "$gen/resources.ap_"
