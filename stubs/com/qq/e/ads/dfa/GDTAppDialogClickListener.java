// Stand-in for the Tencent GDT ad SDK: the open-or-install dialog's button listener.
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int buttonId);
}
