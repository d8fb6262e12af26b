package PriroRio;

/**
 * <p>Where a FormItemEngine raises its events; the owner of the engine passes them on.</p>
 */
public interface FormEventSink extends FormEventListener
{
}
