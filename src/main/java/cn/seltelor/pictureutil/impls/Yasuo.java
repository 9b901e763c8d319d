/*
 * Builds the older compression screen: footer buttons for open and save, plus a quality popup and
 * a size popup, both anchored to the bottom container. Contents.TMP_SRC_PATH holds the untouched
 * source and Contents.TMP_FILE_PATH the preview. Both popups rebuild the preview from the source,
 * so repeated slider moves or width edits do not stack. Each popup's confirm writes the preview
 * over the source, and cancel writes the source back over the preview. The public fields widthInt,
 * heightInt and rate carry the chosen size between the width watcher, showStatus and the size
 * popup's confirm button.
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

/**
 * 压缩，暂不适用，由 {@link YasuoV2} 代替
 */
@Deprecated
public class Yasuo implements PictureUtilInterface {
	
	private FunctionActivity activity = null;
	
	/**
	 * Width divided by height of the source, set once in impl; it stays 0 when the source cannot
	 * be decoded or has zero height, and that keeps the width watcher from acting.
	 */
	public float rate = 0;
	public EditText width = null;
	public EditText height = null;
	
	public int  widthInt = 0;
	public int  heightInt = 0;
	
	/**
	 * Rescales the source to widthInt by heightInt, writes it to the preview file at quality 100
	 * and shows it, then puts both file sizes in the status line. Starting from the source each
	 * time keeps repeated width edits from shrinking an already shrunk image.
	 */
	private void showStatus(TextView status) {
		Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
    	if (bitmap != null){
			Bitmap newBitmap = PhotoUtil.imageScale(bitmap, widthInt, heightInt);
			
			if (!bitmap.isRecycled()){
				bitmap.recycle();
			}
			PhotoUtil.saveBitmap(newBitmap, new File(Contents.TMP_FILE_PATH), 100);
			activity.setResource(newBitmap);

			// Stays 0 when the source path is empty or the file is absent, so the status line
			// still has a size to show.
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
    		status.setText("原大小:" + FileUtil.getFileSizeDesc(srcLength) 
    					+ ", 压缩后大小:" + FileUtil.getFileSizeDesc(file.length()));
		}
	}
	
