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
    if (this.sessionOps.getMode() == 2)
      N(true); 
  }
  
  @Override
  public boolean a() {
    return this.active;
  }
  
  @Override
  public void j_(boolean value) throws ProtocolException {
    // Activating an already active channel throws error 104, while deactivating is always allowed.
    // Each toggle discards any partly reassembled messages.
    if (a() && value)
      throw new ProtocolException(104, "Control is already Active.");
    j(this.sessionOps
        .getFrameType());
    this.active = value;
    this.pendingSegments = new Hashtable();
  }
  
  @Override
  public void g_(byte[] xml) throws ProtocolException {
    // A null or empty payload sends nothing, not even a control frame.
    if (xml == null || xml.length == 0)
      return; 
    int length = xml.length;
    String subType = this.sessionOps.getSubType();
    int folderId = this.sessionOps.getFolderId();
    // prefix the payload with its length in two bytes
    xml = ByteUtil.concat(ByteUtil.toBigEndian(length, 2), xml);
    length += 2;
    l_(0);
    // In this branch, a change of subtype or folder id is bracketed by a false and then a true
    // control frame. The other branch sets both from the config and sends only the true frame.
    if (ad()) {
      if (!ag().equals(subType) || 
        ah() != folderId) {
        sendControlFrame(false);
        T(subType);
        b(folderId);
        sendControlFrame(true);
      } 
    } else {
      k_(this.sessionOps
          .getSender());
      h_(this.sessionOps
          .getTarget());
      T(subType);
      b(folderId);
      sendControlFrame(true);
    } 
    e(xml, 0, length);
  }
  
  private void sendControlFrame(boolean b) {
    j(60);
    d(b);
    j(this.sessionOps.getFrameType());
  }
  
  private void bufferFragment(byte[] xml, String name, int value) {
    // Fragments are reassembled per "name:value" key, for example "A:7", so messages on different
    // keys do not mix.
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
    // The prefix gives the payload length without its own two bytes. After delivery, the prefix
    // plus the payload (length + 2 bytes) is removed from the buffer.
    int length = ByteUtil.fromBigEndian(fb.getBytes(), 0, 2);
    if (fb.size() >= length + 2) {
      this.sessionOps.deliver(fb.getMessage(2), name, value);
      fb.remove(0, length + 2);
      try {
        // A ProtocolException from this call is ignored, so a delivered message is not undone.
        b(false, false);
      } catch (ProtocolException tve) {}
    } 
  }
  
  @Override
  public void a(byte[] xml, boolean isFirst) {
    bufferFragment(xml, ag(), ah());
  }
  
  @Override
  public void a(int hwnd, String value) {
    if (this.listener != null)
      this.listener.a(hwnd, value); 
  }
  
  @Override
  public void b_(String value) {
    if (this.listener != null)
      this.listener.a(dH(), 
          ah(), value); 
  }
  
  @Override
  public void a(byte[] xml, String ring, String name, String value, boolean[] empty) {
    if (this.listener != null)
      this.listener.a(ag(), 
          ah(), xml, ring, name, value, empty); 
  }
  
  @Override
  public void e() {
    super.bp();
  }
  
  @Override
  public void f() {
    super.ar();
  }
  
  @Override
  public void g() {
    super.bs();
  }
}
