/*
 * Hosts the preference screens in one content container. onCreate picks the first screen from the
 * intent extras. onPreferenceStartFragment swaps in nested screens with slide animations and a
 * back-stack entry, and onBackStackChanged restores the title from whichever fragment is showing.
 * The ":android:show_fragment_args" bundle from the intent becomes the first screen's arguments
 * and is also merged into every nested screen's arguments. Titles come only from prefsResId of
 * PreferenceBaseFragment instances.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.preferences.NotificationPreferenceFragment
import com.google.android.material.appbar.MaterialToolbar

class SettingsActivity : AppCompatActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, FragmentManager.OnBackStackChangedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set up before super.onCreate, with a dark system bar style in the
        // navigation background colour.
        enableEdgeToEdge(SystemBarStyle.dark(
                ContextCompat.getColor(baseContext, R.color.background_navigation)
        ))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        if (resources.getBoolean(R.bool.force_portrait)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // With readAgain false, the defaults from these XML files are applied only once and never
        // overwrite values that already exist.
        PreferenceManager.setDefaultValues(this, R.xml.pref_general, false)
        PreferenceManager.setDefaultValues(this, R.xml.preferences_notifications, false)

        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportFragmentManager.addOnBackStackChangedListener(this)

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // current fragment, and adding one again would put a second fragment in the container.
        if (savedInstanceState == null) {
            val fragment = intent.extras?.run {
                // The name defaults to GeneralPreferenceFragment. Any other name, including an
                // unknown one, opens NotificationPreferenceFragment, and with no extras at all a
                // general screen without arguments is used.
                when (getString(":android:show_fragment", GeneralPreferenceFragment::class.java.name)) {
                    GeneralPreferenceFragment::class.java.name -> {
                        GeneralPreferenceFragment()
                    }

                    else -> {
                        NotificationPreferenceFragment()
                    }
                }.apply {
                    arguments = getBundle(":android:show_fragment_args")
                }
            } ?: GeneralPreferenceFragment()
            supportFragmentManager.beginTransaction().add(R.id.content, fragment).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow acts like Back: it pops a nested screen if one is on the stack,
                // otherwise the activity finishes.
                onBackPressedDispatcher.onBackPressed()
                true
            }

            R.id.action_close -> {
                finish()
                true
            }

            R.id.action_debug_settings -> {
                startActivity(Intent(this, DebugSettingsActivity::class.java))
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val args = pref.extras
        // Intent arguments are merged into the preference's own extras and replace values under
        // the same keys.
        intent.extras?.getBundle(":android:show_fragment_args")?.let { args.putAll(it) }
        val fragment = supportFragmentManager.fragmentFactory.run {
            // pref.fragment!! throws if the preference names no fragment class.
            instantiate(classLoader, pref.fragment!!).apply {
                arguments = args
                setTargetFragment(caller, 0)
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
                R.anim.nav_slide_in_from_right,
                R.anim.nav_push_back,
                R.anim.nav_pull_front,
                R.anim.nav_slide_out_to_right
        )
        supportFragmentManager.findFragmentById(R.id.content)?.view?.let {
            ViewCompat.setTranslationZ(it, 0f)
        }
        transaction.replace(R.id.content, fragment)
        // Back pops this entry, which triggers onBackStackChanged and so restores the previous
        // screen's title.
        transaction.addToBackStack(null)
        transaction.commit()
        if (fragment is PreferenceBaseFragment) {
            setTitle(fragment.prefsResId)
        }
        // Returning true tells the preference library that this activity handled the navigation.
        return true
    }

    override fun onBackStackChanged() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        if (fragment is PreferenceBaseFragment) {
            setTitle(fragment.prefsResId)
        }
    }

    /**
     * The root screen is titled settings_title and inflates pref_general. rootKey lets it show a
     * nested screen from the same XML.
     */
    class GeneralPreferenceFragment : PreferenceBaseFragment(R.string.settings_title) {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.pref_general, rootKey)
        }
    }
}
