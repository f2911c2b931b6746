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
import androidx.glance.layout.defaultWeight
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
import theme.colorProvider

@Composable
fun Header(
    title: String,
    count: Int,
    items: List<ActionItem>,
    action: Action?,
    modifier: GlanceModifier = GlanceModifier,
) {
    Row(
        modifier = modifier.fillMaxWidth().wrapContentHeight().padding(8.dp),
        horizontalAlignment = Alignment.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes the width left over after the icons and counter. It shrinks to stay on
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
        Spacer(modifier = GlanceModifier.width(8.dp))
        // The 4dp gap after the icons is added only when there is at least one icon.
        if (items.isNotEmpty()) {
            items.forEach { item ->
                Box(
                    modifier = GlanceModifier.size(32.dp).clickable { item.onClick() }
                ) {
                    Image(
                        provider = ImageProvider(item.resId),
                        contentDescription = item.description,
                    )
                }
            }
            Spacer(modifier = GlanceModifier.width(4.dp))
        }
        Box(
            modifier = GlanceModifier.wrapContentSize().run { when(action) {
                null -> this
                else -> this.clickable(action, -1)
            } }
        ) {
            // Zero shows "*" and 1–999 show the number. Anything else shows an ellipsis, including
            // negative counts.
            val text = when (count) {
                0 -> "*"
                in 1..999 -> "$count"
                else -> "···"
            }
            // Only counts above 999 get the uneven ellipsis padding. Negative counts show the
            // ellipsis but keep the 4dp padding.
            Text(
                text = text,
                modifier = GlanceModifier.fillMaxWidth().then(
                    if (count > 999) GlanceModifier.padding(
                        top = 4.dp,
                        end = 5.dp,
                        bottom = 7.dp,
                    ) else GlanceModifier.padding(all = 4.dp)
                ),
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    color = colorProvider(LocalContext, R.color.blue_brand)
                ),
                maxLines = 1,
            )
        }
    }
}

@Composable
fun LoadingView(
    count: Int,
) {
    Spacer(modifier = GlanceModifier.height(8.dp))
    Column(
        modifier = GlanceModifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = count.toString(),
            style = TextStyles.defaultTextStyle,
        )
    }
}
