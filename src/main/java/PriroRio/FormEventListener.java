package PriroRio;

/**
 * <p>Receives the events of a text formatter: formatting done, lines cut by the limit.</p>
 */
public interface FormEventListener
{
	void notifyEvent(int level, String mnemonic);

	void notifyEventWithDetail(int level, String mnemonic, String detail);

	void notifyWarning(int level, String message);
}
