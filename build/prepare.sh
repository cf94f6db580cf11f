#!/usr/bin/env bash
# Prepares one module for kotlinc/javac and Robolectric (run by Maven in generate-sources):
#  1. links the module's sources (packages.txt less excluded.txt, from src/main/java) and its stubs
#     into target/src;
#  2. unpacks the AAR dependencies (classes into target/classes, test-only ones into
#     target/test-classes, res/ into target/aar-res) and fixes their res/ for Debian's aapt;
#  3. runs aapt: R.java for the app package, its extra packages and each AAR package, and the
#     resources APK that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
mod=$(cd "$1" && pwd)
extra=${2:-}
root=$(cd "$mod/.." && pwd)
name=$(basename "$mod")
target=$mod/target
java=$root/src/main/java

# 1. sources
rm -rf "$target/src"
mkdir -p "$target/src"
mapfile -t excluded < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$mod/excluded.txt" | grep -v '^$' || true)
is_excluded() {
  local f=$1 e
  for e in "${excluded[@]}"; do
    [[ $f == "$e" || ( $e == */ && $f == "$e"* ) ]] && return 0
  done
  return 1
}
link() { mkdir -p "$target/src/$(dirname "$2")"; ln -sf "$1" "$target/src/$2"; }
while read -r entry; do
  entry=${entry%%#*}; entry=${entry%"${entry##*[![:space:]]}"}
  [ -n "$entry" ] || continue
  if [[ $entry == */ ]]; then
    files=$(cd "$java" && find "${entry%/}" -maxdepth 1 -type f \( -name '*.java' -o -name '*.kt' \) | sort)
  else
    files=$entry
  fi
  for f in $files; do
    is_excluded "$f" || link "$java/$f" "$f"
  done
done < "$mod/packages.txt"
if [ -d "$root/stubs/$name" ]; then
  (cd "$root/stubs/$name" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') |
    while read -r f; do link "$root/stubs/$name/$f" "$f"; done
fi

# 2. AARs
unpack_classes() { # aar, destination
  local tmp
  tmp=$(mktemp -d)
  unzip -q -o "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' -d "$2" 2>/dev/null || true
  done
  rm -rf "$tmp"
}
stamp=$target/aars/unpacked.stamp
packages=""
resdirs=()
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res"
listing=$(cd "$target/aars" && ls main test)
fresh=1
[ -f "$stamp" ] && [ "$(cat "$stamp")" = "$listing" ] && fresh=0
for aar in "$target"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  base=$(basename "$aar" .aar)
  out=$target/aar-res/$base
  if [ $fresh = 1 ]; then
    unpack_classes "$aar" "$target/classes"
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' -d "$out" 2>/dev/null || true
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$out/res" ] && resdirs+=(-S "$out/res")
done
if [ $fresh = 1 ]; then
  for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] && [ ! -f "$target/aars/main/$(basename "$aar")" ] && unpack_classes "$aar" "$target/test-classes"
  done
  python3 "$root/build/fix_res.py" "$target/aar-res"
  echo "$listing" > "$stamp"
fi

# 3. aapt
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$mod/src/main/assets" ] && assets=(-A "$mod/src/main/assets")
all_packages=$(echo "${extra}${packages}" | sed 's/^://')
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$mod/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" \
  -S "$mod/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  ${all_packages:+--extra-packages "$all_packages"}
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$mod/src/main/AndroidManifest.xml" | head -1)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$mod/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
