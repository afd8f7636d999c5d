/*
 * Singleton image cache that maps a name to a file name (cacheMap) and keeps decoded bitmaps in
 * memory (bitmapMap). Only cacheMap is persisted, through Java serialization to a ".cache" file.
 * The constructor reads that file once, and only if write-external-storage permission is granted;
 * any read failure falls back to cleanCacheStart. saveCacheFile writes timestamp-named PNGs to the
 * external cacheDir, saveCacheImage writes PNGs named by their key under an internal subdirectory,
 * and getCacheFile can find either kind. Only instance creation is synchronized.
 */
package com.dralalix.sureifylib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CacheStore {

    private Context context;
    /**
     * Maps each key to a file name; this is the only state written to ".cache".
     */
    private HashMap<String, String> cacheMap = new HashMap<String, String>();
    /**
     * Memory only; it grows until cleanCacheStart replaces it.
     */
    private HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
    /**
     * Holds the Context from the first getInstance call; contexts passed later are ignored.
     */
    private static CacheStore INSTANCE = null;
    private static final String CACHE_FILENAME = ".cache";
    /**
     * File(parent, child) joins this under the external storage root despite the leading slash.
     */
    private static final String cacheDir = "/Android/data/dralalix.dralalix.com.sureifyandroid/cacheImg/";


    /**
     * Deletes only the files directly inside internal profile/; delete fails on non-empty
     * subdirectories, and neither map is changed. listFiles returns null on an I/O error.
     */
    public void clearCache(){
        if (new File(context.getFilesDir().toString(), "profile/").exists()){
            File[] fileList = new File(context.getFilesDir().toString(), "profile/").listFiles();
            if(fileList == null) return;
            for (File fileRef : fileList){
                fileRef.delete();
            }
        }
    }


    private CacheStore(Context context){
        this.context = context;
        // Without the permission, both maps start empty and the constructor creates no internal
        // subdirectories.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File file = new File(Environment.getExternalStorageDirectory().toString(), cacheDir);
            if (!file.exists()) {
                cleanCacheStart();
            } else {
                try {
                    // Throws FileNotFoundException when cacheDir exists but holds no ".cache"
                    // file, which also leads to a clean start.
                    ObjectInputStream in = openCacheMapStream(new BufferedInputStream(new FileInputStream(new File(file.toString(), CACHE_FILENAME))));
                    try {
                        cacheMap = readCacheMap(in);
                    } finally {
                        in.close();
                    }
                } catch (StreamCorruptedException scE) {
                    cleanCacheStart();
                } catch (FileNotFoundException fnE) {
                    cleanCacheStart();
                } catch (IOException ioE) {
                    cleanCacheStart();
                } catch (ClassNotFoundException mfE) {
                    cleanCacheStart();
                }
            }
        }
    }

    /**
     * Allows only HashMap and String class descriptors to resolve. Any other class, or any proxy,
     * throws InvalidClassException, an IOException that the constructor turns into a clean start.
     */
    private static ObjectInputStream openCacheMapStream(InputStream source) throws IOException {
        return new ObjectInputStream(source) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String className = desc.getName();
                if (!HashMap.class.getName().equals(className) && !String.class.getName().equals(className)) {
                    throw new InvalidClassException(className, "Unexpected class in cache map");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in cache map");
            }
        };
    }

    /**
     * Checks types after resolution: the root object must be a HashMap, every key a String, and
     * every value a String or null. The entries are copied into a new map, so the result holds
     * only checked entries.
     */
    private static HashMap<String, String> readCacheMap(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Object value = in.readObject();
        if (!(value instanceof HashMap)) {
            throw new StreamCorruptedException("Unexpected cache map content");
        }
        HashMap<String, String> result = new HashMap<String, String>();
        for (java.util.Map.Entry<?, ?> entry : ((HashMap<?, ?>) value).entrySet()) {
            if (!(entry.getKey() instanceof String) || (entry.getValue() != null && !(entry.getValue() instanceof String))) {
                throw new StreamCorruptedException("Unexpected cache map content");
            }
            result.put((String) entry.getKey(), (String) entry.getValue());
        }
        return result;
    }

    /**
     * Checks INSTANCE again under the lock, so two threads that both passed the unlocked check in
     * getInstance still create only one CacheStore.
     */
    private static synchronized void createInstance(Context context){
        if(INSTANCE == null) {
            INSTANCE = new CacheStore(context);
        }
    }

    public static CacheStore getInstance(Context context){
        if(INSTANCE == null){
            createInstance(context);
        }
        return INSTANCE;
    }

    /**
     * Resets both maps and creates the internal files directory plus profile/, products/,
     * rewards/, challenges/ and captions/, which saveCacheImage needs as targets. Existing image
     * files and ".cache" are left on disk.
     */
    public void cleanCacheStart(){
        this.cacheMap = new HashMap<String, String>();
        this.bitmapMap = new HashMap<String, Bitmap>();
        new File(this.context.getFilesDir().toString()).mkdirs();
        new File(this.context.getFilesDir().toString(), "profile/").mkdirs();
        new File(this.context.getFilesDir().toString(), "products/").mkdirs();
        new File(this.context.getFilesDir().toString(), "rewards/").mkdirs();
        new File(this.context.getFilesDir().toString(), "challenges/").mkdirs();
        new File(this.context.getFilesDir().toString(), "captions/").mkdirs();
    }

    /**
     * Does not check storage permission. The file name uses hh, a 12-hour clock without AM/PM, so
     * morning and evening saves at the same clock time and millisecond on the same day share a
     * name.
     */
    public void saveCacheFile(String name, Bitmap bitmap){
        File file = new File(Environment.getExternalStorageDirectory().toString(), cacheDir);
        file.mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyhhmmssSSS");
        String currentDateStr = sdf.format(new Date()) + ".PNG";
        File saveFile = new File(file.toString(), currentDateStr);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream (saveFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Entries are added only after the PNG is written, and the whole map is serialized
            // again after every save.
            cacheMap.put(name, currentDateStr);
            bitmapMap.put(name,bitmap);
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(file.toString(), CACHE_FILENAME))));
            out.writeObject(cacheMap);
            out.close();
        } catch (FileNotFoundException fnE) {
            fnE.printStackTrace();
            // A failed save empties both in-memory maps, dropping every entry, not just the failed
            // one.
            cleanCacheStart();
        } catch (IOException iE){
            iE.printStackTrace();
            cleanCacheStart();
        }
    }

    public Bitmap getCacheFile(String directory, String name){
        // Checks memory first, then the file named in cacheMap under directory (saveCacheImage's),
        // else in the external cacheDir (saveCacheFile's), and keeps a decoded bitmap for later
        // calls. Returns null when the key or the file is missing.
        if(bitmapMap.containsKey(name)){
            return bitmapMap.get(name);
        }else if(cacheMap.containsKey(name)){
            String filename = cacheMap.get(name);
            File file = new File(context.getFilesDir().toString(), directory);
            File retFile = new File(file.toString(), filename);
            // Tries the internal directory first, where saveCacheImage stores files, then the
            // external cacheDir used by saveCacheFile.
            if(!retFile.exists()){
                retFile = new File(new File(Environment.getExternalStorageDirectory().toString(), cacheDir).toString(), filename);
            }
            if(retFile.exists()){
                // decodeFile returns null for an unreadable image; that null is stored, so later
                // calls return null from memory without touching the disk.
                Bitmap bitmap = BitmapFactory.decodeFile(retFile.toString());
                bitmapMap.put(name,bitmap);
                return bitmap;

            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The file name equals the key, so cacheMap stores name→name. The directory must already exist
     * (see cleanCacheStart), or FileNotFoundException resets both maps.
     */
    public void saveCacheImage(String name, String directory, Bitmap bitmap){
        File file = new File(context.getFilesDir().toString(), directory);
        File saveFile = new File(file.toString(), name);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream (saveFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            cacheMap.put(name, name);
            bitmapMap.put(name,bitmap);
            // Writes the map to external cacheDir when permission is granted, otherwise into the
            // same internal directory as the image.
            File mapFolder = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ? new File(Environment.getExternalStorageDirectory().toString(), cacheDir) : file;
            mapFolder.mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(mapFolder.toString(), CACHE_FILENAME))));
            out.writeObject(cacheMap);
            out.close();
        } catch (FileNotFoundException fnE) {
            fnE.printStackTrace();
            cleanCacheStart();
        } catch (IOException iE){
            iE.printStackTrace();
            cleanCacheStart();
        }
    }



    /**
     * Writes the caption text to the fixed path captions/tempCaptions.ttml, replacing any earlier
     * file, and returns that File, or null on an I/O error. getBytes uses the platform default
     * charset, which is UTF-8 on Android.
     */
    public File createTempCCFile(String captions){
        File file = new File(context.getFilesDir(), "captions/");
        if(!file.exists()){
            // mkdir creates one level, which is enough because getFilesDir already exists.
            file.mkdir();
        }
        File removeFile = new File(context.getFilesDir(), "captions/tempCaptions.ttml");
        try {
            removeFile.delete();
            File saveFile = new File(context.getFilesDir(), "captions/tempCaptions.ttml");
            FileOutputStream stream = new FileOutputStream(saveFile);
            byte[] captionBytes = captions.getBytes();
            stream.write(captionBytes, 0, captionBytes.length);
            stream.flush();
            stream.close();
            return saveFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
