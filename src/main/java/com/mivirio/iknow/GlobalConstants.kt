package com.mivirio.iknow

/** Names the API and the database share for kinds of content. */
object GlobalConstants {
    object Content {
        /** The side of an item: its cue or its response. */
        enum class ContentType { CUE, RESPONSE }

        /** What a memory belongs to, as the API and the memory table name it. */
        enum class ContentDomain(val value: String) {
            ITEMS("items"),
            SENTENCES("sentences");

            fun value(): String = value
        }

        /** Which of the user's courses a request asks for. */
        enum class CourseType(val value: String) {
            FOCUSED("focused"),
            UNFOCUSED("unfocused"),
            ENROLLED("enrolled");

            val minimalString: String
                get() = value

            fun apiValue(): String = value
        }
    }
}
