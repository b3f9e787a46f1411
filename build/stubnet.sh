#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-test-resources:  stubnet.sh <dir> <loopback ip>
# The setting that points the app at the stand-in server (stubs/server) without touching its URLs:
#  - <dir>/hosts: a JVM hosts file (-Djdk.net.hosts.file) mapping the product's hosts to the loopback ip
#  - <dir>/server.jks: the stand-in's key pair, its certificate naming every host
#  - <dir>/truststore.jks: trusts that certificate (-Djavax.net.ssl.trustStore)
set -euo pipefail
DIR=$1
IP=${2:-127.0.0.1}
HOSTS="travel-portal.example travelapp.example api.example portal.example service.example pay-portal.example
guide-portal.example scenic-guide.example tourguide.example m.feedback.example shop.travel-portal.example"
mkdir -p "$DIR"
printf '127.0.0.1 localhost\n%s %s\n' "$IP" "$(echo $HOSTS)" > "$DIR/hosts"
[ -f "$DIR/truststore.jks" ] && exit 0
san=$(for h in $HOSTS localhost; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
rm -f "$DIR/server.jks" "$DIR/server.crt"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" \
  -ext "SAN=$san" -keystore "$DIR/server.jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$DIR/server.jks" -storepass changeit -file "$DIR/server.crt" >/dev/null 2>&1
keytool -importcert -alias stub -file "$DIR/server.crt" -keystore "$DIR/truststore.jks" -storepass changeit -noprompt >/dev/null 2>&1
