/*
 * Picks the PendingIntent mutability flag for the running Android version, and zero before S.
 */
package client.compat;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags
{
	public static final int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
}
