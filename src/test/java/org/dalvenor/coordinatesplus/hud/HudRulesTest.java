/*
 * Runs scripted steps through Game.run (a teleport, a key press, a click, a slash command or a
 * frame) and checks the output with contains, or reads back config fields that the steps changed.
 * Each test sets the fields it needs before running and relies on Game.reset() afterwards instead
 * of restoring them itself.
 */
package org.dalvenor.coordinatesplus.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import org.dalvenor.coordinatesplus.Game;
import org.dalvenor.coordinatesplus.config.CoordinatesPlusConfig;

/** The coordinates panel, the drag editor and the scale slider, through the stand-in client. */
class HudRulesTest {
    /**
     * The object the game reads and writes: fields set here shape the next run, and drags and
     * slider clicks store their results back into it.
     */
    private final CoordinatesPlusConfig config = Game.config();

    @AfterEach
    void reset() {
        Game.reset();
    }

    @Test
    void secondLineShowsCounterpartOrFacing() {
        // 17 / 8 = 2.125 floors to 2, and -9 / 8 = -1.125 floors to -2.
        assertTrue(Game.run("tp 17 64 -9", "frame").contains("Nether: [2, -2]"));
        assertTrue(Game.run("tp 0 64 0 minecraft:the_end 270", "frame").contains("Facing: East"));
        assertTrue(Game.run("tp 0 64 0 othermod:caves 180", "frame").contains("Facing: North"));
    }

    @Test
    void hiddenHudIsStillDrawnWhileEditing() {
        config.isHudEnabled = false;
        assertFalse(Game.run("frame").contains("X: "));
        // The editor draws the panel even with the HUD off, at the start position 0, 64, 0.
        assertTrue(Game.run("key key.coordinatesplus.edit_mode", "frame").contains("X: 0  Y: 64  Z: 0"));
    }

    @Test
    void panelStaysOnScreenAtLargeScale() {
        config.textScale = 3.0f;
        // Unclamped, the panel would end at 664 and 499, so its left and top become 427 − 264 =
        // 163 and 240 − 99 = 141.
        config.hudX = 400;
        config.hudY = 400;
        // 88 × 33 at scale 3 is 264 × 99, pushed back inside the 427 × 240 screen.
        assertTrue(Game.run("frame").contains("[draw] gradient 163 141 427 240"));
    }

    @Test
    void editorGrabsWithTheLeftButtonAndPrefersTheGroupPanel() {
        config.hudX = config.groupHudX = 10;
        config.hudY = config.groupHudY = 10;
        Game.run("/cpgroup create", "key key.coordinatesplus.edit_mode", "frame");
        Screen editor = Game.CLIENT.screen;
        // A release with nothing grabbed and a right click (button 1) both return false.
        assertFalse(editor.mouseReleased(20, 20, 0));
        assertFalse(editor.mouseClicked(20, 20, 1));
        assertTrue(editor.mouseClicked(20, 20, 0));
        assertTrue(editor.mouseDragged(60, 50, 0, 0, 0));
        assertTrue(editor.mouseReleased(60, 50, 0));
        // The pointer moved by 40 and 30, so the group panel goes from 10, 10 to 50, 40 while the
        // coordinates panel under it stays put.
        assertEquals(50f, config.groupHudX);
        assertEquals(40f, config.groupHudY);
        assertEquals(10f, config.hudX);
    }

    @Test
    void sliderRoundsToStepsWithinTheScaleRange() {
        // Clicks near the two ends give the bounds 0.50x and 3.00x, and a click in between lands
        // on the step 1.6.
        assertTrue(Game.run("modmenu", "click 103 110", "frame").contains("Text scale: 0.50x"));
        assertTrue(Game.run("click 322 110", "frame").contains("Text scale: 3.00x"));
        assertEquals(3.0f, config.textScale);
        Game.run("click 200 110");
        assertEquals(1.6f, config.textScale);
    }
}
