#!/usr/bin/env bash
# Starts Debian's PostgreSQL for the Supabase stand-in (stubs/supabase) and makes its role and
# database; safe to run again. Needs: apt-get install -y postgresql
set -e
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
pg_ctlcluster "$ver" main status >/dev/null || pg_ctlcluster "$ver" main start
psql_() { su postgres -c "psql -tAc \"$1\""; }
psql_ "select 1 from pg_roles where rolname = 'landaren'" | grep -q 1 ||
  psql_ "create role landaren login password 'landaren'"
psql_ "select 1 from pg_database where datname = 'landaren'" | grep -q 1 ||
  psql_ "create database landaren owner landaren"
