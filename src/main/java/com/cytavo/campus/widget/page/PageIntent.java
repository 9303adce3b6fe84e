package com.cytavo.campus.widget.page;

import android.os.Bundle;

/**
 * 起这个名字是为了便于记忆.
 * <TABLE>
 * <TR>
 * <TD>intent type</TD>
 * <TD>activity</TD>
 * <TD>page</TD>
 * </TR>
 * <TR>
 * <TD>Intent</TD>
 * <TD>startActivity(Intent intent)</TD>
 * <TD>replace(PageIntent intent)</TD>
 * </TR>
 * <TR>
 * <TD>
 * <TR>
 * <TD>PendingIntent</TD>
 * <TD>startActivityForResult(Intent intent, int</TD>
 * <TD>xxx</TD>
 * </TR>
 * </TR>
 * </TABLE>
 */
public class PageIntent {

    /**
     * Pages are matched to this class with ==, so it must be the exact page class and not a
     * superclass.
     */
    private Class<? extends Page> cls;
    /**
     * The extras may be null; the one-argument constructor always leaves them null.
     */
    private Bundle extras;

    /**
     * 构造器
     * @param cls
     * @param extras
     */
    public PageIntent(Class<? extends Page> cls, Bundle extras) {
        this.cls = cls;
        this.extras = extras;
    }

    /**
     * 构造器
     * @param cls
     */
    public PageIntent(Class<? extends Page> cls) {
        this(cls, null);
    }

    /**
     * setter
     * @param cls
     */
    public void setCls(Class<? extends Page> cls) {
        this.cls = cls;
    }

    /**
     * getter
     * @return cls
     */
    public Class<? extends Page> getCls() {
        return cls;
    }

    /**
     * setter
     * @param extras
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * getter
     * @return extras
     */
    public Bundle getExtras() {
        return extras;
    }

}
