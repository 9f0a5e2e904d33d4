#!/usr/bin/env bash
# Build step run by Maven. In generate-sources: puts the classes of every AAR on the class path, makes R and the
# resource package with Debian's aapt, and writes Robolectric's test_config.properties. With "backend", before the
# tests: prepares the backend stand-in (its TLS key and trust store, its classes, and Gson's jar, given next, as gson.jar).
set -euo pipefail
cd "$(dirname "$0")"
B=$1
if [ "${2:-}" = backend ]; then
  bash stubs/backend/tls.sh "$B/stub-tls"
  mkdir -p "$B/backend-classes"
  javac -nowarn -cp "$3" -d "$B/backend-classes" $(find stubs/backend -name '*.java')
  cp "$3" "$B/gson.jar"
  exit 0
fi
mkdir -p "$B/aar-x" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=() pkgs=""
for a in "$B"/aar/*.aar; do
  d="$B/aar-x/$(basename "$a" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/classes" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" \
  --extra-packages "${pkgs#:}" -F "$B/res.apk"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixnolia.api.appseduc
PROPS
