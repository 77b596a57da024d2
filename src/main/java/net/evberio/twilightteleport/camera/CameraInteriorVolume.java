/*
 * Turns boxes into a cubic voxel grid and decides how opaque something should look from a solid
 * cell. Each cell holds 0 for empty, 1 for solid (written by fillBox), or 2 for empty cells
 * reached by connectAir's flood fill from a player point. The expected order is reset, then
 * fillBox for each box, then connectAir, then queries through at or rayOpacity. rayOpacity walks
 * the grid cell by cell and uses the connected air and the stored player point to choose between
 * 0, 1 and a distance-based fade.
 */
package net.evberio.twilightteleport.camera;

import java.util.Arrays;

import net.evberio.twilightteleport.TeleportCameraConstants;

public final class CameraInteriorVolume {
    private final int size;
    private final double cellSize;
    /**
     * Cell states stored x-fastest (see index), with size³ entries.
     */
    private final byte[] cells;
    /**
     * Breadth-first work list for connectAir; each cell is queued at most once, so one slot per
     * cell is enough.
     */
    private final int[] queue;
    /**
     * Grid origin, the low corner of cell (0,0,0), set by reset.
     */
    private double minX;
    private double minY;
    private double minZ;
    /**
     * Point used by the last successful connectAir; playerSideVisible casts toward it.
     */
    private double playerAirX;
    private double playerAirY;
    private double playerAirZ;

    public CameraInteriorVolume(int size, double cellSize) {
        if (!(size > 0 && cellSize > 0.0)) {
            throw new IllegalArgumentException("Invalid volume");
        }
        this.size = size;
        this.cellSize = cellSize;
        // multiplyExact throws ArithmeticException rather than wrapping when size³ exceeds the int
        // range.
        this.cells = new byte[Math.multiplyExact(Math.multiplyExact(size, size), size)];
        this.queue = new int[this.cells.length];
    }

    /**
     * Moves the grid and clears every cell to empty; the stored player point is left unchanged.
     */
    public void reset(double minX, double minY, double minZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        Arrays.fill(this.cells, (byte) 0);
    }

