// Stand-in for SVProgressHUD's com.bigkoo.svprogresshud.listener.OnDismissListener.
package com.bigkoo.svprogresshud.listener;

import com.bigkoo.svprogresshud.SVProgressHUD;

public interface OnDismissListener {
    void onDismiss(SVProgressHUD hud);
}
