/*
 * Mutable holder pairing a floating action button with a shown flag and a counter, which start as
 * false and zero.
 */
package ui.fab;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabState
{
	public boolean shown = false;
	public int count = 0;
	public final FloatingActionButton button;

	public FabState(FloatingActionButton fab)
	{
		button = fab;
	}
}
