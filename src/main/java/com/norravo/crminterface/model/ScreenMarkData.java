/*
 * Holds one annotation drawn over a shared screen: its kind, color, stroke width and points, plus
 * a byte encoding of kind and points. drawMark builds a Paint from color and strokeWidth, then
 * picks a helper by type. drawPenMark draws all points as a smoothed curve. drawLineMark and
 * drawRectMark use only the first two points. Points are kept unscaled and multiplied by
 * scaleFactor at draw time. setData and getData share the mousePosSeq cache: once it is filled,
 * getData returns it unchanged even if type or dot later change.
 */
package com.norravo.crminterface.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.norravo.ui_common.MarkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class ScreenMarkData {
    public short termidSN;
    public short termid;
    public int color;
    /**
     * Reads i with red in the low byte, green next and blue in bits 16-23, and builds an opaque
     * Android color; e.g. 0x00FF8000 gives red 0x00, green 0x80, blue 0xFF.
     */
    private void setColor(int i){
        color = Color.rgb(i&0xFF,(i>>8) &0xFF,(i>>16) &0xFF);
    }
    /**
     * Reverses setColor: it moves Android red to the low byte and blue to bits 16-23, and forces
     * the top byte to 0xFF; e.g. 0xFF0080FF becomes 0xFFFF8000.
     */
    private int getColor(){
        int r =(color>>16) &0xFF;
        int g =(color>>8) &0xFF;
        int b = color&0xFF;
        int i =0xFF000000 |r |(g<<8)|(b<<16);
        return i;
    }

    /**
     * The ordinal is the type byte that getData writes and setData reads, so the declared order
     * must not change.
     */
    public enum JobType {
        JS_NULL    , //无
        JS_PEN     , //铅笔
        JS_BOLDPEN , //水笔
        JS_LINE    , //直线
        JS_ARROWLINE, //箭头
        JS_RECT    , //矩型

        /**
         * drawMark has no case for JobType_BUTT or JS_NULL, so those kinds draw nothing.
         */
        JobType_BUTT
    }
    public JobType type;
    /**
     * Passed to the Paint as is, without scaleFactor; 0 gives Android's one-pixel hairline.
     */
    public float strokeWidth = 0;
    public ArrayList<Point> dot;

    private byte[] mousePosSeq;

    /**
     * Layout: one type byte, a big-endian short count, then count pairs of short x and y. For
     * example, 01 00 02 00 0A 00 14 00 1E 00 28 gives JS_PEN with points (10,20) and (30,40).
     * Points are appended to dot rather than replacing it. A read failure, such as truncated bytes
     * or an out-of-range type byte, is caught and keeps whatever was parsed up to that point.
     */
    private void setData(byte[] data){
        mousePosSeq = data;
        DataInputStream dataInputStream = null;
        try{
            ByteArrayInputStream byteArrayInputStream0 = new ByteArrayInputStream(mousePosSeq);
            dataInputStream = new DataInputStream(byteArrayInputStream0);
            // readByte is signed, and a byte outside the ordinal range throws before type is
            // assigned, so type keeps its old value.
            type = JobType.values()[dataInputStream.readByte()];
            // A negative count makes the loop run zero times.
            int short0 = dataInputStream.readShort();
            for(int i=0;i<short0;i++){
                int x = dataInputStream.readShort();
                int y = dataInputStream.readShort();
                Point point = new Point(x,y);
                dot.add(point);
                // The check uses dot's total size, so points already in dot lower how many are
                // read.
                if(dot.size() >= short0){
                    break;
                }
            }
        }catch (Exception ex){

        }finally{
            if(dataInputStream != null){
                try{
                    dataInputStream.close();
                }catch (Exception ex){

                }
            }
        }
    }

    /**
     * Encodes only while the cache is empty, in the same layout setData reads. writeShort keeps
     * the low 16 bits of the count and of each coordinate. If writing throws, the cache stays null
     * and null is returned.
     */
    private byte[] getData(){
        if(mousePosSeq==null){
            DataOutputStream dataOutputStream = null;
            try{
                ByteArrayOutputStream byteArrayOutputStream0 = new ByteArrayOutputStream();
                dataOutputStream = new DataOutputStream(byteArrayOutputStream0);
                dataOutputStream.writeByte(type.ordinal());
                dataOutputStream.writeShort(dot.size());
                for(Point point : dot){
                    dataOutputStream.writeShort(point.x);
                    dataOutputStream.writeShort(point.y);
                }
                mousePosSeq = byteArrayOutputStream0.toByteArray();
            }catch (Exception ex){

            }finally{
                if(dataOutputStream != null){
                    try{
                        dataOutputStream.close();
                    }catch (Exception ex){

                    }
                }
            }
        }
        return mousePosSeq;
    }

    /**
     * color stays 0, which is fully transparent in Android ARGB, until it is set.
     */
    public ScreenMarkData(){
        strokeWidth = 0;
        type = JobType.JS_PEN;
        dot = new ArrayList<Point>();
    }

    public void drawMark(Canvas canvas, float scaleFactor){
        if(dot==null || dot.size()<=0 ){
            return;
        }
        // A new Paint on each call keeps the width and alpha changes for bold pens from affecting
        // later marks.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        switch (type){
            case JS_PEN:{ //铅笔
                drawPenMark(canvas,paint,scaleFactor);
            }break;
            case JS_BOLDPEN:{ //水笔(加粗)
                // A bold pen draws at four times the width and with alpha 128 of 255, so it shows
                // as a wide translucent stroke.
                paint.setStrokeWidth(strokeWidth*4);
                paint.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
                drawPenMark(canvas,paint,scaleFactor);
            }break;
            case JS_LINE:			//直线
            // Both kinds go to drawLineMark, which checks type again to decide whether to add
            // arrowheads.
            case JS_ARROWLINE:		//箭头
            {
                drawLineMark(canvas, paint,scaleFactor);
            }break;
            case JS_RECT:{ //矩型
                drawRectMark(canvas, paint,scaleFactor);
            }break;
        }
    }

    /**
     * Smooths the stroke with quadratic curves: each previous point is the control point, and the
     * curve ends at the midpoint between it and the current point. A final curve then reaches the
     * last point. For points (0,0),(10,0),(10,10) at scale 1, the curves end at (0,0), (5,0),
     * (10,5) and finally (10,10).
     */
    public void drawPenMark(Canvas canvas, Paint paint1, float scaleFactor){
        if(dot==null || dot.size()<=0 ){ return; }
        paint1.setStrokeCap(Paint.Cap.ROUND);

        Path path = new Path();

        Point point0 = dot.get(0);
        float newX0 = point0.x * scaleFactor;
        float newY0 = point0.y * scaleFactor;
        path.moveTo(newX0, newY0);
        float lastx = newX0;
        float lasty = newY0;
        if(dot.size() == 1){
            point0 = dot.get(0);
            newX0 = point0.x * scaleFactor;
            // The 0.1 offset gives a single point a non-zero segment, so the round cap renders it
            // as a dot.
            newY0 = point0.y * scaleFactor + 0.1f;
            path.lineTo(newX0, newY0);
        }
        else{
            int i = 0;
            // The first pass revisits point 0 and adds a zero-length curve.
            for(Point point :dot){
                i ++;
                newX0 = point.x * scaleFactor;
                newY0 = point.y * scaleFactor;
                float cX0 = (newX0 + lastx) / 2;
                float cY0 = (newY0 + lasty) / 2;
                path.quadTo(lastx,lasty, cX0, cY0);
                // i equals the list size only on the last point, and only there is the closing
                // curve added.
                if(i>=dot.size()){
                    path.quadTo(cX0, cY0, newX0, newY0);
                }
                lastx = newX0;
                lasty = newY0;
            }
        }

        canvas.drawPath(path, paint1);
    }

    /**
     * Needs at least two points and draws from the first to the second. The arrow case adds heads
     * through MarkUtil using the same scaled endpoints and the color field.
     */
    public void drawLineMark(Canvas canvas, Paint paint1, float scaleFactor){
        if(dot==null || dot.size()<2){
            return;
        }
        Point point0 = dot.get(0);
        Point point1 = dot.get(1);
        if(point0==null || point1==null) return;

        paint1.setStrokeCap(Paint.Cap.ROUND);
        float newX0 = point0.x * scaleFactor;
        float newY0 = point0.y * scaleFactor;
        float newX1 = point1.x * scaleFactor;
        float newY1 = point1.y * scaleFactor;
        canvas.drawLine(newX0,newY0,newX1,newY1,paint1);

        if(type == JobType.JS_ARROWLINE) {
            MarkUtil.INSTANCE.drawArrows(paint1, canvas, color, 10, newX0, newY0, newX1, newY1);
        }
    }

    /**
     * The first two points are opposite corners of the rectangle outline. Later points are
     * ignored.
     */
    public void drawRectMark(Canvas canvas, Paint paint1, float scaleFactor){
        if(dot==null || dot.size()<2){
            return;
        }
        Point point0 = dot.get(0);
        Point point1 = dot.get(1);
        if(point0==null || point1==null) return;

        paint1.setStrokeCap(Paint.Cap.ROUND);
        float newX0 = point0.x * scaleFactor;
        float newY0 = point0.y * scaleFactor;
        float newX1 = point1.x * scaleFactor;
        float newY1 = point1.y * scaleFactor;
        canvas.drawRect(newX0,newY0,newX1,newY1,paint1);
    }
}
