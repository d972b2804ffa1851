/*
 * Builds a styled custom toast view for a message and hands it to the main thread for display.
 * Each show call inflates a fresh layout and overwrites the shared static text, icon and layout
 * fields with its views. It then picks background, text color and icon by type, decoding each
 * color string from one shared encoded table by offset and length. The application context used
 * for inflation is read once in the static initializer.
 */
package app.live;

import app.compat.SdkGate;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.compat.TaskRunnable;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.player.kuuu.R;

public abstract class ToastUtils {
   public static TextView textView;
   public static ImageView imageView;
   public static LinearLayout toastLayout;
   public static Toast toast;
   public static final App app;
   public static final int TYPE_ERROR;
   public static final int TYPE_HINT;
   private static final short[] encodedStrings = new short[]{(short)782, (short)843, (short)843, (short)840, (short)795, (short)844, (short)799, (short)798, (short)846, (short)2890, (short)2831, (short)2831, (short)2831, (short)2908, (short)2911, (short)2826, (short)2911, (short)2826, (short)2865, (short)2932, (short)2932, (short)2852, (short)2853, (short)2929, (short)2848, (short)2849, (short)2931};

   // Type 0 shows a success toast, 1 an error toast and 2 a hint toast.
   public static void show(int type, String message) {
      // Inflated with no parent, so the root element's layout params from the XML are not applied.
      View view = LayoutInflater.from(app).inflate(R.layout.dialog_toast_stytle, null);
      textView = (TextView)view.findViewById(R.id.ToastText);
      imageView = (ImageView)view.findViewById(R.id.ToastStytle);
      toastLayout = (LinearLayout)view.findViewById(R.id.ToastDrawable);
      // Concatenating with an empty string turns a null message into the text "null" instead of
      // passing null.
      textView.setText("" + message);
      // A type other than 0, 1 or 2 keeps the layout's default background, text color and icon.
      if (type != 0) {
         if (type != 1) {
            if (type == 2) {
               toastLayout.setBackgroundResource(R.drawable.shape_toast_hint_drawable);
               textView.setTextColor(Color.parseColor(SdkGate.decode(encodedStrings, 0, 9, 813)));
               imageView.setImageResource(R.drawable.icon_toast_hint);
            }
         } else {
            toastLayout.setBackgroundResource(R.drawable.shape_toast_erreo_drawable);
            textView.setTextColor(Color.parseColor(ActivityStateFlags.decode(encodedStrings, 9, 9, 2921)));
            imageView.setImageResource(R.drawable.icon_toast_error);
         }
      } else {
         toastLayout.setBackgroundResource(R.drawable.shape_toast_success_drawable);
         textView.setTextColor(Color.parseColor(LiveUtils.decode(encodedStrings, 18, 9, 2834)));
         imageView.setImageResource(R.drawable.icon_toast_success);
      }

      (new Handler(Looper.getMainLooper())).post(new TaskRunnable(view, 9));
   }

   static {
      app = App.instance;
      // These match the codes show checks for error and hint, and success (code 0) has no
      // constant.
      TYPE_ERROR = 0x1;
      TYPE_HINT = 0x2;
   }
}
