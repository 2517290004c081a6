#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and builds R classes plus the resources apk that Robolectric reads
# (see BUILD-NOTES.md). Usage: android-res.sh BASEDIR TARGETDIR
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/android/assets"

unpack() { # kind (main|test), class output dir
  local kind=$1 out=$2 aar name dir
  rm -rf "$target/aar/$kind-x"; mkdir -p "$target/aar/$kind-x"
  for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$kind" = test ] && [ -d "$target/aar/main-x/$name" ] && continue
    dir="$target/aar/$kind-x/$name"
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    rm -f "$out/module-info.class"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# App resources first, then the libraries', alphabetically.
args=(-S "$base/src/main/res")
pkgs="com.yh.sdk.core:com.yh.sdk.account:com.yh.sdk.pay:com.yh.sdk.web"
for dir in $(ls -d "$target"/aar/main-x/* | sort); do
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    args+=(-S "$dir/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/android/assets/"
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/android/assets/"
cp "$base/src/main/AndroidManifest.xml" "$target/android/AndroidManifest.xml"
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${args[@]}" \
  -A "$target/android/assets" -J "$target/generated-sources/r" --extra-packages "$pkgs" \
  -F "$target/android/resources.ap_"

# core >= 1.7 declares android:lStar (API 31), which this framework-res lacks: keep the field the code reads.
grep -rl 'ColorStateListItem_lStar' "$target/generated-sources/r" | while read -r f; do
  idx=$(sed -n 's/.*int ColorStateListItem_lStar *= *\([0-9]*\);.*/\1/p' "$f" | head -1)
  sed -i "0,/int ColorStateListItem_lStar/s//int ColorStateListItem_android_lStar = $idx;\n    public static final int ColorStateListItem_lStar/" "$f"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$target/android/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
PROPS
