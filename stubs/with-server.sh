#!/usr/bin/env bash
# Starts the stroke-data stub server (stubs/server, a stand-in for www.stroke-data.example) on a
# free port of this machine, runs the given command with STUB_PORT set to that port (the build
# points the JVM's http.proxyHost/http.proxyPort at it), and stops the server afterwards.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
[ -d "$here/server/node_modules" ] || (cd "$here/server" && npm ci --no-audit --no-fund --silent)
log=$(mktemp)
node "$here/server/server.js" > "$log" &
pid=$!
trap 'kill $pid 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 600); do
  grep -q '^stub port ' "$log" && break
  kill -0 $pid
  sleep 0.1
done
STUB_PORT=$(sed -n 's/^stub port //p' "$log")
export STUB_PORT
"$@"
