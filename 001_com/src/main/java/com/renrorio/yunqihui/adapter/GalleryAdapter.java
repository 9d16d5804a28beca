/*
 * Supplies image views for a Gallery from a list of image URLs. Each getView builds a new
 * ImageView, sets its width from the display width, and asks FinalBitmap to load the URL, using a
 * bundled loading image as the placeholder.
 */
package com.renrorio.yunqihui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter  {  

    LayoutInflater inflater;  
    int mGalleryItemBackground;
    Context con;
    ArrayList<String> img;
    WindowManager wm;
  
    public GalleryAdapter(Context con,ArrayList<String> img ,WindowManager wm) {  
        this.img = img;  
        inflater = LayoutInflater.from(con);  
        this.con = con ;
        this.wm = wm;
    }
  
    @Override  
    public int getCount() {  
        // The list must be non-null; each entry yields one gallery item.
        return img.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        // Returns the position itself, not the URL stored at that position.
        return position;  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {      
        // A new ImageView is built on every call; convertView is never reused.
        ImageView imageView=new ImageView(con);  
          
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Item width depends on the screen width
       if(wm.getDefaultDisplay().getWidth()<319){
        	
        	// Width buckets: under 319 px gets 200, 320–480 gets 220, 481–960 gets 290 and above
        	// 960 gets 350. For example, a 720 px wide display falls in the third bucket and gets
        	// 290 px items. The height always matches the gallery.
        	Gallery.LayoutParams p = new Gallery.LayoutParams(200, Gallery.LayoutParams.MATCH_PARENT);  
            Log.d("View", "3.0");
            imageView.setLayoutParams(p);
        	
        }else if(wm.getDefaultDisplay().getWidth()>319&&wm.getDefaultDisplay().getWidth()<481){
        	
        	Gallery.LayoutParams p = new Gallery.LayoutParams(220, Gallery.LayoutParams.MATCH_PARENT);  
            Log.d("View", "3.5-4.5");
            imageView.setLayoutParams(p);
        	
        } else if(wm.getDefaultDisplay().getWidth()>480&&wm.getDefaultDisplay().getWidth()<961){
        	
        	Gallery.LayoutParams p = new Gallery.LayoutParams(290, Gallery.LayoutParams.MATCH_PARENT);  
            Log.d("View", "4.5-5.5");
        	imageView.setLayoutParams(p);
        	  
        }
        else if(wm.getDefaultDisplay().getWidth()>960){
           Gallery.LayoutParams p = new Gallery.LayoutParams(350, Gallery.LayoutParams.MATCH_PARENT);  	
           Log.d("View", "平板");
        	imageView.setLayoutParams(p);
        }
        		
        imageView.setBackgroundResource(mGalleryItemBackground);
        // A null URL gets no image load, only the sized empty view.
        if(img.get(position)!=null)
        {
        	// The placeholder is decoded from resources on every call and passed as both bitmap
        	// arguments of display.
        	Bitmap bitmap = BitmapFactory.decodeResource(con.getResources(),R.drawable.loading_detail);
        	FinalBitmap.create(con.getApplicationContext()).display(imageView,img.get(position),bitmap,bitmap);
        }
        return imageView;  
    }  
  
  
}
