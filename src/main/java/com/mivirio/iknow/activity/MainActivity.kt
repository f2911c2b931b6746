/*
 * Hosts the main navigation screen for a logged-in user and turns bus events and billing callbacks
 * into dialogs, screens and background tasks. onCreate sends logged-out users away, then wires the
 * billing membership, the Navigation toolbar and drawer, back handling and insets; the billing
 * listener registered there is removed in onDestroy. EventBus delivers course actions, study
 * requests, dialog clicks, header clicks and task results to the onEventMainThread overloads by
 * method name on the main thread. These overloads read SessionManager state, load courses on the
 * IO dispatcher, then launch studies or show dialogs back on the main thread. A header owl icon
 * slides in or out depending on the checked drawer item and the device shape.
 */
package com.mivirio.iknow.activity

import de.greenrobot.event.EventBus
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceActivity
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.activity.SystemBarStyle
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import base.BaseActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.LoginStatus
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.eventbus.events.CourseActionEvent
import com.mivirio.iknow.eventbus.events.CourseStartEvent
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.dialog.ActionListDialogFragment
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.PeriodStudyStartDayDialog
import com.mivirio.iknow.fragment.dialog.SupportHelpDialogFragment
import com.mivirio.iknow.fragment.dialog.WeeklyStudyTargetDialogFragment
import com.mivirio.iknow.fragment.preferences.NotificationPreferenceFragment
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.helper.SupportEmail
import com.mivirio.iknow.inappbilling.BillingException
import com.mivirio.iknow.inappbilling.BillingListener
import com.mivirio.iknow.inappbilling.MembershipLifecycle
import com.mivirio.iknow.inappbilling.MembershipLifecycle.PurchasesProcessedResultCode
import com.mivirio.iknow.inappbilling.PurchasesProcessedResult
import com.mivirio.iknow.loader.PushConfigurationLauncher
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.tasks.AddToFocusTask
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.tasks.RemoveFromFocusTask
import com.mivirio.iknow.tasks.RemoveFromLibraryTask
import com.mivirio.iknow.tasks.SendEmailConfirmationTask
import com.mivirio.iknow.tasks.SingleCourseDownloaderTask
import com.mivirio.iknow.tasks.TaskStarter
import com.mivirio.iknow.tasks.UserInfoTask
import com.mivirio.iknow.utils.AppRestarter
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.view.CourseDetailsDialogFragment
import com.mivirio.iknow.view.adapters.HomeAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import app.ui.StudyAllDialogFragment
import app.module.ActivityChecks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import app.prefs.AppPreferences
import analytics.AnalyticsTracker
import java.util.Date
import java.util.Locale

/**
 * Also receives billing callbacks as a BillingListener, once onCreate has added it to the
 * membership's listeners.
 */
@Suppress("RestrictedApi", "KotlinConstantConditions")
class MainActivity : BaseActivity(), BillingListener {
	/**
	 * The lateinit fields are assigned only after the login check in onCreate, so they must not be
	 * read when that check redirected and returned early.
	 */
	private lateinit var navController: NavController
	private lateinit var appBarConfiguration: AppBarConfiguration
	private lateinit var navigationView: NavigationView
	/**
	 * The owl image in the first drawer header view, or null if the header or view is missing;
	 * every use goes through a null check.
	 */
	private var owlIcon: View? = null
	/**
	 * Kept only so onDestroy can unregister this listener, and it stays null when onCreate returns
	 * early.
	 */
	private var billingHelper: MembershipLifecycle? = null

