/*
 * Draws a header icon from a drawable resource id as a Glance Image that is decorative, with no
 * content description.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ContentScale
import androidx.glance.layout.height
import androidx.glance.layout.wrapContentWidth

internal class HeaderIcon(
    private val icon: Int,
) :
    @Composable
    ()->Unit {

    @Composable
    override fun invoke() {
        // The height is fixed at 32 dp and the width wraps, so Fit scaling keeps the image's
        // aspect ratio.
        Image(
            provider = ImageProvider(icon),
            contentDescription = null,
            modifier = GlanceModifier.wrapContentWidth().height(32.dp),
            contentScale = ContentScale.Fit,
        )
    }
}
