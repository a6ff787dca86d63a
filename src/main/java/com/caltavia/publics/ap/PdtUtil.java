/*
 * Stores small files in a pdd folder under the app's data directory, XORing every byte with a
 * fixed key on both save and read so the same step encodes and decodes. getHomePath creates the
 * folder when needed. save writes or deletes a file, and read returns its decoded bytes or null
 * when it is absent. adInt supplies the fixed key that PdtStar uses on the server reply.
 */
package com.caltavia.publics.ap;

import android.content.Context;

import com.caltavia.publics.util.PdtLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PdtUtil {

    public static final String BASEFILENAME="pdd";

    public static final int SDK_VERSION_CODE=552;

    public static String getHomePath(Context ac)
    {
        // The path is built directly from the package name rather than through a Context directory
        // call.
        String hp="/data/data/"+ac.getPackageName();
        String fn=hp+"/"+BASEFILENAME;
        File dir=new File(fn);
        if(dir.exists()&&!dir.isFile())return fn;
        dir.mkdirs();
        return fn;
    }


    public static boolean save(Context ac,String obfn,byte[] con)
    {
        String fn=getHomePath(ac)+"/"+obfn;
        boolean saved=true;
        OutputStream out=null;
        try
        {
            // Null or empty content deletes the file and still reports success.
            if(con==null||con.length<=0)
            {
                new File(fn).delete();
                return  true;
            }
            out=new FileOutputStream(fn);
            // Only the low byte 0x28 survives the byte cast; read uses the same value, so a save
            // and read round trip restores the bytes.
            int xorKey=0x228;
          // The caller's array is encoded in place, so after save it no longer holds the plain
          // bytes.
          for(int n=0;n<con.length;n++) con[n]=(byte)(con[n]^xorKey);
            out.write(con);
        }
        catch (Exception e)
        {
            saved=false;
            PdtLog.d("save:"+e.getMessage());
        }
        try{if(out!=null)out.close();}catch (Exception e){
            saved=false;
        }
        PdtLog.d("save:"+fn+">>"+saved);
        return saved;
    }



    public static byte[] read(Context ac, String obfn)
    {
        String fn=getHomePath(ac)+"/"+obfn;
        PdtLog.d("fn="+fn);
        File file=new File(fn);
        if(!file.exists())
        {
            PdtLog.d("fn="+fn+">>>NO");
            return null;
        }
        ByteArrayOutputStream bout=new ByteArrayOutputStream();
        InputStream in=null;
        try
        {
            byte[] buffer=new byte[512];
            in=new FileInputStream(fn);
            int len=in.read(buffer);
            while(len>0)
            {
                // Both branches write exactly the len bytes filled by this read.
                if(len<512)bout.write(buffer,0,len);
                else bout.write(buffer);
                len=in.read(buffer);
            }
        }
        catch (Exception e){}
        try{if(in!=null)in.close();}catch (Exception e){}
        byte[] res=bout.toByteArray();
        int xorKey=0x228;
      for(int n=0;n<res.length;n++) res[n]=(byte)(res[n]^xorKey);
        return res;
    }


    /**
     * Used as the XOR key for the server reply in PdtStar.getNet and also sent as the pd
     * parameter.
     */
    public static int adInt()
    {
        return 182;
    }


}
