/*
 * Moves bytes between the app's assets, its private files directory, the database path and
 * arbitrary file paths, in the form of text, PNG bitmaps or serialized Java objects. Many helpers
 * build their path from context.getFilesDir() plus a bare name, so writeObjectToFile and
 * readObjectFromFile meet at the same file when given the same key, as do the image save and read
 * helpers. Text reads catch their own exceptions and return an empty or partial string, whereas
 * the asset and database copy helpers let IOException reach the caller. Every read and copy
 * streams data in 1024-byte chunks.
 */
package ralnevo.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class FileUtils {

    private FileUtils(){

    }

    /**
     * Deletes children before the entry itself, because a directory delete only succeeds once the
     * directory is empty; the boolean result of each delete is ignored.
     */
    public static void DeletedFileRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeletedFileRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * A null path is skipped, and any exception from delete is swallowed, so callers get no signal
     * of failure.
     */
    public static void deletedFile(String loc) {
        try {
            if (loc != null) {
                File file = new File(loc);
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param input
     * @return
     */
    private static String readInputStream(InputStream input) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read = 0;
        try {
            // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the
            // bytes actually read in each pass.
            while ((read = input.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            baos.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decodes the collected bytes with the platform default charset; after an IOException,
        // whatever was read before the failure is returned.
        return baos.toString();
    }

    /**
     * Reads a text file from the assets.
     *
     * @param context
     * @return
     */
    public static String readTextFileInAssets(Context context, String file) {
        AssetManager assetManager = context.getAssets();
        String str = "";
        try {

            InputStream input = assetManager.open(file);
            str = readInputStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns "" if the asset cannot be opened.
        return str;

    }

    public static String readTextFileInContext(Context context, String file) {

        String str = "";

        try {

            String dirPath = context.getFilesDir().getAbsolutePath();
            // The file name is resolved relative to the app's private files directory, the same
            // directory the object and image helpers use.
            String filePath = dirPath + "/" + file;

            FileInputStream fis = new FileInputStream(filePath);
            DataInputStream in = new DataInputStream(fis);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // readLine strips line terminators and this puts back a single "\n", so "a\r\nb"
                // comes back as "a\nb\n", always ending in a newline when the file has content.
                str += strLine + "\n";
            }
            in.close();
            return str;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the file is missing (returns "") or when reading fails partway (returns the
        // lines read so far).
        return str;
    }

    public static void copyAssetsFile(Context context, String from, String to) throws IOException {
        InputStream in = context.getAssets().open(from);
        // FileOutputStream truncates an existing destination, so the asset replaces any file
        // already at "to".
        OutputStream out = new FileOutputStream(to);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
        out.close();
        in.close();
    }

    public static void copyAssetsFolder(Context context, String from, String to) throws IOException {
        File file = new File(to);
        if (!file.exists()) {
            // mkdir creates only the last path segment, so the parent of "to" must already exist.
            file.mkdir();
        }

        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(from);

        for (String filename : files) {

            File tempFile = new File(to + "/" + filename);
            // Files already present at the destination are skipped and never refreshed, so calling
            // this again copies only the names that are missing.
            if (!tempFile.exists()) {
                String source = from + "/" + filename;
                String destination = to + "/" + filename;

                InputStream in = assetManager.open(source);
                OutputStream out = new FileOutputStream(destination);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
        }
    }

    public static void copyDatabase(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        // The copy goes to the path the platform uses for a database with the same name, replacing
        // any existing file there.
        String outFileName = context.getDatabasePath(fileName).getPath();

        OutputStream out = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        out.flush();
        out.close();
        in.close();
    }

    public static Bitmap readImageBitmap(File obj) {

        if (obj.exists()) {
            // decodeFile itself returns null for content it cannot decode, so callers get null
            // both for a missing file and for an unreadable image.
            return BitmapFactory.decodeFile(obj.getAbsolutePath());
        }
        return null;

    }

    /**
     * Read image in bitmap.
     *
     * @param filePath
     * @return
     */
    public static Bitmap readImageBitmap(String filePath) {
        File obj = new File(filePath);
        return readImageBitmap(obj);
    }

    /**
     * Read image in bitmap.
     *
     * @param context
     * @param fileName
     * @return
     */
    public static Bitmap readImageFromContext(Context context, String fileName) {

        File dirPath = new File(context.getFilesDir().getAbsolutePath());
        File obj = new File(dirPath, fileName);
        return readImageBitmap(obj);

    }

    /**
     * Save bitmap image to file.
     *
     * @param bitmap
     * @param obj
     * @return
     */
    public static boolean saveImageBitmap(Bitmap bitmap, File obj) {

        try {
            FileOutputStream out = new FileOutputStream(obj);
            // PNG is lossless, so the quality value of 100 has no effect on the output, and any
            // existing file at obj is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException from opening or closing the stream produces false.
            return false;
        }
    }

    public static boolean saveImageBitmap(Bitmap bitmap, String filePath) {

        File obj = new File(filePath);
        return saveImageBitmap(bitmap, obj);

    }

    public static boolean saveImageToFileInContext(Context context, Bitmap bitmap, String fileName) {

        File dirPath = new File(context.getFilesDir().getAbsolutePath());
        File obj = new File(dirPath, fileName);
        return saveImageBitmap(bitmap, obj);
    }

    /**
     * Write text file in context.
     *
     * @param context
     * @param fileName
     * @param data
     */
    public static void writeTextToFileInContext(Context context, String fileName, String data) {
        try {
            // MODE_PRIVATE replaces the file's contents instead of appending, and the writer
            // encodes with the platform default charset.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            OutputStreamWriter opw = new OutputStreamWriter(fos);
            opw.write(data);
            opw.flush();
            opw.close();

        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @SuppressWarnings("unused")
    public static void writeTextFile(String msg, String filePath, boolean isContinueWrite) {

        try {

            // Passing true for isContinueWrite appends msg to the end of the existing file, and
            // false overwrites it.
            FileWriter fstream = new FileWriter(filePath, isContinueWrite);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(msg);
            // Close the output stream
            out.close();

        } catch (Exception e) {// Catch exception if any
            e.printStackTrace();
        }
    }

    public static boolean writeObjectToFile(Context context, String key, Object pObject) {
        boolean result = false;
        String dirPath = context.getFilesDir().getAbsolutePath();
        // The key is used as a plain file name under the files directory, so it must not contain
        // path characters unless those subdirectories exist.
        String filePath = dirPath + "/" + key;
        File f = new File(filePath);
        if (f.exists() == false) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // Returns false at once if the empty file cannot be created, without trying to
                // write.
                return false;
            }
        }
        try {
            FileOutputStream fileOut = new FileOutputStream(filePath);
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOut);
            ObjectOutput out = new ObjectOutputStream(bufferedOutput);
            try {
                out.writeObject(pObject);
                // The result is set only after writeObject returns, so an object that is not
                // Serializable raises an IOException, is caught below and leaves false.
                result = true;
            } finally {
                // Closing in finally flushes the buffered stream to disk on success and releases
                // the file on failure.
                out.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static java.lang.Object readObjectFromFile(Context context, String key) {
        Object object = null;
        String dirPath = context.getFilesDir().getAbsolutePath();
        String filePath = dirPath + "/" + key;
        File f = new File(filePath);
        if (!f.exists()) {
            // A missing key gives null, the same as a failed read, so callers cannot tell the two
            // apart.
            return null;
        }
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
            ObjectInput input = new ObjectInputStream(bufferedInput);
            try {
                object = input.readObject();
            } finally {
                input.close();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the deserialized object, which the caller must cast, or null when the class is
        // unknown or reading fails.
        return object;
    }

}
