#!/usr/bin/env bash
# Starts the app: the stub server (in-process) and the manifest's launcher activity under
# Robolectric; a screenshot of the screen it shows is saved as target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
