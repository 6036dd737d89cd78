/*
 * Integer rectangle plus a separate start/end pair; every getter derives its value by subtraction.
 */
package app.geometry;

public class Bounds {
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int startX;
  public int startY;
  public int endX;
  public int endY;

  public int getHeight() {
    return bottom - top;
  }

  public int getCenterX() {
    // Integer division truncates: left 10, right 15 gives width 5, so centre 12.
    return left + getWidth() / 2;
  }

  public int getCenterY() {
    return top + getHeight() / 2;
  }

  public int getWidth() {
    return right - left;
  }

  public int getSpanY() {
    return endY - startY;
  }

  public int getSpanX() {
    return endX - startX;
  }
}
