// Plain stand-in for Google sign-in: the account that "signs in with Google" at the stand-in's
// /auth/v1/authorize. It is a setting, read at each sign-in from the properties file named by the
// system property google.account (default target/google-account.properties; keys email and
// full_name), so a test or a run can sign in another user. Without the file: Rahim Uddin. A blank
// email stands for Google refusing the sign-in.
package stubs.supabase

import java.io.File
import java.util.Properties

class GoogleAccount(val email: String, val fullName: String) {
    companion object {
        fun current(): GoogleAccount {
            val file = File(System.getProperty("google.account", "target/google-account.properties"))
            val props = Properties().apply { if (file.exists()) file.reader().use { load(it) } }
            return GoogleAccount(props.getProperty("email", "rahim@example.com"), props.getProperty("full_name", "Rahim Uddin"))
        }
    }
}
