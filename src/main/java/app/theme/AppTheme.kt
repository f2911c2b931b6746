/*
 * Wraps composable content in a Material 3 theme whose color scheme is built from the app's color
 * resources.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.mivirio.iknow.R

object AppTheme
{
    @Composable
    fun Theme(
        darkTheme: Boolean = isSystemInDarkTheme(),
        content: @Composable () -> Unit)
    {
        // Only the primary, primaryContainer and background roles come from resources; every other
        // color role keeps the lightColorScheme default.
        MaterialTheme(
            colorScheme = lightColorScheme(
                primary = colorResource(R.color.background_navigation),
                primaryContainer = colorResource(R.color.background_secondary),
                background = colorResource(R.color.background)
            ),
            content = content
        )
    }
}
