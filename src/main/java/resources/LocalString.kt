package resources

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal

/**
 * Text of the string resource [id], read with the context of [context].
 */
@Composable
fun localString(context: CompositionLocal<Context>, @StringRes id: Int): String =
    context.current.getString(id)
