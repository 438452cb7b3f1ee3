#!/bin/bash
# The start: builds, then runs the app under Robolectric with the backend and FTP stand-ins on
# loopback. Reads one command a line from standard input and prints the screen after each
# (see README). Extra JVM options (e.g. -Dpoolvideo.sina.name=...) go in JAVA_OPTS.
set -e
cd "$(dirname "$0")"
mkdir -p target
mvn -B -q -DskipTests test-compile >&2
exec java $JAVA_OPTS -Xmx3g -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
	-cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/monitor/classes.jar" \
	host.Start
