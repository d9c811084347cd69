#!/usr/bin/env bash
# Unpacks the AAR dependencies into the build and makes R and the resource apk with Debian's aapt.
# Usage: android-resources.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt v1 rewrites: <id name/> items, android: attrs with a format, @id references
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${res_args[@]}" "${extra[@]}" "${assets[@]}" \
    -J "$out/generated-sources/r" -F "$out/qx.ap_"
