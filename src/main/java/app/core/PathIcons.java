/*
 * Draws a fixed set of vector icons onto a Canvas the caller supplies, using the caller's Paint.
 * Each static method builds a new Path from hard-coded coordinates, sets the winding fill rule and
 * makes one drawPath call. Nothing is scaled, cached or shared between calls, so the caller must
 * transform the canvas to the wanted size and choose fill or stroke through the Paint first. Most
 * icons lie roughly in an 8–105 unit square, while drawSearchIcon spans about 1900 units and
 * reaches above the origin. Holes are made by tracing inner outlines in the opposite direction to
 * the outer ones.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.activity.IconPaths;

/**
 * Holds only static drawing methods, so it is used through the class name and, being abstract,
 * cannot be instantiated directly.
 */
public abstract class PathIcons
{

    /** <b>ОТРИСОВЩИК ИКОНОК; ИКОНКА ПОГРУЗКИ</b> */
    public static void drawPersonIcon (Canvas canvas, Paint paint)
    {
        // A new Path is built on every call, so each call allocates and rebuilds the whole
        // outline; callers drawing often may prefer to cache the result of the drawing rather than
        // call this per frame.
        Path iconPath = new Path();
        // The horizontal strokes are 6 units thick (84 to 90) with half-round ends of radius 3;
        // the 1.7 control offsets come from 3 × 0.552 ≈ 1.66, the usual cubic factor for a quarter
        // circle.
        iconPath.moveTo(89,60); iconPath.lineTo(89,84); iconPath.lineTo(97,84); iconPath.cubicTo(98.7f,84,100,85.3f,100,87);
        iconPath.cubicTo(100,88.7f,98.7f,90,97,90); iconPath.lineTo(89,90); iconPath.lineTo(89,98);
        iconPath.cubicTo(89,99.7f,87.7f,101,86,101); iconPath.cubicTo(84.3f,101,83,99.7f,83,98);
        // These four cubics trace a ring of radius 8 around (75,57); 8 × 0.552 ≈ 4.4 gives the
        // control points at 52.6 and 79.4.
        iconPath.lineTo(83,57); iconPath.cubicTo(83,52.6f,79.4f,49,75,49); iconPath.cubicTo(70.6f,49,67,52.6f,67,57);
        iconPath.cubicTo(67,61.4f,70.6f,65,75,65); iconPath.cubicTo(76.7f,65,78,66.3f,78,68); iconPath.cubicTo(78,69.7f,76.7f,71,75,71);
        iconPath.cubicTo(68.3f,71,62.7f,66.3f,61.3f,60); iconPath.lineTo(50,60); iconPath.lineTo(50,84); iconPath.lineTo(76,84);
        iconPath.cubicTo(77.7f,84,79,85.3f,79,87); iconPath.cubicTo(79,88.7f,77.7f,90,76,90); iconPath.lineTo(49.7f,90);
        // The x values 49.7 and 22.3 are where a circle of radius 14 around (36,87) meets the bar
        // edge y = 90: sqrt(14² − 3²) ≈ 13.7, and 36 ± 13.7 gives those two numbers.
        iconPath.cubicTo(48.3f,96.3f,42.7f,101,36,101); iconPath.cubicTo(29.3f,101,23.7f,96.3f,22.3f,90); iconPath.lineTo(15,90);
        iconPath.cubicTo(13.3f,90,12,88.7f,12,87); iconPath.cubicTo(12,85.3f,13.3f,84,15,84); iconPath.lineTo(22.4f,84);
        iconPath.cubicTo(23.8f,77.8f,29.4f,73.2f,36,73.2f); iconPath.cubicTo(37.7f,73.2f,39,74.5f,39,76.2f); iconPath.cubicTo(39,77.89999f,37.7f,79.2f,36,79.2f);
        iconPath.cubicTo(31.6f,79.2f,28,82.8f,28,87.1f); iconPath.cubicTo(28,91.5f,31.6f,95.1f,36,95.1f); iconPath.cubicTo(40.4f,95.1f,44,91.5f,44,87.1f);
        // The segment at x 44 rises to 68.5, where the lower ring around (36,57) joins the stem so
        // the two shapes form one outline.
        iconPath.lineTo(44,68.5f); iconPath.cubicTo(41.7f,70.1f,39,71,36,71); iconPath.cubicTo(29.3f,71,23.7f,66.3f,22.3f,60);
        iconPath.lineTo(15,60); iconPath.cubicTo(13.3f,60,12,58.7f,12,57); iconPath.cubicTo(12,55.3f,13.3f,54,15,54); iconPath.lineTo(22.3f,54);
        iconPath.cubicTo(23.7f,47.7f,29.3f,43,36,43); iconPath.cubicTo(37.7f,43,39,44.3f,39,46); iconPath.cubicTo(39,47.7f,37.7f,49,36,49);
        iconPath.cubicTo(31.6f,49,28,52.6f,28,57); iconPath.cubicTo(28,61.4f,31.6f,65,36,65); iconPath.cubicTo(40.4f,65,44,61.4f,44,57);
        iconPath.lineTo(44,16); iconPath.cubicTo(44,14.3f,45.3f,13,47,13); iconPath.cubicTo(48.7f,13,50,14.3f,50,16);
        iconPath.lineTo(50,54); iconPath.lineTo(61.3f,54); iconPath.cubicTo(62.7f,47.7f,68.3f,43,75,43); iconPath.cubicTo(78,43,80.7f,43.9f,83,45.5f);
        iconPath.lineTo(83,27); iconPath.cubicTo(83,22.6f,79.4f,19,75,19); iconPath.cubicTo(70.6f,19,67,22.6f,67,27);
        iconPath.cubicTo(67,31.4f,70.6f,35,75,35); iconPath.cubicTo(76.7f,35,78,36.3f,78,38); iconPath.cubicTo(78,39.7f,76.7f,41,75,41);
        iconPath.cubicTo(68.3f,41,62.7f,36.3f,61.3f,30); iconPath.lineTo(57,30); iconPath.cubicTo(55.3f,30,54,28.7f,54,27);
        iconPath.cubicTo(54,25.3f,55.3f,24,57,24); iconPath.lineTo(61.3f,24); iconPath.cubicTo(62.7f,17.7f,68.3f,13,75,13);
        iconPath.cubicTo(81.7f,13,87.3f,17.7f,88.7f,24); iconPath.lineTo(97,24); iconPath.cubicTo(98.7f,24,100,25.3f,100,27);
        iconPath.cubicTo(100,28.7f,98.7f,30,97,30); iconPath.lineTo(89,30); iconPath.lineTo(89,54);
        iconPath.lineTo(97,54); iconPath.cubicTo(98.7f,54,100,55.3f,100,57); iconPath.cubicTo(100,58.7f,98.7f,60,97,60);
        // close() ends the large outline; the moveTo calls after it start the separate short bar
        // in the top-left corner as a new contour.
        iconPath.lineTo(89,60); iconPath.close();
        iconPath.moveTo(89,60);
        // The second contour is a 22-unit bar from x 15 to 37 between y 24 and 30, with the same
        // radius-3 rounded ends.
        iconPath.moveTo(15,30); iconPath.lineTo(37,30); iconPath.cubicTo(38.7f,30,40,28.7f,40,27);
        iconPath.cubicTo(40,25.3f,38.7f,24,37,24); iconPath.lineTo(15,24);
        iconPath.cubicTo(13.3f,24,12,25.3f,12,27); iconPath.cubicTo(12,28.7f,13.3f,30,15,30); iconPath.close();
        iconPath.moveTo(15,30);
        // The winding rule fills each region according to the direction of the contours around it,
        // so overlapping pieces traced the same way stay filled.
        iconPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(iconPath, paint);
    }


