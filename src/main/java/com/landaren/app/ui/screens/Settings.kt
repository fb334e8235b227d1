/*
 * Renders a settings screen as a scrolling stack of rounded cards on a sand background: a profile
 * card built from the optional user, a language picker, a business details card, a backend notice
 * and a sign-out row. The only state held here is a remembered language flag, which the two chips
 * both read and write to decide which one is highlighted. Data flows one way, from the user and
 * business arguments into text. The screen reports back only through onSignOut and onClose, and
 * the caller decides what those do. LangChip and InfoRow are small helpers for the language and
 * business cards.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landaren.app.domain.Business
import com.landaren.app.domain.User
import com.landaren.app.ui.theme.Souk

/** ⚙️ Settings — language, business info, sign out. */
@Composable
fun SettingsScreen(user: User?, business: Business?, onSignOut: () -> Unit, onClose: () -> Unit) {
    // The flag survives recomposition only while this screen stays in composition. False means the
    // English chip is highlighted, and nothing outside the two chips reads it.
    var bangla by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        GradientHeader("Settings", null, onClose)
        // verticalScroll comes before padding, so the 16dp inset scrolls along with the content
        // instead of staying fixed around the viewport.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Souk.card).padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(13.dp),
            ) {
                // A 999dp corner radius is more than half of the 48dp box, so the clip draws a
                // full circle.
                Box(Modifier.size(48.dp).clip(RoundedCornerShape(999.dp)).background(Souk.headerGradient),
                    contentAlignment = Alignment.Center) {
                    // Shows the first character of the name. "?" appears only when user or name is
                    // null. An empty name gives an empty string, which leaves the avatar blank.
                    Text(user?.name?.take(1) ?: "?", color = Color.White, fontWeight = FontWeight.ExtraBold, fontSize = 19.sp)
                }
                Column(Modifier.weight(1f)) {
                    Text(user?.name ?: "Guest", color = Souk.ink, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                    Text(user?.email ?: "", color = Souk.muted, fontSize = 12.sp)
                }
            }

            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Souk.card).padding(14.dp)) {
                Text("Language", color = Souk.ink, fontWeight = FontWeight.Bold, fontSize = 13.5.sp)
                Spacer(Modifier.size(10.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    LangChip("English", !bangla) { bangla = false }
                    LangChip("বাংলা", bangla) { bangla = true }
                }
                Spacer(Modifier.size(6.dp))
                Text(
                    "English-first; Bangla labels are kept throughout. Full runtime switch lands with localisation resources.",
                    color = Souk.muted, fontSize = 10.5.sp,
                )
            }

            // The whole business card is left out when no business is passed.
            if (business != null) {
                Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Souk.card).padding(14.dp)) {
                    InfoRow("Business", business.name)
                    // The taka sign is put in front of whatever currency string the business
                    // holds.
                    InfoRow("Currency", "৳ ${business.currency}")
                    // The percent sign is added after the stored number, so a cap of 20 reads
                    // "20%".
                    InfoRow("Profit cap (Islamic fair pricing)", "${business.profitCapPct}%")
                    InfoRow("Your role", business.role.label)
                }
            }

            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Souk.cardWarm).padding(13.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text("●", color = Souk.saffron, fontWeight = FontWeight.Bold)
                Text(
                    "Backend: demo data (in-memory). Connect Supabase + Google to sync across devices and team.",
                    color = Souk.inkSoft, fontSize = 11.5.sp, lineHeight = 16.sp,
                )
            }

            // clickable comes after clip, so the touch ripple follows the rounded corners. It
            // comes before padding, so taps on the padded margin also trigger onSignOut.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Souk.card).clickable(onClick = onSignOut)
                    .padding(15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Icon(Icons.AutoMirrored.Outlined.Logout, null, Modifier.size(20.dp), tint = Souk.danger)
                Text("Sign out", color = Souk.danger, fontWeight = FontWeight.Bold, fontSize = 14.sp)
            }
        }
    }
}

@Composable
private fun LangChip(label: String, active: Boolean, onClick: () -> Unit) {
    // The chip uses the same modifier order as the sign-out row, so the whole padded pill is the
    // tap target and the ripple stays inside the rounded shape.
    Box(
        Modifier.clip(RoundedCornerShape(12.dp)).background(if (active) Souk.ink else Souk.sandDeep)
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 9.dp),
    ) { Text(label, color = if (active) Color(0xFFFFF3DE) else Souk.inkSoft, fontWeight = FontWeight.Bold, fontSize = 13.sp) }
}

@Composable
internal fun InfoRow(label: String, value: String) {
    // SpaceBetween keeps the label at the left edge and the value at the right, with the 7dp
    // vertical padding spacing the stacked rows apart.
    Row(Modifier.fillMaxWidth().padding(vertical = 7.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = Souk.inkSoft, fontSize = 13.sp)
        Text(value, color = Souk.ink, fontWeight = FontWeight.Bold, fontSize = 13.sp)
    }
}
