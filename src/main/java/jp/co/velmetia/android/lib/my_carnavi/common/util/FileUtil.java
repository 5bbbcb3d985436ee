/*
 * Stores two string identifiers in the app's private storage, and reads or writes length-prefixed
 * byte blobs at any file path. The instance methods need the Context given to the constructor,
 * because openFileInput and openFileOutput resolve the fixed names below inside the app's own
 * files directory. Each save pairs with its matching get, since both sides use Java object
 * serialization of a single String. The static methods take a full path and use a 4-byte header
 * that HttpUtil.intToByteArray writes and HttpUtil.byteArrayToInt reads back. I/O failures are
 * caught inside each method: the getters then return "" and readData returns null.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil
{
    /**
     * File names are relative to the app's private files directory; saving replaces the whole
     * file, because MODE_PRIVATE opens it without append.
     */
    public static final String UuidFile = "UuidFile.dat";
    public static final String LifeIdFile = "LifeIdFile.dat";

    private Context mContext;

    public FileUtil(Context context)
    {
        mContext = context;
    }

    /**
     * Returns the String saved by saveUuid. Returns "" when the file is missing, empty
     * (EOFException), not a serialized object, or holds null; any other object is turned into text
     * with toString.
     */
    public String getUuid()
    {
        FileInputStream inputFile = null;

        ObjectInputStream in = null;

        try
        {
            inputFile = mContext.openFileInput(UuidFile);
            in = new ObjectInputStream(inputFile);

            Object obj = in.readObject();

            if(obj != null)
            {
                return obj.toString();
            }
        }
        catch(EOFException ee)
        {
        }
        catch (Exception e)
        {
        }
        finally
        {
            // The streams are closed in reverse order of opening, each in its own try, so a
            // failure closing the first still lets the second close run.
            try
            {
                if(in != null)
                {
                    in.close();
                }
            }
            catch (Exception e)
            {}

            try
            {
                if(inputFile != null)
                {
                    inputFile.close();
                }
            }
            catch (Exception e) {
            }
        }

        return "";
    }

    /**
     * Overwrites UuidFile with the serialized string. A null uuid is written as a null reference,
     * which getUuid reads back as "".
     */
    public void saveUuid(String uuid)
    {
        FileOutputStream outputFile = null;
        ObjectOutputStream out = null;

        try
        {
            outputFile = mContext.openFileOutput(UuidFile, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(outputFile);

            out.writeObject(uuid);
        }
        catch (Exception e)
        {
            LogUtil.e("saveUuid", "에러"+e);
        }
        finally
        {
            try
            {
                if(out != null)
                {
                    // Closing the object stream flushes any bytes it still buffers before the file
                    // itself is closed.
                    out.close();
                }
            }
            catch (Exception e) {
            }

            try
            {
                if(outputFile != null)
                {
                    outputFile.close();
                }
            }
            catch (Exception e)
            {
                LogUtil.e("saveUuid", "에러"+e);
            }
        }
    }

    /**
     * Same read path as getUuid, but for LifeIdFile.
     */
    public String getLifeid()
    {
        FileInputStream inputFile = null;

        ObjectInputStream in = null;

        try
        {
            inputFile = mContext.openFileInput(LifeIdFile);
            in = new ObjectInputStream(inputFile);

            Object obj = in.readObject();

            if(obj != null)
            {
                return obj.toString();
            }
        }
        catch(EOFException ee)
        {
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                if(in != null)
                {
                    in.close();
                }
            }
            catch (Exception e)
            {}

            try
            {
                if(inputFile != null)
                {
                    inputFile.close();
                }
            }
            catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Same write path as saveUuid for LifeIdFile, except that errors here are not logged.
     */
    public void saveLifeid(String lifeid)
    {
        FileOutputStream outputFile = null;
        ObjectOutputStream out = null;

        try
        {
            outputFile = mContext.openFileOutput(LifeIdFile, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(outputFile);

            out.writeObject(lifeid);
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                if(out != null)
                {
                    out.close();
                }
            }
            catch (Exception e) {
            }

            try
            {
                if(outputFile != null)
                {
                    outputFile.close();
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Replaces any earlier content at path with a 4-byte length header and the payload. For 300
     * bytes the header is 00 00 01 2C and the file ends up 304 bytes long.
     */
    public static void writeData(byte[] data, String path)
    {
        File file = new File(path);
        try
        {
            // A failure here, such as a missing parent directory, is ignored; the FileOutputStream
            // below then fails and logs the error.
            if(!file.exists())
            {
                file.createNewFile();
            }
        }
        catch (Exception e) {
        }

        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file, false);

            // 4-byte big-endian length header followed by the payload
            out.write(HttpUtil.intToByteArray(data.length));
            out.write(data);
        }
        catch (IOException e)
        {
            LogUtil.e("writeData", "에러"+e);
        }
        finally
        {
            try
            {
                if(out != null)
                {
                    out.close();
                }
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Reads a file written by writeData and returns just the payload. Returns null when the file
     * is missing, when the header holds zero or a negative length, or when the file is shorter
     * than the header says (readFully throws EOFException, which is caught below).
     */
    public static byte[] readData(String path)
    {
        File file = new File(path);

        FileInputStream in = null;
        byte[] data = null;

        try
        {
            if(file.exists())
            {
                in = new FileInputStream(file);

                byte[] len = new byte[4];
                // DataInputStream adds no buffering, so the second wrapper below continues reading
                // the same FileInputStream right after these 4 bytes.
                new DataInputStream(in).readFully(len, 0, 4);

                int dataLength = HttpUtil.byteArrayToInt(len);

                if(dataLength > 0)
                {
                    data = new byte[dataLength];

                    new DataInputStream(in).readFully(data, 0, dataLength);
                }
            }
        }
        catch (Exception e)
        {
            // Resets data so that an array filled only partly before the failure is never
            // returned.
            data = null;
        }
        finally
        {
            try
            {
                if(in != null)
                {
                    in.close();
                }
            }
            catch (IOException e) {
            }
        }

        return data;
    }

    /**
     * Removes the file at path if it exists. The result of delete is not passed back, so callers
     * cannot tell whether it worked.
     */
    public static void deleteFile(String path)
    {
        File file = new File(path);
        try
        {
            if(file.exists())
            {
                file.delete();
            }
        }
        catch (Exception e) {
        }
    }
}
