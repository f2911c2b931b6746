package api.json

import androidx.documentfile.provider.a_2
import com.mivirio.iknow.JsonSharedConfig
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.api.ApiRequestBuilder
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.ItemPackage
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Pages of the items the user studied or removed.
 */
object ItemPackageApi {
    private val json = Json(builderAction = JsonSharedConfig)

    /**
     * Gets one page (from 1) of the studied or, with removed, the removed items of the given
     * items; the entities are the parsed item packages.
     */
    fun getItemPackages(ids: Array<out Any>, removed: Boolean, page: Int): OperationResult {
        val builder = ApiRequestBuilder(if (removed) ApiRequest.Service.REMOVED_ITEMS else ApiRequest.Service.STUDIED_ITEMS)
        builder.queryParams["items"] = null
        builder.addArrayParam("ids", ids)
        builder.addParam("page", page.toString())
        val url = builder.build()
        return try {
            val result = HttpClient.get(url)
            val body = result.tag
            if (result.needsRefresh() && body != null) {
                result.setEntities(json.decodeFromString(ListSerializer(ItemPackage.serializer()), body))
            }
            result
        } catch (e: Exception) {
            a_2.n(ApiRequests::class.java, "Unable to retrieve item packages", e, 13)
        }
    }
}
