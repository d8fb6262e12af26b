package PriroRio;

/**
 * The key=value settings read from one settings file by SettingsLoader.
 */
public class SettingsEntry extends ConnectionProperties {
}
