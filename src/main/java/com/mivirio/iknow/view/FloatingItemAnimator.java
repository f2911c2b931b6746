/*
 * Cycles course items through two overlaid cards, starting a new card every 2.5 seconds; each card
 * runs a five-second fade, flip and translate animation. The constructor builds both cards and
 * stores each card's AnimationSet as its view tag. setContent blanks the cards, cancels any
 * pending step and, when the content is non-null, posts the first step. Each showNextItem step
 * asks the content for an item, fills the card at cursor, starts its animation and posts itself
 * again. The loop runs until content is null or the view is detached.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.viewmodel.compose.a_2;

import com.mivirio.iknow.R;
import com.mivirio.iknow.model.CourseItem;

public class FloatingItemAnimator extends FrameLayout {
    public final Runnable hideRunnable;
    public a_2 content;
    public int cursor;

    public FloatingItemAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cursor = 0;
        this.hideRunnable = this::showNextItem;

        // Children are not clipped, so cards animated past the frame's bounds stay visible.
        setClipChildren(false);
        for(int i = 0; i < 2; i++) {
            LabeledStatView rlView = new LabeledStatView(getContext());
            rlView.setOrientation(LinearLayout.VERTICAL);
            rlView.setGravity(Gravity.CENTER_HORIZONTAL);
            inflate(rlView.getContext(), R.layout.floating_item, rlView);
            rlView.firstLabel = rlView.findViewById(R.id.floating_item_cue);
            rlView.secondLabel = rlView.findViewById(R.id.floating_item_transliteration);
            rlView.thirdLabel = rlView.findViewById(R.id.floating_item_response);
            rlView.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // fillAfter keeps the end state of the whole set, so a card stays faded out after its
            // run until it is started again.
            AnimationSet animSet = new AnimationSet(true);
            animSet.setInterpolator(getContext(), android.R.anim.linear_interpolator);
            animSet.setFillAfter(true);

            Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnim.setDuration(1000);
            animSet.addAnimation(fadeInAnim);

            // Fades out over the last second: the 4000 ms offset plus the 1000 ms duration ends at
            // 5000 ms, together with the flip.
            Animation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnim.setDuration(1000);
            fadeOutAnim.setStartOffset(4000);
            animSet.addAnimation(fadeOutAnim);

            FlipAnimation flipAnim = new FlipAnimation();
            flipAnim.startAngle = 40;
            flipAnim.endAngle = -40;
            flipAnim.setDuration(5000);
            animSet.addAnimation(flipAnim);

            animSet.addAnimation(new RandomTranslateAnimation());

            // The tag holds the animation so that showNextItem can restart the same set on this
            // card.
            rlView.setTag(animSet);

            addView(rlView);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        //Cancel any remaining HideRunnable.
        getHandler().removeCallbacks(this.hideRunnable);
        super.onDetachedFromWindow();
    }

    public final void setContent(a_2 content) {
        this.content = content;

        for(int i = 0; i < getChildCount(); i++) {
            LabeledStatView rlView = (LabeledStatView) getChildAt(i);
            rlView.clearAnimation();
            rlView.firstLabel.setText("");
            if(TextUtils.isEmpty("")) {
                rlView.secondLabel.setVisibility(View.GONE);
            }
            else {
                rlView.secondLabel.setVisibility(View.VISIBLE);
            }
            rlView.secondLabel.setText("");
            rlView.thirdLabel.setText("");
        }

        final Handler handler = getHandler();
        final Runnable runnable = this.hideRunnable;
        if(handler != null) {
            handler.removeCallbacks(runnable);
        }

        if(this.content != null) {
            post(runnable);
        }
    }

    /**
     * Shows a random item of the content on the next child and starts that child's animation set,
     * then comes back for the other child.
     */
    private void showNextItem() {
        if (this.content == null) {
            return;
        }
        CourseItem item = (CourseItem) this.content.invoke();
        LabeledStatView rlView = (LabeledStatView) getChildAt(this.cursor);
        // cursor alternates 0, 1, 0, … over the two cards. With a 2500 ms repost, each card
        // restarts every 5000 ms, just as its own animation set finishes, so the runs of the two
        // cards overlap by half.
        this.cursor = (this.cursor + 1) % getChildCount();
        if (item != null) {
            rlView.firstLabel.setText(item.getText());
            String transliteration = item.getTransliteration();
            rlView.secondLabel.setVisibility(TextUtils.isEmpty(transliteration) ? View.GONE : View.VISIBLE);
            rlView.secondLabel.setText(transliteration);
            rlView.thirdLabel.setText(item.getTranslation());
            rlView.startAnimation((Animation) rlView.getTag());
        }
        // Reposted even when the item is null, so an empty result only skips one turn; the cursor
        // has still moved on.
        postDelayed(this.hideRunnable, 2500);
    }
}
