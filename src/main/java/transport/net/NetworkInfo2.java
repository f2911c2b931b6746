/*
 * Value type pairing a network type with a mobile subtype. Equality and hashing both treat null
 * fields as a distinct value.
 */
package transport.net;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo$MobileSubtype;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo$NetworkType;

public final class NetworkInfo2 extends ConnectionInfo
{
	public final NetworkConnectionInfo$NetworkType networkType;
	public final NetworkConnectionInfo$MobileSubtype mobileSubtype;

	public NetworkInfo2(NetworkConnectionInfo$NetworkType networkType, NetworkConnectionInfo$MobileSubtype mobileSubtype)
	{
		this.networkType = networkType;
		this.mobileSubtype = mobileSubtype;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (obj instanceof ConnectionInfo)
		{
			ConnectionInfo that = (ConnectionInfo) obj;
			// Each field matches when both sides are null or when equals holds.
			return
			(
				this.networkType == null ?
				((NetworkInfo2) that).networkType == null
				: this.networkType.equals(((NetworkInfo2) that).networkType)
			)
			&&
			(
				this.mobileSubtype == null ?
				((NetworkInfo2) that).mobileSubtype == null
				: this.mobileSubtype.equals(((NetworkInfo2) that).mobileSubtype)
			);
		}
		else
		{
			return false;
		}
	}

	@Override
	public final int hashCode()
	{
		// The hash starts at 1 and multiplies by 1000003 before folding in each field, with null
		// counted as 0. With both fields null it is 1000003 squared, wrapped to int.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= (networkType == null) ? 0 : this.networkType.hashCode();
		h$ *= 1000003;
		h$ ^= (mobileSubtype == null) ? 0 : this.mobileSubtype.hashCode();
		return h$;
	}

	@Override
	public final String toString()
	{
		// The text form uses the NetworkConnectionInfo label, not the class name.
		return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
	}
}
