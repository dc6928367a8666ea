#!/bin/bash
# Runs a command with the ordering-server replacement up on 127.0.0.1:443, reached as ordering.example:
# makes its key pair and the hosts file in target/server when missing, starts it, runs "$@", stops it.
set -u
root=$(cd "$(dirname "$0")/../.." && pwd)
dir="$root/target/server"
mkdir -p "$dir"
if [ ! -f "$dir/server.pem" ]; then
    rm -f "$dir/server.p12"
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=ordering.example \
        -ext SAN=dns:ordering.example -storetype PKCS12 -keystore "$dir/server.p12" \
        -storepass changeit -keypass changeit >/dev/null 2>&1 || exit 1
    openssl pkcs12 -in "$dir/server.p12" -passin pass:changeit -nodes -out "$dir/server.pem" 2>/dev/null || exit 1
fi
echo "127.0.0.1 ordering.example" > "$dir/hosts"
SERVER_DIR="$dir" python3 "$root/stubs/server/server.py" 443 "$dir/server.pem" > "$dir/server.log" 2>&1 &
pid=$!
for _ in $(seq 50); do
    grep -q "ordering server" "$dir/server.log" 2>/dev/null && break
    kill -0 $pid 2>/dev/null || { cat "$dir/server.log"; exit 1; }
    sleep 0.2
done
"$@"
rc=$?
kill $pid 2>/dev/null
exit $rc
