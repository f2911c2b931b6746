package com.mivirio.iknow.common

/**
 * A cue object with an additional integer value and flag.
 */
class ExtendedCue(
    cueIndex: Int,
    cueLevel: Int,
    cueText: String,
    answer: String?,
    hint: String?,
    cueLanguage: String,
    answerLanguage: String?,
    extra: String?,
    enabled: Boolean,

    val priority: Int,
    val enabledFlag: Boolean

) : BaseCue(
    cueIndex = cueIndex,
    cueLevel = cueLevel,
    cueText = cueText,
    answer = answer,
    hint = hint,
    cueLanguage = cueLanguage,
    answerLanguage = answerLanguage,
    extra = extra,
    enabled = enabled
)
