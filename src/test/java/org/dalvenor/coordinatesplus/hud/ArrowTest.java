package org.dalvenor.coordinatesplus.hud;

import static org.dalvenor.coordinatesplus.hud.GroupHud.arrow;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ArrowTest {
    @Test
    void dotOnlyUnderOneBlock() {
        // At 0.99 blocks away (√0.98) it is a dot whatever the yaw, but exactly 1 block already
        // gets an arrow.
        assertEquals("•", arrow(0.7, -0.7, 123f));
        assertNotEquals("•", arrow(1, 0, 123f));
    }

    @Test
    void arrowIsRelativeToYaw() {
        assertEquals("↑", arrow(0, 5, 0f));   // facing south, target south
        assertEquals("↑", arrow(-5, 0, 90f)); // facing west, target west
        assertEquals("←", arrow(5, 0, 0f));   // facing south, east is on the left
        // South-east, while facing south, is ahead and to the left.
        assertEquals("↖", arrow(5, 5, 0f));
        assertEquals("↓", arrow(0, -5, 0f));
    }
}
