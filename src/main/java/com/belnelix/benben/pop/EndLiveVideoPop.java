/*
 * Bottom-anchored confirmation popup offering exit and cancel. Tapping exit first calls the
 * registered listener, if one is set, with the tapped view, and then dismisses; cancel only
 * dismisses. The listener is a public field that can be assigned directly or through the setter,
 * and when it stays null, exit just closes the popup.
 */
package com.belnelix.benben.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.belnelix.benben.R;

import razerdp.basepopup.BasePopupWindow;

public class EndLiveVideoPop extends BasePopupWindow {

    // Listener
    public OnSelectExitListener onSelectExitListener;

    public EndLiveVideoPop(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.pop_end_live_video);
        // The listener runs before dismiss(), so its work starts while the popup is still showing.
        view.findViewById(R.id.tv_exit).setOnClickListener(v -> {
            if (onSelectExitListener != null) {
                onSelectExitListener.exit(v);
            }
            dismiss();

        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
            dismiss();
        });
        return view;
    }

    public interface OnSelectExitListener {
        void exit(View v);
    }

    public void setOnSelectExitListener(OnSelectExitListener onSelectExitListener) {
        this.onSelectExitListener = onSelectExitListener;
    }
}