    /**
     * Results other than a successful, pending or server-side failed purchase are ignored.
     */
    override fun onProductsLoaded(result: PurchasesProcessedResult) {
        when (result.code) {
            PurchasesProcessedResultCode.PURCHASE_SUCCESSFUL -> {
				println("Starting congrats: ${ContractDetailsActivity.active}")
				// The static active flag is set before starting the activity, so a second success
				// callback cannot open a second congratulations screen.
				if (!ContractDetailsActivity.active) {
					ContractDetailsActivity.active = true
					val intent = Intent(this, ContractDetailsActivity::class.java)
						.putExtra("extra:congratulate", true)
						.putExtra("extra:isNewProUser", SessionManager.isTrial)
					startActivity(intent)
				}
				HomeFragment.initialLoad = true
			}
            PurchasesProcessedResultCode.PENDING_PURCHASE -> DialogShortcuts.showAlertWithTag(
				this,
				"dialog:payment:pendingPurchase",
				R.string.payment_pending_purchase_title,
				R.string.payment_pending_purchase_message
			)
			// The store charged the purchase but the app's own server rejected it, so a non-fatal
			// exception is sent to Crashlytics before the user is told.
			PurchasesProcessedResultCode.IKNOW_ERROR -> {
				val exception = BillingException("Billing error: purchase completed on play store but iKnow returned error", null)
				CrashReporter.getInstance().recordException(exception)
				DialogShortcuts.showAlertWithTag(this, "dialog:payment:iknowError", R.string.error_title_purchase_iknow_error, R.string.error_message_purchase_iknow_error)
			}
			else -> {
			}
        }
    }
	
	override fun onPurchasesUpdated(billingResult: BillingResult) {
		// Alerts are shown only while this activity is resumed; results arriving in the background
		// are dropped silently.
		if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
			when (billingResult.responseCode) {
				// Cancellation and success need no alert here; success is handled through
				// onProductsLoaded.
				BillingClient.BillingResponseCode.USER_CANCELED -> return
				BillingClient.BillingResponseCode.OK -> return
				
				BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
				DialogShortcuts.showAlert(
					this,
					R.string.error_title_pending_transactions,
					R.string.error_message_pending_transactions
				)
				else ->
					DialogShortcuts.showAlert(
						this,
						R.string.error_title_purchase_product,
						R.string.error_message_purchase_product
					)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		val darkStyle = ContextCompat.getColor(baseContext, R.color.background_navigation).let {
			SystemBarStyle.dark(it)
		}
		// Edge-to-edge with a dark status bar in the navigation background color is set up before
		// super.onCreate.
		enableEdgeToEdge(statusBarStyle = darkStyle)
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)

		// A logged-out user is sent to StartActivity in a fresh task, and the early return skips
		// all setup below.
		if (!SessionManager.isLoggedIn) {
			val intent = Intent(this, StartActivity::class.java)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
			startActivity(intent)
			finish()
			return
		}

		val membership = (application as CustomApplication).getBilling()
		membership.addMembershipListener(this)
		// As a lifecycle observer the membership can follow this activity's lifecycle, and the
		// listener added just before gives it a way back to this activity.
		lifecycle.addObserver(membership)
		billingHelper = membership


		val navHostFragment = supportFragmentManager.findFragmentById(R.id.content) as NavHostFragment
		navController = navHostFragment.navController

		// Passing each menu ID as a set of Ids because each menu should be considered as top level destinations.
		val drawerLayout: DrawerLayout? = findViewById(R.id.drawer_layout)
		drawerLayout?.addDrawerListener(MainDrawerListener(this))
		// These five destinations count as top level, so the toolbar shows no Up arrow on them.
		appBarConfiguration = AppBarConfiguration(
			setOf(
				R.id.nav_home, R.id.nav_course_directory, R.id.nav_library, R.id.nav_item_search,
				R.id.nav_progress
			),
			drawerLayout
		)
		val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
		toolbar.setupWithNavController(navController, appBarConfiguration)
		setSupportActionBar(toolbar)
		setupActionBarWithNavController(navController, appBarConfiguration)

		val navigationView: NavigationView = findViewById(R.id.nav_view)
		navigationView.setupWithNavController(navController)
		this.navigationView = navigationView

		owlIcon = navigationView.getHeaderView(0)?.findViewById(R.id.owl_icon)

		// This replaces the item listener installed by setupWithNavController, so drawer
		// selections go through MainMenuRefreshListener.
		navigationView.setNavigationItemSelectedListener(
			MainMenuRefreshListener(
				drawerLayout,
				this
			)
		)

		// Logging the login and starting the server-time, push-configuration and user-info tasks
		// happens on every creation of a logged-in main screen.
		AnalyticsLogger.logLogin(LoginStatus.LOGGED_IN)
		TaskStarter.startServerTimeTask()
		PushConfigurationLauncher.launchPushConfiguration()
		UserInfoTask().start()

		// Back at this level sends the whole task to the background instead of finishing the
		// activity.
		onBackPressedDispatcher.addCallback(this) {
			moveTaskToBack(true)
		}

		// Under edge-to-edge the drawer would run beneath the navigation bar, so its bottom
		// padding follows the system bar inset; the insets are returned unconsumed.
		ViewCompat.setOnApplyWindowInsetsListener(navigationView) { v, insets ->
			val rawInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			v.updatePadding(bottom = rawInsets.bottom)
			insets
		}
	}

