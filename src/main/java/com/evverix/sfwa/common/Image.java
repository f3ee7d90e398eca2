/*
 * Decodes, scales, labels and saves Android bitmaps as PNG files on external storage.
 * getImgMarkBitmap subsamples a file to fit a bound, and compressImage passes its result to
 * bitmap2File, which by default writes to a timestamped file from newFile. writeNumberedMarkers
 * chains drawTextAtBitmap, changeBitmap and bitmap2File on a background thread to produce numbered
 * PNG sets. dip2px and px2dip convert between dp and pixels using the display density.
 */
package com.evverix.sfwa.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.evverix.sfwa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具
 */

public class Image {

    /**
     * Decodes the file with an integer sample factor taken from the larger side ratio; a 2000x1000
     * image bounded by 700x700 gives ceil(max(2.86, 1.43)) = 3.
     */
    public static Bitmap getImgMarkBitmap(String path, Point point){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 先只读取图片尺寸
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        BitmapFactory.decodeFile(path,opts);
        opts.inJustDecodeBounds = false;
        // Images already inside the bound keep the default sample size and decode at full size.
        if (opts.outWidth > point.x || opts.outHeight > point.y) {
            opts.inSampleSize = (int) Math
                    .ceil(Math.max((float) opts.outWidth / (float) point.x,
                            (float) opts.outHeight / (float) point.y));
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    public static File bitmap2File(Bitmap bitmap){
        return bitmap2File(bitmap,newFile());
    }

    /**
     * Returns the same file on success, or null when the bitmap is null or writing throws.
     */
    public static File bitmap2File(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public static File newFile(){
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // get the same file.
        return new File(FileUtil.getSdcardFileDir("sfwa/img"), System.currentTimeMillis()+".png");
    }

    /**
     * 获取带有文字的 图像
     */
    public static Bitmap drawTextAtBitmap(Bitmap bitmap, String str, float x, float y) {

        // Draws onto a new ARGB_8888 bitmap of the same size, so the source bitmap is left
        // unchanged.
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        TextPaint textPaint = new TextPaint();

        canvas.drawBitmap(bitmap, 0, 0, textPaint);

        textPaint.setColor(0xff101010);//设置颜色
        // Three-character strings get base size 30 and all others 22, multiplied by
        // AppUtil.getRatio() and rounded.
        textPaint.setTextSize(Math.round(((str.length() == 3 ? 30 : 22) * AppUtil.getRatio())));//设置字体大小
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);//设置加粗

        // x and y are fractions of the width and height, and y places the text baseline rather
        // than its top.
        canvas.drawText(str, bitmap.getWidth()*x, bitmap.getHeight()*y, textPaint);

        canvas.save();
        canvas.restore();

        return mutableBitmap;
    }

    /**
     * @param scale  比例
     */
    public static Bitmap changeBitmap(Bitmap bitmap, float scale) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The filter flag smooths the result; scale 0.5 on a 200x100 bitmap gives 100x50.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * @param id      资源id
     * @param scale   比例
     */
    public static Bitmap changeBitmap(Context context, int id, float scale) {
        // Decodes the resource at its density-adjusted size before scaling it.
        return changeBitmap(BitmapFactory.decodeResource(context.getResources(), id), scale);
    }


    /**
     * dp转px
     */
    public static int dip2px(Resources resources, float dpValue) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive values to the nearest integer; 10 dp at
        // density 2.75 gives (int) 28.0 = 28.
        return (int) (dpValue * dm.density + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dip(Resources resources, float pxValue) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Rounds the same way, dividing by density instead of multiplying.
        return (int) (pxValue / dm.density + 0.5f);
    }


    /**
     * 质量压缩
     */
    public static File compressImage(File file) {
        // Subsamples to fit 700x700, then recycles the decoded bitmap once it is written. A file
        // that does not decode gives null.
        Bitmap bitmap = getImgMarkBitmap(file.getAbsolutePath(), new Point(700,700));
        File comFile =  bitmap2File(bitmap);
        if (bitmap != null) bitmap.recycle();
        return comFile;
    }

    /**
     * Returns as soon as the thread starts; the caller gets no signal when the files are written,
     * and write errors are only printed.
     */
    public static void writeNumberedMarkers(final Context context){

        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap b = BitmapFactory.decodeResource(context.getResources(),R.mipmap.p_zh);
                // Writes 000.png to 999.png, each label drawn at 16% width and half height on the
                // decoded image, then halved in size.
                for (int i=0; i<1000; i++){
                    String str = complete(i);
                    Bitmap bitmap = drawTextAtBitmap(b,str,0.16f, 0.5f);
                    File f = new File(FileUtil.getSdcardFileDir("sfwa/img/zh"),str+".png");
                    bitmap2File(changeBitmap(bitmap, 0.5f),f);
                }

                // The three following passes repeat the first with other mipmaps, into the cg, ct
                // and sp folders.
                b = BitmapFactory.decodeResource(context.getResources(),R.mipmap.p_cg);
                for (int i=0; i<1000; i++){
                    String str = complete(i);
                    Bitmap bitmap = drawTextAtBitmap(b,str,0.16f, 0.5f);
                    File f = new File(FileUtil.getSdcardFileDir("sfwa/img/cg"),str+".png");
                    bitmap2File(changeBitmap(bitmap, 0.5f),f);
                }

                b = BitmapFactory.decodeResource(context.getResources(),R.mipmap.p_ct);
                for (int i=0; i<1000; i++){
                    String str = complete(i);
                    Bitmap bitmap = drawTextAtBitmap(b,str,0.16f, 0.5f);
                    File f = new File(FileUtil.getSdcardFileDir("sfwa/img/ct"),str+".png");
                    bitmap2File(changeBitmap(bitmap, 0.5f),f);
                }

                b = BitmapFactory.decodeResource(context.getResources(),R.mipmap.p_sp);
                for (int i=0; i<1000; i++){
                    String str = complete(i);
                    Bitmap bitmap = drawTextAtBitmap(b,str,0.16f, 0.5f);
                    File f = new File(FileUtil.getSdcardFileDir("sfwa/img/sp"),str+".png");
                    bitmap2File(changeBitmap(bitmap, 0.5f),f);
                }
            }
        }).start();
    }

    /**
     * Pads to three digits: 7 gives "007", 42 gives "042", and values of 100 or more are returned
     * without padding.
     */
    public static String complete(int i){
        if(i<10){
            return "00"+i;
        }else if(i<100){
            return "0"+i;
        }else {
            return i+"";
        }
    }
}
