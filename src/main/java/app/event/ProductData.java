/*
 * Value type for an optional product id, compared and hashed by that id, where two null ids count
 * as equal.
 */
package app.event;

public final class ProductData {
    public final Integer productId;

    public ProductData(Integer productId) {
        this.productId = productId;
    }

    @Override
    public final String toString() {
        return "ProductData{productId=" + this.productId + "}";
    }

    @Override
    public final int hashCode() {
        // A null id hashes as 0, giving 1000003; equal ids give equal hashes, matching equals.
        int hash = 0xF4243 ^ (this.productId == null ? 0 : this.productId.hashCode());
        return hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof ProductData) {
            ProductData other = (ProductData) obj;
            return this.productId == null
                    ? other.productId == null
                    : this.productId.equals(other.productId);
        }

        return false;
    }
}
