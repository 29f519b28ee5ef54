/*
 * Lets an avatar aim a throw and then shows it. In mode 1, update() moves the aim arc's end with
 * the arrow keys and hit-tests scene entities under it. draw() shows crawling dots, and select()
 * sends a throw at the target found. show() loads arrow images and enters mode 2, where draw()
 * flies an arrow along the arc. tick() raises the floating text and ends the display after 15 s.
 * focusOn() aims at an entity by id and then calls show(), pausing the owner.
 */
package app.battle;

import app.battle.MiniGame.Arc;
import app.battle.avatar.Avatar;
import app.battle.avatar.GameFlags;
import app.battle.avatar.Tile;
import app.cache.Dialog;
import app.cache.Popup;
import app.farm.scene.SceneManager;
import app.farm.scene.SceneUtil;
import app.net.GameHelper;
import app.shop.item.StoreItem;
import app.ui.App;
import app.ui.effects.FloatingText;
import game.platform.Bitmap;
import ui.render.PackedImageLoader;

public final class ThrowAimer {
    private Arc aimPath;
    private Avatar owner;
    private Tile target;
    private int mode = 1;
    private int aimTick;
    private Bitmap[] arrowFrames = new Bitmap[4];
    private String text;
    private long openedAt;
    private int style = 1;
    private int lastStyle = 1;
    public static int lastId;

    public ThrowAimer(Avatar owner) {
        this.owner = owner;
        // Starts 10 px in front of the owner and 25 px up, ending 70 px in front and 10 px up;
        // ctrl is filled in later by update or focusOn.
        this.aimPath = new Arc(owner.originX + 10 * owner.facing, owner.originY - 25, 0, 0, owner.originX + 70 * owner.facing, owner.originY - 10);
        this.aimTick = 0;
    }

    public final void draw() {
        if (this.mode == 1) {
            App.painter.setColor(16777215);

            for (int i = 0; i < 10; ++i) {
                // Dots sit 8 apart along 0..79 and the offset advances every 2 ticks with a cycle
                // of 8, so they crawl toward the end. For example, i = 9 at aimTick 14 gives 79.
                int[] point = this.aimPath.pointAlong((i << 3) + (this.aimTick >> 1) % 8);
                App.painter.fillRect(point[0] - 1, point[1] - 1, 2, 2);
            }

            App.painter.fillRect(this.aimPath.endX - 1, this.aimPath.endY - 1, 3, 3);
            return;
        }

        int progress;
        // progress runs 0..49 in steps of 3, so the arrow flies for values below 40 and rests at
        // the end for the rest. aimTick 14 gives 42, which is at the end.
        if ((progress = this.aimTick * 3 % 50) < 40) {
            int[] point = this.aimPath.pointAt(progress);
            if (this.style == 1) {
                App.painter.drawImage(this.arrowFrames[0], point[0], point[1], 3);
                return;
            }

            // Style 2 steps images by flight progress: 0..9 uses 0, 10..19 uses 1, and 20..39 uses
            // 2 after clamping. The rest frame uses 3.
            App.painter.drawImage(this.arrowFrames[SceneUtil.clamp(progress / 10, 0, 2)], point[0], point[1], 3);
            return;
        }

        if (this.style == 1) {
            App.painter.drawImage(this.arrowFrames[0], this.aimPath.endX, this.aimPath.endY, 3);
            return;
        }

        App.painter.drawImage(this.arrowFrames[3], this.aimPath.endX, this.aimPath.endY, 3);
    }

    public final void update() {
        if (this.mode == 1) {
            // The end moves 4 px per tick within about 245 px above to 205 px below the owner and
            // 240 px either side.
            if (GameFlags.keysDown[GameFlags.KEY_UP] && this.aimPath.endY > this.owner.originY - 245) {
                this.aimPath.endY -= 4;
            }

            if (GameFlags.keysDown[GameFlags.KEY_DOWN] && this.aimPath.endY < this.owner.originY + 205) {
                this.aimPath.endY += 4;
            }

            if (GameFlags.keysDown[GameFlags.KEY_LEFT]) {
                if (this.aimPath.endX > this.owner.originX - 240) {
                    this.aimPath.endX -= 4;
                }

                // When the end comes within 40 px of a right-facing start, the owner turns left
                // and the arc restarts 10 px left of it, 40 px long. The right-key branch mirrors
                // this.
                if (this.owner.facing == 1 && this.aimPath.endX < this.aimPath.startX + 40) {
                    this.owner.facing = -1;
                    this.aimPath.startX = this.owner.originX - 10;
                    this.aimPath.endX = this.aimPath.startX - 40;
                }
            }

            if (GameFlags.keysDown[GameFlags.KEY_RIGHT]) {
                if (this.aimPath.endX < this.owner.originX + 240) {
                    this.aimPath.endX += 4;
                }

                if (this.owner.facing == -1 && this.aimPath.endX > this.aimPath.startX - 40) {
                    this.owner.facing = 1;
                    this.aimPath.startX = this.owner.originX + 10;
                    this.aimPath.endX = this.aimPath.startX + 40;
                }
            }

            this.aimPath.ctrlX = this.aimPath.startX + this.aimPath.endX >> 1;
            // The control is raised above the midpoint: start and end at y 100 give (200 - 55) >>
            // 1 = 72, 28 px higher.
            this.aimPath.ctrlY = this.aimPath.startY + this.aimPath.endY - 55 >> 1;
            if (this.mode == 1) {
                int index = SceneManager.entities.size();

                while (true) {
                    // No entity under the end point clears the target, so select sends nothing.
                    if (--index < 0) {
                        this.target = null;
                        SceneManager.pendingTarget = null;
                        GameFlags.throwScreen.middleEvent = null;
                        return;
                    }

                    try {
                        Tile tile = (Tile) SceneManager.entities.elementAt(index);
                        // Only kinds 1 and 2 are targetable. Scanning from the end means the
                        // highest-index match wins. An index that vanished because the list shrank
                        // is skipped by the catch.
                        if (tile.kind != 2 && tile.kind != 1 || !tile.contains(this.aimPath.endX, this.aimPath.endY)) {
                            continue;
                        }

                        this.target = tile;
                        SceneManager.pendingTarget = tile;
                        GameFlags.throwScreen.middleEvent = GameFlags.throwKey;
                        return;
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }
                }
            }
        }

    }

