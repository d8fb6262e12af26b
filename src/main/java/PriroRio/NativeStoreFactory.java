package PriroRio;

/**
 * The store factory the host hands to OdbcCoreBridge: the token stores of the native layer.
 */
public class NativeStoreFactory extends OdbcCoreBridge.AbstractStoreFactory {
    public NativeStoreFactory(NativeManager nativeManager) {
        super(nativeManager);
    }

    @Override
    public Store create(NativeManager nativeManager, long storeHandle) {
        return new OdbcCoreBridge.NativeTokenStore(nativeManager, storeHandle);
    }
}
