/*
 * Plain data holder with no methods, whose package-visible fields hold position, motion, size,
 * colour, state flags, counters and scene2d widgets for one object. Every field except pos starts
 * at its Java default (zero, false or null).
 */
package com.pelviza.flashlight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

public class GameObject {
  float x, y, xStart, yStart, height, width, size, place, blue, green, red, alpha, angleStep;
  boolean move, remove, found, left, right, up, down, pressed, visible, selected, drop, hit, killed, start;
  String name, textUser, textScores, textTime, textPlace, dir;
  int type, frames, frame, xp, yp, delay, number, pause, direction, rnd, rnd2, row, col, cell, cellPre, score, id, set, lw, dx, dy, count, count2, rh, rw, countMove, countMoveMax, countActive, shape;
  float posX, posY, cx, cy, angle, speedSpin;
  float velX, velY, speed, jump, forceX, forceY;
  Image img;
  Label lbl;
  Color color;
  boolean active, connected, checkDelete;
  /**
   * Starts empty and non-null, so callers can add points without creating the list first.
   */
  Array<Vector2> pos = new Array<Vector2>();
  Button btn;
  float radius;
}
