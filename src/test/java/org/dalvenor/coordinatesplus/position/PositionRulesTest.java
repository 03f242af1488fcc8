/*
 * Checks coordinate arithmetic on PlayerCoordinates and CoordinatePlaceholders without running the
 * game. Block positions floor rather than truncate, conversion between overworld and nether scales
 * by eight and then floors, and placeholder expansion replaces only whole +loc tokens.
 */
package org.dalvenor.coordinatesplus.position;

import static org.dalvenor.coordinatesplus.position.DimensionKind.NETHER;
import static org.dalvenor.coordinatesplus.position.DimensionKind.OVERWORLD;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class PositionRulesTest {
    @Test
    void blockCoordinatesFloorTowardNegativeInfinity() {
        // Truncation would give 0 for -0.5, while flooring gives -1; -7.9 floors to -8.
        PlayerCoordinates p = new PlayerCoordinates(OVERWORLD, -0.5, -0.1, -7.9);
        assertEquals(List.of(-1, -1, -8), List.of(p.blockX(), p.blockY(), p.blockZ()));
    }

    @Test
    void netherRatioIsEightToOneEachWay() {
        // -1 / 8 = -0.125 floors to -1, and 17 / 8 = 2.125 floors to 2.
        PlayerCoordinates overworld = new PlayerCoordinates(OVERWORLD, -1, 64, 17);
        assertEquals(List.of(-1, 2, -1, 17),
                List.of(overworld.netherX(), overworld.netherZ(), overworld.overworldX(), overworld.overworldZ()));
        // The scaling happens before the floor: -1.3 × 8 = -10.4 gives -11 (flooring first would
        // give -16), and 2.5 × 8 = 20.
        PlayerCoordinates nether = new PlayerCoordinates(NETHER, -1.3, 64, 2.5);
        assertEquals(List.of(-11, 20, -2, 2),
                List.of(nether.overworldX(), nether.overworldZ(), nether.netherX(), nether.netherZ()));
    }

    @Test
    void onlyWholeLocTokensExpand() {
        // A letter, digit or underscore right after +loc stops it from being a token.
        assertFalse(CoordinatePlaceholders.contains("+locate +loc_x +locx +loc1"));
        assertTrue(CoordinatePlaceholders.contains("meet at +loc"));
        PlayerCoordinates p = new PlayerCoordinates(OVERWORLD, 16.5, 70, -8);
        // 16.5 floors to 16, and the nether pair is 16 / 8 = 2 and -8 / 8 = -1. The comma and the
        // ! stay in place, so punctuation ends a token.
        assertEquals("+locate +loc_x [16, 70, -8], [16, -8] [2, -1]!",
                CoordinatePlaceholders.expand("+locate +loc_x +loc, +loco +locn!", p));
    }
}
