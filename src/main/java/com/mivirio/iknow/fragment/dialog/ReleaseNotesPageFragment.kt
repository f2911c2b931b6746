/*
 * Shows one page of styled release notes in a text view. The text is taken from the "arg:Notes"
 * argument in onCreate, before the view is built.
 */
package com.mivirio.iknow.fragment.dialog

import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mivirio.iknow.R

internal class ReleaseNotesPageFragment : Fragment() {
    private lateinit var notes: Spannable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the argument is absent or is not a Spannable.
        notes = arguments?.getCharSequence("arg:Notes") as Spannable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_release_notes, container, false).also { view ->
        view.findViewById<TextView>(R.id.notes).also { textView ->
            textView.text = notes
            // Adds 3 pixels of extra spacing per line and keeps the normal multiplier of 1.
            textView.setLineSpacing(3f, 1f)
        }
    }
}
