/*
 * End-to-end UI tests that launch MainActivity under Robolectric against the local Supabase
 * service and drive it like a user: they tap labelled nodes and type into text fields by position.
 * Each test starts signed out as a new Google account written by NewUser. That account file
 * decides who the sign-in returns, and tests switch users by rewriting it. Private helpers chain
 * the common steps: sign in and create Attar House, add a product, invite a member, and read an
 * invitation token straight from Postgres.
 */
package com.landaren.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.sql.DriverManager

/** The app's jobs from MainActivity on, against the Supabase stand-in. */
// A phone-sized screen: on Robolectric's small default the sign-in button lies below the window.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppFlowTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * NewUser wraps the activity rule. The account is therefore written and any session cleared
     * before MainActivity starts, and both are removed only after it has closed.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(NewUser("Farida Begum")).around(compose)

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun signInWithAttarHouse() {
        compose.signIn("Farida")
        click("Create a business")
        compose.createBusiness("Attar House", "Perfume")
    }

    @Test
    fun launchShowsTheSplashThenSignIn() {
        // With the clock frozen the splash cannot time out, so the sign-in button stays absent
        // until 2.5 s are advanced by hand.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithContentDescription("Al Hisab").assertExists()
        compose.onNodeWithText("Continue with Google").assertDoesNotExist()
        compose.mainClock.advanceTimeBy(2_500)
        compose.onNodeWithText("Continue with Google").assertIsDisplayed()
    }

    @Test
    fun signInGreetsTheUserByFirstName() {
        compose.signIn("Farida")
        compose.onNodeWithText("Create a business").assertIsDisplayed()
        compose.onNodeWithText("Join a business").assertIsDisplayed()
    }

    @Test
    fun aRefusedSignInShowsItsMessage() {
        // An account line with an empty email makes the sign-in refuse. The failure shows as a
        // message containing 403, and the sign-in button stays on screen.
        googleAccount.writeText("email=\n")
        compose.waitForText("Continue with Google")
        click("Continue with Google")
        compose.waitForText("403", substring = true)
        compose.onNodeWithText("Continue with Google").assertIsDisplayed()
    }

    @Test
    fun createSwitchBusinessesAndSignOut() {
        signInWithAttarHouse()
        compose.onNodeWithText("Perfume · tap to switch").assertIsDisplayed()

        // Tapping the business name opens the switcher. Choosing Create new business must close it
        // before the form appears.
        click("Attar House")
        click("Create new business")
        compose.onNodeWithText("Switch business").assertDoesNotExist()
        // The new business becomes the active one, so its name is now the one to tap. Choosing
        // Attar House then brings back the Perfume line.
        compose.createBusiness("Oud Palace", "Oils")
        click("Oud Palace")
        click("Attar House")
        compose.waitForText("Perfume · tap to switch")

        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("Farida Begum").assertIsDisplayed()
        click("Sign out")
        compose.waitForText("Continue with Google")
    }

    @Test
    fun productsPricingAndSales() {
        signInWithAttarHouse()
        // Recording a sale with an empty catalogue is refused with a prompt to add a product.
        compose.onNodeWithContentDescription("Record").performClick()
        compose.waitForText("Add a product first")

        // The suggested prices follow from the costs: 100 × 1.33 = 133, rounded to 135, and 200 ×
        // 1.33 = 266, rounded to 265.
        addProduct("Rose Attar", "100", "৳135")
        addProduct("Oud Oil", "200", "৳265")
        click("Rose Attar")
        compose.onNodeWithText("Margin").assertIsDisplayed()
        compose.onNodeWithText("26%").assertIsDisplayed()
        click("Record sale")
        compose.waitForText("Save sale")
        click("Save sale")
        compose.waitForText("1 transactions · ৳135 total")

        compose.onNodeWithContentDescription("Record").performClick()
        click("Oud Oil")
        click("Due")
        click("Save sale")
        compose.waitForText("2 transactions · ৳400 total")
        // Takes the first of the nodes labelled Due. Filtering to due sales leaves only the 265
        // Oud Oil sale.
        compose.onAllNodesWithText("Due")[0].performClick()
        compose.onNodeWithText("1 transactions · ৳265 total").assertIsDisplayed()

        click("Home")
        // Home shows the 400 sales total and one open sale. Each recent-sale row must carry its
        // own product name and price.
        compose.onNodeWithText("৳400").assertIsDisplayed()
        compose.onNodeWithText("৳133").assertIsDisplayed()
        compose.onNodeWithText("1 open").assertIsDisplayed()
        // each recent sale shows its own product
        compose.onNode(hasText("Oud Oil") and hasText("৳265")).assertExists()
        compose.onNode(hasText("Rose Attar") and hasText("৳135")).assertExists()
    }

    private fun addProduct(name: String, cost: String, suggested: String) {
        compose.onNodeWithContentDescription("Products").performClick()
        click("Add")
        // Fields are found by order: in the add-product form, field 0 is the name and field 3 the
        // buy cost.
        compose.type(0, name)
        compose.type(3, cost)
        compose.onNodeWithText(suggested).assertIsDisplayed()
        click("Add to catalog")
        compose.waitForText(name)
    }

    @Test
    fun inviteAMemberWhoJoinsWithTheToken() {
        // Keeps the owner's account line so the same owner can sign back in after the invitee has
        // joined.
        val owner = googleAccount.readText()
        signInWithAttarHouse()
        click("Team")
        invite("Samira Akter", "Partner", 25f)
        compose.onNodeWithText("· invited").assertIsDisplayed()

        compose.onNodeWithContentDescription("Home").performClick()
        compose.onNodeWithContentDescription("Settings").performClick()
        click("Sign out")
        useGoogleAccount("Samira Akter")
        compose.signIn("Samira")
        click("Join a business")
        // A made-up token must fail with Invitation not found before the real token is tried.
        compose.type(0, "no-such-token")
        click("Join")
        compose.waitForText("Invitation not found", substring = true)
        // The invitation is looked up by the name typed into the invite form's first field, which
        // the query matches against the email column.
        compose.type(0, inviteToken("Samira Akter"))
        click("Join")
        compose.waitForText("Joined Attar House")

        compose.onNodeWithContentDescription("Settings").performClick()
        click("Sign out")
        // Writing back the saved line makes the next Google sign-in return the owner, whose Attar
        // House comes up as the active business.
        googleAccount.writeText(owner)
        compose.waitForText("Continue with Google")
        click("Continue with Google")
        compose.waitForText("Perfume · tap to switch")
        click("Team")
        compose.waitForText("Samira Akter")
        compose.onNodeWithText("Partner").assertExists()
        compose.onNodeWithText("25%").assertExists()
        compose.onNodeWithText("125%").assertExists()
        compose.onNodeWithText("· invited").assertDoesNotExist()

        // a seller gets no profit share, whatever the slider is moved to
        invite("Karim Uddin", "Seller", 30f)
        // The 30 set on the slider appears nowhere, and the 125% figure is unchanged by the
        // seller.
        compose.onNodeWithText("30%").assertDoesNotExist()
        compose.onNodeWithText("125%").assertExists()
    }

    private fun invite(name: String, role: String, share: Float) {
        click("Invite")
        compose.type(0, name)
        click(role)
        // The share slider is the node reporting progress 0 in the range 0 to 50. SetProgress sets
        // the share directly, without dragging.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0f, 0f..50f)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(share) }
        click("Send invite")
        compose.waitForText("$name invited")
    }

    /**
     * Returns the newest token for the given email. With no matching row, reading the column fails
     * the test.
     */
    private fun inviteToken(email: String): String =
        DriverManager.getConnection("jdbc:postgresql://localhost:5432/landaren", "landaren", "landaren").use { c ->
            c.prepareStatement("select token from invitations where email = ? order by created_at desc limit 1").use {
                it.setString(1, email)
                it.executeQuery().use { rs -> rs.next(); rs.getString(1) }
            }
        }
}
