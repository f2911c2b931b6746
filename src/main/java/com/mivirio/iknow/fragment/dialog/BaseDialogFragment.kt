package com.mivirio.iknow.fragment.dialog

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

  var callback: ((Any?, Any?) -> Unit)? = null

  class DialogShowEvent

  class DialogClickEvent(val type: String?, val which: Int, val args: Bundle?)

  class DialogDismissEvent

  /**
   * Posted after the framework dismissal, so every subclass reports dismissal without overriding
   * this.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    EventBus.getDefault().post(DialogDismissEvent())
  }
}
