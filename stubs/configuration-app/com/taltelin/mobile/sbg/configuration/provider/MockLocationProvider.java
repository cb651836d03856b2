// Stand-in for the configuration app's mocked location provider: rows (enabled, store_number, store_alias,
// division_number, selected).
package com.taltelin.mobile.sbg.configuration.provider;

public class MockLocationProvider extends SettingsProvider {
    public MockLocationProvider() {
        super("mocklocation", "enabled TEXT, store_number TEXT, store_alias TEXT, division_number TEXT");
    }
}
