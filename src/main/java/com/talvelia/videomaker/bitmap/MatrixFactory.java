package com.talvelia.videomaker.bitmap;

import android.graphics.Matrix;
import android.graphics.RectF;

public class MatrixFactory {

    public static Matrix createFitMatrix(RectF imageRect, float rotation, int width, int height) {
        Matrix matrix = new Matrix();

        RectF viewRect = new RectF(0, 0, width, height);
        // setRectToRect = take the source rect, scale it and translate to the destination
        // rect so that the source rect fills the destination rect exactly.
        matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.FILL);

        if (rotation != 0) {
            // Rotates about the centre of the target area, and integer halving drops odd
            // remainders, so width 101 pivots at 50.
            matrix.postRotate(rotation, (width / 2), (height / 2));
        }

        return matrix;
    }

}
