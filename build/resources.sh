#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AAR dependencies (jetifying those built on the old
# support library), compiles the app's and the AARs' resources with Debian's aapt into R.java and
# target/resources.ap_, builds the assets, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets

if [ ! -f $T/aar/.done ]; then
  mvn -q dependency:copy-dependencies -DbuildDir="$T" -DincludeTypes=aar -DincludeScope=test -DoutputDirectory=$T/aar/files
  mvn -q dependency:build-classpath -f build/jetifier/pom.xml -Dmdep.outputFile="$(realpath $T)/jetifier.cp" >/dev/null
  for f in $T/aar/files/*.aar; do
    name=$(basename "$f" .aar)
    d=$T/aar/$name
    rm -rf "$d"; mkdir -p "$d"
    unzip -p "$f" classes.jar > $T/aar/classes.jar 2>/dev/null || true
    unzip -p $T/aar/classes.jar > $T/aar/classes.bin 2>/dev/null || true
    if grep -qa 'android/support/' $T/aar/classes.bin && ! grep -qa 'androidx/' $T/aar/classes.bin; then
      java -cp "$(cat $T/jetifier.cp)" build/jetifier/Jetify.java "$f" "$T/aar/$name-jetified.aar"
      f=$T/aar/$name-jetified.aar
    fi
    unzip -qo "$f" -d "$d"
    out=$T/classes; case $name in monitor-*) out=$T/test-classes;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*' || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' || true; done
    # aapt 1 fixes
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)">[^<]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch $T/aar/.done
fi

# assets: the committed ones and the database built from its SQL
rm -rf $T/assets; mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
[ -f build/make-db.py ] && python3 build/make-db.py $T/assets $T/studyguide $T/server

resdirs=(-S src/main/res)
pkgs=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  resdirs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" -A $T/assets \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(realpath $T)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$(realpath $T)/assets
android_custom_package=com.norvivia.app.aquamou
PROPS
