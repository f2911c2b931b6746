/*
 * Callback that receives a class descriptor builder and delegates to a MapEntrySerializer or
 * PairSerializer helper. The helper is given the stored key and value serializers.
 */
package serial.descriptor;

import functions.ActionCallback;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.internal.MapEntrySerializer;
import kotlinx.serialization.internal.PairSerializer;

// kind selects which serializer builds the descriptor
public final class SerializerPairFactory implements ActionCallback
{
	public final int kind;
	public final KSerializer keySerializer;
	public final KSerializer valueSerializer;

	public SerializerPairFactory(KSerializer key, KSerializer value, int arg)
	{
		kind = arg;
		keySerializer = key;
		valueSerializer = value;
	}

	@Override
	public final Object invoke(Object arg)
	{
		// Kind 0 uses the map-entry helper; every other value uses the pair helper.
		switch (kind)
		{
			case 0:
				// The argument must be a ClassSerialDescriptorBuilder, or the cast throws
				// ClassCastException.
				return MapEntrySerializer.a(keySerializer, valueSerializer, (ClassSerialDescriptorBuilder) arg);
			default:
				return PairSerializer.a(keySerializer, valueSerializer, (ClassSerialDescriptorBuilder) arg);
		}
	}
}
