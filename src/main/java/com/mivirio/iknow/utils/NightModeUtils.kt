package com.mivirio.iknow.utils

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

object NightModeUtils {

    @JvmStatic
    fun setNightMode(context: Context?, newValue: String) {
        // Android 12 and later set the mode through UiModeManager; earlier versions use
        // AppCompatDelegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On these versions, a null context or missing service makes the call do nothing.
            val manager = context?.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager

            manager?.let {
                // Map the old value of the mode to a new set of possible values based on UiModeManager
                val newSetting = when (newValue) {
                    "dark" -> UiModeManager.MODE_NIGHT_YES
                    "light" -> UiModeManager.MODE_NIGHT_NO
                    else -> UiModeManager.MODE_NIGHT_AUTO
                }
                // Matching is case-sensitive; anything but "dark" or "light", including "Dark",
                // falls back to auto or follow-system.
                it.setApplicationNightMode(newSetting)
            }
        } else {
            // Map the old value of the mode to a new set of options for AppCompatDelegate
            val newSetting = when (newValue) {
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            AppCompatDelegate.setDefaultNightMode(newSetting)
        }
    }
}
