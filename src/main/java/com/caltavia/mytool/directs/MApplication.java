/*
 * Stores the Application in PdtStar at startup so star() can later initialise LitePal and
 * CrashHandler from that stored instance.
 */
package com.caltavia.mytool.directs;

import android.app.Application;

import com.caltavia.mytool.directs.utils.CrashHandler;
import com.caltavia.publics.ap.PdtStar;

import org.litepal.LitePal;

public class MApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PdtStar.get().setApps(this);
    }

    public static void star(){
        // Any exception from either initialiser is swallowed, so startup carries on silently.
        try {
            LitePal.initialize(PdtStar.get().getmApplication());
            CrashHandler.getInstance().init(PdtStar.get().getmApplication());
        }catch (Exception ex){
        }
    }

}
