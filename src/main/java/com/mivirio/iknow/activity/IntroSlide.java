/*
 * Immutable pair of resource ids that describes one intro slide. Equality, hashing and text output
 * all depend only on these two ids.
 */
package com.mivirio.iknow.activity;

public final class IntroSlide {
    public final int descriptionResId;
    public final int imageResId;

    public IntroSlide(int descriptionResId, int imageResId) {
        this.descriptionResId = descriptionResId;
        this.imageResId = imageResId;
    }

    @Override
    public final boolean equals(Object obj) {
        // The identity check comes first; otherwise the slides are equal only when both ids match.
        if (this != obj) {
            if (obj instanceof IntroSlide) {
                IntroSlide introSlide = (IntroSlide) obj;
                if (this.descriptionResId == introSlide.descriptionResId && this.imageResId == introSlide.imageResId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, ids 2 and 5 hash to 2*31+5 = 67. Large resource ids overflow the int and
        // wrap around, but equal slides still give equal hashes.
        return (this.descriptionResId * 31) + this.imageResId;
    }

    @Override
    public final String toString() {
        // For example, ids 2 and 5 print as IntroSlide(descriptionResId=2, imageResId=5).
        StringBuilder builder = new StringBuilder("IntroSlide(descriptionResId=");
        builder.append(this.descriptionResId);
        builder.append(", imageResId=");
        builder.append(this.imageResId);
        builder.append(')');
        return builder.toString();
    }
}
