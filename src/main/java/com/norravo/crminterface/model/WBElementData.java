/*
 * Holds one whiteboard element's geometry and style, draws it onto a Canvas at a given scale, and
 * tests whether a board point touches it. drawElement builds a round-capped stroke paint,
 * translates by (left, top) and hands off to drawShape, which subclasses such as image elements
 * override. hitTest uses the same points in unscaled board pixels. A bound DrawInterface is told
 * to redraw after moveTo.
 */
package com.norravo.crminterface.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.norravo.ui_common.MarkUtil;

import java.util.ArrayList;

/**
 * One whiteboard element. Points are board pixels relative to (left, top), which moveTo changes;
 * two-point shapes (lines, rectangles, ellipses, images) take dot[0] and dot[1] as their ends, a
 * text takes dot[0] as its top left. Elements are equal when their eIDs are.
 */
public class WBElementData {
	public ElementID eID = new ElementID();
	public WB_SHAPE_TYPE type = WB_SHAPE_TYPE.PENCIL;
	public int color = Color.BLACK;
	public int lineWidth = 2;
	public int left = 0;
	public int top = 0;
	public ArrayList<Point> dot = new ArrayList<Point>();
	public String text = "";
	public int fontSize = 24;
	/**
	 * Board width; keeps the operator's nickname label inside the board when it is set.
	 */
	public int wbDescWidth = 0;
	public boolean showOpNickname = false;
	private String opNickname = "";

	private DrawInterface mDrawInterface = null;

	public void setDrawInterface(DrawInterface drawInterface) {
		mDrawInterface = drawInterface;
	}

	// 通知绑定的界面刷新
	protected void update() {
		if (null != mDrawInterface) {
			mDrawInterface.update();
		}
	}

	public void moveTo(int left, int top) {
		this.left = left;
		this.top = top;
		update();
	}

	/**
	 * Null becomes an empty string, so opNickname is never null and an empty name hides the label.
	 */
	public void setOpNickname(String nickname) {
		opNickname = (null == nickname) ? "" : nickname;
	}

	/**
	 * Draws the element at scale (board pixels times scale), then the operator's nickname when
	 * showOpNickname is set.
	 */
	public void drawElement(Canvas canvas, float scale) {
		// Every shape below reads dot.get(0), so an empty list has to stop here.
		if (dot.isEmpty()) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// Stroke width follows the board scale, e.g. lineWidth 2 at scale 1.5 gives 3 view pixels.
		paint.setStrokeWidth(lineWidth * scale);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// save/restore keeps the translation away from drawNickname, which adds left and top
		// itself.
		canvas.save();
		canvas.translate(left * scale, top * scale);
		drawShape(canvas, paint, scale);
		canvas.restore();
		if (showOpNickname && opNickname.length() > 0) {
			drawNickname(canvas, scale);
		}
	}

	protected void drawShape(Canvas canvas, Paint paint, float scale) {
		switch (type) {
			case LINE:
			case LINEARROW1:
			case LINEARROW2: {
				Point p0 = dot.get(0);
				// Takes the last point, so a line with extra intermediate points still draws end
				// to end.
				Point p1 = dot.get(dot.size() - 1);
				canvas.drawLine(p0.x * scale, p0.y * scale, p1.x * scale, p1.y * scale, paint);
				// Arrowheads are at least 10 board pixels: lineWidth 5 gives max(10, 15) = 15,
				// then times scale.
				float arrowSize = Math.max(10, lineWidth * 3) * scale;
				if (type != WB_SHAPE_TYPE.LINE) {
					MarkUtil.INSTANCE.drawArrows(paint, canvas, color, arrowSize, p0.x * scale, p0.y * scale, p1.x * scale, p1.y * scale);
				}
				if (type == WB_SHAPE_TYPE.LINEARROW2) {
					// LINEARROW2 repeats the arrow call with the ends swapped.
					MarkUtil.INSTANCE.drawArrows(paint, canvas, color, arrowSize, p1.x * scale, p1.y * scale, p0.x * scale, p0.y * scale);
				}
			}
			break;
			case FILLRECT:
			case HOLLRECT:
			case FILLROUNDRECT:
			case HOLLROUNDRECT:
			case FILLELLIPSE:
			case HOLLELLIPSE: {
				if (type == WB_SHAPE_TYPE.FILLRECT || type == WB_SHAPE_TYPE.FILLROUNDRECT || type == WB_SHAPE_TYPE.FILLELLIPSE) {
					// Fill types replace the default stroke style.
					paint.setStyle(Paint.Style.FILL);
				}
				RectF rect = getRect(scale);
				if (type == WB_SHAPE_TYPE.FILLELLIPSE || type == WB_SHAPE_TYPE.HOLLELLIPSE) {
					canvas.drawOval(rect, paint);
				} else if (type == WB_SHAPE_TYPE.FILLROUNDRECT || type == WB_SHAPE_TYPE.HOLLROUNDRECT) {
					// Corner radius is 10 board pixels, scaled with the board.
					canvas.drawRoundRect(rect, 10 * scale, 10 * scale, paint);
				} else {
					canvas.drawRect(rect, paint);
				}
			}
			break;
			case TEXT: {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(fontSize * scale);
				Point p0 = dot.get(0);
				// ascent is negative, so subtracting it moves the baseline down and dot[0] becomes
				// the text's top rather than its baseline.
				canvas.drawText(text, p0.x * scale, p0.y * scale - paint.ascent(), paint);
			}
			break;
			default: {
				// 铅笔、荧光笔等自由笔迹: each point is joined by a quadratic curve to the midpoint
				// of the next, like ScreenMarkData.drawPenMark
				Path path = new Path();
				Point p0 = dot.get(0);
				path.moveTo(p0.x * scale, p0.y * scale);
				if (dot.size() == 1) {
					// A single point gets a 0.1 px segment, so with the round cap a tap still
					// leaves a dot.
					path.lineTo(p0.x * scale, p0.y * scale + 0.1f);
				}
				for (int i = 1; i < dot.size(); i++) {
					Point last = dot.get(i - 1);
					Point p = dot.get(i);
					// Curves through each previous point to the midpoint of the next segment, e.g.
					// points (0,0) and (10,0) at scale 1 curve to (5,0).
					path.quadTo(last.x * scale, last.y * scale, (last.x + p.x) * scale / 2, (last.y + p.y) * scale / 2);
					if (i == dot.size() - 1) {
						// Finishes from the last midpoint to the final point, so the stroke
						// reaches its end.
						path.lineTo(p.x * scale, p.y * scale);
					}
				}
				canvas.drawPath(path, paint);
			}
			break;
		}
	}

