#!/usr/bin/env bash
# Starts the app on Robolectric, its device here (src/test/java/device/Device.java), and hands it stdin.
# ./start.sh [ActivityClass] [key=value | key:int=1 | key:long=1 | key:bool=true ...]
# The java options are surefire's argLine in pom.xml (keep them alike), plus bound services run for real.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -Dstyle.color=never test-compile
[ target/test-cp.txt -nt pom.xml ] || mvn -q -B -Dstyle.color=never dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt
repo=$(tr ':' '\n' < target/test-cp.txt | grep '/org/robolectric/android-all/' | sed 's|/org/robolectric/android-all/.*||')
exec java -Xmx2g --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.bindRealServices=true -Dmaven.repo.local="$repo" \
  -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=stubs/server/weibo-api.jks -Djava.library.path=target/native \
  -Dstart.args="$*" -cp "target/test-classes:target/classes:$(tr ':' '\n' < target/test-cp.txt | grep -v '\.aar$' | paste -sd:)" device.Device