    /** <b>ОТРИСОВЩИК ИКОНОК; ИКОНКА СПИСКА</b> */
    public static void drawListIcon (Canvas canvas, Paint paint)
    {
        // Built from several outlines joined through IconPaths.startNextContour instead of
        // explicit close and moveTo pairs.
        Path iconPath = new Path();
        iconPath.moveTo(76,29); iconPath.lineTo(97,29); iconPath.cubicTo(98.7f,29,100,27.7f,100,26);
        iconPath.cubicTo(100,24.3f,98.7f,23,97,23); iconPath.lineTo(76,23); iconPath.cubicTo(74.3f,23,73,24.3f,73,26);
        // The call receives the point just reached, (76,29), and the point the next outline opens
        // at, (15,29), from which the following lineTo continues.
        iconPath.cubicTo(73,27.7f,74.3f,29,76,29); IconPaths.startNextContour(iconPath, 76,29, 15,29);
        iconPath.lineTo(55,29); iconPath.cubicTo(56.7f,29,58,27.7f,58,26);
        iconPath.cubicTo(58,24.3f,56.7f,23,55,23); iconPath.lineTo(15,23); iconPath.cubicTo(13.3f,23,12,24.3f,12,26);
        // The first two contours are two rounded bars on the same row y 23–29: a short one from x
        // 73 to 100 and a long one from 12 to 58.
        iconPath.cubicTo(12,27.7f,13.3f,29,15,29); IconPaths.startNextContour(iconPath, 15,29, 97,53); iconPath.lineTo(76,53);
        iconPath.cubicTo(74.3f,53,73,54.3f,73,56); iconPath.cubicTo(73,57.7f,74.3f,59,76,59); iconPath.lineTo(97,59);
        iconPath.cubicTo(98.7f,59,100,57.7f,100,56); iconPath.cubicTo(100,54.3f,98.7f,53,97,53);
        // The last outline joins a vertical stem at x 63–69 with two rings of radius 8 around
        // (55,56) and (55,86), plus the rows at y 56 and y 86 that run through them.
        IconPaths.startNextContour(iconPath, 97,53, 97,83); iconPath.lineTo(69,83); iconPath.lineTo(69,14);
        iconPath.cubicTo(69,12.3f,67.7f,11,66,11); iconPath.cubicTo(64.3f,11,63,12.3f,63,14);
        iconPath.lineTo(63,56); iconPath.cubicTo(63,60.4f,59.4f,64,55,64); iconPath.cubicTo(50.6f,64,47,60.4f,47,56);
        iconPath.cubicTo(47,51.6f,50.6f,48,55,48); iconPath.cubicTo(56.7f,48,58,46.7f,58,45);
        iconPath.cubicTo(58,43.3f,56.7f,42,55,42); iconPath.cubicTo(48.3f,42,42.7f,46.7f,41.3f,53);
        iconPath.lineTo(15,53); iconPath.cubicTo(13.3f,53,12,54.3f,12,56); iconPath.cubicTo(12,57.7f,13.3f,59,15,59);
        iconPath.lineTo(41.3f,59); iconPath.cubicTo(42.7f,65.3f,48.3f,70,55,70); iconPath.cubicTo(58,70,60.7f,69.1f,63,67.5f);
        iconPath.lineTo(63,86); iconPath.cubicTo(63,90.4f,59.4f,94,55,94); iconPath.cubicTo(50.6f,94,47,90.4f,47,86);
        iconPath.cubicTo(47,81.6f,50.6f,78,55,78); iconPath.cubicTo(56.7f,78,58,76.7f,58,75); iconPath.cubicTo(58,73.3f,56.7f,72,55,72);
        iconPath.cubicTo(48.3f,72,42.7f,76.7f,41.3f,83); iconPath.lineTo(15,83); iconPath.cubicTo(13.3f,83,12,84.3f,12,86);
        iconPath.cubicTo(12,87.7f,13.3f,89,15,89); iconPath.lineTo(41.3f,89); iconPath.cubicTo(42.7f,95.3f,48.3f,100,55f,100);
        // This tiny cubic only moves the point from 68.7 to 69 on the line y = 89, so the arc
        // meets the bar edge exactly.
        iconPath.cubicTo(61.7f,100,67.3f,95.3f,68.7f,89); iconPath.cubicTo(68.8f,89,68.89999f,89,69,89);
        iconPath.lineTo(97,89); iconPath.cubicTo(98.7f,89,100,87.7f,100,86); iconPath.cubicTo(100,84.3f,98.7f,83,97,83);
        iconPath.close(); iconPath.moveTo(97,83); iconPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(iconPath, paint);
    }


