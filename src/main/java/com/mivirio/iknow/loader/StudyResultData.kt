/*
 * Holds a batch of study items together with whether it came from local data and its index, size
 * and limit values, all fixed at construction.
 */
package com.mivirio.iknow.loader

import com.mivirio.iknow.common.OperationResult

class StudyResultData {
    val studyItems: List<Any>
    val fromLocalData: Boolean
    val index: Int
    val size: Int
    val limit: Int

    /**
     * Gives no items, fromLocalData false, and index, size and limit of zero.
     */
    constructor(result: OperationResult) : this(result, emptyList(), false, 0, 0, 0)
    /**
     * Stores the given values as they are, with no checks.
     */
    constructor(
        result: OperationResult, studyItems: List<Any>,
        fromLocalData: Boolean, index: Int, size: Int, limit: Int
    ) {
        this.studyItems = studyItems
        this.fromLocalData = fromLocalData
        this.index = index
        this.size = size
        this.limit = limit
    }
}
