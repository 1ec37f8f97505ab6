package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

// Drawing routines that render vector icon shapes onto a canvas with a given paint.
public abstract class VectorIcons {

  /**
   * Fills a rounded five-point star in a 1902 by roughly 1814 unit box, x 0..1902 and y -95..1719,
   * with no scaling, so the caller must transform the canvas to fit it to the target size; the
   * paint decides fill or stroke.
   */
  public static void drawStar(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(1902.0F,1016.0F);
    path.quadTo(1902.0F,991.0F,1872.0F,961.0F);
    path.lineTo(1457.0F,557.0F);
    // Outlines here can dip below y = 0 (down to -95), so a canvas clipped at the origin cuts off
    // the two lower points unless the caller translates first.
    path.lineTo(1555.0F,-15.0F);
    path.quadTo(1556.0F,-23.0F,1557.0F,-38.0F);
    path.quadTo(1557.0F,-62.0F,1545.0F,-78.5F);
    path.quadTo(1533.0F,-95.0F,1510.0F,-95.0F);
    path.quadTo(1488.0F,-95.0F,1464.0F,-81.0F);
    path.lineTo(951.0F,189.0F);
    path.lineTo(438.0F,-81.0F);
    path.quadTo(413.0F,-95.0F,392.0F,-95.0F);
    path.quadTo(368.0F,-95.0F,356.0F,-78.5F);
    path.quadTo(344.0F,-62.0F,344.0F,-38.0F);
    path.quadTo(344.0F,-31.0F,346.0F,-15.0F);
    path.lineTo(445.0F,557.0F);
    path.lineTo(29.0F,961.0F);
    path.quadTo(0.0F,992.0F,0.0F,1016.0F);
    path.quadTo(0.0F,1058.0F,64.0F,1069.0F);
    path.lineTo(638.0F,1152.0F);
    path.lineTo(895.0F,1672.0F);
    path.quadTo(917.0F,1719.0F,951.0F,1719.0F);
    path.quadTo(985.0F,1719.0F,1007.0F,1672.0F);
    path.lineTo(1264.0F,1152.0F);
    path.lineTo(1838.0F,1069.0F);
    path.quadTo(1902.0F,1058.0F,1902.0F,1016.0F);
    path.close();
    // This moveTo after close() opens an empty contour at the start point; it adds nothing
    // visible, and removing it leaves the drawn shape unchanged.
    path.moveTo(1902.0F,1016.0F);
    // With WINDING, overlapping contours that run the same direction stay filled, so only an inner
    // contour wound the opposite way shows as a hole.
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  /**
   * Draws a hollow star: a sharp inner star followed by the same rounded outline as drawStar,
   * built into one path so both contours are filled together in the same 1902-unit space.
   */
  public static void drawStarBadge(Canvas canvas, Paint paint) {
    Path path = new Path();
    // The inner star must be wound opposite to the outer outline; under WINDING that lets it
    // cancel the outer fill and leave a hole, and reversing its point order would fill the star
    // solid.
    path.moveTo(1299.0F,608.0F);
    path.lineTo(1649.0F,947.0F);
    path.lineTo(1167.0F,1018.0F);
    path.lineTo(951.0F,1455.0F);
    path.lineTo(735.0F,1018.0F);
    path.lineTo(253.0F,947.0F);
    path.lineTo(602.0F,608.0F);
    path.lineTo(519.0F,127.0F);
    path.lineTo(951.0F,354.0F);
    path.lineTo(1382.0F,127.0F);
    path.close();
    path.moveTo(1299.0F,608.0F);
    // The outer contour matches drawStar except that one curve replaces the two near (1557, -62),
    // which gives a slightly different corner at that point.
    path.moveTo(1902.0F,1016.0F);
    path.quadTo(1902.0F,991.0F,1872.0F,961.0F);
    path.lineTo(1457.0F,557.0F);
    path.lineTo(1555.0F,-15.0F);
    path.quadTo(1556.0F,-23.0F,1557.0F,-38.0F);
    path.quadTo(1557.0F,-95.0F,1510.0F,-95.0F);
    path.quadTo(1488.0F,-95.0F,1464.0F,-81.0F);
    path.lineTo(951.0F,189.0F);
    path.lineTo(438.0F,-81.0F);
    path.quadTo(413.0F,-95.0F,392.0F,-95.0F);
    path.quadTo(368.0F,-95.0F,356.0F,-78.5F);
    path.quadTo(344.0F,-62.0F,344.0F,-38.0F);
    path.quadTo(344.0F,-31.0F,346.0F,-15.0F);
    path.lineTo(445.0F,557.0F);
    path.lineTo(29.0F,961.0F);
    path.quadTo(0.0F,992.0F,0.0F,1016.0F);
    path.quadTo(0.0F,1058.0F,64.0F,1069.0F);
    path.lineTo(638.0F,1152.0F);
    path.lineTo(895.0F,1672.0F);
    path.quadTo(917.0F,1719.0F,951.0F,1719.0F);
    path.quadTo(985.0F,1719.0F,1007.0F,1672.0F);
    path.lineTo(1264.0F,1152.0F);
    path.lineTo(1838.0F,1069.0F);
    path.quadTo(1902.0F,1058.0F,1902.0F,1016.0F);
    path.close();
    path.moveTo(1902.0F,1016.0F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  /**
   * Fills a square of side 1400, from 500 to 1900 on both axes, with corners of radius about 50.
   * The 500-unit margin is part of the coordinates, so the drawn shape starts 500 units in from
   * the canvas origin.
   */
  public static void drawRoundedRect(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(500.0F,550.0F);
    path.lineTo(500.0F,1850.0F);
    // Each corner uses two quadratic pieces that meet at the 45-degree point, for example (514.5,
    // 1885.5), which is halfway between 500 and 529 and between 1871 and 1900, giving a smooth
    // quarter-round.
    path.quadTo(500.0F,1871.0F,514.5F,1885.5F);
    path.quadTo(529.0F,1900.0F,550.0F,1900.0F);
    path.lineTo(1850.0F,1900.0F);
    path.quadTo(1871.0F,1900.0F,1885.5F,1885.5F);
    path.quadTo(1900.0F,1871.0F,1900.0F,1850.0F);
    path.lineTo(1900.0F,550.0F);
    path.quadTo(1900.0F,529.0F,1885.5F,514.5F);
    path.quadTo(1871.0F,500.0F,1850.0F,500.0F);
    path.lineTo(550.0F,500.0F);
    path.quadTo(529.0F,500.0F,514.5F,514.5F);
    path.quadTo(500.0F,529.0F,500.0F,550.0F);
    path.close();
    path.moveTo(500.0F,550.0F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  /**
   * Fills a circular arrow about 1755 wide and 1755 tall, y -146..1609. The inner arc has radius
   * 731.5 less 146 around the same centre as the outer, so the band is 292 units thick with its
   * centre at (878, 731.5).
   */
  public static void drawReplayArrow(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(1755.0F,731.5F);
    path.quadTo(1755.0F,553.0F,1685.5F,391.0F);
    path.quadTo(1616.0F,229.0F,1498.5F,111.0F);
    path.quadTo(1381.0F,-7.0F,1218.5F,-76.5F);
    path.quadTo(1056.0F,-146.0F,878.0F,-146.0F);
    path.quadTo(673.0F,-146.0F,493.0F,-59.5F);
    path.quadTo(313.0F,27.0F,189.0F,184.0F);
    path.quadTo(65.0F,341.0F,21.0F,541.0F);
    path.quadTo(18.0F,557.0F,29.0F,571.0F);
    path.quadTo(39.0F,585.0F,57.0F,585.0F);
    path.lineTo(285.0F,585.0F);
    path.quadTo(311.0F,585.0F,319.0F,559.0F);
    path.quadTo(376.0F,374.0F,530.5F,260.0F);
    path.quadTo(685.0F,146.0F,878.0F,146.0F);
    path.quadTo(997.0F,146.0F,1105.0F,192.5F);
    path.quadTo(1213.0F,239.0F,1291.5F,318.0F);
    path.quadTo(1370.0F,397.0F,1416.5F,505.0F);
    path.quadTo(1463.0F,613.0F,1463.0F,731.5F);
    path.quadTo(1463.0F,850.0F,1416.5F,958.0F);
    path.quadTo(1370.0F,1066.0F,1291.5F,1145.0F);
    path.quadTo(1213.0F,1224.0F,1105.0F,1270.5F);
    path.quadTo(997.0F,1317.0F,878.0F,1317.0F);
    path.quadTo(766.0F,1317.0F,663.0F,1276.0F);
    path.quadTo(560.0F,1235.0F,480.0F,1160.0F);
    // This cut back to the arrowhead edge at (637, 1002) and the head outline that follows must
    // stay in this order; otherwise the head would not attach to the band and the fill would cover
    // the wrong area.
    path.lineTo(637.0F,1002.0F);
    path.quadTo(672.0F,968.0F,653.0F,923.0F);
    path.quadTo(634.0F,877.0F,585.0F,878.0F);
    path.lineTo(73.0F,878.0F);
    path.quadTo(43.0F,878.0F,21.5F,899.5F);
    path.quadTo(0.0F,921.0F,0.0F,951.0F);
    // The arrowhead's left edge runs straight down x = 0 from y = 951 to 1463, and its rounded
    // corner at (0, 951) begins at a point 73 units in.
    path.lineTo(0.0F,1463.0F);
    path.quadTo(0.0F,1511.0F,46.0F,1530.0F);
    path.quadTo(91.0F,1549.0F,125.0F,1514.0F);
    path.lineTo(273.0F,1367.0F);
    path.quadTo(395.0F,1482.0F,552.5F,1545.5F);
    path.quadTo(710.0F,1609.0F,878.0F,1609.0F);
    path.quadTo(1056.0F,1609.0F,1218.5F,1539.5F);
    path.quadTo(1381.0F,1470.0F,1498.5F,1352.0F);
    path.quadTo(1616.0F,1234.0F,1685.5F,1072.0F);
    path.quadTo(1755.0F,910.0F,1755.0F,731.5F);
    path.close();
    path.moveTo(1755.0F,731.5F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  /**
   * Fills a badge outline in a roughly 100-unit box: a shackle, a round body with an inner ring, a
   * tick, a keyhole and a small arc. These are separate contours in one path, so every reversed
   * ring leaves an open area under WINDING.
   */
  public static void drawUserBadge(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(56.4F,39.9F);
    path.cubicTo(51.9F,39.9F,47.7F,40.8F,43.8F,42.5F);
    path.lineTo(42.7F,33.4F);
    path.cubicTo(42.40001F,31.0F,43.10001F,28.6F,44.60001F,26.6F);
    path.cubicTo(46.10001F,24.7F,48.30001F,23.4F,50.7F,23.2F);
    path.lineTo(51.2F,23.1F);
    path.cubicTo(56.40001F,22.5F,61.10001F,26.2F,61.8F,31.4F);
    path.lineTo(61.8F,31.5F);
    path.cubicTo(62.0F,33.4F,63.0F,35.1F,64.5F,36.3F);
    path.cubicTo(66.0F,37.5F,67.9F,38.0F,69.8F,37.8F);
    path.lineTo(70.8F,37.7F);
    path.cubicTo(72.7F,37.5F,74.4F,36.5F,75.60001F,35.0F);
    path.cubicTo(76.8F,33.5F,77.3F,31.6F,77.10001F,29.7F);
    path.cubicTo(75.50001F,16.0F,63.2F,6.200005F,49.60001F,7.700005F);
    path.cubicTo(49.60001F,7.700005F,49.60001F,7.700005F,49.50001F,7.700005F);
    path.lineTo(49.40001F,7.700005F);
    path.cubicTo(49.40001F,7.700005F,49.40001F,7.700005F,49.30001F,7.700005F);
    path.cubicTo(35.50001F,9.400004F,25.70001F,21.90001F,27.30001F,35.5F);
    path.lineTo(29.50001F,54.3F);
    // This cubic starts and ends at the same point and has zero length; it draws nothing, and
    // removing it leaves the outline the same.
    path.cubicTo(29.50001F,54.3F,29.50001F,54.3F,29.50001F,54.3F);
    path.cubicTo(26.20001F,59.3F,24.20001F,65.4F,24.20001F,71.9F);
    path.cubicTo(24.20001F,89.60001F,38.60001F,103.9F,56.20001F,103.9F);
    path.cubicTo(73.90001F,103.9F,88.20001F,89.5F,88.20001F,71.9F);
    path.cubicTo(88.5F,54.3F,74.1F,39.9F,56.4F,39.9F);
    path.close();
    path.moveTo(56.4F,39.9F);
    path.moveTo(37.5F,20.8F);
    path.cubicTo(40.7F,16.8F,45.3F,14.3F,50.3F,13.6F);
    path.cubicTo(60.6F,12.4F,70.0F,19.9F,71.3F,30.3F);
    path.cubicTo(71.4F,30.7F,71.2F,31.0F,71.0F,31.2F);
    path.cubicTo(70.9F,31.3F,70.6F,31.6F,70.2F,31.6F);
    path.lineTo(69.2F,31.7F);
    path.cubicTo(68.8F,31.7F,68.5F,31.6F,68.3F,31.4F);
    path.cubicTo(68.2F,31.3F,67.89999F,31.0F,67.89999F,30.6F);
    path.lineTo(67.89999F,30.5F);
    path.cubicTo(66.89999F,22.0F,59.19999F,15.9F,50.69999F,16.9F);
    path.lineTo(50.19999F,17.0F);
    path.cubicTo(46.19999F,17.5F,42.59999F,19.5F,39.99999F,22.7F);
    path.cubicTo(37.39999F,25.9F,36.29999F,29.9F,36.79999F,33.9F);
    path.lineTo(38.19999F,45.5F);
    path.cubicTo(37.09999F,46.3F,35.99999F,47.1F,34.99999F,48.0F);
    path.lineTo(33.39999F,34.7F);
    path.cubicTo(32.8F,29.9F,34.2F,24.9F,37.5F,20.8F);
    path.close();
    path.moveTo(37.5F,20.8F);
    // The inner ring of radius about 26 sits inside the outer body of radius about 32, both
    // centred near (56.4, 72). It must be wound opposite to the body to show as a band.
    path.moveTo(56.4F,98.0F);
    path.cubicTo(42.0F,98.0F,30.4F,86.3F,30.4F,72.0F);
    path.cubicTo(30.4F,57.7F,42.1F,46.0F,56.4F,46.0F);
    path.cubicTo(70.8F,46.0F,82.4F,57.7F,82.4F,72.0F);
    path.cubicTo(82.4F,86.3F,70.8F,98.0F,56.4F,98.0F);
    path.close();
    path.moveTo(56.4F,98.0F);
    path.moveTo(46.7F,88.3F);
    path.cubicTo(46.1F,89.10001F,45.2F,89.5F,44.3F,89.5F);
    path.cubicTo(43.7F,89.5F,43.1F,89.3F,42.5F,88.9F);
    path.cubicTo(37.1F,84.9F,33.9F,78.6F,33.9F,71.9F);
    path.cubicTo(33.9F,70.2F,35.2F,68.9F,36.9F,68.9F);
    path.cubicTo(38.6F,68.9F,39.9F,70.2F,39.9F,71.9F);
    path.cubicTo(39.9F,76.7F,42.2F,81.2F,46.1F,84.0F);
    path.cubicTo(47.3F,85.1F,47.6F,87.0F,46.7F,88.3F);
    path.close();
    path.moveTo(46.7F,88.3F);
    // The keyhole lies inside the inner ring, so it must wind the same way as the body to be
    // filled again.
    path.moveTo(62.5F,71.0F);
    path.cubicTo(62.5F,72.9F,61.5F,74.6F,60.0F,75.6F);
    path.lineTo(60.0F,82.0F);
    path.cubicTo(60.0F,83.7F,58.7F,85.0F,57.0F,85.0F);
    path.cubicTo(55.3F,85.0F,54.0F,83.7F,54.0F,82.0F);
    path.lineTo(54.0F,75.6F);
    path.cubicTo(52.5F,74.6F,51.5F,72.9F,51.5F,71.0F);
    path.cubicTo(51.5F,68.0F,54.0F,65.5F,57.0F,65.5F);
    path.cubicTo(60.0F,65.5F,62.5F,68.0F,62.5F,71.0F);
    path.close();
    path.moveTo(62.5F,71.0F);
    path.moveTo(75.0F,14.5F);
    path.cubicTo(74.0F,13.2F,74.3F,11.3F,75.6F,10.3F);
    path.cubicTo(76.9F,9.3F,78.8F,9.6F,79.8F,10.9F);
    path.cubicTo(80.6F,12.0F,81.39999F,13.2F,82.1F,14.3F);
    path.cubicTo(84.0F,17.6F,85.0F,20.6F,85.8F,23.4F);
    path.cubicTo(86.3F,25.0F,85.3F,26.7F,83.7F,27.1F);
    path.cubicTo(83.39999F,27.2F,83.1F,27.2F,82.89999F,27.2F);
    path.cubicTo(81.59999F,27.2F,80.39999F,26.3F,79.99999F,25.0F);
    path.cubicTo(79.19999F,22.2F,78.39999F,19.8F,76.89999F,17.3F);
    path.cubicTo(76.4F,16.4F,75.7F,15.4F,75.0F,14.5F);
    path.close();
    path.moveTo(75.0F,14.5F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  /**
   * Fills a framed picture in a box of about 12 to 100 units. The inner panels and the three text
   * bars at y 44..74 each rely on their winding direction relative to the frame to show as open or
   * filled.
   */
  public static void drawImageFrame(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(90.8F,12.0F);
    path.lineTo(60.3F,12.0F);
    path.lineTo(29.0F,12.0F);
    path.lineTo(21.2F,12.0F);
    path.cubicTo(16.1F,12.0F,11.9F,16.1F,11.9F,21.3F);
    path.lineTo(11.9F,90.8F);
    path.cubicTo(11.9F,95.9F,16.0F,100.1F,21.2F,100.1F);
    path.lineTo(90.7F,100.1F);
    path.cubicTo(95.8F,100.1F,100.0F,96.00001F,100.0F,90.8F);
    path.lineTo(100.0F,21.3F);
    path.cubicTo(100.0F,16.1F,95.9F,12.0F,90.8F,12.0F);
    path.close();
    path.moveTo(90.8F,12.0F);
    path.moveTo(94.0F,21.3F);
    path.lineTo(94.0F,90.8F);
    path.cubicTo(94.0F,91.0F,94.0F,91.10001F,94.0F,91.3F);
    path.lineTo(71.8F,21.6F);
    path.cubicTo(71.60001F,20.7F,71.3F,19.8F,71.0F,19.0F);
    path.lineTo(71.0F,18.9F);
    path.cubicTo(70.9F,18.6F,70.8F,18.4F,70.6F,18.2F);
    path.cubicTo(70.6F,18.1F,70.5F,18.1F,70.5F,18.0F);
    path.lineTo(90.8F,18.0F);
    path.cubicTo(92.5F,18.0F,94.0F,19.5F,94.0F,21.3F);
    path.close();
    path.moveTo(94.0F,21.3F);
    // This small triangle fills the gap between the page edge and the fold line. Its points must
    // stay in this order so it keeps its winding direction and is drawn correctly.
    path.moveTo(68.8F,32.1F);
    path.lineTo(85.8F,85.5F);
    path.lineTo(54.2F,36.0F);
    path.lineTo(60.2F,36.0F);
    path.cubicTo(63.6F,36.0F,66.7F,34.5F,68.8F,32.1F);
    path.close();
    path.moveTo(68.8F,32.1F);
    path.moveTo(18.0F,90.8F);
    path.lineTo(18.0F,21.3F);
    path.cubicTo(18.0F,19.5F,19.5F,18.0F,21.3F,18.0F);
    path.lineTo(29.0F,18.0F);
    path.lineTo(60.3F,18.0F);
    path.cubicTo(62.5F,18.0F,64.5F,19.4F,65.4F,21.3F);
    path.lineTo(65.9F,23.0F);
    path.cubicTo(65.9F,23.3F,66.0F,23.6F,66.0F,23.9F);
    path.lineTo(66.0F,24.0F);
    path.cubicTo(66.0F,27.3F,63.4F,30.0F,60.2F,30.0F);
    path.lineTo(48.8F,30.0F);
    path.cubicTo(47.7F,30.0F,46.7F,30.6F,46.2F,31.6F);
    path.cubicTo(45.7F,32.6F,45.7F,33.7F,46.3F,34.7F);
    path.lineTo(84.1F,94.0F);
    path.lineTo(21.3F,94.0F);
    path.cubicTo(19.5F,94.0F,18.0F,92.5F,18.0F,90.8F);
    path.close();
    path.moveTo(18.0F,90.8F);
    path.moveTo(32.0F,50.0F);
    path.lineTo(46.0F,50.0F);
    path.cubicTo(47.7F,50.0F,49.0F,48.7F,49.0F,47.0F);
    path.cubicTo(49.0F,45.3F,47.7F,44.0F,46.0F,44.0F);
    path.lineTo(32.0F,44.0F);
    path.cubicTo(30.3F,44.0F,29.0F,45.3F,29.0F,47.0F);
    path.cubicTo(29.0F,48.7F,30.3F,50.0F,32.0F,50.0F);
    path.close();
    path.moveTo(32.0F,50.0F);
    path.moveTo(32.0F,62.0F);
    path.lineTo(51.0F,62.0F);
    path.cubicTo(52.7F,62.0F,54.0F,60.7F,54.0F,59.0F);
    path.cubicTo(54.0F,57.3F,52.7F,56.0F,51.0F,56.0F);
    path.lineTo(32.0F,56.0F);
    path.cubicTo(30.3F,56.0F,29.0F,57.3F,29.0F,59.0F);
    path.cubicTo(29.0F,60.7F,30.3F,62.0F,32.0F,62.0F);
    path.close();
    path.moveTo(32.0F,62.0F);
    path.moveTo(57.0F,68.0F);
    path.lineTo(32.0F,68.0F);
    path.cubicTo(30.3F,68.0F,29.0F,69.3F,29.0F,71.0F);
    path.cubicTo(29.0F,72.7F,30.3F,74.0F,32.0F,74.0F);
    path.lineTo(57.0F,74.0F);
    path.cubicTo(58.7F,74.0F,60.0F,72.7F,60.0F,71.0F);
    path.cubicTo(60.0F,69.3F,58.7F,68.0F,57.0F,68.0F);
    path.close();
    path.moveTo(57.0F,68.0F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

}
