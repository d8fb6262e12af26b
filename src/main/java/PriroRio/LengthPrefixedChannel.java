/*
 * Sends payloads over a framed channel with a two-byte big-endian length prefix and reassembles
 * incoming data into whole messages. send opens the channel with a control frame, or reopens it
 * with new routing when the sub-type or folder id changed, before writing data. Incoming data is
 * buffered per sub-type and folder id until a full prefixed message is present, which is then
 * handed to ChannelConfig.deliver. Other listener callbacks are forwarded to the optional
 * ChannelCallback.
 */
package PriroRio;

import java.util.Hashtable;

class LengthPrefixedChannel extends BaseChannel implements ChannelListener {
  private ChannelConfig sessionOps = null;
  
  private ChannelCallback listener = null;
  
  private Hashtable pendingSegments = new Hashtable();
  
  private boolean active = false;
  
  public LengthPrefixedChannel(Object controlInstance, Object sink, ChannelConfig props) {
    super(null, sink);
    this.sessionOps = props;
    if (controlInstance instanceof ChannelCallback)
      this.listener = (ChannelCallback)controlInstance; 
    // When getMode() returns 2, setFlushEach(true) is turned on.
    if (this.sessionOps.getMode() == 2)
      setFlushEach(true); 
  }
  
  @Override
  public boolean isActive() {
    return this.active;
  }
  
  @Override
  public void setActive(boolean value) throws ProtocolException {
    // Activating an already active channel throws; every other call resets the frame type and
    // discards partially buffered messages.
    if (isActive() && value)
      throw new ProtocolException(104, "Control is already Active.");
    setFrameType(this.sessionOps
        .getFrameType());
    this.active = value;
    this.pendingSegments = new Hashtable();
  }
  
  @Override
  public void send(byte[] xml) throws ProtocolException {
    if (xml == null || xml.length == 0)
      return; 
    int length = xml.length;
    String subType = this.sessionOps.getSubType();
    int folderId = this.sessionOps.getFolderId();
    // prefix the payload with its length in two bytes
    xml = ByteUtil.concat(ByteUtil.toBigEndian(length, 2), xml);
    length += 2;
    setSequence(0);
    if (isOpen()) {
      // A changed sub-type or folder id closes the current stream with a control frame and opens a
      // new one with the new routing.
      if (!getSubType().equals(subType) || 
        getFolderId() != folderId) {
        sendControlFrame(false);
        setSubType(subType);
        setFolderId(folderId);
        sendControlFrame(true);
      } 
    } else {
      setSender(this.sessionOps
          .getSender());
      setTarget(this.sessionOps
          .getTarget());
      setSubType(subType);
      setFolderId(folderId);
      sendControlFrame(true);
    } 
    writeData(xml, 0, length);
  }
  
  private void sendControlFrame(boolean b) {
    // Only the control frame goes out as CONTROL; the configured frame type is restored for the
    // data that follows.
    setFrameType(CONTROL);
    queueControlFrame(b);
    setFrameType(this.sessionOps.getFrameType());
  }
  
  private void bufferFragment(byte[] xml, String name, int value) {
    // Each sub-type and folder id pair, such as "X:7", has its own buffer, so interleaved streams
    // do not mix.
    String segHash = name + ":" + value;
    FrameBuffer fb = null;
    if (!this.pendingSegments.containsKey(segHash)) {
      fb = new FrameBuffer();
      this.pendingSegments.put(segHash, fb);
    } else {
      fb = (FrameBuffer)this.pendingSegments.get(segHash);
    } 
    fb.append(xml);
    if (fb.size() < 2)
      return; 
    // With buffered bytes 00 03 41 42 43 the length is 3 and 5 >= 3 + 2, so the message is
    // delivered and 5 bytes are removed; with only 4 bytes it waits for more data.
    int length = ByteUtil.fromBigEndian(fb.getBytes(), 0, 2);
    if (fb.size() >= length + 2) {
      this.sessionOps.deliver(fb.getMessage(2), name, value);
      fb.remove(0, length + 2);
      try {
        setOpen(false, false);
      } catch (ProtocolException tve) {}
    } 
  }
  
  @Override
  public void onData(byte[] xml, boolean isFirst) {
    bufferFragment(xml, getSubType(), getFolderId());
  }
  
  @Override
  public void a(int hwnd, String value) {
    if (this.listener != null)
      this.listener.a(hwnd, value); 
  }
  
  @Override
  public void b_(String value) {
    if (this.listener != null)
      this.listener.a(getSender(), 
          getFolderId(), value); 
  }
  
  @Override
  public void a(byte[] xml, String ring, String name, String value, boolean[] empty) {
    if (this.listener != null)
      this.listener.a(getSubType(), 
          getFolderId(), xml, ring, name, value, empty); 
  }
  
  @Override
  public void onOpen() {
    super.peerOpened();
  }
  
  @Override
  public void onClose() {
    super.peerClosed();
  }
  
  @Override
  public void onEnd() {
    super.streamEnded();
  }
}
