#!/usr/bin/env bash
# Starts the app: Azurite, the stub server (in-process) and the manifest's launcher activity under
# Robolectric; a screenshot of the screen it shows is saved as target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")"
[ -x stubs/azurite/node_modules/.bin/azurite-blob ] || npm ci --prefix stubs/azurite --no-audit --no-fund --silent
stubs/azurite/azurite.sh &
azurite=$!
trap 'kill $azurite 2>/dev/null || true' EXIT
mvn -B -q -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
