/*
 * When a language is picked in the dialog, saves languages[which] as the content language
 * preference, reloads the activity's goal options and closes the dialog.
 */
package com.mivirio.iknow.activity

import android.content.DialogInterface
import app.prefs.AppPreferences

class LanguageSelectionListener(
    val languages: Array<String>,
    val activity: IntroGoalActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // which is used as an index into languages, so the array order must match the dialog's
        // item order.
        val language = languages[which]
        AppPreferences.putString(
            "preference_content_language",
            language,
            AppPreferences.PREFERENCES_NAME
        )
        activity.loadGoalOptions()
        dialog.dismiss()
    }
}
