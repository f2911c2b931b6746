/*
 * Base for dialog fragments that holds an optional click callback and the shared event types, and
 * posts a DialogDismissEvent on the default EventBus after each dismissal.
 */
package com.mivirio.iknow.fragment.dialog

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

  var callback: ((DialogClickEvent, View?) -> Unit)? = null

  class DialogShowEvent

  class DialogClickEvent(val name: String?, val which: Int, val args: Bundle?)

  class DialogDismissEvent

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    EventBus.getDefault().post(DialogDismissEvent())
  }
}
