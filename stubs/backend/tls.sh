#!/bin/sh
# Stand-in for the app's backend server: makes its TLS key and the trust store the app's JVM uses.
# Makes (if absent, or older than stubs/hosts) target/stub-tls/server.p12 (PKCS12, password "changeit", alias "stub") whose certificate
# names every host of stubs/hosts, and target/stub-tls/trust.jks (password "changeit") trusting it.
# Run from anywhere; paths are relative to the repository root; an argument names another output folder.
set -e
cd "$(dirname "$0")/../.."
out=${1:-target/stub-tls}
mkdir -p "$out"
hosts=$(grep -v '^#' stubs/hosts | awk 'NF >= 2 { for (i = 2; i <= NF; i++) print $i }' | sort -u)
san=$(printf '%s\n' $hosts localhost | sed 's/^/dns:/' | paste -sd, -),ip:127.0.0.1
if [ ! -f "$out/server.p12" ] || [ stubs/hosts -nt "$out/server.p12" ]; then
  rm -f "$out/server.p12"
  rm -f "$out/trust.jks" "$out/server.crt"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=backend stand-in" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
fi
if [ ! -f "$out/trust.jks" ]; then
  keytool -exportcert -rfc -alias stub -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -file "$out/server.crt"
  keytool -importcert -noprompt -alias stub -file "$out/server.crt" \
    -storetype JKS -keystore "$out/trust.jks" -storepass changeit
fi
echo "$out/server.p12 and $out/trust.jks ready"
