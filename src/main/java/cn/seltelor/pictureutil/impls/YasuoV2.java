/*
 * Builds the compression screen, which combines quality and size in one popup, with footer buttons
 * for open, compress and save. Every change to the quality slider or the width field calls
 * showStatus. It rescales the untouched source at Contents.TMP_SRC_PATH to widthInt by heightInt,
 * encodes it at quality into Contents.TMP_FILE_PATH and shows it, so both settings always apply
 * together to the source. reset puts the fields, slider and ratio back to the source's values; it
 * runs when the screen is built, each time the popup opens, and on cancel. Confirm only closes the
 * popup.
 */
package cn.seltelor.pictureutil.impls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.seltelor.ads.LogUtil;
import cn.seltelor.common.Contents;
import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.pictureutil.impls.clicks.OpenClick;
import cn.seltelor.pictureutil.impls.clicks.SaveClick;
import cn.seltelor.pictureutil.interfaces.PictureUtilInterface;
import cn.seltelor.pictureutil.utils.FileUtil;
import cn.seltelor.pictureutil.utils.PhotoUtil;
import cn.seltelor.pictureutil.utils.ViewUtil;
import cn.seltelor.widgets.PopupWindowManager;

import java.io.File;

public class YasuoV2 implements PictureUtilInterface {
	
	private FunctionActivity activity = null;
	
	public int  widthInt = 0;
	public int  heightInt = 0;
	/**
	 * Starts at 90, the value slider step 8 maps to; reset restores the two together.
	 */
	public int  quality = 90;
	public float rate = 0;
	
	// show: display the bitmap, otherwise recycle it
	private void reset(Bitmap bitmap, EditText width, EditText height,
			SeekBar seekBar, boolean show){
		if (bitmap != null){
        	widthInt = bitmap.getWidth();
            heightInt = bitmap.getHeight();
            quality = 90;
            // A zero height leaves rate at its previous value, so there is no division by zero.
            if (bitmap.getHeight() > 0){
				rate = bitmap.getWidth() * 1.0f / bitmap.getHeight();
			}
            width.setText(widthInt + "");
            height.setText(heightInt + "");
            seekBar.setProgress(8);
            if (show) {
            	activity.setResource(bitmap);
			}else if (!bitmap.isRecycled()){
				bitmap.recycle();
			}
        }
	}
	
	private void showStatus(TextView status) {
		Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
    	if (bitmap != null){
			// Each call starts from the source, so quality and size never compound. Example: a
			// 1200x800 source, width 600 and slider step 4 give a 600x400 image saved at quality
			// 50.
			Bitmap newBitmap = PhotoUtil.imageScale(bitmap, widthInt, heightInt);
			
			PhotoUtil.saveBitmap(newBitmap, new File(Contents.TMP_FILE_PATH), quality);
			activity.setResource(newBitmap);

			long srcLength = 0;
			
			String tmp = Contents.TMP_SRC_PATH;
    		if (tmp != null && !tmp.equals("")){
    			File file = new File(tmp);
    			if (file.exists()){
    				srcLength = file.length();
    			}
    		}
			File file = new File(Contents.TMP_FILE_PATH);
			
			LogUtil.error("srcLength: " + srcLength + ", tempFile length:" + file.length());
    		status.setText(activity.getString(R.string.yasuo_original_size) + ":" + FileUtil.getFileSizeDesc(srcLength) + ", "
    				+ activity.getString(R.string.yasuo_compressed_size) + ":" + FileUtil.getFileSizeDesc(file.length()));
    	
    	}
	}

	@Override
	public void impl(FunctionActivity activity, ViewGroup headLayoutContainer,
			ViewGroup centerLayoutContainer, ViewGroup bottomLayoutContainer,
			final ViewGroup bottomMostContainer, ViewGroup footLayoutContainer) {
		this.activity = activity;
		
		View view = ViewUtil.getView(activity, R.drawable.ic_open, R.string.open);
        footLayoutContainer.addView(view);
        view.setOnClickListener(new OpenClick(activity));
        
        View yasuoView = ViewUtil.getView(activity, R.drawable.ic_yasuo_zhiliang, R.string.yasuo);
        footLayoutContainer.addView(yasuoView);

        view = ViewUtil.getView(activity, R.drawable.ic_save, R.string.save);
        footLayoutContainer.addView(view);
        view.setOnClickListener(new SaveClick(activity));
      
        final View layout_yasuo = LayoutInflater.from(activity).inflate(R.layout.layout_yasuo, null);
        
        final TextView status = (TextView) layout_yasuo.findViewById(R.id.status);

        // Measured once here for the first status text; showStatus measures it again on each
        // update.
        long srcLength = 0;
		String tmp = Contents.TMP_SRC_PATH;
		if (tmp != null && !tmp.equals("")){
			File file = new File(tmp);
			if (file.exists()){
				srcLength = file.length();
			}
		}
    	
        status.setText(activity.getString(R.string.yasuo_original_size) + ":" + FileUtil.getFileSizeDesc(srcLength));
        
        final SeekBar seekBar = (SeekBar) layout_yasuo.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Step 0 gives 10, step 8 gives 90 and step 9 gives 100; any higher step is capped
				// at 100.
				quality = progress * 10 + 10;
				if (quality > 100){
					quality = 100;
				}
				
		    	showStatus(status);
			}
		});
        
        final EditText width = (EditText) layout_yasuo.findViewById(R.id.width);
        final EditText height = (EditText) layout_yasuo.findViewById(R.id.height);
        
        height.setEnabled(false);
        // This runs before the width watcher is attached, so filling the fields here does not
        // rebuild the preview through it. The seek bar listener is already attached, though.
        Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
        reset(bitmap, width, height, seekBar, false);
        
        TextWatcher httpWatch = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if (!TextUtils.isEmpty(s)){
            		try {
                		// Ignored until rate is known. With rate 1.5, width 600 gives height 400,
                		// and 601 also gives 400 because the cast truncates. Input that parseInt
                		// rejects is caught and leaves the size unchanged.
                		if (rate > 0){
                			widthInt = Integer.parseInt(s.toString());
                			heightInt = (int)(widthInt / rate);
                        	height.setText(heightInt + "");
                        	showStatus(status);
                		}
    				}catch(Exception e){
    					e.printStackTrace();
    				}
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        };

        width.addTextChangedListener(httpWatch);
        
        final EditText heightCopy = height;
        final EditText widthCopy = width;
        final SeekBar seekBarCopy = seekBar;
        
        yasuoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reading the source on every open starts the popup from the source's own size
				// and quality 90, whatever was chosen last time.
				Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
		    	reset(bitmap, widthCopy, heightCopy, seekBarCopy, false);
				PopupWindowManager.getInstance().init(layout_yasuo).showAtLocation(bottomMostContainer, Gravity.BOTTOM);
			}
		});
        
        layout_yasuo.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the preview file as showStatus last wrote it.
				PopupWindowManager.getInstance().dismiss();
			}
		});
        layout_yasuo.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the source again and resets the controls; passing true makes reset display
				// this bitmap instead of recycling it.
				Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
		    	reset(bitmap, width, height, seekBar, true);
				PopupWindowManager.getInstance().dismiss();
			}
		});
        
	}
}
