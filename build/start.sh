#!/usr/bin/env bash
# Starts the app under the Unity host stand-in (stubs/host/com/unity3d/player/UnityHost.java):
# the game's calls are read from standard input, one a line. Usage: build/start.sh [mvn options]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q "$@" test-compile dependency:build-classpath -Dmdep.outputFile=target/host-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -XX:TieredStopAtLevel=1 \
  -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" com.unity3d.player.UnityHost
