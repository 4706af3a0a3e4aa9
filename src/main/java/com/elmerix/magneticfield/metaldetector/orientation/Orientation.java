/*
 * Lists device orientations, each with a reverse sign and a rotation in degrees, and decides
 * whether given roll, pitch and yaw angles count as level for that orientation within a tolerance.
 */
package com.elmerix.magneticfield.metaldetector.orientation;

public enum Orientation {
    LANDING(1, 0),
    TOP(1, 0),
    RIGHT(1, 90),
    BOTTOM(-1, 180),
    LEFT(-1, -90);

    private int reverse;
    private int rotation;

    public int getReverse() {
        return reverse;
    }

    public int getRotation() {
        return rotation;
    }

    Orientation(int reverse, int rotation) {
        this.reverse = reverse;
        this.rotation = rotation;
    }

    /**
     * Level means within maxAllowedPitchRange of zero, with roll also accepted near ±180. LANDING
     * checks pitch and roll, LEFT and RIGHT check roll only, and TOP and BOTTOM check yaw only.
     * With a range of 5, LANDING with pitch 3 and roll 177 is level.
     */
    public boolean isLevel(float roll, float pitch, float yaw, float maxAllowedPitchRange) {
        switch (this) {
            case LANDING:
                return (pitch <= maxAllowedPitchRange && pitch >= -maxAllowedPitchRange && (Math.abs(roll) <= maxAllowedPitchRange || Math.abs(roll) >= 180 - maxAllowedPitchRange));
            case LEFT:
            case RIGHT:
                return (Math.abs(roll) <= maxAllowedPitchRange || Math.abs(roll) >= 180 - maxAllowedPitchRange);
            case BOTTOM:
            case TOP:
                return (yaw <= maxAllowedPitchRange && yaw >= -maxAllowedPitchRange);
            default:
                return false;
        }
    }
}
