/*
 * Abstract holder type that ItemAdapter casts every holder to before binding.
 */
package adapter;

import android.view.View;

public abstract class ItemViewHolder extends ContextViewHolder {
    public ItemViewHolder(View view)
    {
        super(view);
    }
}
