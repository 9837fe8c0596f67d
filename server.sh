#!/usr/bin/env bash
# Builds the plug-in and starts a PowerNukkit server (the Maven dependency) in target/server,
# with the built jar in its plugins/ folder, on 127.0.0.1. Type "stop" at its console to end it.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests dependency:build-classpath \
    -Dmdep.includeScope=provided -Dmdep.outputFile=target/server.classpath
mkdir -p target/server/plugins
cp target/economyevent-*.jar target/server/plugins/
cd target/server
[ -f nukkit.yml ] || printf 'settings:\n  language: "eng"\n' > nukkit.yml
[ -f server.properties ] || printf 'server-ip=127.0.0.1\ndisable-auto-bug-report=true\n' > server.properties
exec java --add-opens java.base/java.lang=ALL-UNNAMED -cp "$(cat ../server.classpath)" cn.nukkit.Nukkit
