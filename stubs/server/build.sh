#!/usr/bin/env bash
# Builds the replacement server (run by Maven, or by hand from the project's root):
# compiles stubs/server/src into target/server-classes against the Jackson jars that Maven copies to
# target/server-lib, and makes once the self-signed certificate of the server's host names
# (target/server/keystore.p12) and the trust store holding it (target/server/truststore.p12, server.crt).
# Usage: bash stubs/server/build.sh [store password, default changeit]
set -euo pipefail
cd "$(dirname "$0")/../.."
pass=${1:-changeit}
out=target/server
rm -rf target/server-classes
mkdir -p target/server-classes "$out"
javac --release 17 -encoding UTF-8 -d target/server-classes -cp 'target/server-lib/*' $(find stubs/server/src -name '*.java')
if [ ! -f "$out/truststore.p12" ]; then
    rm -f "$out/keystore.p12" "$out/server.crt"
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.production.example \
        -ext SAN=dns:api.production.example,dns:m.production.example,dns:geocode-maps.yandex.ru,dns:api.crashreports.example \
        -keystore "$out/keystore.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
    keytool -exportcert -rfc -alias server -keystore "$out/keystore.p12" -storepass "$pass" -file "$out/server.crt"
    keytool -importcert -noprompt -alias server -file "$out/server.crt" \
        -keystore "$out/truststore.p12" -storetype PKCS12 -storepass "$pass"
fi
