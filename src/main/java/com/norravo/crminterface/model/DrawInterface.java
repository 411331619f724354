/*
 * Two update callbacks: one takes no arguments, the other takes a rectangle's x, y, width and
 * height.
 */
package com.norravo.crminterface.model;

public interface DrawInterface {
    void update();

    void update(int x, int y, int width, int height);
}
