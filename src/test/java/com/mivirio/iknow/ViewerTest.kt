package com.mivirio.iknow

import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import api.json.ApiRequests
import com.mivirio.iknow.TestServer.waitUntil
import com.mivirio.iknow.activity.CharacterViewerActivity
import com.mivirio.iknow.activity.ItemsViewerActivity
import com.mivirio.iknow.fragment.SingleCharacterFragment
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.tasks.BatchTaskRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import kotlinx.coroutines.flow.first

/** Character viewer (J22) and items viewer (J23). */
@RunWith(RobolectricTestRunner::class)
class ViewerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.startHost()
        TestServer.logIn()
    }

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
        val ok = waitUntil { activity.page('日')?.characterView?.transformedPaths?.size == 4 }
        val p = activity.page('日')
        println("DIAG page=$p frags=${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName + it.childFragmentManager.fragments.map { c -> c.javaClass.simpleName } }}")
        if (p != null) println("DIAG kanji=${p.kanjiContainer.visibility} nodata=${p.noDataContainer.visibility} paths=${p.characterView.transformedPaths.size} file=${File(AssetCacheHelper.getFolderPath("assets/kanji_svg"), "065e5").exists()} ${AssetCacheHelper.getFolderPath("assets/kanji_svg")}")
        assertTrue(ok)
        assertEquals(View.VISIBLE, activity.page('日')!!.kanjiContainer.visibility)
        assertTrue(File(AssetCacheHelper.getFolderPath("assets/kanji_svg"), "065e5").exists())
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        assertTrue(waitUntil { activity.page('本')?.noDataContainer?.visibility == View.VISIBLE })
    }

    /** The texts that the Compose screens under [view] show. */
    private fun composeTexts(view: View): List<String> {
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        return when (view) {
            is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
            is ViewGroup -> (0 until view.childCount).flatMap { composeTexts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    @Test
    fun removedItemsViewerListsTheItemsRemovedOnTheServer() {
        ApiRequests.getCourses(true)
        BatchTaskRunner(101).execute()   // alice's course on the device, and the home screen's course list
        SessionManager.setCourses(DatabaseQueries.getEnrolledCourses())
        ApiRequests.removeMemories(arrayOf(1102, 1103), "items")
        val activity = Robolectric.buildActivity(
            ItemsViewerActivity::class.java, Intent(app, ItemsViewerActivity::class.java).putExtra("arg:OnlyRemoved", true)
        ).setup().get()
        val root = activity.window.decorView
        val r = api.json.ItemPackageApi.getItemPackages(arrayOf(101), true, 1)
        println("DIAG courses=${SessionManager.courses.map { it.courseId to it.cueLanguage }} result=${r.resultType} ${r.tag} entities=${r.entities}")
        fun tree(v: View, d: String = ""): Unit { println("DIAG $d${v.javaClass.name} ${v is ViewRootForTest}"); if (v is ViewGroup) for (i in 0 until v.childCount) tree(v.getChildAt(i), "$d ") }
        waitUntil(100) { false }
        println("DIAG langs=${com.mivirio.iknow.helper.AppDataHelper.getCueLanguagesByCourseCount()}")
        fun sem(n: SemanticsNode, d: String = ""): Unit { println("DIAG $d${n.config}"); n.children.forEach { sem(it, "$d ") } }
        fun find(v: View) { if (v is ViewRootForTest) sem(v.semanticsOwner.unmergedRootSemanticsNode) else if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i)) }
        find(root)
        val frag = activity.supportFragmentManager.fragments.first() as com.mivirio.iknow.fragment.ItemsViewerFragment
        val vm = androidx.lifecycle.ViewModelProvider(frag)[com.mivirio.iknow.viewmodels.ItemsViewerViewModel::class.java]
        println("DIAG tabs=${vm.uiState.value.tabStates.map { it.language.toString() + it.dataState }}")
        val data = kotlinx.coroutines.runBlocking { kotlinx.coroutines.withTimeoutOrNull(5000) { vm.uiState.value.tabStates[0].itemsPager.first() } }
        println("DIAG data=$data")
        assertTrue(composeTexts(root).toString(), waitUntil { composeTexts(root).containsAll(listOf("犬", "鳥")) })
        assertTrue("猫" !in composeTexts(root))
    }
}
