// Plain stand-in for the host (Fabric API). The signed message and the chat type have no stand-in
// of their own: the mod does not read them, and the stand-in client passes null.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    public static final Event<Chat> CHAT = new Event<>(listeners -> (message, signedMessage, sender, params, receivedAt) ->
            listeners.forEach(listener -> listener.onReceiveChatMessage(message, signedMessage, sender, params, receivedAt)));
    public static final Event<Game> GAME = new Event<>(listeners -> (message, overlay) ->
            listeners.forEach(listener -> listener.onReceiveGameMessage(message, overlay)));

    private ClientReceiveMessageEvents() {}

    public interface Chat {
        void onReceiveChatMessage(Component message, Object signedMessage, GameProfile sender, Object params, Instant receivedAt);
    }

    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