    /** <b>ОТРИСОВЩИК ИКОНОК; ИКОНКА ГЛОБУСА</b> */
    public static void drawGlobeIcon (Canvas canvas, Paint paint)
    {
        // The outer circle has centre (56,56.7) and radius 48.3 (8.4 to 105); 48.3 × 0.552 ≈ 26.6
        // gives the control point 56 − 26.6 = 29.4.
        Path iconPath = new Path();
        iconPath.moveTo(56,8.4f); iconPath.cubicTo(29.4f,8.4f,7.7f,30.1f,7.7f,56.7f); iconPath.cubicTo(7.7f,70,13.1f,82,21.7f,90.7f);
        // These two very short cubics move the outline by about 0.1 unit near (22,91) and leave
        // its shape unchanged.
        iconPath.cubicTo(21.8f,90.8f,21.8f,90.89999f,21.9f,90.89999f); iconPath.cubicTo(22,90.99999f,22.1f,91.09999f,22.2f,91.09999f);
        iconPath.cubicTo(30.9f,99.7f,42.9f,105f,56,105f); iconPath.cubicTo(82.6f,105f,104.3f,83.3f,104.3f,56.7f);
        // Each startNextContour call here passes the end of the previous outline and the start of
        // the next; the first of them leads to the right-hand spoke region ending at (87.7,84.6).
        iconPath.cubicTo(104.3f,30.1f,82.6f,8.4f,56,8.4f); IconPaths.startNextContour(iconPath, 56,8.4f, 87.7f,84.6f);
        iconPath.lineTo(77.4f,74.3f); iconPath.cubicTo(80.7f,70.3f,82.9f,65.4f,83.5f,60); iconPath.lineTo(98.1f,60);
        iconPath.cubicTo(97.4f,69.4f,93.6f,77.9f,87.7f,84.6f); IconPaths.startNextContour(iconPath, 87.7f,84.6f, 13.8f,60);
        iconPath.lineTo(28.4f,60); iconPath.cubicTo(29,65.3f,31.2f,70.2f,34.4f,74.1f);
        iconPath.lineTo(24.1f,84.5f); iconPath.cubicTo(18.3f,77.8f,14.6f,69.3f,13.8f,60);
        IconPaths.startNextContour(iconPath, 13.8f,60, 23.9f,29.2f); iconPath.lineTo(34.3f,39.6f); iconPath.cubicTo(31.1f,43.6f,29f,48.6f,28.5f,54);
        iconPath.lineTo(13.8f,54); iconPath.cubicTo(14.4f,44.6f,18.1f,36,23.9f,29.2f); IconPaths.startNextContour(iconPath, 23.9f,29.2f, 56,78.4f);
        // The central shape is a disc of radius about 21.7 around (56,56.7) with a spiral-like
        // cut: a stem at x 64–70.1 and an inner ring around (56,56.9) of radius 8 inside one of
        // radius 14.1.
        iconPath.cubicTo(44,78.4f,34.3f,68.7f,34.3f,56.7f); iconPath.cubicTo(34.3f,44.7f,44,35,56,35);
        iconPath.cubicTo(58.8f,35,61.5f,35.5f,64,36.5f); iconPath.lineTo(64,56.6f); iconPath.cubicTo(64,56.7f,64,56.8f,64,56.9f);
        iconPath.cubicTo(64,61.3f,60.4f,64.89999f,56,64.89999f); iconPath.cubicTo(51.6f,64.89999f,48,61.3f,48,56.89999f);
        iconPath.cubicTo(48,52.49999f,51.6f,48.89999f,56,48.89999f); iconPath.cubicTo(57.7f,48.89999f,59,47.59999f,59,45.89999f);
        iconPath.cubicTo(59,44.19999f,57.7f,42.89999f,56,42.89999f); iconPath.cubicTo(48.2f,42.89999f,41.9f,49.19999f,41.9f,56.99999f);
        iconPath.cubicTo(41.9f,64.79999f,48.2f,71.1f,56,71.1f); iconPath.cubicTo(63.7f,71.1f,70,64.9f,70.1f,57.2f);
        iconPath.cubicTo(70.1f,57.2f,70.1f,57.2f,70.1f,57.1f); iconPath.lineTo(70.1f,40.1f); iconPath.cubicTo(74.8f,44.1f,77.8f,50,77.8f,56.7f);
        iconPath.cubicTo(77.7f,68.7f,68,78.4f,56,78.4f); IconPaths.startNextContour(iconPath, 56,78.4f, 73.4f,35.2f);
        iconPath.cubicTo(69.4f,31.9f,64.4f,29.8f,59,29.2f); iconPath.lineTo(59,14.5f); iconPath.cubicTo(68.4f,15.2f,77,18.9f,83.8f,24.8f);
        // From here the remaining quadrant pieces (top, top-left, bottom-left, bottom-right,
        // right) are each ended with close() and started with moveTo instead of startNextContour.
        iconPath.lineTo(73.4f,35.2f); iconPath.close(); iconPath.moveTo(73.4f,35.2f); iconPath.moveTo(53,29.2f);
        iconPath.cubicTo(47.5f,29.8f,42.5f,32,38.4f,35.3f); iconPath.lineTo(28.1f,25);
        iconPath.cubicTo(34.8f,19,43.5f,15.2f,53f,14.5f); iconPath.lineTo(53f,29.2f); iconPath.close();
        iconPath.moveTo(53f,29.2f); iconPath.moveTo(38.7f,78.4f); iconPath.cubicTo(42.7f,81.6f,47.6f,83.7f,53f,84.3f);
        iconPath.lineTo(53f,98.9f); iconPath.cubicTo(43.6f,98.2f,35.1f,94.5f,28.4f,88.7f);
        iconPath.lineTo(38.7f,78.4f); iconPath.close(); iconPath.moveTo(38.7f,78.4f); iconPath.moveTo(59,84.3f);
        iconPath.cubicTo(64.3f,83.7f,69.1f,81.7f,73.1f,78.5f); iconPath.lineTo(83.5f,88.9f);
        iconPath.cubicTo(76.8f,94.6f,68.3f,98.3f,59,99f); iconPath.lineTo(59,84.3f); iconPath.close();
        // The last piece covers the band between the spokes at y 54, from x 83.6 to 98.2, on the
        // right of the circle.
        iconPath.moveTo(59,84.3f); iconPath.moveTo(83.6f,54); iconPath.cubicTo(83.1f,48.5f,80.9f,43.5f,77.7f,39.5f);
        iconPath.lineTo(88,29.1f); iconPath.cubicTo(93.8f,35.9f,97.6f,44.5f,98.2f,54); iconPath.lineTo(83.6f,54);
        iconPath.close(); iconPath.moveTo(83.6f,54); iconPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(iconPath, paint);
    }


