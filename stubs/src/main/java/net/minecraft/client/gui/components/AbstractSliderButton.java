// Plain stand-in for the host (Minecraft): a slider whose value, 0 to 1, follows the cursor
// across its width less a 4-pixel margin at each end, on click and on drag.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void render(GuiGraphics graphics) {
        super.render(graphics);
        int handleX = x + (int) (value * (width - 8));
        graphics.fill(handleX, y, handleX + 8, y + height, 0xFFFFFFFF);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        setValueFromMouse(mouseX);
        return true;
    }

    private void setValueFromMouse(double mouseX) {
        double previous = value;
        value = Math.clamp((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
        if (value != previous) applyValue();
        updateMessage();
    }
}
