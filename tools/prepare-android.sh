#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources) in place of the Android Gradle plugin:
#  - unpacks the AARs that Maven copied to target/aars and puts their classes in a new
#    target/classes (kapt would take the app classes of an earlier build for its own output);
#  - packages the app's and the libraries' resources with Debian's aapt into target/ods.ap_ and
#    writes an R class for each library package (the app keeps its committed R.java);
#  - tells Robolectric where the resources are (com/android/tools/test_config.properties);
#  - copies the sources for kapt without the committed Dagger output, which kapt makes again.
set -euo pipefail
cd "$1"
t=$PWD/target
rm -rf "$t/classes" "$t/aar" "$t/libres" "$t/generated-sources/r" "$t/kapt-src"
mkdir -p "$t/aar" "$t/libres" "$t/generated-sources/r" "$t/classes" "$t/assets" \
  "$t/test-classes/com/android/tools"

res=() pkgs=()
for f in "$t"/aars/*.aar; do
  n=$(basename "$f" .aar); d="$t/aar/$n"
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # Debian's aapt (Android 10) knows neither android:lStar nor <id name="x"/> in values.
    cp -r "$d/res" "$t/libres/$n"
    find "$t/libres/$n" -name '*.xml' -exec sed -i -e '/name="android:lStar"/d' \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$t/libres/$n")
  fi
done

aapt package -m -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/ods.ap_" -J "$t/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
rm "$t/generated-sources/r/com/zalvador/inzziiods/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/ods.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.zalvador.inzziiods
PROPS

mkdir -p "$t/kapt-src"
cp -r src/main/java/. "$t/kapt-src"
cd "$t/kapt-src/com/zalvador/inzziiods"
rm ui/TicketsViewModel_Factory.java ui/TicketsViewModel_HiltModules.java \
  data/remote/KitchenPrintJobServiceImpl_Factory.java di/*_Provide*Factory.java
