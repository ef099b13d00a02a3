package app.billing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.MultiViewUpdateListener;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class ViewFadeAnimator implements MultiViewUpdateListener.a_2, LibraryVersionComponent.VersionExtractor {
    public static ViewPropertyAnimator animateAlpha(Button button, long duration, float alpha) {
        return button.animate().setDuration(duration).alpha(alpha);
    }

    public static FieldDescriptor buildTaggedDescriptor(int tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        builder.append(view.exceptionLabel());
        return builder.toString();
    }

    public static String concatWithInts(String s, int i, String s1, int i1) {
        return new StringBuilder(s).append(i).append(s1).append(i1).toString();
    }

    public static String concatStrings(String s, String s1, String s2, String s3) {
        return new StringBuilder(s).append(s1).append(s2).append(s3).toString();
    }

    public static String appendIntAndText(StringBuilder builder, int i, String s) {
        builder.append(i);
        builder.append(s);
        return builder.toString();
    }

    public static StringBuilder newBuilderWith(int capacity, String s, String s1, String s2, String s3) {
        return new StringBuilder(capacity).append(s).append(s1).append(s2).append(s3);
    }

    @Override
    public void a(ValueAnimator animator, View view) {
        MultiViewUpdateListener.c(animator, view);
    }

    @Override
    public String extract(Object o) {
        return FirebaseCommonRegistrar.c((Context) o);
    }
}
