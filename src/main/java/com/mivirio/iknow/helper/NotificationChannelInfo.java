/*
 * Immutable value describing a notification channel by id, an int name and an importance, with
 * equality over all three.
 */
package com.mivirio.iknow.helper;

public final class NotificationChannelInfo {
    public final String id;
    public final int name;
    public final int importance;


    public NotificationChannelInfo(String id, int name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) { return true; }
        else if (!(other instanceof NotificationChannelInfo)) { return false; }
        else {
            NotificationChannelInfo _other = (NotificationChannelInfo)other;
            // A null id makes equals and hashCode throw, so id is expected to be non-null.
            return this.id.equals(_other.id) && this.name == _other.name && this.importance == _other.importance;
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination of the three fields; e.g. id hash 1, name 2,
        // importance 3 gives 31*(31*1+2)+3 = 1026.
        return (31 * (31 * this.id.hashCode() + this.name) + this.importance);
    }

    @Override
    public String toString() {
        return "NotificationChannelInfo(id=" + id + ", name=" + name + ", importance=" + this.importance + ')';
    }
}
