// Stand-in for Supabase (its auth and REST APIs) over a local PostgreSQL, so the app can run and be
// tested here, where Supabase can't be had. It serves only the calls the app makes: /auth/v1
// (authorize for Google, token, user, logout) and /rest/v1 (select with eq filters, order and
// embedded many-to-one resources; insert; rpc). All data lives in PostgreSQL; values always go
// to SQL as parameters. Settings (system properties): standin.port (54321), standin.db.url,
// standin.db.user, standin.db.password. Loads stubs/supabase/auth.sql, then the app's schema.
package stubs.supabase

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.system.exitProcess

private val dbUrl = System.getProperty("standin.db.url", "jdbc:postgresql://localhost:5432/landaren")
private val dbUser = System.getProperty("standin.db.user", "landaren")
private val dbPassword = System.getProperty("standin.db.password", "landaren")

/** A request failure answered as JSON with [status]. */
private class Failure(val status: Int, message: String) : Exception(message)

fun main() {
    // Ends with the process that started it (Maven, for the tests and the launcher).
    ProcessHandle.current().parent().ifPresent { it.onExit().thenRun { exitProcess(0) } }
    val port = System.getProperty("standin.port", "54321").toInt()
    connect().use { c ->
        c.createStatement().use { st ->
            st.execute(File("stubs/supabase/auth.sql").readText())
            st.execute(File("supabase/schema.sql").readText())
        }
    }
    val server = try {
        HttpServer.create(InetSocketAddress("localhost", port), 0)
    } catch (e: BindException) {
        println("stand-in: port $port is taken, the running stand-in serves")
        return
    }
    server.createContext("/auth/v1/") { ex -> respond(ex) { auth(ex) } }
    server.createContext("/rest/v1/") { ex -> respond(ex) { rest(ex) } }
    server.executor = Executors.newFixedThreadPool(8)
    server.start()
    println("stand-in: Supabase on http://localhost:$port")
}

// stringtype=unspecified lets PostgreSQL type each text parameter from its use (uuid, boolean...).
private fun connect(): Connection = DriverManager.getConnection("$dbUrl?stringtype=unspecified", dbUser, dbPassword)

/**
 * Runs [block] in one transaction with auth.uid() set to the user whose session holds the access
 * [token] (none: anonymous), as Supabase does per request.
 */
private fun <T> transaction(token: String?, block: (Connection) -> T): T = connect().use { c ->
    c.autoCommit = false
    // Only the session's user id is set here, and every request runs as the one database user from
    // the settings, whereas PostgREST also switches to the anon or authenticated role for each
    // request.
    c.prepareStatement(
        "select set_config('request.jwt.claim.sub', " +
            "coalesce((select user_id::text from auth.sessions where access_token = ?), ''), true)",
    ).use { it.setString(1, token); it.execute() }
    block(c).also { c.commit() }
}

/** The first column of the first row of [sql] with [params], or null without a row. */
private fun Connection.value(sql: String, vararg params: String?): String? = prepareStatement(sql).use { st ->
    params.forEachIndexed { i, p -> st.setString(i + 1, p) }
    st.executeQuery().use { rs -> if (rs.next()) rs.getString(1) else null }
}

private class Reply(val status: Int, val body: String? = null, val location: String? = null)

private fun respond(ex: HttpExchange, handler: () -> Reply) {
    val reply = try {
        handler()
    } catch (e: Failure) {
        Reply(e.status, error(e.message))
    } catch (e: SQLException) {
        // Every SQL error is answered with 400 here, whereas PostgREST maps error codes to other
        // statuses too, such as 409 for a unique violation (23505).
        Reply(400, error((e as? org.postgresql.util.PSQLException)?.serverErrorMessage?.message ?: e.message, e.sqlState))
    }
    reply.location?.let { ex.responseHeaders.add("Location", it) }
    val bytes = reply.body?.toByteArray() ?: ByteArray(0)
    if (bytes.isNotEmpty()) ex.responseHeaders.add("Content-Type", "application/json")
    ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    ex.responseBody.use { it.write(bytes) }
}

private fun error(message: String?, code: String? = null) = JsonObject(mapOf(
    "code" to JsonPrimitive(code), "message" to JsonPrimitive(message), "error" to JsonPrimitive(message),
    "error_description" to JsonPrimitive(message), "details" to JsonNull, "hint" to JsonNull,
)).toString()

private fun query(ex: HttpExchange): List<Pair<String, String>> = ex.requestURI.rawQuery.orEmpty()
    .split('&').filter { it.isNotEmpty() }
    .map { it.substringBefore('=').decode() to it.substringAfter('=', "").decode() }

private fun String.decode(): String = URLDecoder.decode(this, Charsets.UTF_8)

private fun body(ex: HttpExchange) = ex.requestBody.readBytes().decodeToString()

private fun bearer(ex: HttpExchange) = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()

// ---- Auth (/auth/v1) ----

private const val USER_JSON = "json_build_object('id', u.id, 'aud', 'authenticated', 'role', 'authenticated', " +
    "'email', u.email, 'user_metadata', u.raw_user_meta_data, 'app_metadata', json_build_object('provider', 'google'))"

