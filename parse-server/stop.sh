#!/usr/bin/env bash
# Stops what start.sh started (the Parse Server, then the PostgreSQL cluster) and removes its
# temporary folder. Does nothing when nothing was started.
set -uo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
state="$here/target/run-dir"
pg_bin="${PG_BIN:-/usr/lib/postgresql/15/bin}"

[ -f "$state" ] || exit 0
run="$(cat "$state")"

if [ -f "$run/parse.pid" ]; then
  pid="$(cat "$run/parse.pid")"
  kill "$pid" 2>/dev/null
  for _ in $(seq 50); do
    kill -0 "$pid" 2>/dev/null || break
    sleep 0.1
  done
fi

if [ -f "$run/pg/postmaster.pid" ]; then
  as_pg=()
  [ "$(id -u)" -ne 0 ] || as_pg=(runuser -u postgres --)
  "${as_pg[@]}" "$pg_bin/pg_ctl" -D "$run/pg" -m fast -w stop >/dev/null
fi

rm -rf "$run" "$state"
