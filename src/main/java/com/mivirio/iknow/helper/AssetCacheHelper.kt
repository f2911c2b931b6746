/*
 * Maps asset URLs to file names inside per-type folders under the app storage root, and checks,
 * verifies, lists, renames and deletes those cached files. Most entry points first check the
 * external storage state. Callers use getFileForUrl or isAssetCached for lookups, and call
 * finalizeDownload after writing a file so it ends up under the urlToFileName name. isMd5Matching
 * confirms file contents. clearCachedFolder and listFilesRecursively walk a folder tree, leaving
 * ".nomedia" files and named subfolders in place.
 */
package com.mivirio.iknow.helper

import android.os.Environment
import android.os.StatFs
import logging.Logger2
import com.mivirio.iknow.utils.StringUtils
import app.AppContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AssetCacheHelper {
    const val NONE = 0

    /**
     * The object is created on first access, and folder creation then starts in the background;
     * nothing waits for it, so calls made right after may run before the folders exist.
     */
    init {
        // Run tasks that should be done on the creation of this object in the IO Dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            createAssetFolders()
        }
    }

    /**
     * Check that the external storage is available and mounted and execute action depending on whether or not it is.
     */
    fun checkExternalStorageAvailable(callback: (Boolean) -> Any?) {
        CoroutineScope(Dispatchers.IO).launch {
            // The fully qualified name selects the package-level function rather than this member,
            // which would otherwise call itself.
            com.mivirio.iknow.helper.checkExternalStorageAvailable(callback)
        }
    }

    fun getStorageRootPath(): String {
        val context = AppContext.getContext()
        // Uses the app-specific external directory, falling back to noBackupFilesDir when
        // getExternalFilesDir returns null.
        return context.getExternalFilesDir(null)?.path ?: context.noBackupFilesDir.path
    }

    fun listCachedFiles(folder: String): List<String?> {
        if (!isExternalStorageAvailable()) {
            return emptyList()
        }
        // Returns bare names, not paths; a missing folder, a plain file or a null list() all give
        // an empty list.
        return File(getFolderPath(folder)).takeIf { it.isDirectory }?.list()?.toList() ?: emptyList()
    }

    fun getFolderPath(folder: String): String {
        // The trailing slash lets callers append a file name directly.
        return "${getStorageRootPath()}/$folder/"
    }

    fun getCachedFile(fileName: String, folder: String): File? {
        if (!isExternalStorageAvailable()) {
            return null
        }
        // The file is returned whether or not it exists.
        return File("${getFolderPath(folder)}$fileName")
    }

    fun listFilesRecursively(directory: File, foldersToPreserve: List<String>): ArrayList<File> {
        val fileList = ArrayList<File>()
        if (directory.exists() && directory.isDirectory) {
            for (file in directory.listFiles() ?: emptyArray<File>()) {
                if (file.isDirectory) {
                    if (!foldersToPreserve.contains(file.name)) {
                        fileList.addAll(listFilesRecursively(file, foldersToPreserve))
                        // Children are added before their directory, so deleting in list order
                        // empties each directory before removing it.
                        fileList.add(file)
                    }
                } else {
                    if (".nomedia" != file.name) {
                        fileList.add(file)
                    }
                }
            }
        }
        return fileList
    }

    fun getFileForUrl(assetUrl: String, folder: String): File? {
        val fileName = when {
            !isExternalStorageAvailable() -> null
            assetUrl.isEmpty() -> null
            else -> "${getFolderPath(folder)}${urlToFileName(assetUrl)}"
        }
        return if (!fileName.isNullOrEmpty()) {
            File(fileName)
        } else {
            null
        }
    }

    /** Whether the asset of the URL is already in the folder. */
    fun isAssetCached(assetUrl: String, folder: String): Boolean = getFileForUrl(assetUrl, folder)?.exists() == true

    fun urlToFileName(url: String): String {
        // Remove url prefix and replace any unsupported characters with a common unimportant one
        val urlWithoutPrefix = StringUtils.replace(url, "http://", "")
        val urlWithoutAssetsK = urlWithoutPrefix.replace(Regex("assets[0-9]\\."), "")
        val ampersandsFixed = urlWithoutAssetsK.replace(Regex("[^a-zA-Z0-9\\-\\.]"), "-")
        // Limit the file name to 255 characters
        return if (ampersandsFixed.length > 255) ampersandsFixed.substring(0, 255) else ampersandsFixed
    }

    fun hasEnoughFreeSpace(): Boolean {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // 52428800 bytes is 50 × 1024 × 1024; free space is block size times available blocks.
            val stat = StatFs(getStorageRootPath())
            // at least 50 MB must be available
            return stat.blockSizeLong * stat.availableBlocksLong >= 52428800L
        }
        return false
    }

    fun isExternalStorageAvailable(): Boolean {
        val state = Environment.getExternalStorageState()
        // Read-only media also counts as available, while hasEnoughFreeSpace and clearCachedFolder
        // require a writable MEDIA_MOUNTED state.
        if (Environment.MEDIA_MOUNTED == state) {
            return true
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            return true
        }
        return false
    }

    fun isMd5Matching(file: File, md5: String): Boolean {
        // An empty expected checksum never matches.
        if (md5.isEmpty()) return false

        val digest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            Logger2.error(this::class.java, "Unable to get MessageDigest", e)
            return false
        }

        val inputStream = try {
            FileInputStream(file)
        } catch (e: FileNotFoundException) {
            Logger2.error(this::class.java, "Unable to get InputStream", e)
            return false
        }

        val buffer = ByteArray(8192)
        var read: Int

        return try {
            read = inputStream.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = inputStream.read(buffer)
            }
            val md5Sum = BigInteger(1, digest.digest()).toString(16)
            // Calculated checksum will likely be 32 character length, but if
            // it is 31 the leading zero is lost so it needs to be restored:
            val filledUpMd5 = "%32s".format(md5Sum).replace(' ', '0')
            filledUpMd5.equals(md5, ignoreCase = true)
        } catch (e: IOException) {
            // A missing file or algorithm returns false, but a read error is rethrown unchecked;
            // the stream is closed in either case.
            throw RuntimeException("Unable to calculate md5 for file", e)
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                Logger2.error(this::class.java, "Unable to close input stream", e)
            }
        }
    }

    fun deleteFolderRecursively(folder: File, foldersToPreserve: List<String>) {
        folder.listFiles()?.let { files ->
            files.forEach { file ->
                if (file.isDirectory) {
                    if (!foldersToPreserve.contains(file.name)) {
                        deleteFolderRecursively(file, foldersToPreserve)
                    }
                } else {
                    if (".nomedia" != file.name) {
                        file.delete()
                    }
                }
            }
            // File.delete only removes empty directories, so a folder still holding ".nomedia" or
            // a preserved subfolder stays.
            if (("assets" != folder.name) && getStorageRootPath() != folder.name) {
                folder.delete()
            }
        }
    }

    fun clearCachedFolder(folder: String) {
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            return
        }
        // Subfolders named "assets" are preserved.
        deleteFolderRecursively(File(getFolderPath(folder)), listOf("assets"))
    }

    fun finalizeDownload(assetUrl: String, folder: String): Boolean {
        // Check necessary criteria and rename the final file properly
        if (!isExternalStorageAvailable()) {
            return false
        }
        if (assetUrl.isEmpty()) {
            return false
        }
        val newFileName = urlToFileName(assetUrl)
        if (!hasEnoughFreeSpace()) {
            return false
        }
        val folderPath = getFolderPath(folder)
        val renamedFile = File(folderPath, newFileName)
        // A file already under the final name counts as success without any rename.
        return if (renamedFile.exists()) {
            true
        } else {
            // Look for the file under the name that keeps the "assets<n>." part and rename it
            val urlWithoutPrefix = StringUtils.replace(assetUrl, "http://", "")
            val assetsFixed = urlWithoutPrefix.replace(Regex("[^a-zA-Z0-9\\-\\.]"), "-")
            val oldFileName = if (assetsFixed.length > 255) assetsFixed.substring(0, 255) else assetsFixed
            val originalUrlFile = File(folderPath, oldFileName)
            if (originalUrlFile.exists() && originalUrlFile.renameTo(renamedFile)) {
                true
            } else {
                // If the file does not exist under either file name then that is a failure too
                false
            }
        }
    }

}
