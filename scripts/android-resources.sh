#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path, links the app's and the libraries' resources with
# Debian's aapt into target/app.ap_ and writes R for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=com.zalvano.bartebuss
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # aar, folder for its classes
  local name dir
  name=$(basename "$1" .aar)
  dir=$T/aar/$name
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  if [ -d "$dir/res" ]; then # fixes that aapt 1 needs on library resources
    rm -rf "$dir"/res/*-v3[1-9]* "$dir"/res/*-v3[1-9]
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's/<id name=("[^"]*")\s*\/>/<item type="id" name=\1\/>/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
  touch "$dir/.done"
}

for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

# The app's resources first: aapt takes the first match from the left.
args=(-S src/main/res)
packages=()
for a in $T/aars/main/*.aar; do
  dir=$T/aar/$(basename "$a" .aar)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
R=$T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I $FRAMEWORK "${args[@]}" --custom-package $APP -J $R -F $T/app.ap_

# Library R classes extend the app's nested classes, so every id has one value.
RJ=$R/${APP//.//}/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$RJ"
# Navigation graphs live in xml/ (aapt 1 has no res/navigation); the code names them R.navigation.
nav=$(sed -n '/public static class xml {/,/^    }/p' "$RJ" | grep -oE 'public static final int (main|oracle)=0x[0-9a-f]+;' | tr '\n' ' ' || true)
sed -i "s|^public final class R {|public final class R {\n    public static class navigation { $nav }|" "$RJ"
classes=$(grep -oE 'public static class [a-z]+' "$RJ" | awk '{print $4}')
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = "$APP" ] && continue
  mkdir -p "$R/${pkg//.//}"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for c in $classes; do echo "    public static class $c extends $APP.R.$c {}"; done
    echo "}"
  } > "$R/${pkg//.//}/R.java"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
PROPS
