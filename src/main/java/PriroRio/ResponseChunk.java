/*
 * Reads the sequence with the given tag into payload, then an optional name and, only when a name
 * was read, an optional extension.
 */
package PriroRio;

class ResponseChunk
{

	public byte[] payload = Constants.EMPTY_BYTES;

	public java.lang.String name = null;
	public ChunkExtension extension = null;

	public void parse(Decoder decoder, int tag)
	{
		decoder.enterSequence(tag);

		payload = decoder.readOctetString();

		if (decoder.hasMoreElements())
		{
			name = decoder.readString();

			if (decoder.hasMoreElements())
			{
				extension = new ChunkExtension();
				extension.readFrom(decoder);
			}
		}

		decoder.exitSequence();
	}

}
