package PriroRio;

/**
 * This class encapsulates the parameter names.
 *
 */
public  class FileServiceParams extends ParameterNames{
	 
    /**
     * Hostname header
     */
    public static final String HOST = "Host";
    
    /**
     * Port paramter
     */
    public static final String PORT = "Port",
    
   /**
    * Path Param
    */
    PATH = "Path",

    /**
     * Use SSL flag
     */
    USE_SSL ="UseSSL",
            
    /**
     * Operation
     */
    OP = "op",

    /**
     * Directory retrieval depth
     */
    DIRECTORY_RETRIEVAL_DEPTH = "DirectoryRetrievalDepth",
    
    /**
     * Block size
     */
    BLOCK_SIZE = "BlockSize",
    
    /**
     * Content
     */
    CONTENT = "Content",
    
    /**
     * Content encoding
     */
    ENCODING = "Encoding",
    
    /**
     * Create parent flag
     */
    CREATE_PARENT = "CreateParent",
    
    /**
     * Destination file path
     */
    DESTINATION = "Destination",
    
    /**
     * Source file path
     */
    FILE_PATH = "FilePath",
    
    /**
     * File stream.
     */
    FILE_STREAM = "stream:FileStream",
    
    /**
     * Group name
     */
    GROUP = "Group",
    
    /**
     * New file length
     */
    NEW_LENGTH = "NewLength",
    
    /**
     * Old snapshot name
     */
    OLD_SNAPSHOT_NAME = "OldSnapshotName",
    
    /**
    * Overwrite flag
    */
    OVERWRITE = "Overwrite",
    
    /**
     * Owner name
     */
    OWNER = "Owner",
        
    /**
     * File/dir permission 
     */
    PERMISSION = "Permission",
    
    /**
     * Recursive flag
     */
    RECURSIVE = "Recursive",
    
    /**
     * File snapshot name
     */
    SNAPSHOT_NAME = "SnapshotName",
    
    /**
     * List of pathnames to retrieve
     */
    SOURCES = "Sources",
    
    /**
     * File stream.
     */
    STREAM = "stream:Stream",
    
    /**
     * File Operation Success
     */
    SUCCESS = "Success",
    
    /**
     * Username
     */
    USER = "User",   
    
    /**
     * system.property username
     */
    USER_NAME_PROPERTY = "user.name",
    
    /**
     * Write result to file option.
     */
    WRITE_TO_FILE = "WriteToFile",
    
    /**
     * Offset parameter
     */
    OFFSET = "Offset",
    
    /**
     * Length
     */
    LENGTH = "Length",
    
    /**
     * Buffer size
     */
    BUFFER_SIZE = "BufferSize";
    
}
