package com.landaren.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.landaren.app.data.Supa
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import java.io.File
import java.net.Socket
import java.util.UUID

/** The stand-in's Google sign-in setting: the account that signs in. */
val googleAccount = File("target/google-account.properties")

/** Makes [name] the account the stand-in's Google sign-in gives, with a new email each call. */
fun useGoogleAccount(name: String): String {
    val email = "${name.substringBefore(' ').lowercase()}-${UUID.randomUUID().toString().take(8)}@example.com"
    googleAccount.writeText("email=$email\nfull_name=$name\n")
    return email
}

/** Waits for the stand-in that Maven starts beside the tests. */
fun awaitStandIn() {
    val end = System.currentTimeMillis() + 60_000
    while (runCatching { Socket("localhost", 54321).close() }.isFailure) {
        check(System.currentTimeMillis() < end) { "the Supabase stand-in is not running" }
        Thread.sleep(200)
    }
}

/** Each test starts signed out, as a new Google user [name], and leaves no account setting behind. */
class NewUser(private val name: String) : ExternalResource() {
    override fun before() {
        awaitStandIn()
        useGoogleAccount(name)
        runBlocking { Supa.client.auth.awaitInitialization(); Supa.client.auth.clearSession() }
    }

    override fun after() {
        runBlocking { Supa.client.auth.clearSession() }
        googleAccount.delete()
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(30_000) { onAllNodes(hasText(text, substring) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.type(field: Int, text: String) = onAllNodes(hasSetTextAction())[field].performTextReplacement(text)

fun ComposeTestRule.signIn(firstName: String) {
    waitForText("Continue with Google")
    onNodeWithText("Continue with Google").performClick()
    waitForText("Salaam, $firstName!")
}

fun ComposeTestRule.createBusiness(name: String, type: String) {
    waitForText("New business")
    type(0, name)
    type(1, type)
    onNodeWithText("Create business").performClick()
    waitForText("$name created")
}
