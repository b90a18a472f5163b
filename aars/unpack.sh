#!/bin/bash
# Unpacks each AAR into unpacked/<name>/ and merges its classes (and bundled jars) into classes/.
set -e
mkdir -p unpacked classes
for aar in aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "unpacked/$name"
  unzip -q -o "$aar" -d "unpacked/$name"
  for jar in "unpacked/$name/classes.jar" "unpacked/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d classes
  done
done
true
