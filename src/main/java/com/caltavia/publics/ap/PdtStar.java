/*
 * Keeps one shared JSON config for the app, seeded from an XOR-encoded file and the manifest
 * meta-data, refreshed from a server and read to decide whether ads run. setApps loads the file
 * and meta-data. start runs checkLoadNet on a new thread, which refetches the remote config once
 * the interval has passed, saves it, initialises UMeng analytics and, when isad allows, the ad
 * SDK. It then reports isad to the callback. The getters and ad bean factories all read the same
 * config object.
 */
package com.caltavia.publics.ap;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.caltavia.publics.ap.ad.BlsBean;
import com.caltavia.publics.ap.ad.InitBean;
import com.caltavia.publics.ap.inter.InitCallBack;
import com.caltavia.publics.ap.inter.InterAdInit;
import com.caltavia.publics.ap.inter.InterBlans;
import com.caltavia.publics.ap.inter.InterFullVideo;
import com.caltavia.publics.ap.inter.InterKp;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.publics.util.PdtLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Iterator;

import org.json.JSONObject;

public class PdtStar {
  /**
   * Eagerly created singleton, returned by get.
   */
  private static PdtStar pddStar=new PdtStar();
  private JSONObject config=null;
  private String conffn="pdt.zd";
  private Application mApplication;
  private boolean isDebug=false;

  public Application getmApplication() {
    return mApplication;
  }

  public void setApps(Application app){
    this.mApplication =app;
    loadConfInFile(app);
  }

  private void loadConfInFile(Context ac)
  {
    // Loads only once, and later calls keep the in-memory config.
    if(config!=null)return ;
    try {
      byte[] cont=PdtUtil.read(ac,conffn);
      // read returns null when the file is missing, so cont.length throws and the catch leaves
      // config null; a new empty object is then made below. Files of five bytes or fewer are
      // ignored.
      if(cont.length>5)
      {
        String text=new String(cont);
        config=new JSONObject(text);
        PdtLog.d("loadf1");
      }
    }
    catch (Exception e)
    {

    }
    if(config==null)
    {//need init
      config=new JSONObject();
      PdtLog.d("init new");
    }
    // Manifest values overwrite what the file held on each load; a missing pdd_key makes toString
    // throw, so the catch skips all three writes.
    String appKey,channel,umKey="";
    try
    {
      ApplicationInfo appInfo = ac.getPackageManager().getApplicationInfo(ac.getPackageName(), PackageManager.GET_META_DATA);
      appKey=appInfo.metaData.get(PdtConst.PDD_APP_KEY).toString();
      channel=appInfo.metaData.getString(PdtConst.PDD_CHANNEL);
      umKey=appInfo.metaData.getString(PdtConst.UM_KEY);
      PdtLog.d(appKey+","+channel+","+umKey);
      JsonUtil.setObj(config,PdtConst.PDD_APP_KEY,appKey);
      JsonUtil.setObj(config,PdtConst.PDD_CHANNEL,channel);
      JsonUtil.setObj(config,PdtConst.UM_KEY,umKey);
    }
    catch (Exception e) { }

  }

  public static PdtStar get()
  {
    return pddStar;
  }

