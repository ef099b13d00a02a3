package app.billing;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.d2_2;

import com.google.android.gms.measurement.internal.zzaf;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import s7.b_2;
import s7.g0_2;

public final class DataMatrixAsciiEncoder implements s7.d_2, com.google.zxing.datamatrix.encoder.c_2 {
    public static zzaf analyticsService;

    public static void appendIdentity(StringBuilder builder, Object object) {
        String str;
        if (object == null)
            str = "null";
        else {
            str = object.getClass().getSimpleName();
            if (str.length() <= 0) {
                str = object.getClass().getName();
                int i = str.lastIndexOf('.');
                if (i > 0)
                    str = str.substring(i + 1);
            }
            builder.append(str);
            builder.append('{');
            str = Integer.toHexString(System.identityHashCode(object));
        }
        builder.append(str);
    }

    public static float clampFloat(float value, float min, float max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    public static void applyHintText(View view, EditorInfo info, InputConnection connection) {
        if ((connection == null) || (info.hintText != null))
            return;

        ViewParent parent = view.getParent();
        while (true) {
            if (!(parent instanceof View))
                return;

            if ((parent instanceof d2_2)) {
                info.hintText = ((d2_2) parent).a();

                return;
            }

            parent = parent.getParent();
        }
    }

    @Override
    public void b(b_2 call, Throwable throwable) {
    }

    @Override
    public void c(b_2 call, g0_2 response) {
    }

    @Override
    public void a(com.google.zxing.datamatrix.encoder.d_2 context) {
        StringBuilder builder = new StringBuilder("\u0000"); // Placeholder for the length.

        while (context.c()) {
            builder.append(context.b());
            context.f += 1;
            int mode = HighLevelEncoder.lookAheadTest(context.a, context.f, 5);
            if (mode != 5) {
                context.g = 0;
                break;
            }
        }
        int dataLength = builder.length() - 1;
        int codewordCount = context.a() + dataLength + 1;
        context.d(codewordCount);
        int hasRoom = context.h.getDataCapacity() - codewordCount > 0 ? 1 : 0;
        if ((context.c()) || (hasRoom != 0)) {
            if (dataLength <= 249)
                builder.setCharAt(0, (char) dataLength);
            else if (dataLength <= 1555) {
                builder.setCharAt(0, (char) ((dataLength / 250) + 249));
                builder.insert(1, (char) (dataLength % 250));
            } else {
                throw new IllegalStateException("Message length not in valid ranges: " + dataLength);
            }
        }

        int length = builder.length();
        for (int i = 0; i < length; i++) {
            // Randomise each codeword by its position.
            int pseudoRandom = 1 + (149 * (context.a() + 1)) % 255;
            char c = builder.charAt(i);
            int value = c + pseudoRandom;
            if (value > 255)
                value -= 256;
            context.e((char) value);
        }
    }
}
