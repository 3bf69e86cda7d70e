#!/usr/bin/env bash
# What Android's build would do, run by maven-antrun-plugin at generate-sources (argument: the
# project folder): unpack the AARs that Maven copied to target/aar, put their classes in
# target/classes, merge their providers into target/AndroidManifest.xml, compile the app's, the
# stand-ins' and the libraries' resources with Debian's aapt into the R classes and
# target/resources.ap_, and write Robolectric's test_config.properties.
set -euo pipefail
base=$1
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=()
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aars/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test:monitor comes with Robolectric: its classes belong to the tests only.
    out=$t/classes
    case $name in monitor-*) out=$t/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'; fi
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 rejects three patterns of newer libraries.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  case $name in monitor-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# The libraries' providers, as the manifest merger would add them.
python3 - "$base/src/main/AndroidManifest.xml" "$t/AndroidManifest.xml" "$t"/aars/*/AndroidManifest.xml <<'PY'
import re, sys
app, out, libraries = sys.argv[1], sys.argv[2], sys.argv[3:]
text = open(app).read()
package = re.search(r'package="([^"]+)"', text).group(1)
providers = []
for library in libraries:
    for provider in re.findall(r'<provider\b.*?(?:/>|</provider>)', open(library).read(), re.S):
        providers.append("        " + provider.replace("${applicationId}", package) + "\n")
open(out, "w").write(text.replace("</application>", "".join(providers) + "    </application>"))
PY

stub_res=()
if [ -d "$base/stubs/res" ]; then stub_res=(-S "$base/stubs/res"); fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M "$t/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${stub_res[@]}" "${res[@]}" -J "$t/generated-sources/r" \
  --custom-package in.renraren.app --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$t/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=in.renraren.app
EOF