    /** <b>ОТРИСОВЩИК ИКОНОК; ИКОНКА СКЕЛЕТА / РАЗМЕРОВ </b> */
    public static void drawGridIcon (Canvas canvas, Paint paint)
    {
        // The frame is a rounded square from 12 to 100 with corners of about 9 units (12 to 21.1
        // along an edge).
        Path iconPath = new Path();
        iconPath.moveTo(90.8f,12); iconPath.lineTo(21.1f,12); iconPath.cubicTo(16,12,12,16.1f,12,21.3f);
        iconPath.lineTo(12,90.8f); iconPath.cubicTo(12,95.9f,16.1f,100,21.3f,100); iconPath.lineTo(90.8f,100);
        iconPath.cubicTo(95.9f,100,100,96,100,90.8f); iconPath.lineTo(100,21.3f); iconPath.cubicTo(100,16.1f,95.9f,12,90.8f,12);
        // The second outline runs 6 units inside the frame (18 to 94) and cuts out the upper-left
        // area; its lower edge is y = 69.
        IconPaths.startNextContour(iconPath, 90.8f,12,21.1f,18); iconPath.lineTo(37.2f,18); iconPath.cubicTo(38.2f,27.2f,43.7f,35.2f,52.2f,39.3f);
        iconPath.lineTo(83.2f,54.5f); iconPath.cubicTo(89,57.4f,92.89999f,62.7f,93.89999f,69); iconPath.lineTo(18,69);
        iconPath.lineTo(18,21.3f); iconPath.cubicTo(18,19.4f,19.4f,18,21.1f,18); IconPaths.startNextContour(iconPath, 21.1f,18,90.8f,94);
        // The third outline is the bottom strip from y 75 to 94, with teeth hanging down into it.
        iconPath.lineTo(21.3f,94); iconPath.cubicTo(19.5f,94,18,92.5f,18,90.7f); iconPath.lineTo(18,75);
        // There are seven teeth, each 6 units wide with a radius-3 round end reaching y 89, spaced
        // 10 units apart: 23–29, 33–39, … 83–89; changing one tooth means keeping the 4-unit gaps
        // so the strip edges at x 18 and 94 still meet.
        iconPath.lineTo(23,75); iconPath.lineTo(23,86); iconPath.cubicTo(23,87.7f,24.3f,89,26,89);
        iconPath.cubicTo(27.7f,89,29,87.7f,29,86); iconPath.lineTo(29,75); iconPath.lineTo(33,75);
        iconPath.lineTo(33,86); iconPath.cubicTo(33,87.7f,34.3f,89,36,89); iconPath.cubicTo(37.7f,89,39,87.7f,39,86);
        iconPath.lineTo(39,75); iconPath.lineTo(43,75); iconPath.lineTo(43,86); iconPath.cubicTo(43,87.7f,44.3f,89,46,89);
        iconPath.cubicTo(47.7f,89,49,87.7f,49,86); iconPath.lineTo(49,75); iconPath.lineTo(53,75);
        iconPath.lineTo(53,86); iconPath.cubicTo(53,87.7f,54.3f,89,56,89); iconPath.cubicTo(57.7f,89,59,87.7f,59,86);
        iconPath.lineTo(59,75); iconPath.lineTo(63,75); iconPath.lineTo(63,86); iconPath.cubicTo(63,87.7f,64.3f,89,66,89);
        iconPath.cubicTo(67.7f,89,69,87.7f,69,86); iconPath.lineTo(69,75); iconPath.lineTo(73,75);
        iconPath.lineTo(73,86); iconPath.cubicTo(73,87.7f,74.3f,89,76,89); iconPath.cubicTo(77.7f,89,79,87.7f,79,86);
        iconPath.lineTo(79,75); iconPath.lineTo(83,75); iconPath.lineTo(83,86); iconPath.cubicTo(83,87.7f,84.3f,89,86,89);
        iconPath.cubicTo(87.7f,89,89,87.7f,89,86); iconPath.lineTo(89,75); iconPath.lineTo(94,75);
        iconPath.lineTo(94,90.8f); iconPath.cubicTo(94,92.5f,92.5f,94,90.8f,94); IconPaths.startNextContour(iconPath, 90.8f,94, 85.8f,49.1f);
        // This outline is the upper-right area above the curved band that runs from (43.2,18) down
        // to (94,55.7).
        iconPath.lineTo(54.8f,33.9f); iconPath.cubicTo(48.4f,30.8f,44.2f,25f,43.2f,18); iconPath.lineTo(90.7f,18);
        iconPath.cubicTo(92.5f,18,94,19.5f,94,21.3f); iconPath.lineTo(94,55.7f); iconPath.cubicTo(92,52.9f,89,50.7f,85.8f,49.1f);
        // The last contour is a rounded slot from x 43 to 69 between y 59 and 65, inside the
        // middle area.
        IconPaths.startNextContour(iconPath, 85.8f,49.1f, 46,65f); iconPath.lineTo(66,65f); iconPath.cubicTo(67.7f,65f,69,63.7f,69,62);
        iconPath.cubicTo(69,60.3f,67.7f,59,66,59); iconPath.lineTo(46,59); iconPath.cubicTo(44.3f,59,43,60.3f,43,62);
        iconPath.cubicTo(43,63.7f,44.3f,65f,46,65f); iconPath.close(); iconPath.moveTo(46,65f); iconPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(iconPath, paint);
    }


