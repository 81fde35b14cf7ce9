package com.fenrelia.crop.model;

/** A piece of an image: its left, top, width and height in pixels. */
public class Rectangle {
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    private Rectangle(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Rectangle buildRectangle(double x, double y, double width, double height) {
        return new Rectangle(x, y, width, height);
    }
}
