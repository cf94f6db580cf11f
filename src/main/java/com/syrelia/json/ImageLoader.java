/*
 * Shows remote images in ImageViews, keeping decoded bitmaps in an in-memory LRU cache of soft
 * references and the downloaded bytes in files named by the URL's hash. DisplayImage shows a
 * cached bitmap at once or sets the stub and passes the request to queuePhoto, which starts a
 * GetImage task, queues it for the PhotosLoader thread, or cancels all running work when too many
 * tasks are out. runningThreads and runningAsyncTasks are shared by the UI thread, the loader
 * thread and the tasks, and are changed under the photosToLoad lock. A GetImage task caches its
 * bitmap and posts it only if the view's tag still equals its URL.
 */
package com.syrelia.json;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.fenberen.utils.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

@Deprecated
public class ImageLoader {

    private File cacheDir;
    /**
     * Drawable resource shown while an image loads and when its bitmap could not be obtained.
     */
    public int stub_id;
    /**
     * Count of started GetImage tasks not yet finished; queuePhoto compares it with 15 and 20 to
     * choose a path.
     */
    private int runningThreads = 0;
    private static int fileCacheMax = 1000;
    private static final String TAG = "ImageLoader";


    /**
     * Target for the longer image side in pixels; decodeFile subsamples larger images toward it.
     */
    public int IMAGE_MAX_SIZE = 120;

    PhotosQueue photosQueue = new PhotosQueue();
    PhotosLoader photoLoaderThread = new PhotosLoader();
    public HashMap<PhotoToLoad, SoftReference<AsyncTask<Void, Void, Void>>> runningAsyncTasks;

    /**
     * Keys are URLs; soft references let the collector drop bitmaps, so a present key can still
     * yield null. Set to null by clearCache, after which lookups and puts are skipped.
     */
    private LruCache<String, SoftReference<Bitmap>> cache;