	override fun onDestroy() {
		billingHelper?.membershipListeners?.remove(this)
		super.onDestroy()
	}

    /**
     * The event's position field is read as a course id for every action.
     */
    fun onEventMainThread(event: CourseActionEvent) {
        val courseId = event.position
        val action = event.action
		when (action) {
			// The course is loaded on IO and the dialog is built back on Main; the course is
			// assumed to exist.
			CourseAction.VIEW_COURSE_MENU -> CoroutineScope(Dispatchers.Main).launch {
				withContext(Dispatchers.IO) {
					val course = DatabaseQueries.getCourse(
						courseId,
						true
					)
					withContext(Dispatchers.Main) {
						val id = course!!.courseId
						val actions = course.actions
						val dialogFragment = ActionListDialogFragment()
						val args = Bundle()
						args.putInt("arg:CourseId", id)
						args.putSerializable("arg:Actions", actions)
						dialogFragment.arguments = args
						DialogHelper.showDialog(
							this@MainActivity, dialogFragment,
							"dialog:CourseActionsDialogFragment"
						)
					}
				}
			}

			// A trial user with no sessions left gets the trial-ended dialog, whose positive
			// button is handled in the DialogClickEvent overload.
			CourseAction.START_STUDYING -> {
				if (SessionManager.isTrial) {
					if (SessionManager.sessionsRemaining <= 0) {
						DialogShortcuts.showConfirmDialog(
							this@MainActivity, "dialog:NoSessionsRemaining", R.string.dialog_title_free_trial_ended, R.string.dialog_message_free_trial_ended
						)
						return
					}
				}
				CoroutineScope(Dispatchers.Main).launch {
					withContext(Dispatchers.IO) {
						val course = SessionManager.findCourse(courseId, true)
						val contentLang = course?.cueLanguage
						withContext(Dispatchers.Main) {
							// A course that cannot be found, or has no cue language, makes this
							// action do nothing.
							if (contentLang != null) {
								StudyLauncher.start(
									this@MainActivity, intArrayOf(courseId),
									StudyConfiguration(contentLang)
								)
							}
						}
					}
				}
			}

			CourseAction.FORCE_DOWNLOAD_COURSE -> SingleCourseDownloaderTask(courseId).start()
			CourseAction.ADD_TO_FOCUS -> {
				// The local session state changes at once, and the task then carries the same
				// change to the server.
				SessionManager.focusCourse(SessionManager.findCourse(courseId, false))
				AddToFocusTask(courseId, null).start()
				AnalyticsTracker.logCourseAdded("Library")
			}

			CourseAction.REMOVE_FROM_FOCUS -> {
				SessionManager.unfocusCourse(courseId)
				RemoveFromFocusTask(courseId).start()
			}

			CourseAction.REMOVE_FROM_SAVED -> {
				SessionManager.removeCourse(courseId)
				RemoveFromLibraryTask(courseId, null).start()
			}

			CourseAction.VIEW_COURSE_INFO -> {
				val intent = Intent(this, CourseInfoActivity::class.java)
					.putExtra("arg:CourseId", courseId)
					.putExtra("arg:enrolled_course", true)
				// Opened for a result with request code 101, marking the course as already
				// enrolled.
				startActivityForResult(intent, 101)
			}
			CourseAction.VIEW_COURSE_DETAILS -> CoroutineScope(Dispatchers.IO).launch {
				val course = DatabaseQueries.getCourse(courseId, true)
				withContext(Dispatchers.Main) {
					// The course is assumed to exist; it goes into the arguments under the key the
					// details dialog is given.
					val bundle = bundleOf("arg:Course" to course!!)
					val courseDetailsDialog = CourseDetailsDialogFragment()
					courseDetailsDialog.arguments = bundle
					courseDetailsDialog.show(
						this@MainActivity.supportFragmentManager,
						"dialog:CourseItemDetailsPopup"
					)
				}
			}
			else -> return
		}
    }

