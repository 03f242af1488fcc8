// Plain stand-in for the host (Minecraft): a button that flips its value on click and reports it;
// its message reads "label: value".
package net.minecraft.client.gui.components;

import java.util.function.Function;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * A click always steps forward through the next function, whereas the game's cycle button steps
 * back while Shift is held and also cycles on the mouse wheel; with the on/off builder, either
 * direction gives the same value.
 */
public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final Function<T, T> next;
    private final Function<T, Component> names;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, T value, Function<T, T> next,
            Function<T, Component> names, OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.value = value;
        this.next = next;
        this.names = names;
        this.onValueChange = onValueChange;
        showValue();
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(initial, value -> !value, value -> value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        value = next.apply(value);
        showValue();
        onValueChange.onValueChange(this, value);
    }

    private void showValue() {
        setMessage(label.copy().append(": ").append(names.apply(value)));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public record Builder<T>(T initial, Function<T, T> next, Function<T, Component> names) {
        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, initial, next, names, onValueChange);
        }
    }
}
