#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied by maven-dependency-plugin into target/aars) onto the class paths
# and makes R with Debian's aapt from src/main/res plus the libraries' res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x

unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    if [ ! -e "$aar" ]; then continue; fi
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
      done
      rm -rf "$2/META-INF"
    fi
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

# library res: most dependent first, the rest after
args=()
pkgs=()
order="com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7
com.android.support.coordinatorlayout com.android.support.transition com.android.support.support-compat
com.android.support.cardview-v7"
rest=$(ls $T/aar-x)
for name in $order $rest; do
  dir=$T/aar-x/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ " ${args[*]-} " != *" $dir/res "* ]]; then
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" --output-text-symbols $T -F $T/resources.ap_