	/**
	 * A start request is handled exactly like the START_STUDYING course action for the same id.
	 */
	fun onEventMainThread(event: CourseStartEvent) = onEventMainThread(CourseActionEvent(event.courseId, CourseAction.START_STUDYING))

	override fun onStart() {
		super.onStart()
		// If the session ended while away, the wizard flag is reset and the app is restarted with
		// a session-expired toast.
		if (!SessionManager.isLoggedIn) {
			AppPreferences.putDefaultBoolean("preference_wizard_completed", false)
			AppRestarter.restartApp(this)
			Toaster.showShortResource(R.string.error_session_expired)
		}
		// On tablets and in landscape the owl icon is matched to the checked drawer item, with
		// home as the fallback.
		if (ActivityChecks.isTablet(this) || ActivityChecks.isLandscape(this)) {
			updateOwlIcon(navigationView.checkedItem?.itemId ?: R.id.nav_home)
		}
	}

	override fun onSupportNavigateUp() =
		navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()

	/**
	 * On tablets or in landscape the owl is shown for every item except home and hidden for home,
	 * and only animates when its state must change. Elsewhere each call flips it: a visible owl
	 * slides out and a hidden one slides in.
	 */
	fun updateOwlIcon(itemId: Int) {
		if (ActivityChecks.isTablet(this) || ActivityChecks.isLandscape(this)) owlIcon?.let {
			if (itemId == R.id.nav_home) {
				if (it.isVisible) {
					animateOwlIcon(this, it, goOut = true)
				}
			} else {
				if (!it.isVisible) {
					animateOwlIcon(this, it, goOut = false)
				}
			}
			return
		}
		owlIcon?.let {
			if (!it.isVisible) {
				animateOwlIcon(this, it, goOut = false)
			} else {
				animateOwlIcon(this, it, goOut = true)
			}
		}
	}

	/**
	 * A null configuration, or one with no language, makes the handler choose the language or ask
	 * for it.
	 */
	data class StudyAllEvent(val studyConfiguration: StudyConfiguration?)

	/**
	 * The configuration's language must be non-null. Course ids come from focused courses in
	 * progress and completed, filtered to that language.
	 */
	fun startStudyAll(studyConfiguration: StudyConfiguration) {
		val language = studyConfiguration.language!!
		val focusedCourseIds = SessionManager.getCourseIdsForLanguage(
			language, SessionManager.focusedInProgress + SessionManager.focusedCompleted
		)
		var containsKanaCourse = false
		var containsNonKanaCourse = false
		/**
		 * Example: ids 24666 and 100 set both flags, so the toast appears and studying starts with
		 * both ids; 24666 alone shows only the toast; an empty list does nothing.
		 */
		for (focusedCourseId in focusedCourseIds) {
			when (focusedCourseId) {
				// Kana course ids
				24666, 24667 -> containsKanaCourse = true
				else -> containsNonKanaCourse = true
			}
		}
		if (containsKanaCourse) {
			Toaster.showLongResource(R.string.toast_kana_courses_unsupported)
		}
		if (containsNonKanaCourse) {
			AnalyticsTracker.logStudyStarted(0, "Study All")
			StudyLauncher.start(this, focusedCourseIds, studyConfiguration)
		}
	}



