package com.mivirio.iknow.repositories

import api.json.ItemPackageApi
import com.mivirio.iknow.model.ItemPackage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeenItemRepository {

    suspend fun fetchRemoved(languages: List<String>, page: Int): Result<List<ItemPackage>> = withContext(Dispatchers.IO) {
        // Passing true asks for removed packages; fetchStudied passes false for studied ones.
        val result = ItemPackageApi.getItemPackages(languages.toTypedArray(), true, page)
        if (result.isSuccess) {
            Result.success(result.entities as List<ItemPackage>)
        } else {
            // The failure carries no message, so callers can only tell that the request failed.
            Result.failure(Exception())
        }
    }

    suspend fun fetchStudied(languages: List<String>, page: Int): Result<List<ItemPackage>> = withContext(Dispatchers.IO) {
        val result = ItemPackageApi.getItemPackages(languages.toTypedArray(), false, page)
        if (result.isSuccess) {
            Result.success(result.entities as List<ItemPackage>)
        } else {
            Result.failure(Exception())
        }
    }
}
