/*
 * Defers a tagged-decoder call behind a no-argument invoke. The stored decoder, strategy and tag
 * are passed to one of two static TaggedDecoder helpers.
 */
package serial.descriptor;

import functions.DefaultValueProvider;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.internal.TaggedDecoder;

// kind selects which decoding path is used
public final class DecoderValueProvider implements DefaultValueProvider
{
	public final int kind;
	public final TaggedDecoder decoder;
	public final DeserializationStrategy strategy;
	public final Object tag;

	public DecoderValueProvider(TaggedDecoder decoder, DeserializationStrategy strategy, Object tag, int value)
	{
		kind = value;
		this.decoder = decoder;
		this.strategy = strategy;
		this.tag = tag;
	}

	@Override
	public final Object invoke()
	{
		// Only kind 0 selects b; every other value, including negatives, falls through to a.
		switch (kind)
		{
			case 0:
				return TaggedDecoder.b(decoder, strategy, tag);
			default:
				return TaggedDecoder.a(decoder, strategy, tag);
		}
	}
}