    /** <b>ОТРИСОВЩИК ИКОНОК; ИКОНКА ИНСТРУМЕНТА</b> */
    public static void drawToolIcon (Canvas canvas, Paint paint)
    {
        // The first three contours are short rounded dashes of thickness 6: x 49–63 at y 42 and
        // 54, and x 53–63 at y 66.
        Path iconPath = new Path();
        iconPath.moveTo(60,39); iconPath.lineTo(52,39); iconPath.cubicTo(50.3f,39,49,40.3f,49,42);
        iconPath.cubicTo(49,43.7f,50.3f,45,52,45); iconPath.lineTo(60,45); iconPath.cubicTo(61.7f,45,63,43.7f,63,42);
        iconPath.cubicTo(63,40.3f,61.7f,39,60,39); IconPaths.startNextContour(iconPath, 60,39,60,51); iconPath.lineTo(52,51);
        iconPath.cubicTo(50.3f,51,49,52.3f,49,54); iconPath.cubicTo(49,55.7f,50.3f,57,52,57); iconPath.lineTo(60,57);
        iconPath.cubicTo(61.7f,57,63,55.7f,63,54); iconPath.cubicTo(63,52.3f,61.7f,51,60,51); IconPaths.startNextContour(iconPath, 60,51,60,63);
        iconPath.lineTo(56,63); iconPath.cubicTo(54.3f,63,53,64.3f,53,66); iconPath.cubicTo(53,67.7f,54.3f,69f,56,69f);
        iconPath.lineTo(60,69f); iconPath.cubicTo(61.7f,69f,63,67.7f,63,66); iconPath.cubicTo(63,64.3f,61.7f,63,60,63);
        // The outer outline is a large triangle with rounded corners, joined at the upper left by
        // a small angled arm that ends near (12.9,13.4).
        IconPaths.startNextContour(iconPath, 60,63,98.3f,86.8f); iconPath.lineTo(62.5f,17.5f); iconPath.cubicTo(60.9f,14.4f,57.8f,12.6f,54.3f,12.6f);
        iconPath.cubicTo(50.8f,12.7f,47.8f,14.6f,46.3f,17.8f); iconPath.lineTo(34.5f,42.6f); iconPath.lineTo(30.2f,35.6f);
        iconPath.cubicTo(31.9f,33.1f,32.1f,29.7f,30.4f,27f); iconPath.lineTo(27.9f,23.1f); iconPath.cubicTo(26.2f,20.4f,23.2f,19.2f,20.2f,19.6f);
        iconPath.lineTo(17f,14.4f); iconPath.cubicTo(16.1f,13f,14.3f,12.6f,12.9f,13.4f); iconPath.cubicTo(11.5f,14.3f,11.1f,16.1f,11.9f,17.5f);
        iconPath.lineTo(15.1f,22.6f); iconPath.cubicTo(13.3f,25.1f,13.1f,28.5f,14.8f,31.3f); iconPath.lineTo(17.3f,35.2f);
        iconPath.cubicTo(18.4f,36.9f,20.1f,38.2f,22.1f,38.6f); iconPath.cubicTo(22.7f,38.7f,23.3f,38.8f,23.8f,38.8f);
        iconPath.cubicTo(24.2f,38.8f,24.6f,38.8f,25f,38.7f); iconPath.lineTo(31.4f,49f);
        iconPath.lineTo(13.3f,87f); iconPath.cubicTo(12,89.8f,12.2f,93.1f,13.8f,95.7f); iconPath.cubicTo(15.5f,98.3f,18.3f,99.89999f,21.5f,99.89999f);
        iconPath.lineTo(90.3f,99.89999f); iconPath.cubicTo(93.5f,99.89999f,96.4f,98.3f,98f,95.49999f); iconPath.cubicTo(99.7f,92.9f,99.8f,89.6f,98.3f,86.8f);
        // This small contour is the hole inside that arm, traced between (19.9,28.2) and
        // (25.3,30.2).
        IconPaths.startNextContour(iconPath, 98.3f,86.8f,22.4f,32.1f); iconPath.lineTo(22.4f,32.1f); iconPath.lineTo(19.9f,28.2f);
        iconPath.cubicTo(19.4f,27.4f,19.6f,26.3f,20.4f,25.8f); iconPath.cubicTo(20.7f,25.6f,21f,25.5f,21.3f,25.5f);
        iconPath.cubicTo(21.9f,25.5f,22.4f,25.8f,22.8f,26.3f); iconPath.lineTo(25.3f,30.2f); iconPath.cubicTo(25.8f,31f,25.6f,32.1f,24.8f,32.6f);
        iconPath.cubicTo(24.4f,32.8f,23.9f,32.9f,23.5f,32.8f); iconPath.cubicTo(23f,32.7f,22.7f,32.5f,22.4f,32.1f);
        // The inner triangle outline runs clockwise on screen while the outer one runs
        // anticlockwise, so under the winding rule the area between them is filled and the
        // interior stays empty.
        IconPaths.startNextContour(iconPath, 22.4f,32.1f, 92.9f,92.5f); iconPath.cubicTo(92.6f,93f,91.8f,94f,90.3f,94f); iconPath.lineTo(21.5f,94f);
        iconPath.cubicTo(20.4f,94,19.5f,93.5f,18.9f,92.6f); iconPath.cubicTo(18.3f,91.7f,18.3f,90.7f,18.7f,89.7f); iconPath.lineTo(35.2f,55.1f);
        // The inner outline detours around a ring of radius 8.9 around (55.9,82.9) (74 to 91.8
        // vertically), linked by a diagonal from (35.2,55.1) to (49,77.3).
        iconPath.lineTo(49f,77.3f); iconPath.cubicTo(47.8f,78.8f,47f,80.8f,47f,82.9f); iconPath.cubicTo(47f,87.8f,51f,91.8f,55.9f,91.8f);
        iconPath.cubicTo(60.8f,91.8f,64.8f,87.8f,64.8f,82.9f); iconPath.cubicTo(64.8f,78f,60.8f,74f,55.9f,74f);
        iconPath.cubicTo(55.3f,74f,54.7f,74.1f,54.1f,74.2f); iconPath.lineTo(38.3f,48.7f); iconPath.lineTo(51.7f,20.5f);
        iconPath.cubicTo(52.2f,19.4f,53.2f,19f,54.4f,19f); iconPath.cubicTo(54.4f,19f,54.4f,19f,54.5f,19f);
        iconPath.cubicTo(55.7f,19f,56.7f,19.4f,57.2f,20.5f); iconPath.lineTo(93f,89.5f); iconPath.cubicTo(93.7f,90.9f,93.2f,92.1f,92.9f,92.5f);
        // The last contour is a circle of radius 2.9 around (55.9,82.9) that opens the centre of
        // that ring.
        IconPaths.startNextContour(iconPath, 92.9f,92.5f, 55.9f,80f); iconPath.cubicTo(57.5f,80f,58.8f,81.3f,58.8f,82.9f);
        iconPath.cubicTo(58.8f,84.5f,57.5f,85.8f,55.9f,85.8f); iconPath.cubicTo(54.3f,85.8f,53f,84.5f,53f,82.9f);
        iconPath.cubicTo(53f,81.3f,54.3f,80f,55.9f,80f); iconPath.close(); iconPath.moveTo(55.9f,80f); iconPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(iconPath, paint);
    }


