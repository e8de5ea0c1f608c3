#!/bin/sh
# Stand-in for the app's backend: makes the TLS files of BackendStub's https side (127.0.0.1:443) with keytool.
#
#   stubs/backend/make-keystore.sh OUTDIR [PASSWORD]
#
# writes into OUTDIR (for example target/backend-tls; nothing is written under stubs/):
#   server.p12      PKCS12 keystore of the server (alias "backend"), a self-signed certificate whose SAN lists
#                   every host the app names (and localhost, 127.0.0.1); BackendStub reads it (-Dbackend.keystore)
#   server.crt      that certificate, PEM (for curl --cacert)
#   truststore.p12  PKCS12 truststore holding it, for the client JVM:
#                   -Djavax.net.ssl.trustStore=OUTDIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=PASSWORD
# The password defaults to "changeit". Files already there are kept.
set -eu

if [ $# -lt 1 ]; then
    echo "usage: $0 OUTDIR [PASSWORD]" >&2
    exit 2
fi
out=$1
pass=${2:-changeit}

if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ]; then
    keytool="$JAVA_HOME/bin/keytool"
else
    keytool=keytool
fi

hosts="www.app-host.example www.app-backend.example www.app-server.example www.store.example www.bidshop.example www.auction.example www.discountshop.example"
san=""
for h in $hosts; do
    san="${san}dns:$h,"
done
san="${san}dns:localhost,ip:127.0.0.1"

mkdir -p "$out"
if [ ! -f "$out/server.p12" ]; then
    rm -f "$out/server.crt" "$out/truststore.p12"
    "$keytool" -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=www.store.example, OU=Backend stand-in, O=Tests" -ext "SAN=$san" \
        -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
fi
if [ ! -f "$out/server.crt" ]; then
    "$keytool" -exportcert -rfc -alias backend -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.crt"
fi
if [ ! -f "$out/truststore.p12" ]; then
    "$keytool" -importcert -noprompt -alias backend -file "$out/server.crt" \
        -keystore "$out/truststore.p12" -storetype PKCS12 -storepass "$pass"
fi
echo "TLS files of the backend stand-in in $out"