    public ImageLoader(Context context, int stub_id_R)
    {
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        stub_id = stub_id_R;

        // Prefers the external cache, then the internal cache, then a "Fenberen" folder on external
        // storage.
        if(context.getExternalCacheDir() != null)
            cacheDir = context.getExternalCacheDir();
        else
            cacheDir = context.getCacheDir();
        if(cacheDir == null)
        {
        	cacheDir = new File(Environment.getExternalStorageDirectory(), "Fenberen");
        }
        if(!cacheDir.exists())
        {
	        cacheDir.mkdirs();
        }
        // More than 1000 files empties the whole file cache; more than 220 deletes just one,
        // whichever listFiles returns first. cache is still null here, so clearCache only logs.
        if(cacheDir.listFiles().length > ImageLoader.fileCacheMax)
        {
            ImageLoader.this.clearFileCache();
        }
        else if(cacheDir.listFiles().length > (ImageLoader.fileCacheMax - 780))
        {
            cacheDir.listFiles()[0].delete();
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes; converted to bytes and divided by eight, a 64 MB class
        // gives 8388608. With no sizeOf override LruCache counts each entry as one, so this caps
        // the number of entries.
        final int sixteenthOfAvailMem = (am.getMemoryClass()*1024*1024)/8;

        cache = new LruCache<String, SoftReference<Bitmap>>(sixteenthOfAvailMem);
        runningAsyncTasks = new HashMap< ImageLoader.PhotoToLoad, SoftReference<AsyncTask<Void,Void,Void>>>();
    }

    public void DisplayImage(String url, ImageView imageView)
    {
        // The soft reference is checked for a live bitmap, since a collected one leaves the key
        // present but get() returning null.
        if(cache != null && cache.get(url) != null && cache.get(url).get() != null)
        {
            imageView.setImageBitmap(cache.get(url).get());
            Logging.logInfoIfEnabled(TAG, "Display Image :: Showing Image from CACHE", Log.DEBUG);
        }
        else
        {
            Logging.logInfoIfEnabled(TAG, "Display Image :: QEUING PHOTO", Log.DEBUG);
            queuePhoto(url, imageView);
            // The stub is set after queuing; when a task later posts a bitmap on the UI thread,
            // that bitmap replaces it.
            imageView.setImageResource(stub_id);
        }
    }

    private void queuePhoto(String url, ImageView imageView)
    {
        //This ImageView might have been used for other images, so we clear
        //the queue of old tasks before starting.
        synchronized(photosQueue.photosToLoad){
            // Removes queued requests for this view, so a recycled view does not later receive an
            // older image from the queue.
            photosQueue.Clean(imageView);
        }
        PhotoToLoad p=new PhotoToLoad(url, imageView);
        synchronized(photosQueue.photosToLoad){
        	// Up to and including 15 running tasks starts one now; 16 to 19 queues the request for
        	// PhotosLoader; 20 or more cancels all tasks and clears the queue, and this request is
        	// neither started nor queued.
        	if (runningThreads <= 15) {
        		GetImage getImageTask = new GetImage(p);
        		runningThreads++;
        		getImageTask.execute();
        		runningAsyncTasks.put(p, new SoftReference<AsyncTask<Void,Void,Void>>(getImageTask));
        		Logging.logInfoIfEnabled(TAG, "queuePhoto :: GetIMage Async Triggered", Log.DEBUG);
			} else if (runningThreads >= 15 && runningThreads < 20){
        		photosQueue.photosToLoad.add(p);
                photosQueue.photosToLoad.notifyAll();
                Logging.logInfoIfEnabled(TAG, "queuePhoto :: Adding to PhotosQueue", Log.DEBUG);
			} else {
                Logging.logInfoIfEnabled(TAG, "queuePhoto :: Killing all current AsyncTasks", Log.DEBUG);
				synchronized (runningAsyncTasks){
					killCurrentTasksNow();
				}
			}
        }
        // The loader thread is started on the first queuePhoto call; a Thread can be started only
        // once, hence the NEW state check.
        if(photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    //Task for the queue
    private class PhotoToLoad {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i){
            url=u; 
            imageView=i;
        }
    }
    
    class GetImage extends AsyncTask<Void, Void, Void>{

    	public PhotoToLoad photo;
    	
    	public GetImage(PhotoToLoad p) {
			this.photo = p;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap bmp = getBitmap(photo.url);
			if (cache != null) {
				// A failed download stores a reference to null, so the next DisplayImage finds no
				// bitmap and queues the URL again.
				cache.put(photo.url, new SoftReference<Bitmap>(bmp));
                Object tag = photo.imageView.getTag();
                //Make sure we have the right view - thread safe resolving recycled view
				if(tag != null && ((String)tag).equals(photo.url)) { 
					BitmapDisplayer bd = new BitmapDisplayer(bmp, photo.imageView);
					// The view's context must be an Activity, since the bitmap is posted through
					// runOnUiThread.
					Activity a = (Activity) photo.imageView.getContext();
					a.runOnUiThread(bd);
				}
				
			}
			
			return null;
		}
    	
    	protected void onPostExecute(Void result){
    		synchronized (photosQueue.photosToLoad) {
    			// onPostExecute runs on the UI thread; the count and map are updated under the
    			// same lock that queuePhoto and PhotosLoader use.
    			ImageLoader.this.runningThreads--;
    			runningAsyncTasks.remove(photo);
    		}
    	}
    	
    }
    
    
    //stores list of photos to download
    class PhotosQueue
    {
        private LinkedList<PhotoToLoad> photosToLoad=new LinkedList<PhotoToLoad>();

        //removes all instances of this ImageView
        public void Clean(ImageView view)
        {
            for (int i = 0 ; i < photosToLoad.size();)
            {
            	// The index advances only when nothing is removed, because a removal shifts the
            	// next item into position i.
            	if (photosToLoad.peek() != null && photosToLoad.get(i).imageView == view)
            		photosToLoad.remove(i);
            	else ++i;
            }
        }
    }

    class PhotosLoader extends Thread
    {
        public void run()
        {
            try
            {
                while(true)
                {
                    //thread waits until there are images in the
                    //queue to be retrieved
                    if(photosQueue.photosToLoad.size() == 0)
                    {
                        // Size is checked again under the lock because queuePhoto may add an item
                        // between the first check and taking the lock; notifyAll in queuePhoto
                        // ends the wait.
                        synchronized (photosQueue.photosToLoad) {
                            if(photosQueue.photosToLoad.size() == 0)
                                photosQueue.photosToLoad.wait();
                        }
                    }
                    if(photosQueue.photosToLoad.size() != 0) {
                        PhotoToLoad photoToLoad = null;
                        //We must synchronize when removing from the queue.
                        synchronized (photosQueue.photosToLoad) {
                        	if (!photosQueue.photosToLoad.isEmpty())
                        		photoToLoad = photosQueue.photosToLoad.remove();
                        }
                        if (photoToLoad != null){
                        	//Start the AsyncTask
                        	GetImage getImageTask = new GetImage(photoToLoad);
                        	// Tasks started here are counted like those from queuePhoto, but this
                        	// path starts the task whatever the value of runningThreads.
                        	synchronized (photosQueue.photosToLoad) {
                        		getImageTask.execute();
                        		runningThreads++;
                        		runningAsyncTasks.put(photoToLoad, new SoftReference<AsyncTask<Void,Void,Void>>(getImageTask));
                        	}
                        }
                    }
                    // stopThread interrupts this thread; a wait in progress throws
                    // InterruptedException, and otherwise this check ends the loop.
                    if(Thread.interrupted())
                        break;
                }
            }
            catch (InterruptedException e) {
            	
            }
        }
    }

    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable{
        Bitmap bitmap;
        ImageView imageView;
        public BitmapDisplayer(Bitmap b, ImageView i)
        {
        	bitmap=b;
        	imageView=i;
        }
        public void run(){
            // A null bitmap from a failed load shows the stub instead.
            if(bitmap!=null)
                imageView.setImageBitmap(bitmap);
            else
                imageView.setImageResource(stub_id); 
        }
    }

    public void clearCache()
    {
        if (cache != null && cache.size() > 0) {
            int success = 0;
            int failure = 0;

            // Iterates a snapshot, so removing entries from cache does not disturb the loop.
            // Entries whose bitmap was already collected count as failures. The bitmaps are left
            // to the garbage collector, not recycled, as views may still be showing them.
            Map<String, SoftReference<Bitmap>> snapshot = cache.snapshot();
            for(Iterator<Map.Entry<String, SoftReference<Bitmap>>> it = snapshot.entrySet().iterator(); it.hasNext();)
            {
                try {
                        Map.Entry<String, SoftReference<Bitmap>> item = it.next();
                        SoftReference<Bitmap> temp = item.getValue();
                        if (temp.get() != null) {
                            temp.clear();
                            cache.remove(item.getKey());
                            success++;
                        } else {
                            failure++;
                        }
                    it.remove();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    failure++;
                }
            }
            Log.d(TAG, Integer.toString(success) + " bitmaps marked for recycle");
            Log.d(TAG, Integer.toString(failure) + " failed bitmaps marked for recycle");

            //Clear the array so no future entries are looked for
            cache.evictAll();
            // With cache null, DisplayImage always queues, and GetImage neither caches nor posts
            // its result to the view.
            cache = null;
            for(int i=0; i < 2; i++){
                System.gc();
            }

        } else {
            Logging.logInfoIfEnabled(TAG, "LRU cache clear attempt failed....no images stored in LRU yet.", Log.DEBUG);
        }
    }

    public void clearFileCache() {
        clearCache();
        File[] files=cacheDir.listFiles();
        for(File f:files)
            f.delete();
    }

    private Bitmap decodeFile(File f){
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into o, without allocating pixels.
            o.inJustDecodeBounds = true;
        	o.inPurgeable = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            float scale = 1F;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                
                // Picks the power of two nearest the ratio of the longer side to IMAGE_MAX_SIZE: a
                // 1000-pixel side gives log(0.12)/log(0.5) ≈ 3.06, rounded to 3, scale 8, decoding
                // about 125 pixels.
                scale = (float) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = (int)scale;
        	o2.inPurgeable = true;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        }
        catch (Exception e) {}
        return b;
    }

    public Bitmap getBitmap(String url) 
    {
        // Files are named by the decimal hashCode of the URL, so two URLs with equal hashes share
        // one file.
        String filename=String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);

        Bitmap b = decodeFile(f);
        if(b == null)
        {
	        try {
	            Bitmap bitmap = null;
	            InputStream is = new URL(url).openStream();
	            try {
	                OutputStream os = new FileOutputStream(f);
	                try {
	                    Utils.CopyStream(is, os);
	                } finally {
	                    os.close();
	                }
	            } finally {
	                is.close();
	            }
	            // Decodes from the saved file rather than the stream, so the same subsampling
	            // applies and the file serves as the cache next time.
	            bitmap = decodeFile(f);
	            b = bitmap;
	        } catch (Exception ex){
	           ex.printStackTrace();
	           // A failed download removes the possibly partial file so decodeFile does not later
	           // read it as cached.
	           f.delete();
	           b =  null;
	        }
        }
        return b;
    }
    
    /**
     * Synchronized on this loader; each entry is cancelled with interruption, removed and
     * uncounted, then pending queue items are dropped. The count is lowered here because a
     * cancelled AsyncTask gets onCancelled instead of onPostExecute.
     */
    public synchronized void killCurrentTasksNow(){
    	try {
    		Iterator<Map.Entry<PhotoToLoad, SoftReference<AsyncTask<Void, Void, Void>>>> it = runningAsyncTasks.entrySet().iterator();
    		while (it.hasNext()){
    			SoftReference<AsyncTask<Void, Void, Void>> task = it.next().getValue();
    			task.get().cancel(true);
    			it.remove();
    			runningThreads--;
    		}
    		photosQueue.photosToLoad.clear();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
    }

    public void stopThread(){
        // Ends the PhotosLoader loop; tasks already started keep running.
        photoLoaderThread.interrupt();
    }

}
