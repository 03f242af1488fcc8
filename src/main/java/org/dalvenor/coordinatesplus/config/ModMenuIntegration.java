/*
 * Supplies Mod Menu with a factory that opens the settings screen, passing the current screen as
 * its parent.
 */
package org.dalvenor.coordinatesplus.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return SettingsScreen::new;
    }
}
