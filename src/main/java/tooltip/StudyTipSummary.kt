package tooltip

/**
 * What a study tip shows: counts and study time of a day or week, and an optional title.
 */
class StudyTipSummary(
    @JvmField val itemCount: Int,
    @JvmField val sentenceCount: Int,
    @JvmField val studyTime: Long,
    @JvmField val title: String?
)
