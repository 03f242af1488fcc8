// Plain stand-in for the host (Minecraft): one entry of the tab list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Locale;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        // Texture from the lowercased name; Minecraft fetches the profile's skin.
        return new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft", "skins/" + profile.name().toLowerCase(Locale.ROOT)));
    }
}
