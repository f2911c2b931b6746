/*
 * Handles a pick in the content-language dialog: stores the chosen language in the app
 * preferences, restarts the category fragment's loader 5 so its content reloads, then closes the
 * dialog.
 */
package com.mivirio.iknow.fragment

import android.content.DialogInterface
import androidx.loader.app.LoaderManager
import app.prefs.AppPreferences

class CourseDirectoryLanguageListener(
    val languages: Array<String>,
    val fragment: CourseDirectoryCategoryFragment
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // which is the index of the tapped item, so languages must list the items in dialog order.
        val language = languages[which]
        AppPreferences.putString("preference_content_language", language, AppPreferences.PREFERENCES_NAME)

        val lm2 = LoaderManager.getInstance(fragment)
        lm2.restartLoader(5, null, fragment.loaderCallbacks)

        dialog.dismiss()
    }
}
