package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog

object BaseDialogUi {
  @Composable
  fun UI(onDismissRequest : () -> Unit, modifier : Modifier?, content : @Composable () -> Unit) {
    // The content lambda is remembered under a fixed key and wraps the caller's content in
    // DialogContent together with the modifier.
    Dialog(onDismissRequest = onDismissRequest, content = rememberComposableLambda(-974670194, true, DialogContent(0, modifier, content)) as @Composable () -> Unit)
  }
}
