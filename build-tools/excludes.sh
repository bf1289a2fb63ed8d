#!/bin/bash
# Dev helper: rewrites the compiler <excludes> in pom.xml from a list of files that compile ($1).
# Files that stay out of the build for good (README, "Left out of the build") keep their own block.
cd "$(dirname "$0")/.."
PERM="ListenerRegistry SimpleLogger ItemStateDrawable DisplayHelper ActionModeBridge ActivityLifecycleTracker WaterPageListener $(ls src/main/java/unnamed/*Creator.java | xargs -n1 basename | sed 's/\.java$//' | tr '\n' ' ')"
{
  echo "            <!-- left out for good: library copies that came with the decompile; nothing calls them (README) -->"
  for p in $PERM; do echo "            <exclude>unnamed/$p.java</exclude>"; done
  echo "            <!-- not compiling yet: each issue takes its files off this list -->"
  find src/main/java -name '*.java' | sort | while read -r f; do
    b=$(basename "$f" .java)
    case " $PERM " in *" $b "*) continue;; esac
    grep -qx "$f" "$1" || echo "            <exclude>${f#src/main/java/}</exclude>"
  done
} > /tmp/excl.xml
python3 - <<'PY'
import re
p=open('pom.xml').read(); x=open('/tmp/excl.xml').read()
p=re.sub(r'(<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1)+x.rstrip('\n')+m.group(2), p, flags=re.S)
open('pom.xml','w').write(p)
PY
