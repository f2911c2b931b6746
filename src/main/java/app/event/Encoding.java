/*
 * Value type wrapping a non-null encoding name, compared and hashed by that name alone.
 */
package app.event;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        // Rejecting null here lets hashCode and equals dereference name without checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public final int hashCode() {
        // XORs the name hash with 0xF4243 (1000003); for the name a, hash 97 gives 999970.
        int hash = (0xF4243 ^ this.name.hashCode());
        return hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Encoding)) {
            return false;
        }
        Encoding other = (Encoding) obj;
        return this.name.equals(other.name);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder().append("Encoding{name=\"").append(this.name);
        String suffix = "\"}";
        return builder.append(suffix).toString();
    }
}
