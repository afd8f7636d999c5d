#!/bin/bash
# Explodes AARs, generates R.java (project + every AAR package) and a resource apk with aapt v1,
# writes Robolectric's test_config.properties and target/android/android.properties (class paths).
# Called by exec-maven-plugin in generate-sources; cwd = project basedir.
set -euo pipefail
T=target/android
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
B=$(pwd)
mkdir -p $T/aars target/generated-sources/r target/test-classes/com/android/tools

# $1 = file with ':'-separated .aar paths; prints exploded dirs (dependency order kept)
explode() {
  tr ':' '\n' < "$1" | { grep '\.aar$' || true; } | while read -r aar; do
    d=$B/$T/aars/$(basename "$aar" .aar)-$(printf %s "$aar" | md5sum | cut -c1-6)
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$aar")
      # aapt v1 dialect: <id name=x/> -> <item type="id" name=x/>; no format= on android:* attrs in styleables
      find "$d/res" -path '*/values*/*.xml' -type f -exec perl -0pi -e '
        s#<id\s+name="([^"]+)"\s*(/>|>\s*</id>)#<item type="id" name="$1"/>#g;
        s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
        s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g;' {} + 2>/dev/null || true
      # aapt v1 needs ids declared before use: @id/x -> @+id/x outside values/
      find "$d/res" -type f -name '*.xml' ! -path '*/values*/*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} + 2>/dev/null || true
      touch "$d/.done"
    fi
    echo "$d"
  done
}
# ---- the compiled source tree: src/main/java less BUILD_EXCLUDES (globs, one a line), plus stubs/*/ but backend
link_sources() {
  local out=$B/target/src-main rel pat skip
  rm -rf "$out"; mkdir -p "$out"
  mapfile -t PATS < <(printf '%s\n' "${BUILD_EXCLUDES:-}" | sed 's/^[[:space:]]*//;s/[[:space:]]*$//' | grep -v '^$' || true)
  (cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while read -r rel; do
    skip=
    for pat in "${PATS[@]}"; do [[ $rel == $pat ]] && { skip=1; break; }; done
    [ -n "$skip" ] || { mkdir -p "$out/$(dirname "$rel")"; ln -s "$B/src/main/java/$rel" "$out/$rel"; }
  done
  for d in stubs/*/; do
    [ -d "$d" ] && [ "$d" != stubs/backend/ ] || continue
    (cd "$d" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while read -r rel; do
      mkdir -p "$out/$(dirname "$rel")"; ln -s "$B/$d$rel" "$out/$rel"
    done
  done
}
link_sources

jars_of() { for d in "$@"; do if [ -f "$d/classes.jar" ]; then echo "$d/classes.jar"; fi; ls "$d"/libs/*.jar 2>/dev/null || true; done; }
join() { local IFS="$1"; shift; echo "$*"; }

mapfile -t MAIN_AARS < <(explode $T/aars-compile.txt)
mapfile -t ALL_AARS  < <(explode $T/aars-test.txt)
mapfile -t MAIN_JARS < <(jars_of "${MAIN_AARS[@]}")
mapfile -t ALL_JARS  < <(jars_of "${ALL_AARS[@]}")

# ---- aapt: project res first (wins), then every AAR's res/ as overlay
RES_ARGS=(); [ -d src/main/res ] && RES_ARGS+=(-S src/main/res)
PKGS=()
for d in "${ALL_AARS[@]}"; do
  # the old support library (two classes graphview calls) gives classes only: its attrs clash with androidx core's
  case $(basename "$d") in support-*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf target/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" -J target/generated-sources/r --extra-packages "$EXTRA" \
  -F $T/resources.ap_

# ---- Robolectric binary-resources config (read from the test class path)
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_merged_assets=$B/src/main/assets
P

# ---- TLS key of the backend stand-in (stubs/backend), made once; the tests' JVM trusts its certificate
#      through backend-trust.p12 (surefire argLine: javax.net.ssl.trustStore)
if [ ! -f $T/backend-trust.p12 ]; then
  rm -f $T/backend.p12 $T/backend.pem
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext san=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore $T/backend.p12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias backend -keystore $T/backend.p12 -storepass changeit -file $T/backend.pem
  keytool -importcert -noprompt -alias backend -file $T/backend.pem -storetype PKCS12 -keystore $T/backend-trust.p12 -storepass changeit
fi

# ---- class paths for javac/kotlinc (read back by properties-maven-plugin)
{
  echo "android.aar.compile.cp=$(join : "${MAIN_JARS[@]}")"
  echo "android.aar.test.cp=$(join : "${ALL_JARS[@]}")"
  echo "android.aar.test.csv=$(join , "${ALL_JARS[@]}")"
} > $T/android.properties
echo "android-prep: ${#ALL_AARS[@]} AARs, ${#PKGS[@]} R packages, $(ls $T/resources.ap_)"
