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
        String hp="/data/data/"+ac.getPackageName();
        String fn=hp+"/"+BASEFILENAME;
        File fileb=new File(fn);
        if(fileb.exists()&&!fileb.isFile())return fn;
        fileb.mkdirs();
        return fn;
    }


    public static boolean save(Context ac,String obfn,byte[] con)
    {
        String fn=getHomePath(ac)+"/"+obfn;
        boolean backb=true;
        OutputStream out=null;
        try
        {
            if(con==null||con.length<=0)
            {
                new File(fn).delete();
                return  true;
            }
            out=new FileOutputStream(fn);
            int kcl=0x228;
          for(int n=0;n<con.length;n++) con[n]=(byte)(con[n]^kcl);
            out.write(con);
        }
        catch (Exception e)
        {
            backb=false;
            PdtLog.d("save:"+e.getMessage());
        }
        try{if(out!=null)out.close();}catch (Exception e){
            backb=false;
        }
        PdtLog.d("save:"+fn+">>"+backb);
        return backb;
    }



    public static byte[] read(Context ac, String obfn)
    {
        String fn=getHomePath(ac)+"/"+obfn;
        PdtLog.d("fn="+fn);
        File lof=new File(fn);
        if(!lof.exists())
        {
            PdtLog.d("fn="+fn+">>>NO");
            return null;
        }
        ByteArrayOutputStream bout=new ByteArrayOutputStream();
        InputStream in=null;
        try
        {
            byte[] bg=new byte[512];
            in=new FileInputStream(fn);
            int len=in.read(bg);
            while(len>0)
            {
                if(len<512)bout.write(bg,0,len);
                else bout.write(bg);
                len=in.read(bg);
            }
        }
        catch (Exception e){}
        try{if(in!=null)in.close();}catch (Exception e){}
        byte[] res=bout.toByteArray();
        int kcl=0x228;
      for(int n=0;n<res.length;n++) res[n]=(byte)(res[n]^kcl);
        return res;
    }


    public static int adInt()
    {
        return 182;
    }


}
