// Plain stand-in for the host (Minecraft): the connection to the game server, which is no more
// than standard output here ("[server] ..."). It holds the tab list and, as Fabric does, the
// client command dispatcher: a typed command that one of its commands starts runs there.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource() {};

    /** The tab list holds the given names, each with the UUID that an offline game derives from it. */
    public ClientPacketListener(Minecraft minecraft, List<String> names) {
        this.minecraft = minecraft;
        for (String name : names) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            players.put(id, new PlayerInfo(new GameProfile(id, name)));
        }
    }

    public void sendChat(String message) {
        // Only MODIFY_CHAT runs here, whereas Fabric also runs ALLOW_CHAT before it and CHAT after
        // it.
        System.out.println("[server] " + ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage(message));
    }

    /** A command line without its slash, as typed. */
    public void sendCommand(String command) {
        if (commands.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            System.out.println("[server] /" + ClientSendMessageEvents.MODIFY_COMMAND.invoker().modifySendCommandMessage(command));
            return;
        }
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            minecraft.gui.getChat().addMessage(Component.literal(e.getMessage()));
        }
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return players.values();
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public CommandDispatcher<FabricClientCommandSource> getCommands() {
        return commands;
    }

    /** The completions of a partly typed client command, without its slash. */
    public List<String> suggest(String partial) {
        return commands.suggest(partial, source);
    }
}
