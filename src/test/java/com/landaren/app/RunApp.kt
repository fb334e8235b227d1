package com.landaren.app

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.system.exitProcess

/**
 * Host launcher, not a test: starts MainActivity under Robolectric against the Supabase stand-in,
 * plays the steps given, prints the texts on the screen and, where native graphics run (x86_64),
 * writes a PNG of it. Not matched by Surefire's includes.
 *
 *   mvn -q process-test-classes exec:exec@run -Drun.steps="click:Continue with Google;wait:Salaam"
 *
 * Steps (';'-separated): click:<text or icon label>  type:<n>=<text> (n-th text field, from 0)
 * wait:<ms> (let the clock run)  wait:<text> (until the text shows, up to 30 s)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RunApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        compose.waitUntil(30_000) { compose.onAllNodes(hasText("Continue with Google") or hasText("Home")).fetchSemanticsNodes().isNotEmpty() }
        for (step in System.getProperty("run.steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val (kind, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            println("step: $step")
            when (kind) {
                "click" -> compose.onNode(hasText(arg) or hasContentDescription(arg)).performClick()
                "type" -> arg.split('=', limit = 2).let { compose.onAllNodes(hasSetTextAction())[it[0].toInt()].performTextInput(it[1]) }
                "wait" -> arg.toLongOrNull()?.let { compose.mainClock.advanceTimeBy(it) }
                    ?: compose.waitUntil(30_000) { compose.onAllNodes(hasText(arg, substring = true)).fetchSemanticsNodes().isNotEmpty() }
                else -> error("unknown step $step")
            }
            compose.waitForIdle()
        }
        compose.waitForIdle()
        println("screen:")
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }
            .forEach { println("  $it") }
        if (native) {
            var bitmap: Bitmap? = null
            compose.runOnUiThread { bitmap = captureAllWindows() }
            bitmap!!.savePng(System.getProperty("run.out", "target/run/screen.png"))
        }
    }

    companion object {
        // Robolectric's native graphics carry a library for x86_64 only.
        private val native = System.getProperty("os.arch") in setOf("amd64", "x86_64")

        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            if (native) System.setProperty("robolectric.graphicsMode", "NATIVE")
            val result = JUnitCore.runClasses(RunApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            // Robolectric leaves non-daemon threads behind: exit explicitly (this is a forked JVM)
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
