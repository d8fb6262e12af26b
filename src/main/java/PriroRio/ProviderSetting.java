package PriroRio;

/**
 * The provider settings ProviderCapabilities reads, each under its own name.
 */
public enum ProviderSetting {
  SourceResolvesAliases,
  SupportsAccessMultipleIdSelect,
  PreferredDateFormats,
  PreferredTimeFormats,
  ServerSideFunctions,
  HasDynamicProperty,
  SourceResolvesConstantColumns,
  SupportTransaction
}
