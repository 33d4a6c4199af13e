#!/bin/sh
# Builds the program and starts it from the repository root, where its data/ folder lies.
# Arguments go to the program, e.g. -test.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.includeScope=runtime \
	-Dmdep.outputFile=target/classpath.txt
exec java -cp "target/classes:$(cat target/classpath.txt)" controller.Main "$@"
