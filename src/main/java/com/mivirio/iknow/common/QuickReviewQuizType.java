package com.mivirio.iknow.common;

public enum QuickReviewQuizType {
    FORWARD("Forward"),
    REVERSE("Reverse"),
    BOTH("All");

    public final String type;

    /**
     * Initializes a new entry in {@link QuickReviewQuizType}
     *  @param type the string to use to represent the review quiz type.
     */
    QuickReviewQuizType(String type) {
        this.type = type;
    }
    
    /**
     * Matches the label exactly and case-sensitively; a null or unknown name returns BOTH.
     */
    public static QuickReviewQuizType fromType(String typeName) {
        for (final QuickReviewQuizType type : QuickReviewQuizType.values()) {
            if (type.type.equals(typeName)) {
                return type;
            }
        }
        return BOTH;
    }
}
