/*
 * Lists storage buckets through a RestWrapper and emits one output row per bucket to the
 * ServerRequest passed to listBuckets. With no "Buckets" or "bucket" parameter it pages through
 * the full listing, capped by an optional positive limit; otherwise it looks up only the region of
 * each named bucket. The writer field carries the request from listBuckets to writeBucketRow, so
 * rows can only be written after listBuckets has set it.
 */
package PriroRio;

/// <summary>
/// BucketListProvider writes the list of buckets as rows.
/// </summary>
public class BucketListProvider extends RestDataSource implements ResultProvider, Command {

    private static final String BUCKET_ERROR_MESSAGE = "Could not retrieve bucket '{0}'. Reason: {1}.";
    private static final int MAX_BUCKETS = 10000;

    private ServerRequest writer;
    /**
     * -1 means no limit; only the int constructor replaces it, and only with a positive value.
     */
    private int bucketLimit = -1;

    public BucketListProvider() {
    }

    public BucketListProvider(int limit) {
      if (limit > 0) {
        bucketLimit = limit;
      }
    }

    @Override
    public void listBuckets(ServerRequest response) throws ScriptException {
      // Stored first because writeBucketRow reads this field for every row.
      writer = response;

      RestWrapper rest = new RestWrapper(this);
      if (Strings.usePlatformHttp()) {
        Strings.initPlatformHttp(writer, (String[]) null);
        rest.config("UsePlatformHTTPClient=true");
      }

      try {
        configure(writer, rest);
      } catch (Exception ex) {
         throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
      }

      RestOptions.apply(writer, rest);

      String buckets = writer.getParameter("Buckets");
      String useBucket = writer.getParameter("bucket");

      // Example: a limit of 50 asks for pages of 50, while a limit of 0, -1 or 20000 asks for
      // pages of 10000.
      int pageSize = bucketLimit > 0 && bucketLimit < MAX_BUCKETS ? bucketLimit : MAX_BUCKETS;
      if (Strings.isNullOrEmpty(buckets) && Strings.isNullOrEmpty(useBucket)) {
        rest.setListener(this);
        rest.config("MaxBuckets=" + Strings.valueOf(pageSize));
        // Fetches at least one page, then keeps going while the bucket marker is non-empty, unless
        // a positive limit has been reached; with a limit of 50 it stops once 50 or more buckets
        // are held.
        do {
          rest.listBuckets();
        } while (!((rest.getBucketCount() >= bucketLimit) && (bucketLimit > 0)) && !Strings.isNullOrEmpty(rest.config("BucketMarker")));

        // A page can overshoot the limit, so the row count is trimmed: 120 fetched with a limit of
        // 50 writes 50 rows.
        int limit;
        if (bucketLimit > 0 && bucketLimit < rest.getBucketCount())
        {
            limit = bucketLimit;
        }
        else
        {
            limit = rest.getBucketCount();
        }

        for (int i = 0; i < limit; i++) {
          String bucket = rest.getBucketName(i);
          String created = rest.getBucketCreationDate(i);
          String ownerId = rest.getOwnerId(i);
          String ownerDisplayName = rest.getOwnerDisplayName(i);
          String region = rest.config("BucketRegion[" + i + "]");
          writeBucketRow(bucket, created, ownerId, region, ownerDisplayName);
        }
      }
      else {
        String[] names;
        if (!Strings.isNullOrEmpty(buckets)) {
          // A comma-separated "Buckets" value takes precedence over a single "bucket" value.
          names = Strings.split(buckets, ",");
        }
        else {
          names = new String[] { useBucket };
        }

        for (String name : names) {
          rest.setBucket(name);
          String region = "";
          try {
            region = rest.getBucketLocation();
          }
          catch (Exception ex) {
            ExceptionLogger.log(ex);
            ArgumentException error =
              new ArgumentException.Builder()
                .message(Strings.format(BUCKET_ERROR_MESSAGE, new String[] { name, Strings.getMessage(ex) }))
                .build();
            // A failed location lookup ends the loop, so later names get no row.
            throw ExceptionWrapper.wrap(ex, error);
          }
          // Only the name and region are known on this path; the other columns are written as
          // null.
          writeBucketRow(name, null, null, region, null);
        }
      }
    }

    private void writeBucketRow(String bucket, String created, String ownerId, String region, String ownerDisplayName) throws ScriptException {
      writer.setOutput("ownerid", ownerId);
      writer.setOutput("bucket", bucket);
      writer.setOutput("created", created);
      writer.setOutput("region", region);
      writer.setOutput("ownerdisplayname", ownerDisplayName);

      // Each call emits one item from the outputs set just above.
      writer.emitItem(null, null);
    }

    @Override
    public String getDefaultPrefix() {
      return "";
    }
}
