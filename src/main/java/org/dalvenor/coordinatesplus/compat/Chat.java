package org.dalvenor.coordinatesplus.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class Chat {
    private Chat() {}

    /**
     * Adds a line to the player's own chat; nothing is sent.
     */
    public static void local(Component message) {
        // Only this client's chat display gets the line; no server or chat event sees it.
        Minecraft.getInstance().gui.getChat().addMessage(message);
    }
}
