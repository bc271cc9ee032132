#!/bin/sh
# aars.sh TARGET MANIFEST RES   (run by maven-antrun-plugin in generate-sources)
# 1. unpacks each AAR listed in TARGET/aars/{main,test}.txt (dependency:build-classpath
#    output, Maven order) into TARGET/aars/{main,test}/<n>-<artifactId-version>/
#    (<n> keeps the order and keeps android.arch.core:runtime apart from lifecycle:runtime)
# 2. aapt 1 over RES (+ RES/../assets) + the main AARs' res and assets
#    (first -S/-A wins: app > AARs in Maven order):
#    androidx AARs give no res (see below)
#    R.java for the app and for every AAR manifest package -> TARGET/generated-sources/r,
#    compiled resources + manifest -> TARGET/resources.ap_ (Robolectric's android_resource_apk)
set -eu
t=$1 manifest=$2 res=$3
x() { mkdir -p "$2"
      if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$t/aars/main" "$t/aars/test" "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
set -- -S "$res"; pkgs=
if [ -d "$res/../assets" ]; then set -- "$@" -A "$res/../assets"; fi
for s in main test; do
  i=0
  for a in $(tr ':' ' ' < "$t/aars/$s.txt"); do
    i=$((i + 1)); d=$t/aars/$s/$i-$(basename "$a" .aar)
    x "$a" "$d"
    if [ $s = test ]; then continue; fi
    # androidx AARs (pulled in by firebase) repeat the support libraries' resources with
    # other attribute formats: their R comes from the support copies (--extra-packages)
    case "$a" in */androidx/*) ;; *) if [ -d "$d/res" ]; then set -- "$@" -S "$d/res"; fi ;; esac
    if [ -d "$d/assets" ]; then set -- "$@" -A "$d/assets"; fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=$pkgs${pkgs:+:}$p ;; esac
  done
done
exec "${AAPT:-aapt}" package -f -m --auto-add-overlay -M "$manifest" \
  -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$pkgs" "$@"
