package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.AppPreference
import com.mivirio.iknow.utils.LocaleUtils
import language.Language

class ItemSearchParametersView(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs, 0) {
    val cueLanguagePicker: OptionPickerView
    val responseLanguagePicker: OptionPickerView
    val swapButton: ImageButton

    /**
     * Must be assigned before either picker reports a selection, or the call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onShowPicker: (Int, LinkedHashMap<String, String>, Int) -> Unit

    init {
        View.inflate(context, R.layout.item_search_parameters, this)

        // A colour resource passed to getDrawable yields a plain colour drawable.
        background = ContextCompat.getDrawable(context, R.color.background_navigation)

        cueLanguagePicker = findViewById<OptionPickerView>(R.id.cue_language).also {
            it.bind(
                LocaleUtils.buildLanguageNameMap(
                    Language.cueLanguages
                ),
                R.string.item_search_cue_language,
                AppPreference.itemSearchCueLanguage
            )
            // Both pickers send their selection requests to the same handler, and pickerId tells
            // them apart.
            it.selectionCallback = this::showSelectDialog
        }

        responseLanguagePicker = findViewById<OptionPickerView>(R.id.response_language).also {
            it.bind(
                LocaleUtils.buildLanguageNameMap(
                    Language.responseLanguages
                ),
                R.string.item_search_response_language,
                AppPreference.itemSearchResponseLanguage
            )
            it.selectionCallback = this::showSelectDialog
        }

        swapButton = findViewById<ImageButton>(R.id.swap_button).also {
            it.setOnClickListener { _ ->
                val cueLanguage = cueLanguagePicker.selectedValue
                val responseLanguage = responseLanguagePicker.selectedValue

                AppPreference.itemSearchCueLanguage.set(responseLanguage)
                // Rebinding with the preference key makes each picker reload its selection from
                // the value just stored.
                cueLanguagePicker.bind(
                    cueLanguagePicker.getOptions(),
                    cueLanguagePicker.getLabelStringId(),
                    AppPreference.itemSearchCueLanguage
                )

                AppPreference.itemSearchResponseLanguage.set(cueLanguage)
                responseLanguagePicker.bind(
                    responseLanguagePicker.getOptions(),
                    responseLanguagePicker.getLabelStringId(),
                    AppPreference.itemSearchResponseLanguage
                )

                // Swapping is disabled while the cue language is either Chinese script. A null
                // selection counts as not Chinese.
                it.isEnabled = cueLanguagePicker.selectedValue.isNotChinese()
            }
        }
        // Sets the initial enabled state to match the stored cue language before any swap.
        swapButton.isEnabled = cueLanguagePicker.selectedValue.isNotChinese()
    }

    private fun showSelectDialog(pickerId: Int, options: LinkedHashMap<String, String>, selected: Int) {
        onShowPicker(pickerId, options, selected)
    }

    companion object {
        /**
         * Works on a null receiver, which returns true. Only the exact tags "zh-Hans" and
         * "zh-Hant" return false.
         */
        fun String?.isNotChinese(): Boolean {
            return when (this) {
                "zh-Hans" -> false
                "zh-Hant" -> false
                else -> true
            }
        }
    }
}