	/**
	 * Position 0 opens the web help center in the device language; position 1 opens an email
	 * chooser with the app version in the subject and a prefilled body. The support dialog is
	 * dismissed either way.
	 */
	fun onEventMainThread(event: SupportHelpDialogFragment.SupportHelpSelectedEvent) {
		when (event.position) {
			0 -> {
				val intent = Intent(
					Intent.ACTION_VIEW, Uri.parse(
						"https://helpcenter.example/hc/"
								+ Locale.getDefault().language + "?mobile_site=false"
					)
				)
				startActivity(intent)
			}

			1 -> {
				val supportEmailBody = SupportEmail.buildSupportEmailBody("", true)
				val intent = Intent(Intent.ACTION_SEND).apply {
					type = "text/plain"
					putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@helpdesk.example"))
					putExtra(
						Intent.EXTRA_SUBJECT,
						"iKnow! Android - " + AppUtils.getAppVersionName()
					)
					putExtra(Intent.EXTRA_TEXT, supportEmailBody)
				}
				startActivity(Intent.createChooser(intent, getString(R.string.email_support_dialog_title)))
			}
		}
		DialogHelper.dismissFragmentByTag(this, "dialog:SupportHelpDialogFragment")
	}

	/**
	 * Only task id 1 is handled, and only for an onboarded current user whose email is not
	 * confirmed.
	 */
	fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
		if (event.taskId == 1) {
			val user = SessionManager.currentUser
			if (user != null && !user.emailConfirmed && SessionManager.isOnboarded) {
				val currentDate = Date()
				val user = AppPreferences.getCurrentUser()
				// With no stored user or no saved date, the current time is saved and used as the
				// last notice date. The one-day check below then fails, so the first sighting
				// never shows the dialog.
				val lastConfirmationDate = if (TextUtils.isEmpty(user)) {
					null
				} else {
					val key = AppPreferences.joinKey(
						"last_email_confirmation_notice_date",
						user!!
					)
					val millis = AppPreferences.getPreferences(AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME).getLong(
						key,
						-1L
					)
					if (millis > -1L) Date(millis) else null
				} ?: currentDate.also { AppPreferences.saveEmailConfirmationDate(it) }

				// One day in milliseconds
				val nextAppearance = Date(lastConfirmationDate.time + 86400000L)
				// Example: a notice saved at noon yesterday makes the next appearance noon today,
				// so a check at 12:01 today shows the dialog and saves a new date.
				if (currentDate.after(nextAppearance)) {
					AppPreferences.saveEmailConfirmationDate(Date())
					DialogShortcuts.showSimpleDialog(
						this, "dialog:email_confirmation", R.string.dialog_title_email_not_confirmed,
						R.string.dialog_message_email_not_confirmed, R.string.dialog_button_send, R.string.dialog_button_cancel
					)
				}
			}
		}
	}

	/**
	 * Only the positive button is handled, dispatched on the tag the dialog was shown with.
	 */
	fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
		when (event.which) {
			DialogInterface.BUTTON_POSITIVE -> {
				when(event.name) {
					"dialog:NoSessionsRemaining" -> {
						val intent = Intent(this, PurchasePlansActivity::class.java)
						startActivity(intent)
					}
					"dialog:email_confirmation" -> {
						val user = SessionManager.currentUser
						val userEmail = user?.email
						// With no current user or an empty email nothing is sent; the task is tied
						// to the fragment manager.
						if (userEmail != null && userEmail.isNotEmpty())  {
							val sendEmailConfirmationTask = SendEmailConfirmationTask(userEmail)
							sendEmailConfirmationTask.attachToFragment(supportFragmentManager)
						}
					}
				}
			}
		}
	}

	/**
	 * This applies the same trial-ended guard as starting a single course before any language
	 * choice.
	 */
	fun onEventMainThread(event: StudyAllEvent) {
		val knownLanguageConfig = event.studyConfiguration
		if (SessionManager.isTrial) {
			if (SessionManager.sessionsRemaining <= 0) {
				DialogShortcuts.showConfirmDialog(
					this@MainActivity, "dialog:NoSessionsRemaining", R.string.dialog_title_free_trial_ended, R.string.dialog_message_free_trial_ended
				)
				return
			}
		}
		if (knownLanguageConfig?.language != null) {
			startStudyAll(knownLanguageConfig)
		} else {
            // Distinct language codes are collected from the course groupings. Exactly one
            // language is used directly; none or several open the language picker instead.
            val courses = SessionManager.courseGroupings
            val languages = courses.mapTo(mutableSetOf()) { it.languageCode }
            when (languages.size) {
                1 -> {
                    val lang = languages.first()
                    val confg = (knownLanguageConfig ?: StudyConfiguration()).copy(language = lang)
                    startStudyAll(confg)
                }
                else -> {
                    val frag = StudyAllDialogFragment()
                    val args = Bundle()
                    // A configuration without a language is still handed to the picker as JSON so
                    // its other settings carry over.
                    if (knownLanguageConfig != null) {
                        args.putString(
                            "arg:StudyConfiguration",
                            Json.encodeToString(StudyConfiguration.serializer(), knownLanguageConfig)
                        )
                    }
                    frag.arguments = args
                    frag.show(supportFragmentManager, "dialog:language_select")
                }
            }
		}
	}

	class FindCourseEvent

	/**
	 * This switches the navigation host to the course directory destination.
	 */
	fun onEventMainThread(event: FindCourseEvent) {
		navController.navigate(R.id.nav_course_directory)
	}

	/**
	 * Header positions 0, 1, 4 and 5 open settings, achievements, the weekly target dialog and the
	 * period start-day dialog; other positions do nothing.
	 */
	fun onEventMainThread(event: HomeAdapter.HeaderClickEvent) {
		when (event.position) {
			0 -> {
				val args = Bundle()
				val intent = Intent(this, SettingsActivity::class.java)
					.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.GeneralPreferenceFragment::class.java.name)
					.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
					.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, NotificationPreferenceFragment::class.java.name)
				startActivity(intent)
			}
			1 -> {
				val intent = Intent(this, AchievementsActivity::class.java)
				startActivity(intent)
			}
			4 -> {
				DialogHelper.showDialog(this, WeeklyStudyTargetDialogFragment(), "dialog:WeeklyStudyTargetDialogFragment")
			}
			5 -> {
				DialogHelper.showDialog(this, PeriodStudyStartDayDialog(), "dialog:PeriodStudyStartDayDialog")
			}
		}
	}

	/**
	 * Asks this activity to open an activity, optionally with extras; equality and hashing compare
	 * the class and the extras bundle.
	 */
	class ShowActivityEvent(
		val activityClass: Class<out Activity>? = null,
		val extras: Bundle? = null
	) {
		override fun toString(): String {
			return "ShowActivityEvent(activityClass=$activityClass, extras=$extras)"
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is ShowActivityEvent) return false

			if (activityClass != other.activityClass) return false
			if (extras != other.extras) return false

			return true
		}

		override fun hashCode(): Int {
			var result = activityClass?.hashCode() ?: 0
			result = 31 * result + (extras?.hashCode() ?: 0)
			return result
		}
	}

	fun onEventMainThread(event: ShowActivityEvent) {
		// The sticky event is removed first so it is not delivered again the next time a
		// subscriber registers.
		EventBus.getDefault().removeStickyEvent(event)
		startActivity(Intent(this, event.activityClass).apply { event.extras?.let { putExtras(it) } })
	}

	companion object {
		/**
		 * Leaving moves from the resource x offset and rotation to minus the owl's width at 40
		 * degrees and then hides it; entering runs the reverse path. Example: a 48 px wide owl
		 * slides out to -48 px over 300 ms.
		 */
		fun animateOwlIcon(activity: MainActivity, owl: View, goOut: Boolean) {
			val enterRotation =
				activity.resources.getInteger(R.integer.menu_owl_animation_rotation).toFloat()
			val startingXOffset =
				activity.resources.getDimensionPixelSize(R.dimen.menu_owl_animation_offset_x)
					.toFloat()
			val owlAnimationOutOffset = -owl.width.toFloat()

			// The owl is made visible before either animation so an entering owl can be seen; only
			// a leaving owl is hidden again when the animation ends.
			owl.visibility = View.VISIBLE
			owl.translationX = if (goOut) startingXOffset else owlAnimationOutOffset
			owl.rotation = if (goOut) enterRotation else 40F

			owl.animate()
				.translationX(if (goOut) owlAnimationOutOffset else startingXOffset)
				.rotation(if (goOut) 40F else enterRotation)
				.setInterpolator(DecelerateInterpolator())
				.setDuration(300L)
				// Hide the owl once it has moved out
				.withEndAction { if (goOut) owl.visibility = View.INVISIBLE }
				.start()
		}
	}
}
