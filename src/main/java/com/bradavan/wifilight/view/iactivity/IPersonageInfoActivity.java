/*
 * The same head and name setters as the main screen contract, plus the inherited loading methods.
 */
package com.bradavan.wifilight.view.iactivity;

public interface IPersonageInfoActivity extends IBaseAcivity{
    void setHead(String headUrl);

    void setTvName(String name);
}
