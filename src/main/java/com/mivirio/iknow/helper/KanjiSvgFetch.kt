/*
 * Returns a local file with the SVG for one character, named by its padded hex code. A cached copy
 * is reused when external storage is available and the file exists. Otherwise the file is
 * downloaded from the configured assets base URL into the cache location.
 */
package com.mivirio.iknow.helper

import app.prefs.AppPreferences
import com.mivirio.iknow.manager.HttpClient
import java.io.File
import java.io.IOException

fun fetchKanjiSvg(character: Char): File? {
    val hexCode: String = with(AppDataHelper) { character.toPaddedHex() }
    if(AssetCacheHelper.isExternalStorageAvailable() && hexCode.isNotEmpty()) {
        val cacheFolder: String = AssetCacheHelper.getFolderPath("assets/kanji_svg")
        // Cached files are named by the hex code alone, while the download URL appends .svg to it.
        val cachedFile: File = File(cacheFolder,  hexCode)
        if(cachedFile.exists()) {
            return AssetCacheHelper.getCachedFile(hexCode, "assets/kanji_svg")
        }
    }

    val urlString: String = "${AppPreferences.getString("preference_assets_base_url", "https://assets.example", AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)}/assets/kanji/${with(AppDataHelper) { character.toPaddedHex() }}.svg"
    // An IOException from the download gives null, and any other exception reaches the caller.
    return try {
        HttpClient.download(AssetCacheHelper.getCachedFile(hexCode, "assets/kanji_svg"), urlString)
        AssetCacheHelper.getCachedFile(hexCode, "assets/kanji_svg")
    } catch (e: IOException) {
        null
    }
}
