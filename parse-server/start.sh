#!/usr/bin/env bash
# Starts the shop's Parse Server for local runs and CI: a throwaway PostgreSQL cluster (with
# PostGIS, which the server's Postgres adapter needs) in a new temporary folder, the Parse Server
# at the app's parse_server_url with the app's id and client key (res/values/strings_start.xml),
# then loads the seed catalogue. stop.sh stops both and removes the folder.
# Needs: PostgreSQL 15 and postgresql-15-postgis-3 from Debian, Node 20, `npm ci` done here.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
strings="$here/../src/main/res/values/strings_start.xml"
state="$here/target/run-dir"
pg_bin="${PG_BIN:-/usr/lib/postgresql/15/bin}"
pg_port="${PG_PORT:-54329}"

string() {
  sed -n "s:.*<string name=\"$1\">\([^<]*\)</string>.*:\1:p" "$strings"
}

url="$(string parse_server_url)"
port="$(printf '%s' "$url" | sed -n 's#^http://localhost:\([0-9]*\)/parse/$#\1#p')"
if [ -z "$port" ]; then
  echo "parse_server_url must be http://localhost:PORT/parse/, is: $url" >&2
  exit 1
fi
[ -d "$here/node_modules" ] || { echo "run 'npm ci' in $here first" >&2; exit 1; }
[ ! -e "$state" ] || { echo "already started ($(cat "$state")): run stop.sh first" >&2; exit 1; }

run="$(mktemp -d "${TMPDIR:-/tmp}/bravabex-parse.XXXXXX")"
mkdir -p "$here/target"
echo "$run" > "$state"
chmod 755 "$run"
mkdir "$run/pg"

# PostgreSQL refuses to run as root: then the cluster belongs to the postgres user.
as_pg=()
if [ "$(id -u)" -eq 0 ]; then
  chown postgres: "$run/pg"
  as_pg=(runuser -u postgres --)
fi
"${as_pg[@]}" "$pg_bin/initdb" -D "$run/pg" -U postgres --auth=trust -E UTF8 --locale=C >"$run/initdb.log"
"${as_pg[@]}" "$pg_bin/pg_ctl" -D "$run/pg" -l "$run/pg/postgres.log" -w \
  -o "-p $pg_port -k $run/pg -c listen_addresses=127.0.0.1" start >/dev/null
"$pg_bin/createdb" -h 127.0.0.1 -p "$pg_port" -U postgres shop
"$pg_bin/psql" -q -h 127.0.0.1 -p "$pg_port" -U postgres -d shop -c 'CREATE EXTENSION postgis'

export PARSE_PORT="$port" PARSE_RUN_DIR="$run"
export PARSE_APP_ID="$(string parse_application_id)" PARSE_CLIENT_KEY="$(string parse_client_key)"
export PARSE_MASTER_KEY="$(od -An -tx1 -N16 /dev/urandom | tr -d ' \n')"
export PARSE_DATABASE_URI="postgres://postgres@127.0.0.1:$pg_port/shop"
setsid node "$here/server.js" >"$run/parse.log" 2>&1 < /dev/null &
echo $! > "$run/parse.pid"

for _ in $(seq 120); do
  curl -fs "${url}health" >/dev/null && break
  kill -0 "$(cat "$run/parse.pid")" 2>/dev/null || { cat "$run/parse.log" >&2; exit 1; }
  sleep 0.5
done
node "$here/seed.js"
echo "Parse Server at $url (logs in $run)"