	/**
     * Implement the implementation of the Function feature
     * @param activity 			   current Activity
     * @param bottomMostContainer 	anchor view for the popup windows
     * @param footLayoutContainer   Function button view container
     */
	@Override
	public void impl(final FunctionActivity activity, ViewGroup headLayoutContainer,
                     ViewGroup centerLayoutContainer, ViewGroup bottomLayoutContainer,
                     final ViewGroup bottomMostContainer, ViewGroup footLayoutContainer) {
		this.activity = activity;
		
		View view = ViewUtil.getView(activity, R.drawable.ic_open, R.string.open);
        footLayoutContainer.addView(view);
        view.setOnClickListener(new OpenClick(activity));
        
        view = ViewUtil.getView(activity, R.drawable.ic_save, R.string.save);
        footLayoutContainer.addView(view);
        view.setOnClickListener(new SaveClick(activity));
      
        view = ViewUtil.getView(activity, R.drawable.ic_yasuo_zhiliang, R.string.yasuo_zhiliang);
        footLayoutContainer.addView(view);
        final View layout_yasuo_zhiliang = LayoutInflater.from(activity).inflate(R.layout.layout_yasuo_zhiliang, null);
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The layout is inflated once and reused, so the seek bar and status keep their
				// last state each time the popup reopens.
				PopupWindowManager.getInstance().init(layout_yasuo_zhiliang).showAtLocation(bottomMostContainer, Gravity.BOTTOM);
			}
		});
        
        layout_yasuo_zhiliang.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commits the result: the preview, already encoded at the chosen quality, is
				// decoded and written over the source at quality 100.
				PopupWindowManager.getInstance().dismiss();
				Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_FILE_PATH);
				activity.setResource(bitmap);
				PhotoUtil.saveBitmap(bitmap, new File(Contents.TMP_SRC_PATH), 100);
			}
		});
        layout_yasuo_zhiliang.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards the result: the source is shown again and written back over the
				// preview.
				PopupWindowManager.getInstance().dismiss();
				Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
				activity.setResource(bitmap);
				PhotoUtil.saveBitmap(bitmap, new File(Contents.TMP_FILE_PATH), 100);
			}
		});
        
        final TextView status = (TextView) layout_yasuo_zhiliang.findViewById(R.id.status);
        
        // Source size is measured once when the screen is built; both popups start their status
        // lines with it.
        long srcLength = 0;
		
		String tmp = Contents.TMP_SRC_PATH;
		if (tmp != null && !tmp.equals("")){
			File file = new File(tmp);
			if (file.exists()){
				srcLength = file.length();
			}
		}
    	
        status.setText("原大小:" + FileUtil.getFileSizeDesc(srcLength));
        
        SeekBar seekBar = (SeekBar) layout_yasuo_zhiliang.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps slider steps to a quality value: step 0 gives 10, step 5 gives 60, step 9
				// gives 100, and any higher step is capped at 100.
				int percent = progress * 10 + 10;
				if (percent > 100){
					percent = 100;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
		    	if (bitmap != null){
		    		File file = new File(Contents.TMP_FILE_PATH);
					// Encodes the source at the chosen quality into the preview file, then decodes
					// that file back so the screen shows the encoded result rather than the
					// full-quality source.
					PhotoUtil.saveBitmap(bitmap, file, percent);
	    			if (!bitmap.isRecycled()){
	    				bitmap.recycle();
	    			}
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					activity.setResource(bitmap);
		    	}
		    	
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
	    		status.setText("原大小:" + FileUtil.getFileSizeDesc(srcLength) 
	    					+ ", 压缩后大小:" + FileUtil.getFileSizeDesc(file.length()));
			}
		});
        
        view = ViewUtil.getView(activity, R.drawable.ic_yasuo_chicun, R.string.yasuo_chicun);
        footLayoutContainer.addView(view);
        
        final View layout_yasuo_chicun = LayoutInflater.from(activity).inflate(R.layout.layout_yasuo_chicun, null);
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowManager.getInstance().init(layout_yasuo_chicun).showAtLocation(bottomMostContainer, Gravity.BOTTOM);
			}
		});
        
        width = (EditText) layout_yasuo_chicun.findViewById(R.id.width);
        height = (EditText) layout_yasuo_chicun.findViewById(R.id.height);
        
        final TextView status2 = (TextView) layout_yasuo_chicun.findViewById(R.id.status);
        
        // Height is derived from width and the aspect ratio, so only width can be edited.
        height.setEnabled(false);
        // Reads the source's dimensions to fill both fields and compute rate; for example, a
        // 1200x800 source gives rate 1.5.
        Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
        if (bitmap != null){
        	widthInt = bitmap.getWidth();
            heightInt = bitmap.getHeight();
            width.setText(widthInt + "");
            height.setText(heightInt + "");
            if (!bitmap.isRecycled()){
				bitmap.recycle();
			}
			if (bitmap.getHeight() > 0){
				rate = widthInt * 1.0f / heightInt;
			}
        }
        
        TextWatcher httpWatch = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if (!TextUtils.isEmpty(s)){
            		try {
                		// Edits are ignored until rate is known. With rate 1.5, width 600 gives
                		// height (int)(600 / 1.5) = 400, and 601 also gives 400 because the cast
                		// truncates.
                		if (rate > 0){
                			widthInt = Integer.parseInt(s.toString());
                			heightInt = (int)(widthInt / rate);
                        	height.setText(heightInt + "");
                        	showStatus(status2);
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
        
        // Not registered: the height field is read-only
        new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if (!TextUtils.isEmpty(s)){
            		try {
                		if (rate > 0){
                			heightInt = Integer.parseInt(s.toString());
                			widthInt = (int)(widthInt * rate);
                        	width.setText(widthInt + "");
                        	showStatus(status2);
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
        
        status2.setText("原大小:" + FileUtil.getFileSizeDesc(srcLength));
        
        layout_yasuo_chicun.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowManager.getInstance().dismiss();
				// Skips the commit when no positive size was ever set, for example when the source
				// could not be decoded.
				if (widthInt > 0 && heightInt > 0) {
					try {
						// The preview file already holds the image scaled by showStatus. It is
						// scaled to the same size again and written to both preview and source, so
						// the new size becomes the base for later edits.
						Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_FILE_PATH);
						if (bitmap != null){
							Bitmap newBitmap = PhotoUtil.imageScale(bitmap, widthInt, heightInt);
							PhotoUtil.saveBitmap(newBitmap, new File(Contents.TMP_FILE_PATH), 100);
							activity.setResource(newBitmap);
							PhotoUtil.saveBitmap(newBitmap, new File(Contents.TMP_SRC_PATH), 100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
        layout_yasuo_chicun.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the preview from the source, undoing any resizing shown while the popup
				// was open.
				PopupWindowManager.getInstance().dismiss();
				Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
				activity.setResource(bitmap);
				PhotoUtil.saveBitmap(bitmap, new File(Contents.TMP_FILE_PATH), 100);
			}
		});
	}
}
