package androidx.documentfile.provider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.model.ext.ContentRetrievable
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.screen.MediaPlaybackHost
import com.mivirio.iknow.view.screen.MultipleChoiceScreen
import com.mivirio.iknow.view.screen.TextBinder
import logging.Logger2
import util.StudyUtils
import java.util.Locale

/**
 * Helpers shared by the API requests (logging, failure results), the study screens (content
 * audio, text languages) and the bounded layouts.
 */
object a_2 {
    /** Logs a request URL (or any message) built from a prefix and a value. */
    @JvmStatic
    fun D(prefix: String, value: Any?, name: String) {
        val message = prefix + value
        Logger2.debug(message)
    }

    /** Logs a failed request and returns the failure result with the given type. */
    @JvmStatic
    @JvmOverloads
    fun n(source: Class<*>, message: String, e: Throwable?, resultType: Int = 13): OperationResult {
        Logger2.error(source, message, e)
        return OperationResult(resultType)
    }

    /** Closes a resource that is no other known kind. */
    @JvmStatic
    fun z(resource: Any?) {
        (resource as AutoCloseable).close()
    }

    /** The chosen trigger for slow audio: "disable", "second_tap" or "long_press". */
    @JvmStatic
    fun b(): String? = StudyPreference.slowSoundTrigger.value as String?

    /** After a multiple-choice answer: a correct one moves on, a wrong one shows its buttons. */
    @JvmStatic
    fun c(screen: MultipleChoiceScreen, correct: Boolean) {
        if (correct) {
            screen.studyActivity.showScreen(ScreenType.IKnowCorrect)
        } else {
            screen.studyActivity.updateScreen()
        }
    }

    /** Plays the content's audio at the study playback rate. */
    @JvmStatic
    fun e(content: ContentRetrievable?, position: Int, loader: ImageLoader) {
        f(content, StudyUtils.getPlaybackRate(), loader)
    }

    /** Plays the content's audio at the given rate. */
    @JvmStatic
    fun f(content: ContentRetrievable?, rate: PlaybackRate, loader: ImageLoader) {
        val sound = content?.sound ?: return
        AudioManager2.play(sound, content.courseId, rate, loader)
    }

    /** Plays the content through its host. */
    @JvmStatic
    fun E(host: MediaPlaybackHost, content: ContentRetrievable?, flags: Int) {
        if (content == null) return
        host.playContent(content, flags, ImageLoader())
    }

    /** Plays the content through its host at the given rate. */
    @JvmStatic
    fun F(host: MediaPlaybackHost, content: ContentRetrievable?, rate: PlaybackRate) {
        if (content == null) return
        host.playContentWith(content, rate, ImageLoader())
    }

    /** "second_tap": each tap plays the content, and the next tap uses the other rate. */
    @JvmStatic
    fun g(host: MediaPlaybackHost, content: ContentRetrievable?) {
        val rate = host.player ?: StudyUtils.getPlaybackRate()
        F(host, content, rate)
        host.player =
            if (rate == StudyUtils.slowPlaybackRate) StudyUtils.getPlaybackRate() else StudyUtils.slowPlaybackRate
    }

    /** Marks the text view with the language of its content, so the right glyphs are used. */
    @JvmStatic
    fun h(view: TextView?, language: String?) {
        if (view == null || language.isNullOrEmpty()) return
        view.textLocale = Locale.forLanguageTag(language)
    }

    /** Applies the cue language to the cue and its transliteration, the response language to the response. */
    @JvmStatic
    fun i(
        binder: TextBinder,
        language: String?,
        responseLanguage: String?,
        cueView: TextView?,
        transliterationView: TextView?,
        responseView: TextView?,
    ) {
        if (cueView != null) binder.setText2(cueView, language)
        if (transliterationView != null) binder.setText2(transliterationView, language)
        if (responseView != null) binder.setText2(responseView, responseLanguage)
    }

    /** The maximum width and height (0 = none) given to a bounded layout. */
    @JvmStatic
    fun d(context: Context, attrs: AttributeSet?): Pair<Int, Int> {
        val array = context.obtainStyledAttributes(attrs, R.styleable.BoundedView)
        try {
            return Pair(
                array.getDimensionPixelSize(R.styleable.BoundedView_bounded_width, 0),
                array.getDimensionPixelSize(R.styleable.BoundedView_bounded_height, 0),
            )
        } finally {
            array.recycle()
        }
    }

    /** Narrows both measure specs to the maximum sizes. */
    @JvmStatic
    fun a(widthMeasureSpec: Int, heightMeasureSpec: Int, maxWidth: Int, maxHeight: Int): Pair<Int, Int> =
        Pair(bound(widthMeasureSpec, maxWidth), bound(heightMeasureSpec, maxHeight))

    private fun bound(measureSpec: Int, max: Int): Int {
        val size = View.MeasureSpec.getSize(measureSpec)
        val mode = View.MeasureSpec.getMode(measureSpec)
        if (max <= 0 || (size <= max && mode != View.MeasureSpec.UNSPECIFIED)) return measureSpec
        return View.MeasureSpec.makeMeasureSpec(
            max,
            if (mode == View.MeasureSpec.UNSPECIFIED) View.MeasureSpec.AT_MOST else mode,
        )
    }
}
