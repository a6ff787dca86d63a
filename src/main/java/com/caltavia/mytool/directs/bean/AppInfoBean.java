package com.caltavia.mytool.directs.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A saved app of the command tab, kept as a LitePal row.
 */
public class AppInfoBean extends LitePalSupport {
    /**
     * Each field is a column of the LitePal row. Several rows may hold the same packageName.
     */
    private String packageName;
    private String name;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
