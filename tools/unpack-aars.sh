#!/usr/bin/env bash
# Unpacks each AAR in $1/aar-files into $1/aars/<name>/, and its classes (classes.jar, libs/*.jar) and those of
# each jar in $1/jar-files into $1/classes.
set -euo pipefail
target=$1
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # exit code 1 is a warning (an empty classes.jar)
    unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' || [ $? -eq 1 ]
  done
done
for jar in "$target"/jar-files/*.jar; do
  unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' || [ $? -eq 1 ]
done
