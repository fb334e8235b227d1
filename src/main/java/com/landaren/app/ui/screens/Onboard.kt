/*
 * Three screens shown after sign-in that only collect input and pass it to callbacks. The choice
 * screen sends a tap to onCreate or onJoin. The two form screens keep their text in local Compose
 * state and hand the cleaned values up when their button is pressed. None of them calls the data
 * layer or moves to another screen itself: the caller decides what each callback does and what
 * shows next.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landaren.app.ui.theme.Souk

/** After sign-in, for a user with no business yet: create one or join by invitation. */
@Composable
fun OnboardScreen(firstName: String, onCreate: () -> Unit, onJoin: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Souk.sand).padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Spacer(Modifier.size(12.dp))
        // Only the first word greets, so a full name still reads "Salaam, Rahim!".
        Text("Salaam, ${firstName.substringBefore(' ')}!", color = Souk.ink, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
        Text("Start your own shop, or join one you were invited to.", color = Souk.inkSoft, fontSize = 14.sp)
        // Both cards share one layout and differ only in text, gradient, icon and the callback a
        // tap runs.
        ChoiceCard("Create a business", "You become its owner: products, pricing, team.", Souk.headerGradient,
            ComposableSingletonsOnboard.createIcon, onCreate)
        ChoiceCard("Join a business", "Enter the invitation token you received.", Souk.tealGradient,
            ComposableSingletonsOnboard.joinIcon, onJoin)
    }
}

/**
 * Form for a new business. onCreate receives the name and the optional type, and the header's back
 * action runs onBack.
 */
@Composable
fun CreateBusinessScreen(onBack: () -> Unit, onCreate: (String, String?) -> Unit) {
    // remember keeps both fields across recomposition, but they start empty again whenever the
    // screen leaves the composition and returns.
    var name by remember { mutableStateOf("") }
    var type by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        GradientHeader("New business", "You become its owner", onBack)
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            SectionLabel("Business name"); Spacer(Modifier.size(8.dp))
            // singleLine keeps a pressed Enter from putting a line break into the name.
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), singleLine = true)
            Spacer(Modifier.size(14.dp)); SectionLabel("Type (optional)"); Spacer(Modifier.size(8.dp))
            OutlinedTextField(type, { type = it }, Modifier.fillMaxWidth(), singleLine = true)
            Spacer(Modifier.size(20.dp))
            // A blank name is saved as "New business"; a blank type is passed as null.
            PrimaryButton("Create business", onClick = { onCreate(name.trim().ifBlank { "New business" }, type.trim().ifBlank { null }) })
        }
    }
}

/**
 * Form for joining by invitation. The token is typed by hand and only trimmed before it reaches
 * onJoin.
 */
@Composable
fun JoinBusinessScreen(onBack: () -> Unit, onJoin: (String) -> Unit) {
    var token by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        GradientHeader("Join business", "With the invitation you received", onBack)
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            SectionLabel("Invitation token"); Spacer(Modifier.size(8.dp))
            OutlinedTextField(token, { token = it }, Modifier.fillMaxWidth(), singleLine = true)
            Spacer(Modifier.size(20.dp))
            // Only surrounding spaces are removed. An empty token is still passed on, so whether
            // it is accepted depends on what onJoin does.
            PrimaryButton("Join", gradient = Souk.tealGradient, onClick = { onJoin(token.trim()) })
        }
    }
}
