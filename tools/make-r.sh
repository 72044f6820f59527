#!/usr/bin/env bash
# Makes the R classes of the app (com.ixtenix.talkinggingerplayground) and of every AAR library with Debian's aapt,
# the resource apk Robolectric loads, and test_config.properties that hands Robolectric the apk and the manifest.
# The R classes (some 280 MB of source) are compiled here, once per change, into target/r-classes and copied into target/classes, where both
# compilers find them on the class path.
# Usage: make-r.sh <project dir> <dir of unpacked AARs (android-libs/target/aars)>
set -euo pipefail
base=$1
aars=$2
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
res=$target/aar-res
rm -rf "$gen" "$res"
mkdir -p "$gen" "$res"
args=()
pkgs=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$res/$name"
    # framework-res.apk is API 29: drop what later APIs add; aapt wants ids as <item type="id">
    find "$res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} +
    find "$res/$name" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$res/$name" -path '*layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    args+=(-S "$res/$name")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${assets[@]}" "${args[@]}" --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"
sum=$(find "$gen" -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ "$(cat "$target/r-classes.md5" 2>/dev/null)" != "$sum" ]; then
  rm -rf "$target/r-classes"
  mkdir -p "$target/r-classes"
  find "$gen" -name R.java > "$target/r-sources.txt"
  javac -J-Xmx3g -nowarn --release 17 -encoding UTF-8 -d "$target/r-classes" @"$target/r-sources.txt"
  echo "$sum" > "$target/r-classes.md5"
fi
mkdir -p "$target/classes"
cp -r "$target/r-classes/." "$target/classes/"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.ixtenix.talkinggingerplayground
PROPS