  public void start(final Context current, final InitCallBack call)
  {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try
        {
          checkLoadNet(current);
        }
        catch (Exception e){}
        if(call!=null)call.initBack(isad());
      }
    }).start();

  }

  public void checkLoadNet(Context context)
  {
    if(config==null)loadConfInFile(context);
    // Interval in minutes from key zqt, default 30; with 30, a refetch happens once more than
    // 1,800,000 ms have passed since lreqt, and the default lreqt of 0 makes the first run fetch.
    int intervalMinutes=JsonUtil.getInt(config,"zqt",30);
    long lastRequestTime=JsonUtil.getLong(config,"lreqt",0L);
    if((System.currentTimeMillis()-lastRequestTime)>(intervalMinutes*60*1000))
    {
      // lreqt moves only when getNet succeeds, so a failed fetch is retried on the next call,
      // while save runs either way and keeps pgname.
      if(getNet(context)) JsonUtil.setObj(config,"lreqt",System.currentTimeMillis());
      save(context);
    }
    // Analytics setup runs on every call, even when no fetch took place.
    initUm(context,null);
    if(isad())
    {
      if(mApplication!=null)initAd(mApplication);
      else  initAd(context);
    }

  }

  private void initUm(Context context,String pushkey)
  {
    try
    {
      String umKey= JsonUtil.getString(config,PdtConst.UM_KEY,"");
      String channel= JsonUtil.getString(config,PdtConst.PDD_CHANNEL,"");
      try
      {
        // Drops the first four characters of the package name; for "com.demo.app" and channel "c"
        // the channel becomes "c_demo.app". A name shorter than four characters throws and leaves
        // the channel as it was.
        String packageSuffix=context.getPackageName().substring(4);
        channel=channel+"_"+packageSuffix;
      }
      catch (Exception e){}
      UMConfigure.init(context, umKey, channel, UMConfigure.DEVICE_TYPE_PHONE,pushkey);
      MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
      PdtLog.d("init um!");
      set("umstatus","t");
    }
    catch (Exception e)
    {
      set("umstatus","f");
      PdtLog.d("um Error:"+e.getMessage());
    }
  }


  public void save(Context context)
  {
    try
    {
      byte[] bytes=config.toString().getBytes("utf-8");
      boolean succ=PdtUtil.save(context,conffn,bytes);
      PdtLog.d("Save>>>"+conffn+">>"+succ);
    }
    catch (Exception e)
    {
      PdtLog.d("Save>>>"+conffn+">>"+e.getMessage());
    }
  }

  /**
   * Posts getParam to the address from PdtConst.getInit, Base64-decodes the reply, XORs each byte
   * with adInt, parses the result as JSON and copies every key except entime into config as a
   * string. Returns true only when a reply of at least five bytes parses as JSON.
   */
  private boolean getNet(Context context)
  {
    try {
      set("pgname",context.getPackageName());
    } catch (Exception e) {

    }
    try {
      String api= PdtConst.getInit();
      byte[] data= HttpUtil.get().getNetBytes(api,"POST",getParam(context),null,60);
      if(data!=null&&data.length>=5){
        int xorKey= PdtUtil.adInt();
        try
        {
          // If Base64 decoding fails, the raw reply bytes go on to the XOR step.
          data=Base64.decode(data,Base64.DEFAULT);
        }
        catch (Exception e)
        {
          PdtLog.d(e.getMessage());
        }

       for(int n=0;n<data.length;n++) data[n]=(byte)(data[n]^xorKey);
        String text=new String(data,"utf-8");
        JSONObject json=new JSONObject(text);
        Iterator<String> it = json.keys();
        while (it.hasNext())
        {
          try
          {
            String key=it.next();
            String value=JsonUtil.getString(json,key,"");
            if(key.equals("entime"))
            {
              continue;
            }
            JsonUtil.setObj(config,key,value);
            PdtLog.d("Test>>httpset "+key+"="+value);
          }
          catch (Exception e)
          {
            PdtLog.d("JxError:"+e.getMessage());
          }
        }
        return true;
      }
    }
    catch (Exception e)
    {

    }
    return false;
  }

  /**
   * Builds a string that starts with "&", for example
   * "&t=…&channel=c&appid=k&brand=&pgname=p&pd=182"; values are appended as they are and missing
   * keys give empty values.
   */
  private String getParam(Context context){
    StringBuffer sbb=new StringBuffer();
    sbb.append("&t=");
    sbb.append(System.currentTimeMillis());
    sbb.append("&channel=");
    sbb.append(JsonUtil.getString(config,PdtConst.PDD_CHANNEL,""));
    sbb.append("&appid=");
    sbb.append(JsonUtil.getString(config,PdtConst.PDD_APP_KEY,""));
    sbb.append("&brand=");
    sbb.append(JsonUtil.getString(config,"brand",""));
    sbb.append("&pgname=");
    sbb.append(JsonUtil.getString(config,"pgname",""));
    sbb.append("&pd=");
    sbb.append(PdtUtil.adInt());
    PdtLog.d(">>"+sbb.toString());
    return sbb.toString();
  }



  /**
   * Only "1" or "true" turn ads on; a missing key gives "" and so false.
   */
  public boolean isad()
  {
    String adFlag= JsonUtil.getString(config,PdtConst.PDD_IS_AD,"");
    if(adFlag.equals("1")||adFlag.equals("true"))return true;
    return false;
  }
  /**
   * After setdb this returns true for the rest of the process; otherwise only the config value "1"
   * counts.
   */
  public boolean isDebug()
  {
    if(isDebug)return true;
    try
    {
      String debugFlag=JsonUtil.getString(config, PdtConst.PDD_IS_DEBUG,"");
      if(debugFlag.equals("1"))return true;
    }
    catch (Exception e ){}

    return false;
  }
  public void setdb()
  {
    isDebug=true;
  }

  public String gother(String key)
  {
    return JsonUtil.getString(config,key,"");
  }

  /**
   * Null or empty keys and null values are ignored; changes reach the file only when save is
   * called.
   */
  public void set(String key,String val)
  {
    try
    {
      if(key==null||key.equals(""))return ;
      if(val==null)return;
      config.put(key,val);
    }
    catch (Exception e){

    }
  }

  public int fid()
  {
   return JsonUtil.getInt(config,"fid",0);
  }
  public int gint(String key,int defval)
  {
    return JsonUtil.getInt(config,key,defval);
  }

  private InterAdInit csjAd=null;
  private InterAdInit gdtAd=null;
  /**
   * Creates a new InitBean on each call and replaces csjAd; failures are only logged.
   */
  public void initAd(Context context)
  {
    try
    {
      csjAd=new InitBean();
      csjAd.init(context);
    }
    catch (Exception e)
    {
      PdtLog.d("失败:"+e.getMessage());
    }
  }

  /**
   * Returns a new BlsBean on each call, or null when ads are off.
   */
  public InterBlans getCsjBls()
  {
    try
    {
      if(!isad())return null;
      return new BlsBean();
    }
    catch (Exception e)
    {
      PdtLog.d("失败:"+e.getMessage());
      return null;
    }

  }

  /**
   * Loaded by name through reflection, so a missing class is logged and gives null; also null when
   * ads are off.
   */
  public InterFullVideo getVideo() {
    try
    {
      if(!isad())return null;
      return (InterFullVideo)Class.forName("com.caltavia.publics.ap.ad.FullVideoBean").newInstance();
    }
    catch (Exception e){
      PdtLog.d("失败:"+e.getMessage());
    }
    return null;
  }

  public InterKp getKp() {
    try
    {
      if(!isad())return null;
      return (InterKp)Class.forName("com.caltavia.publics.ap.ad.KpBean").newInstance();
    }
    catch (Exception e){
      PdtLog.d("失败:"+e.getMessage());
    }
    return null;
  }








}
