/*
 * Static geometry helpers for choosing the next focus target among rectangles, keyed by a
 * direction code: the edge comparisons treat 17 as left, 33 as up, 66 as right and 130 as down,
 * and any other code throws IllegalArgumentException. isInDirectionBeam tests overlap on the
 * perpendicular axis, isInDirection tests placement along the axis, and getGapDistance and
 * getCenterDistance measure along and across it. isBetterCandidate combines the beam test and the
 * gap distance to rank two rectangles.
 */
package app.core;

import android.graphics.Rect;

public abstract class FocusFinder {
    /**
     * Returns true when candidate should beat other. If other lies in the beam, candidate loses;
     * otherwise candidate must itself be in the beam. It then wins outright if other is not wholly
     * past source's leading edge, or if the move is horizontal.
     */
    public static boolean isBetterCandidate(int direction, Rect source, Rect candidate, Rect other) {
        boolean isInDirectionBeam = isInDirectionBeam(direction, source, candidate);
        if (isInDirectionBeam(direction, source, other)) {
            return false;
        }
        if (!isInDirectionBeam) {
            return false;
        }
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                    if (source.bottom > other.top) {
                        return true;
                    }
                } else if (source.right > other.left) {
                    return true;
                }
            } else if (source.top < other.bottom) {
                return true;
            }
        } else if (source.left < other.right) {
            return true;
        }
        if (direction == 17 || direction == 66) {
            return true;
        }
        int gapDistance = getGapDistance(direction, source, candidate);
        int farEdge;
        int nearEdge;
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                    farEdge = other.bottom;
                    nearEdge = source.bottom;
                } else {
                    farEdge = other.right;
                    nearEdge = source.right;
                }
            } else {
                farEdge = source.top;
                nearEdge = other.top;
            }
        } else {
            farEdge = source.left;
            nearEdge = other.left;
        }
        // For vertical moves candidate wins only when its gap is below the distance to other's far
        // edge, floored at 1. Example, moving down with source.bottom 100: candidate.top 110 gives
        // a gap of 10 and other.bottom 150 gives 50, so true; candidate.top 200 gives 100, so
        // false.
        return gapDistance < Math.max(1, farEdge - nearEdge);
    }

    /**
     * Both comparisons are inclusive, so edges that only touch count as overlap; horizontal moves
     * need vertical overlap and vertical moves need horizontal overlap.
     */
    public static boolean isInDirectionBeam(int direction, Rect source, Rect dest) {
        if (direction != 17 && direction != 66) {
            if (direction != 33 && direction != 130) {
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            if (dest.right >= source.left && dest.left <= source.right) {
                return true;
            }
        } else if (dest.bottom >= source.top && dest.top <= source.bottom) {
            return true;
        }
        return false;
    }

    /**
     * Moving down, dest is rejected when its top is at or above source's top yet above source's
     * bottom; otherwise its bottom must lie below source's bottom. The other directions mirror
     * this. Example: with source 0..100, dest 50..150 qualifies and dest -10..150 does not.
     */
    public static boolean isInDirection(int direction, Rect source, Rect dest) {
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                    int sourceTop = source.top;
                    int destTop = dest.top;
                    if (sourceTop >= destTop && source.bottom > destTop) {
                        return false;
                    }
                    return source.bottom < dest.bottom;
                }
                int sourceLeft = source.left;
                int destLeft = dest.left;
                if (sourceLeft >= destLeft && source.right > destLeft) {
                    return false;
                }
                return source.right < dest.right;
            }
            int sourceBottom = source.bottom;
            int destBottom = dest.bottom;
            if (sourceBottom <= destBottom && source.top < destBottom) {
                return false;
            }
            return source.top > dest.top;
        }
        int sourceRight = source.right;
        int destRight = dest.right;
        if (sourceRight <= destRight && source.left < destRight) {
            return false;
        }
        return source.left > dest.left;
    }

    /**
     * Measures from source's leading edge to dest's facing edge, clamped to 0 when they overlap;
     * moving right with source.right 100 and dest.left 130 gives 30.
     */
    public static int getGapDistance(int direction, Rect source, Rect dest) {
        int from;
        int to;
        if (direction != 17) {
            if (direction != 33) {
                if (direction != 66) {
                    if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                    from = dest.top;
                    to = source.bottom;
                } else {
                    from = dest.left;
                    to = source.right;
                }
            } else {
                from = source.top;
                to = dest.bottom;
            }
        } else {
            from = source.left;
            to = dest.right;
        }
        return Math.max(0, from - to);
    }

    /**
     * Integer division rounds each half down. Example: source left 0 width 100 and dest left 30
     * width 41 both centre at 50, giving 0.
     */
    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        int sourceStart;
        int sourceHalf;
        int destStart;
        int destHalf;
        if (direction != 17 && direction != 66) {
            if (direction != 33 && direction != 130) {
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            sourceStart = source.left;
            sourceHalf = source.width() / 2;
            destStart = dest.left;
            destHalf = dest.width() / 2;
        } else {
            sourceStart = source.top;
            sourceHalf = source.height() / 2;
            destStart = dest.top;
            destHalf = dest.height() / 2;
        }
        return Math.abs((sourceHalf + sourceStart) - (destHalf + destStart));
    }
}
