/*
 * Shows two modal bottom sheets: one picks which business is active or starts creating a new one,
 * and the other collects a name, role and profit share for an invitation. Both sheets report
 * choices only through their callbacks, and no code here hides a sheet after a pick, create or
 * send. The invite sheet keeps its three inputs in remembered state. Choosing a role that gets no
 * share resets the share to 0, and the slider ignores drags while such a role is selected.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight

import com.landaren.app.domain.Business
import com.landaren.app.domain.Role
import com.landaren.app.ui.roleBg
import com.landaren.app.ui.roleColor
import com.landaren.app.ui.theme.Souk

/* ── Business switcher ───────────────────────────── */

@Composable
fun BusinessSwitcherSheet(
    businesses: List<Business>,
    activeId: String?,
    onPick: (String) -> Unit,
    onCreate: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A swipe down or a tap outside the sheet calls onDismiss. The sheet state is remembered for
    // as long as this sheet stays in composition.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(),
        containerColor = Souk.card,
    ) {
        Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp)) {
            Text("Switch business", color = Souk.ink, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.size(12.dp))

            // A row counts as active when its id equals activeId. A null activeId marks no row,
            // and duplicate ids would mark every matching row.
            businesses.forEach { b ->
                val active = b.id == activeId
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 9.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (active) Souk.cardWarm else Souk.sand)
                        .then(if (active) Modifier.border(2.dp, Souk.saffron, RoundedCornerShape(16.dp)) else Modifier)
                        .clickable { onPick(b.id) }
                        .padding(13.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The avatar tile is tinted with a gradient built from the colour of the
                    // business's role, so businesses with the same role share a colour.
                    Box(
                        Modifier
                            .size(46.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Souk.roleGradient(roleColor(b.role))),
                        contentAlignment = Alignment.Center,
                    ) {
                        // take(1) returns the first character, so "Atlas" shows "A". An empty name
                        // gives "" and leaves the tile blank, without throwing.
                        Text(b.name.take(1), color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold)
                    }
                    Column(Modifier.weight(1f)) {
                        Text(b.name, color = Souk.ink, fontSize = 14.5.sp, fontWeight = FontWeight.Bold)
                        // A business in Fez with 4 members, where the role label is Seller,
                        // renders as "Fez · 4 members · Seller".
                        Text("${b.location} · ${b.memberCount} members · ${b.role.label}",
                            color = Souk.muted, fontSize = 11.5.sp)
                    }
                    // The check badge appears only on the active row. A 999dp corner radius is
                    // larger than half of the 26dp size, so the badge is drawn as a full circle.
                    if (active) {
                        Box(
                            Modifier.size(26.dp).clip(RoundedCornerShape(999.dp)).background(Souk.saffron),
                            contentAlignment = Alignment.Center,
                        ) { Icon(Icons.Outlined.Check, null, Modifier.size(15.dp), tint = Color.White) }
                    }
                }
            }

            // The create row only calls onCreate and passes no data. Any create form has to be
            // shown by the caller.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .border(2.dp, Souk.line, RoundedCornerShape(16.dp))
                    .clickable(onClick = onCreate)
                    .padding(14.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Add, null, Modifier.size(19.dp), tint = Souk.terra)
                Spacer(Modifier.size(8.dp))
                Text("Create new business", color = Souk.terra, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/* ── Invite member ───────────────────────────────── */

@Composable
fun InviteSheet(
    onSend: (name: String, role: Role, share: Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // These values survive recomposition but start fresh each time the sheet enters composition.
    // The defaults are an empty name, SELLER and a share of 0.
    var name by remember { mutableStateOf("") }
    var role by remember { mutableStateOf(Role.SELLER) }
    var share by remember { mutableFloatStateOf(0f) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(),
        containerColor = Souk.card,
    ) {
        Column(Modifier.padding(start = 18.dp, end = 18.dp, bottom = 24.dp)) {
            Text("Invite member", color = Souk.ink, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold)
            Text("They join via Google sign-in — role & profit share activate on accept.",
                color = Souk.muted, fontSize = 12.5.sp)
            Spacer(Modifier.size(16.dp))

            SectionLabel("Name or email")
            Spacer(Modifier.size(8.dp))
            OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true,
                modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.size(16.dp))

            SectionLabel("Role")
            Spacer(Modifier.size(8.dp))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                // One chip is drawn per Role entry, in declaration order. FlowRow wraps the chips
                // onto further lines when they do not fit across.
                Role.entries.forEach { r ->
                    val active = r == role
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (active) roleBg(r) else Souk.sand)
                            .then(if (active) Modifier.border(2.dp, roleColor(r), RoundedCornerShape(12.dp)) else Modifier)
                            .clickable {
                                // Switching to a role with no share also zeroes the share, so a
                                // value picked earlier is not sent. For example, pick a sharing
                                // role, slide to 30, then tap Seller: the share drops to 0.
                                role = r
                                if (r.getsNoShare()) share = 0f
                            }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                    ) {
                        Text(r.label, color = if (active) roleColor(r) else Souk.muted,
                            fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            Spacer(Modifier.size(18.dp))

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                SectionLabel("Profit share")
                // toInt truncates, so a slider value of 29.8 displays as 29%. This matches the
                // whole number passed to onSend.
                Text("${share.toInt()}%", color = Souk.teal, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            }
            // The slider is continuous from 0 to 50 with no steps, so the sent share is always a
            // whole number from 0 to 50; for sellers and admins it stays at 0.
            Slider(
                value = share, onValueChange = { if (!role.getsNoShare()) share = it }, valueRange = 0f..50f,
                colors = SliderDefaults.colors(thumbColor = Souk.teal, activeTrackColor = Souk.teal),
            )
            Spacer(Modifier.size(14.dp))
            // A blank or whitespace-only name is sent as "New member". Any other name is passed
            // exactly as typed, including leading or trailing spaces. Each tap calls onSend again.
            PrimaryButton("Send invite", onClick = { onSend(name.ifBlank { "New member" }, role, share.toInt()) })
        }
    }
}

/** Sellers and admins get no profit share. */
private fun Role.getsNoShare() = this == Role.SELLER || this == Role.ADMIN
