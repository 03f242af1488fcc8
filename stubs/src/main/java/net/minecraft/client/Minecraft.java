// Plain stand-in for the host (Minecraft): the game client. It starts the mods' `client`
// entrypoints, joins and leaves the world, and runs a tick and a frame at a time; it renders
// nothing (see GuiGraphics).
package net.minecraft.client;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class Minecraft {
    /** The screen, in GUI pixels. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public LocalPlayer player;
    public Screen screen;

    private final String username;
    private final ServerData server;
    private final List<String> tabList = new ArrayList<>();
    private ClientPacketListener connection;
    private boolean printFrame;

    private Minecraft(String username, ServerData server, List<String> others) {
        this.username = username;
        this.server = server;
        tabList.add(username);
        tabList.addAll(others);
    }

    /**
     * Makes the client, starts the mods' `client` entrypoints and joins the world; the server is
     * null in singleplayer.
     */
    public static Minecraft start(Path gameDir, String username, ServerData server, List<String> others) {
        instance = new Minecraft(username, server, others);
        FabricLoader.getInstance().setGameDir(gameDir);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        instance.joinWorld();
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ServerData getCurrentServer() {
        return server;
    }

    /**
     * A null screen stays null here. Minecraft opens the title screen instead when no world is
     * loaded.
     */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** The player enters the Overworld at 0 64 0, and the client commands are registered anew. */
    public void joinWorld() {
        if (connection != null) return;
        connection = new ClientPacketListener(this, tabList);
        player = new LocalPlayer(connection, connection.getOnlinePlayers().iterator().next().getProfile(),
                new Level(new ResourceKey<>(ResourceLocation.parse("minecraft:overworld"))));
        player.teleport(player.level(), 0, 64, 0, 0);
        // The second argument is null here, whereas Fabric passes the command build context.
        ClientCommandRegistrationCallback.EVENT.invoker().register(connection.getCommands(), null);
    }

    public void disconnect() {
        if (connection == null) return;
        setScreen(null);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        player = null;
        connection = null;
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }

    /** The next frame writes its draw calls. */
    public void printNextFrame() {
        printFrame = true;
    }

    /** One game tick, then one frame: the HUD while in a world, then the open screen. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT, printFrame);
        if (printFrame) System.out.println("[frame]");
        printFrame = false;
        // The delta tracker always answers 1, and the screen always gets the mouse at 0 0,
        // whatever the real timing or cursor.
        if (player != null) HudElementRegistry.render(graphics, runsNormally -> 1f);
        if (screen != null) screen.render(graphics, 0, 0, 1f);
    }
}
