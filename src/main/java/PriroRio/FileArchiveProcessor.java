package PriroRio;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * state is 2 while compressing and 3 while decompressing. Afterwards compress leaves it at 1 and
 * decompress at 0.
 */
public class FileArchiveProcessor extends ArchiveBase
		implements ArchiveOperations
{
  private InputStream inputStream  = null;
  private String      comment             = "";
  private String      fileName            = "";
  private byte[]      data                = FileArchiveProcessor.EMPTY_BYTES;


  public FileArchiveProcessor(Object listener, Object context) {
    super(context);
    if (listener instanceof ProgressListener) {
      progressListener = (ProgressListener) listener;
    }
  }

	@Override
  public void write(byte[] buffer, int offset, int count) {
		appendBytes(buffer, offset, count, archiveFile, writeTarget);
	}


  /**
   * Gets the name of the uncompressed file.
   */
  public String getFileName()
  {
    return fileName;
  }


  /**
   * Sets the name of the uncompressed file.
   */
  public void setFileName(String fileName) throws ProtocolException
  {
    // Rejected only while state is 2, which compress sets during its run.
    if (state == 2) {
      raiseError(125, "Component is busy.");
    }

    this.fileName  = normalizePath(fileName);
  }


  /**
   * Stores the bytes as archive data and clears the archive file name.
   */
  public void writeBytes(byte[] data) throws ProtocolException 
  {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

    clearState();

    setArchiveBytes(data);

    archiveFile = "";
  }


  /**
   * Loads the data to compress into the component and sets
   * the property InputStream to a newly created ByteArrayInputStream
   * based on that data
   */
  public void loadData(byte[] data)
  {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

    clearState();

    // A null array throws NullPointerException here, before any field is changed.
    // ByteArrayInputStream reads the given array directly, so later changes to it show in both the
    // stream and getData().
    ByteArrayInputStream bais =
              new ByteArrayInputStream(data);

    this.data = data;

    setInputStream(bais);
  }

  /**
   * Returns the loaded data.
   */
  public byte[] getData()
  {
    if (data == null) return EMPTY_BYTES;
    return data;
  }

  /**
   * Sets or gets the specified property.
   *
   * @param property The property to set or get
   */
  @Override
  protected String getProperty(Property property)
      throws ProtocolException {
    if (property.isNamed("writetoprogressevent")) {
      if (property.isGet()) {
        return "" + isWriteToProgressEvent();
      } else {
        setWriteToProgressEvent(property.getBoolean());
        return "";
      }
    } else if (property.isNamed("FileComment")) {
      if (property.isGet()) {
        return comment;
      } else {
        this.comment = property.getValue();
        return "";
      }
    }
    return super.getProperty(property);
  }


  /**
   * Sets the InputStream property.
   */
  public void setInputStream(InputStream inputStream)
  {
    this.inputStream = inputStream;
  }

  /**
   * Writes the input stream to the archive from either a file,
   * an input stream or a buffer of bytes.
   *
   * @exception ProtocolException
   */
  public void compress() 
  	throws ProtocolException  {
		
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

		// The one-element array lets the start handler cancel the run. Cancelling returns before
		// any stream is opened and before state changes.
		boolean[] cancelled = new boolean[1];
		cancelled[0] = false;
		fireStart(0, cancelled);
		if (cancelled[0]) {
			return;
		}

		// A caller-supplied writeStream takes precedence over archiveFile.
		OutputStream out = writeStream;
		if (out == null) {
		  try {
		  	out = new FileOutputStream(archiveFile);
		  } catch (IOException e) {
		    throw new ProtocolException(112, "Unable to write to specified archive file.");
		  }
		}
		
		// An input stream set by loadData or setInputStream takes precedence over fileName.
		InputStream in = inputStream;
		if (in == null) {
			try {
	        in = new FileInputStream(fileName);
	      } catch (IOException e) {
	        try {
	          // The archive opened above is closed as the finally block below would close it.
	          if (closeStreams || writeStream == null) out.close();
	        } catch (IOException ignore) {
	        }
	        throw new ProtocolException(111, "File " + fileName + " not found.");
	      }
		}
				
		try  {
  			state = 2;
  			// available() is taken as the total size. For a ByteArrayInputStream it is the full
  			// remaining length; for other streams it may be only an estimate.
  			totalBytes   = in.available();
  			StreamCompressor.compress(in, out, progressListener, totalBytes); 
  			setProgress(0); 
      fireProgress(0);
  	} catch (IOException e) {
  		throw new ProtocolException(150, e.getMessage());
   	}  finally  {
      state = 1;
  		try  {
  			// A caller's writeStream is closed only when closeStreams is set; a stream opened here
  			// is always closed. The input is always closed.
  			if  ((closeStreams || writeStream == null) && out != null) {
          out.close(); 
        }
        if (in != null) {
          in.close();
        }
  		} catch (IOException ignore) {
  		}
  	}  	
  }		
    
  /**
   * Extracts the specified archive to the specified file.
   *
   * @exception ProtocolException
   */
  public void decompress() throws ProtocolException {
    aborted = false;

    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

  	if (readStream == null && archiveFile.equals("")) {
      raiseError(119, "A valid archive stream or filename must be specified.");
    }

    // Derives the output name, for example "data.txt.Z" gives "data.txt" and "data" gives
    // "data.uncompressed".
    if (extractToFile && fileName.length() == 0) {
      String archiveFileName = stripFolder(archiveFile);
      String outputName = archiveFileName.endsWith(".Z") ?
            archiveFileName.substring(0,
            archiveFileName.lastIndexOf(".Z")) :
              archiveFileName + ".uncompressed";

      fileName = fileName.length() == 0 ? outputName : fileName;
    }

		InputStream   in  = readStream;
    OutputStream out = null;
    try {
      if (in == null) {
        //input stream was not set, create from archive path
        in = new FileInputStream(archiveFile);
      }

      // When not extracting to a file, out stays null and is passed to the decompressor as null.
      if (extractToFile) {
        prepareOutputFile(fileName);
        out = new FileOutputStream(fileName);
      }
    } catch (IOException e) {
      try {
        // The archive input is closed as the finally block below would close it.
        if (in != null) in.close();
      } catch (IOException ignore) {
      }
      throw new ProtocolException(e);
    }

    try {
  		state = 3;
      boolean[] cancelled = new boolean[1];
      cancelled[0] = false;
      fireStart(0, cancelled);
      if (cancelled[0]) {
        return;
      }

  		totalBytes   = in.available();


			StreamCompressor.decompress(in, out, progressListener, totalBytes);

      setProgress(0);
  		fireProgress(0);
		}
		catch (IOException e) {
			throw new ProtocolException(e);
		}
		finally  {
      // Both streams are closed here, including a caller-supplied readStream.
      state = 0;
      try  {
        if (in != null) in.close();
        if (out != null) out.close();
      } catch (IOException ignore) {
      }
		}
  }
  
  /**
   * Resets the component to its initial state.
   */
  public void reset()
  {
    setArchivePath("");
    setBusy(false);
    setWriteToProgressEvent(false);
    setTargetName("");
    aborted = false;

    this.inputStream = null;
    this.data      = EMPTY_BYTES;
    this.fileName   = "";
    this.comment   = "";
  }

	@Override
	protected void initialize() {

	}
}