    /**<b> ОТРИСОВЩИК ИКОНОК; ИКОНКА ПАПКИ </b> */
    public static void drawFolderIcon (Canvas canvas, Paint paint)
    {
        // Made of stacked rounded bars and two stems with rings, joined through
        // IconPaths.startNextContour in the same way as drawListIcon.
        Path iconPath = new Path();
        iconPath.moveTo(12,26); iconPath.cubicTo(12,24.3f,13.3f,23,15,23); iconPath.lineTo(39,23);
        iconPath.cubicTo(40.7f,23,42,24.3f,42,26); iconPath.cubicTo(42,27.7f,40.7f,29,39,29);
        // The top row splits into three bars on y 23–29: x 12–42, x 57–75 and, within the next
        // outline, x 85–100.
        iconPath.lineTo(15,29); iconPath.cubicTo(13.3f,29,12,27.7f,12,26); IconPaths.startNextContour(iconPath, 12,26, 60,29);
        iconPath.lineTo(72,29); iconPath.cubicTo(73.7f,29,75,27.7f,75,26);
        iconPath.cubicTo(75,24.3f,73.7f,23,72,23); iconPath.lineTo(60,23); iconPath.cubicTo(58.3f,23,57,24.3f,57,26);
        // This outline joins the stem at x 79–85 with the top-right bar and a ring of radius 8
        // around (71,56), then closes along the row at y 56.
        iconPath.cubicTo(57,27.7f,58.3f,29,60,29); IconPaths.startNextContour(iconPath, 60,29, 97,53); iconPath.lineTo(85,53); iconPath.lineTo(85,29);
        iconPath.lineTo(97,29); iconPath.cubicTo(98.7f,29,100,27.7f,100,26); iconPath.cubicTo(100,24.3f,98.7f,23,97,23);
        iconPath.lineTo(85,23); iconPath.lineTo(85,15); iconPath.cubicTo(85,13.3f,83.7f,12,82,12);
        // The two small cubics near (79,55.5) move the outline by at most 0.1 unit where the stem
        // meets the ring.
        iconPath.cubicTo(80.3f,12,79,13.3f,79,15); iconPath.lineTo(79,55); iconPath.cubicTo(79,55.2f,79,55.3f,79.1f,55.5f);
        iconPath.cubicTo(79.1f,55.7f,79,55.8f,79,56); iconPath.cubicTo(79,60.4f,75.4f,64,71,64); iconPath.cubicTo(66.6f,64,63,60.4f,63,56);
        iconPath.cubicTo(63,51.6f,66.6f,48,71,48); iconPath.cubicTo(72.7f,48,74,46.7f,74,45); iconPath.cubicTo(74,43.3f,72.7f,42,71,42);
        iconPath.cubicTo(63.3f,42,57,48.3f,57,56); iconPath.cubicTo(57,63.7f,63.3f,70,71,70); iconPath.cubicTo(77.7f,70,83.3f,65.3f,84.7f,59);
        iconPath.lineTo(97,59); iconPath.cubicTo(98.7f,59,100,57.7f,100,56); iconPath.cubicTo(100,54.3f,98.7f,53,97,53);
        IconPaths.startNextContour(iconPath, 97,53, 15,59); iconPath.lineTo(39,59); iconPath.cubicTo(40.7f,59,42,57.7f,42,56);
        iconPath.cubicTo(42,54.3f,40.7f,53,39,53); iconPath.lineTo(15,53); iconPath.cubicTo(13.3f,53,12,54.3f,12,56);
        // The final outline is the stem at x 47–53 with a ring of radius 8 around (39,86) and the
        // bottom row at y 83–89.
        iconPath.cubicTo(12,57.7f,13.3f,59,15,59); IconPaths.startNextContour(iconPath, 15,59, 97,83); iconPath.lineTo(53,83); iconPath.lineTo(53,15);
        iconPath.cubicTo(53,13.3f,51.7f,12,50,12); iconPath.cubicTo(48.3f,12,47,13.3f,47,15); iconPath.lineTo(47,86);
        iconPath.cubicTo(47,90.4f,43.4f,94,39,94); iconPath.cubicTo(34.6f,94,31,90.4f,31,86);
        iconPath.cubicTo(31,81.6f,34.6f,78,39,78); iconPath.cubicTo(40.7f,78,42,76.7f,42,75);
        iconPath.cubicTo(42,73.3f,40.7f,72,39,72); iconPath.cubicTo(32.3f,72,26.7f,76.7f,25.3f,83);
        iconPath.lineTo(15,83); iconPath.cubicTo(13.3f,83,12,84.3f,12,86); iconPath.cubicTo(12,87.7f,13.3f,89,15,89);
        iconPath.lineTo(25.3f,89); iconPath.cubicTo(26.7f,95.3f,32.3f,100,39f,100); iconPath.cubicTo(45.7f,100,51.3f,95.3f,52.7f,89);
        iconPath.lineTo(97,89); iconPath.cubicTo(98.7f,89,100,87.7f,100,86); iconPath.cubicTo(100,84.3f,98.7f,83,97,83);
        iconPath.close(); iconPath.moveTo(97,83); iconPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(iconPath, paint);
    }


