/*
 * Forwards a long click to target and returns its performLongClick result, which tells Android
 * whether the gesture was consumed; both kind branches do the same.
 */
package adapter;

import android.view.View;

public final class ForwardLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final View target;

    public ForwardLongClickListener(View target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        switch (this.kind)
        {
            case 0:
                return this.target.performLongClick();

            default:
                return this.target.performLongClick();
        }
    }
}
