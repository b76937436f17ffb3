/*
 * Interpolates a point along a cubic Bezier curve for PointF animations. The animation's start and
 * end values are the ends of the curve, and the two points given to the constructor act as fixed
 * control points that bend the path toward them. Each call builds a new point from the fraction
 * alone.
 */
package com.edu.k12.cusview.anim;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
	private PointF pointF1;
	private PointF pointF2;
    public BezierEvaluator(PointF pointF1, PointF pointF2) {
		super();
		this.pointF1 = pointF1;
		this.pointF2 = pointF2;
	}

	@Override
    public PointF evaluate(float time, PointF startValue,
            PointF endValue) {
        // Weight for the start side; the weights below sum to one, so time 0 gives the start and
        // time 1 the end.
        float timeLeft = 1.0f - time;
        PointF point = new PointF();
        // At time 0.5 the weights are 0.125, 0.375, 0.375 and 0.125, so x values of 0, 0, 100 and
        // 100 give 37.5 + 12.5 = 50.
        point.x= timeLeft * timeLeft * timeLeft * (startValue.x) 
                     + 3 * timeLeft * timeLeft * time * (pointF1.x) 
                     + 3 * timeLeft * time * time * (pointF2.x) 
                     + time * time * time * (endValue.x);

        point.y= timeLeft * timeLeft * timeLeft * (startValue.y)
                     + 3 * timeLeft * timeLeft * time * (pointF1.y)
                     + 3 * timeLeft * time * time * (pointF2.y)
                     + time * time * time * (endValue.y);

        return point;
    }

}
