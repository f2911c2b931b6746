/*
 * Creates the asset cache folder and its kanji_svg subfolder.
 */
package com.mivirio.iknow.helper

import java.io.File

internal fun createAssetFolders() {
    val assetFolder = File(AssetCacheHelper.getFolderPath("assets"))
    assetFolder.mkdir()

    // mkdir makes only one level, so this step needs the assets folder to exist first.
    val kanjiSvgStylesFolder = File(AssetCacheHelper.getFolderPath("assets/kanji_svg"))
    kanjiSvgStylesFolder.mkdir()
}
