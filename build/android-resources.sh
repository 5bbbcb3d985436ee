#!/usr/bin/env bash
# Android part of the Maven build: unpacks each AAR (classes onto the class path, res/ to aapt), links
# src/main/res with Debian's aapt into R classes and the resource package, and writes the file Robolectric
# reads to find that package (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R_PACKAGE=jp.co.velmetia.android.lib.my_carnavi
# R classes written by hand in src/main/java: aapt must not write these packages again.
HAND_WRITTEN_R="jp.co.velmetia.android jp.co.velmetia.android.lib.appconfig kr.co.velvenix.google.event.tracking kr.co.velvenix.highwaymaplib com.android.billingclient androidx.vectordrawable.animated kr.co.velvenix.jordan"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_dirs=()
packages=(kr.co.velvenix.metabits jp.co.velmetia.android.traininfo)
for aar in "$T"/aar-all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    into="$T/test-classes"; [ -f "$T/aar/$name.aar" ] && into="$T/classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$into" -x 'META-INF/*' 2>/dev/null; done
    # aapt 1 reads no <id name=".."/> tag: write it as the <item type="id"> it stands for.
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
    touch "$dir/.done"
  fi
  [ -f "$T/aar/$name.aar" ] || continue
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case " $HAND_WRITTEN_R $APP_R_PACKAGE " in *" $pkg "*) ;; *) packages+=("$pkg");; esac
done
mkdir -p src/main/res
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  --custom-package "$APP_R_PACKAGE" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
abs=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_merged_resources=$abs/src/main/res
android_merged_assets=$abs/src/main/assets
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$APP_R_PACKAGE
PROPS

# The stand-in servers' certificate (stubs/server): one key for every host in stubs/server/hosts, trusted by the test JVM.
hosts=stubs/server/hosts
if [ -f "$hosts" ] && { [ ! -f "$T/stub-server.p12" ] || [ "$hosts" -nt "$T/stub-server.p12" ]; }; then
  san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$hosts")
  rm -f "$T/stub-server.p12"
  keytool -genkeypair -keystore "$T/stub-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=$san" >/dev/null 2>&1
fi
