package PriroRio;

/**
 * Receives the major events of a MultipartRequest.
 */
public interface ResponseListener {
  void onStatus(int statusCode, String reasonLine);

  void onData(int statusCode, String eventName, byte[] eventData);

  void onProgress(int statusCode);
}
