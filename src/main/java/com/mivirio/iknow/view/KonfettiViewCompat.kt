/*
 * A KonfettiView that layouts can declare by class name; addParties hands a whole list of parties
 * to the library's start call.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.xml.KonfettiView

/** The confetti view of the layouts. */
class KonfettiViewCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    KonfettiView(context, attrs) {

    fun addParties(parties: List<Party>) = start(parties)
}
