#!/usr/bin/env bash
# The self-signed certificate of uc.qbox.me for the stand-in's HTTPS listener (stubs/server/antserver/QiniuRoutes.java) and the
# trustStore of the test JVM that trusts it (surefire's argLine). Made once per target directory.
set -euo pipefail
d=target/qiniu
[ -e $d/trust.p12 ] && exit 0
rm -rf $d && mkdir -p $d
k="keytool -storetype PKCS12 -storepass antserver"
$k -genkeypair -keystore $d/server.p12 -alias uc.qbox.me -keyalg RSA -keysize 2048 -validity 3650 -dname CN=uc.qbox.me -ext SAN=dns:uc.qbox.me
$k -exportcert -keystore $d/server.p12 -alias uc.qbox.me -file $d/uc.cer
$k -importcert -keystore $d/trust.p12 -alias uc.qbox.me -file $d/uc.cer -noprompt
