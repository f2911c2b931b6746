/*
 * On-screen keyboard drawn into an offscreen bitmap from an XML key layout chosen per locale.
 * loadLayout parses rows and keys, records each row's height multiplier and the widest row's width
 * in units, then flags a redraw. onMeasure turns those figures into the view height and the pixel
 * width of one unit. onDraw sets every key's bounds, paints the keys into the bitmap and blits it.
 * onTouchEvent repaints with the touched key highlighted, shows a preview popup, reports typed
 * keys to the listener as a SpellField and drives key repeat. Key bounds exist only after onDraw
 * has run on a loaded layout, so touches before that match no key.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.mivirio.iknow.R;
import com.mivirio.iknow.media.SoundEffectManager;
import com.mivirio.iknow.media.SoundEffectPlayer;
import com.mivirio.iknow.preference.StudyPreference;
import com.mivirio.iknow.utils.AppUtils;
import com.mivirio.iknow.utils.DensityUtils;
import com.mivirio.iknow.utils.LocaleUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class VirtualKeyboard extends View {
    public final Paint textPaint;
    public final Drawable keyDrawable;
    public final Drawable keyHoverDrawable;
    /**
     * Pixel height of a row whose multiplier is 1; it also sets how far above the view the preview
     * popup sits.
     */
    public final int keyboardHeight;
    public final int keyPadding;
    public final int popupFontSize;

    /**
     * Resource id of the last loaded layout. It is 0 until loadLayout runs, and it lets repeat
     * calls for the same layout return early.
     */
    public int layoutResId;
    /**
     * Set by loadLayout and cleared by onDraw once the keys are laid out and painted into the
     * bitmap.
     */
    public boolean needsRedraw;

    /**
     * One List of KeyboardKey per row, in document order; keys holds the same keys flattened for
     * hit testing.
     */
    public final ArrayList rows;
    public final ArrayList keys;
    /**
     * Maps a row index to that row's height multiplier (a Float); the multipliers are summed over
     * rowCount rows to get the total height in row units.
     */
    public final SparseArray rowMultipliers;
    /**
     * Pixel width of one width unit: the measured width divided by maxRowMultiplier.
     */
    public int unitWidth;
    public int rowCount;
    /**
     * Largest sum of key multipliers in any row, that is, the width of the widest row in units.
     */
    public float maxRowMultiplier;

    /**
     * bufferCanvas draws into keyboardBitmap, and both are replaced on each layout pass in onDraw.
     */
    public Canvas bufferCanvas;
    public Bitmap keyboardBitmap;

    /**
     * Key last found under a pointer by a down or move event; it is reported to the listener and
     * cleared on the next pointer down or up.
     */
    public KeyboardKey pressedKey;
    public ViewMarker keyListener;

    public KeyPopupView previewView;
    public PopupWindow previewPopup;
    /**
     * Screen position of the view, shifted left by 10 px and up by 1.25 row heights; key bounds
     * are added to it to place the preview.
     */
    public int popupOffsetX;
    public int popupOffsetY;

    public XmlResourceParser layoutParser;

    public VirtualKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        this.layoutResId = 0;
        this.needsRedraw = false;
        this.rows = new ArrayList();
        this.keys = new ArrayList();
        this.rowMultipliers = new SparseArray();

        this.keyDrawable = ContextCompat.getDrawable(context, R.drawable.virtual_key);
        this.keyHoverDrawable = ContextCompat.getDrawable(context, R.drawable.virtual_key_hover);

        this.keyboardHeight = (int) context.getResources().getDimension(R.dimen.virtual_keyboard_height);
        this.keyPadding = (int) context.getResources().getDimension(R.dimen.virtual_keyboard_padding);
        int fontSize = (int) context.getResources().getDimension(R.dimen.virtual_keyboard_font_size);
        this.popupFontSize = (int) context.getResources().getDimension(R.dimen.virtual_keyboard_popup_font_size);

        this.textPaint = new Paint();
        this.textPaint.setColor(ContextCompat.getColor(context, R.color.vkeyboard_text));
        this.textPaint.setTextSize(fontSize);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPreview();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed on each layout because the view's screen position can change. Example: a view
        // at screen y 1500 with keyboardHeight 120 gives popupOffsetY 1500 − 150 = 1350.
        this.popupOffsetX = DensityUtils.getScreenX(this) - 10;
        this.popupOffsetY = DensityUtils.getScreenY(this) - (int) (this.keyboardHeight * 1.25);
    }

    public final void dismissPreview() {
        if (this.previewPopup != null && this.previewPopup.isShowing()) {
            this.previewPopup.dismiss();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        int action = event.getAction();
        // The low byte is the action (ACTION_MASK) and the next byte is the pointer index (the
        // shift is 8). The codes used below are 0 down, 1 up, 2 move, 5 pointer down and 6 pointer
        // up.
        int maskedAction = action & 255;
        int touchIndex = action >> 8;

        // Coordinates belong to the pointer that caused the event. For moves the index bits are 0,
        // so only the first pointer is tracked.
        int touchX = (int) event.getX(touchIndex);
        int touchY = (int) event.getY(touchIndex);
        Canvas canvas;

        List keys = this.keys;

        boolean downOrPointerDown = ((maskedAction == 0) || (maskedAction == 5));
        boolean upOrPointerUp = ((maskedAction == 1) || (maskedAction == 6));
        if ((maskedAction == 2) || downOrPointerDown) {
            // If we are moving or putting down a finger, redraw
            // the virtual keyboard since a key may now be depressed.
            // Also, if we have put down a finger, care about the key under the
            // finger.
            if (this.keyboardBitmap != null) {
                // Clearing the bitmap first lets the loop below repaint every key, in either plain
                // or highlighted state.
                this.keyboardBitmap.eraseColor(Color.TRANSPARENT);
            }

            // If we have press down, we need to tell the key listener which
            // key was pressed.
            if (downOrPointerDown) {
                // With a listener set, an up clears pressedKey, so a lone tap is typed once, on
                // release. A key still held when another pointer goes down is typed at that
                // moment, before the new key is looked up.
                if (this.keyListener != null && this.pressedKey != null) {
                    AppUtils.vibrateButtonFeedback();
                    if((Boolean) StudyPreference.enableTypingSound.getValue()) {
                        SoundEffectManager.INSTANCE.playSoundEffect(SoundEffectPlayer.SoundEffect.TYPING, true);
                    }
                    ((SpellField) this.keyListener).onKeyTyped(this.pressedKey.kind, this.pressedKey.hint);
                    this.pressedKey = null;
                }
            }

            // Go through each key and determine where it needs to be drawn.
            for (Object key : keys) {
                KeyboardKey curKey = (KeyboardKey) key;
                Rect bounds = curKey.bounds;
                int kind = curKey.kind;

                // Every key is tested, so the last key in the list that contains the point becomes
                // pressedKey; all others are redrawn plain.
                if (bounds != null && bounds.contains(touchX, touchY)) {
                    // The key under the finger becomes the pressed key and is drawn highlighted.
                    this.pressedKey = curKey;
                    canvas = curKey.keyboard.bufferCanvas;
                    if (canvas != null && curKey.bounds != null) {
                        curKey.draw(canvas, true);
                    }

                    if (curKey.showPopup) {
                        Rect keyBounds = curKey.bounds;
                        // The popup goes at the key's top-left plus the view's shifted screen
                        // offset.
                        int popupX = this.popupOffsetX + keyBounds.left;
                        int popupY = this.popupOffsetY + keyBounds.top;
                        String label = curKey.label;
                        int popupWidth = keyBounds.right - keyBounds.left;
                        int popupHeight = keyBounds.bottom - keyBounds.top;
                        // The preview view and popup are built lazily, 20 px wider and 10 px
                        // taller than the key first shown. onMeasure drops them, so their sizes
                        // follow the keys after a remeasure.
                        if (this.previewView == null) {
                            this.previewView = new KeyPopupView(getContext(), popupWidth + 20, popupHeight + 10, this.popupFontSize);
                        }
                        KeyPopupView preview = this.previewView;
                        String shownLabel = preview.text;
                        // The preview is invalidated only when the label changes, so moving within
                        // one key does not repaint it.
                        if (shownLabel == null || !shownLabel.equals(label)) {
                            preview.text = label;
                            preview.invalidate();
                        }
                        if (this.previewPopup == null) {
                            popupWidth += 20;
                            popupHeight += 10;
                            this.previewPopup = new PopupWindow(this.previewView, popupWidth, popupHeight);
                            // Not touchable, so the popup does not take touches away from the
                            // keyboard beneath it.
                            this.previewPopup.setTouchable(false);
                        }
                        if (this.previewPopup.isShowing()) {
                            this.previewPopup.update(popupX, popupY, this.previewPopup.getWidth(), this.previewPopup.getHeight());
                        } else {
                            // Gravity 0 places the popup with x and y taken as absolute screen
                            // coordinates.
                            this.previewPopup.showAtLocation(this, 0, popupX, popupY);
                        }
                    } else {
                        // Keys with showPopup false close any preview left over from a previous
                        // key.
                        dismissPreview();
                    }

                    // Start or stop the key repeat of kind 1 keys.
                    if (this.keyListener != null) {
                        SpellField field = (SpellField) this.keyListener;
                        // On a move: sliding onto a key that is not kind 1 stops the repeat, while
                        // staying on a kind 1 key lets a running repeat continue.
                        if (!downOrPointerDown) {
                            if (kind != 1) {
                                field.repeatHandler.removeCallbacks(field.repeatRunnable);
                            }
                        } else {
                            Runnable repeatRunnable = field.repeatRunnable;
                            Handler repeatHandler = field.repeatHandler;
                            // On a press of a kind 1 key, the key acts once now and starts
                            // repeating after 300 ms through the field's own handler; pressing any
                            // other kind cancels the repeat.
                            if (kind == 1) {
                                field.repeatKey();
                                repeatHandler.postDelayed(repeatRunnable, 300L);
                            } else {
                                repeatHandler.removeCallbacks(repeatRunnable);
                            }
                        }
                    }
                } else {
                    // Draw onto the virtual keyboard buffer.
                    canvas = curKey.keyboard.bufferCanvas;
                    if (canvas != null && curKey.bounds != null) {
                        curKey.draw(canvas, false);
                    }
                }
            }

        } else if (upOrPointerUp) {
            // If we are lifting a finger, we need to tell the key listener
            // what was typed.
            if (this.keyListener != null && this.pressedKey != null) {
                AppUtils.vibrateButtonFeedback();
                if((Boolean) StudyPreference.enableTypingSound.getValue()) {
                    SoundEffectManager.INSTANCE.playSoundEffect(SoundEffectPlayer.SoundEffect.TYPING, true);
                }
                ((SpellField) this.keyListener).onKeyTyped(this.pressedKey.kind, this.pressedKey.hint);
                this.pressedKey = null;
            }
            // Only the release of the last pointer (code 1) closes the preview; lifting one of
            // several fingers (code 6) leaves it open.
            if (maskedAction == 1) {
                dismissPreview();
            }

            // Because we are lifting a finger, eliminate any highlighted key.
            if (this.keyboardBitmap != null) {
                this.keyboardBitmap.eraseColor(Color.TRANSPARENT);
            }

            // Repaint all keys plain so that no highlight remains.
            for (Object key : keys) {
                KeyboardKey curKey = (KeyboardKey) key;

                // Draw onto the virtual keyboard buffer.
                canvas = curKey.keyboard.bufferCanvas;
                if (canvas != null && curKey.bounds != null) {
                    curKey.draw(canvas, false);
                }
            }
        }

        // Every enabled event is consumed and invalidates the view, including cancels and other
        // codes that match neither branch.
        invalidate();
        return true;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // calculate our width (based on the device we are on)
        int measuredWidth = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // calculate our height (based on the key data)
        float measuredHeight;
        // Example: rows with multipliers 1, 1 and 1.5 and keyboardHeight 100 give 3.5 × 100 + 0.5,
        // truncated to 350 px; the added 0.5 rounds to the nearest pixel.
        if ((this.rows.size() != 0) && (this.keyboardHeight != 0)) {
            float totalMultiplier = 0.f;

            for (int i = 0; i < this.rowCount; i++) {
                totalMultiplier += (float) this.rowMultipliers.get(i);
            }
            measuredHeight = (totalMultiplier * this.keyboardHeight + 0.5f);
        }
        else {
            // bad/no keyboard data, set our height by resolving defaults
            measuredHeight = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }

        // lastly, set our measured dimensions
        setMeasuredDimension(measuredWidth, (int)measuredHeight);

        // re-calculate the width of each 'unit single width key' in order to dynamically determine
        // each rows widths and each key widths
        float maxRowMultiplier = this.maxRowMultiplier;
        if (maxRowMultiplier != 0) {
            // Example: a measured width of 1080 and a widest row of 10 units give unitWidth 108.
            // Integer truncation can leave a few spare pixels, which onDraw splits evenly through
            // cx.
            this.unitWidth = (int) (measuredWidth / maxRowMultiplier);
        }

        // clear any previous popup keys and close any popup views
        dismissPreview();
        // Dropped so the next press rebuilds them at the new key sizes.
        this.previewView = null;
        this.previewPopup = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // do the keys need to be drawn?
        if (this.needsRedraw) {
            ArrayList rows = this.rows;

            // we cannot draw any keys if we do NOT have any key layout data
            if (rows.size() != 0) {
                // re-constitute our rows and the keys within each row
                int viewWidth = getMeasuredWidth();
                // Width actually used by the keys. For example, unitWidth 107 × 10 units = 1070 in
                // a 1080 px view with no padding gives cx = 5.
                int keyboardWidth = (int) ((this.unitWidth * this.maxRowMultiplier) + 0.5f);
                int cx = ((viewWidth - (getPaddingLeft() + getPaddingRight())) - keyboardWidth) / 2;
                float totalMultiplier = 0.0f;
                int n = this.rowCount;
                SparseArray rowMultipliers = this.rowMultipliers;
                for (int i = 0; i < n; i++) {
                    totalMultiplier += (float) rowMultipliers.get(i);
                }
                int unitHeight = this.keyboardHeight;
                int dx = this.unitWidth;
                int cy = 0;
                int paddingValue = this.keyPadding / 2;
                // A new bitmap, sized keyboardWidth by the total row height, replaces the old one
                // on every pass where needsRedraw is set.
                this.keyboardBitmap = Bitmap.createBitmap(keyboardWidth, (int) ((unitHeight * totalMultiplier) + 0.5f), Bitmap.Config.ARGB_8888);
                this.bufferCanvas = new Canvas(this.keyboardBitmap);
                for (int r = 0; r < rows.size(); r++) {
                    List rowEntriesList = (List) rows.get(r);

                    float totalLabelSize = 0.0f;
                    for (Object K : rowEntriesList) {
                        totalLabelSize += ((KeyboardKey) K).labelSize;
                    }

                    // A row whose keys have no total width is skipped and takes no height.
                    if (totalLabelSize <= 0.f) {
                        continue;
                    }

                    // Rows narrower than the widest are centered. With keyboardWidth 1080, dx 108
                    // and a 9-unit row, kx starts at (1080 − 972) / 2 = 54 plus cx.
                    int kx = (int) ((keyboardWidth - dx * totalLabelSize) / 2.0f) + cx;
                    // Row height is keyboardHeight times this row's multiplier, rounded to the
                    // nearest pixel.
                    int ky = (int) ((unitHeight * ((float) rowMultipliers.get(r)) + 0.5f));
                    Iterator keyIterator = rowEntriesList.iterator();
                    while (keyIterator.hasNext()) {
                        KeyboardKey k = (KeyboardKey) keyIterator.next();
                        // labelSize serves as the key's width in units.
                        int dxi = (int) ((k.labelSize * dx) + 0.5f);
                        // Each side's inset is half of keyPadding, so the insets of two
                        // neighbouring keys add up to the full padding.
                        if (paddingValue > -1) {
                            k.insetLeft = paddingValue;
                        }
                        if (paddingValue > -1) {
                            k.insetTop = paddingValue;
                        }
                        if (paddingValue > -1) {
                            k.insetRight = paddingValue;
                        }
                        if (paddingValue > -1) {
                            k.insetBottom = paddingValue;
                        }
                        // Bounds are in bitmap coordinates, and onTouchEvent matches touch points
                        // against them.
                        k.bounds = new Rect(kx, cy, kx + dxi, cy + ky);
                        Canvas canvas2 = k.keyboard.bufferCanvas;
                        if (canvas2 != null) {
                            k.draw(canvas2, false);
                        }
                        kx += dxi;
                    }
                    cy += ky;
                }

                // clear our dirty flag
                this.needsRedraw = false;
            }
        }

        if (this.keyboardBitmap != null) {
            // The bitmap is drawn on every frame, after any relayout above, at the view's top-left
            // padding.
            canvas.drawBitmap(this.keyboardBitmap, getPaddingLeft(), getPaddingTop(), null);
        }

        super.onDraw(canvas);
    }

    public final void loadLayout(String locale) {
        // pick the layout matching the locale
        int layoutResId;
        // Chinese is tested before Japanese; any other locale falls back to the default layout.
        if (LocaleUtils.isChineseLocale(locale)) {
            layoutResId = R.xml.keyboard_chinese;
        }
        else if (LocaleUtils.isJapaneseLocale(locale)) {
            layoutResId = R.xml.keyboard_japanese;
        } else {
            layoutResId = R.xml.keyboard_default;
        }

        // has the layout chosen actually changed?
        if (this.layoutResId != layoutResId) {
            // update our new layout resource identifier
            this.layoutResId = layoutResId;

            // Asking for the same layout id again skips this block, so rows, keys and the bitmap
            // stay as they are.
            Resources res = getResources();
            if (res != null) {
                XmlResourceParser parser = res.getXml(layoutResId);
                if (parser == null) {
                    // ...then attempt the default layout
                    parser = res.getXml(R.xml.keyboard_default);
                }
                this.layoutParser = parser;
            }

            // do we have an XML parser to work with?
            if (this.layoutParser != null) {
                // default the row/key cache
                ArrayList rows = this.rows;
                // Both caches are emptied before parsing, while rowMultipliers is only overwritten
                // index by index.
                rows.clear();
                ArrayList keys = this.keys;
                keys.clear();

                try {

                    // pre-format the variables we will be using during our layout retrieval
                    String rawValue, multi;
                    List rowEntriesList = new ArrayList();
                    float windowValue = 0.0f;
                    rowCount = 0;

                    // walk the entire hierarchy from top to bottom, start to finish
                    XmlResourceParser xmlResourceParser = this.layoutParser;
                    // Pull-parser walk: each iteration inspects the current event and then calls
                    // next, so only START_TAG events for layout, row and key are acted on and all
                    // other events are skipped.
                    while (xmlResourceParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                        // only walk the opening tags and honor allowable tags
                        if (xmlResourceParser.getEventType() == XmlResourceParser.START_TAG) {

                            // get our current tag, and react per its name
                            String qName = xmlResourceParser.getName();
                            if ("layout".equals(qName)) {
                                // delete any previous data
                                rows.clear();

                                // default other variables
                                maxRowMultiplier = 0.0f;
                            }
                            // A new row first closes the previous one: windowValue still holds
                            // that row's unit total, which feeds maxRowMultiplier before it is
                            // reset. Example: rows of 10, 9 and 7 units give maxRowMultiplier 10.
                            if ("row".equals(qName)) {
                                // parse out our multiplier setting
                                multi = xmlResourceParser.getAttributeValue(null, "multiplier");
                                // A missing multiplier means 1. A non-numeric one makes
                                // Float.parseFloat throw NumberFormatException, which the catch
                                // blocks below do not handle.
                                float rowMultiplier = (multi == null) ?
                                        1.0f : Float.parseFloat(multi);
                                // upon spotting a row, increase our accumulator
                                rowMultipliers.put(rowCount, rowMultiplier);

                                // update our maximum for each row
                                maxRowMultiplier = Math.max(maxRowMultiplier, windowValue);

                                // start tracking the new row
                                rowEntriesList = new ArrayList();
                                rows.add(rowEntriesList);

                                // update our count and restart our multiplier
                                rowCount++;
                                windowValue = 0.0f;
                            }
                            // A key is appended to the most recent row's list; a key that comes
                            // before any row goes into the initial list, which is never added to
                            // rows.
                            if ("key".equals(qName)) {
                                // extract our key's values
                                String text = xmlResourceParser.getAttributeValue(null, "text");
                                String type = xmlResourceParser.getAttributeValue(null, "type");
                                String value = xmlResourceParser.getAttributeValue(null, "value");
                                multi = xmlResourceParser.getAttributeValue(null, "multiplier");
                                float multiplier = (multi == null) ?
                                        1.0f : Float.parseFloat(multi);

                                // Delete keys show the delete icon instead of text and take no
                                // value or popup setting. When there is no context no key is
                                // added, yet its multiplier still counts toward the row width.
                                if("delete".equals(type)) {
                                    Context context = getContext();
                                    if(context != null) {
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.delete_icon);
                                        rowEntriesList.add(new KeyboardKey(this, drawable, multiplier));
                                    }
                                }
                                else {
                                    rawValue = xmlResourceParser.getAttributeValue(null, "showpopup");
                                    // showpopup defaults to true when the attribute is absent;
                                    // otherwise only a value that Boolean.parseBoolean reads as
                                    // true keeps it on, so "no" turns it off.
                                    boolean showPopup = rawValue == null || Boolean.parseBoolean(rawValue);
                                    rowEntriesList.add(new KeyboardKey(this, text, value, multiplier, showPopup));
                                }

                                // accumulate the width of the current row
                                windowValue += multiplier;
                            }
                        }

                        // walk to the next event
                        xmlResourceParser.next();
                    }

                    // the last row is ended by the document rather than by a new row
                    maxRowMultiplier = Math.max(maxRowMultiplier, windowValue);

                } catch (XmlPullParserException e) {
                    // Parse errors are only logged; any rows read before the error are kept, then
                    // flattened and drawn as usual.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The parser is closed on every path, whether parsing succeeded or failed.
                    this.layoutParser.close();
                }

                // flatten the row data into the key cache and mark the keyboard as dirty
                for (final Object row : rows) {
                    for (final Object key : ((List) row)) {
                        keys.add((KeyboardKey) key);
                    }
                }

                // Only the flag is set here; the new keys get their bounds and bitmap on the next
                // onDraw.
                this.needsRedraw = true;
            }
        }
    }
}
