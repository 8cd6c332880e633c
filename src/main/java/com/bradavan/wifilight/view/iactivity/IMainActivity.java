/*
 * Main screen contract for showing the user's head URL and name.
 */
package com.bradavan.wifilight.view.iactivity;

public interface IMainActivity {
    void setHead(String headUrl);

    void setTvName(String name);
}
