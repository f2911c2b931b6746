/*
 * Builds Glance widget pieces: a header row and a loading view. Header lays out left to right: the
 * title fills the leftover width, then one 32dp tappable box per action item, then an icon box.
 * LoadingView emits a spacer, then a full-size, vertically centered column filled by
 * LoadingViewColumn.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.wrapContentHeight
import androidx.glance.layout.wrapContentSize
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.ActionItem
import colors.colorProvider

@Composable
fun Header(
    title: String,
    icon: Int,
    actionItems: List<ActionItem>,
    onOwlClick: Action?,
    glanceModifier: GlanceModifier = GlanceModifier,
) {
    Row(
        modifier = glanceModifier.fillMaxWidth().wrapContentHeight().padding(8.dp),
        horizontalAlignment = Alignment.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes the width left over after the icons and owl. It shrinks to stay on
        // one line: 21sp up to 25 characters, 19sp for 26–35, and 17sp for 36 or more.
        Text(
            text = title,
            modifier = GlanceModifier.fillMaxWidth().wrapContentHeight().defaultWeight(),
            style = TextStyles.largeTextStyle.copy(
                color = colorProvider(LocalContext, R.color.white),
                fontSize = when (title.length) {
                    in 26..35 -> 19.sp
                    in 36..Int.MAX_VALUE -> 17.sp
                    else -> 21.sp
                },
                fontWeight = FontWeight.Bold,
            ),
            maxLines = 1,
        )
        // Keeps 8dp between the title and whatever follows, whether action icons or the icon box.
        Spacer(modifier = GlanceModifier.width(8.dp))
        // Each action item gets its own 32dp box whose tap calls that item's action. The trailing
        // 4dp gap is added only when at least one item exists, so an empty list leaves just the
        // 8dp spacer before the icon box.
        if (actionItems.isNotEmpty()) {
            actionItems.forEach { item ->
                Box(
                    modifier = GlanceModifier.size(32.dp).clickable { item.action.invoke() }
                ) {
                    // With contentDescription null, accessibility services get no label for these
                    // action icons.
                    Image(
                        provider = ImageProvider(item.iconRes),
                        contentDescription = null,
                    )
                }
            }
            Spacer(modifier = GlanceModifier.width(4.dp))
        }
        Box(
            modifier = GlanceModifier.wrapContentSize().run { when(onOwlClick) {
                null -> this
                else -> this.clickable(onOwlClick, -1)
            } }
        ) {
            // HeaderIcon(icon) yields a value that is invoked right away to emit the icon inside
            // this box.
            HeaderIcon(icon)()
        }
    }
}

@Composable
fun LoadingView(
    messageId: Int,
) {
    // This 8dp spacer is emitted before the column, in the layout that calls LoadingView, not
    // inside the column.
    Spacer(modifier = GlanceModifier.height(8.dp))
    Column(
        modifier = GlanceModifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // LoadingViewColumn(messageId) is invoked with this column's scope as its argument, so its
        // content lands inside the centered column.
        LoadingViewColumn(messageId)(this)
    }
}
