/*
 * Keeps a pool of 24 particles: each spawn() call starts up to eight in the next free slots, each
 * given the next of eight directions in rotation. animate() draws every live particle, moves it,
 * and frees it after ten calls. Positions are stored in 1/16 pixel units, so a speed of 50 moves
 * about 3 px per call, and the diagonal 35s roughly match that speed. sprite must be set before
 * animate draws.
 */
package app.battle;

import app.ui.App;
import game.platform.Bitmap;

final class ParticleBurst {
    private static byte[] dirX = {0, 50, 0, -50, 35, -35, -35, 35};
    private static byte[] dirY = {-50, 0, 50, 0, 35, 35, -35, -35};
    // positions are kept in 1/16 pixel units
    private int[][] positions = new int[24][2];
    private int[][] velocities = new int[24][2];
    int[] lives = new int[24];
    Bitmap sprite;
    /**
     * Kept across spawns, so a burst cut short by full slots continues the rotation in the next
     * one.
     */
    private int nextDir = 0;
    int spawned = 0;

    public final void spawn(int x, int y) {
        int count = 0;
        for (int slot = 0; slot < 24; ++slot) {
            if (this.lives[slot] == 0) {
                this.positions[slot][0] = x << 4;
                this.positions[slot][1] = y << 4;
                this.velocities[slot][0] = dirX[this.nextDir];
                this.velocities[slot][1] = dirY[this.nextDir];
                this.lives[slot] = 1;
                this.nextDir = (this.nextDir + 1) % 8;
                if (++count == 8) {
                    // Counts only bursts that got all eight particles.
                    ++this.spawned;
                    return;
                }
            }
        }

    }

    public final void animate() {
        for (int i = 0; i < 24; ++i) {
            if (this.lives[i] > 0) {
                // Drawn before moving, so the first frame shows the spawn point.
                App.painter.drawImage(this.sprite, this.positions[i][0] >> 4, this.positions[i][1] >> 4, 3);
                this.positions[i][0] += this.velocities[i][0];
                this.positions[i][1] += this.velocities[i][1];
                this.lives[i]++;
                if (this.lives[i] > 10) {
                    this.lives[i] = 0;
                }
            }
        }

    }
}
