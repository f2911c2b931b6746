package com.mivirio.iknow.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import base.BaseActivity
import com.google.android.material.appbar.MaterialToolbar
import com.mivirio.iknow.R

/**
 * A screen made of a toolbar with an up button and one fragment.
 */
abstract class SingleFragmentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** Shows [fragment] as the screen's content, in place of any earlier one. */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
    }
}
