/*
 * Builds a ZIP, TAR, JAR, GZIP or gzipped TAR archive from request parameters and reports the
 * result on the request. execute checks the type, the archive path and the include counts. It then
 * opens the target stream, except for TARGZ, feeds files and folders to the one reader chosen by
 * type, and calls compress. Every reader is built with this command as its event target, and
 * onProgress totals the chunk lengths into bytesWritten, which becomes the length output.
 */
package PriroRio;

import java.io.IOException;
import java.io.OutputStream;

public class ArchiveCommand extends AbstractCommand implements Describable, Validatable,
		Loggable, Closeable2, Command {
	/**
	 * Running total of chunk lengths seen by onProgress; it starts at zero and is only ever
	 * incremented in this class.
	 */
	private long bytesWritten = 0L;
	
    /**
     * An empty type later defaults to ZIP. Any other value must match one of the five names
     * ignoring case, so "tar" passes here and is upper-cased before the branch comparisons.
     */
    @Override
    public void execute(ServerRequest req)throws ScriptException
    {
        //handle archive arguments.
    	
    	if(!Strings.isNullOrEmpty(req.getParameter("type")) && 
    			(!Strings.equalsIgnoreCase(req.getParameter("type"), "ZIP") && 
    					!Strings.equalsIgnoreCase(req.getParameter("type"), "TAR") &&
    					!Strings.equalsIgnoreCase(req.getParameter("type"), "JAR") &&
    					!Strings.equalsIgnoreCase(req.getParameter("type"), "GZIP")&&
    					!Strings.equalsIgnoreCase(req.getParameter("type"), "TARGZ")))
    		throw ExceptionWrapper.wrap(new ArgumentException("type should be set to one of these values: ZIP,TAR,JAR,GZIP,TARGZ"));
    	String archive = req.getParameter("archive");
    	if(Strings.isNullOrEmpty(archive))
    		throw ExceptionWrapper.wrap(new ArgumentException("Please specify the path to save the archive."));
    	// At least one includefile or includefolder value is required; entries with empty names
    	// are skipped later rather than rejected.
    	int fileCount = req.getParameterCount("includefile");
    	int folderCount = req.getParameterCount("includefolder");
    	
    	if(fileCount == 0 && folderCount == 0)
    		throw ExceptionWrapper.wrap(new ArgumentException("You should input one includefile# or includefolder# value for compressing at least."));
    	
        
        try
        {
        	FileService fileService = (FileService)req.getService("file.service");
    		String type = Strings.defaultIfEmpty(req.getParameter("type"), "ZIP");
    		type = type.toUpperCase();
			OutputStream outputStream = null;
			// For TARGZ no stream is opened, so outputStream stays null and the tar reader is
			// given the archive path and gzip flag instead.
			if(!type.equals("TARGZ")) {
				outputStream = Strings.openOutputStream(req, archive);
			}
    		if(type.equals("GZIP")){
				// Only GZIP limits the file count to exactly one, and only the first includefile
				// is read; includefolder values are not used in this branch.
				if(fileCount != 1)
					throw ExceptionWrapper.wrap(new ArgumentException("Only one includefile# value is allowed for GZIP."));
				GzipReader gzipReader = new GzipReader(this);
				gzipReader.setOutputStream(outputStream);							
				gzipReader.config("WriteToProgressEvent=true");
				String fileName = req.getParameter("includefile", 0);
				if(Strings.isNullOrEmpty(fileName))
	    			throw ExceptionWrapper.wrap(new ArgumentException("Please specify the files to be included in the archive"));
				
				gzipReader.setSource(Strings.resolveSource(req, fileName));
				gzipReader.config("CloseStreamAfterCompress=true");			
				gzipReader.setFileName(fileService.getFileName(fileName));
				gzipReader.compress();
			}else if(type.equals("TAR") || type.equals("TARGZ")){
				TarReader tarReader = new TarReader(this);
				tarReader.setOutputStream(outputStream);
				tarReader.config("WriteToProgressEvent=true");
			
				tarReader.config("CloseStreamAfterCompress=true");
				// Each file is added under the file service's name for it with a newly opened read
				// stream. The loop index i, not a count of added files, goes to setSourcePath.
				for(int i = 0; i < fileCount; i++){
	    			String fileName = req.getParameter("includefile", i);
	    			if(Strings.isNullOrEmpty(fileName))
	    				continue;
	    			tarReader.addFile(fileService.getFileName(fileName),
	    							fileService.openStream(fileName, "r", false));
	    			tarReader.setSourcePath(i, fileName);
	    		}
				tarReader.setRecurseSubdirectories(true);
				for(int i = 0; i < folderCount; i++){
	    			String fileName = req.getParameter("includefolder", i);
	    			if(Strings.isNullOrEmpty(fileName))
	    				continue;
	    			tarReader.addFolder(fileName);
	    		}
				if(type.equals("TARGZ")) {
					tarReader.setArchivePath(archive);
					tarReader.setGzipped(true);
				}
				
				tarReader.compress();
			}
    		else if (type.equals("JAR")){
				JarReader jarReader = new JarReader(this);
				jarReader.setOutputStream(outputStream);

				jarReader.config("WriteToProgressEvent=true");			
				jarReader.config("CloseStreamAfterCompress=true");
	    		for(int i = 0; i < fileCount; i++){
	    			String fileName = req.getParameter("includefile", i);
	    			if(Strings.isNullOrEmpty(fileName))
	    				continue;
	    			jarReader.addFile(fileService.getFileName(fileName),
	    							fileService.openStream(fileName, "r", false));
	    			jarReader.setSourcePath(i, fileName);
	    		}
	    		jarReader.setRecurseSubdirectories(true);
	    		for(int i = 0; i < folderCount; i++){
	    			String fileName = req.getParameter("includefolder", i);
	    			if(Strings.isNullOrEmpty(fileName))
	    				continue;
	    			jarReader.addFolder(fileName);
	    		}
	    		// A given manifest path is added as the entry META-INF/MANIFEST.MF after the
	    		// folders, following setManifest with an empty string.
	    		String manifestPath = req.getParameter("manifest");
	    		if(!Strings.isNullOrEmpty(manifestPath)) {
	    			jarReader.setManifest("");
	    			jarReader.addFile("META-INF/MANIFEST.MF",
	    					fileService.openStream(manifestPath, "r", false));		    			
	    		}
				jarReader.compress();
			}			
    		else{
    			ZipReader zipReader = new ZipReader(this);
	    		zipReader.setOutputStream(outputStream);
	    		
				zipReader.config("WriteToProgressEvent=true");
				// Recursion stays off while single files are added and is turned on only before
				// the folders, as the TAR and JAR branches also do.
				zipReader.setRecurseSubdirectories(false);
				zipReader.config("CloseStreamAfterCompress=true");
	    		for(int i = 0; i < fileCount; i++){
	    			String fileName = req.getParameter("includefile", i);
	    			if(Strings.isNullOrEmpty(fileName))
	    				continue;
	    			
	    			zipReader.addFile(fileService.getFileName(fileName),
	    							fileService.openStream(fileName, "r", false));
	    			zipReader.setSourcePath(i, fileName);
	    		}
	    		
	    		zipReader.setRecurseSubdirectories(true);
	    		for(int i = 0; i < folderCount; i++){
	    			String fileName = req.getParameter("includefolder", i);
	    			if(Strings.isNullOrEmpty(fileName))
	    				continue;
	    			
	    			zipReader.addFolder(fileName);
	    		}
	    		
				zipReader.compress();
    		}
    		
    		// Closes the stream opened above once compress returns; for TARGZ there is none.
    		if(outputStream != null)
    			outputStream.close();    	
    		// Both guid and link carry the archive path.
    		req.setOutput("length", "" + bytesWritten);
    		req.setOutput("rss:guid", archive);
    		req.setOutput("rss:link", archive);
    		req.setOutput("result", "SUCCESS");
	    	req.emitItem("Created archive " + archive, null);
	    	return;
        }
        catch(IOException ex)
        {
        	throw ExceptionWrapper.wrap(ex);
        }
    }
	

    @Override
    public String getDescription(){
    	return "";
    }

	/**
	 * The entry, error and overwrite callbacks do nothing, so every array passed in is left as the
	 * reader filled it.
	 */
	@Override
	public void onEntryName(int index, String[] name) {
	}
	@Override
	public void onEntryStart(int index, boolean[] skip) {
	}
	@Override
	public void onEntryEnd(int index) {
	}
    @Override
    public void onError(String description, int code, int index, String name, boolean[] ignore){
    	
    }
    @Override
    public void onOverwrite(String[] name, boolean[] overwrite){
    	
    }
    /**
     * Adds data.length rather than bytesProcessed, so the total is the sum of the chunk sizes
     * delivered to this event.
     */
    @Override
    public void onProgress(byte[] data, String name, long bytesProcessed, int percentDone) {
    	this.bytesWritten += data.length;
    }
}
