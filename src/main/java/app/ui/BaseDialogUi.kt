package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog

object BaseDialogUi {
  @Composable
  fun UI(onDismissRequest : () -> Unit, modifier : Modifier?, content : @Composable () -> Unit) {
    // The caller's content is wrapped in a surface together with the modifier.
    Dialog(onDismissRequest = onDismissRequest) { Surface(modifier = modifier ?: Modifier) { content() } }
  }
}
