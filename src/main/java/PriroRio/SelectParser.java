/*
 * Decodes a tagged, sequence-structured record into a version, header, body and projection time,
 * plus an optional offset, column list and order-by list.
 */
package PriroRio;

import java.util.Vector;

class SelectParser {
	public int version = -1;
	public Header header;
	public NameElement body;
	public TimeValue projection;
	public TimeValue offset;
	public Vector<ColumnEntry> columns;
	public Vector<OrderByEntry> orderBy;
	
	public SelectParser() {
		header = new Header();
		body = new NameElement();
		projection = new TimeValue();
		offset = null;
		columns = null;
		orderBy = null;
	}

	/**
	 * Reads one sequence in a fixed order. The version is read only when the next tag is 2;
	 * header, body and projection are always read. Offset is read for tag 23 or 24, columns for
	 * tag 48 and order-by for tag 160, each only while elements remain. Absent parts leave version
	 * at -1 and offset, columns and orderBy null.
	 */
	public void readFrom(Decoder decoder) {
		decoder.enterSequence();
		if (decoder.peekTag() == 2) {
			this.version = decoder.readInt();
		}
		this.header.readFrom(decoder);
		this.body.readFrom(decoder);
		this.projection = decoder.readTime();
		if (decoder.hasMoreElements()) {
			int tag = decoder.peekTag();
			if (tag == 23 || tag == 24) {
				this.offset = decoder.readTime();
			}
			if (decoder.hasMoreElements()) {
				if(decoder.peekTag() == 48){
					this.columns = new Vector<ColumnEntry>();
					decoder.enterSequence();					
					while (decoder.hasMoreElements()) {
						ColumnEntry column = new ColumnEntry();
						column.readFrom(decoder);
						this.columns.add(column);
					}
					decoder.exitSequence();
				}
				if (decoder.hasMoreElements()) {
					int tag2 = decoder.peekTag();
					if(tag2 == 160) {
						decoder.enterSequence(tag2);
						this.orderBy = new Vector<OrderByEntry>();
						OrderByEntry.readAll(decoder, this.orderBy);
						decoder.exitSequence();
					}
				}
			}
		}
		decoder.exitSequence();
	}
}