    /** <b>ОТРИСОВЩИК ИКОНОК; ИКОНКА ПОИСКА</b> (в собственной, более крупной системе координат) */
    public static void drawSearchIcon (Canvas canvas, Paint paint)
    {
        // The coordinates range from 0 to 1902 in x and from −293 to 1609 in y, so the caller must
        // scale the canvas down by about 17 times compared with the other icons and shift it down,
        // otherwise the top of the handle is drawn above the canvas origin.
        Path iconPath = new Path();
        // Eight quadratic segments approximate the inner circle of radius 511.5 around
        // (805.5,805); the control points are the corners of a square and an octagon around it.
        iconPath.moveTo(1317,804.5f); iconPath.quadTo(1317.0f,1016,1166.5f,1166.5f); iconPath.quadTo(1016,1317f,804.5f,1317f);
        iconPath.quadTo(593,1317f,443,1166.5f); iconPath.quadTo(293,1016,293,804.5f); iconPath.quadTo(293,593,443,443);
        iconPath.quadTo(593,293,804.5f,293); iconPath.quadTo(1016,293,1166.5f,443); iconPath.quadTo(1317.0f,593,1317.0f,804.5f);
        // The inner circle goes right, bottom, left, top (clockwise on screen), and the outer
        // outline from here goes top, left, bottom, right (anticlockwise), so the winding rule
        // leaves the lens unfilled.
        IconPaths.startNextContour(iconPath, 1317.0f,804.5f, 1902,-146); iconPath.quadTo(1902,-205,1858.5f,-249); iconPath.quadTo(1815,-293,1755,-293);
        // The handle runs along a diagonal from (1261,142) and (1467,349) up to a rounded tip near
        // (1755,−293).
        iconPath.quadTo(1693,-293,1653,-249); iconPath.lineTo(1261,142); iconPath.quadTo(1056.0f,0,805,0);
        iconPath.quadTo(642,0,492.5f,63.5f); iconPath.quadTo(343,127,235,235); iconPath.quadTo(127,343,63.5f,492);
        iconPath.quadTo(0,641,0,804.5f); iconPath.quadTo(0,968,63.5f,1117); iconPath.quadTo(127,1266,235,1374);
        iconPath.quadTo(343,1482,492,1545.5f); iconPath.quadTo(641,1609f,804.5f,1609); iconPath.quadTo(968,1609,1117,1545.5f);
        // The outer circle has radius about 805 around (805,805); it is not closed back on itself
        // but turns into the handle at (1467,349).
        iconPath.quadTo(1266,1482,1374,1374); iconPath.quadTo(1482,1266,1545.5f,1117); iconPath.quadTo(1609,968,1609f,805f);
        iconPath.quadTo(1609,554,1467,349); iconPath.lineTo(1859,-43); iconPath.quadTo(1902,-85,1902,-146);
        iconPath.close(); iconPath.moveTo(1902,-146); iconPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(iconPath, paint);
    }


