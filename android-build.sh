#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied (classes
# into target/classes, or target/test-classes for the test-only ones), then runs Debian's aapt over
# the app's res, each AAR's res and the app's assets: R classes into $2, the resource package that
# Robolectric reads into $1/resources.ap_.
set -euo pipefail
target=$1 rdir=$2
here=$(cd "$(dirname "$0")" && pwd)
res=(-S "$here/src/main/res")
pkgs=()
for scope in main test; do
  classes=$target/classes
  [[ $scope == test ]] && classes=$target/test-classes
  mkdir -p "$classes"
  while IFS= read -r aar; do
    rel=${aar#"$target/aar/$scope/"}
    [[ $scope == test && -f $target/aar/main/$rel ]] && continue
    artifact_dir=$(dirname "$(dirname "$rel")")
    out=$target/aar/unpacked/$(dirname "$artifact_dir" | tr / .).$(basename "$artifact_dir")
    rm -rf "$out" && mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [[ $scope == main ]]; then
      [[ -d $out/res ]] && res+=(-S "$out/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done < <(find "$target/aar/$scope" -name '*.aar' | sort)
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M "$here/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$here/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$rdir" -F "$target/resources.ap_"
