-- Stand-in for Supabase's auth schema, for the stand-in server in this folder: users, sessions,
-- PKCE sign-in codes, and auth.uid() read from the request's claims as Supabase does.
create schema if not exists auth;

create table if not exists auth.users (
  id uuid primary key default gen_random_uuid(),
  email text not null unique,
  raw_user_meta_data jsonb not null default '{}',
  created_at timestamptz not null default now()
);

create table if not exists auth.flow_state (
  auth_code text primary key,
  code_challenge text not null,
  user_id uuid not null references auth.users (id) on delete cascade
);

create table if not exists auth.sessions (
  access_token text primary key default gen_random_uuid()::text,
  refresh_token text not null unique default gen_random_uuid()::text,
  user_id uuid not null references auth.users (id) on delete cascade
);

create or replace function auth.uid() returns uuid language sql stable as $$
  select nullif(current_setting('request.jwt.claim.sub', true), '')::uuid
$$;
