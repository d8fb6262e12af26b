package PriroRio;

import java.util.ArrayList;

/**
 * The entries of a directory listing.
 */
public class FileStatusList extends ArrayList<FileStatus> {
}
