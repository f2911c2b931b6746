/*
 * Builds the contents of a header row inside a Glance RowScope. It draws a bold, white,
 * single-line title whose font size shrinks as the title gets longer, then a spacer, then a
 * section for action items when any are given. Last comes the icon drawn by HeaderIcon, inside a
 * box that is clickable only when an owl click action is supplied.
 */
package com.mivirio.iknow.widget.ui

import com.mivirio.iknow.fragment.dialog.ActionItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.layout.Box
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.layout.wrapContentHeight
import androidx.glance.layout.wrapContentSize
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import com.mivirio.iknow.R
import colors.colorProvider

internal class HeaderRow(
    private val title: String,
    private val actionItems: List<ActionItem>,
    private val onOwlClick: Action?,
    private val icon: Int,
) :
    @Composable
    (RowScope)->Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        with(scope) {
            val maxTextSize: Int
            val minTextSize: Int
            val textSize: TextUnit

            maxTextSize = 21
            minTextSize = 17

            // Checks run longest first, so each length matches exactly one branch: a 40-character
            // title gets 17 sp, a 30-character one gets 19 sp, and 25 characters or fewer get 21
            // sp.
            textSize = when {
                title.length > 35 -> minTextSize
                title.length > 25 -> 19
                else -> maxTextSize
            }.sp

            // defaultWeight gives the title the width left after the spacer and icon, and maxLines
            // cuts it to one line.
            Text(
                text = title,
                modifier = GlanceModifier.fillMaxWidth().wrapContentHeight().defaultWeight(),
                style = TextStyles.largeTextStyle.copy(
                    color = colorProvider(LocalContext, R.color.white),
                    fontSize = textSize,
                    fontWeight = FontWeight.Bold,
                ),
                maxLines = 1,
            )

            Spacer(modifier = GlanceModifier.width(8.dp))

            if (actionItems.isNotEmpty()) {
                for (item in actionItems) {
                    GlanceModifier.size(32.dp).clickable(HeaderActionClick(scope))
                    // Action items are never instantiated, so reaching one fails.
                    throw NullPointerException()
                }

                Spacer(modifier = GlanceModifier.width(4.dp))
            }

            // Without an owl click action the plain GlanceModifier is used, so chaining it with
            // then adds no click handling.
            val optionalOwlClick: GlanceModifier =
                onOwlClick?.let { GlanceModifier.clickable(it) } ?: GlanceModifier
            Box(modifier = GlanceModifier.wrapContentSize().then(optionalOwlClick)) {
                HeaderIcon(icon)()
            }
        }
    }
}
