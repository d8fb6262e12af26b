/*
 * Compresses or expands a stream with zlib through one copy routine. The input is wrapped to count
 * the raw bytes read. Each block written to the output goes to the target, if any, and to the
 * listener with the percentage of totalBytes read.
 */
package PriroRio;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Compresses one stream into a .Z archive (zlib) and back. The listener gets each block written,
 * with the input read so far; a null output sends the blocks to the listener alone.
 */
public class StreamCompressor {
  public static void compress(InputStream in, OutputStream out, ProgressListener listener,
      long totalBytes) throws IOException {
    copy(in, out, listener, totalBytes, true);
  }

  public static void decompress(InputStream in, OutputStream out, ProgressListener listener,
      long totalBytes) throws IOException {
    copy(in, out, listener, totalBytes, false);
  }

  private static void copy(InputStream in, OutputStream out, final ProgressListener listener,
      final long totalBytes, boolean compress) throws IOException {
    // A one-element array lets the anonymous input filter update a count that the output filter
    // reads.
    final long[] read = new long[1];
    InputStream counted = new FilterInputStream(in) {
      @Override
      public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        // Keeps the -1 returned at end of stream out of the count.
        read[0] += Math.max(n, 0);
        return n;
      }
    };
    OutputStream sink = new FilterOutputStream(out) {
      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        if (out != null) {
          out.write(b, off, len);
        }
        if (listener != null) {
          // Capped at 100: 50 of 200 bytes read gives 25, and a total of 0 gives 0.
          int percent = totalBytes > 0 ? (int) Math.min(100, read[0] * 100 / totalBytes) : 0;
          listener.onProgress(Arrays.copyOfRange(b, off, off + len), "", read[0], percent);
        }
      }
    };
    if (compress) {
      DeflaterOutputStream deflater = new DeflaterOutputStream(sink);
      counted.transferTo(deflater);
      // Writes the remaining deflate data without closing the caller's stream.
      deflater.finish();
    } else {
      new InflaterInputStream(counted).transferTo(sink);
    }
  }
}
