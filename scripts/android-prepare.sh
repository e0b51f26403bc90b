#!/usr/bin/env bash
# AAR classes -> target/classes; aapt(app res + AAR res) -> <gen>/resources.ap_ + <gen>/r/**/R.java
# sources -> <gen>/src (links), less the files in not-yet-built.txt
# usage: android-prepare.sh <gen-dir> <classes-dir> <app-package> <extra-packages a:b:c>
set -euo pipefail
GEN=$1; CLASSES=$2; APP_PKG=$3; EXTRA=${4:-}
BASE=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-prepare: need aapt and $FRAMEWORK (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }

mkdir -p "$GEN/x" "$GEN/r" "$CLASSES"
# sources: src/main/java + stubs/ as a tree of links, less each file still listed in not-yet-built.txt
rm -rf "$GEN/src"; mkdir -p "$GEN/src"
cp -rs "$BASE/src/main/java/." "$GEN/src/"
[ -d "$BASE/stubs" ] && cp -rs "$BASE/stubs/." "$GEN/src/"
if [ -f "$BASE/not-yet-built.txt" ]; then
  grep -v '^#' "$BASE/not-yet-built.txt" | sed -n 's#^src/main/java/##p' | (cd "$GEN/src" && xargs -r -d '\n' rm -f)
fi
# ARouter route tables: javac runs arouter-compiler (annotation processing only) over the Java sources and the compiled
# Kotlin classes that carry @Route; the pom runs it after kotlinc, and the tables it writes to <gen>/arouter build with the rest
rm -rf "$GEN/arouter"; mkdir -p "$GEN/arouter"
routes=$( { grep -RlZ --include='*.java' '^@Route(' "$GEN/src" | xargs -0 -r -n1 echo
  grep -RlZ --include='*.kt' '^@Route(' "$GEN/src" | xargs -0 -r awk '
    /^package /{pkg=$2} /^@Route\(/{r=1; next}
    r && match($0, /class +[A-Za-z0-9_]+/){n=substr($0, RSTART, RLENGTH); sub(/class +/, "", n); print pkg "." n; r=0}'
  } 2>/dev/null || true)
if [ -n "$routes" ]; then
  { echo "-proc:only -implicit:none -AAROUTER_MODULE_NAME=app -s $GEN/arouter -sourcepath $GEN/src:$GEN/r"
    echo "-processorpath $(ls "$GEN"/arouter-compiler/*.jar | paste -sd: -)"; echo "$routes"; } > "$GEN/arouter-args.txt"
else
  echo "-version" > "$GEN/arouter-args.txt"   # no @Route class in the build yet: nothing to process
fi
# order AARs as in the dependency tree (a library before its dependencies = higher overlay priority)
order=()
if [ -f "$GEN/deps.txt" ]; then
  while read -r ga; do f=$(ls "$GEN/aars/$ga"-*.aar 2>/dev/null | head -1 || true); [ -n "$f" ] && order+=("$f"); done \
    < <(grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:aar:' "$GEN/deps.txt" | awk -F: '!s[$1"."$2]++ {print $1"."$2}')
fi
for f in "$GEN"/aars/*.aar; do [[ " ${order[*]-} " == *" $f "* ]] || order+=("$f"); done
# AARs still built on the old support library: jetified into <gen>/jetified (again only when the AAR is newer)
jet=()
for i in "${!order[@]}"; do
  case $(basename "${order[$i]}") in com.alibaba.arouter-api-*|com.yanzhenjie.permission-*|com.yanzhenjie.album-*)
    out="$GEN/jetified/$(basename "${order[$i]}")"
    [ -f "$out" ] && [ ! "${order[$i]}" -nt "$out" ] || jet+=("${order[$i]}" "$out")
    order[$i]=$out;;
  esac
done
if [ ${#jet[@]} -gt 0 ]; then
  mkdir -p "$GEN/jetified"
  java -cp "$GEN/jetifier/*:$(ls "$GEN"/kotlinc/kotlin-stdlib-[0-9]*.jar)" "$BASE/scripts/Jetify.java" "${jet[@]}"
fi

stamp="$CLASSES/.aar-classes.stamp"
resargs=(); pkgs=()
for aar in "${order[@]}"; do
  name=$(basename "$aar" .aar); dir="$GEN/x/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # AARs are written for aapt2; make their values readable by aapt (v1):
    #  <id name="x"/> -> <item type="id" name="x"/>;  no format= on android:* attrs in styleables
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
    #  forward references to ids in layouts: @id/x -> @+id/x
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  if [ ! -f "$stamp" ] || [ "$dir/.done" -nt "$stamp" ]; then
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$CLASSES"; fi
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resargs+=(-S "$dir/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -f "$dir/R.txt" ] && pkgs+=("$p")
done
touch "$stamp"

extra=$(printf '%s\n' ${EXTRA//:/ } "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
rm -rf "$GEN/r"; mkdir -p "$GEN/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN/r" --extra-packages "$extra" \
  -F "$GEN/resources.ap_"
echo "android-prepare: ${#order[@]} AARs, R for $APP_PKG + $(echo "$extra" | tr ':' '\n' | wc -l) packages"
