/*
 * Copies whole byte arrays between streams, files and memory; both methods close their stream in a
 * finally block, so an IOException still releases it before propagating to the caller.
 */
package com.tordetix.mango;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResManager
{
    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] getBytesFromInput(final InputStream is) throws IOException
    {
        try
        {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int size;
            // Only -1 ends the loop, and writing just size bytes keeps stale bytes from an
            // earlier, longer read out of the result.
            while ((size = is.read(buffer)) >= 0)
            {
                bos.write(buffer, 0, size);
            }
            return bos.toByteArray();
        }
        finally
        {
            is.close();
        }
    }

    /**
     * Writes the bytes to the file, replacing what it held.
     */
    public static void writeBytes(final File file, final byte[] data) throws IOException
    {
        // Creates the file, or truncates an existing one, before any byte is written.
        final FileOutputStream os = new FileOutputStream(file);
        try
        {
            os.write(data);
        }
        finally
        {
            os.close();
        }
    }
}
