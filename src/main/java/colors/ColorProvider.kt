package colors

import android.content.Context
import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.graphics.Color
import androidx.glance.unit.ColorProvider

/**
 * Glance colour of the colour resource [id], resolved with the context of [context].
 */
@Composable
fun colorProvider(context: CompositionLocal<Context>, @ColorRes id: Int): ColorProvider =
    ColorProvider(Color(context.current.getColor(id)))
