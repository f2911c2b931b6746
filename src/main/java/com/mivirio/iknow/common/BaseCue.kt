/*
 * Common fields for cue records, shared by the cue subclasses that extend it.
 */
package com.mivirio.iknow.common

abstract class BaseCue(
    @JvmField val cueIndex: Int,
    val cueLevel: Int,
    val cueText: String,
    val answer: String?,
    val hint: String?,
    val cueLanguage: String,
    val answerLanguage: String?,
    @JvmField val extra: String?,
    var enabled: Boolean,
)
