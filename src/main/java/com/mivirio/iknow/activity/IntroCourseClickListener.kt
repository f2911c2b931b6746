/*
 * When a course row is clicked, wraps the course data and the activity as a pair, with code 13, in
 * a DispatchLambda and hands it to the external storage availability check.
 */
package com.mivirio.iknow.activity

import android.view.View
import app.lambda.DispatchLambda
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.model.ext.IntroCourseData
import listener.BaseClickListener

class IntroCourseClickListener(val activity: IntroCourseActivity, val data: IntroCourseData) :
    BaseClickListener() {
    override fun onClick(v: View) {
        AssetCacheHelper.checkExternalStorageAvailable(DispatchLambda(Pair(data, activity), 13))
    }
}
