/*
 * Wraps one captured value and an integer selector in a single function object taking three
 * untyped arguments. Each call casts the captured value and arguments to the types its chosen
 * branch needs and forwards them. Branches 0 to 2 draw UI: a pager tab indicator, a Glance menu
 * list and a Glance start button. The remaining branches pass their values through to coroutine
 * library helpers. Any kind other than 0 to 5 falls to the last branch, and a mismatched kind and
 * captured value fails with ClassCastException at the first cast.
 */
package com.mivirio.iknow.composable

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.glance.Button
import androidx.glance.ButtonDefaults
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.layout.wrapContentHeight
import com.mivirio.iknow.R
import com.mivirio.iknow.widget.ui.MenuItemView
import com.mivirio.iknow.widget.ui.TextStyles
import com.mivirio.iknow.widget.ui.glanceTextStyle
import com.mivirio.iknow.widget.ui.resolveStyle
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.selects.SelectInstance
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl
import kotlin.coroutines.CoroutineContext
import colors.colorProvider
import resources.localString

// Shared implementation of several three-argument lambdas; [kind] selects which one runs.
class ComposableLambdas(val captured: Any, val kind: Int) :
	(Any?, Any?, Any?) -> Any? {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when(kind) {
		// The indicator sits under the tab at the pager's current page; p1 must be the tab
		// positions list, and a currentPage at or beyond its size throws
		// IndexOutOfBoundsException.
		0 -> {
			val pagerState = captured as PagerState
			val tabPositions = p1 as List<TabPosition>
			with(TabRowDefaults) {
				SecondaryIndicator(
					Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
					color = colorResource(R.color.app_orange)
				)
			}
		}
		// captured must be the menu item list, and p1 to p3 are ignored here.
		1 -> {
			val menuItems = captured as List<*>
			LazyColumn(
				modifier = GlanceModifier.fillMaxWidth().wrapContentHeight()
					.padding(8.dp)
					.background(R.color.background_study_secondary)
					.cornerRadius(8.dp)
			) {
				// One MenuItemView is emitted per entry, so an empty list yields an empty rounded
				// column.
				items(menuItems) { item -> MenuItemView(item) }
			}
		}
		// onStart runs only when the button is clicked; the button is 180 by 80 dp, with orange as
		// the background and white as the content colour.
		2 -> {
			val onStart = captured as () -> Unit
			Button(
				text = localString(LocalContext, R.string.nav_button_start),
				onClick = { onStart() },
				modifier = GlanceModifier.width(180.dp).height(80.dp).padding(8.dp),
				style = glanceTextStyle(resolveStyle(TextStyles.BUTTON)),
				colors = ButtonDefaults.buttonColors(
					colorProvider(LocalContext, R.color.app_orange),
					colorProvider(LocalContext, R.color.white)
				)
			)
		}
		// These branches forward captured and the arguments unchanged apart from casts; p2 is
		// passed uncast, except in the fallback, where it must be Unit.
		3 -> CancellableContinuationImpl.a(captured as (Throwable) -> Unit, p1 as Throwable, p2, p3 as CoroutineContext)
		4 -> BufferedChannel.b(captured as BufferedChannel<*>, p1 as SelectInstance<*>, p2, p3)
		5 -> MutexImpl.c(captured as MutexImpl, p1 as SelectInstance<*>, p2, p3)
		else -> SemaphoreAndMutexImpl.a(captured as SemaphoreAndMutexImpl, p1 as Throwable, p2 as Unit, p3 as CoroutineContext)
	}
}
