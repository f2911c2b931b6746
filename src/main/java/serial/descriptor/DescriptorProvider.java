/*
 * Defers one of three static PluginGeneratedSerialDescriptor calls on a stored descriptor until
 * invoke is called.
 */
package serial.descriptor;

import functions.DefaultValueProvider;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

// kind selects which descriptor value is produced
public final class DescriptorProvider implements DefaultValueProvider
{
	public final int kind;
	public final PluginGeneratedSerialDescriptor descriptor;

	public DescriptorProvider(PluginGeneratedSerialDescriptor arg, int value)
	{
		kind = value;
		descriptor = arg;
	}

	@Override
	public final Object invoke()
	{
		// Kind 0 calls d and kind 1 calls c. Any other value reaches b after the switch.
		switch (kind)
		{
			case 0:
				return PluginGeneratedSerialDescriptor.d(descriptor);
			case 1:
				return PluginGeneratedSerialDescriptor.c(descriptor);
		}
		return PluginGeneratedSerialDescriptor.b(descriptor);
	}
}
