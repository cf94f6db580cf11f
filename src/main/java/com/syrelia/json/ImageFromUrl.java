/*
 * Loads a drawable from a URL through a small file cache in the app's private storage, and builds
 * path suffixes that ask the server for a resized image. LoadImageFromWebOperations first opens a
 * cached file named after the URL; only when that fails does it download through writeToFile and
 * open the new file. Any error along the way is printed and the method returns null. The
 * proportion helpers derive one side from the other at a 4:3 ratio.
 */
package com.syrelia.json;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class ImageFromUrl {
	
	
	public static Drawable LoadImageFromWebOperations(Context context, String url)
    {
		Drawable d = null;
        try
        {
        	
        	String unique_filename = url.replace("/", "");
        	unique_filename = unique_filename.replace("http:", "");
        	
	        	FileInputStream fis = null;

				try{
					fis = context.openFileInput(unique_filename);
				}
				catch(Exception e){
					//Not cached yet: download it into the app's files first
		        	URL url2 = new URL(url);
			        URLConnection yc = url2.openConnection();	
			        yc.setUseCaches(true);
			        writeToFile(context, yc.getInputStream(), unique_filename);	
				}

				// fis is null only after a download attempt; if writeToFile failed it deleted the
				// file, so this open throws and the method returns null.
				if(fis == null)
				{
					fis = context.openFileInput(unique_filename); 
				}
				
		        Drawable loaded = Drawable.createFromStream(fis, "src name");	
				fis.close();
				d = loaded;

        } catch (Exception e) {
        	
        	System.out.println("Exc="+e);
        }
        return d;
    }
	
	public static final String ConcertImageString = "/height/225/width/300/quality/100";
	public static final String SmallImageString = "/height/120/width/90/quality/25";
	public static String LargeImageString = "/height/160/width/120/quality/100";
	
	public static String createImageString(String height, String width)
	{
		return createImageString(height, width, "50");
	}
	public static String createImageString(String height, String width, String quality)
	{
		String update_image_string;
		
		//Note the height isn't getting used - we go straight to the width
		update_image_string = "/width/" + width + "/quality/" + quality + "/";
        return update_image_string;
	}
	
	public static String createProportianateImageString(String width)
	{
		// Height is three quarters of the width, floored: width "300" gives height 225, and "301"
		// gives 225.75 floored to 225.
		int height = (int)Math.floor((Double.parseDouble(width) * 3.0 / 4.0));
		return createImageString(String.valueOf(height), width);
	}
	public static String createProportianateImageString(String width, String quality)
	{
		int height = (int)Math.floor((Double.parseDouble(width) * 3.0 / 4.0));
		return createImageString(String.valueOf(height), width, quality);
	}
	public static String createProportianateImageStringHeightwise(String height)
	{
		int width = (int)Math.floor((Double.parseDouble(height) * 4.0 / 3.0));
		return createImageString(height, String.valueOf(width));
	}
	public static int getProportionateImageHeight(int width)
	{
		// Integer arithmetic already truncates before Math.floor sees it: 301 * 3 / 4 = 903 / 4 =
		// 225.
		int height = (int)Math.floor((width * 3 / 4));
		return height;
	}
	
	public static void writeToFile (Context context, InputStream in, String filename)
	{
        FileOutputStream fos = null;
        try {
         // MODE_PRIVATE replaces any existing file of that name, so a fresh download overwrites
         // the old copy.
         fos = context.openFileOutput(filename,Context.MODE_PRIVATE);     
         int ch;
         while ((ch = in.read()) != -1) {
          fos.write(ch);
         }
         in.close();
         fos.close();
        }
        catch (Exception e) {
         // A partly written file is removed so a later load does not open a truncated image as if
         // it were cached.
         context.deleteFile(filename);
         System.err.println("Error Writing/Reading Streams.");
        }
        finally {
         try { in.close(); } catch (Exception e) { }
         try { if (fos != null) fos.close(); } catch (Exception e) { }
        }
    }
	
}
