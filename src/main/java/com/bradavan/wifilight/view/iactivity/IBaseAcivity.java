/*
 * Shared view contract for screens that show and hide a loading indicator.
 */
package com.bradavan.wifilight.view.iactivity;

public interface IBaseAcivity {
    void shoLoading();
    void hideLoading();
}
