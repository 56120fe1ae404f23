#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AAR dependencies on the class path (Maven
# leaves AARs off it) and compiles the resources with aapt into R classes and a resources apk for Robolectric.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
main=$(tr ':' '\n' < $t/aar-main.txt)
res=(-S src/main/res) pkgs=()
unpack() { # aar, classes folder
  local d=$t/aar/$(basename "$1" .aar)
  [ -d "$d" ] || unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if unzip -Z1 "$j" &>/dev/null; then unzip -q -o "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $main; do unpack "$a" $t/classes; done
for a in $(tr ':' '\n' < $t/aar-test.txt); do
  grep -qxF "$a" <<< "$main" || unpack "$a" $t/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I $fw ${extra:+--extra-packages $extra} -F $t/resources.apk
