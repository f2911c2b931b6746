package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.mivirio.iknow.R

class ChangePasswordFragment : Fragment() {

    /**
     * These fields are assigned in onCreateView. Reading them before then throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var currentPasswordField: EditText
    lateinit var newPasswordField: EditText
    lateinit var confirmPasswordField: EditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_change_password, container, false)

        currentPasswordField = view.findViewById(R.id.password_current)
        newPasswordField = view.findViewById(R.id.password_new)
        confirmPasswordField = view.findViewById(R.id.password_confirmation)

        // Submit goes through `ActionClickListener` with key 0, which gets this fragment as its
        // argument.
        view.findViewById<View>(R.id.submit).setOnClickListener(
            ActionClickListener(
                fragment = this,
                actionKey = 0
            )
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.run {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background))
            // The opaque background and the raised Z make this view draw over the views below it
            // in the same container.
            ViewCompat.setTranslationZ(this, 1f)
        }
    }
}
