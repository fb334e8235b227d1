package com.landaren.app.data

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.annotations.SupabaseExperimental
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.FlowType
import io.github.jan.supabase.auth.UrlLauncher
import io.github.jan.supabase.compose.auth.ComposeAuth
import io.github.jan.supabase.compose.auth.composeAuth
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest

import java.net.URL

/**
 * The app's one Supabase client. Its URL and anon key are settings (system properties
 * supabase.url and supabase.key) that point at this machine by default.
 */
object Supa {
    @OptIn(SupabaseExperimental::class)
    val client: SupabaseClient = createSupabaseClient(
        supabaseUrl = System.getProperty("supabase.url", "http://localhost:54321"),
        supabaseKey = System.getProperty("supabase.key", "local-anon-key"),
    ) {
        install(Auth) {
            flowType = FlowType.PKCE
            // No browser here: the authorize URL is fetched with a plain GET, which follows the
            // redirect to the sign-in callback; a refused sign-in fails the GET, and so the sign-in.
            urlLauncher = UrlLauncher { _, url -> URL(url).readBytes() }
        }
        install(Postgrest)
        install(ComposeAuth)
    }

    val composeAuth: ComposeAuth get() = client.composeAuth
}