    /**<b> ОТРИСОВЩИК ИКОНОК; ИКОНКА НАСТРОЕК </b> */
    public static void drawSlidersIcon (Canvas canvas, Paint paint)
    {
        // Three slider rows sit at y 29, 59 and 89, each a rounded bar of thickness 6 with a ring
        // of outer radius 11 and inner radius 5 at x 89, 41 and 66.
        Path iconPath = new Path();
        // The bar leaves its edge at x 78.4, where the ring around (89,29) with radius 11 begins;
        // the ring spans y 18 to 40.
        iconPath.moveTo(15,32); iconPath.lineTo(78.4f,32); iconPath.cubicTo(79.7f,36.6f,83.9f,40,89,40);
        iconPath.cubicTo(95.1f,40,100,35.1f,100,29); iconPath.cubicTo(100,22.9f,95.1f,18,89,18);
        iconPath.cubicTo(84,18,79.7f,21.4f,78.4f,26); iconPath.lineTo(15,26); iconPath.cubicTo(13.3f,26,12,27.3f,12,29);
        // The inner circle of radius 5 (24 to 34) runs top, right, bottom, left while the outer
        // ring runs the other way, so the winding rule keeps it as a hole.
        iconPath.cubicTo(12,30.7f,13.3f,32,15,32); IconPaths.startNextContour(iconPath, 15,32, 89,24);
        iconPath.cubicTo(91.8f,24,94,26.2f,94,29); iconPath.cubicTo(94,31.8f,91.8f,34,89,34);
        iconPath.cubicTo(86.2f,34,84,31.8f,84,29); iconPath.cubicTo(84,26.2f,86.2f,24,89,24); IconPaths.startNextContour(iconPath, 89,24, 97,56);
        // The middle row traces both bar edges and the ring around (41,59) in one outline; the
        // ring's edges meet the bar at x 30.4 and 51.6.
        iconPath.lineTo(51.6f,56); iconPath.cubicTo(50.3f,51.4f,46.1f,48,41,48);
        iconPath.cubicTo(35.9f,48,31.7f,51.4f,30.4f,56); iconPath.lineTo(15,56); iconPath.cubicTo(13.3f,56,12,57.3f,12,59f);
        iconPath.cubicTo(12,60.7f,13.3f,62,15,62); iconPath.lineTo(30.4f,62); iconPath.cubicTo(31.7f,66.6f,35.9f,70,41,70);
        iconPath.cubicTo(46.1f,70,50.3f,66.6f,51.6f,62); iconPath.lineTo(97,62); iconPath.cubicTo(98.7f,62,100,60.7f,100,59);
        iconPath.cubicTo(100,57.3f,98.7f,56,97,56); IconPaths.startNextContour(iconPath, 97,56, 41,64); iconPath.cubicTo(38.2f,64,36,61.8f,36,59);
        iconPath.cubicTo(36,56.2f,38.2f,54,41,54); iconPath.cubicTo(43.8f,54,46,56.2f,46,59);
        // The bottom row follows the same scheme with its ring around (66,89), reaching x 55.4 and
        // 76.6 at the bar edges.
        iconPath.cubicTo(46,61.8f,43.8f,64,41,64); IconPaths.startNextContour(iconPath, 41,64, 97,86); iconPath.lineTo(76.6f,86); iconPath.cubicTo(75.3f,81.4f,71.1f,78,66,78);
        iconPath.cubicTo(60.9f,78,56.7f,81.4f,55.4f,86); iconPath.lineTo(15,86); iconPath.cubicTo(13.3f,86,12,87.3f,12,89);
        iconPath.cubicTo(12,90.7f,13.3f,92,15,92); iconPath.lineTo(55.4f,92); iconPath.cubicTo(56.7f,96.6f,60.9f,100,66,100);
        iconPath.cubicTo(71.1f,100,75.3f,96.6f,76.6f,92); iconPath.lineTo(97,92); iconPath.cubicTo(98.7f,92,100,90.7f,100,89);
        // The last hole, of radius 5 around (66,89), is closed explicitly before the fill rule is
        // set and the path drawn.
        iconPath.cubicTo(100,87.3f,98.7f,86,97,86); IconPaths.startNextContour(iconPath, 97,86, 66,94); iconPath.cubicTo(63.2f,94,61,91.8f,61,89);
        iconPath.cubicTo(61,86.2f,63.2f,84,66,84); iconPath.cubicTo(68.8f,84,71,86.2f,71,89);
        iconPath.cubicTo(71,91.8f,68.8f,94,66,94); iconPath.close(); iconPath.moveTo(66,94); iconPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(iconPath, paint);
    }


}
