/*
 * Takes a one-time snapshot of a provider's capability flags and format lists from
 * ProviderSettings when it is constructed. All fields are public and mutable. The getters return
 * the same array instances the fields hold, so changing a returned array changes this object.
 */
package PriroRio;

public final class ProviderCapabilities {
		public boolean supportsTransaction;
		public boolean defaultEnabled;
		public boolean getSourceResolvesAliases() {
			return sourceResolvesAliases;
		}

		public boolean getSupportsAccessMultipleIdSelect() {
			return supportsAccessMultipleIdSelect;
		}

		public String[] getPreferredDateFormats() {
			return preferredDateFormats;
		}

		public String[] getPreferredTimeFormats() {
			return preferredTimeFormats;
		}

		public String[] getServerSideFunctions() {
			return serverSideFunctions;
		}
		
		public boolean getHasDynamicProperty() {
			return hasDynamicProperty;
		}
		
		public boolean getSourceResolvesConstantColumns() {
			return sourceResolvesConstantColumns;
		}
		public String[] cachedValues;
		
		public boolean sourceResolvesAliases;
		
		public boolean supportsAccessMultipleIdSelect;
		
		public String[] preferredDateFormats;
		
		public String[] preferredTimeFormats;
		
		public String[] serverSideFunctions;
		
		public boolean hasDynamicProperty;
		
		public boolean sourceResolvesConstantColumns;		
		
	/**
	 * The second argument to each config.get is the fallback value passed with that setting.
	 * serverSideFunctions is read through getList, which takes no fallback.
	 */
	public ProviderCapabilities(ProviderSettings config){
		sourceResolvesAliases = config.get(ProviderSetting.SourceResolvesAliases, false);
		supportsAccessMultipleIdSelect = config.get(ProviderSetting.SupportsAccessMultipleIdSelect, false);
		preferredDateFormats = config.get(ProviderSetting.PreferredDateFormats, new String[]{});
		preferredTimeFormats = config.get(ProviderSetting.PreferredTimeFormats, new String[]{});
		serverSideFunctions = config.getList(ProviderSetting.ServerSideFunctions);
		hasDynamicProperty = config.get(ProviderSetting.HasDynamicProperty, false);
		sourceResolvesConstantColumns = config.get(ProviderSetting.SourceResolvesConstantColumns, false);
		supportsTransaction = config.get(ProviderSetting.SupportTransaction, false);
		// Always set to true, whatever the configuration says.
		defaultEnabled = true;
		cachedValues = null;		
	}
}
