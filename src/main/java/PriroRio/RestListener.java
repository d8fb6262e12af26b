package PriroRio;

/**
 * Receives the events that RestSettings forwards from its engine; the same events the engine
 * raises.
 */
public interface RestListener extends RestEngineEvents {
}
