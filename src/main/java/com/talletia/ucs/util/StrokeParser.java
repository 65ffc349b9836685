/*
 * Parses a stroke string into strokes of points, each with a width and colour, and tracks their
 * bounding box. It then draws them onto a white bitmap cropped to that box. createBitmapFromString
 * resets the shared list and box, parses, then draws, returning null when no stroke has a point.
 * State lives in fields between calls, so one instance must not be used from two threads at once.
 */
package com.talletia.ucs.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.talletia.ucs.util.log.UcsLog;

import java.util.ArrayList;

/**
 * 功能:解析笔迹信息并绘制
 */
public class StrokeParser
{
    /**
     * Bounding box of every parsed point; null until the first point.
     */
    private Rect rect = null;
    private Canvas canvas;
    private ArrayList<Stroke> strokeList = new ArrayList<StrokeParser.Stroke>();
    /**
     * Pixel widths for width codes 1, 2 and 3; other codes are clamped to the nearest end.
     */
    private final int[] paintWidthArray = new int[]{2, 3, 4};

    public Bitmap createBitmapFromString(String str)
    {
        strokeList.clear();
        rect = null;
        strokeString(str);
        return strokeList.size() == 0 ? null : drawBitmap();
    }

    private Bitmap drawBitmap()
    {
        // Leaves 5 pixels on the top and left and 10 on the right and bottom; a single point gives
        // a 15 by 15 bitmap. Points are shifted so rect.left, rect.top lands at 5, 5.
        Bitmap bitmap = Bitmap.createBitmap(rect.width()+15,
            rect.height()+15, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (Stroke s : strokeList)
        {
            Path path = new Path();
            // 移到初始点坐标
            path.moveTo(s.pointList.get(0).x - rect.left + 5,
                s.pointList.get(0).y - rect.top + 5);
            for (int i = 1; i < s.pointList.size(); i++)
            {
                path.lineTo(s.pointList.get(i).x - rect.left + 5,
                    s.pointList.get(i).y - rect.top + 5);
            }
            canvas.drawPath(path, s.paint);
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    private void strokeString(String bitInfo)
    {
        // Segments are split on "]" and the text before the first is skipped. Within a segment,
        // comma-separated fields give the width code (the first field minus its first character),
        // the colour, an ignored field, then x,y pairs. Example: "x2,255,0,10,20,30,40" gives 3
        // px, colour 255, points (10,20) and (30,40). A trailing odd field is dropped, and a
        // non-numeric field throws NumberFormatException.
        String[] strokeStringList = bitInfo.split("]");
        UcsLog.d("sm", "] count : " + strokeStringList.length);
        for (int i = 1; i < strokeStringList.length; i++)
        {
            String[] pointList = strokeStringList[i].split(",");
            UcsLog.d("sm", ", count : " + pointList.length);
            if (pointList.length < 2 || pointList[0].length() < 2)
            {
                continue;
            }
            Stroke stroke = initStroke(Integer.valueOf(pointList[0].substring(1))
            , Integer.valueOf(pointList[1]));
            for (int j = 3; j + 1 < pointList.length; j += 2)
            {
                Point point = new Point(Integer.valueOf(pointList[j]),
                    Integer.valueOf(pointList[j + 1]));
                stroke.pointList.add(point);
                resetRect(point);
            }
            if (!stroke.pointList.isEmpty())
            {
                strokeList.add(stroke);
            }
        }
    }

    private Stroke initStroke(int strokeWidth, int paintColor)
    {
        Stroke stroke = new Stroke();
        stroke.pointList = new ArrayList<Point>();
        stroke.paint = new Paint();
        stroke.paint.setStyle(Paint.Style.STROKE);
        stroke.paint.setStrokeJoin(Paint.Join.ROUND);
        // Example: code 0 gives 2 px, code 5 gives 4 px.
        int widthIndex = Math.max(0,
            Math.min(strokeWidth - 1, paintWidthArray.length - 1));
        stroke.paint.setStrokeWidth(paintWidthArray[widthIndex]);
        // Bytes are read low to high as red, green, blue: 255 pads to "0000ff" and gives pure red,
        // while 0xFF0000 gives blue.
        StringBuffer bf = new StringBuffer(Integer.toHexString(paintColor & 0xFFFFFF));
        final int cnt;
        cnt = bf.length();
        bf.insert(0, "000000", 0, 6-cnt);
        String strColor = bf.toString();
        stroke.paint.setColor(Color.rgb(Integer.valueOf(strColor.substring(4, 6),
                16), Integer.valueOf(strColor.substring(2, 4), 16),
                Integer.valueOf(strColor.substring(0, 2), 16)));
        return stroke;
    }

    private void resetRect(Point point)
    {
        if (rect == null)
        {
            UcsLog.d("pt", "first new rect pt-" + point.toString());
            rect = new Rect(point.x, point.y, point.x, point.y);
        }
        else
        {
            UcsLog.d("pt", "reset rect pt-" + point.toString());
            rect.left = Math.min(rect.left, point.x);
            rect.right = Math.max(rect.right, point.x);
            rect.top = Math.min(rect.top, point.y);
            rect.bottom = Math.max(rect.bottom, point.y);
        }
    }

    private class Stroke
    {
        public Paint paint;
        public ArrayList<Point> pointList;
    }
}
