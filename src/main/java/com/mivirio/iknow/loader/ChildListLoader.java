/*
 * Background loader that fetches the series under parentId from either the groups or the
 * categories service and wraps the outcome in a LoaderResult. Group requests pass true as the
 * third argument, category requests false.
 */
package com.mivirio.iknow.loader;

import androidx.fragment.app.FragmentActivity;

import com.mivirio.iknow.api.ApiRequest;
import com.mivirio.iknow.common.OperationResult;

import api.json.ApiRequests;

import java.util.ArrayList;
import java.util.List;

public final class ChildListLoader extends ResultLoader {

    public final String parentId;
    public final boolean groups;

    public ChildListLoader(FragmentActivity context, String parentId, boolean isGroups) {
        super(context);
        this.parentId = parentId;
        this.groups = isGroups;
    }

    @Override
    public final Object loadInBackground() {
        List dataSet = new ArrayList<>();
        OperationResult result;
        if (this.groups) {
            result = ApiRequests.INSTANCE.getSeries(ApiRequest.Service.GROUPS, parentId, true);
        } else {
            result = ApiRequests.INSTANCE.getSeries(ApiRequest.Service.CATEGORIES, parentId, false);
        }
        // When needsRefresh() is false, the request's own result type is returned with an empty
        // list; otherwise the entities are copied and code 100 is returned.
        if (!result.needsRefresh()) {
            return new LoaderResult(result.resultType, dataSet);
        }
        dataSet.addAll(result.getEntities());
        return new LoaderResult(100, dataSet);
    }
}
