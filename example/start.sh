#!/bin/sh
# Starts an applet as a user does: builds the jar when needed, serves the project folder on
# 127.0.0.1:8765 (the JNLP files' codebase) and runs the JNLP named (default ice.jnlp) in javaws.
# Needs a display (an X server, or Xvfb).
cd "$(dirname "$0")/.." || exit 1
[ -f target/ice.jar ] || mvn -q -B -DskipTests package || exit 1
python3 -m http.server --bind 127.0.0.1 8765 >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
javaws -Xnofork -Xtrustall -headless "http://127.0.0.1:8765/example/${1:-ice.jnlp}"
