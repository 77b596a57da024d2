#!/bin/bash
# Starts the example host (standin.Example) with the stand-in loader's Mixin agent: ./start.sh [run-folder] < input
# Builds the jars first if they are missing. The run folder (default: run/) keeps the world between starts.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
export JAVA_HOME
STUBS=$ROOT/stubs/target/twilightteleport-stubs-1.0.0.jar
MOD=$ROOT/mod/target/twilightteleport-1.0.0.jar
if [ ! -f "$STUBS" ] || [ ! -f "$MOD" ]; then
    (cd "$ROOT" && mvn -B -q -DskipTests package >&2)
fi
if [ ! -f "$ROOT/stubs/target/classpath.txt" ]; then
    (cd "$ROOT" && mvn -B -q -pl stubs dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2)
fi
RUN=${1:-$ROOT/run}
mkdir -p "$RUN" && cd "$RUN"
exec "$JAVA_HOME/bin/java" -javaagent:"$STUBS" -cp "$(cat "$ROOT/stubs/target/classpath.txt"):$STUBS:$MOD" standin.Example
