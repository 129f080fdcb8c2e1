package com.tencent.ysdk.module.user;

import java.util.Vector;

/** Stand-in for a YSDK relation notice (see api.YSDKApi). */
public class UserRelationRet {
    public int flag;
    public String msg = "";
    public int platform;
    public Vector<PersonInfo> persons = new Vector<>();
}
