// Plain stand-in for the host (Minecraft): the chat prints each line it gets, then what clicking
// each of its parts would do.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class ChatComponent {
    public void addMessage(Component message) {
        System.out.println("[chat] " + message.getString());
        ((MutableComponent) message).visitClicks(click -> System.out.println(switch (click) {
            case ClickEvent.CopyToClipboard copy -> "  [copy] " + copy.value();
            case ClickEvent.RunCommand run -> "  [run] " + run.command();
        }));
    }
}
