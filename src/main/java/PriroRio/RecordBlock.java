/*
 * Decodes a record as version, header, then body inside one decoder sequence, filling the objects
 * the constructor allocated.
 */
package PriroRio;

class RecordBlock 
{
	public int version;
	public RecordHeader header; 
	public RecordBody body; 
	
	public RecordBlock()
	{
		version = 0;
		header = new RecordHeader();
		body = new RecordBody(49);
	}
	
	public void readFrom(Decoder dec)
	{
		dec.enterSequence();
		
		version = dec.readInt();
		header.readFrom(dec);
		body.readFrom(dec);
		
		dec.exitSequence();
	}

}
