// Plain stand-in for the host (Fabric API): each listener modifies what the one before it returned.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    public static final Event<ModifyChat> MODIFY_CHAT = new Event<>(listeners -> message -> {
        for (ModifyChat listener : listeners) message = listener.modifySendChatMessage(message);
        return message;
    });
    public static final Event<ModifyCommand> MODIFY_COMMAND = new Event<>(listeners -> command -> {
        for (ModifyCommand listener : listeners) command = listener.modifySendCommandMessage(command);
        return command;
    });

    private ClientSendMessageEvents() {}

    public interface ModifyChat {
        String modifySendChatMessage(String message);
    }

    public interface ModifyCommand {
        String modifySendCommandMessage(String command);
    }
}
