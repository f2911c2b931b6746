package com.google.android.gms.internal.measurement

/**
 * What a study tip shows: the items and sentences seen, the study time in milliseconds and the
 * title of the period (null for a single day).
 */
data class x4_2(val itemCount: Int, val sentenceCount: Int, val studyTime: Long, val date: String?)
