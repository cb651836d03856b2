#!/usr/bin/env bash
# usage: aapt.sh <basedir> <build-dir>. Explodes target/aar*/*.aar, extracts classes.jar (+libs/*.jar) into
# target/classes (test AARs: target/test-classes), rewrites aapt2-only syntax, runs Debian aapt -> R.java + resources.ap_
set -euo pipefail
BASE=$1; OUT=$2; X=$OUT/aar-exploded; GEN=$OUT/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes"
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" -x "jni/*" "prefab/*" "assets/*"; else (cd "$2" && jar xf "$(readlink -f "$1")"); fi; }
res=(-S "$BASE/src/main/res"); pkgs=(com.taltelin.scanbaggo.core)   # core classes use R without importing it
for kind in aar:classes aar-test:test-classes; do
  for a in "$OUT/${kind%%:*}"/*.aar; do
    [ -e "$a" ] || continue
    d=$X/$(basename "$a" .aar)
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unz "$a" "$d"
      if [ -d "$d/res" ]; then   # aapt2-only syntax -> aapt(1) equivalents
        find "$d/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
    fi
    rm -f "$d"/libs/zbar.jar   # ZBar's JNI binding: stubs/lib/net/sourceforge/zbar stands in for it on the JVM
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$OUT/${kind#*:}"; done
    if [ "${kind%%:*}" = aar ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]:-}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" ${extra:+--extra-packages "$extra"} -F "$OUT/resources.ap_"
