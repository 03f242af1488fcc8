/*
 * Client entry point that loads the saved settings, creates the group controller, registers four
 * key bindings, and wires them into Fabric's HUD, tick, connection, lifecycle and chat events.
 * Each client tick advances the group controller and turns queued key presses into actions:
 * opening the HUD editor, sending a coordinate placeholder into chat, or sharing a marker. Every
 * HUD frame draws the coordinates panel and, when a group session exists, the group panel as well.
 * The config store and group controller are static and are set only in onInitializeClient, so the
 * static accessors and hooks work only after it has run.
 */
package org.dalvenor.coordinatesplus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.dalvenor.coordinatesplus.compat.Canvas;
import org.dalvenor.coordinatesplus.compat.FabricKeys;
import org.dalvenor.coordinatesplus.compat.HudHooks;
import org.dalvenor.coordinatesplus.compat.KeyMappings;
import org.dalvenor.coordinatesplus.compat.Screens;
import org.dalvenor.coordinatesplus.config.ConfigStore;
import org.dalvenor.coordinatesplus.config.CoordinatesPlusConfig;
import org.dalvenor.coordinatesplus.group.GroupCommands;
import org.dalvenor.coordinatesplus.group.GroupController;
import org.dalvenor.coordinatesplus.hud.CoordinatesHud;
import org.dalvenor.coordinatesplus.hud.GroupHud;
import org.dalvenor.coordinatesplus.hud.HudEditorScreen;
import org.dalvenor.coordinatesplus.position.CoordinatePlaceholders;

public final class CoordinatesPlus implements ClientModInitializer {
    public static final String MOD_ID = "coordinates-plus";

    /**
     * Single HUD instances shared by the frame hook and by callers of the static accessors below.
     */
    private static final CoordinatesHud COORDINATES_HUD = new CoordinatesHud();
    private static final GroupHud GROUP_HUD = new GroupHud();

    /**
     * Assigned once during client initialization; config(), saveConfig() and renderHud() use these
     * without null checks.
     */
    private static ConfigStore configStore;
    private static GroupController groups;

    private KeyMapping editHudKey;
    private KeyMapping sendOverworldKey;
    private KeyMapping sendNetherKey;
    private KeyMapping shareMarkerKey;

    @Override
    public void onInitializeClient() {
        // Settings are loaded before the group controller is built because the controller receives
        // the store.
        configStore = new ConfigStore(FabricLoader.getInstance().getConfigDir());
        configStore.load();
        groups = new GroupController(Minecraft.getInstance(), configStore);

        editHudKey = FabricKeys.register(
                "key.coordinatesplus.edit_mode",
                KeyMappings.RIGHT_ALT,
                "coordinatesplus"
        );
        sendOverworldKey = FabricKeys.register(
                "key.coordinatesplus.send_overworld",
                KeyMappings.UNBOUND,
                "coordinatesplus"
        );
        sendNetherKey = FabricKeys.register(
                "key.coordinatesplus.send_nether",
                KeyMappings.UNBOUND,
                "coordinatesplus"
        );
        shareMarkerKey = FabricKeys.register(
                "key.coordinatesplus.share_marker",
                KeyMappings.UNBOUND,
                "coordinatesplus"
        );

        // The per-frame hook skips drawing while no player exists and while the HUD editor screen
        // is open, so the live HUD is not drawn on top of the editor.
        HudHooks.register(MOD_ID, canvas -> {
            Minecraft client = Minecraft.getInstance();
            if (client.player != null && !(Screens.current() instanceof HudEditorScreen)) {
                renderHud(canvas, client.player, false);
            }
        });
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
        // Leaving a server and shutting down the client both suspend the group session.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> groups.suspend());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> groups.suspend());
        GroupCommands.register(groups);
        registerChatHooks();
    }

    public static CoordinatesPlusConfig config() {
        return configStore.get();
    }

    public static void saveConfig() {
        configStore.save();
    }

    public static CoordinatesHud coordinatesHud() {
        return COORDINATES_HUD;
    }

    public static GroupHud groupHud() {
        return GROUP_HUD;
    }

    public static void renderHud(Canvas canvas, LocalPlayer player, boolean editing) {
        CoordinatesPlusConfig config = config();
        // The editing flag overrides the HUD toggle, so a disabled HUD is still drawn when editing
        // is true.
        if (!config.isHudEnabled && !editing) return;
        COORDINATES_HUD.render(canvas, player, config, editing);
        // The group panel is drawn only when the controller reports an active session.
        groups.session().ifPresent(session ->
                GROUP_HUD.render(canvas, player, session, groups.serverId(), config, editing));
    }

    private void tick(Minecraft client) {
        // The group controller ticks before the player check, so it keeps advancing while no
        // player is loaded, such as on the title screen.
        groups.tick();
        if (client.player == null) return;

        // Each loop drains every press queued since the last tick; the editor opens only when no
        // other screen is showing.
        while (editHudKey.consumeClick()) {
            if (Screens.current() == null) Screens.open(new HudEditorScreen());
        }
        while (sendOverworldKey.consumeClick()) sendCoordinates(client.player, "+loco");
        while (sendNetherKey.consumeClick()) sendCoordinates(client.player, "+locn");
        while (shareMarkerKey.consumeClick()) groups.shareMarker();
    }

    private static void sendCoordinates(LocalPlayer player, String placeholder) {
        // With the prefix option on, the overworld key sends "!+loco"; otherwise it sends "+loco".
        player.connection.sendChat((config().useCommandPrefix ? "!" : "") + placeholder);
    }

    private static void registerChatHooks() {
        // Placeholders are expanded in both plain chat messages and commands before they are sent.
        ClientSendMessageEvents.MODIFY_CHAT.register(CoordinatesPlus::expandPlaceholders);
        ClientSendMessageEvents.MODIFY_COMMAND.register(CoordinatesPlus::expandPlaceholders);

        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receivedAt) ->
                groups.offerJoinFromChat(message.getString()));
        // Incoming player chat and system messages are offered to the group controller as possible
        // join invitations, while action-bar overlay messages are ignored.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!overlay) groups.offerJoinFromChat(message.getString());
        });
    }

    private static String expandPlaceholders(String message) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Messages pass through unchanged when there is no player to read coordinates from or when
        // they contain no placeholder.
        if (player != null && CoordinatePlaceholders.contains(message)) {
            return CoordinatePlaceholders.expand(message, CoordinatesHud.coordinatesOf(player));
        }
        return message;
    }
}
