/*
 * Builds and stores a shared list of 31 shapes scaled to a given width and height, then hands them
 * out by index. initPaths must run before getPath, and again whenever the size changes, because
 * each call replaces the whole list. Coordinates are fractions of width and height, so 0.5f * 300
 * puts a split at x = 150. None of the contours is closed explicitly; filling them closes them
 * implicitly.
 */
package com.template.photoeditortsua.helper;

import android.graphics.Path;

import java.util.ArrayList;

public class PathHelper {

    /**
     * Static and shared by every caller; null until the first initPaths call.
     */
    private static ArrayList<Path> mPaths;

    public static void initPaths(int width, int height) {
        mPaths = new ArrayList<>();

        // Index 0 is an empty path that covers no area.
        mPaths.add(new Path());

        // Indices 1-4 are halves: left, right, top and bottom, each a rectangle traced clockwise
        // from its top-left corner.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0.5f * width, 0);
        path.lineTo(0.5f * width, height);
        path.lineTo(0, height);
        mPaths.add(path);

        Path path1 = new Path();
        path1.moveTo(0.5f * width, 0);
        path1.lineTo(width, 0);
        path1.lineTo(width, height);
        path1.lineTo(0.5f * width, height);
        mPaths.add(path1);

        Path path2 = new Path();
        path2.moveTo(0, 0);
        path2.lineTo(width, 0);
        path2.lineTo(width, 0.5f * height);
        path2.lineTo(0, 0.5f * height);
        mPaths.add(path2);

        Path path3 = new Path();
        path3.moveTo(0, 0.5f * height);
        path3.lineTo(width, 0.5f * height);
        path3.lineTo(width, height);
        path3.lineTo(0, height);
        mPaths.add(path3);

        // Indices 5-12: triangles from corners, edges and midpoints; 9 is a triangle pointing up
        // with its apex at the top centre.
        Path path4 = new Path();
        // Indices 5 and 6 split the rectangle along the diagonal from top-right to bottom-left,
        // with 5 below it and 6 above. Indices 7 and 8 split it along the top-left to bottom-right
        // diagonal, with 7 below and 8 above.
        path4.moveTo(width, 0);
        path4.lineTo(width, height);
        path4.lineTo(0, height);
        mPaths.add(path4);

        Path path5 = new Path();
        path5.moveTo(0, 0);
        path5.lineTo(width, 0);
        path5.lineTo(0, height);
        mPaths.add(path5);

        Path path6 = new Path();
        path6.moveTo(0, 0);
        path6.lineTo(width, height);
        path6.lineTo(0, height);
        mPaths.add(path6);

        Path path7 = new Path();
        path7.moveTo(0, 0);
        path7.lineTo(width, 0);
        path7.lineTo(width, height);
        mPaths.add(path7);

        Path path8 = new Path();
        path8.moveTo(0, height);
        path8.lineTo(0.5f * width, 0);
        path8.lineTo(width, height);
        mPaths.add(path8);

        Path path9 = new Path();
        // Index 10 mirrors 9, with its apex at the bottom centre. Index 11 has its base on the
        // left edge and its apex at the right-edge midpoint, and 12 is the reverse.
        path9.moveTo(0, 0);
        path9.lineTo(width, 0);
        path9.lineTo(0.5f * width, height);
        mPaths.add(path9);

        Path path10 = new Path();
        path10.moveTo(0, 0);
        path10.lineTo(width, 0.5f * height);
        path10.lineTo(0, height);
        mPaths.add(path10);

        Path path11 = new Path();
        path11.moveTo(width, 0);
        path11.lineTo(width, height);
        path11.lineTo(0, 0.5f * height);
        mPaths.add(path11);

        // Indices 13-16 trace through an edge midpoint, giving self-crossing shapes whose filled
        // area depends on the path fill type.
        Path path12 = new Path();
        path12.moveTo(0, 0);
        path12.lineTo(0, height);
        path12.lineTo(0.5f * width, 0);
        path12.lineTo(width, height);
        path12.lineTo(width, 0);
        mPaths.add(path12);

        Path path13 = new Path();
        path13.moveTo(0, 0);
        path13.lineTo(0, height);
        path13.lineTo(width, height);
        path13.lineTo(width, 0);
        path13.lineTo(0.5f * width, height);
        mPaths.add(path13);

        Path path14 = new Path();
        path14.moveTo(0, 0);
        path14.lineTo(width, 0);
        path14.lineTo(width, height);
        path14.lineTo(0, height);
        path14.lineTo(width, 0.5f * height);
        mPaths.add(path14);

        Path path15 = new Path();
        path15.moveTo(0, 0);
        path15.lineTo(width, 0);
        path15.lineTo(0, 0.5f * height);
        path15.lineTo(width, height);
        path15.lineTo(0, height);
        mPaths.add(path15);

        // Indices 17-22: vertical thirds left to right, then horizontal thirds bottom, middle,
        // top.
        Path path16 = new Path();
        path16.moveTo(0, 0);
        path16.lineTo(0.333f * width, 0);
        path16.lineTo(0.333f * width, height);
        path16.lineTo(0, height);
        mPaths.add(path16);

        Path path17 = new Path();
        path17.moveTo(0.333f * width, 0);
        path17.lineTo(0.667f * width, 0);
        path17.lineTo(0.667f * width, height);
        path17.lineTo(0.333f * width, height);
        mPaths.add(path17);

        Path path18 = new Path();
        path18.moveTo(0.667f * width, 0);
        path18.lineTo(width, 0);
        path18.lineTo(width, height);
        path18.lineTo(0.667f * width, height);
        mPaths.add(path18);

        Path path19 = new Path();
        path19.moveTo(0, 0.667f * height);
        path19.lineTo(width, 0.667f * height);
        path19.lineTo(width, height);
        path19.lineTo(0, height);
        mPaths.add(path19);

        Path path20 = new Path();
        path20.moveTo(0, 0.333f * height);
        path20.lineTo(width, 0.333f * height);
        path20.lineTo(width, 0.667f * height);
        path20.lineTo(0, 0.667f * height);
        mPaths.add(path20);

        Path path21 = new Path();
        path21.moveTo(0, 0);
        path21.lineTo(width, 0);
        path21.lineTo(width, 0.333f * height);
        path21.lineTo(0, 0.333f * height);
        mPaths.add(path21);

        Path path22 = new Path();
        // Indices 23-25 cut the rectangle into three diagonal strips: 23 is the bottom-left
        // triangle, 24 the band between, and 25 the top-right triangle, and each triangle shares
        // its long edge with the band. For a 300x300 view the band's edges run from (100, 0) to
        // (300, 200) and from (200, 300) to (0, 100), taking 0.333 and 0.667 of 300 as about 100
        // and 200.
        path22.moveTo(0, height);
        path22.lineTo(0.667f * width, height);
        path22.lineTo(0, 0.333f * height);
        mPaths.add(path22);

        Path path23 = new Path();
        path23.moveTo(0, 0);
        path23.lineTo(0.333f * width, 0);
        path23.lineTo(width, 0.667f * height);
        path23.lineTo(width, height);
        path23.lineTo(0.667f * width, height);
        path23.lineTo(0, 0.333f * height);
        mPaths.add(path23);

        Path path24 = new Path();
        path24.moveTo(0.333f * width, 0);
        path24.lineTo(width, 0);
        path24.lineTo(width, 0.667f * height);
        mPaths.add(path24);

        Path path25 = new Path();
        // Indices 26-28 form the mirrored set: 26 is the top-left triangle, 27 the band running
        // from the top-right corner to the bottom-left, and 28 the bottom-right triangle.
        path25.moveTo(0, 0);
        path25.lineTo(0.667f * width, 0);
        path25.lineTo(0, 0.667f * height);
        mPaths.add(path25);

        Path path26 = new Path();
        path26.moveTo(0.67f*width, 0);
        path26.lineTo(width, 0);
        path26.lineTo(width, 0.333f*height);
        path26.lineTo(0.333f*width, height);
        path26.lineTo(0, height);
        path26.lineTo(0, 0.667f*height);
        mPaths.add(path26);

        Path path27 = new Path();
        path27.moveTo(width, 0.333f*height);
        path27.lineTo(width, height);
        path27.lineTo(0.333f*width, height);
        mPaths.add(path27);

        Path path28 = new Path();
        // Index 29 is a diamond through the four edge midpoints.
        path28.moveTo(0.5f*width, 0);
        path28.lineTo(width, 0.5f*height);
        path28.lineTo(0.5f*width, height);
        path28.lineTo(0, 0.5f*height);
        mPaths.add(path28);

        Path path29 = new Path();
        // Index 30 is a centred circle whose radius is half the width only, so it fits a square
        // view exactly. For 400x300 the radius is 200, and the circle runs 50 past the top and
        // bottom edges.
        path29.addCircle(0.5f*width, 0.5f*height, 0.5f*width, Path.Direction.CW);
        mPaths.add(path29);
    }

    /**
     * Throws if initPaths has not run (null list) or the index is outside 0-30.
     */
    public static Path getPath(int index) {
        // Returns the stored instance itself, so any change a caller makes to it persists until
        // the next initPaths.
        return mPaths.get(index);
    }
}
