/*
 * Checks Orientation.isLevel for each enum value, passing R as the tolerance. Every case sits
 * exactly at the tolerance, which must pass, or 0.1 beyond it, which must fail, so the bounds are
 * inclusive. Arguments a value does not check are set far from level to show they are ignored.
 */
package com.elmerix.magneticfield.metaldetector.orientation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrientationTest {
    /**
     * PAST is R plus 0.1, the smallest miss checked.
     */
    private static final float R = 5f, PAST = 5.1f;

    @Test
    public void landingNeedsPitchInRangeAndRollNearFlatOrUpsideDown() {
        Orientation o = Orientation.LANDING;
        assertTrue(o.isLevel(R, -R, 90, R));
        // -175 is within 5 of -180, so an upside-down value counts as level.
        assertTrue(o.isLevel(-180 + R, R, 90, R));
        assertFalse(o.isLevel(0, PAST, 0, R));
        assertFalse(o.isLevel(0, -PAST, 0, R));
        assertFalse(o.isLevel(PAST, 0, 0, R));
        // 174.9 is 5.1 from 180 and fails.
        assertFalse(o.isLevel(180 - PAST, 0, 0, R));
    }

    @Test
    public void sidesCheckOnlyRoll() {
        for (Orientation o : new Orientation[]{Orientation.LEFT, Orientation.RIGHT}) {
            assertTrue(o.isLevel(-R, 90, 90, R));
            // 175 is within 5 of 180, so the sides also accept the upside-down case.
            assertTrue(o.isLevel(180 - R, 90, 90, R));
            assertFalse(o.isLevel(-PAST, 0, 0, R));
            assertFalse(o.isLevel(180 - PAST, 0, 0, R));
        }
    }

    @Test
    public void topAndBottomCheckOnlyYaw() {
        for (Orientation o : new Orientation[]{Orientation.TOP, Orientation.BOTTOM}) {
            assertTrue(o.isLevel(90, 90, R, R));
            assertTrue(o.isLevel(90, 90, -R, R));
            // Both signs fail just past the tolerance, so the check uses the size of the value on
            // either side of zero.
            assertFalse(o.isLevel(0, 0, PAST, R));
            assertFalse(o.isLevel(0, 0, -PAST, R));
        }
    }
}
