#!/bin/bash
# Starts the timing service stand-in (TimingService.java) on 127.0.0.1:443 unless it already runs,
# with the registrations file given as argument (default example.txt). On first start it makes a
# self-signed certificate for www.timing-service.example (keystore.p12) and the trust store the
# program starts with (truststore.p12). Stop it with: kill $(cat stubs/timing-service/timing-service.pid)
set -e
cd "$(dirname "$0")"
if [ ! -f keystore.p12 ]; then
	keytool -genkeypair -alias timing-service -keyalg RSA -keysize 2048 -validity 3650 \
		-dname CN=www.timing-service.example -ext SAN=dns:www.timing-service.example \
		-storetype PKCS12 -keystore keystore.p12 -storepass changeit -noprompt 2>/dev/null
	keytool -exportcert -alias timing-service -keystore keystore.p12 -storepass changeit -file timing-service.crt >/dev/null 2>&1
	rm -f truststore.p12
	keytool -importcert -noprompt -alias timing-service -file timing-service.crt \
		-storetype PKCS12 -keystore truststore.p12 -storepass changeit >/dev/null 2>&1
fi
running() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if ! running; then
	nohup java TimingService.java "${1:-example.txt}" >timing-service.log 2>&1 &
	echo $! >timing-service.pid
	for _ in $(seq 100); do running && exit 0; sleep 0.2; done
	echo "timing service stand-in did not start, see stubs/timing-service/timing-service.log" >&2
	exit 1
fi
