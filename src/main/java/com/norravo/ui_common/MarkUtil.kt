/*
 * Draws an arrowhead at (x2, y2) as two barbs, each set at a fixed angle to the shaft and
 * arrowSize long. The barb directions come from a vector rotation helper.
 */
package com.norravo.ui_common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MarkUtil {
    fun drawArrows(
            paint: Paint, canvas: Canvas,color:Int,arrowSize:Float, x1: Float, y1: Float, x2: Float, y2: Float
    ) {
        // A zero-length shaft has no direction, so no barbs are drawn.
        if (x1 == x2 && y1 == y2) return
        val arrowAngleTan = 0.4375f
        // atan(0.4375) is about 23.6 degrees on each side of the shaft.
        val arrowAngle = Math.atan(arrowAngleTan.toDouble())
        val da1 = rotateVec(x2 - x1, y2 - y1, arrowAngle, arrowSize.toDouble())
        val da2 = rotateVec(x2 - x1, y2 - y1, -arrowAngle, arrowSize.toDouble())
        // Barb ends are truncated to whole pixels. Example: a shaft from (0,0) to (100,0) with
        // size 20 gives da1 near (18.3, 8.0), so this end lands at (81, -8).
        val tx1 = (x2 - da1[0]).toInt()
        val ty1 = (y2-da1[1]).toInt()
        val tx2 = (x2 - da2[0]).toInt()
        var ty2 = (y2 - da2[1]).toInt()
        val path = Path()
        path.moveTo(x2, y2)
        path.lineTo(tx1.toFloat(),ty1.toFloat())
        path.lineTo(tx2.toFloat(),ty2.toFloat())
        path.close()
        canvas.drawLine(tx1.toFloat(),ty1.toFloat(),x2,y2,paint)
        canvas.drawLine(tx2.toFloat(),ty2.toFloat(),x2,y2,paint)
    }

    private fun rotateVec(px: Float, py: Float, ang: Double, arrowSize: Double): DoubleArray {
        val vector = DoubleArray(2)
        //矢量旋转函数，参数含义分别是x分量、y分量、旋转角、箭头大小
        val vx: Double = px * cos(ang) - py.toDouble() * sin(ang)
        val vy: Double = px * sin(ang) + py.toDouble() * cos(ang)
        val d = sqrt(vx * vx + vy * vy)
        //得到的矢量长度
        vector[0] = vx / d * arrowSize
        //按箭头大小缩放得到的顶点向量
        vector[1] = vy / d * arrowSize
        return vector
    }
}
