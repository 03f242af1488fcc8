// Plain stand-in for the host (Minecraft): the game client's main. It runs twenty ticks a second
// and takes one line of standard input a tick as one thing the player does (see the README).
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * A daemon thread reads console lines into a queue, so the tick loop never blocks on input, and
 * the end of input queues a quit.
 */
public final class Main {
    private static final long TICK_MS = 50;
    private static final int LEFT_BUTTON = 0;

    private Main() {}

    /** Arguments: --username NAME, --gameDir DIR (run), --server ADDRESS, --players NAME,NAME. */
    public static void main(String[] args) throws InterruptedException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        String server = options.get("--server");
        String players = options.get("--players");
        Minecraft client = Minecraft.start(Path.of(options.getOrDefault("--gameDir", "run")),
                options.getOrDefault("--username", "Player"),
                server == null ? null : new ServerData("Server", server),
                players == null ? List.of() : List.of(players.split(",")));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread.ofPlatform().daemon().start(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // The end of input is the end of the session either way.
            }
            lines.add("quit");
        });
        // Each pass handles at most one queued line and then ticks once, sleeping out the rest of
        // the 50 ms; unlike the game, which renders frames apart from its twenty ticks a second,
        // this loop draws exactly one frame per tick.
        while (true) {
            long next = System.currentTimeMillis() + TICK_MS;
            String line = lines.poll();
            if (line != null && !handle(client, line)) break;
            client.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        System.exit(0);
    }

    /** Does what one console line says; false once the player quits. */
    public static boolean handle(Minecraft client, String line) throws InterruptedException {
        String verb = line.strip().split(" ")[0];
        String rest = line.stripLeading().substring(verb.length()).stripLeading();
        String[] words = rest.isBlank() ? new String[0] : rest.strip().split(" +");
        Screen screen = client.screen;
        LocalPlayer player = client.player;
        switch (verb) {
            case "quit" -> {
                client.stop();
                return false;
            }
            case "frame" -> client.printNextFrame();
            case "wait" -> {
                for (long end = System.currentTimeMillis() + Long.parseLong(rest); System.currentTimeMillis() < end; ) {
                    client.tick();
                    Thread.sleep(TICK_MS);
                }
            }
            case "connect" -> client.joinWorld();
            case "disconnect" -> client.disconnect();
            case "key" -> {
                KeyMapping key = KeyMapping.ALL.get(rest);
                if (key != null) key.click();
                else if (!KeyMapping.click(rest)) System.out.println("[client] no key " + rest);
            }
            // Every modmenu entrypoint's screen opens in turn, so only the last one stays shown,
            // whereas Mod Menu lets the player pick one mod from a list; each factory gets the
            // screen that was open before the line as its parent.
            case "modmenu" -> FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)
                    .forEach(api -> client.setScreen(api.getModConfigScreenFactory().create(screen)));
            case "esc" -> {
                if (screen != null) screen.onClose();
            }
            case "click", "drag", "release" -> {
                if (screen == null) return true;
                double x = Double.parseDouble(words[0]);
                double y = Double.parseDouble(words[1]);
                if (verb.equals("click")) screen.mouseClicked(x, y, LEFT_BUTTON);
                else if (verb.equals("drag")) screen.mouseDragged(x, y, LEFT_BUTTON, 0, 0);
                else screen.mouseReleased(x, y, LEFT_BUTTON);
            }
            case "whisper", "notice" -> {
                Component message = Component.literal(rest);
                client.gui.getChat().addMessage(message);
                if (verb.equals("whisper")) {
                    ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(message, null, null, null, Instant.now());
                } else {
                    ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, false);
                }
            }
            default -> {
                if (player == null) {
                    System.out.println("[client] not in a world: " + line);
                } else if (verb.startsWith("/")) {
                    player.connection.sendCommand(line.strip().substring(1));
                } else if (verb.equals("say")) {
                    player.connection.sendChat(rest);
                } else if (verb.equals("tab")) {
                    System.out.println("[tab] " + String.join(" ", player.connection.suggest(rest.replaceFirst("^/", ""))));
                } else if (verb.equals("tp")) {
                    Level level = words.length > 3
                            ? new Level(new ResourceKey<>(ResourceLocation.parse(words[3]))) : player.level();
                    float yaw = words.length > 4 ? Float.parseFloat(words[4]) : player.getYRot();
                    player.teleport(level, Double.parseDouble(words[0]), Double.parseDouble(words[1]),
                            Double.parseDouble(words[2]), yaw);
                } else {
                    System.out.println("[client] unknown: " + line);
                }
            }
        }
        return true;
    }
}
