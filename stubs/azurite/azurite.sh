#!/usr/bin/env bash
# Runs Azurite's blob service (from the npm registry, installed here by `npm ci`) on 127.0.0.1:10000,
# its data under target/azurite. The stub server signs SAS tokens for its dev account.
cd "$(dirname "$0")/../.."
mkdir -p target/azurite
exec stubs/azurite/node_modules/.bin/azurite-blob --blobHost 127.0.0.1 --blobPort 10000 \
  --location target/azurite --silent --disableTelemetry
