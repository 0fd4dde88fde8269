#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): R and the resources apk by Debian's aapt,
# the classes of the support AARs into target/classes, the androidx.test AARs' classes for surefire,
# and Robolectric's test_config.properties.   Usage: android.sh <local maven repository> [build directory]
set -euo pipefail
repo=$1
cd "$(dirname "$0")/.."
root=$(pwd)
t=${2:-$root/target}
mkdir -p "$t/generated-sources/r" "$t/classes" "$t/test-aars" "$t/test-classes/com/android/tools"
mkdir -p src/main/assets
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"

if [ ! -f "$t/aars/.unpacked" ]; then
  for aar in "$t"/aars/*.aar; do
    unzip -p "$aar" classes.jar > "$t/aars/classes.tmp.jar" 2>/dev/null || continue
    (cd "$t/classes" && unzip -qo "$t/aars/classes.tmp.jar" -x 'META-INF/*' || [ $? = 11 ])
  done
  rm -f "$t/aars/classes.tmp.jar"
  touch "$t/aars/.unpacked"
fi

unzip -p "$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar > "$t/test-aars/monitor.jar"
unzip -p "$repo/androidx/test/espresso/espresso-idling-resource/3.7.0/espresso-idling-resource-3.7.0.aar" classes.jar \
  > "$t/test-aars/espresso-idling-resource.jar"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.prisalia.eatathome
PROPS
