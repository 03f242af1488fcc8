// Plain stand-in for the host (Minecraft): the stand-in client prints what goes to the clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    public void setClipboard(String text) {
        System.out.println("[clipboard] " + text);
    }
}
