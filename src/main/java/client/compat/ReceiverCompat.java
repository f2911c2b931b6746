/*
 * Registers a broadcast receiver, using the flag-taking registerReceiver overload only on Tiramisu
 * and later, where an export flag is passed.
 */
package client.compat;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import receiver.CallbackReceiver;

public abstract class ReceiverCompat extends ContextCompat
{
	public static void register(Context ctx, CallbackReceiver rcv, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
		{
			ctx.registerReceiver(rcv, filter);
		}
		else
		{
			// This branch already requires Tiramisu or later, so the conditional below always
			// yields RECEIVER_EXPORTED.
			ctx.registerReceiver
			(
				rcv,
				filter,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
				Context.RECEIVER_EXPORTED : 0
			);
		}
	}
}
