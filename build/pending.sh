#!/usr/bin/env bash
# Compiles src/main/java together with pending/ (mvn -Ppending compile) and lists the compile errors by file,
# with a total at the end. Java files are checked by javac only once the Kotlin side compiles.
cd "$(dirname "$0")/.." || exit 2
mkdir -p target
mvn -B -Ppending compile > target/pending.log 2>&1
grep -E '^\[ERROR\] (file://)?/[^ ]+\.(kt|java)' target/pending.log |
  sed -E "s#^\[ERROR\] (file://)?$PWD/##; s#:(\[|[0-9]).*##" | sort | uniq -c | sort -rn > target/pending-errors.txt
cat target/pending-errors.txt
echo "pending: $(awk '{n += $1} END {print n + 0}' target/pending-errors.txt) errors in $(wc -l < target/pending-errors.txt) files; $(find pending -type f | wc -l) files wait in pending/"
