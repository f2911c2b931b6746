/*
 * Immutable event holding a payload, a Priority and optional ProductData, with value equality over
 * all three. toString always prints code and eventContext as null. hashCode and equals dereference
 * payload and priority, so a null in either throws NullPointerException.
 */
package app.event;

import com.google.android.datatransport.Priority;

public final class TransportEvent {
    public final Object payload;
    public final Priority priority;
    public final ProductData productData;

    public TransportEvent(
            Object payload,
            Priority priority,
            ProductData productData)
    {
        this.payload = payload;
        this.priority = priority;
        this.productData = productData;
    }

    @Override
    public final String toString()
    {
        String payloadText = String.valueOf(this.payload);
        String priorityText = String.valueOf(this.priority);
        String productDataText = String.valueOf(this.productData);
        return "Event{code=null, payload=" + payloadText + ", priority=" + priorityText + ", productData=" + productDataText + ", eventContext=null}";
    }

    @Override
    public final int hashCode()
    {
        // Chains XOR and multiply by 1000003 over payload, priority and productData, with null
        // productData contributing 0; int products wrap on overflow, and a final multiply follows
        // the last XOR.
        int hash = (1000003 * 1000003) ^ this.payload.hashCode();
        hash = hash * 1000003 ^ this.priority.hashCode();
        hash = hash * 1000003;
        ProductData productData = this.productData;
        return (hash ^ (productData == null ? 0 : productData.hashCode())) * 1000003;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TransportEvent) {
            TransportEvent other = (TransportEvent) obj;
            // The null check picks how productData is compared, so two events with null
            // productData and equal payload and priority are equal.
            return this.productData == null
                    ? this.payload.equals(other.payload)
                        && this.priority.equals(other.priority)
                            && other.productData == null
                    : this.payload.equals(other.payload)
                        && this.priority.equals(other.priority)
                            && this.productData.equals(other.productData);
        }
        return false;
    }
}
