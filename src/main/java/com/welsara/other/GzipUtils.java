/*
 * Compresses and decompresses whole byte arrays in memory with GZIP, returning a new array each
 * time. Null input is returned unchanged, and an array that is not GZIP data makes decompress
 * throw an IOException.
 */
package com.welsara.other;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils
{
  public static byte[] compress(byte[] data)
    throws IOException
  {
    if (data != null) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(baos);
      gzip.write(data);
      // Closing the GZIP stream first writes its trailer, so toByteArray then holds a complete
      // stream.
      gzip.close();
      data = baos.toByteArray();
      baos.close();
      gzip.close();
    }
    return data;
  }

  public static byte[] decompress(byte[] data)
    throws IOException
  {
    if (data != null) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      GZIPInputStream gzip = new GZIPInputStream(bais);
      byte[] buf = new byte[256];
      int len = 0;
      // Reads in 256-byte chunks until read returns -1 at the end of the stream. A zero-length
      // read simply writes nothing.
      while ((len = gzip.read(buf)) >= 0) {
        baos.write(buf, 0, len);
      }

      data = baos.toByteArray();
      baos.close();
      gzip.close();
      bais.close();
    }
    return data;
  }
}
