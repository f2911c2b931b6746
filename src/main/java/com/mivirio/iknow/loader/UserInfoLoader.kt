/*
 * Supplies the current user, either from the in-memory SessionManager or by fetching it from the
 * API with the access token. A fetched user is saved back to SessionManager, so a later loadCached
 * returns it. The refresh flag is passed to ToggleLoader.
 */
package com.mivirio.iknow.loader

import androidx.fragment.app.FragmentActivity
import api.json.ApiRequests
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo

class UserInfoLoader(
        activity: FragmentActivity,
        val accessToken: String?,
        refresh: Boolean
) : ToggleLoader(activity, refresh) {

    override fun loadCached(): LoaderResult {
        // Reads the current user while holding the lock on the SessionManager object.
        val user = synchronized(SessionManager) { SessionManager.currentUser }
        if (user != null) {
            return LoaderResult(100, 4, listOf(user))
        }

        // With no cached user, a status code is returned with no data.
        return LoaderResult(19, 6, null)
    }

    override fun loadRefreshed(): LoaderResult {
        // Null or empty tokens return without a network request.
        if (accessToken.isNullOrEmpty()) {
            return LoaderResult(8, 6, null)
        }

        val result = ApiRequests.getUserInfo(accessToken)
        val code = result.resultType

        // When needsRefresh() is false, the API's own code is returned with no data and the cache
        // is left untouched.
        if (!result.needsRefresh()) {
            return LoaderResult(code, 6, null)
        }

        val user = result.payload as UserInfo
        // The fetched user is saved before returning, so the cached path sees it next time.
        SessionManager.saveCurrentUser(user)
        return LoaderResult(code, 4, listOf(user))
    }
}
