package dictionary

import android.content.Context
import android.view.View
import com.mivirio.iknow.model.DictionaryEntry

/**
 * The dictionary entries listed for [targetView]; the list greys out while the target is
 * disabled.
 */
class DictionaryPopup(
    val context: Context,
    val targetView: View,
    val entries: List<DictionaryEntry>,
)
