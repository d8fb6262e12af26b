/*
 * Decodes and re-encodes a value that is one of three certificate forms, chosen by the first tag
 * byte. decode can be called again as more input arrives: typeDetected remembers the chosen form,
 * the chosen sub-decoder keeps its own progress, and each consumed byte is appended to buffer so
 * getEncoded can return the input bytes once decoding is done.
 */
package PriroRio;

class ExtendedCertificateChoice extends AbstractCodec
{

	/**
	 * encode writes the first non-null of these three, in field order.
	 */
	AsnCertificate certificate = null;
	AsnExtendedCertificate certificateChoice = null;
	AsnAttributeCertificate attributeChoice = null;

	GrowingByteBuffer buffer = new GrowingByteBuffer(0);

	public ExtendedCertificateChoice()
	{
		super();

	}
	
	@Override
	public void encode(Encoder encoder) throws ProtocolException
	{
		if (certificate != null)
			certificate.encode(encoder);
		else if (certificateChoice != null)
			certificateChoice.encode(encoder);
		else if (attributeChoice != null)
			attributeChoice.encode(encoder);
		else
			throw new ProtocolException(226,
					"None of the choices were specified in ExtendedCertificateOrCertificate.");
	}

	// set once the choice type has been read from the first tag
	private boolean typeDetected = false;

	@Override
	public int decode(byte[] buffer, int start) throws ProtocolException
	{
		if (decoded)
		{
			return start;
		}

		int p = start;

		if (certificate != null && certificate.decoded)
		{
			certificate = null;
		}
		if (certificateChoice != null && certificateChoice.decoded)
		{
			certificateChoice = null;
		}
		if (!typeDetected)
		{
			// With no byte at start the form can't be chosen yet, so nothing is consumed and start
			// is returned for the caller to retry with more input.
			if (start >= buffer.length)
			{
				this.buffer.append(buffer, p, p);

				return start;
			}

			if (peekTag(buffer, start) == 160)
			{
				certificateChoice = new AsnExtendedCertificate();
				typeDetected = true;
			}
			else if (peekTag(buffer, start) == 48)
			{
				certificate = new AsnCertificate();
				typeDetected = true;
			}
			else if (peekTag(buffer, start) == 161)
			{
				attributeChoice = new AsnAttributeCertificate();
				typeDetected = true;
			}
			else
			{
				throw new ProtocolException(222,
						"Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
			}
		}

		// tag, length and decoded are copied from the chosen form so that this object reports the
		// same state.
		if (certificateChoice != null)
		{
			p = certificateChoice.decode(buffer, p);
			tag = certificateChoice.tag; 
			length = certificateChoice.length; 
			decoded = certificateChoice.decoded; 
		}
		else if (certificate != null)
		{
			p = certificate.decode(buffer, p);
			tag = certificate.tag; 
			length = certificate.length; 
			decoded = certificate.decoded; 
		} else if (attributeChoice != null)
		{
			p = attributeChoice.decode(buffer, p);
			tag = attributeChoice.tag;
			length = attributeChoice.length;
			decoded = attributeChoice.decoded;
		}

		// Example: calls that consume bytes 0 to 40 of one array and then 0 to 20 of the next
		// leave 60 bytes in buffer.
		this.buffer.append(buffer, start, p);
		return p;
	}
	
	@Override
	public byte[] getEncoded()
	{
		if (decoded && buffer.size() > 0)
		{
			return buffer.toByteArray();
		}
		return super.getEncoded();
	}
}
