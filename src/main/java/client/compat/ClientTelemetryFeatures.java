/*
 * Declares one client telemetry feature constant and lists it in a values array.
 */
package client.compat;

import feature.Feature;

public abstract class ClientTelemetryFeatures
{
	public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", -1, 1L, false);

	public static final Feature[] values =
	{
		clientTelemetry
	};
}
