/*
 * Plays a cue's audio when its view is clicked, by passing the cue's extra and cueIndex to
 * AudioManager2.play; both kind branches act the same.
 */
package adapter;

import android.view.View;

import com.mivirio.iknow.common.BaseCue;
import com.mivirio.iknow.media.AudioManager2;

public final class MediaClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseCue item;

    public MediaClickListener(BaseCue item, int kind)
    {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.kind)
        {
            case 0:
            {
                // The cue's fields are read at click time, not when the listener is built.
                BaseCue cue = this.item;
                AudioManager2.play(cue.extra, cue.cueIndex);
            }
            break;
            default:
            {
                BaseCue cue = this.item;
                AudioManager2.play(cue.extra, cue.cueIndex);
            }
        }
    }
}
