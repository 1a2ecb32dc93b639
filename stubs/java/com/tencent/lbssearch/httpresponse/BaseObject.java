// Stand-in for the Tencent search SDK's BaseObject (not served): an answer, status 0 = ok.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
}
