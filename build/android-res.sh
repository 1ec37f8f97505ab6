#!/bin/bash
# Build step run by Maven (generate-sources): puts the unpacked Android libraries' classes on the class path and
# makes R for the app and each library with Debian's aapt, from src/main/res plus the libraries' res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aars; GEN=$T/generated-sources/r
mkdir -p $T/classes $GEN
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); [ -d $A/$n ] || { mkdir -p $A/$n; unzip -qo "$f" -d $A/$n; }
done
RES=(); PKGS=com.solnelin.pianocompanionengine
for d in $A/*/; do
  d=${d%/}
  # target/classes is emptied at each build (no stale classes of files that left the build): unzip again.
  if [ -f $d/classes.jar ]; then
    unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' >/dev/null 2>&1
    # kotlinc finds a library's top-level functions through its META-INF/*.kotlin_module.
    unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d $T/classes >/dev/null 2>&1 || true
    for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1; done
  fi
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] || continue
  if [ ! -f $d/.res-done ]; then
    # Debian's aapt is older than these libraries: textual fixes on their res (never on the app's own).
    find $d/res -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"\s*/>##g'
    find $d/res -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    # 5. values for API 31+ that name framework attrs this framework-res lacks (core-splashscreen's) go.
    { grep -l 'android:windowSplashScreen' $d/res/values-v3*/*.xml 2>/dev/null || true; } | xargs -r rm -f
    touch $d/.res-done
  fi
  RES+=(-S $d/res)
  PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $PKGS -J $GEN -F $T/app.ap_
# androidx.core reads ColorStateListItem_android_lStar, an API 31 attr that the framework-res here lacks.
find $GEN -name R.java -print0 | xargs -0 grep -l 'ColorStateListItem_lStar' | while read -r f; do
  grep -q ColorStateListItem_android_lStar "$f" || sed -i -E \
    's#^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#' "$f"
done
