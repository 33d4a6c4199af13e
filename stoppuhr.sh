#!/bin/sh
# Builds the program and starts it from the repository root, where its data/ folder lies, after
# starting the timing service stand-in if it isn't running. The program keeps its URLs: its JVM
# resolves www.timing-service.example to this machine and trusts the stand-in's certificate.
# Arguments go to the program, e.g. -test.
set -e
cd "$(dirname "$0")"
stubs/timing-service/start.sh
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.includeScope=runtime \
	-Dmdep.outputFile=target/classpath.txt
exec java -Djdk.net.hosts.file=stubs/timing-service/hosts \
	-Djavax.net.ssl.trustStore=stubs/timing-service/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
	-cp "target/classes:$(cat target/classpath.txt)" controller.Main "$@"
