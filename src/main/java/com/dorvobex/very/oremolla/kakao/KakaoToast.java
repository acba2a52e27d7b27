package com.dorvobex.very.oremolla.kakao;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvobex.very.oremolla.R;

/**
 * Toast 메세지를 위해 사용하는 Wrapper 클래스
 */
public class KakaoToast {

    /**
     * Toast.show()를 위해 불러주는 함수
     *
     * @param context  context
     * @param message  toast message
     * @param duration duration
     * @return toast message
     */
    public static Toast makeToast(Context context, String message, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root itself becomes the toast's view.
        View layout = inflater.inflate(R.layout.view_toast, null);
        // view_toast must contain a TextView with id message, or setText fails here.
        final TextView toastmessage = layout.findViewById(R.id.message);
        toastmessage.setText(message);

        Toast toast = new Toast(context);
        // Centered vertically with no offset. The caller still has to call show() on the returned
        // toast.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        toast.setDuration(duration);

        return toast;
    }
}
