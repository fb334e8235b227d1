/*
 * Renders the team screen: a gradient header with an invite action, a summary card that sets a
 * fixed distributable profit against the sum of all members' profit shares, a proportional share
 * bar, and one row per member. It also renders a generic placeholder screen. TeamScreen computes
 * the share total once and hands each Member to MemberRow, which derives that member's taka amount
 * from the same DISTRIBUTABLE constant. No state is held here; invite taps go back to the caller
 * through onInvite.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landaren.app.domain.Member
import com.landaren.app.ui.roleBg
import com.landaren.app.ui.roleColor
import com.landaren.app.ui.theme.Souk
import com.landaren.app.ui.zellige

/** Distributable profit (in taka) split among members by their profit share. */
private const val DISTRIBUTABLE = 1005

@Composable
fun TeamScreen(members: List<Member>, onInvite: () -> Unit) {
    // Sums every member's share, including invited and zero-share members. The total is not
    // clamped, so 60 or 130 is shown as it is.
    val totalShare = members.sumOf { it.profitSharePct }
    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        GradientHeader(title = "Team & partners", subtitle = "${members.size} members") {
            // A pill-shaped invite button passed as GradientHeader's trailing lambda. The whole
            // row is clickable and only forwards the tap to onInvite.
            Row(
                Modifier.clip(RoundedCornerShape(999.dp)).background(Color.White.copy(alpha = .22f))
                    .clickable { onInvite() }.padding(horizontal = 12.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Add, null, Modifier.size(16.dp), tint = Color.White)
                Spacer(Modifier.size(5.dp))
                Text("Invite", color = Color.White, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
            }
        }

        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            // ── Profit-share allocation summary ──
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Souk.tealGradient)
                    .zellige(alpha = .14f).padding(16.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Distributable profit", color = Color.White.copy(alpha = .9f), fontSize = 12.5.sp)
                        Text("৳$DISTRIBUTABLE", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        Text("Total share", color = Color.White.copy(alpha = .9f), fontSize = 12.5.sp)
                        // Exactly 100 gets the first tint. Anything under or over gets the second,
                        // which marks an allocation that does not add up.
                        Text("$totalShare%", color = if (totalShare == 100) Color(0xFFBCEBDF) else Color(0xFFFFD89A),
                            fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                    }
                }
                Spacer(Modifier.size(12.dp))
                Row(
                    Modifier.fillMaxWidth().height(9.dp).clip(RoundedCornerShape(999.dp)).background(Color.White.copy(alpha = .2f))
                ) {
                    // Colours cycle by index among positive-share members, so a fifth segment
                    // reuses the first colour.
                    val seg = listOf(Color(0xFFFFE0A3), Color(0xFFFFC368), Souk.saffron, Souk.terra)
                    // Zero-share members are dropped because Compose's weight modifier rejects
                    // non-positive weights. Weights are relative, so the segments always fill the
                    // whole bar. Shares 50, 30 and 20 give half, 30% and 20%, but shares 30 and 30
                    // (total 60) also give two halves. With no positive share the track stays
                    // empty.
                    members.filter { it.profitSharePct > 0 }.forEachIndexed { i, m ->
                        Box(Modifier.fillMaxHeight().weight(m.profitSharePct.toFloat()).background(seg[i % seg.size]))
                    }
                }
            }

            // Rows follow list order and include every member, even those left out of the bar.
            members.forEach { MemberRow(it) }
        }
    }
}

@Composable
private fun MemberRow(m: Member) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Souk.card).padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically,
    ) {
        // Invited members get a flat circle, a gradient of one colour so both branches are
        // Brushes. Others use their role's gradient. The initial is take(1), so an empty name
        // leaves the circle blank.
        Box(
            Modifier.size(44.dp).clip(RoundedCornerShape(999.dp))
                .background(if (m.invited) Brush.linearGradient(listOf(Souk.sandDeep, Souk.sandDeep))
                            else Souk.roleGradient(roleColor(m.role))),
            contentAlignment = Alignment.Center
        ) { Text(m.name.take(1), color = if (m.invited) Souk.muted else Color.White, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold) }

        Column(Modifier.weight(1f)) {
            Text(m.name, color = Souk.ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.size(3.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Pill(m.role.label, roleColor(m.role), roleBg(m.role))
                // The invited marker sits beside the role pill only when the flag is set.
                if (m.invited) Text("· invited", color = Souk.muted, fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("${m.profitSharePct}%", color = Souk.teal, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
            // Integer division truncates: 33% gives 33*1005/100 = 331. Shares of 33, 33 and 34
            // give 331+331+341 = 1003, so rows can sum to less than DISTRIBUTABLE even when the
            // shares total 100.
            Text("৳${m.profitSharePct * DISTRIBUTABLE / 100}", color = Souk.muted, fontSize = 10.5.sp)
        }
    }
}

/** Placeholder for screens deferred to later phases, in the same design language. */
@Composable
fun PlaceholderScreen(title: String, note: String) {
    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        // Only a title and a fixed subtitle are passed, with no trailing header content.
        GradientHeader(title = title, subtitle = "Coming in a later phase")
        // The note is centred both ways in the space below the header. fillMaxWidth lets
        // TextAlign.Center keep wrapped lines of a long note centred.
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(note, color = Souk.muted, fontSize = 14.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
        }
    }
}
