package PriroRio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The framing transport under a channel. It writes frames to its sink (an OutputStream), keeps
 * the current sub-type and folder id, and hands the frames it receives to its ChannelListener.
 * A frame is its type (one byte), a sequence number (two bytes), the payload length (four bytes)
 * and the payload. A control frame (type 60) carries its flag, the folder id, the sub-type and
 * the sender's and target's names.
 */
abstract class BaseChannel {
  static final int CONTROL = 60;

  private final ChannelListener listener;

  private final OutputStream sink;

  private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

  private boolean flushEach = false;

  private boolean open = false;

  private int frameType = 0;

  private int sequence = 0;

  private String subType = "";

  private int folderId = 0;

  private String sender = "";

  private String target = "";

  /**
   * @param listener where received frames go; null for this channel itself
   * @param sink the OutputStream frames are written to
   */
  BaseChannel(Object listener, Object sink) {
    this.listener = (ChannelListener) (listener == null ? this : listener);
    this.sink = (OutputStream) sink;
  }

  /** Whether the channel is active. */
  public abstract boolean isActive();

  /** Makes the channel active or inactive. */
  public abstract void setActive(boolean value) throws ProtocolException;

  /** Sends one message. */
  public abstract void send(byte[] xml) throws ProtocolException;

  /** Whether the sink is flushed after every frame. */
  void setFlushEach(boolean value) {
    flushEach = value;
  }

  /** The type of the frames written next. */
  void setFrameType(int type) {
    frameType = type;
  }

  /** The sequence number of the next data frame. */
  void setSequence(int value) {
    sequence = value;
  }

  /** Whether a sub-type and folder are open (a true control frame was sent or received). */
  boolean isOpen() {
    return open;
  }

  String getSubType() {
    return subType;
  }

  int getFolderId() {
    return folderId;
  }

  void setSubType(String value) {
    subType = value == null ? "" : value;
  }

  void setFolderId(int value) {
    folderId = value;
  }

  void setSender(String value) {
    sender = value == null ? "" : value;
  }

  void setTarget(String value) {
    target = value == null ? "" : value;
  }

  /** The sender's name. */
  String getSender() {
    return sender;
  }

  /** Queues a control frame, of the current frame type, with the flag and the current state. */
  void queueControlFrame(boolean value) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(bytes)) {
      out.writeBoolean(value);
      out.writeInt(folderId);
      out.writeUTF(subType);
      out.writeUTF(sender);
      out.writeUTF(target);
    } catch (IOException ex) {
      throw new IllegalStateException(ex);
    }
    frame(0, bytes.toByteArray(), 0, bytes.size());
    open = value;
  }

  /** Writes a data frame of the current type, after any queued control frames, to the sink. */
  void writeData(byte[] data, int offset, int length) throws ProtocolException {
    frame(sequence++, data, offset, length);
    try {
      pending.writeTo(sink);
      pending.reset();
      if (flushEach)
        sink.flush();
    } catch (IOException ex) {
      throw new ProtocolException(ex);
    }
  }

  /** Sets whether a sub-type and folder are open and, with flush, flushes the sink. */
  void setOpen(boolean value, boolean flush) throws ProtocolException {
    open = value;
    try {
      if (flush && sink != null)
        sink.flush();
    } catch (IOException ex) {
      throw new ProtocolException(ex);
    }
  }

  /** The peer opened a sub-type and folder. */
  void peerOpened() {
    open = true;
  }

  /** The peer closed its sub-type and folder. */
  void peerClosed() {
    open = false;
  }

  /** The received stream ended. */
  void streamEnded() {
    open = false;
    subType = "";
    folderId = 0;
  }

  /** Reads frames from in until it ends and hands them to the listener. */
  public void receive(InputStream in) throws ProtocolException {
    DataInputStream data = new DataInputStream(in);
    try {
      while (true) {
        int type;
        try {
          type = data.readUnsignedByte();
        } catch (EOFException ex) {
          break;
        }
        int seq = data.readUnsignedShort();
        byte[] payload = new byte[data.readInt()];
        data.readFully(payload);
        if (type != CONTROL) {
          listener.onData(payload, seq == 0);
          continue;
        }
        DataInputStream control = new DataInputStream(new ByteArrayInputStream(payload));
        boolean value = control.readBoolean();
        folderId = control.readInt();
        subType = control.readUTF();
        sender = control.readUTF();
        target = control.readUTF();
        if (value)
          listener.onOpen();
        else
          listener.onClose();
      }
    } catch (IOException ex) {
      throw new ProtocolException(ex);
    }
    listener.onEnd();
  }

  private void frame(int seq, byte[] data, int offset, int length) {
    pending.write(frameType);
    pending.writeBytes(ByteUtil.toBigEndian(seq, 2));
    pending.writeBytes(ByteUtil.toBigEndian(length, 4));
    pending.write(data, offset, length);
  }
}
