#!/usr/bin/env bash
# Build step run by maven-antrun-plugin: explodes the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, runs Debian's aapt to make R and the resource apk, and
# writes the config that tells Robolectric where the manifest and the resources are.
set -euo pipefail
base=$1 target=$2
aars=$target/aars exploded=$target/exploded-aars
mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
for scope_dir in "$aars"/*/; do
  scope=$(basename "$scope_dir")
  [ "$scope" = test ] && classes=$target/test-classes || classes=$target/classes
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    dir=$exploded/$scope/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
      done
    fi
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.easy.partners
PROPS