    /**
     * Marks as solid every cell the box overlaps even partly. The low end is floored and the high
     * end ceiled, and each is clamped to 0..size. Example with origin 0 and cellSize 0.5: x from
     * 0.2 to 0.7 gives cells 0 and 1. Each x row is contiguous in the array, so one fill covers
     * each (y, z) row.
     */
    public void fillBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        int x0 = low(minX, this.minX);
        int y0 = low(minY, this.minY);
        int z0 = low(minZ, this.minZ);
        int x1 = high(maxX, this.minX);
        int y1 = high(maxY, this.minY);
        int z1 = high(maxZ, this.minZ);
        for (int z = z0; z < z1; z++) {
            for (int y = y0; y < y1; y++) {
                Arrays.fill(this.cells, index(x0, y, z), index(x1, y, z), (byte) 1);
            }
        }
    }

    /**
     * Turns connected air back to empty and keeps solid cells.
     */
    public void clearConnectedAir() {
        for (int index = 0; index < this.cells.length; index++) {
            if (this.cells[index] == 2) {
                this.cells[index] = 0;
            }
        }
    }

    /**
     * Floods from the cell holding (x, y, z) through face-adjacent empty cells, marking them 2.
     * Earlier marks are cleared first. If the seed cell is outside the grid or not empty, nothing
     * is marked and the stored player point stays unchanged.
     */
    public void connectAir(double x, double y, double z) {
        clearConnectedAir();
        int seedX = cell(x, this.minX);
        int seedY = cell(y, this.minY);
        int seedZ = cell(z, this.minZ);
        if (!inBounds(seedX, seedY, seedZ)) {
            return;
        }
        int seed = index(seedX, seedY, seedZ);
        if (this.cells[seed] != 0) {
            return;
        }

        this.playerAirX = x;
        this.playerAirY = y;
        this.playerAirZ = z;
        int head = 0;
        int tail = 1;
        this.queue[head] = seed;
        // The seed is marked before the loop so it is never queued twice.
        this.cells[seed] = 2;
        while (head < tail) {
            int index = this.queue[head++];
            // Decodes the flat index back to x, y and z. Neighbors are bounds-checked on these
            // coordinates so a step never wraps into the next row.
            int cx = index % this.size;
            int cy = (index / this.size) % this.size;
            int cz = index / (this.size * this.size);
            if (cx > 0) tail = enqueue(index - 1, tail);
            if (cx + 1 < this.size) tail = enqueue(index + 1, tail);
            if (cy > 0) tail = enqueue(index - this.size, tail);
            if (cy + 1 < this.size) tail = enqueue(index + this.size, tail);
            if (cz > 0) tail = enqueue(index - this.size * this.size, tail);
            if (cz + 1 < this.size) tail = enqueue(index + this.size * this.size, tail);
        }
    }

    /**
     * Marking before queuing keeps each cell in the queue at most once.
     */
    private int enqueue(int index, int tail) {
        if (this.cells[index] == 0) {
            this.cells[index] = 2;
            this.queue[tail++] = index;
        }
        return tail;
    }

    public int at(double x, double y, double z) {
        int cx = cell(x, this.minX);
        int cy = cell(y, this.minY);
        int cz = cell(z, this.minZ);
        // Positions outside the grid read as empty.
        return inBounds(cx, cy, cz) ? this.cells[index(cx, cy, cz)] : 0;
    }

    public boolean contains(double x, double y, double z) {
        return inBounds(cell(x, this.minX), cell(y, this.minY), cell(z, this.minZ));
    }

    public record Point(double x, double y, double z) {}

    /**
     * Picks a flood seed. If the player position is in the grid, that position is used. Otherwise
     * the seed lies on the line from the eye toward the player, stopped INTERIOR_SEED_INSET_SCALE
     * cells short of where that line leaves the grid, with the distance floored at 0. If eye and
     * player coincide or the distance is not finite, the eye itself is returned.
     */
    public Point playerSeed(double eyeX, double eyeY, double eyeZ,
                            double playerX, double playerY, double playerZ) {
        if (contains(playerX, playerY, playerZ)) {
            return new Point(playerX, playerY, playerZ);
        }
        double dx = playerX - eyeX;
        double dy = playerY - eyeY;
        double dz = playerZ - eyeZ;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 0.0 && Double.isFinite(length)) {
            dx /= length;
            dy /= length;
            dz /= length;
            double exit = Math.max(0.0, exitDistance(eyeX, eyeY, eyeZ, dx, dy, dz)
                    - this.cellSize * TeleportCameraConstants.INTERIOR_SEED_INSET_SCALE);
            return new Point(eyeX + dx * exit, eyeY + dy * exit, eyeZ + dz * exit);
        }
        return new Point(eyeX, eyeY, eyeZ);
    }

    /**
     * Returns 0 unless the origin is in a solid cell, and 1 for a zero or non-finite direction.
     * Otherwise it steps along the ray cell by cell. Reaching empty or out-of-grid space gives 1.
     * Reaching connected air gives 0 only if that air has a clear line to the player point.
     * Running past the limit gives the fade for maxDistance.
     */
    public double rayOpacity(double originX, double originY, double originZ,
                             double dirX, double dirY, double dirZ, double maxDistance) {
        if (at(originX, originY, originZ) != 1) {
            return 0.0;
        }
        double directionLength = Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        if (!(directionLength > 0.0) || !Double.isFinite(directionLength)) {
            return 1.0;
        }
        dirX /= directionLength;
        dirY /= directionLength;
        dirZ /= directionLength;
        // The walk stops at maxDistance or one cell past where the ray leaves the grid, whichever
        // is nearer.
        double rayLimit = Math.min(maxDistance, exitDistance(originX, originY, originZ, dirX, dirY, dirZ) + this.cellSize);

        int x = cell(originX, this.minX);
        int y = cell(originY, this.minY);
        int z = cell(originZ, this.minZ);
        int stepX = dirX > 0.0 ? 1 : dirX < 0.0 ? -1 : 0;
        int stepY = dirY > 0.0 ? 1 : dirY < 0.0 ? -1 : 0;
        int stepZ = dirZ > 0.0 ? 1 : dirZ < 0.0 ? -1 : 0;
        // nextX/Y/Z hold the ray distance to the next face on each axis, and deltaX/Y/Z the
        // distance needed to cross one whole cell. Axes the ray does not move along stay infinite.
        double nextX = nextBoundary(originX, this.minX, x, dirX);
        double nextY = nextBoundary(originY, this.minY, y, dirY);
        double nextZ = nextBoundary(originZ, this.minZ, z, dirZ);
        double deltaX = stepX == 0 ? Double.POSITIVE_INFINITY : this.cellSize / Math.abs(dirX);
        double deltaY = stepY == 0 ? Double.POSITIVE_INFINITY : this.cellSize / Math.abs(dirY);
        double deltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : this.cellSize / Math.abs(dirZ);

        while (true) {
            int state = inBounds(x, y, z) ? this.cells[index(x, y, z)] : 0;
            if (state == 2) return playerSideVisible(x, y, z) ? 0.0 : 1.0;
            if (state == 0) return 1.0;
            double boundary = Math.min(nextX, Math.min(nextY, nextZ));
            // The fade uses maxDistance, not the distance actually walked.
            if (boundary > rayLimit) return distanceOpacity(maxDistance);
            // Every axis whose face lies at the boundary steps together, so a ray through an edge
            // or corner moves diagonally.
            if (nextX <= boundary) {
                x += stepX;
                nextX += deltaX;
            }
            if (nextY <= boundary) {
                y += stepY;
                nextY += deltaY;
            }
            if (nextZ <= boundary) {
                z += stepZ;
                nextZ += deltaZ;
            }
        }
    }

    /**
     * Walks from the center of cell (x, y, z) toward the stored player point. It returns true only
     * if every cell passed is connected air up to the point's distance, and false as soon as a
     * non-air or out-of-grid cell is reached. A zero distance returns true.
     */
    private boolean playerSideVisible(int x, int y, int z) {
        double centerX = this.minX + (x + 0.5) * this.cellSize;
        double centerY = this.minY + (y + 0.5) * this.cellSize;
        double centerZ = this.minZ + (z + 0.5) * this.cellSize;
        double dx = this.playerAirX - centerX;
        double dy = this.playerAirY - centerY;
        double dz = this.playerAirZ - centerZ;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (!(distance > 0.0)) {
            return true;
        }
        dx /= distance;
        dy /= distance;
        dz /= distance;
        int stepX = dx > 0.0 ? 1 : dx < 0.0 ? -1 : 0;
        int stepY = dy > 0.0 ? 1 : dy < 0.0 ? -1 : 0;
        int stepZ = dz > 0.0 ? 1 : dz < 0.0 ? -1 : 0;
        double nextX = nextBoundary(centerX, this.minX, x, dx);
        double nextY = nextBoundary(centerY, this.minY, y, dy);
        double nextZ = nextBoundary(centerZ, this.minZ, z, dz);
        double deltaX = stepX == 0 ? Double.POSITIVE_INFINITY : this.cellSize / Math.abs(dx);
        double deltaY = stepY == 0 ? Double.POSITIVE_INFINITY : this.cellSize / Math.abs(dy);
        double deltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : this.cellSize / Math.abs(dz);

        while (inBounds(x, y, z) && this.cells[index(x, y, z)] == 2) {
            double boundary = Math.min(nextX, Math.min(nextY, nextZ));
            if (boundary >= distance) {
                return true;
            }
            if (nextX <= boundary) {
                x += stepX;
                nextX += deltaX;
            }
            if (nextY <= boundary) {
                y += stepY;
                nextY += deltaY;
            }
            if (nextZ <= boundary) {
                z += stepZ;
                nextZ += deltaZ;
            }
        }
        return false;
    }

    /**
     * Distance along a unit direction to the cell's next face. Example: origin 0, cellSize 0.5,
     * cell 1, position 0.6 and direction +1 give the face at 1.0, so the result is 0.4.
     */
    private double nextBoundary(double position, double minimum, int cell, double direction) {
        if (direction == 0.0) {
            return Double.POSITIVE_INFINITY;
        }
        double boundary = minimum + (cell + (direction > 0.0 ? 1 : 0)) * this.cellSize;
        return (boundary - position) / direction;
    }

    /**
     * Smoothstep from 0 at INTERIOR_DISTANCE_START to 1 at INTERIOR_DISTANCE_END, clamped outside
     * that range.
     */
    public static double distanceOpacity(double distance) {
        double t = (distance - TeleportCameraConstants.INTERIOR_DISTANCE_START)
                / (TeleportCameraConstants.INTERIOR_DISTANCE_END - TeleportCameraConstants.INTERIOR_DISTANCE_START);
        t = Math.max(0.0, Math.min(1.0, t));
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Takes the smallest distance along the direction to the grid's outer face on each axis the
     * ray moves along. For a point inside the grid, this is where the ray leaves it. The result is
     * infinity if no component exceeds the epsilon.
     */
    private double exitDistance(double x, double y, double z, double dx, double dy, double dz) {
        double distance = Double.POSITIVE_INFINITY;
        if (Math.abs(dx) > TeleportCameraConstants.INTERIOR_GEOMETRY_EPSILON) {
            distance = Math.min(distance, ((dx > 0.0 ? this.minX + this.size * this.cellSize : this.minX) - x) / dx);
        }
        if (Math.abs(dy) > TeleportCameraConstants.INTERIOR_GEOMETRY_EPSILON) {
            distance = Math.min(distance, ((dy > 0.0 ? this.minY + this.size * this.cellSize : this.minY) - y) / dy);
        }
        if (Math.abs(dz) > TeleportCameraConstants.INTERIOR_GEOMETRY_EPSILON) {
            distance = Math.min(distance, ((dz > 0.0 ? this.minZ + this.size * this.cellSize : this.minZ) - z) / dz);
        }
        return distance;
    }

    public double playerAirX() { return this.playerAirX; }
    public double playerAirY() { return this.playerAirY; }
    public double playerAirZ() { return this.playerAirZ; }
    /**
     * Returns the backing array, so writes through it change this volume.
     */
    public byte[] cells() { return this.cells; }
    public int size() { return this.size; }
    public double cellSize() { return this.cellSize; }
    public double minX() { return this.minX; }
    public double minY() { return this.minY; }
    public double minZ() { return this.minZ; }

    private int cell(double value, double origin) {
        // The floor maps points below the origin to negative cells; for example, value 0.6, origin
        // 0 and cellSize 0.5 give cell 1.
        return (int) Math.floor((value - origin) / this.cellSize);
    }

    private int low(double value, double origin) {
        return Math.max(0, Math.min(this.size, cell(value, origin)));
    }

    private int high(double value, double origin) {
        return Math.max(0, Math.min(this.size, (int) Math.ceil((value - origin) / this.cellSize)));
    }

    /**
     * x varies fastest, then y, then z, matching the decoding in connectAir.
     */
    private int index(int x, int y, int z) {
        return (z * this.size + y) * this.size + x;
    }

    private boolean inBounds(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < this.size && y < this.size && z < this.size;
    }
}
