// Stand-in for the configuration app's developer options provider: rows (name, value, selected).
package com.taltelin.mobile.sbg.configuration.provider;

public class DeveloperOptionProvider extends SettingsProvider {
    public DeveloperOptionProvider() {
        super("developeroption", "name TEXT PRIMARY KEY, value TEXT");
    }
}
