/*
 * Loads image files into ImageViews off the UI thread, scaling each decode to the view's size and
 * keeping results in a byte-bounded LruCache keyed by path. loadImage serves cache hits straight
 * to uihandler. Misses become Runnables in taskQueue, and each addTask pings poolthreadhandler,
 * whose looper thread hands one queued task to the fixed thread pool per message. semThreadPool
 * caps in-flight decodes at threadcount, so extra tasks wait in the queue and type decides whether
 * the newest or the oldest runs next. Finished tasks post the bitmap back through uihandler, which
 * only sets it if the view's tag still matches.
 */
package com.example.lenovo.alarmclock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader2 {
    private static ImageLoader2 instance;
    private LruCache<String,Bitmap> lruCache;
    private ExecutorService threadPool;
    private Thread poolthread;
    private Handler poolthreadhandler;
    /**
     * Holds threadcount permits. The looper thread takes one after each dispatch and each finished
     * task returns one, so the looper blocks once threadcount tasks are running.
     */
    private Semaphore semThreadPool;
    private Handler uihandler;
    /**
     * Starts at zero and is released once poolthreadhandler exists, so addTask can block until the
     * looper thread has built its handler.
     */
    private Semaphore semPoolThreadHandler=new Semaphore(0);
    /**
     * Filled by addTask and drained by getTask, both synchronized on this loader.
     */
    private LinkedList<Runnable> taskQueue;
    enum Type{
        LIFO,FILO
    }
    private Type type=Type.LIFO;
    private class Imagebeanholder{
        private ImageView imageView;
        private String path;
        private Bitmap bitmap;
    }
    private class ImageSize{
        int width;
        int height;
    }
    private ImageLoader2(int threadcount,Type type){
        init(threadcount,type);
    }

    private void init(int threadcount, ImageLoader2.Type type) {
        this.type=type;
        poolthread=new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                poolthreadhandler=new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // One message removes exactly one task. Acquiring afterwards stalls this
                        // thread, leaving later messages queued until a running task releases a
                        // permit.
                        threadPool.execute(getTask());
                        try{
                            semThreadPool.acquire();
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                };

                semPoolThreadHandler.release();
                Looper.loop();
            }
        });
        poolthread.start();
        // One eighth of the heap limit in bytes; with a 256 MB limit the cache holds 32 MB of
        // pixels.
        long needMemory=Runtime.getRuntime().maxMemory()/8;
        lruCache=new LruCache<String,Bitmap>((int)needMemory){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures each entry in bytes, so the limit above is a byte budget, not an entry
                // count.
                return value.getRowBytes() * value.getHeight();
            }
        };
        threadPool= Executors.newFixedThreadPool(threadcount);
        taskQueue=new LinkedList<Runnable>();
        semThreadPool=new Semaphore(threadcount);
    }
    /**
     * Double-checked creation; threadcount and type only take effect on the first call, and later
     * arguments are ignored.
     */
    public static ImageLoader2 getInstance(int threadcount,Type type){
        if(instance==null){
            synchronized (ImageLoader2.class){
                if(instance==null){
                    instance=new ImageLoader2(threadcount,type);
                }
            }
        }
        return instance;
    }
    private synchronized Runnable getTask(){
        // LIFO takes the newest request, so the images asked for last are decoded first; the other
        // type takes the oldest.
        if(type==Type.LIFO){
            return taskQueue.removeLast();
        }else {
            return taskQueue.removeFirst();
        }
    }

    void loadImage(String path, ImageView imageView){
        // The tag marks which path the view currently wants and is checked again when a result
        // arrives.
        imageView.setTag(path);
        // Created lazily with the default constructor, so it runs on the looper of the thread that
        // first calls loadImage.
        if(uihandler==null){
            uihandler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    Imagebeanholder img= (Imagebeanholder)msg.obj;
                    String path=img.path;
                    ImageView imageView=img.imageView;
                    Bitmap bitmap=img.bitmap;
                    // A view reused for another path while its decode ran has a different tag, so
                    // the stale bitmap is dropped.
                    if(imageView.getTag().equals(path)){
                        imageView.setImageBitmap(bitmap);
                    }
                }
            };
        }
        Bitmap bitmap=lruCache.get(path);
        // Cache hits still go through uihandler, so the view is updated the same way as after a
        // decode.
        if(bitmap!=null){
            Message message=Message.obtain();
            Imagebeanholder img=new Imagebeanholder();
            img.imageView=imageView;
            img.path=path;
            img.bitmap=bitmap;
            message.obj=img;
            uihandler.sendMessage(message);
        }else {
            addTask(new Runnable() {
                @Override
                public void run() {
                    ImageSize imageSize=getImageViewSize(imageView);
                    Bitmap bm=decode(path,imageSize.width,imageSize.height);
                    addLruCache(bm,path);
                    Message message=Message.obtain();
                    Imagebeanholder img=new Imagebeanholder();
                    img.imageView=imageView;
                    img.path=path;
                    img.bitmap=bm;
                    message.obj=img;
                    uihandler.sendMessage(message);
                    // Returns the permit the looper thread took when it dispatched this task,
                    // letting it dispatch the next one.
                    semThreadPool.release();
                }
            });
        }
    }

    private void addLruCache(Bitmap bm, String path) {
        // Skips a null bitmap from a failed decode and keeps any entry already cached for the
        // path.
        if(lruCache.get(path)==null){
            if(bm!=null){
                lruCache.put(path,bm);
            }
        }
    }

    private Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options=new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(path,options);
        options.inSampleSize=bili(options,width,height);
        options.inJustDecodeBounds=false;
        return BitmapFactory.decodeFile(path,options);
    }

    private int bili(BitmapFactory.Options options, int rewidth, int reheight) {
        int width=options.outWidth;
        int height=options.outHeight;
        int inSampleSize=1;
        // Images no larger than the target in both sides keep a sample size of 1.
        if(width>rewidth||height>reheight){
            int widthbili=Math.round(width*1.0f/rewidth);
            int heightbili=Math.round(height*1.0f/reheight);
            // Takes the larger ratio so both sides fit: a 4000x3000 file for a 1000x1000 view
            // gives ratios 4 and 3, so 4.
            inSampleSize=Math.max(widthbili,heightbili);
        }
        return inSampleSize;
    }

    private ImageSize getImageViewSize(ImageView imageView){
        ImageSize imageSize=new ImageSize();
        ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
        DisplayMetrics displayMetrics=imageView.getContext().getResources().getDisplayMetrics();
        int width=imageView.getWidth();
        int height=imageView.getHeight();
        // Falls back from the measured size to the layout size, then the ImageView's max width,
        // then the screen width. A view not yet laid out (width 0) or set to MATCH_PARENT (-1)
        // therefore still gets a positive target.
        if(width<=0){
            width=layoutParams.width;
        }
        if(width<=0){
            width=getViewValue(imageView,"mMaxWidth");
        }
        if(width<=0){
            width=displayMetrics.widthPixels;
        }
        if(height<=0){
            height=layoutParams.height;
        }
        if(height<=0){
            height=getViewValue(imageView,"mMaxHeight");
        }
        if(height<=0){
            height=displayMetrics.heightPixels;
        }
        imageSize.width=width;
        imageSize.height=height;
        return imageSize;
    }

    private synchronized void addTask(Runnable runnable){
        taskQueue.add(runnable);
        try{
            if(poolthreadhandler==null)
            semPoolThreadHandler.acquire();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        // Each added task sends one message, which matches one getTask call on the looper thread.
        poolthreadhandler.sendEmptyMessage(0x110);
    }
    private int getViewValue(ImageView imageView,String valueName){
        int value=0;
        try{
            // Reads a private ImageView field by reflection. A missing field, an inaccessible one,
            // or a value of 0 or Integer.MAX_VALUE all give 0, which the caller treats as unknown.
            Field field=ImageView.class.getDeclaredField(valueName);
            field.setAccessible(true);
            int fieldvalue=field.getInt(imageView);
            if(fieldvalue>0&&fieldvalue<Integer.MAX_VALUE){
                value=fieldvalue;
            }
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
        return value;
    }
}
