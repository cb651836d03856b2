#!/usr/bin/env bash
# usage: sources.sh <basedir> <build-dir> "<excluded paths>". Copies src/main/java (and stubs/, when there is one) into
# <build-dir>/generated-sources/app, leaving out the files of the pom's excluded.sources list (paths under src/main/java).
set -euo pipefail
BASE=$1; OUT=$2/generated-sources/app; EXCLUDED=${3:-}
rm -rf "$OUT"; mkdir -p "$OUT"
cp -a "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/stubs" ] && cp -a "$BASE/stubs/." "$OUT/"
for f in $EXCLUDED; do
  [ -e "$BASE/src/main/java/$f" ] || { echo "excluded.sources: no such file src/main/java/$f" >&2; exit 1; }
  rm -f "$OUT/$f"
done
