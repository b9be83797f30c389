/*
 * Persists one Java-serialized object in a caller-named file whose directory is a decoded prefix
 * plus the app's package name. The constructor resolves the File once. If that fails, load, save
 * and delete return null or false, while exists can rebuild the File with
 * CallQuestServiceInfo.decodeText instead of ConfigHolder.unmaskString. Each file access locks on
 * the File object.
 */
package app.launch;

import android.content.Context;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.util.PririraLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileObjectStore {
    private static final String tag = CallQuestServiceInfo.decodeText("");
    private File file = null;
    private Context context;
    private String fileName;

    public FileObjectStore(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        try {
            // Any exception here leaves file null, which turns load, save and delete into no-ops
            // until exists rebuilds it.
            this.file = new File(ConfigHolder.unmaskString("") + context.getPackageName(), this.fileName);
        }catch (Exception e){
            PririraLog.printStackTrace(e);
        }
    }

    public Object load() {
        if (file == null) {
            return null;
        }
        try {
            // The lock is this store's own File instance, so two FileObjectStore objects for the
            // same path do not exclude each other.
            synchronized (file) {
                if (file.exists()) {
                    try (FileInputStream fis = new FileInputStream(file); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        return ois.readObject();
                    }
                }
            }
        } catch (Exception e) {
        }
        // A read or deserialization failure, such as a missing class, ends here with null, the
        // same result as an absent file.
        return null;
    }

    public boolean save(Object object, boolean isAppend) {
        if (file == null) {
            return false;
        }
        try {
            synchronized (file) {
                if (!file.exists() && !file.createNewFile()) {
                    return false;
                }
                // With isAppend true, the new stream is written after the old data, and load still
                // returns only the first object in the file.
                try (FileOutputStream fos = new FileOutputStream(file, isAppend); ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                    oos.writeObject(object);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
    public boolean exists() {
        try {
            if (file == null) {
                if (fileName == null) {
                    return false;
                }
                // This runs only when the constructor failed and a name was given.
                file = new File(CallQuestServiceInfo.decodeText("") + context.getPackageName(), this.fileName);
            }
            synchronized (file) {
                return file.exists();
            }

        }catch (Exception e){
            PririraLog.printStackTrace(e);
        }
        return false;
    }
    public boolean delete() {
        try{
            if (file == null) {
                return false;
            }
            synchronized (file) {
                if (!file.exists()) {
                    return false;
                }
                // Returns false both when the file is absent and when deletion fails.
                return file.delete();
            }
       }catch (Exception e){
              PririraLog.printStackTrace(e);
          }
        return false;

    }

}