    public final void tick() {
        ++this.aimTick;
        if (this.mode == 2) {
            // Tick 14 starts the floating text once, only when the text is non-empty.
            if (this.aimTick == 14 && this.text != null && this.text.length() > 0) {
                FloatingText floating;
                (floating = new FloatingText(this.target, this.text, null, null)).start();
                Popup.effects.addElement(floating);
            }

            // 15 s after show, a local owner goes back to aiming mode and GameFlags are reset.
            // Other owners are unpaused and lose this aimer.
            if (System.currentTimeMillis() - this.openedAt > 15000L) {
                if (this.owner.local) {
                    this.reset();
                    GameFlags.resetFlags();
                    return;
                }

                this.owner.setPaused(false);
                this.owner.aimer = null;
            }

        }
    }

    public final void reset() {
        this.mode = 1;
        this.target = null;
    }

    public final void select() {
        if (this.target != null) {
            Dialog.showDefaultMessage();
            // The kind decides which id is sent and recorded in lastId.
            if (this.target.kind == 1) {
                lastId = ((Avatar) this.target).playerId;
                GameHelper.sendThrow(lastId, this.aimPath.endX, this.aimPath.endY);
            } else {
                lastId = ((StoreItem) this.target).itemId;
                GameHelper.sendThrow(lastId, this.aimPath.endX, this.aimPath.endY);
            }
        }

    }

    public final void show(int newStyle, String newText) {
        this.style = newStyle;
        PackedImageLoader.setResourceName("/profile.dat");
        if (newStyle == 2) {
            // lastStyle holds the style passed to the previous show, so frames reload the first time
            // or when the style changes to 2.
            if (this.arrowFrames[0] == null || newStyle != this.lastStyle) {
                this.arrowFrames[0] = PackedImageLoader.loadImage(3);
                this.arrowFrames[1] = PackedImageLoader.loadImage(4);
                this.arrowFrames[2] = PackedImageLoader.loadImage(5);
                this.arrowFrames[3] = PackedImageLoader.loadImage(6);
            }
        } else {
            // Picks one image by slope, comparing the end's height with the start (25 px above the
            // owner) against a quarter of the horizontal distance. With distance 80 the threshold
            // is 20, so dy 30 chooses image 2, dy -30 image 1, and dy 10 image 0.
            int distance = SceneUtil.abs(this.aimPath.endX - this.owner.originX);
            int dy;
            if ((dy = this.aimPath.endY - (this.owner.originY - 25)) > 0) {
                if (dy > distance >> 2) {
                    this.arrowFrames[0] = PackedImageLoader.loadImage(2);
                } else {
                    this.arrowFrames[0] = PackedImageLoader.loadImage(0);
                }
            } else if (-dy > distance >> 2) {
                this.arrowFrames[0] = PackedImageLoader.loadImage(1);
            } else {
                this.arrowFrames[0] = PackedImageLoader.loadImage(0);
            }

            // Ending left of the owner mirrors the chosen image.
            if (this.aimPath.endX < this.owner.originX) {
                this.arrowFrames[0] = SceneUtil.mirrorImage(this.arrowFrames[0]);
            }
        }

        this.lastStyle = newStyle;
        this.text = newText;
        this.mode = 2;
        this.aimTick = 0;
        // Starts the 15 s display timeout checked in tick.
        this.openedAt = System.currentTimeMillis();
    }

    public final void focusOn(int id, int newStyle, String newText) {
        int i = SceneManager.entities.size();

        while (true) {
            if (--i < 0) {
                this.owner.aimer = null;
                return;
            }

            try {
                Tile tile = (Tile) SceneManager.entities.elementAt(i);
                // The kind check runs before each cast, so a store item is matched by itemId and
                // an avatar by playerId.
                if ((tile.kind != 2 || ((StoreItem) tile).itemId != id)
                        && (tile.kind != 1 || ((Avatar) tile).playerId != id)) {
                    continue;
                }

                this.target = tile;
                // Aims at the entity's origin x and centre y, turns the owner toward it and
                // rebuilds start and ctrl; startY is kept.
                this.aimPath.endX = tile.originX;
                this.aimPath.endY = tile.centerY;
                this.owner.faceTowards(this.aimPath.endX);
                this.aimPath.startX = this.owner.originX + 10 * this.owner.facing;
                this.aimPath.ctrlX = this.aimPath.startX + this.aimPath.endX >> 1;
                this.aimPath.ctrlY = this.aimPath.startY + this.aimPath.endY - 55 >> 1;
                this.owner.setPaused(true);
                this.show(newStyle, newText);
                return;
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
        }
    }
}