/**
 * The reply says expires_in 3600, yet a session row here stays valid until logout or refresh
 * deletes it, whereas a real Supabase access token is a signed JWT that stops working when it
 * expires.
 */
private fun newSession(c: Connection, userId: String): String = c.value(
    "with s as (insert into auth.sessions (user_id) values (?) returning *) " +
        "select json_build_object('access_token', s.access_token, 'refresh_token', s.refresh_token, " +
        "'token_type', 'bearer', 'expires_in', 3600, 'user', $USER_JSON) from s join auth.users u on u.id = s.user_id",
    userId,
)!!

private fun auth(ex: HttpExchange): Reply {
    val path = ex.requestURI.path.removePrefix("/auth/v1/")
    val params = query(ex).toMap()
    return when ("${ex.requestMethod} $path") {
        "GET authorize" -> authorize(params)
        "POST token" -> token(params["grant_type"], Json.parseToJsonElement(body(ex)).jsonObject)
        "GET user" -> {
            val user = connect().use {
                it.value("select $USER_JSON from auth.users u join auth.sessions s on s.user_id = u.id where s.access_token = ?", bearer(ex))
            }
            Reply(200, user ?: throw Failure(401, "invalid or expired token"))
        }
        "POST logout" -> {
            bearer(ex)?.let { t -> connect().use { c -> c.value("delete from auth.sessions where access_token = ? returning 1", t) } }
            Reply(204)
        }
        else -> throw Failure(404, "no route for ${ex.requestMethod} /auth/v1/$path")
    }
}

/** Signs in the Google account the stand-in holds and sends the browser back with a PKCE code. */
private fun authorize(params: Map<String, String>): Reply {
    if (params["provider"] != "google") throw Failure(400, "Unsupported provider: ${params["provider"]}")
    val redirect = params["redirect_to"] ?: throw Failure(400, "redirect_to is required")
    val challenge = params["code_challenge"] ?: throw Failure(400, "only the PKCE flow is served")
    val account = GoogleAccount.current()
    if (account.email.isBlank()) throw Failure(403, "Google refused the sign-in")
    val code = UUID.randomUUID().toString()
    connect().use { c ->
        val userId = c.value(
            "insert into auth.users (email, raw_user_meta_data) values (?, jsonb_build_object('full_name', ?::text)) " +
                "on conflict (email) do update set raw_user_meta_data = excluded.raw_user_meta_data returning id",
            account.email, account.fullName,
        )
        c.value("insert into auth.flow_state (auth_code, code_challenge, user_id) values (?, ?, ?::uuid) returning 1", code, challenge, userId)
    }
    return Reply(302, location = redirect + (if ('?' in redirect) "&" else "?") + "code=$code")
}

private fun token(grant: String?, body: JsonObject): Reply = connect().use { c ->
    fun field(name: String) = body[name]?.jsonPrimitive?.content ?: throw Failure(400, "$name is required")
    when (grant) {
        "pkce" -> {
            val flow = c.prepareStatement("delete from auth.flow_state where auth_code = ? returning code_challenge, user_id").use { st ->
                st.setString(1, field("auth_code"))
                st.executeQuery().use { rs -> if (rs.next()) rs.getString(1) to rs.getString(2) else null }
            } ?: throw Failure(400, "invalid flow state, no valid flow state found")
            val digest = MessageDigest.getInstance("SHA-256").digest(field("code_verifier").toByteArray())
            if (Base64.getUrlEncoder().withoutPadding().encodeToString(digest) != flow.first) throw Failure(400, "code challenge does not match")
            Reply(200, newSession(c, flow.second))
        }
        "refresh_token" -> {
            val userId = c.value("delete from auth.sessions where refresh_token = ? returning user_id", field("refresh_token"))
                ?: throw Failure(400, "Invalid Refresh Token: Refresh Token Not Found")
            Reply(200, newSession(c, userId))
        }
        else -> throw Failure(400, "unsupported grant_type $grant")
    }
}

// ---- REST (/rest/v1) ----

private val identifier = Regex("[A-Za-z_][A-Za-z0-9_]*")

private fun ident(name: String): String {
    if (!identifier.matches(name)) throw Failure(400, "bad name: $name")
    return "\"$name\""
}

private fun rest(ex: HttpExchange): Reply {
    val path = ex.requestURI.path.removePrefix("/rest/v1/")
    val params = query(ex)
    val token = bearer(ex)
    return when {
        ex.requestMethod == "GET" -> transaction(token) { c -> Reply(200, select(c, path, params)) }
        ex.requestMethod == "POST" && path.startsWith("rpc/") -> transaction(token) { c -> rpc(c, path.removePrefix("rpc/"), body(ex)) }
        ex.requestMethod == "POST" -> transaction(token) { c ->
            val rows = insert(c, path, params, body(ex))
            if ("return=representation" in ex.requestHeaders.getFirst("Prefer").orEmpty()) Reply(201, rows) else Reply(201)
        }
        else -> throw Failure(405, "${ex.requestMethod} is not served")
    }
}