	/**
	 * The rectangle spanned by the first and last points, in view pixels relative to (left, top).
	 */
	protected RectF getRect(float scale) {
		Point p0 = dot.get(0);
		Point p1 = dot.get(dot.size() - 1);
		// min/max orders the corners, so a drag in any direction gives a non-inverted rectangle.
		return new RectF(Math.min(p0.x, p1.x) * scale, Math.min(p0.y, p1.y) * scale,
				Math.max(p0.x, p1.x) * scale, Math.max(p0.y, p1.y) * scale);
	}

	private void drawNickname(Canvas canvas, float scale) {
		Point last = dot.get(dot.size() - 1);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(28 * scale);
		float textWidth = paint.measureText(opNickname);
		float pad = 6 * scale;
		// Sits down and right of the last point, in absolute view pixels because the canvas is no
		// longer translated.
		float x = (left + last.x) * scale + pad;
		float y = (top + last.y) * scale + pad;
		// Pushes the label left if it would pass the board's right edge, e.g. board 1000 at scale
		// 1, text 100, pad 6 gives x = 888.
		if (wbDescWidth > 0 && x + textWidth + 2 * pad > wbDescWidth * scale) {
			x = wbDescWidth * scale - textWidth - 2 * pad;
		}
		paint.setColor(Color.argb(200, Color.red(color), Color.green(color), Color.blue(color)));
		canvas.drawRoundRect(new RectF(x, y, x + textWidth + 2 * pad, y + paint.getTextSize() + 2 * pad), pad, pad, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(opNickname, x + pad, y + pad - paint.ascent(), paint);
	}

	/**
	 * Whether the board point (x, y) touches this element, within tolerance board pixels.
	 */
	public boolean hitTest(float x, float y, float tolerance) {
		if (dot.isEmpty()) {
			return false;
		}
		// Moves the query into the element's own coordinates, matching dot.
		x -= left;
		y -= top;
		// Adds half the stroke width, because a thick line covers more.
		float tol = tolerance + lineWidth / 2f;
		switch (type) {
			case PENCIL:
			case NITEPEN:
			case LINE:
			case LINEARROW1:
			case LINEARROW2: {
				Point prev = dot.get(0);
				// The first pass compares dot[0] with itself, so a one-point stroke is hit by its
				// distance to that point.
				for (Point p : dot) {
					if (distToSegment(x, y, prev, p) <= tol) {
						return true;
					}
					prev = p;
				}
				return false;
			}
			case TEXT: {
				Paint paint = new Paint();
				// Measured at the unscaled fontSize because hit tests run in board pixels; the box
				// height is fontSize.
				paint.setTextSize(fontSize);
				Point p0 = dot.get(0);
				return new RectF(p0.x - tol, p0.y - tol, p0.x + paint.measureText(text) + tol, p0.y + fontSize + tol).contains(x, y);
			}
			default: {
				// Images and other shapes are hit anywhere inside their bounding rectangle grown
				// by tol.
				RectF rect = getRect(1.0f);
				rect.inset(-tol, -tol);
				return rect.contains(x, y);
			}
		}
	}

	private static float distToSegment(float x, float y, Point a, Point b) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		float len = dx * dx + dy * dy;
		// t is the projection clamped to [0,1], so points beyond an end measure to that end; a
		// zero-length segment uses t = 0.
		float t = (len == 0) ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
		return (float) Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof WBElementData) {
			return eID.equals(((WBElementData) obj).eID);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Puts ownerID in the upper bits and the low 16 bits of ID below, e.g. ownerID 3 with ID
		// 0x10005 gives 0x30005.
		return (eID.ownerID << 16) | (eID.ID & 0xFFFF);
	}
}
