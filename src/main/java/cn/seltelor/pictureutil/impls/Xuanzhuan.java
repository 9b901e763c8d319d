/*
 * Adds five footer buttons to the editing screen: open, rotate by 90 degrees, horizontal flip,
 * vertical flip and save. Each of the three transform buttons decodes the working image from
 * Contents.TMP_FILE_PATH and builds a transformed copy with PhotoUtil. It then recycles the
 * decoded original, writes the copy back to the same path at quality 100 and shows it through the
 * activity. Each tap reads the result of the previous one, so transforms add up: two taps on
 * rotate give 180 degrees.
 */
package cn.seltelor.pictureutil.impls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import cn.seltelor.common.Contents;
import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.pictureutil.impls.clicks.OpenClick;
import cn.seltelor.pictureutil.impls.clicks.SaveClick;
import cn.seltelor.pictureutil.interfaces.PictureUtilInterface;
import cn.seltelor.pictureutil.utils.PhotoUtil;
import cn.seltelor.pictureutil.utils.ViewUtil;

import java.io.File;

/**
 * Rotates and flips the current image.
 */
public class Xuanzhuan implements PictureUtilInterface {
	
	private FunctionActivity activity = null;
	
    //Implement the implementation of the Function feature
    @Override
    public void impl(FunctionActivity activity, ViewGroup headLayoutContainer,
                     ViewGroup centerLayoutContainer, ViewGroup bottomLayoutContainer,
                     ViewGroup bottomMostContainer, ViewGroup footLayoutContainer){
    	this.activity = activity;
    	View view = ViewUtil.getView(activity, R.drawable.ic_open, R.string.open);
        footLayoutContainer.addView(view);
        view.setOnClickListener(new OpenClick(activity));
        
		view = ViewUtil.getView(activity, R.drawable.ic_xuanzhuan90, R.string.xuanzhuan90);
		footLayoutContainer.addView(view);
		view.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		// A missing or undecodable working file gives null, and the tap then does nothing.
	    		Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_FILE_PATH);
	    		if (bitmap != null){
	    			Bitmap newBitmap = PhotoUtil.adjustPhotoRotation(bitmap, 90);
	    			// The decoded bitmap is recycled only after the transformed copy exists,
	    			// because the copy, not this bitmap, is what gets saved and shown.
	    			if (!bitmap.isRecycled()){
	    				bitmap.recycle();
	    			}
					// Overwriting the working file is what lets the next transform start from this
					// result instead of from the opened image.
					PhotoUtil.saveBitmap(newBitmap, new File(Contents.TMP_FILE_PATH), 100);
					activity.setResource(newBitmap);
				}
	    	}
	    });
		
		view = ViewUtil.getView(activity, R.drawable.ic_xuanzhuan_shuiping, R.string.horizontally_flip);
		footLayoutContainer.addView(view);
		view.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_FILE_PATH);
	    		if (bitmap != null){
	    			// These flags select the horizontal case; the vertical button below passes
	    			// them the other way round.
	    			Bitmap newBitmap = PhotoUtil.horverImage(bitmap, true, false);
	    			if (!bitmap.isRecycled()){
	    				bitmap.recycle();
	    			}
	    			PhotoUtil.saveBitmap(newBitmap, new File(Contents.TMP_FILE_PATH), 100);
					activity.setResource(newBitmap);
				}
	    	}
	    });
		
		view = ViewUtil.getView(activity, R.drawable.ic_xuanzhuan_chuizhi, R.string.vertical_flip);
		footLayoutContainer.addView(view);
		view.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_FILE_PATH);
	    		if (bitmap != null){
	    			Bitmap newBitmap = PhotoUtil.horverImage(bitmap, false, true);
	    			if (!bitmap.isRecycled()){
	    				bitmap.recycle();
	    			}
	    			PhotoUtil.saveBitmap(newBitmap, new File(Contents.TMP_FILE_PATH), 100);
					activity.setResource(newBitmap);
				}
	    	}
	    });
		
		view = ViewUtil.getView(activity, R.drawable.ic_save, R.string.save);
        footLayoutContainer.addView(view);
        view.setOnClickListener(new SaveClick(activity));
    }
}
