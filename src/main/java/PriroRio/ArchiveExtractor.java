/*
 * Lists the entries of an archive named by the request and emits one output item per entry. The
 * "type" parameter is checked, defaulted to ZIP and upper-cased, then picks one of four readers.
 * TARGZ uses the tar reader with gzip turned on. Each reader gets the archive stream and this
 * command, and readEntries runs before any entry is read. For each entry, filename#,
 * compressedsize#, decompressedsize# and lastmodified# are set, then emitItem is called with the
 * entry name.
 */
package PriroRio;

import java.io.IOException;
import java.io.InputStream;

public class ArchiveExtractor extends AbstractCommand implements Describable,Validatable,Loggable,Closeable2,Command{
	@Override
	public void execute(ServerRequest request) throws ScriptException{
		try{
			// An empty type passes this check and becomes ZIP below. Any other value must match
			// one of the five names, ignoring case, or an ArgumentException is thrown wrapped.
			if (!Strings.isEmpty(request.getParameter("type"))
					&& !(Strings.equalsIgnoreCase(request.getParameter("type"),"ZIP")
							|| Strings.equalsIgnoreCase(request.getParameter("type"),"TAR")
							|| Strings.equalsIgnoreCase(request.getParameter("type"),"JAR")
							|| Strings.equalsIgnoreCase(request.getParameter("type"),"GZIP")
							|| Strings.equalsIgnoreCase(request.getParameter("type"),"TARGZ"))){
				throw ExceptionWrapper.wrap(new ArgumentException("type should be set to one of these values: ZIP,TAR,JAR,GZIP,TARGZ"));
			}
			// This must be non-empty even though the branches below do not read it.
			if (Strings.isEmpty(request.getParameter("extractto"))){
				throw ExceptionWrapper.wrap(new ArgumentException("extractto is required."));
			}
			InputStream archiveInputStream = Strings.openStream(request, request.getParameter("archive"));
			String fileType = Strings.defaultIfEmpty(request.getParameter("type"), "ZIP");
			// Upper-casing lets a value such as "tarGz" match "TARGZ" in the equals checks below.
			fileType = (fileType.toUpperCase());
			// GZIP yields one item, and both size outputs are set to empty strings.
			if (fileType.equals("GZIP")){
				GzipReader gzipReader = new GzipReader(this);
				gzipReader.setInput(archiveInputStream);

				gzipReader.readEntries();
				request.setOutput("filename#", (gzipReader.getFileName()));
				request.setOutput("compressedsize#", "");
				request.setOutput("decompressedsize#", "");
				request.setOutput("lastmodified#", formatDate(gzipReader.getLastModified()));
				request.emitItem(gzipReader.getFileName(),null);
			}else if (fileType.equals("TAR") || fileType.equals("TARGZ")){
				TarReader tarReader = new TarReader(this);
				tarReader.setInput(archiveInputStream);
				if (fileType.equals("TARGZ")) {
					tarReader.setGzipped(true);
				}

				tarReader.readEntries();
				// The four outputs are overwritten for each entry just before its emitItem call.
				for (int i = 0; i < tarReader.getEntryCount(); i++) {
					request.setOutput("filename#", (tarReader.getEntryName(i)));
					request.setOutput("compressedsize#", ""+tarReader.getCompressedSize(i));
					request.setOutput("decompressedsize#", "" + tarReader.getUncompressedSize(i));
					request.setOutput("lastmodified#", formatDate(tarReader.getLastModified(i)));
					request.emitItem(tarReader.getEntryName(i),null);
				}
			}else if (fileType.equals("JAR")) {
				JarReader jarReader = new JarReader(this);
				jarReader.setInput(archiveInputStream);

				jarReader.readEntries();
				for (int i = 0; i < jarReader.getEntryCount(); i++) {
					request.setOutput("filename#", (jarReader.getEntryName(i)));
					request.setOutput("compressedsize#", "" + jarReader.getCompressedSize(i));
		            request.setOutput("decompressedsize#", "" + jarReader.getUncompressedSize(i));
		            request.setOutput("lastmodified#", formatDate((jarReader.getLastModified(i))));
		            request.emitItem(jarReader.getEntryName(i),null);
				}
			}else if (fileType.equals("ZIP")) {
				ZipReader zipReader = new ZipReader(this);
				zipReader.setInput(archiveInputStream);
				
				zipReader.readEntries();
				for (int i = 0; i < zipReader.getEntryCount(); i++) {
	                request.setOutput("filename#", (zipReader.getEntryName(i)));
	                request.setOutput("compressedsize#", "" + zipReader.getCompressedSize(i));
	                request.setOutput("decompressedsize#", "" + zipReader.getUncompressedSize(i));
	                request.setOutput("lastmodified#", formatDate(zipReader.getLastModified(i)));
	                request.emitItem(zipReader.getEntryName(i),null);
				}
			}
			archiveInputStream.close();
		}catch(IOException x){
			// An IOException from opening, reading or closing is rethrown wrapped.
			throw ExceptionWrapper.wrap(x);
		}
	}

	@Override
	public String getDescription() {
		return "";
	}

	/**
	 * The reader callbacks here and below do nothing and leave the arrays passed to them
	 * unchanged.
	 */
	@Override
	public void onEntryName(int index, String[] name) {}

	@Override
	public void onEntryStart(int index, boolean[] skip) {}

	@Override
	public void onEntryEnd(int index) {}

	@Override
	public void onError(String description, int code, int index, String name, boolean[] ignore) {}

	@Override
	public void onOverwrite(String[] name, boolean[] overwrite) {}

	@Override
	public void onProgress(byte[] data, String name, long bytesProcessed, int percentDone) {}

}
