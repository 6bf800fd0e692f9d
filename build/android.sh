#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts the classes of the unpacked android.support AARs on the
# class path (target/classes), makes R with Debian's aapt for the app and each library package that has
# resources, and writes the resource APK and the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=target/classes
mkdir -p "$out/com/android/tools" target/generated-sources/r
res=()
pkgs=()
for a in target/aar-files/*.aar; do
  d=target/aars/$(basename "$a" .aar)
  [ -d "$d" ] || mkdir -p "$d" && unzip -qo "$a" -d "$d"
  case "$(basename "$d")" in androidx.test*) continue ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.dratalor.key.ddjdcoach
PROPS
