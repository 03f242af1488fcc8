// Plain stand-in for the host (Minecraft): a literal or translatable text with its style and the
// parts appended to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component component) {
        siblings.add(component);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Stores any format as the colour, where Minecraft sets bold or italic as flags.
        return withStyle(current -> current.withColor(format));
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder();
        if (key == null) {
            result.append(text);
        } else {
            Object[] strings = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                strings[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
            }
            String format = Language.getInstance().getOrDefault(key);
            try {
                // Java formatting, unlike Minecraft's parser, which takes only %s and %1$s forms.
                result.append(String.format(Locale.ROOT, format, strings));
            } catch (IllegalFormatException e) {
                result.append(format);
            }
        }
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    /** Hands on the click action of this text and of each part in it, in reading order. */
    public void visitClicks(Consumer<ClickEvent> consumer) {
        // No Minecraft counterpart; visits this style, then component arguments, then siblings,
        // depth first.
        if (style.clickEvent() != null) consumer.accept(style.clickEvent());
        for (Object arg : args) {
            if (arg instanceof MutableComponent part) part.visitClicks(consumer);
        }
        siblings.forEach(sibling -> ((MutableComponent) sibling).visitClicks(consumer));
    }
}
