#!/bin/bash
# Android build steps that Maven has no plugin for; exec-maven-plugin runs this in generate-sources.
#  1. unzip each AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#     into target/aars/{main,test}/<name>/ (the dependency plugin's unpack goals can't open .aar);
#  2. unzip every AAR's classes.jar (and libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test AARs): those directories are always on Maven's class paths;
#  3. rewrite three constructs of newer AndroidX resources that aapt 1 rejects (copies under target/ only);
#  4. run Debian's aapt (Android 10) over the app's res/ and every main AAR's res/, linked against
#     framework-res.apk (API 29): R.java for the manifest package, for the extra app packages, and for
#     every AAR package that has resources (non-empty R.txt), all with the same ids (--extra-packages);
#     and the resource apk (resources.arsc + binary XML + assets) that Robolectric loads
#     (named in com/android/tools/test_config.properties);
#  5. drop aapt's javadoc comments from R.java (~80% of its size): faster kotlinc/javac;
#  6. copy the app's sources less the files named in the exclude list (one path a line, relative to
#     src/main/java, a folder ends with '/'; '#' starts a comment) to the folder the compilers read.
# usage: android-prepare.sh MANIFEST RES_DIR ASSETS_DIR BUILD_DIR CLASSES_DIR TEST_CLASSES_DIR R_DIR APK EXTRA_PACKAGES
#                           SRC_DIR EXCLUDE_LIST APP_SRC_DIR
set -euo pipefail
manifest=$1 res=$2 assets=$3 build=$4 classes=$5 testclasses=$6 rdir=$7 apk=$8 extra=${9:-} src=${10} excluded=${11} appsrc=${12}
framework=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip perl; do
  command -v $t >/dev/null || { echo "$t missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

# 1 + 2
unpack() {   # $1 = dir of .aar files, $2 = dir for unpacked AARs, $3 = class output dir
  rm -rf "$2"; mkdir -p "$2" "$3"
  local f d j
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$2/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -s "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
unpack "$build/aar-files/main" "$build/aars/main" "$classes"
unpack "$build/aar-files/test" "$build/aars/test" "$testclasses"

# 3. <id name="x"/>                        -> <item type="id" name="x"/>  (lifecycle 2.3+, savedstate 1.1+)
#    <attr format=".." name="android:x">   -> <attr name="android:x">     (constraintlayout 2.0.x)
#    "@id/x" in layouts                    -> "@+id/x"                    (material 1.3+: ids defined later in the file)
if compgen -G "$build/aars/main/*/res" >/dev/null; then
  find "$build"/aars/main/*/res -path '*values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
  find "$build"/aars/main/*/res -path '*layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
fi

# 4
args=(-S "$res")            # the app's res first: aapt gives the first -S precedence
pkgs=$extra
for d in "$build"/aars/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs=${pkgs:+$pkgs:}$p
  fi
done
[ -d "$assets" ] && args+=(-A "$assets")

rm -rf "$rdir"; mkdir -p "$rdir" "$(dirname "$apk")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${args[@]}" \
  -I "$framework" \
  -J "$rdir" -F "$apk" \
  --extra-packages "$pkgs"
set +x

# 5
find "$rdir" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g'

# 6
rm -rf "$appsrc"; mkdir -p "$appsrc"
(cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > "$build/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$excluded" | sort -u > "$build/excluded-sources.txt"
awk 'NR==FNR { ex[n++] = $0; next }
     { for (i = 0; i < n; i++) if ($0 == ex[i] || (ex[i] ~ /\/$/ && index($0, ex[i]) == 1)) next; print }' \
  "$build/excluded-sources.txt" "$build/all-sources.txt" | (cd "$src" && xargs -r cp --parents -t "$appsrc")
