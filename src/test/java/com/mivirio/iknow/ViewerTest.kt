/*
 * Robolectric tests that drive the character viewer and the removed-items viewer against the stub
 * server, each after a fresh host and a logged-in seed user. Compose content is read by helpers
 * that walk the view tree for Compose roots, lay them out and collect the text of their semantics
 * nodes depth first. Clicks invoke a node's OnClick semantics action directly instead of sending
 * touch events. Each check polls through waitUntil, since content arrives from background requests
 * to the server.
 */
package com.mivirio.iknow

import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import api.json.ApiRequests
import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import com.mivirio.iknow.TestServer.waitUntil
import com.mivirio.iknow.activity.CharacterViewerActivity
import com.mivirio.iknow.activity.ItemDetailsActivity
import com.mivirio.iknow.activity.ItemsViewerActivity
import com.mivirio.iknow.fragment.SingleCharacterFragment
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.repositories.MemoriesRepository
import com.mivirio.iknow.tasks.BatchTaskRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The Compose roots under [view], laid out (no frame lays them out under Robolectric). */
internal fun composeRoots(view: View): List<SemanticsNode> = when (view) {
    is ViewRootForTest -> { view.measureAndLayoutForTest(); listOf(view.semanticsOwner.unmergedRootSemanticsNode) }
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * A node's own Text values come first, then those of its children, depth first, so a node without
 * a Text property adds only its descendants' text.
 */
internal fun texts(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

/**
 * Each call lays the roots out again, so a polling condition sees the content as it is now.
 */
internal fun composeTexts(view: View) = composeRoots(view).flatMap { texts(it) }

/** Character viewer and items viewer. */
@RunWith(RobolectricTestRunner::class)
class ViewerTest {
    /**
     * A getter, so each use reads the current test's application rather than one kept from
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // startHost must come before logIn: the login requests go to the base URL that startHost
        // stores.
        TestServer.startHost()
        TestServer.logIn()
    }

    /**
     * Pages are child fragments of the activity's fragments, so the search goes one level down;
     * null until the page of that character exists, which is why callers poll with it.
     */
    private fun FragmentActivity.page(character: Char): SingleCharacterFragment? =
        supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SingleCharacterFragment>().firstOrNull { it.character == character }

    @Test
    fun characterViewerDrawsTheStrokesFromTheServerAndReportsAMissingOne() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)   // a phone's storage, where the drawings are cached
        File(AssetCacheHelper.getFolderPath("assets/kanji_svg")).mkdirs()   // made at the app's first start
        val activity = Robolectric.buildActivity(
            CharacterViewerActivity::class.java,
            Intent(app, CharacterViewerActivity::class.java).putExtra("arg:Characters", "日本")
        ).setup().get()
        // Four paths parsed from the server's drawing of the first character; the cached drawing
        // is checked after.
        assertTrue(waitUntil { activity.page('日')?.characterView?.transformedPaths?.size == 4 })
        assertEquals(View.VISIBLE, activity.page('日')!!.kanjiContainer.visibility)
        assertTrue(File(AssetCacheHelper.getFolderPath("assets/kanji_svg"), "065e5").exists())
        // Moving the pager creates the second character's page, for which the test expects the
        // no-data container to show.
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        assertTrue(waitUntil { activity.page('本')?.noDataContainer?.visibility == View.VISIBLE })
    }

    /** Clicks the innermost clickable node that shows [text]. */
    private fun clickText(view: View, text: String) {
        // Children are searched before the node itself, so the innermost node that has an OnClick
        // action and shows text wins.
        fun find(n: SemanticsNode): SemanticsNode? = n.children.firstNotNullOfOrNull { find(it) }
            ?: n.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
        // firstNotNullOf throws when no root holds such a node, which fails the test.
        composeRoots(view).firstNotNullOf { find(it) }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The root view of the items viewer's menu dialog, once it shows. */
    private fun itemMenu(): View {
        // Returns the dialog's own decor view, because the dialog's Compose roots are not under
        // the activity's window.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun removedItemsViewerListsTheItemsRemovedOnTheServerAndRestoresOne() {
        ApiRequests.getCourses(true)
        BatchTaskRunner(101).execute()   // alice's course on the device, and the home screen's course list
        SessionManager.setCourses(DatabaseQueries.getEnrolledCourses())
        // Items 1102 and 1103 are removed on the server, so the viewer, opened with
        // arg:OnlyRemoved, is expected to list their words but not 猫.
        ApiRequests.removeMemories(arrayOf(1102, 1103), "items")
        val activity = Robolectric.buildActivity(
            ItemsViewerActivity::class.java, Intent(app, ItemsViewerActivity::class.java).putExtra("arg:OnlyRemoved", true)
        ).setup().get()
        val root = activity.window.decorView
        assertTrue(waitUntil { composeTexts(root).containsAll(listOf("犬", "鳥")) })
        assertTrue("猫" !in composeTexts(root))
        clickText(root, "鳥")
        clickText(itemMenu(), "Item details")
        // nextStartedActivity takes the intent off the queue, so each started activity is read
        // once.
        val details = shadowOf(app).nextStartedActivity
        assertEquals(ItemDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(1103, details.getIntExtra("arg:ItemId", 0))
        // Waiting for the menu to close keeps the next itemMenu call from returning the old
        // dialog, which is still the latest one.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false })
        clickText(root, "犬")
        clickText(itemMenu(), "Restore item")
        assertTrue(waitUntil { composeTexts(root).let { "犬" !in it && "鳥" in it } })
        // Checked on the server itself: the restored memory is no longer skipped.
        val memory = runBlocking { MemoriesRepository().fetchSingleRemote(1102, ContentDomain.ITEMS) }.getOrThrow()
        assertFalse(memory!!.skipped)
    }
}
