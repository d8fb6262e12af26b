package PriroRio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Like regular FileInputStream, but supports reading of multiple files. The files must be numbered as in
 * file001.html, file002.html, etc. File names that include '?' characters are considered to have numbering
 * patterns and the head of a pattern is replaced with the counter value starting at 0.
 *
 */
class NumberedFileInputStream extends InputStream
{

	/**
	 * Holds the pattern, not the resolved name, so every open substitutes the current counter
	 * afresh.
	 */
	private String   fileName = "";
	private InputStream  stream;
	private boolean  numberedFiles = false;
	private int      counter   = 0;

   /** Create a stream. A file must exist
    *
    * @param fName  a file name string with the form baseName?.html
    * @throws FileException
    */
	public NumberedFileInputStream(String fName)
		throws FileException
	{
		fileName = fName;
		open(fName);
	}

   /** Creates a stream from the given file name
    *
    */
	private void open(String fName) throws FileException
   {
	   try {
		   // The current file is closed before the next one in the series is opened.
		   if (stream != null) {
			   stream.close();
		   }
	   } catch (IOException ignored) {
		   throw new FileException(304, "Error closing file \"" + fName + "\".");
	   }
		/* If the file name contains ? characters we assume that it
		 * denotes a numbered file and we replace the head of the pattern
		 * with the current file counter.  Example:  out?? => out00, out01 etc.
		 */
		int ix;
		// Only a '?' after the first character starts a pattern, and only the first run of '?' is
		// replaced.
		if ((ix=fName.indexOf("?")) > 0) {
			numberedFiles = true;	// Treat input as numbered files
			int span = 0;
			for (int n = ix; n < fName.length() && fName.charAt(n) == '?'; n++)
            {
				span++;
			}
			// Example: "out??.html" with counter 3 gives "out03.html". Padding never truncates, so
			// counter 100 gives "out100.html".
			String digits = ""+counter;
			while (span > digits.length()) {
            	digits = "0"+digits;	// Leading zero padding...
			}

			fName = fName.substring(0, ix)+digits+fName.substring(ix+span);
			// The counter is advanced after substitution, so it always names the next file to try.
			counter ++;
		}

		boolean exists = new File(fName).exists();
		// After the first numbered file, a file that cannot be opened ends the series quietly: the
		// stream becomes null and the counter steps back. Only a failure on the first file throws.
		if (counter != 0 || exists)
		{
			try
			{
				stream = new FileInputStream(fName);
			} catch (IOException e)
			{
				if (counter > 1)
				{
					stream = null;
					numberedFiles = false;
					counter --;
				} else
				{
					throw new FileException(4, "Cannot open file \"" + fName + "\" for reading.");
				}
			}
		}else{
			throw new FileException(4, "File \"" + fName + "\" does not exist.");
		}
   }

   /**
    * Reads a byte of data from this file. If numbers files are
    * used we first check that we have data left in the current
    * file. When end of file is reached we check for more files in
    * the series and read from the next one if more is found.
    */
	@Override
	public int read() throws IOException
   {
		// A file reporting no available bytes counts as exhausted, and the next numbered file is
		// opened.
		if (numberedFiles && available() == 0)
      {
			open(fileName);
		}
		// A null stream means the series has ended, which is reported as end of input.
		return (stream == null) ? -1 : stream.read();
	}

   /** Read from the stream
    *
    */
   @Override
   public int read(byte[] b)
      throws IOException
   {
	   return read(b, 0, b.length);
   }


   /** Read the number of requested bytes. Returns the actual number of bytes read. This is controlled by the
    *  combination of the file size and the numbered files attribute (stored in the file name).
    */
   @Override
   public int read(byte[] b, int off, int len)
      throws IOException
   {
	   if (b == null) {
		   throw new NullPointerException();
	   } else if (off < 0 || off > b.length || len < 0 ||
	              off + len > b.length || off + len < 0) {
		   throw new IndexOutOfBoundsException();
	   } else if (len == 0) {
		   return 0;
	   }
	   // The first byte is read outside the try, so its IOException propagates. Later failures end
	   // the read early and return the count of bytes already stored.
	   int c = read();
	   if (c == -1)
      {
		   return -1;
	   }
	   b[off] = (byte)c;

	   int i = 1;
	   try {
		   for (; i < len ; i++) {
			   c = read();
			   if (c == -1) {
				   break;
			   }
			   if (b != null) {
				   b[off + i] = (byte)c;
			   }
		   }
	   } catch (IOException ee) {
	   }
	   return i;
   }

   /**
    * Skips n bytes of input from the currently opened file.
    *
    */
	@Override
	public long skip(long n) throws IOException
   {
		// Skip, mark, reset and markSupported act on the current file only and do not cross into
		// the next one.
		return stream.skip(n);
	}

   /**Returns the number of bytes available for input.
    */
	@Override
	public int available() throws IOException{
		if (numberedFiles && stream.available() == 0)
      {
			open(fileName);
		}
		return (stream == null) ? 0 : stream.available();
	}

   /**
    * Closes this file input stream and releases any system resources
    * associated with the stream.
    *
    */
	@Override
	public void close() throws IOException{
		if (stream != null) {
			stream.close();
		}
	}

   /**
    * Marks the current position in this input stream for the given limit.
    *
    */
	@Override
	public void mark(int limit){
		stream.mark(limit);
	}

   /**
    * Resets input to last mark point.
    *
    */
	@Override
	public void reset() throws IOException{
		stream.reset();
	}


   /**Returns whether the currently opened file supports mark and reset.
    */
	@Override
	public boolean markSupported(){
		return (stream.markSupported());
	}


   /** Returns the counter for the currently opened file.
    */
	public int getIndex() { return counter; }


}