/** Splits "a,b(c,d),e" at the commas outside parentheses. */
private fun splitTop(s: String): List<String> {
    val parts = mutableListOf<String>()
    var depth = 0
    var start = 0
    s.forEachIndexed { i, ch ->
        when (ch) {
            '(' -> depth++
            ')' -> depth--
            ',' -> if (depth == 0) { parts += s.substring(start, i); start = i + 1 }
        }
    }
    parts += s.substring(start)
    return parts.map { it.trim() }.filter { it.isNotEmpty() }
}

private fun columns(list: List<String>, alias: String) = list.joinToString(", ") { if (it == "*") "$alias.*" else "$alias.${ident(it)}" }

/** The many-to-one link from [table] to [target]: (column of table, referenced column of target). */
private fun foreignKey(c: Connection, table: String, target: String): Pair<String, String> = c.prepareStatement(
    "select a.attname, af.attname from pg_constraint k " +
        "join pg_attribute a on a.attrelid = k.conrelid and a.attnum = k.conkey[1] " +
        "join pg_attribute af on af.attrelid = k.confrelid and af.attnum = k.confkey[1] " +
        "where k.contype = 'f' and k.conrelid = to_regclass('public.' || quote_ident(?)) " +
        "and k.confrelid = to_regclass('public.' || quote_ident(?))",
).use { st ->
    st.setString(1, table); st.setString(2, target)
    st.executeQuery().use { rs -> if (rs.next()) rs.getString(1) to rs.getString(2) else null }
} ?: throw Failure(400, "Could not find a relationship between '$table' and '$target'")

private fun select(c: Connection, table: String, params: List<Pair<String, String>>): String {
    val items = splitTop(params.firstOrNull { it.first == "select" }?.second ?: "*")
    val selectList = items.joinToString(", ") { item ->
        if ('(' !in item) columns(listOf(item), "t") else {
            val target = item.substringBefore('(').trim()
            // Only many-to-one embedding is served here, matched on the first column of the
            // foreign key and returned as one object or null, whereas PostgREST also embeds
            // one-to-many relations as arrays.
            val (fk, ref) = foreignKey(c, table, target)
            val inner = columns(splitTop(item.substringAfter('(').substringBeforeLast(')')), "e")
            "(select row_to_json(r) from (select $inner from public.${ident(target)} e " +
                "where e.${ident(ref)} = t.${ident(fk)}) r) as ${ident(target)}"
        }
    }
    val values = mutableListOf<String>()
    val where = params.filter { it.first !in setOf("select", "order", "columns") }.map { (column, filter) ->
        if (!filter.startsWith("eq.")) throw Failure(400, "only eq filters are served: $column=$filter")
        values += filter.removePrefix("eq.")
        "t.${ident(column)} = ?"
    }
    val order = params.firstOrNull { it.first == "order" }?.second?.split(',')?.joinToString(", ") { term ->
        val parts = term.split('.')
        ident(parts[0]) + parts.drop(1).joinToString("") {
            when (it) {
                "asc" -> " asc"; "desc" -> " desc"; "nullsfirst" -> " nulls first"; "nullslast" -> " nulls last"
                else -> throw Failure(400, "bad order: $term")
            }
        }
    }
    val sql = "select coalesce(json_agg(x), '[]'::json) from (select $selectList from public.${ident(table)} t" +
        (if (where.isEmpty()) "" else " where " + where.joinToString(" and ")) +
        (order?.let { " order by $it" } ?: "") + ") x"
    return c.value(sql, *values.toTypedArray())!!
}

private fun insert(c: Connection, table: String, params: List<Pair<String, String>>, body: String): String {
    val json = Json.parseToJsonElement(body)
    val rows = if (json is JsonArray) json else JsonArray(listOf(json))
    val names = params.firstOrNull { it.first == "columns" }?.second?.split(',')
        ?: rows.flatMap { it.jsonObject.keys }.distinct()
    val cols = names.joinToString(", ") { ident(it.trim()) }
    return c.value(
        "with ins as (insert into public.${ident(table)} ($cols) select $cols " +
            "from json_populate_recordset(null::public.${ident(table)}, ?::json) returning *) " +
            "select coalesce(json_agg(ins), '[]'::json) from ins",
        rows.toString(),
    )!!
}

private fun rpc(c: Connection, function: String, body: String): Reply {
    val args = Json.parseToJsonElement(body.ifBlank { "{}" }).jsonObject
    val returns = c.value(
        "select case when proretset then 'set' when prorettype = 'void'::regtype then 'void' else 'one' end " +
            "from pg_proc where proname = ? and pronamespace = 'public'::regnamespace", function,
    ) ?: throw Failure(404, "Could not find the function public.$function")
    val call = "public.${ident(function)}(" + args.keys.joinToString(", ") { "${ident(it)} := ?" } + ")"
    val values = args.values.map { if (it is JsonNull) null else if (it is JsonPrimitive) it.content else it.toString() }
    val sql = when (returns) {
        "set" -> "select coalesce(json_agg(r), '[]'::json) from $call r"
        "void" -> "select 'null' from (select $call) r"
        else -> "select to_json($call)"
    }
    return Reply(200, c.value(sql, *values.toTypedArray()))
}
