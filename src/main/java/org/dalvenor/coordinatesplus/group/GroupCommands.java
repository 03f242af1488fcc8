/*
 * Builds the client-side command tree for group play and hands each subcommand straight to a
 * GroupController method. register only adds a listener to Fabric's client command registration
 * event, so the tree is built when that event fires, not during the call. Two suggestion providers
 * feed tab completion: one reads the online player list from the live connection, and the other
 * reads member names from the controller's current session. The short alias is a redirect to the
 * registered root node, so both names lead to the same subcommands.
 */
package org.dalvenor.coordinatesplus.group;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

import org.dalvenor.coordinatesplus.compat.Worlds;

/** Client-side `/cpgroup` commands (alias `/cpg`), registered into Fabric's client dispatcher. */
public final class GroupCommands {
    private GroupCommands() {
    }

    public static void register(GroupController groups) {
        // Suggests every name in the player list; with no connection, for example outside a world,
        // it completes with no suggestions instead of failing.
        SuggestionProvider<FabricClientCommandSource> onlinePlayers = (context, builder) -> {
            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            if (connection != null) {
                for (PlayerInfo player : connection.getOnlinePlayers()) {
                    builder.suggest(Worlds.profileName(player));
                }
            }
            return builder.buildFuture();
        };
        SuggestionProvider<FabricClientCommandSource> members = (context, builder) -> {
            // The session is read each time suggestions are requested, so the list reflects the
            // members present at that moment; with no session it is empty.
            groups.session().ifPresent(s -> s.members().forEach(member -> builder.suggest(member.name())));
            return builder.buildFuture();
        };
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            LiteralArgumentBuilder<FabricClientCommandSource> group = ClientCommands.literal("cpgroup")
                .then(run("create", groups::create))
                .then(run("leave", groups::leave))
                .then(run("list", groups::list))
                .then(run("code", groups::showInviteCode))
                .then(run("copy", groups::copyInviteCode))
                .then(run("mark", groups::shareMarker))
                .then(withWord("join", "code", null, groups::join))
                .then(withWord("invite", "player", onlinePlayers, groups::invite))
                .then(withWord("kick", "player", members, groups::kick));
            // The alias redirect needs the node returned here, so the root must be registered
            // before the alias.
            LiteralCommandNode<FabricClientCommandSource> registered = dispatcher.register(group);
            dispatcher.register(ClientCommands.literal("cpg").redirect(registered));
        });
    }

    /**
     * Wraps an argument-less action as a literal. Returning 1 reports success to Brigadier
     * whatever the action did, because the controller reports its own errors in chat.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> run(String name, Runnable action) {
        return ClientCommands.literal(name).executes(context -> {
            action.run();
            return 1;
        });
    }

    /**
     * Builds `name <argument>`, where the argument is a single word with no spaces, so codes and
     * player names must not contain whitespace. A null suggestion provider leaves the argument
     * without completion, as for join.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> withWord(
        String name,
        String argument,
        SuggestionProvider<FabricClientCommandSource> suggestions,
        Consumer<String> action
    ) {
        RequiredArgumentBuilder<FabricClientCommandSource, String> word =
            ClientCommands.argument(argument, StringArgumentType.word());
        if (suggestions != null) {
            word.suggests(suggestions);
        }
        return ClientCommands.literal(name).then(word.executes(context -> {
            // Reads the word back under the same name it was declared with and passes it to the
            // controller as typed, without any checks.
            action.accept(StringArgumentType.getString(context, argument));
            return 1;
        }));
    }
}
