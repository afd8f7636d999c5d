/*
 * Crops a bitmap for Picasso to a centred circle: the shorter side sets a square output, and a
 * clamped shader with a translated matrix samples the source's centre. An anti-aliased circle
 * painted with that shader leaves the corners transparent.
 */
package com.dralalix.sureifylib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso Transformation to crop the image circular
 */
public class CropCircleTransformation implements Transformation {
  @Override
  public Bitmap transform(Bitmap source) {
    int size = Math.min(source.getWidth(), source.getHeight());

    // For a 300×200 source, size is 200, x is 50 and y is 0, so the shader shifts left by 50.
    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;

    Bitmap squaredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(squaredBitmap);
    Paint paint = new Paint();
    BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    if (x != 0 || y != 0) {
      // source isn't square, move viewport to center
      Matrix matrix = new Matrix();
      matrix.setTranslate(-x, -y);
      shader.setLocalMatrix(matrix);
    }
    paint.setShader(shader);
    paint.setAntiAlias(true);

    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);

    // The input is recycled, so the caller must not use source afterwards.
    source.recycle();
    return squaredBitmap;
  }

  @Override
  public String key() {
    return "CropCircleTransformation()";
  }
}
