/*
 * Loads, crops, rotates, scales and recompresses bitmaps through BitmapFactory and JPEG encoding,
 * and can write them to files. cutBitmapByRatio decodes a file, crops a centered region of the
 * requested aspect ratio, rotates it by the EXIF angle from getDegree, then passes it through
 * compressBySize and compressByQuality. createNewBitmapAndCompressByFile instead subsamples while
 * decoding and re-encodes the result through compressImage. getSmallPhotoByWidth buffers a stream
 * with copyStream so the same bytes can be decoded twice.
 */
package cn.com.pelronex.windflowers.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
	/**
	 * 根据比例切图
	 * @param filePath 要切割的图片路径
	 * @param ratio 比例
	 * @param deviceWidth 控制压缩后图片大小的标准，手机屏幕的宽度
	 * @return  切割后的bitmap
	 */
	public static Bitmap cutBitmapByRatio(String filePath,float ratio,int deviceWidth){
		Bitmap bitmap;
		Bitmap resultBitmap = null;
		//设置BitmapFactory参数
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// inJustDecodeBounds is switched off again two lines down, so the decode below loads the
		// full pixels and not just the size.
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;  
		opt.inJustDecodeBounds = false;  
		opt.inPurgeable = true;  
		opt.inInputShareable = true; 
		//根据图片路径生成bitmap
		bitmap = BitmapFactory.decodeFile(filePath,opt);
		
		LogUtils.e("bitmap======cutBitmapByRatio=======>"+bitmap);
		//生成矩阵
		Matrix cut_matrix = new Matrix();
		//定义截取宽与高以及截取的起始点坐标
		int cavas_width = 0,cavas_height = 0,cut_width = 0,cut_height = 0,startx = 0,starty = 0;
		//宽大于高
		if(bitmap.getWidth() > bitmap.getHeight()){
			cavas_height = bitmap.getHeight();
			cavas_width = (int)(cavas_height * ratio);
			cut_width = (int)(bitmap.getHeight() * ratio);
			cut_height = bitmap.getHeight();
			// If height*ratio is wider than the image, the crop takes the full width and a height
			// of width/ratio, centered vertically. For example, 4000x3000 with ratio 2 gives
			// 4000x2000 starting at y 500.
			if(cut_width > bitmap.getWidth()){
				cut_width = bitmap.getWidth();
				cut_height = (int)(cut_width / ratio);
				cavas_width = cut_width;
				cavas_height = cut_height;
				starty = (bitmap.getHeight() - cut_height) / 2;
			}
			// The canvas size always equals the crop size here, so both scale factors are 1 and
			// the matrix effectively carries only the rotation.
			float xb = (float)cavas_width / cut_width;
			float yb = (float)cavas_height / cut_height;
			cut_matrix.postScale(xb, yb);
			startx = (bitmap.getWidth() - cut_width) / 2;
			cut_matrix.postRotate(getDegree(filePath));
			//截取图片 不压缩
			resultBitmap = Bitmap.createBitmap(bitmap, startx, starty, cut_width, cut_height,cut_matrix, true);
		}else if(bitmap.getWidth() < bitmap.getHeight()){
			// Portrait case: full width, height width/ratio, centered vertically. A square image
			// matches neither branch, so resultBitmap stays null and the uncropped bitmap is
			// compressed instead.
			cavas_width = bitmap.getWidth();
			cavas_height = (int)(cavas_width / ratio);
			cut_width = bitmap.getWidth();
			cut_height = (int)(bitmap.getWidth() / ratio);
			float xb = (float)cavas_width / cut_width;
			float yb = (float)cavas_height / cut_height;
			cut_matrix.postScale(xb, yb);
			starty = (bitmap.getHeight() - cut_height) / 2;
			cut_matrix.postRotate(getDegree(filePath));
		    resultBitmap = Bitmap.createBitmap(bitmap, 0, starty, cut_width, cut_height,cut_matrix, true);
		    LogUtils.e("resultBitmap=============>"+resultBitmap);
		}
		//回收bitmap
		if(bitmap.isRecycled()){
			bitmap.recycle();
		}
		Bitmap bitmap1 = null;
		if(resultBitmap !=null){
			//若大于设备宽度则按比例压缩
			if(resultBitmap.getWidth() > deviceWidth){
				// The target height deviceWidth/ratio keeps the crop's aspect ratio.
				resultBitmap = ImageUtils.compressBySize(resultBitmap, deviceWidth, (int)(deviceWidth / ratio));
			}
			//并且要按质量压缩到150k以内
			bitmap1 = ImageUtils.compressByQuality(resultBitmap,150);
		}else{
			//若大于设备宽度则按比例压缩
			if(bitmap.getWidth() > deviceWidth){
				bitmap = ImageUtils.compressBySize(bitmap, deviceWidth, (int)(deviceWidth / ratio));
			}
			//并且要按质量压缩到150k以内
			bitmap1 = ImageUtils.compressByQuality(bitmap, 150);
		}
		// 返回切割后的bitmap
		return bitmap1;
		
	}
	/**
	 * 获取图片的旋转角度
	 * @param ipath 图片的路径
	 * @return 图片的旋转角度（90度，180度，270度）
	 */
	public static int getDegree(String ipath){
		int tag = 0;
		try {
			ExifInterface exif = new ExifInterface(ipath);
			tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,	-1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The tag is 0 if the file can't be read and -1 if it has no orientation entry. Only the
		// three rotation values map to an angle; every other value, including the mirrored ones,
		// gives 0.
		int degree = 0;
		if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
			degree = 90;
		} else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
			degree = 180;
		} else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
			degree = 270;
		}
		return degree;
	}
	/**
	 * @param bitmap 要进行图片尺寸压缩的图片
	 * @param tarwidth 目标宽度
	 * @param tarheight 目标高度
	 * @return 压缩后的图片
	 */
	public static Bitmap compressBySize(Bitmap bitmap,int tarwidth,int tarheight){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is encoded to JPEG at quality 50 first, so both decodes below read the same
		// byte array.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		//只读取图片的宽和高
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);
		//获取图片的实际宽度
		int imgWidth = opts.outWidth;
		//获取图片的实际高度
		int imgHeight = opts.outHeight;
		// Each ratio rounds up, and the larger one becomes inSampleSize only when both exceed 1.
		// For example, 2000x1500 to 720x540 gives 3 and 3, though the decoder may round that down
		// to a power of two. An image already within one target dimension decodes at full size.
		int widthRatio = (int)Math.ceil((float)imgWidth / tarwidth);
		int heightRatio = (int)Math.ceil((float)imgHeight / tarheight);
		if(widthRatio>1&&heightRatio>1){
			if(widthRatio>heightRatio) opts.inSampleSize = widthRatio;
			else opts.inSampleSize = heightRatio;
		}
		//设置压缩比例之后装载图片
		opts.inJustDecodeBounds = false;
		//得到压缩后的位图
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length,opts);
	}
	/**
	 * 质量压缩
	 * @param bitmap 要压缩的图片
	 * @param maxSize 设置的最大体积 单位 kb
	 * @return 压缩后的图片
	 */
	public static Bitmap compressByQuality(Bitmap bitmap,int maxSize){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//把压缩后的数据存放到baos中 质量压缩方法，这里50表示压缩50%
		int quality = 50;
		LogUtils.e("bitmap=============>"+bitmap);
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		LogUtils.i("图片压缩前大小："+baos.toByteArray().length+"byte");
		// Sizes are compared in whole kilobytes by integer division, so up to 151*1024-1 bytes
		// passes a limit of 150. Quality falls 50, 40 and so on down to 0, and the loop stops at 0
		// even if the data is still too large.
		while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
			quality-=10;
			//清除baos
			baos.reset();
			//继续压缩 
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			LogUtils.i("质量压缩到原来的"+quality+"%时大小为：" + baos.toByteArray().length+"byte");
		}
		LogUtils.i("图片压缩后大小："+baos.toByteArray().length+"byte");
		// The result is decoded from the final JPEG bytes, so it keeps the same pixel dimensions
		// and only carries the quality loss.
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0,baos.toByteArray().length);
	}


	public static Bitmap createNewBitmapAndCompressByFile(String filePath,int[] wh){
		int percentage = 0;
		File file = new File(filePath);
		long fileSize = file.length();
		LogUtils.e("文件大小===", fileSize+"");
		if(fileSize < (100*1024)){
			percentage = 100;
		}else{
			percentage = (int) (100/(fileSize/(100*1024.0)));
		}
		LogUtils.e("压缩比", percentage+"");
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode only fills outWidth and outHeight; one of the
		// decodes below reads the pixels.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
		// An image that fits within wh[0] by wh[1] is decoded at full size. wh must hold at least
		// two entries.
		if(opt.outWidth<=wh[0]&&opt.outHeight<=wh[1]){
			opt.inPreferredConfig = Bitmap.Config.RGB_565;//这里如果加载图片时已经压缩过了,则节省出更多的内存空间,所以不需要再设置压缩比了
		    opt.inPurgeable = true;
		    opt.inInputShareable = true;
		    opt.inJustDecodeBounds = false;
		    bitmap = BitmapFactory.decodeFile(filePath, opt);
		}else{
			// The sample size is the longer side over its matching target, rounded to nearest by
			// adding 0.5. For example, 2600x1800 against 1000x1000 gives 2.6+0.5, which truncates
			// to 3.
			if(opt.outWidth>opt.outHeight){
				opt.inSampleSize = (int)(((float)opt.outWidth)/wh[0]+0.5);
			}else{
				opt.inSampleSize = (int)(((float)opt.outHeight)/wh[1]+0.5);
			}
			opt.inPreferredConfig = Bitmap.Config.RGB_565;//这里如果加载图片时已经压缩过了,则节省出更多的内存空间,所以不需要再设置压缩比了
		    opt.inJustDecodeBounds = false;
		    opt.inPurgeable = true;
		    opt.inInputShareable = true;
		    bitmap = BitmapFactory.decodeFile(filePath, opt);
		}
	    // Both branches end in a JPEG re-encode at quality 85 and a fresh decode in compressImage.
	    bitmap = compressImage(bitmap);
		return bitmap;
	}
	private static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 85, baos);// 质量压缩方法，把压缩后的数据存放到baos中

		ByteArrayInputStream  isBm = new ByteArrayInputStream(baos.toByteArray());
		
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		
		return bitmap;
	} 
    /**
     * Returns false for a null bitmap or when opening or writing the file throws. Missing parent
     * folders are created, and an existing file is deleted before writing.
     */
    public static boolean saveBitmap(String picPath,Bitmap bm) { 
		boolean isSuccess = false;
		if(null!=bm){
    	 //将Bitmap压缩成JPEG编码，质量为100%存储
		File f =  new File(picPath);
		if(!f.getParentFile().exists())
		{
			f.getParentFile().mkdirs();
		}
		if(f.exists())
		{
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			//创建文件输出流
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			isSuccess=true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		return isSuccess;
	}
	public static Bitmap getSmallPhotoByWidth(InputStream input, int zoomSize) {    
        // The whole stream is read into memory first because its bytes are decoded twice, once for
        // bounds and once for pixels. The stream is read to its end and not closed here.
        System.gc();    
        BitmapFactory.Options outOptions = new BitmapFactory.Options();    
        //查询内部参数    
        outOptions.inJustDecodeBounds = true;    
        //只读取图片尺寸    
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            copyStream(input, buffer);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null, and no decode is attempted.
            return null;
        }
        byte[] data = buffer.toByteArray();
        BitmapFactory.decodeStream(new ByteArrayInputStream(data), new Rect(), outOptions);
        //当宽度大于缩放宽度时候调用    
        if (outOptions.outWidth > zoomSize) {       
            // The sample size is width/zoomSize + 1. For example, 1000 pixels wide at zoom 300
            // gives 4, so the result is about 250 pixels wide.
            outOptions.inSampleSize = outOptions.outWidth / zoomSize + 1;    
            outOptions.outWidth = zoomSize;    
            outOptions.outHeight = outOptions.outHeight / outOptions.inSampleSize;    
        }    
        outOptions.inJustDecodeBounds = false;    
        outOptions.inPurgeable = true;    
        outOptions.inInputShareable = true;    
       
        return BitmapFactory.decodeStream(new ByteArrayInputStream(data), new Rect(), outOptions);    
    }    

	/**
	 * Copies in 1 KB chunks until read returns -1, and leaves both streams open.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {      byte[] bufferBytes = new byte[1024];      for (;;) {         int bytesRead = input.read(bufferBytes);        if (bytesRead == -1) break;        output.write(bufferBytes, 0, bytesRead);      }    }  
	public static Bitmap loadImage(final String ipath) {  
	      	InputStream input = null;  
	        Bitmap  bitmap = null;  
	        try {  
	        	// Decodes the full image in RGB_565. Any exception is printed and leaves bitmap
	        	// null.
	        	BitmapFactory.Options  opt = new BitmapFactory.Options();   
	    		opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				
	            input = new BufferedInputStream(new FileInputStream(ipath));  
	            bitmap = BitmapFactory.decodeStream(input,null,opt);  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }finally{  
	            try {  
	                // If opening the file failed, input is still null, so close throws and the
	                // catch returns null. A failing close also returns null, even after a
	                // successful decode.
	                input.close();  
	            } catch (Exception e) {  
	                e.printStackTrace();  
	                return null;  
	            }  
	        }  
	        return bitmap;  
	    } 
}
