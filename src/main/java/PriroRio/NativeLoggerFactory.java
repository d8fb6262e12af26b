package PriroRio;

/**
 * The logger factory the host hands to OdbcCoreBridge: the custom loggers of the native layer.
 */
public class NativeLoggerFactory extends OdbcCoreBridge.AbstractLoggerFactory {
    public NativeLoggerFactory(NativeManager nativeManager) {
        super(nativeManager);
    }

    @Override
    protected OdbcCoreBridge.LogWriter createNativeLogger(NativeManager nativeManager, long loggerHandle) {
        return new OdbcCoreBridge.AbstractNativeLogger(nativeManager, loggerHandle) {
        };
    }
}
